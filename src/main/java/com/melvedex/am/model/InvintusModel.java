/*
 * Parses a video event JSON response into a name, status, playable path and list of markers.
 * Everything is read from the nested "data" object; when it is absent all fields, including the
 * marker list, stay null. The path comes from "mediaAssets" if present and non-null, otherwise
 * from "streamingURIs".
 */
package com.melvedex.am.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This represents the model for a video.
 */
public class InvintusModel {
    private String videoName;
    private String videoPath;
    private String videoStatus;
    private ArrayList<InvintusMarkerModel> videoMarkerList;

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoStatus() {
        return videoStatus;
    }

    public void setVideoStatus(String videoStatus) {
        this.videoStatus = videoStatus;
    }

    public ArrayList<InvintusMarkerModel> getVideoMarkerList() {
        return videoMarkerList;
    }

    public void setVideoMarkerList(ArrayList<InvintusMarkerModel> videoMarkerList) {
        this.videoMarkerList = videoMarkerList;
    }

    public InvintusModel(JSONObject videoDetails) throws JSONException {

        if (videoDetails.has("data")) {
            JSONObject eventObj = videoDetails.getJSONObject("data");

            if (eventObj.has("title"))
                setVideoName(eventObj.getString("title"));
            if (eventObj.has("eventStatus"))
                setVideoStatus(eventObj.getString("eventStatus"));

            // An empty "mediaAssets" array still takes this branch, so the path stays null and
            // "streamingURIs" is not consulted.
            if (eventObj.has("mediaAssets") && !eventObj.isNull("mediaAssets")) {
                JSONArray mediaAssetsArray = eventObj.getJSONArray("mediaAssets");
                // Each asset with "fileUrl" overwrites the path, so the last one wins: with three
                // assets where the second and third have URLs, the third is kept.
                for (int i = 0; i < mediaAssetsArray.length(); i++) {
                    JSONObject obj = mediaAssetsArray.getJSONObject(i);
                    if (obj.has("fileUrl"))
                        setVideoPath(obj.getString("fileUrl"));
                }
            } else if (eventObj.has("streamingURIs") && !eventObj.isNull("streamingURIs")) {
                JSONObject obj = eventObj.getJSONObject("streamingURIs");
                if (obj.has("main"))
                    setVideoPath(obj.getString("main"));
            }


            // Always set when "data" exists, so callers get an empty list rather than null when
            // there are no markers.
            ArrayList<InvintusMarkerModel> markerList = new ArrayList<InvintusMarkerModel>();

            if (eventObj.has("metaMarkers") && !eventObj.isNull("metaMarkers")) {
                JSONArray markersArray = eventObj.getJSONArray("metaMarkers");
                for (int i = 0; i < markersArray.length(); i++) {
                    // getJSONObject throws JSONException if an element is not an object, which
                    // aborts the whole constructor.
                    JSONObject markerObj = markersArray.getJSONObject(i);
                    markerList.add(new InvintusMarkerModel(markerObj));
                }
            }

            setVideoMarkerList(markerList);
        }

    }
}
