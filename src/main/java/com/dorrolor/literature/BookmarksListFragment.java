/*
 * Lists the user's bookmarked texts, using the base class adapter and row mapping. The list is
 * reloaded from BookmarksManager each time the fragment starts. A long press opens a context menu
 * whose delete entry removes that bookmark and then reloads the list.
 */
package com.dorrolor.literature;

import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dorrolor.literature.data.BookmarksManager;

import org.json.JSONArray;
import org.json.JSONException;

public class BookmarksListFragment extends BaseTextListFragment {

	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Registering the list view is what makes a long press on a row call onCreateContextMenu.
		registerForContextMenu(getListView());
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			// Reloaded on every start, so changes made on other screens show when the user comes
			// back. If a JSONException occurs, it is logged and the adapter keeps its previous
			// rows.
			JSONArray bookmarks = BookmarksManager.getBookmarksArray(getActivity());
			getAdapter().setData(bookmarks);
		} catch (JSONException e) {
			Log.e("BookmarksListFragment", "Error loading the bookmarks", e);
		}
	}

	// Evènement lancé lors d'un appui long sur un des items de la listView
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getActivity().getMenuInflater().inflate(R.menu.bookmark_context, menu);
	}

	// Evènement lancé lors de la sélection d'un menu parmi ceux crées précédemment par onCreateContextMenu
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		if (item.getItemId() == R.id.menu_delete) {
			try {
	            // info.position is the position of the long-pressed row; its "id" is the bookmark
	            // key that gets removed.
	            String textId = getAdapter().getItemData(info.position).optString("id");
                BookmarksManager.removeBookmark(getActivity(), textId);
                Toast.makeText(getActivity(), R.string.toast_remove_bookmark, Toast.LENGTH_SHORT).show();
                // onStart is called directly to reload the list after the removal. If a
                // JSONException occurs, the toast and the reload are both skipped without any
                // message.
                onStart();
            } catch (JSONException e) {
            }
		}
		// Returns true for any menu item, so the selection is always consumed here.
		return true;
	}

}
