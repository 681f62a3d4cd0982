/*
 * Draws the horizontal strip of goods in a bundle, with a name and an image per item.
 * onBindViewHolder stores each item's position in its view's tag. The single click listener
 * attached in onCreateViewHolder reads that tag back and passes it to the optional
 * onItemClickListener.
 */
package com.rc.nutrition365.goods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.bean.CombinationGoodsBean;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;

import java.util.List;

public class CombinationGoodsListAdapter extends RecyclerView.Adapter<CombinationGoodsListAdapter.Holder>{

    private Context context;
    private List<CombinationGoodsBean.GoodsBean> goods;
    /**
     * Stays null until setItemClickListener is called; clicks are ignored while it is null.
     */
    public onItemClickListener itemClickListener;

    public CombinationGoodsListAdapter(Context context,List<CombinationGoodsBean.GoodsBean> goods) {
        this.context=context;
        this.goods =goods;

    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the RecyclerView does not apply the layout's root layout
        // parameters.
        View itemView= View.inflate(context, R.layout.item_combination_goods_2,null);
        Holder holder =new Holder(itemView);
        // Attached once per holder rather than once per bind. The position is not captured here;
        // it comes from the tag that each bind updates.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener!=null){
                    itemClickListener.onItemClick(v,( Integer)v.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        CombinationGoodsBean.GoodsBean goodsBean = goods.get(position);
        // Names longer than 7 characters are cut to their first 7 characters plus "...". A
        // 9-character name shows as 7 characters and "...", while a 7-character name is shown
        // whole.
        if (goodsBean.getGoodName().length()>7){
            holder.nameView.setText(goodsBean.getGoodName().substring(0,7)+"...");
        }else{
            holder.nameView.setText(goodsBean.getGoodName()+"");
        }
        ImageLoadProxy.displayImage(goodsBean.getImage(),holder.iconView,R.mipmap.goods_duf);
        // Refreshed on every bind, so a recycled view reports its current position and not the one
        // it was created for.
        holder.itemView.setTag(position);
    }



    @Override
    public int getItemCount() {
        return goods.size();
    }

    public void setItemClickListener(onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class Holder extends RecyclerView.ViewHolder{
        TextView nameView;
        ImageView iconView;
        public Holder(View itemView) {
            super(itemView);
            nameView=(TextView) itemView.findViewById(R.id.item_name);
            iconView=(ImageView) itemView.findViewById(R.id.item_icon);
        }
    }
    public  interface onItemClickListener{
        void onItemClick(View view,int position);
    }
}
