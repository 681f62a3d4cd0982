/*
 * Binds rows of the after-sales entry list. The shop-name and status labels carry the row
 * position, and each row holds a nested ListView backed by AftermrketEntryGoodsListAdapter.
 */
package com.rc.nutrition365.goods.adapter;

import android.content.Context;
import android.widget.ListView;

import com.rc.nutrition365.R;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AftermrketEntryAdapter extends CommonAdapter {

    private Context context;

    public AftermrketEntryAdapter(Context context, List datas) {
        super(context, R.layout.item_aftermrket_entry_list, datas);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder viewHolder, Object item, int position) {

        viewHolder.setText(R.id.tv_shop_name,"店铺名字"+position);
        viewHolder.setText(R.id.tv_status,"订单状态"+position);

        // The nested list gets position + 1 empty strings, so its row count grows with the outer
        // position. For example, position 0 gives 1 goods row and position 2 gives 3.
        List list = new ArrayList<String>();
        for(int i = 0; i<position+1; i++){

            list.add("");
        }

        ListView listView = (ListView)viewHolder.getView(R.id.listview_goods);
        // A new nested adapter is built on every bind, replacing whatever the recycled ListView
        // held.
        AftermrketEntryGoodsListAdapter adapter = new AftermrketEntryGoodsListAdapter(context,list);
        listView.setAdapter(adapter);
    }
}
