package com.melvedex.am.content;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.melvedex.am.AppTestSupport;
import com.melvedex.am.HomeActivity;
import com.melvedex.am.R;
import com.melvedex.am.utils.AppConfiguration;
import com.melvedex.am.utils.ParseSdkConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The way into the content widgets: the home screen of a stored design, a tile tap and the
 * activity it starts; plus view look-ups and master-key clean-up calls for the tests.
 */
abstract class ContentSupport extends AppTestSupport {

    final Application app = RuntimeEnvironment.getApplication();
    HomeActivity home;

    void openHome(String designId) throws Exception {
        ParseSdkConfig.initializeParseSDK(app, app.getString(R.string.APP_ID));
        AppConfiguration.setSharedPrefStringData(app, "DESIGN_ID_PREFERENCE", designId);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor("tiles", () -> ((ViewGroup) home.findViewById(R.id.rl_tiles)).getChildCount() > 0);
    }

    /** Taps the home tile with this text and returns the intent it started. */
    Intent tapTile(String text) {
        ViewGroup tiles = (ViewGroup) home.findViewById(R.id.rl_tiles);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            ViewGroup tile = (ViewGroup) tiles.getChildAt(i);
            if (((TextView) tile.getChildAt(1)).getText().toString().equals(text)) {
                tile.performClick();
                return shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError("no tile " + text);
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The shown views of this type under root, depth first. */
    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup && !(v instanceof AbsListView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }

    /** The shown TextView with exactly this text, or null. */
    static TextView text(View root, String text) {
        for (TextView tv : views(root, TextView.class)) {
            if (tv.getText().toString().equals(text)) return tv;
        }
        return null;
    }

    /** The texts of the snackbars shown under root, oldest first. */
    static List<String> snackbars(View root) {
        List<String> out = new ArrayList<>();
        for (TextView tv : views(root, TextView.class)) {
            if (tv.getId() == android.support.design.R.id.snackbar_text) out.add(tv.getText().toString().trim());
        }
        return out;
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The shown list with rows. */
    static AbsListView list(View root) {
        for (AbsListView l : views(root, AbsListView.class)) {
            if (l.getAdapter() != null && l.getAdapter().getCount() > 0) return l;
        }
        return null;
    }

    /** The texts of the TextView with this id in each row of a list. */
    static List<String> rows(AbsListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return out;
    }

    static void clickRow(AbsListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Deletes the rows of a class that match a where clause (JSON); returns how many. */
    static int deleteWhere(String className, String where) throws Exception {
        org.json.JSONArray rows = new org.json.JSONObject(rest("GET", "/classes/" + className + "?where="
                + java.net.URLEncoder.encode(where, "UTF-8"), null)).getJSONArray("results");
        for (int i = 0; i < rows.length(); i++) {
            rest("DELETE", "/classes/" + className + "/" + rows.getJSONObject(i).getString("objectId"), null);
        }
        return rows.length();
    }

    /** A REST call to the stand-in backend with the master key; returns the body. */
    static String rest(String method, String path, String body) throws Exception {
        boolean parse = !path.startsWith("/mail");
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:1337" + (parse ? "/parse" : "") + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", "amLocalApp");
        String key = System.getenv("AM_MASTER_KEY");
        c.setRequestProperty("X-Parse-Master-Key", key != null ? key : "amLocalMasterKey-6d1f0c");
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }
}
