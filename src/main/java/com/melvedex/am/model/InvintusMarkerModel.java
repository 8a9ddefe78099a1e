/*
 * One marker on a video, read from a JSON object: id, start value, title and text. The constructor
 * is package-private, so only code in this package, such as InvintusModel, creates markers.
 */
package com.melvedex.am.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This represents the model for a video Marker.
 */
public class InvintusMarkerModel {
    private String iMarkerId, iMarkerTitle, iMarkerDescription;
    /**
     * Taken from "start" with getLong; 0 when the key is absent.
     */
    private long iMarkerTime;

    public String getiMarkerId() {
        return iMarkerId;
    }

    public void setiMarkerId(String iMarkerId) {
        this.iMarkerId = iMarkerId;
    }

    public String getiMarkerTitle() {
        return iMarkerTitle;
    }

    public void setiMarkerTitle(String iMarkerTitle) {
        this.iMarkerTitle = iMarkerTitle;
    }

    public String getiMarkerDescription() {
        return iMarkerDescription;
    }

    public void setiMarkerDescription(String iMarkerDescription) {
        this.iMarkerDescription = iMarkerDescription;
    }

    public long getiMarkerTime() {
        return iMarkerTime;
    }

    public void setiMarkerTime(long iMarkerTime) {
        this.iMarkerTime = iMarkerTime;
    }

    /**
     * getLong accepts a number or a numeric string and throws JSONException for anything else;
     * other missing keys leave fields null.
     */
    InvintusMarkerModel(JSONObject markerObj) throws JSONException {
        if (markerObj.has("markerID"))
            setiMarkerId(markerObj.getString("markerID"));
        if (markerObj.has("start"))
            setiMarkerTime(markerObj.getLong("start"));
        if (markerObj.has("itemTitle"))
            setiMarkerTitle(markerObj.getString("itemTitle"));
        if (markerObj.has("itemText"))
            setiMarkerDescription(markerObj.getString("itemText"));
    }
}
