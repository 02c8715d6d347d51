/*
 * Shows one text inside a fragment: the one named by "id" in the saved state or the arguments, or
 * today's text when there is none. onSaveInstanceState stores that id, so a recreated fragment
 * shows the same text. onViewCreated sets the base font sizes and the challenge button. onStart
 * takes the text from IOManager, or starts loader 0 when that returns null, and both routes end in
 * updateView. updateView fills the views field by field, builds the WebView HTML and the day and
 * category line, and reads the same "FONT_SIZE" level as TextActivity.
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

public class TextFragment extends Fragment implements LoaderManager.LoaderCallbacks<JSONObject> {
    /**
     * Null selects today's text in onStart, onCreateLoader and onLoadFinished.
     */
    private String textId;

    /**
     * The whole response, whose "text" object feeds updateView; null until found or loaded.
     */
    private JSONObject data;

    private boolean showPromo;
    private String promoLink;

    protected SharedPreferences preferences;
    float[] textElementsSize;
    int webViewTextSize;

    int[] elementsToMap = new int[]{R.id.title, R.id.origin, R.id.author, R.id.translated, R.id.header, R.id.footer, R.id.resume};
    int[] textElements = new int[]{R.id.title, R.id.origin, R.id.author, R.id.translated, R.id.header, R.id.footer, R.id.publishDayCategory, R.id.resume};

    protected View.OnClickListener onClickForOtherApp;

    private JSONArray otherText;
    private boolean isTodayAccess;

    static int referenceTextSize = 15;
    static int incFontSize = 5;
    static int nbFontSizes = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("New TEXT", "1111111111111111111111");
        super.onCreate(savedInstanceState);


        preferences = getActivity().getSharedPreferences("DEFAULT_PREFERENCES", Context.MODE_PRIVATE);
        ServiceClient.setApplicationParameters(getString(R.string.applicationId), getString(R.string.random));
        showPromo= false;

        // Lets this fragment take part in the host activity's options menu.
        setHasOptionsMenu(true);

        // Saved state takes priority over arguments, so the id kept in onSaveInstanceState
        // survives recreation.
        if (savedInstanceState != null) {
            textId = savedInstanceState.getString("id");
        } else if (getArguments()!= null) {
            textId = getArguments().getString("id");
        }

        System.out.println("dans onCreate  :" + textId);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("id", textId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.text_fragment,container,false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d("New TEXT", "onViewCreated 1111111111111111111111");
        super.onViewCreated(view, savedInstanceState);

        // Sizes are set here, before onStart calls updateView through setFontSize.
        initFontSize();

        View challengeButton = view.findViewById(R.id.challenge_btn);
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

        isTodayAccess=false;

        if (textId == null) {
            isTodayAccess=true;
            data = IOManager.getTodayText(getActivity());

        } else {
            data = IOManager.getText(getActivity(), textId);
        }

        if (data == null) {
            // Uses the fragment's own LoaderManager with id 0; the result arrives in
            // onLoadFinished.
            getLoaderManager().initLoader(0, null, this);
        } else {
            updateView();
        }

    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        return ServiceClient.getText(textId).getLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        System.out.println("dans onLoadFinished  :" + data);
        if (data == null) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.internet_fail), Toast.LENGTH_LONG).show();
        }
        else {
            this.data = data;
            // Only today's text is passed to saveTodayText.
            if (textId == null) {
                IOManager.saveTodayText(getActivity(), this.data);
            }
            this.data = data;
            updateView();
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    public void updateView() {

        // getView must be non-null here, because setFontSize and the lines below look up views
        // through it.
        setFontSize();

        final JSONObject object = this.data.optJSONObject("text");


        // getString throws when a key is absent, and that view is then hidden; nothing here shows
        // it again, so it stays hidden on later calls.
        int[] idsText = {R.id.title, R.id.origin, R.id.author, R.id.translated, R.id.header, R.id.footer};
        String[] names = {"title", "origin", "author", "translated", "header", "footer"};
        for (int i = 0; i < idsText.length; i++) {
            TextView textView = (TextView) getView().findViewById(idsText[i]);
            try {
                textView.setText(object.getString(names[i]));
            } catch (JSONException e) {
                textView.setVisibility(View.GONE);
            }
        }

        if (object.has("birth") && object.has("death")) {
            TextView tvAuthor = (TextView) getView().findViewById(R.id.author);
            tvAuthor.setText(object.optString("author") + " (" + object.optString("birth") + "-" + object.optString("death") + ")");
            // Set after setFontSize, so an author with birth and death dates always shows at 35
            // sp, whatever the level.
            tvAuthor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
        }

        // The resume is shown only when present, prefixed by the author_resume string.
        String resume = object.optString("resume", null);
        if (resume != null) {
            TextView tvResume = (TextView) getView().findViewById(R.id.resume);
            tvResume.setText(getActivity().getResources().getString(R.string.author_resume) + resume);
        }

        WebView webView = (WebView) getView().findViewById(R.id.webContent);
        boolean justify = "Y".equals(object.optString("justify"));
        // Unlike the activity, the CSS sets no font size, so the WebView size comes only from
        // setDefaultFontSize.
        String html = "<html><head><meta charset=\"UTF-8\" /><meta name=\"viewport\" content=\"target-densitydpi=device-dpi\" /><style type=\"text/css\">body { text-align: " + (!justify ? "left" : "justify") + "; padding: 4px; margin: 4px; font-family: serif; background-color: transparent }</style></head><body>"
                + object.optString("content").replaceAll("\n", "<br />")
                + "</body></html>";
        webView.getSettings().setDefaultFontSize(webViewTextSize);
        webView.setBackgroundColor(0x0009090A);
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);


        Log.i("JSON", object.toString());

        // Same key and value parity as the activity: a key not listed shows as it is.
        String categoryStr = TextActivity.keyLabel(getActivity().getResources(), R.array.categoryKeys, R.array.categoryValues, object.optString("category"));
        String subCategoryStr=null;
     
        if (object.has("subCategory")) {
            subCategoryStr = TextActivity.keyLabel(getActivity().getResources(), R.array.subCategoryKeys, R.array.subCategoryValues, object.optString("subCategory"));
            Log.i("subCategory", subCategoryStr);
        }
        ((TextView) getView().findViewById(R.id.publishDayCategory)).setText((object.has("publishDay") ? object.optString("publishDay") + ", " : "") + categoryStr
                + (object.has("subCategory") ? ", " + subCategoryStr : ""));

    }

    protected void initFontSize() {

        textElementsSize = new float [] {20,14,15,14,14,14,14, 14};

        webViewTextSize = referenceTextSize;
    }

    protected void setFontSize() {

        // A level is 1 when none is stored; at level 3 the title gets 20 + 15 = 35 sp.
        int tailleText = preferences.getInt("FONT_SIZE", 1);
        for (int i = 0; i < textElements.length; i++) {
            TextView textView = ((TextView) getView().findViewById(textElements[i]));
            textView.setTextSize(textElementsSize[i] + incFontSize * tailleText);
        }
       	webViewTextSize = referenceTextSize + incFontSize * tailleText;
    }

    protected void incrementFontSize() {

        int tailleText = preferences.getInt("FONT_SIZE", 1)+1;

        // Levels cycle 0 to 3, then wrap to 0.
        if (tailleText==nbFontSizes) tailleText= 0;
        Log.i("JSON","Click on font size :"+tailleText);

        preferences.edit().putInt("FONT_SIZE", tailleText).commit();

    }

    /**
     * Builds a plain-text ACTION_SEND intent whose body joins a fixed line, the title, the content
     * and the author, separated by blank lines.
     */
    private Intent getShareIntent() {

        JSONObject object = this.data.optJSONObject("text");

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "sender_share_text");
        intent.putExtra(Intent.EXTRA_TEXT,
                "share_text_by_mail" + "\n\n"
                + object.optString("title") + "\n\n"
                + object.optString("content") + "\n\n"
                + object.optString("author")
        );

        return intent;
    }


}
