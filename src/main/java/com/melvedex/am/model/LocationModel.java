/*
 * Builds a flat text record of a location from one Parse object. The object id is always copied,
 * and each address, contact and coordinate field is copied only when its key is present, so a null
 * field means the key was missing. The getters and setters only hold these values, and no other
 * part of the class reads Parse.
 */
package com.melvedex.am.model;

import com.parse.ParseObject;

/**
 * Location read from one Parse object of class "Locations". Any field whose key is absent stays
 * null.
 */
public class LocationModel {
    /**
     * The Parse objectId, set before any key check, so it is filled even when every other key is
     * absent.
     */
    private String locationId;
    private String locationName;
    private String locationAddress;
    private String locationCity;
    private String locationState;
    private String locationCountry;
    private String locationPostalCode;
    private String locationPhone;
    private String locationWebSite;
    private String locationLatitude;
    private String locationLongitude;

    /**
     * Each key is checked with has before it is read, so a missing key leaves that field null
     * instead of calling a getter for it.
     */
    public LocationModel(ParseObject parseObject) {
        setLocationId(parseObject.getObjectId());
        // Each copied field is stored exactly as Parse returns it, with no trimming or formatting.
        if (parseObject.has("Name"))
            setLocationName(parseObject.getString("Name"));
        if (parseObject.has("Address"))
            setLocationAddress(parseObject.getString("Address"));
        if (parseObject.has("City"))
            setLocationCity(parseObject.getString("City"));
        if (parseObject.has("State"))
            setLocationState(parseObject.getString("State"));
        // Country and PostalCode are read on their own, so either can be filled while the other
        // stays null.
        if (parseObject.has("Country"))
            setLocationCountry(parseObject.getString("Country"));
        if (parseObject.has("PostalCode"))
            setLocationPostalCode(parseObject.getString("PostalCode"));
        // Phone is the location's key; PhoneNo, the key AboutModel reads, is taken when Phone is
        // absent.
        if (parseObject.has("Phone"))
            setLocationPhone(parseObject.getString("Phone"));
        else if (parseObject.has("PhoneNo"))
            setLocationPhone(parseObject.getString("PhoneNo"));
        // Website is read as plain text; no check is made that it forms a usable url.
        if (parseObject.has("Website"))
            setLocationWebSite(parseObject.getString("Website"));
        // Coordinates are kept as text, as in AboutModel, so 40 becomes "40.0".
        if (parseObject.has("Latitude"))
            setLocationLatitude(String.valueOf(parseObject.getDouble("Latitude")));
        // Latitude and longitude are checked on their own, so one can be set while the other stays
        // null; callers that need numbers must parse the text back, for example "51.5" back to
        // 51.5.
        if (parseObject.has("Longitude"))
            setLocationLongitude(String.valueOf(parseObject.getDouble("Longitude")));
    }

    /**
     * The id stays as Parse gave it, with no prefix or other change.
     */
    public String getLocationId() {
        return locationId;
    }

    /**
     * The setters replace what the constructor read, and none of them checks its value.
     */
    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public String getLocationState() {
        return locationState;
    }

    public void setLocationState(String locationState) {
        this.locationState = locationState;
    }

    public String getLocationCountry() {
        return locationCountry;
    }

    public void setLocationCountry(String locationCountry) {
        this.locationCountry = locationCountry;
    }

    public String getLocationPostalCode() {
        return locationPostalCode;
    }

    public void setLocationPostalCode(String locationPostalCode) {
        this.locationPostalCode = locationPostalCode;
    }

    public String getLocationPhone() {
        return locationPhone;
    }

    /**
     * The phone setter takes whichever key the constructor chose, Phone or PhoneNo, so the field
     * does not record which key supplied it.
     */
    public void setLocationPhone(String locationPhone) {
        this.locationPhone = locationPhone;
    }

    public String getLocationWebSite() {
        return locationWebSite;
    }

    public void setLocationWebSite(String locationWebSite) {
        this.locationWebSite = locationWebSite;
    }

    /**
     * A coordinate getter returns the stored text, for example "40.0", and not a number.
     */
    public String getLocationLatitude() {
        return locationLatitude;
    }

    public void setLocationLatitude(String locationLatitude) {
        this.locationLatitude = locationLatitude;
    }

    public String getLocationLongitude() {
        return locationLongitude;
    }

    public void setLocationLongitude(String locationLongitude) {
        this.locationLongitude = locationLongitude;
    }
}
