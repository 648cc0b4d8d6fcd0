/*
 * Collects journey details and saves them to shared preferences before moving on to passenger
 * selection. onCreate prefills the station and train fields from earlier saved values and wires
 * list dialogs that pair each class or quota label with a code. It also sets up a date picker that
 * blocks days before today. A background task reads station and train names from the local
 * database, then attaches them as autocomplete suggestions. The station list is filled on the
 * worker thread and handed to adapters only in onPostExecute. submit checks the three text fields,
 * writes each value under an Irctc_ key and starts toolappszone_SelectPessenger.
 */
package tool.allcalldetail.livetrainstatus;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.dorrelix.toolappszone_db.toolappszone_DataAdapter;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;

/*
* @Desc  : It is activity contain all the user preferred information
                    (Source, Dest , JourneyDate, Class, Quota, TrainNumber)

* @Functionality :
            -> Add Source (Starting station include station code)
            -> Add Dest (Ending station include station code)
            -> Add JourneyDate
            -> Add Class as required
            -> Add Quota as required
            -> Add Train Number

*/

public class toolappszone_AddTrainDetails extends toolappszone_BaseActivity {

    /**
     * These fields take typed text or a suggestion. submit accepts only values containing "-",
     * which each station suggestion built below has.
     */
    private AutoCompleteTextView tvsource, tvdest, tvtrain;
    private EditText editclass, editquota, editdate;
    /**
     * Parallel arrays: the label at index i is shown in the dialog and the value at the same index
     * is the code saved, so each pair must keep the same order and length.
     */
    private CharSequence[] quotaArray, quotaArrayValues;
    private CharSequence[] classArray, classArrayValue;
    /**
     * Codes for the current class and quota choice; submit saves these rather than the visible
     * labels.
     */
    String classcode="", quotacode="";

    /**
     * Seed the date picker. onDateSet updates them, so reopening the picker starts at the last
     * chosen day.
     */
    private int mYear, mMonth, mDay;

    Calendar c;

    /**
     * Filled by the background task with one "first - second" string per database row. Both the
     * source and destination adapters then share it.
     */
    List<String> station = new ArrayList<>();

    SharedPreferences prefs;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.toolappszone_activity_add_train_details);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        final ActionBar mActionBar = getSupportActionBar();
        // Enable the Up button
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setTitle(getResources().getString(R.string.train_details));

        prefs = getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);

        classArray = getResources().getStringArray(R.array.class_arrays);
        classArrayValue = getResources().getStringArray(R.array.class_arrayValues);

        quotaArray = getResources().getStringArray(R.array.quota_seat_arrays);
        quotaArrayValues = getResources().getStringArray(R.array.quota_seat_arrayValues);

        tvsource = (AutoCompleteTextView) findViewById(R.id.src);
        // Restores the source saved by the last successful submit, or empty if there is none.
        tvsource.setText(prefs.getString("Irctc_source",""));
        // Index 2 of getCompoundDrawables() is the right-hand drawable, so the field must have one
        // or this throws. A press whose x is at or beyond getWidth() minus that drawable's width
        // clears the text and consumes the event. Any other touch falls through to normal editing.
        tvsource.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == event.ACTION_DOWN) {
                    if(event.getX() >= (tvsource.getWidth() - tvsource.getCompoundDrawables()[2].getBounds().width())) {
                        tvsource.getText().clear();
                        return true;
                    }
                }

                return false;
            }
        });

        tvdest = (AutoCompleteTextView) findViewById(R.id.dst);

        tvdest.setText(prefs.getString("Irctc_dest",""));
        // Same right-drawable clear-on-tap handling as the source field.
        tvdest.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == event.ACTION_DOWN) {
                    if(event.getX() >= (tvdest.getWidth() - tvdest.getCompoundDrawables()[2].getBounds().width())) {
                        tvdest.getText().clear();
                        return true;
                    }
                }

                return false;
            }
        });

        editclass = (EditText) findViewById(R.id.ETclass);
        // The default class is entry 6, so both class arrays need at least seven items. Label and
        // code are set from the same index so they start in step.
        editclass.setText(classArray[6]);
        classcode = (String) classArrayValue[6];
        editclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(toolappszone_AddTrainDetails.this);
                builder.setTitle(getResources().getString(R.string.select_class));
                builder.setItems(classArray, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int item) {
                        editclass.setText(classArray[item]);
                        // Label and code are updated together from the same index.
                        classcode = (String) classArrayValue[item];

                        dialogInterface.dismiss();

                    }
                });
                builder.show();

            }
        });

        editquota = (EditText) findViewById(R.id.quota);
        // Quota defaults to the first entry and its matching code.
        editquota.setText(quotaArray[0]);
        quotacode = (String) quotaArrayValues[0];

        editquota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(toolappszone_AddTrainDetails.this);
                builder.setTitle(getResources().getString(R.string.select_quota));
                builder.setItems(quotaArray, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int item) {
                        editquota.setText(quotaArray[item]);
                        quotacode = (String) quotaArrayValues[item];

                        dialogInterface.dismiss();

                    }
                });
                builder.show();

            }
        });


        tvtrain = (AutoCompleteTextView) findViewById(R.id.train);
        tvtrain.setText(prefs.getString("Irctc_trainno",""));
        // Same clear-on-tap handling for the train field.
        tvtrain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == event.ACTION_DOWN) {
                    if(event.getX() >= (tvtrain.getWidth() - tvtrain.getCompoundDrawables()[2].getBounds().width())) {
                        tvtrain.getText().clear();
                        return true;
                    }
                }

                return false;
            }
        });

        editdate = (EditText) findViewById(R.id.date);
        // This saved date is replaced later in onCreate by today's date, so the field opens on
        // today.
        editdate.setText(prefs.getString("Irctc_date",""));
        editdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens at mYear, mMonth and mDay as they stand when tapped.
                DatePickerDialog datePickerDialog = new DatePickerDialog(toolappszone_AddTrainDetails.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                view.setMinDate(System.currentTimeMillis() - 1000);
                                mDay = dayOfMonth;
                                mMonth = monthOfYear;
                                mYear = year;
                                // monthOfYear is zero-based, hence the +1, and nothing is
                                // zero-padded: day 5 with monthOfYear 2 shows "5-3-" followed by
                                // the year.
                                editdate.setText(dayOfMonth + "-"
                                        + (mMonth + 1) + "-" + year);

                            }
                        }, mYear, mMonth, mDay);
                // A minimum of the current time less one second blocks every day before today and
                // leaves today selectable.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });

        // Get Current Date

        c = Calendar.getInstance();
        // Calendar.MONTH is zero-based like the picker's month, so these values feed the picker
        // directly, and the +1 below makes the shown text readable.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        editdate.setText(mDay + "-" + (mMonth + 1) + "-" + mYear);

        AlertDialog.Builder builder;

        // The Material alert overlay theme exists from Lollipop (API 21) on; older devices use the
        // default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.ThemeOverlay_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        // Shown each time this screen is created; its only button dismisses it.
        builder.setTitle(getResources().getString(R.string.warning))
                .setMessage(getResources().getString(R.string.msg_search_train))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();


        // Database reads run off the main thread in doInBackground. onPostExecute runs on the main
        // thread and is the only place the results reach the views.
        new AsyncTask<Void, Void, Void>() {
            private ArrayAdapter arrayAdapter;
            List<String> trains;


            @Override
            protected Void doInBackground(Void... arg0) {
                try {

                    //Read Station Name and Station Code From Database
                    toolappszone_DataAdapter dbHelper = new toolappszone_DataAdapter(toolappszone_AddTrainDetails.this);
                    dbHelper.createDatabase();
                    dbHelper.open();
                    ArrayList dbEntriesList = dbHelper.get_station_names();

                    for (int i = 0; i < dbEntriesList.size(); i++) {
                        // Each row is a list whose first two entries are joined with " - ": a row
                        // [A, B] becomes "A - B", giving the dash that submit later requires.
                        station.add(((ArrayList) dbEntriesList.get(i)).get(0) + " - " + ((ArrayList) dbEntriesList.get(i)).get(1));
                    }

                    // Read Train Name and TrainNumber FROM Database
                    trains = dbHelper.open().getTrainname();
                    dbHelper.close();

                }catch (Exception e){
                    HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(
                            toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                }


                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                try {
                    // One adapter backs both source and destination. A threshold of 1 lists
                    // suggestions after the first typed character.
                    arrayAdapter = new ArrayAdapter<String>(toolappszone_AddTrainDetails.this, android.R.layout.simple_dropdown_item_1line, station);
                    tvsource.setThreshold(1);
                    tvsource.setAdapter(arrayAdapter);
                    tvdest.setThreshold(1);
                    tvdest.setAdapter(arrayAdapter);
                    //Auto-Complete For Train Number
                    arrayAdapter = new ArrayAdapter<String>(toolappszone_AddTrainDetails.this, android.R.layout.simple_dropdown_item_1line, trains);
                    tvtrain.setThreshold(1);
                    tvtrain.setAdapter(arrayAdapter);

                }catch (Exception e){

                    HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(
                            toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                }
            }
        }.execute();

    }

    /**
     * Checks run in order and stop at the first failure. Source and destination need at least two
     * characters each, then the train field needs two, then all three must contain "-". Typing
     * "AB" into each passes the length checks but fails the dash check.
     */
    public void submit(View v){
        if(tvsource.getText().toString().length() >= 2 && tvdest.getText().toString().length() >= 2){

            if(tvtrain.getText().toString().length() < 2){
                Toasty.warning(toolappszone_AddTrainDetails.this, getResources().getString(R.string.toast_select_train_number), Toast.LENGTH_LONG).show();

            }else if(!tvsource.getText().toString().contains("-") || !tvdest.getText().toString().contains("-") || !tvtrain.getText().toString().contains("-")){
                Toasty.warning(toolappszone_AddTrainDetails.this, getResources().getString(R.string.toast_select_train_sd_list), Toast.LENGTH_LONG).show();
            }

            else {

                // Each value is committed on its own. Train number, source, destination and date
                // are read back in onCreate to prefill the form; class and quota are stored as
                // codes, not labels.
                prefs.edit().putString("Irctc_trainno", tvtrain.getText().toString().trim()).commit();
                prefs.edit().putString("Irctc_source", tvsource.getText().toString().trim()).commit();
                prefs.edit().putString("Irctc_dest", tvdest.getText().toString().trim()).commit();
                prefs.edit().putString("Irctc_class", classcode).commit();
                prefs.edit().putString("Irctc_quota", quotacode).commit();
                prefs.edit().putString("Irctc_date", editdate.getText().toString().trim()).commit();

                System.out.println("class name:::::::::"+ prefs.getString("Irctc_class","") );
                System.out.println("class quota:::::::::"+ prefs.getString("Irctc_quota","") );

                // This screen is not finished, so going back from passenger selection returns here
                // with the fields still filled.
                startActivity(new Intent(this, toolappszone_SelectPessenger.class));


            }
        }
        else {
            Toasty.warning(toolappszone_AddTrainDetails.this, getResources().getString(R.string.toast_sd_empty), Toast.LENGTH_LONG).show();
        }


    }



}
