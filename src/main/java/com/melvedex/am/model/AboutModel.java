/*
 * Holds an about record read from a Parse object. The constructor copies each Parse key that is
 * present into a String field through its setter, and the rest of the class is plain getters and
 * setters. A key missing from the object leaves its field null, so every getter except getAboutId
 * may return null. Latitude and longitude are read as numbers and stored as their String form.
 */
package com.melvedex.am.model;

import com.parse.ParseObject;

public class AboutModel {
    private String aboutId;
    private String aboutName;
    private String aboutImageUrl;
    private String aboutDescription;
    private String aboutAddress;
    private String aboutCity;
    private String aboutState;
    private String aboutCountry;
    private String aboutPostalCode;
    private String aboutEmail;
    private String aboutPhone;
    private String aboutWebsite;
    private String aboutFb;
    private String aboutTwitter;
    private String aboutInstagram;
    private String aboutLinkedin;
    private String aboutYoutube;
    private String aboutLatitude;
    private String aboutLongitude;

    /**
     * Each field is filled only after has() confirms its key, so absent keys are skipped rather
     * than read with getString or getDouble.
     */
    public AboutModel(ParseObject parseObject) {
        // The Parse object id is copied unconditionally; it is the only field set without a has()
        // check.
        setAboutId(parseObject.getObjectId());
        if (parseObject.has("Name"))
            setAboutName(parseObject.getString("Name"));
        if (parseObject.has("ImageUrl"))
            setAboutImageUrl(parseObject.getString("ImageUrl"));
        if (parseObject.has("Description"))
            setAboutDescription(parseObject.getString("Description"));
        if (parseObject.has("Address"))
            setAboutAddress(parseObject.getString("Address"));
        if (parseObject.has("City"))
            setAboutCity(parseObject.getString("City"));
        if (parseObject.has("State"))
            setAboutState(parseObject.getString("State"));
        if (parseObject.has("Country"))
            setAboutCountry(parseObject.getString("Country"));
        if (parseObject.has("PostalCode"))
            setAboutPostalCode(parseObject.getString("PostalCode"));
        // The Parse key ContactEmail feeds aboutEmail and PhoneNo feeds aboutPhone, so these key
        // names differ from the field names.
        if (parseObject.has("ContactEmail"))
            setAboutEmail(parseObject.getString("ContactEmail"));
        if (parseObject.has("PhoneNo"))
            setAboutPhone(parseObject.getString("PhoneNo"));
        if (parseObject.has("Website"))
            setAboutWebsite(parseObject.getString("Website"));
        // Facebook, Twitter, Instagram, LinkedIn and Youtube each map one to one onto their social
        // fields as raw text, with no URL format checked.
        if (parseObject.has("Facebook"))
            setAboutFb(parseObject.getString("Facebook"));
        if (parseObject.has("Twitter"))
            setAboutTwitter(parseObject.getString("Twitter"));
        if (parseObject.has("Instagram"))
            setAboutInstagram(parseObject.getString("Instagram"));
        if (parseObject.has("LinkedIn"))
            setAboutLinkedin(parseObject.getString("LinkedIn"));
        if (parseObject.has("Youtube"))
            setAboutYoutube(parseObject.getString("Youtube"));
        // Coordinates are read as doubles and turned into text with String.valueOf: 12.5 becomes
        // "12.5", 40 becomes "40.0", and a very small value such as 0.00001 becomes "1.0E-5", so
        // code that needs a number has to parse the text back.
        if (parseObject.has("Latitude"))
            setAboutLatitude(String.valueOf(parseObject.getDouble("Latitude")));
        if (parseObject.has("Longitude"))
            setAboutLongitude(String.valueOf(parseObject.getDouble("Longitude")));
    }

    /**
     * The accessors below only read and write fields; nothing validates or normalises a value set
     * after construction.
     */
    public String getAboutId() {
        return aboutId;
    }

    public void setAboutId(String aboutId) {
        this.aboutId = aboutId;
    }

    public String getAboutName() {
        return aboutName;
    }

    public void setAboutName(String aboutName) {
        this.aboutName = aboutName;
    }

    public String getAboutImageUrl() {
        return aboutImageUrl;
    }

    public void setAboutImageUrl(String aboutImageUrl) {
        this.aboutImageUrl = aboutImageUrl;
    }

    public String getAboutDescription() {
        return aboutDescription;
    }

    public void setAboutDescription(String aboutDescription) {
        this.aboutDescription = aboutDescription;
    }

    public String getAboutAddress() {
        return aboutAddress;
    }

    public void setAboutAddress(String aboutAddress) {
        this.aboutAddress = aboutAddress;
    }

    public String getAboutCity() {
        return aboutCity;
    }

    public void setAboutCity(String aboutCity) {
        this.aboutCity = aboutCity;
    }

    public String getAboutState() {
        return aboutState;
    }

    public void setAboutState(String aboutState) {
        this.aboutState = aboutState;
    }

    public String getAboutCountry() {
        return aboutCountry;
    }

    public void setAboutCountry(String aboutCountry) {
        this.aboutCountry = aboutCountry;
    }

    public String getAboutPostalCode() {
        return aboutPostalCode;
    }

    public void setAboutPostalCode(String aboutPostalCode) {
        this.aboutPostalCode = aboutPostalCode;
    }

    /**
     * Holds the PhoneNo value as text, with no number format imposed.
     */
    public String getAboutPhone() {
        return aboutPhone;
    }

    public void setAboutPhone(String aboutPhone) {
        this.aboutPhone = aboutPhone;
    }

    public String getAboutWebsite() {
        return aboutWebsite;
    }

    public void setAboutWebsite(String aboutWebsite) {
        this.aboutWebsite = aboutWebsite;
    }

    /**
     * Holds the value read from the Facebook key, or null when that key was absent.
     */
    public String getAboutFb() {
        return aboutFb;
    }

    public void setAboutFb(String aboutFb) {
        this.aboutFb = aboutFb;
    }

    public String getAboutTwitter() {
        return aboutTwitter;
    }

    public void setAboutTwitter(String aboutTwitter) {
        this.aboutTwitter = aboutTwitter;
    }

    public String getAboutInstagram() {
        return aboutInstagram;
    }

    public void setAboutInstagram(String aboutInstagram) {
        this.aboutInstagram = aboutInstagram;
    }

    public String getAboutLinkedin() {
        return aboutLinkedin;
    }

    public void setAboutLinkedin(String aboutLinkedin) {
        this.aboutLinkedin = aboutLinkedin;
    }

    public String getAboutYoutube() {
        return aboutYoutube;
    }

    public void setAboutYoutube(String aboutYoutube) {
        this.aboutYoutube = aboutYoutube;
    }

    /**
     * Returns the String.valueOf text built in the constructor, or null when the Latitude key was
     * absent; getAboutLongitude behaves the same way for Longitude.
     */
    public String getAboutLatitude() {
        return aboutLatitude;
    }

    public void setAboutLatitude(String aboutLatitude) {
        this.aboutLatitude = aboutLatitude;
    }

    public String getAboutLongitude() {
        return aboutLongitude;
    }

    public void setAboutLongitude(String aboutLongitude) {
        this.aboutLongitude = aboutLongitude;
    }

    /**
     * Holds the value read from the ContactEmail key, or null when that key was absent.
     */
    public String getAboutEmail() {
        return aboutEmail;
    }

    public void setAboutEmail(String aboutEmail) {
        this.aboutEmail = aboutEmail;
    }
}
