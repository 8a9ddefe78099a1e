/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID), which no
 * registry serves with these members. It makes the device token once per install, keeps it in
 * SharedPreferences and hands it out from then on. Firebase gets its context from a provider the
 * system creates at process start; the stand-in takes the process's Application instead.
 */
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static final String PREFS_NAME = "com.google.android.gms.appid";
    private static final String KEY_TOKEN = "token";

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(currentApplication());
    }

    /**
     * The first call of an install makes the token, stores it and, as Firebase does, sends the
     * token refresh event to the app's FirebaseInstanceIdService. Later calls return the stored
     * token.
     */
    public String getToken() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            // An instance id and a random secret, as "<11 chars>:<140 chars>".
            token = randomText(8).substring(0, 11) + ":" + randomText(105);
            prefs.edit().putString(KEY_TOKEN, token).commit();
            context.startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT")
                    .setPackage(context.getPackageName()));
        }
        return token;
    }

    private static String randomText(int bytes) {
        byte[] random = new byte[bytes];
        new SecureRandom().nextBytes(random);
        return Base64.encodeToString(random, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private static Application currentApplication() {
        try {
            Application application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (application != null)
                return application;
        } catch (ReflectiveOperationException e) {
            // handled below, as when there is no application yet
        }
        throw new IllegalStateException("FirebaseInstanceId needs the application, which is not created yet");
    }
}
