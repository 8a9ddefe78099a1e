/*
 * Describes one audio item read from a Parse object and lets it travel between Android components
 * as a Parcelable. The public constructor copies present Parse keys into fields and escapes spaces
 * in the file path. writeToParcel and the private Parcel constructor write and read the same
 * eleven values in one fixed order, and CREATOR links them for unparcelling. Absent keys leave the
 * Strings null and the price at 0.0.
 */
package com.melvedex.am.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvedex.am.utils.Utils;
import com.parse.ParseObject;

public class AudioListModel implements Parcelable {

    private String audioId;
    private String audioImage;
    private String audioName;
    private String audioDescription;
    private String audioUrl;
    private String audioFileName;
    private String audioAuthor;
    private String audioPreviewInterval;
    private String androidPurchaseId;
    private String audioType;
    /**
     * Stays 0.0 when the Price key is absent, so a missing price reads the same as a price of
     * zero.
     */
    private double audioPrice;

    public AudioListModel(ParseObject parseObject) {
        setAudioId(parseObject.getObjectId());
        if (parseObject.has("Name"))
            setAudioName(parseObject.getString("Name"));
        if (parseObject.has("ImageUrl"))
            setAudioImage(parseObject.getString("ImageUrl"));
        if (parseObject.has("Description"))
            setAudioDescription(parseObject.getString("Description"));
        if (parseObject.has("Price"))
            setAudioPrice(parseObject.getDouble("Price"));
        if (parseObject.has("Author"))
            setAudioAuthor(parseObject.getString("Author"));
        // Spaces are replaced with %20 so the path can serve as a URL: "My Song.mp3" becomes
        // "My%20Song.mp3", and other characters pass through unchanged. replaceAll treats " " as a
        // regular expression, which here matches only a literal space.
        if (parseObject.has("AudioFilePath")) {
            String AudioFilePath = parseObject.getString("AudioFilePath");
            // When Utils.isValueNullOrEmpty returns true for the path, audioUrl stays null.
            if (!Utils.isValueNullOrEmpty(AudioFilePath))
                setAudioUrl(AudioFilePath.replaceAll(" ", "%20"));
        }
        if (parseObject.has("AudioFileName"))
            setAudioFileName(parseObject.getString("AudioFileName"));
        if (parseObject.has("PreviewInterval"))
            setAudioPreviewInterval(parseObject.getString("PreviewInterval"));
        if (parseObject.has("AndroidProductId"))
            setAndroidPurchaseId(parseObject.getString("AndroidProductId"));
        // The Fee key fills audioType, so the type is whatever text the record stores under Fee.
        if (parseObject.has("Fee"))
            setAudioType(parseObject.getString("Fee"));
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them, with the double price sixth,
     * between audioUrl and audioPreviewInterval. Moving or adding a field means changing both
     * methods together, or every later value is read into the wrong field.
     */
    private AudioListModel(Parcel in) {
        audioId = in.readString();
        audioImage = in.readString();
        audioName = in.readString();
        audioDescription = in.readString();
        audioUrl = in.readString();
        audioPrice = in.readDouble();
        audioPreviewInterval = in.readString();
        androidPurchaseId = in.readString();
        audioType = in.readString();
        audioFileName = in.readString();
        audioAuthor = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel and to allocate typed arrays;
     * newArray returns an array of nulls of the requested size.
     */
    public static final Creator<AudioListModel> CREATOR = new Creator<AudioListModel>() {
        @Override
        public AudioListModel createFromParcel(Parcel in) {
            return new AudioListModel(in);
        }

        @Override
        public AudioListModel[] newArray(int size) {
            return new AudioListModel[size];
        }
    };

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public String getAudioImage() {
        return audioImage;
    }

    public void setAudioImage(String audioImage) {
        this.audioImage = audioImage;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getAudioDescription() {
        return audioDescription;
    }

    public void setAudioDescription(String audioDescription) {
        this.audioDescription = audioDescription;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public double getAudioPrice() {
        return audioPrice;
    }

    public void setAudioPrice(double audioPrice) {
        this.audioPrice = audioPrice;
    }

    public String getAudioPreviewInterval() {
        return audioPreviewInterval;
    }

    public void setAudioPreviewInterval(String audioPreviewInterval) {
        this.audioPreviewInterval = audioPreviewInterval;
    }

    public String getAndroidPurchaseId() {
        return androidPurchaseId;
    }

    public void setAndroidPurchaseId(String androidPurchaseId) {
        this.androidPurchaseId = androidPurchaseId;
    }

    public String getAudioFileName() {
        return audioFileName;
    }

    public void setAudioFileName(String audioFileName) {
        this.audioFileName = audioFileName;
    }

    public String getAudioAuthor() {
        return audioAuthor;
    }

    public void setAudioAuthor(String audioAuthor) {
        this.audioAuthor = audioAuthor;
    }

    public String getAudioType() {
        return audioType;
    }

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order has to mirror the Parcel constructor: id, image, name, description, url,
        // price, preview interval, purchase id, type, file name, author.
        dest.writeString(audioId);
        dest.writeString(audioImage);
        dest.writeString(audioName);
        dest.writeString(audioDescription);
        dest.writeString(audioUrl);
        dest.writeDouble(audioPrice);
        dest.writeString(audioPreviewInterval);
        dest.writeString(androidPurchaseId);
        dest.writeString(audioType);
        dest.writeString(audioFileName);
        dest.writeString(audioAuthor);
    }
}
