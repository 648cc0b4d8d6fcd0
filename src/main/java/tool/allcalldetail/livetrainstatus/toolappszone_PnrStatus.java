/*
 * Collects a PNR number, keeps a history of submitted numbers and opens the result screen for a
 * new or past entry. onCreate restores the last submitted text from shared preferences and makes
 * the field's right icon clear it. onResume rebuilds the recent list from the history store each
 * time the screen comes to the front. submit adds new numbers to that store before starting the
 * result screen, and tapping a recent row starts the same screen with the stored text.
 */
package tool.allcalldetail.livetrainstatus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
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

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONException;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_NonScrollListView;
import tool.allcalldetail.livetrainstatus.toolappszone_History_DB.toolappszone_History_PnrStatus;

public class toolappszone_PnrStatus extends AppCompatActivity {
    /**
     * Set by the lifecycle methods below: true from onStart until onPause, false after pause, stop
     * or destroy.
     */
    boolean isActive;

    protected static final String TAG = toolappszone_PnrStatus.class.getSimpleName();
    SharedPreferences prefs;

    AutoCompleteTextView pnr;

    toolappszone_History_PnrStatus history_pnrStatus;
    LinearLayout recent_search_ll;
    toolappszone_NonScrollListView recent_search_lv;
    TextView clear_search;
    private ArrayList<String> allData;

    private LinearLayout adView;
    private LinearLayout nativeAdContainer;

    @Override
    protected void onDestroy() {
        isActive = false;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Reloading here means numbers added by submit appear when the user comes back from the
        // result screen.
        isActive = true;
        super.onResume();
        loadRecentSearch();
    }

    @Override
    protected void onStart() {
        isActive = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        isActive = false;
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_pnrstatus);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.pnr_status1));

        prefs = getSharedPreferences("tool.allcalldetail.livetrainstatus", MODE_PRIVATE);

        history_pnrStatus = new toolappszone_History_PnrStatus(this);
        recent_search_ll = (LinearLayout) findViewById(R.id.recent_search_ll);
        clear_search = (TextView) findViewById(R.id.clear_search);

        pnr = (AutoCompleteTextView) findViewById(R.id.pnr);
        // Restores the text saved at the last submit, whether or not it was accepted.
        pnr.setText(prefs.getString("pnr", ""));
        pnr.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Index 2 is the right compound drawable; a press within its width of the
                    // right edge clears the field and consumes the event.
                    if (event.getX() >= (pnr.getWidth() - pnr.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        pnr.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });

        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        System.out.println("android_id:::::::::::" + android_id);
    }

    /**
     * Rebuilds both the list and its visibility from history on each call; with no entries the
     * whole recent section is hidden.
     */
    private void loadRecentSearch() {
        allData = history_pnrStatus.getAllData();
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
                Intent intent = new Intent(toolappszone_PnrStatus.this, toolappszone_PnrStatusResult.class);
                // Passes the stored entry unchanged as the pnr extra, the same key that submit
                // uses.
                intent.putExtra("pnr", allData.get(position).toString());
                startActivity(intent);
            }
        });
        clear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the list is reloaded from the store; otherwise it is left as it is
                // and an error toast shows.
                if (history_pnrStatus.deleteAllData()) {
                    loadRecentSearch();
                } else {
                    Toasty.error(toolappszone_PnrStatus.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * A click handler taking a View, the signature used when it is bound from a layout.
     */
    public void submit(View v) {
        Intent intent = new Intent(this, toolappszone_PnrStatusResult.class);
        // Text of length 0 or 1 is rejected; anything longer, of any characters, is passed on
        // untrimmed.
        if (pnr.getText().toString().length() <= 1) {
            Toasty.warning(this, getResources().getString(R.string.toast_pnr_empty), Toast.LENGTH_LONG).show();
        } else {
            intent.putExtra("pnr", pnr.getText().toString());
            // Checked first so that resubmitting the same number adds no duplicate history entry;
            // a JSONException from addData is only printed, and the result screen still opens.
            if (!history_pnrStatus.ifAlreadyExists(pnr.getText().toString())) {
                try {
                    history_pnrStatus.addData(pnr.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            startActivity(intent);
        }
        // Runs even when the input was rejected, so the next onCreate shows what was last typed.
        prefs.edit().putString("pnr", pnr.getText().toString()).commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
        // The toolbar up arrow closes the screen.
        if (menu.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menu);
    }
}
