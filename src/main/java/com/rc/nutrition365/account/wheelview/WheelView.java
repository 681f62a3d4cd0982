/*
 * Draws a vertical picker wheel and turns touches into item changes. onTouchEvent feeds a
 * GestureDetector. Drags call doScroll directly, while flings start the Scroller, and
 * scrollRunnable replays the Scroller's position into doScroll on each frame. doScroll keeps
 * scrollingOffset under one item height by moving currentItem. When the motion stops, justify
 * animates the remaining offset to the nearest item and finishScrolling notifies listeners. Item
 * views come from the adapter and stay cached in itemViews until the adapter reports a change.
 */
package com.rc.nutrition365.account.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.rc.nutrition365.account.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: 竖直排开 visibleItems 项, 中间两条线之间的是当前项。
 * 上下拖动或快速滑动滚动, 停下时对齐到最近的一项; cyclic 时首尾相接。
 */
public class WheelView extends View {

    /**
     * Length of the settling animation that justify starts, in milliseconds.
     */
    private static final int JUSTIFY_DURATION_MS = 300;

    private WheelViewAdapter viewAdapter;
    /**
     * Index of the item in the middle band; setCurrentItem and doScroll keep it within 0..count-1.
     */
    private int currentItem;
    /**
     * Rows that the measured height makes room for. onDraw also draws one extra row past each end,
     * so rows sliding in are visible while scrolling.
     */
    private int visibleItems = 5;
    private boolean cyclic;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    /** Item views by index; built again when the adapter changes. */
    private final SparseArray<View> itemViews = new SparseArray<View>();
    /**
     * Height of one row, measured from item 0 and cached. 0 means not measured yet, and
     * invalidateItems resets it to 0 so a new adapter is measured again.
     */
    private int itemHeight;
    /** How far the items are moved down from their rest place, in pixels. */
    private int scrollingOffset;
    /**
     * True from the first movement until finishScrolling. It lets the start and finish callbacks
     * fire once per scroll, even though startScrolling is called on every drag event.
     */
    private boolean scrolling;

    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    /**
     * Scroller y at the previous frame; the runnable turns the change since then into a doScroll
     * delta. It must be reset to 0 before each new fling or settle, because both start the
     * Scroller at y 0.
     */
    private int lastScrollY;
    /**
     * Set while justify's settle animation runs, so that when the Scroller finishes the runnable
     * ends the scroll instead of justifying again.
     */
    private boolean justifying;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GradientDrawable topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0xeeffffff, 0x00ffffff});
    private final GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
            new int[]{0xeeffffff, 0x00ffffff});

    /**
     * Any adapter change drops all cached views and the measured height, which forces a new
     * measure and draw.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateItems();
        }

        @Override
        public void onInvalidated() {
            invalidateItems();
        }
    };

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Scroller y runs opposite to the items, so delta = last - current. A move from 0 to
            // -40 gives +40, which moves the items down 40 px.
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            // A wheel stopped at its first or last item ends the fling early.
            if (Math.abs(currY - scroller.getFinalY()) < 1) {
                scroller.forceFinished(true);
            }
            // Schedules the next frame while the Scroller runs. When a fling ends, it hands over
            // to justify, and when a settle ends, it ends the scroll. A fling stopped by doScroll
            // at an end falls into justify with offset 0, which finishes at once.
            if (!scroller.isFinished()) {
                postOnAnimation(this);
            } else if (!justifying) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is required, or the detector reports no later scroll or
                // fling for the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Each fling starts at y 0 with bounds far out in both directions. The wheel's own
                // limits in doScroll, not the Scroller's, decide where a non-cyclic fling stops.
                lastScrollY = 0;
                justifying = false;
                // Fling in scroller coordinates: content moves down when the scroller's y goes down.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                postOnAnimation(scrollRunnable);
                return true;
            }
        });
        // With long press enabled, the detector stops reporting scrolls once a finger rests long
        // enough, which would freeze a slow drag.
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context, new DecelerateInterpolator());
        linePaint.setColor(Color.parseColor("#dddddd"));
        // The divider lines are about one density-independent pixel wide, and no thinner than 1
        // px.
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // The observer moves from the old adapter to the new one, so later changes in the old
        // adapter no longer clear this wheel's views.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        invalidateItems();
        // E.g. day 31 on a switch to a 30-day month becomes day 30.
        int count = getItemsCount();
        // With an empty adapter, currentItem is left as it was.
        if (count > 0 && currentItem >= count) {
            currentItem = count - 1;
        }
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        // Height depends on this count, so a new layout is needed as well as a redraw.
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // An out-of-range index is ignored on a plain wheel and wrapped on a cyclic one. With 12
        // items, -1 becomes 11 and 13 becomes 1.
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        currentItem = index;
        // A leftover drag offset is dropped, so the chosen item is drawn exactly in the middle
        // band.
        scrollingOffset = 0;
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void invalidateItems() {
        itemViews.clear();
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    private View getItemView(int index) {
        // The adapter is asked, without a convert view, only on a cache miss. Each index therefore
        // keeps one view until the cache is cleared. A non-null adapter is required; callers
        // ensure this by first checking that the item count is above zero.
        View view = itemViews.get(index);
        if (view == null) {
            view = viewAdapter.getItemView(index, null, null);
            itemViews.put(index, view);
        }
        return view;
    }

    private int getItemHeight() {
        // Only item 0 is measured, and every row uses its height, so all items are drawn as tall
        // as the first. With no items the result is 0.
        if (itemHeight == 0 && getItemsCount() > 0) {
            View item = getItemView(0);
            item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = item.getMeasuredHeight();
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width fits the widest item and height fits visibleItems rows, plus padding, then
        // resolveSize applies the parent's limits. This loop creates and caches a view for every
        // item in the adapter.
        int maxWidth = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            View item = getItemView(i);
            item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            maxWidth = Math.max(maxWidth, item.getMeasuredWidth());
        }
        int wantedWidth = maxWidth + getPaddingLeft() + getPaddingRight();
        int wantedHeight = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int height = getItemHeight();
        if (count == 0 || height == 0) {
            return;
        }
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Top of the middle row, with the content area centred vertically. For example, a height
        // of 250, no padding and rows of 50 gives 100.
        int centerTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - height) / 2;
        // One extra row on each side of the visible ones; with 5 visible rows, i runs from -3 to
        // 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            // A cyclic wheel wraps the index, so the last item appears above the first; a plain
            // wheel leaves blank space past its ends.
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            View item = getItemView(index);
            // These views have no parent to lay them out, so each one is measured and laid out at
            // the content width before it is drawn.
            item.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            item.layout(0, 0, contentWidth, height);
            canvas.save();
            // Row i sits i rows from the centre, shifted by the current drag offset.
            canvas.translate(getPaddingLeft(), centerTop + i * height + scrollingOffset);
            item.draw(canvas);
            canvas.restore();
        }

        // Fading towards the ends, and two lines around the current item.
        topShadow.setBounds(0, 0, getWidth(), centerTop);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, centerTop + height, getWidth(), getHeight());
        bottomShadow.draw(canvas);
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + height, getWidth(), centerTop + height, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel still takes the touch but does nothing with it.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new touch stops any fling or settle in progress, so the finger takes over at once.
            scroller.forceFinished(true);
            removeCallbacks(scrollRunnable);
            if (getParent() != null) {
                // The wheel keeps the gesture even inside a scrolling parent.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The Scroller is finished here only if this release did not start a fling. After a fling,
        // the runnable settles the wheel later instead.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            // Released without a fling: settle on the nearest item.
            if (scrolling) {
                justify();
            }
        }
        // The wheel takes every touch it gets, whether or not the detector used it.
        return true;
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        // The settle flag is cleared every time. Listeners hear of the finish only if a start was
        // reported, and then only once.
        justifying = false;
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /**
     * Moves the items by delta pixels (down when positive). Each full item height moved changes
     * the current item by one; a wheel that is not cyclic stops at its first and last item.
     */
    private void doScroll(int delta) {
        startScrolling();
        int height = getItemHeight();
        if (height == 0) {
            return;
        }
        int count = getItemsCount();
        scrollingOffset += delta;
        // Integer division truncates toward zero, so after whole rows are removed the offset stays
        // strictly between -height and height. With rows of 50, an offset of 30 plus 80 is 110.
        // That gives 2 steps, the index falls by 2, and the offset becomes 10.
        int steps = scrollingOffset / height;
        int position = currentItem - steps;
        if (cyclic) {
            position = ((position % count) + count) % count;
            scrollingOffset -= steps * height;
        } else {
            // Running past either end pins the wheel at that end with no offset and stops any
            // fling.
            if (position < 0) {
                position = 0;
                scrollingOffset = 0;
                scroller.forceFinished(true);
            } else if (position >= count) {
                position = count - 1;
                scrollingOffset = 0;
                scroller.forceFinished(true);
            } else {
                scrollingOffset -= steps * height;
                // Nothing lies beyond the first and the last item.
                if ((position == 0 && scrollingOffset > 0) || (position == count - 1 && scrollingOffset < 0)) {
                    scrollingOffset = 0;
                }
            }
        }
        currentItem = position;
        invalidate();
    }

    /**
     * Scrolls to the nearest item: an offset of more than half an item goes on to the next one.
     */
    private void justify() {
        int height = getItemHeight();
        int offset = scrollingOffset;
        int target = 0;
        // With rows of 50, an offset of 30 settles on 50 by moving 20 more px, and doScroll then
        // steps one item. An offset of 25 or less settles back to 0.
        if (Math.abs(offset) > height / 2) {
            target = offset > 0 ? height : -height;
        }
        int distance = target - offset;
        // Already aligned, so there is nothing to animate and listeners are told straight away.
        if (distance == 0) {
            finishScrolling();
            return;
        }
        justifying = true;
        lastScrollY = 0;
        // Scroller y runs from 0 to -distance, which the runnable turns back into a total movement
        // of +distance.
        scroller.startScroll(0, 0, 0, -distance, JUSTIFY_DURATION_MS);
        postOnAnimation(scrollRunnable);
    }
}
