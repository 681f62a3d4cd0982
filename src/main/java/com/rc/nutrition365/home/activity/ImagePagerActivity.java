/*
 * Shows the picture URLs from the intent in a swipeable ViewPager, one fragment per URL, and keeps
 * a position-of-total indicator in step with the page. The start page comes from the index extra
 * or, after recreation, from the saved position, and is used only when it lies within the list.
 * The save button asks the fragment of the visible page to save its picture.
 */
package com.rc.nutrition365.home.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.home.fragment.ImageDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pictures to swipe through, from the "image_urls" extra (a List of URLs), starting at
 * "image_index". Each page is an ImageDetailFragment (zoom, tap to close); "保存" saves the picture
 * shown to the phone.
 */
public class ImagePagerActivity extends FragmentActivity {

    private static final String EXTRA_IMAGE_URLS = "image_urls";
    private static final String EXTRA_IMAGE_INDEX = "image_index";
    /**
     * Key under which onSaveInstanceState keeps the current page, read back in onCreate.
     */
    private static final String STATE_POSITION = "STATE_POSITION";

    private ViewPager imagePager;
    private TextView indicatorText;
    private ImagePagerAdapter pagerAdapter;
    private List<String> urls;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        int pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        urls = (List<String>) getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);
        // A missing list becomes empty, so the adapter, the indicator and the save button all work
        // with zero pages.
        if (urls == null) {
            urls = new ArrayList<>();
        }

        imagePager = (ViewPager) findViewById(R.id.pager);
        indicatorText = (TextView) findViewById(R.id.indicator);
        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
        imagePager.setAdapter(pagerAdapter);
        imagePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
        // A saved position overrides the intent's index, so recreation keeps the page that was
        // showing.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        // An out-of-range index is ignored and the pager stays on page 0.
        if (pagerPosition >= 0 && pagerPosition < urls.size()) {
            imagePager.setCurrentItem(pagerPosition);
        }
        // The listener hears only later page changes, so the starting page's indicator is set
        // here; with no URLs it is formatted with 1 and 0.
        updateIndicator(imagePager.getCurrentItem());

        findViewById(R.id.tv_save_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no pages there is no fragment to save from.
                if (urls.isEmpty()) {
                    return;
                }
                // The adapter hands back the page's existing fragment.
                ImageDetailFragment fragment = (ImageDetailFragment) pagerAdapter.instantiateItem(imagePager,
                        imagePager.getCurrentItem());
                fragment.saveImage();
            }
        });
    }

    private void updateIndicator(int position) {
        // Positions are zero-based, so the page is shown as position + 1 against the total.
        indicatorText.setText(getString(R.string.home_views_viewpager_indicator, position + 1, urls.size()));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, imagePager.getCurrentItem());
    }

    /**
     * FragmentStatePagerAdapter keeps fragments only for pages near the current one and saves the
     * state of the others.
     */
    private static class ImagePagerAdapter extends FragmentStatePagerAdapter {

        private List<String> urls;

        ImagePagerAdapter(FragmentManager fm, List<String> urls) {
            super(fm);
            // Holds the activity's own list, so the page count follows that same list.
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new fragment built for its URL.
            return ImageDetailFragment.newInstance(urls.get(position));
        }
    }
}
