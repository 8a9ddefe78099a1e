/*
 * Checks the coupon widget against the backend: each test opens a home design, starts
 * CouponWidgetActivity and asserts what it lists or shows. A random device id is written as
 * ANDROID_ID before each test, and cleanUp deletes the redemption rows stored under that id, so a
 * redemption made in one run does not block the next. The first eight characters of the id go into
 * the objectIds of the rows the list test posts, which lets cleanUp delete exactly those rows and
 * leave the seeded coupons as loaded.
 */
package com.melvedex.am.content;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvedex.am.CouponWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.model.CategoryModel;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * Coupon: only coupons current today are listed; the detail's redeem dialog shows the code image,
 * and the RedeemCoupon cloud function lets this device redeem once.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponTest extends ContentSupport {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own device identity.
     */
    private final String deviceId = UUID.randomUUID().toString();
    /**
     * Makes created objectIds unique per run: for an id "ab12cd34-…" the ended coupon becomes
     * "cpOldab12cd34".
     */
    private final String suffix = deviceId.substring(0, 8);

    @Before
    public void device() {
        // Set before any activity starts; redemptions are stored under this id, which is what
        // cleanUp filters on.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
    }

    @After
    public void cleanUp() throws Exception {
        // Each filter is a JSON where clause; deleting this run's redemption keeps the seeded
        // coupon redeemable for later runs.
        deleteWhere("CouponRedemption", "{\"deviceId\":\"" + deviceId + "\"}");
        deleteWhere("CategoryLinks", "{\"objectId\":\"clCp" + suffix + "\"}");
        // The $in clause matches either coupon posted by the list test.
        deleteWhere("Coupon", "{\"objectId\":{\"$in\":[\"cpOld" + suffix + "\",\"cpDay" + suffix + "\"]}}");
    }

    @Test
    public void detailRedeemsOnce() throws Exception {
        openHome("Dsg001");
        final CouponWidgetActivity coupons = start(CouponWidgetActivity.class, tapTile("Coupons"));
        waitFor("coupons", () -> list(root(coupons)) != null);
        AbsListView list = list(root(coupons));
        // Seeded order of the two coupons current today.
        assertEquals(Arrays.asList("10% off", "Free coffee"), rows(list, R.id.tv_list_title));

        clickRow(list, 0);
        // The detail is recognised by its per-customer line rather than by a view id.
        waitFor("detail", () -> text(root(coupons), "1 Coupon Available Per Customer") != null);
        coupons.findViewById(R.id.iv_coupon_detail_redeem).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The casts require the code image to be a BitmapDrawable holding a bitmap; a placeholder
        // of any other drawable type fails here.
        assertNotNull(((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_redeem_dialog_barcode)).getDrawable()).getBitmap());
        assertEquals("Valid Until: Dec, 31, 2099", ((TextView) dialog.findViewById(R.id.tv_redeem_dialog_valid)).getText().toString());

        dialog.findViewById(R.id.tv_redeem_dialog_coupon_redeem).performClick();
        // The redemption goes through the backend, so the test waits for the snackbar instead of
        // asserting right away.
        waitFor("redeemed", () -> snackbars(root(coupons)).contains("Coupon redeemed"));
        // The redeem closes its dialog; redeeming again opens it again.
        assertFalse(dialog.isShowing());
        // Same device id, same coupon: the second redeem must be refused.
        coupons.findViewById(R.id.iv_coupon_detail_redeem).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_redeem_dialog_coupon_redeem).performClick();
        waitFor("refused", () -> snackbars(root(coupons)).contains("Coupons has already been redeemed"));

        // Dismissed so that the next latest dialog is the action menu.
        dialog.dismiss();
        coupons.findViewById(R.id.iv_action_menu).performClick();
        // The ll_tc click opens a new dialog, so getLatestDialog is asked again for the terms
        // text.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_tc).performClick();
        assertEquals("One per customer", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_terms_content)).getText().toString());
    }

    @Test
    public void listLeavesOutCouponsNotCurrentToday() throws Exception {
        // The time part is a literal midnight, so only the date varies; UTC keeps the formatted
        // day from shifting with the local zone.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00.000'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Two days back (2 × 86400000 ms) puts the end date before the start of today in any local
        // zone, not only in UTC.
        String yesterday = iso.format(new Date(System.currentTimeMillis() - 2 * 86400000L));
        // DAY_OF_WEEK runs 1 to 7; % 7 + 1 gives the next weekday, e.g. Saturday 7 → 1 and Tuesday
        // 3 → 4, so it is never today.
        int otherDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7 + 1;
        // A start long past and a window covering the whole day leave only EndDate and AvailableOn
        // to exclude a coupon.
        String base = "\"StartDate\":{\"__type\":\"Date\",\"iso\":\"2020-01-01T00:00:00.000Z\"},\"StartTime\":\"12:00 AM\",\"EndTime\":\"11:59 PM\"";
        rest("POST", "/classes/Coupon", "{\"objectId\":\"cpOld" + suffix + "\",\"Name\":\"Ended\"," + base
                + ",\"EndDate\":{\"__type\":\"Date\",\"iso\":\"" + yesterday + "\"},\"AvailableOn\":[1,2,3,4,5,6,7]}");
        rest("POST", "/classes/Coupon", "{\"objectId\":\"cpDay" + suffix + "\",\"Name\":\"Other day\"," + base
                + ",\"EndDate\":{\"__type\":\"Date\",\"iso\":\"2099-12-31T00:00:00.000Z\"},\"AvailableOn\":[" + otherDay + "]}");
        StringBuilder items = new StringBuilder();
        // Seeded coupons are interleaved with the new ones, so the list must drop the new ones and
        // keep cp1 before cp2.
        for (String id : new String[]{"cp1", "cpOld" + suffix, "cp2", "cpDay" + suffix}) {
            // A comma goes before every item but the first, giving a JSON array of Coupon
            // pointers.
            items.append(items.length() > 0 ? "," : "").append("{\"__type\":\"Pointer\",\"className\":\"Coupon\",\"objectId\":\"").append(id).append("\"}");
        }
        rest("POST", "/classes/CategoryLinks", "{\"objectId\":\"clCp" + suffix + "\",\"Category\":[{\"__type\":\"Pointer\",\"className\":\"Category\",\"objectId\":\"catCoupon\"}],\"items\":[" + items + "]}");

        // The intent a one-category tile of this link sends (TileUtils.navigateToWidgetScreen).
        openHome("Dsg001");
        // Category and items are included so CategoryModel is built from full objects, not bare
        // pointers.
        ParseObject link = ParseQuery.getQuery("CategoryLinks").include("Category").include("items").get("clCp" + suffix);
        ArrayList<CategoryModel> categories = new ArrayList<>(Arrays.asList(new CategoryModel(link, "Coupon")));
        // "2", not "4": the model already leaves out the ended coupon and the one for another day.
        assertEquals("2", categories.get(0).getCategoryItemsSize());
        Intent intent = new Intent(app, CouponWidgetActivity.class).putExtra("INTENT_KEY_OBJECT_ID", categories.get(0).getCategoryId())
                .putExtra("INTENT_KEY_NAVIGATE_TO", "List View").putExtra("INTENT_KEY_CATEGORY_LIST_ID", categories);
        final CouponWidgetActivity coupons = start(CouponWidgetActivity.class, intent);
        waitFor("coupons", () -> list(root(coupons)) != null);
        assertEquals(Arrays.asList("10% off", "Free coffee"), rows(list(root(coupons)), R.id.tv_list_title));
    }
}
