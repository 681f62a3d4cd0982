package com.rc.nutrition365.helper.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rc.nutrition365.home.recyle.HeaderAndFooterRecyclerViewAdapter;

public class RecyclerViewUtils {

    /**
     * Puts view above the list rows. The RecyclerView's adapter must already be a
     * HeaderAndFooterRecyclerViewAdapter; a list that has a header keeps it.
     */
    public static void setHeaderView(RecyclerView recyclerView, View view) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter wrapper = (HeaderAndFooterRecyclerViewAdapter) adapter;
        if (wrapper.getHeaderViewsCount() == 0) {
            wrapper.addHeaderView(view);
        }
    }
}
