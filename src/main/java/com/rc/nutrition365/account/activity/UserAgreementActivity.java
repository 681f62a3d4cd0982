/*
 * Shows the user agreement page in a WebView when the device has a network connection. Otherwise
 * it shows a tappable error text that offers to open the system wireless settings. Visible time is
 * reported to Umeng analytics in onResume and onPause, and the back layout closes the screen.
 */
package com.rc.nutrition365.account.activity;

import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.umeng.analytics.MobclickAgent;

public class UserAgreementActivity extends BaseActivity implements View.OnClickListener {


    private WebView webView;

    private Handler handler;
    private TextView errorText;

    private LinearLayout backLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_agreement;
    }

    @Override
    protected void initViews() {
        webView = (WebView) findViewById(R.id.web_user_agreement);
        errorText = (TextView) findViewById(R.id.errorMessage);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        handler = new Handler();


    }


    @Override
    protected void setListeners() {
        backLayout.setOnClickListener(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(ViewUtil.getContext());//统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(ViewUtil.getContext());

    }

    @Override
    protected void initData() {

        if (NetUtils.isNetworkAvailable(this)) {
            webView.loadUrl("http://agreement.example:8080/useragree-nutri365.html?vercode=2.1");
            // Returning true after loading the URL in the same view keeps followed links inside
            // this WebView rather than handing them to another app.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            WebSettings webSettings = webView.getSettings();
            // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setJavaScriptEnabled(true);
        } else {
            // Posting to the handler defers showing the error until the current message is done;
            // the visibility check avoids resetting text that is already shown.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorText.getVisibility() != View.VISIBLE) {
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText("没有网络,点击这里设置网络");
                    }

                }
            });
            errorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //没有网络连接，进行提示
                    if (DialogManager.showConfirmDialog(UserAgreementActivity.this, "设置网络", "网络不可用!是否跳转到网络设置功能界面", "取消", "确定") == 4) {
                        Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        startActivity(wifiSettingsIntent);
                    }
                }
            });
        }
    }


    @Override
    protected void afterInit() {

    }


    @Override
    public void onClick(View v) {
        // Only the back layout is registered with this listener.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

        }

    }
}
