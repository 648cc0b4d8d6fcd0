/*
 * Lets the user type part of a train's name or number and pick a match to see its details.
 * onCreate plays a grow animation on the search panel and opens the train database on a background
 * AsyncTask. Once that finishes, onPostExecute wires the clear-on-touch drawable and a text
 * watcher that calls loadLV on each edit. loadLV queries the database, shows the matches, and on a
 * tap splits the chosen entry into number and name and passes them to the details screen.
 */
package tool.allcalldetail.livetrainstatus;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorrelix.toolappszone_db.toolappszone_DataAdapter;

import java.util.ArrayList;

public class toolappszone_SearchTrain extends AppCompatActivity {

	LinearLayout search_train_ll;
	EditText search_train;
	ListView search_train_lv;
	ImageView back_btn;
	toolappszone_DataAdapter dataAdapter;
	/**
	 * The last result list from loadLV. The click listener reads from it by position, so it must
	 * stay the same list the adapter shows.
	 */
	private ArrayList<String> searchTrains;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toolappszone_activity_search_train);

		search_train_ll = (LinearLayout) findViewById(R.id.search_train_ll);
		search_train_ll.setVisibility(View.VISIBLE);
		// The grow animation is shortened to 500 ms and started on the search panel as soon as the
		// layout is set.
		Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.grow);
		animation1.setDuration(500);
		search_train_ll.setAnimation(animation1);
		search_train_ll.animate();
		animation1.start();

		// The database is created and opened off the main thread. The search listeners are
		// attached only in onPostExecute, so typing cannot call loadLV before dataAdapter has been
		// opened.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0) {
				try {
					dataAdapter = new toolappszone_DataAdapter(toolappszone_SearchTrain.this);
					dataAdapter.createDatabase();
					dataAdapter.open();
				} catch (Exception e) {
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				try {

					search_train_lv = (ListView) findViewById(R.id.search_train_lv);
					search_train = (EditText) findViewById(R.id.search_train);

					// A touch on the right-hand drawable clears the search text
					search_train.setOnTouchListener(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							// getCompoundDrawables returns left, top, right and bottom, so index 2
							// is the right-hand drawable.
							final int DRAWABLE_RIGHT = 2;
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								// For example, with a field 400 px wide and a 48 px drawable, a
								// press at x of 352 or more clears the text.
								if (event.getX() >= (search_train.getWidth() - search_train
										.getCompoundDrawables()[DRAWABLE_RIGHT]
										.getBounds().width())) {
									// Clearing the text fires onTextChanged with an empty string,
									// which empties the list through loadLV.
									search_train.getText().clear();
									return true;
								}
							}
							return false;
						}
					});

					search_train.addTextChangedListener(new TextWatcher() {

						public void afterTextChanged(Editable s) {
						}

						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
						}

						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							String searctText = s.toString();
							// Trimming means input made only of spaces reaches loadLV with length
							// 0 and shows no results.
							searctText = searctText.trim();
							loadLV(searctText);
						}
					});

				} catch (Exception e) {

				}

			}
		}.execute();

		// The back button is wired right away, so it works even before the database task finishes.
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Non-empty text queries the database and shows the matches, while empty text shows an empty
	 * list instead of all trains.
	 */
	private void loadLV(String searctText) {
		if (searctText.length() > 0) {
			// The query runs on the UI thread once per text change, and it replaces the list the
			// click listener reads from.
			searchTrains = dataAdapter.searchTrains(searctText);
			search_train_lv.setAdapter(new ArrayAdapter<String>(
					toolappszone_SearchTrain.this, R.layout.toolappszone_list_item_simple,
					R.id.textid, searchTrains));
			// A new click listener is attached on each search so that it reads the current
			// searchTrains.
			search_train_lv
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v,
								int position, long id) {
							// Entries have the form "number:name"
							String trainDetails = searchTrains.get(position);
							// For "12345:Express", number is "12345" and name is "Express". Only
							// the first colon splits, so any later colons stay in the name.
							String trainnumber = trainDetails.substring(0,
									trainDetails.indexOf(":"));
							String trainname = trainDetails.substring(
									trainDetails.indexOf(":") + 1,
									trainDetails.length());

							Intent intentTrainSearchDetails = new Intent(
									toolappszone_SearchTrain.this,
									toolappszone_SearchTrainDetails.class);
							intentTrainSearchDetails.putExtra(
									"train_number", trainnumber);
							intentTrainSearchDetails.putExtra(
									"train_name", trainname);
							startActivity(intentTrainSearchDetails);

						}
					});

		} else {
			// An empty adapter removes earlier results, and the previous click listener remains
			// but has no rows to click.
			search_train_lv.setAdapter(new ArrayAdapter<String>(
					toolappszone_SearchTrain.this, R.layout.toolappszone_list_item_simple,
					R.id.textid, new ArrayList<String>()));
		}
	}

}
