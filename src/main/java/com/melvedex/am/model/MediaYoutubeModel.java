/*
 * Turns one video map from a channel page result into a record with id, title, description and
 * thumbnail. Each value is read only when its key is present, and the setters just store it.
 */
package com.melvedex.am.model;

import java.util.HashMap;

/**
 * One video of a channel page from the "getYoutubeVideosForChannel" cloud function. The map keys
 * are "videoId", "title", "description" and "thumbnail"; an absent key leaves its field null.
 */
public class MediaYoutubeModel {

    /**
     * Holds the value of the map's videoId key as it was given.
     */
    private String youtubeVideoId;
    private String youtubeTitle;
    private String youtubeDescription;
    private String youtubeImage;

    /**
     * Each present value is cast to String. A key mapped to null sets its field to null, and a key
     * holding a value of any other type throws ClassCastException.
     */
    public MediaYoutubeModel(HashMap videoMap) {
        if (videoMap.containsKey("videoId"))
            setYoutubeVideoId((String) videoMap.get("videoId"));
        if (videoMap.containsKey("title"))
            setYoutubeTitle((String) videoMap.get("title"));
        if (videoMap.containsKey("description"))
            setYoutubeDescription((String) videoMap.get("description"));
        // The thumbnail value is stored as it is in youtubeImage.
        if (videoMap.containsKey("thumbnail"))
            setYoutubeImage((String) videoMap.get("thumbnail"));
    }

    public String getYoutubeVideoId() {
        return youtubeVideoId;
    }

    public void setYoutubeVideoId(String youtubeVideoId) {
        this.youtubeVideoId = youtubeVideoId;
    }

    public String getYoutubeTitle() {
        return youtubeTitle;
    }

    public void setYoutubeTitle(String youtubeTitle) {
        this.youtubeTitle = youtubeTitle;
    }

    public String getYoutubeDescription() {
        return youtubeDescription;
    }

    public void setYoutubeDescription(String youtubeDescription) {
        this.youtubeDescription = youtubeDescription;
    }

    public String getYoutubeImage() {
        return youtubeImage;
    }

    public void setYoutubeImage(String youtubeImage) {
        this.youtubeImage = youtubeImage;
    }
}
