/*
 * Footer for a refresh layout that shows a hint while the list is pulled up and a spinner while
 * more items load. onPullingUp switches the hint between pull and release as the pull crosses a
 * fraction of 1, onPullReleasing restores the pull hint on a short release, startLoadingMore shows
 * the spinner, and onFinish and reset hide it again.
 */
package com.rc.nutrition365.home.recyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IBottomView;
import com.rc.nutrition365.R;

/**
 * Bottom view of a TwinklingRefreshLayout around a grid: "pull up to load more" while pulled,
 * "release" once pulled far enough, and a spinner while the next page loads.
 */
public class GridLoadingFooter extends FrameLayout implements IBottomView {

    private ProgressBar loadingProgress;
    private TextView hintText;

    public GridLoadingFooter(Context context) {
        this(context, null);
    }

    public GridLoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.recyle_grid_loading_footer, this);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        hintText = (TextView) findViewById(R.id.loading_text);
        // Starts in the idle state: spinner hidden, pull hint shown.
        reset();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight) {
        loadingProgress.setVisibility(GONE);
        // The hint switches where fraction reaches 1, e.g. 0.6 shows the pull hint and 1.2 the
        // release hint; the spinner is hidden while pulling.
        hintText.setText(fraction >= 1f ? R.string.home_views_release_to_load : R.string.home_views_pull_to_load);
    }

    @Override
    public void startLoadingMore() {
        loadingProgress.setVisibility(VISIBLE);
        hintText.setText(R.string.home_views_loading);
    }

    @Override
    public void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight) {
        // A release from 1 or beyond keeps the release hint until startLoadingMore replaces it.
        if (fraction < 1f) {
            hintText.setText(R.string.home_views_pull_to_load);
        }
    }

    @Override
    public void onFinish() {
        // Only the spinner is hidden; the loading text stays until reset or the next pull.
        loadingProgress.setVisibility(GONE);
    }

    @Override
    public void reset() {
        loadingProgress.setVisibility(GONE);
        hintText.setText(R.string.home_views_pull_to_load);
    }
}
