/*
 * Lists shops in an AdapterView, each row showing the shop name, distance text, area, a
 * Glide-loaded image and a subscribe button. getView inflates a row or reuses one through a Holder
 * stored in the tag, and fills it from the ShopBean at that position. It then attaches the
 * button's listener through bindSubscribeClick; setShops replaces the list and redraws.
 */
package com.rc.nutrition365.nutrition365.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.nutrition365.bean.ShopBean;

import java.util.ArrayList;

public class MaySubscribeAdapter extends BaseAdapter {

    /**
     * getCount and getView read this directly, so it has to be a non-null list before the adapter
     * is used.
     */
    private ArrayList<ShopBean> shops;

    public MaySubscribeAdapter(ArrayList<ShopBean> shops) {
        this.shops = shops;
    }

    public void setShops(ArrayList<ShopBean> shops) {
        this.shops = shops;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return shops.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null here and 0 from getItemId, so only the position identifies a row to
        // callers.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ShopBean shopBean = shops.get(position);
        Holder holder = null;
        // No row to reuse: inflate the layout and cache its views in a tagged Holder; otherwise
        // the tag of the recycled row already holds them.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(ViewUtil.getContext(), R.layout.item_may_subscribe, null);
            holder.shopName = (TextView) convertView.findViewById(R.id.tv_shop_name_may_item);
            holder.distance = (TextView) convertView.findViewById(R.id.tv_distance_may_item);
            holder.address = (TextView) convertView.findViewById(R.id.tv_address_may_item);
            holder.subscribe = (TextView) convertView.findViewById(R.id.tv_subscribe_may_item);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon_may_subscribe_item);
            holder.divider = convertView.findViewById(R.id.view);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.shopName.setText(shopBean.getShopName());
        // Distance and area are shown exactly as the bean supplies them, with no formatting.
        holder.distance.setText(shopBean.getDistance());
        holder.address.setText(shopBean.getArea());
        Glide.with(ViewUtil.getContext()).load(shopBean.getImage()).centerCrop().placeholder(R.mipmap.message_image_default).crossFade().into(holder.icon);
        // The listener is replaced on every bind so that a recycled row reports its current
        // position rather than an old one.
        bindSubscribeClick(holder, position);
        return convertView;
    }

    private void bindSubscribeClick(Holder holder, final int position) {
        holder.subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast text is a fixed label followed by the position, so the third row shows
                // the label followed by 2.
                ToastUtils.show(ViewUtil.getContext(), "预约" + position, Toast.LENGTH_SHORT);
            }
        });
    }

    class Holder {
        TextView shopName;
        TextView distance;
        TextView address;
        TextView subscribe;
        ImageView icon;
        View divider;
    }
}
