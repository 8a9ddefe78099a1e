/*
 * Delivers pushes to the messaging service as intents with a JSON data extra, then follows each
 * notification's content intent to the screen it leads to. push finds the shown notification by
 * its alert text in the shadow notification manager, and opened reads back the intent saved in its
 * PendingIntent without sending it. The link type picks the target: app content passes through a
 * trampoline activity to the widget, a web page link opens the web widget, and a basic push opens
 * the main activity.
 */
package com.melvedex.am.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import com.melvedex.am.MainActivity;
import com.melvedex.am.NewsWidgetActivity;
import com.melvedex.am.NotificationActivity;
import com.melvedex.am.R;
import com.melvedex.am.WebLinkWidgetActivity;
import com.melvedex.am.fragment.WebLinkDetailFragment;
import com.melvedex.am.notification.NotificationMessagingService;
import com.melvedex.am.utils.ParseSdkConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pushes: the messaging service shows a notification, and opening it leads to the linked content.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends ServicesSupport {

    /** Delivers a push as FCM does and returns the notification it shows with its alert. */
    private Notification push(JSONObject data) throws Exception {
        final NotificationManager manager = app.getSystemService(NotificationManager.class);
        final String alert = data.getString("alert");
        // The whole JSON object goes in as one string extra named data.
        Intent message = new Intent(app, NotificationMessagingService.class).putExtra("data", data.toString());
        // startCommand(0, 1) calls onStartCommand with no flags and start id 1.
        Robolectric.buildService(NotificationMessagingService.class, message).create().startCommand(0, 1);
        final Notification[] shown = new Notification[1];
        waitFor("notification", () -> {
            // Every poll scans all shown notifications and keeps a match on the alert text, so a
            // notification from an earlier push in the same test is not returned.
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                if (alert.equals(n.extras.getString(Notification.EXTRA_TEXT))) {
                    shown[0] = n;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    private static Intent opened(Notification notification) {
        // The saved intent is the one the PendingIntent was built with, so the test can start the
        // target activity itself.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void appContentPushOpensTheNewsItem() throws Exception {
        ParseSdkConfig.initializeParseSDK(app, app.getString(R.string.APP_ID));
        Notification notification = push(new JSONObject().put("alert", "Town hall news")
                .put("linkType", "LinkToAppContent").put("widName", "News").put("widItemId", "news1"));
        // The title is the app name; the alert is the body text.
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));

        NotificationActivity trampoline = Robolectric.buildActivity(NotificationActivity.class, opened(notification)).setup().get();
        // The trampoline starts the news widget, which loads item news1 and shows its detail
        // title.
        Intent toNews = shadowOf(trampoline).getNextStartedActivity();
        assertEquals(NewsWidgetActivity.class.getName(), toNews.getComponent().getClassName());
        final NewsWidgetActivity news = Robolectric.buildActivity(NewsWidgetActivity.class, toNews).setup().get();
        waitFor("news detail", () -> news.findViewById(R.id.tv_news_detail_title) != null);
        assertEquals("Town hall renovated", ((TextView) news.findViewById(R.id.tv_news_detail_title)).getText().toString());
    }

    @Test
    public void webPagePushOpensThePageAndBasicPushOpensTheApp() throws Exception {
        String page = "http://127.0.0.1:1337/static/page.html";
        Intent toPage = opened(push(new JSONObject().put("alert", "See our site").put("linkType", "LinkToWebPage").put("linkUrl", page)));
        assertEquals(WebLinkWidgetActivity.class.getName(), toPage.getComponent().getClassName());
        ParseSdkConfig.initializeParseSDK(app, app.getString(R.string.APP_ID));
        WebLinkWidgetActivity web = Robolectric.buildActivity(WebLinkWidgetActivity.class, toPage).setup().get();
        // The detail fragment is found by its tag, and its WebView's last loaded URL must be the
        // pushed link.
        WebLinkDetailFragment detail = (WebLinkDetailFragment) web.getSupportFragmentManager().findFragmentByTag("WebLinkDetailFragment");
        assertEquals(page, shadowOf(detail.webView).getLastLoadedUrl());

        Intent toApp = opened(push(new JSONObject().put("alert", "Hello").put("linkType", "Basic")));
        assertEquals(MainActivity.class.getName(), toApp.getComponent().getClassName());
    }
}
