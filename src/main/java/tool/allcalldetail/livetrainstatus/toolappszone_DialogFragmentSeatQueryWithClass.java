/*
 * Shows a dialog in which the user picks a seat quota, then opens a seat-availability result
 * screen. `newInstance` must be called first, because it stores the `Context` that `onCreateView`
 * uses to open the app's shared preferences. When Submit is tapped, the preference "tag" decides
 * which result activity starts. Only the "seat" case gets station and train codes from preferences
 * as extras. In both cases the chosen quota value is written to preferences under "quata" before
 * the activity starts.
 */
package tool.allcalldetail.livetrainstatus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.android.gms.analytics.HitBuilders;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;

@SuppressLint("NewApi")
public class toolappszone_DialogFragmentSeatQueryWithClass extends DialogFragment {

    /**
     * Static, so it is shared by every instance and set only by newInstance; if the dialog is
     * created any other way it is null, opening preferences throws, and the catch returns the view
     * with no click listeners attached.
     */
    static Context context;
    Spinner spn_quata;
    Spinner spn_class;
    /**
     * Values looked up by the spinner's selected position, so this resource array must have an
     * entry for every spinner position.
     */
    String[] quata;



    static toolappszone_DialogFragmentSeatQueryWithClass newInstance(Context context) {
        toolappszone_DialogFragmentSeatQueryWithClass f = new toolappszone_DialogFragmentSeatQueryWithClass();
        toolappszone_DialogFragmentSeatQueryWithClass.context = context;
        return f;
    }

    SharedPreferences prefs;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.toolappszone_popup_seat_withclass, container, false);
        try {
            prefs = context.getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);

            final ImageView cancel_btn =(ImageView) v.findViewById(R.id.cancel_btn);
            spn_quata = (Spinner) v.findViewById(R.id.spinnerquata);
            spn_quata.setSelection(0);
            final Button btn_submit = (Button) v.findViewById(R.id.seatget);
            quata = getResources().getStringArray(R.array.quota_seat_arrayValues);


            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dismiss();
                }
            });

            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = null;
                    // The other screen gets no extras here, so the quota written to preferences
                    // below is all this dialog passes to it.
                    if (prefs.getString("tag","").equals("seat")){
                        intent = new Intent(getActivity(),toolappszone_SeatQueryResult.class);
                        intent.putExtra("src_code", prefs.getString("srccode", ""));
                        intent.putExtra("dst_code", prefs.getString("dstcode", ""));
                        intent.putExtra("train_code", prefs.getString("traincode", ""));
                    }else{
                        intent = new Intent(getActivity(),toolappszone_CurrentSeatQueryResult.class);
                    }
                    // commit() writes synchronously, so the new quota is already stored when the
                    // started activity reads preferences.
                    prefs.edit().putString("quata",quata[spn_quata.getSelectedItemPosition()]).commit();
                    startActivity(intent);
                    dismiss();

                }
            });

        } catch (Exception e) {
            // the exception event and message are built but not sent anywhere
            new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
            new StringBuilder().append("CATCH - toolappszone_DialogFragmentSeatQueryWithClass - onCreateView - ").append(e.getMessage());
        }


        return v;
    }
}
