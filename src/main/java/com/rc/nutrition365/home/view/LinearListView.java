/*
 * Each change the adapter reports, and each new adapter, discards every row and builds the whole
 * list again with getView(i, null, this), so no row views are reused. The DataSetObserver is
 * registered on only one adapter at a time. Row taps are wired per row with the row's position
 * fixed when it is built, and setOnItemClickListener wires rows that are already on screen.
 */
package com.rc.nutrition365.home.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A LinearLayout that shows every row of a ListAdapter, for short lists inside other scrolling
 * lists. The rows are rebuilt when the adapter reports a change; a tap on a row goes to the
 * OnItemClickListener.
 */
public class LinearListView extends LinearLayout {

    private ListAdapter adapter;
    private OnItemClickListener onItemClickListener;

    /**
     * Both callbacks lead to a full rebuild, so an invalidated adapter and a changed one are
     * handled the same way.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setupChildren();
        }

        @Override
        public void onInvalidated() {
            setupChildren();
        }
    };

    public LinearListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first; otherwise its later changes would still rebuild
        // this view's rows.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // This also runs for a null adapter, which clears all rows.
        setupChildren();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        // Rows already shown get the listener too.
        for (int i = 0; i < getChildCount(); i++) {
            bindClick(getChildAt(i), i);
        }
    }

    private void setupChildren() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            bindClick(child, i);
            // Index -1 appends the row. Passing true skips a layout request for each row; one
            // requestLayout follows the loop. The row's own params are converted to LinearLayout
            // params, and a row without params gets the defaults.
            addViewInLayout(child, -1, child.getLayoutParams() != null
                    ? generateLayoutParams(child.getLayoutParams()) : generateDefaultLayoutParams(), true);
        }
        requestLayout();
        invalidate();
    }

    private void bindClick(View child, final int position) {
        if (onItemClickListener == null || adapter == null || !adapter.isEnabled(position)) {
            return;
        }
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnItemClickListener(null) does not remove listeners already bound to rows, so
                // the listener is checked again when the tap happens.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(LinearListView.this, v, position, adapter.getItemId(position));
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(LinearListView parent, View view, int position, long id);
    }
}
