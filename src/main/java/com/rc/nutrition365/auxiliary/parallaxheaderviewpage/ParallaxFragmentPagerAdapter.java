package com.rc.nutrition365.auxiliary.parallaxheaderviewpage;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.view.ViewGroup;

/**
 * Pager adapter for the parallax pages: a fixed number of pages, and a record of the pages that
 * are ScrollTabHolders so the header position can be handed to them.
 */
public abstract class ParallaxFragmentPagerAdapter extends FragmentPagerAdapter {

    private final int numFragments;

    private final SparseArrayCompat<ScrollTabHolder> scrollTabHolders = new SparseArrayCompat<>();

    public ParallaxFragmentPagerAdapter(FragmentManager fm, int numFragments) {
        super(fm);
        this.numFragments = numFragments;
    }

    @Override
    public int getCount() {
        return numFragments;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof ScrollTabHolder) {
            scrollTabHolders.put(position, (ScrollTabHolder) item);
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        scrollTabHolders.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * @return the page at position, or null while it is not instantiated
     */
    ScrollTabHolder getScrollTabHolder(int position) {
        return scrollTabHolders.get(position);
    }
}
