/*
 * Builds a news item from a Parse object: name, image, description, author, and start and end
 * dates. Each value is copied only when its key exists. The start date is kept only as
 * Date.toString text, while the end date is kept both as that text and as a Date built through the
 * same DateUtil conversion ListModel uses.
 */
package com.melvedex.am.model;

import com.melvedex.am.utils.DateUtil;
import com.parse.ParseObject;

import java.util.Date;

public class NewsModel {

    private String listId;
    private String listName;
    private String listAuthor;
    private String listSubText;
    private String listImage;
    /**
     * Raw Date.toString text of "EndDate", e.g. in the "EEE MMM dd HH:mm:ss zzz yyyy" pattern.
     */
    private String listEDate;
    /**
     * Date from DateUtil for the same end date; null whenever listEDate is null.
     */
    private Date listFilterEDate;
    /**
     * Start date as Date.toString text only; no Date form is kept.
     */
    private String listSDate;

    public String getListSDate() {
        return listSDate;
    }

    public void setListSDate(String listSDate) {
        this.listSDate = listSDate;
    }

    public String getListEDate() {
        return listEDate;
    }

    public void setListEDate(String listEDate) {
        this.listEDate = listEDate;
    }

    public Date getListFilterEDate() {
        return listFilterEDate;
    }

    public void setListFilterEDate(Date listFilterEDate) {
        this.listFilterEDate = listFilterEDate;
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

    public String getListSubText() {
        return listSubText;
    }

    public void setListSubText(String listSubText) {
        this.listSubText = listSubText;
    }

    public String getListAuthor() {
        return listAuthor;
    }

    public void setListAuthor(String listAuthor) {
        this.listAuthor = listAuthor;
    }

    public NewsModel (ParseObject listObject){
        this.setListId(listObject.getObjectId());
        if(listObject.has("Name")){
            this.setListName(listObject.getString("Name"));
        }
        if(listObject.has("ImageUrl")){
            this.setListImage(listObject.getString("ImageUrl"));
        }

        // "Description" is stored as the sub text; there is no separate description field.
        if(listObject.has("Description")){
            this.setListSubText(listObject.getString("Description"));
        }
        if(listObject.has("Author")){
            this.setListAuthor(listObject.getString("Author"));
        }
        if(listObject.has("StartDate")){
            this.setListSDate(listObject.getDate("StartDate").toString());
        }
        if(listObject.has("EndDate")){
            // The value must be a Date; the same text feeds both end-date fields, so they describe
            // one instant.
            String listEndDate =listObject.getDate("EndDate").toString();
            this.setListEDate(listEndDate);
            // convertServerFilterDate reformats the text and getListEDate parses the result,
            // matching the steps in ListModel.
            this.setListFilterEDate(DateUtil.getListEDate(DateUtil.convertServerFilterDate(listEndDate)));
        }


    }
}
