/*
 * Opens the main screen from the given splash activity, then finishes the splash so Back cannot
 * return to it.
 */
package cysalin.tvremote.sanyo.activities;

import android.content.Intent;
import android.util.Log;

class LaunchMainRunnable implements Runnable{
    final Splash splash;
    LaunchMainRunnable(Splash splash){
        this.splash = splash;
    }

    public void run() {
        Intent main = new Intent(splash, MainActivity.class);
        splash.startActivity(main);
        Log.d("5sec", "3sec");
        splash.finish();

    }
}
