/*
 * Controls an Android TV over Wi-Fi. A pairing panel runs the pairing exchange on port 6467, and
 * each remote button sends a key code over a TLS link on port 6466. Network work runs on one
 * worker thread, so pairing steps and key sends run one at a time in tap order. The TV address
 * comes from RemoteFragment.ipAddress, and each paired address is marked in the android_tv_paired
 * preferences. connect opens the remote link when a key is first sent and leaves a thread
 * answering the TV's pings; close and onDestroy shut the sockets.
 */
package i.f.i.w;

import static i.f.i.w.AndroidTvProtocol.Message;
import static i.f.i.w.AndroidTvProtocol.STATUS_OK;
import static i.f.i.w.AndroidTvProtocol.expect;
import static i.f.i.w.AndroidTvProtocol.pairing;
import static i.f.i.w.AndroidTvProtocol.send;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.security.interfaces.RSAPublicKey;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import cysalin.tvremote.sanyo.R;
import remote.RemoteFragment;

/**
 * Wi-Fi remote for Sanyo Android TVs (Android TV Remote Service v2). The phone pairs once with
 * each TV by the code the TV shows, then sends Android key codes.
 */
public class SanyoAndroid extends AppCompatActivity {
    /**
     * One thread keeps the pairing steps and key sends in tap order and off the UI thread.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private SSLContext tls; // made once from the phone's kept key and certificate
    /**
     * pairingSocket stays open between the two taps of pair; null means the next tap starts a new
     * pairing.
     */
    private SSLSocket pairingSocket, remoteSocket;
    /**
     * The address remoteSocket is connected to; a tap for a different address reconnects.
     */
    private String remoteAddress;
    private View pairingLayout;
    private EditText codeField;
    private SharedPreferences paired;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sanyo_android);
        getSupportFragmentManager().beginTransaction().replace(R.id.androidFragment, new RemoteFragment()).commit();
        // Holds one boolean per TV address, set to true once pairing with that address has
        // finished.
        paired = getSharedPreferences("android_tv_paired", MODE_PRIVATE);
        pairingLayout = findViewById(R.id.pairing_layout);
        codeField = findViewById(R.id.pair_code);
        findViewById(R.id.pair).setOnClickListener(v -> pair());
        bindKey(R.id.tv_power, KeyEvent.KEYCODE_POWER);
        bindKey(R.id.tv_home, KeyEvent.KEYCODE_HOME);
        bindKey(R.id.tv_back, KeyEvent.KEYCODE_BACK);
        bindKey(R.id.tv_up, KeyEvent.KEYCODE_DPAD_UP);
        bindKey(R.id.tv_down, KeyEvent.KEYCODE_DPAD_DOWN);
        bindKey(R.id.tv_left, KeyEvent.KEYCODE_DPAD_LEFT);
        bindKey(R.id.tv_right, KeyEvent.KEYCODE_DPAD_RIGHT);
        bindKey(R.id.tv_select, KeyEvent.KEYCODE_DPAD_CENTER);
        bindKey(R.id.tv_volume_up, KeyEvent.KEYCODE_VOLUME_UP);
        bindKey(R.id.tv_volume_down, KeyEvent.KEYCODE_VOLUME_DOWN);
        bindKey(R.id.tv_mute, KeyEvent.KEYCODE_VOLUME_MUTE);
        bindKey(R.id.tv_play_pause, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // MainActivity offers the rate button once this flag is 2.
                getSharedPreferences("android_rate_us", MODE_PRIVATE).edit().putInt("android_rate_us_id", 2).apply();
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, because the address can change in RemoteFragment while this
        // screen is away.
        pairingLayout.setVisibility(isPaired() ? View.GONE : View.VISIBLE);
    }

    private boolean isPaired() {
        // Pairing is remembered per address, so a new address needs pairing again; no address at
        // all counts as not paired.
        return RemoteFragment.ipAddress != null && paired.getBoolean(RemoteFragment.ipAddress, false);
    }

    private void toast(int text) {
        // Callers run on the worker or ping thread, so the toast is posted to the UI thread.
        runOnUiThread(() -> Toast.makeText(this, text, Toast.LENGTH_SHORT).show());
    }

    private SSLSocket open(String address, int port) throws Exception {
        // The TLS context is built only once, making or loading the phone's identity file on first
        // use.
        if (tls == null) tls = AndroidTvProtocol.tls(AndroidTvProtocol.identity(new File(getFilesDir(), "androidtv.p12")));
        SSLSocket socket = (SSLSocket) tls.getSocketFactory().createSocket();
        // Connecting gives up after 6 seconds. The handshake is started here, so TLS failures
        // surface at this point rather than on the first write.
        socket.connect(new InetSocketAddress(address, port), 6000);
        socket.startHandshake();
        return socket;
    }

    /**
     * The first tap asks the TV to pair, and the TV shows a code; the next tap sends the secret
     * made from the code typed in.
     */
    private void pair() {
        // Address and code are read on the UI thread before the work moves to the worker.
        String address = RemoteFragment.ipAddress;
        String code = codeField.getText().toString().trim();
        worker.execute(() -> {
            try {
                // On the first tap the typed code is not used, and the socket is kept open for the
                // next tap.
                if (pairingSocket == null) {
                    pairingSocket = open(address, AndroidTvProtocol.PAIRING_PORT);
                    Message encoding = new Message().varint(1, 3).varint(2, 6); // hexadecimal, 6 digits
                    // Each exchange sends one pairing message and waits for the answer that
                    // carries the named field, failing on any non-OK status.
                    exchange(pairing(STATUS_OK, 10, new Message().string(1, "atvremote").string(2, "Sanyo TV Remote")), 11);
                    exchange(pairing(STATUS_OK, 20, new Message().message(1, encoding).varint(3, 1)), 20);
                    exchange(pairing(STATUS_OK, 30, new Message().message(1, encoding).varint(2, 1)), 31);
                    toast(R.string.text_enter_code);
                    return;
                }
                // Both public keys come from this TLS session, so they match the certificates each
                // side actually presented.
                RSAPublicKey server = (RSAPublicKey) pairingSocket.getSession().getPeerCertificates()[0].getPublicKey();
                RSAPublicKey client = (RSAPublicKey) pairingSocket.getSession().getLocalCertificates()[0].getPublicKey();
                // A code that is not six hex digits throws ProtocolException. The catch then
                // closes the pairing socket, so the next tap starts pairing over.
                if (!code.matches("[0-9A-Fa-f]{6}")) throw new ProtocolException("code " + code);
                // For A1B2C3 the tail is 0xB2C3 = 45763, sent as 0xB2 0xC3, and the first two
                // digits, 0xA1, must equal the secret's first byte.
                int tail = Integer.parseInt(code.substring(2), 16);
                byte[] secret = AndroidTvProtocol.secret(client, server, new byte[]{(byte) (tail >> 8), (byte) tail});
                // A mismatch means a mistyped code. The socket stays open, so the user can type
                // the code again without starting a new pairing.
                if (secret[0] != (byte) Integer.parseInt(code.substring(0, 2), 16)) {
                    toast(R.string.text_wrong_code);
                    return;
                }
                // The address is marked paired only after the TV acknowledges the secret.
                exchange(pairing(STATUS_OK, 40, new Message().bytes(1, secret)), 41);
                pairingSocket.close();
                // Cleared so that a later pairing opens a new socket.
                pairingSocket = null;
                paired.edit().putBoolean(address, true).apply();
                runOnUiThread(() -> pairingLayout.setVisibility(View.GONE));
                toast(R.string.text_paired);
            } catch (Exception e) {
                // A ProtocolException reads as a wrong code; it comes from a bad code or a non-OK
                // status such as a rejected secret. Anything else reads as the TV not answering.
                // In both cases pairing restarts from the first step.
                toast(e instanceof ProtocolException ? R.string.text_wrong_code : R.string.text_tv_not_answering);
                close(pairingSocket);
                pairingSocket = null;
            }
        });
    }

    private void exchange(Message message, int answerField) throws IOException {
        send(pairingSocket.getOutputStream(), message);
        // In pairing mode expect throws on any status other than OK.
        expect(pairingSocket.getInputStream(), answerField, true);
    }

    private void bindKey(int id, int keyCode) {
        findViewById(id).setOnClickListener(v -> {
            // The check runs on the UI thread before any network work, and an unpaired TV brings
            // the pairing panel back.
            if (!isPaired()) {
                pairingLayout.setVisibility(View.VISIBLE);
                toast(R.string.text_pair_first);
                return;
            }
            String address = RemoteFragment.ipAddress;
            worker.execute(() -> {
                try {
                    // The address is captured at the tap, so a changed address reconnects before
                    // sending.
                    if (remoteSocket == null || !address.equals(remoteAddress)) connect(address);
                    // key inject: the key code, pressed and released at once (direction SHORT)
                    send(remoteSocket.getOutputStream(), new Message().message(10, new Message().varint(1, keyCode).varint(2, 3)));
                } catch (Exception e) {
                    // The socket is dropped so the next tap connects again.
                    close(remoteSocket);
                    remoteSocket = null;
                    toast(R.string.text_tv_not_answering);
                }
            });
        });
    }

    /** Answers the TV's configure and set-active messages, then its pings while the link lasts. */
    private void connect(String address) throws Exception {
        // The old link is closed first; its ping thread then stops when its read fails.
        close(remoteSocket);
        SSLSocket socket = open(address, AndroidTvProtocol.REMOTE_PORT);
        // The TV speaks first, with a message carrying field 1. The phone answers with its model,
        // maker, package name and the value 622, then waits for field 2 and answers that too.
        expect(socket.getInputStream(), 1, false);
        Message device = new Message().string(1, android.os.Build.MODEL).string(2, android.os.Build.MANUFACTURER)
                .varint(3, 1).string(4, "1").string(5, getPackageName()).string(6, "1.0");
        send(socket.getOutputStream(), new Message().message(1, new Message().varint(1, 622).message(2, device)));
        expect(socket.getInputStream(), 2, false);
        send(socket.getOutputStream(), new Message().message(2, new Message().varint(1, 622)));
        // Set only after the setup exchange succeeds; if connect throws, the caller's catch clears
        // remoteSocket.
        remoteSocket = socket;
        remoteAddress = address;
        // From here this thread is the only reader of the socket. Each message with field 8 gets
        // an answer in field 9 holding the same field-1 value, or 0 when there is none.
        new Thread(() -> {
            try {
                while (true) {
                    Map<Integer, Object> message = expect(socket.getInputStream(), 8, false);
                    Object ping = AndroidTvProtocol.parse((byte[]) message.get(8)).get(1);
                    send(socket.getOutputStream(), new Message().message(9, new Message().varint(1, ping == null ? 0 : (Long) ping)));
                }
            } catch (IOException e) {
                // The loop ends when the link fails, and the socket is closed. remoteSocket keeps
                // pointing at it until the next failed send clears it.
                close(socket);
            }
        }).start();
    }

    private static void close(SSLSocket socket) {
        try {
            // A null socket is skipped and close errors are ignored, because callers only need the
            // socket shut.
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        close(pairingSocket);
        close(remoteSocket);
        // shutdown lets already queued tasks run but accepts no new ones.
        worker.shutdown();
    }
}
