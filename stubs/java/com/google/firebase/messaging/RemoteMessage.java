/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging): a push
 * message built from the extras it arrived with.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();

    /**
     * The data payload is every String extra except the keys FCM reserves for itself ("from",
     * "message_type", "collapse_key" and those starting with "google." or "gcm.").
     */
    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.equals("from") && !key.equals("message_type")
                    && !key.equals("collapse_key") && !key.startsWith("google.") && !key.startsWith("gcm."))
                data.put(key, (String) value);
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
