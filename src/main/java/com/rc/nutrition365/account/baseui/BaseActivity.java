package com.rc.nutrition365.account.baseui;

import android.content.Context;
import android.os.Bundle;

/**
 * 基类Activity：继承AbstractFinishActivity，可滑动返回，并随结束广播一起关闭。
 * 子类自己设置布局。
 */
public abstract class BaseActivity extends AbstractFinishActivity {

    /**
     * The activity itself, for calls that need a Context.
     */
    protected Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }
}
