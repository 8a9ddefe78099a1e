/*
 * Shows the launch screen, waits for location permission on Android 6 and later, then starts GPS
 * updates, captures the Firebase token and fetches the app configuration with a GET request. The
 * response arrives in runJSONResult, which stores the values in shared preferences and passes the
 * model to setData. setData schedules a 5 second delay and then routes either to a form detail
 * screen on the first qualifying launch or to HomeActivity. initializeView must run before the
 * response arrives because setData draws into ll_splash. The handler, the token receiver and
 * device location are released in onDestroy.
 */
package com.melvedex.am;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.melvedex.am.location.DeviceLocation;
import com.melvedex.am.location.LocationUpdate;
import com.melvedex.am.model.AppConfigModel;
import com.melvedex.am.permission.RuntimePermission;
import com.melvedex.am.service.ApiConstants;
import com.melvedex.am.service.JSONActivity;
import com.melvedex.am.service.JSONTaskNew;
import com.melvedex.am.service.NetworkUtils;
import com.melvedex.am.utils.AppConfiguration;
import com.melvedex.am.utils.CustomDialog;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.Utils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.parse.ParseInstallation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class that displays a splash screen, while displays the background image of the application for certain seconds.
 */

public class SplashActivity extends BaseActivity implements JSONActivity {

    private static final String TAG = "SplashActivity";

    /**
     * Read from Firebase at startup and possibly empty; the local broadcast may fill it later. The
     * value it holds when the configuration response arrives is what gets saved.
     */
    private String deviceToken;

    /**
     * Created only in setData; kept so onDestroy can drop the pending navigation.
     */
    private Handler handler;

    /**
     * Non-null only when a receiver was actually registered, which is the check onDestroy uses
     * before unregistering.
     */
    private BroadcastReceiver tokenReceiver;

    /**
     * Assigned in initializeView and used by setData to apply the configured background.
     */
    private LinearLayout ll_splash;

    /**
     * Stays null until showProgress; hideProgress accepts null and already-dismissed dialogs.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        CustomToolbar.setTranslateStatusBar(this);

        // On Android 6 and later, view setup waits until both location permissions are granted.
        // Earlier versions go straight to setup.
        if (Utils.isMarshmallowOS()) {
            RuntimePermission.getInstance().setActivity(this);
            CheckForPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            initializeView();
        }

    }

    private void initializeView() {

        ll_splash = (LinearLayout) findViewById(R.id.ll_splash);

        AppConfiguration.setSplashPreBgColorOrImage(this, ll_splash);

        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);

        // Location updates start only when the GPS provider is enabled; otherwise startup
        // continues without them.
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            LocationUpdate.init(this);
        }

        deviceToken = FirebaseInstanceId.getInstance().getToken();

        // With no token yet, listens for INTENT_KEY_TOKEN_RECEIVER and takes the token from its
        // INTENT_KEY_FCM_TOKEN extra.
        if (Utils.isValueNullOrEmpty(deviceToken)) {
            LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    deviceToken = intent.getStringExtra("INTENT_KEY_FCM_TOKEN");
                }
            }, new IntentFilter("INTENT_KEY_TOKEN_RECEIVER"));
        }

        // When offline, no request is sent and no progress is shown; the dialog replaces the rest
        // of the flow.
        if (NetworkUtils.isNetworkAvailable(this)) {

            showProgress();

            getAppConfigDetails();
        } else {
            NetworkUtils.showNetworkConnectPreDashboardDialog(this, true);
        }
    }

    /**
     * Both fine and coarse location must be granted to continue. Otherwise an alert is shown whose
     * button requests the same permissions again, so the screen loops until they are granted.
     * Rationale requests are answered at once, so the request proceeds without extra explanation.
     */
    private void CheckForPermissions(final String... permissions) {
        RuntimePermission.getInstance().requestPermissions(new RuntimePermission.IOnPermissionResult() {
            @Override
            public void onPermissionResult(RuntimePermission.ResultSet result) {
                boolean allPermissionsGranted = false;
                if (result.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION) && result.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    allPermissionsGranted = true;
                    initializeView();
                    initRalvoNo(SplashActivity.this);
                }
                if (!allPermissionsGranted) {
                    RuntimePermission.showAlertDialog(SplashActivity.this, RuntimePermission.TITLE, RuntimePermission.MESSAGE, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CheckForPermissions(permissions);
                        }
                    });
                }
            }

            @Override
            public void onRationaleRequested(RuntimePermission.IOnRationaleProvided callback, String... permissions) {
                callback.onRationaleProvided();
            }
        }, permissions);
    }

    /*--------------------------------------------------------------------------------------------------------------------------
    * This below method is used to get the application configuration from the API Service
    --------------------------------------------------------------------------------------------------------------------------*/
    private void getAppConfigDetails() {

        String applicationId = AppConfiguration.getSharedPrefStringData(this, "APPLICATION_ID");
        String installationId = ParseInstallation.getCurrentInstallation().getInstallationId();
        String designId = AppConfiguration.getSharedPrefStringData(this, "DESIGN_ID_PREFERENCE");

        String mServerUrl = Utils.getStrings(this, R.string.SERVER_URL) + ApiConstants.REST_APP_INFO;

        // The design id may be empty on the first launch; saveAppConfigurationData fills it from
        // the response for later requests.
        ArrayMap<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Parse-Application-Id", applicationId);
        headerMap.put("Installation-Id", installationId);
        headerMap.put("Design-Id", designId);

        JSONTaskNew taskNew = new JSONTaskNew(this);
        taskNew.setMethod(JSONTaskNew.METHOD.GET);
        taskNew.setHeaderMap(headerMap);
        taskNew.setCode(ApiConstants.REST_APP_CONFIGURATION_CODE);
        taskNew.setServerUrl(mServerUrl);
        taskNew.setErrorMessage("We are unable to connect the internet. Please check your connection and try again.");
        // The connect timeout is 10000 ms, which is 10 seconds.
        taskNew.setConnectTimeout(10000);

        taskNew.execute();
    }

    @Override
    public Context getAppContext() {
        return this;
    }

    /**
     * Null data counts as a failed request, and a JSONException while building AppConfigModel is
     * handled the same way. Both dismiss the progress dialog and show an alert. On success the
     * values are stored first and then displayed.
     */
    @Override
    public void runJSONResult(int code, Object data) {
        if (data != null) {

            try {
                JSONObject response = (JSONObject) data;

                AppConfigModel model = new AppConfigModel(response);

                Log.d(TAG, "runJSONResult: ");

                // Saved before setData schedules navigation, so the preferences hold the new
                // values before the splash hands off.
                saveAppConfigurationData(model);

                setData(model);

            } catch (JSONException e) {
                e.printStackTrace();
                hideProgress();
                NetworkUtils.showPreDashBoardAlertDialog(this, Utils.getStrings(this, R.string.app_name), "Unable to get data right now.");
            }

        } else {
            Log.d(TAG, "runJSONResult: fails");
            NetworkUtils.showPreDashBoardAlertDialog(this, Utils.getStrings(this, R.string.app_name), "Unable to get data right now.");
            hideProgress();
        }
    }

    /**
     * Applies the configured background, dismisses the progress dialog and routes after 5000 ms,
     * which is 5 seconds.
     */
    private void setData(final AppConfigModel model) {

        Log.d(TAG, "setData: ");

        AppConfiguration.setLayoutBackgroundImageOrColor(this, model, ll_splash);

        hideProgress();

        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The form screen opens only when the first-download flag is still false and the
                // model has a form id. Setting the flag first makes this happen once. If the form
                // id is empty, the flag stays false, so a later launch whose configuration has a
                // form id still goes to the form.
                if (!AppConfiguration.getSharedPrefBooleanData(SplashActivity.this, "APP_FIRST_DOWNLOAD") && !Utils.isValueNullOrEmpty(model.getFormId())) {

                    AppConfiguration.setSharedPrefBooleanData(SplashActivity.this, "APP_FIRST_DOWNLOAD", true);
                    navigateToFromDetailScreen(model);
                } else {

                    navigateToHomeScreen(model);
                }

            }
        }, 5000);

    }

    private void saveAppConfigurationData(AppConfigModel model) {

        AppConfiguration.setSharedPrefStringData(this, "DEVICE_TOKEN_PREFERENCE", deviceToken);
        AppConfiguration.setSharedPrefStringData(this, "APP_NAME", model.getAppName());
        AppConfiguration.setSharedPrefStringData(this, "APP_ICON", model.getAppIcon());
        AppConfiguration.setSharedPrefStringData(this, "SPLASH_IMAGE_PREFERENCE", model.getLaunchBgImage());
        AppConfiguration.setSharedPrefStringData(this, "SPLASH_COLOR_PREFERENCE", model.getLaunchBgColor());
        AppConfiguration.setSharedPrefStringData(this, "APP_ANDROID_STORE_LINK", model.getAndroidStoreLink());
        AppConfiguration.setSharedPrefStringData(this, "APP_IPHONE_STORE_LINK", model.getIphoneStoreLink());

        // The design id from the server is stored only when none is saved. A saved id therefore
        // keeps priority over later server values.
        if (Utils.isValueNullOrEmpty(AppConfiguration.getSharedPrefStringData(this, "DESIGN_ID_PREFERENCE")))
            AppConfiguration.setSharedPrefStringData(this, "DESIGN_ID_PREFERENCE", model.getAppDesignId());

    }

    private void navigateToFromDetailScreen(AppConfigModel model) {

        Log.d(TAG, "navigateToFromDetailScreen: ");
        // APP_PREF_FORM records which path was taken: true here and false on the home path.
        AppConfiguration.setSharedPrefBooleanData(this, "APP_PREF_FORM", true);

        Intent intent = new Intent(SplashActivity.this, FormsWidgetActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("INTENT_KEY_OBJECT_ID", model.getFormId());
        intent.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
        intent.putExtra("INTENT_KEY_CATEGORY_LIST_ID", 0);
        startActivity(intent);
        finish();
    }

    private void navigateToHomeScreen(AppConfigModel model) {

        Log.d(TAG, "navigateToHomeScreen: ");
        AppConfiguration.setSharedPrefBooleanData(this, "APP_PREF_FORM", false);

        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The geo zone list from the configuration goes to HomeActivity as an extra.
        intent.putExtra("INTENT_KEY_GEO_ZONE_LIST", model.getGeoZoneList());
        startActivity(intent);
        finish();
    }

    /**
     * Removing the handler's callbacks stops the delayed navigation from firing after the splash
     * is destroyed. The receiver is unregistered only if it was registered, and device location is
     * stopped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (tokenReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        DeviceLocation.getDeviceLocation().stop();
    }

    private void initRalvoNo(Context context) {

    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Completing Setup...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back goes to Utils.exitFromApp instead of the default finish.
        Utils.exitFromApp(this);
    }
}
