/*
 * Shows a list of favourites through an ArrayAdapter, together with a label that opens the search
 * screen. Whether the list is empty when onCreate runs decides the label text and whether the list
 * is shown; in both cases a tap on the label starts _GoToRemote and finishes this screen.
 */
package cysalin.tvremote.sanyo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import cysalin.tvremote.sanyo.R;

public class _MyFavourites extends Activity {
    FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favourites);
        analytics = FirebaseAnalytics.getInstance(this);
        ListView favourites_listview = findViewById(R.id.favourites_listview);
        TextView emptyView = findViewById(R.id.emptyView);
        // ArrayAdapter puts each element's toString into the view with id checkbox inside the row
        // layout; it keeps the same list, so later changes to favourites need
        // notifyDataSetChanged.
        favouritesAdapter = new ArrayAdapter(_MyFavourites.this, R.layout.favourite_list_item, R.id.checkbox, favourites);
        favourites_listview.setAdapter(favouritesAdapter);

        // This check and the next are opposites, so exactly one branch runs.
        if (favourites.isEmpty()) {
            favourites_listview.setVisibility(View.GONE);
            emptyView.setText(getString(R.string.text_nothing_added));
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(_MyFavourites.this, _GoToRemote.class);
                    startActivity(intent);
                    // Finishing here means going back from the search screen does not return to
                    // this one.
                    finish();
                }
            });
        }
        if (!favourites.isEmpty()) {
            favourites_listview.setVisibility(View.VISIBLE);
            emptyView.setText(getString(R.string.text_tap_here_to_add));
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(_MyFavourites.this, _GoToRemote.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    ArrayAdapter favouritesAdapter;
    /**
     * Raw ArrayList created when the object is built, so it is never null when onCreate reads it.
     */
    ArrayList favourites = new ArrayList<>();
}
