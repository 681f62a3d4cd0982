/*
 * Pull-to-refresh container whose list is a HeaderGridView. The grid is built with this view's own
 * layout attributes, so grid settings written on this view reach it.
 */
package com.rc.nutrition365.helper.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.rc.nutrition365.helper.view.HeaderGridView;

/**
 * 可下拉刷新 / 上拉加载的 GridView(可加头部)
 */
public class PullToRefreshGridView extends PullToRefreshBase<HeaderGridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected HeaderGridView createRefreshableView(Context context, AttributeSet attrs) {
        return new HeaderGridView(context, attrs);
    }
}
