package cysalin.tvremote.sanyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import cysalin.tvremote.sanyo.activities.InAppActivity;
import cysalin.tvremote.sanyo.activities.MainActivity;
import cysalin.tvremote.sanyo.activities.Splash;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static String next(ShadowActivity activity) {
        Intent intent = activity.getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void launchCountsUseAndHandsOverAfterDelay() {
        ShadowActivity first = shadowOf(Robolectric.buildActivity(Splash.class).setup().get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(next(first));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), next(first));
        assertNull(next(first));
        assertEquals(1, RuntimeEnvironment.getApplication()
                .getSharedPreferences("user_use_count_inappReview", Context.MODE_PRIVATE)
                .getInt("user_use_count_inappReview_id", 0));

        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        ShadowActivity second = shadowOf(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // the latest started comes first: the shop sits on top of the main screen
        assertEquals(InAppActivity.class.getName(), next(second));
        assertEquals(MainActivity.class.getName(), next(second));
        assertTrue(splash.isFinishing());
    }
}
