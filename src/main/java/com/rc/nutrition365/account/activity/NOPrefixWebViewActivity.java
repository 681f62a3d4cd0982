/*
 * Shows a web page whose address comes from the URL extra of the launching intent. onCreate sets
 * the layout, lets ButterKnife fill the annotated view fields, and then loads that address into
 * the WebView.
 */
package com.rc.nutrition365.account.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;

public class NOPrefixWebViewActivity extends AppCompatActivity {

    /**
     * Intent extra key that a caller sets to the address to open.
     */
    public static final String URL_KEY = "URL";
    @InjectView(R.id.web_shop)
    WebView mWebShop;
    @InjectView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeContainer;
    @InjectView(R.id.empty_src)
    ImageView mEmptySrc;
    @InjectView(R.id.errorMessage)
    TextView mErrorMessage;
    @InjectView(R.id.emptydeault_layout)
    FrameLayout mEmptydeaultLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noprefix_web_view);
        // Must come after setContentView, because injection finds the views in the layout set
        // there; mWebShop stays null until this call.
        ButterKnife.inject(this);
        mWebShop.loadUrl(getIntent().getStringExtra(URL_KEY));
    }
}
