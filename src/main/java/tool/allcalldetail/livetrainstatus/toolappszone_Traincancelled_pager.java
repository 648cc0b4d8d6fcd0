/*
 * Shows a toolbar with an up arrow over a ViewPager tied to a TabLayout, with the fully cancelled
 * list fragment at position 0 and the partially cancelled one at 1; the up arrow finishes the
 * screen.
 */
package tool.allcalldetail.livetrainstatus;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Cancelled trains of the day: the fully and the partially cancelled lists as two tabs.
 */
public class toolappszone_Traincancelled_pager extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toolappszone_traincancelled_pager);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.train_cancelled1));

		ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		// In this anonymous adapter, getItem, getCount and the page titles all follow the same two
		// positions, and any position other than 0 yields the partial tab.
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return position == 0 ? new toolappszone_TrainCancelled_Fully() : new toolappszone_TrainCancelled_partially();
			}

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return getString(position == 0 ? R.string.tab_fully_cancelled : R.string.tab_partially_cancelled);
			}
		});
		((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow closes this screen; other items get the default handling.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
