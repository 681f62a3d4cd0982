package com.rc.nutrition365.auxiliary.parallaxheaderviewpage;

import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * In onRecyclerViewScrolled, scrollY carries the accumulated scroll. RecyclerViewFragment
 * passes its summed scrollY there, with its position last.
 */
public interface ScrollTabHolder {
    void onListViewScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int number);
    void onRecyclerViewScrolled(RecyclerView recyclerView, int dx, int dy, int scrollY, int position);
    void onScrollViewScrolled(ScrollView scrollView, int l, int t, int oldl, int oldt, int number);

    /**
     * 滑动头部
     * @param currentY
     * @param maxY
     */
    void onHeaderScrolled(int currentY, int maxY);
}
