package com.melvedex.am;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvedex.am.model.CategoryModel;
import com.melvedex.am.model.TileModel;
import com.melvedex.am.utils.AppConfiguration;
import com.melvedex.am.utils.ListUtils;
import com.melvedex.am.utils.ParseSdkConfig;
import com.parse.ParseReset;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests. Parse and AsyncTask callbacks only run while the main looper is
 * driven, so a test polls the looper until its condition holds or the deadline passes. The
 * widgets are reached as a user does, from the home screen's tiles; rows a test makes on the
 * stand-in backend are read and removed with the master key.
 */
public abstract class AppTestSupport {

    public static final String PARSE = "http://127.0.0.1:1337/parse/";
    private static final String MASTER_KEY = System.getenv().getOrDefault("AM_MASTER_KEY", "amLocalMasterKey-6d1f0c");

    @After
    public void resetParse() {
        ParseReset.reset();
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    /** The home screen of the design with its tiles laid out, as the splash leaves it. */
    public static HomeActivity startHome(String designId) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ParseSdkConfig.initializeParseSDK(app, app.getString(R.string.APP_ID));
        AppConfiguration.setSharedPrefStringData(app, "DESIGN_ID_PREFERENCE", designId);
        return settled(Robolectric.buildActivity(HomeActivity.class).setup().get());
    }

    /**
     * Waits until the home shows its tiles and each favourite tile has its favourites count back
     * (counted off the UI thread, then added to the tile's categories), as a user finds it.
     */
    public static HomeActivity settled(final HomeActivity home) throws Exception {
        final ViewGroup tiles = (ViewGroup) home.findViewById(R.id.rl_tiles);
        waitFor("tiles", () -> tiles.getChildCount() > 0);
        waitFor("favourites counts", () -> {
            for (int i = 0; i < tiles.getChildCount(); i++) {
                Object listener = shadowOf(tiles.getChildAt(i)).getOnClickListener();
                Field held = listener.getClass().getDeclaredField("val$tile");
                held.setAccessible(true);
                TileModel tile = (TileModel) held.get(listener);
                if (tile.isFavourite() && tile.gettCategoryList() != null && !hasFavourites(tile.gettCategoryList())) {
                    return false;
                }
            }
            return true;
        });
        return home;
    }

    private static boolean hasFavourites(List<CategoryModel> categories) {
        for (CategoryModel category : categories) {
            if (ListUtils.getFavouriteCategory().getCategoryName().equals(category.getCategoryName())) {
                return true;
            }
        }
        return false;
    }

    /** Taps the home tile with this text; gives the intent it started (null if none yet). */
    public static Intent tapTile(HomeActivity home, String text) {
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

    /** A call to the stand-in backend with the master key; gives the body (an error status throws). */
    public static String masterCall(String method, String url, String jsonBody) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", "amLocalApp");
        c.setRequestProperty("X-Parse-Master-Key", MASTER_KEY);
        if (jsonBody != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(jsonBody.getBytes("UTF-8"));
            }
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    /** Rows of a class matching the where clause. */
    public static JSONArray rows(String className, JSONObject where) throws Exception {
        return new JSONObject(masterCall("GET", PARSE + "classes/" + className + "?limit=1000&where="
                + URLEncoder.encode(where.toString(), "UTF-8"), null)).getJSONArray("results");
    }

    /** Deletes the rows of a class matching the where clause; gives how many. */
    public static int delete(String className, JSONObject where) throws Exception {
        JSONArray found = rows(className, where);
        for (int i = 0; i < found.length(); i++) {
            masterCall("DELETE", PARSE + "classes/" + className + "/" + found.getJSONObject(i).getString("objectId"), null);
        }
        return found.length();
    }
}
