/*
 * Shows a JSONArray of objects in a list, mapping each object into a row through a DataViewMapper;
 * filtering keeps objects whose text form contains the filter.
 */
package com.dalsazo.adapters;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adapter for showing JSON data in ListViews.
 */
public class JSONListAdapter extends DataListAdapter<JSONArray, JSONObject> {


    public JSONListAdapter(Context context, JSONArray data, int layoutId, DataViewMapper<JSONObject> itemMapper) {
        super(context, data, layoutId, itemMapper);
    }

    public JSONListAdapter(Context context, JSONArray data, int layoutId, String[] mappingColumns, int[] mappingViews) {
        this(context, data, layoutId, new JSONViewMapper(mappingColumns, mappingViews));
    }

    public JSONListAdapter(Context context, JSONArray data, int layoutId, String mappingColumn, int mappingView) {
        this(context, data, layoutId, new JSONViewMapper(mappingColumn, mappingView));
    }

    @Override
    public int getCount() {
        // A null array is treated as empty, so the list shows no rows.
        return getData() != null ? getData().length() : 0;
    }

    @Override
    public JSONObject getItemData(int position) {
        // optJSONObject yields null for an index that is not an object.
        return getData().optJSONObject(position);
    }

    @Override
    public JSONArray filterData(JSONArray data, String filter) {
        JSONArray filteredData = new JSONArray();
        for(int i = 0; i < data.length(); i++) {
            // Only the item text is lowercased, so the filter must already be lowercase; for
            // {"name":"Ana"} the text becomes {"name":"ana"}, which matches "ana" but not "Ana".
            if(getItemString(data.optJSONObject(i)).toLowerCase().contains(filter)) {
                filteredData.put(data.optJSONObject(i));
            }
        }
        return filteredData;
    }

    /**
     * Subclasses can override this to filter on a chosen field instead of the whole object.
     */
    public String getItemString(JSONObject object) {
        return object.toString();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change after filtering.
        return position;
    }
}
