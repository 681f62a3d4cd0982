/*
 * Moves the activity's content into this layout and lets ViewDragHelper drag it sideways, starting
 * only from the left edge. During a drag, onViewPositionChanged records the content's left offset,
 * and onLayout uses that offset so a relayout does not snap the content back. On release, or on
 * scrollToFinishActivity, the helper settles the content frame by frame through computeScroll.
 * Once the content reaches the full width, the activity finishes.
 */
package com.zaldalin;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 滑动返回布局：从屏幕左边缘向右拖动内容，松手时超过阈值（或向右甩动）就滑出并关闭Activity。
 * attachToActivity把窗口原来的内容（DecorView的第一个子View）移到本布局里。
 */
public class SwipeBackLayout extends FrameLayout {

	/**
	 * 松手时内容移过宽度的这个比例就关闭，否则弹回
	 */
	private static final float SCROLL_THRESHOLD = 0.3f;

	/**
	 * Multiplied by the screen density in the constructor; at density 3 this becomes 1200 px per
	 * second.
	 */
	private static final int MIN_FLING_VELOCITY = 400; // dp per second

	private Activity activity;

	private View contentView;

	private ViewDragHelper dragHelper;

	private boolean enabled = true;

	/**
	 * Left edge of the content in pixels, always between 0 and the content width.
	 */
	private int contentLeft;

	/**
	 * Fraction of the content width the content has moved, from 0 (closed) to 1 (fully out).
	 */
	private float scrollPercent;

	public SwipeBackLayout(Context context) {
		this(context, null);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragHelper = ViewDragHelper.create(this, new DragCallback());
		dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
		// ViewDragHelper reports release velocities below this minimum as 0, so onViewReleased
		// then decides by distance alone.
		dragHelper.setMinVelocity(MIN_FLING_VELOCITY * getResources().getDisplayMetrics().density);
	}

	/**
	 * @param enable false时不再响应拖动
	 */
	public void setEnableGesture(boolean enable) {
		enabled = enable;
	}

	/**
	 * 把Activity窗口的内容装进本布局，本布局再放回DecorView
	 */
	public void attachToActivity(Activity activity) {
		this.activity = activity;
		// If the theme defines no window background, getResourceId gives 0, and the content gets
		// no background.
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
		int background = a.getResourceId(0, 0);
		a.recycle();

		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// Expects the decor view's first child to be a ViewGroup; otherwise this cast throws.
		ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
		// The moved content gets the window background, so it stays opaque while it slides.
		decorChild.setBackgroundResource(background);
		decor.removeView(decorChild);
		addView(decorChild);
		contentView = decorChild;
		// The decor view now holds this layout, which in turn holds the original content.
		decor.addView(this);
	}

	/**
	 * 不用手势，直接把内容滑出并关闭Activity
	 */
	public void scrollToFinishActivity() {
		// Before attachToActivity runs there is no content to slide, so the call does nothing.
		if (contentView == null) {
			return;
		}
		// Slides the content to x equal to its width; when it gets there, onViewPositionChanged
		// finishes the activity.
		dragHelper.smoothSlideViewTo(contentView, contentView.getWidth(), 0);
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!enabled) {
			return false;
		}
		try {
			return dragHelper.shouldInterceptTouchEvent(event);
		} catch (ArrayIndexOutOfBoundsException e) {
			// ViewDragHelper loses track of pointers on some multi-touch sequences.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enabled) {
			return false;
		}
		// Returns true so the rest of the gesture keeps coming to this view.
		dragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// A relayout keeps the content where the drag has put it.
		if (contentView != null) {
			contentView.layout(contentLeft, 0, contentLeft + contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
		} else {
			super.onLayout(changed, left, top, right, bottom);
		}
	}

	@Override
	public void computeScroll() {
		// Moves the settling view one step per frame, and asks for another frame until it comes to
		// rest.
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Tying capture to an edge touch lets touches that start elsewhere on the screen reach
			// the content as usual.
			return enabled && child == contentView && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// Any positive value makes ViewDragHelper treat the view as draggable sideways when it
			// checks touch slop.
			return 1;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// With a width of 1080, a left of -20 becomes 0 and a left of 1200 becomes 1080.
			return Math.min(child.getWidth(), Math.max(left, 0));
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			return 0;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			contentLeft = left;
			// For example, a left of 324 on a width of 1080 gives 0.3.
			scrollPercent = Math.abs((float) left / contentView.getWidth());
			invalidate();
			// The isFinishing check keeps finish from being called again by later position
			// updates.
			if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
				activity.finish();
				// The content has already slid out, so no window animation follows.
				activity.overridePendingTransition(0, 0);
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			int width = releasedChild.getWidth();
			// Any rightward fling goes out and any leftward one comes back. With no fling, a
			// release at 400 of 1080 (about 0.37, above 0.3) goes out, while a release at 300
			// (about 0.28) springs back.
			int left = (xvel > 0 || (xvel == 0 && scrollPercent > SCROLL_THRESHOLD)) ? width : 0;
			dragHelper.settleCapturedViewAt(left, 0);
			invalidate();
		}
	}
}
