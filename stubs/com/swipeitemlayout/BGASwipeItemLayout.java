/* Stand-in for BGASwipeItemLayout (com.swipeitemlayout, not served by any registry): a list row with two children, the first a menu laid out at the right edge (e.g. a delete button), the second the content on top of it; swiping the content left opens the menu, and the delegate hears opened / closed / start-open. */
package com.swipeitemlayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class BGASwipeItemLayout extends RelativeLayout {

    public interface BGASwipeItemLayoutDelegate {
        /** The menu is now fully open. */
        void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout);

        /** The menu is now fully closed. */
        void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout);

        /** A swipe has started to open a closed row. */
        void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout);
    }

    private static final int STATE_CLOSED = 0;
    private static final int STATE_OPENED = 1;
    private static final int STATE_MOVING = 2;

    private final ViewDragHelper mDragHelper;
    private final int mMinFlingVelocity;
    private BGASwipeItemLayoutDelegate mDelegate;
    private View mBottomView;
    private View mTopView;
    /** Left of the content view when closed, as placed by RelativeLayout. */
    private int mTopClosedLeft;
    /** How far the content view is moved left of mTopClosedLeft (0 .. menu width). */
    private int mOpenOffset;
    private int mState = STATE_CLOSED;
    /** The current gesture began on the content of an open row. */
    private boolean mDownOnOpenContent;
    /** The content moved during the current gesture. */
    private boolean mMovedInGesture;

    public BGASwipeItemLayout(Context context) {
        this(context, null);
    }

    public BGASwipeItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGASwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 4;
    }

    public void setDelegate(BGASwipeItemLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    /** Slides the content back over the menu. */
    public void closeWithAnim() {
        if (mTopView == null) {
            return;
        }
        if (mDragHelper.smoothSlideViewTo(mTopView, mTopClosedLeft, mTopView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            setState(STATE_CLOSED);
        }
    }

    /** Puts the content back over the menu at once. */
    public void close() {
        mDragHelper.abort();
        if (mTopView != null) {
            mTopView.offsetLeftAndRight(mTopClosedLeft - mTopView.getLeft());
        }
        mOpenOffset = 0;
        setState(STATE_CLOSED);
        invalidate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() != 2) {
            throw new IllegalStateException("BGASwipeItemLayout needs exactly two children: the menu, then the content");
        }
        mBottomView = getChildAt(0);
        mTopView = getChildAt(1);
    }

    private int menuWidth() {
        if (mBottomView == null) {
            return 0;
        }
        MarginLayoutParams lp = (MarginLayoutParams) mBottomView.getLayoutParams();
        return mBottomView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mBottomView != null && mTopView != null && mTopView.getMeasuredHeight() > 0) {
            // The menu is as tall as the content row.
            MarginLayoutParams lp = (MarginLayoutParams) mBottomView.getLayoutParams();
            int h = Math.max(0, mTopView.getMeasuredHeight() - lp.topMargin - lp.bottomMargin);
            if (mBottomView.getMeasuredHeight() != h) {
                mBottomView.measure(
                        MeasureSpec.makeMeasureSpec(mBottomView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mBottomView == null || mTopView == null) {
            return;
        }
        mTopClosedLeft = mTopView.getLeft();
        MarginLayoutParams lp = (MarginLayoutParams) mBottomView.getLayoutParams();
        int right = getWidth() - getPaddingRight() - lp.rightMargin;
        int top = mTopView.getTop() + lp.topMargin;
        mBottomView.layout(right - mBottomView.getMeasuredWidth(), top, right, top + mBottomView.getMeasuredHeight());

        mOpenOffset = Math.min(mOpenOffset, menuWidth());
        if (mState == STATE_OPENED) {
            mOpenOffset = menuWidth();
        }
        mTopView.offsetLeftAndRight(-mOpenOffset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mTopView == null || !isEnabled()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mMovedInGesture = false;
            mDownOnOpenContent = mState == STATE_OPENED && isOnTopView(ev);
            if (mDownOnOpenContent) {
                // A tap on the content of an open row closes it instead of reaching the content.
                return true;
            }
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mTopView == null || !isEnabled()) {
            return super.onTouchEvent(ev);
        }
        mDragHelper.processTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP && mDownOnOpenContent && !mMovedInGesture
                && mState == STATE_OPENED && isOnTopView(ev)) {
            closeWithAnim();
        }
        return true;
    }

    private boolean isOnTopView(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        return x >= mTopView.getLeft() && x < mTopView.getRight()
                && y >= mTopView.getTop() && y < mTopView.getBottom();
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /** Records the new state and tells the delegate after the current event (never re-entrantly). */
    private void setState(int state) {
        if (state == mState) {
            return;
        }
        int old = mState;
        mState = state;
        if (state == STATE_MOVING) {
            if (old == STATE_CLOSED) {
                notifyDelegate(STATE_MOVING);
            }
        } else {
            notifyDelegate(state);
        }
    }

    private void notifyDelegate(final int state) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mDelegate == null) {
                    return;
                }
                if (state == STATE_OPENED) {
                    mDelegate.onBGASwipeItemLayoutOpened(BGASwipeItemLayout.this);
                } else if (state == STATE_CLOSED) {
                    mDelegate.onBGASwipeItemLayoutClosed(BGASwipeItemLayout.this);
                } else {
                    mDelegate.onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout.this);
                }
            }
        });
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mTopView && menuWidth() > 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return child == mTopView ? menuWidth() : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(mTopClosedLeft - menuWidth(), Math.min(left, mTopClosedLeft));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (dx != 0 && mDragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING
                    && getParent() != null) {
                // A horizontal swipe is under way: keep the list from taking the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            mOpenOffset = mTopClosedLeft - left;
            if (dx != 0) {
                mMovedInGesture = true;
            }
            if (mOpenOffset > 0 && mOpenOffset < menuWidth()) {
                setState(STATE_MOVING);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = menuWidth();
            boolean open;
            if (xvel < -mMinFlingVelocity) {
                open = true;
            } else if (xvel > mMinFlingVelocity) {
                open = false;
            } else {
                open = mOpenOffset > width / 2;
            }
            int finalLeft = open ? mTopClosedLeft - width : mTopClosedLeft;
            mDragHelper.settleCapturedViewAt(finalLeft, releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(BGASwipeItemLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE) {
                if (mOpenOffset <= 0) {
                    setState(STATE_CLOSED);
                } else if (mOpenOffset >= menuWidth()) {
                    setState(STATE_OPENED);
                }
            }
        }
    }
}
