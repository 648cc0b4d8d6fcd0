/*
 * Shows the start screen with ads, stores default service links in shared preferences, lets a
 * Firebase node replace them, and creates the local history tables. The native ad is requested in
 * onCreate and placed into nativeAdContainer by the inner NativeAdBinder once it arrives. One
 * interstitial uses this activity as its listener and shows itself as soon as it loads. A second
 * interstitial is loaded up front and shown only when "get started" is tapped. That tap opens
 * either the main screen or the language/theme screen, depending on the "first_time" flag, and
 * applies the saved locale first.
 */
package tool.allcalldetail.livetrainstatus.splash;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.dorrelix.toolappszone_db.toolappszone_Link;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tool.allcalldetail.livetrainstatus.R;
import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;
import tool.allcalldetail.livetrainstatus.toolappszone_History_DB.toolappszone_History_SearchTrain;
import tool.allcalldetail.livetrainstatus.toolappszone_Lang_Theme;
import tool.allcalldetail.livetrainstatus.toolappszone_MainActivity;

/**
 * Implements InterstitialAdListener only for interstitialAdOld, which registers this activity in
 * showFbFullAd; the other interstitial has its own anonymous listener.
 */
public class toolappszone_FirstSplashActivity extends AppCompatActivity implements InterstitialAdListener {
    private ImageView getstarted, privacy,share, showmoreapp, rateasapp;
    /**
     * Captured at the end of onCreate and changed in place by the "get started" handler when a
     * saved language is applied.
     */
    private Configuration config;
    /**
     * Assigned in onCreate after bindview; the click handlers read it only when tapped, by which
     * time onCreate has finished.
     */
    private SharedPreferences prefs;
    private FirebaseDatabase mFirebaseInstance;
    private DatabaseReference mFirebaseDatabase;
    /**
     * REQ_CODE_GALLERY_CAMERA is the code checkMultiplePermissions requests with;
     * MY_REQUEST_CODE_SHARE is only re-requested from inside onRequestPermissionsResult.
     */
    private static final int REQ_CODE_PERMISSOINS = 111;
    private static final int REQ_CODE_GALLERY_CAMERA = 124;
    private static final int MY_REQUEST_CODE_SHARE = 1001;
    /**
     * adView holds the inflated native ad layout and is replaced each time an ad loads;
     * nativeAdContainer is the layout slot it is added to.
     */
    private LinearLayout adView,nativeAdContainer;
    private boolean isBackPressed = false;
    /**
     * Shown straight from this activity's onAdLoaded callback, so it appears as soon as loading
     * finishes.
     */
    private InterstitialAd interstitialAdOld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView; requesting it after content
        // is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.toolappszone_activity_first_splash);
        // Looked up before showNativeAd because NativeAdBinder.onAdLoaded writes into this
        // container.
        nativeAdContainer = (LinearLayout)findViewById(R.id.native_ad_container);
        showNativeAd();
        showFbFullAd();

        // This second interstitial is loaded now but only displayed by showFBInterstitial when
        // "get started" is tapped.
        initFBInterstitial(this);
        loadFBInterstitial();
        // Listeners bound here use prefs and config, which are set further down; this works
        // because they run only on a later tap.
        bindview();

        prefs = this.getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);
        // The defaults are rewritten on every launch, each with a synchronous commit. That
        // overwrites any value the Firebase listener stored in an earlier run, until the listener
        // fires again.
        prefs.edit().putString("link_search_train", "http://sanewfindtrains1.appspot.com/api/findtrains").commit();
        prefs.edit().putString("link_livestatus", "http://runningstatus.in/status/").commit();
        prefs.edit().putString("link_newlivestatus", "https://api.indianrails.in/v1/newlivestatus").commit();
        prefs.edit().putString("link_seat_avail", "http://saseatavailability1.appspot.com/api/seat").commit();
        prefs.edit().putString("link_timetable", "http://api.indianrails.in/newtrainschedule").commit();

        prefs.edit().putString("link_pnr", "https://api.indianrails.in/v1/pnr").commit();
        prefs.edit().putString("link_fare", "http://safareenquiry1.appspot.com/api/fare").commit();
        prefs.edit().putString("link_station", "http://api.indianrails.in/livestation").commit();
        prefs.edit().putString("link_coach", "http://newsatrainschedule.appspot.com/api/newtrainschedule").commit();
        prefs.edit().putString("link_platform", "http://newsatrainschedule.appspot.com/api/newtrainschedule").commit();
        prefs.edit().putString("link_cancelled", "https://enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&excpType=EC").commit();
        prefs.edit().putString("link_partially", "https://enquiry.indianrail.gov.in/mntes/q?opt=ExcpTrains&subOpt=show").commit();
        prefs.edit().putString("link_reshedule", "https://enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&excpType=ER").commit();
        prefs.edit().putString("link_diverted", "https://enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&excpType=ED").commit();
        // Unlike the links, this key is later overwritten by the remote value with no check.
        prefs.edit().putString("auth_header", "YOUR_AUTH_HEADER").commit();

        // Any exception while setting up Firebase is caught here, so the splash still runs with
        // the default links.
        try{
            mFirebaseInstance = FirebaseDatabase.getInstance();
            mFirebaseDatabase = mFirebaseInstance.getReference("indian-railway-cd264");

            // Remote overrides for the service links
            mFirebaseInstance.getReference("link")
                    .child("0").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try{
                        // Fields are applied one at a time. A null result or null field throws on
                        // .contains, which jumps to the catch and leaves only the earlier fields
                        // updated.
                        toolappszone_Link link = dataSnapshot.getValue(toolappszone_Link.class);
                        if(link.link_search_train.contains("http")) prefs.edit().putString("link_search_train", link.link_search_train).commit();
                        if(link.link_livestatus.contains("http")) prefs.edit().putString("link_livestatus", link.link_livestatus).commit();
                        if(link.link_seat_avail.contains("http")) prefs.edit().putString("link_seat_avail", link.link_seat_avail).commit();
                        if(link.link_timetable.contains("http")) prefs.edit().putString("link_timetable", link.link_timetable).commit();
                        if(link.link_pnr.contains("http")) prefs.edit().putString("link_pnr", link.link_pnr).commit();
                        if(link.link_fare.contains("http")) prefs.edit().putString("link_fare", link.link_fare).commit();
                        if(link.link_station.contains("http")) prefs.edit().putString("link_station", link.link_station).commit();
                        if(link.link_coach.contains("http")) prefs.edit().putString("link_coach", link.link_coach).commit();
                        if(link.link_platform.contains("http")) prefs.edit().putString("link_platform", link.link_platform).commit();
                        if(link.link_cancelled.contains("http")) prefs.edit().putString("link_cancelled", link.link_cancelled).commit();
                        if(link.link_reshedule.contains("http")) prefs.edit().putString("link_reshedule", link.link_reshedule).commit();
                        if(link.link_diverted.contains("http")) prefs.edit().putString("link_diverted", link.link_diverted).commit();
                        // The only field that is null-checked, so a missing partially link is
                        // skipped instead of ending the update early.
                        if(link.link_partially != null && link.link_partially.contains("http")) prefs.edit().putString("link_partially", link.link_partially).commit();
                        if(link.link_newlivestatus.contains("http")) prefs.edit().putString("link_newlivestatus", link.link_newlivestatus).commit();
                        prefs.edit().putString("auth_header", link.auth_header).commit();
                    }catch (Exception e) {
                        // Builds an analytics event and a message naming the failure point; the
                        // update simply stops and the splash goes on.
                        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                        String dimensionValue = "CATCH - toolappszone_FirstSplashActivity - onCreate 1 - "+ e.getMessage();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A cancelled read, such as a permission error from the database, is shown in
                    // a long toast and logged; the stored links stay as they are.
                    Toast.makeText(toolappszone_FirstSplashActivity.this, databaseError.toException().toString(), Toast.LENGTH_LONG).show();
                    Log.w("", "Failed to read value.", databaseError.toException());
                }
            });

        }catch (Exception e) {
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
            String dimensionValue = "CATCH - toolappszone_FirstSplashActivity - onCreate 2 - "+ e.getMessage();
        }
        // Runs on each launch after the Firebase setup, creating each history table through the
        // helper in this order.
        toolappszone_History_SearchTrain toolappszone_history_searchTrain = new toolappszone_History_SearchTrain(this);
        toolappszone_history_searchTrain.createSeatAvailabilityTable();
        toolappszone_history_searchTrain.createTT_Table();
        toolappszone_history_searchTrain.createLiveStatus_Table();
        toolappszone_history_searchTrain.createPnrStatus_Table();
        toolappszone_history_searchTrain.createFareEnquiryTable();
        toolappszone_history_searchTrain.createStationStatus_Table();
        toolappszone_history_searchTrain.createRouteSchedule_Table();
        toolappszone_history_searchTrain.createCoachLocator_Table();
        toolappszone_history_searchTrain.createPlatformEnquiry_Table();
        config = getBaseContext().getResources().getConfiguration();

    }
    /**
     * Stores the ad in the nativeAd field so NativeAdBinder can read its metadata when the load
     * callback arrives.
     */
    public void showNativeAd() {
        nativeAd = new NativeAd(this, getString(R.string.fb_native1));
        NativeAdListener nativeAdListener = new NativeAdBinder(this);
        nativeAd.setAdListener(nativeAdListener);
        nativeAd.loadAd();
    }
    /**
     * The constructor argument is not kept; the binder reaches the activity's fields through its
     * enclosing instance.
     */
    class NativeAdBinder implements NativeAdListener {
        NativeAdBinder(toolappszone_FirstSplashActivity toolappszone_firstSplashActivity) {

        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Inflated with attachToRoot false so it can be added by hand after removeAllViews
            // clears any previously shown ad.
            nativeAdContainer.setVisibility(View.VISIBLE);
            adView = (LinearLayout) LayoutInflater.from(toolappszone_FirstSplashActivity.this).inflate(R.layout.toolappszone_ad_unit1, nativeAdContainer, false);
            if (nativeAdContainer != null) {
                nativeAdContainer.removeAllViews();
            }
            // Add the Ad view into the ad container.
            nativeAdContainer.addView(adView);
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
            // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
            // call to action.
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

            // Create a AdChoices icon.
            LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
            AdChoicesView adChoicesView = new AdChoicesView(toolappszone_FirstSplashActivity.this, nativeAd, true);
            adChoicesContainer.addView(adChoicesView);

            // Register the Title and CTA button to listen for clicks.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);
            // Registers the whole ad view with its media and icon views, and limits click handling
            // to the title and the call-to-action button.
            nativeAd.registerViewForInteraction(
                    adView,
                    nativeAdMedia,
                    nativeAdIcon,
                    Arrays.asList(new View[]{nativeAdTitle, nativeAdCallToAction}));

        }

        @Override
        public void onError(Ad ad, AdError error) {
            // A failed native load is only logged, so the container keeps whatever the layout
            // shows by default.
            Log.i("jj","onError:n "+error.getErrorCode()+" "+error.getErrorMessage());
        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }

        @Override
        public void onMediaDownloaded(Ad ad) {

        }
    }

    private NativeAd nativeAd;
    /**
     * Callback for interstitialAdOld, the only ad that uses this activity as its listener; it
     * shows the ad the moment loading completes.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        if (interstitialAdOld != null && interstitialAdOld.isAdLoaded()) {
            interstitialAdOld.show();
        }
    }

    private void bindview() {
        getstarted = (ImageView) findViewById(R.id.getstarted);
        privacy = (ImageView) findViewById(R.id.privacy);
        share = (ImageView) findViewById(R.id.share);
        showmoreapp = (ImageView) findViewById(R.id.showmoreapp);
        rateasapp = (ImageView) findViewById(R.id.rateasapp);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the in-app web page screen for the privacy link.
                startActivity(new Intent(toolappszone_FirstSplashActivity.this, toolappszone_WebActivity.class));
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends a plain-text share through the system chooser; any failure to start it is
                // ignored.
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    String sAux = "Camera To Text Translator";
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, sAux);
                    sAux = "\nLet me recommend you this application\n\n";
                    sAux = sAux + "https://play.google.com/store/apps/details?id="+"com.example.cameratotexttranslator"+"\n\n";
                    sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(sendIntent, "choose one"));
                } catch (Exception e) {
                }
            }
        });

        getstarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no "first_time" flag stored, the default false sends the user to the
                // language/theme screen. Otherwise the saved locale is applied and the main screen
                // opens.
                if (prefs.getBoolean("first_time", false)) {
                    String lang = prefs.getString("lang", "en");

                    // The language defaults to "en". For example, a stored "hi" becomes
                    // Locale("hi"), is set as the process default, and is pushed into the base
                    // context resources before the main screen starts. A blank value skips this
                    // step.
                    if (!lang.trim().isEmpty()) {
                        Locale mLocale;
                        mLocale = new Locale(lang);
                        Locale.setDefault(mLocale);
                        config.locale = mLocale;
                        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
                    }
                    startActivity(new Intent(getApplicationContext(), toolappszone_MainActivity.class));
                    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                } else {
                    startActivity(new Intent(getApplicationContext(), toolappszone_Lang_Theme.class));
                    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                }
                // Runs after the next screen is started, and only if the ad has loaded. The splash
                // is not finished here, so going back returns to it.
                showFBInterstitial();
            }
        });
        showmoreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample Developer&hl=en")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample Developer&hl=en")));
                }
            }
        });

        rateasapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens this app's own store page through the market scheme; if no app handles
                // that scheme, a toast is shown instead.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(toolappszone_FirstSplashActivity.this, "Network Not Available", Toast.LENGTH_LONG).show();
                }

            }
        });


    }




    /**
     * Shows a translucent, cancelable exit dialog with a banner ad. Only the Yes image finishes
     * the activity; cancelling just closes the dialog and leaves the splash open.
     */
    private void Exit() {

        final Dialog dialog = new Dialog(toolappszone_FirstSplashActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.toolappszone_dailog);
        dialog.setCancelable(true);

        // A new banner is created and loaded each time the dialog opens.
        AdView adView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) dialog.findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();


        ImageView Yes = (ImageView) dialog.findViewById(R.id.Yes);
        Yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });


        dialog.show();

    }

    /**
     * Same store intent as the rate button, with a different toast when no handler is found.
     */
    public void gotoStore() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Registers this activity as the listener, so the ad is displayed through onAdLoaded as soon
     * as it arrives.
     */
    private void showFbFullAd() {
        interstitialAdOld = new InterstitialAd(this, getString(R.string.splashfbint));
        interstitialAdOld.setAdListener(this);
        interstitialAdOld.loadAd();
    }

    /**
     * Runs only on API 23 and up. Every permission not yet granted is collected and requested
     * together under REQ_CODE_GALLERY_CAMERA; when none are missing, it only logs.
     */
    private void checkMultiplePermissions() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            List<String> list = new ArrayList<>();
            List<String> listPermission = new ArrayList<>();

            if (!addPermission(listPermission, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                list.add("Read Storage");
            }
            if (!addPermission(listPermission, Manifest.permission.RECORD_AUDIO)) {
                list.add("Write Storage");
            }

            if (listPermission.size() > 0) {
                requestPermissions(listPermission.toArray(new String[listPermission.size()]), REQ_CODE_GALLERY_CAMERA);
            } else {
                Log.d("ABSOLUTE","c");

            }
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQ_CODE_GALLERY_CAMERA:
                Map<String, Integer> perms = new HashMap<>();

                perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for all permissions
                if ((perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)

                        && (perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)) {
                    Log.d("ABSOLUTE","d");

                } else {// Permission Denied
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
                        finish();
                    }

                }
            break;

            case MY_REQUEST_CODE_SHARE:

                // If the first result was denied and storage read is still not granted, it asks
                // again with the same code, so this case can repeat.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_REQUEST_CODE_SHARE);
                    }


                }

                break;
            default:
                // Request codes not handled above are passed to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        Exit();

    }

    //---------------------------FB Interstitial----------------------------------------------------//
    private com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * The no-op listener means this ad does not show itself on load; the context argument is used
     * only to read the placement string.
     */
    private void initFBInterstitial(Context context){
        interstitialAd = new com.facebook.ads.InterstitialAd(this, context.getResources().getString(R.string.splashfbint));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {}
            @Override
            public void onInterstitialDismissed(Ad ad) {}
            @Override
            public void onError(Ad ad, AdError adError) {}
            @Override
            public void onAdLoaded(Ad ad) {}
            @Override
            public void onAdClicked(Ad ad) {}
            @Override
            public void onLoggingImpression(Ad ad) {}
        });
    }
    /**
     * Skips the request if an ad is already loaded.
     */
    private void loadFBInterstitial(){
        if (interstitialAd != null) {
            if (!interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd();
            }
        }
    }
    /**
     * Does nothing if the ad has not finished loading. Nothing here loads a new ad after one is
     * shown, so later taps show nothing.
     */
    public void showFBInterstitial() {
        if (interstitialAd != null) {
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    /**
     * Load errors for interstitialAdOld are ignored, so that ad simply never appears.
     */
    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
    //---------------------------FB Interstitial----------------------------------------------------//
}
