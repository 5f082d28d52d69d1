/*
 * Turns this screen into a TV remote that sends commands over the local network. Each button, text
 * edit and voice result becomes a keypress URL on port 8060 at RemoteFragment.ipAddress, which
 * postRequest sends as a POST from one background thread in the order it was made. A TextWatcher
 * compares each edit against previousText and sends the added characters as literal text or the
 * removed ones as backspaces. The back button controls exit: it sets a stored rate flag that later
 * schedules a review prompt, keeps a stored press count, and shows an ad or the purchase screen
 * before finishing unless ads were removed.
 */
package i.f.i.w;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import banner.AdLoader;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import review.ReviewFlowInfo;

import review.ReviewHelper;

import ads.AdManager;

import remote.RemoteKey;

import remote.RemoteFragment;

import cysalin.tvremote.sanyo.R;
import cysalin.tvremote.sanyo.activities.InAppActivity;
import cysalin.tvremote.sanyo.activities.Splash;

import roku.apps.list.AppsListRoku;

public class SanyoRoku extends AppCompatActivity {
  private ScrollView scrollView;
  private EditText inputField;
  private ImageView micButton;
  private ImageView keyboardButton;
  /**
   * Captured in onCreate before the field's background is cleared, so restoreInputState can put
   * the original background back.
   */
  private Drawable inputBackground;
  /**
   * Started when the number pad opens. It sleeps 500 ms off the UI thread, then runs
   * restoreInputState on the UI thread.
   */
  private class DelayedRestoreTask extends AsyncTask {
  public DelayedRestoreTask() {

  
  }
  @Override
  public Object doInBackground(Object[] params) {
    // The cast succeeds because execute is given a Void[] array, which the raw varargs call passes
    // on as the params array itself.
    return delay((Void[])params);

  
  }
  @Override
  protected void onPostExecute(Object result) {
    // The result is always null because delay returns null; restoreInputState does not read it.
    restoreInputState((String)result);

  
  }
  public String delay(Void[] params) {
    // An interrupted sleep is swallowed, so the restore just runs earlier.
    try
{Thread.sleep(500);
}catch(Exception e){}

    
    
    return null;
  
  }
  /**
   * Scrolls to the bottom, shows the mic and keyboard icons, restores the saved background and
   * refocuses the field.
   */
  protected void restoreInputState(String result) {scrollView.fullScroll(View.FOCUS_DOWN);
keyboardButton.setVisibility(View.VISIBLE);
micButton.setVisibility(View.VISIBLE);
inputField.setBackground(inputBackground);
inputField.requestFocus();
// Clearing the flag only after the focus request means focus changes during the 500 ms wait are
// ignored by the focus listener. Later focus loss hides the icons again.
keypadShown=false;

    
  
  }}
/**
 * Set from the moment the number pad opens until restoreInputState runs; while it is true, losing
 * focus neither hides the icons nor closes the soft keyboard.
 */
private boolean keypadShown = false;
/**
 * The field's text as of the last change the watcher handled, used as the baseline for the next
 * diff. Every branch of onTextChanged updates it, or later edits would be measured against stale
 * text.
 */
private  String previousText = "";
  /**
   * The number pad; its visibility decides which branch the back handler takes.
   */
  FrameLayout keypadLayout;
// Requests go out one at a time, in the order they were made, so keys and text reach the TV in order.
private static final ExecutorService requestQueue = Executors.newSingleThreadExecutor();
// Sends an empty POST request to the given URL on a background thread and collects the response.
private void postRequest(final StringBuilder paramUrl) {
   
// The 5 ms haptic tick fires on the calling thread before the request is queued.
vibrator.vibrate(5);
requestQueue.execute(new Runnable() {
@Override
public void run() {
HttpURLConnection conn = null;
BufferedOutputStream outputStream = null;
InputStream inputStream = null;
// Cleared per request so bytes from an earlier response are never appended to.
responseBuffer = null;

try {
// The builder is read only when the task runs. Each caller builds a new one per call, so queued
// URLs are not changed afterwards.
URL url = new URL(paramUrl.toString());

// Every caller here builds an http URL, so the plain HttpURLConnection branch is the one taken.
if (url.getProtocol().equalsIgnoreCase("http")) {
conn = (HttpURLConnection) url.openConnection();
} else {
conn = (HttpsURLConnection) url.openConnection();
}
conn.setRequestProperty("User-Agent", "Roku");
// With 6 s connect and read limits, an unreachable TV can hold the single queue for several
// seconds per request, delaying every key behind it.
conn.setConnectTimeout(6000);
conn.setReadTimeout(6000);
conn.setRequestMethod("POST");
conn.setDoOutput(true);

// The body is zero bytes; the command travels entirely in the URL path.
String parms = "";
byte[] out = parms.getBytes(StandardCharsets.UTF_8);

conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

conn.connect();

outputStream = new BufferedOutputStream(
conn.getOutputStream());

outputStream.write(out);
// Opening the input stream waits for the response status; the loop below drains the body.
inputStream = conn.getInputStream();
byte[] b = new byte[4096];

// The read buffer and byte count are activity fields used only by the request thread. The buffer
// is reset for each request and created on its first non-empty read, so it stays null if no bytes
// arrive.
while ((bytesRead = inputStream.read(b)) > 0) {
if (responseBuffer == null) {
responseBuffer = new ByteArrayOutputStream();
}

responseBuffer.write(b, 0, bytesRead);
}

} catch (IOException e) {
e.printStackTrace();
} finally {
if (outputStream != null) {
try {
outputStream.close();
} catch (IOException ioException) {
ioException.printStackTrace();
}
}

if (inputStream != null) {
try {
inputStream.close();
} catch (IOException ioException) {
ioException.printStackTrace();
}
}

if (conn != null) {
conn.disconnect();
}}}});}
    /**
     * Because setText("") fires the TextWatcher's empty-text branch, clearing after a key press
     * also queues one backspace per tracked character. For example, previousText "abc" gives the
     * key followed by three backspaces.
     */
    private void clearInput() {
        inputField.setText("");
        inputField.clearFocus();
    }
    /**
     * rateUsCounter mirrors the stored rate flag, which becomes 3 after any back press.
     */
    private Vibrator vibrator;int rateUsCounter;
    /**
     * Uses request code 0, which onActivityResult matches.
     */
    private void startVoiceInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        startActivityForResult(intent, 0);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the first match is used. Setting it runs the TextWatcher: replacing empty text with
        // "hello" gives a diff of 5, so "hello" is sent as one literal.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            List<String> textMatchList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            inputField.setText(textMatchList.get(0));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * The stored count as loaded in onCreate; the back handler decides between the ad and the
     * purchase screen from it.
     */
    private int sessionBackPressCount;
    /**
     * Loaded from preferences in onCreate, then overwritten with the session count plus one when
     * the app exits by back press.
     */
    private int savedBackPressCount;
    /**
     * The last URL built by sendKey, sendText or sendBackspace.
     */
    String requestUrl;
    HttpURLConnection conn = null;
    BufferedReader reader = null;
    InputStream in = null;
    ByteArrayOutputStream responseBuffer = null;
    int bytesRead = -1;
    /**
     * Clearing focus here fires the focus listener, which also hides the icons unless keypadShown
     * is set.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
        }
        keypadLayout.setVisibility(View.GONE);
        inputField.clearFocus();
    }
    /**
     * The id must exist in the inflated layout. Each click sends the key, then clears the field,
     * which can queue backspaces after it.
     */
    private void bindKey(final RemoteKey key, int id) {
        Button button = findViewById(id);
        button.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            sendKey(key);
            clearInput();

            }
        });
    }
    LinearLayout adLayout;
    private void sendKey(final RemoteKey p_key) {
        final StringBuilder url = new StringBuilder();
        String key = p_key.getCode();
        url.append("http://").append(RemoteFragment.ipAddress).append(":").append(8060).append("/").append("keypress/").append(key);
        requestUrl = url.toString();
        postRequest(url);
    }
 

    /**
     * Null or empty text sends nothing. URLEncoder turns spaces into "+", which the replace turns
     * into "%20" for use in a path. A literal plus is already "%2B", so it is unaffected: "a b"
     * becomes "a+b", then "a%20b".
     */
    private void sendText(String text) {
        try {
            if (text == null || text.isEmpty()) return;

            String encodedText = URLEncoder.encode(text, "UTF-8")
                    .replace("+", "%20"); 

            final StringBuilder url = new StringBuilder();
            // The encoded text is appended straight after the LIT_ code with no separator added
            // here.
            url.append("http://")
               .append(RemoteFragment.ipAddress)
               .append(":")
               .append(8060)
               .append("/")
               .append("keypress/")
               .append(RemoteKey.LIT_.getCode())
               .append(encodedText);

            requestUrl = url.toString();
            postRequest(url);

        } catch (Exception e) {
            // An encoding failure is only logged, and nothing is sent.
            e.printStackTrace();
        }
    }
    FirebaseAnalytics analytics;

    /**
     * Does nothing until ReviewHelper has a review info object. The listener logs the analytics
     * event once the launch call reports back, without inspecting its result.
     */
    private void requestReview() {
    ReviewFlowInfo reviewInfo = ReviewHelper.reviewInfo;
    if (reviewInfo == null) {
        return;
    }

    ReviewHelper.reviewManager.launchReviewFlow(this, reviewInfo).addListener(result -> {
        
        Bundle b = new Bundle();
        analytics.logEvent("InAppReview_ROKU_utrc", b);
    });
}

    RelativeLayout inAppLayout;
    private long lastBackPressTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SharedPreferences backPressPrefs;

// The stored count is read before super.onCreate; it is copied into sessionBackPressCount later in
// this method.
backPressPrefs = getSharedPreferences("backpressed_counter_inappActivity",
MODE_PRIVATE);
savedBackPressCount = backPressPrefs.getInt("backpressed_counter_inappActivity_id", 0);

        super.onCreate(savedInstanceState);
    
setContentView(R.layout.activity_sanyo_roku);
// The fragment is placed in the rokuFragment container of the layout set just above.
getSupportFragmentManager()
.beginTransaction()
.replace(R.id.rokuFragment,
new RemoteFragment())
.commit();

vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

            analytics = FirebaseAnalytics.getInstance(this);
            ReviewHelper.init(this);

            // The back handler and the apps button use this shared manager to show ads.
            Splash.adManager = AdManager.getInstance();

            adLayout = findViewById(R.id.adLayout);
                // Uses whatever Splash.adsRemoved holds now; onResume refreshes it from
                // preferences only after onCreate.
                if (!Splash.adsRemoved) {
                    adLayout.setVisibility(View.VISIBLE);
                    AdLoader.loadAd(this, AdLoader.primaryAdUnit, AdLoader.secondaryAdUnit, AdLoader.backupAdUnit);
                } else {
                    adLayout.setVisibility(View.GONE);
                }

        
// The stored rate flag is read here; onResume reads it again for later resumes.
rateUsCounter = getSharedPreferences("roku_rate_us", MODE_PRIVATE).getInt("roku_rate_us_id", 0);
// The delay is 1*100*1000 = 100000 ms, so the review prompt appears 100 s after the activity is
// created.
if (rateUsCounter == 3) {
new Handler(Looper.getMainLooper())
.postDelayed(new Runnable() {
@Override
public void run() {
requestReview();
}
}, 1 * 100 * 1000);
}

    

    
        inputField = findViewById(R.id.inputField);
        micButton = findViewById(R.id.micButton);
        scrollView = findViewById(R.id.scrollView);
        keyboardButton = findViewById(R.id.keyboardIcon);
        micButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            startVoiceInput();

                }
        });
        micButton.requestFocus();

        keypadLayout = findViewById(R.id.number_pad);
        // The number pad starts hidden, so the first back press takes the exit branch.
        keypadLayout.setVisibility(View.GONE);

        bindKey(RemoteKey.POWER_OFF, R.id.powerOff);
        bindKey(RemoteKey.INPUTTUNER, R.id.inputtuner);
        bindKey(RemoteKey.INPUTAV1, R.id.inputav1);
        bindKey(RemoteKey.INPUTHDMI1, R.id.inputhdmi1);
        bindKey(RemoteKey.INPUTHDMI2, R.id.inputhdmi2);
        bindKey(RemoteKey.INPUTHDMI3, R.id.inputhdmi3);
        bindKey(RemoteKey.INPUTHDMI4, R.id.inputhdmi4);
        bindKey(RemoteKey.BACK, R.id.back);
        bindKey(RemoteKey.UP, R.id.up);
        bindKey(RemoteKey.HOME, R.id.home);
        bindKey(RemoteKey.LEFT, R.id.left);
        bindKey(RemoteKey.SELECT, R.id.select);
        bindKey(RemoteKey.RIGHT, R.id.right);
        bindKey(RemoteKey.INTANT_REPLAY, R.id.instantReplay);
        bindKey(RemoteKey.DOWN, R.id.down);
        bindKey(RemoteKey.INFO, R.id.info);
        bindKey(RemoteKey.REV, R.id.rev);
        bindKey(RemoteKey.PLAY, R.id.play);
        bindKey(RemoteKey.FWD, R.id.fwd);
        bindKey(RemoteKey.VOLUME_UP, R.id.volumeUP);
        bindKey(RemoteKey.VOLUME_DOWN, R.id.volumeDown);
        bindKey(RemoteKey.VOLUME_MUTE, R.id.volumeMUTE);
        bindKey(RemoteKey.CHANNELDOWN, R.id.channelDown);
        bindKey(RemoteKey.CHANNELUP, R.id.channelUP);

        Button button = findViewById(R.id.AppsList);
        // Opens the apps list, gives a 5 ms vibration, and shows an ad unless ads are removed.
        button.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final Intent intent = new Intent(getApplicationContext(), AppsListRoku.class);
            startActivity(intent);
            vibrator.vibrate(5);
            if (!Splash.adsRemoved) {
                Splash.adManager.showAd(SanyoRoku.this);
                
            }
            }
     });
     inputBackground = inputField.getBackground();
     // With no background the field looks blank until the keypad opens; the focus listener clears
     // it again on focus loss.
     inputField.setBackgroundResource(0);
     // Done, or an Enter key-up, closes the keyboard and consumes the event; any other action
     // returns false and gets default handling.
     inputField.setOnEditorActionListener((v, actionId, event) -> {
    if (actionId == EditorInfo.IME_ACTION_DONE ||
        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)) {
        hideKeyboard();
        return true;
    }
    return false;
});

    // Mirrors edits of the input field to the TV: new characters are typed, removed ones are sent as backspaces.
    inputField.addTextChangedListener(new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String current = s.toString();
        int diff = current.length() - previousText.length();

        // When the field is emptied, one backspace is sent per character it held: going from "abc"
        // to "" sends three.
        if (current.equals("")) {
            int backspaces = previousText.length() - current.length();
            for (int i = 0; i < backspaces; i++) {
                sendBackspace();
            }
            previousText = current;
            return;
        }

        // A jump of two or more characters sends current with every occurrence of the old text
        // removed. "ab" to "abcd" sends "cd"; if the old text is not inside the new one, the whole
        // new text is sent.
        if (diff > 1) {
            String newText = current.replace(previousText, "");
            previousText = current;
            sendText(newText);
            return;
        }

        // Any other edit sends only the last character, even when the change was made in the
        // middle. Any shrink that leaves text behind sends one backspace per character removed.
        String typedChar = current.length() > 0 ? current.substring(current.length() - 1) : null;
        // An equal-length change, such as "ab" becoming "ac", sends only "c" with no backspace.
        if (previousText.length() > current.length()) {
            typedChar = "BACKSPACE";
        }

        previousText = current;

        if (typedChar != null) {
            if (typedChar.equals("BACKSPACE")) {
                for (int i = 0; i < -diff; i++) sendBackspace();
            } else {
                sendText(typedChar);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
});
inputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus loss hides both icons, clears the background and closes the soft keyboard, except
        // while keypadShown is set.
        if (!hasFocus) {
                if (!keypadShown)
                {
keyboardButton.setVisibility(View.INVISIBLE);
micButton.setVisibility(View.INVISIBLE);
inputField.setBackgroundResource(0);
InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
if (imm != null) {
                    imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
                }
}
        }
    }
});

// This local Button shadows the keyboardButton field (the ImageView icon), so only the toggle
// button gets the listener.
Button keyboardButton = findViewById(R.id.keyboardButton);
keyboardButton.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
// Closing the pad leaves keypadShown untouched. Opening it sets the flag before starting the
// delayed task and requesting focus, so the focus shift cannot hide the icons.
if (keypadLayout.getVisibility() == View.VISIBLE) {
keypadLayout.setVisibility(View.GONE);

InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
if (imm != null) {
imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
}

} else {
keypadLayout.setVisibility(View.VISIBLE);
keypadShown = true;
new DelayedRestoreTask().execute(new Void[0]);
inputField.requestFocus();

InputMethodManager imm = (InputMethodManager)
getSystemService(Context.INPUT_METHOD_SERVICE);
if (imm != null) {
imm.showSoftInput(inputField, 0);
}}

        }
    });

            inAppLayout = findViewById(R.id.inApps);
            // Opens the purchase screen and logs an analytics event for the tap.
            inAppLayout.setOnClickListener(v -> {
                Intent intentInAppPurchase = new Intent(SanyoRoku.this, InAppActivity.class);
                startActivity(intentInAppPurchase);

                Bundle bundle = new Bundle();
                analytics.logEvent("InApps_fs", bundle);
            });
           
    



// Fixed for this activity instance; repeated exits compute the stored value from this copy, not
// from earlier increments.
sessionBackPressCount = savedBackPressCount;

    OnBackPressedCallback callback = new OnBackPressedCallback(true) {
    @Override
    public void handleOnBackPressed() {
        // Every back press sets the rate flag to 3, so the next creation or resume sees the value
        // that triggers the review prompt.
        SharedPreferences.Editor rateUs = getSharedPreferences("roku_rate_us", MODE_PRIVATE).edit();
        rateUs.putInt("roku_rate_us_id", 3);
        rateUs.apply();
        if (keypadLayout.getVisibility() == View.VISIBLE) {
    // hideKeyboard hides the pad, so the next press usually takes the exit branch. This 2000 ms
    // path runs only if the pad is reopened within 2 s of the last press.
    if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            if (!Splash.adsRemoved) {
               
                Splash.adManager.showAd(SanyoRoku.this);
            }
        
            finish();
        } else {
            hideKeyboard();
        }
        lastBackPressTime = System.currentTimeMillis();
    } else {
    // Writes the stored count plus one. Unless ads are removed, an even count opens the purchase
    // screen and an odd one shows an ad: a stored 4 opens the purchase screen and saves 5, so the
    // next exit shows an ad.
    savedBackPressCount = sessionBackPressCount + 1;

    Log.d("backpressed_counter", String.valueOf(sessionBackPressCount));

    SharedPreferences prefs = getSharedPreferences("backpressed_counter_inappActivity", MODE_PRIVATE);
    SharedPreferences.Editor edit = prefs.edit();
    edit.putInt("backpressed_counter_inappActivity_id", savedBackPressCount);
    edit.apply();

    if (!Splash.adsRemoved) {
        if (sessionBackPressCount % 2 == 0) {
            Intent intent = new Intent(SanyoRoku.this, InAppActivity.class);
            startActivity(intent);
        } else {
            Splash.adManager.showAd(SanyoRoku.this);
        }
    }

    finish();
    }
    }
};
// Registering with this activity as owner ties the callback to its lifecycle.
getOnBackPressedDispatcher().addCallback(this, callback);
    }
    @Override
    protected void onResume() {
 
    SharedPreferences rateUs;
rateUs = getSharedPreferences("roku_rate_us", MODE_PRIVATE);
rateUsCounter = rateUs.getInt("roku_rate_us_id", 0);


        
        SharedPreferences removeAdsPrefs;
removeAdsPrefs = this.getSharedPreferences("utrc_tv_remove_ads",
MODE_PRIVATE);
Splash.adsRemoved = removeAdsPrefs.getBoolean("remove_all_ads", false);

        super.onResume();
    }
    /**
     * Same URL shape as sendKey, using the BACKSPACE code, and it gives the same 5 ms vibration
     * through postRequest.
     */
    private void sendBackspace() {
    final StringBuilder url = new StringBuilder();
    String keycode = RemoteKey.BACKSPACE.getCode();
    url.append("http://")
       .append(RemoteFragment.ipAddress)
       .append(":")
       .append(8060)
       .append("/")
       .append("keypress/")
       .append(keycode);
    requestUrl = url.toString();
    postRequest(url);
}

}
