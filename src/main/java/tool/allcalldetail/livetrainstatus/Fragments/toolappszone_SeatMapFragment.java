package tool.allcalldetail.livetrainstatus.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import tool.allcalldetail.livetrainstatus.R;

/**
 * One page of the seat map: the drawable whose id comes in the "img" argument.
 */
public class toolappszone_SeatMapFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.toolappszone_fragment_seat_map, container, false);
        ((ImageView) view.findViewById(R.id.img)).setImageResource(getArguments().getInt("img"));
        return view;
    }
}
