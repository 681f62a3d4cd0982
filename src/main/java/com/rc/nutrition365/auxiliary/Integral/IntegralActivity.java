/*
 * Entry screen for points: the back row closes the activity and each of the other three rows opens
 * its own screen (rules, earning, and the record list). BaseActivity hooks supply the layout, view
 * lookup, listeners and title bar, and onResume and onPause report page visits to Umeng's
 * MobclickAgent.
 */
package com.rc.nutrition365.auxiliary.Integral;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.umeng.analytics.MobclickAgent;

public class IntegralActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLayout, rulesLayout, obtainLayout, useLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integral;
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
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        rulesLayout = (LinearLayout) findViewById(R.id.ll_integral_The_rules);
        obtainLayout = (LinearLayout) findViewById(R.id.ll_To_obtain_integral);
        useLayout = (LinearLayout) findViewById(R.id.ll_use_integral);
    }

    /**
     * Uses the fields set in initViews, so that hook must have run before this one.
     */
    @Override
    protected void setListeners() {
        rulesLayout.setOnClickListener(this);
        obtainLayout.setOnClickListener(this);
        useLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        ((ImageView) findViewById(R.id.ll_back).findViewById(R.id.backtext)).setImageResource(R.mipmap.ic_back);
        // The title bar comes from shared include layouts, so the icon and title views are looked
        // up inside their container ids.
        TextView titleText = (TextView) findViewById(R.id.ll_title).findViewById(R.id.text);
        titleText.setText(R.string.integral);
        titleText.setTextColor(getResources().getColor(R.color.color_carbon_black));
    }

    @Override
    protected void afterInit() {

    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by view id. The "use" row opens the record list,
        // IntegralRecordActivity.
        switch (v.getId()) {

            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_integral_The_rules:
                startActivity(new Intent(this, IntegralTherulesActivity.class));
                break;
            case R.id.ll_To_obtain_integral:
                startActivity(new Intent(this, ToobtainintegralActivity.class));
                break;
            case R.id.ll_use_integral:
                startActivity(new Intent(this, IntegralRecordActivity.class));
                break;

        }
    }
}
