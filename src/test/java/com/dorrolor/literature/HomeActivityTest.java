/*
 * Drives HomeActivity under Robolectric and checks where each home button and options-menu item
 * leads, and how the daily reminder alarm is set when the screen starts. Launches are read back
 * from the shadow activity's queue of started intents. The challenge button is checked by fragment
 * tag after the main looper is idled. The alarm tests read the shadow AlarmManager together with
 * the DEFAULT_PREFERENCES file, whose FIRST_LAUNCH and daily_reminder_on values decide whether a
 * launch schedules anything.
 */
package com.dorrolor.literature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.dorrolor.literature.hiddenportrait.activities.ConfigureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        // Pilot.start creates the shared pilot server once per run and sets pilot.url again on
        // every call, so each test here builds HomeActivity against the running server even if an
        // earlier test pointed it elsewhere.
        Pilot.start();
    }

    /**
     * Clicks the view with the given id and returns the class that the click launched, resolved
     * from the component name of the next started intent. getNextStartedActivity removes the
     * intent from the queue, so successive calls each see only their own launch.
     */
    private Class<?> opened(HomeActivity home, int buttonId) throws Exception {
        home.findViewById(buttonId).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Class.forName(intent.getComponent().getClassName());
    }

    @Test
    public void buttonsAndMenuOpenTheirScreens() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertEquals(TextActivity.class, opened(home, R.id.text_btn));
        assertEquals(TextsActivity.class, opened(home, R.id.texts_btn));
        assertEquals(ChallengeListActivity.class, opened(home, R.id.challenges_btn));
        assertEquals(ConfigureActivity.class, opened(home, R.id.play_btn));

        // The challenge button adds a fragment tagged challenge instead of starting an activity;
        // the main looper is idled before the lookup so that any pending fragment transaction has
        // run.
        home.findViewById(R.id.challenge_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment challenge = home.getSupportFragmentManager().findFragmentByTag("challenge");
        assertTrue(challenge instanceof ChallengeFragment);

        // Menu items are sent straight to onOptionsItemSelected as RoboMenuItems, so no menu has
        // to be inflated; each assertion takes the next started intent in order.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_scores));
        assertEquals(ScoresActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_about));
        assertEquals(AboutActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstLaunchSchedulesTheReminderAtTen() {
        Context context = RuntimeEnvironment.getApplication();
        // Preferences start empty in each Robolectric test, so FIRST_LAUNCH reads as its default
        // true and this counts as a first launch. The test expects a daily repeating alarm at
        // 10:00 and the flag stored as false afterwards.
        Robolectric.buildActivity(HomeActivity.class).setup();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // Only the hour and minute are checked, not the date, so the alarm may fall today or
        // tomorrow depending on when the test runs.
        assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertFalse(context.getSharedPreferences("DEFAULT_PREFERENCES", 0).getBoolean("FIRST_LAUNCH", true));
    }

    @Test
    public void laterLaunchReArmsOnlyWhenTheReminderIsOn() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Marks the launch as a later one and stores a 07:30 reminder time, but leaves
        // daily_reminder_on unset, so the first build must schedule nothing.
        context.getSharedPreferences("DEFAULT_PREFERENCES", 0).edit().putBoolean("FIRST_LAUNCH", false)
                .putInt("notification_hour", 7).putInt("notification_minutes", 30).commit();
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(alarms.peekNextScheduledAlarm());

        // Once the reminder is switched on, the next launch re-arms at the stored time. Comparing
        // minutes of the day, 7 * 60 + 30 = 450, checks the hour and minute in one assertion.
        context.getSharedPreferences("DEFAULT_PREFERENCES", 0).edit().putBoolean("daily_reminder_on", true).commit();
        Robolectric.buildActivity(HomeActivity.class).setup();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.getNextScheduledAlarm().triggerAtTime);
        assertEquals(7 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
    }
}
