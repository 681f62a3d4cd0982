/*
 * Fills each list row with one goods item's image, name and price prefixed with ¥. It uses the
 * item_style3 layout unless a layout id is passed.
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

public class HomeFragmentStyle3Adapter extends CommonAdapter<HomeFragmentInfoBean.GoodsBean> {
    public HomeFragmentStyle3Adapter(Context context, List datas) {
        this(context, R.layout.item_style3_lv_home_fragment, datas);
    }

    public HomeFragmentStyle3Adapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, HomeFragmentInfoBean.GoodsBean bean, int p) {
        ImageView imageView = ((ImageView) holder.getView(R.id.iv_goods_icon_content));
        // goods_duf is passed as the default image for the icon.
        ImageLoadProxy.displayImage(bean.getImage(),imageView,R.mipmap.goods_duf);

        TextView name = ((TextView) holder.getView(R.id.tv_goods_name));
        // Reserves 24 dp, converted to pixels, at the name's right edge. The name itself is shown
        // in full, with no truncation.
        name.setPadding(0, 0, ViewUtil.dp2px(24), 0);
        // A null name appears as the text null.
        name.setText("" + bean.getGoodName());
        ((TextView) holder.getView(R.id.tv_price)).setText("¥" + DataUtils.formatPrice(bean.getSellPrice()));
    }
}
