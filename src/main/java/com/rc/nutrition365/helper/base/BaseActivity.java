/*
 * A fixed onCreate template for screens: a subclass supplies the layout and the init steps, and
 * can override hooks for full screen, window setup, title bar visibility and Bluetooth, which
 * BaseActivity calls in one set order. A close animation chosen through setCloseTransition is
 * stored and applied in finish. onBackPressed first offers the press to visible BaseFragments.
 */
package com.rc.nutrition365.helper.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.AbstractFinishActivity;

import java.util.List;

import bluetooth.BluetoothEngine;

/**
 * 界面基类。onCreate里依次：窗口设置、setContentView(getLayoutId())、initViews、setListeners、
 * afterViewsReady、initData、afterInit。
 * 继承AbstractFinishActivity：可滑动返回，打开/关闭有滑动动画，并随结束广播一起关闭。
 */
public abstract class BaseActivity extends AbstractFinishActivity {

    private static final int REQUEST_OPEN_BLUETOOTH = 0x0b1e;

    /**
     * Set only by setCloseTransition; while it is false, finish keeps the default close animation.
     */
    private boolean closeTransitionSet;

    private int closeEnterAnim;

    private int closeExitAnim;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags and soft input mode must be set before the content view.
        if (isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        configureWindow();
        setContentView(getLayoutId());
        // The layout decides the title bar's first state; only a screen that hides it changes it.
        if (!isTitleBarVisible()) {
            setTitleBarVisible(false);
        }

        // initViews runs before setListeners so listeners attach to views that have already been
        // found, and initData comes after both so that its requests can update views that exist.
        initViews();
        setListeners();
        afterViewsReady();
        initData();
        afterInit();

        // Checked after afterInit, so the request is made once the screen is set up; it runs on
        // every onCreate, a recreated activity included.
        if (isBluetoothRequired() && !BluetoothEngine.isBluetoothOpen(this)) {
            BluetoothEngine.requestOpen(this, REQUEST_OPEN_BLUETOOTH);
        }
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
     * 初始化数据、发起请求
     */
    protected abstract void initData();

    /**
     * 初始化完成后调用，是onCreate里的最后一步
     */
    protected abstract void afterInit();

    /**
     * setContentView之前调用，用于设置窗口（如软键盘模式）
     */
    protected void configureWindow() {
    }

    /**
     * initViews和setListeners之后、initData之前调用
     */
    protected void afterViewsReady() {
    }

    /**
     * @return true时全屏显示（隐藏状态栏）
     */
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * @return 布局中的标题栏（R.id.titlebar）是否显示
     */
    protected boolean isTitleBarVisible() {
        return true;
    }

    /**
     * @return true时，蓝牙未打开就请求打开
     */
    protected boolean isBluetoothRequired() {
        return false;
    }

    /**
     * 显示或隐藏布局中的标题栏（R.id.titlebar），布局中没有标题栏时不做任何事
     */
    protected void setTitleBarVisible(boolean visible) {
        View titleBar = findViewById(R.id.titlebar);
        if (titleBar != null) {
            titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 打开本界面的动画，要在onCreate的流程中（如initViews、afterInit）调用
     */
    protected void setOpenTransition(int enterAnim, int exitAnim) {
        overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * 关闭本界面的动画，finish时使用
     */
    protected void setCloseTransition(int enterAnim, int exitAnim) {
        closeEnterAnim = enterAnim;
        closeExitAnim = exitAnim;
        // The flag, not the ids, marks a transition as set, so a pair of 0 and 0 (no animation) is
        // still applied in finish.
        closeTransitionSet = true;
    }

    protected void setLevelText(TextView textView, String text) {
        textView.setText(text);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after the default close animation, so this one wins.
        if (closeTransitionSet) {
            overridePendingTransition(closeEnterAnim, closeExitAnim);
        }
    }

    /**
     * A visible BaseFragment that handles the back press itself keeps the screen open.
     */
    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                // The first visible BaseFragment that returns true stops both the search and the
                // press; hidden fragments are never asked. If no fragment handles it, the default
                // back behaviour runs.
                if (fragment instanceof BaseFragment && fragment.isVisible()
                        && ((BaseFragment) fragment).isBackPressHandled()) {
                    return;
                }
            }
        }
        super.onBackPressed();
    }
}
