/*
 * Exercises the offline screens against the bundled database with no server: trains at a station
 * and their route, the time table and a train's route, and the search for trains between two
 * stations. open builds a screen and alternates idling the main looper with short sleeps, giving
 * work started at creation time to finish and post its results. list lays a ListView out so its
 * children exist, and click performs an item click and returns the Intent it started. Each test
 * chains screens by building the next one from the Intent the previous one started.
 */
package tool.allcalldetail.livetrainstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

import tool.allcalldetail.livetrainstatus.Offline.toolappszone_Pages.toolappszone_TrainRoute;
import tool.allcalldetail.livetrainstatus.Offline.toolappszone_Pages.toolappszone_TrainsAtStation;
import tool.allcalldetail.livetrainstatus.Offline.toolappszone_Pages.toolappszone_TrainsBetweenStations;
import tool.allcalldetail.livetrainstatus.Offline.toolappszone_Pages.toolappszone_TrainsList;
import tool.allcalldetail.livetrainstatus.Offline.toolappszone_Pages.toolappszone_TrainsListAtStation;
import tool.allcalldetail.livetrainstatus.Offline.toolappszone_Pages.toolappszone_TrainsTimeTable;
import tool.allcalldetail.livetrainstatus.Offline.toolappszone_SQLite.toolappszone_DataAdapter;

/** The offline time table, trains between stations and trains at a station, from the bundled database, with no server. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    /**
     * Twenty rounds of idle plus a 50 ms sleep give about one second in all; work still running
     * after that is not waited for.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return activity;
    }

    private static ListView list(Activity activity, int id) {
        ListView list = activity.findViewById(id);
        // Idling first lets adapter changes, such as the filter result from text typed into a
        // search field, reach the list before layout.
        shadowOf(Looper.getMainLooper()).idle();
        // Measuring and laying out at 1000 by 5000 pixels creates child views for the rows that
        // fit, which getChildAt then reads; rows beyond that height would not exist as children.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The laid-out child at position is passed as the clicked view, so list must have been called
     * first; the returned Intent is null when the click starts nothing.
     */
    private static Intent click(Activity activity, ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void trainsAtAStationThenTheirRoute() throws Exception {
        Activity stations = open(toolappszone_TrainsAtStation.class, new Intent().putExtra("class_name", "Trains at Station"));
        ((TextView) stations.findViewById(R.id.search_station)).setText("BHOPAL");
        ListView list = list(stations, R.id.listView_stations);
        assertEquals(1, list.getAdapter().getCount());
        // The chosen station's code travels on as station_code, and that same Intent opens the
        // next screen.
        Intent next = click(stations, list, 0);
        assertEquals("BPL", next.getStringExtra("station_code"));

        Activity trains = open(toolappszone_TrainsListAtStation.class, next);
        list = list(trains, R.id.listView_trains);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Train Number: 12002", text(list.getChildAt(0), R.id.listitem_trainnumber));
        ((TextView) trains.findViewById(R.id.search_train)).setText("tamil");
        list = list(trains, R.id.listView_trains);
        assertEquals(1, list.getAdapter().getCount());
        Intent route = click(trains, list, 0);
        assertEquals("12622", route.getStringExtra("train_no"));
        assertEquals("BPL", route.getStringExtra("source"));
    }

    @Test
    public void aReusedRowShowsOnlyItsOwnTrainsRunningDays() throws Exception {
        // Opened directly with a station code, skipping the station search.
        Activity trains = open(toolappszone_TrainsListAtStation.class, new Intent().putExtra("station_code", "MMCT"));
        ListView list = list(trains, R.id.listView_trains);
        // 12951 runs daily; 12009, shown in the same row once filtered, does not run on Sunday
        assertEquals(trains.getResources().getColor(R.color.green), sunday(list.getChildAt(0)));
        ((TextView) trains.findViewById(R.id.search_train)).setText("12009");
        // After filtering, the first child shows another train; its Sunday label must be grey, so
        // a color set for the earlier train must not carry over in the reused row.
        list = list(trains, R.id.listView_trains);
        assertEquals(trains.getResources().getColor(R.color.ultraLightGray_Lowlight), sunday(list.getChildAt(0)));
    }

    /**
     * Returns the text color of the row's Sunday label, which the tests use to tell whether the
     * train runs that day.
     */
    private static int sunday(View row) {
        return ((TextView) row.findViewById(R.id.trainslist_sunday)).getCurrentTextColor();
    }

    @Test
    public void timeTableOfATrainShowsItsStopsInOrderWithEndsMarked() throws Exception {
        Activity table = open(toolappszone_TrainsTimeTable.class, new Intent().putExtra("class_name", "Time Table"));
        ListView list = list(table, R.id.listView_trains);
        // Seven trains are listed; the first one's route Intent carries its source and destination
        // codes.
        assertEquals(7, list.getAdapter().getCount());
        Intent intent = click(table, list, 0);
        assertEquals("MMCT", intent.getStringExtra("source"));
        assertEquals("NDLS", intent.getStringExtra("dest"));

        Activity route = open(toolappszone_TrainRoute.class, intent);
        list = list(route, R.id.listView_route);
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("MUMBAI CENTRAL (MMCT)", text(list.getChildAt(0), R.id.trainroute_stationname));
        assertEquals("NEW DELHI (NDLS)", text(list.getChildAt(6), R.id.trainroute_stationname));
        // The first stop shows SRC in the arrival field and the last shows DST in the departure
        // field, with the day counter going from 1 to 2 along the route.
        assertEquals("SRC 17:00 Day 1", text(list.getChildAt(0), R.id.trainroute_arrival) + " "
                + text(list.getChildAt(0), R.id.trainroute_dep) + " " + text(list.getChildAt(0), R.id.trainroute_days));
        assertEquals("08:32 DST Day 2", text(list.getChildAt(6), R.id.trainroute_arrival) + " "
                + text(list.getChildAt(6), R.id.trainroute_dep) + " " + text(list.getChildAt(6), R.id.trainroute_days));
        // Drawables are compared by the resource they were created from, because separate
        // getDrawable calls return separate objects; the first stop must use bg_green and the last
        // bg_red.
        assertEquals(shadowOf(route.getResources().getDrawable(R.drawable.bg_green)).getCreatedFromResId(),
                shadowOf(list.getChildAt(0).findViewById(R.id.ll).getBackground()).getCreatedFromResId());
        assertEquals(shadowOf(route.getResources().getDrawable(R.drawable.bg_red)).getCreatedFromResId(),
                shadowOf(list.getChildAt(6).findViewById(R.id.ll).getBackground()).getCreatedFromResId());
    }

    /**
     * Types both stations, clicks find_trains and returns the Intent the search started, which
     * opens the result list.
     */
    private static Intent between(String source, String dest) throws InterruptedException {
        Activity search = open(toolappszone_TrainsBetweenStations.class, new Intent().putExtra("class_name", "Search Trains"));
        ((TextView) search.findViewById(R.id.source_station)).setText(source);
        ((TextView) search.findViewById(R.id.dest_station)).setText(dest);
        search.findViewById(R.id.find_trains).performClick();
        return shadowOf(search).getNextStartedActivity();
    }

    @Test
    public void trainsBetweenStationsRunOnlyFromSourceToDestination() throws Exception {
        // Station fields take the "CODE - NAME" form.
        Activity trains = open(toolappszone_TrainsList.class, between("MMCT - MUMBAI CENTRAL", "NDLS - NEW DELHI"));
        ListView list = list(trains, R.id.listView_justTrains);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("12951: MMCT NDLS RAJDHANI", text(row, R.id.train_name));
        assertEquals(trains.getResources().getColor(R.color.green), ((TextView) row.findViewById(R.id.trainroutelist_sunday)).getCurrentTextColor());
        assertEquals("12951", click(trains, list, 0).getStringExtra("train_no"));
        // each train found reads its details and two times; none of those cursors is left open
        for (Throwable opened : ShadowCloseGuard.getErrors()) {
            // Each error from ShadowCloseGuard carries the stack where a resource left open was
            // created; a frame inside any of the three named DataAdapter methods fails the test.
            for (StackTraceElement at : opened.getStackTrace()) {
                assertFalse(at.toString(), at.getClassName().equals(toolappszone_DataAdapter.class.getName())
                        && at.getMethodName().matches("get_trainDetails|get_src_dep_time|get_dst_arr_time"));
            }
        }

        // The reverse direction finds the paired train, so the search depends on which station is
        // the source.
        trains = open(toolappszone_TrainsList.class, between("NDLS - NEW DELHI", "MMCT - MUMBAI CENTRAL"));
        assertEquals("12952: NDLS MMCT RAJDHANI", text(list(trains, R.id.listView_justTrains).getChildAt(0), R.id.train_name));

        // A pair with no direct train gives the toast; the list screen is still opened but nothing
        // on it is checked.
        open(toolappszone_TrainsList.class, between("ADI - AHMEDABAD JN", "HWH - HOWRAH JN"));
        assertEquals("No trains found", ShadowToast.getTextOfLatestToast());
    }
}
