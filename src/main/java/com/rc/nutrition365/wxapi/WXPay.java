/*
 * Wraps the WeChat SDK for app payments behind a singleton created by init. init builds the
 * instance once and registers the app id. pay checks that WeChat is installed and recent enough,
 * validates a JSON string of seven payment fields and sends a PayReq. The outcome arrives
 * separately through onPayResult, which maps the SDK result code onto the stored
 * WXPayResultCallBack and then drops it.
 */
package com.rc.nutrition365.wxapi;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付工具: 初始化和检测
 */
public class WXPay {

    /**
     * Codes passed to WXPayResultCallBack.onError: missing or too old client, bad payment JSON,
     * and a failed payment reported through onPayResult.
     */
    public static final int ERROR_NOT_INSTALLED = 1;
    public static final int ERROR_PARAMS = 2;
    public static final int ERROR_PAY_FAILED = 3;

    private IWXAPI api;

    private String payParams;

    private WXPayResultCallBack callBack;

    public WXPay(Context context, String appId) {
        // 第二个参数传null，注册时不绑定appId
        api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(appId);
    }

    public IWXAPI getApi() {
        return api;
    }

    /**
     * Only the first call creates the instance; later calls are ignored, even with a different
     * appId.
     */
    public static void init(Context context, final String appId)
    {
        if (instance == null)
            instance = new WXPay(context, appId);
    }

    private static WXPay instance;

    /**
     * Returns null until init has been called.
     */
    public static WXPay getInstance() {
        return instance;
    }

    public void pay(String payParams, WXPayResultCallBack callBack) {

        this.payParams = payParams;
        // The callback is kept until onPayResult consumes it; a second pay before then replaces
        // it.
        this.callBack = callBack;

        if (!isWxPayAvailable()) {
            if (this.callBack != null) {
                this.callBack.onError(ERROR_NOT_INSTALLED);
            }
        } else {
            JSONObject json = null;
            try {
                json = new JSONObject(payParams);
            } catch (JSONException e) {
                e.printStackTrace();
                if (this.callBack != null) {
                    this.callBack.onError(ERROR_PARAMS);
                }
                return;
            }
            // Each of appid, partnerid, prepayid, package, noncestr, timestamp and sign must be
            // non-empty; optString yields an empty string for a missing key, so {"appid":"x"}
            // fails here with ERROR_PARAMS.
            if (null == json || TextUtils.isEmpty(json.optString("appid")) || TextUtils.isEmpty(json.optString("partnerid")) || TextUtils.isEmpty(json.optString("prepayid")) || TextUtils.isEmpty(json.optString("package")) || TextUtils.isEmpty(json.optString("noncestr")) || TextUtils.isEmpty(json.optString("timestamp")) || TextUtils.isEmpty(json.optString("sign"))) {

                if (this.callBack != null) {
                    this.callBack.onError(ERROR_PARAMS);
                }
                return;
            }

            PayReq req = new PayReq();
            req.appId = json.optString("appid");
            req.partnerId = json.optString("partnerid");
            req.prepayId = json.optString("prepayid");
            req.packageValue = json.optString("package");
            req.nonceStr = json.optString("noncestr");
            req.timeStamp = json.optString("timestamp");
            req.sign = json.optString("sign");
            // sendReq only hands the request to WeChat; the payment result comes back later
            // through onPayResult.
            api.sendReq(req);
        }
    }

    /**
     * 支付结果callBack: 成功，失败，取消
     */
    public void onPayResult(int resultCode) {

        if (callBack != null) {
            if (resultCode == 0) {
                callBack.onSuccess();
            } else if (resultCode == -1) {
                callBack.onError(ERROR_PAY_FAILED);
            } else if (resultCode == -2) {
                callBack.onCancel();
            }
            // Clearing the callback makes each pay report at most once; codes other than 0, -1 and
            // -2 clear it without notifying anyone.
            callBack = null;
        }

    }

    /**
     *  判断微信客户端是否存在，是否支持支付
     */
    private boolean isWxPayAvailable() {
        // Requires the WeChat app to be installed and its supported API level to be at or above a
        // fixed minimum.
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 570425345;
    }

    public interface WXPayResultCallBack {
        /**
         * 支付成功
         */
        public void onSuccess();

        /**
         * 支付失败
         */
        public void onError(int error_code);

        public void onCancel();
    }

}
