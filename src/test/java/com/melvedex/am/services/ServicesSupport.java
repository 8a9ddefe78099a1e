package com.melvedex.am.services;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvedex.am.AppTestSupport;
import com.melvedex.am.HomeActivity;
import com.melvedex.am.R;
import com.melvedex.am.utils.AppConfiguration;
import com.melvedex.am.utils.ParseSdkConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the services tests: the home screen as the splash leaves it, a tile tap, and
 * master-key reads and deletes on the stand-in backend (to find and remove the rows a test made).
 */
abstract class ServicesSupport extends AppTestSupport {

    static final String PARSE = "http://127.0.0.1:1337/parse/";
    private static final String MASTER_KEY = System.getenv().getOrDefault("AM_MASTER_KEY", "amLocalMasterKey-6d1f0c");

    final Application app = RuntimeEnvironment.getApplication();

    /** Home screen of design Dsg001 with its tiles laid out, as after launch. */
    HomeActivity openHome() throws Exception {
        ParseSdkConfig.initializeParseSDK(app, app.getString(R.string.APP_ID));
        AppConfiguration.setSharedPrefStringData(app, "DESIGN_ID_PREFERENCE", "Dsg001");
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor("tiles", () -> ((ViewGroup) home.findViewById(R.id.rl_tiles)).getChildCount() > 0);
        return home;
    }

    /** Taps the tile with this text and returns the intent it started (null if none). */
    static Intent tapTile(HomeActivity home, String text) {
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

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("X-Parse-Application-Id", "amLocalApp");
        c.setRequestProperty("X-Parse-Master-Key", MASTER_KEY);
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Rows of a class matching the where clause (JSON), read with the master key. */
    static JSONArray rows(String cls, JSONObject where) throws Exception {
        return new JSONObject(get(PARSE + "classes/" + cls + "?limit=1000&where="
                + URLEncoder.encode(where.toString(), "UTF-8"))).getJSONArray("results");
    }

    /** Deletes the rows of a class matching the where clause. */
    static void delete(String cls, JSONObject where) throws Exception {
        JSONArray found = rows(cls, where);
        for (int i = 0; i < found.length(); i++) {
            HttpURLConnection c = (HttpURLConnection) new URL(PARSE + "classes/" + cls + "/"
                    + found.getJSONObject(i).getString("objectId")).openConnection();
            c.setRequestMethod("DELETE");
            c.setRequestProperty("X-Parse-Application-Id", "amLocalApp");
            c.setRequestProperty("X-Parse-Master-Key", MASTER_KEY);
            c.getResponseCode();
        }
    }
}
