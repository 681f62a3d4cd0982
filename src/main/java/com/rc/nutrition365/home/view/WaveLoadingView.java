/*
 * Drives the inherited DynamicWave level with an animator that runs from 0 to 1 over two seconds
 * and repeats without end; the animator is created on attach and cancelled on detach.
 */
package com.rc.nutrition365.home.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

/**
 * Loading indicator: a DynamicWave whose water rises from empty to full and starts again, for as
 * long as the view is attached to a window.
 */
public class WaveLoadingView extends DynamicWave {

    private ValueAnimator levelAnimator;

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new animator is built on every attach, because detach cancels the old one and drops
        // it.
        levelAnimator = ValueAnimator.ofFloat(0f, 1f);
        levelAnimator.setDuration(2000);
        levelAnimator.setRepeatCount(ValueAnimator.INFINITE);
        levelAnimator.setInterpolator(new LinearInterpolator());
        levelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The level fraction runs from 0f at the start of each two-second cycle to 1f at
                // its end, at a constant rate.
                setProgress_height((Float) animation.getAnimatedValue());
            }
        });
        levelAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (levelAnimator != null) {
            // Without the cancel, the endlessly repeating animator would keep updating a view that
            // is no longer on screen.
            levelAnimator.cancel();
            levelAnimator = null;
        }
        super.onDetachedFromWindow();
    }
}
