/*
 * Opens the scores screen from the home menu and checks the good-answer and bad-answer titles
 * built from the UnTexteUnJour preferences, including the percentage suffix once any answer has
 * been counted.
 */
package com.dorrolor.literature;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceActivity;

import java.util.Calendar;

import com.dorrolor.literature.data.ChallengesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ScoresActivityTest {

    /**
     * Each call launches a new ScoresActivity from the menu's intent, so the titles reflect the
     * preferences as they are at that moment. The two titles are joined with a bar so that one
     * comparison checks both.
     */
    private static String titles(HomeActivity home) {
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_scores));
        Intent intent = shadowOf(home).getNextStartedActivity();
        PreferenceActivity scores = Robolectric.buildActivity(ScoresActivity.class, intent).setup().get();
        return scores.findPreference("prefChallengeGood").getTitle() + "|" + scores.findPreference("prefChallengeBad").getTitle();
    }

    @Test
    public void countsWithPercentagesOnceAnswered() throws Exception {
        Pilot.start();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("0  bonnes réponses|0  mauvaises réponses", titles(home));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // A correct answer dated yesterday is counted on top of the stored totals.
        // goodAnswersCount 2 becomes 3 and badAnswersCount stays 1, so out of 4 answers the titles
        // show 75.00 % and 25.00 %.
        home.getSharedPreferences("UnTexteUnJour", 0).edit().putInt("goodAnswersCount", 2).putInt("badAnswersCount", 1)
                .putString("lastChallengeDate", ChallengesManager.DATE_FORMAT.format(yesterday.getTime()))
                .putBoolean("lastChallengeCorrect", true).commit();
        assertEquals("3  bonnes réponses (75.00 %)|1  mauvaises réponses (25.00 %)", titles(home));
    }
}
