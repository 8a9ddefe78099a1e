/*
 * Describes one video from a Parse record and carries it between Android components as a
 * Parcelable. All eight string fields start as empty strings, so a record missing a key leaves
 * that field "" rather than null. The Parcel constructor and writeToParcel move the fields in one
 * fixed order that both must keep.
 */
package com.melvedex.am.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvedex.am.utils.Utils;
import com.parse.ParseObject;

public class VideoListModel implements Parcelable {

    /**
     * The empty-string defaults apply only to the ParseObject path; the Parcel constructor
     * overwrites every field with whatever was written, and videoCategory is never set from a
     * record, so it stays "" unless setVideoCategory is called.
     */
    private String videoid = "", videoImage = "", videoName = "", videoDescription = "", videoUrl = "", videoCategory = "", videoCategoryId = "", videoAuthor = "";

    /**
     * Reads in the same order as writeToParcel writes: id, image, name, description, URL,
     * category, category id, author.
     */
    protected VideoListModel(Parcel in) {
        videoid = in.readString();
        videoImage = in.readString();
        videoName = in.readString();
        videoDescription = in.readString();
        videoUrl = in.readString();
        videoCategory = in.readString();
        videoCategoryId = in.readString();
        videoAuthor = in.readString();
    }

    public static final Creator<VideoListModel> CREATOR = new Creator<VideoListModel>() {
        @Override
        public VideoListModel createFromParcel(Parcel in) {
            return new VideoListModel(in);
        }

        @Override
        public VideoListModel[] newArray(int size) {
            return new VideoListModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means no file descriptors are among the written fields.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoid);
        dest.writeString(videoImage);
        dest.writeString(videoName);
        dest.writeString(videoDescription);
        dest.writeString(videoUrl);
        dest.writeString(videoCategory);
        dest.writeString(videoCategoryId);
        dest.writeString(videoAuthor);
    }

    public VideoListModel(ParseObject videoDetails) {
        // The id is taken from the Parse object id with no has check, unlike the other fields.
        setVideoid(videoDetails.getObjectId());
        if (videoDetails.has("Name")) {
            setVideoName(videoDetails.getString("Name"));
        }
        if (videoDetails.has("ImageUrl")) {
            setVideoImage(videoDetails.getString("ImageUrl"));
        }
        if (videoDetails.has("Description")) {
            setVideoDescription(videoDetails.getString("Description"));
        }
        // Null or empty paths are skipped and keep the "" default. replaceAll treats its first
        // argument as a regex, and a single space matches only literal spaces, so "my clip.mp4"
        // becomes "my%20clip.mp4" while tabs are left alone.
        if (videoDetails.has("VideoFilePath")) {
            String path = videoDetails.getString("VideoFilePath");
            if (!Utils.isValueNullOrEmpty(path)) {
                setVideoUrl(path.replaceAll(" ","%20"));
            }
        }
        if (videoDetails.has("Author")) {
            setVideoAuthor(videoDetails.getString("Author"));
        }
        if (videoDetails.has("CategoryId")) {
            setVideoCategoryId(videoDetails.getString("CategoryId"));
        }
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoDescription() {
        return videoDescription;
    }

    public void setVideoDescription(String videoDescription) {
        this.videoDescription = videoDescription;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoCategory() {
        return videoCategory;
    }

    public void setVideoCategory(String videoCategory) {
        this.videoCategory = videoCategory;
    }

    public String getVideoCategoryId() {
        return videoCategoryId;
    }

    public void setVideoCategoryId(String videoCategoryId) {
        this.videoCategoryId = videoCategoryId;
    }

    public String getVideoAuthor() {
        return videoAuthor;
    }

    public void setVideoAuthor(String videoAuthor) {
        this.videoAuthor = videoAuthor;
    }
}
