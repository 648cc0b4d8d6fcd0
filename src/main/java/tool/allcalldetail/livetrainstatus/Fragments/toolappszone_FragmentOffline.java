/*
 * Builds the offline menu: it inflates a light or dark layout based on the saved theme, enables
 * vector drawables from resources, and wires four rows to start activities. Three rows open
 * offline pages and pass each page a "class_name" title string read from resources. The fourth
 * opens the railway helpline. After each launch the host toolappszone_MainActivity is asked for an
 * interstitial. The context saved in onAttach backs the preference lookup and every Intent, so the
 * view must be built while the fragment is attached.
 */
package tool.allcalldetail.livetrainstatus.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDelegate;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import tool.allcalldetail.livetrainstatus.Offline.toolappszone_Pages.toolappszone_TrainsAtStation;
import tool.allcalldetail.livetrainstatus.Offline.toolappszone_Pages.toolappszone_TrainsBetweenStations;
import tool.allcalldetail.livetrainstatus.Offline.toolappszone_Pages.toolappszone_TrainsTimeTable;
import tool.allcalldetail.livetrainstatus.R;
import tool.allcalldetail.livetrainstatus.toolappszone_MainActivity;
import tool.allcalldetail.livetrainstatus.toolappszone_RailwayHelpline;

public class toolappszone_FragmentOffline extends Fragment {

    /**
     * Set in onAttach and set to null in onDetach; onCreateView and the row listeners need it
     * non-null.
     */
    Context context;

    private SharedPreferences prefs;
    private static String CATEGORY = "Indian Railways";
    private static String ACTION = "CLICK";


    /**
     * Factory with no arguments; no Bundle is set.
     */
    public static toolappszone_FragmentOffline newInstance() {
        return new toolappszone_FragmentOffline();
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Same private preference file the live menu reads; only "theme" is used.
        prefs = context.getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);


        View view;

        // Only an exact "light", or no stored value at all, selects the light layout; any other
        // value selects the dark one.
        if (prefs.getString("theme", "light").equals("light")) {
            view = inflater.inflate(R.layout.toolappszone_fragment_offline_light, container, false);
        } else {
            view = inflater.inflate(R.layout.toolappszone_fragment_offline_dark, container, false);
        }

        // A static AppCompat switch, so it applies to the whole process rather than to this
        // fragment alone; it lets vector drawables be loaded through resources on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);


        LinearLayout ll_station_status = (LinearLayout) view.findViewById(R.id.ll_station_status);
        ll_station_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, toolappszone_TrainsAtStation.class);
                // The title is read from resources at click time, so it follows the current
                // locale; the cast after startActivity needs toolappszone_MainActivity as the
                // host.
                i.putExtra("class_name", getResources().getString(R.string.station_status));
                startActivity(i);
                ((toolappszone_MainActivity) getActivity()).showFBInterstitial();
            }
        });


        LinearLayout llTimetable = (LinearLayout) view.findViewById(R.id.ll_timetable);
        llTimetable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, toolappszone_TrainsTimeTable.class);
                i.putExtra("class_name", getResources().getString(R.string.time_table));
                startActivity(i);
                ((toolappszone_MainActivity) getActivity()).showFBInterstitial();
            }
        });


        LinearLayout llSearchtrains = (LinearLayout) view.findViewById(R.id.ll_searchtrains);
        llSearchtrains.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, toolappszone_TrainsBetweenStations.class);
                i.putExtra("class_name", getResources().getString(R.string.search_trains));
                startActivity(i);
                ((toolappszone_MainActivity) getActivity()).showFBInterstitial();
            }
        });


        // This row's id is ll_helpline, not the ll_railwayhelpline used in the live menu, and
        // unlike the other three rows it passes no "class_name" extra.
        LinearLayout llRailwayhelpline = (LinearLayout) view.findViewById(R.id.ll_helpline);
        llRailwayhelpline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, toolappszone_RailwayHelpline.class);
                startActivity(i);
                ((toolappszone_MainActivity) getActivity()).showFBInterstitial();
            }
        });

        return view;

    }

}
