/*
 * Checks and requests Android runtime permissions through one instance for the whole process. That
 * instance keeps the current activity and the single callback waiting for an answer.
 * requestPermissions answers from the current grant state, goes through the rationale callback, or
 * calls askPermissions, which stores the callback and sends the system request under a fixed code.
 * setActivity must be called before requestPermissions, because every check and request uses the
 * stored activity. showAlertDialog is a separate static helper that shows a one-button dialog the
 * user cannot cancel.
 */
package com.melvedex.am.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melvedex.am.R;
import com.melvedex.am.utils.FontFamily;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared helper for runtime permissions. The screen sets itself with setActivity, asks with
 * requestPermissions, and BaseActivity forwards the system answer to onRequestPermissionResult,
 * which hands the outcome to the waiting callback once.
 */
public class RuntimePermission {

    public static final String TITLE = "Permission required";
    public static final String MESSAGE = "Please allow the requested permissions to continue.";

    /**
     * The code that ties a system answer to this helper; onRequestPermissionResult ignores answers
     * that carry any other code.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 101;

    /**
     * Created lazily by getInstance, so activity and pendingResult are shared by every screen that
     * uses it.
     */
    private static RuntimePermission runtimePermission;

    /**
     * Every grant check, rationale query and request uses this activity.
     */
    private Activity activity;
    /**
     * Holds one callback at a time, and a later askPermissions replaces it.
     */
    private IOnPermissionResult pendingResult;

    public static RuntimePermission getInstance() {
        if (runtimePermission == null) {
            runtimePermission = new RuntimePermission();
        }
        return runtimePermission;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Answers at once when every permission is already granted. When the system advises a
     * rationale for any of them, the callback is asked for it first and the request goes out once
     * the rationale is provided.
     */
    public void requestPermissions(final IOnPermissionResult onPermissionResult, final String... permissions) {
        // After the loop, allGranted is false when any permission is denied, and showRationale is
        // true only when a denied one advises a rationale. For example, CAMERA granted and
        // LOCATION denied with a rationale gives false and true.
        boolean allGranted = true;
        boolean showRationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    showRationale = true;
                }
            }
        }

        // An empty permissions array leaves allGranted true, so the callback gets an empty
        // ResultSet at once.
        if (allGranted) {
            ResultSet resultSet = new ResultSet();
            for (String permission : permissions) {
                resultSet.results.put(permission, true);
            }
            onPermissionResult.onPermissionResult(resultSet);
        } else if (showRationale) {
            onPermissionResult.onRationaleRequested(new IOnRationaleProvided() {
                @Override
                public void onRationaleProvided() {
                    askPermissions(onPermissionResult, permissions);
                }
            }, permissions);
        } else {
            askPermissions(onPermissionResult, permissions);
        }
    }

    private void askPermissions(IOnPermissionResult onPermissionResult, String... permissions) {
        // The callback is stored before the request because the answer comes back later, through
        // onRequestPermissionResult.
        pendingResult = onPermissionResult;
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_PERMISSIONS);
    }

    /**
     * The waiting callback is cleared before it is called, so a result forwarded twice is handed
     * on only once.
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Returns without action for other request codes, and when no callback is waiting.
        if (requestCode != REQUEST_CODE_PERMISSIONS || pendingResult == null) {
            return;
        }
        IOnPermissionResult onPermissionResult = pendingResult;
        pendingResult = null;

        ResultSet resultSet = new ResultSet();
        // Stops at the shorter array. For example, two permissions with an empty grantResults
        // gives an empty ResultSet, so isPermissionGranted returns false for both.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            resultSet.results.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        onPermissionResult.onPermissionResult(resultSet);
    }

    /**
     * Single-button alert; the button closes it and then runs onRetry. Back does not close it, so
     * the screen waits until the user asks again.
     */
    public static Dialog showAlertDialog(Activity activity, String title, String message, final View.OnClickListener onRetry) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the dialog_network_check layout, with the window title removed and a transparent
        // background so the layout draws its own frame.
        dialog.setContentView(R.layout.dialog_network_check);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_alert_dialog_title);
        tvTitle.setTypeface(FontFamily.setArialTypeface(activity), Typeface.BOLD);
        tvTitle.setText(title);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_dialog_content);
        tvContent.setTypeface(FontFamily.setArialTypeface(activity));
        tvContent.setText(message);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
        // The layout's cancel button is hidden, which leaves only OK.
        btnCancel.setVisibility(View.GONE);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_ok);
        btnOk.setTypeface(FontFamily.setArialTypeface(activity), Typeface.BOLD);
        btnOk.setText("OK");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onRetry.onClick(v);
            }
        });
        dialog.show();
        return dialog;
    }

    public interface IOnPermissionResult {
        void onPermissionResult(ResultSet resultSet);

        void onRationaleRequested(IOnRationaleProvided callback, String... permissions);
    }

    public interface IOnRationaleProvided {
        void onRationaleProvided();
    }

    public static class ResultSet {
        private Map<String, Boolean> results = new HashMap<>();

        public boolean isPermissionGranted(String permission) {
            // A permission that is not in the map counts as not granted.
            Boolean granted = results.get(permission);
            return granted != null && granted;
        }
    }
}
