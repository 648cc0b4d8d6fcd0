/*
 * Lets the user pick source and destination stations from a dropdown, with an optional travel
 * date, and opens toolappszone_Trainresult with them as intent extras. onCreate wires the views,
 * restores the last stations from shared preferences and fills the dropdown from the station
 * database on a background thread. onResume reloads the recent-search list from the history store
 * and loads an interstitial. submit and a tap on a history row both write the choice to
 * preferences, start the result screen, then try to show that interstitial. A native ad and a
 * launch interstitial are also requested in onCreate.
 */
package tool.allcalldetail.livetrainstatus;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.dorrelix.toolappszone_db.toolappszone_DataAdapter;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import tool.allcalldetail.livetrainstatus.Adapters.toolappszone_FindTrainRecentSearchCustomAdapter;
import tool.allcalldetail.livetrainstatus.Utility.toolappszone_NonScrollListView;
import tool.allcalldetail.livetrainstatus.toolappszone_History_DB.toolappszone_History_SearchTrain;

public class toolappszone_FindTrain extends AppCompatActivity implements View.OnClickListener
{
	/**
	 * History rows from getAllData, read by index 1 to 5 as src, dst, day, month, year; the field
	 * is replaced on every loadRecentSearchList call.
	 */
	ArrayList<ArrayList<String>> data = new ArrayList<>();
	LinearLayout recent_search_ll;
	TextView clear_search;
	//---for auto fill---------------
	List<String> station = new ArrayList<>();
	AutoCompleteTextView src, dst, datepick;
	/**
	 * The date a search is sent with: today from the end of onCreate, then whatever the date
	 * picker sets. mMonth is zero-based as in Calendar, so every place that writes it out adds 1.
	 */
	private int mYear, mMonth, mDay;
	SharedPreferences prefs;
	toolappszone_History_SearchTrain history_SearchTrain;
	boolean activeInForeground;
	@Override
	protected void onDestroy()
	{
		activeInForeground = false;
		super.onDestroy();
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Loading on every resume means an ad can be ready when submit or a history tap calls
		// showFBInterstitial; onCreate has already created the ad by the time this runs.
		loadFBInterstitial();
		try
		{
			activeInForeground = true;
			// Reloading here lets a search added by submit appear when the user comes back from
			// the result screen.
			loadRecentSearchList();

		} catch (Exception e) {}

	}


	@Override
	protected void onStart()
	{
		activeInForeground = true;
		super.onStart();
	}


	@Override
	protected void onStop() {
		activeInForeground = false;
		super.onStop();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		activeInForeground = false;
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toolappszone_searchtrains_new);
		// This launch ad shows itself as soon as it loads.
		showFbFullAd();
		showNativeAd(this, (LinearLayout) findViewById(R.id.native_ad_container));
		// showFbFullAd keeps its launch ad to itself; the interstitialAd field holds the ad
		// initFBInterstitial creates, which onResume loads and showFBInterstitial shows.
		initFBInterstitial(this);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
       getSupportActionBar().setTitle(getResources().getString(R.string.search_trains1));

		// submit, the history tap and onCreate use the keys src, dst, day, month, year and
		// classopt in this preferences file.
		prefs = getSharedPreferences("tool.allcalldetail.livetrainstatus", MODE_PRIVATE);
		history_SearchTrain = new toolappszone_History_SearchTrain(toolappszone_FindTrain.this);

		recent_search_ll = (LinearLayout) findViewById(R.id.recent_search_ll);
		clear_search = (TextView) findViewById(R.id.clear_search);

		src = (AutoCompleteTextView) findViewById(R.id.src);
		// Restores the stations of the last search; a field stays empty when nothing was saved.
		src.setText(prefs.getString("src", ""));
		src.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Index 2 is the right-hand compound drawable. A press at or right of width
					// minus that drawable's width counts as a tap on the clear icon; for example,
					// width 600 with a 48-pixel icon clears for x of 552 or more.
					if (event.getX() < (src.getWidth() - src.getCompoundDrawables()[2].getBounds().width())) {
						return false;
					} else {
						src.getText().clear();
						// Returning true consumes the press, so the field does not also handle it.
						return true;
					}
				}
				return false;
			}
		});
		dst = (AutoCompleteTextView) findViewById(R.id.dst);
		dst.setText(prefs.getString("dst", ""));
		dst.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Same clear-on-icon rule as src.
					if (event.getX() < (dst.getWidth() - dst.getCompoundDrawables()[2].getBounds().width())) {
						return false;
					} else {
						dst.getText().clear();
						return true;
					}
				}
				return false;
			}
		});
		datepick = (AutoCompleteTextView) findViewById(R.id.date);
		// Clicks on the date field go to this activity's onClick, which opens the date picker.
		datepick.setOnClickListener(this);
		LinearLayout exchange = (LinearLayout) findViewById(R.id.exchange);
		exchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The temporary copy is needed because src is overwritten before dst is set.
				String srcText = src.getText().toString();
				src.setText(dst.getText().toString());
				dst.setText(srcText);
			}
		});

		try
		{
			// The database read runs off the main thread, and the adapter is built in
			// onPostExecute on the main thread after station is filled. Any exception is
			// swallowed, so a failed read leaves an empty dropdown.
			new AsyncTask<Void, Void, Void>()
			{
				private ArrayAdapter arrayAdapter;

				@Override
				protected Void doInBackground(Void... params)
				{
					try
					{
						prefs = getSharedPreferences("tool.allcalldetail.livetrainstatus", MODE_PRIVATE);

						//_________Source&Destintion autosuggetion________
						toolappszone_DataAdapter mDb;
						mDb = new toolappszone_DataAdapter(toolappszone_FindTrain.this);
						mDb.createDatabase();
						mDb.open();
						ArrayList<ArrayList<String>> stationRows = mDb.get_station_names();
						for (int i = 0; i < stationRows.size(); i++)
						{
							toolappszone_FindTrain.this.station.add(stationRows.get(i).get(0) +" - "+ stationRows.get(i).get(1));
						}

					} catch (Exception ex) {}
					return null;
				}

				@Override
				protected void onPostExecute(Void result)
				{
					super.onPostExecute(result);
					try
					{
						this.arrayAdapter = new ArrayAdapter(toolappszone_FindTrain.this, android.R.layout.simple_dropdown_item_1line, station);
						// A threshold of 1 shows suggestions after a single typed character.
						src.setThreshold(1);
						src.setAdapter(this.arrayAdapter);
						dst.setThreshold(1);
						// Both fields share one adapter over the same station list.
						dst.setAdapter(this.arrayAdapter);

					} catch (Exception ex) {}
				}
			}.execute(new Void[0]);
		} catch (Exception ex2) {
			ex2.printStackTrace();
		}

		//Get Current Date
		final Calendar c = Calendar.getInstance();
		// Today is the default, so submit and the history tap have a date even if the picker is
		// never used.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}
	private void loadRecentSearchList()
	{
		// If getAllData throws, data stays the emptied list, and the section below is hidden.
		data.removeAll(data);
		try
		{
			 data = history_SearchTrain.getAllData();
       } catch(Exception e){}

		if (data.size() > 0) {
			recent_search_ll.setVisibility(View.VISIBLE);
		} else {
			recent_search_ll.setVisibility(View.GONE);
		}
		// The adapter and both listeners are rebuilt on every call, so they always see the current
		// data.
		final toolappszone_NonScrollListView ls = (toolappszone_NonScrollListView) findViewById(R.id.recent_search_lv);
		ls.setAdapter(new toolappszone_FindTrainRecentSearchCustomAdapter(this,data));
		ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
				Intent mainIntent = new Intent(toolappszone_FindTrain.this, toolappszone_Trainresult.class);
				// Columns 1 to 5 of a history row are source, destination, day, month and year,
				// the same order that submit stores.
				mainIntent.putExtra("src", data.get(pos).get(1));
				mainIntent.putExtra("dst", data.get(pos).get(2));
				mainIntent.putExtra("day", data.get(pos).get(3));
				mainIntent.putExtra("month", data.get(pos).get(4));
				mainIntent.putExtra("year", data.get(pos).get(5));
				prefs.edit().putString("src", data.get(pos).get(1)).commit();
				prefs.edit().putString("dst", data.get(pos).get(2)).commit();
				// As in submit, prefs get the searched date; an undated row ("ZZ") gives the
				// screen's current mDay/mMonth/mYear.
				boolean dated = !data.get(pos).get(3).equals("ZZ");
				prefs.edit().putString("day", dated ? data.get(pos).get(3) : String.valueOf(mDay)).commit();
				prefs.edit().putString("month", dated ? data.get(pos).get(4) : String.valueOf(mMonth + 1)).commit();
				prefs.edit().putString("year", dated ? data.get(pos).get(5) : String.valueOf(mYear)).commit();
				// classopt is reset to "ZZ", as submit also does.
				prefs.edit().putString("classopt", "ZZ").commit();
				startActivity(mainIntent);
				 // The ad is shown after the result activity starts, and only if one has loaded.
				 showFBInterstitial();

			}
		});
		clear_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On success the reload finds no rows and hides the recent-search section.
				if (history_SearchTrain.deleteAllData()) {
					loadRecentSearchList();
				} else {
					 Toasty.error(toolappszone_FindTrain.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	public void submit(View v)
	{
		try
		{

			Intent mainIntent = new Intent(this, toolappszone_Trainresult.class);
			// A field under two characters is rejected. After that, both fields must contain "-",
			// which every dropdown entry has, so a typed name without a dash gets the
			// toast_sd_list warning.
			if ((src.getText().toString().length() < 2) || (dst.getText().toString().length() < 2))
			{
				Toasty.warning(this, getResources().getString(R.string.toast_sd_empty), Toast.LENGTH_LONG).show();
			} else if (!( src.getText().toString().trim().contains("-") && dst.getText().toString().trim().contains("-") ))
			{
				Toasty.warning(this, getResources().getString(R.string.toast_sd_list), Toast.LENGTH_SHORT).show();
			} else {
				mainIntent.putExtra("src", src.getText().toString());
				mainIntent.putExtra("dst", dst.getText().toString());
				String day, month, year;
				// A non-empty date field means a date was picked, so mDay, mMonth and mYear are
				// sent; for example, day 5 and mMonth 2 give "5" and "3". An empty field sends
				// "ZZ", "ZZ" and "" instead.
				if (datepick.getText().toString().trim().length() > 0)
				{
					day = String.valueOf(mDay);
					month = String.valueOf((mMonth + 1));
					year = String.valueOf(mYear);

				} else {
					day = "ZZ";
					month = "ZZ";
					year = "";
				}
				mainIntent.putExtra("day", day);
				mainIntent.putExtra("month", month);
				mainIntent.putExtra("year", year);
				// Preferences get mDay, mMonth and mYear even for an undated search, so they then
				// hold today's date.
				prefs.edit().putString("day", String.valueOf(mDay)).commit();
				prefs.edit().putString("month", String.valueOf(mMonth + 1)).commit();
				prefs.edit().putString("year", String.valueOf(mYear)).commit();
				prefs.edit().putString("classopt", "ZZ").commit();

				System.out.println("source:::::::::::::::" + src.getText().toString());
				System.out.println("destination:::::::::::::::" + dst.getText().toString());
				// Duplicates are judged on all five values, so the same stations with another date
				// add a new row.
				if (!history_SearchTrain.ifAlreadyExists(src.getText().toString(), dst.getText().toString(), day, month, year)) {
					history_SearchTrain.addData(src.getText().toString(), dst.getText().toString(), day, month, year);
				}
				startActivity(mainIntent);
				 showFBInterstitial();

				// These are written after the result screen is started; onCreate restores them
				// next time.
				prefs.edit().putString("src", src.getText().toString()).commit();
				prefs.edit().putString("dst", dst.getText().toString()).commit();
			}
		} catch (Exception ex) {}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == android.R.id.home)
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onClick(View v)
	{

		// The dialog opens at the last picked date, or at today.
		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener()
				{

					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						view.setMinDate(System.currentTimeMillis() - 1000);
						mDay = dayOfMonth;
						mMonth = monthOfYear;
						mYear = year;
						// The month is shown one-based, as d-m-yyyy; submit only checks that this
						// text is non-empty.
						datepick.setText(dayOfMonth + "-"
								+ (monthOfYear + 1) + "-" + year);

					}
				}, mYear, mMonth, mDay);
		// Subtracting one second keeps today selectable while earlier days are blocked.
		datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
		datePickerDialog.show();
	}

	//*********************************************************FB Interstitial
	private InterstitialAd interstitialAd;
	/**
	 * Load errors are only logged, and the ad is shown straight from onAdLoaded.
	 */
	private void showFbFullAd() {
		final InterstitialAd fullAd = new InterstitialAd(this, getString(R.string.fbintfindtrain));
		fullAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
			}

			@Override
			public void onAdLoaded(Ad ad) {

				if (fullAd.isAdLoaded()) {
					fullAd.show();

				}
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}
		});
		fullAd.loadAd();
	}


	/**
	 * This only creates the ad; loading happens in onResume and again after each dismissal.
	 */
	private void initFBInterstitial(Context con) {
		interstitialAd = new InterstitialAd(this, con.getResources().getString(R.string.fbintfindtrain));
		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				// Reloading after a dismissal gives a later showFBInterstitial call a freshly
				// loaded ad.
				loadFBInterstitial();
			}

			@Override
			public void onError(Ad ad, AdError adError) {
			}

			@Override
			public void onAdLoaded(Ad ad) {

			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}
		});
	}


	private void loadFBInterstitial() {
		if (interstitialAd != null) {
			interstitialAd.loadAd();
		}
	}

	public void showFBInterstitial() {

		// When no ad has loaded yet, nothing is shown and the caller carries on.
		if (interstitialAd != null && interstitialAd.isAdLoaded()) {
			interstitialAd.show();

		}
	}
//*************************************************************FB NATIVE AD
	private NativeAd nativeAd;
	public void showNativeAd(final Context context, final LinearLayout nativeAdContainer) {
		nativeAd = new NativeAd(context, getString(R.string.fb_nativefindtrain));
		nativeAd.setAdListener(new NativeAdListener() {

			@Override
			public void onMediaDownloaded(Ad ad) {
				// Native ad finished downloading all assets
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				// Native ad failed to load

				Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
			}

			@Override
			public void onAdLoaded(Ad ad) {

				// The container is made visible only once an ad has arrived.
				nativeAdContainer.setVisibility(View.VISIBLE);
				LayoutInflater inflater = LayoutInflater.from(context);
				LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.toolappszone_ad_unit_fb_second_splash, nativeAdContainer, false);
				if (nativeAdContainer != null) {
					// Any earlier ad view is removed, so the container holds one ad at a time.
					nativeAdContainer.removeAllViews();
				}
				nativeAdContainer.addView(adView);

				AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
				TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
				TextView sponsoredLabel = adView.findViewById(R.id.sponsored_label);
				MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
				TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);

				TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
				Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

				nativeAdTitle.setText(nativeAd.getAdvertiserName());
				nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
				nativeAdBody.setText(nativeAd.getAdBodyText());
				// INVISIBLE keeps the button's space in the layout when the ad has no call to
				// action.
				nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
				nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
				sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
				LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
				AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
				adChoicesContainer.addView(adChoicesView);

				List<View> clickableViews = new ArrayList<>();
				clickableViews.add(nativeAdTitle);
				clickableViews.add(nativeAdCallToAction);
				// The title and the call-to-action button are registered as the click targets,
				// together with the media and icon views.
				nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, Arrays.asList(new View[]{nativeAdTitle, nativeAdCallToAction}));
			}
			@Override
			public void onAdClicked(Ad ad) {
				// Native ad clicked
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				// Native ad impression
			}
		});
		 nativeAd.loadAd();
	}
}
