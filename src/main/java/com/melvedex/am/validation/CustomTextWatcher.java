package com.melvedex.am.validation;

import android.app.Activity;
import android.widget.EditText;

/**
 * Clears the error border that Validations.focusError puts on a volunteer field as soon as the
 * user types in it, as FormTextWatcher does for form fields.
 */
public class CustomTextWatcher extends FormTextWatcher {

    public CustomTextWatcher(Activity activity, EditText editText) {
        super(activity, editText);
    }
}
