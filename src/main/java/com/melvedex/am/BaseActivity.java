/*
 * Shared base for the app's activities: it sets the theme, runs Flurry sessions, forwards
 * permission results and tracks whether the app went to the background, so that location updates
 * can be restarted on return. onStop marks a background move only when the window lacks focus.
 * onWindowFocusChanged keeps a back press from counting as one. onStart checks the mark before the
 * default start handling.
 */
package com.melvedex.am;

import android.app.Dialog;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.melvedex.am.location.DeviceLocation;
import com.melvedex.am.location.LocationUpdate;
import com.melvedex.am.model.AppData;
import com.melvedex.am.permission.RuntimePermission;
import com.melvedex.am.social.SocialShare;
import com.melvedex.am.utils.Utils;
import com.flurry.android.FlurryAgent;

public class BaseActivity extends AppCompatActivity {

    public Toolbar toolbar;
    /**
     * Static, so one value is shared by every activity instance.
     */
    public static AppData appData;
    public Dialog progressDialog = null;
    public SocialShare socialShare;
    private boolean isAppWentToBg = false;
    private boolean isWindowFocused = false;
    private boolean isBackPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //set style theme
        setTheme(R.style.AppTheme_NoActionBar);
        // super.onCreate runs after setTheme so the theme is in place before any view is created.
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void onStart() {
        appInForeground();

        super.onStart();

        // The Flurry session opened here is closed in onStop.
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        appInBackground();

        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        this.isWindowFocused = hasFocus;

        // The focus loss that follows a back press is treated as still focused. For example: back
        // press, focus lost, then onStop; appInBackground sees focus and leaves the background
        // mark false.
        if (isBackPressed && !hasFocus) {
            isBackPressed = false;
            isWindowFocused = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        isBackPressed = true;
        super.onBackPressed();
        // Location updates are stopped after the default back handling has run.
        DeviceLocation.getDeviceLocation().stop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarded to RuntimePermission only when Utils.isMarshmallowOS() returns true.
        if (Utils.isMarshmallowOS()) {
            //get a callback for runtime permission call
            RuntimePermission.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);

        }

    }

    private void appInForeground() {

        // The mark is cleared at once, so this work runs once per return from the background.
        if (isAppWentToBg) {
            int a_id;
            isAppWentToBg = false;
            switch (this.getClass().getSimpleName()) {
               
                case "MainActivity":
                    a_id = 0;
                    break;
                case "AppListActivity":
                    a_id = 2;
                    break;
                case "LoginActivity":
                    a_id = 1;
                    break;
                case "SplashActivity":
                    a_id = 3;
                    break;
                case "NotificationActivity":
                    a_id = 4;
                    break;
                default:
                    a_id = -1;
                    break;

            }

            // Ids 0 to 4 skip any work; every other activity, e.g. AudioWidgetActivity with id -1,
            // starts location updates if the GPS provider is enabled.
            switch (a_id) {
               
                case 0: //do nothing
                    break;
                case 1: //do nothing
                    break;
                case 3: //do nothing
                    break;
                case 2: //do nothing
                    break;
                case 4: //do nothing
                    break;
                default:
                    boolean gpsStatus = ((LocationManager) getSystemService(LOCATION_SERVICE))
                            .isProviderEnabled(LocationManager.GPS_PROVIDER);

                    if (gpsStatus) {
                        LocationUpdate.init(BaseActivity.this);
                    }
                    break;
            }

        }

    }

    public void appInBackground() {
        // Called from onStop after super.onStop; a focused window means the stop is not counted as
        // going to the background.
        if (!isWindowFocused) {
            isAppWentToBg = true;
        }
    }

}
