/* Stand-in for the iospick iOS-style date picker (not served by any registry): a bottom dialog with year, month and day wheels built in code. */
package com.iospick;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Shows three wheels (year, month, day). The latest date that can be picked is the one given by
 * setMaxYear/setMaxMonth/setMaxDay (unset parts do not limit). Confirm calls
 * {@link OnDateSelectedListener#onDateSelected(int[])} with {year, month, day}, month and day
 * one-based; cancel, back or a tap outside calls {@link OnDateSelectedListener#onCancel()}.
 */
public class DatePickerDialog extends Dialog {

    private static final int MIN_YEAR = 1900;

    public interface OnDateSelectedListener {
        void onDateSelected(int[] dates);

        void onCancel();
    }

    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;
    private final int maxYear;
    private final int maxMonth;
    private final int maxDay;
    private final OnDateSelectedListener listener;
    private boolean answered;

    private DatePickerDialog(Context context, Builder builder) {
        super(context);
        PickerSheet.prepareWindow(this);
        listener = builder.listener;
        maxYear = builder.maxYear > 0 ? builder.maxYear : Math.max(Calendar.getInstance().get(Calendar.YEAR) + 50,
                builder.selectYear + 1);
        maxMonth = builder.maxMonth >= 1 && builder.maxMonth <= 12 ? builder.maxMonth : 12;
        maxDay = builder.maxDay >= 1 ? builder.maxDay : 31;

        TextView cancel = new TextView(context);
        cancel.setText(builder.cancelText);
        TextView confirm = new TextView(context);
        confirm.setText("确定");
        LinearLayout root = PickerSheet.buildRoot(context, cancel, confirm);
        LinearLayout row = (LinearLayout) root.findViewWithTag("row");

        yearWheel = PickerSheet.newWheel(context);
        monthWheel = PickerSheet.newWheel(context);
        dayWheel = PickerSheet.newWheel(context);
        yearWheel.setFormatter(new SuffixFormatter("年", false));
        monthWheel.setFormatter(new SuffixFormatter("月", true));
        dayWheel.setFormatter(new SuffixFormatter("日", true));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        row.addView(yearWheel, lp);
        row.addView(monthWheel, new LinearLayout.LayoutParams(lp));
        row.addView(dayWheel, new LinearLayout.LayoutParams(lp));

        // The select values are zero-based: year index y means year y + 1, month m means m + 1.
        int year = builder.selectYear >= 0 ? builder.selectYear + 1 : Calendar.getInstance().get(Calendar.YEAR);
        int month = builder.selectMonth >= 0 ? builder.selectMonth + 1 : 1;
        int day = builder.selectDay >= 0 ? builder.selectDay + 1 : 1;
        int minYear = Math.min(MIN_YEAR, year);
        year = Math.max(minYear, Math.min(year, maxYear));
        yearWheel.setMinValue(minYear);
        yearWheel.setMaxValue(maxYear);
        yearWheel.setValue(year);
        updateMonthRange(month);
        updateDayRange(day);

        yearWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMonthRange(monthWheel.getValue());
                updateDayRange(dayWheel.getValue());
            }
        });
        monthWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange(dayWheel.getValue());
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answered = true;
                dismiss();
                if (listener != null) {
                    listener.onDateSelected(new int[]{yearWheel.getValue(), monthWheel.getValue(), dayWheel.getValue()});
                }
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!answered) {
                    answered = true;
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            }
        });
        setCanceledOnTouchOutside(true);
        setContentView(root);
        PickerSheet.placeAtBottom(this);
    }

    private void updateMonthRange(int wanted) {
        int last = yearWheel.getValue() == maxYear ? maxMonth : 12;
        monthWheel.setMinValue(1);
        monthWheel.setMaxValue(last);
        monthWheel.setValue(Math.max(1, Math.min(wanted, last)));
    }

    private void updateDayRange(int wanted) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(yearWheel.getValue(), monthWheel.getValue() - 1, 1);
        int last = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (yearWheel.getValue() == maxYear && monthWheel.getValue() == maxMonth) {
            last = Math.min(last, maxDay);
        }
        dayWheel.setMinValue(1);
        dayWheel.setMaxValue(last);
        dayWheel.setValue(Math.max(1, Math.min(wanted, last)));
    }

    private static final class SuffixFormatter implements NumberPicker.Formatter {
        private final String suffix;
        private final boolean twoDigits;

        SuffixFormatter(String suffix, boolean twoDigits) {
            this.suffix = suffix;
            this.twoDigits = twoDigits;
        }

        @Override
        public String format(int value) {
            return (twoDigits ? String.format(Locale.US, "%02d", value) : String.valueOf(value)) + suffix;
        }
    }

    public static class Builder {
        private final Context context;
        private OnDateSelectedListener listener;
        private int selectYear = -1;
        private int selectMonth = -1;
        private int selectDay = -1;
        private int maxYear;
        private int maxMonth;
        private int maxDay;
        private final String cancelText = "取消";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Zero-based year: the wheel starts at year + 1. */
        public Builder setSelectYear(int year) {
            this.selectYear = year;
            return this;
        }

        /** Zero-based month (0 = January). */
        public Builder setSelectMonth(int month) {
            this.selectMonth = month;
            return this;
        }

        /** Zero-based day of month (0 = the 1st). */
        public Builder setSelectDay(int day) {
            this.selectDay = day;
            return this;
        }

        public Builder setMaxYear(int year) {
            this.maxYear = year;
            return this;
        }

        /** One-based month of the latest selectable date. */
        public Builder setMaxMonth(int month) {
            this.maxMonth = month;
            return this;
        }

        /** One-based day of the latest selectable date. */
        public Builder setMaxDay(int day) {
            this.maxDay = day;
            return this;
        }

        public DatePickerDialog create() {
            return new DatePickerDialog(context, this);
        }
    }
}
