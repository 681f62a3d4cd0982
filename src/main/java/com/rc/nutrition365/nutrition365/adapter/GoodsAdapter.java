/*
 * Shows one RecyclerView row per goods category, each with the category title and either up to
 * four small goods cards or a single large card. onCreateViewHolder and onBindViewHolder hand off
 * to createHolder and bindGoods. bindGoods picks which card layouts to show from the size of the
 * category's goods list, then fills names, prices and Glide-loaded images. It wires taps through
 * bindDetailClick and bindCategoryClick, both of which launch screens from the Activity given to
 * the constructor; setGoods swaps the whole list and redraws every row.
 */
package com.rc.nutrition365.nutrition365.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.ui.GoodsDetailsActivity;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.nutrition365.activity.GoodsCategoryActivity;
import com.rc.nutrition365.nutrition365.bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter {

    /**
     * Replaced by the constructor and by setGoods; getItemCount and bindGoods call it directly, so
     * a null list would make them throw.
     */
    private ArrayList<GoodsBean> goodsList = new ArrayList<>();
    /**
     * Starts the detail and category screens, and GoodsHolder reads it to measure the screen
     * width.
     */
    private Activity activity;
    private double latitude = 0;
    private double longitude = 0;

    public GoodsAdapter(Activity activity, ArrayList<GoodsBean> goodsList, double latitude, double longitude) {
        this.goodsList = goodsList;
        this.activity = activity;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Stores the caller's list itself rather than a copy, then tells RecyclerView that every row
     * may have changed.
     */
    public void setGoods(ArrayList<GoodsBean> goods) {
        goodsList = goods;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return goodsList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders and it returns a
        // GoodsHolder every time.
        bindGoods((GoodsHolder) holder, position);
    }

    public GoodsHolder createHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType plays no part; inflation uses the context
        // from ViewUtil, not the parent's.
        return new GoodsHolder(View.inflate(ViewUtil.getContext(), R.layout.item_goods_nearbyactivity, null));
    }

    /**
     * Only the first one, two or four goods are ever displayed: a list of three shows its first
     * two, and a list of ten shows its first four. With an empty goods list no branch runs, so the
     * card layouts keep the visibility, text and click listeners the recycled holder last had.
     */
    public void bindGoods(GoodsHolder holder, int position) {
        GoodsBean goodsBean = goodsList.get(position);
        holder.categoryTitle.setText(goodsBean.getCategoryName());
        List<GoodsBean.goods> goodsBeenList = goodsBean.getGoods();
        // one item uses the large card, two or three fill the first row, four or more fill both rows
        if (goodsBeenList.size() == 1) {
            holder.layout1.setVisibility(View.GONE);
            holder.layout2.setVisibility(View.GONE);
            holder.layout3.setVisibility(View.VISIBLE);
            holder.name5.setText(goodsBeenList.get(0).getGoodName());
            // Prices are shown as a fixed yuan sign followed by DataUtils.formatPrice of the raw
            // price.
            holder.price5.setText("¥" + DataUtils.formatPrice(goodsBeenList.get(0).getPrice()));
            Glide.with(ViewUtil.getContext()).load(goodsBeenList.get(0).getImage()).centerCrop().placeholder(R.mipmap.message_image_default).crossFade().into(holder.icon5);
            // Only the image takes the tap to the detail screen; the name and price text have no
            // listener.
            bindDetailClick(holder.icon5, goodsBeenList.get(0).getGoodId(), goodsBeenList.get(0).getGoodName());
        } else if (goodsBeenList.size() == 2 || goodsBeenList.size() == 3) {
            holder.layout1.setVisibility(View.VISIBLE);
            holder.layout2.setVisibility(View.GONE);
            holder.layout3.setVisibility(View.GONE);

            GoodsBean.goods goods1 = goodsBeenList.get(0);
            GoodsBean.goods goods2 = goodsBeenList.get(1);
            holder.name1.setText(goods1.getGoodName());
            holder.name2.setText(goods2.getGoodName());

            holder.price1.setText("¥" + DataUtils.formatPrice(goods1.getPrice()));
            holder.price2.setText("¥" + DataUtils.formatPrice(goods2.getPrice()));

            Glide.with(ViewUtil.getContext()).load(goods1.getImage()).centerCrop().placeholder(R.mipmap.message_image_default).crossFade().into(holder.icon1);
            Glide.with(ViewUtil.getContext()).load(goods2.getImage()).centerCrop().placeholder(R.mipmap.message_image_default).crossFade().into(holder.icon2);

            bindDetailClick(holder.icon1, goods1.getGoodId(), goods1.getGoodName());
            bindDetailClick(holder.icon2, goods2.getGoodId(), goods2.getGoodName());

        } else if (goodsBeenList.size() > 3) {

            holder.layout1.setVisibility(View.VISIBLE);
            holder.layout2.setVisibility(View.VISIBLE);
            holder.layout3.setVisibility(View.GONE);

            GoodsBean.goods goods1 = goodsBeenList.get(0);
            GoodsBean.goods goods2 = goodsBeenList.get(1);
            GoodsBean.goods goods3 = goodsBeenList.get(2);
            GoodsBean.goods goods4 = goodsBeenList.get(3);

            holder.name1.setText(goods1.getGoodName());
            holder.name2.setText(goods2.getGoodName());
            holder.name3.setText(goods3.getGoodName());
            holder.name4.setText(goods4.getGoodName());

            holder.price1.setText("¥" + DataUtils.formatPrice(goods1.getPrice()));
            holder.price2.setText("¥" + DataUtils.formatPrice(goods2.getPrice()));
            holder.price3.setText("¥" + DataUtils.formatPrice(goods3.getPrice()));
            holder.price4.setText("¥" + DataUtils.formatPrice(goods4.getPrice()));

            Glide.with(ViewUtil.getContext()).load(goods1.getImage()).centerCrop().placeholder(R.mipmap.message_image_default).crossFade().into(holder.icon1);
            Glide.with(ViewUtil.getContext()).load(goods2.getImage()).centerCrop().placeholder(R.mipmap.message_image_default).crossFade().into(holder.icon2);
            Glide.with(ViewUtil.getContext()).load(goods3.getImage()).centerCrop().placeholder(R.mipmap.message_image_default).crossFade().into(holder.icon3);
            Glide.with(ViewUtil.getContext()).load(goods4.getImage()).centerCrop().placeholder(R.mipmap.message_image_default).crossFade().into(holder.icon4);

            bindDetailClick(holder.icon1, goods1.getGoodId(), goods1.getGoodName());
            bindDetailClick(holder.icon2, goods2.getGoodId(), goods2.getGoodName());
            bindDetailClick(holder.icon3, goods3.getGoodId(), goods3.getGoodName());
            bindDetailClick(holder.icon4, goods4.getGoodId(), goods4.getGoodName());
        }
        // Only the last category row shows the divider, so with five categories that is position
        // 4. Both branches set visibility because holders move between positions and must not keep
        // a divider from an earlier bind.
        if (position == goodsList.size() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        // Rebound on every bind so that a recycled row's header opens this row's category, not the
        // one it showed before.
        bindCategoryClick(holder, goodsBean);
    }


    /**
     * Each call installs a new listener that captures this id and name and replaces any earlier
     * listener on the view, so a recycled card opens the goods it now shows.
     */
    private void bindDetailClick(View view, final String goodsId, final String goodsName) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(GoodsDetailsActivity.createIntent(goodsId, goodsName));
            }
        });
    }

    private void bindCategoryClick(GoodsHolder holder, final GoodsBean goodsBean) {
        holder.categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receiving screen has to read the keys categoryId and categoryIdName; the
                // category name travels under categoryIdName.
                Intent i = new Intent(ViewUtil.getContext(), GoodsCategoryActivity.class);
                i.putExtra("categoryId", goodsBean.getCategoryId());
                i.putExtra("categoryIdName", goodsBean.getCategoryName());
                activity.startActivity(i);
            }
        });
    }

    /**
     * Non-static inner class because its constructor reads the adapter's activity field to get the
     * screen width. The views numbered 5 are the ones bound when a category has a single item.
     */
    class GoodsHolder extends RecyclerView.ViewHolder {
        TextView categoryTitle;
        ImageView icon1;
        ImageView icon2;
        ImageView icon3;
        ImageView icon4;
        ImageView icon5;
        TextView name1;
        TextView name2;
        TextView name3;
        TextView name4;
        TextView name5;
        TextView price1;
        TextView price2;
        TextView price3;
        TextView price4;
        TextView price5;
        LinearLayout layout1;
        LinearLayout layout2;
        LinearLayout layout3;
        View divider;
        RelativeLayout categoryLayout;

        public GoodsHolder(View itemView) {
            super(itemView);
            categoryTitle = (TextView) itemView.findViewById(R.id.tv_title_goods_item);
            icon1 = (ImageView) itemView.findViewById(R.id.iv1_goods_icon_item);
            icon2 = (ImageView) itemView.findViewById(R.id.iv2_goods_icon_item);
            icon3 = (ImageView) itemView.findViewById(R.id.iv3_goods_icon_item);
            icon4 = (ImageView) itemView.findViewById(R.id.iv4_goods_icon_item);
            icon5 = (ImageView) itemView.findViewById(R.id.iv5_goods_icon_item);
            name1 = (TextView) itemView.findViewById(R.id.tv1_goods_name_item);
            name2 = (TextView) itemView.findViewById(R.id.tv2_goods_name_item);
            name3 = (TextView) itemView.findViewById(R.id.tv3_goods_name_item);
            name4 = (TextView) itemView.findViewById(R.id.tv4_goods_name_item);
            name5 = (TextView) itemView.findViewById(R.id.tv5_goods_name_item);
            price1 = (TextView) itemView.findViewById(R.id.tv1_goods_price_item);
            price2 = (TextView) itemView.findViewById(R.id.tv2_goods_price_item);
            price3 = (TextView) itemView.findViewById(R.id.tv3_goods_price_item);
            price4 = (TextView) itemView.findViewById(R.id.tv4_goods_price_item);
            price5 = (TextView) itemView.findViewById(R.id.tv5_goods_price_item);
            layout1 = (LinearLayout) itemView.findViewById(R.id.ll_1_goods_item);
            layout2 = (LinearLayout) itemView.findViewById(R.id.ll_2_goods_item);
            layout3 = (LinearLayout) itemView.findViewById(R.id.ll_3_goods_item);
            categoryLayout = (RelativeLayout) itemView.findViewById(R.id.rl_category_goods_nearbyactivity_item);

            divider = itemView.findViewById(R.id.view);

            // the single-item image is 3/7 of the screen width high
            int screenWidth = ViewUtil.getScreenWidth(activity);
            // The cast only works while icon5's parent in the layout is a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) icon5.getLayoutParams();
            // Multiplying before dividing matters in integer arithmetic: on a 1080-pixel-wide
            // screen this gives 3240 / 7 = 462, while 3 / 7 evaluated first would be 0.
            int height = screenWidth * 3 / 7;
            params.height = height;
            icon5.setLayoutParams(params);
        }
    }
}
