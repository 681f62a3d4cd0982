/*
 * Shows each string as the text of one bank-card row.
 */
package com.rc.nutrition365.goods.adapter;

import android.content.Context;

import com.rc.nutrition365.R;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * 银行卡
**/

public class BankCardAdapter extends CommonAdapter<String> {
    public BankCardAdapter(Context context, List<String> datas) {
        super(context, R.layout.item_bank_card, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, String item, int position) {
        // A null item is shown as the text "null" because of the concatenation.
        viewHolder.setText(R.id.tv_bank_card, item + "");

    }
}
