/*
 * Turns one form field, given as a map of its attributes, into a model with id, name, placeholder
 * text, required flag and option texts. Keys that are absent leave the matching field at its
 * default: null, or false for the flag.
 */
package com.melvedex.am.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FormFieldsModel {
    private String filedName;
    private String filedPHolder;
    private boolean filedRequired;
    private String fieldId;
    /**
     * Null unless the map held "fieldOptions"; otherwise holds one entry per option map, in order.
     */
    private List<String> fieldOptionList;

    public String getFiledName() {
        return filedName;
    }

    public void setFiledName(String filedName) {
        this.filedName = filedName;
    }

    public String getFiledPHolder() {
        return filedPHolder;
    }

    public void setFiledPHolder(String filedPHolder) {
        this.filedPHolder = filedPHolder;
    }

    public boolean getFiledRequired() {
        return filedRequired;
    }

    public void setFiledRequired(boolean filedRequired) {
        this.filedRequired = filedRequired;
    }

    public List<String> getFieldOptionList() {
        return fieldOptionList;
    }

    public void setFieldOptionList(List<String> fieldOptionList) {
        this.fieldOptionList = fieldOptionList;
    }
    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    /**
     * Raw map, so each value is cast: "fieldId", "fieldName" and "placeHolderText" must be Strings
     * and "IsRequired" a Boolean, or a ClassCastException is thrown; a present but null
     * "IsRequired" fails when unboxed to boolean.
     */
    public FormFieldsModel(HashMap map){
        if(map.containsKey("fieldId")){
            this.setFieldId((String) map.get("fieldId"));
        }

        if(map.containsKey("fieldName")){
            this.setFiledName((String) map.get("fieldName"));
        }
        if(map.containsKey("placeHolderText")){
            this.setFiledPHolder((String) map.get("placeHolderText"));
        }
        if(map.containsKey("IsRequired")){
            this.setFiledRequired((Boolean) map.get("IsRequired"));
        }

        // Each option entry is itself a map whose "option" value is kept, e.g. [{option: "Red"},
        // {option: "Blue"}] gives ["Red", "Blue"]; an entry without "option" adds null, and an
        // empty array gives an empty list.
        if(map.containsKey("fieldOptions")){
            List<String> optionList = new ArrayList<String>();
            ArrayList<HashMap<String,String>> optionArray = (ArrayList<HashMap<String,String>>) map.get("fieldOptions");
            for(int i=0; i< optionArray.size(); i++){
                HashMap<String,String> fieldOptions = optionArray.get(i);
                optionList.add(fieldOptions.get("option"));
            }
            this.setFieldOptionList(optionList);
        }
    }
}
