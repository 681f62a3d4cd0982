/* Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout, not served by any registry): wraps one scrolling child; pulling it up past its end shows the IBottomView and asks the listener to load more until finishLoadmore(); pulling it down past its top (when refresh is on) asks the listener to refresh. Heights are given in dp. */
package com.lcodecore.tkrefreshlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

public class TwinklingRefreshLayout extends RelativeLayout {

    public abstract static class OnRefreshListener {
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
        }

        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
        }
    }

    private static final float DRAG_RATE = 0.5f;
    private static final long ANIM_MS = 250L;

    private final int mTouchSlop;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private float mWaveHeight;     // px, farthest pull down
    private float mHeaderHeight;   // px, pull down needed to refresh
    private final float mBottomHeight;
    private final float mMaxBottomHeight;

    private IBottomView mBottomView;
    private OnRefreshListener mListener;

    private float mDownY;
    private float mLastY;
    private boolean mPullingUp;
    private boolean mPullingDown;
    /** Content offset in px: negative when pulled up, positive when pulled down. */
    private float mOffset;
    private boolean mLoadingMore;
    private ValueAnimator mAnimator;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mWaveHeight = dp(120);
        mHeaderHeight = dp(80);
        mBottomHeight = dp(60);
        mMaxBottomHeight = dp(120);
    }

    public void setEnableRefresh(boolean enableRefresh) {
        mEnableRefresh = enableRefresh;
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        mEnableLoadmore = enableLoadmore;
        if (!enableLoadmore && mOffset < 0 && !mLoadingMore) {
            animateOffsetTo(0, null);
        }
    }

    /** Farthest the content can be pulled down, in dp. */
    public void setWaveHeight(float waveHeightDp) {
        mWaveHeight = dp(waveHeightDp);
    }

    /** How far the content must be pulled down to refresh, in dp. */
    public void setHeaderHeight(float headerHeightDp) {
        mHeaderHeight = dp(headerHeightDp);
    }

    public void setBottomView(IBottomView bottomView) {
        if (mBottomView != null && mBottomView.getView() != null) {
            removeView(mBottomView.getView());
        }
        mBottomView = bottomView;
        if (bottomView == null || bottomView.getView() == null) {
            return;
        }
        View v = bottomView.getView();
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mBottomHeight);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(v, lp);
        applyOffset(mOffset);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** Ends a load-more: the footer is told and slides away with the content. */
    public void finishLoadmore() {
        if (!mLoadingMore) {
            return;
        }
        mLoadingMore = false;
        if (mBottomView != null) {
            mBottomView.onFinish();
        }
        animateOffsetTo(0, new Runnable() {
            @Override
            public void run() {
                if (mBottomView != null) {
                    mBottomView.reset();
                }
            }
        });
    }

    private View contentView() {
        View footer = mBottomView != null ? mBottomView.getView() : null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != footer) {
                return child;
            }
        }
        return null;
    }

    private static boolean canScrollDown(View v) {
        if (v instanceof AbsListView) {
            AbsListView list = (AbsListView) v;
            int count = list.getChildCount();
            if (count == 0) {
                return false;
            }
            if (list.getLastVisiblePosition() < list.getCount() - 1) {
                return true;
            }
            return list.getChildAt(count - 1).getBottom() > list.getHeight() - list.getPaddingBottom();
        }
        return v.canScrollVertically(1);
    }

    private static boolean canScrollUp(View v) {
        if (v instanceof AbsListView) {
            AbsListView list = (AbsListView) v;
            return list.getChildCount() > 0
                    && (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < list.getPaddingTop());
        }
        return v.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = contentView();
        if (content == null || !isEnabled() || mLoadingMore || (mAnimator != null && mAnimator.isRunning())) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastY = mDownY;
                mPullingUp = false;
                mPullingDown = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy < -mTouchSlop && mEnableLoadmore && mBottomView != null && !canScrollDown(content)) {
                    mPullingUp = true;
                    mLastY = ev.getY();
                    return true;
                }
                if (dy > mTouchSlop && mEnableRefresh && !canScrollUp(content)) {
                    mPullingDown = true;
                    mLastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPullingUp && !mPullingDown) {
            // Nothing below took the touch; keep the gesture so a pull can still start.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDownY = ev.getY();
                return true;
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                onInterceptTouchEvent(ev);
            }
            return mPullingUp || mPullingDown || super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float moved = (ev.getY() - mLastY) * DRAG_RATE;
                mLastY = ev.getY();
                float offset = mOffset + moved;
                if (mPullingUp) {
                    offset = Math.max(-mMaxBottomHeight, Math.min(0, offset));
                    applyOffset(offset);
                    mBottomView.onPullingUp(-offset / mBottomHeight, mMaxBottomHeight, mBottomHeight);
                } else {
                    offset = Math.max(0, Math.min(mWaveHeight, offset));
                    applyOffset(offset);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                return true;
            default:
                return true;
        }
    }

    private void release(boolean fingerUp) {
        boolean up = mPullingUp;
        mPullingUp = false;
        mPullingDown = false;
        if (up) {
            if (fingerUp && -mOffset >= mBottomHeight) {
                mLoadingMore = true;
                animateOffsetTo(-mBottomHeight, null);
                mBottomView.startLoadingMore();
                if (mListener != null) {
                    mListener.onLoadMore(this);
                }
            } else {
                mBottomView.onPullReleasing(-mOffset / mBottomHeight, mMaxBottomHeight, mBottomHeight);
                animateOffsetTo(0, new Runnable() {
                    @Override
                    public void run() {
                        mBottomView.reset();
                    }
                });
            }
        } else {
            boolean refresh = fingerUp && mOffset > 0 && mOffset >= mHeaderHeight;
            animateOffsetTo(0, null);
            if (refresh && mListener != null) {
                mListener.onRefresh(this);
            }
        }
    }

    private void applyOffset(float offset) {
        mOffset = offset;
        View content = contentView();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (mBottomView != null && mBottomView.getView() != null) {
            View footer = mBottomView.getView();
            footer.setTranslationY(mBottomHeight + Math.min(0, offset));
            footer.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        }
    }

    private void animateOffsetTo(float target, final Runnable end) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(ANIM_MS);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        if (end != null) {
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    end.run();
                }
            });
        }
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
