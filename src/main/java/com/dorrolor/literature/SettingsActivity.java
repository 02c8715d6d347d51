package com.dorrolor.literature;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.util.Log;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

/**
 * Preference screen for the daily reminder: on/off toggle, reminder time, and scheduling of the
 * repeating alarm. All state lives in the "DEFAULT_PREFERENCES" file.
 */
@SuppressLint("NewApi")
public class SettingsActivity extends PreferenceActivity {
	private int pHour;
    private int pMinute;
	/**
	 * Assigned only in onCreate, so it is null until this activity has been created once. The
	 * static methods open the prefs file themselves for that reason.
	 */
	public static SharedPreferences pPrefs;
	static final int TIME_DIALOG_ID=0;

	/**
	 * These keys are shared by the instance and static scheduling paths; renaming one splits the
	 * stored state.
	 */
	public static final String sHourPrefsKey="notification_hour";
	public static final String sMinutesPrefsKey="notification_minutes";
	public static final String sReminderSwitchPrefsKey="daily_reminder_on";

	// references to our UI
	public static int sTimeViewId;
	Preference changeTime = null;
	Toast currentToast = null;
	PendingIntent pendingIntent = null;
	AlarmManager alarmManager = null;
    
    public static Intent getIntent(Context context) {
         return new Intent(context, SettingsActivity.class);
    }

    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         addPreferencesFromResource(R.xml.preferences_settings);
         
         setpPrefs( this.getSharedPreferences("DEFAULT_PREFERENCES", Context.MODE_PRIVATE ));

         // A value that was never stored reads as off.
         boolean alarmOn = getpPrefs().getBoolean( sReminderSwitchPrefsKey, false );

         // the reminder toggle is a CheckBoxPreference below API 14 and a SwitchPreference otherwise
         if( isPreAPI14() ) {
	         CheckBoxPreference reminderToggle = (CheckBoxPreference) findPreference( "time_toggle_pref" );
	         reminderToggle.setChecked(alarmOn);
	         reminderToggle.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
		  			@Override
		  			public boolean onPreferenceChange(Preference preference,
		  					Object newValue) {
		  				 
		  				// The toggle's new value is a Boolean, so its text is "true" or "false".
		  				// Returning true lets the preference keep the new state.
		  				String reminderOn = newValue.toString();
		  				Log.i("isChecked",reminderOn );
		  				if ( reminderOn.equals("true")){
		  					startAlert();
		  					Log.i("on pref change listener", "alarm set");
		  				}
		  				else {
		  					stopAlert();
		  					Log.i("on pref change listener", "alarm cancelled");
		  				}
		  				return true;
		  			}
		  		});
         }
         else {
        	 SwitchPreference reminderToggle = (SwitchPreference) findPreference( "time_toggle_pref" );
        	 reminderToggle.setChecked(alarmOn);
	         reminderToggle.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
		  			@Override
		  			public boolean onPreferenceChange(Preference preference,
		  					Object newValue) {
		  				 
		  				String reminderOn = newValue.toString();
		  				Log.i("isChecked",reminderOn );
		  				if ( reminderOn.equals("true")){
		  					startAlert();
		  					Log.i("on pref change listener", "alarm set");
		  				}
		  				else {
		  					stopAlert();
		  					Log.i("on pref change listener", "alarm cancelled");
		  				}
		  				return true;
		  			}
		  		});
         }
        
        changeTime = findPreference("modifier");
        changeTime.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				showTimePickerDialog();
				return true;
			}
		});
        
        // Must precede updateDisplay, which formats pHour/pMinute. With nothing stored the title
        // reads "00:00".
        readTimeFromPrefs();
        updateDisplay();
    }
    
    // displays our time picker dialog when our modify button is pressed
    public void showTimePickerDialog() {
        createTimePickerAlert();
    }    
    
    boolean isPreAPI14(){
    	return   Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
    
    protected void createTimePickerAlert() {
    	 // The picker opens at the current clock time, not the stored reminder time.
    	 final TimePicker timePicker = new TimePicker(this);
    	 Calendar cal = Calendar.getInstance();     // creates calendar
         int hour = cal.get(Calendar.HOUR_OF_DAY);          // gets hour in 24h format
         int minute = cal.get(Calendar.MINUTE);             // gets minute
         timePicker.setIs24HourView(true);       // sets the timePicker to 24 hours
         timePicker.setCurrentHour(hour);
         timePicker.setCurrentMinute(minute);
    	 // On OK, the time is stored first because startAlert reads hour and minute back from
    	 // prefs. The order is store, reload, retitle, cancel any running alarm, then start.
    	 new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.modifyNotificationTime)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// if ok is clicked

				// store the hour and minute chosen in the time picker
				updateTimeInPrefs( timePicker.getCurrentHour(), timePicker.getCurrentMinute());

				// read the time from preferences
				readTimeFromPrefs();

                // update the title text
                updateDisplay();

				// pre api 14
				if( isPreAPI14() ) {
					// restart the alarm with our new time
					CheckBoxPreference reminderToggle = (CheckBoxPreference) findPreference( "time_toggle_pref" );
					// stopAlert writes the flag as false; the startAlert below sets it true again.
					if(reminderToggle.isChecked()){
						stopAlert();
                        Log.i(toString(), "Stopping alarm (pre api 14)");
					}
					else{
						// Only the checkbox state changes here; the alarm itself is started once,
						// below.
						reminderToggle.setChecked(true);
					}
				}
				//  post api 14
				else{
					// get the preference switch
					SwitchPreference reminderToggle = (SwitchPreference) findPreference( "time_toggle_pref" );
					// if it is on
					if(reminderToggle.isChecked()){
						stopAlert();
                        Log.i(toString(), "Stopping alarm (post api 14)");
					}
					// if it is off
					else{
						// turn it on
						reminderToggle.setChecked(true);
					}
				}
				// start the alarm with our new time
				startAlert();
				Log.d("Picker", timePicker.getCurrentHour()+":"+timePicker.getCurrentMinute());
			}
		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.d("Picker", "Cancelled!");
			}
		}).setView(timePicker).show();
    }
         
    @SuppressLint("NewApi")
	private boolean updateDisplay() {
    	if( isPreAPI14() ) {
	    	CheckBoxPreference reminderToggle = (CheckBoxPreference) findPreference( "time_toggle_pref" );
	    	reminderToggle.setTitle(pad(pHour) + ":" + pad(pMinute));
    	}
    	else{
    		SwitchPreference reminderToggle = (SwitchPreference) findPreference( "time_toggle_pref" );
    		reminderToggle.setTitle(pad(pHour) + ":" + pad(pMinute));
    	}
		return true;
    }

    // stores our current time selection into our preferences
    private void updateTimeInPrefs(int hourOfDay, int minute) {
    	// Each key is written and committed on its own, so the commits run synchronously before
    	// the reads that follow.
    	getpPrefs().edit().putInt(sHourPrefsKey, hourOfDay).commit(); 
    	getpPrefs().edit().putInt(sMinutesPrefsKey, minute).commit();
        Log.i(SettingsActivity.this.toString(), getpPrefs().getInt(sHourPrefsKey, 0) + ":" + getpPrefs().getInt(sMinutesPrefsKey, 0));
    }
    
    // reads the hour and minute values from our preferences
    private void readTimeFromPrefs(){
		pHour = getpPrefs().getInt(sHourPrefsKey, 0);
        pMinute = getpPrefs().getInt(sMinutesPrefsKey, 0);
        Log.i(SettingsActivity.this.toString(), pad(pHour) + ":" + pad(pMinute));
    }
    
    // reads the hour value from our preferences
    private int readHourFromPrefs(){
		return getpPrefs().getInt(sHourPrefsKey, 0);
    }

    // reads the minute value from our preferences
    private int readMinutesFromPrefs(){
		return getpPrefs().getInt(sMinutesPrefsKey, 0);
    }

    // formats a number that should be double digit
    private static String pad(int c) {
        if (c >= 10)
           return String.valueOf(c);
        else
           return "0" + String.valueOf(c);
    }
    
    // starts our alarm
    public void startAlert() {
    	// No extras are put on this intent, so the log below prints null. The notification strings
    	// travel through prefs instead.
    	Intent alarmIntent = new Intent(this, MyBroadcastReceiver.class);
         // gets the strings from res/values/strings.xml
         String ticker = this.getResources().getString(R.string.ticker);
         String title = this.getResources().getString(R.string.title);
         String text = this.getResources().getString(R.string.text);
         
         // stores them in shared preferences
         getpPrefs().edit().putString("ticker", ticker).commit();
         getpPrefs().edit().putString("title", title).commit();
         getpPrefs().edit().putString("text", text).commit();
         
         // logs our intent extra to check that it was passed
         Log.i(this.toString(), "TICKER BEFORE SENDING: "+alarmIntent.getStringExtra("ticker"));
         
         // sends the alarm to our mybroadcastreceiver at requested time
         pendingIntent = PendingIntent.getBroadcast( this.getApplicationContext(), 0, alarmIntent, 0);
         alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // If the chosen minute has already arrived today, the first alarm goes to tomorrow. At
        // 14:30, a chosen 14:30 gives tomorrow and 14:31 gives today.
        int day;
        Calendar timeNow = Calendar.getInstance();
        // if the hour is later than our chosen time
        if( (timeNow.get(Calendar.HOUR_OF_DAY) > readHourFromPrefs())
	        // or the hour is the same and the minutes is later than or equal to our chosen time
                || (timeNow.get(Calendar.HOUR_OF_DAY) == readHourFromPrefs() && timeNow.get(Calendar.MINUTE) >= readMinutesFromPrefs())
        ){
                // set the scheduling time to the next day
            day = 1;
        }
        else{ // set the alarm for today
            day = 0;
        }
        Calendar cal = Calendar.getInstance();
         	// Calendar is lenient, so day-of-month overflow rolls over, e.g. Jan 31 + 1 -> Feb 1.
         	// Seconds are zeroed, but milliseconds keep their current value.
         	cal.set(
	        		 cal.get(Calendar.YEAR),
	        		 cal.get(Calendar.MONTH),
	        		 cal.get(Calendar.DAY_OF_MONTH) + day,
	        		 readHourFromPrefs(),
                     readMinutesFromPrefs(),
	        		 0);
            Log.e("calendar DAY_OF_MONTH", String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
           // Marks the reminder as on for the next onCreate.
           getpPrefs().edit().putBoolean(sReminderSwitchPrefsKey, true).commit();
         // repeats every day
         alarmManager.setRepeating(AlarmManager.RTC, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    // starts our alarm with parameters given
    public static void startAlert(Context context, int hour, int minutes) {
    	Intent alarmIntent = new Intent(context, MyBroadcastReceiver.class);
         // gets the strings from res/values/strings.xml
         String ticker = context.getResources().getString(R.string.ticker);
         String title = context.getResources().getString(R.string.title);
         String text = context.getResources().getString(R.string.text);
         
         SharedPreferences sharedPrefs = context.getSharedPreferences("DEFAULT_PREFERENCES", Context.MODE_PRIVATE);
         // stores them in shared preferences
         sharedPrefs.edit().putString("ticker", ticker).commit();
        sharedPrefs.edit().putString("title", title).commit();
        sharedPrefs.edit().putString("text", text).commit();
         
         // Built with the same intent and request code as the instance version, so either one
         // replaces or cancels the other's alarm.
         PendingIntent pendingIntent = PendingIntent.getBroadcast( context.getApplicationContext(), 0, alarmIntent, 0);
         AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        int day;
        Calendar timeNow = Calendar.getInstance();
        // if the hour is later than our chosen time
        if( (timeNow.get(Calendar.HOUR_OF_DAY) > hour)
                // or the hour is the same and the minutes is later than or equal to our chosen time
                || (timeNow.get(Calendar.HOUR_OF_DAY) == hour && timeNow.get(Calendar.MINUTE) >= minutes)
                ){
            // set the scheduling time to the next day
            day = 1;
        }
        else{
            // set the alarm for today
            day = 0;
        }
        // store the time in prefs so that we know what it is
        sharedPrefs.edit().putInt(sHourPrefsKey, hour).commit();
        sharedPrefs.edit().putInt(sMinutesPrefsKey, minutes).commit();

        Calendar cal = Calendar.getInstance();
        cal.set(
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH) + day,
                hour,
                minutes,
                0);
        // indicate that an alarm has been set
        sharedPrefs.edit().putBoolean(sReminderSwitchPrefsKey, true).commit();

        // fires the alarm at the provided daily time
        alarmManager.setRepeating(AlarmManager.RTC, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
    
    // stops our alarm
    public void stopAlert() {
    	// When this activity has not scheduled the alarm itself, an equal PendingIntent is rebuilt
    	// so the alarm can still be cancelled.
    	if (pendingIntent == null){
    		pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent( this, MyBroadcastReceiver.class), 0);
    	}
    	alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        getpPrefs().edit().putBoolean(sReminderSwitchPrefsKey, false).commit();
    }
    
    // stops our alarm and restarts it again
    public static void restartAlert(Context context) {
    	Intent alarmIntent = new Intent(context.getApplicationContext(), MyBroadcastReceiver.class);
    	PendingIntent pendingIntent = PendingIntent.getBroadcast( context.getApplicationContext(), 0, alarmIntent, 0);
         AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
         alarmManager.cancel(pendingIntent);
        SharedPreferences sharedPrefs = context.getSharedPreferences("DEFAULT_PREFERENCES", Context.MODE_PRIVATE);
        int hour = sharedPrefs.getInt(sHourPrefsKey, 0);
        int minutes = sharedPrefs.getInt(sMinutesPrefsKey, 0);
        SettingsActivity.startAlert(context, hour, minutes);
        Log.i("ALARM RESTART", "Alarm restarted!");
    }

     public void toast(String toastText ) {
     	currentToast = Toast.makeText(this, toastText, Toast.LENGTH_SHORT);
     	currentToast.show();
     }

    /**
     * Returns the static field, so this is null before any onCreate has run.
     */
    public SharedPreferences getpPrefs() {
        return pPrefs;
    }

    public void setpPrefs(SharedPreferences pPrefs) {
        SettingsActivity.pPrefs = pPrefs;
    }
}
