/*
 * Keeps a RecyclerView page's vertical offset in step with a shared header. List scrolls are
 * summed and reported to the inherited scrollTabHolder, and header moves are turned back into an
 * offset for the subclass. recyclerView must be assigned before bindScrollListener is called.
 */
package com.rc.nutrition365.auxiliary.parallaxheaderviewpage;

import android.support.v7.widget.RecyclerView;

public abstract class RecyclerViewFragment extends ScrollTabHolderFragment {

    protected RecyclerView recyclerView;
    protected int scrollY;

    protected void bindScrollListener() {

        // 监听列表滚动，累计滚动距离并通知 ScrollTabHolder
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollY += dy;
                if (scrollTabHolder != null) {
                    scrollTabHolder.onRecyclerViewScrolled(recyclerView, dx, dy, scrollY, position);
                }
            }
        });
    }

    @Override
    public void onHeaderScrolled(int currentY, int maxY) {
        if (recyclerView != null) {
            // The header position replaces the running sum. For example, maxY 300 and currentY 120
            // give scrollY 180, which is passed to adjustHeaderPadding, and later list deltas add
            // on from there.
            scrollY = maxY - currentY;
            adjustHeaderPadding(scrollY);
        }
    }

    protected abstract void adjustHeaderPadding(final int padding);

}
