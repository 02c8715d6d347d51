package com.dalsazo.data.xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Describes an XML element and reads it into a JSONObject: a single child element becomes an
 * object under its name, repeated children an array, text children strings. Unknown elements
 * are skipped.
 */
public class NodeAdapter {

    private final String name;
    private final Map<String, NodeAdapter> children = new LinkedHashMap<String, NodeAdapter>();
    private final Set<String> repeatedChildren = new LinkedHashSet<String>();
    private final Set<String> textChildren = new LinkedHashSet<String>();

    public NodeAdapter(String name) {
        this.name = name;
    }

    public NodeAdapter setChild(String name) {
        NodeAdapter child = new NodeAdapter(name);
        children.put(name, child);
        return child;
    }

    /**
     * Each element of that name goes into an array, which is empty when there is none.
     */
    public NodeAdapter setChildren(String name) {
        repeatedChildren.add(name);
        return setChild(name);
    }

    /**
     * The element's text becomes a string; an absent element leaves the key absent.
     */
    public void setTextChild(String name) {
        textChildren.add(name);
    }

    /**
     * Reads the element the parser stands on (a START_TAG of this name) up to its end tag.
     */
    public JSONObject read(XmlPullParser parser) throws XmlPullParserException, IOException, JSONException {
        parser.require(XmlPullParser.START_TAG, null, name);
        JSONObject object = new JSONObject();
        for (String repeated : repeatedChildren) {
            object.put(repeated, new JSONArray());
        }
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String childName = parser.getName();
            if (textChildren.contains(childName)) {
                object.put(childName, parser.nextText());
            } else if (repeatedChildren.contains(childName)) {
                object.getJSONArray(childName).put(children.get(childName).read(parser));
            } else if (children.containsKey(childName)) {
                object.put(childName, children.get(childName).read(parser));
            } else {
                skip(parser);
            }
        }
        return object;
    }

    private static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = 1;
        while (depth != 0) {
            int event = parser.next();
            if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.START_TAG) {
                depth++;
            }
        }
    }
}
