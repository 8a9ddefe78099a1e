/*
 * Turns a push payload held in a JSONObject into seven string fields and carries them between
 * Android components as a Parcelable. The JSON constructor reads each known key only when it is
 * present, so absent keys leave fields null, except the link type, which falls back to "Basic".
 * The Parcel constructor and writeToParcel move the same seven fields in one fixed order, so the
 * two must be changed together.
 */
package com.melvedex.am.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationModel implements Parcelable {

    private String nMessage;
    private String nType;
    private String nLinkType;
    private String nLinkUrl;
    private String nWidgetName;
    private String nCategoryId;
    private String nItemId;


    /**
     * Any JSONException raised while reading a present key is not caught here and reaches the
     * caller, so no half-built model is returned.
     */
    public NotificationModel(JSONObject payLoad) throws JSONException {
        if (payLoad.has("alert")) {
            setnMessage(payLoad.getString("alert"));
        }

        if (payLoad.has("NotificationType")) {
            setnType(payLoad.getString("NotificationType"));
        }

        // The isNull check also sends an explicit JSON null to the default, so a payload with
        // "linkType" set to null yields "Basic", the same as leaving the key out.
        if (payLoad.has("linkType") && !payLoad.isNull("linkType")) {
            setnLinkType(payLoad.getString("linkType"));
        }else {
            setnLinkType("Basic");
        }

        if (payLoad.has("linkUrl")) {
            setnLinkUrl(payLoad.getString("linkUrl"));
        }

        if (payLoad.has("widName")) {
            setnWidgetName(payLoad.getString("widName"));
        }

        if (payLoad.has("widCategoryId")) {
            setnCategoryId(payLoad.getString("widCategoryId"));
        }

        if (payLoad.has("widItemId")) {
            setnItemId(payLoad.getString("widItemId"));
        }

    }

    public String getnMessage() {
        return nMessage;
    }

    public void setnMessage(String nMessage) {
        this.nMessage = nMessage;
    }

    public String getnType() {
        return nType;
    }

    public void setnType(String nType) {
        this.nType = nType;
    }

    public String getnLinkType() {
        return nLinkType;
    }

    public void setnLinkType(String nLinkType) {
        this.nLinkType = nLinkType;
    }

    public String getnLinkUrl() {
        return nLinkUrl;
    }

    public void setnLinkUrl(String nLinkUrl) {
        this.nLinkUrl = nLinkUrl;
    }

    public String getnWidgetName() {
        return nWidgetName;
    }

    public void setnWidgetName(String nWidgetName) {
        this.nWidgetName = nWidgetName;
    }

    public String getnCategoryId() {
        return nCategoryId;
    }

    public void setnCategoryId(String nCategoryId) {
        this.nCategoryId = nCategoryId;
    }

    public String getnItemId() {
        return nItemId;
    }

    public void setnItemId(String nItemId) {
        this.nItemId = nItemId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every value into the wrong field, for example the message would land in the type.
     */
    private NotificationModel(Parcel in) {
        nMessage = in.readString();
        nType = in.readString();
        nLinkType = in.readString();
        nLinkUrl = in.readString();
        nWidgetName = in.readString();
        nCategoryId = in.readString();
        nItemId = in.readString();
    }

    public static final Creator<NotificationModel> CREATOR = new Creator<NotificationModel>() {
        @Override
        public NotificationModel createFromParcel(Parcel in) {
            return new NotificationModel(in);
        }

        @Override
        public NotificationModel[] newArray(int size) {
            return new NotificationModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means no special objects such as file descriptors are among the parcelled contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nMessage);
        dest.writeString(nType);
        dest.writeString(nLinkType);
        dest.writeString(nLinkUrl);
        dest.writeString(nWidgetName);
        dest.writeString(nCategoryId);
        dest.writeString(nItemId);
    }
}
