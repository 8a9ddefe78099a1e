package com.melvedex.am.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One app of the app manager's list, read from an element of the "results" array. "appId" is the
 * Parse application id the app's designs are read with; "name" and "icon" are shown in the row.
 * An absent key leaves its field null.
 */
public class AppListModel {

    private String appId;
    private String appName;
    private String appIcon;

    public AppListModel(JSONObject object) throws JSONException {
        if (object.has("appId"))
            setAppId(object.getString("appId"));
        if (object.has("name"))
            setAppName(object.getString("name"));
        if (object.has("icon"))
            setAppIcon(object.getString("icon"));
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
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
}
