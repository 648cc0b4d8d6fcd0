package tool.allcalldetail.livetrainstatus.Adapters;

import android.content.Context;

import java.util.ArrayList;

/**
 * Shows the recent trains-between-stations searches, one row each as kept by
 * toolappszone_History_SearchTrain: [sno, src, dst, day, month, year]. Undated searches hold day
 * "ZZ" and show no date.
 */
public class toolappszone_FindTrainRecentSearchCustomAdapter extends toolappszone_FareEnquiry_RecentSearchCustomAdapter {

    public toolappszone_FindTrainRecentSearchCustomAdapter(Context activity, ArrayList<ArrayList<String>> data) {
        super(activity, data);
    }

    @Override
    protected String text(ArrayList<String> row) {
        String text = row.get(1) + "  →  " + row.get(2);
        if (!"ZZ".equals(row.get(3))) {
            text = text + "\n" + row.get(3) + "-" + row.get(4) + "-" + row.get(5);
        }
        return text;
    }
}
