/*
 * Callback for the positive and negative choices of a dialog; the dismiss and show hooks do
 * nothing unless overridden.
 */
package com.rc.nutrition365.dialog;

import android.content.DialogInterface;

public abstract class MyDialogListener {
	
	public abstract void onPositive(DialogInterface dialog);
	public abstract void onNegative(DialogInterface dialog);
	
	public void onDismiss(DialogInterface dialog) {}
	
	public void onShow() {}
}
