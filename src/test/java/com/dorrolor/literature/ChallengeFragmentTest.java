/*
 * Drives the daily challenge dialog against a local Pilot server. It answers from the text screen,
 * checks the POST and the stored answer, then reopens the dialog from the home screen in read-only
 * form. A second test takes the server down and waits for the error toast. The server answers on
 * other threads, so the checks wait with Pilot.waitFor instead of asserting at once.
 */
package com.dorrolor.literature;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.literature.data.ChallengesManager;
import com.dorrolor.pilot.PilotServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChallengeFragmentTest {

    private PilotServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets the server from Pilot.start before it runs.
        server = Pilot.start();
    }

    /**
     * The click queues the dialog on the main looper, and idling shows it; its list fills only
     * once the server answers, so this waits for more than one row.
     */
    static AlertDialog loaded(View button) throws Exception {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        Pilot.waitFor(() -> d.getListView().getCount() > 1);
        return d;
    }

    @Test
    public void answerFromTheTextScreenThenReadOnly() throws Exception {
        TextActivity text = Robolectric.buildActivity(TextActivity.class).setup().get();
        AlertDialog d = loaded(text.findViewById(R.id.challenge_btn));
        assertTrue(((TextView) d.findViewById(android.R.id.message)).length() > 0);
        // Confirming stays disabled until an answer is picked.
        assertFalse(d.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ListView list = d.getListView();
        // Picks list position 2, the one the later read-only dialog is expected to show as
        // checked.
        list.performItemClick(null, 2, 0);
        assertTrue(d.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // The count is taken before submitting, so the wait below ends after exactly one new
        // setChallengeResult request.
        int posted = server.requests("setChallengeResult");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation dialog repeats the text of the chosen row.
        assertEquals(list.getItemAtPosition(2), shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Pilot.waitFor(() -> server.requests("setChallengeResult") == posted + 1);
        assertEquals(text.getString(R.string.toast_ok_answer_validate), ShadowToast.getTextOfLatestToast());
        // The stored answer for today is 1, while the clicked list position was 2.
        assertEquals(1, ChallengesManager.getTodayChallengeAnswer(text));

        // Once answered, the home screen's dialog shows the choice checked, disables row 1 and
        // uses the read-only title.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AlertDialog again = loaded(home.findViewById(R.id.challenge_btn));
        assertEquals(2, again.getListView().getCheckedItemPosition());
        assertFalse(again.getListView().getAdapter().isEnabled(1));
        assertEquals(home.getString(R.string.defi_dialog_title), shadowOf(again).getTitle());
        // A new text screen hides its challenge button after today's answer.
        text = Robolectric.buildActivity(TextActivity.class).setup().get();
        assertEquals(View.GONE, text.findViewById(R.id.challenge_btn).getVisibility());
    }

    @Test
    public void serverDownShowsTheErrorToast() throws Exception {
        // With the server down, the only expected result is the error toast, so the test waits for
        // it and asserts nothing else.
        Pilot.down();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.challenge_btn).performClick();
        String error = home.getString(R.string.defi_message_erreur);
        Pilot.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
    }
}
