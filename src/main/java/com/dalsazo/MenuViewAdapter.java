/*
 * Shows each registered menu entry as a button with a title and an icon above it, and a tap starts
 * that entry's activity. addMenuItem appends an entry and tells any attached list view to refresh.
 * getView then reads the entry at the requested position and binds it to a button.
 */
package com.dalsazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;

import java.util.ArrayList;

public class MenuViewAdapter extends BaseAdapter implements ListAdapter {
	
	private class MenuDefinition {
		int titleId;
		int iconId;
		Class<? extends Activity> activity;
	}

	/**
	 * Entries stay in the order they were added. Position i is items.get(i), and getItemId returns
	 * i itself.
	 */
	private ArrayList<MenuDefinition> items  = new ArrayList<MenuDefinition>();
	private Context context;

	public MenuViewAdapter(Context context) {
		super();
		this.context = context;
	}
	
	public void addMenuItem(int titleId, int iconId, Class<? extends Activity> activity) {
		MenuDefinition md = new MenuDefinition();
		md.titleId = titleId;
		md.iconId = iconId;
		md.activity = activity;
		items.add(md);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		View view = convertView;
		// A recycled view is cast to Button further down, so this adapter expects only the buttons
		// it creates itself.
		if (view == null) {
			view = new Button(context);
		}
		final MenuDefinition md = ((MenuDefinition)getItem(i));
		Button button = (Button)view;
		button.setText(md.titleId);
		button.setCompoundDrawablesWithIntrinsicBounds(0, md.iconId, 0, 0);
		// The listener is replaced on every bind, so a recycled button launches the activity of
		// the entry it now shows.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, md.activity));
			}
		});
		return view;
	}
	
	
}
