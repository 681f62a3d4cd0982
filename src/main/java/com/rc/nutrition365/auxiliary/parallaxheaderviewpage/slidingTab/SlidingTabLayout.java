/*
 * Builds one equal-width TextView tab per page of a ViewPager inside a TabStrip and keeps the tabs
 * in step with that pager. setViewPager must come after the pager has its adapter, because
 * populateTabStrip makes no tabs while the adapter is null. Pager events arrive in
 * InternalPageChangeListener. It updates the strip's selectedPosition and selectionOffset for the
 * indicator, scrolls the bar, recolours the tab texts on selection, and then hands each event on
 * to the listener set with setOnPageChangeListener. Tab texts are rebuilt from the adapter's
 * titles plus tabTitleNumbers whenever the numbers change or a page is selected.
 */
package com.rc.nutrition365.auxiliary.parallaxheaderviewpage.slidingTab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rc.nutrition365.R;

/**
 * 视差头部ViewPager的标签栏：每页一个等宽标签（页标题，可附带数字，如"分享 12"），
 * 选中标签下方有指示线，随页面滑动移动。点击标签切换页面。
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Sizes are in dp and sp and are turned into pixels where they are used, so the bar looks
     * alike across screen densities.
     */
    private static final int INDICATOR_THICKNESS_DP = 2;
    private static final int TAB_PADDING_DP = 12;
    private static final int TAB_TEXT_SIZE_SP = 14;

    private final TabStrip tabStrip;

    private ViewPager viewPager;

    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Entry i belongs to page i. The array is kept so that texts rebuilt on a page selection still
     * carry their numbers.
     */
    private String[] tabTitleNumbers;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // The tabs share the full width.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        // The scroll view's only child; every tab and the indicator live inside it.
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * 页面切换的监听，标签栏收到的页面事件都会转给它
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // The field is read on every event, so the listener may be set before or after
        // setViewPager; null stops the forwarding.
        pageChangeListener = listener;
    }

    /**
     * 指示线宽度（像素），0表示与标签同宽
     */
    public void setIndicatorWidth(int width) {
        tabStrip.indicatorWidth = width;
        // Redraws so the new width shows at once. For example, width 40 under a tab spanning 100
        // to 200 px gives an indicator from 130 to 170, centred under the tab.
        tabStrip.invalidate();
    }

    /**
     * 各标签标题后显示的数字，按页的顺序；null或空的项不显示数字
     */
    public void setTabTitleNumber(String[] numbers) {
        tabTitleNumbers = numbers;
        // Only tabs that already exist are changed. Called before setViewPager, it just stores the
        // numbers, which populateTabStrip applies later.
        updateTabTexts();
    }

    /**
     * 按viewPager的adapter生成标签，并跟随它的页面切换
     */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs are removed first, so a second call does not add a second set.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new InternalPageChangeListener());
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        // The same padding on all four sides; 12 dp at density 2 is 24 px.
        int padding = dp(TAB_PADDING_DP);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
            tab.setPadding(padding, padding, padding, padding);
            // Copied to a final local so that each click listener keeps its own page index.
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingTabLayout.this.viewPager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the strip, whatever the
            // length of its text.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Starts the indicator under the page the pager already shows, with no slide in progress.
        tabStrip.selectedPosition = viewPager.getCurrentItem();
        tabStrip.selectionOffset = 0;
        updateTabTexts();
    }

    private void updateTabTexts() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            CharSequence title = adapter.getPageTitle(i);
            // A missing title gives an empty text instead of failing on toString().
            String text = title == null ? "" : title.toString();
            // If the numbers array is shorter than the tab count, or an entry is null or empty,
            // that tab shows the plain title.
            if (tabTitleNumbers != null && i < tabTitleNumbers.length && !TextUtils.isEmpty(tabTitleNumbers[i])) {
                text = text + " " + tabTitleNumbers[i];
            }
            tab.setText(text);
            // Only the pager's current page gets the selected colour, which is the same colour the
            // indicator is drawn in.
            tab.setTextColor(ContextCompat.getColor(getContext(),
                    i == viewPager.getCurrentItem() ? R.color.base_tab_text_selected : R.color.base_tab_text));
        }
    }

    /**
     * Scrolls the bar so its left edge sits at the tab's left plus the slide fraction of the tab's
     * width. A tab at 300 px that is 100 px wide, at offset 0.5, gives 350. A position with no tab
     * does nothing.
     */
    private void scrollToTab(int position, float offset) {
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()), 0);
        }
    }

    /**
     * Rounds to the nearest pixel: 2 dp at density 1.5 is 3.0 + 0.5, which is cast down to 3.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Registered on the pager by setViewPager. It updates this bar first and then forwards each
     * call unchanged.
     */
    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left of the two pages on screen, and positionOffset is the fraction,
            // from 0 to 1, by which the next page has slid in, so the indicator is drawn part way
            // between their tabs.
            tabStrip.selectedPosition = position;
            tabStrip.selectionOffset = positionOffset;
            tabStrip.invalidate();
            scrollToTab(position, positionOffset);
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Clearing the offset makes the indicator snap under the selected tab.
            tabStrip.selectedPosition = position;
            tabStrip.selectionOffset = 0;
            tabStrip.invalidate();
            // Recolours the tabs for the new current page.
            updateTabTexts();
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * The row of tabs, drawing the indicator under the selected one.
     */
    private class TabStrip extends LinearLayout {

        private final Paint indicatorPaint = new Paint();

        private final int indicatorThickness;

        int indicatorWidth;

        int selectedPosition;

        float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default, so without this line the indicator would
            // never be drawn.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            indicatorThickness = dp(INDICATOR_THICKNESS_DP);
            indicatorPaint.setColor(ContextCompat.getColor(context, R.color.base_tab_text_selected));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // A selectedPosition with no tab, as on an empty strip, draws no indicator.
            View selected = getChildAt(selectedPosition);
            if (selected == null) {
                return;
            }
            float left = selected.getLeft();
            float right = selected.getRight();
            // Between two pages the indicator moves towards the next tab in proportion.
            View next = getChildAt(selectedPosition + 1);
            if (selectionOffset > 0f && next != null) {
                // Example: selected tab 0 to 100, next tab 100 to 200, offset 0.25, so left
                // becomes 25 and right becomes 125.
                left += selectionOffset * (next.getLeft() - left);
                right += selectionOffset * (next.getRight() - right);
            }
            // Keeps the centre of the slid span but gives the indicator the fixed width instead of
            // the span's width.
            if (indicatorWidth > 0) {
                float center = (left + right) / 2;
                left = center - indicatorWidth / 2f;
                right = center + indicatorWidth / 2f;
            }
            // The indicator is a band along the strip's bottom edge, indicatorThickness px tall.
            canvas.drawRect(left, getHeight() - indicatorThickness, right, getHeight(), indicatorPaint);
        }
    }
}
