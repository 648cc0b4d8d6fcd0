/*
 * Adapter that gives each train-result row a view with a collapsible detail section. getView
 * inflates a layout only when no recycled view is offered, and caches the arrow and section
 * lookups in a ViewHolder stored as the view's tag. On every bind it collapses the section and
 * replays the arrow's down animation. The row count comes from the list of maps passed in, whose
 * keys match the KEY_ constants.
 */
package tool.allcalldetail.livetrainstatus;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class toolappszone_FindTrainResultListData extends BaseAdapter
{

	
	Context con;
    List<HashMap<String, String>> row;
    ArrayList<ArrayList<String>> fares;
    LayoutInflater inflater;
    List<Integer> imgid;
    ImageView thumb_image;
    FragmentManager fragmentManager;
    SharedPreferences prefs;
    
    static final String KEY_TRA = "travel";
    static final String KEY_ARR = "arrivel";
    static final String KEY_DEP = "departure";
    static final String KEY_SPEED = "speed";
    static final String KEY_DATE = "date";
    static final String KEY_MONTH = "month";
    static final String KEY_TRAIN_CODE = "traincode";
    static final String KEY_TRAIN_SRCCODE = "srccode";
    static final String KEY_TRAIN_DSTCODE = "dstcode";
  
    static final String KEY_SL_COLOR = "color_sl";
    static final String KEY_1A_COLOR = "color_1a";
    static final String KEY_2A_COLOR = "color_2a";
    static final String KEY_3A_COLOR = "color_3a";
    static final String KEY_3E_COLOR = "color_3e";
    static final String KEY_CC_COLOR = "color_cc";
    static final String KEY_2S_COLOR = "color_2s";
    static final String KEY_FC_COLOR = "color_fc";
    
    static final String KEY_MON_COLOR = "Mon";
    static final String KEY_FRI_COLOR = "Fri";
    static final String KEY_SUT_COLOR = "Sat";
    static final String KEY_SUN_COLOR = "Sun";
    static final String KEY_THU_COLOR = "Thu";
    static final String KEY_TUE_COLOR = "Tue";
    static final String KEY_WED_COLOR = "Wed";
    
    static final String KEY_STATION = "stationname";
	static final String KEY_DISTANCE = "distance_str";
	static final String KEY_TIME = "time";
	static final String KEY_PANTRY = "pantry";
    
   
    
	/**
	 * If anything here throws, the stack trace is printed and the remaining fields stay null.
	 */
	public toolappszone_FindTrainResultListData(Context context,final List<HashMap<String, String>> row, ArrayList<ArrayList<String>> fare_data,FragmentManager fragmentManager) {
		try
		{
		this.row=row;
		this.con = context;
		fares = fare_data;
		this.fragmentManager=fragmentManager;
		this.inflater = (LayoutInflater)this.con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		prefs = this.con.getSharedPreferences(
				"tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	@Override
	public int getCount() {
		return this.row.size();
	}

	@Override
	public Object getItem(int location) {
		// This returns the position itself, not the row's map.
		return location;
	}
	/**
	 * Holds each inflated view's child lookups, so findViewById runs once per inflated view rather
	 * than on every bind.
	 */
	public static class ViewHolder
	{
		ImageView pantry;
		public LinearLayout header_ll,expandable_ll;
		public ImageView arrow;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	//*******************************************************************************
	@Override
	public View getView(final int position, View convertView, ViewGroup par) {
		if(convertView==null)
		{
			try
			{
	            // Inflating with a null parent means the layout's root layout parameters are not
	            // applied.
	            convertView = inflater.inflate(R.layout.toolappszone_flight_recycler_view,null );
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// If inflation fails, this returns null to the list.
				return convertView;
			}
			 try
		       {
				 ViewHolder holder=new ViewHolder();
				 holder.pantry=(ImageView)convertView.findViewById(R.id.pantry);
				 holder.header_ll=(LinearLayout)convertView.findViewById(R.id.header_ll);
				 holder.expandable_ll=(LinearLayout)convertView.findViewById(R.id.expandable_ll);

				 holder.arrow=(ImageView)convertView.findViewById(R.id.arrow);

		            convertView.setTag(holder);
		       }catch(Exception e){}
		 
			 
           
		}
		  // A recycled view already carries the holder set when it was first inflated.
		  ViewHolder holder=(ViewHolder)convertView.getTag();
	       
		  
	    try
	    {
		// A recycled view may still hold the state of the row it showed before, so every bind
		// resets it to collapsed with a down arrow.
		holder.expandable_ll.setVisibility(View.GONE);

		holder.arrow.setImageResource(R.drawable.down);
		Animation startAnimation = AnimationUtils.loadAnimation(con, R.anim.arrowdown);
		holder.arrow.startAnimation(startAnimation);

	    }catch(Exception e){e.printStackTrace();}

		return convertView;

	}

}
