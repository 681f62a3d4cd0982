/*
 * Lists the goods inside one suit entry of the shopping cart, one row each with picture, name,
 * sell price and a per-suit count line. Every row reads the same quantity field and the same cart
 * entry, so rows differ only in their own goods data. Calling setQuantity changes the count shown
 * on all rows at once, and the out-of-stock mark is decided by the cart entry, so it is shown on
 * every row or on none.
 */
package com.rc.nutrition365.goods.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.bean.ShopCarBean;
import com.rc.nutrition365.goods.bean.ShopCarSuitBean;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class ShopCarSuitAdapter extends CommonAdapter<ShopCarSuitBean.DataBean.GoodsBean> {


    /**
     * Number of suits shown on every row; it starts at 1 until setQuantity is called.
     */
    private int quantity = 1;

    /**
     * Cart entry whose stock and count decide the out-of-stock mark for all rows.
     */
    private ShopCarBean.DataBean shopCarData;


    public ShopCarSuitAdapter(Context context, List<ShopCarSuitBean.DataBean.GoodsBean> datas,ShopCarBean.DataBean shopCarData) {
        super(context, R.layout.item_suit_goods, datas);
        this.shopCarData=shopCarData;
    }


    /**
     * Stores the new count and redraws every visible row, because the count is not part of the row
     * data.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
        notifyDataSetChanged();
    }



    @Override
    protected void convert(ViewHolder holder, final ShopCarSuitBean.DataBean.GoodsBean goodDetailImage, int position) {

        ImageView img = (ImageView) holder.getView(R.id.iv_adapter_list_pic);
        ImageLoadProxy.displayImage(goodDetailImage.getImage(), img, R.mipmap.goods_duf);
        holder.setText(R.id.tv_phone, "" + goodDetailImage.getGoodName());
        holder.setText(R.id.tv_price, "¥" + DataUtils.formatPrice(Double.valueOf(goodDetailImage.getSellPrice())));
        holder.setText(R.id.tv_number, "1件/套 x" + quantity);
        // Stock is checked on the whole cart entry, not on this goods item: with a stock of 2 and
        // a count of 3, or with a stock of 0, the mark shows on every row.
        if (shopCarData.getStockNum()==0||shopCarData.getCount()>shopCarData.getStockNum()){
            holder.setVisible(R.id.iv_no_goods,true);
        }else {
            holder.setVisible(R.id.iv_no_goods,false);
        }

    }
}
