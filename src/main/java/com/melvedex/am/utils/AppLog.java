package com.melvedex.am.utils;

import com.melvedex.am.BaseActivity;

/**
 * Custom logger class; all logging calls are currently no-ops.
 */
public class AppLog {

    /**
     * Verbose log entry
     *
     * @param tag  the log tag
     * @param data the message
     */
    public static void v(String tag, String data) {
    }

    /**
     * Information log entry
     *
     * @param tag  the log tag
     * @param data the message
     */
    public static void i(String tag, String data) {
    }
    /**
     * Verbose log entry tagged with the activity's class name
     *
     * @param baseActivity the calling activity
     * @param data the message
     */
    public static void v(BaseActivity baseActivity, String data) {
        String tag = baseActivity.getClass().getSimpleName();
    }

    /**
     * Debug log entry tagged with the activity's class name
     *
     * @param baseActivity the calling activity
     * @param data the message
     */
    public static void d(BaseActivity baseActivity, String data) {
        String tag = baseActivity.getClass().getSimpleName();
    }

    /**
     * Error log entry tagged with the activity's class name
     *
     * @param baseActivity the calling activity
     * @param data the message
     */
    public static void e(BaseActivity baseActivity, String data) {
        String tag = baseActivity.getClass().getSimpleName();
    }

}
