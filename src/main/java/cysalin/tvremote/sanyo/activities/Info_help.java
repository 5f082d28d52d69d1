package cysalin.tvremote.sanyo.activities;

import android.app.Activity;
import android.os.Bundle;

import cysalin.tvremote.sanyo.R;

/** Help screen: how each kind of TV is reached and how favourites are added. */
public class Info_help extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_help);
    }
}
