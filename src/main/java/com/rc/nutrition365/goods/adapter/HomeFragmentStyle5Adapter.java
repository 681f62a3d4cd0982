/*
 * Fills each list row with a goods item's image, a name shortened to fit, and a formatted price
 * prefixed with ¥. It uses the item_style5 layout unless another layout id is passed.
 */
package com.rc.nutrition365.goods.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.bean.HomeFragmentInfoBean;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class HomeFragmentStyle5Adapter extends CommonAdapter<HomeFragmentInfoBean.GoodsBean> {
    public HomeFragmentStyle5Adapter(Context context, List datas) {
        this(context, R.layout.item_style5_lv_home_fragment, datas);
    }

    public HomeFragmentStyle5Adapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, HomeFragmentInfoBean.GoodsBean bean, int p) {
        ImageView imageView = ((ImageView) holder.getView(R.id.iv_goods_icon_content));
        // goods_duf is passed as the default image for the icon.
        ImageLoadProxy.displayImage(bean.getImage(),imageView,R.mipmap.goods_duf);
        TextView name = ((TextView) holder.getView(R.id.tv_goods_name));
        // Names over 16 characters keep their first 15 plus "...": a 20-character name shows as 15
        // characters and an ellipsis, while a 16-character name is shown whole. A null name goes
        // to the else branch and displays as null.
        if (null != bean.getGoodName() && bean.getGoodName().length() > 16) {
            name.setText(bean.getGoodName().substring(0, 15) + "...");
        } else {
            name.setText("" + bean.getGoodName());
        }

        ((TextView) holder.getView(R.id.tv_price)).setText("¥" + DataUtils.formatPrice(bean.getSellPrice()));

    }
}
