/*
 * Copies one Parse "Events" object into plain fields in a single constructor pass, so later code
 * reads strings and dates without going back to Parse. Text fields are copied only when their key
 * is present. The start date is stored as a Date, as Date.toString() text and as a DateUtil filter
 * string, and the end date in the two text forms. The constructor then expands the range from
 * start to end into one Date per calendar day, which the event calendar matches against its day
 * cells. The setters are plain assignments, so changing one form of a date later does not update
 * the others.
 */
package com.melvedex.am.model;

import com.melvedex.am.utils.DateUtil;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Event read from one Parse object of class "Events". Absent keys leave their strings null, except
 * the dates: a missing StartDate falls back to the creation date and a missing EndDate to the
 * start date, so the filter dates DateUtil splits are always set.
 */
public class EventModel {

    /**
     * All of these are text; coordinates and dates are converted to text in the constructor.
     */
    private String eventId, eventName, eventDescription, eventImage, eventSdate, eventEdate, eventStime, eventEtime,
            eventFilterSdate, eventFilterEdate, eventLatitude, eventLongitude, eventAddress, eventCity, eventState,
            eventCountry, eventPostalCode;
    /**
     * The start date, after its fallback, kept as a Date rather than text.
     */
    private Date eventServerDate;
    /**
     * One entry per covered day, each at local midnight, built once by the constructor.
     */
    private List<Date> eventCalendarDateList;

    public EventModel(ParseObject object) {

        // The only field read without a has() check.
        setEventId(object.getObjectId());

        // Each has() guard means an absent key leaves its field null instead of storing what
        // getString would return for it.
        if (object.has("Name"))
            setEventName(object.getString("Name"));
        if (object.has("Description"))
            setEventDescription(object.getString("Description"));
        if (object.has("ImageUrl"))
            setEventImage(object.getString("ImageUrl"));

        // As in CouponModel each date is kept as Date.toString() text and in the "MM, dd, yyyy"
        // form DateUtil splits. The times stay the raw "hh:mm a" strings.
        Date startDate = object.has("StartDate") ? object.getDate("StartDate") : object.getCreatedAt();
        // The end falls back to the start after the start's own fallback, so an event with neither
        // date still spans one day: the day it was created.
        Date endDate = object.has("EndDate") ? object.getDate("EndDate") : startDate;
        setEventServerDate(startDate);
        // Date.toString uses the default time zone and the EEE MMM dd HH:mm:ss zzz yyyy pattern;
        // that text is also what convertServerFilterDate receives.
        setEventSdate(startDate.toString());
        setEventFilterSdate(DateUtil.convertServerFilterDate(startDate.toString()));
        setEventEdate(endDate.toString());
        setEventFilterEdate(DateUtil.convertServerFilterDate(endDate.toString()));
        // The times are kept separately and do not change the stored dates.
        if (object.has("StartTime"))
            setEventStime(object.getString("StartTime"));
        if (object.has("EndTime"))
            setEventEtime(object.getString("EndTime"));

        // Coordinates are kept as text, as in AboutModel, so 40 becomes "40.0".
        if (object.has("Latitude"))
            setEventLatitude(String.valueOf(object.getDouble("Latitude")));
        if (object.has("Longitude"))
            setEventLongitude(String.valueOf(object.getDouble("Longitude")));

        if (object.has("Address"))
            setEventAddress(object.getString("Address"));
        if (object.has("City"))
            setEventCity(object.getString("City"));
        if (object.has("State"))
            setEventState(object.getString("State"));
        if (object.has("Country"))
            setEventCountry(object.getString("Country"));
        if (object.has("PostalCode"))
            setEventPostalCode(object.getString("PostalCode"));

        // Every day the event covers, from the start day to the end day inclusive, each at local
        // midnight. The calendar marks the days whose Utils.convertDate text matches a cell.
        ArrayList<Date> dates = new ArrayList<>();
        // Both ends are cut to midnight first, so an event from 23:00 on one day to 01:00 on the
        // next gives day = first midnight and lastDay = second midnight, and the loop adds two
        // days.
        Calendar day = startOfDay(startDate);
        Calendar lastDay = startOfDay(endDate);
        // Using not-after includes the last day; when the end is before the start the loop adds
        // nothing and the list stays empty.
        while (!day.after(lastDay)) {
            dates.add(day.getTime());
            // Adding one calendar day rather than 24 hours keeps every entry at midnight across
            // daylight-saving changes.
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        setEventCalendarDateList(dates);
    }

    /**
     * Builds a new Calendar in the default time zone, set to midnight of the date's local day; the
     * caller changes it, so each call needs its own instance.
     */
    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

    public String getEventImage() {
        return eventImage;
    }

    public void setEventImage(String eventImage) {
        this.eventImage = eventImage;
    }

    public String getEventSdate() {
        return eventSdate;
    }

    public void setEventSdate(String eventSdate) {
        this.eventSdate = eventSdate;
    }

    public String getEventEdate() {
        return eventEdate;
    }

    public void setEventEdate(String eventEdate) {
        this.eventEdate = eventEdate;
    }

    public String getEventStime() {
        return eventStime;
    }

    public void setEventStime(String eventStime) {
        this.eventStime = eventStime;
    }

    public String getEventEtime() {
        return eventEtime;
    }

    public void setEventEtime(String eventEtime) {
        this.eventEtime = eventEtime;
    }

    public String getEventFilterSdate() {
        return eventFilterSdate;
    }

    public void setEventFilterSdate(String eventFilterSdate) {
        this.eventFilterSdate = eventFilterSdate;
    }

    public String getEventFilterEdate() {
        return eventFilterEdate;
    }

    public void setEventFilterEdate(String eventFilterEdate) {
        this.eventFilterEdate = eventFilterEdate;
    }

    /**
     * The start date after its fallback, as a Date.
     */
    public Date getEventServerDate() {
        return eventServerDate;
    }

    public void setEventServerDate(Date eventServerDate) {
        this.eventServerDate = eventServerDate;
    }

    public String getEventLatitude() {
        return eventLatitude;
    }

    public void setEventLatitude(String eventLatitude) {
        this.eventLatitude = eventLatitude;
    }

    public String getEventLongitude() {
        return eventLongitude;
    }

    public void setEventLongitude(String eventLongitude) {
        this.eventLongitude = eventLongitude;
    }

    public String getEventAddress() {
        return eventAddress;
    }

    public void setEventAddress(String eventAddress) {
        this.eventAddress = eventAddress;
    }

    public String getEventCity() {
        return eventCity;
    }

    public void setEventCity(String eventCity) {
        this.eventCity = eventCity;
    }

    public String getEventState() {
        return eventState;
    }

    public void setEventState(String eventState) {
        this.eventState = eventState;
    }

    public String getEventCountry() {
        return eventCountry;
    }

    public void setEventCountry(String eventCountry) {
        this.eventCountry = eventCountry;
    }

    public String getEventPostalCode() {
        return eventPostalCode;
    }

    public void setEventPostalCode(String eventPostalCode) {
        this.eventPostalCode = eventPostalCode;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<Date> getEventCalendarDateList() {
        return eventCalendarDateList;
    }

    public void setEventCalendarDateList(List<Date> eventCalendarDateList) {
        this.eventCalendarDateList = eventCalendarDateList;
    }
}
