/*
 * Attaches a linear layout manager, vertical or horizontal, built on ViewUtil's context; each call
 * replaces the RecyclerView's current manager.
 */
package com.rc.nutrition365.home.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.rc.nutrition365.helper.utils.ViewUtil;

public class RecycleUtils {

    /**
     * 设置RecyclerView 布局含线性垂直滚动方向
     * @param recyclerView 列表控件
     */
    public static void setVerticalLayout(RecyclerView recyclerView){
        LinearLayoutManager manager = new LinearLayoutManager(ViewUtil.getContext());
        // Orientation is the only difference between the two methods.
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    /**
     * 设置RecyclerView 布局含线性水平滚动方向
     * @param recyclerView 列表控件
     */
    public static void setHorizontalLayout(RecyclerView recyclerView){
        LinearLayoutManager manager = new LinearLayoutManager(ViewUtil.getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
    }
}
