/*
 * Shows challenges in four fixed groups: today, yesterday, most difficult and easiest. The group
 * and child counts are read from four fields that start as null. Three loaders run one after
 * another. onStart starts loader 0, and each onLoadFinished stores its result based on
 * requestIndex, refreshes the adapter and starts the next loader, up to id 2. Tapping a row opens
 * ChallengeFragment, and the row's group decides today or yesterday mode.
 */
package com.dorrolor.literature;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorrolor.literature.data.ServiceClient;
import com.dalsazo.adapters.DataExpandableListAdapter;
import com.dalsazo.adapters.JSONViewMapper;
import com.dalsazo.adapters.StringViewMapper;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChallengeListActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<JSONObject> {

    private ListView listView;
    /**
     * Percent format with at most one fraction digit, so 0.4567 shows as 45.7% in an English
     * locale.
     */
    private NumberFormat formatter;

	/**
	 * These four fields stay null until their loader delivers; getChildrenCount counts null as
	 * zero rows.
	 */
	private JSONObject todayChallenge;
	private JSONObject yesterdayChallenge;
	private JSONArray bestAnswered;
	private JSONArray worstAnswered;
    private DataExpandableListAdapter<Void, String, JSONObject> adapter;

    /**
     * Gives both which field the next result goes into and the id of the loader being started.
     */
    private int requestIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("ChallengeListActivity", "1 -- onActivityCreated");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.challenge_list);

        Toolbar actionToolbar = (Toolbar) findViewById(R.id.toolbar);
        actionToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        listView = (ListView) findViewById(R.id.lv);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// En fonction de la position dans la liste, on sait si c'est le challenge du jour le premier, c'est
				// celui de la veille, le suivant regroupe les moins bien répondus, et en dernier les mieux répondus
				// En fonction de ce que l'on a récuperé, on affiche une fenêtre avec l'ensemble des informations
				// sur le défi, s'il s'agit d'une question en cours, on peut y répondre
				int group = adapter.getGroupPosition(position);
				JSONObject challenge = adapter.getChildData(position);
				ChallengeFragment.show(getSupportFragmentManager(), challenge, group == 0, group == 1);
            }
        });

        formatter = NumberFormat.getPercentInstance();
        formatter.setMaximumFractionDigits(1);

        adapter = new DataExpandableListAdapter<Void, String, JSONObject>(this, null, R.layout.list_group,
                new StringViewMapper(android.R.id.text1), R.layout.challenge_list_item,
                new JSONViewMapper("defy", R.id.defy) {
            @Override
            public void map(JSONObject data, View view, ViewGroup parent, int groupPosition, int childPosition) {
                super.map(data, view);
                String message = null;
                // Rows without a "ratio" pass a null message to setText for the ratio view.
                if (data.has("ratio")) {
                    double ratio = data.optDouble("ratio");
                    // Dans le cas des questions moins répondues, le ratio représente l'échec, pas la réponse
                    if (groupPosition == 2) {
                        // The "most difficult" group shows the complement, so a ratio of 0.3 is
                        // shown as 70%.
                        ratio = 1 - ratio;
                    }
                    // Mise en place de la phrase indiquant les réponses sous forme de pourcentage
                    message = formatter.format(ratio) + getResources().getString(R.string.correct_answers_ratio);
                }
                setText(view, R.id.ratio, message);
            }
        }) {
			@Override
			public Void filterData(Void data, String filter) {
				// Filtering is not used; this always returns null.
				return null;
			}

			@Override
			public int getGroupCount() {
				// Fixed at four groups, which matches the cases in getGroupData, getChildrenCount
				// and getChildData.
				return 4;
			}

            @Override
            public String getGroupData(int groupPosition) {
                switch(groupPosition) {
                    case 0 :
                        return getResources().getString(R.string.challenge_list_fragment_today);
                    case 1 :
                        return getResources().getString(R.string.challenge_list_fragment_yesterday);
                    case 2 :
                        return getResources().getString(R.string.challenge_list_fragment_most_difficult);
                    case 3 :
                        return getResources().getString(R.string.challenge_list_fragment_most_easy);
                }
                return null;
            }

            @Override
			public int getChildrenCount(int groupPosition) {
				switch (groupPosition) {
				case 0:
					return todayChallenge == null ? 0 : 1;
				case 1:
					return yesterdayChallenge == null ? 0 : 1;
				case 2:
					// Group 2 ("most difficult") reads worstAnswered, and group 3 ("easiest")
					// reads bestAnswered.
					return worstAnswered == null ? 0 : worstAnswered.length();
				case 3:
					return bestAnswered == null ? 0 : bestAnswered.length();
				default:
					return 0;
				}
			}

			@Override
			public JSONObject getChildData(int groupPosition, int childPosition) {
				switch (groupPosition) {
				case 0:
					return todayChallenge;
				case 1:
					return yesterdayChallenge;
				case 2:
					return worstAnswered.optJSONObject(childPosition);
				case 3:
					return bestAnswered.optJSONObject(childPosition);
				default:
					return null;
				}
			}

        };
        listView.setAdapter(adapter);
        Log.d("ChallengeListActivity", "2 -- onActivityCreated");
    }

    @Override
    public void onStart() {
    	super.onStart();
    	// Reset on each start so the chain begins again from loader 0. initLoader reuses loaders
    	// that already exist for these ids.
    	requestIndex = 0;
    	LoaderManager lm = getSupportLoaderManager();
    	lm.initLoader(0, null, this);
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        Log.d("ChallengeList", "------------ onCreateLoader :" + id);
        if (id == 0) {
        	return ServiceClient.getChallenge(null).getLoader(this);
        } else if (id == 1) {
        	// Passes today's month and day, each as two digits, as the key for the second request.
        	SimpleDateFormat dateFormat = new SimpleDateFormat("MMdd", Locale.US);
        	String day = dateFormat.format(new Date());
        	return ServiceClient.getChallenge(day).getLoader(this);
        } else if (id == 2) {
        	return ServiceClient.getStatistics().getLoader(this);
        }
    	// Any id other than 0, 1 or 2 gets no loader.
    	return null;
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        // A null result ends the chain, so later loaders never start and their groups stay empty.
        if (data == null) {
            return;
        }

        if (requestIndex == 0) {
        	todayChallenge = data.optJSONObject("challenge");
        } else if (requestIndex == 1) {
            yesterdayChallenge = data.optJSONObject("challenge");
		} else if (requestIndex == 2) {
			bestAnswered = data.optJSONArray("bestAnswered");
			worstAnswered = data.optJSONArray("worstAnswered");
		}
    	// The adapter is refreshed after each step, so the groups fill in one at a time.
    	adapter.notifyDataSetChanged();
        // Stops after id 2, the statistics request that fills both ranking groups.
        if (requestIndex < 2) {
        	requestIndex++;
        	LoaderManager lm = getSupportLoaderManager();
        	lm.initLoader(requestIndex, null, this);
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) { }

}
