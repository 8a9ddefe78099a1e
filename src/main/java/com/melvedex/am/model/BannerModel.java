/*
 * Builds a flat banner record from one Parse server object, copying each optional column into a
 * field only when the object has that key, so absent text columns stay null. Derived values are
 * computed once in the constructor: the end date goes through two DateUtil conversions, the
 * duration is turned from seconds into milliseconds, and the two flags fall back to false. Every
 * field also has a public setter, so callers may overwrite any value after construction.
 */
package com.melvedex.am.model;

import com.melvedex.am.utils.DateUtil;
import com.melvedex.am.utils.Utils;
import com.parse.ParseObject;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class BannerModel {

    /**
     * Text fields copied straight from the server object; each stays null when its column is
     * missing.
     */
    private String bId, bName, bLinkUrl, bLinkType, bImage, bSizeType, bLaunchType;
    /**
     * Held in milliseconds; stays 0 when the BannerDuration column is absent, null or empty.
     */
    private long bAnimDuration;
    private String bWidgetName,bWidgetId, bWidgetCategoryId;
    /**
     * The constructor also sets both flags to false explicitly when their column is missing.
     */
    private boolean bIsShowAlways = false, bIsCancel = false;
    private Date bEDate;

    /**
     * Expects a non-null object; its object id always becomes bId, whatever other keys it has.
     */
    public BannerModel(ParseObject object) {

        setbId(object.getObjectId());

        if (object.has("Name"))
            setbName(object.getString("Name"));

        if (object.has("ImageUrl"))
            setbImage(object.getString("ImageUrl"));

        if (object.has("BannerType"))
            setbSizeType(object.getString("BannerType"));

        // The server's LinkType column fills bLaunchType, and the LaunchType column below fills
        // bLinkType, so getbLaunchType returns the LinkType value and getbLinkType returns the
        // LaunchType value.
        if (object.has("LinkType"))
            setbLaunchType(object.getString("LinkType"));

        if (object.has("LinkURL"))
            setbLinkUrl(object.getString("LinkURL"));

        if (object.has("LaunchType"))
            setbLinkType(object.getString("LaunchType"));

        if (object.has("EndDate"))
            setbEDate(DateUtil.getListEDate(DateUtil.convertServerFilterDate(object.getDate("EndDate").toString())));

        if (object.has("IsAlways"))
            setbIsShowAlways(object.getBoolean("IsAlways"));
        else
            setbIsShowAlways(false);

        if (object.has("IsCancel"))
            setbIsCancel(object.getBoolean("IsCancel"));
        else
            setbIsCancel(false);

        // The duration column is read as a string of whole seconds, e.g. "5" becomes 5000 ms; text
        // that is not a whole number makes Long.parseLong throw NumberFormatException out of the
        // constructor.
        if (object.has("BannerDuration")) {
            String bannerDuration = object.getString("BannerDuration");
            // This check means an empty or null value leaves bAnimDuration at 0 instead of
            // reaching the parse.
            if (!Utils.isValueNullOrEmpty(bannerDuration)) {
                long bannerDuration2 = Long.parseLong(bannerDuration);
                setbAnimDuration(TimeUnit.SECONDS.toMillis(bannerDuration2));
            }
        }
        if (object.has("WidgetName"))
            setbWidgetName(object.getString("WidgetName"));
         if (object.has("WidgetCategoryId"))
            setbWidgetCategoryId(object.getString("WidgetCategoryId"));
        // The WidgetItemId column is stored as bWidgetId.
        if (object.has("WidgetItemId"))
            setbWidgetId(object.getString("WidgetItemId"));
    }

    public String getbWidgetId() {
        return bWidgetId;
    }

    public void setbWidgetId(String bWidgetId) {
        this.bWidgetId = bWidgetId;
    }

    public String getbWidgetCategoryId() {
        return bWidgetCategoryId;
    }

    public void setbWidgetCategoryId(String bWidgetCategoryId) {
        this.bWidgetCategoryId = bWidgetCategoryId;
    }

    public String getbImage() {
        return bImage;
    }

    public void setbImage(String bImage) {
        this.bImage = bImage;
    }

    public String getbName() {
        return bName;
    }

    public void setbName(String bName) {
        this.bName = bName;
    }

    public String getbLinkUrl() {
        return bLinkUrl;
    }

    public void setbLinkUrl(String bLinkUrl) {
        this.bLinkUrl = bLinkUrl;
    }

    public String getbLinkType() {
        return bLinkType;
    }

    public void setbLinkType(String bLinkType) {
        this.bLinkType = bLinkType;
    }

    public String getbId() {
        return bId;
    }

    public void setbId(String bId) {
        this.bId = bId;
    }

    public String getbSizeType() {
        return bSizeType;
    }

    public void setbSizeType(String bSizeType) {
        this.bSizeType = bSizeType;
    }

    public String getbLaunchType() {
        return bLaunchType;
    }

    public void setbLaunchType(String bLaunchType) {
        this.bLaunchType = bLaunchType;
    }

    public long getbAnimDuration() {
        return bAnimDuration;
    }

    public void setbAnimDuration(long bAnimDuration) {
        this.bAnimDuration = bAnimDuration;
    }

    public boolean isbIsShowAlways() {
        return bIsShowAlways;
    }

    public void setbIsShowAlways(boolean bIsShowAlways) {
        this.bIsShowAlways = bIsShowAlways;
    }

    public String getbWidgetName() {
        return bWidgetName;
    }

    public void setbWidgetName(String bWidgetName) {
        this.bWidgetName = bWidgetName;
    }

    public boolean isbIsCancel() {
        return bIsCancel;
    }

    public void setbIsCancel(boolean bIsCancel) {
        this.bIsCancel = bIsCancel;
    }

    public Date getbEDate() {
        return bEDate;
    }

    public void setbEDate(Date bEDate) {
        this.bEDate = bEDate;
    }
}
