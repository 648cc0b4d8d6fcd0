/*
 * Shows current seat availability for one train, journey date, class and quota, taking its inputs
 * from the shared preferences file "tool.allcalldetail.livetrainstatus" that the seat-query dialog
 * and earlier screens fill. onCreate loads the saved day, month and year and calls networkconn,
 * which either shows a retry dialog or starts a GetData task; chg_date replaces the date fields
 * and makes the same call. GetData reads preferences in onPreExecute, looks up the destination
 * station name in the local database and builds the request URL in doInBackground, then sends the
 * request in onPostExecute and writes the JSON fields into the text views. The task's own fields
 * carry values between these three phases, so each query needs a fresh GetData instance.
 * route_data rewrites "traincode" and opens the route screen.
 */
package tool.allcalldetail.livetrainstatus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.gc.materialdesign.views.ButtonRectangle;
import com.google.android.gms.analytics.HitBuilders;
import com.dorrelix.toolappszone_db.toolappszone_DataAdapter;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;

public class toolappszone_CurrentSeatQueryResult extends AppCompatActivity {
	ListView list;
	static final String KEY_CLASS1 = "class1";
	static final String KEY_CLASS2 = "class2";
	static final String KEY_DATE = "date";
	SharedPreferences prefs;
	Set<String> date_np = new LinkedHashSet<String>();
	Context activity;
	String trainname = null;
	/**
	 * Journey date parts as decimal strings, loaded in onCreate and replaced by chg_date; GetData
	 * joins them as day-month-year with no zero padding, so day "5" and month "3" start the date
	 * as "5-3-".
	 */
	String day, month, year;
	String train_name;
	String src, dst;
	TextView train, date, from, to, tktstatus, currstatus, prediction,
			travelclass, traveldate;

	ButtonRectangle route;
	AVLoadingIndicatorView progressBar;

	/**
	 * Returns true when either the mobile or the Wi-Fi network reports connected. A null context,
	 * a missing ConnectivityManager, or null NetworkInfo for both types gives false; no other
	 * network type is checked.
	 */
	public static final boolean isNetworkConnected(Context paramContext) {
		boolean isMobileConnected = false;
		boolean isWifiConnected = false;
		if (paramContext != null) {
			ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (localConnectivityManager != null) {
				NetworkInfo mobileNWInfo = localConnectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiNWInfo = localConnectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (mobileNWInfo != null) {
					isMobileConnected = mobileNWInfo.isConnected();
				}

				if (wifiNWInfo != null) {
					isWifiConnected = wifiNWInfo.isConnected();
				}

				if (isWifiConnected || isMobileConnected)
					return true;
			}
		}

		return false;
	}
	

	    @Override
	    public void onResume() {
	        super.onResume();

	        
	    }

	   

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toolappszone_activity_current_seat_query_result);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowTitleEnabled(true);

		getSupportActionBar().setTitle(
				getResources().getString(R.string.current_availablity));
		activity = this;
		train = (TextView) findViewById(R.id.trainname);
		date = (TextView) findViewById(R.id.traindate);
		from = (TextView) findViewById(R.id.from);
		to = (TextView) findViewById(R.id.to);
		route = (ButtonRectangle) findViewById(R.id.route);

		tktstatus = (TextView) findViewById(R.id.tktstatus);
		currstatus = (TextView) findViewById(R.id.currstatus);
		prediction = (TextView) findViewById(R.id.prediction);
		travelclass = (TextView) findViewById(R.id.travelclass);
		traveldate = (TextView) findViewById(R.id.traveldate);
		progressBar = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);
		prefs = getSharedPreferences("tool.allcalldetail.livetrainstatus",
				MODE_PRIVATE);
		day = prefs.getString("day", "");
		month = prefs.getString("month", "");
		year = prefs.getString("year", "").trim();

		// Must come after prefs and the date fields are set, because GetData reads them as soon as
		// it starts.
		networkconn();

	}

	/**
	 * Overwrites "traincode" with "name-code" (name "A", code "1" gives "A-1") before opening the
	 * route screen. Later reads of "traincode" in this screen take the code after the last "-".
	 */
	public void route_data(View v) {
		Intent intent = new Intent(toolappszone_CurrentSeatQueryResult.this,
				toolappszone_RouteResult.class);
		String trname = prefs.getString("trainname", "").trim();
		String trcode = prefs.getString("traincode", "").trim();
		trcode = trcode.substring(trcode.lastIndexOf("-") + 1).trim();
		prefs.edit().putString("traincode", trname + "-" + trcode).commit();
		startActivity(intent);
	}

	// change date
	public void chg_date(View v) {
		 
		final DatePickerDialog date = new DatePickerDialog(toolappszone_CurrentSeatQueryResult.this,
				new DatePickerDialog.OnDateSetListener() {

					@SuppressLint("NewApi")
					@Override
					public void onDateSet(DatePicker picker, int y, int m, int d) {
						picker.setMinDate(System.currentTimeMillis() - 1000);
						day = String.valueOf(d);
						month = String.valueOf(m + 1);
						year = String.valueOf(y);
						networkconn();

					}
				}, Integer.parseInt(year), Integer.parseInt(month) - 1,
				Integer.parseInt(day));
		// Only the current moment and later can be picked; the second taken off keeps today itself
		// selectable.
		date.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
		date.show();
	}

	@SuppressLint("NewApi")
	public void networkconn() {
		// here we will check network
		if (!isNetworkConnected(this)) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					"Unable to reach network\n\nplease connect your device to internet?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									networkconn();
								}

							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									finish();
								}
							});
			final AlertDialog alert = builder.create();
			alert.show();
		} else {
			// From HONEYCOMB on, plain execute uses AsyncTask's serial executor, so the thread
			// pool is chosen to avoid queuing behind other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new GetData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new GetData().execute();
			}

		}

	}

	private class GetData extends AsyncTask<Void, Void, Void> {
		/**
		 * Decoded "name - code" label for the destination, shown in the "to" view after a
		 * response.
		 */
		String destname = null;
		/**
		 * URL-encoded destination label; stays null when no station row matches the destination
		 * code.
		 */
		String url_destination_name = null;
		String url_date;
		String url_source_name;
		String url_destination_code;
		String url_source_code;
		String url_class;
		String url_quota;

		String url;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			try {
				progressBar.setVisibility(View.VISIBLE);
				url_trainno = prefs.getString("traincode", "").trim();
				// With no "-" in the value, lastIndexOf gives -1 and the whole string is kept, so
				// "12345" stays "12345".
				url_trainno = url_trainno.substring(url_trainno.lastIndexOf("-") + 1).trim();

				url_train_name = prefs.getString("trainname", "").trim();
				url_train_name = url_train_name.replace(" ", "%20");
				url_date = day.trim() + "-" + month.trim() + "-" + year.trim();
				System.out.println("DATE---:x: " + url_date);
				url_source_name = prefs.getString("fare_source_name", "")
						.trim();
				url_source_name = URLEncoder.encode(url_source_name, "utf-8");
				url_destination_code = prefs.getString("dstcode", "").trim();
				url_source_code = prefs.getString("srccode", "").trim();

			} catch (Exception e) {
			}

		}

		String url_trainno;
		String url_train_name;

		@Override
		protected Void doInBackground(Void... params) {
			// Look up the destination name and build the availability URL
			try {

				toolappszone_DataAdapter dataAdapter = new toolappszone_DataAdapter(
						toolappszone_CurrentSeatQueryResult.this);
				dataAdapter.createDatabase();
				dataAdapter.open();
				ArrayList<ArrayList<String>> stationlist = dataAdapter
						.get_station_names();
				for (int ii = 0; ii < stationlist.size(); ii++) {
					ArrayList<String> station = stationlist.get(ii);
					if (station.get(1).trim()
							.equalsIgnoreCase(url_destination_code)) {
						url_destination_name = station.get(0) + " - "
								+ station.get(1);
						url_destination_name = URLEncoder.encode(
								url_destination_name, "utf-8");
						break;
					}

				}
				// If no row matched, decoding the null label throws, and the catch below skips the
				// URL assignment, leaving url null.
				destname = URLDecoder.decode(url_destination_name, "utf-8");
				System.out.println("url_destination_name::: "
						+ url_destination_name);
				url_class = prefs.getString("classopt", "").trim();
				url_quota = prefs.getString("quata", "").trim();
				// classopt holds the class code stored by the seat-query dialog, such as "SL", and
				// quata holds the selected quota value; both feed the query string as stored.
				url = "http://api.confirmtkt.com/api/trains/" + url_trainno + "/availability"
						+ "?source" + "=" + url_source_code + "&destination"
						+ "=" + url_destination_code + "&doj" + "=" + url_date
						+ "&travelclass" + "=" + url_class + "&quota" + "="
						+ url_quota;
				System.out
						.println("aaaaaaaaaaaaaaaaaaaaaaaaaaaa::: url::: Seat:: "
								+ url);
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				AndroidNetworking.get(url)
						.setPriority(Priority.IMMEDIATE)
						.build()
						.getAsJSONObject(new JSONObjectRequestListener() {
							@Override
							public void onResponse(JSONObject response) {
								// Handle your response
								if (response != null) {
									try {
										tktstatus.setText(response
												.getString("ConfirmTktStatus"));
										currstatus.setText(response
												.getString("CurrentStatus"));
										prediction.setText(response
												.getString("Prediction"));
										travelclass.setText(response
												.getString("TravelClass"));
										train.setText(url_trainno
												+ " - "
												+ prefs.getString("trainname",
														"").trim());
										date.setText(url_date);
										from.setText(prefs.getString(
												"fare_source_name", "").trim());

										to.setText(destname);
										traveldate.setText(url_date);
									} catch (Exception e) {
										new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY,
												toolappszone_Constants.ACTION_EXCEPTION);
										new StringBuilder()
												.append("CATCH - toolappszone_CurrentSeatQueryResult - onResponse - ")
												.append(e.getMessage());
										
									}

								} else {
									try {
										// A null response picks its message by quota: "GN" gets
										// the train/date message, and any other quota gets the
										// tatkal message.
										if (url_quota.equals("GN")) {
											new AlertDialog.Builder(
													toolappszone_CurrentSeatQueryResult.this)
													.setTitle(
															getResources()
																	.getString(
																			R.string.input_error))
													.setMessage(
															getResources()
																	.getString(
																					R.string.msg_train_date))
													.setIcon(
															R.drawable.alert_logo)
													.setNegativeButton(
															"Cancel",
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	dialog.dismiss();
																}
															}).create().show();
										} else {
											new AlertDialog.Builder(
													toolappszone_CurrentSeatQueryResult.this)
													.setTitle(
															getResources()
																	.getString(
																			R.string.input_error))
													.setMessage(
															getResources()
																	.getString(
																					R.string.msg_tatkal))
													.setIcon(
															R.drawable.alert_logo)
													.setNegativeButton(
															"Cancel",
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	dialog.dismiss();
																}
															}).create().show();
										}
									} catch (Exception e) {
										new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY,
												toolappszone_Constants.ACTION_EXCEPTION);
										new StringBuilder()
												.append("CATCH - toolappszone_CurrentSeatQueryResult - onErrorResponse - ")
												.append(e.getMessage());
										
									}
								}

								// Reached after both branches, so a null response hides the
								// indicator as well.
								progressBar.setVisibility(View.GONE);

							}

							@Override
							public void onError(ANError anError) {
								// A failed request hides the indicator and shows a short error
								// toast instead of changing the views.
								progressBar.setVisibility(View.GONE);
								Toasty.error(activity, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
							}
						});
			} catch (Exception e) {
			}

		}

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
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
