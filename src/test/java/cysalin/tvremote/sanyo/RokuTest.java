package cysalin.tvremote.sanyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import cysalin.tvremote.sanyo.activities.Splash;
import i.f.i.w.SanyoRoku;
import roku.apps.list.AppsListRoku;
import tv.RokuTv;

@RunWith(RobolectricTestRunner.class)
public class RokuTest {
    RokuTv tv;
    SanyoRoku roku;

    @Before
    public void connect() throws Exception {
        // 8060 is the port of Roku's External Control Protocol.
        tv = new RokuTv("127.0.0.1", 8060, "stubs/tv/roku-apps.xml");
        roku = Robolectric.buildActivity(SanyoRoku.class).setup().get();
        ((EditText) roku.findViewById(R.id.ip_address)).setText("127.0.0.1");
        roku.findViewById(R.id.connect).performClick();
    }

    @After
    public void stop() {
        tv.stop();
    }

    /**
     * Up to 500 tries 20 ms apart, about 10 s; the sleep lets background threads work and idle
     * runs what they posted to the main looper, such as toasts and adapters. The final check fails
     * the test if the condition still does not hold.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    void awaitRequests(String... requests) throws InterruptedException {
        // containsAll ignores order and count, so each listed request must have been seen at least
        // once.
        await(() -> tv.requests.containsAll(Arrays.asList(requests)));
    }

    @Test
    public void keysAndTypedTextReachTheTv() throws Exception {
        roku.findViewById(R.id.up).performClick();
        awaitRequests("POST /keypress/Up");

        EditText input = roku.findViewById(R.id.inputField);
        input.setText("a");
        // Going from "a" to "ab" sends only the new letter.
        input.setText("ab");
        awaitRequests("POST /keypress/Lit_a", "POST /keypress/Lit_b");
        input.setText("");
        // Clearing two letters sends one Backspace per removed letter, so the count must reach 2,
        // which containsAll could not check.
        await(() -> tv.requests.stream().filter(r -> r.equals("POST /keypress/Backspace")).count() == 2);

        Intent voice = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("hello tv", "hello")));
        // Only the first result, "hello tv", is used: it fills the field and goes as one Lit_
        // request with its space percent-encoded.
        roku.onActivityResult(0, Activity.RESULT_OK, voice);
        assertEquals("hello tv", input.getText().toString());
        awaitRequests("POST /keypress/Lit_hello%20tv");
    }

    @Test
    public void appsListShowsTheTvsAppsAndLaunchesOne() throws Exception {
        roku.findViewById(R.id.AppsList).performClick();
        assertEquals(AppsListRoku.class.getName(), shadowOf(roku).getNextStartedActivity().getComponent().getClassName());
        AppsListRoku apps = Robolectric.buildActivity(AppsListRoku.class).setup().get();
        ListView list = apps.findViewById(R.id.apps_list);
        // The adapter appears only once the app list has come back from the fake TV.
        await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("YouTube", list.getAdapter().getItem(1));
        // Row 1, YouTube, launches app id 837 from the fake TV's list; the click needs no row
        // view.
        list.performItemClick(null, 1, 1);
        awaitRequests("POST /launch/837");

        // With the fake TV stopped, a new list screen gets no answer: a toast and no adapter.
        tv.stop();
        AppsListRoku noTv = Robolectric.buildActivity(AppsListRoku.class).setup().get();
        await(() -> noTv.getString(R.string.text_tv_not_answering).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ((ListView) noTv.findViewById(R.id.apps_list)).getAdapter());
    }

    @Test
    public void backHidesKeypadThenClosesAndStoresRateFlag() {
        View keypad = roku.findViewById(R.id.number_pad);
        roku.findViewById(R.id.keyboardButton).performClick();
        assertEquals(View.VISIBLE, keypad.getVisibility());
        // The first back only hides the open keypad; the second closes the screen and stores 3
        // under the rate key.
        roku.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.GONE, keypad.getVisibility());
        assertFalse(roku.isFinishing());
        roku.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(roku.isFinishing());
        assertEquals(3, roku.getSharedPreferences("roku_rate_us", 0).getInt("roku_rate_us_id", 0));

        // with the rate flag stored, the next opening runs the review flow after 100 s
        Robolectric.buildActivity(Splash.class).setup();
        Robolectric.buildActivity(SanyoRoku.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        assertTrue(AppTest.logged("FirebaseAnalytics", "InAppReview_ROKU_utrc"));
    }
}
