package tool.allcalldetail.livetrainstatus.Adapters;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Recent seat availability searches. Each item is a history row [sno, src, dst, day, month, year,
 * train]; a route search has an empty train, a search without a date has "ZZ" as its day.
 */
public class toolappszone_SeatAvailability_RecentSearchCustomAdapter extends toolappszone_FareEnquiry_RecentSearchCustomAdapter {

    public toolappszone_SeatAvailability_RecentSearchCustomAdapter(Activity activity, ArrayList data) {
        super(activity, data);
    }

    @Override
    protected String text(ArrayList<String> row) {
        String text = row.get(1) + "  →  " + row.get(2);
        if (!row.get(6).trim().isEmpty()) {
            text = row.get(6) + "\n" + text;
        }
        if (!row.get(3).trim().equalsIgnoreCase("ZZ")) {
            text = text + "\n" + row.get(3) + "-" + row.get(4) + "-" + row.get(5);
        }
        return text;
    }
}
