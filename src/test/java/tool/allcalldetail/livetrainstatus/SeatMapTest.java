/*
 * Tests the seat map screens with Robolectric. A row of the coach list starts the image screen,
 * and the tests check what the image screen shows: its title, its tabs, its pages and the drawable
 * resource of the image on show. A coach with both ICF and LHB maps gets two tabs. Coaches with
 * only an ICF map get one page and a hidden tab bar.
 */
package tool.allcalldetail.livetrainstatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeatMapTest {

    /** Picks row `row` of the coach list and opens the seat map screen it starts. */
    private toolappszone_SeatMapImage pick(int row) {
        // A fresh list activity for each pick, so a test can pick twice without the first screen's
        // intents getting in the way.
        toolappszone_SeatMap list = Robolectric.buildActivity(toolappszone_SeatMap.class).setup().get();
        ListView lv = list.findViewById(R.id.list);
        // The row's view is built from the adapter and passed with the click, so a listener that
        // reads the clicked view gets a real row; both the position and the id are the row index.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(toolappszone_SeatMapImage.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(toolappszone_SeatMapImage.class, next).setup().get();
    }

    private int shownImage(toolappszone_SeatMapImage screen) {
        ImageView img = screen.findViewById(R.id.img);
        // The shadow records which drawable resource the image was created from, so the shown map
        // can be compared by resource id.
        return shadowOf(img.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void sleeperShowsIcfAndLhbTabs() {
        toolappszone_SeatMapImage screen = pick(0);
        assertEquals("Sleeper", screen.getSupportActionBar().getTitle());
        assertEquals(2, ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabCount());
        assertEquals(R.drawable.sl_icf, shownImage(screen));
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals(1, ((TabLayout) screen.findViewById(R.id.tab_layout)).getSelectedTabPosition());
    }

    @Test
    public void coachesWithOnlyAnIcfMapAreOnePageWithoutTabs() {
        // Row 4 is one of the coaches with only an ICF map.
        toolappszone_SeatMapImage screen = pick(4);
        assertEquals(View.GONE, screen.findViewById(R.id.tab_layout).getVisibility());
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(R.drawable.e3_icf_garib_rath, shownImage(screen));
        // the chair car has no LHB map either, so no empty LHB tab
        screen = pick(10);
        assertEquals(View.GONE, screen.findViewById(R.id.tab_layout).getVisibility());
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(R.drawable.cc_icf, shownImage(screen));
    }
}
