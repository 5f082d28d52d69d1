/*
 * Checks that the IR remote screen sends NEC frames through Android's consumer IR service, here a
 * fake that requires 38 kHz, records each pattern in sent and reports an emitter. The test reaches
 * the IR screen through the main screen's tile, presses keys, decodes the recorded patterns to
 * bytes, and then clears the IR system feature to see that sending stops.
 */
package cysalin.tvremote.sanyo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.IConsumerIrService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cysalin.tvremote.sanyo.activities.MainActivity;
import cysalin.tvremote.sanyo.activities.Sanyo;

@RunWith(RobolectricTestRunner.class)
public class IrTest {
    /**
     * One pattern per transmit call, in order; each test instance gets a fresh list.
     */
    final List<int[]> sent = new ArrayList<>();

    /** Reads an NEC frame back into address, inverted address, command and inverted command. */
    static int[] decode(int[] pattern) {
        // A 9000 µs mark and 4500 µs space, then 32 bits of two entries each and a closing mark: 2
        // + 64 + 1 = 67 entries.
        assertArrayEquals(new int[]{9000, 4500}, new int[]{pattern[0], pattern[1]});
        assertEquals(67, pattern.length);
        int[] bytes = new int[4];
        for (int i = 0; i < 32; i++) {
            assertEquals(562, pattern[2 + 2 * i]);
            // A 1687 µs space is a 1 bit and 562 µs a 0; bits fill each byte from its lowest, so
            // 0x38 needs 1687 at i = 3, 4 and 5.
            if (pattern[3 + 2 * i] == 1687) bytes[i / 8] |= 1 << (i % 8);
            else assertEquals(562, pattern[3 + 2 * i]);
        }
        return bytes;
    }

    @Test
    public void keysTransmitSanyoNecCodesOnlyWithAnEmitter() {
        ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE, IConsumerIrService.class,
                new IConsumerIrService.Stub() {
                    public boolean hasIrEmitter() { return true; }
                    public void transmit(String packageName, int frequency, int[] pattern) {
                        assertEquals(38000, frequency);
                        sent.add(pattern);
                    }
                    public int[] getCarrierFrequencies() { return new int[]{30000, 60000}; }
                });
        AppTest.setIrEmitter(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ir_remote).performClick();
        // Built from the intent the tile started, so its extras reach the IR screen.
        Sanyo ir = Robolectric.buildActivity(Sanyo.class, shadowOf(main).getNextStartedActivity()).setup().get();

        ir.findViewById(R.id.ir_volume_up).performClick();
        ir.findViewById(R.id.ir_power).performClick();
        // Each second byte complements the first: 0x38 ^ 0xFF = 0xC7, 0x0E ^ 0xFF = 0xF1, 0x12 ^
        // 0xFF = 0xED.
        assertArrayEquals(new int[]{0x38, 0xC7, 0x0E, 0xF1}, decode(sent.get(0)));
        assertArrayEquals(new int[]{0x38, 0xC7, 0x12, 0xED}, decode(sent.get(1)));

        // The fake service still reports an emitter, so only the cleared system feature keeps the
        // mute press from sending.
        AppTest.setIrEmitter(false);
        ir.findViewById(R.id.ir_mute).performClick();
        assertEquals(2, sent.size());
        assertEquals(ir.getString(R.string.text_no_ir), ShadowToast.getTextOfLatestToast());
    }
}
