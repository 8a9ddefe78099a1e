/*
 * Drives the login, app list, design list and splash screens under Robolectric against a running
 * server, following each screen's started intent into the next activity. Tests log in through
 * login(), which fills both fields and clicks the button. openAppList keeps the session token from
 * the intent to the app list, and logOutSession ends that session after the test. shows searches
 * the visible view tree for an exact text. splashToHome builds the splash from an intent, waits
 * until it starts the next activity and builds the home screen from that.
 */
package com.melvedex.am.manager;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvedex.am.AppListActivity;
import com.melvedex.am.AppTestSupport;
import com.melvedex.am.HomeActivity;
import com.melvedex.am.LoginActivity;
import com.melvedex.am.R;
import com.melvedex.am.SplashActivity;
import com.melvedex.am.customview.CircularImageView;
import com.melvedex.am.utils.AppConfiguration;
import com.search.material.library.MaterialSearchView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app manager: login, the list of active apps, an app's designs, and the splash and home
 * screen each choice opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest extends AppTestSupport {

    /**
     * Application under test, set before each test; the logout step reads the server URL and the
     * master app ID strings from it.
     */
    private Application app;
    /**
     * Token taken from the intent a successful login starts; it stays null when no login succeeded
     * or was already ended, and then logOutSession makes no request.
     */
    private String sessionToken;

    @Before
    public void grantLocation() {
        app = RuntimeEnvironment.getApplication();
        // Grants fine and coarse location through the application shadow, so permission checks in
        // screens built later in the test succeed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    // A login leaves a session on the server; end it.
    @After
    public void logOutSession() throws Exception {
        // Tests that never logged in, or already logged out themselves, leave the token null.
        if (sessionToken == null)
            return;
        // Logout is a plain POST to the server URL plus "logout", made outside the app's own code.
        HttpURLConnection c = (HttpURLConnection) new URL(app.getString(R.string.SERVER_URL) + "logout").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("X-Parse-Application-Id", app.getString(R.string.MASTER_APP_ID));
        c.setRequestProperty("X-Parse-Session-Token", sessionToken);
        // Any reply other than 200 fails the test after its body ran, so a session that could not
        // be ended is reported.
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Builds a fresh login screen through its full lifecycle, fills user and password and clicks
     * log in; the outcome, an error text or a started activity, is left for the caller to check or
     * wait for.
     */
    private LoginActivity login(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_log_in).performClick();
        return login;
    }

    /**
     * Depth-first search for a TextView whose text equals the string exactly; a view inside a
     * hidden parent never matches, because isShown checks every ancestor as well.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()))
            return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text))
                    return true;
        return false;
    }

    /**
     * Starts at the decor view so everything in the activity window is searched.
     */
    private static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    // Follows an intent to the splash and waits for the home screen it opens with its tiles.
    private HomeActivity splashToHome(Intent toSplash) throws Exception {
        // Fails early if the intent does not target the splash screen.
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        // Only peeks, so the intent stays queued for getNextStartedActivity below, which consumes
        // it.
        waitFor("home screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return settled(Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get());
    }

    // Logs in as the seed user; the app list shows the active apps.
    private AppListActivity openAppList() throws Exception {
        // Logs in with the seed user's credentials, which the server must hold.
        LoginActivity login = login("ann@example.com", "pw12345");
        waitFor("app list", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent toList = shadowOf(login).getNextStartedActivity();
        // Stored before anything else can fail, so the @After step still ends the session.
        sessionToken = toList.getStringExtra("INTENT_SESSION_TOKEN");
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class, toList).setup().get();
        // A non-null adapter is taken as the sign that the app list has loaded.
        waitFor("apps", () -> ((ListView) list.findViewById(R.id.listView)).getAdapter() != null);
        return list;
    }

    /**
     * Builds the row view from the adapter with no recycled view, so rows that are not on screen
     * can be read too.
     */
    private static String row(ListView listView, int position) {
        View row = listView.getAdapter().getView(position, null, listView);
        return ((TextView) row.findViewById(R.id.tv_list_title)).getText().toString();
    }

    // Opens the one app listed and waits for its designs.
    private static void openDesignList(AppListActivity list) throws Exception {
        ((ListView) list.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        // The design list reuses the same ListView id, so tv_sechduler appearing is what tells the
        // design screen apart from the app list.
        waitFor("designs", () -> list.findViewById(R.id.tv_sechduler) != null
                && ((ListView) list.findViewById(R.id.listView)).getAdapter() != null);
    }

    @Test
    public void emptyOrMalformedFieldsAreRefusedAndMarked() {
        // Each case is user, password and the expected message: an empty user, an address with no
        // dot after the @, and an empty password.
        String[][] cases = {{"", "pw12345", "Please enter UserName"}, {"ann@example", "pw12345", "Please enter Valid Email Id"},
                {"ann@example.com", "", "Please enter Password"}};
        for (String[] c : cases) {
            LoginActivity login = login(c[0], c[1]);
            // Runs queued main-thread work so the error text is in place before it is searched.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(c[2], shows(login, c[2]));
            // The password box is marked when the password was empty, otherwise the user name box:
            // cases one and two mark the user name, case three the password.
            View field = login.findViewById(c[1].isEmpty() ? R.id.ll_password : R.id.ll_user_name);
            assertEquals(R.drawable.border_et_form_select, shadowOf(field.getBackground()).getCreatedFromResId());
            // A refused form starts no activity.
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }

    @Test
    public void wrongPasswordShowsLoginFailed() throws Exception {
        LoginActivity login = login("ann@example.com", "wrong-pw");
        // The failure comes back from the server later, so the message is polled instead of
        // asserted at once.
        waitFor("Login Failed.", () -> shows(login, "Login Failed."));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aPasswordWithSpacesAndSymbolsLogsIn() throws Exception {
        // Creates a throwaway user with the master key; its password holds a space, & and +, which
        // change meaning if sent unencoded in a form or query string.
        String user = new JSONObject(masterCall("POST", PARSE + "users",
                "{\"username\": \"cy@example.com\", \"password\": \"pw 1&2+3\"}")).getString("objectId");
        try {
            LoginActivity login = login("cy@example.com", "pw 1&2+3");
            waitFor("app list", () -> shadowOf(login).peekNextStartedActivity() != null);
            sessionToken = shadowOf(login).getNextStartedActivity().getStringExtra("INTENT_SESSION_TOKEN");
            // Ends the session here and clears the token, so the @After step does not log out a
            // second time.
            logOutSession();
            sessionToken = null;
        } finally {
            // The user is deleted even when an assertion above fails.
            masterCall("DELETE", PARSE + "users/" + user, null);
        }
    }

    @Test
    public void loginListsActiveAppsAndPickedDesignOpensHome() throws Exception {
        AppListActivity list = openAppList();
        assertTrue(shows(list, "Ann  Lee"));
        // The user's icon from the login reply replaces the placeholder and is drawn as a circle.
        CircularImageView user = list.findViewById(R.id.iv_user);
        waitFor("user icon", () -> shadowOf(user.getDrawable()).getCreatedFromResId() != R.drawable.icon_user);
        // Draws onto an offscreen bitmap of the view's size so the shadow canvas records the
        // drawing calls.
        Canvas canvas = new Canvas(Bitmap.createBitmap(user.getWidth(), user.getHeight(), Bitmap.Config.ARGB_8888));
        user.draw(canvas);
        // The first circle drawn must have half the view width as its radius, so the circle spans
        // the full width.
        assertEquals(user.getWidth() / 2f, shadowOf(canvas).getDrawnCircle(0).radius, 0.01f);

        ListView apps = list.findViewById(R.id.listView);
        assertEquals(1, apps.getAdapter().getCount());
        assertEquals("Demo City", row(apps, 0));
        MaterialSearchView search = list.findViewById(R.id.search_view);
        search.showSearch();
        search.setQuery("town", false);
        // Filtering is polled: "town" matches no app, and the count label takes the plural, "0
        // Apps".
        waitFor("no match", () -> shows(list, "0  Apps") && apps.getAdapter().getCount() == 0);
        search.setQuery("CITY", false);
        // The filter ignores case: "CITY" finds "Demo City", and the label takes the singular, "1
        // App".
        waitFor("match", () -> shows(list, "1  App") && apps.getAdapter().getCount() == 1);

        openDesignList(list);
        ListView designs = list.findViewById(R.id.listView);
        assertTrue(shows(list, "Demo City"));
        assertTrue(shows(list, "2  Designs"));
        assertEquals("Compact", row(designs, 0));
        designs.performItemClick(null, 0, 0);
        // Clicking the first design, Compact, stores its id Dsg002 and finishes the list before
        // the splash starts.
        assertEquals("Dsg002", AppConfiguration.getSharedPrefStringData(app, "DESIGN_ID_PREFERENCE"));
        assertTrue(list.isFinishing());

        HomeActivity home = splashToHome(shadowOf(list).getNextStartedActivity());
        // Compact has six tiles in the seed.
        assertEquals(6, ((ViewGroup) home.findViewById(R.id.rl_tiles)).getChildCount());
    }

    @Test
    public void schedulerOpensServerDefaultDesign() throws Exception {
        AppListActivity list = openAppList();
        openDesignList(list);
        // Stores another design first so the test can see the scheduler replace it.
        AppConfiguration.setSharedPrefStringData(app, "DESIGN_ID_PREFERENCE", "Dsg002");
        list.findViewById(R.id.tv_sechduler).performClick();
        HomeActivity home = splashToHome(shadowOf(list).getNextStartedActivity());
        // The scheduler stores Dsg001, whose home screen has 18 tiles.
        assertEquals("Dsg001", AppConfiguration.getSharedPrefStringData(app, "DESIGN_ID_PREFERENCE"));
        assertEquals(18, ((ViewGroup) home.findViewById(R.id.rl_tiles)).getChildCount());
    }

    @Test
    public void skipOpensSplashWithOwnAppId() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_skip).performClick();
        // Skipping stores the app's own APP_ID string as the application id before the splash
        // runs.
        assertEquals(app.getString(R.string.APP_ID), AppConfiguration.getSharedPrefStringData(app, "APPLICATION_ID"));
        splashToHome(shadowOf(login).getNextStartedActivity());
        assertTrue(login.isFinishing());
    }
}
