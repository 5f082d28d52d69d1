/*
 * Shows the shop screen: a tap on the buy button starts the remove-ads purchase through
 * BillingHelper and writes the outcome into the status text.
 */
package cysalin.tvremote.sanyo.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import cysalin.tvremote.sanyo.R;
import helpers.BillingHelper;

/** The shop: one product, remove ads, bought through BillingHelper. */
public class InAppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app);
        TextView status = findViewById(R.id.purchase_status);
        findViewById(R.id.buy_remove_ads).setOnClickListener(v -> {
            BillingResult result = BillingHelper.buyRemoveAds(this);
            // The product counts as owned when the flow answers OK and also when it reports the
            // item already owned, so a repeat buyer also sees the ads-removed text.
            boolean owned = result.getResponseCode() == BillingClient.OK
                    || result.getResponseCode() == BillingClient.ITEM_ALREADY_OWNED;
            status.setText(owned ? R.string.text_ads_removed : R.string.text_not_paid);
        });
    }
}
