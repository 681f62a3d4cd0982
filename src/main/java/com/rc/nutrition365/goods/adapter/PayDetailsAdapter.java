/*
 * Binds goods lines to the shopping-cart row layout with the number stepper frame hidden, showing
 * name, price, image, quantity and specifications. Gift lines color their leading tag, and the
 * checkbox container follows the checkable flag. The remove and add buttons change the quantity
 * stored in the item and post an LMEvent carrying the row position; any recalculation is left to
 * the subscriber.
 */
package com.rc.nutrition365.goods.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.bean.CartInfoBean;
import com.rc.nutrition365.goods.utils.MyClickableSpan;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PayDetailsAdapter extends CommonAdapter<CartInfoBean.DataBean.GoodsBeanX> {
    // 判断是否选中框是否可选,false：不可选中， true：可选中
    private boolean checkable = true;
    /**
     * Takes effect on the next bind, so rows already on screen only change after
     * notifyDataSetChanged.
     */
    public void setCheckable(boolean state) {
        this.checkable = state;
    }
    public PayDetailsAdapter(Context context, List<CartInfoBean.DataBean.GoodsBeanX> mList) {
        super(context, R.layout.item_shopcart_product, mList);

    }
    @Override
    protected void convert(final ViewHolder holder, final CartInfoBean.DataBean.GoodsBeanX item, final int position) {

        holder.setVisible(R.id.fl_number,false);
        TextView textView = (TextView) holder.getView(R.id.tv_phone);

        String goodname=item.getName();
        // A line counts as a gift when isgift is true or present equals "1".
        if (item.isgift()||"1".equals(item.getPresent()))
            //赠品的时候名字显示橘色
        {
            // Only names longer than the tag get the span: with tag length 4 and a 9-character
            // name, characters 0 to 3 take color e15021 and the rest stay plain. A name no longer
            // than the tag is shown unstyled.
            if (!TextUtils.isEmpty(goodname) && goodname.length()>item.getTagLength()){
                SpannableString spannableString =  new SpannableString(goodname);
                spannableString.setSpan(new MyClickableSpan((Activity) mContext,R.color.e15021),0,item.getTagLength(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
            }else{
                holder.setText(R.id.tv_phone, "" + goodname);
            }

        }else{
            holder.setText(R.id.tv_phone, "" + goodname);
        }



        holder.setVisible(R.id.tv_price, true);
        // sellPrice is a string parsed with Double.valueOf, so a non-numeric price throws during
        // the bind.
        holder.setText(R.id.tv_price, "¥" + DataUtils.formatPrice(Double.valueOf(item.getSellPrice())));
        ImageLoadProxy.displayImage(
                item.getSmallImg(),
                (ImageView) holder.getView(R.id.iv_adapter_list_pic), R.mipmap.message_empty_big);

        holder.setText(R.id.ll_num, "" + item.getNum());
        holder.setVisible(R.id.tv_number, true);
        holder.setText(R.id.tv_number, "x" + item.getNum());
        if (!TextUtils.isEmpty(item.getSpecifications())) {
            holder.setText(R.id.tv_details, "" + item.getSpecifications());
        }
        final ImageView checkBoxIv =  (ImageView) holder.getView(R.id.check_box);
        if (checkable) {

            holder.setVisible(R.id.check_box_ll,true);
        }else{
            holder.setVisible(R.id.check_box_ll,false);
        }


        holder.setOnClickListener(R.id.tv_remove, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Quantity never drops below 1: at 1 the tap only shows a toast. From 3, the tap
                // writes "2" into the item, updates ll_num and posts 1000045 with this row's
                // position.
                if (DataUtils.toInt(item.getNum()) == 1) {
                    ToastUtils.show(mContext, "购物车最少数量为1", Toast.LENGTH_SHORT);
                    return;
                }
                int number = DataUtils.toInt(item.getNum()) - 1;
                item.setNum(number + "");
                holder.setText(R.id.ll_num, "" + item.getNum());
                EventBus.getDefault().post(new LMEvent(1000045, position));

            }
        });
        holder.setOnClickListener(R.id.tv_add, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Has no upper bound: each tap adds one, so 2 becomes 3, then posts 1000044 with
                // the position.
                int number = DataUtils.toInt(item.getNum()) + 1;
                item.setNum(number + "");
                holder.setText(R.id.ll_num, "" + item.getNum());
                EventBus.getDefault().post(new LMEvent(1000044, position));
            }
        });
        // Setting even an empty listener makes ll_content clickable, so taps there are consumed
        // and do nothing.
        holder.setOnClickListener(R.id.ll_content, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
}
