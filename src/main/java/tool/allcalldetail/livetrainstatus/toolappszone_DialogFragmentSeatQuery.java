/*
 * Dialog for picking class and quota for either a seat availability query or a current
 * availability query, chosen by the stored "tag" preference. newInstance keeps the context in a
 * static field and the class list in the arguments. onCreateView fills the class spinner, sets the
 * title by tag and wires the buttons. On fetch it stores a class code under "classopt" and the
 * quota under "quata", then opens either the seat result screen, with extras, or the current
 * availability screen, which reads those same keys. Because context is static, all instances share
 * whichever context the latest newInstance call set.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;

@SuppressLint("NewApi")
public class toolappszone_DialogFragmentSeatQuery extends DialogFragment {
	/**
	 * Set by newInstance; the view reads the preferences through it.
	 */
	static Context context;

	private ArrayAdapter arrayAdapter;

	ArrayList<String> cls;
	Spinner spn_class, spn_quata;
	String[] quata;

	SharedPreferences prefs;

	static toolappszone_DialogFragmentSeatQuery newInstance(Context c,
			ArrayList<String> cl_array) {
		toolappszone_DialogFragmentSeatQuery frag = new toolappszone_DialogFragmentSeatQuery();
		context = c;
		Bundle args = new Bundle();
		args.putStringArrayList("cl_array", cl_array);
		frag.setArguments(args);
		return frag;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = inflater.inflate(R.layout.toolappszone_popup_seat, container, false);
		try {
			cls = getArguments().getStringArrayList("cl_array");

			prefs = context.getSharedPreferences("tool.allcalldetail.livetrainstatus",
					context.MODE_PRIVATE);

			final ImageView cancel = (ImageView) v.findViewById(R.id.cancel_btn);
			spn_class = (Spinner) v.findViewById(R.id.spinnerclass);
			arrayAdapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_list_item_1, cls);
			arrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spn_class.setAdapter(arrayAdapter);
			spn_class.setSelection(0);

			spn_quata = (Spinner) v.findViewById(R.id.spinnerquata);

			spn_quata.setSelection(0);
			Button seatget = (Button) v.findViewById(R.id.seatget);

			quata = getResources().getStringArray(
					R.array.quota_seat_arrayValues);

			TextView title = (TextView) v.findViewById(R.id.title);

			// Only the exact value "seat" selects the availability title; any other value, or no
			// stored tag, gives the prediction title.
			if (prefs.getString("tag", "").equals("seat")) {
				title.setText(getActivity().getResources().getString(
						R.string.seat_availability1));
			} else {
				title.setText(getActivity().getResources().getString(
						R.string.seat_prediction));
			}

			cancel.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					dismiss();

				}
			});

			seatget.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent i = null;
					// The seat result screen also gets the class list and stored codes as extras;
					// the other screen reads its inputs from preferences.
					if (prefs.getString("tag", "").equals("seat")) {
						i = new Intent(getActivity(),
								toolappszone_SeatQueryResult.class);
						i.putStringArrayListExtra("class_array", cls);
						i.putExtra("src_code", prefs.getString("srccode", ""));
						i.putExtra("dst_code", prefs.getString("dstcode", ""));
						i.putExtra("train_code", prefs.getString("traincode", ""));

					} else {
						i = new Intent(getActivity(),
								toolappszone_CurrentSeatQueryResult.class);

					}
					// The display name is mapped to a class code ignoring case, and any name not
					// listed keeps the default "2S". For example, "Sleeper Class" gives "SL".
					String class_opt = spn_class.getSelectedItem().toString();
					String classopt = "2S";
					if (class_opt.equalsIgnoreCase("FIRST AC")) {
						classopt = "1A";

					} else if (class_opt.equalsIgnoreCase("SECOND AC")) {
						classopt = "2A";

					} else if (class_opt.equalsIgnoreCase("THIRD AC")) {
						classopt = "3A";

					} else if (class_opt.equalsIgnoreCase("3 AC ECONOMY")) {
						classopt = "3E";

					} else if (class_opt.equalsIgnoreCase("AC CHAIR CAR")) {
						classopt = "CC";

					} else if (class_opt.equalsIgnoreCase("FIRST CLASS")) {
						classopt = "FC";

					} else if (class_opt.equalsIgnoreCase("SLEEPER CLASS")) {
						classopt = "SL";

					} else if (class_opt.equalsIgnoreCase("SECOND CLASS")) {
						classopt = "2S";

					}
					// commit writes synchronously, so both values are stored before the next
					// screen starts and reads them.
					prefs.edit().putString("classopt", classopt).commit();

					// The quota value is taken from the resource array at the spinner's position,
					// so the spinner entries must match that array's order.
					prefs.edit()
							.putString(
									"quata",
									quata[spn_quata
											.getSelectedItemPosition()]).commit();

					startActivity(i);
					dismiss();
				}
			});

		} catch (Exception e) {
			new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
			new StringBuilder().append("CATCH - toolappszone_DialogFragmentSeatQuery - onCreateView - ")
					.append(e.getMessage());
		}
		return v;
	}
}
