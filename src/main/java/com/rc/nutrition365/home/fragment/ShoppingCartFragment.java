/*
 * Hosts the shopping cart web page in a WebView and bridges it to native features. initViews
 * configures the WebView, then loadWeb installs the clients and loads the cart URL with the user
 * id, or shows an offline panel when there is no network. Navigations are first offered to the
 * JavaScript bridge, and when the cart page finishes loading the current user id is pushed into
 * it. EventBus events received between onCreate and onDestroy trigger reloads, dialing, opening
 * other screens, or Alipay and WeChat payments whose results go back to the page through the
 * bridge.
 */
package com.rc.nutrition365.home.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rc.nutrition365.JavaScriptObject;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.auxiliary.Integral.ToobtainintegralActivity;
import com.rc.nutrition365.auxiliary.Setupthe.SuggestionsandfeedbackActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.aliplay.PlayUtils;
import com.rc.nutrition365.helper.base.BaseFragment;
import com.rc.nutrition365.helper.base.BaseJavaScript;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.wxapi.WXPay;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 购物车页面
 */
public class ShoppingCartFragment extends BaseFragment {
    /**
     * Pull-to-refresh around the WebView; its spinner follows page load progress, and it is
     * enabled only while the cart page itself is shown.
     */
    private SwipeRefreshLayout swipe_container;
    private WebView web_shop;
    /**
     * Created as a JavaScriptObject in initViews, which is why the casts to that type in the event
     * and payment callbacks succeed.
     */
    BaseJavaScript javaScript;
    /**
     * Built once in initViews; onPageFinished compares finished URLs to it by exact string
     * equality, so any URL that differs even slightly counts as another page.
     */
    private String Shopurl;
    private static final String TAG = "ShoppingCartFragment";
    protected FrameLayout mEmptyLayout;
    protected ImageView mErrorImage;
    protected TextView mErrorMessage;
    private String method, param;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_shop;
    }


    @Override
    protected void initViews() {
        // getView returns null until the fragment's view exists, so initViews has to run after the
        // layout is created.
        View view = getView();
        web_shop = (WebView) view.findViewById(R.id.web_shop);
        swipe_container = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mEmptyLayout = (FrameLayout) view.findViewById(R.id.emptydeault_layout);
        mErrorMessage = (TextView) view.findViewById(R.id.errorMessage);
        mErrorImage = (ImageView) view.findViewById(R.id.empty_src);
        javaScript = new JavaScriptObject();
        // The user id is fixed into the URL when it is built; a later change of user does not
        // alter it, though onPageFinished sends the current id to the page again.
        Shopurl = "http://shop.example:8086/product/nutri365/html/shoppingCart.html?removeBack=true&vercode=2.0&userid=" + DataManager.getUserId();
        web_shop.getSettings().setDefaultTextEncodingName("utf-8");
        web_shop.getSettings().setJavaScriptEnabled(true);//支持js
        web_shop.getSettings().setBuiltInZoomControls(false);//关闭放大缩小
        web_shop.getSettings().setAppCacheEnabled(false);
        web_shop.getSettings().setDomStorageEnabled(true);
        web_shop.getSettings().setDatabaseEnabled(false);
        web_shop.setHorizontalScrollBarEnabled(false);
        web_shop.setVerticalScrollBarEnabled(false);
        // With the app cache off and LOAD_NO_CACHE, each loadWeb fetches the cart from the network
        // rather than from a stored copy.
        web_shop.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//去除缓存
        // Starts with the offline panel hidden and the WebView shown; loadWeb can show the panel
        // again when there is no network.
        hideEmptyBackground();
        showWebView();
        loadWeb();
        setListeners();
    }

    @Override
    protected void loadData() {

    }

    @Subscribe
    public void onEvent(LMEvent event) {
        // Event types are matched by number; any type not listed is ignored.
        switch (event.getEventType()) {
            // Reloads the cart page, and loadWeb installs new WebView clients as it does on every
            // call.
            case 1000041:
                loadWeb();
                break;
            case 1000018:
                // The event data becomes the number in a tel: URI, so the dialer opens with it
                // filled in instead of placing the call.
                Intent myIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + event.getData().toString()));
                startActivity(myIntent);
                break;
            case 1000017:
                String orderId = event.getData().toString();
                Intent sintent = new Intent();
                sintent.putExtra("orderId", orderId);
                sintent.setClass(getActivity(), SuggestionsandfeedbackActivity.class);
                startActivity(sintent);
                break;
            case 1000019:
                String orderInfo = event.getData().toString();
                PlayUtils playUtils = new PlayUtils(getActivity());
                // The signature runs from one character past sign= to just before the last
                // character; for a string ending in sign="ab+c" this gives ab+c, which is
                // URL-encoded to ab%2Bc and put back into the string before paying.
                int Start = orderInfo.indexOf("sign=");
                String Sign = orderInfo.substring(Start + 6, orderInfo.length() - 1);
                try {
                    String newSign = URLEncoder.encode(Sign, "UTF-8");
                    orderInfo = orderInfo.replace(Sign, newSign);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                playUtils.pay(orderInfo);
                // Each callback reports to the page through aliPayResp, with status 0 for success
                // and 1 for waiting or cancel, plus a message.
                playUtils.setOnAlipayListener(new PlayUtils.OnAlipayListener() {
                    @Override
                    public void onWaiting() {
                        super.onWaiting();
                        ((JavaScriptObject) javaScript).aliPayResp(web_shop, 1, "等待支付");
                    }

                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        ((JavaScriptObject) javaScript).aliPayResp(web_shop, 0, "交易成功");
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                        ((JavaScriptObject) javaScript).aliPayResp(web_shop, 1, "操作已经取消。");


                    }
                });
                break;
            case 1000022:
                Intent intent = new Intent(getActivity(), ToobtainintegralActivity.class);
                startActivity(intent);
                break;
            case 1000034:
                ((JavaScriptObject) javaScript).LocationResp(web_shop, param);
                break;
            case 1000023:
                String payInfo = event.getData().toString();
                // init runs before getInstance on every such event, so the payment call always
                // follows a fresh initialization.
                WXPay.init(ViewUtil.getContext(), "YOUR_WECHAT_APP_ID");
                WXPay.getInstance().pay(payInfo, new WXPay.WXPayResultCallBack() {
                    @Override
                    public void onSuccess() {
                        ((JavaScriptObject) javaScript).aliWxResp(web_shop, 0, "交易成功");
                        Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(int error_code) {
                        // Codes 1 to 3 each show a toast and report status 1 to the page; any
                        // other code reports nothing, so the page gets no result.
                        switch (error_code) {
                            case 1:
                                Toast.makeText(getActivity(), "未安装微信或微信版本过低", Toast.LENGTH_SHORT).show();
                                ((JavaScriptObject) javaScript).aliWxResp(web_shop, 1, "未安装微信或微信版本过低");
                                break;
                            case 2:
                                Toast.makeText(getActivity(), "参数错误", Toast.LENGTH_SHORT).show();
                                ((JavaScriptObject) javaScript).aliWxResp(web_shop, 1, "参数错误");
                                break;
                            case 3:
                                Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                                ((JavaScriptObject) javaScript).aliWxResp(web_shop, 1, "支付失败");
                                break;
                        }
                    }

                    // Cancel reports status 1 to the page without showing a toast.
                    @Override
                    public void onCancel() {
                        ((JavaScriptObject) javaScript).aliWxResp(web_shop, 1, "操作已经取消");
                    }
                });
                break;
        }

    }

    @Override
    protected void setListeners() {
        // Pulling down reloads the whole cart page through loadWeb, not just the current page.
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadWeb();
            }
        });
    }

    private void loadWeb() {
        // Without a network no URL is loaded, and the WebView keeps whatever it last showed behind
        // the offline panel.
        if (!NetUtils.isNetworkAvailable(ViewUtil.getContext())) {
            showEmptyNoInterNetBackground(ViewUtil.getString(R.string.no_network));  //无网络状态
        } else {
            web_shop.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Progress 100 stops the spinner, and any lower value starts it if it is not
                    // already running, so swipe reloads and page-started loads show the same
                    // indicator.
                    if (newProgress == 100) {
                        // 网页加载完成
                        swipe_container.setRefreshing(false);
                    } else {
                        // 加载中
                        if (!swipe_container.isRefreshing()) {
                            swipe_container.setRefreshing(true);
                        }
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
            web_shop.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The decoded URL is only offered to the bridge, and if decoding throws, the
                    // raw URL is offered instead. A URL the bridge does not handle is loaded as
                    // given, undecoded, and returning true stops the WebView from loading it a
                    // second time on its own.
                    String decodedUrl = url;
                    try {
                        decodedUrl = URLDecoder.decode(url, "UTF-8");
                    } catch (Exception e) {

                    }
                    boolean result = javaScript.checkAndCall(view, decodedUrl);
                    if (!result) {
                        view.loadUrl(url);
                    }
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Only an exact match with the cart URL re-enables pull-to-refresh and sends
                    // the user id; every other page, including address editing and detail pages,
                    // disables it.
                    if (Shopurl.equals(url)) {
                        swipe_container.setEnabled(true);
                        String userid = DataManager.getUserId();
                        Map<String, String> map = new HashMap<String, String>();
                        // A missing id is sent as an empty string, so the page always receives a
                        // userid key, for example {"userid":""}.
                        if (TextUtils.isEmpty(userid)) {
                            map.put("userid", "");
                        } else {
                            map.put("userid", userid);
                        }
                        JSONObject object = new JSONObject(map);
                        javaScript.callJavaScript(web_shop, "setUserId", object.toString());
                        if (null != method) {
                            ((JavaScriptObject) javaScript).setLocation(web_shop, param);
                        }
                    } else if (url.contains("editAddress")) {
                        swipe_container.setEnabled(false);
                    } else if (url.contains("detail")) {
                        swipe_container.setEnabled(false);
                    } else {
                        swipe_container.setEnabled(false);
                    }
                }
            });

            web_shop.loadUrl(Shopurl);
        }
    }


    public void showWebView() {
        if (web_shop.getVisibility() != View.VISIBLE) {
            web_shop.setVisibility(View.VISIBLE);
        }
    }

    public void showEmptyNoInterNetBackground(String errMessage) {
        // The image is made visible on every call, but the message, icon and click handler are set
        // only when the panel was hidden, so calls made while it is already shown keep the first
        // message.
        mErrorImage.setVisibility(View.VISIBLE);
        if (mEmptyLayout.getVisibility() != View.VISIBLE) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mErrorMessage.setText(errMessage);
            mErrorMessage.setCompoundDrawables(null, null, null, null);
            mErrorImage.setImageDrawable(ViewUtil.getDrawable(R.mipmap.no_internet));
            mEmptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap shows the animated image and the spinner, then after 1000 ms hides the
                    // panel and calls loadWeb. If the network is still down, the panel is hidden
                    // by then, so loadWeb sets it up again with the static icon.
                    Glide.with(ViewUtil.getContext()).load(R.mipmap.no_internet_gift)
                            .placeholder(R.mipmap.no_internet).centerCrop().into(mErrorImage);
                    swipe_container.setRefreshing(true);
                    swipe_container.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideEmptyBackground();
                            loadWeb();
                        }
                    }, 1000);
                }
            });
        }
    }

    public void hideEmptyBackground() {
        if (mEmptyLayout.getVisibility() != View.GONE) {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so events can also arrive while the view
        // is gone, and onEvent then uses the views found by the last initViews.
        registerEventBus();
    }

    @Override
    public void onDestroy() {
        unregisterEventBus();
        super.onDestroy();
    }


    public void registerEventBus() {
        // EventBus finds the @Subscribe onEvent method; with no thread mode given, it runs on the
        // thread that posts the event.
        EventBus.getDefault().register(this);
        LogUtils.info(TAG, "注册EventBus");
    }


    public void unregisterEventBus() {
        // Unregistering before super.onDestroy stops further events from reaching the destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        LogUtils.info(TAG, "取消注册EventBus");
    }

}
