/*
 * Shows a bottom sheet offering email, SMS, Facebook and Twitter sharing, with the content for
 * each channel read through ShareUtils.getSharedPref. Opening the sheet puts a fresh SocialShare
 * on the activity, and the Facebook path later uses it. Each option runs its post method and then
 * dismisses the sheet. A post method sends only when every value it needs is non-empty; otherwise
 * it opens a separate one-button alert saying nothing is available to share.
 */
package com.melvedex.am.utils;

import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvedex.am.BaseActivity;
import com.melvedex.am.R;
import com.melvedex.am.social.SocialShare;
import com.melvedex.am.social.SocialUtils;

public class AppShareDialog {

    public static void showShareDialog(final BaseActivity activity) {
        // Replaced on every opening so the Facebook handler uses a SocialShare built for this
        // activity; postFbContent depends on this field being set before any click.
        activity.socialShare = new SocialShare(activity);
        final Dialog dialog = new Dialog(activity);
        // The window attributes are changed in place before the dialog is shown, so the animation
        // style applies when it appears.
        dialog.getWindow().getAttributes().windowAnimations = R.style.anim_list_dialog;
        // Android requires window features to be requested before setContentView; swapping these
        // two calls throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share);
        // Bottom gravity, full width, wrap-content height and a transparent window background make
        // the layout's own drawing the visible sheet at the foot of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView tv_dialog_share = (TextView) dialog.findViewById(R.id.tv_dialog_share);
        tv_dialog_share.setTypeface(FontFamily.setArialTypeface(activity));

        ImageView iv_dialog_close = (ImageView) dialog.findViewById(R.id.iv_dialog_close);
        iv_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView tv_dialog_email = (TextView) dialog.findViewById(R.id.tv_dialog_email);
        tv_dialog_email.setTypeface(FontFamily.setArialTypeface(activity));

        LinearLayout ll_dialog_email = (LinearLayout) dialog.findViewById(R.id.ll_dialog_email);
        ll_dialog_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed after the post call whether it shared or opened the
                // empty-content alert; the alert is its own Dialog, so it stays on screen.
                postEmailContent(activity);
                dialog.dismiss();
            }
        });

        TextView tv_dialog_sms = (TextView) dialog.findViewById(R.id.tv_dialog_sms);
        tv_dialog_sms.setTypeface(FontFamily.setArialTypeface(activity));

        LinearLayout ll_dialog_sms = (LinearLayout) dialog.findViewById(R.id.ll_dialog_sms);
        ll_dialog_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postTextContent(activity);
                dialog.dismiss();
            }
        });

        TextView tv_dialog_fb = (TextView) dialog.findViewById(R.id.tv_dialog_fb);
        tv_dialog_fb.setTypeface(FontFamily.setArialTypeface(activity));

        LinearLayout ll_dialog_fb = (LinearLayout) dialog.findViewById(R.id.ll_dialog_fb);
        ll_dialog_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postFbContent(activity);
                dialog.dismiss();
            }
        });

        TextView tv_dialog_twitter = (TextView) dialog.findViewById(R.id.tv_dialog_twitter);
        tv_dialog_twitter.setTypeface(FontFamily.setArialTypeface(activity));

        LinearLayout ll_dialog_twitter = (LinearLayout) dialog.findViewById(R.id.ll_dialog_twitter);
        ll_dialog_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postTwitterContent(activity);
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    private static void postFbContent(BaseActivity activity) {
        String name = ShareUtils.getSharedPref(activity, "FB_NAME_PREF");
        String description = ShareUtils.getSharedPref(activity, "FB_DESCRIPTION_PREF");
        String contentUrl = ShareUtils.getSharedPref(activity, "FB_CONTENT_URL_PREF");
        String imageUrl = ShareUtils.getSharedPref(activity, "FB_IMAGE_URL_PREF");
        // All four Facebook values must be non-empty; one missing value, say an empty image URL,
        // sends nothing and shows the alert instead.
        if (!Utils.isValueNullOrEmpty(name) && !Utils.isValueNullOrEmpty(description) && !Utils.isValueNullOrEmpty(contentUrl) && !Utils.isValueNullOrEmpty(imageUrl))
            activity.socialShare.setFacebookShareContent("Main Menu", name, description, contentUrl, imageUrl);
        else showAlertDialog(activity);
    }

    private static void postTextContent(BaseActivity activity) {
        String text = ShareUtils.getSharedPref(activity, "TEXT_PREF");
        if (!Utils.isValueNullOrEmpty(text))
            SocialUtils.shareWithSMS(activity, text);
        else showAlertDialog(activity);
    }

    private static void postTwitterContent(BaseActivity activity) {
        String text = ShareUtils.getSharedPref(activity, "TWITTER_PREF");
        if (!Utils.isValueNullOrEmpty(text))
            SocialUtils.shareWithTwitter(activity, "Main Menu", text);
        else showAlertDialog(activity);
    }

    private static void postEmailContent(BaseActivity activity) {
        String subject = ShareUtils.getSharedPref(activity, "EMAIL_SUBJECT_PREF");
        String text = ShareUtils.getSharedPref(activity, "EMAIL_BODY_PREF");
        // Email needs both a subject and a body; either one empty shows the alert.
        if (!Utils.isValueNullOrEmpty(subject) && !Utils.isValueNullOrEmpty(text))
            SocialUtils.shareWithGMAIL(activity, subject, text);
        else showAlertDialog(activity);
    }

    /**
     * Reuses the network-check layout as a one-button notice: the title becomes the app name, the
     * cancel button is relabelled OK, and the layout's own OK button is hidden.
     */
    private static Dialog showAlertDialog(final BaseActivity baseActivity) {
        final Dialog mDialog = new Dialog(baseActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_network_check);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // The back button closes it, but touches outside it do not.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);
        TextView tv_alert_dialog_title = (TextView) mDialog.findViewById(R.id.tv_alert_dialog_title);
        tv_alert_dialog_title.setTypeface(FontFamily.setArialTypeface(baseActivity), Typeface.BOLD);
        tv_alert_dialog_title.setText(Utils.getStrings(baseActivity, R.string.app_name));
        TextView tv_dialog_content = (TextView) mDialog.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setTypeface(FontFamily.setArialTypeface(baseActivity));
        tv_dialog_content.setText("No content is available to share");
        Button btn_dialog_cancel = (Button) mDialog.findViewById(R.id.btn_dialog_cancel);
        btn_dialog_cancel.setTypeface(FontFamily.setArialTypeface(baseActivity), Typeface.BOLD);
        btn_dialog_cancel.setText("OK");
        btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        Button btn_dialog_ok = (Button) mDialog.findViewById(R.id.btn_dialog_ok);
        btn_dialog_ok.setVisibility(View.GONE);
        mDialog.show();
        return mDialog;
    }

}
