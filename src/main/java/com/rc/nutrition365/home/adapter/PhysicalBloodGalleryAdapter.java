/*
 * Feeds a gallery-style list of blood sugar readings (AddBloodDataBean). Each row shows the sugar
 * level, the measure period, "mmol/L" and the date plus a trimmed time. One position, held in
 * selectedPosition, is drawn as selected: its line, unit and time are visible and its number is
 * enlarged and tinted by applySugarColor. Every other row hides those three views. Callers move
 * the highlight through setSelectedPosition, which redraws only when the position actually
 * changes.
 */
package com.rc.nutrition365.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.home.bean.AddBloodDataBean;

import java.util.List;

public class PhysicalBloodGalleryAdapter extends BaseAdapter {
    private Context context;
    private List<AddBloodDataBean> data;
    /**
     * Defaults to 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;

    public PhysicalBloodGalleryAdapter(Context context, List<AddBloodDataBean> data) {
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
            // A full redraw is needed because both the old and the new selected rows change look.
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
        // These lookups run on every call, recycled view or not, and overwrite what the tagged
        // holder held.
        viewHold.num = (TextView) convertView.findViewById(R.id.tv_eat_food_num);
        viewHold.food = (TextView) convertView.findViewById(R.id.tv_eat_food);
        viewHold.time = (TextView) convertView.findViewById(R.id.tv_eat_food_time);
        viewHold.desc = (TextView) convertView.findViewById(R.id.text_desc);
        viewHold.line = convertView.findViewById(R.id.text_line);

        // The time is shown only when date and time are both non-empty and the time has at least
        // three characters, so the substring end below cannot go negative.
        if (!TextUtils.isEmpty(data.get(position).getMeasureDate()) && !TextUtils.isEmpty(data.get(position).getMeasureTime())
                && data.get(position).getMeasureTime().length() >= 3) {
            // Drops the last three characters of the measure time, e.g. "08:30:00" becomes "08:30".
            viewHold.time.setText(data.get(position).getMeasureDate() + " " + data.get(position).getMeasureTime().substring(0, data.get(position).getMeasureTime().length() - 3));
        } else {
            viewHold.time.setText("");
        }
        viewHold.num.setText(data.get(position).getSugarLevel());
        viewHold.food.setText(data.get(position).getMeasurePeriod());
        viewHold.desc.setText("mmol/L");
        if (selectedPosition == position) {
            viewHold.line.setVisibility(View.VISIBLE);
            viewHold.desc.setVisibility(View.VISIBLE);
            viewHold.time.setVisibility(View.VISIBLE);
            viewHold.num.setTextSize(42);
            // This color is a default that applySugarColor, called after it, replaces for any
            // value in its bands.
            viewHold.num.setTextColor(Color.parseColor("#f95f5f"));
            viewHold.num.setFocusable(true);
            applySugarColor(data.get(position).getMeasurePeriod(), data.get(position).getSugarLevel(), viewHold.num);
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

    /**
     * Colors the number by its reading band, with one set of bands for the "餐前" period and another
     * for every other period. For "餐前" the bands are: below 2.8 #f95f5f, 2.8 to under 3.9 #69c8fe,
     * 3.9 to under 6.1 #82ce67, 6.1 to under 7.0 #ffad49, and 7.0 and up #f95f5f. For example, 6.5
     * gives #ffad49 under "餐前" but #82ce67 for other periods, whose #82ce67 band runs to under
     * 11.1.
     */
    private void applySugarColor(String period, String value, TextView sugar_value_tv) {
        // A value that is not a number makes parseFloat throw NumberFormatException, and a null
        // value throws NullPointerException.
        float f = Float.parseFloat(value);
        if (period.equals("餐前")) {
            if (f < 2.8f) {
                sugar_value_tv.setTextColor(Color.parseColor("#f95f5f"));
            } else if (f >= 2.8f && f < 3.9f) {
                sugar_value_tv.setTextColor(Color.parseColor("#69c8fe"));
            } else if (f >= 3.9f && f < 6.1f) {
                sugar_value_tv.setTextColor(Color.parseColor("#82ce67"));
            } else if (f >= 6.1f && f < 7.0f) {
                sugar_value_tv.setTextColor(Color.parseColor("#ffad49"));
            } else {
                sugar_value_tv.setTextColor(Color.parseColor("#f95f5f"));
            }
        } else {
            if (f < 2.8f) {
                sugar_value_tv.setTextColor(Color.parseColor("#f95f5f"));
            } else if (f >= 2.8f && f < 3.9f) {
                sugar_value_tv.setTextColor(Color.parseColor("#69c8fe"));
            } else if (f >= 3.9f && f < 11.1f) {
                sugar_value_tv.setTextColor(Color.parseColor("#82ce67"));
            } else if (f >= 11.1f) {
                sugar_value_tv.setTextColor(Color.parseColor("#f95f5f"));
            }
        }
    }
}
