package cysalin.tvremote.sanyo.activities;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.ConsumerIrManager;
import android.os.Bundle;
import android.widget.Toast;

import cysalin.tvremote.sanyo.R;

/**
 * IR remote for Sanyo TVs: each key sends its NEC code (address 0x38) at 38 kHz through the
 * phone's IR emitter.
 */
public class Sanyo extends Activity {
    static final int ADDRESS = 0x38;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sanyo);
        bindKey(R.id.ir_power, 0x12);
        bindKey(R.id.ir_volume_up, 0x0E);
        bindKey(R.id.ir_volume_down, 0x0F);
        bindKey(R.id.ir_channel_up, 0x0A);
        bindKey(R.id.ir_channel_down, 0x0B);
        bindKey(R.id.ir_mute, 0x18);
    }

    private void bindKey(int id, int command) {
        findViewById(id).setOnClickListener(v -> {
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR)) {
                Toast.makeText(this, R.string.text_no_ir, Toast.LENGTH_SHORT).show();
                return;
            }
            ConsumerIrManager irManager = (ConsumerIrManager) getSystemService(CONSUMER_IR_SERVICE);
            irManager.transmit(38000, necPattern(ADDRESS, command));
        });
    }

    /**
     * An NEC frame in microseconds: a 9000 mark and 4500 space, then address, inverted address,
     * command and inverted command, least significant bit first, each bit a 562 mark and a 562
     * (0) or 1687 (1) space, and a closing 562 mark.
     */
    static int[] necPattern(int address, int command) {
        int bits = address | (~address & 0xFF) << 8 | command << 16 | (~command & 0xFF) << 24;
        int[] pattern = new int[67];
        pattern[0] = 9000;
        pattern[1] = 4500;
        for (int i = 0; i < 32; i++) {
            pattern[2 + 2 * i] = 562;
            pattern[3 + 2 * i] = (bits >>> i & 1) == 1 ? 1687 : 562;
        }
        pattern[66] = 562;
        return pattern;
    }
}
