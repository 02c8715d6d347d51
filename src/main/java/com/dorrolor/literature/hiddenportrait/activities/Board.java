package com.dorrolor.literature.hiddenportrait.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.dorrolor.literature.R;
import com.dorrolor.literature.hiddenportrait.model.Challenge;
import com.dorrolor.literature.hiddenportrait.web.BitmapStatic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class Board {
	public View view;
	public ArrayList<ImageButton> listButtons;
	ImageView portrait;
	Drawable drw;

	private TableLayout tl;
	ImageView backgroundImage;
	GamePortraitActivity gameAct;
	
	View.OnClickListener clk;
	View.OnLongClickListener longclick;
	
	boolean done = false;
	
	public boolean fullScreen = false;
	
	public int ROWS;
	public int COLS;
	public int nbOfBorderQuestion; // Question on border, which are ask on the beginning of a game
	public int nbOfAnswerQuestion;
	
	
	public Board(GamePortraitActivity g, int size) {
		gameAct = g;
		
		if(size == 6) {
			ROWS = 3;
			COLS = 2;
			nbOfBorderQuestion = 7;
		}
		else if(size == 16) {
			ROWS = 4;
			COLS = 4;
			nbOfBorderQuestion = 6;
		}
		else if(size == 42) {
			ROWS = 7;
			COLS = 6;
			nbOfBorderQuestion = 10;
		}

		nbOfAnswerQuestion = 0;
		createBoard();	
	}
	
	/**
	 * Create the grid in empty form
	 */
	public void createBoard() {
		listButtons = new ArrayList<ImageButton>();

	    tl = (TableLayout) gameAct.findViewById(R.id.myTableLayout);
	    tl.setWeightSum(ROWS);
	    

        // Create buttons
        createButtons();
	}
	
	/**
	 * Add a row
	 * @return new row
	 */
	public TableRow createRow() {
    	TableRow tr = new TableRow(gameAct);
	    
        LinearLayout.LayoutParams layRow = new LinearLayout.LayoutParams(
	    		   LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
	    tr.setLayoutParams(layRow);	    
        tr.setWeightSum(COLS); 					// to split the space perfectly between all the children
        
        // this will be required if you wanna turn Off touch event splitting
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	tr.setMotionEventSplittingEnabled(false);
        }
		return tr;
	}
	
	/**
	 * Add button to the corresponding row
	 */
	public void createButtons() {
        TableLayout.LayoutParams laybtn = new TableLayout.LayoutParams(
	    		   TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT, 1.0f);
		TableRow tableRow;
		
		int id = 0;
	    for(int i=0; i<ROWS; i++) {
	    	tableRow = createRow();
		    for(int j=0; j<COLS; j++) {
	            ImageButton imgButton = new ImageButton(gameAct);
	            imgButton.setBackgroundResource(R.drawable.ic_launcher_big);
	            imgButton.setId(id);
	            id++;
	            tableRow.addView(imgButton);
		        listButtons.add(imgButton);
	        }
		    tl.addView(tableRow,laybtn);
		    tl.requestLayout();
	    }
	    tl.setShrinkAllColumns(true);
	}
	
	/**
	 * Load portrait
	 */
	public void startBackgroundPicture() {
		try {
			drw = BitmapStatic.DownloadDrawable(gameAct.game.enigma.imageURL, "src");
		} catch(Exception e) {
			Log.e(this.toString(), "Error downloading drawable :" +e);
		}
	}
	
	public void setBackgroundPicture() {
		// The download failed: the game goes on without the portrait.
		if (drw == null) Toast.makeText(gameAct, R.string.internet_fail, Toast.LENGTH_LONG).show();
		backgroundImage = (ImageView) gameAct.findViewById(R.id.backgroundImage);
		backgroundImage.setImageDrawable(drw);
		backgroundImage.setDrawingCacheEnabled(true);
	}
	
	/**
	 * Uncover button when answer is good
	 */
	public void uncover() {
		view.setVisibility(View.INVISIBLE);
		view.setTag(R.integer.two, true);
        if (!gameAct.game.gameOver) gameAct.showSubmit(true);
	}
	
	/**
	 * Draw de button when answer is wrong
	 */
	public void drawWrong() {
		if (!gameAct.game.gameOver) {
			view.setBackgroundResource((R.drawable.white));
			view.setOnClickListener(null);
		} else {
			view.setBackgroundResource((R.drawable.answer));
			view.setOnClickListener(clk);
		}
		view.setTag(R.integer.two, false);
		view.setTag(R.integer.one, false); // informs we didn't display it at the end of the game
	}
	
	/**
	 * When game is over
	 */
	public void drawEndGame() {
		for (ImageButton b : listButtons) {
			Boolean buttAnswer = (Boolean)b.getTag(R.integer.two);
			if (buttAnswer == null)	b.setVisibility(View.VISIBLE);
			else if (buttAnswer == Boolean.FALSE) {
				b.setBackgroundResource((R.drawable.answer));
				b.setOnClickListener(clk);				
			}
		}
		
		gameAct.showSubmit(false);
	}
	
	/**
	 * Reveal background hidden picture
	 */
	public void revealPicture() {
		if (!fullScreen) {
			for (ImageButton b : listButtons)
				b.setVisibility(View.INVISIBLE);
			
			gameAct.changeFullScreenIcon(fullScreen);
			Toast.makeText(gameAct, R.string.screenshot, Toast.LENGTH_LONG).show();
			backgroundImage.setOnLongClickListener(longclick);
			fullScreen = true;
		} else {
			for (ImageButton b : listButtons) {
				if (b.getTag(R.integer.two) == null)
					b.setVisibility(View.VISIBLE);
				else if (b.getTag(R.integer.two) == Boolean.FALSE) {
					if (b.getTag(R.integer.one) == Boolean.FALSE)
						b.setBackgroundResource((R.drawable.answer));
					else b.setBackgroundResource(R.drawable.answer_seen);
					b.setVisibility(View.VISIBLE);
				}
			}
			backgroundImage.setOnLongClickListener(null);
			gameAct.changeFullScreenIcon(fullScreen);
			fullScreen = false;
		}

	}
	
	public void addNbOfAnswerQuestion() {
		nbOfAnswerQuestion++;
		if(nbOfAnswerQuestion == nbOfBorderQuestion)
			Toast.makeText(gameAct, R.string.you_can_play_center, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Flag button as already seen
	 * @param i button number
	 * @param val if is seen
	 */
	public void setButtonSeen(int i, boolean val) {
		ImageButton b = listButtons.get(i);
		b.setBackgroundResource(R.drawable.answer_seen);
		b.setTag(R.integer.one, val);
	}
	
	/**
	 * Listeners for main buttons (i.e. button grid), image background and image background in full screen mode
	 */
	@SuppressLint("NewApi")
	public void setListeners() {
		clk = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view = v;
				if(v.isClickable()) {
					if (buttonIsEnabled()) {
				 		Challenge chlg =  gameAct.game.challenges[v.getId()];
						(new ChallengeFragment(chlg, v.getId())).show(gameAct.getSupportFragmentManager(), "enigma");					} else
						new AlertDialog.Builder(gameAct)
						.setTitle(R.string.help)
						.setMessage(R.string.uncover_tutorial)
					    .setPositiveButton(R.string.challenge_button_ok, null)
						.show();
					}
			}
		};
		
		longclick = new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				OutputStream fOut = null; // for saving image on device
				
				try {
					createFileDirectoryInPictures(gameAct.getResources().getString(R.string.image_directory_name));
					File file = new File(Environment.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_PICTURES),
									gameAct.getResources().getString(R.string.image_directory_name)
									+ File.separator + gameAct.game.enigma.getAnswerOne()+".jpg");
					fOut = new FileOutputStream(file);

				} catch (Exception e) {
					Toast.makeText(gameAct, "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
					return true;
				}
				try {
					backgroundImage.getDrawingCache()
					.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
					fOut.flush();

				} catch (Exception e) {
					Toast.makeText(gameAct, "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
					return true;
				} finally {
					try { fOut.close(); } catch (IOException e) {}
				}

				Toast.makeText(gameAct, R.string.saved, Toast.LENGTH_LONG).show();
				return true;
			}
			
		};
		
		View.OnClickListener computing = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!gameAct.game.gameOver)
					(new EnigmaFragment(gameAct.game.enigma)).show(gameAct.getSupportFragmentManager(), "enigma");
				else {
					Intent intent = new Intent(gameAct, InfosFragment.class);
				    gameAct.startActivity(intent);
				}
			}
		};
		
		
		for (ImageButton b : listButtons) {
			b.setOnClickListener(clk);
		}
		
		backgroundImage.setOnClickListener(computing);
	}
	
	public static void createFileDirectoryInPictures(String fileDirectory) {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File file = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES),
					fileDirectory);
			
			if(!file.exists()) {
				file.mkdirs();
			}
		}
	}
	private boolean buttonIsEnabled() {
		int id = view.getId();
		if(nbOfAnswerQuestion >= nbOfBorderQuestion)
			return true;
		if(id < COLS) // first "valid row" question, the first on top
			return true;
		if(id >= (ROWS-1)*COLS && id < ROWS*COLS) // last "valid row" question, the last on bottom
			return true;			
		if(id%COLS == 0) // first "valid column" question, the first on left
			return true;		
		if((id+1)%COLS == 0) // last "valid column" question, the last on right
			return true;
		return false;
	}
	
	/**
	 * @param index the button number, witch present the question asked to player
	 * @return true if user answered to question correctly
	 */
	public boolean isCorrectlyAnswered(int index) {
		ImageButton b = this.listButtons.get(index);
		Boolean answer = (Boolean)b.getTag(R.integer.two);
		if ((answer != null && answer == true) || answer == null)
			return true; // if answer correct or button clear (correctly skipped)
		return false;
	}
}
