/*
 * Lets the user pick a train from suggestions loaded from the local database, then opens the
 * platform details screen with the train number cut from the text after its last dash. onCreate
 * restores the last submitted text from shared preferences, makes a tap on the field's right icon
 * clear it, and fills the suggestions on a background task. onResume rebuilds the recent-search
 * list from the history store each time the screen returns, so entries added by submit_train_no
 * appear after coming back. Both submit_train_no and a tap on a recent entry start the same
 * details screen with the same two extras.
 */
package tool.allcalldetail.livetrainstatus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrelix.toolappszone_db.toolappszone_DataAdapter;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_NonScrollListView;
import tool.allcalldetail.livetrainstatus.toolappszone_History_DB.toolappszone_History_PlatformEnquiry;

public class toolappszone_PlatformEnquiry extends AppCompatActivity {
    /**
     * The train input field; its text is the full entry, and the part after its last dash is the
     * train number.
     */
    AutoCompleteTextView src;
    /**
     * Set by submit_train_no from the field text; train_no is the trimmed part after the last
     * dash.
     */
    String train_name, train_no;
    SharedPreferences prefs;
    Document doc;
    toolappszone_History_PlatformEnquiry history_platformEnquiry;
    LinearLayout recent_search_ll;
    toolappszone_NonScrollListView recent_search_lv;
    TextView clear_search;
    Element div;
    private ArrayList<String> allData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_platform_enquiry);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.platform_enquiry));

        // The details screen reads the same preferences file; the last submitted entry is kept
        // here under src_platform.
        prefs = getSharedPreferences("tool.allcalldetail.livetrainstatus", MODE_PRIVATE);

        history_platformEnquiry = new toolappszone_History_PlatformEnquiry(this);

        recent_search_ll = (LinearLayout) findViewById(R.id.recent_search_ll);
        clear_search = (TextView) findViewById(R.id.clear_search);

        src = (AutoCompleteTextView) findViewById(R.id.pe_train_no);
        // Restores whatever was in the field at the last submit, including rejected input, because
        // submit_train_no saves in every branch.
        src.setText(prefs.getString("src_platform", ""));
        src.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Index 2 of getCompoundDrawables is the right drawable. A press whose x lies
                    // within that drawable's width of the right edge counts as a tap on it; for
                    // example, with width 600 and icon 48 the field clears for x of 552 or more.
                    // Returning true keeps the touch from reaching the field.
                    if (event.getX() >= (src.getWidth() - src.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        src.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });

        try {
            new AsyncTask<Void, Void, Void>() {
                // Starts empty, so if the database load fails the adapter still gets a list, just
                // with no suggestions.
                List<String> station = new ArrayList<>();

                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        // createDatabase runs before open, and close runs after the query, all off
                        // the main thread; any failure is swallowed and leaves station empty.
                        toolappszone_DataAdapter mDbHelper = new toolappszone_DataAdapter(
                                toolappszone_PlatformEnquiry.this);
                        mDbHelper.createDatabase();
                        mDbHelper.open();

                        station = mDbHelper.getTrainname();
                        mDbHelper.close();
                    } catch (Exception ignored) {}
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    try {
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(toolappszone_PlatformEnquiry.this,
                                android.R.layout.simple_dropdown_item_1line, station);
                        // Suggestions appear after a single typed character.
                        src.setThreshold(1);
                        src.setAdapter(adapter);
                    } catch (Exception ignored) {}
                }
            }.execute();
        } catch (Exception ignored) {}
    }

    private void loadRecentSearch() {
        // Called from onResume and after clearing, so the list and its visibility are rebuilt from
        // the history store each time; an empty history hides the whole section.
        allData = history_platformEnquiry.getAllData();
        if (allData.size() > 0) {
            recent_search_ll.setVisibility(View.VISIBLE);
        } else {
            recent_search_ll.setVisibility(View.GONE);
        }

        recent_search_lv = (toolappszone_NonScrollListView) findViewById(R.id.recent_search_lv);
        recent_search_lv.setAdapter(new ArrayAdapter<String>(this, R.layout.toolappszone_list_item_simple,
                R.id.textid, allData));
        //click event for recent searches
        recent_search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                // Same split as submit_train_no. For an entry like "EXPRESS - 12345", lastIndexOf
                // finds the dash, the trimmed tail "12345" becomes the number, and the whole entry
                // becomes the title. An entry with no dash gives index -1, so the whole text is
                // passed as the number.
                String entry = allData.get(position).toString();
                int index = entry.lastIndexOf("-");
                String train = entry.substring(index + 1, entry.length());

                Intent intent = new Intent(toolappszone_PlatformEnquiry.this, toolappszone_PlatformEnquiryDetails.class);
                intent.putExtra("train_no", train.trim());
                intent.putExtra("train_name", entry.trim());
                startActivity(intent);
            }
        });

        clear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the list is reloaded from the store; otherwise it is left as it is
                // and an error toast shows.
                if (history_platformEnquiry.deleteAllData()) {
                    loadRecentSearch();
                } else {
                    Toasty.error(toolappszone_PlatformEnquiry.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Takes a View, the signature used for a click handler bound from a layout. It validates the
     * text, records it in history once and opens the details screen.
     */
    public void submit_train_no(View v) {
        train_name = src.getText().toString().trim();
        System.out.println("Coach Name::: " + train_name);

        // Empty input and input without a dash are both rejected with a warning and no screen
        // change; the dash is required because the number is cut from the text after the last one.
        if (train_name.trim().isEmpty()) {
            Toasty.warning(this, getResources().getString(R.string.toast_train_nn_empty), Toast.LENGTH_LONG).show();
        } else if (!train_name.contains("-")) {
            Toasty.warning(this, getResources().getString(R.string.toast_select_trainno), Toast.LENGTH_LONG).show();
        } else {
            // Checking ifAlreadyExists first stops repeated submits of the same text from adding
            // duplicate history rows; a JSONException from addData is only printed, and the screen
            // still opens.
            if (!history_platformEnquiry.ifAlreadyExists(train_name)) {
                try {
                    history_platformEnquiry.addData(train_name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            int index = train_name.lastIndexOf("-");
            // For example, "MAIL - 12001" gives the dash's index, and train_no becomes "12001"
            // after the trim.
            train_no = train_name.substring(index + 1, train_name.length()).trim();
            System.out.println("Coach Number::: " + train_no.trim());

            Intent intent = new Intent(this, toolappszone_PlatformEnquiryDetails.class);
            intent.putExtra("train_no", train_no.trim());
            intent.putExtra("train_name", train_name.trim());
            startActivity(intent);
        }
        // Runs for valid and rejected input alike, so the next onCreate restores whatever was last
        // submitted.
        prefs.edit().putString("src_platform", src.getText().toString()).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadRecentSearch();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
        // The toolbar up arrow, enabled in onCreate, closes this screen.
        if (menu.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menu);
    }
}
