/*
 * Copies named cursor columns, as strings, into views found by id within a row view, pairing the
 * two arrays by index.
 */
package com.dalsazo.adapters;

import android.database.Cursor;
import android.view.View;

/**
 * Maps data from a cursor to the views
 */
public class CursorViewMapper extends DataViewMapper<Cursor> {

    private String[] dataColumns;
    private int[] viewIds;

    public CursorViewMapper(String[] dataColumns, int[] viewIds) {
        this.dataColumns = dataColumns;
        this.viewIds = viewIds;
    }

    public CursorViewMapper(String dataColumn, int viewId) {
        this(new String[]{dataColumn}, new int[]{viewId});
    }

    @Override
    public void map(Cursor data, View view) {
        // Only the shorter array's length is used, so extra columns or ids are ignored; with
        // columns {"name","city"} and ids {a}, only name reaches view a.
        for(int i = 0; i < Math.min(dataColumns.length, viewIds.length); i++) {
            setText(view.findViewById(viewIds[i]),
                    data.getString(data.getColumnIndex(dataColumns[i])));
        }
    }
}
