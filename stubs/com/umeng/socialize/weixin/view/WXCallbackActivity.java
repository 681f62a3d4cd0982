/* Stand-in for Umeng Share 6.x (not served by any registry): ACTIVITY. Base of the app's
   wxapi.WXEntryActivity, which WeChat would start with a share or sign-in answer. No WeChat
   request is ever sent in this build, so there is nothing to handle: it closes at once. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
