/*
 * Shares a link on Facebook from an activity. setFacebookShareContent creates a new callback
 * manager and wires the login and share callbacks to it. It then opens the share dialog, or starts
 * a read-permission login when that dialog cannot show. The activity must pass its results to
 * fbOnActivityResult so these callbacks fire. Share errors, login errors and successful posts with
 * a post id each show a dialog titled with the app name.
 */
package com.melvedex.am.social;

import android.content.Intent;
import android.net.Uri;

import com.melvedex.am.BaseActivity;
import com.melvedex.am.R;
import com.melvedex.am.utils.CustomDialog;
import com.melvedex.am.utils.Utils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Collections;

public class SocialShare {
    private BaseActivity parent;
    private CallbackManager callbackManager;
    private boolean canPresentShareDialog;

    /**
     * Used by both the share dialog and the ShareApi path. A success without a post id shows
     * nothing, and a cancel shows nothing.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException e) {
            CustomDialog.showDialog(parent, Utils.getStrings(parent, R.string.app_name), "This option is currently not available.");
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            if (result.getPostId() != null) {
                CustomDialog.showDialog(parent, Utils.getStrings(parent, R.string.app_name), "Thank you for sharing on Facebook!");
            }
        }
    };

    public SocialShare(BaseActivity parent) {
        this.parent = parent;
    }

    /**
     * A new callback manager replaces the old one on each call, so results for an earlier share no
     * longer reach their callbacks once a new share starts.
     */
    public void setFacebookShareContent(String mSocialChannel, String contentTitle, String contentDiscription, String contentUrl, String image_url) {

        switch (mSocialChannel) {
            case "Share":
                break;
        }

        callbackManager = CallbackManager.Factory.create();

        ShareDialog shareDialog = new ShareDialog(parent);

        // Registered on the same manager, so the login started below reports here; only its error
        // case shows a message.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException e) {
                        CustomDialog.showDialog(parent, Utils.getStrings(parent, R.string.app_name), "This option is currently not available.");
                    }

                    @Override
                    public void onSuccess(LoginResult loginResult) {

                    }
                });
        shareDialog.registerCallback(callbackManager, shareCallback);

        // Kept in a field because shareWithFacebook checks it again to choose between the dialog
        // and ShareApi.
        canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);

        if (canPresentShareDialog) {
            shareWithFacebook(shareDialog, contentTitle, contentDiscription, contentUrl, image_url);
        } else {
            // When the dialog cannot show, the user is sent to log in with the public_profile read
            // permission instead of sharing here.
            LoginManager.getInstance().logInWithReadPermissions(parent, Collections.singletonList("public_profile"));
        }
    }

    /**
     * Builds the link content and adds the image only when image_url is non-empty. Content is
     * shared only when a token exists or the dialog can show. Example: with canPresentShareDialog
     * true the dialog opens. With it false, a signed-in profile posts through ShareApi only when
     * the token holds publish_actions.
     */
    private void shareWithFacebook(ShareDialog shareDialog, String contentTitle, String contentDiscription, String contentUrl, String image_url) {
        Profile profile = Profile.getCurrentProfile();
        ShareLinkContent shareLinkContent;
        if ((AccessToken.getCurrentAccessToken() != null) ||
                canPresentShareDialog) {

            if (!Utils.isValueNullOrEmpty(image_url)) {
                shareLinkContent = new ShareLinkContent.Builder()
                        .setContentTitle(contentTitle)
                        .setImageUrl(Uri.parse(image_url))
                        .setContentDescription(contentDiscription)
                        .setContentUrl(Uri.parse(contentUrl))
                        .build();

            } else {
                shareLinkContent = new ShareLinkContent.Builder()
                        .setContentTitle(contentTitle)
                        .setContentDescription(contentDiscription)
                        .setContentUrl(Uri.parse(contentUrl))
                        .build();
            }

            if (canPresentShareDialog) {
                shareDialog.show(shareLinkContent);
            } else if (profile != null) {
                if (hasPublishPermission()) {
                    ShareApi.share(shareLinkContent, shareCallback);
                }
            }
        }
    }

    /**
     * Must be called from the activity's result handler; it does nothing until
     * setFacebookShareContent has created the manager.
     */
    public void fbOnActivityResult(int requestCode, int resultCode, Intent data) {
        if(callbackManager != null)
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * True only when a current token exists and its granted permissions include publish_actions.
     */
    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }
}
