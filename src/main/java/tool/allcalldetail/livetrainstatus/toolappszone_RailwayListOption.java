/*
 * Runs the app's main dashboard. onCreate prepares the history tables, starts the background data
 * service, applies the saved language and theme from a private preferences file, and inflates the
 * matching layout. It then sets up a sliding side menu that holds a list fragment. Each wired
 * dashboard tile opens one feature screen, and the language and theme buttons rewrite their
 * preference and restart the activity so onCreate runs again with the new choice. A rating-dialog
 * listener and reminder-time helpers read and write their own preference keys.
 */
package tool.allcalldetail.livetrainstatus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;

import tool.allcalldetail.livetrainstatus.toolappszone_History_DB.toolappszone_History_SearchTrain;

/**
 * Extends SlidingFragmentActivity, which provides getSlidingMenu, setBehindContentView and
 * setSlidingActionBarEnabled, all of them used in onCreate to build the menu that sits behind the
 * dashboard.
 */
public class toolappszone_RailwayListOption extends SlidingFragmentActivity{

	Configuration config;
	/**
	 * Dashboard tiles. Each tile found by id in onCreate gets a listener that starts one feature
	 * activity.
	 */
	LinearLayout ll_timetable,ll_pnrstatus,ll_searchtrains,ll_seatavailability,ll_livestatus,ll_routeschedule
	,ll_stationstatus,ll_platformlocator,ll_coachlocator,ll_traincancelled,ll_trainrescheduled,ll_traindiverted,
	ll_seatmap,ll_refundrules,ll_mealcharges,ll_fareenquiry,ll_railwayhelpline,ll_setalarm,ll_rateus;
	private ImageView btn_lang_change,btn_theme_change;

	FrameLayout cardView,cardView2;
	/**
	 * Assigned in onCreate before any listener is registered. The dialog handlers, onBackPressed
	 * and the rating listener all read it, so they depend on onCreate having run first.
	 */
	private SharedPreferences prefs;
	/**
	 * Shared by every tile listener and overwritten on each click, so it only ever holds the
	 * intent of the most recently opened screen.
	 */
	Intent intent;
	toolappszone_ConnectionDetector connectionDetector;
	AsyncTask<Void, Void, Void> mRegisterTask;
	TextView download1,download2;
	Timer updateAdsTimer;
	ListView listView;

	/**
	 * Set true near the end of onCreate's setup and cleared in onDestroy.
	 */
	boolean active;
	private AlertDialogButtonListener listener;

	public static String name,email;
	private static String ACTION = "CLICK";
	private static String CATEGORY = "Indian Railways";
    Drawable icon;
	
    @Override
	protected void onDestroy() {
        // Cleared before the superclass teardown runs.
        active = false;
		super.onDestroy();

	}
    


    /**
     * The side-menu fragment. On a fresh start it is created in onCreate; after recreation it is
     * looked up again from the fragment manager instead.
     */
    protected ListFragment mFrag;
  

	@Override
    protected void onStart() {
        super.onStart();


    }

  
	@Override
    protected void onStop() {
		super.onStop();
	}
    
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		
	}


	/**
	 * Has the public View-argument signature that layout onClick attributes require. It opens a
	 * store listing through a market: URI with ACTION_VIEW.
	 */
	public void em(View view) {
		Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.money.expensemanager"));
		startActivity(in);
	}

	/**
	 * Same pattern as em, pointing at a different store listing.
	 */
	public void mumbailocal(View view) {
		Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.mumbailocaltrain"));
		startActivity(in);
	}

	@Override  
	public void onCreate(Bundle savedInstanceState) 
	{  
		// Everything below depends on the superclass having set up the sliding-menu activity
		// first.
		super.onCreate(savedInstanceState); 
		// As a launcher entry of its own, this dashboard creates the history tables as the splashes do.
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
		// The service fetches the service links and stores them, as the splashes do.
		startService(new Intent(this, toolappszone_BackgroundData.class));
		// This file holds the "theme", "lang" and "rate" keys used
		// throughout the class.
		prefs = getSharedPreferences("tool.allcalldetail.livetrainstatus", MODE_PRIVATE);
		// The saved language applies before the layout is inflated, as the splashes apply it. The
		// configuration object is kept in a field because the language handlers below set its
		// locale and push it back into the base context's resources.
		config = getBaseContext().getResources().getConfiguration();
		// The stored code selects the resource set. For example, "hi" loads Hindi strings; when
		// nothing is stored, "en" is used.
		config.locale = new Locale(prefs.getString("lang","en"));
		Locale.setDefault(config.locale);
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		// Only the exact value "light" picks the light layout, so "dark" or any other stored value
		// falls through to the dark layout. A missing key counts as light.
		if(prefs.getString("theme", "light").equals("light")){
		setContentView(R.layout.toolappszone_dashboard_light);
		}else{
			setContentView(R.layout.toolappszone_dashboard_dark);
		}
		// The behind view must contain menu_frame before the fragment transaction below can place
		// a fragment into that id.
		setBehindContentView(R.layout.toolappszone_menu_frame);


		    // A null bundle means a fresh start, so a new menu fragment is added. After recreation
		    // the fragment manager has already restored the old one, so it is only looked up
		    // again.
		    if (savedInstanceState == null) {
			    FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			    mFrag = new toolappszone_SampleListFragment();
			    t.replace(R.id.menu_frame, mFrag);
			    t.commit();

		    } else {
			    mFrag = (ListFragment)this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		    }

		    
             // customize the SlidingMenu
             SlidingMenu sm = getSlidingMenu();
             sm.setShadowWidthRes(R.dimen.shadow_width);
             sm.setShadowDrawable(R.drawable.shadow);
             sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
             sm.setFadeDegree(0.8f);
             // Full-screen touch lets a swipe anywhere open the menu. Further down in onCreate
             // this is replaced by margin mode, so only edge swipes open it.
             sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

active = true;	
           Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);


        		  btn_lang_change = (ImageView)findViewById(R.id.btn_lang_change);
        		  // Opens a two-button dialog for choosing the language. Either choice saves the
        		  // setting and restarts the activity.
        		  btn_lang_change.setOnClickListener(new View.OnClickListener() {
        			  @Override
        			  public void onClick(View view) {
        					AlertDialog.Builder builder = new AlertDialog.Builder(toolappszone_RailwayListOption.this);
        					builder.setIcon(R.drawable.icon);
        					builder.setTitle(getResources().getString(R.string.change_language));
        					
        						builder.setPositiveButton("English",
        								new DialogInterface.OnClickListener() {
        									public void onClick(DialogInterface dialog,int which) {
        										// Sets the JVM default, the shared config and the
        										// base resources together, so that strings loaded
        										// before the restart already use English.
        										Locale locale = new Locale("en");
 	             		                        Locale.setDefault(locale);
 	             		                        config.locale = locale;
 	             		                        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
 	             		                        // commit writes synchronously, so the relaunched
 	             		                        // activity's onCreate reads "en" when it applies the
 	             		                        // saved language.
 	             		                        prefs.edit().putString("lang","en").commit();
 	             										// Restart activity
 	             										finish();
 	             										// finish followed by startActivity(getIntent())
 	             										// reruns onCreate, which re-inflates the layout with
 	             										// the new locale's strings.
 	             										startActivity(getIntent());
        									}
        								});

        						builder.setNegativeButton("हिंदी",
        								new DialogInterface.OnClickListener() {
        									public void onClick(DialogInterface dialog,int which) {
        										 // Mirrors the English button with the "hi" code,
        										 // both for the locale and for the stored value.
        										 Locale locale = new Locale("hi");
 	             		                        Locale.setDefault(locale);
 	             		                        config.locale = locale;
 	             		                        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
 	             		                        prefs.edit().putString("lang","hi").commit();
 	             							// Restart activity
 											  finish();
 											  startActivity(getIntent());
        									}
        								});
        					
        					// Back or an outside tap dismisses the dialog without changing
        					// anything.
        					builder.setCancelable(true);

        					AlertDialog dialog = builder.create();
        					// The dialog is shown only while the activity is not finishing.
        					if (toolappszone_RailwayListOption.this != null && !toolappszone_RailwayListOption.this.isFinishing()) {
                              dialog.show();
                          }

        			  }
        		  });
        		
        		 btn_theme_change = (ImageView)findViewById(R.id.btn_theme_change);
        		  // The theme dialog only stores the choice. The layout itself is picked by the
        		  // theme branch in onCreate after the restart.
        		  btn_theme_change.setOnClickListener(new View.OnClickListener() {
        			  @Override
        			  public void onClick(View view) {
        					AlertDialog.Builder builder = new AlertDialog.Builder(toolappszone_RailwayListOption.this);
        					builder.setIcon(R.drawable.icon);
        					builder.setTitle(getResources().getString(R.string.change_theme));
        					
        						builder.setPositiveButton("Light",
        								new DialogInterface.OnClickListener() {
        									public void onClick(DialogInterface dialog,int which) {
        										// Saved synchronously so that the relaunched
        										// onCreate sees "light" and inflates the light
        										// dashboard.
        										prefs.edit().putString("theme","light").commit();
 	             										// Restart activity
 	             										finish();
 	             										startActivity(getIntent());
        									}
        								});

        						builder.setNegativeButton("Dark",
        								new DialogInterface.OnClickListener() {
        									public void onClick(DialogInterface dialog,int which) {
        										// Stores "dark". Any value other than "light" makes
        										// onCreate choose the dark layout.
        										prefs.edit().putString("theme","dark").commit();
 	             							// Restart activity
 											  finish();
 											  startActivity(getIntent());
        									}
        								});
        					
        					builder.setCancelable(true);
        					AlertDialog dialog = builder.create();
        					if (toolappszone_RailwayListOption.this != null && !toolappszone_RailwayListOption.this.isFinishing()) {
                                dialog.show();
                            }

        			  }
        		  });

                  // Sets the behind view again and replaces whatever sits in menu_frame with a new
                  // list fragment. This happens on every onCreate, including after recreation.
                  setBehindContentView(R.layout.toolappszone_menu_frame);
                  // With this false, the action bar stays in place instead of sliding with the
                  // content when the menu opens.
                  setSlidingActionBarEnabled(false);

                  this.getSupportFragmentManager()
                          .beginTransaction()
                          .replace(R.id.menu_frame, new toolappszone_SampleListFragment())
                          .commit();
                  getSlidingMenu().setTouchModeAbove(
                          SlidingMenu.TOUCHMODE_MARGIN);
        //TimeTable
                   ll_timetable = (LinearLayout)findViewById(R.id.ll_timetable);
        		   // This tile opens the timetable without the right-slide animation that the
        		   // other tiles use.
        		   ll_timetable.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View view) {
        				intent = new Intent(toolappszone_RailwayListOption.this,toolappszone_TimeTable_Activity.class);
        				startActivity(intent);
        			}
        		});

//Live Status
                ll_livestatus = (LinearLayout)findViewById(R.id.ll_livestatus);
        		   ll_livestatus.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View view) {
        				intent = new Intent(toolappszone_RailwayListOption.this,toolappszone_LiveStatus.class);
                        startActivity(intent);
        				// overridePendingTransition must be called directly after startActivity to
        				// apply the slide animation to that transition.
        				overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        		   }
        		});

//PNR Status
		        ll_pnrstatus = (LinearLayout)findViewById(R.id.ll_pnrstatus);
			   ll_pnrstatus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					intent = new Intent(toolappszone_RailwayListOption.this,toolappszone_PnrStatus.class);
					// Opens the PNR screen with the same slide transition.
					startActivity(intent);
					overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
				}
			});

//Fare Enquiry
		           ll_fareenquiry = (LinearLayout)findViewById(R.id.ll_fareenquiry);
				   ll_fareenquiry.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						
						// Opens the fare enquiry screen, the feature whose history table is
						// created at the start of onCreate.
						intent = new Intent(toolappszone_RailwayListOption.this,toolappszone_FareEnquiry.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);

				   }
				});
//Search Trains
			           ll_searchtrains = (LinearLayout)findViewById(R.id.ll_searchtrains);
					   ll_searchtrains.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Opens the train search screen.
							intent = new Intent(toolappszone_RailwayListOption.this,toolappszone_FindTrain.class);
			                startActivity(intent);
			                
							overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
				   }
				});
//Seat Availablity
					           ll_seatavailability = (LinearLayout)findViewById(R.id.ll_seatavailability);
							   ll_seatavailability.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// Opens the seat availability screen.
									intent = new Intent(toolappszone_RailwayListOption.this,toolappszone_SeatAvailablity.class);
					                startActivity(intent);
									overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);

						   }
						});
//Route Schedule
							           ll_routeschedule = (LinearLayout)findViewById(R.id.ll_routeschedule);
									   ll_routeschedule.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											// Opens the route schedule screen.
											intent = new Intent(toolappszone_RailwayListOption.this,toolappszone_RouteSchedule.class);
							                startActivity(intent);

											overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);

								   }
								});
//Station Status
								   ll_stationstatus = (LinearLayout)findViewById(R.id.ll_stationstatus);
								   ll_stationstatus.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										// Opens the station status screen.
										intent = new Intent(toolappszone_RailwayListOption.this,toolappszone_StationStatus.class);
						                startActivity(intent);
						                
						overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
							   }
							});	
//Platform Enquiry									                           		  
								           ll_platformlocator = (LinearLayout)findViewById(R.id.ll_platformlocator);
										   ll_platformlocator.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												// Opens the platform enquiry screen.
												intent = new Intent(toolappszone_RailwayListOption.this,toolappszone_PlatformEnquiry.class);
								                startActivity(intent);
								                
								overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
									   }
									});
//Coach Locator									                           		  
										           ll_coachlocator = (LinearLayout)findViewById(R.id.ll_coachlocator);
												   ll_coachlocator.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View view) {
														// Opens the coach locator screen.
														intent = new Intent(toolappszone_RailwayListOption.this,toolappszone_CoachLocator.class);
										                startActivity(intent);
										                
										overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
											   }
											});
//Train Cancelled									                           		  
													           ll_traincancelled = (LinearLayout)findViewById(R.id.ll_traincancelled);
															   ll_traincancelled.setOnClickListener(new View.OnClickListener() {
																@Override
																public void onClick(View view) {
																	// Opens the paged view of cancelled trains.
																	intent = new Intent(toolappszone_RailwayListOption.this,toolappszone_Traincancelled_pager.class);
													                startActivity(intent);
													                
											overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
																}
																});
//Train Rescheduled									                           		  
																	           ll_trainrescheduled = (LinearLayout)findViewById(R.id.ll_trainrescheduled);
																			   ll_trainrescheduled.setOnClickListener(new View.OnClickListener() {
																				@Override
																				public void onClick(View view) {
																					// Opens the rescheduled trains screen.
																					intent = new Intent(toolappszone_RailwayListOption.this,toolappszone_TrainRescheduled.class);
																	                startActivity(intent);
																	                
												overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
																				}
															});
//Train Diverted									                           		  
																					           ll_traindiverted = (LinearLayout)findViewById(R.id.ll_traindiverted);
																							   ll_traindiverted.setOnClickListener(new View.OnClickListener() {
																								@Override
																								public void onClick(View view) {
																									// Opens the diverted trains screen.
																									intent = new Intent(toolappszone_RailwayListOption.this,toolappszone_TrainDiverted.class);
																					                startActivity(intent);
																					                
																	overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
																								}
																				});
//Seat Map									                           		  
																								           ll_seatmap = (LinearLayout)findViewById(R.id.ll_seatmap);
																										   ll_seatmap.setOnClickListener(new View.OnClickListener() {
																											@Override
																											public void onClick(View view) {
																												// Opens the seat map screen.
																												intent = new Intent(toolappszone_RailwayListOption.this,toolappszone_SeatMap.class);
																								                startActivity(intent);
																								                
																			overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
																											}
																							});
//Refund									                           		  
																											
																											ll_refundrules = (LinearLayout)findViewById(R.id.ll_refundrules);
																											   ll_refundrules.setOnClickListener(new View.OnClickListener() {
																												@Override
																												public void onClick(View view) {
																													// The refund tile opens the ticket-refund screen.
																													intent = new Intent(toolappszone_RailwayListOption.this,toolappszone_RefundBookTicket.class);
																									                startActivity(intent);
																									                
																				overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
																												}
																								});
//Set Alarm									                           		  
																												           ll_setalarm = (LinearLayout)findViewById(R.id.ll_setalarm);
																														   ll_setalarm.setOnClickListener(new View.OnClickListener() {
																															@Override
																															public void onClick(View view) {
																																// Opens the alarm screen.
																																intent = new Intent(toolappszone_RailwayListOption.this,toolappszone_AlarmActivity.class);
																												                startActivity(intent);
																												                
																												overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);

                                                                                                                                }
                                                                                                                });
//Set Helpline									                           		  
                                                                                                        ll_railwayhelpline = (LinearLayout)findViewById(R.id.ll_railwayhelpline);
                                                                                                        ll_railwayhelpline.setOnClickListener(new View.OnClickListener() {
                                                                                                            @Override
                                                                                                            public void onClick(View view) {
                                                                                                                // Opens the helpline screen, again followed at once
                                                                                                                // by the slide transition.
                                                                                                                intent = new Intent(toolappszone_RailwayListOption.this,toolappszone_RailwayHelpline.class);
                                                                                                                startActivity(intent);
                                                                                                                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                                                                                                            }
                                                                                                        });

// Created once at the end of onCreate, so it reads prefs only after prefs has been assigned.
listener = new AlertDialogButtonListener();

    }

    /**
     * Layout-click entry point that opens the booking web view with the dashboard's slide
     * transition.
     */
    public void booktcket(View view) {
        startActivity(new Intent(this, toolappszone_BookTicketWebView.class));
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }


	@Override
	public void onBackPressed() {
		// The "rate" flag defaults to true when it has never been written. Only the rating
		// listener's positive button sets it to false.
		if(prefs.getBoolean("rate", true)){
			super.onBackPressed();
        }else {
			super.onBackPressed();
		}
	}

    /**
     * Handles the three buttons of a rating dialog. The which argument tells it which button was
     * pressed.
     */
    private class AlertDialogButtonListener implements
            android.content.DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    SharedPreferences.Editor ratingEditor = prefs.edit();
                    // The flag is committed before the store opens, so it is saved even if the
                    // user never comes back from the store.
                    ratingEditor.putBoolean("rate", false);
                    ratingEditor.commit();
                    // Builds the market: URI from this app's own package name, so the listing
                    // opened always matches the installed app.
                    String myAppPackage = getPackageName();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + myAppPackage));
                    startActivity(browserIntent);
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    // Stores 0 and then reads it back, so remindMeLater adds 0 minutes. Trace: 0
                    // is stored, 0 is read, now + 0 minutes is stored. The saved reminder
                    // therefore equals the current time, and then the activity finishes.
                    setReminderTime(0);
                    remindMeLater(getReminderTime());
                    finish();
                    break;

                case DialogInterface.BUTTON_NEUTRAL:
                    // Closes the activity without touching any preference.
                    finish();
                    break;
            }
        }
    }

    public Drawable getIcon() {
        // Falls back to the bundled app icon whenever the field is null.
        return (icon != null) ? icon : getDefaultAppIcon();
    }

    private Drawable getDefaultAppIcon() {
        return getResources().getDrawable(R.drawable.icon);
    }

    /**
     * Treats the argument as minutes from now and saves the resulting epoch millis. For example,
     * 30 gives the current time + 1,800,000 ms. Because of the int cast, values outside the int
     * range wrap before they are added.
     */
    public void remindMeLater(long reminderTime){
        Calendar calendar = Calendar.getInstance();
        long currentTimeMillis = calendar.getTimeInMillis();
        calendar.add(Calendar.MINUTE, (int)reminderTime);
        setReminderTime(calendar.getTimeInMillis());
    }

    private void setReminderTime(long reminderTimeMillis) {
        // Uses the default shared preferences, not the private file that holds theme, lang and
        // rate, so the reminder key lives in a separate store.
        SharedPreferences reminderPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        // commit is synchronous, so a getReminderTime call made right after this one sees the new
        // value.
        reminderPreferences.edit().putLong("PREF_REMINDER_TIME", reminderTimeMillis)
                .commit();
    }

    public long getReminderTime(){
        SharedPreferences reminderPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Returns 0 when no reminder has ever been saved.
        return reminderPreferences.getLong("PREF_REMINDER_TIME", 0);
    }

}
