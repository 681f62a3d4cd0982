package com.rc.nutrition365.helper.base;

/**
 * 发布界面（发布分享等）的基类，初始化流程同BaseActivity。
 */
public abstract class BaseReleaseActivity extends BaseActivity {
}
