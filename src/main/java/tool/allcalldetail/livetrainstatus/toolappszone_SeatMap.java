/*
 * Loads coach names and codes from resources into a custom adapter under a toolbar with an up
 * arrow, and starts the seat map image screen for the tapped row.
 */
package tool.allcalldetail.livetrainstatus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import tool.allcalldetail.livetrainstatus.Adapters.toolappszone_SeatMapCustomAdapter;

/**
 * The coach types with a seat map. A row opens toolappszone_SeatMapImage with its position as "pos"
 * (the order of the branches there) and its name as "coach_name".
 */
public class toolappszone_SeatMap extends toolappszone_BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_activity_plain_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.seat_map1));

        // Final so the click listener can look up the tapped coach's name.
        final String[] names = getResources().getStringArray(R.array.seat_map_coaches);
        ListView list = (ListView) findViewById(R.id.list);
        // Names and codes are handed over as parallel arrays, matched by index.
        list.setAdapter(new toolappszone_SeatMapCustomAdapter(this, names, getResources().getStringArray(R.array.seat_map_codes)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(toolappszone_SeatMap.this, toolappszone_SeatMapImage.class);
                // The image screen picks its image by this position, so reordering the coaches
                // array changes which map a row opens.
                intent.putExtra("pos", position);
                intent.putExtra("coach_name", names[position]);
                startActivity(intent);
            }
        });
    }
}
