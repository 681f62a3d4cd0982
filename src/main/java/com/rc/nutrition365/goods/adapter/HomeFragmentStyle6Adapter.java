/*
 * Fills each cell with a goods item's image, its full name, and its formatted price prefixed with
 * ¥, using the item_style6 layout by default.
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

public class HomeFragmentStyle6Adapter extends CommonAdapter<HomeFragmentInfoBean.GoodsBean> {

    public HomeFragmentStyle6Adapter(Context context, List<HomeFragmentInfoBean.GoodsBean> datas) {
        this(context, R.layout.item_style6_gv_home_fragment, datas);
    }

    /**
     * Any layout passed here needs the iv_goods_icon_content, tv_goods_name and tv_price ids that
     * convert looks up.
     */
    public HomeFragmentStyle6Adapter(Context context, int layoutId, List<HomeFragmentInfoBean.GoodsBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, HomeFragmentInfoBean.GoodsBean data, int p) {
        ImageView goodsIcon = (ImageView) holder.getView(R.id.iv_goods_icon_content);

        // The image loads with goods_duf as the default. The name below is not shortened, and a
        // null name prints as null because it is joined onto an empty string.
        ImageLoadProxy.displayImage(data.getImage(),goodsIcon,R.mipmap.goods_duf);
        ((TextView) holder.getView(R.id.tv_goods_name)).setText("" + data.getGoodName());
        ((TextView) holder.getView(R.id.tv_price)).setText("¥" + DataUtils.formatPrice(data.getSellPrice()));
    }
}
