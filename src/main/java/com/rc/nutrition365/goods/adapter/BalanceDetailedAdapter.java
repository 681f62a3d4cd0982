/*
 * Binds balance-detail records, showing a signed fee, the balance after it, the type name, the
 * formatted creation time, and a status name for type 2 only. The row click picks a screen by
 * type: 2 opens the withdrawal result, 8 opens the recharge award, and every other type opens the
 * transaction screen with the order number, type and description.
 */
package com.rc.nutrition365.goods.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.iospick.DateUtil;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.RechargeAwardActivity;
import com.rc.nutrition365.account.activity.TransactionActivity;
import com.rc.nutrition365.account.bean.BanlanceDetailedBean;
import com.rc.nutrition365.goods.ui.WithdrawalResultActivity;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * 余额明细adapter
 **/

public class BalanceDetailedAdapter extends CommonAdapter<BanlanceDetailedBean.DataBean> {
    private Activity activity;

    public BalanceDetailedAdapter(Activity context, List<BanlanceDetailedBean.DataBean> datas) {
        super(context, R.layout.item_detail, datas);
        this.activity = context;
    }


    @Override
    protected void convert(ViewHolder viewHolder, final BanlanceDetailedBean.DataBean item, int position) {

        // A "+" sign is added unless the fee is empty or already starts with "-". For example,
        // "12.50" becomes "+12.50", while "-3" and "" stay as they are.
        String s = item.getFee();
        if (!TextUtils.isEmpty(s) && !s.startsWith("-")) {
            s = "+" + s;
        }
        // Appending "" turns a null fee into the text "null".
        viewHolder.setText(R.id.tv_earnings_number, s + "");
        viewHolder.setText(R.id.tv_balance, "余额:    ¥" + item.getFunds());
        viewHolder.setText(R.id.tv_type, item.getTypeName() + "");
        viewHolder.setText(R.id.tv_time, DateUtil.format(item.getCreateTime(), "yyyy-MM-dd HH:mm") + "");

        // The type is captured as final so the click listener routes on the value seen at bind
        // time.
        final int type = item.getType();
        if (2 == type) {
            viewHolder.setText(R.id.tv_status_name, "-" + item.getStatusName());
        } else {
            viewHolder.setText(R.id.tv_status_name, "");
        }
        viewHolder.setOnClickListener(R.id.rootview, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (2 == type) {
                    activity.startActivity(WithdrawalResultActivity.newIntent(item.getOrderno()));
                } else if (8 == type) {
                    activity.startActivity(RechargeAwardActivity.createIntent());
                } else {
                    activity.startActivity(TransactionActivity.createIntent(item.getOrderno(), item.getType(), item.getMdesc()));

                }
            }
        });

    }
}
