/*
 * Wraps a subclass-built list and places a header above it and a footer below it; both stay out of
 * view until the container scrolls its own content. Touch handling decides whether a vertical move
 * starts a pull, in onInterceptTouchEvent or, when nothing below took the gesture, in
 * onTouchEvent. pullEvent scrolls the container by half the finger travel and switches between
 * PULL_TO_REFRESH and RELEASE_TO_REFRESH. Releasing past the loading layout's height enters
 * REFRESHING, parks that layout in view and calls the listener; onRefreshComplete scrolls back to
 * 0. mFromEnd, set when a drag or refresh starts, picks the layout that setState and the scroll
 * target use.
 */
package com.rc.nutrition365.helper.pulltorefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载的容器: 包住一个列表(ListView 或 GridView)。列表在顶部时向下拉出头部,
 * 在底部时向上拉出尾部; 拉过头部(尾部)的高度后松手即开始刷新并通知监听器, 完成后调用
 * {@link #onRefreshComplete()} 收回。
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends FrameLayout {

    /** Finger travel per pixel of pull: the header follows at half the finger's speed. */
    private static final float FRICTION = 2.0f;
    /**
     * Length of each animated scroll, both back to 0 and out to the parked header or footer
     * position.
     */
    private static final int SMOOTH_SCROLL_DURATION_MS = 200;
    /**
     * Header and footer height. Its value in px is also the pull distance, in scroll pixels, past
     * which release starts a refresh.
     */
    private static final int LOADING_LAYOUT_HEIGHT_DP = 60;

    /**
     * 允许的拉动方向
     */
    public enum Mode {
        /** 不能拉动 */
        DISABLED,
        /** 只能从顶部下拉 */
        PULL_FROM_START,
        /** 只能从底部上拉 */
        PULL_FROM_END,
        /** 上下都可以拉 */
        BOTH;

        /**
         * Used when a move goes down while the list is at its top.
         */
        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        /**
         * Used when a move goes up while the list is at its bottom.
         */
        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * 刷新监听: 上拉和下拉都调用 onRefresh
     */
    public interface OnRefreshListener<V extends AbsListView> {
        /**
         * Called for both directions; setting this listener clears an OnRefreshListener2.
         */
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * 刷新监听: 下拉和上拉分开回调
     */
    public interface OnRefreshListener2<V extends AbsListView> {
        /**
         * Called when the header refresh starts; also used by setRefreshing in any mode other than
         * PULL_FROM_END.
         */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /**
         * Called when the footer refresh starts; setting this listener clears an
         * OnRefreshListener.
         */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * 列表滑到最后一项并停下时回调
     */
    public interface OnLastItemVisibleListener {
        /**
         * Fired when the list stops scrolling while its last or second-to-last row is on screen.
         */
        void onLastItemVisible();
    }

    /**
     * A pull moves RESET to PULL_TO_REFRESH, which can go back and forth with RELEASE_TO_REFRESH;
     * release then leads to REFRESHING or RESET, and REFRESHING returns to RESET.
     */
    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final int mTouchSlop;

    /**
     * By default only the header can be pulled.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    /** True while the current pull or refresh is from the end (footer), false from the start. */
    private boolean mFromEnd;

    /**
     * Set by startDrag; while true, onInterceptTouchEvent returns true and the container takes the
     * gesture from the list.
     */
    private boolean mIsBeingDragged;
    private float mInitialX;
    /**
     * The touch-down Y, which startDrag moves to the point where the drag began.
     */
    private float mInitialY;
    /**
     * At most one scroll animation runs; a new animation or a new drag cancels the running one.
     */
    private ValueAnimator mScrollAnimator;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private AbsListView.OnScrollListener mOnScrollListener;
    /**
     * Updated on every scroll of the list and read only when scrolling stops.
     */
    private boolean mLastItemVisible;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // The layout's attributes (numColumns, divider, padding...) are meant for the list itself,
        // so the padding read by this container is taken off again.
        mRefreshableView = createRefreshableView(context, attrs);
        // Gives the list the platform's standard list id, so findViewById(android.R.id.list) finds
        // it.
        mRefreshableView.setId(android.R.id.list);
        // The container's own listener stays on the list. Callers go through setOnScrollListener,
        // so last-item tracking is not replaced.
        mRefreshableView.setOnScrollListener(mListScrollListener);
        setPadding(0, 0, 0, 0);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Converts 60 dp to pixels; at density 2 this gives 120 px.
        int loadingHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                LOADING_LAYOUT_HEIGHT_DP, getResources().getDisplayMetrics());
        mHeaderLayout = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新...");
        mFooterLayout = new LoadingLayout(context, "上拉加载更多", "松开加载更多", "正在加载...");
        // Both layouts match the width; onLayout places them, not FrameLayout gravity.
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
    }

    /**
     * 创建被包住的列表
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 被包住的列表
     */
    public T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * A mode change during a refresh keeps the refresh. Otherwise the header and footer collapse
     * to 0.
     */
    public void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            if (mState != State.REFRESHING) {
                resetState();
            }
        }
    }

    /**
     * Only one of the two listener kinds is kept at a time.
     */
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    /**
     * Forwarded straight to the wrapped list, as setAdapter is.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    private boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    /**
     * 代码触发刷新: 展开头部(doScroll 为 true 时先滚出头部), 然后通知监听器。
     * 只能上拉的模式下展开的是尾部。
     */
    public void setRefreshing(boolean doScroll) {
        // A repeated call while refreshing is ignored, so the listener is not called twice.
        if (isRefreshing()) {
            return;
        }
        // Only PULL_FROM_END refreshes from the footer; BOTH and PULL_FROM_START use the header.
        mFromEnd = mMode == Mode.PULL_FROM_END;
        setState(State.REFRESHING);
        if (doScroll) {
            // The header target is negative because the header sits above the content. The
            // listener runs only when this animation ends without being cancelled.
            smoothScrollTo(mFromEnd ? mFooterLayout.getHeight() : -mHeaderLayout.getHeight(), new Runnable() {
                @Override
                public void run() {
                    callRefreshListener();
                }
            });
        } else {
            // The listener is called at once; the header text still switches through setState but
            // stays off screen.
            callRefreshListener();
        }
    }

    /**
     * 刷新结束: 收起头部/尾部
     */
    public void onRefreshComplete() {
        // Has no effect unless a refresh is running.
        if (isRefreshing()) {
            resetState();
        }
    }

    private void resetState() {
        setState(State.RESET);
        mIsBeingDragged = false;
        smoothScrollTo(0, null);
    }

    private void setState(State state) {
        mState = state;
        // The target layout is chosen by mFromEnd, so mFromEnd must be set before setState, as
        // setRefreshing and startDrag do.
        LoadingLayout layout = mFromEnd ? mFooterLayout : mHeaderLayout;
        switch (state) {
            case RESET:
                // Both layouts are reset because either one may have been shown.
                mHeaderLayout.reset();
                mFooterLayout.reset();
                break;
            case PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            case REFRESHING:
                layout.refreshing();
                break;
        }
    }

    /**
     * Does nothing when no listener is set; the setters leave at most one non-null.
     */
    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mFromEnd) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    /** The list shows its first row from the top: pulling down may start. */
    private boolean isReadyForPullStart() {
        // The list cannot scroll up any further. An empty list also counts as ready.
        return !mRefreshableView.canScrollVertically(-1);
    }

    /** The list shows its last row to the bottom: pulling up may start. */
    private boolean isReadyForPullEnd() {
        return !mRefreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While disabled, DISABLED or refreshing, every touch goes to the list untouched.
        if (!isEnabled() || mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = event.getX();
                mInitialY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    float dy = event.getY() - mInitialY;
                    float dx = event.getX() - mInitialX;
                    // The move must pass the touch slop and be more vertical than horizontal. For
                    // example, with slop 16, dy 20 and dx 5 qualifies, while dy 20 and dx 30 does
                    // not.
                    if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                        // A positive dy means the finger moved down, which pulls the header.
                        if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                            startDrag(false, event.getY());
                        } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                            startDrag(true, event.getY());
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        // Returning true makes the framework send the list a cancel and route the rest of the
        // gesture to onTouchEvent.
        return mIsBeingDragged;
    }

    private void startDrag(boolean fromEnd, float y) {
        mIsBeingDragged = true;
        mFromEnd = fromEnd;
        // The pull is measured from here, so the slop travelled before does not jump the header.
        mInitialY = y;
        // Stops a collapse animation still running, so it does not fight the finger.
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touches that reach here hit no child (e.g. an empty list area).
                mInitialX = event.getX();
                mInitialY = event.getY();
                // Returning true for the down event keeps the following moves coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    // Nothing below took the gesture: decide here the same way as when intercepting.
                    onInterceptTouchEvent(event);
                }
                if (mIsBeingDragged) {
                    pullEvent(event.getY());
                    return true;
                }
                // Moves are consumed here even before a drag has started.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Only a release past the threshold starts a refresh; any other release
                    // collapses back.
                    if (mState == State.RELEASE_TO_REFRESH) {
                        setState(State.REFRESHING);
                        // Unlike setRefreshing(true), the listener runs at once while the layout
                        // animates into place.
                        smoothScrollTo(mFromEnd ? mFooterLayout.getHeight() : -mHeaderLayout.getHeight(), null);
                        callRefreshListener();
                    } else {
                        resetState();
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Moves the content with the finger: pulling down by 200 px scrolls the header 100 px into
     * view. Past the loading layout's height the state turns to release-to-refresh.
     */
    private void pullEvent(float y) {
        int scroll;
        int loadingHeight;
        if (mFromEnd) {
            // The scroll is clamped to one side, so moving back past the start point gives 0
            // instead of revealing the other layout.
            scroll = Math.round(Math.max(0, mInitialY - y) / FRICTION);
            loadingHeight = mFooterLayout.getHeight();
        } else {
            // For example, with mInitialY 100, y 400 and a 120 px header, the scroll is -150. That
            // is past 120, so the state becomes release-to-refresh.
            scroll = Math.round(Math.min(0, mInitialY - y) / FRICTION);
            loadingHeight = mHeaderLayout.getHeight();
        }
        scrollTo(0, scroll);
        // A scroll of 0 leaves the state as it was, for example RESET.
        if (scroll != 0) {
            State next = Math.abs(scroll) >= loadingHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
            // setState runs only on a change, so the label is not rewritten on every move.
            if (next != mState) {
                setState(next);
            }
        }
    }

    private void smoothScrollTo(int y, final Runnable onFinished) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        // Already in place: onFinished runs synchronously and no animator is created.
        if (getScrollY() == y) {
            if (onFinished != null) {
                onFinished.run();
            }
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        mScrollAnimator.setDuration(SMOOTH_SCROLL_DURATION_MS);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.addListener(new AnimatorListenerAdapter() {
            // Android calls onAnimationEnd after onAnimationCancel too, so this flag keeps a
            // cancelled scroll from running onFinished.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && onFinished != null) {
                    onFinished.run();
                }
            }
        });
        mScrollAnimator.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout's own placement is replaced. The padding was cleared in the constructor, so
        // the list fills the container.
        int width = right - left;
        int height = bottom - top;
        int contentLeft = getPaddingLeft();
        int contentRight = width - getPaddingRight();
        int contentTop = getPaddingTop();
        int contentBottom = height - getPaddingBottom();
        mRefreshableView.layout(contentLeft, contentTop, contentRight, contentBottom);
        // The header waits just above the list and the footer just below it; scrolling brings them in.
        mHeaderLayout.layout(contentLeft, contentTop - mHeaderLayout.getMeasuredHeight(), contentRight, contentTop);
        mFooterLayout.layout(contentLeft, contentBottom, contentRight, contentBottom + mFooterLayout.getMeasuredHeight());
    }

    /**
     * Watches the list for the last row coming into view and passes every event on to the
     * caller's own scroll listener.
     */
    private final AbsListView.OnScrollListener mListScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Fires each time scrolling stops with the last rows showing, not just once.
            if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mOnLastItemVisibleListener != null) {
                mOnLastItemVisibleListener.onLastItemVisible();
            }
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The last or the one before last is on screen, e.g. rows 15..19 of 20.
            mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    };

    /**
     * 头部 / 尾部: 进度圈和一行提示文字
     */
    private static class LoadingLayout extends LinearLayout {
        private final ProgressBar progressBar;
        private final TextView textView;
        private final String pullLabel;
        private final String releaseLabel;
        private final String refreshingLabel;

        LoadingLayout(Context context, String pullLabel, String releaseLabel, String refreshingLabel) {
            super(context);
            this.pullLabel = pullLabel;
            this.releaseLabel = releaseLabel;
            this.refreshingLabel = refreshingLabel;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);

            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            progressBar.setVisibility(View.GONE);
            addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(Color.GRAY);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    context.getResources().getDisplayMetrics());
            addView(textView, textParams);
            // Starts with the pull label and the spinner hidden.
            reset();
        }

        void reset() {
            progressBar.setVisibility(View.GONE);
            textView.setText(pullLabel);
        }

        void pullToRefresh() {
            textView.setText(pullLabel);
        }

        void releaseToRefresh() {
            textView.setText(releaseLabel);
        }

        void refreshing() {
            progressBar.setVisibility(View.VISIBLE);
            textView.setText(refreshingLabel);
        }
    }
}
