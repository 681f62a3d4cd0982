/*
 * Shows a list of coupons in the item_care_coupons layout and lets the user claim the ones not yet
 * claimed. convert fills the text fields and shows either the claim button or the claimed
 * watermark, depending on isReceived. It also stores the bean in the button's tag, and the click
 * listener reads the bean back from there. receiveCoupon sends the user id and coupon id to the
 * shop API. On HTTP 200 it toasts the server's message, and when the body code is 1000 it also
 * posts an LMEvent on the default EventBus. The adapter never changes isReceived itself; a row's
 * state changes only when new data arrives through setData.
 */
package com.rc.nutrition365.goods.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.bean.CardCouponsBean;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CardCouponsGetAdapter extends CommonAdapter<CardCouponsBean> {

    private int style;

    private Context context;

    /**
     * Holds the same list as the base class's mDatas, so convert can tell which row is last.
     */
    private List<CardCouponsBean> coupons;



    public CardCouponsGetAdapter(Context context, List<CardCouponsBean> data, int style) {
        super(context, R.layout.item_care_coupons, data);
        this.style = style;
        this.context = context;
        this.coupons = data;

    }

    /**
     * Replaces both this list and the base list before redrawing. If the two drifted apart, the
     * bottom spacer would be placed by the wrong list's size.
     */
    public void setData(List<CardCouponsBean> data) {
        coupons = data;
        mDatas = data;
        notifyDataSetChanged();
    }


    @Override
    protected void convert(ViewHolder viewHolder, CardCouponsBean item, int position) {
        viewHolder.setText(R.id.tv_money, item.getValue() + "");
        viewHolder.setText(R.id.tv_money_condition, item.getName() + "");
        viewHolder.setText(R.id.tv_condition, item.getInfo() + "");
        TextView textView = (TextView) viewHolder.getView(R.id.tv_time);
        textView.setText(item.getValidityPeriod() + "");
        textView.setTextSize(10);
        // The background is set on every bind because rows are recycled from other positions.
        viewHolder.getView(R.id.left_rootview).setBackgroundResource(R.mipmap.unused);
        TextView textView2 = (TextView) viewHolder.getView(R.id.tv_get_coupon);
        // The tag carries the bean that is bound at this moment. The listener reads v.getTag(), so
        // after recycling a click claims the row's current coupon, not an earlier one.
        textView2.setTag(item);
        // Both branches set the button and the watermark, so a recycled row never keeps the
        // previous coupon's claimed state.
        if (item.isReceived()) {
            //已领取
            textView2.setVisibility(View.GONE);
            viewHolder.setVisible(R.id.iv_already_watermark, true);
        } else {
            viewHolder.setVisible(R.id.iv_already_watermark, false);
            //领取
            textView2.setVisibility(View.VISIBLE);
        }
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardCouponsBean tag = (CardCouponsBean) v.getTag();
                receiveCoupon(tag);
            }
        });
        viewHolder.setVisible(R.id.tv_title, false);

        // Only the last row shows view_bottom. For example, with 3 coupons only position 2 shows
        // it.
        if (position == coupons.size() - 1) {
            viewHolder.setVisible(R.id.view_bottom, true);
        } else {
            viewHolder.setVisible(R.id.view_bottom, false);
        }
    }

    /**
     * Null items are skipped. Non-200 responses are dropped without any message, and a missing
     * JSON field only prints a stack trace.
     */
    private void receiveCoupon(CardCouponsBean item) {
        if (item != null) {
            item.getId();
            ServiceEngine.getInstance().getApiShop().receiveCoupon(DataManager.getUserId(), item.getId() + "", new ResponseHandler() {
                @Override
                public void onResponse(int statusCode, String statusMessage, JSONObject response) {
                    if (statusCode == 200) {
                        try {
                            int code = response.getInt("code");
                            // The server's message is toasted for both the success code and every
                            // other code. Only code 1000 also posts the event.
                            if (code == 1000) {
                                ToastUtils.show(ViewUtil.getContext(), response.getString("message"), Toast.LENGTH_SHORT);
                                EventBus.getDefault().post(new LMEvent(10000492, ""));
                            } else {
                                ToastUtils.show(ViewUtil.getContext(), response.getString("message"), Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        }
    }


}
