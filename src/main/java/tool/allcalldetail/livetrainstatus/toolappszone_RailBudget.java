package tool.allcalldetail.livetrainstatus;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Points on the railway budget, opened from the second dashboard's menu row.
 */
public class toolappszone_RailBudget extends toolappszone_BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_activity_plain_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.rail_budget1));
        ((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<String>(this, R.layout.toolappszone_list_item_simple,
                R.id.textid, getResources().getStringArray(R.array.rail_budget_points)));
    }
}
