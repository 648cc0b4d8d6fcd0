/*
 * Binds a list of train search results, one string map per train, into list row views and routes
 * taps on each row to other screens. The row list drives getCount and getView, and filter or
 * search replace its contents before notifying the list. getView fills each view from the map at
 * its position and shows per-class fares chosen through a segmented radio group. Its click
 * listeners read the row list again when tapped, write the chosen train's fields into a shared
 * preferences file, and either start another activity or show a seat query dialog fragment.
 */
package tool.allcalldetail.livetrainstatus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.dorrelix.toolappszone_db.toolappszone_DataAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;
import tool.allcalldetail.livetrainstatus.toolappszone_Segmented.toolappszone_SegmentedRadioGroup;

public class toolappszone_TrainResultListData extends BaseAdapter {

    /**
     * Rows currently shown, read by position in getCount, getView and every click listener, so it
     * must stay in step with what the list view displays.
     */
    List<HashMap<String, String>> row = new ArrayList<>();
    /**
     * Map keys each row must carry; getView calls methods on most of their values, so a missing
     * key throws and leaves that row partly bound. KEY_STATION holds the text shown in the
     * trainname view and saved as "trainname".
     */
    static final String KEY_TRAIN_CODE = "traincode";
    static final String KEY_TRAIN_SRCCODE = "srccode";
    static final String KEY_TRAIN_DSTCODE = "dstcode";
    static final String KEY_STATION = "stationname";
    static final String KEY_CLASS = "class";
    static final String KEY_FARES = "fares";
    static final String KEY_SPEED = "speed";
    static final String KEY_TRA = "travel";
    static final String KEY_PANTRY = "pantry";
    static final String KEY_TIME = "time";
    static final String KEY_DISTANCE = "distance_str";
    static final String KEY_ARR = "arrivel";
    static final String KEY_DEP = "departure";
    static final String KEY_DATE = "date";
    static final String KEY_MONTH = "month";
    /**
     * Day keys hold "green" when the train runs that day; any other value greys the day out.
     */
    static final String KEY_MON_COLOR = "Mon";
    static final String KEY_TUE_COLOR = "Tue";
    static final String KEY_WED_COLOR = "Wed";
    static final String KEY_THU_COLOR = "Thu";
    static final String KEY_FRI_COLOR = "Fri";
    static final String KEY_SUT_COLOR = "Sat";
    static final String KEY_SUN_COLOR = "Sun";
    /**
     * Class keys hold "green" when that class is offered; they pick which fare buttons appear and,
     * for most sources, which fares are read from KEY_FARES.
     */
    static final String KEY_1A_COLOR = "color_1a";
    static final String KEY_2A_COLOR = "color_2a";
    static final String KEY_3A_COLOR = "color_3a";
    static final String KEY_3E_COLOR = "color_3e";
    static final String KEY_CC_COLOR = "color_cc";
    static final String KEY_FC_COLOR = "color_fc";
    static final String KEY_SL_COLOR = "color_sl";
    static final String KEY_2S_COLOR = "color_2s";
    /**
     * Scratch list of search matches, cleared and refilled on each search call.
     */
    List<HashMap<String, String>> searchValues_row = new ArrayList<>();
    /**
     * Snapshot of the rows taken on the first search call; every search matches against it.
     */
    List<HashMap<String, String>> storeValues_row = new ArrayList<>();
    Activity con;
    /**
     * True until the first search call takes the snapshot; it is never set back, so filter does
     * not refresh storeValues_row.
     */
    Boolean flag = true;
    FragmentManager fragmentManager;
    /**
     * Static, so each new adapter replaces the inflater used by all instances.
     */
    private static LayoutInflater inflater;
    /**
     * Private preferences file used to hand the tapped train's fields to the screens started from
     * here.
     */
    SharedPreferences prefs;

    /**
     * Constructor
     */
    public toolappszone_TrainResultListData(Activity con, List<HashMap<String, String>> rows, FragmentManager fragmentManager) {
        try {
            this.con = con;
            // Copies the entries into this adapter's own list, so later changes to rows itself
            // don't reach it; the maps are shared. A null rows throws into the catch and leaves
            // the adapter empty.
            this.row.addAll(rows);
            this.fragmentManager = fragmentManager;
            // Needs con to be non-null; a null con throws into the catch and leaves prefs unset,
            // so later clicks that write preferences fail.
            inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            prefs = this.con.getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);
        } catch (Exception e) {
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
            String strToSend = "CATCH - toolappszone_TrainResultListData - Constructor - " + e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * @return count
     */
    @Override
    public int getCount() {
        // Counts the current row list, which filter and search replace, not the snapshot.
        return row.size();
    }

    /**
     * @return Item
     */
    @Override
    public Object getItem(int position) {
        // Returns the position itself boxed as an Integer, not the row map.
        return position;
    }

    /**
     * Update Data
     */
    public void filter(List<HashMap<String, String>> rows) {
        // Empties the list in place, then copies the new rows in; a null rows throws after the
        // list is already cleared.
        row.removeAll(row);
        row.addAll(rows);
        System.out.println("DATA:=- :: " + row.size() + " = " + rows.size());
        // Tells the list view to rebind all visible rows from the new contents.
        notifyDataSetChanged();
    }

    /**
     * Search
     */
    public void search(String charText) {
        // The first call snapshots the rows shown right now; later calls keep using that first
        // snapshot, so rows set by a later filter are not searched.
        if (flag) {
            storeValues_row.addAll(row);
            flag = false;
        } else {
            row.addAll(storeValues_row);
        }
        // The query is matched as given against lowercased text, so letters only match when the
        // query is lowercase. A null charText throws here.
        int len = charText.length();
        int count = 0;
        searchValues_row.removeAll(searchValues_row);
        // Walks the snapshot, not the current list, so each search starts from the full set and a
        // shorter query widens the result again.
        while (count < storeValues_row.size()) {
            // Builds the same "name - code" text shown in the row; for name "Express" and code
            // "12951" the text is "express - 12951", which matches "129" or "press".
            String data = (storeValues_row.get(count).get(KEY_STATION) + " - " + storeValues_row.get(count).get(KEY_TRAIN_CODE)).trim().toLowerCase();
            // A query longer than the text cannot be contained in it, so contains is skipped; an
            // empty query is contained in every text and brings back all rows.
            if (len <= data.length()) {
                if (data.contains(charText))
                    searchValues_row.add(storeValues_row.get(count));
            }
            count++;
        }
        // Replaces the shown rows with the matches, keeping the same list object that getCount and
        // the listeners read.
        row.removeAll(row);
        row.addAll(searchValues_row);
        notifyDataSetChanged();
    }

    /**
     * Adapter
     */
    @Override
    public View getView(final int position, View vi, ViewGroup viewParent) {

        View v = vi;
        // Only a freshly inflated view gets a new ViewHolder; a recycled view keeps the holder
        // tagged on it when it was inflated.
        if (vi == null) {
            try {
                // Inflated with no parent, so layout parameters on the row's root are not applied
                // from a parent.
                v = inflater.inflate(R.layout.trainresult_row_new, null);
            } catch (Exception e) {
                HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                String strToSend = "CATCH - toolappszone_TrainResultListData - getView - " + e.getMessage();
                e.printStackTrace();
                return v;
            }
            try {
                // Caches the fare section views once per inflated view so rebinding does not
                // search the tree for them again.
                ViewHolder holder = new ViewHolder();
                holder.fare_ll_new = (LinearLayout) v.findViewById(R.id.fare_ll_new);
                holder.more_options = (LinearLayout) v.findViewById(R.id.more_options);
                holder.pantry = (ImageView) v.findViewById(R.id.pantry);
                holder.segment_classes = (toolappszone_SegmentedRadioGroup) v.findViewById(R.id.segment_classes);
                holder.seg_1a = (RadioButton) v.findViewById(R.id.seg_1a);
                holder.seg_2a = (RadioButton) v.findViewById(R.id.seg_2a);
                holder.seg_3a = (RadioButton) v.findViewById(R.id.seg_3a);
                holder.seg_3e = (RadioButton) v.findViewById(R.id.seg_3e);
                holder.seg_cc = (RadioButton) v.findViewById(R.id.seg_cc);
                holder.seg_fc = (RadioButton) v.findViewById(R.id.seg_fc);
                holder.seg_sl = (RadioButton) v.findViewById(R.id.seg_sl);
                holder.seg_2s = (RadioButton) v.findViewById(R.id.seg_2s);
                holder.fare_txt = (TextView) v.findViewById(R.id.fare_txt);
                v.setTag(holder);
            } catch (Exception e) {
                HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                String strToSend = "CATCH - toolappszone_TrainResultListData - getView - " + e.getMessage();
                e.printStackTrace();
                return v;
            }
        }


        // Works for both new and recycled views because every view built above carries its holder
        // as the tag.
        ViewHolder holder = (ViewHolder) v.getTag();
        TextView stationname;
        TextView tvMon;
        TextView tvTue;
        TextView tvWed;
        TextView tvThu;
        TextView tvFri;
        TextView tvSat;
        TextView tvSun;
        TextView arr_time;
        TextView dep_time;
        TextView src_code;
        TextView dst_code;
        TextView route;
        TextView seat_availablity;
        TextView current_availablity;
        TextView tv_speed;
        TextView tv_distance;
        TextView tv_time;
        LinearLayout dts_ll;

        try {
            // The views with ids arr_code and dep_code show the source and destination codes.
            stationname = (TextView) v.findViewById(R.id.trainname);
            tvMon = (TextView) v.findViewById(R.id.mon);
            tvTue = (TextView) v.findViewById(R.id.tue);
            tvWed = (TextView) v.findViewById(R.id.wed);
            tvThu = (TextView) v.findViewById(R.id.thu);
            tvFri = (TextView) v.findViewById(R.id.fri);
            tvSat = (TextView) v.findViewById(R.id.sat);
            dts_ll = (LinearLayout) v.findViewById(R.id.dts_ll);
            src_code = (TextView) v.findViewById(R.id.arr_code);
            dst_code = (TextView) v.findViewById(R.id.dep_code);
            route = (TextView) v.findViewById(R.id.route);
            arr_time = (TextView) v.findViewById(R.id.arr);
            seat_availablity = (TextView) v.findViewById(R.id.seat_availablity);
            dep_time = (TextView) v.findViewById(R.id.dep);
            current_availablity = (TextView) v.findViewById(R.id.current_availablity);
            tvSun = (TextView) v.findViewById(R.id.sun);
            tv_speed = (TextView) v.findViewById(R.id.speed);
            tv_distance = (TextView) v.findViewById(R.id.distance);
            tv_time = (TextView) v.findViewById(R.id.time);
        } catch (Exception e) {
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
            String strToSend = "CATCH - toolappszone_TrainResultListData - getView - " + e.getMessage();
            e.printStackTrace();
            return v;
        }

        try {

            // The remaining row views are looked up on every bind, unlike those cached in the
            // holder.
            TextView Live_Status = (TextView) v.findViewById(R.id.Live_Status);

            // Listeners capture position and read row when tapped, so after filter or search they
            // use whatever row is then at that position.
            Live_Status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(con, toolappszone_LiveStatusResult.class);
                    // "src" carries "name - code", which LiveStatusResult splits at the last "-".
                    i.putExtra("src", row.get(position).get(KEY_STATION) + " - " + row.get(position).get(KEY_TRAIN_CODE));
                    con.startActivity(i);
                }
            });

            route.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(con, toolappszone_RouteResult.class);
                    // Saves "name-code" with no spaces around the hyphen, while the more options
                    // schedule entry saves "name - code" under the same key; code reading
                    // "traincode" sees either form.
                    prefs.edit().putString("traincode", row.get(position).get(KEY_STATION) + "-" + row.get(position).get(KEY_TRAIN_CODE)).commit();
                    System.out.println("tranin;;;;;;;;;;;;;;" + row.get(position).get(KEY_TRAIN_CODE));
                    con.startActivity(i);
                }
            });

            // A blank class list hides both availability buttons, any other shows them again on
            // a recycled view; their listeners are still attached below. A null KEY_CLASS throws
            // into the outer catch.
            if (row.get(position).get(KEY_CLASS).trim().length() == 0) {
                seat_availablity.setVisibility(View.GONE);
                current_availablity.setVisibility(View.GONE);
            } else {
                seat_availablity.setVisibility(View.VISIBLE);
                current_availablity.setVisibility(View.VISIBLE);
            }

            // Saves the tapped train, its date parts and class list, then opens the seat query
            // dialog with one entry per class; any failure is swallowed and nothing opens.
            seat_availablity.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(View v) {
                    try {
                        // Each put is committed on its own, so the preferences are written
                        // synchronously once per key before the dialog is shown.
                        prefs.edit().putString("srccode", row.get(position).get(KEY_TRAIN_SRCCODE)).commit();
                        prefs.edit().putString("dstcode", row.get(position).get(KEY_TRAIN_DSTCODE)).commit();
                        prefs.edit().putString("traincode", row.get(position).get(KEY_TRAIN_CODE)).commit();
                        prefs.edit().putString("trainname", row.get(position).get(KEY_STATION)).commit();
                        prefs.edit().putString("day", row.get(position).get(KEY_DATE)).commit();
                        prefs.edit().putString("month", row.get(position).get(KEY_MONTH)).commit();
                        prefs.edit().putString("year", row.get(position).get("year")).commit();
                        prefs.edit().putString("withclass", "yes").commit();
                        prefs.edit().putString("cl", row.get(position).get(KEY_CLASS)).commit();
                        prefs.edit().putString("tag", "seat").commit();
                        // Splits on commas with any surrounding spaces, so "1A, 2A ,SL" becomes
                        // the three entries 1A, 2A and SL.
                        ArrayList<String> mList = new ArrayList<> (Arrays.asList(row.get(position).get(KEY_CLASS).split("\\s*,\\s*")));
                        toolappszone_DialogFragmentSeatQuery seat = toolappszone_DialogFragmentSeatQuery.newInstance(con, mList);
                        seat.show(fragmentManager, "Sample Fragment");
                    } catch (Exception e) {
                        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                        String strToSend = "CATCH - toolappszone_TrainResultListData - seat_availablity.setOnClickListener - " + e.getMessage();
                    }
                }
            });

            // Same as the seat availability handler except that "tag" is saved as "current"
            // instead of "seat".
            current_availablity.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(View v) {
                    try {
                        prefs.edit().putString("srccode", row.get(position).get(KEY_TRAIN_SRCCODE)).commit();
                        prefs.edit().putString("dstcode", row.get(position).get(KEY_TRAIN_DSTCODE)).commit();
                        prefs.edit().putString("traincode", row.get(position).get(KEY_TRAIN_CODE)).commit();
                        prefs.edit().putString("trainname", row.get(position).get(KEY_STATION)).commit();
                        prefs.edit().putString("day", row.get(position).get(KEY_DATE)).commit();
                        prefs.edit().putString("month", row.get(position).get(KEY_MONTH)).commit();
                        prefs.edit().putString("year", row.get(position).get("year")).commit();
                        prefs.edit().putString("withclass", "yes").commit();
                        prefs.edit().putString("cl", row.get(position).get(KEY_CLASS)).commit();
                        prefs.edit().putString("tag", "current").commit();
                        ArrayList<String> mList = new ArrayList<> (Arrays.asList(row.get(position).get(KEY_CLASS).split("\\s*,\\s*")));
                        toolappszone_DialogFragmentSeatQuery seat = toolappszone_DialogFragmentSeatQuery.newInstance(con, mList);
                        seat.show(fragmentManager, "Sample Fragment");
                    } catch (Exception e) {
                        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                        String strToSend = "CATCH - toolappszone_TrainResultListData - current_availablity.setOnClickListener - " + e.getMessage();
                    }
                }
            });

            // Shows the same "name - code" text that search matches against.
            stationname.setText(row.get(position).get(KEY_STATION) + " - " + row.get(position).get(KEY_TRAIN_CODE));

            // Each day is set every time to green or light grey, so a recycled view never keeps
            // the previous row's day colours.
            if (row.get(position).get(KEY_MON_COLOR).equals("green")) {
                tvMon.setTextColor(con.getResources().getColor(R.color.green));
            } else {
                tvMon.setTextColor(Color.LTGRAY);
            }

            if (row.get(position).get(KEY_TUE_COLOR).equals("green")) {
                tvTue.setTextColor(con.getResources().getColor(R.color.green));
            } else {
                tvTue.setTextColor(Color.LTGRAY);
            }

            if (row.get(position).get(KEY_WED_COLOR).equals("green")) {
                tvWed.setTextColor(con.getResources().getColor(R.color.green));
            } else {
                tvWed.setTextColor(Color.LTGRAY);
            }

            if (row.get(position).get(KEY_THU_COLOR).equals("green")) {
                tvThu.setTextColor(con.getResources().getColor(R.color.green));
            } else {
                tvThu.setTextColor(Color.LTGRAY);
            }

            if (row.get(position).get(KEY_FRI_COLOR).equals("green")) {
                tvFri.setTextColor(con.getResources().getColor(R.color.green));
            } else {
                tvFri.setTextColor(Color.LTGRAY);
            }

            if (row.get(position).get(KEY_SUT_COLOR).equals("green")) {
                tvSat.setTextColor(con.getResources().getColor(R.color.green));
            } else {
                tvSat.setTextColor(Color.LTGRAY);
            }
            if (row.get(position).get(KEY_SUN_COLOR).equals("green")) {
                tvSun.setTextColor(con.getResources().getColor(R.color.green));
            } else {
                tvSun.setTextColor(Color.LTGRAY);
            }

            // Dep and arr views get the departure and arrival times; src and dst codes go into the
            // views noted above.
            dep_time.setText(row.get(position).get(KEY_DEP));
            arr_time.setText(row.get(position).get(KEY_ARR));
            dst_code.setText(row.get(position).get(KEY_TRAIN_DSTCODE));
            src_code.setText(row.get(position).get(KEY_TRAIN_SRCCODE));

            // Splits fares like the class list, so "1500, 400,1100" gives three entries; a value
            // made only of commas splits to an empty list and hides dts_ll.
            holder.fares = new ArrayList<>(Arrays.asList(row.get(position).get(KEY_FARES).split("\\s*,\\s*")));
            if (holder.fares.size() == 0 || holder.fares == null) {
                dts_ll.setVisibility(View.INVISIBLE);
            } else {
                if (holder.fares.isEmpty() && row.get(position).get(KEY_SPEED).equals("") && row.get(position).get(KEY_DISTANCE).equals("") && row.get(position).get(KEY_TIME).equals("") && row.get(position).get(KEY_PANTRY).equals("")) {
                    dts_ll.setVisibility(View.INVISIBLE);
                }
            }

            // Builds a fresh dialog on every tap, each of its six entries dismissing it before
            // acting on the row at position.
            holder.more_options.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Dialog dialog = new Dialog(con);
                    dialog.setContentView(R.layout.toolappszone_dialog_train_result_options);

                    TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
                    tvTitle.setText(con.getResources().getString(R.string.more_options));

                    LinearLayout ll1 = (LinearLayout) dialog.findViewById(R.id.dialog_schedule);
                    ll1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                            Intent i = new Intent(con, toolappszone_RouteResult.class);
                            // Saves the same "name - code" text under both "src5" and "traincode"
                            // before opening the route screen.
                            prefs.edit().putString("src5", row.get(position).get(KEY_STATION) + " - " + row.get(position).get(KEY_TRAIN_CODE)).commit();
                            prefs.edit().putString("traincode", row.get(position).get(KEY_STATION) + " - " + row.get(position).get(KEY_TRAIN_CODE)).commit();
                            con.startActivity(i);
                        }
                    });

                    LinearLayout ll2 = (LinearLayout) dialog.findViewById(R.id.dialog_live_status);
                    ll2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                            Intent i = new Intent(con, toolappszone_LiveStatusResult.class);
                            i.putExtra("src", row.get(position).get(KEY_STATION) + " - " + row.get(position).get(KEY_TRAIN_CODE));
                            con.startActivity(i);
                        }
                    });

                    LinearLayout ll3 = (LinearLayout) dialog.findViewById(R.id.dialog_seat_availability);
                    ll3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                            toolappszone_DataAdapter sourceDb = new toolappszone_DataAdapter(con);
                            sourceDb.createDatabase();
                            sourceDb.open();
                            String train_no = row.get(position).get(KEY_TRAIN_CODE).trim();
                            String src_code = row.get(position).get(KEY_TRAIN_SRCCODE).trim();
                            String dst_code = row.get(position).get(KEY_TRAIN_DSTCODE).trim();
                            String train_name = sourceDb.getTrainnameByNumber(row.get(position).get(KEY_TRAIN_CODE).trim()).trim();
                            String src_code1 = sourceDb.getStationnameByCode(row.get(position).get(KEY_TRAIN_SRCCODE)).trim() + " - " + row.get(position).get(KEY_TRAIN_SRCCODE).trim();
                            String dst_code1 = sourceDb.getStationnameByCode(row.get(position).get(KEY_TRAIN_DSTCODE)).trim() + " - " + row.get(position).get(KEY_TRAIN_DSTCODE).trim();

                            // Passes the trimmed source, destination and train codes as extras to
                            // the seat query screen.
                            Intent i = new Intent(con, toolappszone_SeatQueryResult.class);
                            i.putExtra("src_code", src_code.trim());
                            i.putExtra("dst_code", dst_code.trim());
                            i.putExtra("train_code", train_no.trim());
                            con.startActivity(i);
                        }
                    });

                    LinearLayout ll4 = (LinearLayout) dialog.findViewById(R.id.dialog_fare_enquiry);
                    ll4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                            toolappszone_DataAdapter sourceDb = new toolappszone_DataAdapter(con);
                            sourceDb.createDatabase();
                            sourceDb.open();
                            String train_no = row.get(position).get(KEY_TRAIN_CODE).trim();
                            String src_code = row.get(position).get(KEY_TRAIN_SRCCODE).trim();
                            String dst_code = row.get(position).get(KEY_TRAIN_DSTCODE).trim();
                            String train_name = sourceDb.getTrainnameByNumber(row.get(position).get(KEY_TRAIN_CODE).trim()).trim();
                            String src_code1 = sourceDb.getStationnameByCode(row.get(position).get(KEY_TRAIN_SRCCODE)).trim() + " - " + row.get(position).get(KEY_TRAIN_SRCCODE).trim();
                            String dst_code1 = sourceDb.getStationnameByCode(row.get(position).get(KEY_TRAIN_DSTCODE)).trim() + " - " + row.get(position).get(KEY_TRAIN_DSTCODE).trim();


                            // Sends the same three trimmed codes as the seat availability entry,
                            // to the fare enquiry screen.
                            Intent i = new Intent(con, toolappszone_FareEnquiryResult.class);
                            i.putExtra("src_code", src_code.trim());
                            i.putExtra("dst_code", dst_code.trim());
                            i.putExtra("train_code", train_no.trim());
                            con.startActivity(i);
                        }
                    });

                    LinearLayout ll5 = (LinearLayout) dialog.findViewById(R.id.dialog_coach_locator);
                    ll5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            String train_name = row.get(position).get(KEY_STATION) + " - " + row.get(position).get(KEY_TRAIN_CODE);
                            // Takes the text after the last hyphen, so "Shatabdi - 12002" gives "
                            // 12002", trimmed to "12002" below; a name containing hyphens still
                            // yields the code.
                            String train_no = train_name.substring(train_name.lastIndexOf("-") + 1, train_name.length());

                            Intent i = new Intent(con, toolappszone_CoachLocatorDetails.class);
                            i.putExtra("coach_no", train_no.trim());
                            i.putExtra("coach_name", train_name.trim());
                            con.startActivity(i);
                        }
                    });

                    LinearLayout ll6 = (LinearLayout) dialog.findViewById(R.id.dialog_platforn);
                    ll6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                            try {
                                // Passes trimmed number and name; a missing value throws and is
                                // swallowed, so nothing opens.
                                Intent i = new Intent(con, toolappszone_PlatformEnquiryDetails.class);
                                i.putExtra("train_no", row.get(position).get(KEY_TRAIN_CODE).trim());
                                i.putExtra("train_name", row.get(position).get(KEY_STATION).trim());
                                con.startActivity(i);
                            } catch (Exception e) {
                                HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                                String strToSend = "CATCH - toolappszone_TrainResultListData - dialog_seat_prediction.setOnClickListener - " + e.getMessage();
                            }
                        }
                    });

                    dialog.show();
                }
            });


            // When the saved search link names that host, fares come in a fixed order for every
            // class, so each class's fare is taken by index whether or not the class is offered.
            boolean indian = false;
            if (prefs.getString("link_search_train", "").contains("api.indianrails.in")) {
                indian = true;
                // Fixed order: 0 is 1A, 1 is 2A, 2 is 3A, 3 is CC, 4 is FC, 5 is SL, 6 is 2S and 7
                // is 3E; fewer than eight entries throws into the outer catch.
                holder.str_fare_1A = holder.fares.get(0);
                holder.str_fare_2A = holder.fares.get(1);
                holder.str_fare_3a = holder.fares.get(2);
                holder.str_fare_3e = holder.fares.get(7);
                holder.str_fare_cc = holder.fares.get(3);
                holder.str_fare_fc = holder.fares.get(4);
                holder.str_fare_sl = holder.fares.get(5);
                holder.str_fare_2s = holder.fares.get(6);
            }
            // Other sources list fares only for the available classes, in order
            boolean c = !indian;
            // Stays true until one class has been selected
            boolean b = true;
            // Next unread fare for sources whose fares list only offered classes, in the order 1A,
            // 2A, 3A, CC, FC, SL, 2S, 3E used below.
            int fare_index = 0;
            // Classes are visited in a fixed order and the first offered one is checked with white
            // text. Example: 2A, SL and 3E offered with fares "1500, 400, 1100" give 2A 1500, SL
            // 400 and 3E 1100, with 2A selected.
            if (row.get(position).get(KEY_1A_COLOR).equals("green")) {
                boolean ok = true;
                holder.seg_1a.setVisibility(View.VISIBLE);
                if (c) {
                    holder.str_fare_1A = holder.fares.get(fare_index);
                    fare_index++;
                }
                ok = false;
                // 1A is visited first, so whenever it is offered it is the one checked and its
                // fare is shown.
                holder.seg_1a.setChecked(true);
                holder.seg_1a.setTextColor(ok ? Color.BLACK : Color.WHITE);
                holder.fare_txt.setText(holder.str_fare_1A);
                b = ok;
            } else {
                holder.seg_1a.setVisibility(View.GONE);
            }
            if (row.get(position).get(KEY_2A_COLOR).equals("green")) {
                holder.seg_2a.setVisibility(View.VISIBLE);
                if (c) {
                    holder.str_fare_2A = holder.fares.get(fare_index);
                    fare_index++;
                }
                // Only the first offered class reaches here with b true; it is checked, its text
                // turned white and its fare shown.
                if (b) {
                    b = false;
                    holder.seg_2a.setChecked(true);
                    holder.seg_2a.setTextColor(b ? Color.BLACK : Color.WHITE);
                    holder.fare_txt.setText(holder.str_fare_2A);
                } else {
                    // b is already false here, so later offered classes always get dark grey text.
                    holder.seg_2a.setTextColor(b ? Color.BLACK : Color.DKGRAY);
                }
            } else {
                holder.seg_2a.setVisibility(View.GONE);
            }

            if (row.get(position).get(KEY_3A_COLOR).equals("green")) {
                holder.seg_3a.setVisibility(View.VISIBLE);
                if (c) {
                    holder.str_fare_3a = holder.fares.get(fare_index);
                    fare_index++;
                }
                if (b) {
                    b = false;
                    holder.seg_3a.setChecked(true);
                    holder.seg_3a.setTextColor(b ? Color.BLACK : Color.WHITE);
                    holder.fare_txt.setText(holder.str_fare_3a);
                } else {
                    holder.seg_3a.setTextColor(b ? Color.BLACK : Color.DKGRAY);
                }
            } else {
                holder.seg_3a.setVisibility(View.GONE);
            }

            if (row.get(position).get(KEY_CC_COLOR).equals("green")) {
                holder.seg_cc.setVisibility(View.VISIBLE);
                if (c) {
                    holder.str_fare_cc = holder.fares.get(fare_index);
                    fare_index++;
                }
                if (b) {
                    b = false;
                    holder.seg_cc.setChecked(true);
                    holder.seg_cc.setTextColor(b ? Color.BLACK : Color.WHITE);
                    holder.fare_txt.setText(holder.str_fare_cc);
                } else {
                    holder.seg_cc.setTextColor(b ? Color.BLACK : Color.DKGRAY);
                }
            } else {
                holder.seg_cc.setVisibility(View.GONE);
            }

            if (row.get(position).get(KEY_FC_COLOR).equals("green")) {
                holder.seg_fc.setVisibility(View.VISIBLE);
                if (c) {
                    holder.str_fare_fc = holder.fares.get(fare_index);
                    fare_index++;
                }
                if (b) {
                    b = false;
                    holder.seg_fc.setChecked(true);
                    holder.seg_fc.setTextColor(b ? Color.BLACK : Color.WHITE);
                    holder.fare_txt.setText(holder.str_fare_fc);
                } else {
                    holder.seg_fc.setTextColor(b ? Color.BLACK : Color.DKGRAY);
                }
            } else {
                holder.seg_fc.setVisibility(View.GONE);
            }

            if (row.get(position).get(KEY_SL_COLOR).equals("green")) {
                holder.seg_sl.setVisibility(View.VISIBLE);
                if (c) {
                    holder.str_fare_sl = holder.fares.get(fare_index);
                    fare_index++;
                }
                if (b) {
                    b = false;
                    holder.seg_sl.setChecked(true);
                    holder.seg_sl.setTextColor(b ? Color.BLACK : Color.WHITE);
                    holder.fare_txt.setText(holder.str_fare_sl);
                } else {
                    holder.seg_sl.setTextColor(b ? Color.BLACK : Color.DKGRAY);
                }
            } else {
                holder.seg_sl.setVisibility(View.GONE);
            }

            if (row.get(position).get(KEY_2S_COLOR).equals("green")) {
                holder.seg_2s.setVisibility(View.VISIBLE);
                if (c) {
                    holder.str_fare_2s = holder.fares.get(fare_index);
                    fare_index++;
                }
                if (b) {
                    b = false;
                    holder.seg_2s.setChecked(true);
                    holder.seg_2s.setTextColor(b ? Color.BLACK : Color.WHITE);
                    holder.fare_txt.setText(holder.str_fare_2s);
                } else {
                    holder.seg_2s.setTextColor(b ? Color.BLACK : Color.DKGRAY);
                }
            } else {
                holder.seg_2s.setVisibility(View.GONE);
            }

            // 3E is read last, so fare_index is not advanced after it.
            if (row.get(position).get(KEY_3E_COLOR).equals("green")) {
                holder.seg_3e.setVisibility(View.VISIBLE);
                if (c) {
                    holder.str_fare_3e = holder.fares.get(fare_index);
                }
                if (b) {
                    b = false;
                    holder.seg_3e.setChecked(true);
                    holder.seg_3e.setTextColor(b ? Color.BLACK : Color.WHITE);
                    holder.fare_txt.setText(holder.str_fare_3e);
                } else {
                    holder.seg_3e.setTextColor(b ? Color.BLACK : Color.DKGRAY);
                }
            } else {
                holder.seg_3e.setVisibility(View.GONE);
            }

            // b still true means no class is offered, so the whole fare section is hidden.
            if (b) {
                holder.fare_ll_new.setVisibility(View.GONE);
            } else {
                holder.fare_ll_new.setVisibility(View.VISIBLE);
            }

            // Set after the default class is checked above; from then on a tap shows the chosen
            // class's fare and turns only that button's text white.
            holder.segment_classes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    // Each class is tested on its own, so every button's colour is reset on each
                    // change and only the checked one shows its fare.
                    if (radioGroup == holder.segment_classes) {
                        if (checkedId == R.id.seg_1a) {
                            holder.fare_txt.setText(holder.str_fare_1A);
                            holder.seg_1a.setTextColor(Color.WHITE);
                        } else {
                            holder.seg_1a.setTextColor(Color.DKGRAY);
                        }
                        if (checkedId == R.id.seg_2a) {
                            holder.fare_txt.setText(holder.str_fare_2A);
                            holder.seg_2a.setTextColor(Color.WHITE);
                        } else {
                            holder.seg_2a.setTextColor(Color.DKGRAY);
                        }
                        if (checkedId == R.id.seg_3a) {
                            holder.fare_txt.setText(holder.str_fare_3a);
                            holder.seg_3a.setTextColor(Color.WHITE);
                        } else {
                            holder.seg_3a.setTextColor(Color.DKGRAY);
                        }
                        if (checkedId == R.id.seg_3e) {
                            holder.fare_txt.setText(holder.str_fare_3e);
                            holder.seg_3e.setTextColor(Color.WHITE);
                        } else {
                            holder.seg_3e.setTextColor(Color.DKGRAY);
                        }
                        if (checkedId == R.id.seg_cc) {
                            holder.fare_txt.setText(holder.str_fare_cc);
                            holder.seg_cc.setTextColor(Color.WHITE);
                        } else {
                            holder.seg_cc.setTextColor(Color.DKGRAY);
                        }
                        if (checkedId == R.id.seg_fc) {
                            holder.fare_txt.setText(holder.str_fare_fc);
                            holder.seg_fc.setTextColor(Color.WHITE);
                        } else {
                            holder.seg_fc.setTextColor(Color.DKGRAY);
                        }
                        if (checkedId == R.id.seg_sl) {
                            holder.fare_txt.setText(holder.str_fare_sl);
                            holder.seg_sl.setTextColor(Color.WHITE);
                        } else {
                            holder.seg_sl.setTextColor(Color.DKGRAY);
                        }
                        if (checkedId == R.id.seg_2s) {
                            holder.fare_txt.setText(holder.str_fare_2s);
                            holder.seg_2s.setTextColor(Color.WHITE);
                        } else {
                            holder.seg_2s.setTextColor(Color.DKGRAY);
                        }
                    }
                }
            });

            // Units are appended before trimming, so an empty speed shows just "Km/hr" with no
            // leading space.
            tv_speed.setText(row.get(position).get(KEY_SPEED).concat(" Km/hr").trim());
            tv_distance.setText(row.get(position).get(KEY_DISTANCE).concat(" Km").trim());
            // Dots become colons, so "26.15" shows as "26:15 Hrs".
            tv_time.setText(row.get(position).get(KEY_TIME).replace(".", ":").concat(" Hrs").trim());
            // Only the exact value "1" shows the pantry icon; anything else shows the no-pantry
            // icon.
            if (row.get(position).get(KEY_PANTRY).equals("1")) {
                holder.pantry.setImageResource(R.drawable.pantry);
            } else {
                holder.pantry.setImageResource(R.drawable.no_pantry);
            }

            // Any exception above ends binding early and returns the view as far as it was filled.
            return v;
        } catch (Exception e) {
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
            String strToSend = "CATCH - toolappszone_TrainResultListData - getView - " + e.getMessage();
            e.printStackTrace();
            return v;
        }
    }

    /**
     * Tagged on each inflated row view; besides cached views it holds the fares of the row last
     * bound to that view, overwritten on each bind.
     */
    public static class ViewHolder {
        public LinearLayout fare_ll_new;
        public LinearLayout more_options;
        public ImageView pantry;
        public toolappszone_SegmentedRadioGroup segment_classes;
        public RadioButton seg_1a;
        public RadioButton seg_2a;
        public RadioButton seg_3a;
        public RadioButton seg_3e;
        public RadioButton seg_cc;
        public RadioButton seg_fc;
        public RadioButton seg_sl;
        public RadioButton seg_2s;

        public TextView fare_txt;

        /**
         * Fare text per class, read by the checked-change listener when the user picks a class.
         */
        public String str_fare_1A;
        public String str_fare_2A;
        public String str_fare_3a;
        public String str_fare_3e;
        public String str_fare_cc;
        public String str_fare_fc;
        public String str_fare_sl;
        public String str_fare_2s;

        /**
         * Fares of the row last bound, replaced with a new list on every bind.
         */
        public ArrayList<String> fares = new ArrayList<>();
    }

    /**
     * @return Item ID
     */
    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids change when filter or search reorder the rows.
        return position;
    }
}
