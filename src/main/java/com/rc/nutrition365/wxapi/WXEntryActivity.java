/*
 * Activity that inherits all WeChat callback handling from Umeng's WXCallbackActivity unchanged.
 */
package com.rc.nutrition365.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
