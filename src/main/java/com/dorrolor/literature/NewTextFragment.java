/*
 * Shows one literary text. onCreate takes its id from the saved state or the arguments. onStart
 * first asks IOManager for a locally stored copy and falls back to a ServiceClient loader when
 * none exists. A downloaded text of the day is saved locally. updateView fills the title, source,
 * author and summary fields, renders the content as HTML in a WebView, and builds a line from the
 * publish day and category labels. The text sizes come from a FONT_SIZE level in the shared
 * preferences. initFontSize must run before updateView, which reads the base sizes it sets.
 */
package com.dorrolor.literature;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolor.literature.data.ChallengesManager;
import com.dorrolor.literature.data.IOManager;
import com.dorrolor.literature.data.ServiceClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Two main cases of use :
 *  - Direct access with no arguments, defaults to "text of the day";
 *  - Launched with an argument targeting a specific text.
 * 
 * In the first case, if today's challenge hasn't been answered, displays the challenge button.
 */

public class NewTextFragment extends Fragment implements LoaderManager.LoaderCallbacks<JSONObject> {
	private String textId;
	private JSONObject data;
	private JSONArray otherText;
	private boolean isTodayAccess;
	protected SharedPreferences preferences;
	/**
	 * Parallel to textElements: entry i is the base size in sp for textElements[i]. Both hold
	 * eight entries.
	 */
	float[] textElementsSize;
	int webViewTextSize;
	int[] elementsToMap = {R.id.title, R.id.origin, R.id.author, R.id.translated, R.id.header, R.id.footer, R.id.resume};
	int[] textElements = {R.id.title, R.id.origin, R.id.author, R.id.translated, R.id.header, R.id.footer, R.id.publishDayCategory, R.id.resume};
	protected View.OnClickListener onClickForOtherApp;
	/**
	 * Level n gives the WebView a size of 15 + 5n, so levels 0 to 3 give 15, 20, 25 and 30. The
	 * stored default level 1 gives 20.
	 */
	static int referenceTextSize = 15;
	static int incFontSize = 5;
	static int nbFontSizes = 4;
	private boolean showPromo;
	private String promoLink;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("New TEXT", "1111111111111111111111");

		super.onCreate(savedInstanceState);
		preferences = getActivity().getSharedPreferences("DEFAULT_PREFERENCES", Context.MODE_PRIVATE);
		ServiceClient.setApplicationParameters(getString(R.string.applicationId),getString(R.string.random));
		showPromo = false;

		setHasOptionsMenu(true);

		// Saved state wins over arguments, so the id survives recreation through
		// onSaveInstanceState. With neither, textId stays null and today's text is shown.
		if (savedInstanceState != null) {
			textId = savedInstanceState.getString("id");
			
		} 
		
		else if (getArguments() != null) {
			textId = getArguments().getString("id"); 

		} 
	
		System.out.println("dans onCreate  :"+textId);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("id", textId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.text_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initFontSize();
		
		//Montrer le bouton pour le défi du jour si nécessaire
		View challengeButton = view.findViewById(R.id.challenge_btn);
		// The challenge button appears only for today's text, and only while
		// getTodayChallengeAnswer returns -1. In every other case it is removed from the layout.
		if (textId == null && ChallengesManager.getTodayChallengeAnswer(getActivity()) == -1) {
			challengeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChallengeFragment.showToday(getFragmentManager());
				}
			});
		} else {
			challengeButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		
		Log.d("TEXT", "2222222222222222 onStart");

		isTodayAccess = false;
		if (textId == null) {
			isTodayAccess = true;
			data = IOManager.getTodayText(getActivity());
		} else {
			data = IOManager.getText(getActivity(), textId);
		}

		// The network is used only when the local store has nothing. initLoader reuses an existing
		// loader 0 instead of requesting again.
		if (data == null) {
			getLoaderManager().initLoader(0, null, this);
		} else {
			updateView();
		}
	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
		// With a null textId, this requests today's text.
		return ServiceClient.getText(textId).getLoader(getActivity());
	}
	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		System.out.println("dans onLoadFinished  :"+data);
		// A null result leaves the view unfilled and only shows the connection toast.
		if (data == null) {
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.internet_fail), Toast.LENGTH_LONG).show();
			
		} else {
			this.data = data;
				
			// Only today's text is stored locally here. Texts opened by id are not saved.
			if(textId == null){
				IOManager.saveTodayText(getActivity(), this.data);
			}
			
			this.data = data;
			updateView();
		}
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {
		
	}
	
	/**
	 * Needs data loaded and the view created. setFontSize runs first so webViewTextSize is current
	 * when the WebView size is set below.
	 */
	public void updateView() {
    	setFontSize();
		JSONObject text = data.optJSONObject("text");

		int[] textViews = { R.id.title, R.id.origin, R.id.author, R.id.translated, R.id.header, R.id.footer };
		String[] labels = { "title", "origin", "author", "translated", "header", "footer" };

		// getString throws on a missing key, which hides that view. For example, a text without
		// "translated" loses its translated line.
		for (int i = 0; i < textViews.length; i++) {
			TextView t = (TextView) getView().findViewById(textViews[i]);
			try {
				t.setText(text.getString(labels[i]));
			} catch (JSONException e) {
				t.setVisibility(View.GONE);
			}
		}

		// With both years present, the author line reads, for example, "Name (1802-1885)". The
		// fixed 35 sp replaces the size that setFontSize just set.
		if (text.has("birth") && text.has("death")) {
			TextView a = (TextView) getView().findViewById(R.id.author);
			a.setText(text.optString("author") + " (" + text.optString("birth") + "-" + text.optString("death") + ")");
			a.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
		}

		// optString with a null fallback yields null only when the key is absent, so an empty
		// string still fills the summary.
		String resume = text.optString("resume", null);
		if (resume != null) {
			TextView r = (TextView) getView().findViewById(R.id.resume);
			r.setText(getActivity().getResources().getString(R.string.author_resume) + resume);
		}

		WebView webView = (WebView) getView().findViewById(R.id.webContent);
		String template = "<html><head>";
		template += "<meta charset=\"UTF-8\" />";
		template += "<meta name=\"viewport\" content=\"target-densitydpi=device-dpi\" />";
		template += "<style type=\"text/css\">";
		// The text is justified only when "justify" is exactly "Y"; any other value or a missing
		// key gives left alignment.
		template += "body { text-align: " + ("Y".equals(text.optString("justify")) ? "justify" : "left") + "; padding: 4px; margin: 4px; font-family: serif; background-color: transparent }";
		template += "</style></head>";
		// Newlines become <br /> so the line breaks in the content survive HTML rendering.
		template += "<body>" + text.optString("content").replaceAll("\n", "<br />") + "</body></html>";
		
		webView.getSettings().setDefaultFontSize(webViewTextSize);
		// This ARGB value has a zero alpha byte, so it is fully transparent, like the CSS
		// background.
		webView.setBackgroundColor(0x09090A);
		webView.loadDataWithBaseURL(null, template, "text/html", "UTF-8", null);
		
		Log.i("JSON", text.toString());
		
		String subCategoryName = null;

		// categoryKeys and categoryValues must stay in the same order. The key found at index i is
		// shown as the value at index i; a key not listed shows as it is.
		String categoryName = 
			TextActivity.keyLabel(getActivity().getResources(), R.array.categoryKeys, R.array.categoryValues,
				text.optString("category"));
	
		// The subcategory lookup and its part of the line below are both skipped when the key is
		// absent.
		if (text.has("subCategory")) {
			subCategoryName = 
				TextActivity.keyLabel(getActivity().getResources(), R.array.subCategoryKeys, R.array.subCategoryValues,
					text.optString("subCategory"));
			Log.i("subCategory", subCategoryName);
		}
		
		((TextView) getView().findViewById(R.id.publishDayCategory)).setText(
			(text.has("publishDay") ? text.optString("publishDay") + ", " : "") + 
			categoryName + 
			(text.has("subCategory") ? ", " + subCategoryName : "")
		);
    }
	
	
	/**
	 * Base sizes: title 20, author 15, and all others 14. The WebView restarts at the reference
	 * size until setFontSize runs.
	 */
	protected void initFontSize() {
	   	textElementsSize = new float[]{20F, 14F, 15F, 14F, 14F, 14F, 14F, 14F};
		webViewTextSize = referenceTextSize;
	}
	
	/**
	 * Each size is base + 5 × level. At level 1 the title becomes 25 sp, the author 20 sp and the
	 * WebView 20.
	 */
	protected void setFontSize() {

		int fontSize = preferences.getInt("FONT_SIZE", 1);

		for (int i=0; i < textElements.length; i++) {
			((TextView) getView().findViewById(textElements[i])).setTextSize(textElementsSize[i] + incFontSize * fontSize);
		}

		webViewTextSize = referenceTextSize + incFontSize * fontSize;
	}
	
	/**
	 * This only stores the level. Nothing is redrawn until setFontSize runs again.
	 */
	protected void incrementFontSize() {
		// Cycles through levels 0 to 3. After 3 it wraps back to 0, and a missing key yields 2.
		int fontSize = preferences.getInt("FONT_SIZE", 1) + 1;

		if (fontSize == nbFontSizes) {
			fontSize = 0;
		}
		Log.i("JSON", "Click on font size :" + fontSize);

		preferences.edit().putInt("FONT_SIZE", fontSize).commit();
	}

	
	/**
	 * Reads the text object from data, so it requires a loaded text.
	 */
	private Intent getShareIntent() { 
		JSONObject text = data.optJSONObject("text");
		return new Intent(Intent.ACTION_SEND)
					.setType("text/plain")
					.putExtra(Intent.EXTRA_SUBJECT, 
							"sender_share_text")
					.putExtra(
							Intent.EXTRA_TEXT,
							"share_text_by_mail" + "\n\n" +
							text.optString("title") + "\n\n" + text.optString("content")
							+ "\n\n" + text.optString("author"));
	}
	

}
