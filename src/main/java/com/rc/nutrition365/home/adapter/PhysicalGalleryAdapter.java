/*
 * Feeds a gallery-style list of PhysicalDataBean items and sets only the large number text of each
 * row, from getPhysicalData; the other texts keep what the inflated layout holds. One position,
 * held in selectedPosition, is drawn as selected, with its line, description and time visible and
 * its number enlarged. Other rows hide those views. setSelectedPosition moves the highlight and
 * redraws only when the position really changes.
 */
package com.rc.nutrition365.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.home.bean.PhysicalDataBean;

import java.util.List;

public class PhysicalGalleryAdapter extends BaseAdapter {
    private Context context;
    private List<PhysicalDataBean> data;
    /**
     * Starts at 0, so the first row is selected until setSelectedPosition says otherwise.
     */
    private int selectedPosition;

    public PhysicalGalleryAdapter(Context context, List<PhysicalDataBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data != null ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            selectedPosition = position;
            // Redraws the whole list so the previously selected row loses its highlight.
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        if (convertView == null) {
            viewHold = new ViewHold();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.fragment_physical_gallery_item, null);
            convertView.setTag(viewHold);
        } else
            viewHold = (ViewHold) convertView.getTag();
        // Looked up on each call, recycled view or not, replacing what the tagged holder held.
        viewHold.num = (TextView) convertView.findViewById(R.id.tv_eat_food_num);
        viewHold.food = (TextView) convertView.findViewById(R.id.tv_eat_food);
        viewHold.time = (TextView) convertView.findViewById(R.id.tv_eat_food_time);
        viewHold.desc = (TextView) convertView.findViewById(R.id.text_desc);
        viewHold.line = convertView.findViewById(R.id.text_line);

        viewHold.num.setText(data.get(position).getPhysicalData());
        // The other branch only hides views; text size, color and focusability stay as they are.
        if (selectedPosition == position) {
            viewHold.line.setVisibility(View.VISIBLE);
            viewHold.desc.setVisibility(View.VISIBLE);
            viewHold.time.setVisibility(View.VISIBLE);
            viewHold.num.setTextSize(42);
            viewHold.num.setTextColor(Color.parseColor("#f95f5f"));
            viewHold.num.setFocusable(true);
            viewHold.food.setTextSize(14);
            viewHold.food.setFocusable(true);
            viewHold.food.setTextColor(Color.parseColor("#666666"));
        } else {
            viewHold.line.setVisibility(View.GONE);
            viewHold.desc.setVisibility(View.GONE);
            viewHold.time.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHold {
        public TextView food;
        public TextView time;
        public TextView desc;
        public TextView num;
        public View line;
    }

}
