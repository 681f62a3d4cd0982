/*
 * Shows one ImageView page per model in a ViewPager, filled by the caller's Adapter, with page
 * points and an optional tip line laid over the bottom. With more than one model the pager holds
 * LOOP_ROUNDS copies of the list, and realPosition maps a pager position back to a model by
 * modulo, so pages wrap both ways. setData rebuilds pages, points and tip, then starts
 * autoPlayTask, which advances one page per interval and reposts itself. Touches, window
 * visibility and setAutoPlayAble stop and restart it, with autoPlaying keeping at most one post
 * pending.
 */
package com.rc.nutrition365.helper.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: 每个数据一页图片(由 {@link Adapter} 填充), 可左右循环滑动, 可自动播放;
 * 底部有页码圆点和可选的提示文字。
 */
public class MyBGABanner extends RelativeLayout {

    /** Pages per model in loop mode: swiping either way runs out only after hundreds of turns. */
    private static final int LOOP_ROUNDS = 1000;

    private final ViewPager viewPager;
    private final LinearLayout bottomBar;
    private final TextView tipView;
    private final LinearLayout pointContainer;
    private final BannerPagerAdapter pagerAdapter = new BannerPagerAdapter();

    /**
     * A copy of the list passed to setData, never null. Its size decides loop mode, points and
     * auto-play.
     */
    private List<Object> models = new ArrayList<Object>();
    private List<String> tips;
    private Adapter adapter;
    private OnItemClickListener onItemClickListener;
    private boolean autoPlayAble = true;
    private int autoPlayInterval = 3000;
    /**
     * When false, setData leaves a running timer alone: autoPlaying stays true, so the
     * startAutoPlay at the end of setData adds no second post.
     */
    private boolean changedDataIsCleanRunnable = true;
    /**
     * True while autoPlayTask is posted or running. startAutoPlay checks it so at most one post is
     * pending.
     */
    private boolean autoPlaying;
    /** Auto-play was running when a finger came down; it goes on when the finger is lifted. */
    private boolean pausedByTouch;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // Checked on each turn, since the data may have dropped to one page after the post. In
            // that case the loop ends and the flag is cleared, so a later startAutoPlay can begin
            // again.
            if (models.size() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                postDelayed(this, autoPlayInterval);
            } else {
                autoPlaying = false;
            }
        }
    };

    public MyBGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(pagerAdapter);
        // Every page change, whether by swipe, auto-play or setCurrentItem, is mapped from pager
        // position to model index before the point and tip are updated.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(realPosition(position));
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int padding = dp(6);
        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setPadding(dp(10), padding, dp(10), padding);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomBar, barParams);

        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tipView.setSingleLine(true);
        // Zero width with weight 1 lets the tip take all the space left of the points.
        bottomBar.addView(tipView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        pointContainer = new LinearLayout(context);
        pointContainer.setOrientation(LinearLayout.HORIZONTAL);
        pointContainer.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.addView(pointContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        updateBottomBar();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // Pages built before the adapter came are filled now.
        pagerAdapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * 设置轮播数据
     *
     * @param models 每页的数据, 交给 {@link Adapter#fillBannerItem} 填充
     * @param tips   每页的提示文字, 为 null 时不显示提示
     */
    public void setData(List<?> models, List<String> tips) {
        if (changedDataIsCleanRunnable) {
            stopAutoPlay();
        }
        // Copied so later changes to the caller's list cannot change the page count under the
        // pager.
        this.models = models != null ? new ArrayList<Object>(models) : new ArrayList<Object>();
        this.tips = tips;
        pagerAdapter.notifyDataSetChanged();
        // Loop mode starts in the middle so that the first page can be swiped both ways.
        viewPager.setCurrentItem(this.models.size() > 1 ? this.models.size() * LOOP_ROUNDS / 2 : 0, false);
        updateBottomBar();
        // The points were rebuilt after the pager moved, so any marking from the page listener is
        // gone. The first page is marked here directly.
        showPage(0);
        startAutoPlay();
    }

    /**
     * 清空数据, 停止播放
     */
    public void reset() {
        stopAutoPlay();
        models = new ArrayList<Object>();
        tips = null;
        pagerAdapter.notifyDataSetChanged();
        updateBottomBar();
    }

    /**
     * 为 false 时, 数据变化(setData)不打断正在进行的自动播放计时
     */
    public void setChangedDataIsCleanRunnable(boolean changedDataIsCleanRunnable) {
        this.changedDataIsCleanRunnable = changedDataIsCleanRunnable;
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
        if (autoPlayAble) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
    }

    /**
     * @param autoPlayInterval 自动翻页的间隔, 毫秒
     */
    public void setAutoPlayInterval(int autoPlayInterval) {
        // Only later posts use the new value; a post already pending keeps its old delay.
        this.autoPlayInterval = autoPlayInterval;
    }

    private void startAutoPlay() {
        // Posts only when auto-play is allowed, nothing is pending and there are at least two
        // models.
        if (autoPlayAble && !autoPlaying && models.size() > 1) {
            autoPlaying = true;
            postDelayed(autoPlayTask, autoPlayInterval);
        }
    }

    public void stopAutoPlay() {
        autoPlaying = false;
        removeCallbacks(autoPlayTask);
    }

    /**
     * 当前页在数据中的位置
     */
    public int getCurrentItem() {
        return models.isEmpty() ? 0 : realPosition(viewPager.getCurrentItem());
    }

    /**
     * 跳到数据中第 item 项
     */
    public void setCurrentItem(int item) {
        if (models.isEmpty()) {
            return;
        }
        int current = viewPager.getCurrentItem();
        // Stays in the current round: with 5 models at pager position 2502 (model 2), item 3 goes
        // to 2502 - 2 + 3 = 2503.
        viewPager.setCurrentItem(current - realPosition(current) + item, false);
    }

    private int realPosition(int pagerPosition) {
        // An empty list gives 0, so callers need not check it first.
        return models.isEmpty() ? 0 : pagerPosition % models.size();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // No page turns by itself while a finger is on the banner.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // pausedByTouch is set only when auto-play was running, so lifting a finger never
                // starts play that was off.
                if (autoPlaying) {
                    stopAutoPlay();
                    pausedByTouch = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pausedByTouch) {
                    pausedByTouch = false;
                    // Restarting posts a fresh full interval, so the next turn comes
                    // autoPlayInterval after the finger is lifted.
                    startAutoPlay();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Play stops while the window is hidden and restarts when it shows, subject to the checks
        // in startAutoPlay.
        if (visibility == VISIBLE) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
    }

    private void updateBottomBar() {
        boolean showTips = tips != null && !tips.isEmpty();
        tipView.setVisibility(showTips ? VISIBLE : GONE);
        bottomBar.setGravity(showTips ? Gravity.CENTER_VERTICAL : Gravity.CENTER);
        bottomBar.setBackgroundColor(showTips ? Color.parseColor("#44000000") : Color.TRANSPARENT);

        // Points are rebuilt from scratch on every call and have no background until showPage
        // colours them.
        pointContainer.removeAllViews();
        if (models.size() > 1) {
            int size = dp(6);
            for (int i = 0; i < models.size(); i++) {
                View point = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.leftMargin = dp(3);
                params.rightMargin = dp(3);
                pointContainer.addView(point, params);
            }
        }
        // The bar is hidden when it would hold neither a tip nor points, that is with at most one
        // model and no tips.
        bottomBar.setVisibility(showTips || models.size() > 1 ? VISIBLE : GONE);
    }

    /**
     * Marks the point of the page shown and shows its tip.
     */
    private void showPage(int position) {
        for (int i = 0; i < pointContainer.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : Color.parseColor("#88ffffff"));
            pointContainer.getChildAt(i).setBackground(dot);
        }
        // Tips may be shorter than the models; past their end the previous tip text stays.
        if (tips != null && position < tips.size()) {
            tipView.setText(tips.get(position));
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // E.g. 5 models give 5000 pages, one model gives a single page and none gives 0, so
            // looping needs at least two models.
            return models.size() > 1 ? models.size() * LOOP_ROUNDS : models.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int realPosition = realPosition(position);
            // The click listener below captures this model and index, so the callback gets the
            // data the page was built for.
            final Object model = models.get(realPosition);
            final ImageView itemView = new ImageView(container.getContext());
            itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Without an adapter the page stays an empty ImageView; setAdapter rebuilds the pages
            // once one is set.
            if (adapter != null) {
                adapter.fillBannerItem(MyBGABanner.this, itemView, model, realPosition);
            }
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onBannerItemClick(MyBGABanner.this, itemView, model, realPosition);
                    }
                }
            });
            container.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is built again after a change of data or adapter.
            return POSITION_NONE;
        }
    }

    /**
     * 填充每一页的视图(ImageView)
     */
    public interface Adapter {
        /**
         * itemView is the CENTER_CROP ImageView built for the page, and position is the model
         * index, not the pager position.
         */
        void fillBannerItem(MyBGABanner banner, View itemView, Object model, int position);
    }

    public interface OnItemClickListener {
        void onBannerItemClick(MyBGABanner banner, View itemView, Object model, int position);
    }
}
