/*
 * Opens the railway booking website in a WebView and fills its forms from values saved in shared
 * preferences. onCreate loads the saved passengers, keeps only those passed in by the calling
 * screen, and starts at the login page. The inner WebViewClient then reacts to each finished page
 * by exact URL: it fills username and password on the login page, the journey and quick-book forms
 * on the home page, and one passenger row per kept passenger on the main page. The state it shares
 * is prefs and data, both set in onCreate before the first page load begins.
 */
package tool.allcalldetail.livetrainstatus;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.analytics.HitBuilders;
import com.dorrelix.toolappszone_db.toolappszone_ObjectSerializer;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;

public class toolappszone_BookTicketResult extends toolappszone_BaseActivity {

    WebView webView;
    SharedPreferences prefs;
    /**
     * Passengers to book, each a list of strings read by index: 1 name, 2 age, 3 gender, 4 food, 5
     * berth label, 6 concession yes/no, 7 ID card label, 8 ID number; index 0 is not read in this
     * class.
     */
    ArrayList<ArrayList<String>> data = new ArrayList<>();

    /**
     * Made visible when the first load starts and hidden in onPageFinished after every page.
     */
    AVLoadingIndicatorView progressIndicator;

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first, so the screen closes only when the WebView is at its
        // first page.
        if(webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview);
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.book_ticket));

        // This is the same preference file the booking values, login and passengers are read from
        // later in MyWebViewClient.
        prefs = getSharedPreferences("tool.allcalldetail.livetrainstatus", MODE_PRIVATE);

        try
        {
            // Passengers are stored under keys passenger1 to passengerN, where N is
            // passenger_count; a count of 0 leaves data empty and no passenger row is filled
            // later.
            int loop = prefs.getInt("passenger_count",0);

            for(int i=1;i<=loop;i++)
            {
                // The order in data follows the stored numbering, and that order decides which
                // form row each passenger fills. The retainAll below compares whole lists element
                // by element, so a passenger is kept only if every field matches a selected one,
                // and all matching duplicates are kept.
                data.add((ArrayList<String>) toolappszone_ObjectSerializer.deserialize(prefs.getString("passenger" + i, "")));
            }
            // Of those, only the passengers ticked on toolappszone_SelectPessenger are booked.
            data.retainAll((ArrayList<ArrayList<String>>) getIntent().getBundleExtra("BUNDLE").getSerializable("pessenger"));

        }
        catch (Exception e)
        {
            // A failure in this block ends loading early, for example when there is no BUNDLE
            // extra. data then holds whatever passengers were already read, and it is unfiltered
            // if retainAll was not reached.
            new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
            new StringBuilder().append("CATCH - toolappszone_BookTicketResult - onCreate 1 - ").append(e.getMessage());
        }

        try{
            // The client is set before the first loadUrl so that onPageFinished sees every page,
            // including the login page.
            webView   = (WebView)findViewById(R.id.webView1);
            progressIndicator = (AVLoadingIndicatorView)findViewById(R.id.progressBar1);
            webView.setWebViewClient(new MyWebViewClient());
            // The page starts at 150% zoom. Wide viewport with overview mode lays the desktop page
            // out at full width, and built-in zoom lets the user scale it.
            webView.setInitialScale(150);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(false);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            // JavaScript must be on, since every form fill in MyWebViewClient runs as a script
            // inside the page.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            // Loading the login page starts the chain; each later page the user reaches is matched
            // by its URL in onPageFinished.
            webView.loadUrl("https://www.irctc.co.in/eticketing/loginHome.jsf");
            progressIndicator.setVisibility(View.VISIBLE);
        }
        catch (Exception e)
        {
            new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
            new StringBuilder().append("CATCH - toolappszone_BookTicketResult - onCreateView 2 - ").append(e.getMessage());
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // The backslash is doubled first so that backslashes added by the later steps are not
        // doubled again; for example, O'Neil becomes O\'Neil. A percent sign becomes \x25 so it
        // cannot be read as a URL escape when the script is loaded as a javascript: URL.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r").replace("%", "\\x25");
    }

    /**
     * Forms are filled only on an exact URL match, so a page reached with extra query text or a
     * different path gets no autofill.
     */
    private class MyWebViewClient extends WebViewClient
    {

        @SuppressWarnings("deprecation")
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressIndicator.setVisibility(View.GONE);

            if(url.equals("https://www.irctc.co.in/eticketing/loginHome.jsf")){
                // The script also moves focus to the captcha field, which the user fills in by
                // hand.
                String login_form = "javascript:document.getElementById('usernameId').value = '"+escapeJs(prefs.getString("username",""))+"';document.getElementsByClassName('loginPassword')[0].value='"+escapeJs(prefs.getString("password",""))+"';document.getElementsByName('j_captcha')[0].focus();";

                // From KitKat on, the script runs through evaluateJavascript, and its leading
                // javascript: then parses as a JavaScript label, so the same string works on both
                // paths. The script's result is ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    view.evaluateJavascript(login_form, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                }
                else
                {
                    view.loadUrl(login_form);
                }
            }


            if(url.equals("https://www.irctc.co.in/eticketing/home"))
            {
                // The journey form gets the source, destination and date. The tab lines that
                // follow hide the journey tab and show the quick-book tab.
                view.loadUrl(String.format("javascript:(function(){document.getElementById('jpform:fromStation').value = '%s'})()", escapeJs(prefs.getString("Irctc_source",""))));
                view.loadUrl(String.format("javascript:(function(){document.getElementById('jpform:toStation').value = '%s'})()", escapeJs(prefs.getString("Irctc_dest",""))));
                view.loadUrl(String.format("javascript:(function(){document.getElementById('jpform:journeyDateInputDate').value = '%s'})()", escapeJs(prefs.getString("Irctc_date",""))));
                view.loadUrl(String.format("javascript:(function(){document.getElementById('jbtab:toolappszone_header:inactive').style = '%s'})()", "display: table-cell;"));
                view.loadUrl(String.format("javascript:(function(){document.getElementById('jbtab:toolappszone_header:active').style = '%s'})()", "display: none;"));
                view.loadUrl(String.format("javascript:(function(){document.getElementById('jbtab:toolappszone_header:disabled').style = '%s'})()", "display: none;"));
                view.loadUrl(String.format("javascript:(function(){document.getElementById('quickbookTab:toolappszone_header:inactive').style = '%s'})()", "display: none;"));
                view.loadUrl(String.format("javascript:(function(){document.getElementById('quickbookTab:toolappszone_header:active').style = '%s'})()", "display: table-cell;"));
                view.loadUrl(String.format("javascript:(function(){document.getElementById('quickbookTab:toolappszone_header:disabled').style = '%s'})()", "display: none;"));

                String trainno = prefs.getString("Irctc_trainno","");

                view.loadUrl(String.format("javascript:(function(){document.getElementById('jbtab').style = '%s'})()", "display: none;"));
                view.loadUrl(String.format("javascript:(function(){document.getElementById('quickbookTab').style = '%s'})()", "display: block;"));

                // Keeps only the text after the last '-', trimmed. For example, "Name - 12345" gives "12345".
                // With no '-', lastIndexOf returns -1 and the whole string is kept.
                view.loadUrl(String.format("javascript:(function(){document.getElementById('qbform:trainNUmber').value = '%s'})()", escapeJs(trainno.substring(trainno.lastIndexOf("-") + 1, trainno.length()).trim())));

                // The quick-book form receives the same source, destination and date as the
                // journey form.
                view.loadUrl(String.format("javascript:(function(){document.getElementById('qbform:fromStation').value = '%s'})()", escapeJs(prefs.getString("Irctc_source",""))));
                view.loadUrl(String.format("javascript:(function(){document.getElementById('qbform:toStation').value = '%s'})()", escapeJs(prefs.getString("Irctc_dest",""))));
		        view.loadUrl(String.format("javascript:(function(){document.getElementById('qbform:qbJrnyDateInputDate').value = '%s'})()", escapeJs(prefs.getString("Irctc_date",""))));

                // The class and quota selects are reset to option 0 and then moved to the option
                // whose value equals the saved one; if nothing matches, they stay at option 0.
                view.loadUrl(String.format("javascript:(function(){ var sel = document.getElementById('qbform:class'); var val = '%s'; sel.selectedIndex = 0; for(var i = 0, j = sel.options.length; i < j; ++i) { if(sel.options[i].value === val) { sel.selectedIndex = i; break;}}})()", escapeJs(prefs.getString("Irctc_class",""))));

                view.loadUrl(String.format("javascript:(function(){var sel = document.getElementById('qbform:quota'); var val = '%s'; sel.selectedIndex = 0;for(var i = 0, j = sel.options.length; i < j; ++i) { if(sel.options[i].value === val) { sel.selectedIndex = i; break;}}})()", escapeJs(prefs.getString("Irctc_quota",""))));
            }

            if(url.equals("https://www.irctc.co.in/eticketing/mainpage.jsf"))
            {
                // Maps the saved berth label to the option value the page uses. An unknown label
                // gives null, which becomes the text null, matches no option and leaves the select
                // at option 0.
                Map<String, String> berth = new HashMap<>();
                berth.put("LOWER", "LB");berth.put("MIDDLE", "MB");berth.put("UPPER", "UB");berth.put("SIDE LOWER", "SL");berth.put("SIDE UPPER", "SU");

                Map<String, String> id_card = new HashMap<>();
                // ID card types use the same lookup, and the Select ID Card Type label maps to the
                // page's no-card value.
                id_card.put("Select ID Card Type", "NULL_IDCARD");id_card.put("Driving Licence", "DRIVING_LICENSE");id_card.put("Passport", "PASSPORT");id_card.put("PAN Card", "PANCARD");id_card.put("Voter ID-Card", "VOTER_ICARD");id_card.put("Govt Issued ID-Card", "GOVT_ICARD");id_card.put("Student ID-Card", "STUDENT_ICARD");id_card.put("Bank Passbook", "BANK_PASSBOOK");id_card.put("Credit card with Photo", "CREDIT_CARD");id_card.put("Aadhaar ID", "UNIQUE_ICARD");

                // Row i of the form is filled from data.get(i), so the page needs at least
                // data.size() passenger rows; i is written in ASCII digits in every language. A missing row makes that row's scripts fail in the
                // page.
                for(int i = 0; i<data.size(); i++) {
                    // The name input is found as the i-th element with the passenger-name classes,
                    // and its name attribute is then used as the id to set its value.
                    String nameFieldName = String.format(Locale.ENGLISH, "document.getElementsByClassName('input-style1 psgn-name')[%d].name", i);
                    view.loadUrl(String.format("javascript:(function(){var prop = %s; document.getElementById(prop).value = '%s'})()", nameFieldName, escapeJs(String.valueOf(data.get(i).get(1)))));

                    view.loadUrl(String.format(Locale.ENGLISH, "javascript:(function(){document.getElementById('addPassengerForm:psdetail:%d:psgnAge').value = '%s'})()", i, escapeJs(String.valueOf(data.get(i).get(2)))));
                    // Gender index: Male gives 2, Female gives 1, and any other value gives 3.
                    // Food index: Veg gives 1, and any other value gives 2. Both comparisons
                    // ignore case.
                    view.loadUrl(String.format(Locale.ENGLISH, "javascript:(function(){document.getElementById('addPassengerForm:psdetail:%d:psgnGender').selectedIndex = '%d'})()", i, (data.get(i).get(3).equalsIgnoreCase("Male")) ? 2 : ((data.get(i).get(3).equalsIgnoreCase("Female")) ? 1 : 3)));
                    view.loadUrl(String.format(Locale.ENGLISH, "javascript:(function(){document.getElementById('addPassengerForm:psdetail:%d:foodChoice').selectedIndex = '%d'})()", i, (data.get(i).get(4).equalsIgnoreCase("Veg")) ? 1 : 2));

                    String berthSelect = String.format(Locale.ENGLISH, "document.getElementById('addPassengerForm:psdetail:%d:berthChoice')", i);

                    // Same reset-then-match pattern as the class select. For example, SIDE LOWER
                    // maps to SL and selects the option whose value is SL.
                    view.loadUrl(String.format("javascript:(function(){var sel = %s; var val = '%s'; sel.selectedIndex = 0; for(var i = 0, j = sel.options.length; i < j; ++i) { if(sel.options[i].value === val) { sel.selectedIndex = i;break;}}})()", berthSelect, escapeJs(String.valueOf(berth.get(data.get(i).get(5))))));


                    // The concession box is checked only when the field says yes, in any letter
                    // case.
                    view.loadUrl(String.format(Locale.ENGLISH, "javascript:(function(){document.getElementById('addPassengerForm:psdetail:%d:concessionOpt').checked = %s})()", i, (data.get(i).get(6).equalsIgnoreCase("yes")) ? "true" : "false"));

                    String idCardSelect = String.format(Locale.ENGLISH, "document.getElementById('addPassengerForm:psdetail:%d:idCardType')", i);
                    view.loadUrl(String.format("javascript:(function () {var sel = %s; var val = '%s'; sel.selectedIndex = 0; for(var i = 0, j = sel.options.length; i < j; ++i) {if(sel.options[i].value === val) {sel.selectedIndex = i; break;}}})()", idCardSelect, escapeJs(String.valueOf(id_card.get(data.get(i).get(7))))));

                    // Fields 1 to 8 are read, so each passenger list needs at least nine entries;
                    // a shorter list throws while its row is being filled.
                    view.loadUrl(String.format(Locale.ENGLISH, "javascript:(function(){document.getElementById('addPassengerForm:psdetail:%d:idCardNumber').value = '%s'})()", i, escapeJs(String.valueOf(data.get(i).get(8)))));
                }
            }
        }
    }

}
