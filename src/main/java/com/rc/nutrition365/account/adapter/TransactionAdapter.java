/*
 * Binds each KeyAndValue to one list row, with the row style chosen once by the mode given to the
 * constructor. The default mode 0 and MODE_PLAIN write both texts as they are, and MODE_PLAIN also
 * greys the value. MODE_HIGHLIGHT swaps the two gap views and prefixes the value with "+". It then
 * recolours the row from a comparison of its name, read as a date, with today. restoreDefaultColor
 * stops highlight colours from carrying over into recycled rows.
 */
package com.rc.nutrition365.account.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iospick.DateUtil;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.bean.KeyAndValue;
import com.rc.nutrition365.helper.utils.DateTimeUtil;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class TransactionAdapter extends CommonAdapter<KeyAndValue> {


    public static final int MODE_PLAIN = 1;
    public static final int MODE_HIGHLIGHT = 2;

    /**
     * Stays 0 unless the four-argument constructor is used. 0 matches neither constant, so such
     * rows take the else branch.
     */
    private int mode = 0;

    public TransactionAdapter(Context context, int layoutId, List<KeyAndValue> datas) {
        super(context, layoutId, datas);
    }

    public TransactionAdapter(Context context, int layoutId, List<KeyAndValue> datas, int mode) {
        this(context, layoutId, datas);
        this.mode = mode;
    }

    @Override
    protected void convert(ViewHolder holder, KeyAndValue value, int position) {
     if(mode == MODE_PLAIN) {
         holder.setTextColor(R.id.value, ViewUtil.getColor(R.color.c999999));
     }

        if(mode == MODE_HIGHLIGHT) {
            holder.getView(R.id.view_not_gap).setVisibility(View.VISIBLE);
            holder.getView(R.id.view_gap).setVisibility(View.GONE);

            // For example, a value of 20 is shown as "+20".
            holder.setText(R.id.value, "+"+value.getValue());
            // Rows are recycled, so colours set for an earlier item must be reset before this
            // item's colour is decided.
            restoreDefaultColor(holder, R.id.key);
            restoreDefaultColor(holder, R.id.value);
            String txt = value.getName();
            String date = DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
            if(! TextUtils.isEmpty(txt) && ! TextUtils.isEmpty(date)) {
                // The name is treated as a date string and compared with today in yyyy-MM-dd form.
                // Both texts are recoloured only when DateTimeUtil.compareDate returns 1.
                if(DateTimeUtil.compareDate(txt, date) == 1) {
                    holder.setTextColor(R.id.key, ViewUtil.getColor(R.color.seach_title_text));
                    holder.setTextColor(R.id.value, ViewUtil.getColor(R.color.seach_title_text));
                }
            }

        } else {
            // Concatenating "" turns a null value into the text "null" instead of failing.
            holder.setText(R.id.value, value.getValue()+"");
        }
        holder.setText(R.id.key, value.getName()+"");
    }

    /**
     * The first call for a view stores its current ColorStateList in a tag keyed by the view id.
     * Every later call puts that stored colour back, so the colour first seen becomes that view's
     * default.
     */
    private static void restoreDefaultColor(ViewHolder holder, int viewId) {
        TextView view = holder.getView(viewId);
        Object saved = view.getTag(viewId);
        if (saved == null) {
            view.setTag(viewId, view.getTextColors());
        } else {
            view.setTextColor((ColorStateList) saved);
        }
    }

}
