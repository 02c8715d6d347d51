package com.dalsazo.adapters;

import android.view.View;

/**
 * Maps a string to one view
 */
public class StringViewMapper extends DataViewMapper<String> {

    private final int viewId;

    public StringViewMapper(int viewId) {
        this.viewId = viewId;
    }

    @Override
    public void map(String data, View view) {
        // The row itself may be the text view, as with android.R.layout.simple_list_item_1.
        setText(view.getId() == viewId ? view : view.findViewById(viewId), data);
    }
}
