/*
 * Remote-care entry screen with links that open AddCareActivity or AccreditActivity, and that
 * closes itself on one EventBus event type. It registers with EventBus in initViews and
 * unregisters in onDestroy, so events reach it only between those two points.
 */
package com.rc.nutrition365.home.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AddAndAccreditCareActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout addCareLayout;
    private TextView seeCareText;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_accredit_care;
    }

    @Override
    protected void initViews() {
        ((TextView)findViewById(R.id.tv_title_item)).setText("远程关爱");
        addCareLayout = (RelativeLayout) findViewById(R.id.rl_add_add_care_activity);
        seeCareText = (TextView) findViewById(R.id.tv_see_add_care_activity);
        // Must stay paired with the unregister in onDestroy: EventBus rejects registering the same
        // subscriber twice, and without the unregister it would keep the destroyed activity
        // subscribed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.iv_back_item).setOnClickListener(this);
        addCareLayout.setOnClickListener(this);
        seeCareText.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void afterInit() {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * 接收EventBus发送的消息
     */
    @Subscribe
    public void onMessageEvent(LMEvent event) {
        // Only event type 1000035 has an effect, finishing this screen; all other types are
        // ignored.
        switch (event.getEventType()) {
            case 1000035:

                    finish();


                break;

        }
    }

    @Override
    public void onClick(View v) {
        // Both entries start a new screen without finishing this one, so Back returns here.
        switch (v.getId()) {
            case R.id.rl_add_add_care_activity:
                startActivity(new Intent(this, AddCareActivity.class));
                break;
            case R.id.tv_see_add_care_activity:
                startActivity(new Intent(this, AccreditActivity.class));
                break;
            case R.id.iv_back_item:
                finish();
                break;
        }
    }
}
