/*
 * Hosts the withdrawal flow, filling its frame with either a WithdrawalFragment or a
 * WithdrawalExplainFragment depending on a boolean extra. onCreate sets the layout, registers with
 * EventBus, then runs initContent, initData and bindListeners. initContent injects the views, so
 * it must come before bindListeners. The activity stays registered until onDestroy and closes
 * itself when an LMEvent of type 10000491 arrives.
 */
package com.rc.nutrition365.goods.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.BaseActivity;
import com.rc.nutrition365.goods.fragment.WithdrawalExplainFragment;
import com.rc.nutrition365.goods.fragment.WithdrawalFragment;
import com.rc.nutrition365.helper.utils.ViewUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WithdrawalActivity extends BaseActivity {

    @InjectView(R.id.iv_back_item)
    ImageView ivBackItem;
    @InjectView(R.id.view)
    View view;
    @InjectView(R.id.tv_title_item)
    TextView tvTitleItem;
    @InjectView(R.id.tv_extra_item)
    TextView tvExtraItem;
    @InjectView(R.id.rl_title_root)
    RelativeLayout rlTitleRoot;
    @InjectView(R.id.fl)
    FrameLayout fl;
    @InjectView(R.id.tv_button)
    TextView tvButton;
    /**
     * Key that createIntent and initContent share to pass the flag.
     */
    public static String autonymKey = "isAutonym";

    public static Intent createIntent(boolean isAutonym) {
        Intent mIntent = new Intent(ViewUtil.getContext(), WithdrawalActivity.class);
        mIntent.putExtra(autonymKey, isAutonym);
        return mIntent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId is protected so a subclass can swap the layout. That layout must still
        // contain every id the injector requires.
        setContentView(getLayoutId());
        EventBus.getDefault().register(this);
        initContent();
        initData();
        bindListeners();
    }

    protected int getLayoutId() {
        return R.layout.activity_withdrawal;
    }

    protected void initContent() {
        ButterKnife.inject(this);
        // A missing extra counts as false, so the explain fragment is shown.
        boolean isAutonym = getIntent().getBooleanExtra(autonymKey, false);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        tvTitleItem.setText("提现");
        if (isAutonym) {
            tvExtraItem.setVisibility(View.VISIBLE);
            tvExtraItem.setText("提现说明");
            // This GONE overrides the VISIBLE above, so tvExtraItem ends up hidden in both
            // branches. Its text, colour and size take effect only if it is made visible later.
            tvExtraItem.setVisibility(View.GONE);
            tvExtraItem.setTextColor(getResources().getColor(R.color.dynamic_defalut_text));
            tvExtraItem.setTextSize(17.f);
            transaction.replace(R.id.fl, WithdrawalFragment.newInstance());
            transaction.commit();
        } else {
            tvExtraItem.setVisibility(View.GONE);
            transaction.replace(R.id.fl, WithdrawalExplainFragment.newInstance());
            transaction.commit();

        }
    }

    protected void bindListeners() {
        ivBackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens WithdrawalExplainActivity, but only while tvExtraItem is visible can it be tapped.
        tvExtraItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(WithdrawalExplainActivity.createIntent());
            }
        });
    }

    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        // Unregistering first means no event can reach onLmEvent after the views are reset.
        EventBus.getDefault().unregister(this);
        ButterKnife.reset(this);
        super.onDestroy();
    }

    @Subscribe
    public void onLmEvent(LMEvent lmEvent) {
        // Any other event type is ignored.
        switch (lmEvent.getEventType()) {
            case 10000491:
                finish();
                break;
        }
    }
}
