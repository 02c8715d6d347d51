/*
 * Shows a JSONArray of strings in a list, putting each element's text into one view per row, with
 * a default using Android's single-line list item.
 */
package com.dalsazo.adapters;

import android.content.Context;

import org.json.JSONArray;

/**
 * Adapter for showing a simple JSON string array in a ListView.
 */
public class JSONSimpleListAdapter extends DataListAdapter<JSONArray, String> {

    public JSONSimpleListAdapter(Context context, JSONArray data, int layoutId, int viewId) {
        super(context, data, layoutId, new StringViewMapper(viewId));
    }

    public JSONSimpleListAdapter(Context context, JSONArray data) {
        // Uses the platform's simple_list_item_1 layout and its text1 view.
        this(context, data, android.R.layout.simple_list_item_1, android.R.id.text1);
    }

    @Override
    public String getItemData(int position) {
        // optString converts non-string elements such as numbers to their text.
        return getData().optString(position);
    }

    @Override
    public JSONArray filterData(JSONArray data, String filter) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getCount() {
        return getData() != null ? getData().length() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions rather than stable keys.
        return position;
    }
}
