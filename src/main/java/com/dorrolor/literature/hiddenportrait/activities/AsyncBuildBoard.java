/*
 * Loads the hidden portrait off the UI thread, then finishes the board on the UI thread.
 * doInBackground only fills the board's drawable. onPostExecute runs after it and puts the picture
 * in place, wires the click listeners and hides both progress views.
 */
package com.dorrolor.literature.hiddenportrait.activities;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dorrolor.literature.R;

/**
 * Handle background loading
 */
public class AsyncBuildBoard extends AsyncTask<Void, Void, Void> {

	GamePortraitActivity gameAct;

	public AsyncBuildBoard(GamePortraitActivity gameA) {
		gameAct = gameA;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// Download the hidden portrait
		gameAct.board.startBackgroundPicture();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try {
		// Access background ImageViewer
		gameAct.board.setBackgroundPicture();
		
		// Must come after setBackgroundPicture, which looks up the background view that
		// setListeners attaches a listener to.
		gameAct.board.setListeners();
		
		ProgressBar bar = (ProgressBar) gameAct.findViewById(R.id.progressBar);
		ImageView view = (ImageView) gameAct.findViewById(R.id.progressBarView);
		view.setVisibility(View.GONE);
		bar.setVisibility(View.GONE);
		} catch(Exception e) {
			System.out.println(e);
			e.printStackTrace();
		}
	}
}
