/*
 * Records the user's answer to the daily challenge and keeps running good and bad answer counts in
 * the same private preferences file that holds bookmarks. Today's answer sits in the LAST_* keys.
 * updateStatistics, called before each save and each statistics read, folds an answer from an
 * earlier day into the counts, moves it to the PREVIOUS_* keys when it was from yesterday, and
 * clears it. The PREVIOUS_SCORE_INTEGRATED flag keeps a moved answer from being counted a second
 * time.
 */
package com.dorrolor.literature.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class ChallengesManager
{
  public static final String PREFERENCES_KEY = "UnTexteUnJour";

  /**
   * LAST_* keys hold the most recent saved answer, the day it was saved and whether it was right.
   */
  public static final String LAST_CHALLENGE_DATE = "lastChallengeDate";
  public static final String LAST_CHALLENGE_ANSWER = "lastChallengeAnswer";
  public static final String LAST_CHALLENGE_CORRECT = "lastChallengeCorrect";

  /**
   * PREVIOUS_* keys keep yesterday's answer after it has been rolled out of the LAST_* keys.
   */
  public static final String PREVIOUS_CHALLENGE_DATE = "previousChallengeDate";
  public static final String PREVIOUS_CHALLENGE_ANSWER = "previousChallengeAnswer";
  public static final String PREVIOUS_CHALLENGE_CORRECT = "previousChallengeCorrect";
  public static final String PREVIOUS_SCORE_INTEGRATED = "previousScoreIntegrated";

  public static final String GOOD_ANSWERS_COUNT = "goodAnswersCount";
  public static final String BAD_ANSWERS_COUNT = "badAnswersCount";

  /**
   * Day stamps are compared as plain strings; Locale.US keeps them in ASCII digits whatever the
   * device locale.
   */
  public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat( "yyyy-MM-dd", Locale.US );

  public static int getTodayChallengeAnswer( Context context )
  {
    final String today = DATE_FORMAT.format( new Date() );
	SharedPreferences preferences = context.getSharedPreferences( PREFERENCES_KEY, Context.MODE_PRIVATE );

    // Only an answer stamped with today's date counts; an older one, or none at all, yields -1.
    if( preferences.getString( LAST_CHALLENGE_DATE, "" ).equals( today ) )
    {
      return preferences.getInt( LAST_CHALLENGE_ANSWER, -1 );
    }

    return -1;
  }

  public static void saveTodayChallenge( Context context, JSONObject challenge, int answerIndex )
  {
	 System.out.println("------------saveTodayChallenge");  
    // Rolls any answer from an earlier day into the counts first, so overwriting the LAST_* keys
    // below does not lose it.
    updateStatistics( context );

    final String today = DATE_FORMAT.format( new Date() );
    // answers is a slash-separated list and answerIndex must fall inside it; e.g. "A/B/C" with
    // theAnswer "B" and index 1 is correct.
    final String[] answers = challenge.optString( "answers" ).split( "/" );
    final boolean correct = challenge.optString( "theAnswer" ).equals( answers[answerIndex] );

    SharedPreferences.Editor preferences = context.getSharedPreferences( PREFERENCES_KEY, Context.MODE_PRIVATE ).edit();
    preferences.putString( LAST_CHALLENGE_DATE, today );
    preferences.putInt( LAST_CHALLENGE_ANSWER, answerIndex );
    preferences.putBoolean( LAST_CHALLENGE_CORRECT, correct );
    System.out.println("------------save  LAST_CHALLENGE_DATE :"+ today);
    System.out.println("------------save  LAST_CHALLENGE_ANSWER  :"+ answerIndex);
    System.out.println("------------save  LAST_CHALLENGE_CORRECT :"+ correct);
    preferences.commit();

    // The result is also posted to the server with type "defy", after the local commit.
    ServiceClient.postChallengeResult( "defy", challenge.optString( "id" ), correct ).executeTask( null );
  }

  public static Bundle getStatistics( Context context )
  {
    // Updating first makes the counts include an answer left over from an earlier day.
    updateStatistics( context );

    SharedPreferences preferences = context.getSharedPreferences( PREFERENCES_KEY, Context.MODE_PRIVATE );

    Bundle bundle = new Bundle();
    bundle.putInt( GOOD_ANSWERS_COUNT, preferences.getInt( GOOD_ANSWERS_COUNT, 0 ) );
    bundle.putInt( BAD_ANSWERS_COUNT, preferences.getInt( BAD_ANSWERS_COUNT, 0 ) );

    return bundle;
  }

  /**
   * For example, an answer saved yesterday is counted on the first call today and moved to the
   * PREVIOUS_* keys; a day later that call finds the previous date is no longer yesterday and
   * clears those keys.
   */
  public static void updateStatistics( Context context )
  {
    final String today = DATE_FORMAT.format( new Date() );
    
    final Calendar calendar = Calendar.getInstance();
    // Calendar subtraction crosses month and year boundaries, so on the first of a month this
    // gives the last day of the previous month.
    calendar.add( Calendar.DATE, -1 );
    final String yesterday = DATE_FORMAT.format( calendar.getTime() );

    final SharedPreferences preferences = context.getSharedPreferences( PREFERENCES_KEY, Context.MODE_PRIVATE );
    final String previousChallengeDate = preferences.getString( PREVIOUS_CHALLENGE_DATE, null );
    final String lastChallengeDate = preferences.getString( LAST_CHALLENGE_DATE, null );
    System.out.println("---get  PREVIOUS_CHALLENGE_DATE, LAST_CHALLENGE_DATE, today"+  previousChallengeDate+","+lastChallengeDate+","+today); 
    if( previousChallengeDate != null )
    {
    System.out.println("------------get  PREVIOUS_SCORE_INTEGRATED, today"+  lastChallengeDate+","+today);		
      // Counts a stored previous answer once, then sets the flag and drops its correctness so
      // later calls skip it.
      if( !preferences.getBoolean( PREVIOUS_SCORE_INTEGRATED, false ) )
      {
        final int correct = preferences.getBoolean( PREVIOUS_CHALLENGE_CORRECT, false ) ? 1 : 0;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt( GOOD_ANSWERS_COUNT, preferences.getInt( GOOD_ANSWERS_COUNT, 0 ) + correct );
        // correct is 0 or 1, so 1 ^ correct is its opposite: exactly one of the two counts grows
        // by one.
        editor.putInt( BAD_ANSWERS_COUNT, preferences.getInt( BAD_ANSWERS_COUNT, 0 ) + ( 1 ^ correct ) );
        editor.putBoolean( PREVIOUS_SCORE_INTEGRATED, true );
        editor.remove( PREVIOUS_CHALLENGE_CORRECT );
        editor.commit();
      }

      // Once the previous answer is older than yesterday, all PREVIOUS_* keys are cleared.
      if( !previousChallengeDate.equals( yesterday ) )
      {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove( PREVIOUS_CHALLENGE_DATE );
        editor.remove( PREVIOUS_CHALLENGE_ANSWER );
        editor.remove( PREVIOUS_CHALLENGE_CORRECT );
        editor.remove( PREVIOUS_SCORE_INTEGRATED );
        editor.commit();
      }
    }
    System.out.println("------------get  LAST_CHALLENGE_DATE, today"+  lastChallengeDate+","+today);
    // An answer from any day before today is counted here and then removed from the LAST_* keys.
    if( lastChallengeDate != null && !lastChallengeDate.equals( today ) )
    {
      final int correct = preferences.getBoolean( LAST_CHALLENGE_CORRECT, false ) ? 1 : 0;

      SharedPreferences.Editor editor = preferences.edit();
      editor.putInt( GOOD_ANSWERS_COUNT, preferences.getInt( GOOD_ANSWERS_COUNT, 0 ) + correct );
      editor.putInt( BAD_ANSWERS_COUNT, preferences.getInt( BAD_ANSWERS_COUNT, 0 ) + ( 1 ^ correct ) );

      // An answer from yesterday is kept as the previous answer with the integrated flag already
      // set, since the lines above have just counted it.
      if( lastChallengeDate.equals( yesterday ) )
      {
        editor.putString( PREVIOUS_CHALLENGE_DATE, yesterday );
        editor.putInt( PREVIOUS_CHALLENGE_ANSWER, preferences.getInt( LAST_CHALLENGE_ANSWER, 0 ) );
        editor.putBoolean( PREVIOUS_CHALLENGE_CORRECT, correct != 0 );
        editor.putBoolean( PREVIOUS_SCORE_INTEGRATED, true );
      }

      editor.remove( LAST_CHALLENGE_DATE );
      editor.remove( LAST_CHALLENGE_ANSWER );
      editor.remove( LAST_CHALLENGE_CORRECT );
      editor.commit();
    }
  }
}
