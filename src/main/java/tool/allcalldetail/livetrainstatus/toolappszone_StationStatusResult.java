/*
 * Fetches the live schedule for the station passed in the "src" extra and lists each train with
 * its arrival and departure times, delays and platform. After a connectivity check, networkconn
 * starts ProgressAsyncTask. The task builds a query from a base address stored in preferences plus
 * the station code, and parses the JSON reply into rowdata and title. Back on the UI thread it
 * either shows the rows through ListData or offers a retry dialog. Tapping a row's route area
 * stores that train in preferences and opens the route screen.
 */
package tool.allcalldetail.livetrainstatus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;

public class toolappszone_StationStatusResult extends AppCompatActivity {

	ListView list;
	AVLoadingIndicatorView progressIndicator;
	TextView titleView;
	SharedPreferences prefs;
	/**
	 * One map per train, holding the five string fields taken from the response. It is filled on
	 * the background thread and read by the adapter.
	 */
	List<HashMap<String, String>> rowdata;
	LinearLayout route;
	/**
	 * Expected in "NAME - CODE" form; only the text after the last hyphen is sent to the server.
	 */
	String src;
	String title;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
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
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toolappszone_listview);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(toolappszone_StationStatusResult.this, R.color.primary_dark));
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.live_station_result));

		progressIndicator=(AVLoadingIndicatorView)findViewById(R.id.progressBar1);
		titleView=(TextView)findViewById(R.id.title);
		list=(ListView)findViewById(R.id.list);
		try{

			src=getIntent().getStringExtra("src");
			System.out.println("src_name::: "+src);

			prefs =this.getSharedPreferences("tool.allcalldetail.livetrainstatus", MODE_PRIVATE);
			rowdata = new ArrayList<HashMap<String, String>>();

			// Shown on every create, before the fetch starts.
			Toasty.info(toolappszone_StationStatusResult.this,getResources().getString(R.string.toast_click_route), Toast.LENGTH_LONG).show();
			networkconn();
		}catch(Exception e){
			Toasty.warning(toolappszone_StationStatusResult.this,getResources().getString(R.string.toast_select_station_list), Toast.LENGTH_LONG).show();
		}
	}

	@SuppressLint("NewApi")
	public void networkconn()
	{
		// When offline the dialog cannot be cancelled, so only its buttons close it.
		if(!isNetworkConnected(this)){
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setMessage("Unable to reach network\n\nplease connect your device to internet?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									// Yes runs the check again; if the device is still offline, a
									// new dialog appears.
									networkconn();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									toolappszone_StationStatusResult.this.finish();
								}
							});
			AlertDialog alert11 = builder1.create();
			alert11.show();
		}else{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				// The thread pool executor lets this task run without waiting behind other
				// AsyncTasks on the default serial executor. The "" argument is not read by
				// doInBackground.
				new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
			}
			else
			{
				new ProgressAsyncTask().execute();
			}
		}
	}

	/**
	 * Only the wifi and mobile network types are checked, and either one being connected gives
	 * true. A null context or a missing ConnectivityManager gives false.
	 */
	public final static boolean isNetworkConnected(Context context) {
		boolean wifiDataAvailable = false;
		boolean mobileDataAvailable = false;
		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (wifiInfo != null) {
					wifiDataAvailable = wifiInfo.isConnected();
				}
				if (mobileInfo != null) {
					mobileDataAvailable = mobileInfo.isConnected();
				}
				return (wifiDataAvailable || mobileDataAvailable);
			}
			return false;
		}
		return false;
	}

	public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {

		/**
		 * Set when the reply is null or any step throws. onPostExecute uses it to choose between
		 * the error dialog and the list.
		 */
		boolean flag=false;
		protected void onPreExecute() {
			super.onPreExecute();
			progressIndicator.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			String line = "";
			String url = "";
			try{
				// Example: src "Central - CST" gives lastIndexOf("-") = 8, substring(9) = " CST",
				// trimmed to "CST", so the url is base + "?station=CST". With no hyphen the index
				// is -1 and the whole trimmed text is sent. A null src throws here and sets the
				// flag.
				url=prefs.getString("link_station", "")+"?station="+src.substring(src.lastIndexOf("-")+1,src.length()).trim();
				line = toolappszone_HttpHandler.get(toolappszone_StationStatusResult.this, url);

				// A null reply from the HTTP helper counts as a failure, the same as an exception.
				if (line != null) {
					System.out.println("HAHAHA: response:::::::::::::::::::::::::::"+line);
					// Expects an object with "titleString" and a "scheduleData" array. A missing
					// key throws JSONException, which sets the flag.
					JSONObject jsonObj = new JSONObject(line);
					title=jsonObj.getString("titleString");
					JSONArray array = jsonObj.getJSONArray("scheduleData");
					for (int i = 0; i < array.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject e = array.getJSONObject(i);
						map.put("trainNumber", e.getString("trainNumber"));
						map.put("scheduledTime", e.getString("scheduledTime"));
						map.put("delay", e.getString("delay"));
						map.put("estimatedTime",e.getString("estimatedTime"));
						map.put("platformNo", e.getString("platformNo"));
						// Rows are appended to the activity's rowdata, which this task does not
						// clear, so rows parsed before a failure are still there when a retry
						// runs.
						rowdata.add(map);
					}
				} 
				else {
					flag=true;
					new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
					new StringBuilder().append("ELSE - JSON NULL - toolappszone_StationStatusResult - ").append(url);
				}
			}catch(Exception e){
				flag=true;
				new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
				new StringBuilder().append("CATCH - toolappszone_StationStatusResult - ").append(url).append(" - ").append(e.getMessage());
			}
			return null;
		}

		/**
		 * Runs on the UI thread after doInBackground; any exception while showing results is
		 * swallowed.
		 */
		protected void onPostExecute(String result) {
			try{
				progressIndicator.setVisibility(View.GONE);
				if(flag)
				{
					new AlertDialog.Builder(toolappszone_StationStatusResult.this).setTitle(getResources().getString(R.string.server_error))
					.setMessage(getResources().getString(R.string.msg_server_error)).setIcon(R.drawable.alert_logo)
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) 
						{						
							finish();						
						}
					}).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) 
						{						
							// Retry checks the network again and starts a fresh task.
							networkconn();						
						}
					}).create().show();
				}
				else
				{					
					titleView.setText(title);
					// A new adapter is built over the shared rowdata list on each successful
					// fetch.
					ListData adapter = new ListData(toolappszone_StationStatusResult.this,rowdata);
					list.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}catch(Exception e){
			}
		}
	}

	/**
	 * Row adapter over rowdata. Times and delays are split from space-separated strings into
	 * arrival and departure views.
	 */
	public class ListData extends BaseAdapter {
		List<HashMap<String, String>> row=null;
		Context con;
		LayoutInflater inflater;
		SharedPreferences prefs;

		public ListData(Context con,List<HashMap<String, String>> row) {
			try{
				this.row=row;
				this.con=con;
				inflater = (LayoutInflater) con
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				prefs=this.con.getSharedPreferences("tool.allcalldetail.livetrainstatus", MODE_PRIVATE);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public int getCount() {
			return row.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the map; code that needs the row data must index into row.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v=convertView;
			try{
				if (convertView == null) {
					// Inflated without a parent. Recycled views are reused as they are, so every
					// field must be set again below.
					v = inflater.inflate(R.layout.toolappszone_stationstatus_row, null);
				}
			}catch(Exception e){
				System.out.println(position+":: vbsivsivsjvf::: "+e.getMessage());
				return v;
			}

			TextView trainNumber,scheduled_arrival,scheduled_dep,delay_arrival,delay_dep,estimated_arrival,estimated_dep, platformNo;
			String scheduled_arrival1,scheduled_dep1;
			String delay_str,estimated_str,scheduled_str;
			String[] scheduled,delay,estimated;
			try{
				trainNumber=(TextView) v.findViewById(R.id.trainNumber);
				scheduled_arrival=(TextView) v.findViewById(R.id.scheduled_arrival);
				scheduled_dep=(TextView) v.findViewById(R.id.scheduled_dep);

				delay_arrival=(TextView) v.findViewById(R.id.delay_arrival);
				delay_dep=(TextView) v.findViewById(R.id.delay_dep);

				estimated_arrival=(TextView) v.findViewById(R.id.estimated_arrival);
				estimated_dep=(TextView) v.findViewById(R.id.estimated_dep);

				platformNo=(TextView) v.findViewById(R.id.platformNo);

				((LinearLayout) v.findViewById(R.id.get_route)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent in=new Intent(con,toolappszone_RouteResult.class);
						// trainNumber must contain a space. Example: "12951 Rajdhani" gives
						// train_name "12951" and train_no "Rajdhani", stored as "Rajdhani-12951".
						// With no space, indexOf returns -1 and substring throws inside this
						// listener, where nothing catches it.
						String train_name=row.get(position).get("trainNumber").substring(0,row.get(position).get("trainNumber").indexOf(" ")).trim();
						String train_no=row.get(position).get("trainNumber").substring(row.get(position).get("trainNumber").indexOf(" "),row.get(position).get("trainNumber").length()).trim();
						prefs.edit().putString("traincode", train_no+"-"+train_name).commit();
						System.out.println("train;;;;;;;;;;;;;;"+train_no+"-"+train_name+"");
						// The intent carries no extras; the preference written just above is the
						// only data stored on this path.
						con.startActivity(in);
					}
				});

				// A missing key gives null, and the split below then throws, which the catch turns
				// into an early return.
				delay_str=row.get(position).get("delay");
				estimated_str=row.get(position).get("estimatedTime");
				scheduled_str=row.get(position).get("scheduledTime");

				// Each value holds "arrival departure" separated by a space
				scheduled=scheduled_str.split(" ");
				delay=delay_str.split(" ");
				estimated=estimated_str.split(" ");

				// Example: "10:00 10:05" gives arrival "10:00" and departure "10:05". A single
				// token makes index 1 throw, and the view is returned before any text is set, so a
				// recycled view keeps the previous row's text.
				scheduled_arrival1=scheduled[0];
				scheduled_dep1=scheduled[1];
			}catch(Exception e){
				System.out.println(position+":: vbsivsivsjvf::: "+e.getMessage());
				return v;
			}				

			String delay_arrival1,delay_dep1;
			String estimated_arrival1,estimated_dep1;

			try{
				// The delay and estimated strings also need two tokens; otherwise the view is
				// returned with none of its fields set.
				delay_arrival1=delay[0];
				delay_dep1=delay[1];

				estimated_arrival1=estimated[0];
				estimated_dep1=estimated[1];

				try{
					trainNumber.setText(row.get(position).get("trainNumber"));	
					scheduled_arrival.setText(scheduled_arrival1);
					scheduled_dep.setText(scheduled_dep1);

					delay_arrival.setText(delay_arrival1);
					delay_dep.setText(delay_dep1);

					estimated_arrival.setText(estimated_arrival1);
					estimated_dep.setText(estimated_dep1);

					platformNo.setText(row.get(position).get("platformNo"));
				}catch(Exception e){
					System.out.println(position+":: vbsivsivsjvf::: "+e.getMessage());
					return v;
				}	
			}catch(Exception e){
				return v;
			}							
			return v;
		}
	}
}
