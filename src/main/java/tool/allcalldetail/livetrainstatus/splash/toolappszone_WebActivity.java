/*
 * Shows one fixed web page in a WebView, with JavaScript left at WebView's default of off.
 */
package tool.allcalldetail.livetrainstatus.splash;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tool.allcalldetail.livetrainstatus.R;

/**
 * The privacy policy page, opened from the splash.
 */
public class toolappszone_WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_activity_web);
        WebView webView = (WebView) findViewById(R.id.webView1);
        // A plain WebViewClient keeps links and redirects inside this view rather than handing
        // them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("http://www.policy-host.example/privacy.php");
    }
}
