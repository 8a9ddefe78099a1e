/*
 * Checks that screen and banner events reach the backend as rows, read back through master-key
 * queries with JSON where clauses. The entry and exit test filters on this installation's id, so
 * rows from other runs do not count, and expects exactly one of each. The banner test counts rows
 * before the tap and waits for the count to grow, since earlier runs may have left rows for the
 * same banners.
 */
package com.melvedex.am.services;

import android.view.View;

import com.melvedex.am.AboutWidgetActivity;
import com.melvedex.am.HomeActivity;
import com.melvedex.am.R;
import com.melvedex.am.utils.AppConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Analytics rows: a screen's entry and exit under this installation, and a banner tap.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest extends ServicesSupport {

    @Test
    public void enteringAndLeavingAScreenAddsItsRows() throws Exception {
        HomeActivity home = openHome();
        AboutWidgetActivity about = Robolectric.buildActivity(AboutWidgetActivity.class, tapTile(home, "About")).setup().get();
        // Back closes the About screen, which records the exit row; the entry row was recorded
        // when it opened.
        about.findViewById(R.id.iv_action_back).performClick();

        final JSONObject mine = new JSONObject().put("InstallationId", AppConfiguration.getInstallationId(app))
                .put("WidgetName", "About").put("ScreenType", "Detail").put("DeviceType", "android");
        waitFor("entry row", () -> rows("Analytics_Entries", mine).length() == 1);
        waitFor("exit row", () -> rows("Analytics_Exits", mine).length() == 1);
    }

    @Test
    public void bannerTapAddsAClickRow() throws Exception {
        final HomeActivity home = openHome();
        final JSONObject homeBanners = new JSONObject().put("BannerId", new JSONObject()
                .put("$in", new JSONArray().put("Bn001").put("Bn002"))).put("DeviceType", "android");
        final int before = rows("BannerClick", homeBanners).length();
        waitFor("banner", () -> home.findViewById(R.id.fl_banner).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.fl_banner).performClick();
        waitFor("click row", () -> rows("BannerClick", homeBanners).length() > before);
    }
}
