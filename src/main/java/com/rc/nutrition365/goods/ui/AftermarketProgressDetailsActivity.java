/*
 * Activity that only displays the marker_activity layout: all four setup hooks are empty, so it
 * binds no views, sets no listeners and loads no data. buildProgressDetailsIntent creates the
 * explicit intent to start it.
 */
package com.rc.nutrition365.goods.ui;

import android.content.Intent;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.ViewUtil;

public class AftermarketProgressDetailsActivity extends BaseActivity {
    public static Intent buildProgressDetailsIntent() {
        return new Intent(ViewUtil.getContext(), AftermarketProgressDetailsActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.marker_activity;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void afterInit() {

    }
}
