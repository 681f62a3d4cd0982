/*
 * Adds only a one-argument constructor that passes the context to MyGridView, so all of its layout
 * behaviour comes from that superclass.
 */
package com.rc.nutrition365.nutrition365.view;

import android.content.Context;

import com.rc.nutrition365.helper.view.MyGridView;

/**
 * 不滚动的 GridView: 高度按全部内容展开, 可放进其他滚动布局里(同 {@link MyGridView})。
 */
public class NoScrollGridView extends MyGridView {

    public NoScrollGridView(Context context) {
        super(context);
    }
}
