/*
 * Posts a notification built from the ticker, title and text strings stored in
 * DEFAULT_PREFERENCES; tapping it opens TextActivity and clears it. A boot broadcast posts only
 * when the daily reminder is on, while any other intent posts unconditionally. Each post then
 * reschedules the alert through SettingsActivity.
 */
package com.dorrolor.literature;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

@TargetApi(16)
public class MyBroadcastReceiver extends BroadcastReceiver{

	/**
	 * Every post uses this same id, so a new notification replaces one that is still showing.
	 */
	public int ID_NOTIFICATION = 1;

	public NotificationManager notificationManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences preferences = context.getSharedPreferences("DEFAULT_PREFERENCES", Context.MODE_PRIVATE);
		// A null intent or a null action counts as not coming from boot.
		boolean fromBootCompleted = intent !=null && intent.getAction()!=null && intent.getAction().equals("android.intent.action.BOOT_COMPLETED");
		boolean isNotificationSet = preferences.getBoolean("daily_reminder_on", false);

		if(!fromBootCompleted || isNotificationSet){
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, TextActivity.class), 0);

			SharedPreferences pref = context.getSharedPreferences("DEFAULT_PREFERENCES", Context.MODE_PRIVATE);
			// Keys that were never stored come back as null and are passed to the builder as they
			// are.
			String ticker = pref.getString("ticker", null);
			String title = pref.getString("title", null);
			String text = pref.getString("text", null);
			Log.i(this.toString(), "ticker: "+ticker+", title: "+title+", text: "+text);
			//Emission de la notification
			Notification n  = new Notification.Builder(context)
			.setTicker(ticker)
			.setContentTitle(title)
			.setContentText(text)
			.setContentIntent(pendingIntent)
			.setSmallIcon(R.drawable.ic_launcher).build();
			// Auto-cancel removes the notification once tapped. The defaults add the system sound
			// and vibration.
			n.flags |= Notification.FLAG_AUTO_CANCEL;
			n.defaults |= Notification.DEFAULT_SOUND;
			n.defaults |= Notification.DEFAULT_VIBRATE;
			notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The alert is rescheduled after notifying, so the next reminder follows from this
			// one.
			notificationManager.notify(ID_NOTIFICATION, n);

			//LANCEMENT ALARME
			SettingsActivity.restartAlert(context);
		}
	}
}
