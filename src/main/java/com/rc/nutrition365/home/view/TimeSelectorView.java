/*
 * Builds its whole view tree in code: a row holding the two buttons, then a row of NumberPicker
 * wheels, each followed by a unit label, with all the wheels sharing one value-change listener. In
 * date mode, a change to the year or month wheel first resizes the day wheel, and only then is the
 * text rebuilt from every wheel's current value and passed on. The listener field is read only
 * when an event fires, so setListener may be called at any time after construction, and events
 * that come before it are dropped. No event is sent for the starting values, because each wheel's
 * value is set before its listener is attached.
 */
package com.rc.nutrition365.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.rc.nutrition365.R;

import java.util.Calendar;

/**
 * Inline picker with "取消" and "确定" above wheels for either a date (year, month, day) or a time
 * (hour, minute), chosen by the tsv_mode attribute ("date" is the default). It starts at the
 * current date or time. Every turn of a wheel reports the picked value as text to the
 * TimeChangeListener, "2017年3月7日" or "9时5分" (no leading zeros); the buttons report onCancel and
 * onConfirm.
 */
public class TimeSelectorView extends LinearLayout {

    /**
     * These are the values of tsv_mode; any value other than MODE_DATE (0) builds the time wheels.
     */
    private static final int MODE_DATE = 0;
    private static final int MODE_TIME = 1;

    /**
     * Read once from the XML attributes; the wheels are built for this mode and never rebuilt.
     */
    private final int mode;
    /**
     * Year wheel in date mode, hour wheel in time mode.
     */
    private NumberPicker firstPicker;
    /**
     * Month wheel in date mode, minute wheel in time mode.
     */
    private NumberPicker secondPicker;
    /**
     * Created only in date mode and left null in time mode, where no code reads it.
     */
    private NumberPicker dayPicker;
    private TimeChangeListener listener;

    public TimeSelectorView(Context context) {
        this(context, null);
    }

    public TimeSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With null attrs, as the one-argument constructor passes, no attribute is set, so mode
        // falls back to MODE_DATE.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TimeSelectorView);
        mode = ta.getInt(R.styleable.TimeSelectorView_tsv_mode, MODE_DATE);
        ta.recycle();
        setOrientation(VERTICAL);
        // mode must already be set here, because initViews chooses the wheels from it.
        initViews(context);
    }

    private void initViews(Context context) {
        LinearLayout buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(HORIZONTAL);
        TextView cancelButton = createButton(context, R.string.home_views_cancel);
        TextView confirmButton = createButton(context, R.string.home_views_confirm);
        View space = new View(context);
        buttonBar.addView(cancelButton);
        // A zero width with weight 1 lets the spacer take all leftover width, which pushes the
        // confirm button to the right edge.
        buttonBar.addView(space, new LayoutParams(0, 1, 1f));
        buttonBar.addView(confirmButton);
        addView(buttonBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any listener is set is ignored.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        addView(wheels, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // One snapshot supplies every starting value, so the wheels agree with each other even if
        // the clock passes midnight during setup.
        Calendar now = Calendar.getInstance();
        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A new year or month can change the month's length, so the day range is refreshed
                // before the text is built.
                if (mode == MODE_DATE && picker != dayPicker) {
                    updateDayRange();
                }
                if (listener != null) {
                    listener.onTimeChanged(getSelectedText());
                }
            }
        };
        if (mode == MODE_DATE) {
            // Years run from 1900 to the current year and start on the current year.
            firstPicker = createPicker(context, 1900, now.get(Calendar.YEAR), now.get(Calendar.YEAR));
            // Calendar months are 0-based, but the wheel shows 1 to 12, so March (2) is shown as
            // 3.
            secondPicker = createPicker(context, 1, 12, now.get(Calendar.MONTH) + 1);
            // The starting range is the current month's length, for example 1 to 30 in April.
            dayPicker = createPicker(context, 1, now.getActualMaximum(Calendar.DAY_OF_MONTH), now.get(Calendar.DAY_OF_MONTH));
            addWheel(wheels, firstPicker, changeListener, "年");
            addWheel(wheels, secondPicker, changeListener, "月");
            addWheel(wheels, dayPicker, changeListener, "日");
        } else {
            firstPicker = createPicker(context, 0, 23, now.get(Calendar.HOUR_OF_DAY));
            secondPicker = createPicker(context, 0, 59, now.get(Calendar.MINUTE));
            addWheel(wheels, firstPicker, changeListener, "时");
            addWheel(wheels, secondPicker, changeListener, "分");
        }
    }

    private TextView createButton(Context context, int textRes) {
        TextView button = new TextView(context);
        // 12dp of padding converted to px: at density 3.0 this is 36.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setText(textRes);
        return button;
    }

    private NumberPicker createPicker(Context context, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        // Keeps focus away from the wheel's text field, so the value changes only by scrolling and
        // no keyboard opens.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    private void addWheel(LinearLayout wheels, NumberPicker picker, NumberPicker.OnValueChangeListener changeListener, String unit) {
        // Every wheel gets the same listener, which tells the wheels apart by identity.
        picker.setOnValueChangedListener(changeListener);
        wheels.addView(picker);
        TextView unitView = new TextView(getContext());
        unitView.setText(unit);
        wheels.addView(unitView);
    }

    /** Keeps the day wheel within the picked month, e.g. 1 to 29 for February 2016. */
    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() drops the current time fields, so only the year, the month (0-based again) and
        // day 1 are set; year 2017 with wheel month 4 gives April.
        calendar.set(firstPicker.getValue(), secondPicker.getValue() - 1, 1);
        // If the day's value is past the new maximum, NumberPicker pulls it down to that maximum,
        // so 31 becomes 30.
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private String getSelectedText() {
        if (mode == MODE_DATE) {
            // Values are read at call time, so the text shows the day after updateDayRange has
            // clamped it.
            return firstPicker.getValue() + "年" + secondPicker.getValue() + "月" + dayPicker.getValue() + "日";
        }
        return firstPicker.getValue() + "时" + secondPicker.getValue() + "分";
    }

    /**
     * Replaces any earlier listener; null stops all callbacks.
     */
    public void setListener(TimeChangeListener listener) {
        this.listener = listener;
    }

    public interface TimeChangeListener {
        /** The picked date or time as text, e.g. "2017年3月7日" or "9时5分". */
        void onTimeChanged(String time);

        void onConfirm();

        void onCancel();
    }
}
