/*
 * Shows one tab per ViewPager page in a horizontally scrolling row and keeps the row in step with
 * the pager. setViewPager registers this view as the pager's page-change listener, and refresh
 * builds the tabs. Scroll callbacks move the strip and the bar, selection recolours the titles,
 * and each callback is then passed on to the listener set through setOnPageChangeListener. onDraw
 * paints the dividers and the bar over the row. setViewPager must come before refresh,
 * setCurrentItem or any tab click, because those use the pager.
 */
package com.rc.nutrition365.helper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标签页指示器: 一排页标题(可横向滚动), 点标题切换页面; 当前页标题变色,
 * 下面的指示条随滑动移到当前标题下; 标题之间有竖分隔线。
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    /**
     * 标签的排列方式
     */
    public enum IndicatorMode {
        /** 标签按文字宽度排开(宽度各不相同); 排不满一行时, 剩余宽度平分给各标签 */
        MODE_NOWEIGHT_EXPAND_NOSAME
    }

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int tabPadding;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private IndicatorMode indicatorMode = IndicatorMode.MODE_NOWEIGHT_EXPAND_NOSAME;
    private int dividerPadding;
    private int textColor = Color.parseColor("#797979");
    private int textColorSelected = Color.parseColor("#f86161");
    private float textSizePx;
    /**
     * Page whose title shows the selected colour; onPageSelected sets it.
     */
    private int selectedPosition;
    /**
     * Page the bar is drawn from, and how far, from 0 to 1, it has moved towards the next page.
     * onPageScrolled sets both, and an idle pager snaps them back to selectedPosition.
     */
    private int scrollPosition;
    private float scrollOffset;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Without this a ViewGroup skips onDraw, and neither the bar nor the dividers would
        // appear.
        setWillNotDraw(false);
        tabsContainer = new TabsContainer(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        float density = getResources().getDisplayMetrics().density;
        // Sizes come from density: at 3, the bar is 6 px tall and tab and divider padding are 36
        // px.
        indicatorHeight = (int) (2 * density);
        tabPadding = (int) (12 * density);
        dividerPadding = (int) (12 * density);
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        indicatorPaint.setColor(textColorSelected);
        dividerPaint.setColor(Color.parseColor("#1a000000"));
        dividerPaint.setStrokeWidth(Math.max(1, density));
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (viewPager != null) {
            // Detaches from a previous pager so only the new one drives this indicator.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        selectedPosition = viewPager.getCurrentItem();
        scrollPosition = selectedPosition;
        scrollOffset = 0;
        refresh();
    }

    /**
     * Builds the tabs again from the pager's page titles.
     */
    @Override
    public void refresh() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter leaves the row empty.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking a tab only moves the pager; the colours and the bar follow through
                    // the listener callbacks.
                    viewPager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        updateTabStyles();
        requestLayout();
        invalidate();
    }

    /**
     * Calls for another pager, or for a position without a tab, are ignored.
     */
    @Override
    public void notifyPageChanged(ViewPager viewPager, int position) {
        // The title of one page changed.
        if (viewPager == this.viewPager && position < tabsContainer.getChildCount()) {
            ((TextView) tabsContainer.getChildAt(position)).setText(viewPager.getAdapter().getPageTitle(position));
        }
    }

    @Override
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setIndicatorMode(IndicatorMode indicatorMode) {
        this.indicatorMode = indicatorMode;
        // A new layout is needed because the mode is read while the tabs are measured.
        requestLayout();
    }

    public void setDividerColor(int dividerColor) {
        dividerPaint.setColor(dividerColor);
        invalidate();
    }

    /**
     * @param dividerPadding 分隔线上下两端留出的距离, 像素
     */
    public void setDividerPadding(int dividerPadding) {
        this.dividerPadding = dividerPadding;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        indicatorPaint.setColor(indicatorColor);
        invalidate();
    }

    public void setTextColorSelected(int textColorSelected) {
        this.textColorSelected = textColorSelected;
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    /**
     * @param textSize 标题文字大小, 像素
     */
    public void setTextSize(int textSize) {
        // Stored as pixels and applied with COMPLEX_UNIT_PX, so no sp scaling is added.
        this.textSizePx = textSize;
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            tab.setTextColor(i == selectedPosition ? textColorSelected : textColor);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        // When no tab exists for that page, the row is not scrolled.
        if (position < tabsContainer.getChildCount()) {
            View tab = tabsContainer.getChildAt(position);
            // Keeps the tab under the finger's page roughly in the middle of the strip.
            int target = (int) (tab.getLeft() + positionOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
            // E.g. tab left 300 and width 100, offset 0.5, strip width 400: 300 + 50 − 150 = 200.
            // Negative targets, near the first tabs, are clamped to 0.
            scrollTo(Math.max(0, target), 0);
        }
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectedPosition = position;
        // The bar is not moved here; it follows onPageScrolled and the idle state.
        updateTabStyles();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Once scrolling stops, the bar sits exactly under the selected tab and any leftover
            // offset is dropped.
            scrollPosition = selectedPosition;
            scrollOffset = 0;
            invalidate();
        }
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (count == 0) {
            return;
        }
        int height = getHeight();
        // One divider at the right edge of each tab but the last, e.g. 3 lines for 4 tabs,
        // shortened by dividerPadding at top and bottom.
        for (int i = 0; i < count - 1; i++) {
            float x = tabsContainer.getChildAt(i).getRight();
            canvas.drawLine(x, dividerPadding, x, height - dividerPadding, dividerPaint);
        }

        // The bar slides from the current tab towards the next one as the page is dragged.
        View current = tabsContainer.getChildAt(Math.min(scrollPosition, count - 1));
        float left = current.getLeft();
        float right = current.getRight();
        // On the last tab, or with no offset, the bar just covers the current tab.
        if (scrollOffset > 0 && scrollPosition < count - 1) {
            View next = tabsContainer.getChildAt(scrollPosition + 1);
            // E.g. current tab 0–100 and next 100–250 at offset 0.5 give left 50 and right 175, so
            // the bar also changes width on the way.
            left = left + scrollOffset * (next.getLeft() - left);
            right = right + scrollOffset * (next.getRight() - right);
        }
        // Drawn along the bottom edge, indicatorHeight pixels high.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }

    /**
     * The row of tabs. The scroll view's fillViewport makes it at least as wide as the indicator;
     * in MODE_NOWEIGHT_EXPAND_NOSAME the width the tabs leave over is shared out among them.
     */
    private class TabsContainer extends LinearLayout {
        TabsContainer(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int count = getChildCount();
            // Only an exactly measured width is shared out; a pass with no fixed width keeps the
            // tabs at their text widths.
            if (indicatorMode != IndicatorMode.MODE_NOWEIGHT_EXPAND_NOSAME || count == 0
                    || MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
                return;
            }
            int used = 0;
            for (int i = 0; i < count; i++) {
                used += getChildAt(i).getMeasuredWidth();
            }
            int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            // E.g. tabs of 100, 150 and 110 px in 480 px: each gets 40 px more.
            if (used < available) {
                // Integer division drops the remainder: 122 px over 3 tabs gives 40 each and
                // leaves 2 px unused.
                int extra = (available - used) / count;
                for (int i = 0; i < count; i++) {
                    View tab = getChildAt(i);
                    // Each tab is measured again at its widened width and unchanged height; the
                    // container keeps the size its first measure gave it.
                    tab.measure(MeasureSpec.makeMeasureSpec(tab.getMeasuredWidth() + extra, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(tab.getMeasuredHeight(), MeasureSpec.EXACTLY));
                }
            }
        }
    }
}
