/*
 * Renders a settings row that shows a time as HH:MM next to an on/off toggle, building the row's
 * views in code instead of from a layout. getView creates the row only when no view is passed in,
 * and it hands the time TextView's fixed id to SettingsActivity so that activity can later find
 * the view and change its text. The hour and minute fields feed the text only at the moment the
 * row is built.
 */
package com.dorrolor.literature;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

public class TogglePreference extends Preference
{
  /**
   * Fixed id for the time TextView, so every row built here carries the same id.
   */
  static final int TIME_TEXT_VIEW_ID = 10101010;
  
  private int pHour; // The current hour
  private int pMinute; // The current minute
  

  /**
   * Zero-pads to two digits: values below 10 get a leading zero, so 7 becomes "07" while 12 stays
   * "12".
   */
  private static String pad(int c)
  {
      if (c >= 10)
          return String.valueOf(c);
      else
          return "0" + String.valueOf(c);
  }

  
  public TogglePreference(Context context) 
  {
      super(context);
  }
  
  public TogglePreference(Context context, AttributeSet attrs) 
  {
      super(context, attrs);
  }
  
  public TogglePreference(Context context, AttributeSet attrs, int defStyle) 
  {
      super(context, attrs, defStyle);
  }
  
  @Override
  public View getView(View convertView, ViewGroup parent) 
  {
      // Views are built only when there is no view to reuse; a reused view is returned untouched,
      // so its time text is not refreshed here.
      if (convertView == null) 
      {

          LinearLayout layout = new LinearLayout( getContext() );
          layout.setOrientation( LinearLayout.HORIZONTAL );
          
          // TextView
          TextView vTime = new TextView( getContext() );
          vTime.setId( TIME_TEXT_VIEW_ID );
          
          // We need to pass the id to SettingsActivity...otherwise we can't update
          // the text time in the configured timeView, once the user chose a new time.
          SettingsActivity.sTimeViewId = vTime.getId();
          Log.i(toString(), "Passing the time TextView id to SettingsActivity: " + SettingsActivity.sTimeViewId );
          
          // Shows pHour and pMinute as HH:MM, e.g. 9 and 5 give 09:05.
          vTime.setText( new StringBuilder().append(pad(pHour)).append(":").append(pad(pMinute)));
          // Weight 1 lets the text take all width the toggle does not use, so the button added
          // after it sits at the end of the row.
          LinearLayout.LayoutParams vTimeLayoutParams = new LinearLayout.LayoutParams(
                  LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f
          );
          
          layout.addView( vTime, vTimeLayoutParams );
          
          // Toggle button
          
          ToggleButton button = new ToggleButton( getContext() );
          layout.addView( button );
          
          
          convertView = layout;
      }
      return convertView;
  }
}
