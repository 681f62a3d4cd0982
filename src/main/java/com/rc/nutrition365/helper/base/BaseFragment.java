/*
 * Base for fragments that supply a layout id and three hooks. Each time the view is built, the
 * layout is inflated into rootView, and the hooks then run against it. The default
 * isBackPressHandled returns false, so the fragment does not claim the back press.
 */
package com.rc.nutrition365.helper.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类。onCreateView加载getLayoutId()的布局（rootView）；onViewCreated里依次调用
 * initViews、loadData、setListeners（监听用到loadData建好的适配器），这时子类在onCreateView里的注入已完成，getView()也已可用。
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 根View，即getLayoutId()的布局
     */
    protected View rootView;

    /**
     * 子类自己维护的页面状态
     */
    protected boolean initialized;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getLayoutId runs once for each view the fragment builds.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Inflating with attachToRoot false only uses container for layout params; the framework
        // attaches the returned view itself.
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The parent call runs first. Then the hooks run in a fixed order: initViews finds the
        // views that loadData and setListeners then use.
        super.onViewCreated(view, savedInstanceState);
        initViews();
        loadData();
        setListeners();
    }

    /**
     * @return 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 查找并初始化View
     */
    protected abstract void initViews();

    /**
     * 设置监听
     */
    protected abstract void setListeners();

    /**
     * 加载数据
     */
    protected void loadData() {
    }

    /**
     * @return true表示本Fragment已处理返回键，宿主BaseActivity不再关闭界面
     */
    protected boolean isBackPressHandled() {
        // A subclass that overrides this to return true keeps the back press for itself.
        return false;
    }
}
