/*
 * Stores app-wide settings as strings and booleans in one private SharedPreferences file, and
 * applies stored or model-supplied background images and colours to layouts. The background
 * helpers read through the same string getter that the setters write to, so a key saved with
 * setSharedPrefStringData is what they later find. The installation helpers take the ID from the
 * current Parse installation and cache it in that file, so getInstallationId can fall back to the
 * cached copy when Parse throws.
 */
package com.melvedex.am.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvedex.am.BaseActivity;
import com.melvedex.am.R;
import com.melvedex.am.model.AppConfigModel;
import com.parse.ParseInstallation;

@SuppressWarnings("ALL")
public class AppConfiguration {

    /**
     * Name of the single preferences file behind every getter and setter here; changing it leaves
     * values saved under the old name unreachable.
     */
    private static final String APP_CONFIG_PREF = "APP_CONFIG_PREF";
    public static final String APP_INSTALLATION_ID = "APP_INSTALLATION_ID";
    public static final String APP_ICON = "APP_ICON";
    public static final String APP_NAME = "APP_NAME";
    public static final String APPLICATION_ID = "APPLICATION_ID";
    public static final String APP_PREF_FORM = "APP_PREF_FORM";
    public static final String APP_IPHONE_STORE_LINK = "APP_IPHONE_STORE_LINK";
    public static final String APP_ANDROID_STORE_LINK = "APP_ANDROID_STORE_LINK";
    public static final String APP_FIRST_DOWNLOAD = "APP_FIRST_DOWNLOAD";
    public static final int SPLASH_DELAY_TIME = 5000;



    public static void setSharedPrefStringData(Context context, String key, String value) {
        // Mode 0 is Context.MODE_PRIVATE. apply() updates the in-memory map at once and writes to
        // disk in the background, so a read straight after this call already sees the new value.
        SharedPreferences sharedPreferences = context.getSharedPreferences(APP_CONFIG_PREF, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getSharedPrefStringData(Context context, String key) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(APP_CONFIG_PREF, 0);
            // An absent key yields the empty string, and so does any exception, so callers test
            // the result with Utils.isValueNullOrEmpty rather than for null.
            return sharedPreferences.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }



    public static void setSharedPrefBooleanData(Context context, String key, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(APP_CONFIG_PREF, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getSharedPrefBooleanData(BaseActivity baseActivity, String key) {
        try {
            SharedPreferences sharedPreferences = baseActivity.getSharedPreferences(APP_CONFIG_PREF, 0);
            // An absent key reads as false.
            return sharedPreferences.getBoolean(key, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setSplashPreBgColorOrImage(BaseActivity baseActivity, LinearLayout linearLayout) {
        // The image preference takes priority and the colour is read only when no image is stored;
        // if neither is stored, the layout's background is left as it was.
        String sptStr = AppConfiguration.getSharedPrefStringData(baseActivity, "SPLASH_IMAGE_PREFERENCE");
        String sptClr = AppConfiguration.getSharedPrefStringData(baseActivity, "SPLASH_COLOR_PREFERENCE");
        if (!Utils.isValueNullOrEmpty(sptStr)) {
            UImageLoader.setBgImageToView(baseActivity, sptStr, linearLayout);
        } else if (!Utils.isValueNullOrEmpty(sptClr)) {
            try {
                // Color.parseColor throws on text it cannot read, e.g. "#FFF" (only 6 or 8 hex
                // digits are accepted after '#'), and that case falls back to white.
                linearLayout.setBackgroundColor(Color.parseColor(sptClr));
            } catch (Exception e) {
                linearLayout.setBackgroundColor(Utils.getColor(baseActivity, R.color.white));
            }
        }
    }

 /**
  * Same precedence and white fallback as the splash variant, reading the same two splash keys but
  * painting a RelativeLayout.
  */
 public static void setDashboardPreBgColorOrImage(BaseActivity baseActivity, RelativeLayout relativeLayout) {
        String sptStr = AppConfiguration.getSharedPrefStringData(baseActivity, "SPLASH_IMAGE_PREFERENCE");
        String sptClr = AppConfiguration.getSharedPrefStringData(baseActivity, "SPLASH_COLOR_PREFERENCE");
        if (!Utils.isValueNullOrEmpty(sptStr)) {
            UImageLoader.setBgImageToView(baseActivity, sptStr, relativeLayout);
        } else if (!Utils.isValueNullOrEmpty(sptClr)) {
            try {
                relativeLayout.setBackgroundColor(Color.parseColor(sptClr));
            } catch (Exception e) {
                relativeLayout.setBackgroundColor(Utils.getColor(baseActivity, R.color.white));
            }
        }
    }

    public static void setLayoutBackgroundImageOrColor(BaseActivity ba, AppConfigModel acm, LinearLayout linearLayout) {
        // A switch on a String throws NullPointerException when the type is null, and matching is
        // exact, so "Image" falls to the default and paints white.
        switch (acm.getLaunchBgType()) {
            case "image":
                UImageLoader.setBgImageToView(ba, acm.getLaunchBgImage(), linearLayout);
                break;
            case "color":
                try {
                    linearLayout.setBackgroundColor(Color.parseColor(acm.getLaunchBgColor()));
                } catch (Exception e) {
                    linearLayout.setBackgroundColor(Utils.getColor(ba, R.color.white));
                }
                break;
            default:
                linearLayout.setBackgroundColor(Utils.getColor(ba, R.color.white));
                break;
        }
    }

    public static void setInstallationId(Context context) {
        String installationId = "";
        try {
            // getCurrentInstallation may throw if Parse is not ready; returning early then keeps
            // whatever ID was cached before instead of overwriting it.
            installationId = ParseInstallation.getCurrentInstallation().getInstallationId();
        } catch (NullPointerException | IllegalStateException e) {
            e.printStackTrace();
            return;
        }
        AppConfiguration.setSharedPrefStringData(context, AppConfiguration.APP_INSTALLATION_ID, installationId);
    }

    public static String getInstallationId(Context context) {
        String installationId = "";
        try {
            // The live Parse ID wins; on failure the copy cached by setInstallationId is returned,
            // which is the empty string if that never succeeded.
            installationId = ParseInstallation.getCurrentInstallation().getInstallationId();
        } catch (NullPointerException | IllegalStateException e) {
            e.printStackTrace();
            installationId = getSharedPrefStringData(context, AppConfiguration.APP_INSTALLATION_ID);
        }
        return installationId;
    }

}
