/*
 * Caches share texts from the Parse "Share" class in a private preferences file named APP_PREF and
 * reads them back by key. saveSocialData runs a background query for the first Share row and, on
 * success, copies eight of its fields into the preference keys declared here. getSharedPref
 * returns those values, or an empty string when a key is absent.
 */
package com.melvedex.am.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvedex.am.BaseActivity;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

public class ShareUtils {
    /**
     * The file name shared by the writer and the reader; changing it would orphan saved values.
     */
    private static final String APP_PREF = "APP_PREF";

    private static void setSharedPref(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, value);
        // apply() updates memory right away and writes to disk in the background, without
        // reporting failure.
        edit.apply();
    }

    static String getSharedPref(BaseActivity context, String key) {
        try {
            SharedPreferences pref = context.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
            // A missing key yields "" rather than null.
            return pref.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    final static String TWITTER_PREF = "TWITTER_PREF";
    final static String EMAIL_SUBJECT_PREF = "EMAIL_SUBJECT_PREF";
    final static String EMAIL_BODY_PREF = "EMAIL_BODY_PREF";
    final static String TEXT_PREF = "TEXT_PREF";
    final static String FB_NAME_PREF = "FB_NAME_PREF";
    final static String FB_DESCRIPTION_PREF = "FB_DESCRIPTION_PREF";
    final static String FB_CONTENT_URL_PREF = "FB_CONTENT_URL_PREF";
    final static String FB_IMAGE_URL_PREF = "FB_IMAGE_URL_PREF";



    public static void saveSocialData(final BaseActivity parent) {

        String className = "Share";
        // Only the first row of the class is fetched, and the callback runs once the query
        // finishes.
        ParseQuery.getQuery(className).getFirstInBackground(
                new GetCallback<ParseObject>() {

                    @Override
                    public void done(ParseObject object, ParseException e) {

                        // On any query error nothing is written, so previously cached values stay
                        // in place.
                        if (e == null) {

                            // getString returns null for a missing field, and storing null removes
                            // the key, so getSharedPref later returns "" for it.
                            setSharedPref(parent, FB_NAME_PREF, object.getString("FBName"));
                            setSharedPref(parent, FB_CONTENT_URL_PREF, object.getString("FBContentURL"));
                            setSharedPref(parent, FB_DESCRIPTION_PREF, object.getString("FBDescription"));
                            setSharedPref(parent, FB_IMAGE_URL_PREF, object.getString("ImageUrl"));
                            setSharedPref(parent, EMAIL_SUBJECT_PREF, object.getString("EmailSubject"));
                            setSharedPref(parent, EMAIL_BODY_PREF, object.getString("EmailBody"));
                            setSharedPref(parent, TWITTER_PREF, object.getString("TwitterContent"));
                            setSharedPref(parent, TEXT_PREF, object.getString("TextContent"));
                        }
                    }
                });
    }


}
