package com.melvedex.am.utils;

import android.content.Context;

import com.melvedex.am.R;
import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

public class ParseSdkConfig {

    /**
     * Sets up Parse against SERVER_URL with a local datastore. If any step throws
     * IllegalStateException, the error is only logged, and the app id and installation id are not
     * stored.
     */
    public static void initializeParseSDK(Context context, String appId) {
        try {
            Parse.Configuration configuration = new Parse.Configuration.Builder(
                    context).applicationId(appId)
                    .server(Utils.getStrings(context, R.string.SERVER_URL)).enableLocalDataStore().build();

            Parse.initialize(configuration);

            //Enabling Automatic User Creation
            ParseUser.enableAutomaticUser();

            // Set up a customized permissions for access the data saved to Parse
            //here we are setting the default read and write access to the current user
            ParseACL defaultACL = new ParseACL();
            ParseACL.setDefaultACL(defaultACL, true);

            // Save the current Installation to Parse.
            ParseInstallation.getCurrentInstallation().saveInBackground();
            // Runs only after Parse.initialize has returned without throwing.
            AppConfiguration.setSharedPrefStringData(context, "APPLICATION_ID", appId);
            AppConfiguration.setInstallationId(context);
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
            AppLog.v("ParseSdkConfig", "EXCEPTION:" + exception.getMessage());
        }
    }
}
