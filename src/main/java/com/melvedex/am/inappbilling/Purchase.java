package com.melvedex.am.inappbilling;

/**
 * One owned item: its SKU and the developer payload sent with the purchase. Purchases are made
 * only by the billing helper, never by the screens that read them.
 */
public class Purchase {
    private final String mSku;
    private final String mDeveloperPayload;

    Purchase(String sku, String developerPayload) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }
}
