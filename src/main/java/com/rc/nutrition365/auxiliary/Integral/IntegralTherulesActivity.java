/*
 * Shows the points-rules web page in a WebView when a network is available, and once each page
 * finishes loading it calls the page's getUserId script function with the current user id. Without
 * a network it instead shows a tappable error line whose confirm dialog can open the system
 * wireless settings. initData uses the views found in initViews, so initViews must have run first.
 * Tapping the back header finishes the activity, and onResume and onPause report the page session
 * to MobclickAgent.
 */
package com.rc.nutrition365.auxiliary.Integral;

import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.umeng.analytics.MobclickAgent;

@SuppressWarnings("ALL")
public class IntegralTherulesActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backLayout;  //返回的按钮
    private WebView webView; // 积分规则的WevView
    private TextView errorView;
    /**
     * Used only to post the no-network message, so the error view is updated from the message
     * queue after initData returns rather than inside it.
     */
    private Handler handler = new Handler();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_integraltherules;  //设置布局
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(ViewUtil.getContext());
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(ViewUtil.getContext());
    }
    @Override
    protected void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.ll_back); //找到返回的id
        webView = (WebView) findViewById(R.id.wv_Web_page1);
        errorView = (TextView) findViewById(R.id.errorMessage);
    }
    @Override
    protected void setListeners() {
        backLayout.setOnClickListener(this);
    }
    @Override
    protected void initData() {

        // The back icon is looked up inside the ll_back container, so the backtext match comes
        // from that header and not from another view with the same id.
        ImageView imageView=(ImageView)findViewById(R.id.ll_back).findViewById(R.id.backtext);
        imageView.setImageResource(R.mipmap.ic_back);
        TextView  title = (TextView) findViewById(R.id.ll_title).findViewById(R.id.text);
        title.setText("积分");
        title.setTextColor(getResources().getColor(R.color.color_carbon_black));

        // The network is checked once, here; if it is unavailable, this activity never loads the
        // page later, even after the user returns from settings.
        if (NetUtils.isNetworkAvailable(IntegralTherulesActivity.this)) {
            webView.loadUrl("http://nutri1.diet-service.example:8086/product/nutri365/booking/index.html");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    //在当前WebView中加载新的网址，返回true表示由应用接管网页加载
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // This runs for every page that finishes, including links opened through
                    // shouldOverrideUrlLoading, so the user id is pushed again after each
                    // navigation.
                    super.onPageFinished(view, url);
                    //调用js的方法将userId传递给网页，页面加载完成后网页才定义getUserId
                    view.loadUrl("javascript:getUserId('" + DataManager.getUserId() + "')");
                }
            });

            WebSettings webSettings = webView.getSettings();
            webSettings.setSupportZoom(true);           //设置是支持缩放的
            webSettings.setBuiltInZoomControls(true);   //启用内置的缩放机制
            webSettings.setDisplayZoomControls(false);  //是否显示缩放按钮

            // 让webview支持JS
            webSettings.setJavaScriptEnabled(true);
        }
        else {
            // The visibility check means repeated posts do not rewrite an error line that is
            // already showing.
            handler.post(new Runnable() {

                public void run() {
                    if (errorView.getVisibility() != View.VISIBLE) {
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setText("没有网络,点击这里设置网络");
                    }
                }
            });

            errorView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Only a return value of 1, taken as the confirm choice, opens the settings
                    // screen; any other value leaves the error line as it is.
                    int index = DialogManager.showConfirmDialog(IntegralTherulesActivity.this, "设置网络", "网络不可用!是否跳转到网络设置功能界面",
                            "确定", "取消");

                    if (index == 1) {
                        // 跳转到系统的网络设置界面
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        startActivity(intent);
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
        // Only backLayout is registered with this listener (errorView has its own), so any click
        // that reaches here closes the page.
        finish();
    }
}
