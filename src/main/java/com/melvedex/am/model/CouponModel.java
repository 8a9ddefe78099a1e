/*
 * Turns one coupon row from the Parse server into a plain record, copying optional columns only
 * when present and storing numbers, dates and times as strings. Each start and end date keeps both
 * the Date's toString text and a filter form made from it by Utils.convertEventFilterDate.
 * DateUtil reduces the AvailableOn array to a single available-today flag. CategoryModel builds
 * these records in its coupon branch, hands them to DateUtil for date checks, and keeps only
 * coupons whose available-today flag is true.
 */
package com.melvedex.am.model;

import com.melvedex.am.utils.DateUtil;
import com.melvedex.am.utils.Utils;
import com.parse.ParseObject;

import java.util.ArrayList;

public class CouponModel {

    /**
     * String fields stay null when their column is missing; numeric columns are stored as text,
     * e.g. a Quantity of 10 becomes "10".
     */
    private String couponId, couponName, couponFilterEdate, couponFilterSdate, couponQuantity, couponDesc, couponSdate, couponEdate, couponSTime, couponETime,
            couponCodeType, couponTerms, couponQrCode, couponBarCode, couponImageuUrl, couponUserQuantity;
    /**
     * The available-today flag stays false when AvailableOn is absent, while both unlimited flags
     * are set to false explicitly in that case.
     */
    private boolean isCouponAvailableToDay, isCouponUnlimited, isCouponUserUnlimited;

    /**
     * Expects a non-null object; its object id always becomes couponId.
     */
    public CouponModel(ParseObject object) {

        setCouponId(object.getObjectId());

        if (object.has("Name"))
            setCouponName(object.getString("Name"));

        if (object.has("Description"))
            setCouponDesc(object.getString("Description"));

        if (object.has("ImageUrl"))
            setCouponImageuUrl(object.getString("ImageUrl"));

        // Prefixing the getInt result with an empty string stores the number as text.
        if (object.has("Quantity"))
            setCouponQuantity("" + object.getInt("Quantity"));

        if (object.has("CodeType"))
            setCouponCodeType(object.getString("CodeType"));

        if (object.has("Terms"))
            setCouponTerms(object.getString("Terms"));

        // Keeps the Date's toString text in couponSdate and derives couponFilterSdate from that
        // same text; the two are only ever set together here, and the end date below follows the
        // same pattern.
        if (object.has("StartDate")) {
            String newsSDate = object.getDate("StartDate").toString();
            setCouponSdate(newsSDate);
            setCouponFilterSdate(Utils.convertEventFilterDate(newsSDate));
        }
        // Start and end times are kept exactly as the server strings; they are not merged into the
        // date fields.
        if (object.has("StartTime")) {
            String letosTime = object.getString("StartTime");
            setCouponSTime(letosTime);
        }
        if (object.has("EndDate")) {
            String newsEDate = object.getDate("EndDate").toString();
            setCouponEdate(newsEDate);
            setCouponFilterEdate(Utils.convertEventFilterDate(newsEDate));
        }
        if (object.has("EndTime")) {
            String eletosTime = object.getString("EndTime");
            setCouponETime(eletosTime);
        }

        if (object.has("QRcode"))
            setCouponQrCode(object.getString("QRcode"));

        if (object.has("Barcode"))
            setCouponBarCode(object.getString("Barcode"));

        if (object.has("QuantityPerUser"))
            setCouponUserQuantity("" + object.getInt("QuantityPerUser"));

        // DateUtil decides from the AvailableOn list whether the coupon applies today; the list is
        // passed as a raw ArrayList. A missing key leaves the flag false, so CategoryModel then
        // leaves the coupon out.
        if (object.has("AvailableOn")) {
            setCouponAvailableToDay(DateUtil.isCouponAvailableForToday(
                    (ArrayList) object.get("AvailableOn")));
        }
        // A missing unlimited column counts as false, so the coupon is treated as limited unless
        // the server sets the flag.
        if (object.has("IsUnlimited"))
            setCouponUnlimited(object.getBoolean("IsUnlimited"));
        else
            setCouponUnlimited(false);

        if (object.has("IsUnlimitedForUser"))
            setCouponUserUnlimited(object.getBoolean("IsUnlimitedForUser"));
        else
            setCouponUserUnlimited(false);
    }


    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponDesc() {
        return couponDesc;
    }

    public void setCouponDesc(String couponDesc) {
        this.couponDesc = couponDesc;
    }

    public String getCouponImageuUrl() {
        return couponImageuUrl;
    }

    public void setCouponImageuUrl(String couponImageuUrl) {
        this.couponImageuUrl = couponImageuUrl;
    }

    public String getCouponQuantity() {
        return couponQuantity;
    }

    public void setCouponQuantity(String couponQuantity) {
        this.couponQuantity = couponQuantity;
    }

    public String getCouponCodeType() {
        return couponCodeType;
    }

    public void setCouponCodeType(String couponCodeType) {
        this.couponCodeType = couponCodeType;
    }

    public String getCouponTerms() {
        return couponTerms;
    }

    public void setCouponTerms(String couponTerms) {
        this.couponTerms = couponTerms;
    }

    public String getCouponSdate() {
        return couponSdate;
    }

    public void setCouponSdate(String couponSdate) {
        this.couponSdate = couponSdate;
    }

    public String getCouponEdate() {
        return couponEdate;
    }

    public void setCouponEdate(String couponEdate) {
        this.couponEdate = couponEdate;
    }

    public String getCouponQrCode() {
        return couponQrCode;
    }

    public void setCouponQrCode(String couponQrCode) {
        this.couponQrCode = couponQrCode;
    }

    public String getCouponBarCode() {
        return couponBarCode;
    }

    public void setCouponBarCode(String couponBarCode) {
        this.couponBarCode = couponBarCode;
    }

    public String getCouponUserQuantity() {
        return couponUserQuantity;
    }

    public void setCouponUserQuantity(String couponUserQuantity) {
        this.couponUserQuantity = couponUserQuantity;
    }

    public boolean isCouponUnlimited() {
        return isCouponUnlimited;
    }

    public void setCouponUnlimited(boolean couponUnlimited) {
        isCouponUnlimited = couponUnlimited;
    }

    public boolean isCouponUserUnlimited() {
        return isCouponUserUnlimited;
    }

    public void setCouponUserUnlimited(boolean couponUserUnlimited) {
        isCouponUserUnlimited = couponUserUnlimited;
    }

    public String getCouponSTime() {
        return couponSTime;
    }

    public void setCouponSTime(String couponSTime) {
        this.couponSTime = couponSTime;
    }

    public String getCouponETime() {
        return couponETime;
    }

    public void setCouponETime(String couponETime) {
        this.couponETime = couponETime;
    }

    public String getCouponFilterEdate() {
        return couponFilterEdate;
    }

    public void setCouponFilterEdate(String couponFilterEdate) {
        this.couponFilterEdate = couponFilterEdate;
    }

    /**
     * CategoryModel reads this as the last condition for counting a coupon in a category.
     */
    public boolean isCouponAvailableToDay() {
        return isCouponAvailableToDay;
    }

    public void setCouponAvailableToDay(boolean couponAvailableToDay) {
        isCouponAvailableToDay = couponAvailableToDay;
    }

    public String getCouponFilterSdate() {
        return couponFilterSdate;
    }

    public void setCouponFilterSdate(String couponFilterSdate) {
        this.couponFilterSdate = couponFilterSdate;
    }
}
