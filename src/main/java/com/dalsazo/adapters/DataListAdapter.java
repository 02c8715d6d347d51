/*
 * Holds one data value and shows its items as rows: getView reuses the row it is given or inflates
 * layoutId, then the mapper fills it from the item that getItemData returns for that position.
 * Subclasses read items out of the data, and setData swaps the data and refreshes the list.
 */
package com.dalsazo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * List adapter over any data holding items, each item mapped to a row layout.
 */
public abstract class DataListAdapter<TData, TItem> extends BaseAdapter {

    private final Context context;
    private final int layoutId;
    private final DataViewMapper<TItem> itemMapper;
    /**
     * Not final, because setData replaces it after construction.
     */
    private TData data;

    public DataListAdapter(Context context, TData data, int layoutId, DataViewMapper<TItem> itemMapper) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
        this.itemMapper = itemMapper;
    }

    public TData getData() {
        return data;
    }

    public void setData(TData data) {
        this.data = data;
        // Without this notification the attached list keeps its old count and rows until something
        // else makes it lay out again.
        notifyDataSetChanged();
    }

    public abstract TItem getItemData(int position);

    /**
     * Returns a filtered value and leaves the adapter as it is; callers install the result with
     * setData.
     */
    public abstract TData filterData(TData data, String filter);

    @Override
    public Object getItem(int position) {
        return getItemData(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Passing the parent with attach false gives the row the parent's layout params, while
            // the list still adds the row itself.
            view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        // Recycled rows reach the mapper too, so every field it sets must be written again for
        // each item.
        itemMapper.map(getItemData(position), view, parent, position);
        return view;
    }
}
