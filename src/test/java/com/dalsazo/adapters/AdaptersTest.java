/*
 * Renders rows from three list adapters, over a cursor, a JSON array of objects and a JSON array
 * of strings, and reads the text they put into a row layout or the platform's one-line layout. The
 * JSON test also filters the data and installs the result with setData.
 */
package com.dalsazo.adapters;

import static org.junit.Assert.*;

import android.app.Activity;
import android.database.MatrixCursor;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.literature.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ListView list = new ListView(activity);

    /**
     * Each call inflates a new row, since null is passed as convertView.
     */
    private String text(Adapter adapter, int position, int viewId) {
        View row = adapter.getView(position, null, list);
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    @Test
    public void cursorRowsShowTheirColumns() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title", "author", "year"});
        cursor.addRow(new Object[]{7, "Candide", "Voltaire", 1759});
        cursor.addRow(new Object[]{9, "Phedre", "Racine", 1677});
        // Three columns against two view ids: the year column has no view, and the rows must still
        // render title and author.
        CursorListAdapter rows = new CursorListAdapter(activity, cursor, R.layout.text_list_item,
                new String[]{"title", "author", "year"}, new int[]{R.id.title, R.id.author});
        assertEquals(2, rows.getCount());
        // The item id is the cursor's _id value, 9 for the second row, not its position 1.
        assertEquals(9, rows.getItemId(1));
        assertEquals("Phedre", text(rows, 1, R.id.title));
        assertEquals("Racine", text(rows, 1, R.id.author));
        CursorListAdapter simple = new CursorListAdapter(activity, cursor,
                android.R.layout.simple_list_item_1, "author", android.R.id.text1);
        assertEquals("Voltaire", text(simple, 0, android.R.id.text1));
    }

    @Test
    public void jsonRowsShowTheirKeysAndFilter() throws Exception {
        JSONArray texts = new JSONArray("[{\"title\":\"Candide\",\"author\":\"Voltaire\"},{\"title\":\"Phedre\"}]");
        JSONListAdapter rows = new JSONListAdapter(activity, texts, R.layout.text_list_item,
                new String[]{"title", "author"}, new int[]{R.id.title, R.id.author});
        assertEquals("Voltaire", text(rows, 0, R.id.author));
        assertEquals("Phedre", text(rows, 1, R.id.title));
        // The second object has no author key, and its row shows an empty string.
        assertEquals("", text(rows, 1, R.id.author));

        // filterData leaves the adapter unchanged; only setData installs the result. "volt" keeps
        // Candide and drops Phedre.
        rows.setData(rows.filterData(texts, "volt"));
        assertEquals(1, rows.getCount());
        assertEquals("Candide", ((JSONObject) rows.getItem(0)).getString("title"));

        // A plain array of strings, shown in text1 without a layout or mapper argument.
        JSONSimpleListAdapter strings = new JSONSimpleListAdapter(activity, new JSONArray("[\"a\",\"b\"]"));
        assertEquals(2, strings.getCount());
        assertEquals("b", text(strings, 1, android.R.id.text1));
    }
}
