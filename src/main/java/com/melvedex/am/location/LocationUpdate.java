package com.melvedex.am.location;

import android.content.Context;
import android.location.Location;
import android.util.Log;

/**
 * Starts a one-shot location fix through DeviceLocation. The fix may arrive on the Timer thread
 * and may be null when no provider had one, so it is only logged and no UI is touched.
 */
public class LocationUpdate {

    private static final String TAG = "LocationUpdate";

    public static void init(Context context) {
        DeviceLocation.getDeviceLocation().getLocation(context, new DeviceLocation.LocationResult() {
            @Override
            void gotLocation(Location location) {
                if (location != null) {
                    Log.d(TAG, "gotLocation: " + location.getLatitude() + ", " + location.getLongitude());
                } else {
                    Log.d(TAG, "gotLocation: no location available");
                }
            }
        });
    }
}
