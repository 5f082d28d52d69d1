package com.android.billingclient.api;

/** Stand-in for Google Play Billing's purchase of one product. */
public class Purchase {
    public static final int PURCHASED = 1;

    private final String productId;
    private final int purchaseState;

    /**
     * Play Billing builds a Purchase from purchase JSON and a signature instead.
     */
    Purchase(String productId, int purchaseState) {
        this.productId = productId;
        this.purchaseState = purchaseState;
    }

    public String getProductId() {
        return productId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
