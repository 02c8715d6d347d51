/*
 * Checks the settings screen's daily reminder. The switch preference starts and cancels the alarm
 * and records daily_reminder_on. The time dialog stores the hour and minute, retitles the switch
 * and schedules the next occurrence. The fields build a new SettingsActivity for each test, and
 * pick drives the dialog through the modifier preference's click listener.
 */
package com.dorrolor.literature;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.SwitchPreference;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    private final SwitchPreference toggle = (SwitchPreference) settings.findPreference("time_toggle_pref");
    private final SharedPreferences prefs = settings.getSharedPreferences("DEFAULT_PREFERENCES", 0);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void switchStartsAndCancelsTheAlarm() {
        // Calls the change listener directly, as the framework does before applying a new value;
        // the test then checks only the alarm and the stored flag.
        toggle.getOnPreferenceChangeListener().onPreferenceChange(toggle, true);
        assertNotNull(alarms.peekNextScheduledAlarm());
        assertTrue(prefs.getBoolean("daily_reminder_on", false));

        toggle.getOnPreferenceChangeListener().onPreferenceChange(toggle, false);
        assertNull(alarms.peekNextScheduledAlarm());
        assertFalse(prefs.getBoolean("daily_reminder_on", true));
    }

    /** Picks hour:minute in the time dialog and presses the button; the chosen minute's time. */
    private long pick(int minutesFromNow, int button) {
        settings.findPreference("modifier").getOnPreferenceClickListener().onPreferenceClick(null);
        // Opening the dialog through the click listener makes it the latest AlertDialog, and its
        // view is the TimePicker that pick fills in.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker picker = (TimePicker) shadowOf(dialog).getView();
        assertTrue(picker.is24HourView());
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, minutesFromNow);
        picker.setCurrentHour(at.get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(at.get(Calendar.MINUTE));
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns whole minutes since the epoch, so callers compare against triggerAtTime / 60000
        // and seconds play no part.
        return at.getTimeInMillis() / 60000;
    }

    @Test
    public void okStoresTheTimeAndSchedulesTodayWhenAhead() {
        // A time two minutes ahead is still in the future, so the alarm's minute equals the picked
        // minute. Near midnight the addition rolls the calendar into the next day, and the
        // expected value already includes that.
        long minute = pick(2, AlertDialog.BUTTON_POSITIVE);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(minute * 60000);
        String hhmm = String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        assertEquals(hhmm, toggle.getTitle());
        assertEquals(hhmm, String.format("%02d:%02d", prefs.getInt("notification_hour", -1), prefs.getInt("notification_minutes", -1)));
        assertTrue(toggle.isChecked());
        assertEquals(minute, alarms.getNextScheduledAlarm().triggerAtTime / 60000);
    }

    @Test
    public void theCurrentMinuteGoesToTomorrowAndCancelChangesNothing() {
        long minute = pick(0, AlertDialog.BUTTON_POSITIVE);
        // A time equal to the current minute is not ahead, so it moves to the next day: the
        // expected minute is the picked one plus 24 * 60 = 1440.
        assertEquals(minute + 24 * 60, alarms.getNextScheduledAlarm().triggerAtTime / 60000);

        // Turns the reminder off and unchecks the switch, so that the cancel below is checked
        // against a known off state.
        toggle.getOnPreferenceChangeListener().onPreferenceChange(toggle, false);
        toggle.setChecked(false);
        pick(5, AlertDialog.BUTTON_NEGATIVE);
        assertNull(alarms.peekNextScheduledAlarm());
        assertFalse(toggle.isChecked());
        // Cancel keeps the minute saved by the first pick; minute % 60 takes the minute of the
        // hour from the epoch-minute count that pick returns.
        assertEquals(minute % 60, prefs.getInt("notification_minutes", -1));
    }
}
