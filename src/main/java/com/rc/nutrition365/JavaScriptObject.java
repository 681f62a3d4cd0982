package com.rc.nutrition365;

import android.webkit.WebView;

import com.rc.nutrition365.helper.base.BaseJavaScript;
import com.rc.nutrition365.lib.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The bridge between the app's H5 pages and the app.
 * <p>
 * Page to app: the page navigates to "nutri365://ACTION?PARAM" (PARAM optional, already decoded by
 * the WebView client). checkAndCall turns each known ACTION into an LMEvent that the screen
 * hosting the page handles (WebViewActivity, ShoppingCartFragment, LaunchActivity):
 * callPhone (phone number), feedback (order id), aliPay (Alipay order string), wxPay (WeChat pay
 * JSON), integral, share (JSON: content, sharetitle, url, image), consult (JSON), refreshAddress,
 * goHome, close, back and exit.
 * <p>
 * App to page: the results go back through the page's JavaScript functions aliPayResp,
 * aliWxResp, setLocation and LocationResp, each called with one JSON or text argument.
 */
public class JavaScriptObject extends BaseJavaScript {

    public static final String SCHEME = "nutri365://";

    /**
     * True when url is a bridge call (its event is posted), false for an ordinary link the
     * WebView should load.
     */
    @Override
    public boolean checkAndCall(WebView view, String url) {
        if (url == null || !url.startsWith(SCHEME)) {
            return false;
        }
        String call = url.substring(SCHEME.length());
        int index = call.indexOf('?');
        String action = index < 0 ? call : call.substring(0, index);
        String param = index < 0 ? "" : call.substring(index + 1);
        if (action.endsWith("/")) {
            action = action.substring(0, action.length() - 1);
        }
        Object data = param;
        int code;
        switch (action) {
            case "callPhone":
                code = 1000018;
                break;
            case "feedback":
                code = 1000017;
                break;
            case "aliPay":
                code = 1000019;
                break;
            case "wxPay":
                code = 1000023;
                break;
            case "integral":
                code = 1000022;
                break;
            case "share":
                code = 10000472;
                try {
                    data = new JSONObject(param);
                } catch (Exception e) {
                    LogUtils.e("JavaScriptObject", e);
                    return true;
                }
                break;
            case "consult":
                code = 10000487;
                break;
            case "refreshAddress":
                code = 1000034;
                break;
            case "goHome":
                code = 10000493;
                break;
            case "close":
                code = 1000011;
                break;
            case "back":
                code = 1000025;
                break;
            case "exit":
                code = 1000016;
                break;
            default:
                LogUtils.info("JavaScriptObject", "unknown page call: " + action);
                return true;
        }
        EventBus.getDefault().post(new LMEvent(code, data));
        return true;
    }

    /**
     * Alipay result for the page: code 0 paid, 1 not paid (cancelled or still waiting).
     */
    public void aliPayResp(WebView webView, int code, String msg) {
        callJavaScript(webView, "aliPayResp", result(code, msg));
    }

    /**
     * WeChat Pay result for the page, codes as in aliPayResp.
     */
    public void aliWxResp(WebView webView, int code, String msg) {
        callJavaScript(webView, "aliWxResp", result(code, msg));
    }

    /**
     * Hands the page the location text it was opened with.
     */
    public void setLocation(WebView webView, String param) {
        callJavaScript(webView, "setLocation", param == null ? "" : param);
    }

    /**
     * Answers the page's refreshAddress call with the location text.
     */
    public void LocationResp(WebView webView, String param) {
        callJavaScript(webView, "LocationResp", param == null ? "" : param);
    }

    private static String result(int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
        } catch (Exception e) {
            LogUtils.e("JavaScriptObject", e);
        }
        return json.toString();
    }
}
