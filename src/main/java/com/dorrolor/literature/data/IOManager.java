/*
 * Caches JSON documents as files in the app's cache directory, one file per name with a .json
 * suffix. saveFile and getFile do the writing and reading, and the public methods choose the
 * names: "text-id-" followed by the text's id for single texts, and "text-today" for the day's
 * text. getTodayText returns that file only while its day still matches. Read and write errors are
 * logged, not thrown.
 */
package com.dorrolor.literature.data;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class IOManager
{
  private static void saveFile( Context context, String path, JSONObject obj )
  {
    File file = new File( context.getCacheDir(), path + ".json" );

    try
    {
    	Log.e("saveFile", path);
    	Log.e("context.getCacheDir", context.getCacheDir().toString());
    	
      // createNewFile and the output stream together replace any earlier file of the same name.
      file.createNewFile();
      FileOutputStream fos = new FileOutputStream( file );

      fos.write( obj.toString().getBytes() );
      fos.close();
    }
    catch( IOException e )
    {
      Log.e( "literature", "IOManager save exception", e );
    }
  }

  private static JSONObject getFile( Context context, String path )
  {
	  Log.e("getFile", path);
  	Log.e("context.getCacheDir", context.getCacheDir().toString());
  	
    File file = new File( context.getCacheDir(), path + ".json" );

    // A missing file is not an error; callers get null, as they do for an unreadable file or
    // invalid JSON.
    if( !file.exists() )
    {
      return null;
    }

    try
    {
      BufferedReader reader = new BufferedReader( new InputStreamReader( new FileInputStream( file ) ), 1024 );
      StringBuilder sb = new StringBuilder();
      String line;
      // Lines are joined without newlines, which keeps the JSON valid because line breaks between
      // tokens are only whitespace.
      while( ( line = reader.readLine() ) != null )
      {
        sb.append( line );
      }
      reader.close();

      return new JSONObject( sb.toString() );
    }
    catch( Exception e )
    {
      Log.e( "literature", "IOManager get exception", e );
    }

    return null;
  }

  public static void saveText( Context context, JSONObject startup )
  {
    // startup must hold a text object with an id; that id names the file getText reads back.
    saveFile( context, "text-id-" + startup.optJSONObject( "text" ).optString( "id" ), startup );
  }

  public static JSONObject getText( Context context, String id )
  {
    return getFile( context, "text-id-" + id );
  }

  public static void saveTodayText( Context context, JSONObject startup )
  {
    saveFile( context, "text-today", startup );
  }

  public static JSONObject getTodayText( Context context )
  {
    final JSONObject startup = getFile( context, "text-today" );

    if( startup != null && startup.optJSONObject( "text" ) != null )
    {
      // The stored day is compared with today's month and day as four digits, so a file from
      // yesterday reads as absent; the year is not part of the check.
      final SimpleDateFormat dateFormat = new SimpleDateFormat( "MMdd", Locale.US );

      if( dateFormat.format( new Date() ).equals( startup.optJSONObject( "text" ).optString( "day" ) ) )
      {
        return startup;
      }
    }

    return null;
  }

}
