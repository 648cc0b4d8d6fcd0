/*
 * Loads the booking site's login page in a JavaScript-enabled WebView and hides the loading
 * indicator once a page finishes. assistant and tips take a View, the signature of android:onClick
 * handlers declared in layouts, and each starts its own activity.
 */
package tool.allcalldetail.livetrainstatus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wang.avi.AVLoadingIndicatorView;

/**
 * Book ticket: the booking site in a WebView, with the way into the booking assistant
 * (toolappszone_AddTrainDetails, which leads to the passengers and the filled-in booking page) and
 * the booking tips.
 */
public class toolappszone_BookTicketWebView extends toolappszone_BaseActivity {

    WebView webView;
    AVLoadingIndicatorView progressIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_activity_book_ticket_web_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.book_ticket));

        progressIndicator = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);
        webView = (WebView) findViewById(R.id.webView1);
        // Lets scripts run in loaded pages; WebView leaves them off by default.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hidden after the first page finishes and not shown again for later navigation
                // within the view.
                progressIndicator.setVisibility(View.GONE);
            }
        });
        webView.loadUrl("https://www.irctc.co.in/eticketing/loginHome.jsf");
    }

    public void assistant(View view) {
        startActivity(new Intent(this, toolappszone_AddTrainDetails.class));
    }

    public void tips(View view) {
        startActivity(new Intent(this, toolappszone_BookingTips.class));
    }
}
