package tool.allcalldetail.livetrainstatus;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The refund rules for cancelled tickets, opened from the second dashboard's refund tile and menu row.
 */
public class toolappszone_RefundBookTicket extends toolappszone_BaseActivity {

    private final int title, points;

    public toolappszone_RefundBookTicket() {
        this(R.string.refund_rules1, R.array.refund_rules);
    }

    /** A plain list screen of string array points under title. */
    protected toolappszone_RefundBookTicket(int title, int points) {
        this.title = title;
        this.points = points;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_activity_plain_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(title));
        ((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<String>(this, R.layout.toolappszone_list_item_simple,
                R.id.textid, getResources().getStringArray(points)));
    }
}
