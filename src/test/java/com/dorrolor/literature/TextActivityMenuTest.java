/*
 * Checks TextActivity's toolbar menu for text 3. The menu stays empty while the pilot server
 * cannot be reached. Once the text has loaded, the font-size item steps through four levels,
 * changing the title, summary and web content sizes and saving the level in FONT_SIZE.
 */
package com.dorrolor.literature;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextActivityMenuTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Pilot.start();
    }

    private TextActivity open() {
        return Robolectric.buildActivity(TextActivity.class, new Intent(app, TextActivity.class).putExtra("id", "3")).setup().get();
    }

    private static Menu menu(TextActivity text) {
        return ((Toolbar) text.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void menuOnlyOnceLoadedAndFontSizeCyclesFourLevels() throws Exception {
        // With the server down the text never loads and no menu items are added; Pilot.start then
        // restores the address for the rest of the test.
        Pilot.down();
        assertEquals(0, menu(open()).size());
        Pilot.start();

        TextActivity text = open();
        TextView title = text.findViewById(R.id.title);
        TextView resume = text.findViewById(R.id.resume);
        WebView content = text.findViewById(R.id.webContent);
        // Waits for the background load to fill the title before reading any sizes; at the
        // starting level the title is 25 and the web font 20.
        Pilot.waitFor(() -> title.length() > 0);
        assertEquals(25f, title.getTextSize(), 0);
        assertEquals(20, content.getSettings().getDefaultFontSize());

        menu(text).performIdentifierAction(R.id.menu_font_size, 0);
        assertEquals(30f, title.getTextSize(), 0);
        assertEquals(24f, resume.getTextSize(), 0);
        assertEquals(25, content.getSettings().getDefaultFontSize());

        // These two steps go past the largest level and wrap to level 0, saved as FONT_SIZE 0,
        // with a title of 20 and a web font of 15. The cycle runs 0, 1, 2, 3, and the text opened
        // at level 1, which the next step returns to.
        menu(text).performIdentifierAction(R.id.menu_font_size, 0);
        menu(text).performIdentifierAction(R.id.menu_font_size, 0);
        assertEquals(0, app.getSharedPreferences("DEFAULT_PREFERENCES", 0).getInt("FONT_SIZE", -1));
        assertEquals(20f, title.getTextSize(), 0);
        assertEquals(15, content.getSettings().getDefaultFontSize());

        menu(text).performIdentifierAction(R.id.menu_font_size, 0);
        assertEquals(25f, title.getTextSize(), 0);
        assertEquals(20, content.getSettings().getDefaultFontSize());
    }
}
