/*
 * Shows a row of plain 50dp pictures, one per goods item of a combination, in a RecyclerView.
 * Views are built in code, not inflated from a layout, and the view holder only keeps the
 * ImageView. A null goods list is swapped for an empty one, so the count is 0 instead of failing.
 */
package com.rc.nutrition365.goods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.bean.CartInfoBean;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class SuitAdapter extends RecyclerView.Adapter{
    private Context context;
    /**
     * Never null after construction, so getItemCount always has a list to measure.
     */
    private List<CartInfoBean.DataBean.CombinsBean.GoodsBean> goods;

    public SuitAdapter(Context context,List<CartInfoBean.DataBean.CombinsBean.GoodsBean> goods) {
        this.context = context;
        if(goods==null){
            this.goods=new ArrayList<>();
        }else {
            this.goods = goods;
        }
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place that builds holders for this
        // adapter.
        bindHolder((Holder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    ///创建的ViewHolder
    public Holder createHolder(ViewGroup parent, int viewType) {
        // The item view is the ImageView itself, with a fixed size of 50dp on each side.
        ImageView img = new ImageView(context);
        img.setLayoutParams(new ViewGroup.LayoutParams(ViewUtil.dp2px(50),ViewUtil.dp2px(50)));
        return new Holder(img);
    }

    ///绑定数据
    public  void bindHolder(Holder holder,int positon){
        // Shows the placeholder at once so a reused view does not keep the previous row's picture
        // while the new one loads.
        holder.imageView.setImageResource(R.mipmap.goods_duf);
        ImageLoadProxy.displayImage(goods.get(positon).getImage(),holder.imageView,R.mipmap.goods_duf);
    }

    ///viewholder
    class  Holder extends  RecyclerView.ViewHolder{
        ImageView imageView;
        public Holder(View itemView) {
            super(itemView);
            // Only works because createHolder passes an ImageView as the item view.
            imageView=(ImageView)itemView;
        }
    }
}
