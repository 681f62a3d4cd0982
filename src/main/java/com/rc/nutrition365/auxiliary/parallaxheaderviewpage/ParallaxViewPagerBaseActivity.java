package com.rc.nutrition365.auxiliary.parallaxheaderviewpage;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.rc.nutrition365.account.view.NoSlidingViewPager;

/**
 * A pager under a header that moves up as the current page scrolls. The subclass sets the views
 * (viewPager, header), the sizes in initValues, the adapter in setupAdapter, and moves the header
 * in scrollHeader. The pages report their scrolling here; only the current page moves the header.
 */
public abstract class ParallaxViewPagerBaseActivity extends FragmentActivity implements ScrollTabHolder {

    protected NoSlidingViewPager viewPager;
    protected View header;
    protected ParallaxFragmentPagerAdapter adapter;

    protected int numFragments;
    protected int headerHeight;
    protected int minHeaderHeight;
    protected int minHeaderTranslation;

    /**
     * 设置numFragments及头部的各个高度
     */
    protected abstract void initValues();

    /**
     * 创建adapter并设置给viewPager
     */
    protected abstract void setupAdapter();

    /**
     * 根据当前页滚动的距离移动头部
     */
    protected abstract void scrollHeader(int scrollY);

    @Override
    public void onListViewScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int number) {
        if (viewPager.getCurrentItem() == number) {
            scrollHeader(getScrollY(view));
        }
    }

    @Override
    public void onRecyclerViewScrolled(RecyclerView recyclerView, int dx, int dy, int scrollY, int position) {
        if (viewPager.getCurrentItem() == position) {
            scrollHeader(scrollY);
        }
    }

    @Override
    public void onScrollViewScrolled(ScrollView scrollView, int l, int t, int oldl, int oldt, int number) {
        if (viewPager.getCurrentItem() == number) {
            scrollHeader(t);
        }
    }

    @Override
    public void onHeaderScrolled(int currentY, int maxY) {
        // The activity moves the header itself; only the pages follow it.
    }

    /**
     * Scroll distance of a list whose row 0 is the header placeholder. Once that row has scrolled
     * away, it counts as headerHeight and the rows above the first visible one as its height.
     */
    private int getScrollY(AbsListView view) {
        View child = view.getChildAt(0);
        if (child == null) {
            return 0;
        }
        int firstVisiblePosition = view.getFirstVisiblePosition();
        if (firstVisiblePosition == 0) {
            return -child.getTop();
        }
        return headerHeight + (firstVisiblePosition - 1) * child.getHeight() - child.getTop();
    }
}
