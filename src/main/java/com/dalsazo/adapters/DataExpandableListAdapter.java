package com.dalsazo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Groups and their children shown as one flat list: each group's row comes before its children.
 */
public abstract class DataExpandableListAdapter<TData, TGroup, TChild> extends BaseAdapter {

    private static final int GROUP_TYPE = 0;
    private static final int CHILD_TYPE = 1;

    private final Context context;
    private final int groupLayout;
    private final DataViewMapper<TGroup> groupMapper;
    private final int childLayout;
    private final DataViewMapper<TChild> childMapper;

    /**
     * Groups and children come from the abstract methods below, so the data is the subclass's.
     */
    public DataExpandableListAdapter(Context context, TData data, int groupLayout, DataViewMapper<TGroup> groupMapper,
                                     int childLayout, DataViewMapper<TChild> childMapper) {
        this.context = context;
        this.groupLayout = groupLayout;
        this.groupMapper = groupMapper;
        this.childLayout = childLayout;
        this.childMapper = childMapper;
    }

    public abstract TData filterData(TData data, String filter);

    public abstract int getGroupCount();

    public abstract TGroup getGroupData(int groupPosition);

    public abstract int getChildrenCount(int groupPosition);

    public abstract TChild getChildData(int groupPosition, int childPosition);

    /**
     * The group holding the row at flatPosition.
     */
    public int getGroupPosition(int flatPosition) {
        return locate(flatPosition)[0];
    }

    /**
     * The child at flatPosition, or null for a group row.
     */
    public TChild getChildData(int flatPosition) {
        int[] location = locate(flatPosition);
        return location[1] < 0 ? null : getChildData(location[0], location[1]);
    }

    /**
     * Group and child positions of a flat position; the child is -1 for the group's own row.
     */
    private int[] locate(int flatPosition) {
        int position = flatPosition;
        for (int group = 0; group < getGroupCount(); group++) {
            if (position <= getChildrenCount(group)) {
                return new int[]{group, position - 1};
            }
            position -= getChildrenCount(group) + 1;
        }
        return new int[]{-1, -1};
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            count += 1 + getChildrenCount(group);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] location = locate(position);
        return location[1] < 0 ? getGroupData(location[0]) : getChildData(location[0], location[1]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? GROUP_TYPE : CHILD_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Group rows are not clickable.
        return locate(position)[1] >= 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] location = locate(position);
        boolean isGroup = location[1] < 0;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(isGroup ? groupLayout : childLayout, parent, false);
        }
        if (isGroup) {
            groupMapper.map(getGroupData(location[0]), view, parent, position);
        } else {
            // The five-argument overload, which here receives the group and child positions.
            childMapper.map(getChildData(location[0], location[1]), view, parent, location[0], location[1]);
        }
        return view;
    }
}
