/*
 * Base activity that closes itself when a finish broadcast arrives. Each instance registers a
 * FinishReceiver for FINISH_ACTION in onCreate and unregisters it in onDestroy, so
 * sendFinishBroadcast finishes every subclass instance still alive.
 */
package com.zaldalin.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class AbstractFinishActivity extends FragmentActivity {

	/**
	 * 结束当前界面的Action
	 */
	public static final String FINISH_ACTION = "com.rc.nutrition365_finish";
	private FinishReceiver finishReceiver;

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	/**
	 * 发送广播，用于Finish所有Activity
	 */
	public static void sendFinishBroadcast(Context context) {
		// Sent as a normal broadcast, so every receiver registered for this action, in any live
		// subclass, gets it.
		context.sendBroadcast(new Intent(FINISH_ACTION));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		finishReceiver = new FinishReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(FINISH_ACTION);
		this.registerReceiver(finishReceiver, intentFilter);

	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; without it the receiver would leak past the
		// activity.
		this.unregisterReceiver(finishReceiver);
		super.onDestroy();
	}

	/**
	 * Finish的广播接收器
	 * 
	 */
	public class FinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (FINISH_ACTION.equals(action)) {
				// FinishReceiver is an inner class, so this finishes the enclosing activity.
				finish();
			}
		}
	}

}
