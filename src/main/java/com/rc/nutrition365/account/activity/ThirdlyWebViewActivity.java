/*
 * Hosts a single WebView that loads the url extra, with swipe-to-refresh, an offline placeholder
 * and tap-to-retry. onCreate turns JavaScript and DOM storage on and caching off, shows the web
 * view, hides the placeholder and calls loadUrl. loadUrl either loads the page or, without a
 * network, shows the placeholder. The swipe listener and the placeholder's click both go back
 * through loadUrl. The refresh indicator is cleared when a page finishes or when the network check
 * fails.
 */
package com.rc.nutrition365.account.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rc.nutrition365.JavaScriptObject;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.BaseActivity;
import com.rc.nutrition365.helper.base.BaseJavaScript;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.NetUtils;

public class ThirdlyWebViewActivity extends BaseActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_PARAM = "param";

    BaseJavaScript jsBridge;
    protected FrameLayout emptyLayout;
    protected TextView errorText;
    protected ImageView emptyImage;
    private WebView webView;
    private String url;
    private SwipeRefreshLayout refreshLayout;
    private String pendingMethod;
    private String pendingParam;

    /**
     * Packs the three strings under the EXTRA keys in a Bundle; the intent is built on the
     * application context.
     */
    public static Intent getStartIntent(String url, String method, String param) {
        Intent intent = new Intent(ViewUtil.getContext().getApplicationContext(), ThirdlyWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, url);
        bundle.putString(EXTRA_METHOD, method);
        bundle.putString(EXTRA_PARAM, param);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_shop);
        webView = (WebView) findViewById(R.id.web_shop);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        emptyLayout = (FrameLayout) findViewById(R.id.emptydeault_layout);
        errorText = (TextView) findViewById(R.id.errorMessage);
        emptyImage = (ImageView) findViewById(R.id.empty_src);
        jsBridge = new JavaScriptObject();
        url = getIntent().getStringExtra(EXTRA_URL);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(false);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // LOAD_NO_CACHE makes each load, including refreshes, go to the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        hideEmptyView();
        showWebView();
        loadUrl();
        setupListeners();
    }

    private void loadUrl() {
        // Checked on every call, so a swipe refresh while offline switches to the placeholder
        // instead of reloading.
        if (!NetUtils.isNetworkAvailable(ViewUtil.getContext())) {
            showEmptyView(ViewUtil.getString(R.string.no_network));
            refreshLayout.setRefreshing(false);
        } else {
            // A new client is installed on each online call. It keeps link clicks inside this
            // WebView by loading them itself and returning true, and stops the swipe indicator
            // once a page finishes.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    refreshLayout.setRefreshing(false);
                }
            });
            webView.loadUrl(url);
        }
    }

    private void setupListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUrl();
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to whatever app handles ACTION_VIEW for the URL rather than
                // fetched here.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    public void showWebView() {
        if (webView.getVisibility() != View.VISIBLE) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    public void showEmptyView(String desc) {
        emptyImage.setVisibility(View.VISIBLE);
        // Text, image and click listener are only set when the placeholder goes from hidden to
        // shown, so a second call while it is visible keeps the first message. The image itself is
        // made visible in every case.
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
            errorText.setText(desc);
            errorText.setCompoundDrawables(null, null, null, null);
            emptyImage.setImageDrawable(ViewUtil.getDrawable(R.mipmap.no_internet));
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On tap, switches to the animated image and shows the refresh spinner, then
                    // after 1000 ms hides the placeholder and retries. Hiding it first lets
                    // loadUrl show it again with fresh setup if the network is still down.
                    Glide.with(ViewUtil.getContext())
                            .load(R.mipmap.no_internet_gift)
                            .placeholder(R.mipmap.no_internet)
                            .centerCrop()
                            .into(emptyImage);
                    refreshLayout.setRefreshing(true);
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideEmptyView();
                            loadUrl();
                        }
                    }, 1000);
                }
            });
        }
    }

    public void hideEmptyView() {
        if (emptyLayout.getVisibility() != View.GONE) {
            emptyLayout.setVisibility(View.GONE);
        }
    }
}
