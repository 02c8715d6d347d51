package com.dalsazo.adapters;

import android.view.View;
import android.widget.TextView;

/**
 * Base of the mappers: helpers that put data into views
 */
public abstract class ViewMapper {

    public static void setText(View root, int viewId, String text) {
        setText(root.findViewById(viewId), text);
    }

    /**
     * A null text shows nothing.
     */
    public static void setText(View view, String text) {
        ((TextView) view).setText(text != null ? text : "");
    }
}
