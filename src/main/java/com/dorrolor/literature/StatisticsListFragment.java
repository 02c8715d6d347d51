package com.dorrolor.literature;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.widget.Toast;

import com.dorrolor.literature.data.ServiceClient;

import org.json.JSONObject;

/**
 * Lists various statistics of this application / its use.
 *
 */
public class StatisticsListFragment extends BaseTextListFragment implements LoaderManager.LoaderCallbacks<JSONObject> {

    /**
     * The framework re-creates fragments through this no-argument constructor, so the key must
     * come from the arguments.
     */
    public StatisticsListFragment() {}

    /**
     * Factory method intended for constructing the proper {@link Fragment} instance from a key.
     *
     * @param key  A string denoting a type of statistics to be listed by this {@code Fragment}.
     *
     * @return  A {@code StatisticsListFragment} configured for displaying the type of statistics
     *          indicated by the given key.
     */
    public static StatisticsListFragment newInstance(String key) {
        StatisticsListFragment fragment = new StatisticsListFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so the key survives re-creation.
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        super.onStart();
        // Restarting, rather than reusing the loader, reloads the statistics every time the
        // fragment starts.
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {}

    /**
     * {@inheritDoc}
     */
    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        return ServiceClient.getStatistics().getLoader(getActivity());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        // Null means the load failed; the adapter keeps whatever it showed before.
        if (data == null) {
            Toast.makeText(getActivity(),
                           R.string.toast_statisticslistfragment_load_failed,
                           Toast.LENGTH_LONG).show();
            return;
        }

        String key = getArguments().getString("key");
        // optJSONArray gives null when the key is absent or not an array.
        getAdapter().setData(data.optJSONArray(key));
    }
}
