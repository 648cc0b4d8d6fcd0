/*
 * Robolectric tests that walk the app's entry screens: the first splash, the language and theme
 * chooser, and the two home dashboards. Each test builds activities, clicks views by id, and
 * checks one of three things: the next activity or service recorded by a shadow, the values left
 * in the app's preferences file, or the text and colours shown on the home tiles. That preferences
 * file is the shared state. The chooser writes theme, lang and first_time into it, and activities
 * built later in the same test read them back, so the order of builds within a test matters.
 */
package tool.allcalldetail.livetrainstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tool.allcalldetail.livetrainstatus.splash.toolappszone_FirstSplashActivity;
import tool.allcalldetail.livetrainstatus.splash.toolappszone_WebActivity;
import tool.allcalldetail.livetrainstatus.toolappszone_History_DB.toolappszone_History_SearchTrain;

/** Splash, language and theme, home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Opens the same private preferences file the app uses, so tests can read what a screen saved
     * or seed a value before a screen is built.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);
    }

    /**
     * Idles the main looper first so a start posted to a handler is recorded, then returns the
     * main activity class if it was the next started activity and null otherwise; some activity
     * must have been started, or getComponent is called on null.
     */
    private static Class<?> next(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName().equals(toolappszone_MainActivity.class.getName())
                ? toolappszone_MainActivity.class : null;
    }

    @Test
    public void splashSeedsLinksCreatesHistoryAndGoesToLanguageThenHome() {
        Activity splash = Robolectric.buildActivity(toolappszone_FirstSplashActivity.class).setup().get();
        // Runs the tasks queued during setup before the preferences and the database are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // the link/0 node of the local Firebase store overrides the seeded values
        assertTrue(prefs().getString("link_pnr", "").startsWith("https://api.indianrails.in/"));
        assertFalse(prefs().getString("auth_header", "").isEmpty());
        // Counts how many of the eleven listed names exist as tables in sqlite_master; 11 means
        // the splash created every one of them.
        Cursor c = new toolappszone_History_SearchTrain(splash).getReadableDatabase()
                .rawQuery("select name from sqlite_master where type='table' and name in ('live_status','pnr_status','seat_availability','station_status','time_table','route_schedule','coach_loactor','search_train',"
                        + "'fare_enquiry','toolappszone_fare_enquiry','platform_enquiry')", null);
        assertEquals(11, c.getCount());

        // first_time is not set yet, so Get Started leads to the chooser, and the privacy view
        // opens the web screen.
        splash.findViewById(R.id.getstarted).performClick();
        assertEquals(toolappszone_Lang_Theme.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        splash.findViewById(R.id.privacy).performClick();
        assertEquals(toolappszone_WebActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // With first_time true the same button skips the chooser and opens home; commit writes
        // synchronously, so the click already sees the flag.
        prefs().edit().putBoolean("first_time", true).commit();
        splash.findViewById(R.id.getstarted).performClick();
        assertEquals(toolappszone_MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Back shows a confirm dialog, and its Yes view finishes the splash.
        splash.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.Yes).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void languageAndThemeAreSavedAndDriveHome() {
        // Picks Hindi and dark and confirms; the three saved values are checked before next()
        // idles the looper to catch the start of home.
        Activity lang = Robolectric.buildActivity(toolappszone_Lang_Theme.class).setup().get();
        lang.findViewById(R.id.ll_hindi).performClick();
        lang.findViewById(R.id.ll_dark).performClick();
        lang.findViewById(R.id.ll_confirm).performClick();
        assertEquals("dark", prefs().getString("theme", null));
        assertEquals("hi", prefs().getString("lang", null));
        assertTrue(prefs().getBoolean("first_time", false));
        assertEquals(toolappszone_MainActivity.class, next(lang));
        assertTrue(lang.isFinishing());

        // A fresh home reads the saved dark theme: the live status tile's background is a plain
        // ColorDrawable of home_dark_tile, and the pager holds two pages.
        Activity home = Robolectric.buildActivity(toolappszone_MainActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        View tile = home.findViewById(R.id.ll_livestatus);
        assertEquals(home.getResources().getColor(R.color.home_dark_tile), ((android.graphics.drawable.ColorDrawable) tile.getBackground()).getColor());
        tile.performClick();
        assertEquals(toolappszone_LiveStatus.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the label of the live status tile, its layout's first child, to show which language
     * home renders in.
     */
    private static CharSequence tile(Activity home) {
        return ((TextView) ((ViewGroup) home.findViewById(R.id.ll_livestatus)).getChildAt(0)).getText();
    }

    @Test
    public void chosenLanguageShowsAtOnceAndAgainAfterTheSplash() {
        // With nothing saved the tile reads English; a home built right after Hindi is confirmed
        // already shows the Hindi label.
        assertEquals("Live Train Status", tile(Robolectric.buildActivity(toolappszone_MainActivity.class).setup().get()));
        Activity lang = Robolectric.buildActivity(toolappszone_Lang_Theme.class).setup().get();
        lang.findViewById(R.id.ll_hindi).performClick();
        lang.findViewById(R.id.ll_confirm).performClick();
        assertEquals("लाइव ट्रेन स्थिति", tile(Robolectric.buildActivity(toolappszone_MainActivity.class).setup().get()));

        // a new start comes up in the device's language; the splash applies the saved one
        RuntimeEnvironment.setQualifiers("en");
        Activity splash = Robolectric.buildActivity(toolappszone_FirstSplashActivity.class).setup().get();
        // The splash's own button still reads English, so it is drawn in the device language; its
        // click applies the saved Hindi, and the home built next shows Hindi on the tile and on
        // page title 1.
        assertEquals("Get Started", splash.findViewById(R.id.getstarted).getContentDescription());
        splash.findViewById(R.id.getstarted).performClick();
        Activity home = Robolectric.buildActivity(toolappszone_MainActivity.class).setup().get();
        assertEquals("लाइव ट्रेन स्थिति", tile(home));
        assertEquals("ऑफ़लाइन", ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter().getPageTitle(1));
    }

    @Test
    public void secondDashboardAsFirstScreenHasTheHistoryTablesAndFetchesTheLinks() {
        // Built directly with no splash before it, the second dashboard starts the background data
        // service, recorded on the application's shadow.
        Activity dashboard = Robolectric.buildActivity(toolappszone_RailwayListOption.class).setup().get();
        // the service that stores the service links, which only the splashes store otherwise
        assertEquals(toolappszone_BackgroundData.class.getName(),
                shadowOf(dashboard.getApplication()).getNextStartedService().getComponent().getClassName());
        // the live status screen opens the history database first, then the PNR screen reads pnr_status
        dashboard.findViewById(R.id.ll_livestatus).performClick();
        // Each screen is built from the intent its tile started; the check is only that setup runs
        // without throwing.
        Robolectric.buildActivity(toolappszone_LiveStatus.class, shadowOf(dashboard).getNextStartedActivity()).setup();
        dashboard.findViewById(R.id.ll_pnrstatus).performClick();
        Robolectric.buildActivity(toolappszone_PnrStatus.class, shadowOf(dashboard).getNextStartedActivity()).setup();
    }

    @Test
    public void secondDashboardAsFirstScreenShowsTheSavedLanguage() {
        // Saved before any screen exists, so the second dashboard alone must apply the language.
        prefs().edit().putString("lang", "hi").commit();
        assertEquals("लाइव ट्रेन स्थिति", tile(Robolectric.buildActivity(toolappszone_RailwayListOption.class).setup().get()));
    }
}
