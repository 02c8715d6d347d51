package com.dorrolor.literature;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextFragmentTest {

    @Before
    public void setUp() throws Exception {
        Pilot.start();
    }

    private static View show(Fragment fragment, String id) throws Exception {
        if (id != null) {
            Bundle args = new Bundle();
            args.putString("id", id);
            fragment.setArguments(args);
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final View view = fragment.getView();
        Pilot.waitFor(() -> text(view, R.id.publishDayCategory).length() > 0);
        return view;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void fragmentsShowTodaysTextOrTheTextGiven() throws Exception {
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
}
