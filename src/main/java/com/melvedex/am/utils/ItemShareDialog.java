/*
 * Builds a bottom-anchored share sheet from the dialog_share layout and sends each channel tap to
 * a poster for email, SMS, Facebook or Twitter. Both entry points first put a new SocialShare on
 * the activity's socialShare field, and the Facebook posters read that field later, when the tap
 * arrives. Each poster builds a "Check this out!" message and adds iPhone and Android store links,
 * which come from shared preferences or fall back to fixed store home pages. It then hands the
 * text to SocialUtils or SocialShare. When the input a poster requires is empty, it shows a
 * one-button notice instead.
 */
package com.melvedex.am.utils;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvedex.am.BaseActivity;
import com.melvedex.am.R;
import com.melvedex.am.social.SocialShare;
import com.melvedex.am.social.SocialUtils;

/**
 * Holds only static helpers and no fields of its own; all state lives in the passed activity and
 * in the dialogs it creates.
 */
public class ItemShareDialog {

    //Social Posting

    public static void showShareDialog(final BaseActivity context, final String title, final String description, final String Image, final String content_url, final String c_id) {

        // Creating dialog box
        context.socialShare = new SocialShare(context);
        // The dialog must exist before its window can be styled, and each call builds a fresh one,
        // so taps on an older sheet keep their own captured arguments.
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().getAttributes().windowAnimations = R.style.anim_list_dialog;
        // Android only accepts window features before content is added, so this must stay ahead of
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        // Set after the content view so the sheet spans the full screen width, while its height
        // follows the layout.
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Replaces the default dialog frame so only the layout's own background is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        //Share
        TextView tvDialogShare = (TextView) dialog.findViewById(R.id.tv_dialog_share);
        tvDialogShare.setTypeface(FontFamily.setArialTypeface(context));

        //Close
        ImageView ivDialogClose = (ImageView) dialog.findViewById(R.id.iv_dialog_close);
        // Close only dismisses; nothing is posted.
        ivDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        //Email
        TextView tvDialogEmail = (TextView) dialog.findViewById(R.id.tv_dialog_email);
        tvDialogEmail.setTypeface(FontFamily.setArialTypeface(context));
        LinearLayout llDialogEmail = (LinearLayout) dialog.findViewById(R.id.ll_dialog_email);
        llDialogEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Title becomes the subject and description the body; the poster runs before the
                // dismiss call.
                postEmailContent(context, title, description, content_url, c_id);
                dialog.dismiss();
            }
        });

        //SMS
        TextView tvDialogSMS = (TextView) dialog.findViewById(R.id.tv_dialog_sms);
        tvDialogSMS.setTypeface(FontFamily.setArialTypeface(context));
        LinearLayout llDialogSMS = (LinearLayout) dialog.findViewById(R.id.ll_dialog_sms);
        llDialogSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postTextContent(context, title, description, content_url, c_id);
                dialog.dismiss();
            }
        });

        //facebook
        TextView tvDialogFb = (TextView) dialog.findViewById(R.id.tv_dialog_fb);
        tvDialogFb.setTypeface(FontFamily.setArialTypeface(context));
        LinearLayout llDialogFb = (LinearLayout) dialog.findViewById(R.id.ll_dialog_fb);
        llDialogFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the Facebook path receives the image; content_url travels in the otherobj
                // slot and becomes the first argument to setFacebookShareContent.
                postFbContent(context, title, description, Image, content_url, c_id);
                dialog.dismiss();
            }
        });

        //twitter
        TextView tvDialogTwitter = (TextView) dialog.findViewById(R.id.tv_dialog_twitter);
        tvDialogTwitter.setTypeface(FontFamily.setArialTypeface(context));
        LinearLayout twitterLayout = (LinearLayout) dialog.findViewById(R.id.ll_dialog_twitter);
        twitterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postTwitterContent(context, title, description, content_url, c_id);
                dialog.dismiss();
            }
        });
        // Shown last, after every listener is attached, so no tap can reach an unwired row.
        dialog.show();
    }


    /**
     * Same sheet as showShareDialog, but email, SMS and Twitter get otherobj where the other entry
     * point passes content_url. Facebook also receives url, and when url is empty the Facebook
     * path shows the notice instead of sharing.
     */
    static void showMediaShareDialog(final BaseActivity context, final String title, final String description, final String url, final String Image, final String otherobj, final String c_id) {
        // Creating dialog box
        context.socialShare = new SocialShare(context);
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().getAttributes().windowAnimations = R.style.anim_list_dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        //Share
        TextView tvDialogShare = (TextView) dialog.findViewById(R.id.tv_dialog_share);
        tvDialogShare.setTypeface(FontFamily.setArialTypeface(context));

        //Close
        ImageView ivDialogClose = (ImageView) dialog.findViewById(R.id.iv_dialog_close);
        ivDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        //Email
        TextView tvDialogEmail = (TextView) dialog.findViewById(R.id.tv_dialog_email);
        tvDialogEmail.setTypeface(FontFamily.setArialTypeface(context));
        LinearLayout llDialogEmail = (LinearLayout) dialog.findViewById(R.id.ll_dialog_email);
        llDialogEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postEmailContent(context, title, description, otherobj, c_id);
                dialog.dismiss();
            }
        });

        //SMS
        TextView tvDialogSMS = (TextView) dialog.findViewById(R.id.tv_dialog_sms);
        tvDialogSMS.setTypeface(FontFamily.setArialTypeface(context));
        LinearLayout llDialogSMS = (LinearLayout) dialog.findViewById(R.id.ll_dialog_sms);
        llDialogSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postTextContent(context, title, description, otherobj, c_id);
                dialog.dismiss();
            }
        });

        //facebook
        TextView tvDialogFb = (TextView) dialog.findViewById(R.id.tv_dialog_fb);
        tvDialogFb.setTypeface(FontFamily.setArialTypeface(context));
        LinearLayout llDialogFb = (LinearLayout) dialog.findViewById(R.id.ll_dialog_fb);
        llDialogFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // url decides whether Facebook shares or shows the notice, and becomes the link
                // argument.
                postFbMediaContent(context, title, description, url, Image, otherobj, c_id);
                dialog.dismiss();
            }
        });

        //twitter
        TextView tvDialogTwitter = (TextView) dialog.findViewById(R.id.tv_dialog_twitter);
        tvDialogTwitter.setTypeface(FontFamily.setArialTypeface(context));
        LinearLayout twitterLayout = (LinearLayout) dialog.findViewById(R.id.ll_dialog_twitter);
        twitterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postTwitterContent(context, title, description, otherobj, c_id);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //Social Posting

    private static void postFbContent(BaseActivity context, String title, String description, String image, String otherobj, String c_id) {
        // Used as the Facebook title; the trimmed description plus store links form the body.
        String share_text = "Check this out! " + title;

        String desc = description;
        // Caps the text at 90 characters plus an ellipsis: a 120-character description becomes its
        // first 90 characters and "...", 93 in all, while one of exactly 90 stays unchanged. The
        // description must be non-null for length() to run.
        if (description.length() > 90) {
            desc = description.substring(0, 90) + "...";
        }
        // The leading space keeps the links from running into the end of desc.
        String share_text1 = " Download their app here: iPhone: " + getIphoneStoreLink(context) + " Android: " + getAndroidStoreLink(context);
        String splashImageUrl = AppConfiguration.getSharedPrefStringData(context, "SPLASH_IMAGE_PREFERENCE");

        // The caller's image wins unless it is empty and a splash image is stored. For example,
        // image "" with a stored splash URL keeps the splash, image "x.png" replaces it, and with
        // both empty the result is the empty image.
        if (!Utils.isValueNullOrEmpty(image) || Utils.isValueNullOrEmpty(splashImageUrl)) {
            splashImageUrl = image;
        }

        if (!Utils.isValueNullOrEmpty("https://www.facebook.com/")) {
            // Passes the fixed Facebook home page as the link, where the media variant passes the
            // caller's url.
            context.socialShare.setFacebookShareContent(otherobj, share_text, desc + share_text1, "https://www.facebook.com/", splashImageUrl);

        } else {
            showAlertDialog(context);
        }
    }

    private static void postFbMediaContent(BaseActivity context, String title, String description, String url, String image, String otherobj, String c_id) {
        String share_text1 = " Download their app here: iPhone: " + getIphoneStoreLink(context) + " Android: " + getAndroidStoreLink(context);
        String share_text = "Check this out! " + title;
        String desc = description;
        if (description.length() > 90) {
            desc = description.substring(0, 90) + "...";
        }
        String splashUrl = AppConfiguration.getSharedPrefStringData(context, "SPLASH_IMAGE_PREFERENCE");

        // Same precedence as in postFbContent: the splash image is kept only when the passed image
        // is empty and a splash URL exists.
        if (!Utils.isValueNullOrEmpty(image) || Utils.isValueNullOrEmpty(splashUrl)) {
            splashUrl = image;
        }
        // The only check in this method that can lead to the notice, since an empty url means
        // there is no link to share.
        if (!Utils.isValueNullOrEmpty(url)) {
            context.socialShare.setFacebookShareContent(otherobj, share_text, desc + share_text1, url, splashUrl);
        } else {
            showAlertDialog(context);
        }
    }


    private static void postTextContent(BaseActivity context, String title, String description, String otherobj, String c_id) {
        if (!Utils.isValueNullOrEmpty(title)) {
            // SMS uses line breaks between the links; the message is the title plus these lines.
            String share_text2 = "\n Download their app here:\niPhone: " + getIphoneStoreLink(context) + "\nAndroid: " + getAndroidStoreLink(context);
            // Reaches here only with a non-empty title; an empty or null one shows the notice
            // instead.
            SocialUtils.shareWithSMS(context, "Check this out! " + title + share_text2);
        } else {
            showAlertDialog(context);
        }
    }

    private static void postTwitterContent(BaseActivity context, String title, String link, String otherobj, String c_id) {

        if (!Utils.isValueNullOrEmpty(title)) {
            // Twitter gets a single line: the links are separated by double spaces and joined to
            // the title with ". ".
            String share_text2 = "  iPhone: " + getIphoneStoreLink(context) + "  Android: " + getAndroidStoreLink(context);
            // otherobj is passed as the second argument to shareWithTwitter, separate from the
            // message text.
            SocialUtils.shareWithTwitter(context, otherobj, "Check this out! " + title + ". " + share_text2);
        } else {
            showAlertDialog(context);
        }
    }

    private static void postEmailContent(BaseActivity context, String title, String description, String otherobj, String c_id) {
        String subject = "Check this out! " + title;
        // A blank line separates the description from the links in the email body.
        String share_text2 = "\n\n Download their app here:\niPhone: " + getIphoneStoreLink(context) + "\nAndroid: " + getAndroidStoreLink(context);
        String message = description + share_text2;
        if (!Utils.isValueNullOrEmpty(subject)) {
            SocialUtils.shareWithGMAIL(context, subject, message);
        } else {
            showAlertDialog(context);
        }
    }

    /**
     * Builds and shows the one-button notice used when a channel has nothing to share.
     */
    private static Dialog showAlertDialog(BaseActivity context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_network_check);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A tap outside leaves it open, but because it stays cancelable the back key still closes
        // it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_alert_dialog_title);
        tvTitle.setTypeface(FontFamily.setArialTypeface(context), Typeface.BOLD);
        tvTitle.setText(Utils.getStrings(context, R.string.app_name));
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_dialog_content);
        tvContent.setTypeface(FontFamily.setArialTypeface(context));
        // The message text is set in code, not taken from string resources.
        tvContent.setText("No content is available to share");
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
        btnCancel.setTypeface(FontFamily.setArialTypeface(context), Typeface.BOLD);
        // The cancel button is relabelled "OK" and acts as the only button.
        btnCancel.setText("OK");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_ok);
        // Hiding the second button leaves a single dismiss action.
        btnOk.setVisibility(View.GONE);
        dialog.show();
        return dialog;
    }

    private static String getAndroidStoreLink(BaseActivity context) {
        // Reads the store link saved under this key; when it is missing or empty, the Play Store
        // home page is used, so the returned link is never empty.
        String androidUrl = AppConfiguration.getSharedPrefStringData(context, "APP_ANDROID_STORE_LINK");
        if (Utils.isValueNullOrEmpty(androidUrl)) {
            androidUrl = "https://play.google.com/store";
        }
        return androidUrl;

    }

    private static String getIphoneStoreLink(BaseActivity context) {
        // Same fallback as the Android link, using the App Store home page.
        String iphoneUrl = AppConfiguration.getSharedPrefStringData(context, "APP_IPHONE_STORE_LINK");
        if (Utils.isValueNullOrEmpty(iphoneUrl)) {
            iphoneUrl = "https://itunes.apple.com";
        }
        return iphoneUrl;

    }

}
