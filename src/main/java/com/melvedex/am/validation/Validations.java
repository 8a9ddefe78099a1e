package com.melvedex.am.validation;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melvedex.am.R;
import com.melvedex.am.utils.FormUtils;
import com.melvedex.am.utils.Utils;

/**
 * Field checks for the login and volunteer forms, the error marks they leave on the fields, and
 * the snackbars that report errors and successes.
 */
public class Validations {

    /**
     * Returns 1 (first name empty), 2 (last name empty), 3 (email empty), 4 (email not valid),
     * 5 (phone empty), 51 (phone not valid) or 0 when every field passes.
     */
    public static int validateVolunteerFields(String firstName, String lastName, String email, String phone) {
        if (Utils.isValueNullOrEmpty(firstName)) {
            return 1;
        }
        if (Utils.isValueNullOrEmpty(lastName)) {
            return 2;
        }
        if (Utils.isValueNullOrEmpty(email)) {
            return 3;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return 4;
        }
        if (Utils.isValueNullOrEmpty(phone)) {
            return 5;
        }
        if (!Patterns.PHONE.matcher(phone).matches()) {
            return 51;
        }
        return 0;
    }

    /**
     * Returns 6 (user name empty), 7 (user name not an email), 8 (password empty) or 0 when both
     * fields pass.
     */
    public static int validateLoginFields(String userName, String password) {
        if (Utils.isValueNullOrEmpty(userName)) {
            return 6;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(userName).matches()) {
            return 7;
        }
        if (Utils.isValueNullOrEmpty(password)) {
            return 8;
        }
        return 0;
    }

    // Same error border as the form fields; FormTextWatcher/CustomTextWatcher clear it on typing.
    public static void focusError(Activity activity, EditText editText) {
        FormUtils.focusError(activity, editText);
    }

    // The login fields are marked on their container; LoginTextWatcher clears it on typing.
    public static void logInFocusError(Activity activity, LinearLayout layout) {
        layout.requestFocus();
        layout.setBackground(Utils.getDrawable(activity, R.drawable.border_et_form_select));
    }

    public static void setSnackBar(Activity activity, View view, String message) {
        showSnackBar(view, message, Utils.getColor(activity, R.color.error_alert));
    }

    public static void setSuccessSnackBar(Activity activity, View view, String message) {
        showSnackBar(view, message, Color.parseColor("#2E7D32"));
    }

    private static void showSnackBar(View view, String message, int color) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(color);
        snackbar.show();
    }
}
