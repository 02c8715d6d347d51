package com.dalsazo.adapters;

import android.view.View;

import org.json.JSONObject;

/**
 * Maps the values of a JSON object to the views
 */
public class JSONViewMapper extends DataViewMapper<JSONObject> {

    private String[] keys;
    private int[] viewIds;

    public JSONViewMapper(String[] keys, int[] viewIds) {
        this.keys = keys;
        this.viewIds = viewIds;
    }

    public JSONViewMapper(String key, int viewId) {
        this(new String[]{key}, new int[]{viewId});
    }

    @Override
    public void map(JSONObject data, View view) {
        // Key i goes into view i; an absent key shows nothing.
        for (int i = 0; i < Math.min(keys.length, viewIds.length); i++) {
            setText(view, viewIds[i], data.optString(keys[i], null));
        }
    }
}
