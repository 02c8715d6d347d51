/*
 * Shows one literary text: the one named by the intent's "id" extra, or today's text when there is
 * none. onStart resets the base font sizes and sets up the challenge button. It then takes the
 * text from IOManager, or starts loader 0 when that returns null; both routes end in updateView.
 * updateView fills the text views, builds an HTML page for the WebView, composes the day and
 * category line, sets up the promo button and, for today's text, up to three rows about other apps
 * from the "otherText" array. The font level is stored in shared preferences under "FONT_SIZE" and
 * applied each time updateView runs.
 */
package com.dorrolor.literature;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolor.literature.data.BookmarksManager;
import com.dorrolor.literature.data.ChallengesManager;
import com.dorrolor.literature.data.IOManager;
import com.dorrolor.literature.data.ServiceClient;
import com.dalsazo.adapters.JSONViewMapper;
import com.dalsazo.adapters.ViewMapper;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity used to display a text
 * If the intent carries an "id" extra, that text is shown
 * Otherwise today's text is displayed (textId = NULL)
 */
public class TextActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<JSONObject> {
    /**
     * Set once in onCreate; null selects today's text in onStart, onCreateLoader and
     * onLoadFinished.
     */
    private String textId;

    /**
     * The whole response: its "text" object holds the displayed fields and its "otherText" array
     * feeds the other-app rows. Stays null until a text is found or loaded, which keeps the
     * options menu hidden.
     */
    private JSONObject data;

    /**
     * Cleared only in onCreate, so once onStart sets it for today's text it stays true while this
     * activity lives.
     */
    private boolean showPromo;
    private String promoLink;

    protected SharedPreferences preferences;
    /**
     * Base sizes in sp, matched by index to textElements; setFontSize adds the level offset to
     * each.
     */
    float[] textElementsSize;
    int webViewTextSize;

    /**
     * Matched by index to the JSON keys passed to JSONViewMapper in updateView, so both must keep
     * the same order and length.
     */
    int[] elementsToMap = new int[]{R.id.title, R.id.origin, R.id.author, R.id.translated, R.id.header, R.id.footer, R.id.resume};
    /**
     * Same views as elementsToMap plus publishDayCategory, in the order of textElementsSize; used
     * only for sizing.
     */
    int[] textElements = new int[]{R.id.title, R.id.origin, R.id.author, R.id.translated, R.id.header, R.id.footer, R.id.publishDayCategory, R.id.resume};

    /**
     * Null until the first updateView that reaches the other-app block creates it; then shared by
     * all six other-app views.
     */
    protected View.OnClickListener onClickForOtherApp;

    private JSONArray otherText;

    private boolean isTodayAccess;

    /**
     * With levels 0 to 3 the WebView size is 15 + 5 × level: 15, 20, 25 or 30.
     */
    static int referenceTextSize = 15;
    static int incFontSize = 5;
    static int nbFontSizes = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // TextFragment opens the same preferences file, so both read and write one "FONT_SIZE"
        // level.
        preferences = getSharedPreferences("DEFAULT_PREFERENCES", MODE_PRIVATE);
        // Set before onStart can create a loader through ServiceClient.
        ServiceClient.setApplicationParameters(getString(R.string.applicationId), getString(R.string.random));
        showPromo= false;

        // Text id passed with the intent, null for today's text
        textId = getIntent().getStringExtra("id");


    System.out.println("dans onCreate  :" + textId);

    }
    @Override
    public void onStart() {
        super.onStart();
        // Must run before updateView, because setFontSize indexes textElementsSize.
        initFontSize();

        View challengeButton = findViewById(R.id.challenge_btn);
        // The button works only for today's text when getTodayChallengeAnswer returns -1;
        // otherwise it is hidden.
        if (textId == null && ChallengesManager.getTodayChallengeAnswer(this) == -1) {
            challengeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChallengeFragment.showToday(getSupportFragmentManager());
                }
            });
        } else {
            challengeButton.setVisibility(View.GONE);
        }

        // Recomputed on every start; updateView reads it to decide whether to fill the other-app
        // rows.
        isTodayAccess=false;

        if (textId == null) {
            isTodayAccess=true;
            data = IOManager.getTodayText(this);
            // isResourceTrue accepts "true" in any letter case.
            if (isResourceTrue(this, R.string.show_promo) ) {
            showPromo= true;

           }
        } else {
            data = IOManager.getText(this, textId);
        }

        if (data == null) {
            // Loader id 0; when a loader with this id already exists, the LoaderManager reuses it
            // instead of creating a new one.
            getSupportLoaderManager().initLoader(0, null, this);
        } else {



            updateView();
        }

    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        // textId is passed as it is, null included.
        return ServiceClient.getText(textId).getLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        System.out.println("dans onLoadFinished  :" + data);
        // On a null result only a toast appears; any earlier data and views are left untouched.
        if (data == null) {
            Toast.makeText(this, getResources().getString(R.string.internet_fail), Toast.LENGTH_LONG).show();
        }
        else {
            this.data = data;
            // Only today's text is passed to saveTodayText; a text fetched by id is not stored
            // here.
            if (textId == null) {
                IOManager.saveTodayText(this, this.data);
            }
            this.data = data;
            updateView();
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    /**
     * The menu shows once a text is loaded.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.text, menu);
        // Returning false keeps the menu hidden until data is set; supportInvalidateOptionsMenu at
        // the end of updateView rebuilds it.
        return data != null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_bookmark) {
            try {
                BookmarksManager.addBookmark(this, data.optJSONObject("text"));
            } catch (JSONException e) {
                Log.e("TextActivity", "Error adding the bookmark", e);
            }
        } else if (item.getItemId() == R.id.menu_font_size) {
            // incrementFontSize only stores the new level, so updateView must follow to apply it.
            incrementFontSize();
            updateView();
        }
        return true;
    }

    public void updateView() {
        View view = findViewById(R.id.textZone);

        // Runs first so webViewTextSize holds the current level before the HTML is built.
        setFontSize();

        // updateView expects data to hold a "text" object; without one, object is null and the
        // calls below throw.
        final JSONObject object = this.data.optJSONObject("text");

        this.otherText=this.data.optJSONArray("otherText");

        // Each key is paired with the view id at the same index in elementsToMap.
        new JSONViewMapper(new String[]{"title", "origin", "author", "translated", "header", "footer", "resume"}, elementsToMap)
                .map(object, view);

        // Overwrites the mapped author; for example author "A", birth "1802" and death "1885" give
        // "A (1802-1885)".
        if (object.has("birth") && object.has("death")) {
            ViewMapper.setText(view, R.id.author, object.optString("author")
                    + " (" + object.optString("birth") + "-" + object.optString("death") + ")");
        }

        WebView webView = (WebView) view.findViewById(R.id.webContent);
        // Only the exact value "Y" turns on justified text; anything else, or no value, aligns
        // left.
        boolean justify = "Y".equals(object.optString("justify"));
        // Newlines in content become <br /> tags; the CSS font size is webViewTextSize in px, for
        // example 20px at level 1.
        String html = "<html><head><meta charset=\"UTF-8\" /><meta name=\"viewport\" content=\"target-densitydpi=device-dpi\" /><style type=\"text/css\">body { text-align: " + (!justify ? "left" : "justify") + "; padding: 4px; margin: 4px; font-size: " + webViewTextSize + "px; font-family: serif; background-color: transparent }</style></head><body>"
                + object.optString("content").replaceAll("\n", "<br />")
                + "</body></html>";
        // The WebView's default size is set to the same value as the CSS size.
        webView.getSettings().setDefaultFontSize(webViewTextSize);
        webView.setBackgroundColor(0xFFF6F6F6);
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

        Log.i("JSON", object.toString());

        // categoryValues must follow the order of categoryKeys. A key not listed shows as it is.
        String categoryStr = keyLabel(getResources(), R.array.categoryKeys, R.array.categoryValues, object.optString("category"));
        String subCategoryStr=null;
        if (object.has("subCategory")) {
            subCategoryStr = keyLabel(getResources(), R.array.subCategoryKeys, R.array.subCategoryValues, object.optString("subCategory"));
            Log.i("subCategory", subCategoryStr);
        }

        String erosCategoryStr=null;
        if (object.has("erosCategory")) {
            erosCategoryStr = keyLabel(getResources(), R.array.erosCategoryKeys, R.array.erosCategoryValues, object.optString("erosCategory"));
            Log.i("erosCategory", erosCategoryStr);
        }

        // For example publishDay "Monday", category label "Poetry" and subcategory label "Sonnet"
        // give "Monday, Poetry, Sonnet"; an absent publishDay drops its prefix.
        ViewMapper.setText(view, R.id.publishDayCategory, (object.has("publishDay") ? object.optString("publishDay") + ", " : "") + categoryStr
                + (object.has("subCategory") ? ", " + subCategoryStr : "")
                + (object.has("erosCategory") ?  ", " + erosCategoryStr : ""));

		Button promoButton= (Button) findViewById(R.id.promo);
        if (showPromo) {
            // The drawable is looked up by name at runtime; when it is absent the id is 0 and the
            // button keeps the visibility set in the layout.
            int id= getResources().getIdentifier("promo_logo","drawable",getPackageName());
            if (id!=0) {
                promoButton.setBackgroundResource(id);
                promoButton.setVisibility(View.VISIBLE);
                // Without a "promo_link" string the button still shows but gets no click listener
                // here.
                id= getResources().getIdentifier("promo_link","string",getPackageName());
                if (id!=0) {
                promoLink= getResources().getString(id);

                promoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                     goToUrl (promoLink);

                    }
                });
               }

            }
        } else {
            promoButton.setVisibility(View.GONE);
        }



        // Other-app rows are filled only for today's text with a non-empty otherText array.
        if ( isTodayAccess && this.otherText!=null && this.otherText.length()>0) {

            int install;

            TextView appOther1= (TextView) findViewById(R.id.textOtherApp1);

            // The result is nonzero when the view's tag names an existing array resource, whether
            // or not any otherText entry matched.
            install= setOtherAppInfo(appOther1);

            if (install!=0) {

                appOther1.setMovementMethod(LinkMovementMethod.getInstance());
                // On the first pass the listener field is still null here; the block further down
                // creates it and sets it on all six views.
                appOther1.setOnClickListener(this.onClickForOtherApp);

                (findViewById(R.id.otherApp1)).setOnClickListener(this.onClickForOtherApp);

            }

            TextView appOther2 = (TextView) findViewById(R.id.textOtherApp2);

            install= setOtherAppInfo(appOther2);

            if (install!=0) {

                appOther2.setMovementMethod(LinkMovementMethod.getInstance());
                appOther2.setOnClickListener(this.onClickForOtherApp);

                (findViewById(R.id.otherApp2)).setOnClickListener(this.onClickForOtherApp);

            }


            TextView appOther3 = (TextView) findViewById(R.id.textOtherApp3);

            install= setOtherAppInfo(appOther3);

            if (install!=0) {

                appOther3.setMovementMethod(LinkMovementMethod.getInstance());
                appOther3.setOnClickListener(this.onClickForOtherApp);

                (findViewById(R.id.otherApp3)).setOnClickListener(this.onClickForOtherApp);

            } else {

                // Only the third row is hidden when its array resource is missing.
                appOther3.setVisibility(View.GONE);
                (findViewById(R.id.otherApp3)).setVisibility(View.GONE);

            }



            // Built once and kept in the field, so later updateView calls reuse it.
            if (this.onClickForOtherApp==null) {


                // Opens the other app if installed, otherwise its store link
                this.onClickForOtherApp= new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent;

                        Log.d("other","### tags :"+v.getTag()+","+v.getId());

                        // The clicked view's tag names an array whose item 2 is a package name and
                        // item 3 a URL; item 0 is the applicationId matched in setOtherAppInfo.
                        String[] otherAppInfo= getResources().getStringArray(getResources().getIdentifier((String) v.getTag(), "array", getPackageName()));

                        // getLaunchIntentForPackage returns null when the package is not
                        // installed, and the URL is then opened with ACTION_VIEW.
                        intent = getPackageManager().getLaunchIntentForPackage(otherAppInfo[2]);

                        if (intent != null)
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        else  intent = new Intent(Intent.ACTION_VIEW, Uri.parse(otherAppInfo[3]));

                        startActivity(intent);

                    }
                };

                // Set on all six views, whatever setOtherAppInfo returned above.
                appOther1.setOnClickListener(this.onClickForOtherApp);
                appOther2.setOnClickListener(this.onClickForOtherApp);
                appOther3.setOnClickListener(this.onClickForOtherApp);

                (findViewById(R.id.otherApp1)).setOnClickListener(this.onClickForOtherApp);
                (findViewById(R.id.otherApp2)).setOnClickListener(this.onClickForOtherApp);
                (findViewById(R.id.otherApp3)).setOnClickListener(this.onClickForOtherApp);

            }

            Log.d("other","### tags :"+ appOther1.getTag()+","+ appOther2.getTag());


            setOtherAppInfo(appOther1);
            Log.d("test", "4" + appOther1);
            setOtherAppInfo(appOther2);
            Log.d("test", "5" + appOther2);
            setOtherAppInfo(appOther3);

        }


        Log.d("test", "3");

        // Asks for onCreateOptionsMenu again, which now returns true because data is set.
        supportInvalidateOptionsMenu();

    }

    /**
     * Finds the array resource named by the view's tag and walks otherText for the first entry
     * whose "applicationId" equals array item 0. It writes that entry's title in bold, a newline,
     * its author, then array item 1 in italics. Entries that throw are skipped. Returns the array
     * id, or 0 when no such array exists, and expects otherText to be non-null.
     */
    protected int setOtherAppInfo (TextView otherApp) {

        int  id= getResources().getIdentifier((String) otherApp.getTag(), "array", getPackageName());

        if (id!=0) {

            String[] otherAppInfo = getResources().getStringArray(id);

            for (int i = 0; i < this.otherText.length(); i++) {

                try {

                    JSONObject otherTextParams = this.otherText.getJSONObject(i);

                    Log.d("setOtherAppInfo", String.valueOf(otherTextParams));

                    if (otherAppInfo[0].equals(otherTextParams.getString("applicationId"))) {

                        Log.d("setOtherAppInfo", i + ", " + otherAppInfo[0] + ", " + otherTextParams.getString("title"));

                        SpannableString str = new SpannableString(otherTextParams.getString("title"));
                        str.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(), 0);
                        otherApp.setText(str);
                        otherApp.append("\n");
                        otherApp.append(otherTextParams.getString("author"));
                        str = new SpannableString(otherAppInfo[1]);
                        str.setSpan(new StyleSpan(Typeface.ITALIC), 0, str.length(), 0);
                        otherApp.append(str);

                        return id;


                    }

                } catch (Exception e) {
                    ;
                }

            }
        }

        return id;

    }

    protected void initFontSize() {

        // Eight sizes in textElements order: title 20, origin 14, author 15, the rest 14.
        textElementsSize = new float [] {20,14,15,14,14,14,14, 14};

        webViewTextSize = referenceTextSize;
    }

    protected void setFontSize() {

        // A level is 1 when none is stored. At level 2 the title gets 20 + 5 × 2 = 30 sp and the
        // WebView gets 25.
        int tailleText = preferences.getInt("FONT_SIZE", 1);

        for (int i = 0; i < textElements.length; i++) {
            TextView textView = ((TextView) findViewById(textElements[i]));
            // setTextSize with one float argument is in sp.
            textView.setTextSize(textElementsSize[i] + incFontSize * tailleText);
        }
       	webViewTextSize = referenceTextSize + incFontSize * tailleText;
    }

    protected void incrementFontSize() {

        // Cycles 0,1,2,3, then back to 0, from the level setFontSize shows when none is stored.
        // Only the level is stored; views change on the next setFontSize.
        int tailleText = preferences.getInt("FONT_SIZE", 1)+1;

        // Wraps at nbFontSizes: a stored 3 becomes 4, which wraps to 0.
        if (tailleText==nbFontSizes) tailleText= 0;
        Log.i("JSON","Click on font size :"+tailleText);

        // commit writes the level before returning, so the next getInt in setFontSize sees it.
        preferences.edit().putInt("FONT_SIZE", tailleText).commit();

    }

    /**
     * The item of valuesId at the key's index in keysId, or the key itself when keysId doesn't list it.
     */
    static String keyLabel(Resources resources, int keysId, int valuesId, String key) {
        // For example, with keys {"p","n"} and values {"Poetry","Novel"}, key "n" has index 1 and
        // gives "Novel", while key "x" gives "x".
        int index = Arrays.asList(resources.getStringArray(keysId)).indexOf(key);
        return index < 0 ? key : resources.getStringArray(valuesId)[index];
    }

    public static boolean isResourceTrue(Context ctx, int res) {
        String value = ctx.getResources().getString(res);
        return value != null && value.equalsIgnoreCase("true");
    }

    /**
     * Opens the URL with an ACTION_VIEW intent; startActivity throws when no app handles the
     * intent.
     */
    private void goToUrl (String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }

}
