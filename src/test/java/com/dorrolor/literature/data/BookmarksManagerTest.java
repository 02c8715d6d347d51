/*
 * Checks on a Robolectric app context that adding the same text twice keeps one bookmark, that the
 * saved entry keeps list fields such as period but drops content, and that removing the only
 * bookmark makes getBookmarksArray return null.
 */
package com.dorrolor.literature.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.dorrolor.literature.Pilot;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookmarksManagerTest {

    @Test
    public void oneBookmarkPerIdWithItsListFieldsUntilRemoved() throws Exception {
        Pilot.start();
        Context context = RuntimeEnvironment.getApplication();
        JSONObject text = new JSONObject().put("id", "5").put("title", "Le Horla").put("content", "Je ne sais").put("period", "moderne");
        BookmarksManager.addBookmark(context, text);
        // The second add uses the same id "5", so the list must stay at one entry rather than grow
        // to two.
        BookmarksManager.addBookmark(context, text);
        JSONArray bookmarks = BookmarksManager.getBookmarksArray(context);
        assertEquals(1, bookmarks.length());
        assertEquals("moderne", bookmarks.getJSONObject(0).getString("period"));
        assertFalse(bookmarks.getJSONObject(0).has("content"));

        BookmarksManager.removeBookmark(context, "5");
        // With no bookmark left, the array comes back as null, not as an empty array, so callers
        // have to test for null.
        assertNull(BookmarksManager.getBookmarksArray(context));
    }
}
