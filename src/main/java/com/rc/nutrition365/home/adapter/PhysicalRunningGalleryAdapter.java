/*
 * Feeds a gallery-style list of step counts (RunningManBean). Each row shows the count, the label
 * "步数", a month-day and time stamp, and a caption chosen by count range and by the user's sex from
 * DataManager. Captions for counts above 1000 come from three quote pools through
 * randomIndexExcept, so binding the same row again can give it a different caption.
 * selectedPosition marks the one row whose line, caption and time are shown. Binding that row also
 * saves its caption in selectedDesc for getSelectedDesc.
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
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.home.bean.RunningManBean;
import com.rc.nutrition365.lib.utils.DateUtils;

import java.util.List;
import java.util.Random;

public class PhysicalRunningGalleryAdapter extends BaseAdapter {
    private Context context;
    private List<RunningManBean> runs;
    private int selectedPosition;
    /**
     * Pools for 1001 to 10000, 10001 to 15000 and above 15000 steps. Their sizes (5, 6 and 4) must
     * stay one above the maxIndex passed with each pool below.
     */
    String[] quotesLow = new String[]{"生命在于运动", "要么瘦，要么死", "饭后百步走，活到九十九", "懒得跑，走几步也行呀", "为了女神，也要加油呀"};
    String[] quotesMid = new String[]{"一切皆有可能", "这一刻的我真帅", "女神变女汉子，我拼啦", "悦跑，悦健康", "一言不合就跑步", "不为别的，我就是认真"};
    String[] quotesHigh = new String[]{"我都崇拜我自己", "一不小心又要夺冠了", "我使出了洪荒之力", "我真是拿生命在跑步"};
    /**
     * Written only when the selected row is bound, so it is null until then and holds the caption
     * from the latest such bind.
     */
    String selectedDesc;


    public PhysicalRunningGalleryAdapter(Context context, List<RunningManBean> runs) {
        this.context = context;
        this.runs = runs;
    }

    @Override
    public int getCount() {
        return runs != null ? runs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return runs != null ? runs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    static class ViewHold {
        public TextView food;
        public TextView time;
        public TextView desc;
        public TextView num;
        public View line;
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
        viewHold.num = (TextView) convertView.findViewById(R.id.tv_eat_food_num);
        viewHold.food = (TextView) convertView.findViewById(R.id.tv_eat_food);
        viewHold.time = (TextView) convertView.findViewById(R.id.tv_eat_food_time);
        viewHold.desc = (TextView) convertView.findViewById(R.id.text_desc);
        viewHold.line = convertView.findViewById(R.id.text_line);
        String sex = DataManager.getSex();
        // An empty or null count shows 0 with the fixed caption.
        if (TextUtils.isEmpty(runs.get(position).getRunCount())) {
            viewHold.num.setText("0");
            viewHold.desc.setText("我都不好意思晒");
        } else {
            viewHold.num.setText(runs.get(position).getRunCount());
            String desc;
            // parseInt throws NumberFormatException for a count that is not an integer. Counts of
            // 1000 or less get the fixed caption.
            if (!runs.get(position).getRunCount().equals("") && Integer.parseInt(runs.get(position).getRunCount()) > 1000) {
                // Example: "8000" falls in the low band, and for a male user randomIndexExcept(1,
                // 4) draws from 0..4 while avoiding 1.
                if (Integer.parseInt(runs.get(position).getRunCount()) <= 10000) {
                    // The second argument is maxIndex, not the pool size: 4 draws from
                    // 0..4 across the five low quotes. Male and female each exclude one index, and
                    // any other sex value excludes none.
                    if (sex.equals("male")) {
                        desc = quotesLow[randomIndexExcept(1, 4)];
                    } else if (sex.equals("female")) {
                        desc = quotesLow[randomIndexExcept(4, 4)];
                    } else {
                        desc = quotesLow[randomIndexExcept(-1, 4)];
                    }
                } else if (Integer.parseInt(runs.get(position).getRunCount()) <= 15000) {
                    // Example: "12000" lands here. quotesMid has six entries, so maxIndex 5 covers
                    // 0..5; a male user avoids index 2 and a female user avoids index 1.
                    if (sex.equals("male")) {
                        desc = quotesMid[randomIndexExcept(2, 5)];
                    } else if (sex.equals("female")) {
                        desc = quotesMid[randomIndexExcept(1, 5)];
                    } else {
                        desc = quotesMid[randomIndexExcept(-1, 5)];
                    }
                } else if (Integer.parseInt(runs.get(position).getRunCount()) > 15000) {
                    // Above 15000 the draw is uniform over all four entries, whatever the sex.
                    desc = quotesHigh[randomIndexExcept(-1, 3)];
                } else {
                    desc = "";
                }

            } else {
                desc = "我都不好意思晒";
            }

            viewHold.desc.setText(desc);
        }
        String day = "";
        String time = "";
        // Date and time are formatted only when both are present; otherwise the row shows a single
        // space.
        if (!TextUtils.isEmpty(runs.get(position).getRunDate()) && !TextUtils.isEmpty(runs.get(position).getRunTime())) {
            day = DateUtils.formatMonthDay(runs.get(position).getRunDate(), "yyyy-MM-dd HH:mm:ss");
            time = DateUtils.formatTime(runs.get(position).getRunTime(), "HH:mm:ss");
        }
        viewHold.time.setText(day + " " + time);
        viewHold.food.setText("步数");
        if (selectedPosition == position) {
            viewHold.line.setVisibility(View.VISIBLE);
            viewHold.desc.setVisibility(View.VISIBLE);
            viewHold.time.setVisibility(View.VISIBLE);
            viewHold.num.setTextSize(42);
            viewHold.num.setTextColor(Color.parseColor("#f95f5f"));
            viewHold.num.setFocusable(true);
            // Captured after the caption was set above, so it matches what this row displays.
            selectedDesc = viewHold.desc.getText().toString();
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

    public String getSelectedDesc() {
        return selectedDesc;
    }

    /**
     * Returns a random index in 0..maxIndex inclusive and avoids excludedIndex unless
     * excludedIndex is -1. If all maxIndex+1 retries also hit excludedIndex, the last draw, which
     * is excludedIndex, is returned. For example, excludedIndex=4 and maxIndex=4 retries up to five
     * times.
     */
    private int randomIndexExcept(int excludedIndex, int maxIndex) {
        Random rand = new Random();
        int result = rand.nextInt(maxIndex + 1);
        if (excludedIndex != -1) {
            if (result == excludedIndex) {
                // The bounded number of retries keeps the call from looping forever when the only
                // value in range is the excluded one, for example maxIndex 0 with excludedIndex 0.
                for (int j = 0; j < maxIndex + 1; j++) {
                    result = rand.nextInt(maxIndex + 1);
                    if (result != excludedIndex) {
                        return result;
                    }
                }
            }
        }
        return result;
    }
}
