/*
 * Backs an AdapterView list of the goods in one category, drawing each GoodsCategoryItemBean as an
 * image, a name and a price prefixed with a yuan sign. getView reuses rows through a Holder stored
 * in the view's tag, and setItems replaces the list and asks the attached view to redraw.
 */
package com.rc.nutrition365.nutrition365.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.nutrition365.bean.GoodsCategoryItemBean;

import java.util.ArrayList;

public class GoodsCategoryAdapter extends BaseAdapter {

    private ArrayList<GoodsCategoryItemBean> items;

    public GoodsCategoryAdapter(Activity activity, ArrayList<GoodsCategoryItemBean> items) {
        this.items = items;
    }

    public void setItems(ArrayList<GoodsCategoryItemBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * getItem returns null and getItemId returns 0, so the adapter gives back neither the bean nor
     * a stable id; callers can identify a row only by its position.
     */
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
        GoodsCategoryItemBean itemBean = items.get(position);
        // Logs the bean on every bind, which includes each re-bind while the list scrolls.
        LogUtils.e("goodsCategoryItemBean",itemBean.toString());
        Holder holder = null;
        // A null convertView means there is no row to reuse: inflate the layout, look up its three
        // views once and keep them in a Holder tag. Otherwise, the tag already holds the views of
        // the recycled row.
        if (convertView == null){
            holder = new Holder();
            convertView = View.inflate(ViewUtil.getContext(), R.layout.item_goods_category,null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv1_goods_icon_item);
            holder.name = (TextView) convertView.findViewById(R.id.tv1_goods_name_item);
            holder.price = (TextView) convertView.findViewById(R.id.tv1_goods_price_item);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }

        // All three views are set on every call, whether the row is new or reused, so no value
        // from another position stays on screen.
        holder.name.setText(itemBean.getGoodName());
        holder.price.setText("¥"+DataUtils.formatPrice(itemBean.getPrice()));
        Glide.with(ViewUtil.getContext()).load(itemBean.getImage()).centerCrop().placeholder(R.mipmap.message_image_default).crossFade().into(holder.icon);
        return convertView;
    }

    class Holder{
        ImageView icon;
        TextView name;
        TextView price;
    }
}
