/*
 * Fills each item_address_ziti row from one pickup-point bean: the shop name, the address and
 * fixed phone with their text labels, and the distance through DistanceUtils.formatDistance.
 */
package com.rc.nutrition365.goods.adapter;

import android.content.Context;

import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.bean.SinceSomeBean;
import com.rc.nutrition365.nutrition365.DistanceUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class PickerAdapter extends CommonAdapter<SinceSomeBean.DataBean>{

    public PickerAdapter(Context context, List<SinceSomeBean.DataBean> data) {
        super(context,R.layout.item_address_ziti,data);
    }

    @Override
    protected void convert(ViewHolder holder, SinceSomeBean.DataBean dataBean, int position) {
        // Views are filled by id exactly as written: tv_recipients_phone gets the address and
        // tv_address gets the phone.
        holder.setText(R.id.tv_recipients,""+dataBean.getShopName());
        holder.setText(R.id.tv_recipients_phone,"地址:"+dataBean.getAddress());
        holder.setText(R.id.tv_address,"电话:"+dataBean.getFixedPhone());
        holder.setText(R.id.tv_distance, DistanceUtils.formatDistance(dataBean.getDistance()));
    }
}
