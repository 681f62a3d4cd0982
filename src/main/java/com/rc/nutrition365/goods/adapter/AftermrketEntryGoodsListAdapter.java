/*
 * Inflates one goods row inside an after-sales entry row for each entry in the list it is given.
 * The values of the entries are not read; only how many there are decides the row count.
 */
package com.rc.nutrition365.goods.adapter;

import android.content.Context;
import android.view.View;

import com.rc.nutrition365.R;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class AftermrketEntryGoodsListAdapter extends CommonAdapter{


    /**
     * The context is passed only to the superclass and is not kept.
     */
    public AftermrketEntryGoodsListAdapter(Context context, List datas) {
        super(context, R.layout.item_aftermrket_entry_goods, datas);

    }

    @Override
    protected void convert(ViewHolder viewHolder, Object item, int position) {

        viewHolder.setOnClickListener(R.id.tv_aftermarket_entry, new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });
    }
}
