/*
 * Chainable toast contract: setters return an IToast, show displays it and cancel withdraws it.
 */
package com.rc.nutrition365.lib.utils.toastutils;

import android.view.View;

public interface IToast {

	IToast setGravity(int gravity, int xOffset, int yOffset);

	IToast setDuration(long duration);

	IToast setView(View view);

	IToast setMargin(float horizontalMargin, float verticalMargin);

	IToast setText(String text);

	void show();

	void cancel();

}
