/*
 * Lists the package deals on a goods detail page. Each row is labelled with a 1-based package
 * number and holds a horizontal RecyclerView of that package's goods images, drawn by
 * GoodDetailsImageSuitAdapter.
 */
package com.rc.nutrition365.goods.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.bean.GoodSuitBean;
import com.rc.nutrition365.helper.view.SpaceItemDecoration;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class GoodDetailSuitAdapter extends CommonAdapter<GoodSuitBean.DataBean> {

    public GoodDetailSuitAdapter(Context context, List<GoodSuitBean.DataBean> data) {
        super(context, R.layout.item_small_goods_suit, data);
    }

    @Override
    protected void convert(ViewHolder viewHolder, GoodSuitBean.DataBean item, int position) {
        // Position 0 is labelled "套餐1", position 1 "套餐2", and so on.
        viewHolder.setText(R.id.tv_suit_name, "套餐" + (position + 1));
        RecyclerView recyclerView = (RecyclerView) viewHolder.getView(R.id.rv_sub_goods_suit);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // One dp_1 dimension, in pixels, is used as the gap between images.
        int itemDimen = mContext.getResources().getDimensionPixelSize(R.dimen.dp_1);
        // The tag under rv_sub_goods_suit marks a RecyclerView that already has the decoration.
        // Without this check, every rebind of a recycled row would add one more decoration and
        // widen the gaps.
        if (recyclerView.getTag(R.id.rv_sub_goods_suit) == null) {
            recyclerView.addItemDecoration(new SpaceItemDecoration(itemDimen));
            recyclerView.setTag(R.id.rv_sub_goods_suit, Boolean.TRUE);
        }
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A fresh adapter is set on each bind, so the strip always shows the current package's
        // goods.
        GoodDetailsImageSuitAdapter goodDetailsImageSuitAdapter =new GoodDetailsImageSuitAdapter(mContext,item.getGoods());
        recyclerView.setAdapter(goodDetailsImageSuitAdapter);
    }




}
