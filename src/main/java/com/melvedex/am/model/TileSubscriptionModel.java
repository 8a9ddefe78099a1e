/*
 * Reads one tile subscription from the raw map that TileModel takes from its "subscription" key.
 * Each field is copied only when its key is present; the status flag falls back to false, and the
 * price is turned into text whatever its stored type.
 */
package com.melvedex.am.model;

import java.util.HashMap;

public class TileSubscriptionModel {

    private boolean isTitleSubscription;
    private String tileSubscriptionId;
    private String tileSubscriptionTitle;
    private String tileSubscriptionDescription;
    private String tileSubscriptionPrice;


    /**
     * Package-private, so only code in this package, such as TileModel, can create instances. The
     * map is raw, so each value is cast where it is used: status to Boolean, and title,
     * description and id to String.
     */
    TileSubscriptionModel(HashMap subscriptionDetails) {
        if (subscriptionDetails.containsKey("status")) {
            setTitleSubscription((Boolean) subscriptionDetails.get("status"));
        } else {
            setTitleSubscription(false);
        }
        if (subscriptionDetails.containsKey("title")) {
            setTileSubscriptionTitle((String)subscriptionDetails.get("title"));
        }
        if (subscriptionDetails.containsKey("description")) {
            setTileSubscriptionDescription((String)subscriptionDetails.get("description"));
        }
        if (subscriptionDetails.containsKey("price")) {
            // String.valueOf accepts any type, so a numeric price such as 4.99 becomes "4.99",
            // while a price already stored as text is kept as is.
            setTileSubscriptionPrice(String.valueOf(subscriptionDetails.get("price")));
        }
        if (subscriptionDetails.containsKey("id")) {
            setTileSubscriptionId((String)subscriptionDetails.get("id"));
        }
    }

    public boolean isTitleSubscription() {
        return isTitleSubscription;
    }

    public void setTitleSubscription(boolean titleSubscription) {
        isTitleSubscription = titleSubscription;
    }

    public String getTileSubscriptionId() {
        return tileSubscriptionId;
    }

    public void setTileSubscriptionId(String tileSubscriptionId) {
        this.tileSubscriptionId = tileSubscriptionId;
    }

    public String getTileSubscriptionTitle() {
        return tileSubscriptionTitle;
    }

    public void setTileSubscriptionTitle(String tileSubscriptionTitle) {
        this.tileSubscriptionTitle = tileSubscriptionTitle;
    }

    public String getTileSubscriptionDescription() {
        return tileSubscriptionDescription;
    }

    public void setTileSubscriptionDescription(String tileSubscriptionDescription) {
        this.tileSubscriptionDescription = tileSubscriptionDescription;
    }

    public String getTileSubscriptionPrice() {
        return tileSubscriptionPrice;
    }

    public void setTileSubscriptionPrice(String tileSubscriptionPrice) {
        this.tileSubscriptionPrice = tileSubscriptionPrice;
    }
}
