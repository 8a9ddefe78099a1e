package com.melvedex.am.notification;

import com.melvedex.am.R;

/**
 * Resources of the push notifications.
 */
public class NotificationUtils {

    // Small status-bar icon of every push notification.
    public static int getNotificationIcon() {
        return R.mipmap.ic_launcher;
    }
}
