/*
 * Shows an about page with a title, the app version and a back row that closes the activity.
 * setListeners and initData use fields assigned in initViews, so initViews has to run first.
 * Clicks are routed through onClick by view id.
 */
package com.rc.nutrition365.auxiliary.Setupthe;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.data.SystemInfo;
import com.rc.nutrition365.helper.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutusActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private TextView versionText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aboutus;
    }

    @Override
    protected void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        versionText = (TextView) findViewById(R.id.tv_version);
        ((TextView) findViewById(R.id.text)).setText("关于我们");
    }

    @Override
    protected void setListeners() {
        backLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The version text comes from SystemInfo.getVersionName with the word for version put in
        // front.
        versionText.setText("版本 " + SystemInfo.getVersionName(this));
    }

    @Override
    protected void afterInit() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }
}
