/*
 * Passes each refreshed Firebase registration token on to the app as an in-process broadcast,
 * which only receivers registered with LocalBroadcastManager for that action see.
 */
package com.melvedex.am.notification;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseIDService extends FirebaseInstanceIdService
{
    @Override
    public void onTokenRefresh()
    {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(final String token)
    {
        // Receivers must register for this exact action string and read the token from the extra
        // key set below.
        Intent intent = new Intent("INTENT_KEY_TOKEN_RECEIVER");
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        intent.putExtra("INTENT_KEY_FCM_TOKEN", token);
        broadcastManager.sendBroadcast(intent);
    }
}
