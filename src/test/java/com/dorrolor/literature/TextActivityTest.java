/*
 * Checks how TextActivity gets and shows a text from the pilot server. Today's text is fetched
 * when the cached one is for another day, then served from the IOManager cache without a new
 * request. A text requested by id is shown without the other-app links or the challenge button.
 * Category keys with no label are shown raw, and a server that cannot be reached leaves the screen
 * empty with an internet failure toast. The open helper waits for the background load by polling
 * the publish-day line.
 */
package com.dorrolor.literature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrolor.literature.data.IOManager;
import com.dorrolor.pilot.PilotServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    private PilotServer server;

    @Before
    public void setUp() throws Exception {
        server = Pilot.start();
    }

    private TextActivity open(Intent intent) throws Exception {
        final TextActivity activity = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
        Pilot.waitFor(() -> text(activity, R.id.publishDayCategory).length() > 0);
        return activity;
    }

    private static String text(TextActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysTextIsServedCachedAndShownAgainFromTheCache() throws Exception {
        // Caches a text whose day is 0000, a value no MMdd date takes, so opening without an id
        // has to fetch. The server's fetchText counter confirms exactly one request.
        IOManager.saveTodayText(Robolectric.buildActivity(TextActivity.class).get(),
                new JSONObject("{\"text\":{\"day\":\"0000\",\"title\":\"Old\"}}"));
        int before = server.requests("fetchText");
        TextActivity activity = open(null);
        assertEquals(before + 1, server.requests("fetchText"));

        // The expected values come from what the activity cached, so the test follows whatever
        // text the server returns instead of fixed strings.
        JSONObject text = IOManager.getTodayText(activity).getJSONObject("text");
        int[] ids = {R.id.title, R.id.origin, R.id.translated, R.id.header, R.id.footer, R.id.resume};
        String[] keys = {"title", "origin", "translated", "header", "footer", "resume"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(text.getString(keys[i]), text(activity, ids[i]));
        }
        // The author line joins the name with the birth and death years in parentheses. The web
        // content must contain the text body with each newline turned into <br />.
        assertEquals(text.getString("author") + " (" + text.getString("birth") + "-" + text.getString("death") + ")", text(activity, R.id.author));
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.webContent)).getLastLoadDataWithBaseURL().data
                .contains(text.getString("content").replaceAll("\n", "<br />")));
        assertTrue(text(activity, R.id.publishDayCategory).startsWith(text.getString("publishDay") + ", "));
        // Today's text shows the challenge button and two other-app links, while the third link's
        // container is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.challenge_btn).getVisibility());
        assertTrue(text(activity, R.id.textOtherApp1).startsWith("Demain, dès l'aube...\nVictor Hugo\nÀ lire aussi"));
        assertTrue(text(activity, R.id.textOtherApp2).startsWith("Bel-Ami\nGuy de Maupassant\nÀ lire aussi"));
        assertEquals(View.GONE, activity.findViewById(R.id.otherApp3).getVisibility());

        // A second activity opened on the same day shows the cached title, and the request count
        // still equals before + 1.
        TextActivity again = Robolectric.buildActivity(TextActivity.class).setup().get();
        assertEquals(text.getString("title"), text(again, R.id.title));
        assertEquals(before + 1, server.requests("fetchText"));
    }

    @Test
    public void textByIdIsShownWithoutOtherAppsNorChallenge() throws Exception {
        // count filters requests by argument, so only fetches for id 2 are measured; the id
        // reaches the activity as an intent extra.
        int before = server.count("fetchText", "2");
        TextActivity activity = open(new Intent().putExtra("id", "2"));
        assertEquals(before + 1, server.count("fetchText", "2"));
        assertEquals("À une passante", text(activity, R.id.title));
        assertEquals("Charles Baudelaire (1821-1867)", text(activity, R.id.author));
        assertEquals("Mardi, Poésie, Sonnet, Désir", text(activity, R.id.publishDayCategory));
        assertEquals(View.GONE, activity.findViewById(R.id.challenge_btn).getVisibility());
        // For a text opened by id, the first other-app text stays empty.
        assertEquals("", text(activity, R.id.textOtherApp1));
    }

    @Test
    public void categoriesTheAppDoesNotListShowTheirKey() throws Exception {
        // Caches a text dated today that uses category keys the app has no label for; the
        // publish-day line shows the raw keys after the day.
        IOManager.saveTodayText(Robolectric.buildActivity(TextActivity.class).get(), new JSONObject("{\"text\":{\"day\":\""
                + new SimpleDateFormat("MMdd", Locale.US).format(new Date())
                + "\",\"publishDay\":\"Lundi\",\"category\":\"chanson\",\"subCategory\":\"ode\",\"erosCategory\":\"amitie\"}}"));
        assertEquals("Lundi, chanson, ode, amitie", text(open(null), R.id.publishDayCategory));
    }

    @Test
    public void serverDownShowsInternetFail() throws Exception {
        // With the server down nothing loads, so the wait polls for the internet failure toast
        // instead of the publish-day line.
        Pilot.down();
        final TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
        Pilot.waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.internet_fail)));
        assertEquals("", text(activity, R.id.title));
    }
}
