package com.melvedex.am.model;

import java.util.HashMap;

/**
 * One Live Streaming entry, a plain map in the "items" array of a CategoryLinks row. The keys are
 * "eventID" and "clientID" (as CategoryModel reads them), "title" and "thumbnail"; an absent key
 * leaves its field null.
 */
public class InvintusListModel {

    private String eventId;
    private String clientId;
    private String title;
    private String imagePath;

    public InvintusListModel(HashMap item) {
        if (item.containsKey("eventID"))
            setEventId((String) item.get("eventID"));
        if (item.containsKey("clientID"))
            setClientId((String) item.get("clientID"));
        if (item.containsKey("title"))
            setTitle((String) item.get("title"));
        if (item.containsKey("thumbnail"))
            setImagePath((String) item.get("thumbnail"));
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
