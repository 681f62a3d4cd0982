/*
 * setViewPager registers this view as the pager's page listener and builds one TextView per page
 * inside tabsContainer. The pager's callbacks then drive everything else: onPageScrolled stores
 * the left page and its offset, which scrollToCurrentTab and onDraw use to move the row and the
 * indicator. onPageSelected recolours the tabs and calls the listener. A tap only calls
 * setCurrentItem and lets onPageSelected do the rest. Style setters called before setViewPager
 * only store their values, which take effect when the tabs are built.
 */
package com.rc.nutrition365.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.home.recyle.OnTabSelectListener;

/**
 * A row of tabs bound to a ViewPager: one tab per page, titled by the adapter's getPageTitle, with
 * an indicator line under the current tab that follows the pager while it scrolls. Tapping a tab
 * turns the pager to that page. The row scrolls sideways when the tabs are wider than the view.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private LinearLayout tabsContainer;
    private int tabCount;
    /** The selected tab; set before a pager is bound, it is the page the pager is turned to. */
    private int currentTab;
    /** The page the pager shows at its left edge while it scrolls, and how far it is scrolled. */
    private int scrollPosition;
    private float currentPositionOffset;
    private int lastScrollX;

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int indicatorColor;
    private float indicatorHeight;
    /** Indicator width in px; 0 = as wide as the tab's text area. */
    private float indicatorWidth;
    private int underlineColor;
    private float underlineHeight;
    private float textsize;
    private int textSelectColor;
    private int textUnselectColor;
    private float tabPadding;
    private boolean tabSpaceEqual;
    /** Total width shared out equally among the tabs, in px; 0 = tabs take their own width. */
    private int equalTabTotalWidth;
    /** While false, a tap does not turn the pager; it is reported as onTabReselected. */
    private boolean tabEnabled = true;

    private OnTabSelectListener listener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches tabsContainer to this view's width when the tabs are narrower,
        // which the equal weights of tabSpaceEqual need.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this line the indicator and underline would
        // not be drawn.
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        // The container is the scroll view's only child. A tab's child index is its page index,
        // which onTabClick and onDraw rely on.
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Unset attributes fall back to defaults: a 2 dp indicator, 14 sp text and 20 dp tab
        // padding. The underline height defaults to 0, which means no underline is drawn.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HomeSlidingTabLayout);
        indicatorColor = ta.getColor(R.styleable.HomeSlidingTabLayout_stl_indicator_color,
                ContextCompat.getColor(context, R.color.home_views_tab_selected));
        indicatorHeight = ta.getDimension(R.styleable.HomeSlidingTabLayout_stl_indicator_height, dp2px(2));
        indicatorWidth = ta.getDimension(R.styleable.HomeSlidingTabLayout_stl_indicator_width, 0);
        underlineColor = ta.getColor(R.styleable.HomeSlidingTabLayout_stl_underline_color,
                ContextCompat.getColor(context, R.color.home_views_divider));
        underlineHeight = ta.getDimension(R.styleable.HomeSlidingTabLayout_stl_underline_height, 0);
        textsize = ta.getDimension(R.styleable.HomeSlidingTabLayout_stl_textsize, sp2px(14));
        textSelectColor = ta.getColor(R.styleable.HomeSlidingTabLayout_stl_textSelectColor,
                ContextCompat.getColor(context, R.color.home_views_tab_selected));
        textUnselectColor = ta.getColor(R.styleable.HomeSlidingTabLayout_stl_textUnselectColor,
                ContextCompat.getColor(context, R.color.home_views_tab_unselected));
        tabPadding = ta.getDimension(R.styleable.HomeSlidingTabLayout_stl_tab_padding, dp2px(20));
        tabSpaceEqual = ta.getBoolean(R.styleable.HomeSlidingTabLayout_stl_tab_space_equal, false);
        ta.recycle();
    }

    /**
     * Binds the tabs to the pager, which must already have its adapter, and turns it to the tab
     * chosen by an earlier setCurrentTab.
     */
    public void setViewPager(ViewPager vp) {
        // buildTabs reads the page count and titles from the adapter, so a pager without an
        // adapter is rejected here.
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        this.viewPager = vp;
        // Removing the listener before adding it keeps a repeated setViewPager on the same pager
        // from registering it twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        buildTabs();
        // For example, setCurrentTab(2) before binding, with the pager at page 0, leads to
        // setCurrentItem(2, false), whose onPageSelected recolours the tabs and calls the
        // listener. A stored tab out of range, such as 5 with 3 tabs, falls to the else branch,
        // and the pager's page wins.
        if (currentTab < tabCount && viewPager.getCurrentItem() != currentTab) {
            viewPager.setCurrentItem(currentTab, false);
        } else {
            currentTab = viewPager.getCurrentItem();
            updateTabSelection(currentTab);
        }
        // The indicator is placed under the current page before any scroll callback arrives.
        scrollPosition = viewPager.getCurrentItem();
    }

    private void buildTabs() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            TextView tabView = new TextView(getContext());
            tabView.setGravity(Gravity.CENTER);
            tabView.setSingleLine(true);
            CharSequence title = adapter.getPageTitle(i);
            tabView.setText(title == null ? "" : title);
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up when the tap happens; a view no longer in the
                    // container gives -1, which onTabClick ignores.
                    onTabClick(tabsContainer.indexOfChild(v));
                }
            });
            tabsContainer.addView(tabView);
        }
        updateTabStyles();
    }

    private void onTabClick(int position) {
        if (position < 0) {
            return;
        }
        // Tapping the current tab, or any tab while taps are disabled, is reported as a reselect
        // and does not change the page.
        if (!tabEnabled || viewPager.getCurrentItem() == position) {
            if (listener != null) {
                listener.onTabReselected(position);
            }
            return;
        }
        // The page turns with a smooth scroll. Selection state changes only in onPageSelected.
        viewPager.setCurrentItem(position);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            TextView tabView = (TextView) tabsContainer.getChildAt(i);
            LinearLayout.LayoutParams lp;
            // A total width takes precedence over tabSpaceEqual. Integer division can leave pixels
            // over: 1080 px across 7 tabs gives 154 px each, with 2 px unused.
            if (equalTabTotalWidth > 0) {
                lp = new LinearLayout.LayoutParams(equalTabTotalWidth / tabCount, ViewGroup.LayoutParams.MATCH_PARENT);
            } else if (tabSpaceEqual) {
                // A width of 0 with weight 1 shares the container's width equally among the tabs.
                lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            } else {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            tabView.setLayoutParams(lp);
            tabView.setPadding((int) tabPadding, 0, (int) tabPadding, 0);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
            // Colours follow currentTab, so restyling keeps the selected tab highlighted.
            tabView.setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
        }
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < tabCount; i++) {
            TextView tabView = (TextView) tabsContainer.getChildAt(i);
            tabView.setTextColor(i == position ? textSelectColor : textUnselectColor);
        }
        invalidate();
    }

    /** Scrolls the row so that the current tab (plus the pager's scroll offset) is centred. */
    private void scrollToCurrentTab() {
        if (tabCount <= 0) {
            return;
        }
        // For example, a tab at left 300 px and 200 px wide, with offset 0.5, gives 400.
        // Subtracting half the visible width and adding half the tab centres that point.
        View tab = tabsContainer.getChildAt(scrollPosition);
        int offset = (int) (currentPositionOffset * tab.getWidth());
        int newScrollX = tab.getLeft() + offset;
        // The first page at rest scrolls to the first tab's own left edge and is not centred.
        if (scrollPosition > 0 || offset > 0) {
            newScrollX -= getWidth() / 2 - getPaddingLeft();
            newScrollX += tab.getWidth() / 2;
        }
        // onPageScrolled fires often; lastScrollX skips scrollTo when the target has not moved.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        currentPositionOffset = positionOffset;
        scrollToCurrentTab();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // The old tab is kept so that onTabUnselected receives it. When the same page is reported
        // again, only onTabSelected fires.
        int lastTab = currentTab;
        currentTab = position;
        updateTabSelection(position);
        if (listener != null) {
            if (lastTab != position) {
                listener.onTabUnselected(lastTab);
            }
            listener.onTabSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount <= 0) {
            return;
        }
        int height = getHeight();
        int paddingLeft = getPaddingLeft();
        if (underlineHeight > 0) {
            underlinePaint.setColor(underlineColor);
            // The underline runs along the bottom edge across the whole tab row, shifted by the
            // left padding.
            canvas.drawRect(paddingLeft, height - underlineHeight, tabsContainer.getWidth() + paddingLeft, height, underlinePaint);
        }
        // The indicator slides from the current tab towards the next one with the pager's offset.
        View currentTabView = tabsContainer.getChildAt(Math.min(scrollPosition, tabCount - 1));
        float left = currentTabView.getLeft();
        float right = currentTabView.getRight();
        // For example, tab 0 spans 0–200 and tab 1 spans 200–320. An offset of 0.25 gives left 50
        // and right 230. On the last page there is no next tab, so there is nothing to slide
        // towards.
        if (currentPositionOffset > 0f && scrollPosition < tabCount - 1) {
            View nextTabView = tabsContainer.getChildAt(scrollPosition + 1);
            left = left + currentPositionOffset * (nextTabView.getLeft() - left);
            right = right + currentPositionOffset * (nextTabView.getRight() - right);
        }
        float indicatorLeft;
        float indicatorRight;
        if (indicatorWidth > 0) {
            // A fixed width is centred in the tab: 40 px in a tab spanning 0–200 gives 80–120.
            indicatorLeft = left + (right - left - indicatorWidth) / 2;
            indicatorRight = indicatorLeft + indicatorWidth;
        } else {
            // Without a fixed width, the indicator is inset by the tab padding so that it spans
            // the text area only.
            indicatorLeft = left + tabPadding;
            indicatorRight = right - tabPadding;
        }
        if (indicatorHeight > 0) {
            indicatorPaint.setColor(indicatorColor);
            // Tab coordinates are relative to tabsContainer, so the left padding is added to line
            // the indicator up with the tab.
            canvas.drawRect(paddingLeft + indicatorLeft, height - indicatorHeight, paddingLeft + indicatorRight, height, indicatorPaint);
        }
    }

    public void setCurrentTab(int currentTab) {
        // Once a pager is bound, currentTab changes only through onPageSelected. If the pager is
        // already on that page, nothing changes here.
        if (viewPager != null) {
            // onPageSelected takes the new tab over.
            viewPager.setCurrentItem(currentTab);
        } else {
            this.currentTab = currentTab;
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setTabSpaceEqual(boolean tabSpaceEqual) {
        this.tabSpaceEqual = tabSpaceEqual;
        // Before tabs are built, tabCount is 0, so this only stores the flag.
        updateTabStyles();
    }

    /** Text size in sp. */
    public void setTextsize(float textsize) {
        // The size is stored in px: 14 sp at a scaledDensity of 3 gives 42 px.
        this.textsize = sp2px(textsize);
        updateTabStyles();
    }

    /**
     * With equal true, every tab gets totalWidth / tab count px, e.g. the screen width; false lets
     * the tabs size themselves again.
     */
    public void setEqualTabWidth(boolean equal, int totalWidth) {
        // Passing false stores 0, which hands sizing back to tabSpaceEqual or to the tabs' own
        // width.
        this.equalTabTotalWidth = equal ? totalWidth : 0;
        updateTabStyles();
    }

    public void setTabEnabled(boolean tabEnabled) {
        // This gates only taps; swiping the pager still changes pages and moves the selection.
        this.tabEnabled = tabEnabled;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private int dp2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at a density of 1.5 gives 4.5, which
        // becomes 5 rather than 4.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private int sp2px(float sp) {
        return (int) (sp * getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
