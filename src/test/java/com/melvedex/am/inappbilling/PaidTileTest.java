package com.melvedex.am.inappbilling;

import android.content.Intent;

import com.melvedex.am.AppTestSupport;
import com.melvedex.am.HomeActivity;
import com.melvedex.am.NewsWidgetActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * A subscribed tile whose subscription the store reports as bought opens its widget at once.
 * Only this test makes the billing stand-in report a purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidTileTest extends AppTestSupport {

    @After
    public void unpaid() {
        IabHelper.sTestPurchase = null;
    }

    @Test
    public void boughtSubscriptionOpensTheTile() throws Exception {
        IabHelper.sTestPurchase = new Purchase("sku_premium_news", "");
        HomeActivity home = startHome("Dsg001");
        Intent opened = tapTile(home, "Premium");
        assertEquals(NewsWidgetActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("news6", opened.getStringExtra("INTENT_KEY_OBJECT_ID"));
        assertEquals("NAVIGATE_TO_DETAIL", opened.getStringExtra("INTENT_KEY_NAVIGATE_TO"));
    }
}
