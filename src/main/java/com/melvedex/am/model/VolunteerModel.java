/*
 * Turns one volunteer record from Parse into display strings plus a Date used for filtering by end
 * date. Optional keys are read only when present, leaving missing fields null, while the object id
 * is always copied. The end date is kept twice: as text for display and, after passing through
 * DateUtil, as a Date for comparisons.
 */
package com.melvedex.am.model;

import com.melvedex.am.utils.DateUtil;
import com.parse.ParseObject;

import java.util.Date;

public class VolunteerModel {
    private String volunteerId;
    private String volunteerName;
    private String volunteerImage;
    /**
     * Never set by the constructor; it holds a value only after setVolunteerJoined is called.
     */
    private String volunteerJoined;
    private String volunteerGoal;
    private String volunteerRegTitle;
    private String volunteerDesc;
    private String volunteerSdate;
    private String volunteerEdate;
    /**
     * Null when the record has no "EndDate"; otherwise the result of DateUtil.getListEDate, so its
     * exact value depends on that helper.
     */
    private Date volunteerFilterEdate;

    public VolunteerModel(ParseObject volunteerList) {
        setVolunteerId(volunteerList.getObjectId());
        if (volunteerList.has("Name")) {
            setVolunteerName(volunteerList.getString("Name"));
        }
        if (volunteerList.has("ImageUrl")) {
            setVolunteerImage(volunteerList.getString("ImageUrl"));
        }
        if (volunteerList.has("Description")) {
            setVolunteerDesc(volunteerList.getString("Description"));
        }
        if (volunteerList.has("StartDate")) {
            // getDate returns a java.util.Date, and toString gives its default text form (day
            // name, month, day, time, zone, year) in the JVM's default time zone, not a
            // server-specific format.
            setVolunteerSdate(volunteerList.getDate("StartDate").toString());
        }
        if (volunteerList.has("EndDate")) {
            // The same toString text is both stored for display and handed to
            // DateUtil.convertServerFilterDate, so that helper must accept Date.toString's layout;
            // its result then goes through getListEDate to become the filter Date.
            String volunteerEDate = volunteerList.getDate("EndDate").toString();
            setVolunteerEdate(volunteerEDate);
            Date filterEdate = DateUtil.getListEDate(DateUtil.convertServerFilterDate(volunteerEDate));
            setVolunteerFilterEdate(filterEdate);
        }
        if (volunteerList.has("Needed")) {
            setVolunteerGoal(volunteerList.getString("Needed"));
        }
        if (volunteerList.has("RegistrationTitle")) {
            setVolunteerRegTitle(volunteerList.getString("RegistrationTitle"));
        }
    }

    public String getVolunteerDesc() {
        return volunteerDesc;
    }

    public void setVolunteerDesc(String volunteerDesc) {
        this.volunteerDesc = volunteerDesc;
    }

    public String getVolunteerSdate() {
        return volunteerSdate;
    }

    public void setVolunteerSdate(String volunteerSdate) {
        this.volunteerSdate = volunteerSdate;
    }

    public String getVolunteerEdate() {
        return volunteerEdate;
    }

    public void setVolunteerEdate(String volunteerEdate) {
        this.volunteerEdate = volunteerEdate;
    }

    public String getVolunteerGoal() {
        return volunteerGoal;
    }

    public void setVolunteerGoal(String volunteerGoal) {
        this.volunteerGoal = volunteerGoal;
    }

    public String getVolunteerId() {
        return volunteerId;
    }

    public void setVolunteerId(String volunteerId) {
        this.volunteerId = volunteerId;
    }

    public String getVolunteerName() {
        return volunteerName;
    }

    public void setVolunteerName(String volunteerName) {
        this.volunteerName = volunteerName;
    }

    public String getVolunteerImage() {
        return volunteerImage;
    }

    public void setVolunteerImage(String volunteerImage) {
        this.volunteerImage = volunteerImage;
    }

    public String getVolunteerJoined() {
        return volunteerJoined;
    }

    public void setVolunteerJoined(String volunteerJoined) {
        this.volunteerJoined = volunteerJoined;
    }

    public String getVolunteerRegTitle() {
        return volunteerRegTitle;
    }

    public void setVolunteerRegTitle(String volunteerRegTitle) {
        this.volunteerRegTitle = volunteerRegTitle;
    }

    public Date getVolunteerFilterEdate() {
        return volunteerFilterEdate;
    }

    public void setVolunteerFilterEdate(Date volunteerFilterEdate) {
        this.volunteerFilterEdate = volunteerFilterEdate;
    }
}
