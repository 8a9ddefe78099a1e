/*
 * Builds an app configuration from a JSON object. The constructor copies each present key into a
 * String field and turns the liveGeoZones array into a list of GeoLocationModel objects, one per
 * element. The remaining members are plain accessors. Absent keys leave their fields null, and
 * that includes the zone list.
 */
package com.melvedex.am.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigModel {
    private String appName;
    private String appIcon;
    private String launchBgType;
    private String launchBgColor;
    private String launchBgImage;
    private String androidStoreLink;
    private String iphoneStoreLink;
    private String formId;
    private String appDesignId;
    private ArrayList<GeoLocationModel> geoZoneList;

    /**
     * Any JSONException from a malformed value propagates out of the constructor, so the caller
     * gets no partly built model.
     */
    public AppConfigModel(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("name"))
            setAppName(jsonObject.getString("name"));
        if (jsonObject.has("icon"))
            setAppIcon(jsonObject.getString("icon"));
        // The JSON key designId fills appDesignId; androidAppStoreURL and iOSAppStoreURL fill the
        // two store-link fields.
        if (jsonObject.has("designId"))
            setAppDesignId(jsonObject.getString("designId"));
        if (jsonObject.has("launchBgType"))
            setLaunchBgType(jsonObject.getString("launchBgType"));
        if (jsonObject.has("launchBgImage"))
            setLaunchBgImage(jsonObject.getString("launchBgImage"));
        if (jsonObject.has("launchBgColor"))
            setLaunchBgColor(jsonObject.getString("launchBgColor"));
        if (jsonObject.has("formId"))
            setFormId(jsonObject.getString("formId"));
        if (jsonObject.has("androidAppStoreURL"))
            setAndroidStoreLink(jsonObject.getString("androidAppStoreURL"));
        if (jsonObject.has("iOSAppStoreURL"))
            setIphoneStoreLink(jsonObject.getString("iOSAppStoreURL"));
        // An empty liveGeoZones array yields an empty list, while an absent key leaves geoZoneList
        // null, so callers see both cases.
        if (jsonObject.has("liveGeoZones")) {
            ArrayList<GeoLocationModel> geoLocationArray = new ArrayList<>();
            // getJSONArray throws if liveGeoZones holds something other than an array, and
            // getJSONObject throws for any element that is not an object.
            JSONArray jsonArray = jsonObject.getJSONArray("liveGeoZones");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // Elements are converted in array order, so list index i matches JSON index i;
                // three zones give indices 0 to 2.
                GeoLocationModel geoLocationModel = new GeoLocationModel(object);
                geoLocationArray.add(geoLocationModel);
            }
            setGeoZoneList(geoLocationArray);
        }
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getLaunchBgType() {
        return launchBgType;
    }

    public void setLaunchBgType(String launchBgType) {
        this.launchBgType = launchBgType;
    }

    public String getLaunchBgColor() {
        return launchBgColor;
    }

    public void setLaunchBgColor(String launchBgColor) {
        this.launchBgColor = launchBgColor;
    }

    public String getLaunchBgImage() {
        return launchBgImage;
    }

    public void setLaunchBgImage(String launchBgImage) {
        this.launchBgImage = launchBgImage;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getAppDesignId() {
        return appDesignId;
    }

    public void setAppDesignId(String appDesignId) {
        this.appDesignId = appDesignId;
    }

    /**
     * Returns the list held in the field itself, so changes a caller makes to that list are seen
     * through this model.
     */
    public ArrayList<GeoLocationModel> getGeoZoneList() {
        return geoZoneList;
    }

    public void setGeoZoneList(ArrayList<GeoLocationModel> geoZoneList) {
        this.geoZoneList = geoZoneList;
    }

    public String getAndroidStoreLink() {
        return androidStoreLink;
    }

    public void setAndroidStoreLink(String androidStoreLink) {
        this.androidStoreLink = androidStoreLink;
    }

    public String getIphoneStoreLink() {
        return iphoneStoreLink;
    }

    public void setIphoneStoreLink(String iphoneStoreLink) {
        this.iphoneStoreLink = iphoneStoreLink;
    }
}
