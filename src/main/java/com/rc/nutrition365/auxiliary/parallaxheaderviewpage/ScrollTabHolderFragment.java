package com.rc.nutrition365.auxiliary.parallaxheaderviewpage;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * A page of the parallax pager. Its host activity, when it is a ScrollTabHolder, becomes
 * scrollTabHolder and is told how far the page's list has scrolled. The page itself answers
 * onHeaderScrolled, to line its list up with the header when it comes into view.
 */
public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {

    protected ScrollTabHolder scrollTabHolder;

    /**
     * This page's position in the pager, passed with every scroll report.
     */
    protected int position;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ScrollTabHolder) {
            scrollTabHolder = (ScrollTabHolder) context;
        }
    }

    @Override
    public void onDetach() {
        scrollTabHolder = null;
        super.onDetach();
    }

    // Scroll reports go from the pages to the activity, never to a page.

    @Override
    public void onListViewScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int number) {
    }

    @Override
    public void onRecyclerViewScrolled(RecyclerView recyclerView, int dx, int dy, int scrollY, int position) {
    }

    @Override
    public void onScrollViewScrolled(ScrollView scrollView, int l, int t, int oldl, int oldt, int number) {
    }
}
