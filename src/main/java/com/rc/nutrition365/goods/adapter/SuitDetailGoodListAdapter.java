/*
 * Lists each goods item of a suit with its name, list price and picture, for the expanded view of
 * a suit row.
 */
package com.rc.nutrition365.goods.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.bean.GoodSuitBean;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class SuitDetailGoodListAdapter extends CommonAdapter<GoodSuitBean.DataBean.GoodsBean> {


    public SuitDetailGoodListAdapter(Context context, List<GoodSuitBean.DataBean.GoodsBean> mDatas) {
        super(context, R.layout.item_style3_lv_home_fragment, mDatas);
    }



    @Override
    protected void convert(ViewHolder holder, GoodSuitBean.DataBean.GoodsBean goods, int position) {
        holder.setText(R.id.tv_goods_name,goods.getGoodName());
        // Shows the goods' price field, not a sell price; the text must parse as a double or
        // Double.valueOf throws.
        holder.setText(R.id.tv_price,"¥"+ DataUtils.formatPrice(Double.valueOf(goods.getPrice())));
        ImageView img = (ImageView) holder.getView(R.id.iv_goods_icon_content);
        ImageLoadProxy.displayImage(goods.getImage(), img, R.mipmap.goods_duf);
    }
}
