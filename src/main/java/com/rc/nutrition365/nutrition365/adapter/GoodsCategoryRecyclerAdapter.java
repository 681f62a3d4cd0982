/*
 * Binds a list of GoodsCategoryItemBean to RecyclerView rows, each showing a Glide-loaded image,
 * the goods name and the formatted price. onCreateViewHolder and onBindViewHolder delegate to the
 * public createHolder and bindHolder. setItems swaps the list reference and redraws all rows.
 */
package com.rc.nutrition365.nutrition365.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.nutrition365.bean.GoodsCategoryItemBean;

import java.util.ArrayList;

/**
 * RecyclerView version of the category goods list. It uses the same item layout and ids as
 * GoodsCategoryAdapter but formats price with DataUtils.formatPrice instead of a "¥" prefix.
 */
public class GoodsCategoryRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Read by getItemCount and bindHolder with no null check, so it has to hold a list before the
     * adapter is attached.
     */
    private ArrayList<GoodsCategoryItemBean> items;

    public GoodsCategoryRecyclerAdapter(ArrayList<GoodsCategoryItemBean> items) {
        this.items = items;
    }

    public void setItems(ArrayList<GoodsCategoryItemBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is consistent because createHolder builds nothing but Holder instances.
        bindHolder((Holder) holder, position);
    }

    public Holder createHolder(ViewGroup parent, int viewType) {
        // Every row has the same layout whatever the viewType, and inflation goes through the
        // context from ViewUtil.
        return new Holder(View.inflate(ViewUtil.getContext(), R.layout.item_goods_category, null));
    }

    public void bindHolder(Holder holder, int position) {
        GoodsCategoryItemBean itemBean = items.get(position);
        holder.name.setText(itemBean.getGoodName());
        holder.price.setText(DataUtils.formatPrice(itemBean.getPrice()));
        // The load is issued again on each bind, so a recycled image view is pointed at this row's
        // image and shows the placeholder until Glide finishes.
        Glide.with(ViewUtil.getContext()).load(itemBean.getImage()).centerCrop().placeholder(R.mipmap.message_image_default).crossFade().into(holder.icon);
    }

    class Holder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView price;

        /**
         * Views are found once per holder here, so bindHolder only has to set their content.
         */
        public Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv1_goods_icon_item);
            name = (TextView) itemView.findViewById(R.id.tv1_goods_name_item);
            price = (TextView) itemView.findViewById(R.id.tv1_goods_price_item);
        }
    }
}
