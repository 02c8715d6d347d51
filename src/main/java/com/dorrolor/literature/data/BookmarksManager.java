/*
 * Keeps the user's bookmarked texts as one JSON object, keyed by text id and stored as a string
 * under a single key in private shared preferences. Each change reads the whole object, edits it
 * and commits it back. Adding a bookmark also asks the server to count it.
 */
package com.dorrolor.literature.data;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookmarksManager
{
  public static final String PREFERENCES_KEY = "UnTexteUnJour";
  public static final String BOOKMARKS_KEY = "bookmarks";

  public static JSONObject getBookmarks( Context context )
  throws JSONException
  {
    SharedPreferences preferences = context.getSharedPreferences( PREFERENCES_KEY, Context.MODE_PRIVATE );
    // A missing key yields an empty object, so callers get no bookmarks instead of an error.
    String json = preferences.getString( BOOKMARKS_KEY, "{}" );
    return new JSONObject( json );
  }

  public static JSONArray getBookmarksArray( Context context )
  throws JSONException
  {
    JSONObject bookmarks = getBookmarks( context );

    // Lists the bookmark objects in the order of the key names; with no bookmarks, names() is null
    // and org.json then returns null rather than an empty array.
    return getBookmarks( context ).toJSONArray( bookmarks.names() );
  }

  public static void addBookmark( Context context, JSONObject text )
  throws JSONException
  {
    SharedPreferences preferences = context.getSharedPreferences( PREFERENCES_KEY, Context.MODE_PRIVATE );

    JSONObject bookmarks = new JSONObject( preferences.getString( BOOKMARKS_KEY, "{}" ) );
    // Copies only these six fields; any other field of text is left out of the stored bookmark.
    JSONObject bookmark = new JSONObject( text, new String[] { "id", "day", "title", "author", "origin", "period" } );
    // Keyed by id, so bookmarking the same text again replaces the earlier entry.
    bookmarks.putOpt( text.optString( "id" ), bookmark );

    preferences.edit().putString( BOOKMARKS_KEY, bookmarks.toString() ).commit();

    // The server count is requested only after the local save has been committed.
    ServiceClient.incrementBookmark( text.optString( "id" ) ).executeTask( null );
  }

  public static void removeBookmark( Context context, String id )
  throws JSONException
  {
    SharedPreferences preferences = context.getSharedPreferences( PREFERENCES_KEY, Context.MODE_PRIVATE );

    JSONObject bookmarks = new JSONObject( preferences.getString( BOOKMARKS_KEY, "{}" ) );
    // Removing an id that is not bookmarked leaves the object unchanged.
    bookmarks.remove( id );

    preferences.edit().putString( BOOKMARKS_KEY, bookmarks.toString() ).commit();
  }

  public static void clearBookmarks( Context context )
  {
    SharedPreferences preferences = context.getSharedPreferences( PREFERENCES_KEY, Context.MODE_PRIVATE );

    preferences.edit().remove( BOOKMARKS_KEY ).commit();
  }
}
