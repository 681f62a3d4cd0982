/*
 * Lists income records, writing each row's amount with a leading plus sign, its income time and
 * its type name. Row colors come from comparing the income time with today's date: one palette
 * when DateTimeUtil.compareDate returns 1, and another palette otherwise.
 */
package com.rc.nutrition365.goods.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.iospick.DateUtil;
import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.utils.DateTimeUtil;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.nutrition365.bean.IncomeBean;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class RechargeAwardAdapter extends CommonAdapter<IncomeBean.IncomesBean>{

    public RechargeAwardAdapter(Context context, int layoutId, List<IncomeBean.IncomesBean> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void convert(ViewHolder holder, IncomeBean.IncomesBean incomesBean, int position) {
        String myDate  = incomesBean.getIncomeTime();
        // Today's date is read from the device clock at bind time and formatted as a yyyy-MM-dd
        // string.
        String todayDate  = DateUtil.formatDate(System.currentTimeMillis(),"yyyy-MM-dd");
        // An empty income time skips compareDate and gets the gray palette. Both branches set all
        // three colors because list rows are recycled.
        if(!TextUtils.isEmpty(myDate) && !TextUtils.isEmpty(todayDate) && DateTimeUtil.compareDate(myDate,todayDate) == 1){
            holder.setTextColor(R.id.key, ViewUtil.getColor(R.color.seach_title_text));
            holder.setTextColor(R.id.value, ViewUtil.getColor(R.color.seach_title_text));
            holder.setTextColor(R.id.desc, ViewUtil.getColor(R.color.seach_title_text));
        }else{
            holder.setTextColor(R.id.key, ViewUtil.getColor(R.color.gray_text_font));
            holder.setTextColor(R.id.value, ViewUtil.getColor(R.color.dynamic_defalut_text));
            holder.setTextColor(R.id.desc, ViewUtil.getColor(R.color.gray_text_font));
        }
        // For example, a fee of 5 shows as "+5".
        holder.setText(R.id.value,"+"+incomesBean.getFee());
        holder.setText(R.id.key,""+incomesBean.getIncomeTime());
        holder.setText(R.id.desc,""+incomesBean.getTypeName());
    }
}
