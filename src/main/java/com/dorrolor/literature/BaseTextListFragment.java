/*
 * Base list fragment for texts. It creates a JSONListAdapter with no data once the activity
 * exists, and subclasses fill that adapter through getAdapter(). Each row shows a title and a
 * subtitle built from the author, an optional category label and an optional origin, plus an icon
 * whose level comes from the text's period. Tapping a row opens TextActivity with the text's id.
 */
package com.dorrolor.literature;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalsazo.adapters.JSONListAdapter;
import com.dalsazo.adapters.JSONViewMapper;

import java.util.Arrays;

import org.json.JSONObject;

abstract public class BaseTextListFragment extends ListFragment  {

    /**
     * Stays null until onActivityCreated runs, so getAdapter() returns null before that point.
     */
    private JSONListAdapter adapter;


    public JSONListAdapter getAdapter() {
		return adapter;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter starts with null data. Title and author are first copied by the base mapper,
        // and the author view is then overwritten with the full subtitle.
        adapter = new JSONListAdapter(getActivity(), null, R.layout.text_list_item, new JSONViewMapper(new String[]{"title", "author"}, new int[]{R.id.title, R.id.author}) {
            @Override
            public void map(JSONObject data, View view) {
                super.map(data, view);
                // optString returns an empty string when "author" is missing. So a text with only
                // an origin "X" gets the subtitle ", X".
                String subtitle = data.optString("author");
                if (data.has("erosCategory")) {
                    // A category missing from the keys shows as it is.
                    String titleCategory = TextActivity.keyLabel(getActivity().getResources(), R.array.erosCategoryKeys, R.array.erosCategoryValues, data.optString("erosCategory"));
                    subtitle += ", " + titleCategory;
                }
                if (data.has("origin")) {
                    subtitle += ", " + data.optString("origin");
                }
                setText(view, R.id.author, subtitle);
                // The icon level is the period's index in periodKeys, for example 2 when it
                // matches the third key. A missing or unknown period gives -1.
                String[] periodKeys = getActivity().getResources().getStringArray(R.array.periodKeys);
                ((ImageView) view.findViewById(R.id.icon)).setImageLevel(Arrays.asList(periodKeys).indexOf(data.optString("period")));
            }
        });
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView listView, View v, int position, long id) {
        // The click position counts list header views, so the header count is subtracted to get
        // the adapter index.
        JSONObject text = adapter.getItemData(position - listView.getHeaderViewsCount());
        Log.i("TEXT ID",text.optString("id"));
        Intent intent = new Intent(getActivity(), TextActivity.class);
        intent.putExtra("id", text.optString("id"));
        startActivity(intent);
    }

}
