/*
 * Draws the group-buy list. Each row shows an image, name, subtitle, sell price, a struck-through
 * original price when it is higher, an optional points deduction, and a countdown. Both the row
 * and the buy button open GoodsDetailsActivity for the good. The countdown is computed from
 * currentTime, which the caller supplies through setCurrentTime. The adapter keeps no timer of its
 * own, so the caller must set a new time and redraw the list to advance the countdown. The
 * formatted countdown is split on colons into three separate fields.
 */
package com.rc.nutrition365.goods.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.bean.GroupBuyingGoodsBean;
import com.rc.nutrition365.goods.bean.ShopCarBean;
import com.rc.nutrition365.goods.fragment.GoodsDetailsFragment;
import com.rc.nutrition365.goods.ui.GoodsDetailsActivity;
import com.rc.nutrition365.goods.ui.PayDetailsActivity;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.TimeUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 *    团购列表
 */

public class GroupBuyAdapter extends CommonAdapter<GroupBuyingGoodsBean> {
    private Context context;
    /**
     * Compared directly with getStartTime and getEndTime, so it must use their units. While it is
     * still 0, every item with a positive start time counts as not yet started.
     */
    private long currentTime;

    /**
     * Only stores the value; rows keep showing the old countdown until the list is redrawn.
     */
    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;

    }

    public GroupBuyAdapter(Context context, List data) {
        super(context, R.layout.item_group_buy, data);
        this.context = context;
    }


    @Override
    protected void convert(ViewHolder viewHolder, final GroupBuyingGoodsBean bean, int i) {
        ImageView imageView = (ImageView) viewHolder.getView(R.id.iv_goods_icon);
        ImageLoadProxy.displayImage(bean.getImage(), imageView);
        ((TextView) viewHolder.getView(R.id.tv_goods_name)).setText(bean.getGoodName());
        TextView tv_goods_addition = (TextView) viewHolder.getView(R.id.tv_goods_addition);
        String sellPrice = bean.getSellPrice();
        String price = bean.getPrice();
        ((TextView) viewHolder.getView(R.id.tv_price)).setText("¥" + DataUtils.formatPrice(sellPrice));
        ((TextView) viewHolder.getView(R.id.tv_yuan_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.setText(R.id.tv_goods_addition, bean.getSubName());
        viewHolder.getView(R.id.tv_yuan_price).setVisibility(View.VISIBLE);
        // The original price is shown only when the sell price is lower. With a sell price of 59
        // and a price of 79, the field shows "¥79". Otherwise the field becomes INVISIBLE, which
        // keeps its space so the row layout does not shift.
        if (Double.parseDouble(sellPrice) < Double.parseDouble(price)){
            viewHolder.setText(R.id.tv_yuan_price, "¥" + price);
        }else{
            viewHolder.getView(R.id.tv_yuan_price).setVisibility(View.INVISIBLE);
        }
        TextView tv = (TextView) viewHolder.getView(R.id.tv);
        String maxIntegral = bean.getMaxIntegral();
        tv.setVisibility(View.VISIBLE);
        // An empty value or "0" hides the points line. Dividing by 100.0 avoids integer division,
        // so "150" yields 1.5 rather than 1.
        if (TextUtils.isEmpty(maxIntegral) || Integer.parseInt(maxIntegral) == 0) {
            tv.setVisibility(View.GONE);

        } else {
            int parseInt = Integer.parseInt(bean.getMaxIntegral());
            tv.setText(parseInt + "积分抵扣¥" + DataUtils.formatPrice(parseInt / 100.0));

        }


        viewHolder.getView(R.id.rootview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openGoodsDetails(bean);
            }
        });
        viewHolder.getView(R.id.tv_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGoodsDetails(bean);
            }
        });
        //微团倒计时
        String formatTime;
        // Before the start time the countdown runs to the start, otherwise to the end. With
        // currentTime 1000 and a start time of 5000, formatCountdown receives 4000 and the tip
        // shows the not-started label.
        if (currentTime < bean.getStartTime()) {
            //未开始
            formatTime = TimeUtils.formatCountdown(bean.getStartTime() - currentTime);
            viewHolder.setText(R.id.tv_tips, "距开始");
        } else {
            //开始了
            formatTime = TimeUtils.formatCountdown(bean.getEndTime() - currentTime);
            viewHolder.setText(R.id.tv_tips, "距结束");
        }
        String[] split = formatTime.split(":");
        TextView tvBuy = (TextView) viewHolder.getView(R.id.tv_buy);
        // The first bind saves the layout's button text in a tag, and every bind restores it
        // first. This way a recycled row that showed the ended text goes back to the original text
        // for an active item.
        if (tvBuy.getTag(R.id.tv_buy) == null) tvBuy.setTag(R.id.tv_buy, tvBuy.getText());
        tvBuy.setText((CharSequence) tvBuy.getTag(R.id.tv_buy));
        // The button and tip switch to the ended texts only when the formatted string equals
        // "00:00:00" exactly.
        if (formatTime.equals("00:00:00")) {
            viewHolder.setText(R.id.tv_buy, "查看详情");
            viewHolder.setText(R.id.tv_tips, "已结束");
        }
        // The hour, minute and second views are filled only when the string splits into exactly
        // three parts. For example, "01:02:03" gives "01", "02" and "03".
        if (split.length==3){
            viewHolder.setText(R.id.tv_time, split[0] + "");
            viewHolder.setText(R.id.tv_minute, split[1] + "");
            viewHolder.setText(R.id.tv_second, split[2] + "");
        }



    }


    private void openGoodsDetails(GroupBuyingGoodsBean item) {
        // Null items are skipped; the details page is opened with FROM_TYPE_DEFAULT.
        if (item != null)
            context.startActivity(GoodsDetailsActivity.createIntentWithType(item.getGoodId(), item.getGoodName(), GoodsDetailsFragment.FROM_TYPE_DEFAULT));
    }

    /**
     * Builds a one-entry cart for the good with count 1, converting its id with DataUtils.toInt,
     * then opens PayDetailsActivity with it.
     */
    private void buyNow(GroupBuyingGoodsBean item) {
        ArrayList<ShopCarBean.DataBean> addedShopCars = new ArrayList<>();
        ShopCarBean.DataBean shopCarBean = new ShopCarBean.DataBean();
        shopCarBean.setGoodsId(DataUtils.toInt(item.getGoodId()));
        shopCarBean.setCount(1);
        addedShopCars.add(shopCarBean);
        context.startActivity(PayDetailsActivity.createIntent(addedShopCars));
    }
}
