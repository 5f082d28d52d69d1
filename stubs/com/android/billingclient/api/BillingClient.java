package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import billing.BillingConnectionListener;

/**
 * Stand-in for Google Play Billing. No payment can be made here: a purchase flow comes back
 * unpaid (USER_CANCELED) unless a test's own call to setOwnedForTest made the product owned.
 */
public class BillingClient {
    public static final int OK = 0, USER_CANCELED = 1, ITEM_ALREADY_OWNED = 7;

    private static final Set<String> owned = new HashSet<>();

    /** For tests only: the product counts as bought, or no longer. */
    public static void setOwnedForTest(String productId, boolean isOwned) {
        if (isOwned) owned.add(productId);
        else owned.remove(productId);
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Connects and reports the setup result. */
    public void startConnection(BillingConnectionListener connectionListener) {
        connectionListener.onSetupFinished(new BillingResult(OK));
    }

    public BillingResult launchBillingFlow(Activity activity, String productId) {
        BillingResult result = new BillingResult(owned.contains(productId) ? ITEM_ALREADY_OWNED : USER_CANCELED);
        listener.onPurchasesUpdated(result, queryPurchases());
        return result;
    }

    public List<Purchase> queryPurchases() {
        List<Purchase> purchases = new ArrayList<>();
        for (String productId : owned) {
            purchases.add(new Purchase(productId, Purchase.PURCHASED));
        }
        return purchases;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
