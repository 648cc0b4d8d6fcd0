/*
 * Sets up the home screen: a toolbar titled with the app name, and a ViewPager of two tabs tied to
 * a TabLayout, with the live fragment first and the offline one second. It also starts loading one
 * interstitial ad at creation, which showFBInterstitial shows only once loading has finished.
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

import com.facebook.ads.InterstitialAd;

import tool.allcalldetail.livetrainstatus.Fragments.toolappszone_FragmentLive;
import tool.allcalldetail.livetrainstatus.Fragments.toolappszone_FragmentOffline;

/**
 * Home screen: the online and offline tiles as two tabs. The tiles call showFBInterstitial()
 * after starting their screens.
 */
public class toolappszone_MainActivity extends AppCompatActivity {

    /**
     * Created and loaded once in onCreate; null before that.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);

        interstitialAd = new InterstitialAd(this, getString(R.string.splashfbint));
        interstitialAd.loadAd();
    }

    /**
     * Does nothing while the ad is missing or not yet loaded, so a call made too early shows no
     * ad.
     */
    public void showFBInterstitial() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    private class HomePagerAdapter extends FragmentPagerAdapter {

        HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the live tab; any other position, here only 1, gives the offline
            // tab.
            return position == 0 ? toolappszone_FragmentLive.newInstance() : toolappszone_FragmentOffline.newInstance();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same position test as getItem.
            return getString(position == 0 ? R.string.tab_live : R.string.tab_offline);
        }
    }
}
