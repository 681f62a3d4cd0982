package com.rc.nutrition365.auxiliary.parallaxheaderviewpage;

import android.widget.ListView;

/**
 * A parallax page holding a ListView whose first row is a placeholder as tall as the header.
 * Subclasses report scrolling with scrollTabHolder.onListViewScrolled(..., position).
 */
public abstract class ListViewFragment extends ScrollTabHolderFragment {

    protected ListView listView;

    /**
     * 刷新本页数据，子类重写时先调用super
     */
    public void onRefresh() {
    }

    @Override
    public void onHeaderScrolled(int currentY, int maxY) {
        if (listView == null) {
            return;
        }
        // How far the header has moved up, which is how far the list must be scrolled.
        int scrollY = maxY - currentY;
        // A list already scrolled past its placeholder stays where it is while the header is up.
        if (scrollY > 0 && listView.getFirstVisiblePosition() >= 1) {
            return;
        }
        listView.setSelectionFromTop(0, -scrollY);
    }
}
