package com.android.billingclient.api;

/** Stand-in for Google Play Billing's pending-purchase parameters. */
public class PendingPurchasesParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Records nothing here, unlike Play Billing, where it enables pending purchases for
         * one-time products.
         */
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
