/*
 * Plays the hidden-portrait game end to end under Robolectric against the pilot server started in
 * setUp. Each run starts at Home's play button and goes to ConfigureActivity, whose spinners fill
 * the Intent for GamePortraitActivity. From there the tests cover tile questions, name guesses,
 * surrender, InfosFragment and full-screen saving. Helpers click a view and then idle the main
 * looper, so dialogs and toasts exist before ShadowAlertDialog or ShadowToast is read. Server-side
 * effects are read through PilotServer.count and polled with Pilot.waitFor, because they arrive
 * after the click returns.
 */
package com.dorrolor.literature.hiddenportrait.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorrolor.literature.HomeActivity;
import com.dorrolor.literature.Pilot;
import com.dorrolor.literature.R;
import com.dorrolor.pilot.PilotServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HiddenPortraitTest {

    /**
     * Kept from setUp so that tests can read per-id result counts.
     */
    private PilotServer server;
    /**
     * Set by play(), so a test can later recreate the same game activity.
     */
    private ActivityController<GamePortraitActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = Pilot.start();
    }

    /**
     * Runs the tasks queued on the main looper; without this, a dialog or toast shown by a click
     * would not yet be there to read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Follows the app's own navigation: it builds the ConfigureActivity from the Intent that
     * Home's play button actually started.
     */
    private static ConfigureActivity configure() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.play_btn).performClick();
        return Robolectric.buildActivity(ConfigureActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static void select(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        idle();
    }

    /** From Home's play button: French literature and authors, easy, the board size at sizePosition. */
    private GamePortraitActivity play(int sizePosition) throws Exception {
        // Spinner positions: literature 2, enigma type 1, level 2, and the board size at
        // sizePosition.
        ConfigureActivity conf = configure();
        select(conf, R.id.literature, 2);
        select(conf, R.id.enigma_type, 1);
        select(conf, R.id.level_game, 2);
        select(conf, R.id.nb_questions_game, sizePosition);
        conf.findViewById(R.id.config_play_btn).performClick();
        controller = Robolectric.buildActivity(GamePortraitActivity.class, shadowOf(conf).getNextStartedActivity()).setup();
        // Returns only once board.clk is non-null, which is the point after which these tests use
        // the board's tiles.
        Pilot.waitFor(() -> controller.get().board.clk != null);
        return controller.get();
    }

    /** Opens the tile's question and confirms its right choice or another one. */
    private static void answer(GamePortraitActivity game, int tile, boolean right) {
        game.board.listButtons.get(tile).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message must be the tile's own question text.
        assertEquals(game.game.challenges[tile].getDefy(),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        int good = game.game.challenges[tile].getTheGoodAnswerIndex();
        // Choices sit one position past their index in the list view. A wrong pick is the next
        // choice, wrapping at three: for example, good index 2 gives (2+1)%3 = 0, clicked at
        // position 1.
        shadowOf(dialog.getListView()).performItemClick(1 + (right ? good : (good + 1) % 3));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens the enigma from the portrait and proposes the name. */
    private static void guess(GamePortraitActivity game, String name) {
        game.board.backgroundImage.performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(1)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Reads the server's per-id counter, such as "setChallengeResult/good", for that id.
     */
    private int results(String service, int id) {
        return server.count(service, Integer.toString(id));
    }

    @Test
    public void setUpNeedsEveryChoiceAndPlaysWithThem() {
        ConfigureActivity conf = configure();
        // With no spinner chosen, play only shows the criterion toast and starts nothing.
        conf.findViewById(R.id.config_play_btn).performClick();
        assertEquals(conf.getString(R.string.toast_play_message_criterion), toast());
        assertNull(shadowOf(conf).getNextStartedActivity());

        Spinner level = conf.findViewById(R.id.level_game);
        // Choosing literature position 1 moves level to position 1. Then level position 3 is
        // refused with a toast, and the level stays at 1.
        select(conf, R.id.literature, 1);
        assertEquals(1, level.getSelectedItemPosition());
        select(conf, R.id.level_game, 3);
        assertEquals(conf.getString(R.string.toast_play_message_base2014_alllevels), toast());
        assertEquals(1, level.getSelectedItemPosition());

        select(conf, R.id.enigma_type, 2);
        select(conf, R.id.nb_questions_game, 3);
        conf.findViewById(R.id.config_play_btn).performClick();
        Intent intent = shadowOf(conf).getNextStartedActivity();
        assertEquals(GamePortraitActivity.class.getName(), intent.getComponent().getClassName());
        // The extras carry values, not positions: literature 1 gives "Base2014", enigma type 2
        // gives "etrangers", level gives "0", and size position 3 gives "42".
        assertEquals("Base2014", intent.getStringExtra("LITE_QUEST"));
        assertEquals("etrangers", intent.getStringExtra("ENIGMA_TYPE"));
        assertEquals("0", intent.getStringExtra("LEVEL_QUEST"));
        assertEquals("42", intent.getStringExtra("NB_QUEST"));
    }

    @Test
    public void answersUncoverOrMarkTilesThenTheCenterOpens() throws Exception {
        GamePortraitActivity game = play(2);
        Board board = game.board;
        TableLayout grid = game.findViewById(R.id.myTableLayout);
        // Size position 2 gives a 4 by 4 grid of 16 tiles.
        assertEquals(4, grid.getChildCount());
        assertEquals(4, ((TableRow) grid.getChildAt(0)).getChildCount());
        assertNotNull(board.backgroundImage.getDrawable());
        assertEquals(View.GONE, game.findViewById(R.id.progressBarView).getVisibility());
        assertFalse(game.menuLayout.findItem(R.id.submit).isVisible());
        // Counts are read before answering, so the wait below expects exactly one more good and
        // one more bad.
        int good = results("setChallengeResult/good", game.game.challenges[0].getId());
        int bad = results("setChallengeResult/bad", game.game.challenges[1].getId());

        // A right answer hides tile 0, and from then on the submit menu item is shown.
        answer(game, 0, true);
        assertEquals(View.INVISIBLE, board.listButtons.get(0).getVisibility());
        assertTrue(game.menuLayout.findItem(R.id.submit).isVisible());
        answer(game, 1, false);
        // A wrong answer leaves the tile visible with the white background.
        assertEquals(R.drawable.white, shadowOf(board.listButtons.get(1).getBackground()).getCreatedFromResId());
        assertTrue(board.isCorrectlyAnswered(0));
        assertFalse(board.isCorrectlyAnswered(1));
        // Tile 2 is not answered yet and still counts as correct, so isCorrectlyAnswered is false
        // only for a wrong answer.
        assertTrue(board.isCorrectlyAnswered(2));
        Pilot.waitFor(() -> results("setChallengeResult/good", game.game.challenges[0].getId()) == good + 1
                && results("setChallengeResult/bad", game.game.challenges[1].getId()) == bad + 1);

        // Together with tiles 0 and 1, these answers lead to the toast saying that the center can
        // be played. Tile 5, a center tile, then takes a question and hides on a right answer.
        for (int tile : new int[] {2, 3, 4, 7}) {
            answer(game, tile, true);
        }
        assertEquals(game.getString(R.string.you_can_play_center), toast());
        answer(game, 5, true);
        assertEquals(View.INVISIBLE, board.listButtons.get(5).getVisibility());
    }

    /** Clicks every tile of a new board: Q for its question, H for the help dialog; a word a row. */
    private String tiles(int sizePosition) throws Exception {
        GamePortraitActivity game = play(sizePosition);
        StringBuilder shown = new StringBuilder();
        for (ImageButton tile : game.board.listButtons) {
            // Ids that are multiples of COLS start a row, so a space is added before each row
            // except the first (id 0).
            if (tile.getId() > 0 && tile.getId() % game.board.COLS == 0) {
                shown.append(' ');
            }
            tile.performClick();
            idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // H means the click showed the uncover tutorial instead of the tile's question.
            shown.append(game.getString(R.string.uncover_tutorial).equals(shadowOf(dialog).getMessage()) ? 'H' : 'Q');
            dialog.dismiss();
            idle();
        }
        return shown.toString();
    }

    @Test
    public void onlyBorderTilesOpenAtFirst() throws Exception {
        // Position 1 is 3 rows of 2 tiles with no center. Position 2 is 4 by 4 with a 2 by 2
        // center. Position 3 is 7 rows of 6, that is 42 tiles, matching the "42" extra for that
        // position.
        assertEquals("QQ QQ QQ", tiles(1));
        assertEquals("QQQQ QHHQ QHHQ QQQQ", tiles(2));
        assertEquals("QQQQQQ QHHHHQ QHHHHQ QHHHHQ QHHHHQ QHHHHQ QQQQQQ", tiles(3));
    }

    @Test
    public void theRightNameWins() throws Exception {
        GamePortraitActivity game = play(1);
        int id = game.game.enigma.getId();
        int good = results("setEnigmaResult/good", id), bad = results("setEnigmaResult/bad", id);
        // A wrong name does not end the game.
        guess(game, "Alfred de Musset");
        assertFalse(game.game.gameOver);
        guess(game, "v. HUGO");
        assertEquals(game.getString(R.string.toast_play_message_win), toast());
        assertTrue(game.game.gameOver && game.game.win);
        // A win opens InfosFragment.
        assertEquals(InfosFragment.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // The wrong guess and the right one each reach the server, giving one bad and one good
        // result for the enigma id.
        Pilot.waitFor(() -> results("setEnigmaResult/good", id) == good + 1 && results("setEnigmaResult/bad", id) == bad + 1);
    }

    @Test
    public void threeWrongNamesLose() throws Exception {
        GamePortraitActivity game = play(1);
        String wrong = game.getString(R.string.toast_play_message_wrong_answer) + "\n\n";
        int bad = results("setEnigmaResult/bad", game.game.enigma.getId());
        guess(game, "Zola");
        // The first wrong name shows the tries left (2), the second shows the last-try message,
        // and the third ends the game as a loss.
        assertEquals(wrong + game.getString(R.string.tries_left) + 2, toast());
        guess(game, "Balzac");
        assertEquals(wrong + game.getString(R.string.toast_play_message_last), toast());
        guess(game, "Flaubert");
        assertEquals(game.getString(R.string.toast_play_message_loose), toast());
        assertTrue(game.game.gameOver);
        assertFalse(game.game.win);
        // Each of the three wrong names is posted as a bad result, so the count rises by 3.
        Pilot.waitFor(() -> results("setEnigmaResult/bad", game.game.enigma.getId()) == bad + 3);
    }

    @Test
    public void surrenderLosesAndShowsTheInfosOnce() throws Exception {
        GamePortraitActivity game = play(1);
        // Surrender goes through the submit menu item and then the dialog's negative button, and
        // ends the game as a loss.
        game.onOptionsItemSelected(new RoboMenuItem(R.id.submit));
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(game.game.gameOver);
        assertFalse(game.game.win);
        Intent intent = shadowOf(game).getNextStartedActivity();

        // InfosFragment is built from the Intent that the game started, so it shows this game's
        // enigma: the loss dialog, the portrait, the name with its dates, the context, and the
        // resume justified word by word.
        InfosFragment infos = Robolectric.buildActivity(InfosFragment.class, intent).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(infos.getString(R.string.toast_play_message_loose), shadowOf(dialog).getTitle());
        assertNotNull(((ImageView) infos.findViewById(R.id.portrait)).getDrawable());
        assertEquals("Victor Hugo (1802 - 1885)", ((TextView) infos.findViewById(R.id.nameAndDate)).getText().toString());
        assertEquals(game.game.enigma.context, ((TextView) infos.findViewById(R.id.context)).getText().toString());
        TextViewEx resume = infos.findViewById(R.id.resume);
        assertTrue(resume.getText().toString().startsWith(game.game.enigma.resume));
        assertEquals(Layout.JUSTIFICATION_MODE_INTER_WORD, resume.getJustificationMode());
        infos.onOptionsItemSelected(new RoboMenuItem(R.id.return_game));
        assertTrue(infos.isFinishing());

        // Opening InfosFragment again with the same Intent shows no new dialog; the latest dialog
        // is still the first one.
        Robolectric.buildActivity(InfosFragment.class, intent).setup();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void fullScreenHidesTilesAndLongPressSavesThePortrait() throws Exception {
        GamePortraitActivity game = play(1);
        answer(game, 0, true);
        answer(game, 1, false);
        // Tile 0 is answered right and tile 1 wrong before the name is guessed; only then is the
        // full-screen item visible.
        guess(game, "Hugo");
        assertTrue(game.menuLayout.findItem(R.id.fullscreen).isVisible());

        game.onOptionsItemSelected(new RoboMenuItem(R.id.fullscreen));
        // Full screen hides every tile, including the unanswered ones.
        for (ImageButton tile : game.board.listButtons) {
            assertEquals(View.INVISIBLE, tile.getVisibility());
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                game.getString(R.string.image_directory_name) + "/Victor Hugo.jpg");
        // A directory created at the target file's path makes the first save fail with the error
        // toast. Once it is deleted, the second long press writes a non-empty file.
        assertTrue(saved.mkdirs());
        assertTrue(game.board.backgroundImage.performLongClick());
        assertEquals("Error occured. Please try again later.", toast());
        assertTrue(saved.delete());
        assertTrue(game.board.backgroundImage.performLongClick());
        assertEquals(game.getString(R.string.saved), toast());
        assertTrue(saved.length() > 0);

        game.onOptionsItemSelected(new RoboMenuItem(R.id.fullscreen));
        // Leaving full screen restores each tile's state: tile 0, answered right, stays hidden;
        // tile 1, answered wrong, shows the answer drawable; and untouched tile 2 is visible
        // again.
        assertEquals(View.INVISIBLE, game.board.listButtons.get(0).getVisibility());
        assertEquals(View.VISIBLE, game.board.listButtons.get(1).getVisibility());
        assertEquals(R.drawable.answer, shadowOf(game.board.listButtons.get(1).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, game.board.listButtons.get(2).getVisibility());
    }

    @Test
    public void openQuestionOrAnswerDialogsCloseWhenTheScreenIsRecreated() throws Exception {
        // Clicking tile 0 opens a dialog tagged "enigma". On the second pass the portrait's guess
        // dialog is opened instead. Both must be gone after recreate().
        play(1).board.listButtons.get(0).performClick();
        for (int i = 0; i < 2; i++) {
            idle();
            assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("enigma"));
            controller.recreate();
            idle();
            assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("enigma"));
            // The recreated activity loads its board again, so the test waits before clicking.
            Pilot.waitFor(() -> controller.get().board.clk != null);
            controller.get().board.backgroundImage.performClick();
        }
    }
}
