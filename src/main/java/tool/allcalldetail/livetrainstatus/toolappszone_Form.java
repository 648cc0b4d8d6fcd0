/*
 * A feedback form screen that collects a name, an email or phone value and a message, then posts
 * them to a remote script as form fields. The "title_no" intent extra ("1", "2" or "3") picks both
 * the toolbar title and the message hint. Each of the three fields clears itself when a touch
 * lands on its right-hand drawable. Submit checks the trimmed fields in order and only then calls
 * sendEmail. The JSON reply decides between an error toast and a confirmation dialog whose OK
 * closes the screen.
 */
package tool.allcalldetail.livetrainstatus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.gms.analytics.HitBuilders;

import es.dmoral.toasty.Toasty;

import org.json.JSONException;
import org.json.JSONObject;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;

public class toolappszone_Form extends AppCompatActivity {

    EditText email_phn, msg,name;
    TextView submit;
    TextInputLayout msg_til;
    /**
     * Stays empty when title_no is none of "1", "2" or "3"; the same value is later sent as the
     * "title" parameter.
     */
    String toolbar_title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_activity_form);

        String title_no = getIntent().getStringExtra("title_no");

        // The comparison ignores case, though the accepted values are digits, so only an exact
        // "1", "2" or "3" selects a title.
        if (title_no.equalsIgnoreCase("1")) {
            toolbar_title = getResources().getString(R.string.report_bug);
        } else if (title_no.equalsIgnoreCase("2")) {
            toolbar_title = getResources().getString(R.string.suggest_feature);
        } else if (title_no.equalsIgnoreCase("3")) {
            toolbar_title = getResources().getString(R.string.support_feedback);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar-backed bar only after setSupportActionBar above,
        // so the title and up arrow must be set after that call.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(toolbar_title);

        name = (EditText) findViewById(R.id.name);
        email_phn = (EditText) findViewById(R.id.email_phn);
        msg = (EditText) findViewById(R.id.msg);
        name.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the
                // drawable drawn at the field's right edge.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // getX is relative to the field, so with a width of 600 px and a 48 px
                    // drawable, any press at x >= 552 clears the text; returning true consumes
                    // that press so the field does not treat it as a normal tap.
                    if (event.getX() >= (name.getWidth() - name.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        name.getText().clear();
                        return true;
                    }
                }
                // Touches elsewhere return false, so focus, cursor placement and typing work as
                // usual.
                return false;
            }
        });
        email_phn.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getX() >= (email_phn.getWidth() - email_phn.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        email_phn.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });
        msg.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getX() >= (msg.getWidth() - msg.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        msg.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });

        msg_til = (TextInputLayout) findViewById(R.id.msg_til);
    // Uses the same title_no mapping as the toolbar title; unknown values keep the layout's own
    // hint.
    if (title_no.equalsIgnoreCase("1")) {
            msg_til.setHint(getResources().getString(R.string.hint_report_bug));
        } else if (title_no.equalsIgnoreCase("2")) {
            msg_til.setHint(getResources().getString(R.string.hint_suggest_feature));
        } else if (title_no.equalsIgnoreCase("3")) {
            msg_til.setHint(getResources().getString(R.string.hint_support_feedback));
        }

        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed, so a field holding only spaces counts as empty and is never
                // sent.
                String name_str = name.getText().toString().trim();
                String email_phn_str = email_phn.getText().toString().trim();
                String msg_str = msg.getText().toString().trim();
                // Only the first empty field, in the order name, contact, message, gets a warning
                // per tap.
                if (name_str.isEmpty()) {
                    Toasty.warning(toolappszone_Form.this, "Please enter your name.", Toast.LENGTH_LONG).show();
                } else if (email_phn_str.isEmpty()) {
                    Toasty.warning(toolappszone_Form.this, "Please enter your email or phone numbers.", Toast.LENGTH_LONG).show();
                } else if (msg_str.isEmpty()) {
                    Toasty.warning(toolappszone_Form.this, "Please enter your message.", Toast.LENGTH_LONG).show();
                } else {
                    sendEmail(toolbar_title, name_str, email_phn_str, msg_str);
                }
            }
        });
    }

    /**
     * Posts the four values as body parameters with immediate priority; the result arrives later
     * through the listener, so the form stays open and can be submitted again meanwhile.
     */
    private void sendEmail(final String title, final String name, final String email_phn, final String msg) {
        AndroidNetworking.post("https://www.feedback-server.example/indian_railway/send_mail.php")
                .addBodyParameter("title", title)
                .addBodyParameter("name", name)
                .addBodyParameter("email_phn", email_phn)
                .addBodyParameter("msg", msg)
                .setPriority(Priority.IMMEDIATE)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Both keys are required: a reply without "error" or "message" throws
                    // JSONException and ends in the catch below.
                    boolean error = response.getBoolean("error");
                    String message = response.getString("message");
                    if (error) {
                        Toasty.error(toolappszone_Form.this, message, Toast.LENGTH_LONG).show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(toolappszone_Form.this);
                        builder.setIcon(R.drawable.icon);
                        builder.setTitle("SENT");
                        builder.setMessage(Html.fromHtml("Your message has been sent successfully. Thank you", null, null));
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // OK closes the form and returns to the previous screen.
                                finish();
                            }
                        });
                        // Cancelling the dialog with back or an outside tap dismisses it but
                        // leaves the form open.
                        builder.setCancelable(true);
                        final AlertDialog alert = builder.create();
                        // The reply can arrive after the user has left; showing a dialog on a
                        // finishing activity would fail, so the dialog is shown only while the
                        // activity is still active.
                        if (toolappszone_Form.this != null && !toolappszone_Form.this.isFinishing()) {
                            alert.show();
                        }
                    }
                } catch (JSONException e) {
                    // String.valueOf turns a null exception message into the text "null" instead
                    // of throwing.
                    Toasty.error(toolappszone_Form.this, String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
                    new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION)
                            .setLabel("CATCH - toolappszone_Form - sendEmail - " + e.getMessage());
                }
            }

            @Override
            public void onError(ANError anError) {
                // Covers transport failures and error responses reported by the networking
                // library.
                Toasty.error(toolappszone_Form.this, String.valueOf(anError.getMessage()), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home id is the up arrow enabled in onCreate; it closes the screen directly.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
