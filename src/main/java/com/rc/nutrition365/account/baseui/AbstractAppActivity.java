package com.rc.nutrition365.account.baseui;

/**
 * 商城界面的基类：继承AbstractFinishActivity，可滑动返回，并随结束广播一起关闭。
 * 子类自己设置布局。
 */
public abstract class AbstractAppActivity extends AbstractFinishActivity {
}
