package com.dorrolor.literature.hiddenportrait.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dorrolor.literature.R;
import com.dorrolor.literature.data.ServiceClient;
import com.dorrolor.literature.hiddenportrait.model.Game;

import org.json.JSONObject;

/**
 *
 *Super-class Hidden-Portrait
 */
public class GamePortraitActivity extends FragmentActivity implements
		LoaderManager.LoaderCallbacks<JSONObject> {
	/**
	 * Static handle read by EnigmaFragment and InfosFragment. It is assigned in onCreate.
	 */
	public static GamePortraitActivity gameAct;
	Game game;
	Board board;
	boolean queryChallenges;

	public Menu menuLayout;

	/**
	 *
	 *Initializes gameAct. Calls the constructor of Game and Board.
	 *Contacts the server to pull data
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
			throws IllegalArgumentException {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.hiddenportrait);
		GamePortraitActivity.gameAct = this;
		Intent intent = getIntent();// Get extras in last activity
		// NB_QUEST must be a decimal integer string. Otherwise Integer.parseInt throws
		// NumberFormatException and the activity fails to start.
		String nbQuest = intent.getStringExtra("NB_QUEST");
		game = new Game(intent.getStringExtra("LITE_QUEST"),
                intent.getStringExtra("ENIGMA_TYPE"),
				intent.getStringExtra("LEVEL_QUEST"), nbQuest);
		board = new Board(this, Integer.parseInt(nbQuest));

		queryChallenges = true;

		// Loading runs in two stages. Loader 0 fetches the challenges, then loader 1 fetches the
		// enigma.
		getSupportLoaderManager().initLoader(0, null, this);

		}
	/**
	 * Called first thing when activity resume
	 */
	protected void onResume() {
		super.onResume();
		// This hides the indicator shown before InfosFragment is launched, so coming back shows
		// the board without it.
		ProgressBar progressbar = (ProgressBar) findViewById(R.id.progressBar);
		((ImageView) findViewById(R.id.progressBarView))
				.setVisibility(android.view.View.GONE);
		progressbar.setVisibility(android.view.View.GONE);

	}

	/**
	 *Loads data from server
	 */
	public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
		// The request is chosen by queryChallenges, not by id.
		if (queryChallenges)
			return ServiceClient.getChallenges(game.literature,
					game.enigmaLang, game.level, game.nbQuest).getLoader(this);
		return ServiceClient.getEnigmaToDiscover(game.enigmaLang).getLoader(
				this);
	}

	/**
	 *Called when the loader is reset
	 */
	public void onLoaderReset(Loader<JSONObject> loader) {
	}

	/**
	 *Called when data are collected from server.
	 */
	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		// Null data is ignored, and an exception from parsing or board building is told to the
		// user. Either way, loading stops there.
		if (data != null)
			try {
				if (queryChallenges) {
					game.setChallenges(data);
					// The flag is cleared before restartLoader, so onCreateLoader builds the
					// enigma request.
					queryChallenges = false;
					getSupportLoaderManager().restartLoader(1, null, this);
				} else {
					game.setEnigma(data);
					new AsyncBuildBoard(this).execute();
				}
			} catch (Exception e) {
				Toast.makeText(this, R.string.internet_fail, Toast.LENGTH_LONG).show();
			}

	}

	/**
	 *Creates the options menu
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menuLayout = menu;
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.hiddenportrait, this.menuLayout);
		// The submit and full-screen items start hidden. showSubmit, fullScreen and showHelp need
		// menuLayout, which exists only from this point.
		showSubmit(false);
		fullScreen(false);
		return true;

	}

	/**
	 *Launches whatever was asked
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (item.getItemId() == R.id.help) {// If help asked
			new AlertDialog.Builder(gameAct)
					.setTitle(R.string.help)
					.setMessage(R.string.rules)
					.setPositiveButton(R.string.challenge_button_ok, null)
					.show();
			return true;
		} else if (item.getItemId() == R.id.submit) {// If answer sent
			// Once the game is over, submitting no longer opens the dialog.
			if (!game.gameOver) {
				EnigmaFragment dialog_Enigma = new EnigmaFragment(
						game.enigma);
				dialog_Enigma.show(getSupportFragmentManager(), "enigma");
			}
		} else if (item.getItemId() == R.id.fullscreen) {// If full screen asked
			board.revealPicture();
		}
		return false;
	}

	/**
	 *
	 *@param bool
	 *True : the answer button is shown
	 */
	public void showSubmit(boolean bool) {
		menuLayout.findItem(R.id.submit).setVisible(bool);
	}

	/**
	 *
	 *@param bool
	 *True : the full screen button is shown
	 */
	public void fullScreen(boolean bool) {
		menuLayout.findItem(R.id.fullscreen).setVisible(bool);
	}

	/**
	 *
	 *@param bool
	 *True : the help button is shown
	 */
	public void showHelp(boolean bool) {
		menuLayout.findItem(R.id.help).setVisible(bool);
	}

	/**
	 *
	 * @param fullScreen boolean which decide the button icon
	 */
	public void changeFullScreenIcon(boolean fullScreen) {
		MenuItem item = menuLayout.findItem(R.id.fullscreen);
		// True sets the full-screen icon, and false sets the return icon.
		if (fullScreen)
			item.setIcon(R.drawable.fullscreen);
		else
			item.setIcon(R.drawable.return_fullscreen);
	}
}
