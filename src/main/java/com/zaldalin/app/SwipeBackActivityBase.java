package com.zaldalin.app;

import com.zaldalin.SwipeBackLayout;

/**
 * Contract for activities that expose their SwipeBackLayout and can enable or disable swipe
 * closing.
 */
public interface SwipeBackActivityBase {
	/**
	* @param enabled true表示可以滑动关闭本Activity，false表示不能滑动关闭本Activity
	*/
	public void setSwipeBackEnabled(boolean enabled);
	/**
	* @return the SwipeBackLayout associated with this activity.
	*/
	public SwipeBackLayout getSwipeBackLayout();
	public void scrollToFinishActivity();
}
