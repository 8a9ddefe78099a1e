/*
 * Stand-in for IabHelper, the Google Play in-app billing helper (v3 sample code), which binds the
 * Play Store's billing service. There is no Play Store here, so it answers as for a user who has
 * bought nothing: setup succeeds, the inventory is empty, and every purchase flow ends in a
 * "billing unavailable" failure. Results reach the listeners on the main thread, and none after
 * dispose().
 *
 * Test hook: the package-private static sTestPurchase is set only by tests in src/test (no main
 * code writes it). While it is set, the inventory holds that purchase and a purchase flow for its
 * SKU succeeds with it.
 */
package com.melvedex.am.inappbilling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class IabHelper {

    private static final String TAG = "IabHelper";

    /** Set only by tests: the one purchase the stand-in then reports. */
    static Purchase sTestPurchase;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    private boolean mDisposed;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * The key would check the signatures of purchase data from the store; none arrives here.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Setup");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        logDebug("Query inventory");
        final Inventory inventory = new Inventory();
        if (sTestPurchase != null)
            inventory.addPurchase(sTestPurchase);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, final String sku, int requestCode, final OnIabPurchaseFinishedListener listener) {
        logDebug("Purchase flow for " + sku);
        final Purchase purchase = sTestPurchase != null && sTestPurchase.getSku().equals(sku) ? sTestPurchase : null;
        post(new Runnable() {
            @Override
            public void run() {
                if (purchase != null)
                    listener.onIabPurchaseFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
                else
                    listener.onIabPurchaseFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing unavailable: unable to buy item " + sku), null);
            }
        });
    }

    /**
     * No purchase activity is ever started, so no activity result belongs to this helper.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Operations never wait on each other here, so there is no pending one to end.
     */
    public void flagEndAsync() {
    }

    public void dispose() {
        logDebug("Disposing");
        mDisposed = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    private void post(final Runnable result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDisposed)
                    result.run();
            }
        });
    }

    private void logDebug(String msg) {
        if (mDebugLog)
            Log.d(TAG, msg);
    }
}
