package com.melvedex.am.model;

/**
 * One event of the device calendar. The start date is kept in the "MMM, dd, yyyy" text form of
 * Utils.convertDate, so it compares directly with an EventModel's converted start date.
 */
public class EventCalendarModel {

    private String eventName;
    private String eventSdate;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventSdate() {
        return eventSdate;
    }

    public void setEventSdate(String eventSdate) {
        this.eventSdate = eventSdate;
    }
}
