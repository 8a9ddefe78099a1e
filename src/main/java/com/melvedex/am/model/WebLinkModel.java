/*
 * Wraps one Parse record as a plain object: the constructor copies the record's object id and up
 * to five optional string columns into fields, and the getters and setters expose them. Any column
 * missing from the record leaves its field null, so callers must allow for null on every getter
 * except possibly getListId.
 */
package com.melvedex.am.model;

import com.parse.ParseObject;

public class WebLinkModel
{
    private String listId;
    private String listName;
    private String listImage;
    private String listLaunchType;
    private String listCategoryId;
    private String listAndroidUrl;

    public String getListLaunchType()
    {
        return listLaunchType;
    }

    public void setListLaunchType(String listLaunchType)
    {
        this.listLaunchType = listLaunchType;
    }

    public String getListCategoryId()
    {
        return listCategoryId;
    }

    public void setListCategoryId(String listCategoryId)
    {
        this.listCategoryId = listCategoryId;
    }

    /**
     * Each column is read only when has() reports it, so an absent column leaves the field null
     * instead of being read. Note that the "LinkURL" column lands in listAndroidUrl.
     */
    public WebLinkModel(ParseObject object)
    {
        // The object id is copied without a has() check; it is whatever getObjectId() returns for
        // this record.
        setListId(object.getObjectId());
        if (object.has("Name"))
            setListName(object.getString("Name"));
        if (object.has("ImageUrl"))
            setListImage(object.getString("ImageUrl"));
        if (object.has("LaunchType"))
            setListLaunchType(object.getString("LaunchType"));
        if (object.has("LinkURL"))
            setListAndroidUrl(object.getString("LinkURL"));
        if (object.has("CategoryId"))
            setListCategoryId(object.getString("CategoryId"));
    }

    public String getListId()
    {
        return listId;
    }

    public void setListId(String listId)
    {
        this.listId = listId;
    }

    public String getListImage()
    {
        return listImage;
    }

    public void setListImage(String listImage)
    {
        this.listImage = listImage;
    }

    public String getListName()
    {
        return listName;
    }

    public void setListName(String listName)
    {
        this.listName = listName;
    }

    public String getListAndroidUrl()
    {
        return listAndroidUrl;
    }

    public void setListAndroidUrl(String listAndroidUrl)
    {
        this.listAndroidUrl = listAndroidUrl;
    }
}
