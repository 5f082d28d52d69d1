package com.android.billingclient.api;

/** Stand-in for Google Play Billing's pending-purchase parameters; b() enables one-time products. */
public class PendingPurchasesParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder b() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
