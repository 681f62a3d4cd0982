/*
 * Supplies the wheel with one TextView per integer from minValue to maxValue, where index 0 shows
 * minValue. Each row shows the value, formatted by format when one is given, with label appended.
 * setLabel notifies the registered observers, so a wheel using this adapter drops its cached views
 * and draws them again with the new text.
 */
package com.rc.nutrition365.account.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字滚轮的数据: minValue 到 maxValue(含)的整数, 按 format 显示, 后面接上 label。
 * 例如 (1, 12, "%02d") 显示 "01" 到 "12"。
 */
public class NumericWheelAdapter implements WheelViewAdapter {

    private final Context context;
    private final int minValue;
    private final int maxValue;
    private final String format;
    private String label = "";
    private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    /**
     * @param format String.format 的格式, 为 null 时按普通整数显示
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /**
     * 接在每个数字后面的文字, 如 "月"
     */
    public void setLabel(String label) {
        this.label = label;
        // The loop runs over a copy, so an observer that registers or unregisters during its
        // callback does not disturb it.
        for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
            observer.onChanged();
        }
    }

    @Override
    public int getItemsCount() {
        // Both ends are counted, so (1, 12) gives 12. The order is not checked, so a maxValue
        // below minValue gives 0 or less.
        return maxValue - minValue + 1;
    }

    @Override
    public View getItemView(int index, View convertView, ViewGroup parent) {
        // The given view is reused only if it is a TextView. With minValue 1 and format "%02d",
        // index 3 shows "04" followed by the label.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
        int value = minValue + index;
        textView.setText((format != null ? String.format(format, value) : Integer.toString(value)) + label);
        return textView;
    }

    @Override
    public View getEmptyItemView(View convertView, ViewGroup parent) {
        // Blank row built with the same style as a number row.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
        textView.setText("");
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    private TextView createTextView() {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(Color.parseColor("#333333"));
        // The 8dp top and bottom padding is converted to pixels for this screen; together with the
        // single 18sp line, it sets each row's height.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        textView.setPadding(0, padding, 0, padding);
        textView.setLines(1);
        return textView;
    }
}
