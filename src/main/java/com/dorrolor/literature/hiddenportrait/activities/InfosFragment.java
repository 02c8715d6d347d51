package com.dorrolor.literature.hiddenportrait.activities;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrolor.literature.R;
import com.dorrolor.literature.hiddenportrait.model.Game;

/**
* Shows the portrait information at the end of the game
*/
public class InfosFragment extends FragmentActivity {
	
	/**
	 * Static reference to the current instance.
	 */
	static InfosFragment infos;
	
	/**
	*Called first thing when activity start
	*Load corresponding XML layout	
	*/	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infos_hiddenportrait);
		infos = this;
		GamePortraitActivity gameAct = GamePortraitActivity.gameAct;
		// This depends on GamePortraitActivity.gameAct still holding the finished game.
		Game game =GamePortraitActivity.gameAct.game;
		
		// The win or loss dialog appears only on the first opening. The flag is cleared after it,
		// so reopening skips the dialog.
		if(game.firstTimeInfos)// Print rule only the first time
		{
			if(gameAct.game.win)
			{
				new AlertDialog.Builder(this)//Game won
				.setTitle(R.string.toast_play_message_win)
				.setMessage(R.string.rules_postgame)
				.setPositiveButton(R.string.challenge_button_ok, null)
				.show();
			}
			else
			{
				new AlertDialog.Builder(this)//Game lost
				.setTitle(R.string.toast_play_message_loose)
				.setMessage(R.string.rules_postgame)
				.setPositiveButton(R.string.challenge_button_ok, null)
				.show();
			}
			
		}
		game.firstTimeInfos = false;

		((ImageView) findViewById(R.id.portrait))// Sets up Picture Revealed
		.setImageDrawable(new BitmapDrawable(getResources(), gameAct.board.backgroundImage.getDrawingCache()));
		
		TextView nameAndDate = (TextView) findViewById(R.id.nameAndDate);//Sets up author name
		nameAndDate.setText(game.enigma.getAuthorInfo());
		nameAndDate.setTypeface(null, Typeface.BOLD);

		TextView context = (TextView) findViewById(R.id.context);//Sets up context
		context.setText(game.enigma.context);

		TextViewEx txtResume = (TextViewEx) findViewById(R.id.resume);//Sets up resume
		// The trailing newlines leave blank space after the summary.
		txtResume.setText(game.enigma.resume+ "\n\n\n\n",true);
		
		// This hides the progress indicator that was made visible before this activity was
		// started.
		ProgressBar progressbar = (ProgressBar) infos.findViewById(R.id.progressBar);
		((ImageView) infos.findViewById(R.id.progressBarView)).setVisibility(android.view.View.GONE);
		progressbar.setVisibility(android.view.View.GONE);

	}


	/**
	*Load menu button
	*used for the return
	*/		
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater= getMenuInflater();
		inflater.inflate(R.menu.infos, menu);
		return true;
	}


	/**
	*Event called when the button was pressed
	*/	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.return_game) {//returns to the previous screen
			// The return item behaves exactly like the back button.
			onBackPressed();
		}
		return false;
	}
}
