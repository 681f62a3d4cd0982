/*
 * Lets a ListView sit inside a scrolling parent by measuring it tall enough to lay out all of its
 * rows at once.
 */
package com.rc.nutrition365.nutrition365.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可嵌套在滚动布局中的ListView，高度按全部内容展开
 */

public class NestListView  extends ListView {
    public NestListView(Context context) {
        this(context,null);
    }

    public NestListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size the 30-bit MeasureSpec size field holds, and
        // AT_MOST with it makes ListView add up every row height instead of clipping to the
        // parent's height.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);
    }


}
