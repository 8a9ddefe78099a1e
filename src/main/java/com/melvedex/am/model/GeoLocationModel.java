/*
 * Describes a geographic area: an id, a center point and a radius, read from JSON and passed
 * between Android components as a Parcelable. The constructor turns the radius into meters using
 * the units text, so the stored radius is always meters while the units text is kept as received.
 * The parcel constructor and writeToParcel must read and write the five fields in the same order.
 */
package com.melvedex.am.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This represents the model of a GEO Location object.
 */
public class GeoLocationModel implements Parcelable {
    private String locationId;

    private double latitude;

    private double longitude;

    /**
     * Meters after construction: converted from miles, or from any other unit as if it were
     * kilometers.
     */
    private float radius;

    /**
     * Units text kept as received; it no longer describes the value in radius.
     */
    private String radiusUnits;

    /**
     * "Radius" is read as a string and parsed, so a non-numeric value throws
     * NumberFormatException; other missing keys leave fields at null or 0.
     */
    public GeoLocationModel(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("_id"))
            setLocationId(jsonObject.getString("_id"));
        if (jsonObject.has("Latitude"))
            setLatitude(jsonObject.getDouble("Latitude"));
        if (jsonObject.has("Longitude"))
            setLongitude(jsonObject.getDouble("Longitude"));
        if (jsonObject.has("Units"))
            setRadiusUnits(jsonObject.getString("Units"));
        if (jsonObject.has("Radius")) {
            // Without a "Units" key the empty string falls to the else branch, so the radius
            // counts as kilometers.
            String units = jsonObject.has("Units") ? jsonObject.getString("Units") : "";
            // Case-insensitive match: Radius "2" with Units "miles" gives 2 × 1609.344 = 3218.688
            // meters.
            if (units.equalsIgnoreCase("Miles")) {
                double miles = 1609.344;
                setRadius((float) (Double.parseDouble(jsonObject.getString("Radius")) * miles));
            } else {
                // Any units text other than miles: Radius "2" gives 2 × 1000 = 2000 meters.
                double meters = 1000;
                setRadius((float) (Double.parseDouble(jsonObject.getString("Radius")) * meters));
            }
        }
    }

    /**
     * Reads the radius back as already in meters, with no second conversion; the read order must
     * match writeToParcel exactly.
     */
    private GeoLocationModel(Parcel in) {
        locationId = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        radius = in.readFloat();
        radiusUnits = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getRadiusUnits() {
        return radiusUnits;
    }

    public void setRadiusUnits(String radiusUnits) {
        this.radiusUnits = radiusUnits;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here defines the parcel layout read by the private constructor; changing one
        // without the other corrupts restored objects.
        dest.writeString(locationId);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(radius);
        dest.writeString(radiusUnits);
    }

    /**
     * Used by Android to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<GeoLocationModel> CREATOR = new Creator<GeoLocationModel>() {
        @Override
        public GeoLocationModel createFromParcel(Parcel in) {
            return new GeoLocationModel(in);
        }

        @Override
        public GeoLocationModel[] newArray(int size) {
            return new GeoLocationModel[size];
        }
    };
}
