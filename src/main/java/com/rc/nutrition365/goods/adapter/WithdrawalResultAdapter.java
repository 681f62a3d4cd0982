/*
 * Lists withdrawal result lines as key and value pairs, one pair per row.
 */
package com.rc.nutrition365.goods.adapter;

import android.content.Context;

import com.rc.nutrition365.R;
import com.rc.nutrition365.account.bean.WithdrawalResultBean;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class WithdrawalResultAdapter extends CommonAdapter<WithdrawalResultBean>{


    public WithdrawalResultAdapter(Context context, List<WithdrawalResultBean> mDatas) {
        super(context, R.layout.item_withdrawal_result, mDatas);
    }


    @Override
    protected void convert(ViewHolder holder, final WithdrawalResultBean msg, final int position) {
        // Adding to an empty string prints a null key or value as the text "null" rather than
        // failing.
        holder.setText(R.id.tv_key,""+msg.getKey());
        holder.setText(R.id.tv_value,""+msg.getValue());

    }



}
