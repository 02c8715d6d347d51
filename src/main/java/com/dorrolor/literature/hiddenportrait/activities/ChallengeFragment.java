/*
 * Shows one grid question as a single-choice dialog and records the player's answer on the board.
 * onCreateDialog builds the dialog with a header row, and adds a footer row when the game is over
 * and this question was answered wrong. onStart then fills in the text and the choices. Tapping a
 * choice stores its index, and OK passes it to validateAnswer, which saves the result and either
 * uncovers the cell or marks it wrong.
 */
package com.dorrolor.literature.hiddenportrait.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.literature.R;
import com.dorrolor.literature.hiddenportrait.model.Challenge;

public class ChallengeFragment extends DialogFragment
implements DialogInterface.OnClickListener {
	private Challenge challenge;
	/**
	 * Shared by all instances, and set from the activity's static field only by the two-argument
	 * constructor.
	 */
	static GamePortraitActivity gameAct;
	private boolean readOnly = false;
	private int selectedAnswer = -1; // the index of the selected Answer. -1 = no selected anser
	private ArrayAdapter<String> answersAdapter;
	private int buttonIndex;

	public ChallengeFragment(Challenge chlg, int buttonIndex) {
		challenge = chlg;
		this.buttonIndex = buttonIndex;
		gameAct = GamePortraitActivity.gameAct;
	}

	public ChallengeFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Re-created by the system, it has no challenge, and the new activity starts a new game, so
		// it closes.
		if (challenge == null) {
			setShowsDialog(false);
			dismiss();
		}
	}

	@Override
	public void onStart() {
	    super.onStart();

		TextView defyView = (TextView) getDialog().findViewById(android.R.id.message);
		defyView.setText(challenge.getDefy());
		
		// Applies only to a question answered wrong (a tag of false). A never-answered button
		// counts as correct, so it gets no footer.
		if (gameAct.game.gameOver && !gameAct.board.isCorrectlyAnswered(buttonIndex)) {
			String[] anss = challenge.getChoices();
			TextView yesterdayFailure = (TextView) getDialog().findViewById(R.id.challenge_footer);
			yesterdayFailure.setText(gameAct.getResources().getString(R.string.yesterday_failure, 
														anss[challenge.getUserAnswerIndex()]));
			gameAct.board.setButtonSeen(buttonIndex, true);
		}
		
		// The adapter is created in onCreateDialog, which runs before onStart, so it is cleared
		// and refilled each time the dialog starts.
		answersAdapter.clear();
		for (String possibleAnswer : challenge.getChoices())
			answersAdapter.add(possibleAnswer);
		
		if (gameAct.game.gameOver && !gameAct.board.isCorrectlyAnswered(buttonIndex)) {
			int j = challenge.getTheGoodAnswerIndex();
			ListView lv = ((AlertDialog) getDialog()).getListView();
			// Position 0 of the list is the header, so choice j sits at j + 1. A value of -1 means
			// there is no good answer to check. After this, isEnabled makes every choice
			// untappable.
			if (j != -1)lv.setItemChecked(j + 1, true);
			readOnly = true;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		answersAdapter = new ArrayAdapter<String>(getActivity(),
	    		android.R.layout.select_dialog_singlechoice) {
		    public boolean isEnabled(int position) { 
		        return !readOnly; 
		    }

		    public boolean areAllItemsEnabled() { 
		    	return false; 
		    }

		};

	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    builder.setSingleChoiceItems(answersAdapter, -1, this);
	    if (!gameAct.game.gameOver) builder.setTitle(R.string.questionTitle);
	    if (!gameAct.game.gameOver || gameAct.board.isCorrectlyAnswered(buttonIndex))
	    		builder.setNegativeButton(R.string.challenge_button_cancel, null);
		builder.setPositiveButton(R.string.challenge_button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				if (selectedAnswer != -1) validateAnswer();
			}
		});

	    final AlertDialog alert = builder.create();
		// Create header view with defy
		alert.getListView().
		addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.challenge_header, null), null, false);
		if (gameAct.game.gameOver && !gameAct.board.isCorrectlyAnswered(buttonIndex))
			alert.getListView().
			addFooterView(getActivity().getLayoutInflater().inflate(R.layout.challenge_footer, null), null, false);

		alert.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface arg0) {
				// OK starts disabled unless the question was answered wrong. onClick turns it back
				// on once a choice is tapped.
				if (gameAct.board.isCorrectlyAnswered(buttonIndex))
					alert.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
			}
			
		});
	    return alert;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which counts the header row at position 0, so subtracting one gives the adapter index.
		// For example, the first choice arrives as 1 and is stored as 0.
		selectedAnswer = which - 1;
		((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(selectedAnswer > -1);
	}
	
	private void validateAnswer() {
		// The answer is judged by comparing text, not index. The answered-question count rises
		// whether the answer was right or wrong.
		String selectedAnswerTxt = answersAdapter.getItem(selectedAnswer);
		String goodAnswer = challenge.getTheGoodAnswer();
		challenge.setUserAnswerIndex(selectedAnswer);
		boolean success = selectedAnswerTxt.equals(goodAnswer);
		gameAct.game.saveChallengeResult(challenge, success);
		if (success) gameAct.board.uncover();
		else gameAct.board.drawWrong();
		
		gameAct.board.addNbOfAnswerQuestion();
	}
}
