/*
 * Stores the Twitter login flag, OAuth token and secret, and the request authorization URL in the
 * user preferences file. setAppPreferences must be called first, since every other method uses the
 * static SharedPreferences it sets. Writes use apply, so they are saved asynchronously.
 */
package com.melvedex.am.social;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.auth.AccessToken;

class TwitterUtils {
    private static SharedPreferences sharedPreferences;

    private static final String PREF_USER = "user";

    static void setAppPreferences(Context context) {
        // Mode 0 is private access to the file named by PREF_USER.
        sharedPreferences = context.getSharedPreferences(PREF_USER, 0);
    }

    static void setTwitterLoginStatus(boolean status) {
        SharedPreferences.Editor edt = sharedPreferences.edit();
        edt.putBoolean(TwitterController.PREF_KEY_TWITTER_LOGIN, status);
        edt.apply();
    }

    static boolean getTwitterLoginStatus() {
        boolean status = sharedPreferences.getBoolean(TwitterController.PREF_KEY_TWITTER_LOGIN, false);
        return status;
    }

    /**
     * Empty string when no token was saved; getOauthSecret behaves the same way.
     */
    static String getOauthToken() {
        return sharedPreferences.getString(TwitterController.PREF_KEY_OAUTH_TOKEN, "");
    }

    static String getOauthSecret() {
        return sharedPreferences.getString(TwitterController.PREF_KEY_OAUTH_SECRET, "");
    }

    /**
     * Token, secret and login flag go into one edit, so they are applied together.
     */
    static void editTwitterCredentials(AccessToken accToken) {
        SharedPreferences.Editor edt = sharedPreferences.edit();
        edt.putString(TwitterController.PREF_KEY_OAUTH_TOKEN, accToken.getToken());
        edt.putString(TwitterController.PREF_KEY_OAUTH_SECRET, accToken.getTokenSecret());
        edt.putBoolean(TwitterController.PREF_KEY_TWITTER_LOGIN, true);
        edt.apply();
    }

    static String getTwitterRequestToken() {
        return sharedPreferences.getString(TwitterController.PREF_KEY_TWITTER_REQ_TOKEN, "");
    }

    static void setTwitterRequestToken(String reqToken) {
        SharedPreferences.Editor edt = sharedPreferences.edit();
        edt.putString(TwitterController.PREF_KEY_TWITTER_REQ_TOKEN, reqToken);
        edt.apply();
    }
}
