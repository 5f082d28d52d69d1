package cysalin.tvremote.sanyo.activities;

import android.content.Intent;
import android.util.Log;

/**
 * Posted by Splash when ads are shown. It opens the main screen, then the shop on launches after
 * the first, then closes the splash.
 */
class LaunchWithInAppRunnable implements Runnable{

    final Splash splash;
    LaunchWithInAppRunnable(Splash splash){
        this.splash = splash;
    }

    public void run() {

        Intent main = new Intent(splash, MainActivity.class);
        splash.startActivity(main);

        // From the second launch on, the shop is opened over the main screen
        if(splash.previousUseCount >= 1){
            // Started after MainActivity so the shop sits on top, and back from the shop lands on
            // the main screen.
            Intent goToShop = new Intent(splash, InAppActivity.class);
            splash.startActivity(goToShop);
        }
        Log.d("5sec", "5sec");
        splash.finish();
    }

}
