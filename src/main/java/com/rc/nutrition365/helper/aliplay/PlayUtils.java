package com.rc.nutrition365.helper.aliplay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Alipay payment: pay hands the order string to the Alipay SDK on a worker thread (the SDK
 * blocks while the user pays) and reports the outcome to the listener on the main thread.
 */
public class PlayUtils {

    /** 订单支付成功 */
    private static final String STATUS_SUCCESS = "9000";
    /** 正在处理中, the result is not known yet */
    private static final String STATUS_WAITING = "8000";
    /** 用户中途取消 */
    private static final String STATUS_CANCEL = "6001";

    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnAlipayListener listener;

    public PlayUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * The listener may also be set right after pay: the outcome is delivered later, on the main
     * thread, to the listener set at that time.
     */
    public void setOnAlipayListener(OnAlipayListener listener) {
        this.listener = listener;
    }

    /**
     * orderInfo is the signed order string from the server (payinfo).
     */
    public void pay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask task = new PayTask(activity);
                final Map<String, String> result = task.payV2(orderInfo, true);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result == null ? null : result.get("resultStatus"));
                    }
                });
            }
        }).start();
    }

    private void deliver(String resultStatus) {
        if (listener == null) {
            return;
        }
        if (STATUS_SUCCESS.equals(resultStatus)) {
            listener.onSuccess();
        } else if (STATUS_WAITING.equals(resultStatus)) {
            listener.onWaiting();
        } else if (STATUS_CANCEL.equals(resultStatus)) {
            listener.onCancel();
        } else {
            listener.onFailure();
        }
    }

    /**
     * Override the outcomes a screen cares about; the others do nothing.
     */
    public static class OnAlipayListener {

        public void onSuccess() {
        }

        /** 支付结果确认中 */
        public void onWaiting() {
        }

        public void onCancel() {
        }

        public void onFailure() {
        }
    }
}
