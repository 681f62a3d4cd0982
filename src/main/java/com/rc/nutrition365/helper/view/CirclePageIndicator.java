/*
 * Draws one outlined dot for each page of the attached ViewPager and a filled dot for the current
 * page. setViewPager registers this view as the pager's page-change listener. The scroll callbacks
 * store position, offset and state, invalidate, and forward each event to the listener set through
 * setOnPageChangeListener. onMeasure sizes the view from the adapter's page count. onDraw places
 * the filled dot from the live position plus offset, or, with snap, from the last selected page.
 */
package com.rc.nutrition365.helper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页码指示器: 每页一个空心圆点, 当前页的圆点填满。
 * 不 snap 时填充圆点随滑动平移, snap 时只在换页后跳到新位置。
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The radius is 3dp. Circles are 3 radii apart centre to centre, which leaves a one-radius gap
     * between them.
     */
    private final float radius;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * currentPage and pageOffset follow the drag. snapPage changes only on selection, and it is
     * what snap mode draws.
     */
    private int currentPage;
    private int snapPage;
    private float pageOffset;
    private int scrollState;
    private boolean snap;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.parseColor("#cccccc"));
        strokePaint.setStrokeWidth(density);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#f86161"));
    }

    /**
     * 为 true 时填充圆点不随滑动移动, 只在选中新页后跳过去
     */
    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Attaching the same pager again only remeasures, so the listener is never added twice.
        if (viewPager == view) {
            refresh();
            return;
        }
        if (viewPager != null) {
            // Detaching from the previous pager stops its scrolling from moving this indicator.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        snapPage = currentPage;
        requestLayout();
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        // setViewPager must have been called first.
        viewPager.setCurrentItem(item);
        currentPage = item;
        snapPage = item;
        invalidate();
    }

    @Override
    public void notifyPageChanged(ViewPager viewPager, int position) {
        setViewPager(viewPager);
        setCurrentItem(position);
    }

    @Override
    public void refresh() {
        // The page count may have changed: measure and draw again.
        requestLayout();
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // During a drag without snap, onPageScrolled already moves the dot, so the selection is
        // left to it. When the pager is idle, or in snap mode, the new page is applied at once
        // with no offset.
        if (snap || scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            snapPage = position;
            pageOffset = 0;
            invalidate();
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    private int getCount() {
        if (viewPager == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 3 with five pages the radius is 9. Dots and gaps take 5*18 + 4*9 = 126, and
        // two 3px strokes plus 1 give 133 pixels of width before padding.
        int count = getCount();
        // n circles of diameter 2r with gaps of r take (3n - 1) * r, plus the stroke at both ends.
        int wantedWidth = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius
                + (count - 1) * radius + strokePaint.getStrokeWidth() * 2 + 1);
        int wantedHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius
                + strokePaint.getStrokeWidth() * 2 + 1);
        // Math.max covers an empty pager: with count 0 the (count - 1) term is negative, so the
        // width could fall below zero.
        setMeasuredDimension(resolveSize(Math.max(wantedWidth, 0), widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float step = radius * 3;
        float totalWidth = count * 2 * radius + (count - 1) * radius;
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // The row of dots is centred in the space between the paddings.
        float firstCenterX = getPaddingLeft() + (contentWidth - totalWidth) / 2f + radius;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        for (int i = 0; i < count; i++) {
            float cx = firstCenterX + i * step;
            canvas.drawCircle(cx, centerY, radius, strokePaint);
        }

        // With snap off, page 1 at offset 0.4 gives 1.4, which puts the filled dot 40% of the way
        // toward the third circle. min keeps it on the last circle if the page count has shrunk.
        float filled = Math.min(snap ? snapPage : currentPage + pageOffset, count - 1);
        canvas.drawCircle(firstCenterX + filled * step, centerY, radius, fillPaint);
    }
}
