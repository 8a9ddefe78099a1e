package com.melvedex.am.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

class LocationUtils {

    //checks whether the application has the fine location permission
    static boolean checkFineLocationPermission(Context context) {
        // This is only a check; it never asks the user for the permission.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
