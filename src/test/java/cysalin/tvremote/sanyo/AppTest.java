/*
 * Exercises the app's screens in Robolectric without real ads, billing or analytics: tests build
 * activities, click views and check the next started activity, what the screen shows, what shared
 * preferences hold, or what the stub SDKs logged. The static helpers are shared with IrTest and
 * RokuTest: next and nextClass consume the started-activity queue, idle steps the paused main
 * looper, and logged reads the lines the ad and analytics stubs write in place of real work. Where
 * a test changes static state (Splash.adsRemoved, MainActivity.selectedItems, owned billing
 * products), it sets it back before ending.
 */
package cysalin.tvremote.sanyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import cysalin.tvremote.sanyo.activities.InAppActivity;
import cysalin.tvremote.sanyo.activities.Info_help;
import cysalin.tvremote.sanyo.activities.MainActivity;
import cysalin.tvremote.sanyo.activities.Sanyo;
import cysalin.tvremote.sanyo.activities.Splash;
import cysalin.tvremote.sanyo.activities._Consent_activity;
import cysalin.tvremote.sanyo.activities._GoToRemote;
import cysalin.tvremote.sanyo.activities._MyFavourites;
import helpers.BillingHelper;
import i.f.i.w.SanyoAndroid;
import i.f.i.w.SanyoRoku;
import remote.favourites.FavouriteDb;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Robolectric removes the intent it returns, so each call consumes one start, and a call with
     * nothing new gives null, as the launch test relies on.
     */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Null when nothing was started, so a class-name assertion fails on null rather than with a
     * NullPointerException.
     */
    static String nextClass(Activity activity) {
        Intent intent = next(activity);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Advances the main looper's clock and runs every message falling due, so the Splash delays
     * are stepped through without waiting in real time.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Toggles the consumer-IR system feature seen through the package manager; in these tests both
     * the rate button and IR sending follow it.
     */
    static void setIrEmitter(boolean present) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CONSUMER_IR, present);
    }

    /**
     * True when any message under the tag contains the text; the ad and analytics stubs only log,
     * so this is how tests see their calls happened.
     */
    static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    /**
     * The row is made fresh from the adapter, as nothing lays the list out here; the position
     * doubles as the id, and the model name read back tells the caller which entry was clicked.
     */
    static String clickRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        return ((TextView) row.findViewById(R.id.tv_model_name)).getText().toString();
    }

    @Test
    public void launchCountsUseAndHandsOverAfterDelay() {
        Splash first = Robolectric.buildActivity(Splash.class).setup().get();
        // Splash must not have handed over at 3.9 s but must have by 4.1 s.
        idle(3900);
        assertNull(next(first));
        idle(200);
        assertEquals(MainActivity.class.getName(), nextClass(first));
        assertNull(next(first));
        // The use counter is 1 after the first launch; on the second launch below the shop is
        // started too.
        assertEquals(1, prefs("user_use_count_inappReview").getInt("user_use_count_inappReview_id", 0));

        Splash second = Robolectric.buildActivity(Splash.class).setup().get();
        idle(4000);
        // the latest started comes first: the shop sits on top of the main screen
        assertEquals(InAppActivity.class.getName(), nextClass(second));
        assertEquals(MainActivity.class.getName(), nextClass(second));
        assertTrue(second.isFinishing());

        // commit writes synchronously, so the Splash built next already reads the flag.
        prefs("utrc_tv_remove_ads").edit().putBoolean("remove_all_ads", true).commit();
        Splash adFree = Robolectric.buildActivity(Splash.class).setup().get();
        // With ads removed the main screen comes within 1.5 s and no shop follows.
        idle(1500);
        assertEquals(MainActivity.class.getName(), nextClass(adFree));
        assertNull(next(adFree));
        // A static field outlives the activity, so it is put back for the tests that follow.
        Splash.adsRemoved = false;
    }

    @Test
    public void homeTilesStartTheirScreensAndAskForInterstitials() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Parallel arrays: tile i must start screen i, e.g. index 2, the IR tile, starts Sanyo.
        int[] tiles = {R.id.sanyo_android, R.id.sanyo_roku, R.id.ir_remote, R.id.inapp_btn, R.id.infoButton};
        Class<?>[] screens = {SanyoAndroid.class, SanyoRoku.class, Sanyo.class, InAppActivity.class, Info_help.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            // nextClass consumes the intent, so each pass checks only the click just made.
            assertEquals(screens[i].getName(), nextClass(main));
        }
        assertTrue(logged("AdManager", "interstitial for MainActivity"));
        // No IR feature is set here and the rate button stays hidden; rateSupportAndShare sets it
        // and sees the button shown.
        assertEquals(View.GONE, main.findViewById(R.id.rate_us).getVisibility());
    }

    @Test
    public void rateSupportAndShare() {
        setIrEmitter(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View rate = main.findViewById(R.id.rate_us);
        assertEquals(View.VISIBLE, rate.getVisibility());
        rate.performClick();
        assertEquals("market://details?id=cysalin.tvremote.sanyo", next(main).getDataString());
        main.findViewById(R.id.support_btn_fs).performClick();
        assertTrue(next(main).getDataString().startsWith("mailto:support@remote-app.example?subject="));
        main.findViewById(R.id.share_btn).performClick();
        // Sharing goes through the system chooser rather than one fixed app.
        assertEquals(Intent.ACTION_CHOOSER, next(main).getAction());
    }

    @Test
    public void consentScreenButtons() {
        _Consent_activity consent = Robolectric.buildActivity(_Consent_activity.class).setup().get();
        consent.findViewById(R.id.premium_version).performClick();
        assertTrue(next(consent).getDataString().startsWith("market://details?id="));
        consent.findViewById(R.id.privacy_policy).performClick();
        assertTrue(next(consent).getDataString().endsWith("/privacy-policy/"));
        // The non-personalized choice opens the main screen and closes the consent screen.
        consent.findViewById(R.id.non_personalized).performClick();
        assertEquals(MainActivity.class.getName(), nextClass(consent));
        assertTrue(consent.isFinishing());
    }

    @Test
    public void favouritesScreenMessageOpensSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.open_favourites).performClick();
        assertEquals(_MyFavourites.class.getName(), nextClass(main));
        _MyFavourites favourites = Robolectric.buildActivity(_MyFavourites.class).setup().get();
        // With nothing saved, the empty view shows the nothing-added text and acts as a link to
        // search.
        TextView message = favourites.findViewById(R.id.emptyView);
        assertEquals(favourites.getString(R.string.text_nothing_added), message.getText().toString());
        message.performClick();
        assertEquals(_GoToRemote.class.getName(), nextClass(favourites));

        // an item selected on the home screen does not stop the screen opening
        MainActivity.selectedItems.add("Sanyo TV - Roku");
        favourites = Robolectric.buildActivity(_MyFavourites.class).setup().get();
        // Cleared straight after the build so the static list does not carry into other tests.
        MainActivity.selectedItems.clear();
        // The list stays hidden because the database is still empty.
        assertEquals(View.GONE, favourites.findViewById(R.id.favourites_listview).getVisibility());
    }

    @Test
    public void searchFiltersAndSavesIrFavouriteShownOnHome() {
        _GoToRemote search = Robolectric.buildActivity(_GoToRemote.class).setup().get();
        ListView results = search.findViewById(R.id.resultsList);
        // 163 entries unfiltered; typing "Sanyo TV" narrows them to 2, the Android one first.
        assertEquals(163, results.getAdapter().getCount());
        ((EditText) search.findViewById(R.id.val1)).setText("Sanyo TV");
        assertEquals(2, results.getAdapter().getCount());
        // Clicking a result saves it as a favourite, which the main screen built next shows as its
        // only row.
        assertEquals("Sanyo TV - Android", clickRow(results, 0));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView home = main.findViewById(R.id.remotes_list);
        assertEquals(1, home.getAdapter().getCount());
        assertEquals("Sanyo TV - Android", clickRow(home, 0));
        // an IR favourite opens no Wi-Fi remote
        assertNull(next(main));
    }

    @Test
    public void wifiFavouriteOpensItsRemoteAndDeleteRemovesIt() {
        FavouriteDb db = new FavouriteDb(RuntimeEnvironment.getApplication());
        // Saved Roku first with id 1, yet the home list shows Android at row 0 and Roku at row 1.
        db.saveFavourite("1", "Sanyo TV - Roku", "true", "false", "true", "false");
        db.saveFavourite("2", "Sanyo TV - Android", "true", "false", "true", "false");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView home = main.findViewById(R.id.remotes_list);
        clickRow(home, 0);
        assertEquals(SanyoAndroid.class.getName(), nextClass(main));
        clickRow(home, 1);
        assertEquals(SanyoRoku.class.getName(), nextClass(main));

        // Deleting row 0 removes the Android entry, leaving one row, Roku.
        home.getAdapter().getView(0, null, home).findViewById(R.id.img_delete).performClick();
        assertEquals(1, home.getAdapter().getCount());
        assertEquals("Sanyo TV - Roku", clickRow(home, 0));
    }

    @Test
    public void shopAnswersUnpaidUntilTheProductIsOwned() {
        Robolectric.buildActivity(Splash.class).setup();
        InAppActivity shop = Robolectric.buildActivity(InAppActivity.class).setup().get();
        TextView status = shop.findViewById(R.id.purchase_status);
        // Not owned, the billing stub answers USER_CANCELED, so the shop shows unpaid and stores
        // nothing.
        shop.findViewById(R.id.buy_remove_ads).performClick();
        assertEquals(shop.getString(R.string.text_not_paid), status.getText().toString());
        assertFalse(prefs("utrc_tv_remove_ads").getBoolean("remove_all_ads", false));

        // Owned, the stub answers ITEM_ALREADY_OWNED, which the shop treats as paid and stores in
        // three preference files; ownership is reset at once since the stub keeps it in a static
        // set.
        BillingClient.setOwnedForTest(BillingHelper.REMOVE_ADS, true);
        shop.findViewById(R.id.buy_remove_ads).performClick();
        BillingClient.setOwnedForTest(BillingHelper.REMOVE_ADS, false);
        assertEquals(shop.getString(R.string.text_ads_removed), status.getText().toString());
        assertTrue(prefs("utrc_tv_remove_ads").getBoolean("remove_all_ads", false));
        assertTrue(prefs("utrc_tv_remove_native_ads").getBoolean("utrc_tv_remove_native_ads_id", false));
        assertTrue(prefs("utrc_tv_remove_interstitial_ads").getBoolean("utrc_tv_remove_interstitial_ads_id", false));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.inapp_btn).getVisibility());
        Splash.adsRemoved = false;
    }

    @Test
    public void infoShowsHelpText() {
        Info_help info = Robolectric.buildActivity(Info_help.class).setup().get();
        ArrayList<View> shown = new ArrayList<>();
        // findViewsWithText matches case-insensitively as a substring, so exactly one view may
        // contain this sentence.
        info.getWindow().getDecorView().findViewsWithText(shown, "through the phone's IR emitter", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
    }

    @Test
    public void backOnSearchWithIrRunsReviewFlow() {
        setIrEmitter(true);
        Robolectric.buildActivity(Splash.class).setup();
        _GoToRemote search = Robolectric.buildActivity(_GoToRemote.class).setup().get();
        search.onBackPressed();
        assertTrue(logged("ReviewClient", "review flow for _GoToRemote"));
        assertTrue(logged("FirebaseAnalytics", "InAppReview_Shown_GTO_back"));
        assertEquals(search.getString(R.string.text_add_more_brands_to_fav), ShadowToast.getTextOfLatestToast());
    }
}
