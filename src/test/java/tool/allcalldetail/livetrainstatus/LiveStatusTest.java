/*
 * Checks live train status: searching through suggestions, the result screen's station list,
 * refresh, the server error view, recent searches and screenshot sharing, all against the local
 * server. setUp starts the server and creates the live-status history table before any screen is
 * built. search() takes a train from the suggestions and returns the intent that submit started,
 * and open() builds the result screen from an intent and waits until loading has ended. stations()
 * reads the station names with the current one marked, and assertStations checks the order and
 * that exactly one station is marked.
 */
package tool.allcalldetail.livetrainstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tool.allcalldetail.livetrainstatus.Wait.waitFor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tool.allcalldetail.livetrainstatus.toolappszone_History_DB.toolappszone_History_SearchTrain;

@RunWith(RobolectricTestRunner.class)
public class LiveStatusTest {

    @Before
    public void setUp() {
        LocalServer.start();
        new toolappszone_History_SearchTrain(RuntimeEnvironment.getApplication()).createLiveStatus_Table();
    }

    /** Types the train number, takes its one suggestion and submits; returns the started intent. */
    static Intent search(toolappszone_LiveStatus screen, String trainNo) throws Exception {
        AutoCompleteTextView field = screen.findViewById(R.id.livestatus);
        waitFor(() -> field.getAdapter() != null);
        field.setText(trainNo);
        // The number narrows the suggestions to a single one ending in it, for example "12951"
        // leaves "MMCT NDLS RAJDHANI - 12951".
        waitFor(() -> field.getAdapter().getCount() == 1 && ((String) field.getAdapter().getItem(0)).endsWith(trainNo));
        // The whole suggestion is submitted, which is the "src" value the result screen receives
        // in the other tests.
        field.setText((String) field.getAdapter().getItem(0));
        screen.findViewById(R.id.submit).performClick();
        // null if submit started nothing; reading the intent also removes it from the queue.
        return shadowOf(screen).getNextStartedActivity();
    }

    static toolappszone_LiveStatusResult open(Intent intent) throws Exception {
        toolappszone_LiveStatusResult result = Robolectric.buildActivity(toolappszone_LiveStatusResult.class, intent).setup().get();
        // The progress bar is hidden when the load ends, on success and on error alike.
        waitFor(() -> result.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        return result;
    }

    /** Station names of the shown run, the current one marked with "*". */
    static List<String> stations(toolappszone_LiveStatusResult result) {
        ListView lv = result.findViewById(R.id.livestatus_lv);
        ListAdapter adapter = lv.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView builds a fresh row for each position, so rows off screen are read
            // as well.
            View row = adapter.getView(i, null, lv);
            String name = ((TextView) row.findViewById(R.id.lslv_station_name)).getText().toString();
            // A visible live_status_ll marks the train's current station; its name gets a "*"
            // prefix.
            names.add(row.findViewById(R.id.live_status_ll).getVisibility() == View.VISIBLE ? "*" + name : name);
        }
        return names;
    }

    static void assertStations(List<String> expected, List<String> shown) {
        List<String> plain = new ArrayList<>();
        int marked = 0;
        for (String s : shown) {
            if (s.startsWith("*")) marked++;
            plain.add(s.replace("*", ""));
        }
        assertEquals(expected, plain);
        // The full shown list is the failure message; exactly one station must be marked.
        assertEquals(shown.toString(), 1, marked);
    }

    @Test
    public void trainShowsItsStationsWithTheCurrentOneMarked() throws Exception {
        toolappszone_LiveStatus screen = Robolectric.buildActivity(toolappszone_LiveStatus.class).setup().get();
        toolappszone_LiveStatusResult result = open(search(screen, "12951"));
        assertEquals(View.VISIBLE, result.findViewById(R.id.list_card).getVisibility());
        assertStations(Arrays.asList("MUMBAI CENTRAL", "BORIVALI", "SURAT", "VADODARA JN", "RATLAM JN", "KOTA JN", "NEW DELHI"),
                stations(result));

        // refresh loads again from the server
        result.findViewById(R.id.refresh).performClick();
        // The progress bar is already visible right after the click, so the reload starts at once.
        assertEquals(View.VISIBLE, result.findViewById(R.id.progressBar1).getVisibility());
        waitFor(() -> result.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        assertEquals(7, stations(result).size());
    }

    @Test
    public void emptyFieldShowsWarning() {
        toolappszone_LiveStatus screen = Robolectric.buildActivity(toolappszone_LiveStatus.class).setup().get();
        // the clear icon empties the field; the tap is on the icon's left part
        AutoCompleteTextView field = screen.findViewById(R.id.livestatus);
        field.setText("12951");
        // Index 2 of getCompoundDrawables is the right-hand icon; x lies one pixel inside its left
        // edge, so for a 300-pixel field with a 40-pixel icon, x is 261.
        float x = field.getWidth() - field.getCompoundDrawables()[2].getBounds().width() + 1;
        // Only ACTION_DOWN is sent, so the field is cleared on the press alone.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, field.getHeight() / 2f, 0));
        screen.findViewById(R.id.submit).performClick();
        assertEquals(screen.getString(R.string.toast_train_nn_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void unknownTrainShowsServerError() throws Exception {
        // The result screen is opened straight from a "src" extra, with no search.
        toolappszone_LiveStatusResult result = open(new Intent().putExtra("src", "NO SUCH TRAIN - 99999"));
        assertEquals(View.VISIBLE, result.findViewById(R.id.server_error).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.list_card).getVisibility());
    }

    @Test
    public void recentSearchesListEachTrainOnceNewestFirstAndClear() throws Exception {
        toolappszone_LiveStatus screen = Robolectric.buildActivity(toolappszone_LiveStatus.class).setup().get();
        search(screen, "12951");
        search(screen, "12301");
        // Searching 12951 again after 12301 moves it to the top instead of adding a second row, as
        // the counts below show.
        search(screen, "12951");
        // A new screen is built so that the recent list is read again from history.
        screen = Robolectric.buildActivity(toolappszone_LiveStatus.class).setup().get();
        ListView recent = screen.findViewById(R.id.recent_search_lv);
        assertEquals(2, recent.getAdapter().getCount());
        assertEquals("MMCT NDLS RAJDHANI - 12951", recent.getAdapter().getItem(0));
        assertEquals("HOWRAH RAJDHANI - 12301", recent.getAdapter().getItem(1));
        recent.performItemClick(null, 1, 1);
        // Tapping a recent row starts the result screen with that row's text as "src".
        assertEquals("HOWRAH RAJDHANI - 12301", shadowOf(screen).getNextStartedActivity().getStringExtra("src"));

        screen.findViewById(R.id.clear_search).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.recent_search_ll).getVisibility());
    }

    @Test
    public void shareSendsAScreenshotThroughTheFileProvider() throws Exception {
        toolappszone_LiveStatusResult result = open(new Intent().putExtra("src", "MMCT NDLS RAJDHANI - 12951"));
        result.findViewById(R.id.fab).performClick();
        // The first tap only asks for storage permission, with request code 505, and shares
        // nothing.
        assertEquals(505, shadowOf(result).getLastRequestedPermission().requestCode);
        // The grant is delivered by calling the callback directly; the second tap then shares.
        result.onRequestPermissionsResult(505, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        result.findViewById(R.id.fab).performClick();
        // The started intent is a chooser whose EXTRA_INTENT holds the share intent.
        Intent share = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("tool.allcalldetail.livetrainstatus.fileprovider", uri.getAuthority());
        // a colon is no part of a file name on common external storage
        assertFalse(uri.getLastPathSegment(), uri.getLastPathSegment().contains(":"));
        // read() returns -1 only at the end of the stream, so a value of 0 or more shows the
        // shared file has at least one byte.
        assertTrue(result.getContentResolver().openInputStream(uri).read() >= 0);
    }
}
