/* Stand-in for the iospick iOS-style data picker (not served by any registry): a bottom dialog with one wheel over the given strings, built in code. */
package com.iospick;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One wheel over the data strings. Confirm calls
 * {@link OnDataSelectedListener#onDataSelected(String, int)} with the value and its position;
 * cancel, back or a tap outside calls {@link OnDataSelectedListener#onCancel()}.
 */
public class DataPickerDialog extends Dialog {

    public interface OnDataSelectedListener {
        void onDataSelected(String itemValue, int position);

        void onCancel();
    }

    private final List<String> data;
    private final NumberPicker wheel;
    private final OnDataSelectedListener listener;
    private boolean answered;

    private DataPickerDialog(Context context, Builder builder) {
        super(context);
        PickerSheet.prepareWindow(this);
        data = new ArrayList<String>(builder.data);
        listener = builder.listener;

        TextView cancel = new TextView(context);
        cancel.setText(builder.cancelText);
        TextView confirm = new TextView(context);
        confirm.setText(builder.confirmText);
        LinearLayout root = PickerSheet.buildRoot(context, cancel, confirm);
        LinearLayout row = (LinearLayout) root.findViewWithTag("row");

        wheel = PickerSheet.newWheel(context);
        if (!data.isEmpty()) {
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(data.size() - 1);
            wheel.setDisplayedValues(data.toArray(new String[data.size()]));
            wheel.setValue(Math.max(0, Math.min(builder.selection, data.size() - 1)));
        }
        row.addView(wheel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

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
                if (listener != null && !data.isEmpty()) {
                    int position = wheel.getValue();
                    listener.onDataSelected(data.get(position), position);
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

    public static class Builder {
        private final Context context;
        private final List<String> data = new ArrayList<String>();
        private int selection;
        private String cancelText = "取消";
        private final String confirmText = "确定";
        private OnDataSelectedListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setData(List<String> data) {
            this.data.clear();
            if (data != null) {
                this.data.addAll(data);
            }
            return this;
        }

        /** Position shown first. */
        public Builder setSelection(int position) {
            this.selection = position;
            return this;
        }

        public Builder setCancelText(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder setOnDataSelectedListener(OnDataSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public DataPickerDialog create() {
            return new DataPickerDialog(context, this);
        }
    }
}
