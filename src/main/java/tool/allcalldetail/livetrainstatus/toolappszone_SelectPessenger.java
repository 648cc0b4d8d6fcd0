/*
 * Lists the passengers saved in shared preferences, lets the user tick some of them and sends the
 * ticked ones to the booking result screen. Each passenger is a serialized list of strings. The
 * inner adapter shows fields 1 to 3 as name, age and gender, and uses field 0 to build the
 * preference key it removes on delete. onResume re-reads the preferences and replaces the
 * adapter's rows, so changes made on the add screen opened by submit(View) appear on return.
 */
package tool.allcalldetail.livetrainstatus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.Button;
import com.google.android.gms.analytics.HitBuilders;
import com.dorrelix.toolappszone_db.toolappszone_ObjectSerializer;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;

public class toolappszone_SelectPessenger extends toolappszone_BaseActivity {

    EditText username, password;
    /**
     * Created in onCreate and refreshed in onResume; the submit listener reads its selection.
     */
    ListData bindingData;
    SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_activity_select_pessenger);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.book_ticket));
        // The inner adapter opens the same preference file to delete passengers.
        prefs = this.getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);
        ListView list = findViewById(R.id.list);
        try {
            // Passengers are stored as "passenger1" to "passengerN", with N stored under
            // "passenger_count". For example, a count of 3 reads passenger1, passenger2 and
            // passenger3. A count of 0 gives an empty list. A deleted key reads as null and is left out.
            int pasCount = prefs.getInt("passenger_count", 0);
            List<ArrayList<String>> row = new ArrayList<>();
            for (int i = 1; i <= pasCount; i++) {
                row.add((ArrayList<String>) toolappszone_ObjectSerializer.deserialize(prefs.getString("passenger" + i, "")));
            }
            row.removeAll(Collections.singleton(null));
            // The adapter copies these rows, so later reloads go through datachanged instead of
            // replacing the adapter.
            bindingData = new ListData(this, row);
            list.setAdapter(bindingData);
        } catch (Exception e) {
            // A failure while reading or casting a stored passenger is caught here, so no rows are
            // bound from this load.
            new HitBuilders.EventBuilder(
                    toolappszone_Constants.CATEGORY,
                    toolappszone_Constants.ACTION_EXCEPTION);
            String exception = "CATCH - SelectPassanger - onCreate - " + e.getMessage();
        }
        Button submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing ticked, only a warning toast is shown. Otherwise the selection goes
                // to the booking result screen under "pessenger", inside a bundle stored as
                // "BUNDLE".
                if (bindingData.getselected().size() == 0) {
                    (Toasty.warning(toolappszone_SelectPessenger.this, getResources().getString(R.string.toast_select_passenger), Toast.LENGTH_LONG)).show();
                } else {
                    Intent intent = new Intent(toolappszone_SelectPessenger.this, toolappszone_BookTicketResult.class);
                    Bundle bundle = new Bundle();
                    // Both the outer ArrayList and each inner ArrayList of strings are
                    // Serializable, so the whole selection fits putSerializable.
                    bundle.putSerializable("pessenger", bindingData.getselected());
                    intent.putExtra("BUNDLE", bundle);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs right after onCreate as well, so on first start the preferences are read
        // twice. After returning from another screen, it picks up added or removed passengers.
        try {
            int pasCount = prefs.getInt("passenger_count", 0);
            List<ArrayList<String>> row = new ArrayList<>();
            for (int i = 1; i <= pasCount; i++) {
                row.add((ArrayList<String>) toolappszone_ObjectSerializer.deserialize(prefs.getString("passenger" + i, "")));
            }
            row.removeAll(Collections.singleton(null));
            // Rows are replaced, but selectedrow keeps its entries. ArrayList equality compares
            // contents, so a reloaded passenger with the same fields shows as ticked again.
            bindingData.datachanged(row);
        } catch (Exception e) {
            new HitBuilders.EventBuilder(
                    toolappszone_Constants.CATEGORY,
                    toolappszone_Constants.ACTION_EXCEPTION);
            String exception = "CATCH - SelectPassanger - onResume - " + e.getMessage();
        }

    }

    /**
     * Takes a View so it can serve as a click handler. It opens the add-passenger screen, and
     * onResume reloads the list on return.
     */
    public void submit(View v) {
        Intent intent = new Intent(toolappszone_SelectPessenger.this, toolappszone_AddPessanger.class);
        startActivity(intent);
    }

    /**
     * Holds its own row list and a selected list. getView binds each row and installs that
     * position's checkbox and delete handlers.
     */
    public class ListData extends BaseAdapter {
        List<ArrayList<String>> row = new ArrayList<>();
        Context con;
        LayoutInflater inflater;
        /**
         * Holds the same list objects as row. Membership tests use ArrayList equality, so two
         * passengers with identical fields count as the same entry.
         */
        ArrayList<ArrayList<String>> selectedrow = new ArrayList<>();
        SharedPreferences prefs;

        public ListData(Context con, List<ArrayList<String>> row) {
            try {
                this.row.addAll(row);
                this.con = con;
                inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                prefs = this.con.getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);
            } catch (Exception e) {
                new HitBuilders.EventBuilder(
                        toolappszone_Constants.CATEGORY,
                        toolappszone_Constants.ACTION_EXCEPTION);
                String exception = "CATCH - SelectPassanger - ListData - " + e.getMessage();
                e.printStackTrace();
            }
        }

        public void datachanged(List<ArrayList<String>> row) {
            // Calling removeAll with the list itself empties it before the new rows are copied in.
            this.row.removeAll(this.row);
            this.row.addAll(row);
            notifyDataSetChanged();
        }

        /**
         * Returns the live selected list, not a copy.
         */
        public ArrayList<ArrayList<String>> getselected() {
            return selectedrow;
        }

        @Override
        public int getCount() {
            return row.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View vi, ViewGroup parent) {
            if (vi == null) {
                try {
                    vi = inflater.inflate(R.layout.toolappszone_select_pessenger_rowitem, null);
                } catch (Exception e) {
                    new HitBuilders.EventBuilder(
                            toolappszone_Constants.CATEGORY,
                            toolappszone_Constants.ACTION_EXCEPTION);
                    String exception = "CATCH - SelectPassanger - getView - " + e.getMessage();
                    e.printStackTrace();
                }
            }
            TextView name = (TextView) vi.findViewById(R.id.name);
            TextView age = (TextView) vi.findViewById(R.id.age);
            TextView gender = (TextView) vi.findViewById(R.id.gender);
            final ImageView cross = (ImageView) vi.findViewById(R.id.cross);
            AppCompatCheckBox chk = (AppCompatCheckBox) vi.findViewById(R.id.chk);
            // The tick shows this row's selection before the listener is replaced, so a recycled
            // view neither keeps another passenger's tick nor changes the selection.
            chk.setOnCheckedChangeListener(null);
            chk.setChecked(selectedrow.contains(row.get(position)));
            chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unticking removes the first entry equal to this row.
                    if (isChecked) selectedrow.add(row.get(position));
                    else selectedrow.remove(row.get(position));
                }
            });
            cross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder;
                    // On Lollipop and later the platform Material alert theme is used; older
                    // versions take the dialog's default theme.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder = new AlertDialog.Builder(toolappszone_SelectPessenger.this, android.R.style.Theme_Material_Dialog_Alert);
                    } else {
                        builder = new AlertDialog.Builder(toolappszone_SelectPessenger.this);
                    }
                    builder.setTitle(getResources().getString(R.string.delete_passenger))
                            .setMessage(getResources().getString(R.string.msg_delete_passenger))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                // The dialog is automatically dismissed when a dialog button is clicked.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removes the key built from field 0 (for example, field 0 "2"
                                    // removes "passenger2"), then drops the row from the adapter.
                                    // "passenger_count" is left unchanged.
                                    prefs.edit().remove("passenger" + row.get(position).get(0)).commit();
                                    // position is the value captured when this row was bound.
                                    // notifyDataSetChanged rebinds the rows, so later clicks use
                                    // the current positions.
                                    row.remove(position);
                                    notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            });
            // Every stored list needs fields 1 to 3, or get throws IndexOutOfBoundsException.
            name.setText(row.get(position).get(1));
            age.setText(row.get(position).get(2));
            gender.setText(row.get(position).get(3));
            return vi;
        }
    }
}
