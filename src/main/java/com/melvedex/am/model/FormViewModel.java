/*
 * Plain holder linking a form field key and its required flag to the Android input widgets created
 * for it, with separate slots for a text box, a radio group and a check box. It has no logic;
 * whoever builds it decides which widget slots are filled.
 */
package com.melvedex.am.model;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

public class FormViewModel {
    /**
     * False until setRequired is called.
     */
    private boolean isRequired;
    /**
     * Key under which this widget's value belongs; set by the caller.
     */
    private String key;
    private EditText editText;
    private RadioGroup radioGroup;
    private CheckBox checkBox;

    public EditText getEditText() {
        return editText;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public RadioGroup getRadioGroup() {
        return radioGroup;
    }

    public void setRadioGroup(RadioGroup radioGroup) {
        this.radioGroup = radioGroup;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }
}
