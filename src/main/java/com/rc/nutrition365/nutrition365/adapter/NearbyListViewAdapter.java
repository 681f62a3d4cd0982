/*
 * Shows a list of nearby shops, inflating one row layout per shop and reusing recycled rows
 * through a holder kept in the view's tag. Each row gets the shop name, area, a distance label and
 * an image loaded by Glide with a placeholder, plus a divider that appears only above the first
 * row. setShops swaps the backing list and redraws.
 */
package com.rc.nutrition365.nutrition365.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.nutrition365.DistanceUtils;
import com.rc.nutrition365.nutrition365.bean.ShopBean;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class NearbyListViewAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor argument and by setShops; getCount and getView read whichever
     * list is current, so it must not be null.
     */
    private ArrayList<ShopBean> shops = new ArrayList<>();

    public NearbyListViewAdapter(ArrayList<ShopBean> list) {
        shops = list;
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
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopBean shop = shops.get(position);
        NearbyHolder holder;
        if (convertView == null) {
            holder = new NearbyHolder();
            convertView = View.inflate(ViewUtil.getContext(), R.layout.item_nearby_listview_activity, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon_item_nearby);
            holder.name = (TextView) convertView.findViewById(R.id.tv_shop_name_item_nearby);
            holder.address = (TextView) convertView.findViewById(R.id.tv_shop_address_item_nearby);
            holder.distance = (TextView) convertView.findViewById(R.id.tv_shop_distance_item_nearby);
            holder.divider = convertView.findViewById(R.id.view);
            // The holder is stored on the row so a recycled convertView can skip the findViewById
            // lookups in the else branch.
            convertView.setTag(holder);
        } else {
            holder = (NearbyHolder) convertView.getTag();
        }

        holder.divider.setVisibility(View.GONE);
        // Only the top row shows the divider. Recycled rows must have it set again, since a row
        // once shown at position 0 may come back at another position.
        if (position == 0) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        holder.name.setText(shop.getShopName());
        holder.address.setText(shop.getArea());
        holder.distance.setText("距你 " + DistanceUtils.formatDistance(shop.getDistance()));
        Glide.with(ViewUtil.getContext()).load(ViewUtil.getImageUrl(shop.getImage())).centerCrop().placeholder(R.mipmap.message_image_default).crossFade().into(holder.icon);
        return convertView;
    }


    /**
     * Values under 1000 keep the raw string with the meter suffix. Larger ones are divided by 1000
     * and given two decimals with the kilometer suffix, so "1500" becomes "1.50" followed by 公里. A
     * string that is not an integer makes parseInt throw NumberFormatException.
     */
    private String formatDistance(String distance) {
        int distances = Integer.parseInt(distance);
        String dis;
        if (distances < 1000) {
            dis = distance + "米";
        } else {
            dis = new DecimalFormat(".00").format(distances / 1000.0f) + "公里";
        }
        return dis;
    }

    class NearbyHolder {

        ImageView icon;
        TextView name;
        TextView address;
        TextView distance;
        View divider;
    }
}
