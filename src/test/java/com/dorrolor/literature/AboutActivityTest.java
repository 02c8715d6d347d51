/*
 * Opens each of the five about-screen preferences through its click listener and checks the latest
 * alert dialog: its title, its text and its icon id. Parallel arrays give the expected values for
 * each preference key.
 */
package com.dorrolor.literature;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.Preference;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void eachEntryOpensItsDialog() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Entry i is described by keys[i], titles[i], texts[i] and icons[i].
        String[] keys = {"aboutUs", "emailUs", "firsApp", "secondApp", "momoApp"};
        int[] titles = {R.string.pref_who_are_we, R.string.pref_contact_us, R.string.pref_first_app_title, R.string.pref_second_app_title, R.string.pref_momo_app_title};
        int[] texts = {R.string.legal, R.string.pref_contact_us_descr, R.string.pref_first_app_descr, R.string.pref_second_app_descr, R.string.pref_momo_app_descr};
        int[] icons = {android.R.drawable.ic_dialog_alert, android.R.drawable.ic_dialog_email, R.drawable.ic_first_app, R.drawable.ic_second_app, R.drawable.ic_momo_app};
        for (int i = 0; i < keys.length; i++) {
            Preference entry = about.findPreference(keys[i]);
            // Calls the listener directly, which opens the dialog without a view click.
            entry.getOnPreferenceClickListener().onPreferenceClick(entry);
            ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(about.getString(titles[i]), dialog.getTitle().toString());
            // The first entry's text is the dialog message; the others show a TextView as the
            // dialog's custom view, so the text is read from that view.
            CharSequence text = i == 0 ? dialog.getMessage() : ((TextView) dialog.getView()).getText();
            assertEquals(about.getString(texts[i]), text.toString());
            // The first two icons are platform drawables and the rest belong to the app.
            assertEquals(icons[i], dialog.getIconId());
        }
    }
}
