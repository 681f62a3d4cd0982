/* Stand-in for hongyang baseAdapter (com.zhy.adapter.abslistview, not served by any registry): a BaseAdapter that inflates one row layout, reuses rows through ViewHolder and lets the subclass bind each item in convert(). */
package com.zhy.adapter.abslistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /** The caller's own list (not a copy), so changes to it show after notifyDataSetChanged(). */
    protected List<T> mDatas;
    private final int mLayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas != null ? datas : new ArrayList<T>();
    }

    protected abstract void convert(ViewHolder viewHolder, T item, int position);

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            View row = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder = new ViewHolder(row);
        }
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }
}
