/*
 * Shows a quiz challenge as a dialog: the question text plus a single-choice list of answers, with
 * a header row and, for yesterday's challenge, a footer. onCreateDialog builds the dialog with an
 * empty answer adapter. onStart then either starts a loader for today's challenge, when none was
 * passed in, or fills the dialog at once through updateView. In today mode, picking an answer
 * enables OK. OK asks for confirmation, and the confirmation saves the choice through
 * ChallengesManager. Once an answer is known, readOnly turns the rows off.
 */
package com.dorrolor.literature;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolor.literature.data.ChallengesManager;
import com.dorrolor.literature.data.ServiceClient;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class ChallengeFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<JSONObject>, DialogInterface.OnClickListener {

	/**
	 * Null for showToday until the loader delivers it. updateView reads it without a null check.
	 */
	private JSONObject challenge;
	/**
	 * Defaults to true, so showToday and showDefy both open in today mode with OK and Cancel
	 * buttons.
	 */
	private boolean isToday = true;
    private boolean isYesterday = false;
	/**
	 * Read by the adapter's isEnabled on every call, so setting it to true later disables all
	 * answer rows.
	 */
	private boolean readOnly = false;

	private ArrayAdapter<String> answersAdapter;
	/**
	 * Index into answersAdapter, which is the list position minus the header row; -1 means nothing
	 * has been chosen.
	 */
	private int selectedAnswer = -1;

    /*---------------------------------------------------*/
	/*--- Méthodes de la classe ChallengeFragment --*/
	/*---------------------------------------------------*/

    public static void showToday(FragmentManager fm) {
        // No challenge is set, so onStart fetches today's challenge through the loader.
        ChallengeFragment f = new ChallengeFragment();
        f.show(fm, "challenge");
    }

    public static void show(FragmentManager fm, JSONObject challenge, boolean isToday, boolean isYesterday) {
        ChallengeFragment f = new ChallengeFragment();
        f.challenge = challenge;
        f.isToday = isToday;
        f.isYesterday = isYesterday;
        f.show(fm, "challenge");
    }
	
	public static void showDefy(FragmentManager fm, JSONObject challenge) {
		ChallengeFragment f = new ChallengeFragment();
		f.challenge = challenge;
		f.show(fm, "challenge");
	}

    /*------------------------------------------*/
	/*--- Evènements de l'activité parente ---*/
	/*------------------------------------------*/

	@Override
	public void onStart() {
		super.onStart();
		
		// onStart runs after onCreateDialog, so the dialog that updateView fills already exists at
		// this point.
		if (isToday && challenge == null) {
			LoaderManager lm = getLoaderManager();
			lm.initLoader(0, null, this);
		} else {
			updateView();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Starts empty; updateView fills it once a challenge is available.
		answersAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice) {
			public boolean isEnabled(int position) {
				return !readOnly;
			};
			public boolean areAllItemsEnabled() {
				// Returning false makes the ListView ask isEnabled for each row instead of
				// assuming all rows can be tapped.
				return false;
			}
		};

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// -1 leaves nothing checked at first. Row taps go to this fragment's onClick.
		builder.setSingleChoiceItems(answersAdapter, -1, this);
		if (isToday) {
			builder.setTitle(R.string.challenge_title);
			builder.setNegativeButton(R.string.challenge_button_cancel, null);
			builder.setPositiveButton(R.string.challenge_button_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					validateAnswer();
				}
			});
		} else {
			builder.setTitle(R.string.defi_title);
			builder.setNegativeButton(R.string.challenge_button_exit, null);
		}

		final AlertDialog alert = builder.create();

        // The header takes list position 0, so every answer sits at its adapter index + 1.
        // onClick, setItemChecked and the footer lookup all rely on this offset. Passing false
        // keeps the header from being selected.
        alert.getListView().addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.challenge_header, null), null, false);
        if (isYesterday) {
            // The footer exists only in yesterday mode. updateView looks up R.id.challenge_footer
            // inside it.
            alert.getListView().addFooterView(getActivity().getLayoutInflater().inflate(R.layout.challenge_footer, null), null, false);
        }

        if (isToday) {
			// The buttons can only be reached once the dialog is shown, so OK is disabled in the
			// show listener. onClick enables it again when an answer is picked.
			alert.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					// On désactive le bouton par défaut
					Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
					positiveButton.setEnabled(false);
				}
			});
        }
        

		return alert;
	}

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
    	// A null argument asks for the current challenge, the same request ChallengeListActivity
    	// makes with loader id 0.
    	return ServiceClient.getChallenge(null).getLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
    	// On a failed load the dialog stays open without a question or answers.
    	if (data == null) {
    		Toast.makeText(getActivity(), R.string.defi_message_erreur, Toast.LENGTH_LONG).show();
    	} else {
    		challenge = data.optJSONObject("challenge");
    		updateView();
    	}
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {
    }

    private void updateView() {
    	AlertDialog dialog = (AlertDialog) getDialog();
		ListView listView = dialog.getListView();

		TextView defy = (TextView) getDialog().findViewById(android.R.id.message);
		defy.setText(challenge.optString("defy"));
		answersAdapter.clear();
        // Answers are stored as one string split on "/". For example, "A/B/C" gives three rows at
        // list positions 1 to 3.
        String[] answers = challenge.optString("answers").split("/");
		for (String answer : answers) {
			answersAdapter.add(answer);
		}

        // Affichage du résultat du défi d'hier
        if (isYesterday) {
            TextView messageView = (TextView) getDialog().findViewById(R.id.challenge_footer);
            // Moves yesterday's answer, still kept as today's last one, into the previous keys read below.
            ChallengesManager.updateStatistics(getActivity());
            SharedPreferences preferences = getActivity().getSharedPreferences("UnTexteUnJour",
                    Context.MODE_PRIVATE);
            // The empty default never equals a formatted date, so in that case the "didn't play"
            // message is shown.
            String previousChallengeDate = preferences.getString("previousChallengeDate", "");

            // Builds yesterday's date as yyyy-MM-dd in Locale.US, in the same shape as the stored
            // previousChallengeDate it is compared to.
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            calendar.add(Calendar.DATE, -1);
            String yesterday = simpleDateFormat.format(calendar.getTime());

            System.out.println("---------- Dans isYesterday : previousChallengeDate, yesterday :" + previousChallengeDate + " , " + yesterday);
            if(previousChallengeDate.equals(yesterday)) {
                System.out.println("---------- Dans isYesterday" );
                // The stored answer is an adapter index, so 1 is added to turn it into a list
                // position and read the text of that answer for the failure message.
                String falseAnswer = listView.getItemAtPosition(preferences.getInt("previousChallengeAnswer", -1) + 1).toString();
                // The stored correctness flag chooses between the success string and the failure
                // string, and the failure string includes the chosen answer.
                messageView.setText((preferences.getBoolean("previousChallengeCorrect", false)) ?
                        getActivity().getResources().getString(R.string.yesterday_success) :
                        getActivity().getResources().getString(R.string.yesterday_failure, falseAnswer));
            } else {
                messageView.setText(getActivity().getResources().getString(R.string.you_didnt_play_yesterday));
            }

        }

        if (isToday) {
			// On vérifie s'il n'y a pas déjà une réponse sauvegardée pour ce jour
			int todayResponse = ChallengesManager.getTodayChallengeAnswer(getActivity());
			if (todayResponse > -1) {
				// Si c'est le cas, on la coche et on passe le dialogue en lecture seule
				listView.setItemChecked(todayResponse + 1, true);
				readOnly = true;
				// Changing the title tells the user the saved answer can no longer be changed.
				getDialog().setTitle(R.string.defi_dialog_title);
			}
		} else {
			// Si c'est non seulement un ancien, mais qu'en plus on connait la réponse,
			// on la coche et on passe le dialogue en lecture seule
			listView.setItemChecked(Arrays.asList(answers).indexOf(challenge.optString("theAnswer")) + 1, true);
			// Applies only when isToday is false. In that mode no OK button exists, so the dialog
			// is for viewing only.
			readOnly = true;
		}
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Mémorisation de la réponse
        selectedAnswer = which - 1;
        // which is a list position that includes the header, so subtracting 1 gives the adapter
        // index. OK stays enabled only while that index is a real answer.
        AlertDialog alert = (AlertDialog) getDialog();
        Button validateButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        validateButton.setEnabled(selectedAnswer > -1);
    }

    private void validateAnswer() {
    	// selectedAnswer is at least 0 here, because OK is enabled only after a real answer has
    	// been picked.
    	final String selectedItem = answersAdapter.getItem(selectedAnswer);
    	// The activity is kept in a local variable before dismiss(), so the confirmation callback
    	// does not call back into this fragment after it is dismissed.
    	final Context context = getActivity();

    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	builder.setTitle(R.string.builder_message);
    	builder.setMessage(selectedItem);
    	builder.setPositiveButton(R.string.challenge_validatebutton_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The answer is saved only when the confirmation is accepted; cancelling there
                // discards the choice.
                ChallengesManager.saveTodayChallenge(context, challenge, selectedAnswer);
                Toast.makeText(context, R.string.toast_ok_answer_validate, Toast.LENGTH_LONG).show();
            }
        });
    	builder.setNegativeButton(R.string.challenge_validatebutton_cancel, null);
    	AlertDialog alert = builder.create();
    	alert.show();

    	// The challenge dialog closes right away, while the confirmation dialog it created stays
    	// on screen.
    	dismiss();
    }

}
