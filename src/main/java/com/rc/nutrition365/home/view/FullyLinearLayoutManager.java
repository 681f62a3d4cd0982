package com.rc.nutrition365.home.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager for lists nested in a scrolling parent. With auto-measure on, a list whose
 * size is wrap_content lays out and measures all of its rows, so it is as long as its content
 * and the parent does the scrolling.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }
}
