/*
 * Lists goods suits, each row showing title, combination price and the amount saved against the
 * separate prices. Each row holds two views of the same goods list: a horizontal strip of
 * pictures, and a vertical list with names and prices. The open flag on the suit bean decides
 * which one shows, so the choice survives row reuse, and the arrow button flips it. The
 * add-to-cart button posts an event carrying the row position for another part of the app to
 * handle.
 */
package com.rc.nutrition365.goods.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.bean.GoodSuitBean;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.view.MyListView;
import com.rc.nutrition365.helper.view.SpaceItemDecoration;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SuitListAdapter extends CommonAdapter<GoodSuitBean.DataBean> {


    public SuitListAdapter(Context context, List<GoodSuitBean.DataBean> mDatas) {
        super(context, R.layout.item_goods_suit_details, mDatas);

    }



    @Override
    protected void convert(ViewHolder holder,  final GoodSuitBean.DataBean suit, final int position) {
        holder.setText(R.id.tv_goods_suit_tips, suit.getTitle());
        holder.setText(R.id.tv_goods_suit_price, "¥ " + DataUtils.formatPrice(Double.valueOf(suit.getCombiPrice())));

        // For a price of "120" and a combination price of "99" the saving is 21; if either text
        // does not parse, the result is 0.
        double saved = priceDifference(suit.getPrice(), suit.getCombiPrice());
        holder.setText(R.id.tv_imme_price, "立省¥ " +  DataUtils.formatPrice(saved));

        final RecyclerView rv =(RecyclerView) holder.getView(R.id.rv_close);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(layoutManager);
        int space = mContext.getResources().getDimensionPixelSize(R.dimen.dp_1);
        // Rows are reused, so the tag marks a RecyclerView that already has its spacing; without
        // it each bind would add one more decoration and the gaps would grow.
        if (rv.getTag(R.id.rv_close) == null) {
            rv.addItemDecoration(new SpaceItemDecoration(space));
            rv.setTag(R.id.rv_close, Boolean.TRUE);
        }
        rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A new adapter is built on every bind, so the strip always shows this suit's goods and
        // never those of an earlier row.
        GoodDetailsImageSuitDetailsAdapter adapter = new GoodDetailsImageSuitDetailsAdapter(mContext, suit.getGoods());
        rv.setAdapter(adapter);

        final LinearLayout ll =(LinearLayout)holder.getView(R.id.ll_open);
        MyListView lv = (MyListView)holder.getView(R.id.lv_goods_list);
        SuitDetailGoodListAdapter sdgla = new SuitDetailGoodListAdapter(mContext, suit.getGoods());
        lv.setAdapter(sdgla);
        // Visibility is set from the bean on each bind, because a reused row may still show the
        // state of another suit.
        if(suit.isOpen()){
            ll.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
        }else {
            ll.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
        }

        final ImageView iv = (ImageView) holder.getView(R.id.iv_goods_suit_enter);
        iv.setImageResource(suit.isOpen() ? R.mipmap.up : R.mipmap.down);
        // The click changes the bean and the views directly, without telling the adapter, so the
        // open state is kept when the row is later bound again.
        holder.setOnClickListener(R.id.iv_goods_suit_enter,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!suit.isOpen()){
                    iv.setImageResource(R.mipmap.up);
                    suit.setOpen(true);
                    ll.setVisibility(View.VISIBLE);
                    rv.setVisibility(View.GONE);
                }else{
                    iv.setImageResource(R.mipmap.down);
                    suit.setOpen(false);
                    ll.setVisibility(View.GONE);
                    rv.setVisibility(View.VISIBLE);
                }
            }
        });

        holder.setOnClickListener(R.id.bt_add_shop_car, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position goes out, so whoever receives it must read the suit from the
                // same list this adapter shows.
                EventBus.getDefault().post(new LMEvent(10000469,position));
            }
        });

    }


    /**
     * Returns price1 minus price2, or 0 when either string is null or not a number, since any
     * exception is swallowed.
     */
    public double priceDifference(String price1, String price2) {
        double difference1 = 0;
        try {
            double a1 = Double.parseDouble(price1);

            double a2 = Double.parseDouble(price2);

            difference1 = a1 - a2;
        } catch (Exception e) {
        }

        return difference1;
    }



}
