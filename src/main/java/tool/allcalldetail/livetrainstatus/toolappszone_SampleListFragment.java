/*
 * Shows the app's main menu as a list and opens the matching screen when a row is tapped.
 * onCreateView inflates the list layout, and onActivityCreated fills a SampleAdapter with one
 * SampleItem per menu label, in a fixed order. onListItemClick maps the tapped position to an
 * activity class, or to a store page for the last row. The row order in onActivityCreated and the
 * case numbers in onListItemClick describe the same menu, so a change to one must be made to the
 * other.
 */
package tool.allcalldetail.livetrainstatus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class toolappszone_SampleListFragment extends ListFragment {
	
	/**
	 * Name of the private preferences file opened in onCreateView and again in onActivityCreated.
	 */
	static final String mypref="tool.allcalldetail.livetrainstatus";
	SharedPreferences sharedPref;
	
	
	Intent launchIntent;
	RelativeLayout layoutRoot;
	
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	// Each case number is a row index from onActivityCreated: position 0 is the first label
    	// added (time_table1), position 18 the last (rate_us1). Inserting or removing a label
    	// shifts every later position.
    	switch(position)
    	{
    	case 0:
    		launchIntent = new Intent(getActivity().getApplicationContext() , toolappszone_TimeTable_Activity.class );
			startActivity(launchIntent);
    		break;
    	case 1:
    		launchIntent = new Intent(getActivity().getApplicationContext(), toolappszone_LiveStatus.class );
			startActivity(launchIntent);
    		break;
    	case 2:
    		launchIntent = new Intent(getActivity().getApplicationContext(), toolappszone_PnrStatus.class );
			startActivity(launchIntent);
    		break;
    	case 3:
    		launchIntent = new Intent(getActivity().getApplicationContext(), toolappszone_TrainFare.class );
			startActivity(launchIntent);
    		break;
    	case 4:
    		launchIntent = new Intent(getActivity().getApplicationContext(), toolappszone_FindTrain.class );
			startActivity(launchIntent);
    		break;
    	case 5:
    		launchIntent = new Intent(getActivity().getApplicationContext(), toolappszone_SeatAvailablity.class );
			startActivity(launchIntent);
    		break;
    	case 6:
    		launchIntent = new Intent(getActivity().getApplicationContext(), toolappszone_RouteSchedule.class );
			startActivity(launchIntent);
    		break;
    	case 7:
    		launchIntent = new Intent(getActivity().getApplicationContext(), toolappszone_StationStatus.class );
			startActivity(launchIntent);
    		break;
    	case 8:
    		launchIntent = new Intent(getActivity().getApplicationContext(), toolappszone_PlatformEnquiry.class );
			startActivity(launchIntent);
    		break;
    	case 9:
    		launchIntent = new Intent(getActivity().getApplicationContext(), toolappszone_CoachLocator.class );
			startActivity(launchIntent);
    		break;
    	case 10:
    		launchIntent = new Intent(getActivity().getApplicationContext(), toolappszone_Traincancelled_pager.class );
			startActivity(launchIntent);
    		break;
    	case 11:
    		launchIntent = new Intent(getActivity().getApplicationContext(), toolappszone_TrainRescheduled.class );
			startActivity(launchIntent);
    		break;
    	case 12:
    		launchIntent = new Intent(getActivity().getApplicationContext(), toolappszone_TrainDiverted.class );
			startActivity(launchIntent);
    		break;
    	case 13:
    		launchIntent = new Intent(getActivity().getApplicationContext(), toolappszone_SeatMap.class );
			startActivity(launchIntent);
    		break;
    	case 14:
    		launchIntent = new Intent(getActivity().getApplicationContext(), toolappszone_RefundBookTicket.class );
			startActivity(launchIntent);
    		break;
    	case 16:
    		launchIntent = new Intent(getActivity().getApplicationContext(), toolappszone_AlarmActivity.class );
    		startActivity(launchIntent);
    		break;
    	case 17:
    		launchIntent = new Intent(getActivity().getApplicationContext(), toolappszone_RailBudget.class );
			startActivity(launchIntent);
    		break;
    	case 18:
    		// The last row opens the app's store listing with an ACTION_VIEW intent, so the
    		// activity that handles the URI is chosen by the system rather than by this app.
    		startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=tool.allcalldetail.livetrainstatus")));
			break;
			
    	}
    	// Runs after every branch, including positions that match no case.
    	super.onListItemClick(l, v, position, id);
    }
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	sharedPref=getActivity().getSharedPreferences(mypref, Context.MODE_PRIVATE);
    	// Inflating with a null parent returns the layout's root itself, with no container layout
    	// params applied.
    	ViewGroup root = (ViewGroup) inflater.inflate(R.layout.toolappszone_list, null);
    	return root;
    }
    @Override
	public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        sharedPref=getActivity().getSharedPreferences(mypref, Context.MODE_PRIVATE);
        // The adapter is filled and attached here because getActivity() and the resources are
        // needed, and the list view from onCreateView already exists at this point.
        SampleAdapter adapter = new SampleAdapter(getActivity());
    	adapter.add(new SampleItem(getResources().getString(R.string.time_table1)));
    	adapter.add(new SampleItem(getResources().getString(R.string.live_status1)));
    	adapter.add(new SampleItem(getResources().getString(R.string.pnr_status1)));
    	adapter.add(new SampleItem(getResources().getString(R.string.fare_enquiry1)));
    	adapter.add(new SampleItem(getResources().getString(R.string.search_trains1)));
    	adapter.add(new SampleItem(getResources().getString(R.string.seat_availability1)));
    	adapter.add(new SampleItem(getResources().getString(R.string.route_schedule1)));
    	adapter.add(new SampleItem(getResources().getString(R.string.station_status1)));
    	adapter.add(new SampleItem(getResources().getString(R.string.platform_location1)));
    	adapter.add(new SampleItem(getResources().getString(R.string.coach_locator1)));
    	adapter.add(new SampleItem(getResources().getString(R.string.train_cancelled1)));
    	adapter.add(new SampleItem(getResources().getString(R.string.train_rescheduled1)));
    	adapter.add(new SampleItem(getResources().getString(R.string.train_diverted1)));
    	adapter.add(new SampleItem(getResources().getString(R.string.seat_map1)));
    	adapter.add(new SampleItem(getResources().getString(R.string.refund_rules1)));
    	adapter.add(new SampleItem(getResources().getString(R.string.clean_coach1)));
    	adapter.add(new SampleItem(getResources().getString(R.string.text_set_alarm)));
    	
    	adapter.add(new SampleItem(getResources().getString(R.string.rail_budget1)));
    	adapter.add(new SampleItem(getResources().getString(R.string.rate_us1)));
    	
    	
    	
    	// Attaching the adapter after all adds means the list first appears with its full set of
    	// rows.
    	setListAdapter(adapter);
    }
    /**
     * Holds the text shown in one menu row.
     */
    private class SampleItem {
    	public String tag;
	 
    	public SampleItem(String tag) {
    		this.tag = tag;
    	}
    }
    /**
     * Supplies one row view per SampleItem for the menu list.
     */
    public class SampleAdapter extends ArrayAdapter<SampleItem> {
    	public SampleAdapter(Context context) {
    		// Resource id 0 is passed because getView inflates its own row layout, so
    		// ArrayAdapter's built-in view creation is never used.
    		super(context, 0);
    	}
	 
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		View view;
	 
    		// A recycled row from the ListView is reused and only its text is replaced, so
    		// inflation happens only for rows that have never been created.
    		if (convertView == null) {
    			view = LayoutInflater.from(getContext()).inflate(R.layout.toolappszone_row, null);
    		} else {
    			view = convertView;
    		}
	 
    		SampleItem item = getItem(position);
    		TextView title = (TextView) view.findViewById(R.id.row_title);
	 
    		title.setText(item.tag);
	 
    		return view;
    	}
    }

 }
