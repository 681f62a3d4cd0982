/*
 * Binds shop search results to a RecyclerView using the same row layout as the nearby list.
 * createHolder inflates a row and attaches a click handler. bindHolder fills the row and stores
 * the bound ShopBean in the row's tag, and the click handler reads that tag to pass the shop to
 * the registered listener. onCreateViewHolder and onBindViewHolder only delegate to these two
 * methods.
 */
package com.rc.nutrition365.nutrition365.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.nutrition365.DistanceUtils;
import com.rc.nutrition365.nutrition365.bean.ShopBean;

import java.util.ArrayList;

public class SearchShopAdapter extends RecyclerView.Adapter {

    private ArrayList<ShopBean> shops;

    public SearchShopAdapter(ArrayList<ShopBean> list) {
        shops = list;
    }

    /**
     * Only swaps the list and does not notify the adapter, so the caller must call
     * notifyDataSetChanged for the RecyclerView to show the new data.
     */
    public void setShops(ArrayList<ShopBean> shops) {
        this.shops = shops;
    }

    private OnRecyclerViewItemClickListener listener;

    public Holder createHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(ViewUtil.getContext(), R.layout.item_nearby_listview_activity, null);
        Holder holder = new Holder(itemView);
        // The shop is read from the tag at click time rather than captured here, so a recycled row
        // reports whatever shop bindHolder last placed on it. A listener must be registered
        // through setOnItemClickListener before any row is clicked, because onClick calls it
        // directly.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //使用adapter的click属性
                listener.onItemClick(itemView, (ShopBean) view.getTag());
            }
        });
        return holder;
    }

    /**
     * Runs on every bind, so each text field and the image of a reused row are overwritten from
     * the shop at this position.
     */
    public void bindHolder(Holder holder, int position) {
        ShopBean shop = shops.get(position);
        holder.name.setText(shop.getShopName());
        holder.address.setText(shop.getArea());
        holder.distance.setText(DistanceUtils.formatDistance(shop.getDistance()));
        Glide.with(ViewUtil.getContext()).load(ViewUtil.getImageUrl(shop.getImage())).centerCrop().placeholder(R.mipmap.message_image_default).crossFade().into(holder.icon);
        //绑定Holder后将数据保存
        holder.itemView.setTag(shop);
    }

    @Override
    public int getItemCount() {
        return shops.size();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    class Holder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView name;
        TextView address;
        TextView distance;

        public Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon_item_nearby);
            name = (TextView) itemView.findViewById(R.id.tv_shop_name_item_nearby);
            address = (TextView) itemView.findViewById(R.id.tv_shop_address_item_nearby);
            distance = (TextView) itemView.findViewById(R.id.tv_shop_distance_item_nearby);
        }
    }


    /**
     * 对外的监听接口
     */
    public interface OnRecyclerViewItemClickListener {

        void onItemClick(View view, ShopBean shopBean);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = createHolder(parent, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns Holder instances built by
        // createHolder.
        bindHolder((Holder) holder, position);
    }
}
