package com.rc.nutrition365.account.baseui;

/**
 * 商城页面Fragment的基类，子Fragment也能收到onActivityResult。子类自己创建布局。
 */
public abstract class BaseFragment extends AbstractAppFragment {
}
