/*
 * Shows a web page in a WebView under a simple title bar. The URL comes from the launching intent,
 * and the page's version and user id are added as query parameters. Page load progress drives the
 * pull-to-refresh spinner and hides the page until loading completes. Main-frame load failures
 * replace the page with a tappable error view that retries the load. Navigations pass through a
 * JavaScript bridge, which can also post events asking the activity to dial a phone number once
 * the CALL_PHONE permission is granted.
 */
package com.rc.nutrition365.account.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rc.nutrition365.JavaScriptObject;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.BaseActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.base.BaseJavaScript;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.GoodsDetailsSharePopWindow;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Reads its configuration only from intent extras, so callers should build the intent with one of
 * the static factory methods below.
 */
public class WebViewHideTitleActivity extends BaseActivity {
    private RelativeLayout titleRoot;
    private ImageView backButton;
    private TextView titleText;
    private TextView extraText;
    private Bitmap bitmap;

    private WebView webView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Bridge object that receives every navigation URL and pushes user data into the page;
     * onCreate creates it before any page load.
     */
    BaseJavaScript javaScript;
    protected FrameLayout emptyLayout;
    protected TextView errorMessageView;
    protected ImageView emptyImage;
    /**
     * Holds the final URL, including the appended query, once onCreate finishes; onPageFinished
     * compares loaded URLs against it exactly.
     */
    private String targetUrl;

    /**
     * Message code used when the platform is older than API 23; it maps to the generic network
     * error text.
     */
    private static final int NETWORK_ERROR_CODE = -1;

    public static final int ERROR_SERVER = 0;
    public static final int ERROR_NOT_FOUND = 404;

    /**
     * Keys shared by the factory methods and onCreate; a key a factory does not set is read back
     * as null.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_PARAM = "param";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_EXTRA_TEXT = "extra";

    private String method;
    private String param;
    private String title;
    private String extra;
    private GoodsDetailsSharePopWindow sharePopWindow;
    private static final int REQUEST_CALL_PHONE = 292;
    /**
     * Stays from one dial event to the next, so an event with null data reuses the previously
     * stored number.
     */
    private String phoneNumber;

    /**
     * Only the URL, JS method and parameter are set, so the title bar keeps its layout text and
     * the extra label stays as laid out.
     */
    public static Intent newIntent(String url, String method, String param) {
        Intent intent = new Intent(ViewUtil.getContext(), WebViewHideTitleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, url);
        bundle.putString(EXTRA_METHOD, method);
        bundle.putString(EXTRA_PARAM, param);
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent newIntentWithTitle(String url, String method, String param, String title) {
        Intent intent = new Intent(ViewUtil.getContext(), WebViewHideTitleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, url);
        bundle.putString(EXTRA_METHOD, method);
        bundle.putString(EXTRA_PARAM, param);
        bundle.putString(EXTRA_TITLE, title);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Same as newIntentWithTitle, plus the text that setupTitleBar shows in the extra label on the
     * title bar.
     */
    public static Intent newIntentWithTitleAndExtra(String url, String method, String param, String title, String extra) {
        Intent intent = new Intent(ViewUtil.getContext(), WebViewHideTitleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, url);
        bundle.putString(EXTRA_METHOD, method);
        bundle.putString(EXTRA_PARAM, param);
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_EXTRA_TEXT, extra);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_shop);
        EventBus.getDefault().register(this);

        titleRoot = (RelativeLayout) findViewById(R.id.rl_title_root);
        backButton = (ImageView) findViewById(R.id.iv_back_item);
        titleText = (TextView) findViewById(R.id.tv_title_item);
        extraText = (TextView) findViewById(R.id.tv_extra_item);
        webView = (WebView) findViewById(R.id.web_shop);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        emptyLayout = (FrameLayout) findViewById(R.id.emptydeault_layout);
        errorMessageView = (TextView) findViewById(R.id.errorMessage);
        emptyImage = (ImageView) findViewById(R.id.empty_src);

        javaScript = new JavaScriptObject();

        // The method extra is only tested for null later, while param is what actually reaches the
        // page.
        targetUrl = getIntent().getStringExtra(EXTRA_URL);
        method = getIntent().getStringExtra(EXTRA_METHOD);
        param = getIntent().getStringExtra(EXTRA_PARAM);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        extra = getIntent().getStringExtra(EXTRA_EXTRA_TEXT);

        // An empty or missing URL falls back to a fixed default page rather than failing.
        if (TextUtils.isEmpty(targetUrl)) {
            targetUrl = "http://app.example:8086/product/nutri365/html/myOrder.html";
        }

        // Chooses the separator so the query stays valid, e.g. "page.html" becomes
        // "page.html?vercode=2.0&userid=<id>" and "page.html?a=1" becomes
        // "page.html?a=1&vercode=2.0&userid=<id>".
        if (targetUrl.indexOf("?") != -1) {
            targetUrl = targetUrl + "&vercode=2.0&userid=" + DataManager.getUserId();
        } else {
            targetUrl = targetUrl + "?vercode=2.0&userid=" + DataManager.getUserId();
        }

        // JavaScript and DOM storage are on for the bridge and page scripts; caching is off, so
        // each load and refresh fetches fresh content.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Views are reset to the loaded-page state before the first load, so a later error can
        // switch them to the error view.
        setupTitleBar();
        hideEmptyLayout();
        showWebView();
        //加载页面
        loadPage();
        setupListeners();
    }

    /**
     * The title bar is always shown; title and extra text change only when they are non-empty.
     */
    private void setupTitleBar() {
        titleRoot.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        if (!TextUtils.isEmpty(extra)) {
            extraText.setVisibility(View.VISIBLE);
            extraText.setText(extra);
        }
    }

    /**
     * Each call installs fresh WebView clients and loads targetUrl again; it is used both on first
     * load and on every retry or refresh.
     */
    private void loadPage() {
        // Without a network, no clients are set and nothing loads; only the error view is shown.
        if (!NetUtils.isNetworkAvailable(ViewUtil.getContext())) {
            showError(ViewUtil.getString(R.string.no_network));
        } else {

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Any progress below 100 hides the page and keeps the spinner on, so partly
                    // rendered content is never visible.
                    if (newProgress == 100) {
                        if (webView != null) {
                            webView.setVisibility(View.VISIBLE);
                        }
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }
                    } else {
                        // Checking first avoids restarting the spinner on every progress update.
                        if (!swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(true);
                        }
                        if (webView != null) {
                            webView.setVisibility(View.GONE);
                        }
                    }

                    super.onProgressChanged(view, newProgress);
                }
            });

            // Errors and HTTP errors are only handled for the main frame; failed sub-resources
            // such as images are ignored.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The decoded form is passed to the bridge for matching; if decoding throws,
                    // the raw URL is used instead.
                    String decodedUrl = url;
                    try {
                        decodedUrl = URLDecoder.decode(url, "UTF-8");
                    } catch (Exception e) {

                    }
                    // URLs handled by the JavaScript bridge are not loaded
                    if (!javaScript.checkAndCall(view, decodedUrl)) {
                        // The undecoded URL is loaded, so the page receives the exact URL it
                        // requested.
                        view.loadUrl(url);
                    }
                    // Returning true means the WebView never loads the URL on its own; every
                    // navigation either goes to the bridge or is loaded by the call above.
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Matches only the exact target URL, including the appended query; a redirect
                    // or any other final URL skips the user-data step.
                    if (targetUrl.equals(url)) {
                        String userId = DataManager.getUserId();
                        Map<String, String> user = new HashMap<>();
                        if (TextUtils.isEmpty(userId)) {
                            user.put("userid", "");
                        } else {
                            user.put("userid", userId);
                        }
                        // Role is "1" for an enterprise account and "0" otherwise; with user id
                        // "42" and an enterprise account the page receives
                        // {"userid":"42","role":"1"} (key order is not fixed).
                        if (DataManager.getInstance().getAccountInfo().isEnterprise()) {
                            user.put("role", "1");
                        } else {
                            user.put("role", "0");
                        }
                        JSONObject obj = new JSONObject(user);
                        javaScript.callJavaScript(webView, "setUserId", obj.toString());
                        // A non-null method extra only enables the setLocation call; param is what
                        // gets sent.
                        if (method != null) {
                            ((JavaScriptObject)javaScript).setLocation(webView, param);
                        }
                    } else if (url.contains("editAddress")) {
                        // Every non-target page disables pull-to-refresh, while the target page
                        // keeps its current refresh setting.
                        swipeRefresh.setEnabled(false);
                    } else if (url.contains("detail")) {
                        swipeRefresh.setEnabled(false);
                    } else {
                        swipeRefresh.setEnabled(false);
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // Failures of sub-frames or resources return early and leave the page shown.
                    if (!request.isForMainFrame()) {
                        return;
                    }
                    if (!NetUtils.isNetworkAvailable(ViewUtil.getContext())) {
                        showError(ViewUtil.getString(R.string.no_network));
                    } else {
                        Message msg = Message.obtain();
                        // From API 23, a 404 maps to the not-found message and any other code to
                        // the server message; older versions always use the network message.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (error.getErrorCode() == ERROR_NOT_FOUND) {
                                msg.what = ERROR_NOT_FOUND;
                            } else {
                                msg.what = ERROR_SERVER;
                            }
                        } else {
                            msg.what = NETWORK_ERROR_CODE;
                        }
                        // The error goes through messageHandler, so showError runs from that
                        // handler's message queue rather than directly inside this callback.
                        messageHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    if (!request.isForMainFrame()) {
                        return;
                    }
                    if (!NetUtils.isNetworkAvailable(ViewUtil.getContext())) {
                        showError(ViewUtil.getString(R.string.no_network));
                    } else {
                        Message msg = Message.obtain();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Same mapping as onReceivedError, but based on the HTTP status code,
                            // e.g. status 500 on API 23+ gives ERROR_SERVER and the server error
                            // text.
                            if (errorResponse.getStatusCode() == ERROR_NOT_FOUND) {
                                msg.what = ERROR_NOT_FOUND;
                            } else {
                                msg.what = ERROR_SERVER;
                            }
                        } else {
                            msg.what = NETWORK_ERROR_CODE;
                        }
                        messageHandler.sendMessage(msg);
                    }
                }
            });
            webView.loadUrl(targetUrl);
        }
    }

    private void setupListeners() {
        // Pull-to-refresh reloads targetUrl, not the page currently shown, and reinstalls both
        // clients.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //重新加载页面
                loadPage();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Subscribe
    public void handleEvent(LMEvent event) {
        // Only event type 1000018 is handled here; any other LMEvent is ignored.
        if (event.getEventType() == 1000018) {
            // 拨打电话
            if (event.getData() != null) {
                // The payload is converted with toString, so any object type is accepted as the
                // number.
                phoneNumber = event.getData().toString();
            }
            callPhone();
        }
    }

    private void callPhone() {
        // Asks for the permission first if needed; the result comes back in
        // onRequestPermissionsResult under REQUEST_CALL_PHONE.
        if (ContextCompat.checkSelfPermission(ViewUtil.getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
        } else {
            dialPhone();
        }
    }

    /**
     * Dials only when the first grant result is granted; an empty result array, as when the
     * request is interrupted, counts as denied and shows the refusal toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CALL_PHONE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dialPhone();
                } else {
                    ToastUtils.show(this, "由于您禁用通话功能、无法使用手机通话功能", Toast.LENGTH_SHORT);
                }
                break;
            default:
                break;
        }
    }

    private void dialPhone() {
        // An empty or missing number shows a toast and starts no intent.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show(this, "没有检测到手机号", Toast.LENGTH_SHORT);
            return;
        }
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's history and closes the activity only when there
        // is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
            webView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here matches the register in onCreate, so no events are delivered after
        // the activity is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics resume and pause calls are paired with the activity lifecycle so each session
        // is timed.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Created as a field initializer during activity construction, so it is bound to that thread's
     * looper and runs the error display there.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes not listed, including any unknown value, are ignored.
            switch (msg.what) {
                case ERROR_NOT_FOUND:
                    showError("找不到链接");
                    break;
                case ERROR_SERVER:
                    showError("服务器异常");
                    break;
                case NETWORK_ERROR_CODE:
                    showError("网络异常");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Show given text in the error empty view
     */
    public void showError(final String message) {
        // The image is shown and the refresh container is hidden on every call, even when the
        // error view is already visible.
        emptyImage.setVisibility(View.VISIBLE);
        swipeRefresh.setVisibility(View.GONE);

        // While the error view is visible, later calls keep the first message and listener, so
        // only the first error text is shown.
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);

            errorMessageView.setText(message);
            errorMessageView.setCompoundDrawables(null, null, null, null);

            emptyImage.setImageDrawable(ViewUtil.getDrawable(R.mipmap.no_internet));
            // A tap shows the animated image and the spinner, then after 1000 ms hides the error
            // view and reloads; if the network is still down, loadPage shows the error view again.
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Glide.with(ViewUtil.getContext()).load(R.mipmap.no_internet_gift)
                            .placeholder(R.mipmap.no_internet).centerCrop().into(emptyImage);
                    swipeRefresh.setRefreshing(true);
                    //重新加载页面
                    swipeRefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideEmptyLayout();
                            swipeRefresh.setVisibility(View.VISIBLE);
                            loadPage();
                        }
                    }, 1000);

                }
            });
        }
    }


    /**
     * Only makes the WebView visible; onProgressChanged may hide it again while a load is running.
     */
    public void showWebView() {
        if (webView.getVisibility() != View.VISIBLE) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hide the error empty view
     */
    public void hideEmptyLayout() {
        // Checking the current state first skips a redundant visibility change when the view is
        // already gone.
        if (emptyLayout.getVisibility() != View.GONE) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

}
