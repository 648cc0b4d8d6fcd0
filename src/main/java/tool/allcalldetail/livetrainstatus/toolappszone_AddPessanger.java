/*
 * Gathers one passenger's details and saves them as a numbered record in the app's shared
 * preferences. onCreate binds three free-text fields and gives five others a click handler that
 * opens a list dialog and writes the chosen label into the field. submit needs onCreate to have
 * run so that every field and prefs are set. It checks name and age, raises the stored
 * passenger_count by one, serializes the nine field values as a list under a key built from the
 * new count, and closes the screen. If the check fails, the screen stays open with an error on the
 * age field.
 */
package tool.allcalldetail.livetrainstatus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.dorrelix.toolappszone_db.toolappszone_ObjectSerializer;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;

/*
* @Desc  : It is activity contain all the input element
*           of passenger (like name, age, gender, meal etc)
*
*/

public class toolappszone_AddPessanger extends toolappszone_BaseActivity {



    /**
     * Pick-list labels for the dialog fields. The label text itself, not its index, ends up in the
     * field and so in the saved record.
     */
    private CharSequence[] berthArray = {"No Preference" , "LOWER", "MIDDLE", "UPPER", "SIDE LOWER", "SIDE UPPER"};
    private CharSequence[] genderArray = {"Male" , "Female", "TransGender"};
    /**
     * Entry 0 is a prompt, but it sits in the dialog like any other item, so picking it stores
     * that prompt text as the ID type.
     */
    private CharSequence[] idCardsArray = {"Select ID Card Type", "Driving Licence", "Passport","PAN Card", "Voter ID-Card", "Govt Issued ID-Card","Student ID-Card","Bank Passbook", "Credit card with Photo", "Aadhaar ID"};
    private CharSequence[] mealArray = {"Veg", "Non-Veg"};
    private CharSequence[] seniorArray = {"No", "Yes"};
    /**
     * Raw list rebuilt on each successful submit. Positions are the record's only labels: 0 count,
     * 1 name, 2 age, 3 gender, 4 meal, 5 berth, 6 senior, 7 ID type, 8 ID number.
     */
    private ArrayList arrayList;

    private EditText editName;
    private EditText editIdNumber;
    private EditText editAge;
    private EditText tvGender ;
    private EditText tvSenior ;
    private EditText tvBerth ;
    private EditText tvIdCard ;
    private EditText tvMeal;

    SharedPreferences prefs;


    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.toolappszone_activity_add_pessenger);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        final ActionBar mActionBar = getSupportActionBar();
        // Enable the Up button
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setTitle(getResources().getString(R.string.select_passenger));

        // Passenger records and their running count live in this preferences file, the one the
        // passenger list and the booking page read them from.
        prefs = getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);

        // Each picker follows one pattern: a tap builds a list dialog over the matching array,
        // writes the chosen item's label into the field and dismisses the dialog. submit reads
        // whatever text the field holds, so a field never tapped saves its layout text.
        tvIdCard = (EditText) findViewById(R.id.cardtype);
        tvIdCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               AlertDialog.Builder builder = new AlertDialog.Builder(toolappszone_AddPessanger.this);
                builder.setTitle(getResources().getString(R.string.id_card));
                builder.setItems(idCardsArray, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int item) {
                        // item is a position in idCardsArray, the same array passed to setItems,
                        // so the index lines up with the shown labels.
                        tvIdCard.setText(idCardsArray[item]);
                        System.out.println("idcard:::::::::"+idCardsArray[item]);
                        dialogInterface.dismiss();

                    }
                });
                builder.show();

            }
        });

        tvGender = (EditText) findViewById(R.id.gender);
        tvGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(toolappszone_AddPessanger.this);
                builder.setTitle(getResources().getString(R.string.gender));
                builder.setItems(genderArray, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int item) {
                        tvGender.setText(genderArray[item]);
                        System.out.println("gender:::::::::"+genderArray[item]);
                        dialogInterface.dismiss();

                    }
                });
                builder.show();

            }
        });

        tvSenior = (EditText) findViewById(R.id.senior);
        tvSenior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(toolappszone_AddPessanger.this);
                builder.setTitle(getResources().getString(R.string.senior));
                builder.setItems(seniorArray, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int item) {
                        tvSenior.setText(seniorArray[item]);
                        System.out.println("senoir:::::::::"+seniorArray[item]);
                        dialogInterface.dismiss();

                    }
                });
                builder.show();

            }
        });

        tvBerth = (EditText) findViewById(R.id.birth);
        tvBerth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(toolappszone_AddPessanger.this);
                builder.setTitle(getResources().getString(R.string.birth_pref));
                builder.setItems(berthArray, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int item) {
                        tvBerth.setText(berthArray[item]);
                        System.out.println("birth:::::::::"+berthArray[item]);
                        dialogInterface.dismiss();

                    }
                });
                builder.show();

            }
        });


        tvMeal = (EditText) findViewById(R.id.meal);
        tvMeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(toolappszone_AddPessanger.this);
                builder.setTitle(getResources().getString(R.string.meal_type1));
                builder.setItems(mealArray, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int item) {
                        tvMeal.setText(mealArray[item]);
                        System.out.println("meal:::::::::"+mealArray[item]);
                        dialogInterface.dismiss();

                    }
                });
                builder.show();

            }
        });

        // Only these three fields are typed by the user; submit reads them directly and trims
        // them.
        editName = (EditText) findViewById(R.id.name);
        editAge = (EditText) findViewById(R.id.age);
        editIdNumber = (EditText) findViewById(R.id.idno);


    }

    /**
     * Called with the tapped view. It writes anything and closes the screen only on the valid
     * path.
     */
    public void submit(View v){
        String age = editAge.getText().toString().trim();
        // A non-numeric age is treated as 0 so that validation rejects it
        try {
            Integer.valueOf(age);
        } catch (Exception e) {
            age = "0";
        }

        // Age must parse and fall between 5 and 131 inclusive, and the trimmed name must not be
        // empty. "4" is rejected, as is "abc" (turned into 0 above); "5" with a name passes.
        if(age.isEmpty() || Integer.valueOf(age) < 5 || Integer.valueOf(age) > 131 || editName.getText().toString().trim().isEmpty()){
            editAge.setError("Please enter a valid name and age. Age must be between 5 and 125 years !");
            Toasty.warning(toolappszone_AddPessanger.this, getResources().getString(R.string.toast_valid_name_age), Toast.LENGTH_LONG).show();
        }
        else {
            // The counter is raised and committed first, so the reads below see the new value:
            // with passenger_count at 2 it becomes 3. If serialization then throws, the counter
            // stays at 3 and no record is written under that number.
            prefs.edit().putInt("passenger_count", prefs.getInt("passenger_count", 0)+1).commit();
            arrayList = new ArrayList();
            // The new count, as a string, is the record's id at position 0.
            arrayList.add(String.valueOf(prefs.getInt("passenger_count", 0)));
            arrayList.add(editName.getText().toString().trim());
            // Stores the trimmed text as typed, which the check above has shown parses to a number
            // in range.
            arrayList.add(editAge.getText().toString().trim());
            arrayList.add(tvGender.getText().toString().trim());
            arrayList.add(tvMeal.getText().toString().trim());
            arrayList.add(tvBerth.getText().toString().trim());
            arrayList.add(tvSenior.getText().toString().trim());
            arrayList.add(tvIdCard.getText().toString().trim());
            arrayList.add(editIdNumber.getText().toString().trim());
            try {
                // The key is "passenger" plus the count, so count 3 writes "passenger3". Each
                // successful submit moves on to the next number.
                prefs.edit().putString("passenger" + prefs.getInt("passenger_count", 0), toolappszone_ObjectSerializer.serialize(arrayList)).commit();

            }catch(Exception e){
                HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(
                        toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);

            }
            // Returns to the previous screen only after a valid submission.
            finish();
        }


    }


}
