/*
 * Tests ChallengesManager's per-day record in the "UnTexteUnJour" preferences. The tests write the
 * stored keys directly to fake past days. getStatistics moves an earlier day's last answer into
 * the previous-challenge keys and into the good/bad totals. saveTodayChallenge stores today's
 * answer index together with whether it matches theAnswer.
 */
package com.dorrolor.literature.data;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dorrolor.literature.Pilot;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChallengesManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("UnTexteUnJour", 0);

    /**
     * Shifts today by offset days and formats the result with the manager's own DATE_FORMAT, so it
     * equals what the manager stores; day(-1) is yesterday.
     */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, offset);
        return ChallengesManager.DATE_FORMAT.format(calendar.getTime());
    }

    /**
     * Gives the totals as "good/bad", for example "1/0" after one correct day.
     */
    private String counts() {
        Bundle counts = ChallengesManager.getStatistics(context);
        return counts.getInt("goodAnswersCount") + "/" + counts.getInt("badAnswersCount");
    }

    @Test
    public void dayRolloverKeepsYesterdayCountsOnceAndDropsOlderDays() {
        // Yesterday's correct answer is still in the last-challenge keys, as if the app had not
        // run since.
        prefs.edit().putString("lastChallengeDate", day(-1)).putInt("lastChallengeAnswer", 2)
                .putBoolean("lastChallengeCorrect", true).commit();
        assertEquals("1/0", counts());
        assertEquals(day(-1), prefs.getString("previousChallengeDate", null));
        assertEquals(2, prefs.getInt("previousChallengeAnswer", -1));
        assertTrue(prefs.getBoolean("previousChallengeCorrect", false));
        assertFalse(prefs.contains("lastChallengeDate"));
        // A second call must still give "1/0": once rolled over, yesterday is counted once and not
        // again.
        assertEquals("1/0", counts());

        // The previous day is now two days old and the last one three days old. The last one is
        // counted as a bad answer, taking "1/0" to "1/1", and the stale previous slot is removed.
        prefs.edit().putString("previousChallengeDate", day(-2)).putString("lastChallengeDate", day(-3)).commit();
        assertEquals("1/1", counts());
        assertFalse(prefs.contains("previousChallengeDate"));
    }

    @Test
    public void todayAnswerByDateAndCorrectnessByAnswers() throws Exception {
        Pilot.start();
        // theAnswer "b" is at index 1 in "a/b/c", so answer 1 is stored as correct and answer 2 as
        // wrong.
        JSONObject challenge = new JSONObject("{id:'1',answers:'a/b/c',theAnswer:'b'}");
        ChallengesManager.saveTodayChallenge(context, challenge, 1);
        assertTrue(prefs.getBoolean("lastChallengeCorrect", false));
        assertEquals(1, ChallengesManager.getTodayChallengeAnswer(context));
        ChallengesManager.saveTodayChallenge(context, challenge, 2);
        assertFalse(prefs.getBoolean("lastChallengeCorrect", true));

        // Moving the stored date to yesterday makes getTodayChallengeAnswer return -1: an answer
        // counts as today's only by its date.
        prefs.edit().putString("lastChallengeDate", day(-1)).commit();
        assertEquals(-1, ChallengesManager.getTodayChallengeAnswer(context));
    }
}
