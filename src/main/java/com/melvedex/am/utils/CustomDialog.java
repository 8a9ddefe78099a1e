package com.melvedex.am.utils;

import com.melvedex.am.BaseActivity;
import com.melvedex.am.R;
import com.melvedex.am.service.NetworkUtils;

/**
 * Message dialogs with a single OK button that only closes them.
 */
public class CustomDialog {

    public static void showDialog(BaseActivity context, String title, String message) {
        NetworkUtils.showPreDashBoardAlertDialog(context, title, message);
    }

    /**
     * Tells that the video cannot be played. The player screen stays open.
     */
    public static void showVideoNotPlayingDialog(BaseActivity context, String message) {
        showDialog(context, Utils.getStrings(context, R.string.app_name), message);
    }

    public static void hideProgressBar(BaseActivity activity) {
        Utils.hideProgressBar(activity);
    }
}
