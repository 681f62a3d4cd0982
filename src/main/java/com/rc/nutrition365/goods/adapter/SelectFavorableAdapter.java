/*
 * Shows coupons in two runs, the usable list first and then the unusable list, each row with its
 * value, name, condition text and validity period. Rows are read by position from those two lists,
 * not from the bean the base adapter passes in. The list given to the constructor must therefore
 * hold as many entries as both lists combined. A single selectedIndex drives the selector icon,
 * and setSelectedIndex redraws the list.
 */
package com.rc.nutrition365.goods.adapter;

import android.content.Context;

import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.bean.CartInfoBean;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SelectFavorableAdapter extends CommonAdapter<CartInfoBean.DataBean.Couponsbean>{
    private ArrayList<CartInfoBean.DataBean.Couponsbean> coupons;
    /**
     * Replaced by the constructor arguments. Positions below usableCoupons.size() index this list.
     */
    private ArrayList<CartInfoBean.DataBean.Couponsbean> usableCoupons = new ArrayList<CartInfoBean.DataBean.Couponsbean>();
    private ArrayList<CartInfoBean.DataBean.Couponsbean> unusableCoupons = new ArrayList<CartInfoBean.DataBean.Couponsbean>();
    private int selectedIndex = 0;
    private Context context;
    public SelectFavorableAdapter(final Context context, final List<CartInfoBean.DataBean.Couponsbean> coupons ,
                                  ArrayList<CartInfoBean.DataBean.Couponsbean> allusableCoupons , ArrayList<CartInfoBean.DataBean.Couponsbean> allunusableCoupons) {
        super(context, R.layout.item_select_care_coupons, coupons);
        usableCoupons = allusableCoupons;
        unusableCoupons = allunusableCoupons;
    }
    @Override
    protected void convert(ViewHolder holder, CartInfoBean.DataBean.Couponsbean bean, int position) {
        holder.setVisible(R.id.tv_title,false);
        CartInfoBean.DataBean.Couponsbean couponsBean;
        // For example, with 2 usable and 3 unusable coupons, positions 0 and 1 read usable entries
        // and positions 2 to 4 read unusable entries at position minus 2. The section title shows
        // on position 2 only, since it is hidden first on every row.
        if(position<usableCoupons.size()){ //当前优惠券可以使用
            couponsBean = usableCoupons.get(position);
        }else{
            couponsBean = unusableCoupons.get(position-usableCoupons.size());
            if(position==usableCoupons.size()){ //显示排除的优惠券的title
                holder.setVisible(R.id.tv_title,true);
            }
        }

        holder.setText(R.id.tv_money,""+couponsBean.getValue());  //优惠券钱数
        holder.setText(R.id.tv_money_condition,""+couponsBean.getName());  //满减
        holder.setText(R.id.tv_condition,""+couponsBean.getInfo()); //使用条件
        holder.setText(R.id.tv_time,""+couponsBean.getValidityPeriod()); //有效期
        holder.setVisible(R.id.iv_select,true);


        // selectedIndex starts at 0, so the first row shows the selected icon until
        // setSelectedIndex is called.
        if(selectedIndex==position){
            holder.setImageResource(R.id.iv_select,R.mipmap.selector);
        }else{
            holder.setImageResource(R.id.iv_select,R.mipmap.un_selector);
        }
        // An unusable coupon also hides the selector icon, overriding the visibility set just
        // above.
        if(couponsBean.isUseable()){
            //表述可以使用
            holder.setBackgroundRes(R.id.left_rootview ,R.mipmap.unused);
        }else {
            holder.setBackgroundRes(R.id.left_rootview ,R.mipmap.executed);
            holder.setVisible(R.id.iv_select,false);
        }

        // Only the last row, at position usable plus unusable minus one, gets the 12 dp bottom
        // gap.
        if(position==usableCoupons.size()+unusableCoupons.size()-1){
            holder.getConvertView().setPadding(0,0,0,ViewUtil.dp2px(12));
        }else{
            // Back to the layout's own 12 dp left, top and right padding, with no bottom gap.
            holder.getConvertView().setPadding(ViewUtil.dp2px(12),ViewUtil.dp2px(12),ViewUtil.dp2px(12),0);
        }

    }

    public void setSelectedIndex(int selectedIndex){
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }
}
