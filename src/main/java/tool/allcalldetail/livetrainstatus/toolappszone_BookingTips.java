/*
 * Shows a fixed list of rail booking advice in a ListView. onCreate sets up the toolbar and starts
 * the get_data task. The task's background step appends every text line to data, and its
 * completion step, on the UI thread, binds data to the list through
 * toolappszone_BookingTipsCustomAdapter. Lines starting with #HEADING# mark section titles and the
 * rest are bullet points; the adapter gets both kinds in one list, in the order they were added.
 */
package tool.allcalldetail.livetrainstatus;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.ArrayList;

import tool.allcalldetail.livetrainstatus.Adapters.toolappszone_BookingTipsCustomAdapter;

public class toolappszone_BookingTips extends AppCompatActivity {

    /**
     * Filled only by get_data's background step and handed to the adapter after that step
     * finishes, so nothing should read it before onPostExecute.
     */
    ArrayList<String> data = new ArrayList<>();
    /**
     * Looked up in onPostExecute rather than onCreate, just before its adapter is set.
     */
    ListView lv_booking_tips;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.toolappszone_activity_booking_tips);
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        ActionBar bar = getSupportActionBar();
        // The up arrow enabled here is handled in onOptionsItemSelected.
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.train_qna));

        // On Honeycomb and later, AsyncTask runs tasks one after another by default. The thread
        // pool executor is named so this task can run alongside others. The empty-string argument
        // is never read by doInBackground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new get_data().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        else
            new get_data().execute();

    }

    @Override
    public void onBackPressed() {
        {
            // Only defers to the default back handling, which finishes the activity.
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, android.R.id.home, closes the screen the same way back does;
        // other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {

            finish();

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Takes String parameters, reports Integer progress and returns a String, but only its side
     * effect on data is used: progress is never published and the result is null.
     */
    private class get_data extends AsyncTask<String, Integer, String>
    {
        @Override
        protected String doInBackground(String... params)
        {

            // Each #HEADING# line opens a section, and the bullet lines after it belong to that
            // section until the next heading.
            data.add("#HEADING# Tips for booking Tatkal tickets through IRCTC:");
            data.add("• Tatkal reservations open at 10 am for AC class and at 11am for Non-AC class");
            data.add("• Logging in parallelly using different browsers and more than one credentials for logging on to IRCTC website can increase your chances of getting a ticket.");
            data.add("• Tatkal reservation normally opens 1 day in advance. It will open 2 days in advance if the train departs from your boarding station one day after it begins its journey.");
            data.add("• You will need a valid ID card handy while making the reservation.");
            data.add("• Save some time by entering passenger details before hand. Just press the booking button once it is time.");
            data.add("• There tends to be an easier availability of berths in the 2AC compartments as compared to the 3AC compartments.");
            data.add("• Make payments using net banking as it is the fastest mode of payment.");
            data.add("• If you are not able to book Tatkal ticket for AC classes, you can try again at 11 am for Non-AC.");

            // Sections are appended in display order, so where a line is inserted decides where it
            // shows in the list.
            data.add("#HEADING# Points to keep in mind while booking a train ticket:");
            data.add("• Tatkal reservation normally opens 1 day in advance.");
            data.add("• It will open 2 days in advance if the train departs from your boarding station one day after it begins its journey. Reservations open at 10am for AC class and at 11am for Non-AC class.");
            data.add("• If the wait toolappszone_list on your desired route of travel is high, it is sometimes a good idea to start your journey 2-3 stops after the station you originally planned on boarding the train from. This way you may get confirmed tickets or a better waiting toolappszone_list, owing to the quota.");
            data.add("• The IRCTC algorithm ensures that a female passenger above the age of 45 will be assigned a lower berth, even if the booking was initially in waitlist.");
            data.add("• If the train departure time exceeds 12 midnight, then you should keep in mind to put the journey date as the next day.");
            data.add("• Certain trains allow you to break your journey in half by letting you rest for up to 2 days at an intermediate station which is over 500 km away from the station where the journey originated.");
            data.add("• If your start and end station are the same and you intend to take 4 to 8 stops on the way then you can opt for a circular journey ticket. This will help reduce your fare quite a bit.");

            data.add("#HEADING# Know about train ticket and berth status:");
            data.add("• The advance booking for Indian train ticket opens 120 days before the date of journey.");
            data.add("• Tickets can be booked both offline at Passenger Reservation System (PRS) or online using the IRCTC website.");
            data.add("• You may also book an i-ticket wherein the ticket is booked online and then couriered to the passenger.");
            data.add("• All the tickets issued have the unique 10-digit PNR (Passenger Name Record).");
            data.add("• The ticket also contains all the other journey details like train number, journey date, travel class, origin, destination, ticket status, berth details for confirmed tickets, passenger details etc.");
            data.add("• A maximum of six passengers can travel in one ticket depending on the status of your ticket.");

            data.add("#HEADING# Points to keep in mind while boarding the train:");
            data.add("• Do not board a train unless you have a confirmed ticket and your name appears on the chart.");
            data.add("• If your train is over 3 hours late, you are entitled to cancel the ticket and avail full refund, irrespective of the booking status.");
            data.add("• It is mandatory to carry an original, valid identity proof while travelling on a train.");

            // The last section lists waiting-list codes, with each bullet naming the code before
            // its colon.
            data.add("#HEADING# The following can be your ticket status:");
            data.add("• Waiting List (WL) : The wait toolappszone_list number determines the number of people who need to cancel their ticket in order for your booking to get confirmed.");
            data.add("• Confirmed : Confirmed or available status means that your seat on the train is guaranteed and your name will appear on the final chart.");
            data.add("• Reservation Against Cancellation (RAC) : This means you are entitled to half a berth on the train if you wish to board it. There are very high chances of an RAC ticket getting confirmed when the chart is prepared.");
            data.add("• Remote Location Waiting List (RLWL) : means the ticket is issued for intermediate stations because usually these are the most important towns or cities on that particular route.");
            data.add("• Pooled Quota Waiting List (PQWL) : is shared by several small stations. Pooled Quotas normally operate only from the originating station of a route, and there is only one Pooled Quota for the entire run.");
            data.add("• Roadside Station Waiting List (RSWL) : is allotted when berths or seats are booked from the originating station for journeys up to the roadside station and distance restrictions may not apply.");
            data.add("• RQWL : If a ticket is to be booked from an intermediate station to another intermediate station, and if it is not covered by any other quota.");
            data.add("• CKWL : or Tatkal waiting toolappszone_list: For Tatkal tickets, the waiting toolappszone_list issued is CKWL. If Tatkal ticket goes up, it directly gets confirmed and doesn't go through RAC status.");
            // The null result is passed to onPostExecute, which uses it only in the call to super.
            return null;

      }

        /**
         * Runs on the UI thread after doInBackground returns, which is why the view lookup and
         * adapter binding happen here and not in the background step.
         */
        @Override
        protected void onPostExecute(String s) {

            super.onPostExecute(s);

            lv_booking_tips = (ListView)findViewById(R.id.lv_booking_tips);
            // The adapter gets the same list object, so the tips appear in the order they were
            // appended.
            lv_booking_tips.setAdapter(new toolappszone_BookingTipsCustomAdapter(toolappszone_BookingTips.this, data));
        }
    }
}
