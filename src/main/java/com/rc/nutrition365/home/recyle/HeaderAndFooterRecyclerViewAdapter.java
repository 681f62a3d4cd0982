/*
 * Presents headers, then the inner adapter's items, then footers as one list: positions below the
 * header count map to header views, the next innerCount positions map to inner items shifted by
 * that count, and the rest map to footers. View types encode which header or footer a position
 * holds, and an observer forwards inner changes with their positions shifted by the header count.
 * Header and footer holders wrap the added views directly and are not bound.
 */
package com.rc.nutrition365.home.recyle;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Wraps a RecyclerView adapter and shows header views before its items and footer views after
 * them. Changes reported by the inner adapter are passed on with the header offset added.
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header i has view type TYPE_HEADER_VIEW + i and footer i TYPE_FOOTER_VIEW + i; the inner
     * adapter's own types (0 and up) are passed through unchanged.
     */
    private static final int TYPE_HEADER_VIEW = Integer.MIN_VALUE;
    /**
     * Integer.MIN_VALUE / 2 is -1073741824, so header types count up from MIN_VALUE and footer
     * types from here, all negative and below the inner adapter's types.
     */
    private static final int TYPE_FOOTER_VIEW = Integer.MIN_VALUE / 2;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> innerAdapter;

    private ArrayList<View> headerViews = new ArrayList<>();
    private ArrayList<View> footerViews = new ArrayList<>();

    /**
     * Registered on the inner adapter by the constructor.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Inner position p is outer position p + header count, e.g. with 2 headers inner item
            // 3 is at 5.
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A move is passed on as a full refresh rather than as shifted moves.
            notifyDataSetChanged();
        }
    };

    @SuppressWarnings("unchecked")
    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        innerAdapter.registerAdapterDataObserver(dataObserver);
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    public void addHeaderView(View header) {
        headerViews.add(header);
        // Full refresh, because every later position shifts by one.
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        footerViews.add(footer);
        notifyDataSetChanged();
    }

    /**
     * The first footer view, or null when there is none.
     */
    public View getFooterView() {
        return getFooterViewsCount() > 0 ? footerViews.get(0) : null;
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    public int getFooterViewsCount() {
        return footerViews.size();
    }

    @Override
    public int getItemCount() {
        return getHeaderViewsCount() + innerAdapter.getItemCount() + getFooterViewsCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headerViewsCount = getHeaderViewsCount();
        int innerCount = innerAdapter.getItemCount();
        if (position < headerViewsCount) {
            // E.g. header 1 gets type MIN_VALUE + 1.
            return TYPE_HEADER_VIEW + position;
        } else if (position < headerViewsCount + innerCount) {
            return innerAdapter.getItemViewType(position - headerViewsCount);
        } else {
            // With 2 headers and 5 items, position 8 is footer 1, type TYPE_FOOTER_VIEW + 1.
            return TYPE_FOOTER_VIEW + (position - headerViewsCount - innerCount);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types below TYPE_FOOTER_VIEW are headers, and the offset from TYPE_HEADER_VIEW is the
        // header index.
        if (viewType < TYPE_FOOTER_VIEW) {
            return new ViewHolder(headerViews.get(viewType - TYPE_HEADER_VIEW));
        } else if (viewType < 0 && viewType - TYPE_FOOTER_VIEW < footerViews.size()) {
            // A negative type whose offset from TYPE_FOOTER_VIEW is within the footer count is a
            // footer; any other type goes to the inner adapter.
            return new ViewHolder(footerViews.get(viewType - TYPE_FOOTER_VIEW));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headerViewsCount = getHeaderViewsCount();
        // Only inner items are bound, with the header offset taken off; header and footer views
        // are used as they were added.
        if (position >= headerViewsCount && position < headerViewsCount + innerAdapter.getItemCount()) {
            innerAdapter.onBindViewHolder(holder, position - headerViewsCount);
        }
    }

    /**
     * Plain holder wrapping a header or footer view.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
