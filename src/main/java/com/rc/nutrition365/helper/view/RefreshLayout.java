/*
 * Adds pull-up loading to the swipe-to-refresh container. Touch events are watched on their way
 * down, and a release that moved upwards past the touch slop starts a load if the content sits at
 * its bottom. The content child is found after the first layout, canLoad gathers every condition
 * for starting, and setLoading shows or removes the footer on a ListView. The caller must call
 * setLoading(false) when its load ends, because loading stays true and blocks further loads until
 * then.
 */
package com.rc.nutrition365.helper.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新, 上拉加载更多: 内容(如 ListView)已滑到底部时手指再向上拉, 就开始加载,
 * ListView 底部显示"正在加载...", 通知 {@link OnLoadListener}; 加载完调用 setLoading(false)。
 * setIsMore(false) 后不再加载, 直到再设为 true。
 */
public class RefreshLayout extends SwipeRefreshLayout {

    /**
     * Smallest finger movement, in pixels, that counts as a pull rather than a tap.
     */
    private final int touchSlop;
    private final View footerView;
    private View target;
    private OnLoadListener onLoadListener;
    /**
     * True from the start of a load until setLoading(false); while it is true, canLoad refuses a
     * new load.
     */
    private boolean loading;
    private boolean isMore = true;
    /**
     * Y of the last ACTION_DOWN, compared with the release point.
     */
    private float downY;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footerView = createFooterView(context);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * 设置是否还有更多数据可加载
     */
    public void setIsMore(boolean isMore) {
        this.isMore = isMore;
    }

    /**
     * 开始 / 结束加载: 显示 / 去掉列表底部的加载提示
     */
    public void setLoading(boolean loading) {
        // For content other than a ListView only the flag changes and no footer is shown.
        this.loading = loading;
        if (target instanceof ListView) {
            ListView listView = (ListView) target;
            if (loading) {
                // Taken off first, so repeated calls leave one footer.
                listView.removeFooterView(footerView);
                listView.addFooterView(footerView, null, false);
                // Scrolls to the last row, which is the footer just added, so the loading hint is
                // in view.
                listView.setSelection(listView.getCount() - 1);
            } else {
                listView.removeFooterView(footerView);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Looked up once; later changes to the children are not picked up.
        if (target == null) {
            // The content child; the refresh circle SwipeRefreshLayout adds itself is an ImageView.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!(child instanceof ImageView)) {
                    target = child;
                    break;
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A pull upwards (finger moved up) at the bottom of the content.
                if (downY - event.getY() > touchSlop && canLoad()) {
                    setLoading(true);
                    onLoadListener.onLoadMore();
                }
                break;
        }
        // The event is always passed on, so the list still scrolls and the refresh gesture still
        // works.
        return super.dispatchTouchEvent(event);
    }

    private boolean canLoad() {
        return onLoadListener != null && isEnabled() && isMore && !loading && !isRefreshing()
                && target != null && isAtBottom();
    }

    private boolean isAtBottom() {
        if (target instanceof AbsListView) {
            // With 20 rows, position 19 must be visible and the list unable to scroll further
            // down. A partly shown last row still allows scrolling, so it does not count.
            AbsListView list = (AbsListView) target;
            // An empty or not-filled list has nothing more below it to load into view.
            return list.getCount() > 0 && list.getLastVisiblePosition() == list.getCount() - 1
                    && !list.canScrollVertically(1);
        }
        // Other content counts as at the bottom when it cannot scroll further down.
        return !target.canScrollVertically(1);
    }

    private View createFooterView(Context context) {
        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER);
        // 12 dp in pixels, e.g. 36 px at density 3; the text gets half of it as left spacing.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        footer.setPadding(0, padding, 0, padding);
        footer.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setText("正在加载...");
        text.setTextColor(Color.GRAY);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setPadding(padding / 2, 0, 0, 0);
        footer.addView(text);
        return footer;
    }

    /**
     * 上拉加载更多的监听
     */
    public interface OnLoadListener {
        void onLoadMore();
    }
}
