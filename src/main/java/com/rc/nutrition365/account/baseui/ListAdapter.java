/*
 * Adapter over a List whose rows come from the subclass's getItemView, which getView calls for
 * every row. Each position also serves as the item id. The one-argument constructor starts with an
 * empty ArrayList.
 */
package com.rc.nutrition365.account.baseui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于List的Adapter，子类只需实现getItemView
 */
public abstract class ListAdapter<T> extends BaseAdapter {

    protected Context context;

    private List<T> list;

    public ListAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public ListAdapter(Context context, List<T> list) {
        this.context = context;
        // The list is stored as given, not copied, so changes the caller makes to it show after
        // notifyDataSetChanged.
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        // Unlike getCount, this throws on a null list or an out-of-range position.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    /**
     * 生成第position行的View，convertView可复用
     */
    public abstract View getItemView(int position, View convertView, ViewGroup parent);
}
