/*
 * Declares a list type that adds nothing to NestListView and passes its constructor arguments
 * straight through.
 */
package com.rc.nutrition365.helper.view;

import android.content.Context;
import android.util.AttributeSet;

import com.rc.nutrition365.nutrition365.view.NestListView;

/**
 * 不滚动的 ListView: 高度按全部内容展开, 可放进其他滚动布局里(同 {@link NestListView})。
 */
public class MyListView extends NestListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
