/*
 * Lists bundle offers. Each row shows a title, subtitle, bundle price, an optional points line and
 * a savings line, plus a horizontal strip of the bundle's goods drawn by
 * CombinationGoodsListAdapter. Tapping view_open_details starts CombinationGoodsDetailsActivity
 * with the row's bean. Prices arrive as strings and are parsed with Double.parseDouble while
 * binding. SpaceItemDecoration adds horizontal gaps between the strip's items, except after the
 * last item.
 */
package com.rc.nutrition365.goods.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.bean.CombinationGoodsBean;
import com.rc.nutrition365.goods.bean.ShopCarBean;
import com.rc.nutrition365.goods.ui.CombinationGoodsDetailsActivity;
import com.rc.nutrition365.goods.ui.PayDetailsActivity;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CombinationGoodsAdapter extends CommonAdapter<CombinationGoodsBean> {
    private Context context;

    public CombinationGoodsAdapter(Context context, List data) {
        super(context, R.layout.item_combination_goods, data);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder viewHolder, CombinationGoodsBean bean, int i) {
        ((TextView) viewHolder.getView(R.id.tv_title)).setText(bean.getTitle() + "");
        ((TextView) viewHolder.getView(R.id.tv_addition)).setText(bean.getSubTitle() + "");
        // A new layout manager and adapter are built on every bind, so a recycled row never shows
        // the previous bundle's goods.
        setupRecyclerView(((RecyclerView) viewHolder.getView(R.id.recyclerView)), bean);
        viewHolder.setText(R.id.tv_suitPrice, "¥" + DataUtils.formatPrice(bean.getCombiPrice()));
        TextView maxIntegralView = (TextView) viewHolder.getView(R.id.tv_maxIntegral);
        String maxIntegral = bean.getMaxIntegral();
        // Visibility is reset to VISIBLE first because a recycled row may have been hidden for an
        // earlier bundle.
        maxIntegralView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(maxIntegral)) {
            maxIntegralView.setVisibility(View.GONE);
        } else {
            // Points are divided by 100 to get a currency amount. For example, "250" becomes 2.5
            // before formatPrice formats it.
            maxIntegralView.setText(maxIntegral + "积分抵¥" + DataUtils.formatPrice(Double.parseDouble(maxIntegral) / 100));
        }

        TextView tv_favorable = (TextView) viewHolder.getView(R.id.tv_favorable);
        // The savings are price minus combiPrice and are shown only when positive. With price 99
        // and combiPrice 79, the line shows formatPrice(20); an equal or lower price hides the
        // line.
        double combiPrice = Double.parseDouble(bean.getCombiPrice());
        double bookPrice = Double.parseDouble(bean.getPrice());
        tv_favorable.setVisibility(View.VISIBLE);
        if (combiPrice<bookPrice){
            tv_favorable.setText("立省¥" + DataUtils.formatPrice(bookPrice -combiPrice));
        }else{
            tv_favorable.setVisibility(View.GONE);
        }
        viewHolder.getView(R.id.view_open_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // bean is the parameter of this bind, so each row's listener opens its own bundle.
                openDetails(bean);
            }
        });

    }

    private void openDetails(CombinationGoodsBean bean) {
        context.startActivity(CombinationGoodsDetailsActivity.createIntent(bean));
    }

    private void setupRecyclerView(RecyclerView recyclerView, CombinationGoodsBean bean) {
        List<CombinationGoodsBean.GoodsBean> goods = bean.getGoods();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        CombinationGoodsListAdapter combinationGoodsListAdapter = new CombinationGoodsListAdapter(context, goods);
        recyclerView.setAdapter(combinationGoodsListAdapter);
    }

    /**
     * Builds a one-entry list for the bundle with count 1 and type "combin", then opens
     * PayDetailsActivity with it.
     */
    private void buyNow(CombinationGoodsBean bean) {
        ArrayList<ShopCarBean.DataBean> addedShopCars = new ArrayList<>();
        ShopCarBean.DataBean item = new ShopCarBean.DataBean();
        item.setCombinId(bean.getCombinId());
        item.setCount(1);
        item.setType("combin");
        addedShopCars.add(item);

        context.startActivity(PayDetailsActivity.createIntent(addedShopCars));
    }

    /**
     * The spacing is converted from dp to pixels once, in the constructor. Each item gets that gap
     * on its right except the last. With 3 items, positions 0 and 1 get the gap and position 2
     * gets 0.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        int spacing;

        public SpaceItemDecoration(int space) {
            this.spacing = ViewUtil.dp2px(space);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemCount = parent.getAdapter().getItemCount();
            int itemPosition = parent.getChildAdapterPosition(view);
            outRect.left = 0;
            outRect.top = 0;
            outRect.bottom = 0;
            // no spacing after the last item
            if (itemPosition != itemCount - 1) {
                outRect.right = spacing;
            } else {
                outRect.right = 0;
            }
        }
    }
}
