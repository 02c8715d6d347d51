/*
 * Tests the texts browser reached from the home screen: a tab layout kept in step with a
 * ViewPager. Its pages are a search list, two server statistics rankings keyed mostOpen and
 * mostBookmarked, and a bookmarks list. Searches and rankings load in the background, so each test
 * waits on the page's adapter or on the latest toast. All tests share the pilot server, whose
 * request counters and statistics confirm what the app sent and received.
 */
package com.dorrolor.literature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrolor.literature.data.ServiceClient;
import com.dorrolor.pilot.PilotServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextsActivityTest {

    private PilotServer server;

    @Before
    public void setUp() throws Exception {
        server = Pilot.start();
    }

    /**
     * Opens the texts screen with the same intent the home button starts, so any extras the home
     * screen adds are present.
     */
    private ActivityController<TextsActivity> open() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.texts_btn).performClick();
        return Robolectric.buildActivity(TextsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    @SuppressWarnings("unchecked")
    private static <T> T page(TextsActivity texts, int position) {
        ViewPager pager = texts.findViewById(R.id.pager);
        return (T) pager.getAdapter().instantiateItem(pager, position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the latest toast each time it is called, so a poll built on it sees a toast shown
     * after the wait began.
     */
    private static String latestToast() {
        return ShadowToast.getTextOfLatestToast().toString();
    }

    private void select(TextsActivity texts, int tab) {
        ((TabLayout) texts.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        // Idles the main looper so the pager has moved to the tab's page before the caller reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void oneTabPerPageInStep() {
        TextsActivity texts = open().get();
        TabLayout tabs = texts.findViewById(R.id.tab_layout);
        ViewPager pager = texts.findViewById(R.id.pager);
        String[] names = texts.getResources().getStringArray(R.array.textsActivityTabs);
        assertEquals(names.length, tabs.getTabCount());
        assertEquals(names.length, pager.getAdapter().getCount());
        // Tab labels come from the textsActivityTabs array in order, one tab for each page.
        assertEquals(names[3], tabs.getTabAt(3).getText());

        select(texts, 3);
        assertEquals(3, pager.getCurrentItem());
        assertTrue(page(texts, 3) instanceof BookmarksListFragment);
        assertEquals("mostBookmarked", ((Fragment) page(texts, 2)).getArguments().getString("key"));
        // Moving the pager directly selects the matching tab, the other direction of keeping the
        // two in step.
        pager.setCurrentItem(1);
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("mostOpen", ((Fragment) page(texts, 1)).getArguments().getString("key"));
        assertTrue(page(texts, 0) instanceof SearchListFragment);
    }

    @Test
    public void searchByAuthorOpenBookmarkThenDelete() throws Exception {
        ActivityController<TextsActivity> controller = open();
        TextsActivity texts = controller.get();
        SearchListFragment search = page(texts, 0);
        ListView list = search.getListView();
        ((EditText) list.findViewById(R.id.author)).setText("baudelaire");
        list.findViewById(R.id.search).performClick();
        Pilot.waitFor(() -> search.getAdapter().getCount() > 0);
        assertEquals("1 " + texts.getString(R.string.toast_texts_found), latestToast());
        // The first result is child 1 of the list, after the row that holds the search form, so
        // the item click below also passes position 1.
        View row = list.getChildAt(1);
        assertEquals("À une passante", text(row, R.id.title));
        assertEquals("Charles Baudelaire, Désir, Les Fleurs du mal (1861)", text(row, R.id.author));
        assertEquals(5, ((ImageView) row.findViewById(R.id.icon)).getDrawable().getLevel());

        list.performItemClick(row, 1, 1);
        Intent intent = shadowOf(texts).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("id"));
        // Pausing and stopping the texts screen while the text opens means the later restart runs
        // its start-time reload.
        controller.pause().stop();
        TextActivity text = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
        Pilot.waitFor(() -> text(text.findViewById(R.id.textZone), R.id.title).equals("À une passante"));
        int bookmarked = server.count("incrementBookmark", "2");
        ((Toolbar) text.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_bookmark, 0);
        Pilot.waitFor(() -> server.count("incrementBookmark", "2") == bookmarked + 1);
        controller.restart().resume();

        select(texts, 2);
        StatisticsListFragment most = page(texts, 2);
        Pilot.waitFor(() -> most.getAdapter().getData() != null);
        String ranking = most.getAdapter().getData().toString();
        // The mostBookmarked page must hold exactly the server's current ranking, fetched again
        // here through ServiceClient, and that ranking includes text 2.
        assertEquals(ServiceClient.getStatistics().execute().optJSONArray("mostBookmarked").toString(), ranking);
        assertTrue(ranking.contains("\"id\":\"2\""));

        select(texts, 3);
        BookmarksListFragment bookmarks = page(texts, 3);
        // The bookmark made on the text screen is the only row in the bookmarks tab.
        assertEquals(1, bookmarks.getAdapter().getCount());
        assertEquals("À une passante", text(bookmarks.getListView().getChildAt(0), R.id.title));
        // A long click opens a dialog whose first list entry removes the bookmark; a toast
        // confirms it and the list is left empty.
        bookmarks.getListView().getChildAt(0).performLongClick();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        assertEquals(texts.getString(R.string.toast_remove_bookmark), latestToast());
        assertEquals(0, bookmarks.getAdapter().getCount());
    }

    @Test
    public void searchNeedsACriterionThenFilters() throws Exception {
        TextsActivity texts = open().get();
        SearchListFragment search = page(texts, 0);
        ListView list = search.getListView();
        View button = list.findViewById(R.id.search);
        button.performClick();
        // With no criterion set, the search shows a toast and never creates loader 0.
        assertEquals(texts.getString(R.string.toast_searchlistfragment_message_criterion), latestToast());
        assertNull(search.getLoaderManager().getLoader(0));

        // searchCategory "main": the spinner's position picks categoryKeys, sent as style.
        ((Spinner) list.findViewById(R.id.category)).setSelection(3);
        // Category position 3 alone gives exactly one result, whose author is read from the row's
        // JSON.
        button.performClick();
        Pilot.waitFor(() -> search.getAdapter().getCount() > 0);
        assertEquals(1, search.getAdapter().getCount());
        assertEquals("Molière", search.getAdapter().getItemData(0).optString("author"));

        ((Spinner) list.findViewById(R.id.category)).setSelection(0);
        ((Spinner) list.findViewById(R.id.period)).setSelection(1);
        // The default category with period 1 finds nothing; the failed-search toast appears and
        // the list is emptied.
        button.performClick();
        Pilot.waitFor(() -> latestToast().equals(texts.getString(R.string.toast_search_failed)));
        assertEquals(0, search.getAdapter().getCount());

        ((Spinner) list.findViewById(R.id.period)).setSelection(0);
        ((Spinner) list.findViewById(R.id.date)).setSelection(3);
        // Resetting the period and choosing date position 3 finds results again; the toast ends
        // with the found message that follows the count.
        button.performClick();
        Pilot.waitFor(() -> search.getAdapter().getCount() > 0);
        assertTrue(latestToast().endsWith(texts.getString(R.string.toast_texts_found)));

        // Pilot.down points the app at a closed port, so the same search now ends with the
        // internet failure toast.
        Pilot.down();
        button.performClick();
        Pilot.waitFor(() -> latestToast().equals(texts.getString(R.string.internet_fail)));
    }

    @Test
    public void aRowWithAnErosCategoryTheAppDoesNotListShowsTheKey() throws Exception {
        SearchListFragment search = page(open().get(), 0);
        // Setting the adapter's data directly leaves the server out and tests only how a row
        // formats an erosCategory key the app has no label for: the key is appended raw after the
        // author.
        search.getAdapter().setData(new JSONArray("[{\"title\":\"T\",\"author\":\"A\",\"erosCategory\":\"amitie\"}]"));
        assertEquals("A, amitie", text(search.getAdapter().getView(0, null, search.getListView()), R.id.author));
    }

    @Test
    public void mostReadIsTheServersRankingReloadedAtEachStart() throws Exception {
        // Fetches text 7 through ServiceClient before the screen opens; the ranking compared below
        // is whatever the server reports after that.
        ServiceClient.getText("7").execute();
        ActivityController<TextsActivity> controller = open();
        StatisticsListFragment most = page(controller.get(), 1);
        Pilot.waitFor(() -> most.getAdapter().getData() != null);
        // The page's data must equal the server's mostOpen array exactly, fetched again here for
        // the comparison.
        assertEquals(ServiceClient.getStatistics().execute().optJSONArray("mostOpen").toString(), most.getAdapter().getData().toString());

        Pilot.down();
        // With the server down, going through stop and restart must reload the ranking and fail,
        // which shows that the load runs on each start and not only once.
        controller.pause().stop().restart().resume();
        Pilot.waitFor(() -> ShadowToast.showedToast(controller.get().getString(R.string.toast_statisticslistfragment_load_failed)));
    }
}
