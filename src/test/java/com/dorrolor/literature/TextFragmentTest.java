/*
 * Runs TextFragment and NewTextFragment through the same checks inside a plain FragmentActivity.
 * With no id argument they show today's text with the challenge button; with id 3 they show that
 * text without it. The id survives recreation of the activity, and category keys with no label
 * appear raw. host attaches the fragment synchronously with commitNow, and shown waits for the
 * background load through Pilot.waitFor.
 */
package com.dorrolor.literature;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dorrolor.literature.data.IOManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TextFragmentTest {

    @Before
    public void setUp() throws Exception {
        Pilot.start();
    }

    /**
     * Builds a host for the fragment and returns the fragment's view once the publish-day line is
     * filled.
     */
    private static View show(Fragment fragment, String id) throws Exception {
        return shown(host(fragment, id).get());
    }

    private static ActivityController<FragmentActivity> host(Fragment fragment, String id) {
        // A null id leaves the fragment without arguments, and the tests expect today's text in
        // that case.
        if (id != null) {
            Bundle args = new Bundle();
            args.putString("id", id);
            fragment.setArguments(args);
        }
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the fragment before it returns, so the fragment's view exists as soon
        // as host returns.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    private static View shown(FragmentActivity host) throws Exception {
        // Looks the fragment up by container id instead of keeping the reference passed in,
        // because after recreate the manager holds a new fragment instance.
        final View view = host.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        Pilot.waitFor(() -> text(view, R.id.publishDayCategory).length() > 0);
        return view;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void fragmentsShowTodaysTextOrTheTextGiven() throws Exception {
        // Each pair holds two instances of one class, since one fragment instance cannot be added
        // to two activities. The first instance shows today's text and the second shows text 3.
        for (Fragment[] fragments : new Fragment[][]{{new TextFragment(), new TextFragment()}, {new NewTextFragment(), new NewTextFragment()}}) {
            View today = show(fragments[0], null);
            assertEquals(View.VISIBLE, today.findViewById(R.id.challenge_btn).getVisibility());

            View given = show(fragments[1], "3");
            assertEquals("La Cigale et la Fourmi", text(given, R.id.title));
            assertEquals("Jean de La Fontaine (1621-1695)", text(given, R.id.author));
            assertEquals("Mercredi, Poésie, Fable", text(given, R.id.publishDayCategory));
            assertEquals(View.GONE, given.findViewById(R.id.challenge_btn).getVisibility());
        }
    }

    @Test
    public void recreatedFragmentsKeepTheTextGiven() throws Exception {
        for (Fragment fragment : new Fragment[]{new TextFragment(), new NewTextFragment()}) {
            ActivityController<FragmentActivity> host = host(fragment, "3");
            // Recreation destroys the activity and restores the fragment from saved state; the
            // title and the hidden button show that the id argument was kept.
            host.recreate();
            View view = shown(host.get());
            assertEquals("La Cigale et la Fourmi", text(view, R.id.title));
            assertEquals(View.GONE, view.findViewById(R.id.challenge_btn).getVisibility());
        }
    }

    @Test
    public void categoriesTheAppDoesNotListShowTheirKey() throws Exception {
        for (Fragment fragment : new Fragment[]{new TextFragment(), new NewTextFragment()}) {
            // The cached text is dated today and uses keys the app does not list. With no
            // erosCategory, the line shows just three parts: the day and the two raw keys.
            IOManager.saveTodayText(RuntimeEnvironment.getApplication(), new JSONObject("{\"text\":{\"day\":\""
                    + new SimpleDateFormat("MMdd", Locale.US).format(new Date())
                    + "\",\"publishDay\":\"Lundi\",\"category\":\"chanson\",\"subCategory\":\"ode\"}}"));
            assertEquals("Lundi, chanson, ode", text(show(fragment, null), R.id.publishDayCategory));
        }
    }
}
