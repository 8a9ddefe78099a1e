package com.melvedex.am.utils;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melvedex.am.BaseActivity;
import com.melvedex.am.R;

/**
 * Message dialogs in the dialog_network_check layout, with a single OK button that only closes
 * them.
 */
public class CustomDialog {

    public static void showDialog(BaseActivity context, String title, String message) {
        final Dialog mDialog = new Dialog(context);
        // Must come before setContentView, or the window feature request throws.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_network_check);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);

        TextView titleOfDialog = (TextView) mDialog.findViewById(R.id.tv_alert_dialog_title);
        titleOfDialog.setTypeface(FontFamily.setArialTypeface(context), Typeface.BOLD);
        titleOfDialog.setText(title + "");
        TextView messageText = (TextView) mDialog.findViewById(R.id.tv_dialog_content);
        messageText.setTypeface(FontFamily.setArialTypeface(context));
        messageText.setText(message + "");

        // As in NetworkUtils, btn_dialog_cancel is the OK button and btn_dialog_ok stays hidden.
        Button dialogButton = (Button) mDialog.findViewById(R.id.btn_dialog_cancel);
        dialogButton.setTypeface(FontFamily.setArialTypeface(context), Typeface.BOLD);
        dialogButton.setText("OK");
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        Button setting = (Button) mDialog.findViewById(R.id.btn_dialog_ok);
        setting.setVisibility(View.GONE);
        mDialog.show();
    }

    /**
     * Tells that the video cannot be played. The player screen stays open.
     */
    public static void showVideoNotPlayingDialog(BaseActivity context, String message) {
        showDialog(context, Utils.getStrings(context, R.string.app_name), message);
    }

    public static void hideProgressBar(BaseActivity activity) {
        Utils.hideProgressBar(activity);
    }
}
