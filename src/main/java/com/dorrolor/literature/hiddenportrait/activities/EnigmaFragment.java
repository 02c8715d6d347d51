package com.dorrolor.literature.hiddenportrait.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dorrolor.literature.R;
import com.dorrolor.literature.hiddenportrait.model.Enigma;

/**
 * Dialog that takes a free-text answer to the current enigma. It acts on the game through the
 * static GamePortraitActivity instance, not through getActivity().
 */
public class EnigmaFragment extends DialogFragment implements
		DialogInterface.OnClickListener {

	private EditText input;
	Enigma enigma;
	private int selectedAnswer = -1;
	static GamePortraitActivity gameAct;


	public EnigmaFragment(Enigma enigma) {
		this.enigma = enigma;
		// This reads the static field set in GamePortraitActivity.onCreate, so the fragment must
		// be built after that activity exists.
		gameAct = GamePortraitActivity.gameAct;
	}

	public EnigmaFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Re-created by the system, it has no enigma, and the new activity starts a new game, so it
		// closes.
		if (enigma == null) {
			setShowsDialog(false);
			dismiss();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		updateView();
	}

	/**
	 * Called fragment creation, after onAttach
	 *
	 * @param savedInstanceState
	 *            The activity state is save in this bundle
	 * @return A Dialog containing the answer field
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		input = new EditText(getActivity());
		input.setId(1);

		// Set up a dialog to choose the editable editText
		AlertDialog.Builder alert_dialog = new AlertDialog.Builder(getActivity());

		alert_dialog.setView(input);// add the editText to the dialog
		alert_dialog.setTitle(R.string.yourAnswer);
		// Adds cancel button
		alert_dialog.setNeutralButton(R.string.challenge_button_cancel, null);

		alert_dialog.setPositiveButton(R.string.challenge_button_ok,
				new DialogInterface.OnClickListener() {
					// Validate or not the answer
					public void onClick(DialogInterface dialog, int whichButton) {
						// An empty answer closes the dialog without calling validateAnswer, so it
						// uses no try.
						if (!input.getText().toString().equals(""))
							validateAnswer();
					}
				});

		// Adds surrender button
		alert_dialog.setNegativeButton(R.string.abandonment,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Surrender ends the game as a loss and saves a false result before the
						// info screen opens. InfosFragment reads game.win to pick its title.
						gameAct.board.drawEndGame();
						gameAct.game.gameOver = true;
						gameAct.game.win = false;
						gameAct.game.saveEnigmaResult(false);
						// The progress indicator stays visible while InfosFragment starts.
						// InfosFragment.onCreate hides it, and so does
						// GamePortraitActivity.onResume on return.
						ProgressBar progressbar = (ProgressBar) gameAct
								.findViewById(R.id.progressBar);
						((ImageView) gameAct
								.findViewById(R.id.progressBarView))
								.setVisibility(android.view.View.VISIBLE);
						progressbar.setVisibility(android.view.View.VISIBLE);
						Intent consultation_Infos_Fragment = new Intent(
								gameAct, InfosFragment.class);
						startActivity(consultation_Infos_Fragment);// Opens info panel
					}
				});

		return alert_dialog.create();
	}

	/**
	 * Called on answer select
	 *
	 * @param dialog
	 *            dialog box to display
	 * @param which
	 *            selected answer to input
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The OK button stays disabled unless which is at least 1. For example, which = 1 gives
		// selectedAnswer = 0, which enables it.
		selectedAnswer = which - 1;
		// Enables Ok button when answer is valid
		((AlertDialog) getDialog()).getButton(Dialog.BUTTON_POSITIVE)
				.setEnabled(selectedAnswer > -1);
	}

	/**
	 * Checks the answer is valid or not
	 */
	private void validateAnswer() {
		boolean isRightAnswer = enigma.checkAnswer(input.getText().toString());
		ProgressBar progressbar;
		// The result is saved before branching, so wins and wrong answers are both recorded.
		gameAct.game.saveEnigmaResult(isRightAnswer);
		if (isRightAnswer) {
			// Win game
			progressbar = (ProgressBar) gameAct
					.findViewById(R.id.progressBar);
			((ImageView) gameAct.findViewById(R.id.progressBarView))
					.setVisibility(android.view.View.VISIBLE);
			progressbar.setVisibility(android.view.View.VISIBLE);
			Toast.makeText(gameAct, R.string.toast_play_message_win, Toast.LENGTH_LONG)
					.show();
			gameAct.game.gameOver = true;
			gameAct.game.win = true;
			gameAct.board.drawEndGame();
			gameAct.fullScreen(true);
			gameAct.showHelp(false);
			Intent consultation_Infos_Fragment = new Intent(gameAct,
					InfosFragment.class);
			startActivity(consultation_Infos_Fragment);
		} else {
			// Wrong answer
			gameAct.game.addCount();
			// This is read after addCount, so the count already includes this wrong answer.
			int nbTries_Left = gameAct.game.getNbOfTriesLeft();

				// More than 1 try left shows the count, exactly 1 shows the last-try warning, and
				// 0 ends the game. A negative value shows nothing.
				if (nbTries_Left > 1) {
					String r = getResources()
							.getString(R.string.toast_play_message_wrong_answer);
					Toast.makeText(
							gameAct,
							r + "\n\n"+getResources().getString(R.string.tries_left)
									+ nbTries_Left, Toast.LENGTH_LONG).show();
				} else if (nbTries_Left == 1) {
					String r = getResources()
							.getString(R.string.toast_play_message_wrong_answer);
					Toast.makeText(
							gameAct,
							r + "\n\n"+getResources().getString(R.string.toast_play_message_last),
							Toast.LENGTH_LONG).show();
				} else if (nbTries_Left == 0) {
					Toast.makeText(gameAct, R.string.toast_play_message_loose,
							Toast.LENGTH_LONG).show();
					// A loss here keeps the board on screen and does not open InfosFragment.
					gameAct.game.gameOver = true;
					gameAct.game.win = false;
					gameAct.board.drawEndGame();
					gameAct.fullScreen(true);
					gameAct.showHelp(false);
				}

		}

	}

	private void updateView() {

	}

}
