/*
 * Builds a list entry from a Parse object: name, image, description, price, email, phone, action
 * button settings and an end date. Each value is copied only when its key exists; otherwise it
 * stays null. The end date is turned into text with Date.toString, reformatted by
 * DateUtil.convertServerFilterDate, then parsed back into a Date by DateUtil.getListEDate, so
 * those two helpers must agree on the intermediate format.
 */
package com.melvedex.am.model;

import com.melvedex.am.utils.DateUtil;
import com.parse.ParseObject;

import java.util.Date;

public class ListModel {
    private String listId;
    private String listName;
    private String listDesc;
    /**
     * Kept as text exactly as stored; no numeric parsing happens here.
     */
    private String listPrice;
    private String listImage;
    private String listEmail;
    /**
     * Holds the "ActionButtonTitle" value, not a title shown on its own.
     */
    private String listBtnType;
    /**
     * Holds the "ActionButton" value.
     */
    private String listBtnUrl;
    private String listBtnCustomTitle;
    private String listPhone;
    /**
     * Date produced by DateUtil from the server end date; null when "EndDate" is absent.
     */
    private Date listEDate;

    public String getListBtnType() {
        return listBtnType;
    }

    public void setListBtnType(String listBtnType) {
        this.listBtnType = listBtnType;
    }

    public String getListBtnUrl() {
        return listBtnUrl;
    }

    public void setListBtnUrl(String listBtnUrl) {
        this.listBtnUrl = listBtnUrl;
    }

    public String getListBtnCustomTitle() {
        return listBtnCustomTitle;
    }

    public void setListBtnCustomTitle(String listBtnCustomTitle) {
        this.listBtnCustomTitle = listBtnCustomTitle;
    }

    public String getListId() {
        return listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public String getListImage() {
        return listImage;
    }

    public void setListImage(String listImage) {
        this.listImage = listImage;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public String getListDesc() {
        return listDesc;
    }

    public void setListDesc(String listDesc) {
        this.listDesc = listDesc;
    }

    public String getListPrice() {
        return listPrice;
    }

    public void setListPrice(String listPrice) {
        this.listPrice = listPrice;
    }

    public String getListEmail() {
        return listEmail;
    }

    public void setListEmail(String listEmail) {
        this.listEmail = listEmail;
    }

    public String getListPhone() {
        return listPhone;
    }

    public void setListPhone(String listPhone) {
        this.listPhone = listPhone;
    }

    public Date getListEDate() {
        return listEDate;
    }

    public void setListEDate(Date listEDate) {
        this.listEDate = listEDate;
    }

    /**
     * Key names are case-sensitive and match those NewsModel reads for the shared fields ("Name",
     * "ImageUrl", "Description", "EndDate").
     */
    public ListModel (ParseObject listObject){
        this.setListId(listObject.getObjectId());
        if(listObject.has("Name")){
            this.setListName(listObject.getString("Name"));
        }
        if(listObject.has("ImageUrl")){
            this.setListImage(listObject.getString("ImageUrl"));
        }

        if(listObject.has("Description")){
            this.setListDesc(listObject.getString("Description"));
        }
        if(listObject.has("Price")){
            this.setListPrice(listObject.getString("Price"));
        }
        if(listObject.has("Email")){
            this.setListEmail(listObject.getString("Email"));
        }
        // Key-to-field mapping differs from the names: "ActionButtonTitle" fills the button type
        // and "ActionButton" the button URL.
        if(listObject.has("ActionButtonTitle")){
            this.setListBtnType(listObject.getString("ActionButtonTitle"));
        }
        if(listObject.has("ActionButton")){
            this.setListBtnUrl(listObject.getString("ActionButton"));
        }
        if(listObject.has("CustomTitle")){
            this.setListBtnCustomTitle(listObject.getString("CustomTitle"));
        }
        if(listObject.has("Phone")){
            this.setListPhone(listObject.getString("Phone"));
        }
        if(listObject.has("EndDate")){
            // The value must be a Date; its toString text (pattern "EEE MMM dd HH:mm:ss zzz yyyy")
            // is what convertServerFilterDate receives.
            String listEndDate =listObject.getDate("EndDate").toString();
            listEndDate= DateUtil.convertServerFilterDate(listEndDate);
            // Stores the Date returned by getListEDate for the reformatted text.
            this.setListEDate(DateUtil.getListEDate(listEndDate));
        }


    }
}
