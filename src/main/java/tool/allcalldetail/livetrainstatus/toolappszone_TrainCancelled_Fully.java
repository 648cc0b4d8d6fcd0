/*
 * Shows the trains fully cancelled today: it posts a form to a link kept in shared preferences,
 * parses the returned HTML table with Jsoup and lists one row per train. onCreateView sets the
 * date and the views, then calls networkconn, which either shows an offline dialog or starts
 * get_cancelled_trains. That task fills the shared rowdata list and title off the main thread and
 * sets flag on failure; onPostExecute then shows either a Retry/Cancel error dialog or binds
 * rowdata through ListData. Tapping a row's route area stores "name - number" under "traincode"
 * and opens toolappszone_RouteResult.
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
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;

public class toolappszone_TrainCancelled_Fully extends Fragment {
	TextView titleView;
	ListView list;
	/**
	 * Scratch fields, overwritten for each parsed row before being copied into a new map; title
	 * holds the text of the table's first row.
	 */
	String source, destination, trainno, starttime, title;
	AVLoadingIndicatorView progressBar;
	LinearLayout route;
	String created_at;
	int i = 0;
	/**
	 * One map per train with keys trainno, source, destination and starttime; written by the
	 * background task and read by ListData once the task finishes.
	 */
	List<HashMap<String, String>> rowdata;
	SharedPreferences prefs;
	String src;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup rootview = (ViewGroup) inflater.inflate(
				R.layout.toolappszone_list_without_toolbar, container, false);

		// The dd-MMM-yyyy pattern with Locale.ENGLISH gives English month abbreviations whatever
		// the device language; the same string is sent as both date fields of the request.
		created_at = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date());

		// findViewById
		progressBar = (AVLoadingIndicatorView) rootview
				.findViewById(R.id.progressBar1);
		titleView = (TextView) rootview.findViewById(R.id.title);
		list = (ListView) rootview.findViewById(R.id.list);
		prefs = getActivity().getSharedPreferences(
				"tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);
		rowdata = new ArrayList<HashMap<String, String>>();

		networkconn();

		return rootview;
	}

	// check network connection
	@SuppressLint("NewApi")
	public void networkconn() {

		// The dialog can't be cancelled, so the user must choose: Yes calls networkconn again,
		// which shows a fresh dialog if still offline; No finishes the activity.
		if (!isNetworkConnected(getActivity())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(
					"Unable to reach network\n\nplease connect your device to internet?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									networkconn();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									getActivity().finish();
								}
							});
			builder.create().show();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new get_cancelled_trains().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, "");
		} else {
			new get_cancelled_trains().execute();
		}
	}

	/**
	 * Returns true when either the mobile or the Wi-Fi NetworkInfo reports connected; a null
	 * context or ConnectivityManager gives false, and other network types are not checked.
	 */
	public static final boolean isNetworkConnected(Context context) {
		boolean flag = false;
		if (context != null) {
			ConnectivityManager connectivitymanager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivitymanager != null) {
				NetworkInfo networkinfo = connectivitymanager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo networkinfo_wifi = connectivitymanager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				boolean flag_mobile = false;
				boolean flag_wifi = false;

				if (networkinfo != null)
					flag_mobile = networkinfo.isConnected();

				if (networkinfo_wifi != null)
					flag_wifi = networkinfo_wifi.isConnected();

				if (flag_mobile == true || flag_wifi == true)
					flag = true;
			}
		} else {
			return false;
		}
		return flag;
	}

	private class get_cancelled_trains extends AsyncTask<String, Integer, String> {

		/**
		 * Set on any failure in doInBackground and read in onPostExecute to choose between the
		 * error dialog and the list.
		 */
		private boolean flag = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... param) {

			String html = "";

			try {

				String link = prefs.getString("link_cancelled", "");

				try {
					HashMap<String, String> stnParam = new HashMap<String, String>();

					// cancelType and excpType are both "EC", and today's date fills both excpDate
					// and excpDateType.
					stnParam.put("cancelType", "EC");
					stnParam.put("excpDate", created_at);
					stnParam.put("excpDateType", created_at);
					stnParam.put("excpType", "EC");

					html = toolappszone_HttpHandler.post(getActivity(),
							link, stnParam);

					if (html == null) {
						flag = true;
						new HitBuilders.EventBuilder(
								toolappszone_Constants.CATEGORY,
								toolappszone_Constants.ACTION_EXCEPTION);
						new StringBuilder().append(
								"ELSE - JSON NULL - toolappszone_TrainCancelled_Fully - ")
								.append(link);
						return null;
					}

					else {

						Document doc = Jsoup.parse(html);
						// Selects tables carrying all three classes; if none matches, get(0)
						// throws and the inner catch marks the fetch as failed.
						Elements table_data = doc.select("table"
								+ ".table-bordered.table-condensed.table-striped");

						Elements element = table_data.get(0).select("tr");
						Iterator<Element> iterators = element.iterator();

						// Counts header rows: row 0's full text becomes the title, row 1 is
						// skipped, and only rows from index 2 on become entries.
						int flagsrc = 0;

						while (iterators.hasNext()) {

							Element ele = iterators.next();
							Elements tdata = ele.select("td");
							Iterator<Element> td = tdata.iterator();

							int count = 0;
							if (flagsrc == 0) {
								title = ele.text();
								flagsrc++;
							} else if (flagsrc == 1) {
								flagsrc++;
							} else {
								HashMap<String, String> objcancelled = new HashMap<String, String>();

								while (td.hasNext()) {
									Element result = td.next();
									// Cell 0 gives trainno as "span (anchor)", so span "12345" and
									// anchor "ABC EXP" make "12345 (ABC EXP)"; its third font text
									// "AAA-BBB" splits into source "AAA" and destination "BBB". A
									// text with no "-" throws and is caught as a failure.
									if (count == 0) {
										trainno = result.select("span").get(0)
												.text()
												+ " ("
												+ result.select("a").get(0)
														.text() + ")";
										String path = result.select("font")
												.get(2).text();
										String[] paths = path.split("-");
										source = paths[0];
										destination = paths[1];
									} else if (count == 2) {
										starttime = result.text();
									}
									count++;
								}

								// Because the values live in fields, a row missing cell 0 or cell
								// 2 keeps the previous row's values for those keys.
								objcancelled.put("trainno", trainno);
								objcancelled.put("source", source);
								objcancelled.put("destination", destination);
								objcancelled.put("starttime", starttime);
								rowdata.add(objcancelled);
							}

						}
					}
				} catch (Exception e) {
					// Rows added before the exception stay in rowdata, but the whole fetch is
					// still reported as an error.
					flag = true;
					new HitBuilders.EventBuilder(
							toolappszone_Constants.CATEGORY,
							toolappszone_Constants.ACTION_EXCEPTION);
					new StringBuilder().append(
							"CATCH - toolappszone_TrainCancelled_Fully - ")
							.append(link).append(" - ").append(e.getMessage());
				}

			} catch (Exception e) {
				flag = true;
				new HitBuilders.EventBuilder(
						toolappszone_Constants.CATEGORY,
						toolappszone_Constants.ACTION_EXCEPTION);
				new StringBuilder().append(
						"CATCH - toolappszone_TrainCancelled_Fully - ")
						.append(html).append(" - ").append(e.getMessage());
			}
			// The result string is always null; the outcome reaches onPostExecute only through
			// flag, title and rowdata.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// If the fragment is detached by now, getActivity returns null and getResources
			// throws; this catch absorbs those.
			try {

				progressBar.setVisibility(View.GONE);

				// Retry calls networkconn, which checks the network and starts a new task; Cancel
				// finishes the activity.
				if (flag) {
					new AlertDialog.Builder(getActivity())
							.setTitle(
									getResources().getString(
											R.string.server_error))
							.setMessage(
									getResources().getString(
											R.string.msg_server_error))
							.setIcon(R.drawable.alert_logo)
							.setNegativeButton(
									"Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											getActivity().finish();
										}
									})
							.setPositiveButton(
									"Retry",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											networkconn();
										}
									}).create().show();
				} else {
					titleView.setText(title);
					// The adapter keeps the same rowdata list object rather than a copy.
					ListData ld = new ListData(getActivity()
							.getApplicationContext(), rowdata);
					list.setAdapter(ld);
				}

			} catch (Exception e) {

				new HitBuilders.EventBuilder(
						toolappszone_Constants.CATEGORY,
						toolappszone_Constants.ACTION_EXCEPTION);
				new StringBuilder().append(
						"CATCH - TrainCancelledFully - PostExecute - ")
						.append(e.getMessage());

			}

		}
	}

	public class ListData extends BaseAdapter {

		LayoutInflater inflater;
		Context con;
		List<HashMap<String, String>> row;
		SharedPreferences prefs;

		public ListData(Context c, List<HashMap<String, String>> arr) {

			try {
				this.row = arr;
				this.con = c;
				inflater = (LayoutInflater) con
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				prefs = con.getSharedPreferences(
						"tool.allcalldetail.livetrainstatus",
						Context.MODE_PRIVATE);

			} catch (Exception e) {
				e.printStackTrace();

				new HitBuilders.EventBuilder(
						toolappszone_Constants.CATEGORY,
						toolappszone_Constants.ACTION_EXCEPTION);
				new StringBuilder().append(
						"CATCH - TrainCancelledFully - ListData - ")
						.append(e.getMessage());

			}

		}

		public int getCount() {
			return row.size();
		}

		/**
		 * Returns the position, not the row's map; getView reads row directly instead.
		 */
		public Object getItem(int position) {
			return position;

		}

		public long getItemId(int position) {

			return position;
		}

		public View getView(final int i, View convertView, ViewGroup parent) {
			View vi = convertView;
			// A recycled convertView is reused as is; a new row layout is inflated only when none
			// is given.
			if (convertView == null)
				try {
					vi = inflater.inflate(R.layout.toolappszone_cancelled_row,
							null);

				} catch (Exception e) {
					e.printStackTrace();

					new HitBuilders.EventBuilder(
							toolappszone_Constants.CATEGORY,
							toolappszone_Constants.ACTION_EXCEPTION);
					new StringBuilder().append(
							"CATCH - TrainCancelledFully - getView - ")
							.append(e.getMessage());

				}

			TextView trainNo = (TextView) vi.findViewById(R.id.trainNumber);
			TextView Src = (TextView) vi.findViewById(R.id.Source);
			TextView Dest = (TextView) vi.findViewById(R.id.Destination);
			TextView StartTime = (TextView) vi.findViewById(R.id.starttime);
			// route is the fragment's field and is overwritten for every row; each listener
			// captures its own final i, so a click reads the matching entry.
			route = (LinearLayout) vi.findViewById(R.id.route);

			route.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							toolappszone_RouteResult.class);
					// Splits the stored "X (Y)" at its first space. For "12345 (ABC EXP)",
					// trainNumber is "12345" and trainName is "ABC EXP", saved as "ABC EXP - 12345".
					// The " (" added while parsing guarantees a space, so indexOf never returns
					// -1.
					String trainNumber = row.get(i).get("trainno")
							.substring(0,
									row.get(i).get("trainno").indexOf(" "))
							.trim();
					// For "12345 (ABC EXP)", trainNumber becomes "12345" and, with the parentheses
					// removed, trainName becomes "ABC EXP", saved as "ABC EXP - 12345".
					String trainName = row.get(i)
							.get("trainno")
							.substring(
									row.get(i).get("trainno").indexOf(" ") + 1,
									row.get(i).get("trainno").length())
							.replace("(", "").replace(")", "");

					// commit writes the preference synchronously, so the value is stored before
					// the next activity starts.
					prefs.edit().putString("traincode",
							trainName + " - " + trainNumber).commit();
					System.out.println("tranin;;;;;;;;;;;;;;" + trainName
							+ " - " + trainNumber);
					startActivity(intent);
				}
			});

			trainNo.setText(row.get(i).get("trainno"));
			Src.setText(row.get(i).get("source"));
			Dest.setText(row.get(i).get("destination"));
			StartTime.setText(row.get(i).get("starttime"));

			return vi;
		}
	}// class ListData

}
