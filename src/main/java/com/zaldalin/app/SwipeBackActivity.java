/*
 * Gives each subclass a SwipeBackLayout: it is created in onCreate, wrapped around the window
 * content in onPostCreate, and reached through three delegating methods.
 */
package com.zaldalin.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zaldalin.SwipeBackLayout;

/**
 * 可以从左边缘向右滑动关闭的Activity。SwipeBackLayout在onPostCreate里接管窗口内容，
 * 所以子类照常在onCreate里setContentView。
 */
public class SwipeBackActivity extends FragmentActivity implements SwipeBackActivityBase {

	private SwipeBackLayout swipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so that subclasses can use getSwipeBackLayout or setSwipeBackEnabled right
		// after calling super.onCreate, although it is not attached until later.
		swipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate, so the content view set there is the one that gets moved.
		swipeBackLayout.attachToActivity(this);
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackLayout;
	}

	@Override
	public void setSwipeBackEnabled(boolean enabled) {
		// Turning the gesture off stops new drags only; scrollToFinishActivity still works.
		swipeBackLayout.setEnableGesture(enabled);
	}

	@Override
	public void scrollToFinishActivity() {
		swipeBackLayout.scrollToFinishActivity();
	}
}
