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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The way into the content widgets: the home screen of a stored design, a tile tap and the
 * activity it starts; plus view look-ups and master-key clean-up calls for the tests.
 */
abstract class ContentSupport extends AppTestSupport {

    final Application app = RuntimeEnvironment.getApplication();
    HomeActivity home;

    void openHome(String designId) throws Exception {
        home = startHome(designId);
    }

    /** Taps the home tile with this text and returns the intent it started. */
    Intent tapTile(String text) {
        return tapTile(home, text);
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
        return delete(className, new org.json.JSONObject(where));
    }

    /** A REST call to the stand-in backend with the master key; returns the body. */
    static String rest(String method, String path, String body) throws Exception {
        return masterCall(method, "http://127.0.0.1:1337" + (path.startsWith("/mail") ? "" : "/parse") + path, body);
    }
}
