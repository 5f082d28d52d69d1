/*
 * Runs the Android TV remote screen against a local fake TV and walks one session in order:
 * connect, key before pairing, wrong then right pairing code, keys, leave. Each step needs the one
 * before, and the results arrive asynchronously, so most checks poll.
 */
package cysalin.tvremote.sanyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import i.f.i.w.SanyoAndroid;
import tv.AndroidTv;

@RunWith(RobolectricTestRunner.class)
public class AndroidTvTest {
    static void awaitToast(SanyoAndroid remote, int text) throws InterruptedException {
        // Polls through RokuTest.await, about 10 s at most, until the latest toast shows the given
        // string resource.
        RokuTest.await(() -> remote.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pairsByTheShownCodeThenKeysReachTheTv() throws Exception {
        // A new temporary directory means no certificate file from an earlier run is found.
        AndroidTv tv = new AndroidTv("127.0.0.1", new File(Files.createTempDirectory("tv").toFile(), "tv.p12"));
        try {
            SanyoAndroid remote = Robolectric.buildActivity(SanyoAndroid.class).setup().get();
            remote.findViewById(R.id.connect).performClick();
            // An empty address is refused at once, so no wait is needed.
            assertEquals(remote.getString(R.string.text_enter_address), ShadowToast.getTextOfLatestToast());
            ((EditText) remote.findViewById(R.id.ip_address)).setText("127.0.0.1");
            remote.findViewById(R.id.connect).performClick();
            remote.findViewById(R.id.tv_volume_up).performClick();
            awaitToast(remote, R.string.text_pair_first);

            remote.findViewById(R.id.pair).performClick();
            RokuTest.await(() -> tv.code != null);
            EditText code = remote.findViewById(R.id.pair_code);
            // Raises the first byte by one so the code is surely wrong: a code starting "A1" gives
            // 0xA1 + 1 = 0xA2, so "A2..."; & 0xFF wraps "FF" to "00".
            int first = Integer.parseInt(tv.code.substring(0, 2), 16);
            code.setText(String.format("%02X", (first + 1) & 0xFF) + tv.code.substring(2));
            remote.findViewById(R.id.pair).performClick();
            awaitToast(remote, R.string.text_wrong_code);
            code.setText(tv.code);
            remote.findViewById(R.id.pair).performClick();
            awaitToast(remote, R.string.text_paired);
            assertEquals(View.GONE, remote.findViewById(R.id.pairing_layout).getVisibility());

            remote.findViewById(R.id.tv_volume_up).performClick();
            remote.findViewById(R.id.tv_home).performClick();
            // Waits for two keys, expected in click order: volume up, then home.
            RokuTest.await(() -> tv.keys.size() == 2);
            assertEquals(24L, (long) tv.keys.get(0));
            assertEquals(3L, (long) tv.keys.get(1));

            remote.getOnBackPressedDispatcher().onBackPressed();
            assertTrue(remote.isFinishing());
            assertEquals(2, remote.getSharedPreferences("android_rate_us", 0).getInt("android_rate_us_id", 0));
        } finally {
            // Stops the fake TV even when an assertion above fails.
            tv.stop();
        }
    }
}
