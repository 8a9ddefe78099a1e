/*
 * Builds one layout tile from a Parse record, copying position, size, background, text, favourite,
 * subscription and content settings into fields that callers read through getters and setters.
 * Most keys are optional: missing numbers stay 0, missing strings stay null, and a few keys get
 * explicit defaults. The widget type is set before the content list is built, because each
 * CategoryModel is created with that type. Style values come from a nested map keyed by CSS-like
 * property names, and subscription details from another nested map handed to
 * TileSubscriptionModel.
 */
package com.melvedex.am.model;

import com.melvedex.am.utils.Utils;
import com.parse.ParseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tile Model represent the single cell from the layouts.
 */

public class TileModel implements Serializable {


    private int tId;
    private String tCornerRadius;
    private String tBackgroundType;
    private String tTextFontSize;
    private String tBackGroundColor;
    private String tTextColor;
    private String tText;
    private String tTextFontFamily;
    private String tTextStyle;
    private String tTextDecoration;
    private String tTextHorPosition;
    private String tTextVerPosition;
    private double tHeight;
    private double tWidth;
    private double tLeftMargin;
    private double tTopMargin;
    private String tTextBold;
    private String tBackgroundPath;
    private String tWidgetType;
    /**
     * Boxed so a tile without an "opacity" key keeps null here, which is distinct from an explicit
     * opacity of 0.
     */
    private Double tOpacity;
    private boolean tHasMargin;
    /**
     * Null when the record has no "content" key; otherwise a list, possibly empty, of the entries
     * that passed the filter in the constructor.
     */
    private ArrayList<CategoryModel> tCategoryList;
    private String tCategoryPageTitle;
    private String tEventType;
    private boolean tIsLocalRec;
    private boolean isFavourite;
    private boolean isFevAdded;
    private boolean isTileSubscription;
    private TileSubscriptionModel tileSubscriptionModel;

    /**
     * Every step reads the record only after a has check, so an absent key never overwrites a
     * default; fields not set here keep Java defaults, for example tHeight stays 0.0 and
     * tCornerRadius stays null.
     */
    public TileModel(ParseObject tileDetails) {
        if (tileDetails.has("cellId")) {
            settId(tileDetails.getInt("cellId"));
        }
        if (tileDetails.has("height")) {
            settHeight(tileDetails.getDouble("height"));
        }
        if (tileDetails.has("width")) {
            settWidth(tileDetails.getDouble("width"));
        }
        if (tileDetails.has("top")) {
            settTopMargin(tileDetails.getDouble("top"));
        }
        if (tileDetails.has("left")) {
            settLeftMargin(tileDetails.getDouble("left"));
        }
        if (tileDetails.has("backgroundType")) {
            settBackgroundType(tileDetails.getString("backgroundType"));
        }
        if (tileDetails.has("backgroundColor")) {
            settBackGroundColor(tileDetails.getString("backgroundColor"));
        }
        if (tileDetails.has("background")) {
            settBackgroundPath(tileDetails.getString("background"));
        }
        if (tileDetails.has("text")) {
            settText(tileDetails.getString("text"));
        }
        if (tileDetails.has("opacity")) {
            settOpacity(tileDetails.getDouble("opacity"));
        }
        if (tileDetails.has("hasMargin")) {
            settHasMargin(tileDetails.getBoolean("hasMargin"));
        }
        if (tileDetails.has("borderRadius")) {
            settCornerRadius(tileDetails.getString("borderRadius"));
        }
        // Falls back to an empty string rather than null, so a missing key never leaves the value
        // later passed to each CategoryModel as null.
        if (tileDetails.has("contentType")) {
            settWidgetType(tileDetails.getString("contentType"));
        } else {
            settWidgetType("");
        }
        if (tileDetails.has("pageTitle")) {
            settCategoryPageTitle(tileDetails.getString("pageTitle"));
        }
        if (tileDetails.has("viewType")) {
            settEventType(tileDetails.getString("viewType"));
        }
        if (tileDetails.has("isVideoRecord")) {
            settIsLocalRec(tileDetails.getBoolean("isVideoRecord"));
        } else {
            settIsLocalRec(false);
        }
        if (tileDetails.has("isSubscribed")) {
            setTileSubscription(tileDetails.getBoolean("isSubscribed"));
        } else {
            setTileSubscription(false);
        }
        // The nested value is cast to a HashMap, from which TileSubscriptionModel reads status,
        // title, description, price and id. Without the key, tileSubscriptionModel stays null, so
        // callers must check for null.
        if(tileDetails.has("subscription")) {
            HashMap<String, Object> result = (HashMap<String, Object>) tileDetails.get("subscription");
            setTileSubscriptionModel(new TileSubscriptionModel(result));
        }
        if (tileDetails.has("content")) {
            // Built before the try so that whatever entries were added before an exception are
            // still stored by settCategoryList after the catch.
            ArrayList<CategoryModel> categories = new ArrayList<>();
            try {
                ArrayList<ParseObject> content = (ArrayList<ParseObject>) tileDetails.get("content");
                // The favourite flags are only written when the record has content; a tile without
                // content keeps their default false. isFevAdded always restarts at false here,
                // whatever the record holds.
                setFevAdded(false);
                if (tileDetails.has("isFavourite")) {
                    setFavourite(tileDetails.getBoolean("isFavourite"));
                } else {
                    setFavourite(false);
                }
                // An entry is kept when its category name is not null or empty, or failing that
                // when its content URL is not; an entry with an empty name but a URL is kept,
                // while one with neither is dropped.
                for (int i = 0; i < content.size(); i++) {
                    ParseObject category = content.get(i);
                    // Relies on tWidgetType having been set above; moving the contentType block
                    // after this loop would pass null to every CategoryModel.
                    CategoryModel categoryModel = new CategoryModel(category, gettWidgetType());
                    if (!Utils.isValueNullOrEmpty(categoryModel.getCategoryName())) {
                        categories.add(categoryModel);
                    } else if (!Utils.isValueNullOrEmpty(categoryModel.getContentUrl())) {
                        categories.add(categoryModel);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            settCategoryList(categories);
        }
        // Style values are copied as the raw strings found in the map, with no parsing or unit
        // conversion here; a key missing from the map leaves the matching field null.
        if (tileDetails.has("styles")) {
            HashMap<String, String> result = (HashMap<String, String>) tileDetails.get("styles");
            if (result.containsKey("color")) {
                settTextColor(result.get("color"));
            }
            if (result.containsKey("font-size")) {
                settTextFontSize(result.get("font-size"));
            }
            if (result.containsKey("text-align")) {
                // text-align feeds the horizontal position and vertical-align the vertical one.
                settTextHorPosition(result.get("text-align"));
            }
            if (result.containsKey("vertical-align")) {
                settTextVerPosition(result.get("vertical-align"));
            }
            if (result.containsKey("font-style")) {
                settTextStyle(result.get("font-style"));
            }
            if (result.containsKey("font-weight")) {
                // font-weight is stored in tTextBold, so readers of gettTextBold see whatever text
                // the map held for the weight.
                settTextBold(result.get("font-weight"));
            }

            if (result.containsKey("font-family")) {
                settTextFontFamily(result.get("font-family"));
            }
            if (result.containsKey("text-decoration")) {
                settTextDecoration(result.get("text-decoration"));
            }
        }
    }

    public int gettId() {
        return tId;
    }

    public void settId(int tId) {
        this.tId = tId;
    }

    public String gettBackgroundType() {
        return tBackgroundType;
    }

    public void settBackgroundType(String tBackgroundType) {
        this.tBackgroundType = tBackgroundType;
    }

    public String gettTextFontSize() {
        return tTextFontSize;
    }

    public void settTextFontSize(String tTextFontSize) {
        this.tTextFontSize = tTextFontSize;
    }

    public String gettBackGroundColor() {
        return tBackGroundColor;
    }

    public void settBackGroundColor(String tBackGroundColor) {
        this.tBackGroundColor = tBackGroundColor;
    }

    public String gettTextColor() {
        return tTextColor;
    }

    public void settTextColor(String tTextColor) {
        this.tTextColor = tTextColor;
    }

    public String gettText() {
        return tText;
    }

    public void settText(String tText) {
        this.tText = tText;
    }

    public String gettTextFontFamily() {
        return tTextFontFamily;
    }

    public void settTextFontFamily(String tTextFontFamily) {
        this.tTextFontFamily = tTextFontFamily;
    }

    public String gettTextStyle() {
        return tTextStyle;
    }

    public void settTextStyle(String tTextStyle) {
        this.tTextStyle = tTextStyle;
    }

    public String gettTextDecoration() {
        return tTextDecoration;
    }

    public void settTextDecoration(String tTextDecoration) {
        this.tTextDecoration = tTextDecoration;
    }

    public String gettTextHorPosition() {
        return tTextHorPosition;
    }

    public void settTextHorPosition(String tTextHorPosition) {
        this.tTextHorPosition = tTextHorPosition;
    }

    public String gettTextVerPosition() {
        return tTextVerPosition;
    }

    public void settTextVerPosition(String tTextVerPosition) {
        this.tTextVerPosition = tTextVerPosition;
    }

    public double gettHeight() {
        return tHeight;
    }

    public void settHeight(double tHeight) {
        this.tHeight = tHeight;
    }

    public double gettWidth() {
        return tWidth;
    }

    public void settWidth(double tWidth) {
        this.tWidth = tWidth;
    }

    public double gettLeftMargin() {
        return tLeftMargin;
    }

    public void settLeftMargin(double tLeftMargin) {
        this.tLeftMargin = tLeftMargin;
    }

    public double gettTopMargin() {
        return tTopMargin;
    }

    public void settTopMargin(double tTopMargin) {
        this.tTopMargin = tTopMargin;
    }

    public String gettTextBold() {
        return tTextBold;
    }

    public void settTextBold(String tTextBold) {
        this.tTextBold = tTextBold;
    }

    public String gettBackgroundPath() {
        return tBackgroundPath;
    }

    public void settBackgroundPath(String tBackgroundPath) {
        this.tBackgroundPath = tBackgroundPath;
    }

    public String gettWidgetType() {
        return tWidgetType;
    }

    public void settWidgetType(String tWidgetType) {
        this.tWidgetType = tWidgetType;
    }

    /**
     * Returns the list itself, so changes made by a caller affect this tile's categories.
     */
    public ArrayList<CategoryModel> gettCategoryList() {
        return tCategoryList;
    }

    public void settCategoryList(ArrayList<CategoryModel> tCategoryList) {
        this.tCategoryList = tCategoryList;
    }

    public Double gettOpacity() {
        return tOpacity;
    }

    public void settOpacity(Double tOpacity) {
        this.tOpacity = tOpacity;
    }

    public boolean istHasMargin() {
        return tHasMargin;
    }

    public void settHasMargin(boolean tHasMargin) {
        this.tHasMargin = tHasMargin;
    }

    public String gettCornerRadius() {
        return tCornerRadius;
    }

    public void settCornerRadius(String tCornerRadius) {
        this.tCornerRadius = tCornerRadius;
    }

    public String gettCategoryPageTitle() {
        return tCategoryPageTitle;
    }

    public void settCategoryPageTitle(String tCategoryPageTitle) {
        this.tCategoryPageTitle = tCategoryPageTitle;
    }

    public String gettEventType() {
        return tEventType;
    }

    public void settEventType(String tEventType) {
        this.tEventType = tEventType;
    }

    /**
     * True only when the record carried "isVideoRecord" as true.
     */
    public boolean istIsLocalRec() {
        return tIsLocalRec;
    }

    public void settIsLocalRec(boolean tIsLocalRec) {
        this.tIsLocalRec = tIsLocalRec;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public void setFavourite(boolean favourite) {
        isFavourite = favourite;
    }

    public boolean isFevAdded() {
        return isFevAdded;
    }

    /**
     * isFevAdded is not read from the record; it starts false when content exists and is otherwise
     * changed only through this setter.
     */
    public void setFevAdded(boolean fevAdded) {
        isFevAdded = fevAdded;
    }

    public TileSubscriptionModel getTileSubscriptionModel() {
        return tileSubscriptionModel;
    }

    public void setTileSubscriptionModel(TileSubscriptionModel tileSubscriptionModel) {
        this.tileSubscriptionModel = tileSubscriptionModel;
    }

    /**
     * Mirrors the record's "isSubscribed" flag; the subscription details, if any, are in
     * getTileSubscriptionModel, which can be null even when this is true.
     */
    public boolean isTileSubscription() {
        return isTileSubscription;
    }

    public void setTileSubscription(boolean tileSubscription) {
        isTileSubscription = tileSubscription;
    }
}
