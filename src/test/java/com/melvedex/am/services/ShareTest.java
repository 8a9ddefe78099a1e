/*
 * Drives the share sheets through their dialogs. openAbout builds the About screen without an
 * intent and waits for its row. shareRow reopens the side panel, taps Share and then one share
 * row, so ShadowDialog.getLatestDialog always means the dialog opened last. Results are read from
 * the next started intent, or from dialogText when the app shows a message itself. The Twitter
 * test follows the sign-in through the backend's authorize page and then deletes the tweet and
 * both tokens it made; the tile test waits for the share texts to be stored before tapping.
 */
package com.melvedex.am.services;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvedex.am.AboutWidgetActivity;
import com.melvedex.am.BaseActivity;
import com.melvedex.am.HomeActivity;
import com.melvedex.am.R;
import com.melvedex.am.utils.ItemShareDialog;
import com.melvedex.am.utils.ParseSdkConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share sheets: an item's (here the About screen's Share row) and the Share tile's, which
 * uses the texts of the Parse class Share.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends ServicesSupport {

    private AboutWidgetActivity openAbout() throws Exception {
        ParseSdkConfig.initializeParseSDK(app, app.getString(R.string.APP_ID));
        // The About row loads from the backend, which is why Parse is initialised before the
        // screen is built.
        final AboutWidgetActivity about = Robolectric.buildActivity(AboutWidgetActivity.class).setup().get();
        waitFor("about row", () -> about.findViewById(R.id.rl_about_main).getVisibility() == View.VISIBLE);
        return about;
    }

    /** Opens the About screen's share sheet and taps one of its rows. */
    private static void shareRow(AboutWidgetActivity about, int row) {
        about.findViewById(R.id.iv_action_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_share).performClick();
        // Each getLatestDialog is the dialog the click before it just opened: first the panel,
        // then the share sheet.
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog == null ? null : (TextView) dialog.findViewById(R.id.tv_dialog_content);
        // Gives null when there is no dialog, no content view, or the dialog is dismissed, so a
        // wait keeps polling until a message dialog is showing.
        return content == null || !dialog.isShowing() ? null : content.getText().toString();
    }

    @Test
    public void itemSheetStartsSmsAndMail() throws Exception {
        AboutWidgetActivity about = openAbout();
        shareRow(about, R.id.ll_dialog_sms);
        Intent sms = shadowOf(about).getNextStartedActivity();
        // smsto: with no number leaves the recipient to the user; the body starts with the item's
        // title.
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("Check this out! Demo City\n Download their app here:"));

        shareRow(about, R.id.ll_dialog_email);
        // Mail is wrapped in a chooser, so subject and text are read from the inner intent under
        // EXTRA_INTENT.
        Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check this out! Demo City", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Welcome to Demo City"));
    }

    @Test
    public void itemSheetFacebookOpensTheSdkShareDialog() throws Exception {
        // A device grants INTERNET at install; the SDK checks it before showing its dialog.
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        AboutWidgetActivity about = openAbout();
        shareRow(about, R.id.ll_dialog_fb);
        Intent share = shadowOf(about).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", share.getComponent().getClassName());
        Bundle dialogArgs = share.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
        // The Facebook SDK activity gets the link inside the params bundle of its method
        // arguments.
        assertEquals("https://www.facebook.com/", dialogArgs.getBundle("params").getString("link"));
    }

    @Test
    public void itemSheetTweetsAfterSigningInOnTheOAuthPage() throws Exception {
        AboutWidgetActivity about = openAbout();
        shareRow(about, R.id.ll_dialog_twitter);
        // The Twitter row first opens a sign-in dialog holding a WebView; the dialog is recognised
        // by its class's simple name.
        waitFor("sign-in page", () -> ShadowDialog.getLatestDialog().getClass().getSimpleName().equals("TwitterDialog"));
        WebView page = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        String authorizeUrl = shadowOf(page).getLastLoadedUrl();
        assertTrue(authorizeUrl, authorizeUrl.startsWith("http://127.0.0.1:1337/twitter/oauth/authorize?oauth_token="));

        // The page signs in and sends the browser on to the app's callback URL.
        Matcher next = Pattern.compile("href=\"([^\"]+)\"").matcher(get(authorizeUrl));
        assertTrue(next.find());
        String callback = next.group(1).replace("&amp;", "&");
        // True means the dialog's client takes the callback itself, exchanging the tokens and
        // posting the tweet.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback));
        waitFor("thanks", () -> "Thank you for sharing on Twitter!".equals(dialogText()));

        JSONArray tweets = new JSONArray(get("http://127.0.0.1:1337/twitter/recorded"));
        // The last recorded tweet is taken as this test's.
        JSONObject tweet = tweets.getJSONObject(tweets.length() - 1);
        assertTrue(tweet.getString("text"), tweet.getString("text").startsWith("Check this out! Demo City.   iPhone: "));
        delete("Tweet", new JSONObject().put("statusId", tweet.getString("id")));
        // Everything after the first '=' of the authorize URL is the request token.
        String requestToken = authorizeUrl.substring(authorizeUrl.indexOf('=') + 1);
        String accessToken = app.getSharedPreferences("user", 0).getString("oauth_token", "");
        // The access token kept in the user preferences and the request token are deleted with one
        // $in query.
        delete("TwitterToken", new JSONObject().put("token", new JSONObject().put("$in", new JSONArray().put(requestToken).put(accessToken))));
    }

    /**
     * Depth-first search returning the first WebView found, or null if the tree has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void smsOfAnItemWithoutTitleSaysThereIsNothingToShare() throws Exception {
        BaseActivity about = openAbout();
        // With an empty title, the SMS row shows a message dialog and starts no activity.
        ItemShareDialog.showShareDialog(about, "", "Some text", "", "News", "news1");
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_sms).performClick();
        assertEquals("No content is available to share", dialogText());
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void shareTileUsesTheShareTexts() throws Exception {
        HomeActivity home = openHome();
        // The home screen stores the Share texts in APP_PREF under TEXT_PREF in the background;
        // the tile is tapped only after they are there.
        waitFor("share texts", () -> !app.getSharedPreferences("APP_PREF", 0).getString("TEXT_PREF", "").isEmpty());
        // The Share tile opens a dialog rather than an activity, so tapTile returns null.
        assertNull(tapTile(home, "Share"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_sms).performClick();
        assertEquals("Try Demo City https://example.org/app", shadowOf(home).getNextStartedActivity().getStringExtra("sms_body"));

        // The sheet is opened again for the mail row.
        tapTile(home, "Share");
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_email).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Try Demo City", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Download it here: https://example.org/app", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
