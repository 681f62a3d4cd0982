/* Stand-in for Umeng Share 6.x (not served by any registry): ACTIVITY. Base of the app's
   home.activity.WBShareActivity, which Weibo would start with a share answer. Nothing is ever
   shared to Weibo in this build, so there is nothing to handle: it closes at once. */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
