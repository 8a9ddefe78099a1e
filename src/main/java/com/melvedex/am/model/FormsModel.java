/*
 * Builds a form's settings from a Parse object: name, description, colors, button text, thank-you
 * message, email, privacy text and its ordered list of fields. Each value is copied only when its
 * key exists, otherwise the field stays null. The "FormFields" array is a list of maps, and each
 * map is handed to FormFieldsModel, which reads its own keys, so field order in the form matches
 * the array order.
 */
package com.melvedex.am.model;

import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FormsModel {
    private String formId;
    private String formName;
    private String formDescription;
    private String formBgColor;
    private String formTitleColor;
    private String formLabelColor;
    /**
     * Comes from the "SubmissionText" key.
     */
    private String formBtnText;
    private String formButtonBgColor;
    /**
     * Comes from "ButtonColor", while the button background comes from "ButtonBgColor".
     */
    private String formButtonTextColor;
    /**
     * Comes from the "ThankyouMsg" key.
     */
    private String formThankMsg;
    private String formEmail;
    private String formPrivacy;
    /**
     * Null when the object had no "FormFields" key; an empty array gives an empty list instead.
     */
    private List<FormFieldsModel> fieldList;

    public String getFormDescription() {
        return formDescription;
    }

    public void setFormDescription(String formDescription) {
        this.formDescription = formDescription;
    }


    public String getFormTitleColor() {
        return formTitleColor;
    }

    public void setFormTitleColor(String formTitleColor) {
        this.formTitleColor = formTitleColor;
    }

    public String getFormButtonBgColor() {
        return formButtonBgColor;
    }

    public void setFormButtonBgColor(String formButtonBgColor) {
        this.formButtonBgColor = formButtonBgColor;
    }

    public String getFormButtonTextColor() {
        return formButtonTextColor;
    }

    public void setFormButtonTextColor(String formButtonTextColor) {
        this.formButtonTextColor = formButtonTextColor;
    }

    /**
     * Key names are case-sensitive and capitalised ("Name", "BgColor", "LabelColor"), unlike the
     * lower-case keys DesignModel reads, so a renamed key on the server silently leaves the field
     * null.
     */
    public FormsModel(ParseObject formObject){
        this.setFormId(formObject.getObjectId());

        if(formObject.has("Name")){
            this.setFormName(formObject.getString("Name"));
        }
        if(formObject.has("Description")){
            this.setFormDescription(formObject.getString("Description"));
        }
        if(formObject.has("BgColor")){
            this.setFormBgColor(formObject.getString("BgColor"));
        }
        if(formObject.has("SubmissionText")){
            this.setFormBtnText(formObject.getString("SubmissionText"));
        }
        if(formObject.has("ThankyouMsg")){
            this.setFormThankMsg(formObject.getString("ThankyouMsg"));
        }
        if(formObject.has("PrivacyPolicy")){
            this.setFormPrivacy(formObject.getString("PrivacyPolicy"));
        }

        if(formObject.has("TitleColor")){
            this.setFormTitleColor(formObject.getString("TitleColor"));
        }
        if(formObject.has("ButtonBgColor")){
            this.setFormButtonBgColor(formObject.getString("ButtonBgColor"));
        }
        if(formObject.has("ButtonColor")){
            this.setFormButtonTextColor(formObject.getString("ButtonColor"));
        }
        if(formObject.has("Email")){
            this.setFormEmail(formObject.getString("Email"));
        }
        if(formObject.has("LabelColor")){
            this.setFormLabelColor(formObject.getString("LabelColor"));
        }

        if(formObject.has("FormFields")){
            // Unchecked cast: each element must be a HashMap, or the get inside the loop throws
            // ClassCastException.
            ArrayList<HashMap> tempFields = (ArrayList<HashMap>) formObject.get("FormFields");

            ArrayList<FormFieldsModel> fields = new ArrayList<>();
            // Builds one FormFieldsModel per map, keeping index order: for three maps,
            // fields[0..2] match tempFields[0..2].
            for(int i=0 ; i <tempFields.size() ; i++){
                HashMap tempField = tempFields.get(i);
                fields.add(new FormFieldsModel(tempField));
            }
            this.setFieldList(fields);

        }
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getFormBgColor() {
        return formBgColor;
    }

    public void setFormBgColor(String formBgColor) {
        this.formBgColor = formBgColor;
    }

    public String getFormBtnText() {
        return formBtnText;
    }

    public void setFormBtnText(String formBtnText) {
        this.formBtnText = formBtnText;
    }

    public String getFormPrivacy() {
        return formPrivacy;
    }

    public void setFormPrivacy(String formPrivacy) {
        this.formPrivacy = formPrivacy;
    }

    public String getFormEmail() {
        return formEmail;
    }

    public void setFormEmail(String formEmail) {
        this.formEmail = formEmail;
    }

    public String getFormThankMsg() {
        return formThankMsg;
    }

    public void setFormThankMsg(String formThankMsg) {
        this.formThankMsg = formThankMsg;
    }

    public List<FormFieldsModel> getFieldList() {
        return fieldList;
    }

    public void setFieldList(List<FormFieldsModel> fieldList) {
        this.fieldList = fieldList;
    }

    public String getFormLabelColor() {
        return formLabelColor;
    }

    public void setFormLabelColor(String formLabelColor) {
        this.formLabelColor = formLabelColor;
    }
}
