/*
 * Caches the child views of one row by id in a SparseArray, so findViewById runs once per id; the
 * typed getView casts the cached view and throws ClassCastException on a wrong type.
 */
package com.ralrazo.yyshow.adapter;

import android.util.SparseArray;
import android.view.View;

/** 列表项的 ViewHolder：按 id 查找一次子 View 并记住 */
public class ViewHolderHelper {
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<View>();

    public ViewHolderHelper(View convertView) {
        this.convertView = convertView;
    }

    public View getView(int id) {
        View view = views.get(id);
        // An id that is not found stores null, so it is looked up again on the next call.
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public <V extends View> V getView(Class<V> type, int id) {
        return type.cast(getView(id));
    }
}
