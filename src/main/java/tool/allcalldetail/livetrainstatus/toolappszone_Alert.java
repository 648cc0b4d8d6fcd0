/*
 * Shows a news page in an embedded web view under a toolbar whose title comes from resources, with
 * a progress bar that tracks loading. The chrome client passes each progress value to setValue,
 * which hides the bar at 100. The view client loads every clicked link back into the same web
 * view. Lifecycle callbacks keep isVisible true between start or resume and pause, stop or
 * destroy. The menu and the Up button come from the base activity.
 */
package tool.allcalldetail.livetrainstatus;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.HitBuilders;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;

public class toolappszone_Alert extends toolappszone_BaseActivity {
    private ProgressBar progress ;
    WebView webView;

    /**
     * Set true in onStart and onResume, and false in onPause, onStop and onDestroy.
     */
    boolean isVisible ;


    @Override
    protected void onDestroy() {
        isVisible = false;
        super.onDestroy();
    }


    @Override
    public void onResume() {
        isVisible = true;
        super.onResume();
    }

    @Override
    protected void onStart() {
        isVisible = true ;
        super.onStart();
    }

    @Override
    protected void onStop() {
        isVisible = false ;
        super.onStop();

    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false ;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * JavaScript is enabled for the loaded page, which is why the lint warning is suppressed.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.webview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // The Up arrow reports android.R.id.home, which the base activity handles by finishing
        // this screen.
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setDisplayShowTitleEnabled(true);

        getSupportActionBar().setTitle(getResources().getString(R.string.alert_news));

        // Failures while setting up the web view are caught, so the activity still opens with its
        // toolbar.
        try {
            webView = (WebView) findViewById(R.id.webView1);
            progress=(ProgressBar)findViewById(R.id.progressBar1);

            // A range of 0 to 100 matches the progress values WebChromeClient reports.
            progress.setMax(100);

            webView.setWebChromeClient(new MyWebChromeClient());
            webView.setWebViewClient(new webclient());
            // Scale 1, together with the wide viewport and overview mode, makes the page start
            // zoomed out to fit the screen width.
            webView.setInitialScale(1);

            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(false);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setJavaScriptEnabled(true);

            webView.loadUrl("http://www.trainapps.example/railway/news/index.html");

            // Starts the bar at 0 right after the load begins; the chrome client drives it from
            // here.
            progress.setProgress(0);
        }
        catch (Exception e)
        {
            new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);

            new StringBuilder().append("CATCH - toolappszone_Alert - ").append(e.getMessage());
        }
    }

    private class webclient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * Loading the URL in this view and returning true keeps link navigation inside this screen
         * instead of handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading (WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    private class MyWebChromeClient extends WebChromeClient
    {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            setValue(newProgress);

            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * For example, 40 sets the bar to 40, and 100 sets it to GONE, which also frees its layout
     * space. Nothing makes the bar visible again, so later page loads show no bar.
     */
    public void setValue(int progress) {
        if(progress == 100)
            this.progress.setVisibility(View.GONE);
        this.progress.setProgress(progress);
    }
}
