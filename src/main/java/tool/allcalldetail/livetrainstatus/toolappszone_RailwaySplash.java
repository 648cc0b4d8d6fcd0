/*
 * Launch screen that writes default service links and an auth header to private preferences, then
 * subscribes to a realtime database node whose values replace those defaults. It also creates the
 * local history tables, then starts a background thread that picks the next screen. When
 * first_time is set, the thread applies the saved language to the base context resources and opens
 * the main activity. Otherwise it opens the language and theme screen. The thread does not wait
 * for the remote values, and the splash finishes itself once the thread has started a screen.
 */
package tool.allcalldetail.livetrainstatus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.dorrelix.toolappszone_db.toolappszone_Link;

import java.util.Locale;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;
import tool.allcalldetail.livetrainstatus.toolappszone_History_DB.toolappszone_History_SearchTrain;

public class toolappszone_RailwaySplash extends Activity
{
	private FirebaseDatabase mFirebaseInstance;
	private DatabaseReference mFirebaseDatabase;
	
	/**
	 * Holds every link key and auth_header written here, plus the first_time and lang values the
	 * startup thread reads.
	 */
	private SharedPreferences prefs;
	/**
	 * Captured on the main thread in onCreate and then changed inside the startup thread when a
	 * saved language is applied.
	 */
	private Configuration config;
	/**
	 * Read only by the startup thread; while false, it starts the next screen before calling
	 * finish.
	 */
	private boolean isBackPressed = false;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		// Requests a 32-bit RGBA surface format once the window exists, since a format cannot be
		// set on a window before it is attached.
		window.setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or the framework throws, so
		// this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.toolappszone_splash);

		prefs = getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);

		// The defaults are rewritten on every launch, so any earlier remote override is replaced
		// until the listener below delivers data again.
		prefs.edit().putString("link_search_train", "http://search-backend.example/api/findtrains").commit();
		prefs.edit().putString("link_livestatus", "http://runningstatus.in/status/").commit();
		prefs.edit().putString("link_newlivestatus", "https://api.indianrails.in/v1/newlivestatus").commit();
		prefs.edit().putString("link_seat_avail", "http://seat-backend.example/api/seat").commit();
		prefs.edit().putString("link_timetable", "http://api.indianrails.in/newtrainschedule").commit();
		prefs.edit().putString("link_pnr", "https://api.indianrails.in/v1/pnr").commit();
		prefs.edit().putString("link_fare", "http://fare-backend.example/api/fare").commit();
		prefs.edit().putString("link_station", "http://api.indianrails.in/livestation").commit();
		prefs.edit().putString("link_coach", "http://schedule-backend.example/api/newtrainschedule").commit();
		prefs.edit().putString("link_platform", "http://schedule-backend.example/api/newtrainschedule").commit();
		prefs.edit().putString("link_cancelled", "https://enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&excpType=EC").commit();
		prefs.edit().putString("link_partially", "https://enquiry.indianrail.gov.in/mntes/q?opt=ExcpTrains&subOpt=show").commit();
		prefs.edit().putString("link_reshedule", "https://enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&excpType=ER").commit();
		prefs.edit().putString("link_diverted", "https://enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&excpType=ED").commit();
		prefs.edit().putString("auth_header", "YOUR_API_KEY::4.3.7").commit();

		try
		{
			mFirebaseInstance = FirebaseDatabase.getInstance();

			mFirebaseDatabase = mFirebaseInstance.getReference("YOUR_FIREBASE_PROJECT_ID");

			// Remote link overrides replace the defaults above when they look like URLs
			mFirebaseInstance.getReference("link").child("0").addValueEventListener(new ValueEventListener()
				{
					@Override
					public void onDataChange(DataSnapshot dataSnapshot)
					{
						try
						{
							// Maps the node's children onto the link object's fields; a field
							// missing from the node stays null.
							toolappszone_Link mLink = dataSnapshot.getValue(toolappszone_Link.class);

							// Any value containing http passes, so both http and https links are
							// accepted, while an empty or non-link value leaves the stored link
							// unchanged.
							if (mLink.link_search_train.contains("http"))
								prefs.edit().putString("link_search_train", mLink.link_search_train).commit();

							if (mLink.link_livestatus.contains("http"))
								prefs.edit().putString("link_livestatus", mLink.link_livestatus).commit();

							if (mLink.link_seat_avail.contains("http"))
								prefs.edit().putString("link_seat_avail", mLink.link_seat_avail).commit();

							if (mLink.link_timetable.contains("http"))
								prefs.edit().putString("link_timetable", mLink.link_timetable).commit();

							if (mLink.link_pnr.contains("http"))
								prefs.edit().putString("link_pnr", mLink.link_pnr).commit();

							if (mLink.link_fare.contains("http"))
								prefs.edit().putString("link_fare", mLink.link_fare).commit();

							if (mLink.link_station.contains("http"))
								prefs.edit().putString("link_station", mLink.link_station).commit();

							if (mLink.link_coach.contains("http"))
								prefs.edit().putString("link_coach", mLink.link_coach).commit();

							if (mLink.link_platform.contains("http"))
								prefs.edit().putString("link_platform", mLink.link_platform).commit();


							if (mLink.link_cancelled.contains("http"))
								prefs.edit().putString("link_cancelled", mLink.link_cancelled).commit();

							if (mLink.link_reshedule.contains("http"))
								prefs.edit().putString("link_reshedule", mLink.link_reshedule).commit();

							if (mLink.link_diverted.contains("http"))
								prefs.edit().putString("link_diverted", mLink.link_diverted).commit();

							// Only this field is null-checked. For the other fields, a null value
							// throws inside the try, and the catch then skips every key after it
							// in this pass.
							if (mLink.link_partially != null && mLink.link_partially.contains("http"))
								prefs.edit().putString("link_partially", mLink.link_partially).commit();

							if (mLink.link_newlivestatus.contains("http"))
								prefs.edit().putString("link_newlivestatus", mLink.link_newlivestatus).commit();

							// Written without a check; per the SharedPreferences contract, putting
							// null removes the key.
							prefs.edit().putString("auth_header", mLink.auth_header).commit();
						}
						catch (Exception e)
						{
							HitBuilders.EventBuilder mEventBuilder = new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY,toolappszone_Constants.ACTION_EXCEPTION);
							String exception_txt = "CATCH - toolappszone_RailwaySplash - onCreate 1 - " + e.getMessage();
						}
					}

					@Override
					public void onCancelled(DatabaseError databaseError)
					{
						// Shows the database error text to the user as a long toast and also logs
						// it.
						Toast.makeText(toolappszone_RailwaySplash.this, databaseError.toException().toString(), Toast.LENGTH_LONG).show();
						Log.w("", "Failed to read value." , databaseError.toException());
					}
				});
		} // try
		catch (Exception e)
		{
			HitBuilders.EventBuilder mEventBuilder = new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY,toolappszone_Constants.ACTION_EXCEPTION);
			String exception_txt = "CATCH - toolappszone_RailwaySplash - onCreate 2 - " + e.getMessage();
		}

		// Creates every history table up front so each lookup screen can store its searches
		// without creating its own table.
		toolappszone_History_SearchTrain mToolappszone_DBHandler = new toolappszone_History_SearchTrain(this);

		mToolappszone_DBHandler.createSeatAvailabilityTable();
		mToolappszone_DBHandler.createTT_Table();
		mToolappszone_DBHandler.createLiveStatus_Table();
		mToolappszone_DBHandler.createPnrStatus_Table();
		mToolappszone_DBHandler.createFareEnquiryTable();
		mToolappszone_DBHandler.createStationStatus_Table();
		mToolappszone_DBHandler.createRouteSchedule_Table();
		mToolappszone_DBHandler.createCoachLocator_Table();
		mToolappszone_DBHandler.createPlatformEnquiry_Table();

		config = getBaseContext().getResources().getConfiguration();

		Thread mThread = new Thread()
		{
			@Override
			public void run()
			{
				// The navigation is skipped only if isBackPressed was set before the thread runs;
				// finish below still runs either way.
				if (!isBackPressed)
				{
					// first_time defaults to false, so a fresh install with no stored flag goes to
					// the language and theme screen instead of the main activity.
					if (prefs.getBoolean("first_time", false))
					{
						// lang falls back to en when unset. For example, a stored value of hi
						// builds Locale("hi"), sets it as the JVM default and pushes it into the
						// resource configuration.
						String lang = prefs.getString(
										"lang", "en");
									
						// A blank stored value skips the locale change, so the resources keep the
						// device language.
						if (!lang.trim().isEmpty())
						{
							Locale locale = new Locale(lang);
							Locale.setDefault(locale);
							config.locale = locale;
							getBaseContext()
									.getResources()
									.updateConfiguration(
											config,
											getBaseContext()
													.getResources()
													.getDisplayMetrics());
						}

						Intent intent = new Intent(getApplicationContext(),	toolappszone_MainActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.right_slide_in,R.anim.right_slide_out);
					}
					else
					{
						startActivity(new Intent(getApplicationContext(),toolappszone_Lang_Theme.class));
						overridePendingTransition(R.anim.right_slide_in,R.anim.right_slide_out);
					}
				}
				// Removes the splash from the back stack, so pressing Back on the next screen does
				// not return here.
				finish();
			}
		};
		mThread.start();
	}	
}
