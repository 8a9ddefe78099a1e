/*
 * Runs the app's start-up in Robolectric, once from MainActivity through the splash to the home
 * screen and once with a wrong application id stored. Robolectric does not launch started
 * activities, so each intent is taken from the starting activity's shadow and built by hand.
 */
package com.melvedex.am;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.melvedex.am.model.GeoLocationModel;
import com.melvedex.am.utils.AppConfiguration;
import com.melvedex.am.utils.ParseSdkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch path: MainActivity sets up Parse and opens the splash, which reads the app's
 * configuration from the backend and then opens the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestSupport {

    private Application app;

    /**
     * Grants fine and coarse location permissions to the application before each test.
     */
    @Before
    public void grantLocation() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void launchReadsConfigAndOpensHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent toSplash = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());

        // Builds the splash from MainActivity's intent, so it receives whatever that intent
        // carries.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        // Peek leaves the intent queued, so the getNextStartedActivity call below still returns
        // it.
        waitFor("home screen", () -> shadowOf(splash).peekNextStartedActivity() != null);

        Intent toHome = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
        // The geo zones reach the home screen as a parcelable list extra, which must not be empty.
        ArrayList<GeoLocationModel> zones = toHome.getParcelableArrayListExtra("INTENT_KEY_GEO_ZONE_LIST");
        assertTrue(zones.size() > 0);
        assertEquals("Dsg001", AppConfiguration.getSharedPrefStringData(app, "DESIGN_ID_PREFERENCE"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void configFailureShowsAlertAndStays() throws Exception {
        // This test builds the splash directly and skips MainActivity, so it sets up Parse here
        // itself.
        ParseSdkConfig.initializeParseSDK(app, app.getString(R.string.APP_ID));
        AppConfiguration.setSharedPrefStringData(app, "APPLICATION_ID", "not-this-app");
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Each of the three checks is needed, because there may be no dialog yet, a dialog that is
        // hidden, or a dialog without the content view.
        waitFor("alert", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content) != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Unable to get data right now.", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        // A failed read must leave the user on the splash with no activity started.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
