/*
 * Shows recharge amounts as selectable rows, each with a name and a description, and highlights
 * one position. The selection is a single index held by the adapter. setSelectedPosition stores it
 * and calls notifyDataSetChanged, so every visible row is rebound and recolored against the new
 * index.
 */
package com.rc.nutrition365.goods.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.bean.RechargeMoneyBean;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class RechargeParValueAdapter extends CommonAdapter<RechargeMoneyBean.DataBean.MoneysBean>{
    /**
     * Starts at 0, so the first amount is highlighted before any tap. The index is not checked
     * against the data size.
     */
    private int selectedPosition = 0;//默认选中第一个
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public RechargeParValueAdapter(Context context, List<RechargeMoneyBean.DataBean.MoneysBean> data) {
        super(context,R.layout.item_recharge_pay_value,data);
    }

    @Override
    protected void convert(ViewHolder holder, RechargeMoneyBean.DataBean.MoneysBean moneysBean, int position) {
        holder.setText(R.id.tv_money,moneysBean.getName()+"");
        holder.setText(R.id.tv_money_values,moneysBean.getDesc()+"");

        TextView tv_money = (TextView) holder.getView(R.id.tv_money);
        TextView tv_money_values = (TextView) holder.getView(R.id.tv_money_values);
        View ll_root = holder.getView(R.id.ll_root);

        // Both branches set the text colors and the background, because a recycled row may still
        // carry the highlighted look. For example, with selectedPosition 2, only row 2 gets white
        // text on red_main.
        if(selectedPosition == position){
            tv_money.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_money_values.setTextColor(mContext.getResources().getColor(R.color.white));
            ll_root.setBackgroundResource(R.color.red_main);
        }else{
            tv_money.setTextColor(mContext.getResources().getColor(R.color.home_original_share_font));
            tv_money_values.setTextColor(mContext.getResources().getColor(R.color.seach_title_text));
            ll_root.setBackgroundResource(R.color.dynamic_text_bg);
        }


    }
}
