/*
 * Shows a consent choice screen that logs a screen_view with its item id on entry. Each of the
 * three buttons logs select_item with its own item id. The two consent buttons differ only in that
 * id: both open MainActivity and finish this screen. The premium button opens a store listing for
 * another package, and the privacy text opens a web page.
 */
package cysalin.tvremote.sanyo.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import cysalin.tvremote.sanyo.R;

public class _Consent_activity extends Activity {

    FirebaseAnalytics analytics;
    Button personalizedButton, nonPersonalizedButton, premiumButton;
    TextView privacyPolicyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent);
        analytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "GDPR_Consent_Screen");
        // Logged under the same event name as the privacy link below; the item id tells the two
        // apart.
        analytics.logEvent("screen_view", bundle);

        personalizedButton = findViewById(R.id.personalized);
        nonPersonalizedButton = findViewById(R.id.non_personalized);
        premiumButton = findViewById(R.id.premium_version);

        personalizedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Personalized");
                analytics.logEvent("select_item", bundle);
                Intent intent = new Intent(_Consent_activity.this, MainActivity.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so Back from the main screen
                // does not return here.
                finish();
            }
        });
        nonPersonalizedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Non-Personalized");
                analytics.logEvent("select_item", bundle);
                Intent intent = new Intent(_Consent_activity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Premium");
                analytics.logEvent("select_item", bundle);
                // The market: URI opens the store app's listing for a separate package; this
                // screen stays open, so the user comes back to it.
                Uri uri = Uri.parse("market://details?id=example.universal.tv.remote.tvremote.control.pro");
                Intent premiumListing = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(premiumListing);
            }
        });

        privacyPolicyText = findViewById(R.id.privacy_policy);
        privacyPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "PrivacyPolicy");
                // Shares the screen_view event name with the entry log and is distinguished by the
                // PrivacyPolicy item id.
                analytics.logEvent("screen_view", bundle);
                Uri uri = Uri.parse("http://www.tvremote-apps.example/privacy-policy/");
                // ACTION_VIEW on an http URI hands the page to a browser, and this screen stays
                // open underneath.
                Intent privacyPolicy = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(privacyPolicy);
            }
        });

    }
}
