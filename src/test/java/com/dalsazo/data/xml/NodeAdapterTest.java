/*
 * Builds a small adapter tree, with a single child holding two text children and two repeated
 * children, and reads one XML document through it. The assertions cover a skipped unknown element,
 * an absent text child and an array that never appears.
 */
package com.dalsazo.data.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.Xml;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
public class NodeAdapterTest {

    @Test
    public void readsSingleAndRepeatedChildrenAndSkipsTheRest() throws Exception {
        NodeAdapter root = new NodeAdapter("output");
        NodeAdapter text = root.setChild("text");
        text.setTextChild("id");
        text.setTextChild("birth");
        root.setChildren("other").setTextChild("a");
        root.setChildren("none");

        XmlPullParser parser = Xml.newPullParser();
        // The id inside the unknown x element is skipped with x, so text.id stays 3 rather than 9;
        // there is no birth element at all.
        parser.setInput(new StringReader("<output><text><id>3</id><x><id>9</id></x></text>"
                + "<other><a>1</a></other><other><a>2</a></other></output>"));
        // read requires the parser to stand on the root start tag, and nextTag moves it there past
        // the document start.
        parser.nextTag();
        JSONObject out = root.read(parser);

        assertEquals("3", out.getJSONObject("text").getString("id"));
        assertFalse(out.getJSONObject("text").has("birth"));
        assertEquals(2, out.getJSONArray("other").length());
        assertEquals("2", out.getJSONArray("other").getJSONObject(1).getString("a"));
        // "none" never appears in the XML, yet read has already filled it with an empty array.
        assertEquals(0, out.getJSONArray("none").length());
    }
}
