/*
 * Binds each CategoryGoodsBean to a row built from item_style6_gv_home_fragment. The row shows the
 * goods image with the goods_duf default image, the goods name, and the sell price formatted by
 * DataUtils with a "¥" prefix. Tapping anywhere on the row opens the goods details screen for that
 * bean's id and name.
 */
package com.rc.nutrition365.goods.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.bean.CategoryGoodsBean;
import com.rc.nutrition365.goods.ui.GoodsDetailsActivity;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class GuessYouLikeAdapter extends CommonAdapter<CategoryGoodsBean>{
    public GuessYouLikeAdapter(Context context, List<CategoryGoodsBean> datas) {
        super(context, R.layout.item_style6_gv_home_fragment, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final CategoryGoodsBean bean, int position) {
        ImageView imageView = holder.getView(R.id.iv_goods_icon_content);
        // Logs the image URL as resolved by ViewUtil at error level, while the loader below is
        // given the bean's raw image value.
        Logger.e("" + ViewUtil.getImageUrl(bean.getImage()));

        ImageLoadProxy.displayImage(bean.getImage(),imageView,R.mipmap.goods_duf);

        ((TextView) holder.getView(R.id.tv_goods_name)).setText("" + bean.getGoodName());
        ((TextView) holder.getView(R.id.tv_price)).setText("¥" + DataUtils.formatPrice(bean.getSellPrice()));

        // The listener is reassigned on every bind and captures the final bean, so a recycled row
        // always opens the goods it currently shows.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(GoodsDetailsActivity.createIntent(bean.getGoodId(),bean.getGoodName()));

            }
        });

    }
}
