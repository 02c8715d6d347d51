/*
 * Shows how many challenge answers were right and wrong, using counts passed as intent extras.
 * When at least one answer exists, each title also shows its share as a percentage.
 */
package com.dorrolor.literature;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

@SuppressLint("NewApi")
public class ScoresActivity extends PreferenceActivity {
	public static Intent getIntent(Context context) {
		return new Intent(context, ScoresActivity.class);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_scores);
		
		Bundle b = getIntent().getExtras();
		// A missing count reads as 0.
		int goodAnswersCount = b.getInt("goodAnswersCount", 0);
		int badAnswersCount = b.getInt("badAnswersCount", 0);
		int totalAnswersCount = goodAnswersCount + badAnswersCount;
		
		Preference prefChallengeGood = findPreference("prefChallengeGood");
		Preference prefChallengeBad = findPreference("prefChallengeBad");
		
		// With no answers, the percentages are left out, which avoids dividing by zero.
		if (totalAnswersCount == 0) {
			prefChallengeGood.setTitle(goodAnswersCount + "  " + getString(R.string.pref_scores_challenge_good));
			prefChallengeBad.setTitle(badAnswersCount + "  " + getString(R.string.pref_scores_challenge_bad));
		}
		else {
			// Casting to float keeps the fraction. With 3 good and 1 bad this gives "75.00" and
			// "25.00". String.format uses the default locale, so the decimal separator may be a
			// comma.
			String goodAnswerPct = String.format("%.2f", (float) (goodAnswersCount / (float) totalAnswersCount * 100.0));
			prefChallengeGood.setTitle(goodAnswersCount + "  " + getString(R.string.pref_scores_challenge_good) + " (" + goodAnswerPct + " %)");
			String badAnswerPct = String.format("%.2f", (float) (badAnswersCount / (float) totalAnswersCount * 100.0));
			prefChallengeBad.setTitle(badAnswersCount + "  " + getString(R.string.pref_scores_challenge_bad) + " (" + badAnswerPct + " %)");
		}
	}
}
