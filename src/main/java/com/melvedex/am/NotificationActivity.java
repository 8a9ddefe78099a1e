/*
 * Acts as a short-lived entry point for a tapped notification: it reads the NotificationModel
 * passed under "model", prepares Facebook, the image loader and the Parse SDK, logs out the
 * current Parse user, then opens the screen named by the notification's widget name and closes
 * itself. The work happens in one fixed order inside onCreate, with navigateAppContent as the
 * final step. This activity never shows its own content.
 */
package com.melvedex.am;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvedex.am.app.MelvedexApplication;
import com.melvedex.am.model.NotificationModel;
import com.melvedex.am.utils.AppConfiguration;
import com.melvedex.am.utils.ParseSdkConfig;
import com.parse.ParseUser;

public class NotificationActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Lets the decor view lay out behind the status bar and keeps that layout stable while
        // system bars show or hide.
        getWindow()
            .getDecorView()
            .setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // Requires the launching intent to carry a NotificationModel parcelable under "model"; the
        // widget name and item id used for routing both come from it.
        NotificationModel notificationData = getIntent().getExtras().getParcelable("model");

        MelvedexApplication appContext = ((MelvedexApplication) getApplication());

        appContext.initFacebook(this);
        appContext.initImageLoader(this);

        // Parse is initialized with the application id stored in shared preferences before logOut,
        // since that call goes through the SDK.
        ParseSdkConfig.initializeParseSDK(this, AppConfiguration.getSharedPrefStringData(this, "APPLICATION_ID"));

        ParseUser.logOut();

        navigateAppContent(notificationData);

    }

    /**
     * Picks the destination by exact, case-sensitive match on the widget name. For example "Video"
     * opens VideoDetailActivity with the item id, the detail navigation flag and
     * INTENT_VIDEO_LOCAL_REC false, while "video" falls through to MainActivity.
     */
    private void navigateAppContent(NotificationModel notificationData) {

        String navigateTo = notificationData.getnWidgetName();

        Intent intent;
        // A String switch compares with equals, so the widget name must be non-null; a null value
        // throws NullPointerException here.
        switch (navigateTo) {
            case "Events":
                intent = new Intent(NotificationActivity.this, EventWidgetActivity.class);
                intent.putExtra("INTENT_KEY_OBJECT_ID", notificationData.getnItemId());
                intent.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
                break;
            case "Volunteer":
                intent = new Intent(NotificationActivity.this, VolunteerWidgetActivity.class);
                intent.putExtra("INTENT_KEY_OBJECT_ID", notificationData.getnItemId());
                intent.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
                break;
            case "Audio":
                intent = new Intent(NotificationActivity.this, AudioWidgetActivity.class);
                intent.putExtra("INTENT_KEY_OBJECT_ID", notificationData.getnItemId());
                intent.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
                break;
            case "Lists":
                intent = new Intent(NotificationActivity.this, ListWidgetActivity.class);
                intent.putExtra("INTENT_KEY_OBJECT_ID", notificationData.getnItemId());
                intent.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
                break;
            case "Video":
                intent = new Intent(NotificationActivity.this, VideoDetailActivity.class);
                intent.putExtra("INTENT_KEY_OBJECT_ID", notificationData.getnItemId());
                intent.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
                intent.putExtra("INTENT_VIDEO_LOCAL_REC", false);
                break;
            case "Locations":
                intent = new Intent(NotificationActivity.this, LocationWidgetActivity.class);
                intent.putExtra("INTENT_KEY_OBJECT_ID", notificationData.getnItemId());
                intent.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
                break;
            case "Forms":
                intent = new Intent(NotificationActivity.this, FormsWidgetActivity.class);
                intent.putExtra("INTENT_KEY_OBJECT_ID", notificationData.getnItemId());
                intent.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
                break;
            case "Coupon":
                intent = new Intent(NotificationActivity.this, CouponWidgetActivity.class);
                intent.putExtra("INTENT_KEY_OBJECT_ID", notificationData.getnItemId());
                intent.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
                break;
            case "News":
                intent = new Intent(NotificationActivity.this, NewsWidgetActivity.class);
                intent.putExtra("INTENT_KEY_OBJECT_ID", notificationData.getnItemId());
                intent.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
                break;
            // About is the only named case that passes no item id or navigation flag.
            case "About":
                intent = new Intent(NotificationActivity.this, AboutWidgetActivity.class);
                break;
            // Any unmatched name, including an empty string, opens MainActivity with no extras.
            default:
                intent = new Intent(NotificationActivity.this, MainActivity.class);
                break;

        }

        startActivity(intent);
        // Finishing removes this pass-through activity, so Back from the opened screen does not
        // return to it.
        finish();
    }
}
