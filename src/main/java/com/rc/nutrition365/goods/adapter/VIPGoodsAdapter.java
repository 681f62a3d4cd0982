/*
 * Shows goods in a grid with picture, name and sell price, and opens the goods detail screen when
 * a cell is tapped. Each bind sets a new click listener on the whole cell, so a reused cell always
 * opens the goods it now shows.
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

public class VIPGoodsAdapter extends CommonAdapter<CategoryGoodsBean>{



	public VIPGoodsAdapter(Context context, List<CategoryGoodsBean> datas) {
		super(context, R.layout.item_style6_gv_home_fragment, datas);
	}

	@Override
	protected void convert(ViewHolder holder, final CategoryGoodsBean goods, int position) {
		ImageView img = (ImageView) holder.getView(R.id.iv_goods_icon_content);
		// Writes the resolved picture address to the log at error level on every bind.
		Logger.e(""+ViewUtil.getImageUrl(goods.getImage()));
		// The placeholder shows while loading and when the picture cannot be loaded.
		ImageLoadProxy.displayImage(goods.getImage(),img, R.mipmap.goods_duf);
		((TextView) holder.getView(R.id.tv_goods_name)).setText("" + goods.getGoodName());
		((TextView) holder.getView(R.id.tv_price)).setText("\u00A5" + DataUtils.formatPrice(goods
				.getSellPrice()));

		///添加事件
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// A null bean gives no detail screen, so the tap does nothing.
				if (goods != null) {
					mContext.startActivity(GoodsDetailsActivity
							.createIntent(goods.getGoodId(), goods.getGoodName()));
				}

			}
		});
	}



}
