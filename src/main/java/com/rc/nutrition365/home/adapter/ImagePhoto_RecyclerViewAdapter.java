/*
 * Supplies a RecyclerView with a fixed ten rows, each a bare TextView built on the application
 * context and set to the text "233". No outside data feeds it. onCreateViewHolder and
 * onBindViewHolder just forward to the public createHolder and bindHolder.
 */
package com.rc.nutrition365.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rc.nutrition365.RedCherryApplicationLike;

public  class ImagePhoto_RecyclerViewAdapter extends RecyclerView.Adapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders here.
        bindHolder((MyHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MyHolder createHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(RedCherryApplicationLike.getInstance().getApplication());
        return new MyHolder(tv);
    }
    public void bindHolder(MyHolder holder, int pos) {
        holder.text.setText("233");
    }

    @Override
    public int getItemCount() {
        return 10;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView text;

        public MyHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView;
        }
    }
}
