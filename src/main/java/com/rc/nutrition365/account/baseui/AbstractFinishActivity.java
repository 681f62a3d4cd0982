/*
 * Base activity that closes itself when the app-wide finish broadcast arrives and plays fixed
 * slide animations on open and close. Each instance registers a FinishReceiver in onCreate and
 * unregisters it in onDestroy. sendFinishBroadcast therefore closes every such activity that is
 * still alive.
 */
package com.rc.nutrition365.account.baseui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.rc.nutrition365.R;
import com.zaldalin.app.SwipeBackActivity;

/**
 * 可通过广播统一关闭的基类Activity
 */
public abstract class AbstractFinishActivity extends SwipeBackActivity {

    public static final String ACTION_FINISH = "com.rc.nutrition365_finish";

    private int openEnterAnim;

    private int openExitAnim;

    private int closeEnterAnim;

    private int closeExitAnim;

    private FinishReceiver finishReceiver;




    @Override
    protected void onResume() {
        super.onResume();
    };

    @Override
    protected void onPause() {
        super.onPause();
    };


    public class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_FINISH.equals(intent.getAction())) {
                finish();
            }
        }
    }


    /**
     * Every registered instance, of any subclass, finishes on this one broadcast.
     */
    public static void sendFinishBroadcast(Context context) {
        context.sendBroadcast(new Intent(ACTION_FINISH));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishReceiver = new FinishReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FINISH);
        // Registered here and removed in onDestroy. The two calls must stay paired, because
        // unregistering a receiver that was never registered throws.
        this.registerReceiver(finishReceiver, filter);

        openEnterAnim = R.anim.slide_out_left;
        openExitAnim = R.anim.still;
        closeEnterAnim = R.anim.still;
        closeExitAnim = R.anim.slide_out_right;
        // Applied right after creation so the opening transition uses the slide animations.
        overridePendingTransition(openEnterAnim, openExitAnim);
    }


    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }


    @Override
    public void finish() {
        super.finish();
        // Must come after super.finish() for the closing animation to replace the default
        // transition.
        overridePendingTransition(closeEnterAnim, closeExitAnim);
    }
    }
