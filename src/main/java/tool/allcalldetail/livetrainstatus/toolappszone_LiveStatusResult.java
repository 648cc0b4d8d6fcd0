/*
 * Shows a train's live running status for up to three start dates, fetched as JSON from a web
 * service and laid out as station rows. onCreate splits the "src" extra into a name and a train
 * number, wires up the toolbar, refresh button and share button, then calls networkconn.
 * networkconn either asks the user to connect or starts ProgressAsyncTask. That task clears and
 * refills the shared rowdata and rowStationData lists on a background thread, one entry per start
 * date, and its onPostExecute sets up date radio buttons whose listeners call populateLV with an
 * index into those lists. The share button saves a screenshot of the window to external storage
 * and sends it through a FileProvider URI, but only once the permission callback has set
 * permission_flag.
 */
package tool.allcalldetail.livetrainstatus;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.marcoscg.toolappszone_easypermissions.toolappszone_EasyPermissions;
import com.dorrelix.toolappszone_db.toolappszone_DataAdapter;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;

public class toolappszone_LiveStatusResult extends AppCompatActivity {

    String jdate;
    String cookies;
    String[] da = { "Today", "Yesterday", "Tomorrow" };
    String randomstring;
    TextView server_error;
    ProgressBar progressBar;
    ListView list;
    AVLoadingIndicatorView loadingIndicator;
    ArrayList<String> data = new ArrayList<String>();
    String journ_station,train_no;
    /**
     * permission_flag starts false and is only ever set to true, in onRequestPermissionsResult;
     * the share button reads it on every tap.
     */
    boolean flag = true,livestatus_flag=true,permission_flag=false;
    String [] permissions = new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
    FloatingActionButton fab;
    ImageView refresh;
    TextView tit;
    String stationname,src,date;
    /**
     * Set by the refresh button and cleared by onPostExecute only when a refreshed fetch brings
     * back no data, so that case keeps the current screen instead of showing the server error.
     */
    boolean refresh_flag=false;
    /**
     * Request code sent with the storage permission request; onRequestPermissionsResult does not
     * compare against it.
     */
    int requestCode=505;
    /**
     * Read by the background task for the service link, which falls back to a built-in default
     * when the "link_newlivestatus" key is absent.
     */
    SharedPreferences prefs;

    //Livestatus Related
    private RadioGroup radioGroup1;
    RadioButton radioYesterday,radioToday,radioTomorrow;
    String title,live_status;
    /**
     * Index into rowdata and rowStationData last picked by a radio button: 0 for the Tomorrow
     * button, 1 for Today, 2 for Yesterday.
     */
    int pos;
    /**
     * One inner list per start date, each holding one map per station; it stays parallel to
     * rowdata, so the same index gives a date's header and its stations.
     */
    ArrayList<ArrayList<HashMap<String,String>>> rowStationData=new ArrayList<ArrayList<HashMap<String,String>>>();
    /**
     * One map per start date with the keys startDate, departed and curStn, kept in the order the
     * service returned them.
     */
    ArrayList<HashMap<String,String>> rowdata=new ArrayList<HashMap<String,String>>();
    CardView list_card;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);

        // A grant of either storage permission is enough to set the flag; a denial never clears
        // it, so a flag set by an earlier grant stays true.
        for (int i=0;i<permissions.length;i++) {

            String permission = permissions[i];
            int grantResult = grantResults[i];

            if (permission.equals(WRITE_EXTERNAL_STORAGE) && grantResult == PackageManager.PERMISSION_GRANTED) {
                permission_flag=true;
            }

            if (permission.equals(READ_EXTERNAL_STORAGE) && grantResult == PackageManager.PERMISSION_GRANTED) {
                permission_flag=true;
            }

        }

    }

    //Method to call dangerous permission check
    private void callPermission(){

        // The answer arrives in onRequestPermissionsResult, so after granting, the user has to tap
        // the share button again.
        toolappszone_EasyPermissions.requestPermissions(this,permissions,requestCode);

    }


    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_livestatusresult);

        // Any exception during setup, including a badly formed "src" extra, lands in the catch at
        // the end of this method.
        try{
            //From Lollipop on
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));
            }

            src=getIntent().getStringExtra("src");
            // Splits the extra at its last '-': for "CITY EXPRESS - 12345", train_no becomes
            // "12345" and src becomes "CITY EXPRESS". The number is taken before src is cut,
            // because cutting src first would lose it.
            train_no = src.substring(src.lastIndexOf("-") +1, src.length()).trim();
            src=src.substring(0, src.lastIndexOf("-")).trim();
            System.out.println("bndobndlkbnsdlbsdln:: "+src);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The title joins number and name, e.g. "12345: CITY EXPRESS"; the same pair names the
            // shared screenshot file.
            getSupportActionBar().setTitle(train_no +": "+src);

            list_card = (CardView) findViewById(R.id.list_card);
            // The card stays hidden until onPostExecute has data to show in it.
            list_card.setVisibility(View.GONE);

            loadingIndicator=findViewById(R.id.progressBar1);
            server_error= findViewById(R.id.server_error);

            prefs = getSharedPreferences("tool.allcalldetail.livetrainstatus",MODE_PRIVATE);

            //Livestatus Related
            radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
            radioYesterday = (RadioButton) findViewById(R.id.radioYesterday);
            radioToday = (RadioButton) findViewById(R.id.radioToday);
            radioTomorrow = (RadioButton) findViewById(R.id.radioTomorrow);

            refresh=(ImageView)findViewById(R.id.refresh);

            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        // The spin is only visual. If the animation fails to load, the error is
                        // swallowed so the refresh still runs.
                        refresh.startAnimation(AnimationUtils.loadAnimation(toolappszone_LiveStatusResult.this, R.anim.rotate));

                    }
                    catch(Exception e)
                    {
                    }
                    // Marks this fetch as a refresh, so an empty result keeps the current screen
                    // rather than switching to the error view.
                    refresh_flag=true;
                    networkconn();

                }
            });

            fab= (FloatingActionButton) findViewById(R.id.fab);
            // The share button stays hidden until a fetch returns data.
            fab.setVisibility(View.GONE);

            fab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (permission_flag) {
                        // Captures the whole window from its root view's drawing cache. The bitmap
                        // is copied out before the cache is switched off.
                        View v1 = getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
                        v1.setDrawingCacheEnabled(true);
                        Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
                        v1.setDrawingCacheEnabled(false);

                        // The image goes to the root of external storage; mkdirs runs only when
                        // that directory does not exist.
                        String mPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        File directory = new File(mPath);
                        if(!directory.exists())
                            directory.mkdirs();

                        // Math.random() * 9000 lies in [0, 9000), so adding 1000 and truncating
                        // gives a four-digit suffix from 1000 to 9999; for example, 0.5 gives
                        // 5500.
                        int y=(int)((Math.random()* 9000)+ 1000);
                        String temp = String.valueOf(y);
                        // The file is written directly to the external storage root. Its name is
                        // built from train_no, "_", src and the suffix.
                        File imageFile = new File(mPath, train_no+ "_" + src +"_"+ temp + ".png");

                        // A write failure is only printed, and the share intent below is still
                        // built for the same file path.
                        try {
                            FileOutputStream outputStream = new FileOutputStream(imageFile);
                            int quality = 85;
                            bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
                            outputStream.flush();
                            outputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The authority is the package name plus ".fileprovider", which has to
                        // match a FileProvider declared for the app.
                        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the image
                        // through this content URI.
                        Uri uri = FileProvider.getUriForFile(toolappszone_LiveStatusResult.this, getApplicationContext().getPackageName() + ".fileprovider", imageFile);
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        share.putExtra(Intent.EXTRA_SUBJECT, "");
                        // The message repeats the trimmed train number and name between asterisks,
                        // followed by a store link built from the package name.
                        share.putExtra(Intent.EXTRA_TEXT, "Hey, check the live running status of " + "\n*" + train_no.trim() + ": " + src.trim() + "*" + "\n\nTo know more, install this awesome app:" + "\n" + "http://play.google.com/store/apps/details?id=" + getPackageName());

                        share.putExtra(Intent.EXTRA_STREAM, uri);

                        try {
                            // The chooser lists apps that accept ACTION_SEND with an image; if no
                            // activity can take it, a short toast is shown instead.
                            startActivity(Intent.createChooser(share, "Share Live Status"));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(toolappszone_LiveStatusResult.this, "No App Available", Toast.LENGTH_SHORT).show();
                        }

                    }
                    else {
                        // While the flag is false, no screenshot is taken: the permission request
                        // is shown and the user is told to try again.
                        callPermission();
                        Toast.makeText(toolappszone_LiveStatusResult.this, "Please allow permission to share.", Toast.LENGTH_LONG).show();
                    }

                }
            });

            // The first fetch starts at the end of onCreate, after every view that onPostExecute
            // touches has been looked up.
            networkconn();
        }
        catch(Exception e)
        {
            loadingIndicator.setVisibility(View.GONE);
            HitBuilders.EventBuilder builderevent = new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
            String event = "CATCH - " + "toolappszone_LiveStatusResult constructotr - " + src + " - "+e.getMessage();
        }
    }

    @SuppressLint("NewApi")
    public void networkconn()
    {
        // When offline, a non-cancelable dialog appears. "Yes" calls networkconn again, which
        // rechecks the connection and shows the dialog again while still offline; "No" closes the
        // activity.
        if(!isNetworkConnected(this))
        {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setMessage(getResources().getString(R.string.msg_connect_internet));
            alertDialogBuilder.setCancelable(false).setPositiveButton("Yes",new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog,int id)
                {
                    networkconn();
                }
            });

            alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog,int id)
                {
                    finish();
                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
        else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                // On HONEYCOMB and later the task runs on the thread pool executor. The single
                // empty-string argument is never read by doInBackground.
                new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {""});
            }
            else
            {
                new ProgressAsyncTask().execute();
            }
        }
    }

    /** Networkconnection method to check internet connection availability */
    public static final boolean isNetworkConnected(Context mActivity)
    {
        // Only mobile and Wi-Fi networks are checked, so a null context, a missing
        // ConnectivityManager or a connection of any other type yields false.
        if (mActivity != null) {
            ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo mobileNwInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNwInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                boolean mobileNetConnected = (mobileNwInfo != null) ? mobileNwInfo
                        .isConnected() : false;
                boolean wifiNetConnected = (wifiNwInfo != null) ? wifiNwInfo
                        .isConnected() : false;
                return (mobileNetConnected || wifiNetConnected);
            }
        }
        return false;
    }

    //Async Task Class to Get JSON//
    public class ProgressAsyncTask extends AsyncTask<String, Integer, String>
    {
        /**
         * This field belongs to the task, starts true and hides the activity's own flag field;
         * doInBackground and onPostExecute do their work only while it is true.
         */
        boolean flag = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Empties both shared lists on the UI thread before the background fill, so a refresh
            // replaces the old entries rather than adding to them.
            rowdata.removeAll(rowdata);
            rowStationData.removeAll(rowStationData);

            // The indicator stays visible for the whole fetch and is hidden at the end of
            // onPostExecute or in its catch.
            loadingIndicator.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            if(flag) {
                try {

                    // The URL is the stored or default link plus "?trainNum=" and the train
                    // number, e.g. ending in "?trainNum=12345".
                    String link=prefs.getString("link_newlivestatus", "https://api.indianrails.in/v1/newlivestatus");
                    StringBuilder sb = new StringBuilder();
                    sb.append(link + "?");
                    sb.append("trainNum=" + train_no);

                    // A null response skips parsing and leaves both lists empty, which
                    // onPostExecute turns into the error view (or a no-op on refresh).
                    String jsonStr = toolappszone_HttpHandler.get(toolappszone_LiveStatusResult.this,sb.toString());
                    if (jsonStr != null) {

                        // The response is read as a JSON array with one object per start date.
                        // getString or getJSONArray throws on a missing key, which ends the whole
                        // parse in the catch below and keeps whatever was added so far.
                        JSONArray jsonArr = new JSONArray(jsonStr);

                        // The station database is created and opened before the loop, because
                        // every station row looks up its name by code.
                        toolappszone_DataAdapter dataAdapter=new toolappszone_DataAdapter(toolappszone_LiveStatusResult.this);
                        dataAdapter.createDatabase();
                        dataAdapter.open();

                        for (int i = 0; i < jsonArr.length(); i++) {

                            // Only the first three start dates are kept, matching the three radio
                            // buttons; the loop breaks at the fourth.
                            if(i<3)
                            {
                                JSONObject jsonObj = jsonArr.getJSONObject(i);

                                ArrayList<HashMap<String,String>> stationRows= new ArrayList<HashMap<String,String>>();

                                HashMap<String,String> tempMap=new HashMap<String,String>();
                                tempMap.put("startDate", String.valueOf(jsonObj.getString("startDate")));
                                tempMap.put("departed", String.valueOf(jsonObj.getString("departed")));
                                String curStn=String.valueOf(jsonObj.getString("curStn")).trim();
                                tempMap.put("curStn", curStn);
                                // rowdata gets its entry before the station loop, so an exception
                                // inside that loop leaves rowdata one entry longer than
                                // rowStationData.
                                rowdata.add(tempMap);

                                JSONArray  stationarr=jsonObj.getJSONArray("stations");
                                // Starting at -1, which no real day count matches, makes the first
                                // station always show its day label.
                                int prevDay=-1;
                                for(int j=0;j<stationarr.length();j++)
                                {
                                    JSONObject stationobj=  stationarr.getJSONObject(j);
                                    HashMap<String,String> maps= new HashMap<String,String>();

                                    // The displayed name comes from the local database by station
                                    // code, not from the JSON.
                                    maps.put("stnName",dataAdapter.getStationnameByCode(String.valueOf(stationobj.getString("stnCode")).trim()));

                                    maps.put("actArr", String.valueOf(stationobj.getString("actArr")));
                                    maps.put("actDep", String.valueOf(stationobj.getString("actDep")));
                                    maps.put("dayCnt", String.valueOf(stationobj.getString("dayCnt")));

                                    maps.put("schArrTime", String.valueOf(stationobj.getString("schArrTime")));
                                    maps.put("schDepTime", String.valueOf(stationobj.getString("schDepTime")));
                                    maps.put("distance", String.valueOf(stationobj.getString("distance")));
                                    maps.put("journeyDate", String.valueOf(stationobj.getString("journeyDate")));
                                    maps.put("pfNo", String.valueOf(stationobj.getString("pfNo")));

                                    // Show the day label only on the first station of each day
                                    if(prevDay!=Integer.parseInt(String.valueOf(stationobj.getString("dayCnt")).trim()))
                                    {
                                        // For dayCnt values 1, 1, 2, 2 the labels become show,
                                        // hide, show, hide. A dayCnt that is not an integer throws
                                        // NumberFormatException and ends the parse.
                                        maps.put("dayDisplay","show");
                                        prevDay=Integer.parseInt(String.valueOf(stationobj.getString("dayCnt")).trim());
                                    }
                                    else
                                        maps.put("dayDisplay","hide");

                                    // Flags the station whose code equals curStn, ignoring case;
                                    // populateLV scrolls to the first row flagged this way.
                                    if(curStn.equalsIgnoreCase(String.valueOf(stationobj.getString("stnCode")).trim()))
                                        maps.put("isCurStn","true");
                                    else
                                        maps.put("isCurStn","false");

                                    stationRows.add(maps);
                                }

                                // Once the inner list is added, both lists have the same length
                                // again.
                                rowStationData.add(stationRows);

                            }
                            else
                                break;


                        }

                    }
                    else{
                        HitBuilders.EventBuilder builderevent = new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                        String event = "ELSE - " + "JSON NULL" + " - toolappszone_LiveStatusResult - "+train_no;

                    }

                } catch (Exception ex) {
                    HitBuilders.EventBuilder builderevent = new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                    String event = "CATCH - " + "toolappszone_LiveStatusResult - "+train_no+ " - "+ex.getMessage();
                }
            }
            // The task returns null every time; its results travel through the shared lists, not
            // through the return value.
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            try{
                if(flag)
                {

                    // Data is shown only when both lists are non-empty; their sizes then decide
                    // how many date buttons appear.
                    if (rowdata.size() > 0 && rowStationData.size() > 0)
                    {
                        server_error.setVisibility(View.GONE);

                        // Today's date as day, abbreviated English month and year, compared
                        // case-insensitively with each startDate to pick the button that starts
                        // checked.
                        String today = new SimpleDateFormat("dd MMM yyy", Locale.ENGLISH).format(new Date()).trim();

                        if (rowdata.size() == 3 && rowStationData.size() == 3)
                        {
                            radioYesterday.setVisibility(View.VISIBLE);
                            radioToday.setVisibility(View.VISIBLE);
                            radioTomorrow.setVisibility(View.VISIBLE);

                            // Index 2 goes on the Yesterday button and index 0 on Tomorrow, so the
                            // service's last entry fills the first button.
                            radioYesterday.setText(rowdata.get(2).get("startDate").trim());
                            radioToday.setText(rowdata.get(1).get("startDate").trim());
                            radioTomorrow.setText(rowdata.get(0).get("startDate").trim());

                            // The listener is attached before setChecked below, so checking a
                            // button here fires it and fills the list.
                            radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    switch (checkedId) {
                                        case R.id.radioYesterday:
                                            pos = 2;
                                            populateLV(pos);
                                            break;

                                        case R.id.radioToday:
                                            pos = 1;
                                            populateLV(pos);
                                            break;

                                        case R.id.radioTomorrow:
                                            pos = 0;
                                            populateLV(pos);
                                            break;

                                    }
                                }
                            });

                            // If today's date matches neither index 2 nor index 1, Tomorrow (index
                            // 0) is checked.
                            if (today.equalsIgnoreCase(rowdata.get(2).get("startDate").trim())) {
                                radioYesterday.setChecked(true);
                            } else if ( today.equalsIgnoreCase(rowdata.get(1).get("startDate").trim())){
                                radioToday.setChecked(true);
                            } else {
                                radioTomorrow.setChecked(true);
                            }
                        }
                        else if (rowdata.size() == 2 && rowStationData.size() == 2) {
                            // With two dates, the Yesterday button is hidden and indices 1 and 0
                            // map to Today and Tomorrow.
                            radioYesterday.setVisibility(View.GONE);
                            radioToday.setVisibility(View.VISIBLE);
                            radioTomorrow.setVisibility(View.VISIBLE);

                            radioToday.setText(rowdata.get(1).get("startDate"));
                            radioTomorrow.setText(rowdata.get(0).get("startDate"));

                            radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    switch (checkedId) {
                                        case R.id.radioToday:
                                            pos = 1;
                                            populateLV(pos);
                                            break;

                                        case R.id.radioTomorrow:
                                            pos = 0;
                                            populateLV(pos);
                                            break;
                                    }
                                }
                            });

                            // As with three dates, a date that matches nothing falls back to
                            // Tomorrow (index 0).
                            if (today.equalsIgnoreCase(rowdata.get(1).get("startDate").trim())) {
                                radioToday.setChecked(true);
                            } else {
                                radioTomorrow.setChecked(true);
                            }
                        }
                        else if (rowdata.size() == 1 && rowStationData.size() == 1) {
                            // With one date, only the Tomorrow button stays visible and it always
                            // holds index 0.
                            radioYesterday.setVisibility(View.GONE);
                            radioToday.setVisibility(View.GONE);
                            radioTomorrow.setVisibility(View.VISIBLE);

                            radioTomorrow.setText(rowdata.get(0).get("startDate"));

                            radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    switch (checkedId) {
                                        case R.id.radioTomorrow:
                                            pos = 0;
                                            populateLV(pos);
                                            break;
                                    }
                                }
                            });

                            // This single button is checked every time, which fires the listener
                            // and fills the list with index 0.
                            radioTomorrow.setChecked(true);

                        }
                        else
                        {
                            // Lists of unequal size, as after a parse that failed midway, hide all
                            // three buttons, while the card and share button are still shown
                            // below.
                            radioYesterday.setVisibility(View.GONE);
                            radioToday.setVisibility(View.GONE);
                            radioTomorrow.setVisibility(View.GONE);
                        }


                        list_card.setVisibility(View.VISIBLE);
                        fab.setVisibility(View.VISIBLE);

                    }
                    else{

                        // A refresh that returned nothing only resets refresh_flag and hides the
                        // share button, leaving the card and error text as they were. Any other
                        // empty result shows the server error and hides the card.
                        if(refresh_flag==true && rowdata.size() <= 0 && rowStationData.size() <= 0){
                            refresh_flag=false;

                            fab.setVisibility(View.GONE);
                        }
                        else{
                            server_error.setVisibility(View.VISIBLE);
                            list_card.setVisibility(View.GONE);
                            fab.setVisibility(View.GONE);
                        }
                    }

                    // Reached on every path that gets past the size checks, so the indicator
                    // clears whether or not data arrived.
                    loadingIndicator.setVisibility(View.GONE);

                }
            }
            catch(Exception e)
            {
                // An exception here hides the indicator and leaves the lists as they were filled.
                loadingIndicator.setVisibility(View.GONE);
                HitBuilders.EventBuilder builderevent = new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                String event = "CATCH - " + "toolappszone_LiveStatusResult PostExecute - " +train_no+ " - "+ e.getMessage();
            }
        }

    }

    //Method to populate listview according to position
    private void populateLV(int pos)
    {
        try
        {
            // curPos stays 0 when no station is flagged current, so the list then scrolls to the
            // top.
            int curPos=0;
            ListView liveStationLV = (ListView) findViewById(R.id.livestatus_lv);
            // A fresh adapter is built from the header map and the station rows at pos. A pos
            // outside the lists throws and ends in the catch below.
            toolappszone_LiveStatusCustomAdapter curAdapter= new toolappszone_LiveStatusCustomAdapter(this, rowdata.get(pos),rowStationData.get(pos));
            liveStationLV.setAdapter(curAdapter);

            curAdapter.notifyDataSetChanged();
            for(int j=0;j<rowStationData.get(pos).size();j++)
            {
                // The loop stops at the first station flagged "true"; a row without an isCurStn
                // key would throw here.
                if(rowStationData.get(pos).get(j).get("isCurStn").equalsIgnoreCase("true"))
                {
                    curPos=j;
                    break;
                }
            }
            // Scrolls so the current station comes into view, e.g. the fifth row when curPos is 4.
            liveStationLV.smoothScrollToPosition(curPos);
        }
        catch(Exception e)
        {
            HitBuilders.EventBuilder builderevent = new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
            String event = "CATCH - " + "toolappszone_LiveStatusResult Populate toolappszone_listview - " +train_no+ " - "+ e.getMessage();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in onCreate, closes the activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
