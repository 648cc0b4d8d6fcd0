/*
 * Dialog that collects class and quota for a fare enquiry and opens the fare result screen.
 * newInstance keeps the context in a static field and packs train, station codes, day and month
 * into the arguments. onCreateView unpacks them, works out the year, fills the class spinner from
 * the passed list and wires the buttons. The fetch button sends every value, plus the selected
 * class text and quota value, as intent extras and then dismisses the dialog. Because context is
 * static, all instances share whichever context the latest newInstance call set.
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

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("NewApi")
public class toolappszone_DialogFragmentFareQuery extends DialogFragment {
	/**
	 * Set by newInstance; onCreateView builds the spinner and the buttons' listeners with it.
	 */
	static Context context;

	private ArrayAdapter arrayAdapter;

	ArrayList<String> cls;
	Spinner spn_class, spn_quata;
	String[] quata;

	String train_name_no, src_code, dst_code, date_str, month_str, year_str;
	SharedPreferences prefs;

	/**
	 * d and m are day and month strings. m is later parsed as an integer unless it equals "ZZ",
	 * ignoring case.
	 */
	static toolappszone_DialogFragmentFareQuery newInstance(Context c, ArrayList<String> cl_array,
			String trname, String s_code, String d_code, String d, String m) {
		toolappszone_DialogFragmentFareQuery frag = new toolappszone_DialogFragmentFareQuery();
		context = c;
		Bundle args = new Bundle();
		args.putStringArrayList("cl_array", cl_array);
		args.putString("train_name_no", trname);
		args.putString("src_code", s_code);
		args.putString("dst_code", d_code);
		args.putString("date", d);
		args.putString("month", m);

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
			train_name_no = getArguments().getString("train_name_no");
			src_code = getArguments().getString("src_code");

			dst_code = getArguments().getString("dst_code");
			date_str = getArguments().getString("date");
			month_str = getArguments().getString("month");
			// The calendar year at the time the view is created, or the next one for a month
			// already past this year (a January journey asked for in December).
			year_str = String.valueOf(Calendar.getInstance().get(
					Calendar.YEAR));
			// With month "1" while the current month is 12, 1 < 12 moves the year forward; month
			// "12" in that same month keeps the current year. A non-numeric month throws and skips
			// the rest of the setup, so the view comes back without button listeners.
			if (!month_str.equalsIgnoreCase("ZZ") && Integer.parseInt(month_str) < Calendar.getInstance().get(Calendar.MONTH) + 1)
				year_str = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1);

			prefs = context.getSharedPreferences("tool.allcalldetail.livetrainstatus",
					context.MODE_PRIVATE);

			final ImageView cancel = (ImageView) v.findViewById(R.id.cancel_btn);
			spn_class = (Spinner) v.findViewById(R.id.spinnerclass);
			// The spinner shows cls in order, so a selected position maps straight back to the
			// same index in cls when the button is pressed.
			arrayAdapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_list_item_1, cls);
			arrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spn_class.setAdapter(arrayAdapter);
			spn_class.setSelection(0);

			spn_quata = (Spinner) v.findViewById(R.id.spinnerquata);

			spn_quata.setSelection(0);
			Button seatget = (Button) v.findViewById(R.id.seatget);

			// Quota values are looked up by the quota spinner's position, so its entries must line
			// up index for index with this array.
			quata = getResources().getStringArray(
					R.array.quota_seat_arrayValues);

			TextView title = (TextView) v.findViewById(R.id.title);

			title.setText(getActivity().getResources().getString(
					R.string.fare_enquiry1));

			cancel.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					dismiss();

				}
			});

			seatget.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent i = new Intent(getActivity(),
							toolappszone_FareQueryResult.class);
					i.putExtra("train_name_no", train_name_no.trim());
					// The station codes get a " - " prefix, so "ABC" is sent as " - ABC".
					i.putExtra("src", " - " + src_code.trim());
					i.putExtra("dst", " - " + dst_code.trim());
					i.putExtra("day", date_str);
					i.putExtra("month", month_str);
					i.putExtra("year", year_str);
					i.putExtra("class",
							cls.get(spn_class.getSelectedItemPosition()));
					i.putExtra("quota",
							quata[spn_quata.getSelectedItemPosition()]);

					startActivity(i);
					
					dismiss();
				}
			});

		} catch (Exception e) {

		}
		return v;
	}
}
