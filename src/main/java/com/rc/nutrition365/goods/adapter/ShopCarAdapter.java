/*
 * Binds cart entries of two kinds into one row layout, switching between a normal-goods section
 * and a combination section by the entry's type. Each section shows a price, a quantity and a
 * selection icon, whose flag is isSelector when editMode is true and isSelectorDel otherwise.
 * Selection taps change the bean and post LMEvent code 1000043. Plus and minus taps only check
 * against 1 and the stock, then post an event with the row position, and the count itself is never
 * changed in this class. Taps on the content open goods or combination details.
 */
package com.rc.nutrition365.goods.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.bean.ShopCarBean;
import com.rc.nutrition365.goods.bean.ShopCarSuitBean;
import com.rc.nutrition365.goods.ui.GoodsDetailsActivity;
import com.rc.nutrition365.goods.ui.PayCombinationGoodsDetailsActivity;
import com.rc.nutrition365.goods.utils.MyClickableSpan;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.nutrition365.view.NestListView;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShopCarAdapter extends CommonAdapter<ShopCarBean.DataBean>{
    /**
     * Applied only to normal rows. Like editMode, it takes effect on the next bind, because
     * neither setter calls notifyDataSetChanged.
     */
    private boolean showCheckBox = true;

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }
    public ShopCarAdapter(Context context, List<ShopCarBean.DataBean> datas) {
        super(context, R.layout.item_shopcart_product, datas);
    }
    /**
     * When true, the checkboxes show and toggle isSelector. When false, they use the separate
     * isSelectorDel flag, so each selection is kept while the other mode is active.
     */
    public boolean editMode = true;

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    protected void convert(ViewHolder holder, ShopCarBean.DataBean dataBean, int position) {
        // Entries of any type other than "normal" and "combin" are not bound here.
        if("normal".equals(dataBean.getType())){  //普通商品
            bindNormal(holder,dataBean,position);
        }else if("combin".equals(dataBean.getType())){ //组合商品
            bindCombin(holder,dataBean,position);
        }
    }
    /**------------绑定数据------组合商品------------------------------------------------------------------------------------------------*/
    private void bindCombin(ViewHolder holder, final ShopCarBean.DataBean dataBean,final int position) {
        // Both sections live in one layout. Each binder shows its own section and hides the other,
        // which recycled rows need.
        holder.getView(R.id.ll_normal).setVisibility(View.GONE);
        holder.getView(R.id.ll_combin).setVisibility(View.VISIBLE);
        NestListView listView = (NestListView)holder.getView(R.id.listview);
        // The nested list is made non-clickable, non-focusable and disabled so that it does not
        // take touches or focus from the row.
        listView.setClickable(false);
        listView.setFocusable(false);
        listView.setEnabled(false);
        List<ShopCarSuitBean.DataBean.GoodsBean> goods = dataBean.getGoods();
        // A new ShopCarSuitAdapter is made on every bind from the entry's goods, and the entry and
        // its count are passed on to it.
        ShopCarSuitAdapter adapter = new ShopCarSuitAdapter(mContext,goods,dataBean);
        listView.setAdapter(adapter);
        adapter.setQuantity(dataBean.getCount());
        final ImageView checkIcon = holder.getView(R.id.iv_check);

        holder.setText(R.id.ll_num_suit,dataBean.getCount()+"");
        holder.setText(R.id.tv_sult_price,"套餐价：¥"+DataUtils.formatPrice(dataBean.getSellPrice()));
        holder.setText(R.id.tv_goods_name,dataBean.getName()+"");
        //控制勾选
        if(editMode){
            // In edit mode an entry with zero stock shows as unselected even if isSelector is set,
            // matching the tap handler, which refuses to select it.
            if(dataBean.isSelector()&&dataBean.getStockNum()!=0){
                checkIcon.setImageResource(R.mipmap.selector);
            }else{
                checkIcon.setImageResource(R.mipmap.un_selector);
            }
        }else{
            if(dataBean.isSelectorDel()){
                checkIcon.setImageResource(R.mipmap.selector);
            }else{
                checkIcon.setImageResource(R.mipmap.un_selector);
            }
        }
        if(dataBean.getStockNum()!=0 && dataBean.getStockNum()<dataBean.getCount()) {
        }
        if(dataBean.getCount()<=1){
        }

        //控制是否选择
        holder.setOnClickListener(R.id.check_box_ll_suit,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon and the flag change together here, before the event is posted, so the
                // row looks right without a rebind. In edit mode a zero-stock entry returns before
                // any event is posted.
                if(editMode){
                    if(dataBean.getStockNum()==0){ //没有库存的不让选
                        return;
                    }
                    if(dataBean.isSelector()){
                        checkIcon.setImageResource(R.mipmap.un_selector);
                        dataBean.setSelector(false);
                    }else{
                        checkIcon.setImageResource(R.mipmap.selector);
                        dataBean.setSelector(true);
                    }
                }else{
                    if(dataBean.isSelectorDel()){
                        checkIcon.setImageResource(R.mipmap.un_selector);
                        dataBean.setSelectorDel(false);
                    }else{
                        checkIcon.setImageResource(R.mipmap.selector);
                        dataBean.setSelectorDel(true);
                    }
                }
                EventBus.getDefault().post(new LMEvent(1000043, ""));
            }
        });

        //控制减号
        holder.setOnClickListener(R.id.tv_remove_suit,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A count of 1 is the floor, and only a toast shows. Otherwise code 10000471 is
                // posted with the position.
                if(dataBean.getCount()==1) {
                    ToastUtils.show(mContext, "购物车套餐最少数量为1", Toast.LENGTH_SHORT);
                }else{
                    //设置减号
                    EventBus.getDefault().post(new LMEvent(10000471,position));
                }
            }
        });
        //控制加号
        holder.setOnClickListener(R.id.tv_add_suit,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, a count of 4 with stock 4, or any count with stock 0, shows the
                // stock toast. A count of 3 with stock 4 posts 10000469 with the position.
                if(dataBean.getCount()>=dataBean.getStockNum()) {
                    ToastUtils.show(mContext, "库存量不足", Toast.LENGTH_SHORT);
                }else{
                    EventBus.getDefault().post(new LMEvent(10000469,position));
                }
            }
        });

        holder.setOnClickListener(R.id.ll_combin,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(PayCombinationGoodsDetailsActivity.createIntent(dataBean.getCombinId()));
            }
        });
    }
    /**------------绑定数据------普通商品------------------------------------------------------------------------------------------------*/
    private void bindNormal(ViewHolder holder, final ShopCarBean.DataBean dataBean, final int position) {
        holder.getView(R.id.ll_combin).setVisibility(View.GONE);
        holder.getView(R.id.ll_normal).setVisibility(View.VISIBLE);
        TextView titleTv = (TextView)holder.getView(R.id.tv_phone);
        String title = dataBean.getName();

        // Gift entries, marked by isgift or a present value of "1", get their first getTagLength
        // characters colored with MyClickableSpan, but only when the title is longer than that
        // length. For example, a tag length of 2 with a 6-character title colors characters 0 and
        // 1. Shorter or empty titles show as plain text.
        if(dataBean.isgift() || "1".equals(dataBean.getPresent())){
            if(!TextUtils.isEmpty(title) && title.length()>dataBean.getTagLength()){
                SpannableString spannedText = new SpannableString(title);
                // mContext is cast to Activity here, so this path needs the adapter to be built
                // with an Activity context.
                Activity activity = (Activity) mContext;
                MyClickableSpan clickableSpan = new MyClickableSpan(activity,R.color.e15021);
                spannedText.setSpan(clickableSpan, 0,dataBean.getTagLength(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                //产生样式后显示到控件中
                titleTv.setText(spannedText);
            }else{
                holder.setText(R.id.tv_phone,dataBean.getName()+"");
            }
        }else{
            titleTv.setText(dataBean.getName()+"");
        }

        // The out-of-stock mark shows when the stock is 0 or when the count exceeds it, for
        // example a count of 3 against a stock of 2.
        if(dataBean.getStockNum()==0 || dataBean.getCount()>dataBean.getStockNum()) {
            holder.setVisible(R.id.iv_no_goods,true);
        }else{
            holder.setVisible(R.id.iv_no_goods,false);
        }
        if(dataBean.getCount()<=1){
        }

        // The details text is cleared when the specifications are empty.
        if(!TextUtils.isEmpty(dataBean.getSpecifications())){
            holder.setText(R.id.tv_details,dataBean.getSpecifications()+"");
        }else{
            holder.setText(R.id.tv_details,"");
        }
        holder.setText(R.id.tv_price,"¥"+ DataUtils.formatPrice(dataBean.getSellPrice()));
        ImageLoadProxy.displayImage(dataBean.getSmallimg(),(ImageView)holder.getView(R.id.iv_adapter_list_pic), R.mipmap.message_empty_big);
        // The count appears twice: as the stepper text and as "X" plus the count, for example
        // "X2".
        holder.setText(R.id.ll_num,dataBean.getCount()+"");
        holder.setText(R.id.tv_number,"X"+dataBean.getCount());
        final ImageView checkBox = (ImageView)holder.getView(R.id.check_box);

        if(showCheckBox){
            holder.setVisible(R.id.check_box_ll,true);
        }else{
            holder.setVisible(R.id.check_box_ll,false);
        }
        if(editMode){
            // Same selection rule as for combination rows: in edit mode, zero stock forces the
            // unselected icon.
            if(dataBean.isSelector()&&dataBean.getStockNum()!=0){
                checkBox.setImageResource(R.mipmap.selector);
            }else{
                checkBox.setImageResource(R.mipmap.un_selector);
            }
        }else{
            if(dataBean.isSelectorDel()){
                checkBox.setImageResource(R.mipmap.selector);
            }else{
                checkBox.setImageResource(R.mipmap.un_selector);
            }
        }
        //控制是否选择
        holder.setOnClickListener(R.id.check_box_ll,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(editMode){
                    if(dataBean.getStockNum()==0){ //没有库存的不让选
                        return;
                    }
                    if(dataBean.isSelector()){
                        checkBox.setImageResource(R.mipmap.un_selector);
                        dataBean.setSelector(false);
                    }else{
                        checkBox.setImageResource(R.mipmap.selector);
                        dataBean.setSelector(true);
                    }
                }else{
                    if(dataBean.isSelectorDel()){
                        checkBox.setImageResource(R.mipmap.un_selector);
                        dataBean.setSelectorDel(false);
                    }else{
                        checkBox.setImageResource(R.mipmap.selector);
                        dataBean.setSelectorDel(true);
                    }
                }
                EventBus.getDefault().post(new LMEvent(1000043, ""));
            }
        });

        //控制减号
        holder.setOnClickListener(R.id.tv_remove,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Normal rows post 1000045 and 1000044, the same codes as PayDetailsGoodsAdapter's
                // steppers. Combination rows post 10000471 and 10000469 instead.
                if(dataBean.getCount()==1) {
                    ToastUtils.show(mContext, "购物车最少数量为1", Toast.LENGTH_SHORT);
                }else{
                    //设置减号
                    EventBus.getDefault().post(new LMEvent(1000045,position));
                }
            }
        });
        //控制加号
        holder.setOnClickListener(R.id.tv_add,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same stock check as for combination rows: the event is posted only while the
                // count is below the stock.
                if(dataBean.getCount()>=dataBean.getStockNum()) {
                    ToastUtils.show(mContext, "库存量不足", Toast.LENGTH_SHORT);
                }else{
                    EventBus.getDefault().post(new LMEvent(1000044,position));
                }
            }
        });

        holder.setOnClickListener(R.id.ll_content,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Details open only in edit mode, passing the goods id as a string along with the
                // name. Outside edit mode the tap does nothing.
                if(editMode){
                    mContext.startActivity(GoodsDetailsActivity.createIntent("" + dataBean.getGoodsId(),dataBean.getName()));
                }
            }
        });


    }
}
