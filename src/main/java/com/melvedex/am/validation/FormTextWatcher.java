package com.melvedex.am.validation;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.melvedex.am.utils.FormUtils;

/**
 * Clears the error border that FormUtils.focusError puts on a form field as soon as the user
 * types in it.
 */
public class FormTextWatcher implements TextWatcher {

    private Activity activity;
    private EditText editText;

    public FormTextWatcher(Activity activity, EditText editText) {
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
