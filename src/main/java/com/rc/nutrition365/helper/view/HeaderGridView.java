/*
 * Lets a GridView show full-width header rows above its items by wrapping the caller's adapter.
 * addHeaderView and removeHeaderView keep a list of FullWidthContainer wrappers. HeaderAdapter
 * turns each wrapper into one row of numColumns cells: the first cell holds the container and the
 * others hold RowFiller placeholders. It then shifts the caller's positions past those rows. The
 * column count is read when the adapter is built and on every notifyDataSetChanged, and onMeasure
 * sends that notification whenever measuring changes the count, so header cells and getView stay
 * in step.
 */
package com.rc.nutrition365.helper.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * GridView 可以在网格上方加整行宽的头部。
 * 每个头部占一整行: 行首的格子放头部(按整个网格的宽度量), 同一行其余的格子是等高的空白占位,
 * 所以数据从第 (头部数 × 列数) 个位置开始。
 */
public class HeaderGridView extends GridView {

    private final ArrayList<FullWidthContainer> mHeaders = new ArrayList<FullWidthContainer>();
    private HeaderAdapter mHeaderAdapter;

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 在已有头部下面再加一个头部。可以在 setAdapter 之前或之后调用。
     */
    public void addHeaderView(View view) {
        FullWidthContainer container = new FullWidthContainer(getContext());
        container.addView(view);
        mHeaders.add(container);
        if (mHeaderAdapter != null) {
            mHeaderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 去掉先前用 addHeaderView 加入的这个头部。
     *
     * @return 找到并去掉了就返回 true
     */
    public boolean removeHeaderView(View view) {
        for (int i = 0; i < mHeaders.size(); i++) {
            FullWidthContainer container = mHeaders.get(i);
            // Matches by identity against the container's only child, so a view that was never
            // added, or was already removed, leaves the list unchanged and returns false.
            if (container.getChildAt(0) == view) {
                container.removeView(view);
                mHeaders.remove(i);
                if (mHeaderAdapter != null) {
                    mHeaderAdapter.notifyDataSetChanged();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters the old wrapper from the previous caller adapter, so changes there no longer
        // reach a wrapper the grid has dropped.
        if (mHeaderAdapter != null) {
            mHeaderAdapter.release();
        }
        // A null adapter clears the grid. Otherwise the caller's adapter is always wrapped, even
        // with no headers, so headers added later show up without another setAdapter.
        mHeaderAdapter = adapter != null ? new HeaderAdapter(adapter) : null;
        super.setAdapter(mHeaderAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With auto_fit the column count is known only now; header rows need that many cells.
        if (mHeaderAdapter != null && mHeaderAdapter.numColumns != columns()) {
            mHeaderAdapter.notifyDataSetChanged();
        }
    }

    private int columns() {
        // Before its first layout the grid can report a non-positive count. Clamping to 1 keeps
        // the division and modulo in HeaderAdapter.getView defined.
        return Math.max(1, getNumColumns());
    }

    /**
     * Holds a header and measures it across the grid's full width instead of one column.
     */
    private class FullWidthContainer extends FrameLayout {
        FullWidthContainer(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the grid's own content width, so a header spans all columns even though the
            // grid offers it a single column's width spec. The height spec passes through
            // unchanged.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * Fills the rest of a header row: invisible and as tall as the header, so the row keeps the
     * header's height whatever column it lands in.
     */
    private static class RowFiller extends View {
        private final View header;

        RowFiller(Context context, View header) {
            super(context);
            this.header = header;
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
        }
    }

    /**
     * Puts the header rows in front of the caller's adapter. E.g. with 2 columns and one header,
     * positions 0-1 are the header row and position 2 is the caller's item 0.
     */
    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter wrapped;
        /**
         * Snapshot of the column count, changed only in notifyDataSetChanged, so headerCells and
         * getView agree between two notifications even if the grid's count has moved.
         */
        int numColumns = columns();
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderAdapter(ListAdapter wrapped) {
            this.wrapped = wrapped;
            wrapped.registerDataSetObserver(observer);
        }

        void release() {
            wrapped.unregisterDataSetObserver(observer);
        }

        @Override
        public void notifyDataSetChanged() {
            numColumns = columns();
            super.notifyDataSetChanged();
        }

        private int headerCells() {
            // E.g. 2 headers and 3 columns give 6 header cells, so the caller's item 0 sits at
            // position 6.
            return mHeaders.size() * numColumns;
        }

        @Override
        public int getCount() {
            return headerCells() + wrapped.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : wrapped.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : wrapped.getItemId(position - headerCells());
        }

        @Override
        public boolean hasStableIds() {
            return wrapped.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mHeaders.isEmpty() && wrapped.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            // Header and filler cells are disabled, so the grid does not treat them as clickable
            // items.
            return position >= headerCells() && wrapped.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            return wrapped.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // ITEM_VIEW_TYPE_IGNORE keeps header and filler views out of the grid's recycler, so
            // they are never passed back to the caller's getView as a convertView.
            return position < headerCells() ? AdapterView.ITEM_VIEW_TYPE_IGNORE
                    : wrapped.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return wrapped.getView(position - headerCells(), convertView, parent);
            }
            // The row index is position / numColumns. With 3 columns, position 3 gets header 1's
            // container, while position 4 (4 % 3 = 1) gets a filler.
            FullWidthContainer header = mHeaders.get(position / numColumns);
            if (position % numColumns == 0) {
                return header;
            }
            return new RowFiller(getContext(), header);
        }
    }
}
