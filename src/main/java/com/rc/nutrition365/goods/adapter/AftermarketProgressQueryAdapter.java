/*
 * Binds rows of the after-sales progress query list. Every row shows the same fixed code, time,
 * goods, status and refund text whatever its item is. Tapping a row opens the progress details
 * screen through the intent built by AftermarketProgressDetailsActivity.
 */
package com.rc.nutrition365.goods.adapter;

import android.content.Context;
import android.view.View;

import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.ui.AftermarketProgressDetailsActivity;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class AftermarketProgressQueryAdapter extends CommonAdapter {
    /**
     * Kept so the row click can start the details activity.
     */
    private Context context;

    public AftermarketProgressQueryAdapter(Context context, List datas) {
        super(context, R.layout.item_aftermrket_progress_query, datas);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder viewHolder, Object item, int position) {

        // The item argument is not read, so all rows look the same.
        viewHolder.setText(R.id.tv_code_value, "123456");
        viewHolder.setText(R.id.tv_time, "2017-01-02 10:32");
        viewHolder.setText(R.id.tv_goods_name, "这里是商品名字");
        viewHolder.setText(R.id.tv_goods_number, "数量:23");
        viewHolder.setText(R.id.tv_status, "已退款");
        viewHolder.setText(R.id.tv_refund, "退款金额：¥4980.00");
        viewHolder.setOnClickListener(R.id.rootview, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(AftermarketProgressDetailsActivity.buildProgressDetailsIntent());
            }
        });
    }
}
