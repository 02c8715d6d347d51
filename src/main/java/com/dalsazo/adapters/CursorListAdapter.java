/*
 * Inflates the given layout for each cursor row and hands the row to a DataViewMapper to fill it,
 * with two shortcuts that build a CursorViewMapper from column names and view ids.
 */
package com.dalsazo.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

/**
 * List adapter using cursors.
 */
public class CursorListAdapter extends CursorAdapter {

    private final DataViewMapper<Cursor> itemMapper;
    private final int itemLayout;

    public CursorListAdapter(Context context, Cursor data, int itemLayout, DataViewMapper<Cursor> itemMapper) {
        // The false turns off automatic requery, so the caller is responsible for refreshing or
        // swapping the cursor when its data changes.
        super(context, data, false);
        this.itemLayout = itemLayout;
        this.itemMapper = itemMapper;
    }

    public CursorListAdapter(Context context, Cursor data, int itemLayout, String[] mappingColumns, int[] mappingViews) {
        this(context, data, itemLayout, new CursorViewMapper(mappingColumns, mappingViews));
    }

    public CursorListAdapter(Context context, Cursor data, int itemLayout, String mappingColumn, int mappingView) {
        this(context, data, itemLayout, new CursorViewMapper(mappingColumn, mappingView));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing false for attachToRoot lets the list attach the row itself while still using the
        // parent's layout params.
        return layoutInflater.inflate(itemLayout, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The cursor is already moved to the row being bound, so the mapper reads the current row.
        itemMapper.map(cursor, view);
    }
}
