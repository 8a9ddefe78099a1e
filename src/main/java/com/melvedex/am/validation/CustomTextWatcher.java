package com.melvedex.am.validation;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.melvedex.am.utils.FormUtils;

/**
 * Clears the error border that Validations.focusError puts on a volunteer field as soon as the
 * user types in it.
 */
public class CustomTextWatcher implements TextWatcher {

    private Activity activity;
    private EditText editText;

    public CustomTextWatcher(Activity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        FormUtils.RemoveFocusError(activity, editText);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
