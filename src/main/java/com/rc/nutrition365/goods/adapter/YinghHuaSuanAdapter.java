/*
 * Shows goods rows with sell price, picture, name, subtitle, an optional points deduction line and
 * a struck-through original price. Rows are reused, so each bind first makes the points line and
 * the original price visible and then hides them when they do not apply. Tapping either the row or
 * its buy button opens the goods detail screen through openGoodsDetails.
 */
package com.rc.nutrition365.goods.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.bean.CategoryGoodsBean;
import com.rc.nutrition365.goods.bean.ShopCarBean;
import com.rc.nutrition365.goods.ui.GoodsDetailsActivity;
import com.rc.nutrition365.goods.ui.PayDetailsActivity;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class YinghHuaSuanAdapter extends CommonAdapter<CategoryGoodsBean>{

	/**
	 * Kept to start the detail screen from click listeners.
	 */
	private Context context;
	public YinghHuaSuanAdapter(Context context, List datas) {
		super(context, R.layout.item_ying_hua_suan, datas);
		this.context = context;
	}

	@Override
	protected void convert(ViewHolder holder, final CategoryGoodsBean goods, int position) {
		holder.setText(R.id.tv_price,"\u00A5" + DataUtils.formatPrice(goods.getSellPrice()));
		TextView tv = (TextView) holder.getView(R.id.tv);
		if(TextUtils.isEmpty(goods.getMaxIntegral())){}
		// Reset first, because a reused row may have hidden this view for another goods item.
		tv.setVisibility(View.VISIBLE);

		// MaxIntegral, when present, must be an integer string; parseInt throws on null, empty or
		// non-numeric text.
		if(TextUtils.isEmpty(goods.getMaxIntegral()) || Integer.parseInt(goods.getMaxIntegral())==0){
			tv.setVisibility(View.GONE);
		}else {
			int jifen = Integer.parseInt(goods.getMaxIntegral());
			// Points are worth one hundredth of a yuan each: 250 points give 2.5, shown as
			// "250积分抵扣¥" followed by the formatted amount.
			double jine = jifen / 100.0;
			tv.setText(jifen+"积分抵扣\u00A5"+DataUtils.formatPrice(jine));
		}
		ImageView goodsIcon = (ImageView) holder.getView(R.id.iv_goods_icon);
		ImageLoadProxy.displayImage(goods.getImage(),goodsIcon);
		holder.setText(R.id.tv_goods_name , ""+goods.getGoodName());
		holder.setText(R.id.tv_goods_addition , ""+goods.getSubName());
		String sellPrice = goods.getSellPrice();
		String price = goods.getPrice();
		// Reset first, so a reused row whose view was made invisible shows it again when needed.
		holder.getView(R.id.tv_yuan_price).setVisibility(View.VISIBLE);
		// Both strings must parse as doubles; with a sell price of "89" and a price of "99", the
		// old price shows struck through, while equal prices leave the view invisible but still
		// taking up space.
		if(Double.parseDouble(sellPrice) < Double.parseDouble(price)){
			holder.setText(R.id.tv_yuan_price,"\u00A5" + DataUtils.formatPrice(price));
			((TextView)holder.getView(R.id.tv_yuan_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}else{
			holder.getView(R.id.tv_yuan_price).setVisibility(View.INVISIBLE);
		}
		holder.getView(R.id.rootview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openGoodsDetails(goods);
			}
		});
		// The buy button does the same as tapping the row and only opens the detail screen.
		holder.getView(R.id.tv_buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openGoodsDetails(goods);
			}
		});
	}

	/**
	 * Opens the detail screen for the goods with its id and name; a null bean does nothing.
	 */
	private void openGoodsDetails(CategoryGoodsBean goods){
		if(goods!=null){
			context.startActivity(GoodsDetailsActivity.createIntent(goods.getGoodId(),goods.getGoodName()));
		}
	}

	private void buyNow(CategoryGoodsBean goods){
		ArrayList<ShopCarBean.DataBean> list = new ArrayList<>();
		ShopCarBean.DataBean shopCart = new ShopCarBean.DataBean();
		shopCart.setGoodsId(DataUtils.toInt(goods.getGoodId()));
		shopCart.setCount(1);
		list.add(shopCart);
		context.startActivity(PayDetailsActivity.createIntent(list));
	}

}
