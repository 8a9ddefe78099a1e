/*
 * Stand-in for com.flurry.android.FlurryAgent (Flurry analytics SDK), which no registry serves.
 * Instead of sending to the Flurry service it writes each call to the log under the tag
 * "FlurryAgent": sessions, page views, events with their parameters, and timed events with the
 * time they ran.
 */
package com.flurry.android;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";
    private static final Map<String, Long> timedEvents = new HashMap<>();

    private FlurryAgent() {
    }

    public static void init(Context context, String apiKey) {
        Log.i(TAG, "init " + context.getPackageName() + " key " + apiKey);
    }

    public static void onStartSession(Context context) {
        Log.i(TAG, "session start " + context.getClass().getName());
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session end " + context.getClass().getName());
    }

    public static void onPageView() {
        Log.i(TAG, "page view");
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i(TAG, "event " + eventId + " " + parameters);
    }

    public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        if (timed) {
            synchronized (timedEvents) {
                timedEvents.put(eventId, SystemClock.elapsedRealtime());
            }
        }
        Log.i(TAG, (timed ? "timed event start " : "event ") + eventId + " " + parameters);
    }

    /**
     * An event that was not started as timed is logged as ending without a duration.
     */
    public static void endTimedEvent(String eventId) {
        Long start;
        synchronized (timedEvents) {
            start = timedEvents.remove(eventId);
        }
        Log.i(TAG, "timed event end " + eventId
                + (start != null ? " after " + (SystemClock.elapsedRealtime() - start) + " ms" : ""));
    }
}
