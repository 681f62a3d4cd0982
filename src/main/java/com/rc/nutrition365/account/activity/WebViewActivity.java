/*
 * Hosts a web page in a WebView and connects it to native features such as phone calls, Alipay and
 * WeChat payment, sharing and screen navigation. onCreate reads the URL and the two bridge strings
 * from the intent, appends a version and the user id to the URL, and calls loadPage. loadPage
 * installs the clients and loads the page. Navigations the page makes are passed to
 * jsBridge.checkAndCall. Native requests come back as LMEvent objects on EventBus, and handleEvent
 * dispatches them, reporting results to the page through the bridge. Fields such as pageUrl,
 * jsParam, phoneNumber and the share fields are shared across asynchronous callbacks and the
 * permission result.
 */
package com.rc.nutrition365.account.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.orhanobut.logger.Logger;
import com.rc.nutrition365.JavaScriptObject;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.BaseActivity;
import com.rc.nutrition365.auxiliary.Integral.ToobtainintegralActivity;
import com.rc.nutrition365.auxiliary.Setupthe.SuggestionsandfeedbackActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.aliplay.PlayUtils;
import com.rc.nutrition365.helper.base.BaseJavaScript;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.GoodsDetailsSharePopWindow;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.home.activity.MyPurseActivity;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.nutrition365.activity.ConsultActivity;
import com.rc.nutrition365.wxapi.WXPay;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpHead;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 介绍：响应web事件
 */
public class WebViewActivity extends BaseActivity {

    /**
     * web页面
     */
    private WebView webView;

    /**
     * 刷新控件
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * Created as a JavaScriptObject in onCreate and cast to that class in many handlers, so it
     * must stay that type or those casts throw ClassCastException. checkAndCall decides whether a
     * navigated URL is a bridge call, and the callJavaScript and resp methods push values back
     * into webView.
     */
    BaseJavaScript jsBridge;

    /**
     * 空页面父布局
     */
    protected FrameLayout emptyLayout;

    /**
     * 错误信息展示TextView
     */
    protected TextView errorMessageView;

    /**
     * 空页面ImageView
     */
    protected ImageView emptyImageView;

    /**
     * Written by createIntent and read back in onCreate; a null or empty value makes onCreate fall
     * back to its built-in order page.
     */
    public static final String URL_KEY = "url";

    /**
     * The value under METHOD_KEY is only tested for null in onPageFinished; the value under
     * PARAM_KEY is what is handed to the bridge location calls.
     */
    public static final String METHOD_KEY = "method";
    public static final String PARAM_KEY = "param";




    /**
     * 创建intent
     */
    public static Intent createIntent(String url, String method, String param) {
        // The extras go into a Bundle that putExtras merges into the intent, so onCreate can read
        // each one back with getStringExtra; any of the three may be null.
        Intent intent = new Intent(ViewUtil.getContext(), WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(URL_KEY, url);
        bundle.putString(METHOD_KEY, method);
        bundle.putString(PARAM_KEY, param);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Request codes passed to ActivityCompat.requestPermissions; onRequestPermissionsResult tells
     * the call-phone and storage prompts apart by them, so the two must differ.
     */
    private static final int REQUEST_CALL_PHONE = 292;
    private static final int REQUEST_STORAGE_PERMISSION = 293;
    /**
     * Set by the dial event and read by dialPhone, which may run later from the permission
     * callback; it persists across events, so an event without data reuses the last number.
     */
    private String phoneNumber;
    /**
     * Copied from the launch intent once in onCreate and never reassigned, so every page finish
     * and location event uses the same values.
     */
    private String jsMethod;
    private String jsParam;

    /**
     * Share state filled by the share event and read later from the image loader callbacks and
     * from onRequestPermissionsResult; the handler sets the text fields before it starts the image
     * load that reads them.
     */
    private Bitmap shareBitmap;
    private String shareContent;
    private String shareUrl;
    private String shareImageUrl;
    private String shareTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById lookups below, or they return null.
        setContentView(R.layout.activity_web_shop);
        // Paired with unregister in onDestroy; between the two, handleEvent receives every LMEvent
        // posted on the default bus.
        EventBus.getDefault().register(this);


        webView = (WebView) findViewById(R.id.web_shop);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        emptyLayout = (FrameLayout) findViewById(R.id.emptydeault_layout);
        errorMessageView = (TextView) findViewById(R.id.errorMessage);
        emptyImageView = (ImageView) findViewById(R.id.empty_src);
        jsBridge = new JavaScriptObject();
        // pageUrl gets a query appended below, and onPageFinished compares finished URLs against
        // that final form.
        pageUrl = getIntent().getStringExtra(URL_KEY);
        jsMethod = getIntent().getStringExtra(METHOD_KEY);
        jsParam = getIntent().getStringExtra(PARAM_KEY);
        if (TextUtils.isEmpty(pageUrl)) {
            pageUrl = "http://shop.example:8086/product/nutri365/html/myOrder.html";
        }
        // The separator depends on whether a "?" already exists: "a.html" becomes
        // "a.html?vercode=2.0&userid=42", while "a.html?p=1" becomes
        // "a.html?p=1&vercode=2.0&userid=42".
        if (pageUrl.indexOf("?") != -1) {
            pageUrl += "&vercode=2.0&userid=" + DataManager.getUserId();

        } else {
            pageUrl += "?vercode=2.0&userid=" + DataManager.getUserId();
        }

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // 设置能够解析Javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // 隐藏缩放按钮
        webView.getSettings().setBuiltInZoomControls(false);
        // 关闭Android默认的缓存策略
        webView.getSettings().setAppCacheEnabled(false);

        // DOM storage stays enabled while the app cache and database storage are turned off, so
        // the page can still use localStorage.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(false);
        // 无水平滑动条
        webView.setHorizontalScrollBarEnabled(false);

        webView.setVerticalScrollBarEnabled(false);
        // 不使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Starts from the page view with the error layout hidden. loadPage then either shows an
        // error or begins loading. The refresh listener is attached last, so a swipe reruns
        // loadPage.
        hideError();
        showWebView();
        loadPage();
        setupRefreshListener();
    }

    private String pageUrl;

    /**
     * Checks connectivity first; when offline it only shows the no-network error and installs no
     * clients, so a tap on the error layout or a swipe calls this again. When online it reinstalls
     * both clients each time and loads pageUrl, so a reload always returns to the starting page.
     */
    private void loadPage() {

        if (!NetUtils.isNetworkAvailable(ViewUtil.getContext())) {
            showError(ViewUtil.getString(R.string.no_network));
        } else {
            webView.setWebChromeClient(new WebChromeClient() {

                // While progress is below 100 the WebView is hidden and the spinner runs; at 100
                // the page is revealed and the spinner stops.
                @Override
                public void onProgressChanged(WebView view, int newProgress) {

                    // 进度
                    if (newProgress == 100) {
                        if (webView != null) {

                            webView.setVisibility(View.VISIBLE);
                        }
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    } else {
                        // Starts the spinner only if it is not already running, so it is not
                        // restarted on each progress tick.
                        if (!refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(true);
                        }
                        if (webView != null) {
                            webView.setVisibility(View.GONE);
                        }
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });

            webView.setWebViewClient(new WebViewClient() {

                // Every navigation ends here and returns true, so the WebView never loads on its
                // own. The URL is percent-decoded for the bridge check, keeping the raw url if
                // decoding throws. A non-bridge URL is then loaded into the same view in its
                // original, undecoded form.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // 判断网配js回调
                    String decodedUrl = url;
                    try {
                        decodedUrl = URLDecoder.decode(url, "UTF-8");
                    } catch (Exception e) {
                    }

                    if (!jsBridge.checkAndCall(view, decodedUrl)) {

                        view.loadUrl(url);
                    }
                    return true;

                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {

                    super.onPageStarted(view, url, favicon);
                }

                // User info is pushed only when the finished URL exactly equals pageUrl, including
                // the appended query; any other page falls to the else branch.
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (pageUrl.equals(url)) {
                        // Example payload: {"userid":"42","role":"1"} for an enterprise account,
                        // with role "0" otherwise; userid is an empty string when there is none,
                        // so the key is always present.
                        String userid = DataManager.getUserId();
                        Map<String, String> params = new HashMap<String, String>();
                        if (TextUtils.isEmpty(userid)) {
                            params.put("userid", "");
                        } else {
                            params.put("userid", userid);
                        }
                        if (DataManager.getInstance().getAccountInfo().isEnterprise()) {
                            params.put("role","1");
                        }else {
                            params.put("role","0");
                        }
                        JSONObject jsonObject = new JSONObject(params);
                        jsBridge.callJavaScript(webView, "setUserId", jsonObject.toString());
                        // A non-null jsMethod makes setLocation run with jsParam every time the
                        // start page finishes, including after refreshes.
                        if (jsMethod != null){
                            ((JavaScriptObject)jsBridge).setLocation(webView, jsParam);
                        }


                    } else {
                        // 网络页面加载完成
                        if (url.contains("editAddress")) {

                            // Whichever branch matches, swipe-to-refresh is switched off on every
                            // page other than the start page.
                            refreshLayout.setEnabled(false);

                        } else if (url.contains("detail")) {
                            refreshLayout.setEnabled(false);
                        } else {
                            refreshLayout.setEnabled(false);
                        }

                    }

                }

                /**
                 * 加载出错时按错误码显示错误页面
                 */
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // Only main-frame failures are handled; errors on subresources such as images
                    // or scripts return early, so a broken asset does not replace the page. When
                    // offline, the no-network error is shown directly; otherwise a code is posted
                    // to messageHandler.
                    super.onReceivedError(view, request, error);
                    if (!request.isForMainFrame()) {
                        return;
                    }
                    if (!NetUtils.isNetworkAvailable(ViewUtil.getContext())) {
                        showError(ViewUtil.getString(R.string.no_network));
                    } else {
                        Message message = Message.obtain();
                        // On M and later, a 404 maps to MSG_NOT_FOUND and any other code to
                        // MSG_SERVER_ERROR; below M, MSG_NETWORK_ERROR is posted.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (error.getErrorCode() == 404) {
                                message.what = MSG_NOT_FOUND;
                            } else {
                                message.what = MSG_SERVER_ERROR;
                            }
                        } else {
                            message.what = MSG_NETWORK_ERROR;
                        }
                        messageHandler.sendMessage(message);
                    }
                }
                // Applies the same main-frame and connectivity checks to HTTP status errors, so a
                // 404 shows the not-found text and, for example, a 500 shows the server-error
                // text.
                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    if (!request.isForMainFrame()) {
                        return;
                    }
                    if (!NetUtils.isNetworkAvailable(ViewUtil.getContext())) {
                        showError(ViewUtil.getString(R.string.no_network));
                    } else {
                        Message message = Message.obtain();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (errorResponse.getStatusCode() == 404) {
                                message.what = MSG_NOT_FOUND;
                            } else {
                                message.what = MSG_SERVER_ERROR;
                            }
                        } else {
                            message.what = MSG_NETWORK_ERROR;
                        }
                        messageHandler.sendMessage(message);
                    }
                }
            });
            // Loads only after both clients are installed, so the first navigation's callbacks
            // already go through them.
            webView.loadUrl(pageUrl);
        }

    }




    /*********************
     * Error Handler
     ***************************/
    public static final int MSG_SERVER_ERROR = 0;
    /**
     * MSG_NOT_FOUND has the same value as the HTTP status it stands for; messageHandler switches
     * on these three values.
     */
    public static final int MSG_NOT_FOUND = 404;
    private static final int MSG_NETWORK_ERROR = -1;

    /**
     * Created during activity construction with no looper argument, so it uses the main thread's
     * looper and showError runs on the UI thread; any other what value is ignored.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SERVER_ERROR:
                    showError("服务器异常");
                    break;
                case MSG_NOT_FOUND:
                    showError("找不到链接");
                    break;
                case MSG_NETWORK_ERROR:

                    showError("网络异常");
                    break;
            }
        }
    };



    /**
     * A swipe reruns loadPage, which reloads pageUrl rather than the page currently shown.
     */
    private void setupRefreshListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadPage();
            }
        });
    }

    /**
     * Runs on the posting thread, the EventBus default; an event type with no matching case does
     * nothing.
     */
    @Subscribe()
    public void handleEvent(LMEvent event) {

        switch (event.getEventType()) {
            // Stores the number only when data is present, then checks the call permission before
            // dialing.
            case 1000018:
                // 拨打电话
                if (event != null && event.getData() != null) {
                    phoneNumber = event.getData().toString();
                }
                callPhone();

                break;
            // This case and two others below simply close the activity.
            case 1000011:
                finish();

                break;
            // The data's string form becomes the orderId extra for the feedback screen; data must
            // be non-null here or toString throws.
            case 1000017:
                // 跳转反馈页面
                String order = event.getData().toString();
                Intent intent = new Intent();
                intent.putExtra("orderId", order);
                intent.setClass(WebViewActivity.this, SuggestionsandfeedbackActivity.class);
                startActivity(intent);

                break;
            case 1000025:
                finish();
                break;
            case 1000019:
                // 支付宝参数回调
                String params = event.getData().toString();

                PlayUtils playUtils = new PlayUtils(WebViewActivity.this);
                // Example: for a=1&sign="xy z", index points at "sign=", index + 6 skips those
                // five characters and the opening quote, and length() - 1 drops the closing quote,
                // giving xy z, which encodes to xy+z.
                int index = params.indexOf("sign=");
                String sign = params.substring(index + 6, params.length() - 1);
                try {
                    sign = URLEncoder.encode(sign, "UTF-8");
                    // replace swaps every occurrence of the raw sign text in params for its
                    // encoded form.
                    params = params.replace(params.substring(index + 6, params.length() - 1), sign);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                playUtils.pay(params);
                // The listener is set after pay is called. Each outcome is reported to the page
                // through aliPayResp, with 0 for success and 1 for cancel or waiting.
                playUtils.setOnAlipayListener(new PlayUtils.OnAlipayListener() {
                    @Override
                    public void onCancel() {
                        super.onCancel();
                        ((JavaScriptObject) jsBridge).aliPayResp(webView, 1, "操作已经取消。");
                    }

                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        ((JavaScriptObject) jsBridge).aliPayResp(webView, 0, "交易成功");

                        // 充值页面支付成功后跳到钱包页面
                        if (!TextUtils.isEmpty(pageUrl) && pageUrl.startsWith("http://shop.example:8086/product/nutri365/html/Recharge.html?p=")) {
                            // When the start page is the recharge page, success waits 500 ms, then
                            // opens the purse screen and closes this one.
                            ViewUtil.getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(ViewUtil.getContext(), MyPurseActivity.class));
                                    finish();
                                }
                            }, 500);


                        }
                    }

                    @Override
                    public void onWaiting() {
                        super.onWaiting();
                        ((JavaScriptObject) jsBridge).aliPayResp(webView, 1, "等待支付");
                    }
                });
                break;
            case 1000022:
                startActivity(new Intent(this, ToobtainintegralActivity.class));
                break;
            case 1000023:    // 微信支付
                String wxPayData = event.getData().toString();

                // WXPay is initialized with the context and app id on every payment event, before
                // getInstance is used.
                WXPay.init(ViewUtil.getContext(), "YOUR_WX_APP_ID");
                // Results go back to the page through aliWxResp, with 0 for success and 1 for
                // error or cancel; success and the known error codes also show a toast.
                WXPay.getInstance().pay(wxPayData, new WXPay.WXPayResultCallBack() {
                    @Override
                    public void onSuccess() {
                        //支付成功：
                        ((JavaScriptObject) jsBridge).aliWxResp(webView, 0, "交易成功");
                        Toast.makeText(getApplication(), "支付成功", Toast.LENGTH_SHORT).show();
                        // 充值页面支付成功后跳到钱包页面
                        if (!TextUtils.isEmpty(pageUrl) && pageUrl.startsWith("http://shop.example:8086/product/nutri365/html/Recharge.html?p=")) {
                            ViewUtil.getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(ViewUtil.getContext(), MyPurseActivity.class));
                                    finish();
                                }
                            }, 500);

                        }
                    }

                    // Codes other than 1, 2 and 3 produce neither a toast nor a page callback.
                    @Override
                    public void onError(int code) {
                        //具体错误码
                        switch (code) {
                            case 1://未安装微信或微信版本过低
                                Toast.makeText(getApplication(), "未安装微信或微信版本过低", Toast.LENGTH_SHORT).show();
                                ((JavaScriptObject) jsBridge).aliWxResp(webView, 1, "未安装微信或微信版本过低");
                                break;
                            case 2://参数错误
                                Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                                ((JavaScriptObject) jsBridge).aliWxResp(webView, 1, "参数错误");
                                break;
                            case 3://失败
                                Toast.makeText(getApplication(), "支付失败", Toast.LENGTH_SHORT).show();
                                ((JavaScriptObject) jsBridge).aliWxResp(webView, 1, "支付失败");
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {
                        ((JavaScriptObject) jsBridge).aliWxResp(webView, 1, "操作已经取消");
                    }
                });
                break;
            // The data must be a JSONObject, since it is cast. The content, url and image keys are
            // required; a missing key throws JSONException, which is caught below, and nothing is
            // shown. sharetitle is optional and falls back to a fixed title.
            case 10000472:
                JSONObject json = (JSONObject) event.getData();
                Logger.d("" + json.toString());
                try {
                    shareContent = json.getString("content");
                    shareTitle = json.optString("sharetitle");
                    if (TextUtils.isEmpty(shareTitle)) {
                        shareTitle = "赢养365";
                    }
                    String url = json.getString("url");
                    // Example: "h?p=a b" splits into "h?" and "a b", giving "h?p=a+b"; when "p="
                    // occurs zero times or more than once, the url is kept as is.
                    String[] strings = url.split("p=");
                    if (strings != null && strings.length == 2) {
                        url = strings[0] + "p=" + URLEncoder.encode(strings[1], "UTF-8");
                    }
                    shareImageUrl = json.getString("image");
                    shareUrl = url;
                    // Both the success and failure callbacks follow one flow. They pick a bitmap,
                    // either the downloaded one or the bundled logo. If storage permission is
                    // missing they request it, and the popup then opens from
                    // onRequestPermissionsResult. Otherwise they validate the fields and show the
                    // popup.
                    ImageLoadProxy.getImageLoader().loadImage(shareImageUrl, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // Falls back to the bundled logo, so a failed image download still
                            // allows sharing.
                            shareBitmap = BitmapFactory.decodeResource(WebViewActivity.this.getResources(), R.mipmap.share_logo);
                            if (ContextCompat.checkSelfPermission(WebViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                //没有权限
                                ActivityCompat.requestPermissions(WebViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
                            } else {
                                if (shareBitmap != null) {
                                    if (TextUtils.isEmpty(shareContent)) {

                                        ToastUtils.show(WebViewActivity.this, "数据出现异常无法使用分享功能", Toast.LENGTH_SHORT);
                                    } else if (TextUtils.isEmpty(shareUrl)) {
                                        ToastUtils.show(WebViewActivity.this, "数据出现异常无法使用分享功能", Toast.LENGTH_SHORT);
                                    } else if (TextUtils.isEmpty(shareImageUrl)) {
                                        ToastUtils.show(WebViewActivity.this, "数据出现异常无法使用分享功能", Toast.LENGTH_SHORT);
                                    } else {
                                        // The load callback can arrive after the activity is
                                        // destroyed; this guard keeps the popup off a dead window.
                                        if (!isDestroyed()) {
                                            sharePopWindow = new GoodsDetailsSharePopWindow(WebViewActivity.this, shareBitmap, shareTitle, shareContent, shareUrl, shareImageUrl);
                                            sharePopWindow.toggle(webView);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onLoadingComplete(String strings, View view, Bitmap bitmap) {
                            shareBitmap = bitmap;

                            if (ContextCompat.checkSelfPermission(WebViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                //没有权限
                                ActivityCompat.requestPermissions(WebViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
                            } else {
                                if (shareBitmap != null) {
                                    if (TextUtils.isEmpty(shareContent)) {

                                        ToastUtils.show(WebViewActivity.this, "数据出现异常无法使用分享功能", Toast.LENGTH_SHORT);
                                    } else if (TextUtils.isEmpty(shareUrl)) {
                                        ToastUtils.show(WebViewActivity.this, "数据出现异常无法使用分享功能", Toast.LENGTH_SHORT);
                                    } else if (TextUtils.isEmpty(shareImageUrl)) {
                                        ToastUtils.show(WebViewActivity.this, "数据出现异常无法使用分享功能", Toast.LENGTH_SHORT);
                                    } else {
                                        if (!isDestroyed()) {
                                            sharePopWindow = new GoodsDetailsSharePopWindow(WebViewActivity.this, shareBitmap, shareTitle, shareContent, shareUrl, shareImageUrl);
                                            sharePopWindow.toggle(webView);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The data is parsed only as a check: if it is not valid JSON, the exception is caught
            // and the consult screen is not opened. The extras are fixed values.
            case 10000487:  // 在线咨询
                Intent consultIntent = new Intent(this, ConsultActivity.class);
                try {
                    JSONObject jsonObject = new JSONObject(event.getData().toString());
                    consultIntent.putExtra("userid", "20000");
                    consultIntent.putExtra("userName", "在线咨询");
                    startActivity(consultIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Opens the launch screen with argument 0 and closes this activity.
            case 10000493:
                startActivity(LaunchActivity.newIntent(0));
                finish();
                break;
            case 1000016:
                finish();
                break;
            // 刷新地址
            case 1000034:
                ((JavaScriptObject) jsBridge).LocationResp(webView, jsParam);

                break;

        }
    }

    /**
     * If CALL_PHONE is missing, asks for it, and dialing continues in onRequestPermissionsResult;
     * otherwise dials immediately.
     */
    private void callPhone() {
        if (ContextCompat.checkSelfPermission(ViewUtil.getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            //没有权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
        } else {
            dialPhone();
        }
    }

    /**
     * Created lazily by isUrlReachable and reused on later calls.
     */
    private HttpClient httpClient;
    /**
     * Holds the most recently created share popup; each share replaces it.
     */
    private GoodsDetailsSharePopWindow sharePopWindow;

    /**
     * The two request codes are checked independently. For the call prompt, a grant dials and a
     * denial shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CALL_PHONE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //用户允许该权限，0表示允许，-1表示拒绝 PERMISSION_GRANTED = 0， PERMISSION_DENIED = -1

                dialPhone();
            } else {
                //用户拒绝

                ToastUtils.show(WebViewActivity.this, "由于您禁用通话功能、无法使用手机通话功能", Toast.LENGTH_SHORT);
            }
        }
        // Runs only when a bitmap was prepared. After the fields are validated, the popup opens
        // whether storage was granted or denied; a denial only adds a toast about saving the QR
        // code.
        if (requestCode == REQUEST_STORAGE_PERMISSION && shareBitmap != null) {
            if (TextUtils.isEmpty(shareContent)) {

                ToastUtils.show(WebViewActivity.this, "数据出现异常无法使用分享功能", Toast.LENGTH_SHORT);
            } else if (TextUtils.isEmpty(shareUrl)) {
                ToastUtils.show(WebViewActivity.this, "数据出现异常无法使用分享功能", Toast.LENGTH_SHORT);
            } else if (TextUtils.isEmpty(shareImageUrl)) {
                ToastUtils.show(WebViewActivity.this, "数据出现异常无法使用分享功能", Toast.LENGTH_SHORT);
            } else {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sharePopWindow = new GoodsDetailsSharePopWindow(WebViewActivity.this, shareBitmap, shareTitle, shareContent, shareUrl, shareImageUrl);
                    sharePopWindow.toggle(webView);
                } else {
                    sharePopWindow = new GoodsDetailsSharePopWindow(WebViewActivity.this, shareBitmap, shareTitle, shareContent, shareUrl, shareImageUrl);
                    sharePopWindow.toggle(webView);
                    ToastUtils.show(WebViewActivity.this, "禁用存储权限不可使用存储二维码", Toast.LENGTH_SHORT);

                }
            }

        }
    }

    /**
     * Refuses an empty number with a toast; otherwise opens the dialer with a tel: URI built from
     * phoneNumber.
     */
    private void dialPhone() {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show(WebViewActivity.this, "没有检测到手机号", Toast.LENGTH_SHORT);
            return;
        }
        //用intent启动拨打电话
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }

    /**
     * Steps back through the page history while there is any, and leaves the activity only from
     * the first page.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            webView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the register in onCreate, so no events
        // reach a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 恢复
     *
     * @see com.rc.nutrition365.account.baseui.BaseActivity#onResume()
     */
    @Override
    protected void onResume() {

        super.onResume();
        // Umeng session tracking; this resume call is paired with onPause below.
        MobclickAgent.onResume(ViewUtil.getContext());
    }

    /**
     * 暂停
     *
     * @see com.rc.nutrition365.account.baseui.BaseActivity#onPause()
     */
    @Override
    protected void onPause() {

        super.onPause();
        MobclickAgent.onPause(ViewUtil.getContext());
    }
    /**
     * Changes visibility only when the WebView is not already visible, then shows the page
     * container and hides the error layout.
     */
    public void showWebView() {

        if (webView.getVisibility() != View.VISIBLE) {

            webView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }
    /**
     * The image and the refresh layout change on every call, but the text, icon and click handler
     * are set only when the error layout was hidden, so a second error while it is shown keeps the
     * first message.
     */
    public void showError(String msg) {
        emptyImageView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
            errorMessageView.setText(msg);
            errorMessageView.setCompoundDrawables(null, null, null, null);
            emptyImageView.setImageDrawable(ViewUtil.getDrawable(R.mipmap.no_internet));
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap swaps in an animated image and starts the spinner; 1000 ms later the
                    // error is hidden and loadPage retries.
                    Glide.with(ViewUtil.getContext()).load(R.mipmap.no_internet_gift).placeholder(R.mipmap.no_internet).centerCrop().into(emptyImageView);
                    refreshLayout.setRefreshing(true);
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideError();
                            loadPage();
                        }
                    }, 1000);
                }
            });
        }
    }

    /**
     * Counterpart of showError: hides the error layout and restores the refresh container only
     * when the error layout is not already gone.
     */
    public void hideError() {

        if (emptyLayout.getVisibility() != View.GONE) {
            emptyLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sends a blocking HEAD request. A status starting with "4" gives false and any other status
     * gives true, so 404 gives false while 200 and 503 give true; any exception also gives false.
     */
    private boolean isUrlReachable(String url) {
        boolean isReachable = false;
        if (httpClient == null) {
            httpClient = new DefaultHttpClient();
        }
        try {
            HttpHead head = new HttpHead(url);
            isReachable = String.valueOf(httpClient.execute(head).getStatusLine().getStatusCode()).startsWith("4");
            isReachable = !isReachable;
        } catch (Exception e) {
        }
        return isReachable;
    }

}
