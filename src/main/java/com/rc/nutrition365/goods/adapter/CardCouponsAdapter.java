/*
 * Lists coupons with all gift coupons folded into one leading row. The constructor splits the
 * given list once into gift and normal lists, so later changes to that list do not change the
 * rows. getCount and getView both depend on that split: with any gifts present, position 0 is the
 * first gift and every normal coupon moves down one place. The status picks the background and the
 * title wording, 1 for available and 2 for used. The last row gets its own padding.
 */
package com.rc.nutrition365.goods.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.bean.CardCouponsBean;
import com.rc.nutrition365.helper.utils.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卡券适配器
 */
public class CardCouponsAdapter extends BaseAdapter {
    private List<CardCouponsBean> coupons;
    private List<CardCouponsBean> giftCoupons = new ArrayList<>();
    private List<CardCouponsBean> normalCoupons = new ArrayList<>();
    private Context context;
    /**
     * 1 shows the available background and wording, 2 the used ones. Any other value shows the
     * executed background with no title.
     */
    private int status;
    private static final String GIFT_TYPE = "gift";

    private Map<String, Map<String, List<CardCouponsBean>>> groupedCoupons = new HashMap<String, Map<String, List<CardCouponsBean>>>();


    public CardCouponsAdapter(Context context, List<CardCouponsBean> coupons, int status) {
        this.status = status;
        this.context = context;
        this.coupons = coupons;
        splitCoupons(coupons);
    }


    @Override
    public int getCount() {

        // One row per normal coupon, plus one row when any gift exists. For example, 3 gifts and 5
        // normal coupons give 6 rows.
        int a = normalCoupons.size();
        if (giftCoupons != null && giftCoupons.size() > 0) {
            a = a + 1;
        }
        return a;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CardCouponsBean item = null;
        // With gifts present, position 0 is the first gift and position n maps to normalCoupons[n
        // - 1], so position 3 gives normalCoupons[2]. With no gifts, positions map directly.
        if (giftCoupons.size() > 0) {
            if (position == 0) {
                item = giftCoupons.get(0);
            } else {
                item = normalCoupons.get(position - 1);
            }
        } else {
            item = normalCoupons.get(position);
        }

        Holder holder;
        if (convertView == null) {

            convertView = View.inflate(context, R.layout.item_care_coupons, null);
            holder = new Holder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.valueView = (TextView) convertView.findViewById(R.id.tv_money);
            holder.conditionValueView = (TextView) convertView.findViewById(R.id.tv_money_condition);

            holder.conditionView = (TextView) convertView.findViewById(R.id.tv_condition);

            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);

            holder.backgroundLayout = (RelativeLayout) convertView.findViewById(R.id.left_rootview);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.valueView.setText(item.getValue()); //面值
        holder.conditionValueView.setText(item.getName() + "");
        holder.conditionView.setText(item.getInfo() + "");
        holder.timeView.setText(item.getValidityPeriod() + "");
        // The title is hidden first because rows are recycled. Only the branches below make it
        // visible again.
        holder.titleView.setVisibility(View.GONE);

        if (GIFT_TYPE.equals(item.getType())) {
            holder.backgroundLayout.setBackgroundResource(R.mipmap.gift);

            holder.titleView.setVisibility(View.VISIBLE);
            if (1 == status) {
                // The gift title counts every gift coupon, not just the one shown. For example, 3
                // gifts give "（共3张）".
                holder.titleView.setText("可用" + item.getTypeName() + "（共" + giftCoupons.size() + "张）");
            } else if (2 == status) {
                holder.titleView.setText("已用" + item.getTypeName() + "（共" + giftCoupons.size() + "张）");
            } else {
                holder.titleView.setVisibility(View.GONE);// 其他状态隐藏title
            }


        } else {
            if (1 == status) {
                holder.backgroundLayout.setBackgroundResource(R.mipmap.unused);
                if (giftCoupons.size() != 0) {
                    // When gifts exist, position 0 is always the gift row, so only position 1, the
                    // first normal row, shows this title. The text is set on every normal row but
                    // stays hidden elsewhere. Without gifts, normal rows never show a title.
                    if (position == 0 || position == 1) {
                        holder.titleView.setVisibility(View.VISIBLE);
                    }
                    holder.titleView.setText("可用" + item.getTypeName() + "（共" + normalCoupons.size() + "张）");
                }
            } else if (2 == status) {
                holder.backgroundLayout.setBackgroundResource(R.mipmap.used);
                if (giftCoupons.size() != 0) {
                    if (position == 0 || position == 1) {
                        holder.titleView.setVisibility(View.VISIBLE);
                    }
                    holder.titleView.setText("已用" + item.getTypeName() + "（共" + normalCoupons.size() + "张）");
                }
            } else {
                holder.backgroundLayout.setBackgroundResource(R.mipmap.executed);
            }
        }
        // The last row, for example position 5 of 6, gets an 8dp bottom gap and no side padding.
        // The else branch resets recycled rows.
        if (position == getCount() - 1) {

            convertView.setPadding(0, 0, 0, ViewUtil.dp2px(8));
        } else {
            // Back to the layout's own 12dp side padding and no bottom gap.
            convertView.setPadding(ViewUtil.dp2px(12), 0, ViewUtil.dp2px(12), 0);
        }
        return convertView;
    }

    // Splits the coupons into gift coupons and all others
    private void splitCoupons(List<CardCouponsBean> list) {

        // Order is kept within each group. The list must not be null, or size() throws
        // NullPointerException.
        for (int i = 0; i < list.size(); i++) {
            CardCouponsBean coupon = list.get(i);
            if (GIFT_TYPE.equals(coupon.getType())) {
                giftCoupons.add(coupon);
            } else {
                normalCoupons.add(coupon);
            }
        }
    }

    /**
     * Caches the views of one coupon row so findViewById runs only on first inflation.
     */
    class Holder {
        TextView titleView;
        TextView valueView;
        TextView conditionValueView;
        TextView conditionView;
        TextView timeView;
        RelativeLayout backgroundLayout;
    }
}
