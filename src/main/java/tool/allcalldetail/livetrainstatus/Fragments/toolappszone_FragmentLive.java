/*
 * Builds the online-services menu: when the view is created it reads the saved theme, inflates a
 * light or dark layout, then finds each row in that layout and gives it a click listener that
 * starts the matching activity. Several of those listeners then ask the host
 * toolappszone_MainActivity to show an interstitial. The Context saved in onAttach backs the
 * preference lookup, every Intent and isOnline, so these work only while the fragment is attached.
 * Most row listeners write their Intent into the shared intent field, replacing it on each click.
 */
package tool.allcalldetail.livetrainstatus.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import tool.allcalldetail.livetrainstatus.R;
import tool.allcalldetail.livetrainstatus.toolappszone_AlarmActivity;
import tool.allcalldetail.livetrainstatus.toolappszone_BookTicketWebView;
import tool.allcalldetail.livetrainstatus.toolappszone_CoachLocator;
import tool.allcalldetail.livetrainstatus.toolappszone_FareEnquiry;
import tool.allcalldetail.livetrainstatus.toolappszone_FindTrain;
import tool.allcalldetail.livetrainstatus.toolappszone_LiveStatus;
import tool.allcalldetail.livetrainstatus.toolappszone_MainActivity;
import tool.allcalldetail.livetrainstatus.toolappszone_NearestMetroStations;
import tool.allcalldetail.livetrainstatus.toolappszone_PlatformEnquiry;
import tool.allcalldetail.livetrainstatus.toolappszone_PnrStatus;
import tool.allcalldetail.livetrainstatus.toolappszone_RailwayHelpline;
import tool.allcalldetail.livetrainstatus.toolappszone_RouteSchedule;
import tool.allcalldetail.livetrainstatus.toolappszone_SearchTrain;
import tool.allcalldetail.livetrainstatus.toolappszone_SeatAvailablity;
import tool.allcalldetail.livetrainstatus.toolappszone_SeatMap;
import tool.allcalldetail.livetrainstatus.toolappszone_StationStatus;
import tool.allcalldetail.livetrainstatus.toolappszone_TimeTable_Activity;
import tool.allcalldetail.livetrainstatus.toolappszone_TrainDiverted;
import tool.allcalldetail.livetrainstatus.toolappszone_TrainRescheduled;
import tool.allcalldetail.livetrainstatus.toolappszone_Traincancelled_pager;

/**
 * Created through newInstance with no arguments and no saved state, so all of its setup runs again
 * in onCreateView each time the view is rebuilt.
 */
public class toolappszone_FragmentLive extends Fragment {


    /**
     * Shared by most row listeners; each click assigns a fresh Intent before startActivity, so
     * extras from an earlier click are never carried over.
     */
    Intent intent;
    /**
     * Host context, set in onAttach and set to null in onDetach; onCreateView, the listeners and
     * isOnline dereference it, so they need the fragment to be attached.
     */
    Context context;
    /**
     * Set true once onCreateView has inflated a layout and false again in onDestroy, not in
     * onDestroyView.
     */
    boolean viewActive;


    /**
     * Opened in onCreateView from the app's private preference file; only its "theme" entry is
     * read here.
     */
    private SharedPreferences prefs;
    public static String name;
    private static String CATEGORY = "Indian Railways";
    private static String ACTION = "CLICK";


    /**
     * Factory with no arguments; no Bundle is set, so there is nothing to restore when the
     * fragment is recreated.
     */
    public static toolappszone_FragmentLive newInstance() {
        return new toolappszone_FragmentLive();
    }

    LinearLayout ads_ll;

    FrameLayout cardView2;

    LinearLayout booktcket;
    LinearLayout ll_nearest_station;


    /**
     * Each row used in onCreateView is looked up by id in the inflated layout, so both theme
     * layouts must contain those ids, or findViewById returns null and the following
     * setOnClickListener call throws.
     */
    LinearLayout search_train_ll, ll_searchtrains, ll_livestatus, ll_pnrstatus, ll_stationstatus, ll_routeschedule, ll_timetable, ll_coachlocator, ll_traincancelled, ll_trainrescheduled, ll_traindiverted, ll_seatavailability, ll_platformlocator, ll_fareenquiry, ll_railwayhelpline,

            ll_clean, ll_seatmap, ll_rateus, ll_setalarm;

    @Override
    public void onDestroy() {
        // Cleared before the base call, so the flag already reads false while the base class tears
        // the fragment down.
        viewActive = false;
        super.onDestroy();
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
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for the preference lookup, every Intent and the connectivity service; each new
        // attach replaces it.
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment holds no reference to the old activity; code that uses context
        // after detach would hit a NullPointerException.
        context = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Relies on context from onAttach; the file is named after the app package, and
        // MODE_PRIVATE limits it to this app.
        prefs = context.getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);


        View view;

        // Any stored value other than exactly "light" selects the dark layout. With no stored
        // value the default "light" is used, so a fresh install gets the light layout, while
        // "dark" leads to toolappszone_fragment_live_dark.
        if (prefs.getString("theme", "light").equals("light")) {
            view = inflater.inflate(R.layout.toolappszone_fragment_live_light, container, false);
        } else {
            view = inflater.inflate(R.layout.toolappszone_fragment_live_dark, container, false);
        }

        // Marks that a view now exists for this instance; it stays true until onDestroy.
        viewActive = true;


        // Every row below follows the same pattern: find the view by id in the chosen layout, then
        // attach a listener that builds an Intent from the saved context and starts that screen.
        search_train_ll = (LinearLayout) view.findViewById(R.id.search_train_ll);
        search_train_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, toolappszone_SearchTrain.class);
                // After the launch, the cast to toolappszone_MainActivity asks the host for an
                // interstitial; the cast throws ClassCastException if any other activity hosts
                // this fragment.
                startActivity(intent);
                ((toolappszone_MainActivity) getActivity()).showFBInterstitial();
            }
        });

        ll_timetable = (LinearLayout) view.findViewById(R.id.ll_timetable);
        ll_timetable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, toolappszone_RouteSchedule.class);
                startActivity(intent);
                ((toolappszone_MainActivity) getActivity()).showFBInterstitial();
            }
        });

        ll_routeschedule = (LinearLayout) view.findViewById(R.id.ll_routeschedule);
        ll_routeschedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, toolappszone_TimeTable_Activity.class);
                startActivity(intent);
                ((toolappszone_MainActivity) getActivity()).showFBInterstitial();
            }
        });

        ll_livestatus = (LinearLayout) view.findViewById(R.id.ll_livestatus);
        ll_livestatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, toolappszone_LiveStatus.class);
                startActivity(intent);
            }
        });

        ll_pnrstatus = (LinearLayout) view.findViewById(R.id.ll_pnrstatus);
        ll_pnrstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, toolappszone_PnrStatus.class);
                startActivity(intent);
            }
        });

        ll_fareenquiry = (LinearLayout) view.findViewById(R.id.ll_fareenquiry);
        ll_fareenquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, toolappszone_FareEnquiry.class);
                // Sends "from_class" as an empty string, the same value the seat availability row
                // sends.
                intent.putExtra("from_class", "");
                startActivity(intent);
            }
        });

        ll_searchtrains = (LinearLayout) view.findViewById(R.id.ll_searchtrains);
        ll_searchtrains.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, toolappszone_FindTrain.class);
                startActivity(intent);
            }
        });

        ll_seatavailability = (LinearLayout) view.findViewById(R.id.ll_seatavailability);
        ll_seatavailability.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, toolappszone_SeatAvailablity.class);
                intent.putExtra("from_class", "");
                startActivity(intent);
                ((toolappszone_MainActivity) getActivity()).showFBInterstitial();
            }
        });

        ll_stationstatus = (LinearLayout) view.findViewById(R.id.ll_stationstatus);
        ll_stationstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, toolappszone_StationStatus.class);
                startActivity(intent);
                ((toolappszone_MainActivity) getActivity()).showFBInterstitial();
            }
        });

        ll_platformlocator = (LinearLayout) view.findViewById(R.id.ll_platformlocator);
        ll_platformlocator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, toolappszone_PlatformEnquiry.class);
                startActivity(intent);
                ((toolappszone_MainActivity) getActivity()).showFBInterstitial();
            }
        });

        ll_coachlocator = (LinearLayout) view.findViewById(R.id.ll_coachlocator);
        ll_coachlocator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, toolappszone_CoachLocator.class);
                startActivity(intent);
            }
        });

        ll_traincancelled = (LinearLayout) view.findViewById(R.id.ll_traincancelled);
        ll_traincancelled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, toolappszone_Traincancelled_pager.class);
                startActivity(intent);
            }
        });

        ll_trainrescheduled = (LinearLayout) view.findViewById(R.id.ll_trainrescheduled);
        ll_trainrescheduled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, toolappszone_TrainRescheduled.class);
                startActivity(intent);
                ((toolappszone_MainActivity) getActivity()).showFBInterstitial();
            }
        });

        ll_traindiverted = (LinearLayout) view.findViewById(R.id.ll_traindiverted);
        ll_traindiverted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, toolappszone_TrainDiverted.class);
                startActivity(intent);
                ((toolappszone_MainActivity) getActivity()).showFBInterstitial();
            }
        });

        ll_seatmap = (LinearLayout) view.findViewById(R.id.ll_seatmap);
        ll_seatmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, toolappszone_SeatMap.class);
                startActivity(intent);
                ((toolappszone_MainActivity) getActivity()).showFBInterstitial();
            }
        });

        ll_setalarm = (LinearLayout) view.findViewById(R.id.ll_setalarm);
        ll_setalarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, toolappszone_AlarmActivity.class);
                startActivity(intent);
            }
        });

        ll_railwayhelpline = (LinearLayout) view.findViewById(R.id.ll_railwayhelpline);
        ll_railwayhelpline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, toolappszone_RailwayHelpline.class);
                startActivity(intent);
                ((toolappszone_MainActivity) getActivity()).showFBInterstitial();
            }
        });

        booktcket = (LinearLayout) view.findViewById(R.id.booktcket);
        booktcket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses a local Intent rather than the shared field, so this click leaves the field
                // unchanged.
                Intent i = new Intent(context, toolappszone_BookTicketWebView.class);
                startActivity(i);
            }
        });


        ll_nearest_station = (LinearLayout) view.findViewById(R.id.ll_nearest_station);
        ll_nearest_station.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, toolappszone_NearestMetroStations.class);
                startActivity(i);
                ((toolappszone_MainActivity) getActivity()).showFBInterstitial();
            }
        });


        // The returned view is the one whose rows now hold listeners; the row fields keep
        // references to those same views.
        return view;
    }

    /**
     * Asks the connectivity service for the active network. It returns true only when one exists
     * and is connected or connecting, and false when there is none or it is down. It needs an
     * attached context.
     */
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, so the null check must come
        // first to avoid calling isConnectedOrConnecting on null.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

}
