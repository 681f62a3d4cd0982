/*
 * Bridge between a WebView and its page. The default checkAndCall claims no URL, so every URL
 * loads normally unless a subclass overrides it.
 */
package com.rc.nutrition365.helper.base;

import android.webkit.WebView;

/**
 * WebView与页面之间的桥。
 * 页面 -> App：checkAndCall 判断页面要打开的url是否是对App的调用（子类处理具体的调用）。
 * App -> 页面：callJavaScript 执行页面的 方法名('参数')。
 */
public class BaseJavaScript {

    /**
     * 判断url是否是页面对App的调用，是则处理
     *
     * @return true表示url已处理，不应再加载；这里没有可处理的调用
     */
    public boolean checkAndCall(WebView view, String url) {
        return false;
    }

    /**
     * 调用页面的js方法：method('param')
     */
    public void callJavaScript(WebView webView, String method, String param) {
        // Null becomes an empty string. For input it's, the result is it\'s, so the quote cannot
        // end the JavaScript string literal early.
        String arg = param == null ? "" : param.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        webView.loadUrl("javascript:" + method + "('" + arg + "')");
    }
}
