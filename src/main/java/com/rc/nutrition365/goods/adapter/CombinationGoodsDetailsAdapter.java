/*
 * Shows each good inside a bundle's detail page using the item_style3_lv_home_fragment layout. The
 * image is loaded through ImageLoadProxy with goods_duf as the placeholder, next to the good's
 * name and its sell price, which is formatted by DataUtils.formatPrice and prefixed with the yuan
 * sign.
 */
package com.rc.nutrition365.goods.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.bean.CombinDetailsBean;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class CombinationGoodsDetailsAdapter extends CommonAdapter<CombinDetailsBean.GoodsBean> {
    private Context context;
    public CombinationGoodsDetailsAdapter(Context context,List data ) {
        super(context, R.layout.item_style3_lv_home_fragment, data);
        this.context=context;
    }


    @Override
    protected void convert(ViewHolder viewHolder, CombinDetailsBean.GoodsBean item, int i) {
        ImageView imageView =(ImageView) viewHolder.getView(R.id.iv_goods_icon_content);
        ImageLoadProxy.displayImage(item.getImage(), imageView, R.mipmap.goods_duf);
        viewHolder.setText(R.id.tv_goods_name,item.getGoodName());
        viewHolder.setText(R.id.tv_price,"¥"+DataUtils.formatPrice(item.getSellPrice()));
    }
}
