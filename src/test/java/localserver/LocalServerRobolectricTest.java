package localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Inside the app's sandbox: its HTTP clients reach the server by the app's host names, and its assets hold the data. */
@RunWith(RobolectricTestRunner.class)
public class LocalServerRobolectricTest {

    @Test
    public void appClientsReachTheServer() throws Exception {
        LocalServer.start();
        Response https = new OkHttpClient().newCall(new Request.Builder()
                .url("https://api.indianrails.in/v1/pnr?pnr=2456789013").build()).execute();
        assertEquals(200, https.code());
        assertEquals("MMCT NDLS RAJDHANI", new JSONObject(https.body().string())
                .getJSONArray("journeyDetails").getJSONObject(0).getString("trainName"));
        HttpURLConnection http = (HttpURLConnection) new URL("http://runningstatus.in/none").openConnection();
        assertEquals(404, http.getResponseCode());
    }

    @Test
    public void bothDataAdaptersReadTheBundledDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(new com.dorrelix.toolappszone_db.toolappszone_DataAdapter(context).createDatabase().open()
                .getTrainname().contains("MMCT NDLS RAJDHANI - 12951"));
        tool.allcalldetail.livetrainstatus.Offline.toolappszone_SQLite.toolappszone_DataAdapter offline =
                new tool.allcalldetail.livetrainstatus.Offline.toolappszone_SQLite.toolappszone_DataAdapter(context).createDatabase().open();
        ArrayList<ArrayList<String>> stops = offline.get_trainstationidAndTime("1");
        assertEquals("[MMCT, SRC, 1, 17:00, 0]", stops.get(0).toString());
    }
}
