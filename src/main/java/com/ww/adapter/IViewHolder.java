/*
 * Per-row holder: the adapter sets contentView, calls initView once so child views can be looked
 * up with findView, then calls buildData each time the row is bound to a position.
 */
package com.ww.adapter;

import android.view.View;

/**
 * 一行的视图：initView 找控件，buildData 填数据
 */
public abstract class IViewHolder<T> {

    /** 这一行的根视图 */
    protected View contentView;

    public abstract void initView();

    public abstract void buildData(int position, T obj);

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        // The cast is unchecked; a wrong target type surfaces as a ClassCastException where the
        // caller assigns the result.
        return (V) contentView.findViewById(id);
    }
}
