/*
 * Finds the device location once. getLocation registers GPS and network listeners for whichever
 * providers are enabled, and it starts a 15-second timer. The first listener fix cancels the
 * timer, hands the Location to the LocationResult callback and removes listener updates. If no fix
 * arrives in time, GetLastLocation delivers the newer of the providers' last known locations, or
 * null. The manager, context, callback, provider flags and timer are instance fields shared by all
 * of these paths, and getDeviceLocation hands out one shared instance, so a later getLocation call
 * replaces the earlier callback and context.
 */
package com.melvedex.am.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class DeviceLocation {
    private LocationResult locationResult;
    private boolean gps_enabled = false;
    private boolean network_enabled = false;
    private LocationManager lm;
    private Timer timer1;
    private Context mContext;
    private static DeviceLocation deviceLocation;

    //I use LocationResult callback class to pass location value from DeviceLocation to user code.
    boolean getLocation(Context context, LocationResult result) {

        // Cancels a timer left from an earlier call, so a stale fallback cannot fire into the
        // callback set below.
        if (timer1 != null) {
            timer1.cancel();
        }
        this.mContext = context;
        //I use LocationResult callback class to pass location value from DeviceLocation to user code.
        this.locationResult = result;

        // The LocationManager is fetched once and reused by later calls, by the listeners and by
        // stop.
        if (lm == null){
            lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        // A failing provider check is printed and leaves the flag at its previous value, which is
        // false on first use.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        // don't start listeners if no provider is enabled
        if (!gps_enabled && !network_enabled)
            return false;

        // Without fine-location permission no listener is registered, but the timer still starts
        // and true is still returned; the fallback task repeats this check and then does nothing.
        if (LocationUtils.checkFineLocationPermission(context)){
            // A minimum time of 0 and a minimum distance of 0 ask for every update the provider
            // offers.
            if (gps_enabled)
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
            if (network_enabled)
                lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
        }
        timer1 = new Timer();
        // 15000 ms means that if no listener fix arrives within 15 seconds, GetLastLocation
        // delivers a last known fix instead.
        timer1.schedule(new GetLastLocation(), 15000);
        return true;
    }

    private LocationListener locationListenerGps = new LocationListener() {
        public void onLocationChanged(Location location) {
            // Cancelling the timer first keeps the fallback from delivering a second result after
            // this one.
            timer1.cancel();
            locationResult.gotLocation(location);
            if (LocationUtils.checkFineLocationPermission(mContext)) {
                lm.removeUpdates(this);
            }
            lm.removeUpdates(locationListenerNetwork);
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    private LocationListener locationListenerNetwork = new LocationListener() {
        public void onLocationChanged(Location location) {
            timer1.cancel();
            locationResult.gotLocation(location);
            // Here both listeners are removed only when permission is still granted.
            if (LocationUtils.checkFineLocationPermission(mContext)) {
                lm.removeUpdates(this);
                lm.removeUpdates(locationListenerGps);
            }
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * Runs on the Timer's background thread, so gotLocation is called from that thread rather than
     * from a listener's.
     */
    private class GetLastLocation extends TimerTask {
        @Override
        public void run() {
            if (LocationUtils.checkFineLocationPermission(mContext)) {
                lm.removeUpdates(locationListenerGps);
                lm.removeUpdates(locationListenerNetwork);

                Location net_loc = null, gps_loc = null;
                if (gps_enabled) {
                    gps_loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                if (network_enabled) {
                    net_loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                //if there are both values use the latest one
                if (gps_loc != null && net_loc != null) {
                    // Worked case: a GPS time of 5000 against a network time of 4000 picks GPS,
                    // while equal times pick network because the comparison is strict.
                    if (gps_loc.getTime() > net_loc.getTime())
                        locationResult.gotLocation(gps_loc);
                    else
                        locationResult.gotLocation(net_loc);
                    return;
                }

                if (gps_loc != null) {
                    locationResult.gotLocation(gps_loc);
                    return;
                }
                if (net_loc != null) {
                    locationResult.gotLocation(net_loc);
                    return;
                }
                // Reached when neither enabled provider has a last known fix, so the callback has
                // to accept null.
                locationResult.gotLocation(null);
            }
        }
    }

    // stop location update
    public void stop() {
        // The null checks let stop run before getLocation has ever created the timer or the
        // manager.
        if (timer1 != null) {
            timer1.cancel();
        }
        if (lm != null && LocationUtils.checkFineLocationPermission(mContext)) {
            lm.removeUpdates(locationListenerGps);
            lm.removeUpdates(locationListenerNetwork);
        }
    }

    /**
     * Subclasses receive fixes through gotLocation, which the timer fallback may call with null.
     */
    abstract static class LocationResult {
        abstract void gotLocation(Location location);
    }

    /**
     * Creates the shared instance on the first call; later calls return the same object and with
     * it the same listener state.
     */
    public static DeviceLocation getDeviceLocation(){
        if (deviceLocation == null){
            deviceLocation = new DeviceLocation();
        }
        return deviceLocation;
    }

}
