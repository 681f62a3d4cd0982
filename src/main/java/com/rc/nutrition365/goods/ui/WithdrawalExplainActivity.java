/*
 * Static page explaining withdrawals, opened from WithdrawalActivity's extra title text. It fills
 * the template hooks of helper.base.BaseActivity: getLayoutId supplies the layout, initViews
 * injects views and sets the title, and setListeners wires the back arrow.
 */
package com.rc.nutrition365.goods.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.ViewUtil;

public class WithdrawalExplainActivity extends BaseActivity {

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

    public static Intent createIntent() {
        Intent mIntent = new Intent(ViewUtil.getContext(), WithdrawalExplainActivity.class);
        return mIntent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdrawal_explain;
    }

    /**
     * afterInit is empty because this page has no follow-up work.
     */
    @Override
    protected void afterInit() {

    }

    @Override
    protected void initViews() {
        // Injection happens here, so setListeners depends on initViews running first, or
        // ivBackItem is null.
        ButterKnife.inject(this);
        tvTitleItem.setText("提现说明");
    }

    @Override
    protected void setListeners() {
        ivBackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * initData is empty because this page loads no data.
     */
    @Override
    protected void initData() {

    }
}
