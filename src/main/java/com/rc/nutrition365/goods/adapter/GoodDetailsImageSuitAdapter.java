/*
 * Shows the goods images of one package in the small item_image_55 layout. Every image except the
 * last is followed by the ll_add_icon view.
 */
package com.rc.nutrition365.goods.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.bean.GoodSuitBean;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class GoodDetailsImageSuitAdapter extends CommonAdapter<GoodSuitBean.DataBean.GoodsBean> {
    public GoodDetailsImageSuitAdapter(Context context,  List<GoodSuitBean.DataBean.GoodsBean> data) {
        super(context, R.layout.item_image_55, data);
    }
    @Override
    protected void convert(ViewHolder viewHolder, GoodSuitBean.DataBean.GoodsBean item, int position) {
        ImageView imageView =(ImageView) viewHolder.getView(R.id.iv_image);
        ImageLoadProxy.displayImage(item.getImage(), imageView, R.mipmap.goods_duf);
        // Only the last position hides the icon. For example, with 3 images position 2 hides it
        // and positions 0 and 1 show it.
        if (position+1==getItemCount()){
            viewHolder.setVisible(R.id.ll_add_icon,false);

        } else {
            viewHolder.setVisible(R.id.ll_add_icon,true);
        }
    }
}
