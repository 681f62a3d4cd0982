/*
 * Shows a package's goods images in the larger item_image_100 layout for the package detail view.
 * Every image except the last is followed by the ll_add_icon view.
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

/**
 * 套餐详情
 */

public class GoodDetailsImageSuitDetailsAdapter extends CommonAdapter<GoodSuitBean.DataBean.GoodsBean> {
    public GoodDetailsImageSuitDetailsAdapter(Context context, List<GoodSuitBean.DataBean.GoodsBean> data) {
        super(context, R.layout.item_image_100, data);
    }

    @Override
    protected void convert(ViewHolder viewHolder, GoodSuitBean.DataBean.GoodsBean item, int position) {
        ImageView imageView =(ImageView) viewHolder.getView(R.id.iv_image);
        ImageLoadProxy.displayImage(item.getImage(), imageView, R.mipmap.goods_duf);
        // position + 1 equals getItemCount only for the last image. With 2 images, position 1
        // hides the icon.
        if (position+1==getItemCount()){
            viewHolder.setVisible(R.id.ll_add_icon,false);

        } else {
            viewHolder.setVisible(R.id.ll_add_icon,true);
        }
    }

}
