/*
 * Shows a list of diverted trains scraped from an HTML page whose address is read from shared
 * preferences under "link_diverted". onCreate binds the views and calls networkconn, which either
 * shows an offline dialog or starts the get_diverted_trains task. That task parses the page's
 * first matching table into the shared rowdata list. Its onPostExecute then shows a server-error
 * dialog with retry, or fills the title and attaches a ListData adapter. Tapping a row's route
 * area stores a "traincode" preference and opens toolappszone_RouteResult.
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

import com.google.android.gms.analytics.HitBuilders;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;

public class toolappszone_TrainDiverted extends AppCompatActivity {

	/**
	 * Each map holds one parsed table row, keyed by the six names put in doInBackground; it is
	 * filled on the background thread and later handed to ListData.
	 */
	List<HashMap<String, String>> rowdata;
	ListView list;
	TextView titleView;
	SharedPreferences prefs;
	LinearLayout route;

	AVLoadingIndicatorView progressBar;
	int i = 0;
	/**
	 * These hold the most recently parsed cell values and are not reset between rows, so a row
	 * missing a cell reuses the previous row's value for that key.
	 */
	String title,source, destination, trainno, starttime, divertedfrom, divertedto,src;

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStart() {
		super.onStart();

	}

	protected void onStop() {
		super.onStop();

	}

	protected void onPause() {
		super.onPause();

	}

	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.toolappszone_listview);





		// setStatusBarColor exists only from Lollipop, so older devices keep the default status
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));

		}

		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));


		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		getSupportActionBar().setTitle(getResources().getString(R.string.train_diverted1));

		progressBar = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);
		titleView = (TextView) findViewById(R.id.title);
		list = (ListView) findViewById(R.id.list);
		// The same preferences file supplies the page address to the background task and receives
		// "traincode" from the adapter.
		prefs = getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);
		rowdata = new ArrayList<HashMap<String, String>>();

		networkconn();
	}
	@SuppressLint("NewApi")
	public void networkconn() {

		// The dialog cannot be dismissed by back or outside taps, so the user must pick "Yes",
		// which runs this check again, or "No", which closes the activity.
		if (!isNetworkConnected(this)) {

			final AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setMessage(
					"Unable to reach network\n"
							+ "\n"
							+ "please connect your device to internet?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(
										@SuppressWarnings("unused") final DialogInterface dialog,
										@SuppressWarnings("unused") final int id) {
									networkconn();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(@SuppressWarnings("unused") final DialogInterface dialog,
										@SuppressWarnings("unused") final int id) {
									finish();

								}
							});
			final AlertDialog alert = builder.create();
			alert.show();
		} else {
			// From Honeycomb on, the task runs on the thread-pool executor; the "" argument is
			// never read by doInBackground.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new get_diverted_trains().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, "");
			} else {
				new get_diverted_trains().execute();
			}
		}

	}
	/**
	 * Only mobile and Wi-Fi are checked, so any other network type counts as offline; a null
	 * context or connectivity service also gives false.
	 */
	public static final boolean isNetworkConnected(final Context context) {
		if (context == null) {
			return false;
		}

		final ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr == null) {
			return false;
		}
		final NetworkInfo netInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		final NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		boolean isMobileConnected = netInfo != null ? netInfo.isConnected():false;
		boolean isWifiConnected = wifiInfo != null ? wifiInfo.isConnected():false;

		return isMobileConnected || isWifiConnected;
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
			default:
				return super.onOptionsItemSelected(item);
		}
	}


	/**
	 * Parses the page off the UI thread and sets flag on any failure; the returned result is
	 * always null and unused.
	 */
	private class get_diverted_trains extends AsyncTask<String, Integer, String> {
		boolean flag;
		String html;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			flag = false;

			progressBar.setVisibility(View.VISIBLE);

		}

		@Override
		protected String doInBackground(final String... params) {
			String link = "";
			try {

				// A missing key yields an empty address, which is still posted.
				link =  prefs.getString("link_diverted","");

				html = toolappszone_HttpHandler.post(toolappszone_TrainDiverted.this,link, new HashMap<String, String>());


				Document doc = null;
				if (html != null) {

					doc = Jsoup.parse(html);
					// All three classes must be present on the table; if none matches, get(0)
					// throws and the catch below marks the load as failed.
					Elements tableElement = doc.select("table.table-bordered.table-condensed.table-striped");

					Elements tableRowElements = tableElement.get(0).select("tr");

					int j=0;
					for (Element row : tableRowElements) {
						List<String> stations=new ArrayList<String>();
						Elements rowItems = row.select("td");
						int i = 0;
						// first row holds the title, the next two rows are skipped
						if(j==0) {
							title = row.text();
							j=1;
							continue;
						}else if(j==1){
							j=2;
							continue;
						}else if(j==2){
							j=3;
							continue;
						}

						// Cells are matched by position: cell 0 train and route, cell 1 ignored,
						// cell 2 start time, cell 3 diversion points.
						HashMap<String, String> map = new HashMap<>();
						for (Element value : rowItems) {

							switch (i) {
								case 0:
									trainno = value.select("span").get(0).text();

									// The second font text is split at hyphens, so "AAA-BBB" gives
									// source "AAA" and destination "BBB"; text without a hyphen
									// makes get(1) throw.
									stations = Arrays.asList(value.select("font").get(1).text().split("-"));
									source = stations.get(0);
									destination=stations.get(1);

									break;
								case 1:

									break;
								case 2:
									starttime = value.text();

									break;
								case 3:
									// The first and second font and span are paired, so font "X"
									// with span "Y" becomes "X [Y ]".
									divertedfrom = value.select("font").get(0).text()+" [" +value.select("span").get(0).text()+" ]";
									divertedto = value.select("font").get(1).text()+" [" +value.select("span").get(1).text()+" ]";


									break;
								default:
									break;
							}

							i++;
						}

						map.put("trainno", trainno);
						map.put("source", source);
						map.put("destination", destination);
						map.put("starttime",starttime);
						map.put("divertedfrom",divertedfrom);
						map.put("divertedto",divertedto);


						// Rows added before an exception stay in the list even though flag is then
						// set.
						rowdata.add(map);


					}





				} else {
					// A null response from the post is treated the same as a parse failure.
					flag = true;
					new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY,
							toolappszone_Constants.ACTION_EXCEPTION);

					String tag = "ELSE - JSON NULL - toolappszone_TrainDiverted - "+link;
				}

			} catch (Exception e) {
				// Any exception while parsing sets flag, so onPostExecute shows the server-error
				// dialog instead of the list.
				try {
					flag = true;
					new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY,
							toolappszone_Constants.ACTION_EXCEPTION);

					String tag = "CATCH - toolappszone_TrainDiverted - "+link+" - "+e.getMessage();

				} catch (Exception e1) {
					flag = true;
					new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY,
							toolappszone_Constants.ACTION_EXCEPTION);

					String tag = "CATCH - toolappszone_TrainDiverted - "+html+" - "+e1.getMessage();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {

				// The spinner is hidden on both success and failure.
				progressBar.setVisibility(View.GONE);
				if (flag) {

					AlertDialog.Builder alert = new AlertDialog.Builder(
							toolappszone_TrainDiverted.this);

					alert.setTitle(getResources().getString(R.string.server_error));
					alert.setMessage(getResources()
							.getString(R.string.msg_server_error));

					alert.setIcon(R.drawable.alert_logo);
					alert.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							});
					// Retry goes back through networkconn, so connectivity is checked again before
					// a new task starts.
					alert.setPositiveButton("Retry",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									networkconn();

								}
							});
					alert.create().show();
				} else {

					// title was taken from the text of the table's first row.
					titleView.setText(title);
					ListData adapter = new ListData(toolappszone_TrainDiverted.this, rowdata);
					list.setAdapter(adapter);

				}
			} catch (final Exception e) {

				new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY,
						toolappszone_Constants.ACTION_EXCEPTION);

				String tag = "CATCH - toolappszone_TrainDiverted - postExecute - "+e.getMessage();
			}
		}

	}

	/**
	 * Adapter over the parsed maps; getItem returns the position itself rather than the map.
	 */
	public class ListData extends BaseAdapter {
		List<HashMap<String, String>> row;
		Context con;
		LayoutInflater inflater;
		SharedPreferences prefs;

		public ListData(final Context con,
				final List<HashMap<String, String>> passing_list) {
			try {
				row = passing_list;
				this.con = con;
				inflater = (LayoutInflater) this.con
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				prefs = this.con.getSharedPreferences(
						"tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);

			} catch (final Exception e) {

				new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY,
						toolappszone_Constants.ACTION_EXCEPTION);

				String tag = "CATCH - toolappszone_TrainDiverted - ListData - "+e.getMessage();

				e.printStackTrace();
			}

		}

		@Override
		public int getCount() {

			return row.size();
		}

		@Override
		public Object getItem(final int position) {
			return position;
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		class ViewHolder {
			TextView trainNumber, source,destination, starttime, divertedfrom, divertedto;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			// A fresh holder is built on every call and never stored as a tag, so the child views
			// are looked up again even for recycled rows.
			ViewHolder holder = new ViewHolder();
			// A recycled row view is reused as is; only a null one is inflated.
			if (convertView == null) {
				try {

					convertView = inflater.inflate(R.layout.toolappszone_diverted_row, null);

				} catch (final Exception e) {

					new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY,
							toolappszone_Constants.ACTION_EXCEPTION);

					String tag = "CATCH - toolappszone_TrainDiverted - getView - "+e.getMessage();

					e.printStackTrace();
				}
			}

			holder.trainNumber = (TextView) convertView.findViewById(R.id.trainNumber);
			holder.source = (TextView) convertView.findViewById(R.id.Source);
			holder.destination = (TextView) convertView.findViewById(R.id.Destination);
			holder.starttime = (TextView) convertView.findViewById(R.id.starttime);
			holder.divertedfrom = (TextView) convertView.findViewById(R.id.divertedfrom);
			holder.divertedto = (TextView) convertView.findViewById(R.id.divertedto);

			// The activity-level route field is overwritten on each call; the listener uses the
			// final position captured here, not that field.
			route = (LinearLayout) convertView.findViewById(R.id.route);

			route.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent i = new Intent(toolappszone_TrainDiverted.this, toolappszone_RouteResult.class);
					// The train cell text is split at its first space, so "12345 [NAME]" gives
					// trainnumber "12345" and trainname "NAME" once the brackets are stripped. A value
					// with no space makes indexOf return -1, and substring(0, -1) then throws.
					String trainnumber = row.get(position).get("trainno").substring( 0, row.get(position).get("trainno").indexOf(" ")).trim();
					String trainname= row.get(position).get("trainno").substring( row.get(position).get("trainno").indexOf(" ")+1, row.get(position).get("trainno").length()).replace("[","").replace("]","");
					// commit writes synchronously, so the value is saved before the route activity
					// starts; the stored form is "NAME - 12345".
					prefs.edit().putString("traincode",trainname+ " - " + trainnumber ).commit();
					System.out.println("tranin;;;;;;;;;;;;;;"+trainname+" - "+trainnumber);
					toolappszone_TrainDiverted.this.startActivity(i);
				}
			});

			// Each text comes straight from the row's map; a key never set is shown as empty text.
			holder.trainNumber.setText((row.get(position).get("trainno")));
			holder.source.setText((row.get(position).get("source")));
			holder.destination.setText((row.get(position).get("destination")));
			holder.starttime.setText((row.get(position).get("starttime")));
			holder.divertedfrom.setText((row.get(position).get("divertedfrom")));
			holder.divertedto.setText((row.get(position).get("divertedto")));

			return convertView;
		}
	}
}
