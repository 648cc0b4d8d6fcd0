/*
 * Screen where the user picks a train from an autocomplete list and opens its live status. On
 * create it loads train names from a local database on a background task into the autocomplete
 * field. On every resume it reloads the saved search history into a list below the field. submit
 * and a tap on a history row both start toolappszone_LiveStatusResult with the chosen text under
 * the extra "src", then try to show an interstitial. Facebook ads run alongside: a native ad in
 * native_ad_container, one interstitial shown as soon as it loads, and a second kept in a field,
 * loaded on resume and reloaded after each dismissal.
 */
package tool.allcalldetail.livetrainstatus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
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
import java.util.List;

import org.json.JSONException;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_NonScrollListView;
import tool.allcalldetail.livetrainstatus.toolappszone_History_DB.toolappszone_History_LiveStatus;

public class toolappszone_LiveStatus extends AppCompatActivity {
    /**
     * True from onStart or onResume until the next onPause, onStop or onDestroy, so it tracks
     * whether the screen is in the foreground.
     */
    boolean isActive = false;

    @Override
    protected void onDestroy() {
        isActive = false;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        isActive = true;
        super.onResume();
        // Runs on every resume, so the interstitial and history list are refreshed after returning
        // from the result screen; an entry added in submit shows up here on the way back.
        loadFBInterstitial();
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

    protected static final String TAG = toolappszone_LiveStatus.class.getSimpleName();

    /**
     * Holds the typed or chosen train text; submit reads it and requires a '-' in it before
     * opening the result screen.
     */
    AutoCompleteTextView src;
    /**
     * Rows of the history list; loadRecentSearch replaces it wholesale, and the row click listener
     * indexes into the same list the adapter was built with.
     */
    ArrayList<String> recent_data = new ArrayList<>();
    toolappszone_History_LiveStatus history_liveStatus;
    LinearLayout recent_search_ll;
    TextView clear_search;
    toolappszone_NonScrollListView recent_search_lv;
    /**
     * Preferences file whose only key used here is "src5", which restores the field text in
     * onCreate.
     */
    SharedPreferences prefs;
    private ProgressDialog dialog;
    private InterstitialAd interstitialAd;
    private NativeAd nativeAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.toolappszone_livestatus);

        // Status bar colour calls exist only from Lollipop on, so older devices keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));
        }
        showNativeAd(this, (LinearLayout) findViewById(R.id.native_ad_container));
        // showFbFullAd keeps its launch ad to itself; the interstitialAd field holds the ad
        // initFBInterstitial creates, which loadFBInterstitial and showFBInterstitial use.
        showFbFullAd();
        initFBInterstitial(toolappszone_LiveStatus.this);

        prefs = this.getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.live_status1));
        history_liveStatus = new toolappszone_History_LiveStatus(toolappszone_LiveStatus.this);

        recent_search_ll = (LinearLayout) findViewById(R.id.recent_search_ll);
        clear_search = (TextView) findViewById(R.id.clear_search);

        src = (AutoCompleteTextView) findViewById(R.id.livestatus);

        // "src5" is written only in submit's catch block, so this restores text only after a
        // submit that threw.
        src.setText(prefs.getString("src5", ""));
        src.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, in the order left,
                // top, right, bottom.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // a touch on the right-hand drawable clears the field
                    if (event.getX() >= (src.getWidth() - src.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // The test compares x with the width minus the icon width: in a 600px
                        // field with a 48px icon, touches at x ≥ 552 clear the text. Returning
                        // true consumes the event so the view's own touch handling is skipped.
                        src.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // THREAD_POOL_EXECUTOR lets the load run in parallel instead of queueing behind other
            // AsyncTasks on the serial default executor.
            new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } else {
            new ProgressAsyncTask().execute();
        }
    }

    /**
     * Rebuilds the history list from the database and shows or hides its container by whether any
     * entries exist. It also rebinds the row and clear listeners; it is called on each resume and
     * after a successful clear.
     */
    private void loadRecentSearch() {
        // Emptying first is what leaves no stale rows behind when the read below throws.
        recent_data.removeAll(recent_data);
        try {
            recent_data = history_liveStatus.getAllData();
        } catch (Exception e) {
            // history could not be read; the list stays empty
        }
        if (recent_data.size() > 0) {
            recent_search_ll.setVisibility(View.VISIBLE);
        } else {
            recent_search_ll.setVisibility(View.GONE);
        }
        recent_search_lv = (toolappszone_NonScrollListView) findViewById(R.id.recent_search_lv);
        // The adapter wraps recent_data as it is now; the click listener below reads the same list
        // by position.
        recent_search_lv.setAdapter(new ArrayAdapter<String>(this, R.layout.toolappszone_list_item_simple, R.id.textid, recent_data));
        recent_search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(toolappszone_LiveStatus.this, toolappszone_LiveStatusResult.class);
                // A history row is passed as is, without submit's length and '-' checks, and is
                // not added to history again.
                intent.putExtra("src", recent_data.get(position).toString());
                startActivity(intent);
                showFBInterstitial();
            }
        });
        clear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the list is reloaded from the database; on failure the list is left
                // unchanged and an error toast shows.
                if (history_liveStatus.deleteAllData()) {
                    loadRecentSearch();
                } else {
                    Toasty.error(toolappszone_LiveStatus.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //fetching all the trainname
    public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Filled on the worker thread and read in onPostExecute on the UI thread; AsyncTask orders
         * these two steps, so no locking is needed.
         */
        List<String> station = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {
            try {
                // Runs createDatabase, open, the name read and close in that order. Any exception
                // is only printed and leaves station empty.
                toolappszone_DataAdapter tdbHelper = new toolappszone_DataAdapter(toolappszone_LiveStatus.this);
                tdbHelper.createDatabase();
                tdbHelper.open();
                station = tdbHelper.getTrainname();
                tdbHelper.close();

            } catch (Exception e) {
                System.out.println("JSON=-=--:-:-- ERROR: " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // An empty result, whether from a failed read or an empty table, shows an error toast
            // and leaves the field without suggestions.
            if (station.size() > 0){
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(toolappszone_LiveStatus.this, android.R.layout.simple_dropdown_item_1line, station);
                // A threshold of 1 makes suggestions appear after the first typed character.
                src.setThreshold(1);
                src.setAdapter(adapter);
            } else {
                Toasty.error(toolappszone_LiveStatus.this, "Error in getting stations. Please try again later.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Button handler; the view argument is not used. Text under 2 characters gets a warning, and
     * text without '-' gets a warning to pick a train. Otherwise the text goes in the "src" extra,
     * is added to history unless already there, the result screen starts and a loaded interstitial
     * shows. Example: "12" passes the length check but fails the dash check.
     */
    public void submit(View view) {
        try {
            Intent intent = new Intent(toolappszone_LiveStatus.this, toolappszone_LiveStatusResult.class);
            if (src.getText().toString().length() < 2) {
                Toasty.warning(toolappszone_LiveStatus.this, getResources().getString(R.string.toast_train_nn_empty), Toast.LENGTH_LONG).show();
            } else {
                // Trimming applies only to this check; the extra and the history entry get the
                // untrimmed text.
                if (src.getText().toString().trim().contains("-")) {
                    intent.putExtra("src", src.getText().toString());
                    if (!history_liveStatus.ifAlreadyExists(src.getText().toString())) {
                        // A failed add only prints the stack trace, and navigation still happens.
                        try {
                            history_liveStatus.addData(src.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    startActivity(intent);
                    showFBInterstitial();
                } else {
                    Toasty.warning(toolappszone_LiveStatus.this, getResources().getString(R.string.toast_select_trainno), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Any other exception in the block lands here. It only saves the current text under
            // "src5" for onCreate to restore, and no screen opens.
            prefs.edit().putString("src5", src.getText().toString()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar's up arrow closes this screen.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        finish();
        super.onBackPressed();
    }


    //-----------------------Native ads FB---------------
    private LinearLayout adView;
    private LinearLayout nativeAdContainer;

    private void showFbFullAd() {
        // Requests a separate interstitial and shows it from onAdLoaded, so it appears whenever
        // the load finishes. Errors are only logged.
        final InterstitialAd fullAd = new InterstitialAd(toolappszone_LiveStatus.this, getString(R.string.fbintlivestatus));

        fullAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Guards show() so it only runs on an ad the SDK reports as loaded.
                if (fullAd.isAdLoaded()) {
                    fullAd.show();
                }
                // Ad loaded callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        fullAd.loadAd();
    }

    private void initFBInterstitial(Context context) {
        // Only creates the ad and its listener; the first load happens in onResume through
        // loadFBInterstitial, which runs after onCreate.
        interstitialAd = new InterstitialAd(toolappszone_LiveStatus.this, context.getResources().getString(R.string.fbintlivestatus));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloading after each dismissal keeps a fresh ad ready for the next
                // showFBInterstitial call.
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
            // Each call starts a new request on the same ad object.
            interstitialAd.loadAd();
        }
    }

    public void showFBInterstitial() {
        // If no ad has finished loading, nothing happens, so navigation never waits on an ad.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    public void showNativeAd(final Context context, final LinearLayout nativeAdContainer) {


        // When the ad loads, the listener inflates the ad layout into the given container and
        // replaces the container's children. It then fills title, body, social text, sponsored
        // label and call to action, adds the AdChoices icon, and registers the title and
        // call-to-action button as clickable. Errors are only logged and leave the container as it
        // was.
        nativeAd = new NativeAd(context, getString(R.string.fb_nativelivestatus));
        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed

                nativeAdContainer.setVisibility(View.VISIBLE);
                LayoutInflater inflater = LayoutInflater.from(context);
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.toolappszone_ad_unit_fb_second_splash, nativeAdContainer, false);

                if (nativeAdContainer != null) {
                    nativeAdContainer.removeAllViews();
                }
                nativeAdContainer.addView(adView);
                // Add the ad view to your activity layout

                // Create native UI using the ad metadata.
                AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);

                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                TextView sponsoredLabel = (TextView) adView.findViewById(R.id.sponsored_label);
                MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Create a AdChoices icon, register it, and add it to the AdChoices view
                LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Create a list of clickable views
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                // Register the Title and CTA button to listen for clicks.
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

        // Request an ad
        nativeAd.loadAd();
    }
}
