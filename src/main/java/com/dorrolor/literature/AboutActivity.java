/*
 * Shows an "about" screen built from the preferences_about XML resource and attaches a click
 * handler to five of its preferences, looked up by key. Each handler opens an AlertDialog. One
 * shows a plain message. The other four put their text in a TextView with LinkMovementMethod so
 * that links inside the string resources can be tapped. Every handler returns true, so the click
 * is treated as handled.
 */
package com.dorrolor.literature;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

@SuppressLint("NewApi")
public class AboutActivity extends PreferenceActivity {

    /**
     * Returns an explicit intent for this screen; the caller is the one that starts it.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Must run before the findPreference calls below. If a key is not in preferences_about,
        // findPreference returns null and the following setOnPreferenceClickListener call throws a
        // NullPointerException.
        addPreferencesFromResource(R.xml.preferences_about);
        findPreference("aboutUs").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // Uses setMessage, so any link in the legal text is shown as plain text and cannot
                // be tapped.
                new AlertDialog.Builder(AboutActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.pref_who_are_we)
                        .setMessage(R.string.legal)
                        .show();
                // Returning true marks the click as handled, so the preference does no default
                // action.
                return true;
            }
        });
        findPreference("emailUs").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // A TextView is built here instead of calling setMessage so that a movement method
                // can be set on it. Without LinkMovementMethod, links in the description would
                // show but would not react to taps.
                TextView linkView = new TextView(AboutActivity.this);
                linkView.setText(R.string.pref_contact_us_descr);
                linkView.setMovementMethod(LinkMovementMethod.getInstance());
                new AlertDialog.Builder(AboutActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_email)
                        .setTitle(R.string.pref_contact_us)
                        .setView(linkView)
                        .show();
                return true;
            }
        });
        // The key "firsApp" must match the key in the XML exactly as it is spelled here.
        findPreference("firsApp").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                TextView linkView = new TextView(AboutActivity.this);
                linkView.setText(R.string.pref_first_app_descr);
                linkView.setMovementMethod(LinkMovementMethod.getInstance());
                new AlertDialog.Builder(AboutActivity.this)
                        .setIcon(R.drawable.ic_first_app)
                        .setTitle(R.string.pref_first_app_title)
                        .setView(linkView)
                        .show();
                return true;
            }
        });
        // Same link dialog pattern, with the second app's text, icon and title.
        findPreference("secondApp").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                TextView linkView = new TextView(AboutActivity.this);
                linkView.setText(R.string.pref_second_app_descr);
                linkView.setMovementMethod(LinkMovementMethod.getInstance());
                new AlertDialog.Builder(AboutActivity.this)
                        .setIcon(R.drawable.ic_second_app)
                        .setTitle(R.string.pref_second_app_title)
                        .setView(linkView)
                        .show();
                return true;
            }
        });
        // Same link dialog pattern, with the momo app resources.
        findPreference("momoApp").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                TextView linkView = new TextView(AboutActivity.this);
                linkView.setText(R.string.pref_momo_app_descr);
                linkView.setMovementMethod(LinkMovementMethod.getInstance());
                new AlertDialog.Builder(AboutActivity.this)
                        .setIcon(R.drawable.ic_momo_app)
                        .setTitle(R.string.pref_momo_app_title)
                        .setView(linkView)
                        .show();
                return true;
            }
        });
    }

}
