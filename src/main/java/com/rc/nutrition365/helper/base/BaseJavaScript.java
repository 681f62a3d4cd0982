package com.rc.nutrition365.helper.base;

import android.util.Log;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * WebView与页面之间的桥。
 * 页面 -> App：页面跳转到 js://方法名?参数 ，checkAndCall 调用本对象（子类）的
 * public void 方法名(WebView view, String 参数)。
 * App -> 页面：callJavaScript 执行页面的 方法名('参数')。
 */
public class BaseJavaScript {

    private static final String TAG = "BaseJavaScript";

    /**
     * Scheme of the URLs a page uses to call into the app.
     */
    private static final String SCHEME = "js://";

    /**
     * 判断url是否是页面对App的调用，是则调用对应的方法
     *
     * @return true表示url已处理，不应再加载
     */
    public boolean checkAndCall(WebView view, String url) {
        if (url == null || !url.startsWith(SCHEME)) {
            return false;
        }
        String call = url.substring(SCHEME.length());
        int query = call.indexOf('?');
        String method = query < 0 ? call : call.substring(0, query);
        String param = query < 0 ? "" : call.substring(query + 1);
        if (method.endsWith("/")) {
            method = method.substring(0, method.length() - 1);
        }
        try {
            Method target = getClass().getMethod(method, WebView.class, String.class);
            target.invoke(this, view, param);
        } catch (NoSuchMethodException e) {
            // An unknown call is still a call: it is not loaded as a page.
            Log.w(TAG, "no bridge method " + method);
        } catch (IllegalAccessException e) {
            Log.w(TAG, "bridge method " + method + " not accessible", e);
        } catch (InvocationTargetException e) {
            Log.w(TAG, "bridge method " + method + " failed", e.getCause());
        }
        return true;
    }

    /**
     * 调用页面的js方法：method('param')
     */
    public void callJavaScript(WebView webView, String method, String param) {
        String arg = param == null ? "" : param.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        webView.loadUrl("javascript:" + method + "('" + arg + "')");
    }
}
