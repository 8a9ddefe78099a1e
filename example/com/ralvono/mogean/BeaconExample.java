/*
 * The beacon library's example (run by `MAIN=com.ralvono.mogean.BeaconExample example/start.sh`): under
 * Robolectric, as the device host runs the app, it stores two beacon events through BeaconEventDao, reads
 * them back by type, updates one, then sends them through RestCallTask to the stand-in backend's /beacon
 * routes, a token first, then the events, and prints what comes back.
 */
package com.ralvono.mogean;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import java.util.Base64;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies the Android classes, the application context and the main looper that the
 * DAO and RestCallTask use.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconExample {

    /**
     * Every request URL is this base plus the route name "token" or "events".
     */
    private static final String BEACON = "http://127.0.0.1:1337/beacon/";

    /**
     * Runs the single test through JUnitCore so that it can start from a plain main method. Each
     * failure's stack trace is printed, and the exit status is 0 only when the test passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(BeaconExample.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BeaconEventDao dao = new BeaconEventDao(context);
        // open must come before insert and the queries below.
        dao.open();
        dao.insert(new BeaconEvent("udid-lobby", "lobby", "city-hall", new JSONObject().put("campaign", "welcome"), "enter"));
        dao.insert(new BeaconEvent("udid-gate", "gate", "park", new JSONObject().put("campaign", "concerts"), "enter"));
        List<BeaconEvent> entered = dao.getEventsByType("enter");
        print("stored, type enter", entered);

        // Takes the second event that getEventsByType("enter") returned.
        BeaconEvent gate = entered.get(1);
        // The row id is cast to int for this constructor. The new event keeps the gate event's
        // fields and sets the type to "exit", so updateById rewrites that row in place.
        dao.updateById(new BeaconEvent((int) gate.rowId, gate.beaconUdid, gate.beaconIdentifier,
                gate.beaconRegionIdentifier, gate.mogeanActivity, "exit", 1, 0));
        // Reading both types after the update shows the changed row listed under "exit" instead of
        // "enter".
        List<BeaconEvent> stillEntered = dao.getEventsByType("enter");
        List<BeaconEvent> exited = dao.getEventsByType("exit");
        print("updated, type enter", stillEntered);
        print("updated, type exit", exited);

        // The credentials are the client id and secret joined by a colon, in UTF-8, then
        // Base64-encoded.
        String credentials = Base64.getEncoder().encodeToString("example-client:example-secret".getBytes("UTF-8"));
        System.out.println("POST token -> " + call(context, BEACON + "token", null, credentials, 4));
        // The timestamp makes the customer key differ from run to run. The same key is used for
        // the POST, PUT and GET that follow, so they address the same events.
        String customerKey = "example-" + System.currentTimeMillis();
        System.out.println("POST event -> " + call(context, BEACON + "events", customerKey, json(stillEntered.get(0)), 2));
        System.out.println("PUT event -> " + call(context, BEACON + "events", customerKey, json(exited.get(0)), 3));
        System.out.println("GET events -> " + call(context, BEACON + "events", customerKey, null, 1));
    }

    private static void print(String title, List<BeaconEvent> events) throws Exception {
        System.out.println(title + ":");
        for (BeaconEvent e : events) System.out.println("  row " + e.rowId + " " + json(e));
    }

    private static String json(BeaconEvent e) throws Exception {
        return new JSONObject().put("beaconUdid", e.beaconUdid).put("beaconIdentifier", e.beaconIdentifier)
                .put("regionIdentifier", e.beaconRegionIdentifier).put("eventType", e.eventType)
                .put("activity", e.mogeanActivity).put("exitProcessed", e.beaconExitProcessed).toString();
    }

    /** Runs one RestCallTask and waits, driving the main looper, for what it hands its listener. */
    private static String call(Context context, String url, String customerKey, String payload, int requestType) throws Exception {
        // A one-element array lets the anonymous listener, which can only capture effectively
        // final locals, hand its result back to this method.
        final String[] out = new String[1];
        new RestCallTask(context, new HeartBeatListener() {
            @Override
            public void onHeartBeatSuccess(String result) {
                out[0] = result;
            }

            @Override
            public void onHeartBeatFailure(String error) {
                // The error text is dropped, and any failure reads as the fixed "(failure)".
                out[0] = "(failure)";
            }
        }, url, customerKey, payload, requestType).execute();
        // Under Robolectric the task's main-thread callback runs only when the main looper is
        // idled. The loop therefore idles it every 50 ms until a result arrives or 30 seconds
        // pass. On timeout out[0] stays null, which prints as "null".
        for (long end = System.currentTimeMillis() + 30000; out[0] == null && System.currentTimeMillis() < end; Thread.sleep(50))
            shadowOf(Looper.getMainLooper()).idle();
        return out[0];
    }
}
