/*
 * Lists railway helpline names with their numbers from two parallel string arrays, and opens the
 * phone dialer for the tapped row. Row i joins names[i] and numbers[i] on two lines, so the tapped
 * position indexes numbers directly.
 */
package tool.allcalldetail.livetrainstatus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The railway helpline numbers; a row opens the dialer with its number.
 */
public class toolappszone_RailwayHelpline extends toolappszone_BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_activity_plain_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.railway_helpline));

        String[] names = getResources().getStringArray(R.array.helpline_names);
        // Final so the click listener below can read it.
        final String[] numbers = getResources().getStringArray(R.array.helpline_numbers);
        String[] rows = new String[names.length];
        // Loops over names, so numbers needs at least as many entries.
        for (int i = 0; i < names.length; i++) {
            rows[i] = names[i] + "\n" + numbers[i];
        }
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.toolappszone_list_item_simple, R.id.textid, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ACTION_DIAL only fills in the dialer; the user still places the call, so no call
                // permission is needed.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numbers[position])));
            }
        });
    }
}
