/*
 * Callback for requesting the next page of a list, passed a View.
 */
package com.rc.nutrition365.home.recyle;

import android.view.View;

public interface OnListLoadNextPageListener {
    void onLoadNextPage(View v);
}
