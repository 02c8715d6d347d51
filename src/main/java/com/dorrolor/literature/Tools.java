/*
 * Shows styled toasts and reads boolean-like string resources. Both toast methods create a
 * long-duration toast, give it a rounded black background, center and bold its message, and show
 * it before returning it so the caller can keep a handle on it. They differ only in gravity and
 * text size, 20 for showToastLong and 40 for showToast.
 */
package com.dorrolor.literature;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Tools
{
	public static Toast showToastLong(Context context, CharSequence text) {
		Toast toast = Toast.makeText( context, text, Toast.LENGTH_LONG );
		toast.setGravity( Gravity.CENTER, 0, 0 );
		// Relies on the view from makeText being a LinearLayout whose first child is the message
		// TextView; the casts fail otherwise.
		LinearLayout toastLayout = (LinearLayout) toast.getView();
		toastLayout.setBackgroundResource( R.drawable.background_round_black );
		TextView toastTV = (TextView) toastLayout.getChildAt( 0 );
		toastTV.setGravity( Gravity.CENTER );
		toastTV.setTextSize( 20 );
		toastTV.setTypeface( null, Typeface.BOLD );
		toast.show();
		toast.show();
		
		return toast;
		    
		}
	/**
	 * Centers the toast on screen by delegating with Gravity.CENTER.
	 */
	public static Toast showToast( Context context, CharSequence text )
	{
		return showToast( context, text, Gravity.CENTER );
	}
	
	public static Toast showToast( Context context, CharSequence text, int gravity )
	{
		Toast toast = Toast.makeText( context, text, Toast.LENGTH_LONG );
		toast.setGravity( gravity, 0, 0 );
		LinearLayout toastLayout = (LinearLayout) toast.getView();
		toastLayout.setBackgroundResource( R.drawable.background_round_black );
		TextView toastTV = (TextView) toastLayout.getChildAt( 0 );
		toastTV.setGravity( Gravity.CENTER );
		toastTV.setTextSize( 40 );
		toastTV.setTypeface( null, Typeface.BOLD );
		toast.show();
		return toast;
	}
	
	/**
	 * Reads the resource as a string and compares it case-insensitively, so "true" or "TRUE" give
	 * true and any other text gives false.
	 */
	public static boolean isResourceTrue( Context context, int resourceId )
	{
		String resourceBoolean = context.getResources().getString( resourceId );
		if( resourceBoolean != null && resourceBoolean.equalsIgnoreCase( "true" ) )
		{
			return true;
		}
		return false;
	}
}
