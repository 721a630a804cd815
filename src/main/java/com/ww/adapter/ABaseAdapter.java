/*
 * Generic BaseAdapter over its own ArrayList. Subclasses supply an IViewHolder for each newly
 * inflated row; getView inflates the row layout, gives the holder its root view, runs initView
 * once and stores the holder as the view's tag. Recycled views reuse the tagged holder, so
 * buildData runs for every shown position. Each list mutator changes the adapter's list and then
 * calls notifyDataSetChanged.
 */
package com.ww.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：每行一个 IViewHolder，布局默认为构造时给的 layoutRes
 */
public abstract class ABaseAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final int layoutRes;
    /**
     * The constructor and addList copy elements into this list, so the caller's list object is not
     * kept.
     */
    protected List<T> listData = new ArrayList<>();

    public ABaseAdapter(Context context, int layoutRes) {
        this.mContext = context;
        this.layoutRes = layoutRes;
    }

    public ABaseAdapter(Context context, List<T> list, int layoutRes) {
        this(context, layoutRes);
        if (list != null) {
            listData.addAll(list);
        }
    }

    /**
     * Called only when a new row view is inflated, with the position that row is first built for.
     */
    protected abstract IViewHolder<T> getViewHolder(int position);

    /**
     * 某一行的布局，默认构造时给的
     */
    protected int getItemViewId(int position) {
        return layoutRes;
    }

    public Context getContext() {
        return mContext;
    }

    public List<T> getList() {
        // Returns the live list; direct changes to it need notifyDataSetChanged before the view
        // reflects them.
        return listData;
    }

    /**
     * 换成新的数据（null 即清空）
     */
    public void addList(List<T> list) {
        listData.clear();
        if (list != null) {
            listData.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 接在后面（翻页）
     */
    public void appendList(List<T> list) {
        if (list != null) {
            listData.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        listData.add(item);
        notifyDataSetChanged();
    }

    public void delItem(T item) {
        // Removes the first element that is equal by equals; an item that is absent leaves the
        // list unchanged, but the view is still notified.
        listData.remove(item);
        notifyDataSetChanged();
    }

    public void clearList() {
        listData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public T getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are added or removed.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IViewHolder<T> holder;
        if (convertView == null) {
            // attachToRoot is false: the parent supplies layout params, and the list view adds the
            // row itself.
            convertView = LayoutInflater.from(mContext).inflate(getItemViewId(position), parent, false);
            holder = getViewHolder(position);
            // contentView must be set before initView, because findView looks up children through
            // it.
            holder.contentView = convertView;
            holder.initView();
            convertView.setTag(holder);
        } else {
            // The tag is expected to be a holder stored by this adapter.
            holder = (IViewHolder<T>) convertView.getTag();
        }
        holder.buildData(position, getItem(position));
        return convertView;
    }
}
