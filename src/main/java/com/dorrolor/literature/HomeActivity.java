/*
 * Serves as the app's home screen: it links its buttons to the text, text list, today's challenge,
 * challenge list and optional play screens, and its menu leads to scores, settings and about.
 * Before wiring the buttons, onCreate passes two string resources to ServiceClient. On the first
 * launch it deletes the cache directory tree and schedules the daily alert. On later launches it
 * restarts the alert only when the daily reminder preference is on.
 */
package com.dorrolor.literature;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.dorrolor.literature.data.ChallengesManager;
import com.dorrolor.literature.data.ServiceClient;
import com.dorrolor.literature.hiddenportrait.activities.ConfigureActivity;

import java.io.File;

public class HomeActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.home_activity);
		ServiceClient.setApplicationParameters(getString(R.string.applicationId),getString(R.string.random));
		((Button) findViewById(R.id.text_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeActivity.this.startActivity(new Intent(HomeActivity.this, TextActivity.class));
			}
		});
		((Button) findViewById(R.id.texts_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeActivity.this.startActivity(new Intent(HomeActivity.this, TextsActivity.class));
			}
		});
		((Button) findViewById(R.id.challenge_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChallengeFragment.showToday(HomeActivity.this.getSupportFragmentManager());
			}
		});
		((Button) findViewById(R.id.challenges_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeActivity.this.startActivity(new Intent(HomeActivity.this, ChallengeListActivity.class));
			}
		});
		// getIdentifier returns 0 when no id resource named play_btn exists for this package, so
		// the play button is wired only when the layout resources define it.
		if (getResources().getIdentifier("play_btn", "id", getPackageName()) != 0) {
			((Button) findViewById(R.id.play_btn)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HomeActivity.this.startActivity(new Intent(HomeActivity.this, ConfigureActivity.class));
				}
			});
		}
		//Déclenchement de l'alarme
		SharedPreferences preferences = getSharedPreferences("DEFAULT_PREFERENCES", Context.MODE_PRIVATE);
		// A missing key reads as true, so a fresh install takes the first-launch branch.
		boolean firstLaunch = preferences.getBoolean("FIRST_LAUNCH", true);
		if(firstLaunch){
			Boolean clean = cleanCache();
			// The flag is cleared only when cleaning returned true. A failed clean leaves it true,
			// so the next onCreate repeats both the cleaning and startAlert.
			if(clean){
				File[] files = getCacheDir().listFiles();
				for (File file : files) {
					long size = file.length();
				}
				preferences.edit().putBoolean("FIRST_LAUNCH", false).commit();
			}
			// This runs on every first-launch pass, whether or not the cache was cleaned.
			SettingsActivity.startAlert(getApplicationContext(), 10, 0);
		}else{
			// The key defaults to false, so the alert is restarted only after the reminder has
			// been switched on.
			if (preferences.getBoolean("daily_reminder_on", false)) {
				SettingsActivity.restartAlert(getApplicationContext());
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	
		File[] files = this.getCacheDir().listFiles();
		for (File file : files) {
			long size = file.length();
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The scores screen gets the statistics bundle as its extras, and ScoresActivity reads its
		// answer counts from there.
		if (item.getItemId() == R.id.menu_scores) {
			Bundle b = ChallengesManager.getStatistics(this);
			Intent i = ScoresActivity.getIntent(this);
			i.putExtras(b);
			startActivity(i);
		}
		else if (item.getItemId() == R.id.menu_settings) {
			startActivity(SettingsActivity.getIntent(this));
		}
		else if (item.getItemId() == R.id.menu_about) {
			startActivity(AboutActivity.getIntent(this));
		}
		// Returns true for every item, including ids not matched above.
		return true;
	}

	/**
	 * Turns any exception from trimCache into false, so onCreate only needs to check a boolean.
	 */
	private boolean cleanCache() {
	    try {
	        return trimCache(this);
	    } catch (Exception e) {
	        e.printStackTrace();
	        return false;
	    }
	}

	/**
	 * Returns false when there is no cache directory or it is not a directory. Otherwise it
	 * returns the result of deleting the whole tree, the cache directory included.
	 */
	public static boolean trimCache(Context context) {
	    try {
	        File dir = context.getCacheDir();
	        if (dir != null && dir.isDirectory()) {
	            return deleteDir(dir);
	        }
	        return false;
	    } catch (Exception e) {
	        e.printStackTrace();
	        return false;
	    }
	}

	/**
	 * Deletes depth-first because File.delete fails on a non-empty directory. For cache/a/b.txt,
	 * b.txt goes first, then a, then cache. The first failed child stops the walk and returns
	 * false, leaving the rest in place. A plain file skips the loop and is deleted directly.
	 */
	public static boolean deleteDir(File dir) {
	    if (dir != null && dir.isDirectory()) {
	        String[] children = dir.list();
	        for (int i = 0; i < children.length; i++) {
	            boolean success = deleteDir(new File(dir, children[i]));
	            if (!success) {
	                return false;
	            }
	        }
	    }
	    return dir.delete();
	}
}
