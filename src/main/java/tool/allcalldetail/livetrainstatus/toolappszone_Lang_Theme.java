/*
 * Lets the user pick one of seven display languages and a light or dark theme, then saves the
 * choice and opens the main screen. Each option row toggles which tick image is visible, and those
 * visibilities are the only record of the current selection until confirm. The confirm handler
 * reads the ticks back, writes the theme, a first_time flag and the language code to shared
 * preferences, switches the app's locale and starts the main activity. A separate link opens the
 * privacy policy in an external viewer.
 */
package tool.allcalldetail.livetrainstatus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import java.util.Locale;

/**
 * Single-screen activity whose whole behaviour is wired up inside onCreate through anonymous click
 * listeners.
 */
public class toolappszone_Lang_Theme extends AppCompatActivity {


    /**
     * Row views act as tap targets, while the matching tick images hold the selection state
     * through their visibility.
     */
    private LinearLayout ll_confirm, ll_light, ll_dark, ll_english, ll_hindi, ll_bengali, ll_gujarati, ll_kannada, ll_marathi, ll_telugu;
    private ImageView tick_english, tick_hindi, tick_bengali, tick_gujarati, tick_kannada, tick_marathi, tick_telugu, tick_light, tick_dark;
    /**
     * Read by no shown code, and written only when the user confirms.
     */
    private SharedPreferences prefs;
    /**
     * Taken from the base context's resources in onCreate and changed in place when the chosen
     * locale is applied.
     */
    Configuration config;
    TextView terms_policy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_activity_lang_theme);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));

        // Preference file named after the package, opened in private mode. The keys written at
        // confirm are theme, first_time and lang.
        prefs = getSharedPreferences("tool.allcalldetail.livetrainstatus", MODE_PRIVATE);

        // Keeps a reference so the confirm handler can set its locale and push it back through
        // updateConfiguration.
        config = getBaseContext().getResources().getConfiguration();

        terms_policy = findViewById(R.id.terms_policy);
        // Sends an ACTION_VIEW intent with a fixed web address, so whichever app handles that link
        // opens it outside this screen.
        terms_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.policy-host.example/privacy.php")));
            }
        });

        ll_confirm = findViewById(R.id.ll_confirm);

        ll_light = findViewById(R.id.ll_light);
        ll_dark = findViewById(R.id.ll_dark);

        ll_english = findViewById(R.id.ll_english);
        ll_hindi = findViewById(R.id.ll_hindi);
        ll_bengali = findViewById(R.id.ll_bengali);
        ll_gujarati = findViewById(R.id.ll_gujarati);
        ll_kannada = findViewById(R.id.ll_kannada);
        ll_marathi = findViewById(R.id.ll_marathi);
        ll_telugu = findViewById(R.id.ll_telugu);

        tick_english = findViewById(R.id.tick_english);
        tick_hindi = findViewById(R.id.tick_hindi);
        tick_bengali = findViewById(R.id.tick_bengali);
        tick_gujarati = findViewById(R.id.tick_gujarati);
        tick_kannada = findViewById(R.id.tick_kannada);
        tick_marathi = findViewById(R.id.tick_marathi);
        tick_telugu = findViewById(R.id.tick_telugu);

        tick_light = findViewById(R.id.tick_light);
        tick_dark = findViewById(R.id.tick_dark);

        // Starting state is English plus light no matter what was stored before. Every language
        // handler below sets exactly one language tick visible and every theme handler sets
        // exactly one theme tick, so that invariant holds from here on.
        tick_english.setVisibility(View.VISIBLE);
        tick_hindi.setVisibility(View.INVISIBLE);
        tick_bengali.setVisibility(View.INVISIBLE);
        tick_gujarati.setVisibility(View.INVISIBLE);
        tick_kannada.setVisibility(View.INVISIBLE);
        tick_marathi.setVisibility(View.INVISIBLE);
        tick_telugu.setVisibility(View.INVISIBLE);

        tick_light.setVisibility(View.VISIBLE);
        tick_dark.setVisibility(View.INVISIBLE);

        // Each language row handler hides the other six ticks and shows its own. Adding a language
        // means adding its tick to every handler and to the confirm chain.
        ll_english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tick_english.setVisibility(View.VISIBLE);
                tick_hindi.setVisibility(View.INVISIBLE);
                tick_bengali.setVisibility(View.INVISIBLE);
                tick_gujarati.setVisibility(View.INVISIBLE);
                tick_kannada.setVisibility(View.INVISIBLE);
                tick_marathi.setVisibility(View.INVISIBLE);
                tick_telugu.setVisibility(View.INVISIBLE);
            }
        });

        ll_hindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tick_english.setVisibility(View.INVISIBLE);
                tick_hindi.setVisibility(View.VISIBLE);
                tick_bengali.setVisibility(View.INVISIBLE);
                tick_gujarati.setVisibility(View.INVISIBLE);
                tick_kannada.setVisibility(View.INVISIBLE);
                tick_marathi.setVisibility(View.INVISIBLE);
                tick_telugu.setVisibility(View.INVISIBLE);
            }
        });

        ll_bengali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tick_english.setVisibility(View.INVISIBLE);
                tick_hindi.setVisibility(View.INVISIBLE);
                tick_bengali.setVisibility(View.VISIBLE);
                tick_gujarati.setVisibility(View.INVISIBLE);
                tick_kannada.setVisibility(View.INVISIBLE);
                tick_marathi.setVisibility(View.INVISIBLE);
                tick_telugu.setVisibility(View.INVISIBLE);
            }
        });

        ll_gujarati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tick_english.setVisibility(View.INVISIBLE);
                tick_hindi.setVisibility(View.INVISIBLE);
                tick_bengali.setVisibility(View.INVISIBLE);
                tick_gujarati.setVisibility(View.VISIBLE);
                tick_kannada.setVisibility(View.INVISIBLE);
                tick_marathi.setVisibility(View.INVISIBLE);
                tick_telugu.setVisibility(View.INVISIBLE);
            }
        });

        ll_kannada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tick_english.setVisibility(View.INVISIBLE);
                tick_hindi.setVisibility(View.INVISIBLE);
                tick_bengali.setVisibility(View.INVISIBLE);
                tick_gujarati.setVisibility(View.INVISIBLE);
                tick_kannada.setVisibility(View.VISIBLE);
                tick_marathi.setVisibility(View.INVISIBLE);
                tick_telugu.setVisibility(View.INVISIBLE);
            }
        });

        ll_marathi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tick_english.setVisibility(View.INVISIBLE);
                tick_hindi.setVisibility(View.INVISIBLE);
                tick_bengali.setVisibility(View.INVISIBLE);
                tick_gujarati.setVisibility(View.INVISIBLE);
                tick_kannada.setVisibility(View.INVISIBLE);
                tick_marathi.setVisibility(View.VISIBLE);
                tick_telugu.setVisibility(View.INVISIBLE);
            }
        });

        ll_telugu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tick_english.setVisibility(View.INVISIBLE);
                tick_hindi.setVisibility(View.INVISIBLE);
                tick_bengali.setVisibility(View.INVISIBLE);
                tick_gujarati.setVisibility(View.INVISIBLE);
                tick_kannada.setVisibility(View.INVISIBLE);
                tick_marathi.setVisibility(View.INVISIBLE);
                tick_telugu.setVisibility(View.VISIBLE);
            }
        });

        // Theme rows follow the same one-visible rule as the languages, but with only two ticks.
        ll_light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tick_light.setVisibility(View.VISIBLE);
                tick_dark.setVisibility(View.INVISIBLE);
            }
        });

        ll_dark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tick_light.setVisibility(View.INVISIBLE);
                tick_dark.setVisibility(View.VISIBLE);
            }
        });

        // Turns the visible ticks into preference values, applies the locale and leaves the
        // screen.
        ll_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String language;

                // Checks run in a fixed order and the first visible tick wins. For example, with
                // only the Marathi tick visible, the checks for English through Kannada fail, and
                // language becomes "mr".
                if (tick_english.getVisibility() == View.VISIBLE) {
                    language = "en";
                } else if (tick_hindi.getVisibility() == View.VISIBLE) {
                    language = "hi";
                } else if (tick_bengali.getVisibility() == View.VISIBLE) {
                    language = "bn";
                } else if (tick_gujarati.getVisibility() == View.VISIBLE) {
                    language = "gu";
                } else if (tick_kannada.getVisibility() == View.VISIBLE) {
                    language = "kn";
                } else if (tick_marathi.getVisibility() == View.VISIBLE) {
                    language = "mr";
                } else if (tick_telugu.getVisibility() == View.VISIBLE) {
                    language = "te";
                } else {
                    language = null;
                }

                String theme;
                // Theme defaults to dark whenever the light tick is not visible, so there is no
                // missing-theme case.
                if (tick_light.getVisibility() == View.VISIBLE) {
                    theme = "light";
                } else {
                    theme = "dark";
                }

                // Warns with a Toasty toast and returns before any preference is written or the
                // screen changes.
                if (language == null) {
                    Toasty.warning(toolappszone_Lang_Theme.this, "Please select a Language first.", Toast.LENGTH_LONG).show();
                    return;
                }

                // Built early, but launched only after the preferences and the locale are updated.
                Intent intent = new Intent(getApplicationContext(), toolappszone_MainActivity.class);

                // Three separate editors each commit synchronously, so all three values are on
                // disk before the next activity starts. first_time is set to true on every
                // confirm.
                prefs.edit().putString("theme", theme).commit();
                prefs.edit().putBoolean("first_time", true).commit();
                prefs.edit().putString("lang", language).commit();

                // Builds a language-only Locale from the two-letter code, such as "te" for Telugu.
                // It becomes the process-wide default and is written into the shared
                // configuration. updateConfiguration then applies it to the base context's
                // resources, so strings resolved through them afterwards use the chosen language.
                Locale locale = new Locale(language);
                Locale.setDefault(locale);
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

                // Starts the main screen with a right-slide transition. finish removes this screen
                // from the back stack, so pressing back does not return here.
                startActivity(intent);
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                finish();

            }
        });
    }
}
