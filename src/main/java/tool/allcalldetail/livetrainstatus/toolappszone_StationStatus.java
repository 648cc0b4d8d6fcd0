/*
 * Lets the user pick a station from an autocomplete list loaded from a local database, keeps a
 * list of recent picks, and opens the result screen for the chosen entry. A background task reads
 * station names into the station list, and that list then backs the dropdown adapter. Submitting
 * needs text that contains a hyphen. That text goes to the result activity as the "src" extra and,
 * if it is new, into the history store that onResume reloads into the recent-searches list. The
 * field text is saved to preferences on each submit and restored in onCreate.
 */
package tool.allcalldetail.livetrainstatus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.dorrelix.toolappszone_db.toolappszone_DataAdapter;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;
import tool.allcalldetail.livetrainstatus.Utility.toolappszone_NonScrollListView;
import tool.allcalldetail.livetrainstatus.toolappszone_History_DB.toolappszone_History_StationStatus;

public class toolappszone_StationStatus extends AppCompatActivity {

	SharedPreferences prefs;
	boolean isVisible=false;
	AutoCompleteTextView src;
	/**
	 * Filled on the background thread and only handed to the dropdown adapter after doInBackground
	 * has finished.
	 */
	List<String> station=new ArrayList<String>();	
	toolappszone_History_StationStatus history_stationStatus;
	/**
	 * Item clicks index into this list by position, so it must stay the same list the adapter
	 * shows; loadRecentSearch replaces both together.
	 */
	private ArrayList<String> allData;
	toolappszone_NonScrollListView recent_search_lv;
	LinearLayout recent_search_ll;
	TextView clear_search;

	@Override
	protected void onDestroy() {
	    isVisible = false;
	    super.onDestroy();
	}

	@Override
	protected void onResume() {
	    isVisible = true;
	    super.onResume();
	    // Reloading here shows entries that submit added just before it opened the result screen,
	    // once the user comes back.
	    loadRecentSearch();
	}

	@Override
	protected void onStart() {
	    isVisible = true;
	    super.onStart();
	}

	@Override
	protected void onStop() {
	    isVisible = false;
	    super.onStop();
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    isVisible = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toolappszone_stationstatus);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(toolappszone_StationStatus.this, R.color.primary_dark));
		}

		// Same preferences file that the result screen and its adapter open.
		prefs = this.getSharedPreferences("tool.allcalldetail.livetrainstatus", MODE_PRIVATE);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.live_station));
		history_stationStatus = new toolappszone_History_StationStatus(toolappszone_StationStatus.this);

		recent_search_ll = (LinearLayout) findViewById(R.id.recent_search_ll);
		clear_search = (TextView) findViewById(R.id.clear_search);

		src=(AutoCompleteTextView)findViewById(R.id.livestatus);	
		// Restores the text saved by submit, or an empty field the first time.
		src.setText(prefs.getString("src4", ""));

		// Touching the right-hand drawable clears the field
		src.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN is handled; every other action returns false so the field
				// handles it normally.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Index 2 is the right-hand compound drawable, so one must be set. Example:
					// width 600 and drawable width 48 means a touch at x 552 or more clears the
					// field, and anything left of that is normal text input.
					if (event.getX() < (src.getWidth() - src.getCompoundDrawables()[2].getBounds().width())) {
						return false;
					} else {
						src.getText().clear();
						// Returning true consumes the touch, so the field does not also move the
						// cursor.
						return true;
					}
				}
				return false;
			}
		});

		try{
			new AsyncTask<Void,Void,Void>()
			{
				@Override
				protected Void doInBackground(Void... params) 
				{	
					// Any exception here is swallowed, so a database failure leaves the list with
					// whatever rows were added before it, possibly none.
					try{
						toolappszone_DataAdapter db = new toolappszone_DataAdapter(toolappszone_StationStatus.this);
						db.createDatabase();
						db.open();

						ArrayList <ArrayList<String>> result=db.get_station_names();
						for(int i=0;i<result.size();i++){
							// A row ["Central", "CST"] becomes "Central - CST". The hyphen check
							// in submit and the result screen's lastIndexOf("-") both rely on this
							// " - " separator.
							station.add(result.get(i).get(0)+" - "+result.get(i).get(1));
						}	
					}catch(Exception exception)
					{

					}
					return null;
				}

				protected void onPostExecute(Void result)
				{
					super.onPostExecute(result);
					try{
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(toolappszone_StationStatus.this,android.R.layout.simple_dropdown_item_1line, station);
						// A threshold of 1 shows suggestions after the first typed character.
						src.setThreshold(1);
						src.setAdapter(adapter);
					}catch(Exception e){
						
					}
				}
			}.execute();
		}catch(Exception e){
			// This catch only covers a failure to start the task; errors inside the task are
			// handled there.
			new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
			new StringBuilder().append("CATCH - toolappszone_StationStatus - onCreate - toolappszone_DataAdapter 1 - ").append(e.getMessage());
			e.printStackTrace();
		}
	}

	private void loadRecentSearch() {
		allData = history_stationStatus.getAllData();
		// The whole recent-searches section is hidden when there is no history.
		if (allData.size()>0){
			recent_search_ll.setVisibility(View.VISIBLE);
		}else{
			recent_search_ll.setVisibility(View.GONE);
		}

		recent_search_lv = (toolappszone_NonScrollListView) findViewById(R.id.recent_search_lv);
		@SuppressWarnings({ "rawtypes", "unchecked" })
		ArrayAdapter<String> adapter = new ArrayAdapter(this,R.layout.toolappszone_list_item_simple, R.id.textid,allData);
		recent_search_lv.setAdapter(adapter);

		recent_search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
								    long id) {
				Intent in=new Intent(toolappszone_StationStatus.this,toolappszone_StationStatusResult.class);
				// Opens the result screen with the stored entry exactly as it was saved.
				in.putExtra("src",allData.get(position).toString());
				startActivity(in);
			}
		});

		clear_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On success the reload finds an empty history and hides the section.
				if (history_stationStatus.deleteAllData()){
					loadRecentSearch();
				}else{
					Toasty.error(toolappszone_StationStatus.this,"Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public void submit(View v)
	{
		try{

			Intent in ;
			in = new Intent(toolappszone_StationStatus.this,toolappszone_StationStatusResult.class);

			// This warning does not stop the method. Text such as "A" shows this toast and then
			// the select-from-list toast, because it has no hyphen.
			if(src.getText().toString().length()<2)
				Toasty.warning(toolappszone_StationStatus.this,getResources().getString(R.string.toast_station_empty), Toast.LENGTH_LONG).show();

			// Any text with a hyphen is accepted, and every suggestion built by the loader has
			// one.
			if(src.getText().toString().trim().contains("-"))
			{
				in.putExtra("src", src.getText().toString().trim());
				// The existence check and the insert use the untrimmed text, while the extra above
				// uses the trimmed text.
				if(!history_stationStatus.ifAlreadyExists(src.getText().toString())){
					// A failed history write is logged but does not stop the navigation below.
					try{
						history_stationStatus.addData(src.getText().toString());
					}catch(Exception e){
						new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
						new StringBuilder().append("CATCH - toolappszone_StationStatus - submit 1 - ").append(e.getMessage());
						e.printStackTrace();
					}
				}
				startActivity(in);
			}
			else
			{
				Toasty.warning(toolappszone_StationStatus.this,getResources().getString(R.string.toast_select_station_list), Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
			new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
			new StringBuilder().append("CATCH - toolappszone_StationStatus - submit 2 - ").append(e.getMessage());
		}
		// Runs after either branch, and after a caught exception too, so onCreate can restore the
		// text next time.
		prefs.edit().putString("src4", src.getText().toString()).commit();
	}	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
