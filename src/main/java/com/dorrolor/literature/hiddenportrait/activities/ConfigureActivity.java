/*
 * Lets the player pick the literature edition, enigma type, level and number of questions, then
 * starts the game with those picks. Each spinner shows a display array, and the picked position is
 * read back from a parallel key array. Both arrays must therefore keep the same order. Position 0
 * of every spinner counts as no choice. The Base2014 edition pins the level to position 1.
 */
package com.dorrolor.literature.hiddenportrait.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.dorrolor.literature.R;
import com.dorrolor.literature.Tools;

@SuppressLint("NewApi") 
public class ConfigureActivity extends FragmentActivity implements AdapterView.OnItemSelectedListener{

	private Spinner literatureSpinner;
	private Spinner enigmaSpinner;
	private Spinner levelSpinner;
	private Spinner nbQuestionsSpinner;
	private ArrayAdapter<CharSequence> literatureAdapter;
	private ArrayAdapter<CharSequence> enigmaAdapter;
	private ArrayAdapter<CharSequence> levelAdapter;
	private ArrayAdapter<CharSequence> nbQuestionsAdapter;

	/**
	 * Builds the intent that opens this screen. It carries no extras.
	 */
	public static Intent getIntent(final Context context) {
		Intent intent = new Intent(context, ConfigureActivity.class);

		return intent;
	}

	@SuppressLint("NewApi")
	public void onCreate(final Bundle savedInstance) {
		super.onCreate(savedInstance);
		// The layout must hold the four spinners, the play button and the two progress views that
		// launchPlay shows.
		setContentView(R.layout.configure_hiddenportrait);

		// Literature adapter
		literatureSpinner = (Spinner) findViewById(R.id.literature);
		literatureAdapter = ArrayAdapter.createFromResource(this,
				R.array.literatureValues, android.R.layout.simple_spinner_item);
		literatureAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		literatureSpinner.setAdapter(literatureAdapter);

		// Enigma adapter
		enigmaSpinner = (Spinner) findViewById(R.id.enigma_type);
		enigmaAdapter = ArrayAdapter.createFromResource(this,
				R.array.enigmaTypeValues, android.R.layout.simple_spinner_item);
		enigmaAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		enigmaSpinner.setAdapter(enigmaAdapter);

		// Level adapter
		levelSpinner = (Spinner) findViewById(R.id.level_game);
		levelAdapter = ArrayAdapter.createFromResource(this,
				R.array.levelGameValues, android.R.layout.simple_spinner_item);
		levelAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		levelSpinner.setAdapter(levelAdapter);

		// Nb Q adapter
		nbQuestionsSpinner = (Spinner) findViewById(R.id.nb_questions_game);
		nbQuestionsAdapter = ArrayAdapter.createFromResource(this,
				R.array.nbQuestionsGameValues, 
				android.R.layout.simple_spinner_item);
		nbQuestionsAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		nbQuestionsSpinner.setAdapter(nbQuestionsAdapter);

		// Only the literature and level spinners report selections. The enigma and question-count
		// spinners are read only when Play is pressed.
		literatureSpinner.setOnItemSelectedListener(this);
		levelSpinner.setOnItemSelectedListener(this);

		((Button) findViewById(R.id.config_play_btn))
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				launchPlay();
			}
		});
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long rowId) {
		if(parent == literatureSpinner) {
			final String selectedLiterature = getResources().getStringArray(R.array.literatureKeys)[position];
			// Choosing Base2014 moves the level to position 1 at once, before the user touches the
			// level spinner.
			if(selectedLiterature.equals("Base2014")) {
				// Base2014 selected
				levelSpinner.setSelection(1);
			}
		} else if(parent == levelSpinner) {
			final String size = getResources().getStringArray(R.array.levelGameKeys)[position];

			// Under Base2014, any level whose key is not "0" triggers a toast and a reset to
			// position 1.
			if(!size.equals("0")) {
				final int literaturePositionSelected = literatureSpinner.getSelectedItemPosition();
				final String selected = getResources().getStringArray(R.array.literatureKeys)[literaturePositionSelected];

				if(selected.equals("Base2014")) {
					Tools.showToast(getApplicationContext(), getString(R.string.toast_play_message_base2014_alllevels));
					levelSpinner.setSelection(1);
				}
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Nothing to do
	}
	
	private void launchPlay() {
		final int literaturePositionSelected = literatureSpinner.getSelectedItemPosition();
		final int enigmaPositionSelected = enigmaSpinner.getSelectedItemPosition();
		final int levelPositionSelected = levelSpinner.getSelectedItemPosition();
		final int nbQPositionSelected    = nbQuestionsSpinner.getSelectedItemPosition();

		// If any spinner is still on its first entry, the game does not start and the criterion
		// toast is shown instead.
		if(literaturePositionSelected == 0 || enigmaPositionSelected == 0 || 
				levelPositionSelected == 0 || nbQPositionSelected == 0) {
			Tools.showToast(getApplicationContext(), getString(R.string.toast_play_message_criterion));
		} else {

			// The progress views become visible before the game screen is started.
			findViewById(R.id.progressBarView).setVisibility(View.VISIBLE);
			findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
			final String literatureEdition = getResources().getStringArray(R.array.literatureKeys)[literaturePositionSelected];
			final String enigmaType = getResources().getStringArray(R.array.enigmaTypeKeys)[enigmaPositionSelected];
			final String level  = getResources().getStringArray(R.array.levelGameKeys)[levelPositionSelected];
			final String nbQ = getResources().getStringArray(R.array.nbQuestionsGameKeys)[nbQPositionSelected];

			Intent intent = new Intent(ConfigureActivity.this, GamePortraitActivity.class);
			// All four picks are passed as key strings, not numbers. For example, the question
			// count goes into NB_QUEST as its key text.
			intent.putExtra("LITE_QUEST", literatureEdition);

			// Set enigma type
			intent.putExtra("ENIGMA_TYPE", 
					enigmaType);

			// Set level
			intent.putExtra("LEVEL_QUEST", level);

			// Set number of question
			intent.putExtra("NB_QUEST", nbQ);
			this.startActivity(intent);
			// Finishing removes this screen from the back stack, so Back from the game does not
			// return here.
			this.finish();
		}	
	}
}
