/*
 * Subclasses implement the two-argument map, and every wider overload ignores its extra arguments
 * and calls it.
 */
package com.dalsazo.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Maps various data sources to their respective views
 */
public abstract class DataViewMapper<TData> extends ViewMapper {

    public abstract void map(TData data, View view);

    /**
     * Callers with position or width context can use these overloads without each mapper having to
     * handle them.
     */
    public void map(TData data, View view, ViewGroup parent, int position) {
        map(data, view);
    }

    public void map(TData data, View view, ViewGroup parent, int position, boolean focused) {
        map(data, view);
    }

    public void map(TData data, View view, ViewGroup parent, int position, int containerWidth) {
        map(data, view);
    }
}
