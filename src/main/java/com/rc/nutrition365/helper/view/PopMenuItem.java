/*
 * Holds one menu entry's title and icon. Both are fixed in the constructor and only read back
 * through the two getters, and neither is checked for null.
 */
package com.rc.nutrition365.helper.view;

import android.graphics.drawable.Drawable;

/**
 * {@link PopMenu} 的一项: 标题和图标
 */
public class PopMenuItem {

    private final String title;
    private final Drawable drawable;

    public PopMenuItem(String title, Drawable drawable) {
        this.title = title;
        this.drawable = drawable;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
