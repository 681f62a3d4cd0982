/*
 * Binds ItemBean entries through CommonAdapter, setting each row's icon from the bean's image
 * resource id and its label from the bean's name.
 */
package com.rc.nutrition365.goods.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.bean.ItemBean;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class HomeFragmentItemAdapter extends
        CommonAdapter<ItemBean> {

    public HomeFragmentItemAdapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ItemBean itemBean, int position) {
        ImageView item_image = holder.getView(R.id.item_icon);
        TextView item_name = holder.getView(R.id.item_name);
        item_image.setImageResource(itemBean.getImageId());
        item_name.setText(itemBean.getName());
    }
}
