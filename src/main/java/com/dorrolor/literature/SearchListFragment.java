/*
 * Adds a search form above the inherited text list: an author field and spinners for period,
 * category and date. The string resource searchCategory selects the category values shown:
 * subcategories, the eros list, or main categories. The search button requires at least one
 * criterion, then restarts loader 0. onCreateLoader reads the form again, maps each selected
 * position to its key, and queries ServiceClient. The results replace the adapter's data.
 */
package com.dorrolor.literature;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.dorrolor.literature.data.ServiceClient;

import org.json.JSONObject;

public class SearchListFragment extends BaseTextListFragment implements LoaderManager.LoaderCallbacks<JSONObject> {
	private Spinner periodSpinner;
	private Spinner categorySpinner;
	private Spinner dateSpinner;
	private EditText authorText;
	
	private ArrayAdapter<CharSequence> periodAdapter;
	private ArrayAdapter<CharSequence> categoryAdapter;
	private ArrayAdapter<CharSequence> dateAdapter;
	
	/**
	 * Set together in onViewCreated: at most one is true, and both false means the eros lists are
	 * in use. onCreateLoader relies on them to pick the key array that matches the shown values.
	 */
	private boolean searchCategoryIsMain = false;
	private boolean searchCategoryIsSub = false;
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		View header = getActivity().getLayoutInflater().inflate(R.layout.search_header, null);
		// The header takes list position 0, so results start at position 1.
		this.getListView().addHeaderView(header);
		
		authorText = (EditText) header.findViewById(R.id.author);
		
		periodSpinner = (Spinner) header.findViewById(R.id.period);
		periodAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.periodValues, android.R.layout.simple_spinner_item);		
		periodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		periodSpinner.setAdapter(periodAdapter);
		
		categorySpinner = (Spinner) header.findViewById(R.id.category);
		
		String searchCategory = getString(R.string.searchCategory);

		searchCategoryIsMain = false;
		searchCategoryIsSub = false;
		
		// Each values array shown here has a keys array read in onCreateLoader. The two must be
		// aligned and of equal length, because a selected position is used directly as the key
		// index.
		if (searchCategory.equals("sub")) {
			searchCategoryIsSub = true;
			categoryAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.subCategoryValues, android.R.layout.simple_spinner_item);
		} else if (searchCategory.equals("eros")) {
			categoryAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.erosCategoryValues, android.R.layout.simple_spinner_item);
		} else {
			searchCategoryIsMain = true;
			categoryAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.categoryValues, android.R.layout.simple_spinner_item);
		}
		categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		categorySpinner.setAdapter(categoryAdapter);
		
		dateSpinner = (Spinner) header.findViewById(R.id.date);
		dateAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.dateValues, android.R.layout.simple_spinner_item);		
		dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dateSpinner.setAdapter(dateAdapter);
		
		((Button) header.findViewById(R.id.search)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
	}
	
	
	private void search() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(authorText.getWindowToken(), 0);

		String author = authorText.getText().toString();
		int period = periodSpinner.getSelectedItemPosition();
		int category = categorySpinner.getSelectedItemPosition();
		int date = dateSpinner.getSelectedItemPosition();
		// Only an empty author field with every spinner at position 0 sums to 0, and that case is
		// refused as having no criterion. For example, author "ab" gives 2 and proceeds.
		if (author.length() + period + category + date == 0) {
			Toast.makeText(getActivity(), R.string.toast_searchlistfragment_message_criterion, Toast.LENGTH_LONG).show();
		} else {
			// restartLoader drops any previous loader, so onCreateLoader builds a new query from
			// the current form. initLoader would keep the old one.
			getLoaderManager().restartLoader(0, null, this);
		}
	}
	
	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle args) {

		// The query comes from the widgets as they are now, not from args, which is always null
		// here.
		String author = authorText.getText().toString();

		int period = periodSpinner.getSelectedItemPosition();
		int category = categorySpinner.getSelectedItemPosition();
		int date = dateSpinner.getSelectedItemPosition();

		String periodStr = getActivity().getResources().getStringArray(R.array.periodKeys)[period];

		String categoryStr = null;

		String subCategoryStr = null;

		String erosCategoryStr = null;

		// Only the string for the active category kind is set; the other two go to the service as
		// null.
		if (searchCategoryIsMain) {
			categoryStr = getActivity().getResources().getStringArray(R.array.categoryKeys)[category];
		} else if (searchCategoryIsSub) {
			subCategoryStr = getActivity().getResources().getStringArray(R.array.subCategoryKeys)[category];
		} else {
			erosCategoryStr = getActivity().getResources().getStringArray(R.array.erosCategoryKeys)[category];
		}
		
		String dateStr = getActivity().getResources().getStringArray(R.array.dateKeys)[date];

		return ServiceClient.getTexts(author, periodStr, categoryStr, subCategoryStr, erosCategoryStr, dateStr).getLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		// Null means the search request failed; the list keeps what it showed.
		if (data == null) {
			Toast.makeText(getActivity(), R.string.internet_fail, Toast.LENGTH_LONG).show();
			return;
		}
		getAdapter().setData(data.optJSONArray("text"));
		// Position 1 is the first result, just below the header.
		getListView().smoothScrollToPosition(1);
		
		// The count comes from the adapter after setData, so it reflects what the list now shows.
		int resultCount = getAdapter().getCount();
		if (resultCount == 0) {
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.toast_search_failed), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), resultCount + " " + getActivity().getResources().getString(R.string.toast_texts_found), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {
		
	}
}
