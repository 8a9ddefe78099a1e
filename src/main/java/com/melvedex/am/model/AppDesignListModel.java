/*
 * Wraps one design record read from a Parse object. The object id becomes designId, and the name,
 * layoutImage, backgroundColor and backgroundType keys fill the other String fields when present;
 * a missing key leaves its field null. The remaining members are plain getters and setters.
 */
package com.melvedex.am.model;

import com.parse.ParseObject;

public class AppDesignListModel {
    private String designId;
    private String designName;
    private String designBgImage;
    private String designBgColor;
    private String designBackgroundType;

    public AppDesignListModel(ParseObject parseObject) {
        setDesignId(parseObject.getObjectId());
        if (parseObject.has("name"))
            setDesignName(parseObject.getString("name"));
        // The layoutImage key feeds designBgImage, so this field's name does not match the key it
        // comes from.
        if (parseObject.has("layoutImage"))
            setDesignBgImage(parseObject.getString("layoutImage"));
        // backgroundColor and backgroundType are kept as raw text; nothing here checks their
        // format or allowed values.
        if (parseObject.has("backgroundColor"))
            setDesignBgColor(parseObject.getString("backgroundColor"));
        if (parseObject.has("backgroundType"))
            setDesignBackgroundType(parseObject.getString("backgroundType"));
    }

    public String getDesignId() {
        return designId;
    }

    public void setDesignId(String designId) {
        this.designId = designId;
    }

    public String getDesignName() {
        return designName;
    }

    public void setDesignName(String designName) {
        this.designName = designName;
    }

    public String getDesignBgImage() {
        return designBgImage;
    }

    public void setDesignBgImage(String designBgImage) {
        this.designBgImage = designBgImage;
    }

    public String getDesignBackgroundType() {
        return designBackgroundType;
    }

    public void setDesignBackgroundType(String designBackgroundType) {
        this.designBackgroundType = designBackgroundType;
    }

    public String getDesignBgColor() {
        return designBgColor;
    }

    public void setDesignBgColor(String designBgColor) {
        this.designBgColor = designBgColor;
    }
}
