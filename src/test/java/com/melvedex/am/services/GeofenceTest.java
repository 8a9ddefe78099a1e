/*
 * Reproduces a geofence entry from start to end. State that the splash leaves is written to
 * preferences, and the home screen registers the config's zones. The test then does what Play
 * services would: it fires the registered PendingIntent with a hand-built entry transition. The
 * transition service this starts is run by hand and records a push request on the backend, found
 * by this device's token and deleted afterwards so later runs count only their own.
 */
package com.melvedex.am.services;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;
import com.google.firebase.iid.FirebaseInstanceId;
import com.melvedex.am.HomeActivity;
import com.melvedex.am.R;
import com.melvedex.am.geofence.GeofenceTrasitionService;
import com.melvedex.am.model.AppConfigModel;
import com.melvedex.am.model.GeoLocationModel;
import com.melvedex.am.utils.AppConfiguration;
import com.melvedex.am.utils.ParseSdkConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Entering a live geo zone asks the backend to send the zone's push to this device.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTest extends ServicesSupport {

    @Test
    public void enteringASeedZoneTriggersItsPush() throws Exception {
        // As the splash leaves it: the device token stored and the config's zones handed to home.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // Parse is initialised before the config read and before the transition service makes its
        // backend call.
        ParseSdkConfig.initializeParseSDK(app, app.getString(R.string.APP_ID));
        AppConfiguration.setSharedPrefStringData(app, "DESIGN_ID_PREFERENCE", "Dsg001");
        final String token = FirebaseInstanceId.getInstance().getToken();
        AppConfiguration.setSharedPrefStringData(app, "DEVICE_TOKEN_PREFERENCE", token);
        // The zones come from the same config call the splash makes, and the first one is the seed
        // zone Gz001.
        ArrayList<GeoLocationModel> zones = new AppConfigModel(new JSONObject(get(PARSE + "getAppConfigInfo"))).getGeoZoneList();
        assertEquals("Gz001", zones.get(0).getLocationId());
        Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)
                .putParcelableArrayListExtra("INTENT_KEY_GEO_ZONE_LIST", zones)).setup();

        // Play services fills the registered PendingIntent with the event of entering Gz001.
        PendingIntent registered = PendingIntent.getService(app, 0, new Intent(app, GeofenceTrasitionService.class), PendingIntent.FLAG_NO_CREATE);
        // FLAG_NO_CREATE gives null unless a matching PendingIntent already exists, so a non-null
        // value proves home registered the zones.
        assertNotNull(registered);
        Geofence zone = new Geofence.Builder().setRequestId("Gz001").setCircularRegion(39.8, -89.64, 1609.344f)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).setExpirationDuration(Geofence.NEVER_EXPIRE).build();
        // The triggering geofence is parcelled and marshalled to bytes, and sent as a list of byte
        // arrays under the location library's extra keys.
        Parcel parcel = Parcel.obtain();
        ((Parcelable) zone).writeToParcel(parcel, 0);
        ArrayList<byte[]> triggering = new ArrayList<>();
        triggering.add(parcel.marshall());
        parcel.recycle();
        registered.send(app, 0, new Intent()
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", triggering));
        Intent event;
        // Other services may be queued first, so the queue is drained until the transition
        // service's intent appears; if it never does, the queue returns null and the loop throws.
        do {
            event = shadowOf(app).getNextStartedService();
        } while (event.getComponent() == null || !event.getComponent().getClassName().equals(GeofenceTrasitionService.class.getName()));
        // handleIntent runs the intent service's work on the test thread, so the request is sent
        // before the wait below.
        Robolectric.buildIntentService(GeofenceTrasitionService.class, event).create().handleIntent();

        final JSONObject mine = new JSONObject().put("deviceToken", token);
        waitFor("geo push request", () -> rows("GeoNotificationRequest", mine).length() > 0);
        JSONArray requests = rows("GeoNotificationRequest", mine);
        // Exactly one request, carrying the zone id as notificationId.
        assertEquals(1, requests.length());
        assertEquals("Gz001", requests.getJSONObject(0).getString("notificationId"));
        assertEquals("android", requests.getJSONObject(0).getString("deviceType"));
        delete("GeoNotificationRequest", mine);
    }
}
