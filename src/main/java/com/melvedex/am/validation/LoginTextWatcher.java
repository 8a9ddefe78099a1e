package com.melvedex.am.validation;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

/**
 * Clears the error mark that Validations.logInFocusError puts on a login field's container as
 * soon as the user types, by giving the container back the background it had from its layout.
 */
public class LoginTextWatcher implements TextWatcher {

    private LinearLayout layout;
    private Drawable defaultBackground;

    public LoginTextWatcher(Activity activity, LinearLayout layout) {
        this.layout = layout;
        this.defaultBackground = layout.getBackground();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (layout.getBackground() != defaultBackground) {
            layout.setBackground(defaultBackground);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
