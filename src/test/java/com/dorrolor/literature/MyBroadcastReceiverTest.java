/*
 * Exercises the reminder broadcasts. An alarm set by SettingsActivity.startAlert is fired by
 * sending its PendingIntent, and a boot-completed broadcast is sent through the application
 * context. Each path is checked through the shadow NotificationManager for the posted notification
 * and through the shadow AlarmManager for an alarm scheduled again.
 */
package com.dorrolor.literature;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MyBroadcastReceiverTest {

    /**
     * The fields are built for each test instance, after Robolectric has set up the application,
     * so every test starts from fresh shadows of the alarm and notification services.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void theAlarmNotifiesAndReArms() throws Exception {
        SettingsActivity.startAlert(context, 10, 0);
        // getNextScheduledAlarm removes the alarm from the shadow's queue, so the non-null peek at
        // the end can only come from the receiver scheduling again.
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification n = notifications.getAllNotifications().get(0);
        assertEquals(context.getString(R.string.ticker), n.tickerText.toString());
        assertEquals(context.getString(R.string.title), shadowOf(n).getContentTitle());
        assertEquals(context.getString(R.string.text), shadowOf(n).getContentText());
        assertEquals(TextActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertNotNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void bootNotifiesOnlyWhenTheReminderIsOn() {
        // Before any alert has been started, boot must post nothing and schedule nothing.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
        assertNull(alarms.peekNextScheduledAlarm());

        SettingsActivity.startAlert(context, 10, 0);
        // Takes the alarm that startAlert queued off the shadow's queue, so the later peek sees
        // only what the boot broadcast schedules.
        alarms.getNextScheduledAlarm();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications.size());
        assertNotNull(alarms.peekNextScheduledAlarm());
    }
}
