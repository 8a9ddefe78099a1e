package com.melvedex.am.social;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.melvedex.am.BaseActivity;

import java.util.List;

/**
 * Share targets of the share sheets: mail, SMS and Twitter.
 */
public class SocialUtils {

    /**
     * Opens a mail compose screen with the subject and body, in a Gmail client when one is
     * installed, otherwise through a chooser.
     */
    public static void shareWithGMAIL(BaseActivity activity, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);

        final PackageManager pm = activity.getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
        ResolveInfo best = null;
        for (final ResolveInfo info : matches) {
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) {
                best = info;
            }
        }

        if (best != null) {
            intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
            activity.startActivity(intent);
        } else {
            activity.startActivity(Intent.createChooser(intent, "email:"));
        }
    }

    /**
     * Opens the SMS app with the body filled in; the user picks the recipient.
     */
    public static void shareWithSMS(BaseActivity activity, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", body);
        activity.startActivity(intent);
    }

    /**
     * Posts the tweet, signing in to Twitter first when no login is stored. The channel (the
     * screen the share comes from) is not part of the tweet.
     */
    public static void shareWithTwitter(BaseActivity activity, String channel, String tweet) {
        new TwitterController(activity, tweet).postTweet();
    }
}
