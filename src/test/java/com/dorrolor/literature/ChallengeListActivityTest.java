/*
 * Posts four results for challenge "10" to the Pilot server, then opens the challenge list and
 * checks its rows and the dialogs they open. The rows include a today header, a disabled row, two
 * percent ratios for the Montaigne entries, and a past challenge whose dialog marks the right
 * answer. The expected ratios come from the server's own counts, so earlier results on the same
 * server do not change the test.
 */
package com.dorrolor.literature;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.literature.data.ChallengesManager;
import com.dorrolor.literature.data.ServiceClient;
import com.dorrolor.pilot.PilotServer;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChallengeListActivityTest {

    @Test
    public void groupsRatiosAndDialogs() throws Exception {
        PilotServer server = Pilot.start();
        // Results already recorded for "10", plus the four about to be posted.
        int all = server.count("setChallengeResult", "10") + 4;
        for (int i = 0; i < 4; i++) {
            // Only the first of the four is marked true; executeTask(null) runs on AsyncTask's
            // pool, so completion is checked on the server.
            ServiceClient.postChallengeResult("defy", "10", i == 0).executeTask(null);
        }
        Pilot.waitFor(() -> server.count("setChallengeResult", "10") == all);
        // How many of all the recorded results for "10" are marked good.
        int good = server.count("setChallengeResult/good", "10");
        NumberFormat f = NumberFormat.getPercentInstance();
        // A percent format with at most one decimal place, so 0.37 prints as 37%.
        f.setMaximumFractionDigits(1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        ChallengeListActivity activity = Robolectric.buildActivity(ChallengeListActivity.class).setup().get();
        // Stores answer 0 under yesterday's date, which the yesterday dialog below is expected to
        // report with its failure footer.
        activity.getSharedPreferences("UnTexteUnJour", 0).edit().putInt("lastChallengeAnswer", 0)
                .putString("lastChallengeDate", ChallengesManager.DATE_FORMAT.format(yesterday.getTime())).commit();

        ListView list = (ListView) activity.findViewById(R.id.lv);
        ListAdapter adapter = list.getAdapter();
        // The list fills in the background, so the test waits until it has more than six rows.
        Pilot.waitFor(() -> adapter.getCount() > 6);
        assertEquals(activity.getString(R.string.challenge_list_fragment_today), adapter.getItem(0));
        assertFalse(adapter.isEnabled(2));
        List<String> ratios = new ArrayList<>();
        for (int p = 0; p < adapter.getCount(); p++) {
            JSONObject c = adapter.getItem(p) instanceof JSONObject ? (JSONObject) adapter.getItem(p) : null;
            // Keeps only JSON rows that carry a ratio and whose defy text contains Montaigne, in
            // list order.
            if (c != null && c.has("ratio") && c.getString("defy").contains("Montaigne")) {
                ratios.add(((TextView) adapter.getView(p, null, list).findViewById(R.id.ratio)).getText().toString());
            }
        }
        String suffix = activity.getString(R.string.correct_answers_ratio);
        // Worked example with all 8 and good 3: the wrong share 5/8 = 62.5% rounds to 63, and 1 -
        // 0.63 gives 37%; the good share 37.5% rounds to 38%. The first row is expected to show
        // the first value and the second row the second.
        assertEquals(Arrays.asList(f.format(1 - Math.round(100.0 * (all - good) / all) / 100.0) + suffix,
                f.format(Math.round(100.0 * good / all) / 100.0) + suffix), ratios);

        // Row 3 holds yesterday's challenge, whose answers are one slash-separated string.
        list.performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        JSONObject y = (JSONObject) adapter.getItem(3);
        List<String> answers = Arrays.asList(y.getString("answers").split("/"));
        // The checked position is the answer's index plus one, so the dialog list has one row
        // before the answers, and that row is disabled.
        assertEquals(answers.indexOf(y.getString("theAnswer")) + 1, d.getListView().getCheckedItemPosition());
        assertFalse(d.getListView().getAdapter().isEnabled(1));
        // The failure footer is formatted with the first answer, the one stored as 0.
        assertEquals(activity.getString(R.string.yesterday_failure, answers.get(0)),
                ((TextView) d.findViewById(R.id.challenge_footer)).getText().toString());

        // Row 1 is today's challenge, whose dialog is expected to have the answering title and an
        // enabled row 1.
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.challenge_title), shadowOf(d).getTitle());
        assertTrue(d.getListView().getAdapter().isEnabled(1));
    }
}
