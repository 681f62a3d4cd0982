/*
 * Lays out search result goods two per row: row n shows the goods at indexes 2n and 2n+1, and the
 * second slot is hidden when that index is past the end. Each image opens the goods detail screen
 * through Goodsutils for the goods it shows. setGoods replaces the list and redraws every row.
 */
package com.rc.nutrition365.home.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.utils.Goodsutils;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.bean.SearchGoodBean;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty so getItemCount returns 0 before setGoods is called. It must stay non-null,
     * since its size is read directly.
     */
    private List<SearchGoodBean> goodsList = new ArrayList<>();

    private Activity activity;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindRow((Holder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SearchResultAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Unlike the setters in the ranking adapters, this one notifies, so the caller need not.
     */
    public void setGoods(ArrayList<SearchGoodBean> goods) {
        this.goodsList = goods;
        notifyDataSetChanged();
    }

    public Holder createHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(ViewUtil.getContext(), R.layout.item_search_nearbyactivity, null);

        return new Holder(view);
    }

    // each row shows two goods side by side
    public void bindRow(Holder holder, int position) {
        // A reused holder may have had its second slot hidden when it last showed an odd final
        // row, so every bind first makes that slot visible again.
        holder.name2.setVisibility(View.VISIBLE);
        holder.price2.setVisibility(View.VISIBLE);
        holder.image2.setVisibility(View.VISIBLE);
        holder.divider2.setVisibility(View.VISIBLE);
        // (position+1)*2-2 equals 2*position; for example, row 2 reads index 4 for the first slot.
        SearchGoodBean goods = goodsList.get((position+1) * 2 - 2);
        SearchGoodBean goods2 = null;
        // With 5 goods, row 2 gets only index 4, because size 5 is not greater than 5; goods2
        // stays null and the second slot is hidden below.
        if(goodsList.size() > (position+1) * 2 - 1) {
            goods2 = goodsList.get((position+1) * 2 - 1);
        }
        holder.name1.setText(goods.getName());
        if(!TextUtils.isEmpty("" + goods.getSellPrice())) {
            holder.price1.setText("¥" + DataUtils.formatPrice(Double.valueOf(goods.getSellPrice())));
        }
        Glide.with(ViewUtil.getContext())
                .load(goods.getSmallimg())
                .centerCrop()
                .placeholder(R.mipmap.message_image_default)
                .crossFade()
                .into(holder.image1);
        // Each bind replaces the image's listener, so a reused holder opens the goods it currently
        // shows.
        bindItemClick(holder.image1, goods);
        if(goods2 != null) {
            holder.name2.setText(goods2.getName());
            if(!TextUtils.isEmpty( "" + goods2.getSellPrice())) {
                holder.price2.setText("¥" + DataUtils.formatPrice(Double.valueOf(goods2.getSellPrice())));
            }
            Glide.with(ViewUtil.getContext())
                    .load(goods2.getSmallimg())
                    .centerCrop()
                    .placeholder(R.mipmap.message_image_default)
                    .crossFade()
                    .into(holder.image2);
            bindItemClick(holder.image2, goods2);
        }else {
            holder.name2.setVisibility(View.INVISIBLE);
            holder.price2.setVisibility(View.INVISIBLE);
            holder.image2.setVisibility(View.INVISIBLE);
            holder.divider2.setVisibility(View.INVISIBLE);
        }
    }

    private void bindItemClick(View view, final SearchGoodBean goodsBean){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The goods id is passed as a string, built by concatenation.
                    Goodsutils.openGoodsDetail(activity,goodsBean.getIsMilk(),""+goodsBean.getGoodsid(),goodsBean.getName());
                }
            });

    }

    @Override
    public int getItemCount() {
        // (size+1)/2 rounds up: 0 goods give 0 rows, 4 give 2, 5 give 3.
        return (goodsList.size()+1)/2;
    }

    /**
     * Two views of each kind, one per slot; the suffix 1 views show the goods at the even index
     * and the suffix 2 views the goods at the odd index.
     */
    class Holder
            extends RecyclerView.ViewHolder {
        ImageView image1;
        ImageView image2;
        TextView name1;
        TextView name2;
        TextView price1;
        TextView price2;
        View divider1;
        View divider2;


        public Holder(View view) {
            super(view);
            image1 = (ImageView) view.findViewById(R.id.iv1_goods_icon_item);
            image2 = (ImageView) view.findViewById(R.id.iv2_goods_icon_item);
            name1 = (TextView) view.findViewById(R.id.tv1_goods_name_item);
            name2 = (TextView) view.findViewById(R.id.tv2_goods_name_item);
            price1 = (TextView) view.findViewById(R.id.tv1_goods_price_item);
            price2 = (TextView) view.findViewById(R.id.tv2_goods_price_item);
            divider1 = view.findViewById(R.id.view1);
            divider2 = view.findViewById(R.id.view2);
        }
    }
}
