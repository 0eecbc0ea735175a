// Stand-in for Play Billing's Purchase: a purchased, not yet acknowledged in-app product.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String productId;
    private final String purchaseToken;

    Purchase(String productId, String purchaseToken) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    public int getPurchaseState() { return PurchaseState.PURCHASED; }

    public boolean isAcknowledged() { return false; }

    public String getPurchaseToken() { return purchaseToken; }

    public List<String> getProducts() { return Collections.singletonList(productId); }

    /** The purchase record as plain JSON; in it purchaseState 0 means purchased. */
    public String getOriginalJson() {
        return "{\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + purchaseToken
                + "\",\"purchaseState\":0,\"acknowledged\":false}";
    }

    @Override
    public String toString() { return "Purchase. Json: " + getOriginalJson(); }
}
