/*
 * Fetches today's rescheduled trains by posting a form to the URL saved under "link_reshedule",
 * then parses the first matching table of the returned HTML with Jsoup into rowdata maps. An
 * AsyncTask does the post and parse off the main thread, then either fills the list under the
 * table's title or shows a dialog offering Retry or Cancel. A row's route button stores the train
 * in the "traincode" preference and opens the route screen.
 */
package tool.allcalldetail.livetrainstatus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;

/**
 * Trains rescheduled today, from the exceptions page at link_reshedule: the same table as the
 * diverted list, its cells holding the train, its route, the start date and the new departure.
 */
public class toolappszone_TrainRescheduled extends AppCompatActivity {

	/**
	 * Shared by the task and the adapter: filled in doInBackground and read by ListData once
	 * onPostExecute sets it.
	 */
	List<HashMap<String, String>> rowdata = new ArrayList<HashMap<String, String>>();
	ListView list;
	TextView titleView;
	SharedPreferences prefs;
	AVLoadingIndicatorView progressBar;
	String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toolappszone_listview);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.train_rescheduled1));

		progressBar = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);
		titleView = (TextView) findViewById(R.id.title);
		list = (ListView) findViewById(R.id.list);
		prefs = getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);
		// The date is sent as dd-MMM-yyyy with English month abbreviations, whatever the device
		// language.
		new get_rescheduled().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date()));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class get_rescheduled extends AsyncTask<String, Integer, String> {
		boolean flag;

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			// Cleared before each run so that a Retry does not append to rows left by a failed
			// attempt.
			rowdata.clear();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				HashMap<String, String> form = new HashMap<String, String>();
				form.put("excpType", "ER");
				form.put("excpDate", params[0]);
				String html = toolappszone_HttpHandler.post(toolappszone_TrainRescheduled.this, prefs.getString("link_reshedule", ""), form);
				// get(0) throws when the page has no matching table, and the catch below turns
				// that into the error dialog.
				Elements rows = Jsoup.parse(html).select("table.table-bordered.table-condensed.table-striped").get(0).select("tr");
				// The first row holds the title and the next two the column headings.
				title = rows.get(0).text();
				// subList(3, size) throws if the table has fewer than three rows.
				for (Element row : rows.subList(3, rows.size())) {
					Elements cells = row.select("td");
					// The second font element holds the route as source-destination, so
					// "NDLS-MMCT" gives route[0] "NDLS" and route[1] "MMCT". Text without a dash
					// has no route[1] and throws.
					String[] route = cells.get(0).select("font").get(1).text().split("-");
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("trainno", cells.get(0).select("span").get(0).text());
					map.put("source", route[0]);
					map.put("destination", route[1]);
					map.put("starttime", cells.get(2).text());
					// The fourth cell holds two spans: the new departure first, then the delay.
					map.put("rescheduledto", cells.get(3).select("span").get(0).text());
					map.put("delay", cells.get(3).select("span").get(1).text());
					rowdata.add(map);
				}
			} catch (Exception e) {
				// Rows parsed before the failure stay in rowdata, but the dialog is shown instead
				// of the list.
				flag = true;
				new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			progressBar.setVisibility(View.GONE);
			// Cancel closes the screen; Retry starts a new task for the current date, which clears
			// the rows and fetches again.
			if (flag) {
				new AlertDialog.Builder(toolappszone_TrainRescheduled.this)
						.setTitle(getResources().getString(R.string.server_error))
						.setMessage(getResources().getString(R.string.msg_server_error))
						.setIcon(R.drawable.alert_logo)
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						})
						.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								new get_rescheduled().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date()));
							}
						}).create().show();
			} else {
				titleView.setText(title);
				list.setAdapter(new ListData());
			}
		}
	}

	public class ListData extends BaseAdapter {

		@Override
		public int getCount() {
			return rowdata.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(toolappszone_TrainRescheduled.this).inflate(R.layout.toolappszone_rescheduled_row, parent, false);
			}
			final HashMap<String, String> row = rowdata.get(position);
			((TextView) convertView.findViewById(R.id.trainNumber)).setText(row.get("trainno"));
			((TextView) convertView.findViewById(R.id.Source)).setText(row.get("source"));
			((TextView) convertView.findViewById(R.id.Destination)).setText(row.get("destination"));
			((TextView) convertView.findViewById(R.id.starttime)).setText(row.get("starttime"));
			((TextView) convertView.findViewById(R.id.rescheduledto)).setText(row.get("rescheduledto"));
			((TextView) convertView.findViewById(R.id.delay)).setText(row.get("delay"));
			// The listener is replaced on every call, so a recycled view always opens the row it
			// now shows.
			convertView.findViewById(R.id.route).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// "12345 [NAME]" is kept as "NAME - 12345", as the other exception lists do.
					String trainno = row.get("trainno");
					// Needs a space after the number. For example, "12951 [MMCT NDLS RAJDHANI]"
					// gives code "12951" and name "MMCT NDLS RAJDHANI", stored as "MMCT NDLS
					// RAJDHANI - 12951". With no space, indexOf gives -1 and substring throws.
					String code = trainno.substring(0, trainno.indexOf(" ")).trim();
					String name = trainno.substring(trainno.indexOf(" ") + 1).replace("[", "").replace("]", "");
					// commit writes synchronously, so the value is saved before the route screen
					// starts and reads it.
					prefs.edit().putString("traincode", name + " - " + code).commit();
					startActivity(new Intent(toolappszone_TrainRescheduled.this, toolappszone_RouteResult.class));
				}
			});
			return convertView;
		}
	}
}
