/*
 * Checks whether the device has a network connection and builds the modal alert dialogs shown when
 * it does not, or when a message must be reported. The two isNetworkAvailable overloads test
 * connectivity differently; a caller holding a BaseActivity-typed reference gets the stricter
 * per-network check, since Java picks the most specific overload. The four dialog builders all
 * fill the same dialog_network_check layout, using btn_dialog_cancel as the OK button and
 * btn_dialog_ok as an optional Settings button. They differ mainly in what OK does to the calling
 * activity: finish it, go back, exit the app, or nothing.
 */
package com.melvedex.am.service;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melvedex.am.BaseActivity;
import com.melvedex.am.R;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.Utils;

/**
 * <p>Network connectivity checks and network alert dialogs.</p>
 *
 */

public class NetworkUtils {

    public static final String SERVER_NOT_RESPONDING = "We are unable to connect the internet. Please check your connection and try again.";
    public static final String PARSE_EXCP = "Unable to get data right now.";

    public static boolean isNetworkAvailable(final BaseActivity context) {
        boolean connected = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Connected counts as true when either Wi-Fi or mobile is CONNECTED or CONNECTING. For
            // example, Wi-Fi DISCONNECTED with mobile CONNECTING gives true, even though no data
            // can flow yet.
            if (connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED ||
                    connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING ||
                    connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                    connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING) {
                //we are connected to a network
                connected = true;
            }
        } catch (Exception e) {
            // If any lookup throws, for instance because getNetworkInfo gives null for a network
            // type the device lacks, the whole check reports false, even if the other network is
            // up.
            e.printStackTrace();
        }
        return connected;
    }


    public static boolean isNetworkAvailable(final Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns true for any active default network, whatever its state, so a network still
        // connecting already counts as available.
        return activeNetworkInfo != null;
    }

    public static Dialog showNetworkConnectDialog(final BaseActivity context, boolean isNoInternet) {
        final Dialog mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_network_check);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key still closes the dialog, but that path skips the OK handler, so the
        // activity is not finished.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);

        TextView titleOfDialog = (TextView) mDialog.findViewById(R.id.tv_alert_dialog_title);
        titleOfDialog.setTypeface(FontFamily.setArialTypeface(context), Typeface.BOLD);
        // isNoInternet picks the title, the message and whether the Settings button appears. When
        // false, the app name and the no_date string are shown.
        if (isNoInternet)
            titleOfDialog.setText(Utils.getStrings(context, R.string.no_internet_title));
        else
            titleOfDialog.setText(Utils.getStrings(context, R.string.app_name));

        TextView messageText = (TextView) mDialog.findViewById(R.id.tv_dialog_content);
        messageText.setTypeface(FontFamily.setArialTypeface(context));
        if (isNoInternet)
            messageText.setText(Utils.getStrings(context, R.string.no_internet_msg_main));
        else
            messageText.setText(Utils.getStrings(context, R.string.no_date));

        Button dialogButton = (Button) mDialog.findViewById(R.id.btn_dialog_cancel);
        dialogButton.setTypeface(FontFamily.setArialTypeface(context), Typeface.BOLD);
        dialogButton.setText("OK");
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Finishes the activity that opened the dialog, so callers should expect the
                // screen to close after OK.
                context.finish();
            }
        });

        Button setting = (Button) mDialog.findViewById(R.id.btn_dialog_ok);
        if (isNoInternet) {
            setting.setVisibility(View.VISIBLE);
            setting.setTypeface(FontFamily.setArialTypeface(context), Typeface.BOLD);
            setting.setText("Settings");
            setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the system settings screen and only dismisses the dialog. The calling
                    // activity stays alive, so the user returns to it after changing settings.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    context.startActivity(intent);
                    mDialog.dismiss();
                }
            });
        } else {
            // Hidden with GONE rather than INVISIBLE, so it takes no layout space and only OK
            // remains.
            setting.setVisibility(View.GONE);
        }
        mDialog.show();
        // The dialog is already showing when returned; the reference lets the caller dismiss it,
        // for example when the activity is destroyed.
        return mDialog;
    }

    public static Dialog showAlertDialog(final BaseActivity context, String title, String message) {
        final Dialog mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_network_check);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);

        TextView titleOfDialog = (TextView) mDialog.findViewById(R.id.tv_alert_dialog_title);
        titleOfDialog.setTypeface(FontFamily.setArialTypeface(context), Typeface.BOLD);
        // Appending "" turns a null title or message into the text "null" instead of passing null
        // to setText.
        titleOfDialog.setText(title + "");
        TextView messageText = (TextView) mDialog.findViewById(R.id.tv_dialog_content);
        messageText.setTypeface(FontFamily.setArialTypeface(context));
        messageText.setText(message + "");
        Button dialogButton = (Button) mDialog.findViewById(R.id.btn_dialog_cancel);
        dialogButton.setTypeface(FontFamily.setArialTypeface(context), Typeface.BOLD);
        dialogButton.setText("OK");
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Behaves like a back key press in the calling activity, which by default finishes
                // it.
                context.onBackPressed();
            }
        });

        Button setting = (Button) mDialog.findViewById(R.id.btn_dialog_ok);
        setting.setVisibility(View.GONE);
        mDialog.show();
        return mDialog;
    }
    /**
     * Same contents as showNetworkConnectDialog, but OK leaves the whole app instead of one
     * activity.
     */
    public static Dialog showNetworkConnectPreDashboardDialog(final BaseActivity context, boolean isNoInternet) {
        final Dialog mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_network_check);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);

        TextView titleOfDialog = (TextView) mDialog.findViewById(R.id.tv_alert_dialog_title);
        titleOfDialog.setTypeface(FontFamily.setArialTypeface(context), Typeface.BOLD);
        if (isNoInternet)
            titleOfDialog.setText(Utils.getStrings(context, R.string.no_internet_title));
        else
            titleOfDialog.setText(Utils.getStrings(context, R.string.app_name));

        TextView messageText = (TextView) mDialog.findViewById(R.id.tv_dialog_content);
        messageText.setTypeface(FontFamily.setArialTypeface(context));
        if (isNoInternet)
            messageText.setText(Utils.getStrings(context, R.string.no_internet_msg_main));
        else
            messageText.setText(Utils.getStrings(context, R.string.no_date));

        Button dialogButton = (Button) mDialog.findViewById(R.id.btn_dialog_cancel);
        dialogButton.setTypeface(FontFamily.setArialTypeface(context), Typeface.BOLD);
        dialogButton.setText("OK");
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Dismisses first, then hands the exit to Utils.exitFromApp.
                Utils.exitFromApp(context);
            }
        });

        Button setting = (Button) mDialog.findViewById(R.id.btn_dialog_ok);
        // The Settings button stays hidden even when isNoInternet is true, so there is no path to
        // system settings here.
        setting.setVisibility(View.GONE);
        mDialog.show();
        return mDialog;
    }

    /**
     * Fills title and message like showAlertDialog, but OK only closes the dialog and the activity
     * keeps running.
     */
    public static Dialog showPreDashBoardAlertDialog(final BaseActivity activity, String title, String message) {
        final Dialog mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_network_check);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);

        TextView titleOfDialog = (TextView) mDialog.findViewById(R.id.tv_alert_dialog_title);
        titleOfDialog.setTypeface(FontFamily.setArialTypeface(activity), Typeface.BOLD);
        titleOfDialog.setText(title + "");
        TextView messageText = (TextView) mDialog.findViewById(R.id.tv_dialog_content);
        messageText.setTypeface(FontFamily.setArialTypeface(activity));
        messageText.setText(message + "");
        Button dialogButton = (Button) mDialog.findViewById(R.id.btn_dialog_cancel);
        dialogButton.setTypeface(FontFamily.setArialTypeface(activity), Typeface.BOLD);
        dialogButton.setText("OK");
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses; no navigation follows.
                mDialog.dismiss();

            }
        });

        Button setting = (Button) mDialog.findViewById(R.id.btn_dialog_ok);
        setting.setVisibility(View.GONE);
        mDialog.show();
        return mDialog;
    }
}
