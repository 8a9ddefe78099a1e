/*
 * Exercises the beacon library with no screen involved: its DAO keeps events in SQLite, and its
 * REST task posts an event and hands the response to a listener. The DAO test starts from an empty
 * table, so its counts are exact. The post test tags its event with a random customer key, so the
 * read-back sees only this run's event, and deletes the backend rows for that key at the end.
 */
package com.melvedex.am.services;

import com.ralvono.mogean.BeaconEvent;
import com.ralvono.mogean.BeaconEventDao;
import com.ralvono.mogean.HeartBeatListener;
import com.ralvono.mogean.RestCallTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The beacon store: events kept in SQLite by type, and the REST client posting them to the peer.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconTest extends ServicesSupport {

    private static final String BEACON_URL = "http://127.0.0.1:1337/beacon/events";

    @Test
    public void storesEventsByTypeAndDeletesThem() throws Exception {
        BeaconEventDao dao = new BeaconEventDao(RuntimeEnvironment.getApplication());
        // The DAO is opened before any insert or query.
        dao.open();
        JSONObject activity = new JSONObject().put("campaign", "c1");
        dao.insert(new BeaconEvent("udid-1", "b1", "region-1", activity, "enter"));
        dao.insert(new BeaconEvent("udid-1", "b2", "region-1", activity, "enter"));
        dao.insert(new BeaconEvent("udid-1", "b1", "region-1", activity, "exit"));

        // Two enter rows, for b1 and b2, and one exit row; deleting by type removes only the enter
        // rows.
        assertEquals(2, dao.getEventsByType("enter").size());
        assertNotNull(dao.getEventsByType("enter").get(0));
        dao.deleteByEventType("enter");
        assertEquals(0, dao.getEventsByType("enter").size());
        assertEquals(1, dao.getEventsByType("exit").size());
    }

    @Test
    public void postsEventToPeerAndHandsBodyToListener() throws Exception {
        String customerKey = "test-" + UUID.randomUUID();
        String payload = new JSONObject().put("beaconUdid", "udid-1").put("eventType", "enter").toString();
        // A one-element array lets the listener, which runs later, pass its result out; the wait
        // ends when either callback writes it, and a failure writes text that is not JSON.
        final String[] body = new String[1];
        new RestCallTask(RuntimeEnvironment.getApplication(), new HeartBeatListener() {
            @Override
            public void onHeartBeatSuccess(String result) {
                body[0] = result;
            }

            @Override
            public void onHeartBeatFailure(String error) {
                body[0] = "failure";
            }
        }, BEACON_URL, customerKey, payload, 2).execute();
        waitFor("post result", () -> body[0] != null);

        assertEquals("enter", new JSONObject(body[0]).getJSONObject("event").getString("eventType"));
        // A second task with no listener and no payload is used only for getJson, which returns
        // the stored events for this key directly.
        String stored = new RestCallTask(RuntimeEnvironment.getApplication(), null, BEACON_URL, customerKey, null, 1).getJson(BEACON_URL);
        JSONArray results = new JSONObject(stored).getJSONArray("results");
        assertEquals(1, results.length());
        assertEquals("udid-1", results.getJSONObject(0).getString("beaconUdid"));
        delete("BeaconEventLog", new JSONObject().put("customerKey", customerKey));
    }
}
