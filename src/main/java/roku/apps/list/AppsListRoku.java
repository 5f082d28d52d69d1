/*
 * Lists the apps installed on the TV at RemoteFragment.ipAddress and launches the one the user
 * taps, using the TV's HTTP control port 8060. A background thread fetches and parses the app
 * list, then hands ids and names to the UI thread together, so list position n maps to appIds
 * entry n.
 */
package roku.apps.list;

import android.app.Activity;
import android.os.Bundle;
import android.util.Xml;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import cysalin.tvremote.sanyo.R;
import remote.RemoteFragment;

/**
 * Lists the apps of the Roku TV at RemoteFragment.ipAddress (GET /query/apps) and launches the
 * tapped one (POST /launch/<id>).
 */
public class AppsListRoku extends Activity {
    /**
     * Written only on the UI thread after the list loads, in the same order as the shown names.
     */
    private final List<String> appIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apps_list_roku);
        ListView appsList = findViewById(R.id.apps_list);
        // Each launch runs on its own thread. Taps are only possible once the adapter is set, and
        // by then appIds is filled.
        appsList.setOnItemClickListener((parent, view, position, id) -> new Thread(() -> {
            try {
                // Reading the response makes the request actually go out; the stream is then
                // closed at once because its body is not used.
                request("POST", "launch/" + appIds.get(position)).getInputStream().close();
            } catch (IOException e) {
                runOnUiThread(() -> Toast.makeText(this, R.string.text_tv_not_answering, Toast.LENGTH_SHORT).show());
            }
        }).start());
        new Thread(() -> {
            List<String> ids = new ArrayList<>(), names = new ArrayList<>();
            try (InputStream in = request("GET", "query/apps").getInputStream()) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    // Each app element contributes its id attribute as the launch id and its text
                    // as the shown name.
                    if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("app")) {
                        ids.add(parser.getAttributeValue(null, "id"));
                        names.add(parser.nextText());
                    }
                }
            } catch (Exception e) {
                // Any failure, network or parse, leaves the list empty and shows a toast.
                runOnUiThread(() -> Toast.makeText(this, R.string.text_tv_not_answering, Toast.LENGTH_SHORT).show());
                return;
            }
            runOnUiThread(() -> {
                appIds.addAll(ids);
                appsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
            });
        }).start();
    }

    private HttpURLConnection request(String method, String path) throws IOException {
        // Both timeouts are 6 seconds, so an unreachable TV fails within about that time for
        // connecting and again for reading.
        HttpURLConnection conn = (HttpURLConnection) new URL("http://" + RemoteFragment.ipAddress + ":8060/" + path).openConnection();
        conn.setConnectTimeout(6000);
        conn.setReadTimeout(6000);
        conn.setRequestMethod(method);
        return conn;
    }
}
