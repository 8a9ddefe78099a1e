/*
 * Shows no screen of its own. It resets the app to a logged-out state: it clears the design id
 * preference, initialises Parse with the app id and logs the user out. It then opens
 * SplashActivity with CLEAR_TOP and finishes.
 */
package com.melvedex.am;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvedex.am.utils.AppConfiguration;
import com.melvedex.am.utils.AppLog;
import com.melvedex.am.utils.ParseSdkConfig;
import com.melvedex.am.utils.Utils;
import com.parse.ParseUser;

public class MainActivity extends BaseActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the content lay out beneath the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        AppLog.v(MainActivity.this, "LOGIN STATUS:DISABLED");
        AppConfiguration.setSharedPrefStringData(MainActivity.this, "DESIGN_ID_PREFERENCE", "");
        ParseSdkConfig.initializeParseSDK(MainActivity.this, Utils.getStrings(MainActivity.this,R.string.APP_ID));
        ParseUser.logOut();
        Intent intent = new Intent(MainActivity.this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }
}
