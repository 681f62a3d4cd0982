/*
 * Binds each goods entry of a combination to a row showing its image, name and sell price, plus a
 * per-set quantity whose multiplier is the count given at construction.
 */
package com.rc.nutrition365.goods.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.bean.CombinDetailsBean;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class PayCombinationGoodsDetailsAdapter extends CommonAdapter<CombinDetailsBean.GoodsBean>{
    /**
     * Multiplier shown on every row, for example count 2 gives "1件/套 x2". The three-argument
     * constructor leaves it at 0, which shows "x0".
     */
    private int count;
    private Context context;

    public PayCombinationGoodsDetailsAdapter(Context context, int layoutId, List datas,int count) {
        super(context, layoutId, datas);
        this.count =count;
        this.context = context;
    }

    public PayCombinationGoodsDetailsAdapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder,  CombinDetailsBean.GoodsBean item, int position) {
        ImageView fImg = (ImageView) holder.getView(R.id.iv_goods_icon_content);
        ImageLoadProxy.displayImage(item.getImage(),fImg);
        holder.setText(R.id.tv_goods_name,item.getGoodName());
        // The numeric sell price is converted to a string before formatPrice.
        holder.setText(R.id.tv_price,"¥" + DataUtils.formatPrice(item.getSellPrice()+""));
        holder.setText(R.id.tv_number,"1件/套"+" x" + count);

    }
}
