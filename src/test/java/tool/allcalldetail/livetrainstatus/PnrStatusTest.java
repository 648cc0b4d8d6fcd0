/*
 * Checks the PNR search and result screens against the local server: submit types a number, clicks
 * submit and returns the Intent the screen started, from which a result screen is built. setUp
 * starts the server, creates the PNR history table and stores the PNR lookup address in shared
 * preferences. The tests cover a known PNR's details, the error dialog for an unknown one, no
 * dialog once the screen has finished first, and the recent-search list.
 */
package tool.allcalldetail.livetrainstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static tool.allcalldetail.livetrainstatus.Wait.waitFor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import tool.allcalldetail.livetrainstatus.toolappszone_History_DB.toolappszone_History_SearchTrain;

@RunWith(RobolectricTestRunner.class)
public class PnrStatusTest {

    @Before
    public void setUp() {
        LocalServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // The table must exist before any screen stores or lists recent PNRs.
        new toolappszone_History_SearchTrain(app).createPnrStatus_Table();
        // as the splash seeds it
        app.getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE).edit()
                .putString("link_pnr", "https://api.indianrails.in/v1/pnr").commit();
    }

    /**
     * Returns the Intent the click started, or null if none; the recent-search test calls it only
     * for the search it records.
     */
    static Intent submit(toolappszone_PnrStatus screen, String pnr) {
        ((TextView) screen.findViewById(R.id.pnr)).setText(pnr);
        screen.findViewById(R.id.submit).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    static String text(toolappszone_PnrStatusResult result, int id) {
        return ((TextView) result.findViewById(id)).getText().toString();
    }

    @Test
    public void knownPnrShowsTrainStationsClassAndPassengerStatus() throws Exception {
        toolappszone_PnrStatus screen = Robolectric.buildActivity(toolappszone_PnrStatus.class).setup().get();
        toolappszone_PnrStatusResult result = Robolectric.buildActivity(toolappszone_PnrStatusResult.class,
                submit(screen, "4123456780")).setup().get();
        // The progress bar turning GONE marks the fetch as over; the finish test below waits on
        // the same signal after a failure.
        waitFor(() -> result.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        assertEquals("HOWRAH RAJDHANI (12301)", text(result, R.id.trainname));
        assertEquals("HWH (HOWRAH JN)", text(result, R.id.from));
        assertEquals("NDLS (NDLS)", text(result, R.id.to));
        assertEquals("2A", text(result, R.id.cl));
        assertEquals("WL 12", text(result, R.id.booking));
        assertEquals("RAC 3", text(result, R.id.current));
        assertEquals(result.getString(R.string.text_chart_not_prepared), text(result, R.id.chart));
    }

    @Test
    public void unknownPnrShowsServerErrorDialog() throws Exception {
        toolappszone_PnrStatusResult result = Robolectric.buildActivity(toolappszone_PnrStatusResult.class,
                new Intent().putExtra("pnr", "1111111111")).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(result.getString(R.string.server_error), shadowOf(dialog).getTitle().toString());
        assertEquals(result.getString(R.string.msg_server_error), shadowOf(dialog).getMessage().toString());
        // The train name stays empty when the fetch fails.
        assertEquals("", text(result, R.id.trainname));
    }

    @Test
    public void screenClosedBeforeAFailedFetchEndsShowsNoDialog() throws Exception {
        toolappszone_PnrStatusResult result = Robolectric.buildActivity(toolappszone_PnrStatusResult.class,
                new Intent().putExtra("pnr", "1111111111")).setup().get();
        // finish is called before the fetch ends; waiting for the progress bar lets the fetch
        // complete, after which no dialog may have been shown.
        result.finish();
        waitFor(() -> result.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void recentSearchesListTheLastThreePnrsOnce() {
        toolappszone_PnrStatus screen = Robolectric.buildActivity(toolappszone_PnrStatus.class).setup().get();
        // Five submits with 4123456780 twice: the list keeps the last three distinct numbers,
        // newest first, so the repeat moves to the top instead of appearing twice and 2456789013
        // drops out.
        for (String pnr : new String[]{"2456789013", "4123456780", "8654321097", "6512340987", "4123456780"}) {
            submit(screen, pnr);
        }
        // A new screen is built so the list is read back from storage rather than from the first
        // screen's state.
        screen = Robolectric.buildActivity(toolappszone_PnrStatus.class).setup().get();
        ListView recent = screen.findViewById(R.id.recent_search_lv);
        assertEquals(3, recent.getAdapter().getCount());
        assertEquals("4123456780", recent.getAdapter().getItem(0));
        assertEquals("6512340987", recent.getAdapter().getItem(1));
        assertEquals("8654321097", recent.getAdapter().getItem(2));
        // Clicking position 2 starts a result for that entry's PNR; no row view is passed.
        recent.performItemClick(null, 2, 2);
        assertEquals("8654321097", shadowOf(screen).getNextStartedActivity().getStringExtra("pnr"));

        // Clearing hides the whole recent-search block, not just its rows.
        screen.findViewById(R.id.clear_search).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.recent_search_ll).getVisibility());
    }
}
