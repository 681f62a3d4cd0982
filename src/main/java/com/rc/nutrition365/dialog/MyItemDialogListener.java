/*
 * Callback for the item chosen in a list dialog and its position; onCancel does nothing by
 * default.
 */
package com.rc.nutrition365.dialog;

public abstract class MyItemDialogListener {
	
	public abstract void onItemSelected(String item, int position);
	
	public void onCancel() {}
}
