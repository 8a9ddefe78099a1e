/*
 * Turns incoming Firebase data messages into system notifications that open an activity when
 * tapped. onMessageReceived waits a configured delay on the main thread, then parses each "data"
 * entry's JSON into a NotificationModel. navigateNotification picks a target activity from the
 * model's link type. launchNotification wraps that intent in a one-shot PendingIntent, makes sure
 * the channel exists on Android O and later, and posts the notification. Unknown link types fall
 * back to opening MainActivity.
 */
package com.melvedex.am.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.melvedex.am.MainActivity;
import com.melvedex.am.NotificationActivity;
import com.melvedex.am.R;
import com.melvedex.am.WebLinkWidgetActivity;
import com.melvedex.am.model.NotificationModel;
import com.melvedex.am.utils.Configurations;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationMessagingService extends FirebaseMessagingService
{
    public static final String NOTIFICATION_CHANNEL_ID = "10001";

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage)
    {
        // The work runs on the main looper after Configurations.NOTIFICATION_DELAY_TIME
        // milliseconds. remoteMessage is final so the Runnable can still read it after this
        // callback has returned.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet())
                {
                    // Only the "data" key is handled. Other payload keys are ignored, and a
                    // message without that key shows nothing.
                    if (entry.getKey().equals("data"))
                    {
                        try
                        {
                            String data = entry.getValue();
                            JSONObject jsonObject = new JSONObject(data);
                            final NotificationModel notificationModel = new NotificationModel(jsonObject);
                            navigateNotification(notificationModel);
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, Configurations.NOTIFICATION_DELAY_TIME);
    }

    private void navigateNotification(NotificationModel notificationModel)
    {
        // Matching is exact and case-sensitive. Any other value, such as "basic", reaches the
        // default branch and behaves like "Basic".
        switch (notificationModel.getnLinkType())
        {
            case "Basic":
                navigateBasicNotification(notificationModel.getnMessage());
                break;
            case "LinkToAppContent":
                navigateToAppContentData(notificationModel);
                break;
            case "LinkToWebPage":
                navigateToWebLink(notificationModel);
                break;
            default:
                navigateBasicNotification(notificationModel.getnMessage());
                break;
        }
    }

    private void navigateToAppContentData(NotificationModel notificationModel)
    {
        Intent intent = new Intent(this, NotificationActivity.class);
        // setFlags replaces all flags. launchNotification later adds CLEAR_TOP again, which
        // changes nothing here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("model", notificationModel);
        launchNotification(intent, notificationModel.getnMessage());
    }

    private void navigateToWebLink(NotificationModel notificationModel)
    {
        Intent intent = new Intent(this, WebLinkWidgetActivity.class);
        intent.putExtra("url", notificationModel.getnLinkUrl());
        // These are fixed extras for the receiving activity; only the url changes from one message
        // to the next.
        intent.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
        intent.putExtra("INTENT_KEY_CATEGORY_LIST_ID", 0);
        intent.putExtra("INTENT_KEY_WIDGET_TYPE", "Banner");
        launchNotification(intent, notificationModel.getnMessage());
    }

    private void navigateBasicNotification(String message)
    {
        Intent intent = new Intent(this, MainActivity.class);
        launchNotification(intent, message);
    }

    private void launchNotification(Intent intent, String message)
    {
        // Random request code in [1000, 9999) doubles as the notification id
        Random random = new Random();
        // For example, nextInt returning 0 gives 1000, and returning 8998 gives 9998.
        int requestCode = 1000 + random.nextInt(8999);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Distinct request codes keep each notification's PendingIntent separate. PendingIntent
        // matching ignores extras, so a shared code could reuse an earlier intent. With
        // FLAG_ONE_SHOT, the PendingIntent can fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        // Notification channels are required from API 26. Re-creating an existing channel id does
        // not duplicate it, so repeating this on every notification is harmless.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String channelName = "Product";
            String description = "Northwind Notifications";
            int importance = NotificationManager.IMPORTANCE_MAX;

            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            notificationManager.createNotificationChannel(mChannel);
        }

        // setPriority takes effect below Android O, and from O onwards the channel importance
        // applies instead. setAutoCancel removes the notification when it is tapped.
        Notification notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(NotificationUtils.getNotificationIcon())
                .setLargeIcon(icon)
                .setContentTitle(this.getResources().getString(R.string.app_name))
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentText(message)
                .setAutoCancel(true)
                .setChannelId(NOTIFICATION_CHANNEL_ID)
                .setSound(notificationSound)
                .setContentIntent(pendingIntent).build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Reusing requestCode as the id ties the posted notification to its PendingIntent's code.
        notificationManager.notify(requestCode, notificationBuilder);
    }
}
