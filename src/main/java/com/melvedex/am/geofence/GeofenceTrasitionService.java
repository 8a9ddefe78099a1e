/*
 * Receives geofence events from Google Play services and forwards each entered geofence's request
 * id to a Parse Cloud function. onHandleIntent runs on the IntentService worker thread. It logs
 * and stops on an event error, ignores every transition except enter, and calls
 * sendNotificationToServer once per triggering geofence with a non-empty request id. That method
 * posts to the main looper, reads the stored device token there and starts the cloud call in the
 * background, whose outcome is only logged.
 */
package com.melvedex.am.geofence;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.melvedex.am.utils.AppConfiguration;
import com.melvedex.am.utils.Utils;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.List;
import java.util.Map;

public class GeofenceTrasitionService extends IntentService {
    /**
     * Simple class name, used both as the worker thread name passed to super and as the log tag.
     */
    private static final String TAG = GeofenceTrasitionService.class
            .getSimpleName();

    /**
     * Sets an identifier for the service
     */
    public GeofenceTrasitionService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Extracts the geofencing event carried by the intent this service was started with.
        final GeofencingEvent geofencingEvent = GeofencingEvent
                .fromIntent(intent);

        // Handling errors
        if (geofencingEvent.hasError()) {
            final String errorMsg = getErrorString(geofencingEvent
                    .getErrorCode());
            Log.e(TAG, errorMsg);
            return;
        }

        final int geoFenceTransition = geofencingEvent.getGeofenceTransition();

        // Check if the transition type is of Geofence.GEOFENCE_TRANSITION_ENTER
        if (geoFenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {

            final List<Geofence> triggeredGeofences = geofencingEvent
                    .getTriggeringGeofences();

            // One enter event can list several geofences, and each non-empty request id becomes
            // its own server call, so two ids mean two calls.
            for (final Geofence geofence : triggeredGeofences) {
                final String notificationId = geofence.getRequestId();
                if (!Utils.isValueNullOrEmpty(notificationId)) {
                    final Context context = getApplicationContext();
                    sendNotificationToServer(context, notificationId);
                }
            }
        }
    }

    /**
     * sends the trigger message for the notifications.
     */
    private void sendNotificationToServer(final Context context,
            final String notificationId) {

        // Posting to the main looper hands the work off, so onHandleIntent returns without waiting
        // for the network call.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                final String token = AppConfiguration.getSharedPrefStringData(
                        context, "DEVICE_TOKEN_PREFERENCE");

                // Three string parameters go with the call: the geofence request id, the stored
                // device token and a fixed platform tag.
                final Map<String, String> params = new ArrayMap<String, String>();
                params.put("notificationId", notificationId);
                params.put("deviceToken", token);
                params.put("deviceType", "android");

                // invoking the server script file
                ParseCloud.callFunctionInBackground("sendGeoLiveNotification",
                        params, new FunctionCallback<String>() {
                            @Override
                            public void done(String object, ParseException e) {
                                // A null exception means the cloud function succeeded; either way
                                // the result is only logged and nothing is retried.
                                if (e == null) {
                                    Log.i("GEO LOCATIONS",
                                            "LOCATION UPDATED WITH SERVER");
                                } else {
                                    Log.i("GEO LOCATIONS",
                                            "LOCATION UPDATED FAILED");
                                }
                            }
                        });
            }
        });
    }

    /**
     * Returns the error string for a geofencing error code.
     */
    private static String getErrorString(int errorCode) {
        // Maps the three geofencing status codes handled here to short text, and any other code
        // falls to the default message.
        switch (errorCode) {
        case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
            return "GeoFence not available";
        case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
            return "Too many GeoFences";
        case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
            return "Too many pending intents";
        default:
            return "Unknown error.";
        }
    }

}
