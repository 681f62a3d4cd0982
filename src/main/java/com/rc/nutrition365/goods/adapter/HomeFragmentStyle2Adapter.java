/*
 * Shows a list of goods in a RecyclerView and adds one extra cell at the end that displays a
 * see-all image. getItemCount reports one more than the list size, so bindHolder receives
 * positions 0 to goods.size(). The last of these positions takes the see-all branch and does not
 * read the list. Each bound position is stored as the item view's tag. The click listener attached
 * once in createHolder reads that tag, so a click reports the cell's current position, including
 * goods.size() for the see-all cell.
 */
package com.rc.nutrition365.goods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.bean.HomeFragmentInfoBean;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;

import java.util.List;

public class HomeFragmentStyle2Adapter extends RecyclerView.Adapter {
    /**
     * Kept as passed in; its size sets both the item count and which position is the see-all cell.
     */
    private List<HomeFragmentInfoBean.GoodsBean> goods;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder(((Holder) holder), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public HomeFragmentStyle2Adapter(Context context, List<HomeFragmentInfoBean.GoodsBean> goods) {
        this.context = context;
        this.goods = goods;
    }

    public Holder createHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_style2_rv_home_fragment, null);
        // One listener is created per view, and it reads onItemClickListener at click time, so a
        // listener set after views exist still gets clicks.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //监听点击事件
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, (Integer) v.getTag());
                }
            }
        });
        return new Holder(view);
    }

    public void bindHolder(Holder holder, int position) {
        // Must be set on every bind, because a recycled holder still carries the tag of its
        // previous position.
        holder.itemView.setTag(position);

        // Every visibility is reset first, because a recycled holder may last have shown the
        // see-all cell.
        holder.loadText.setVisibility(View.GONE);
        holder.goodsIcon.setVisibility(View.VISIBLE);
        holder.goodsName.setVisibility(View.VISIBLE);
        holder.price.setVisibility(View.VISIBLE);
        holder.seeAllIcon.setVisibility(View.GONE);

        // The extra last item shows the "see all" entry
        if (position == goods.size()) {
            holder.seeAllIcon.setVisibility(View.VISIBLE);
            holder.seeAllIcon.setImageResource(R.mipmap.see_all);
            // INVISIBLE keeps the hidden views' space, so the see-all cell keeps the same size as
            // the goods cells.
            holder.price.setVisibility(View.INVISIBLE);
            holder.goodsName.setVisibility(View.INVISIBLE);
            holder.goodsIcon.setVisibility(View.INVISIBLE);
        } else {
            HomeFragmentInfoBean.GoodsBean bean = goods.get(position);
            ImageLoadProxy.displayImage(bean.getImage(), holder.goodsIcon, R.mipmap.goods_duf);
            // Names longer than 8 characters keep their first 7 plus "...": a 10-character name
            // shows as 7 characters and an ellipsis, while an 8-character name is shown whole.
            if (null != bean.getGoodName() && bean.getGoodName().length() > 8) {
                holder.goodsName.setText(bean.getGoodName().substring(0, 7) + "...");
            } else {
                // A null name falls here and displays as the text null.
                holder.goodsName.setText("" + bean.getGoodName());
            }
            holder.price.setText("¥" + DataUtils.formatPrice(bean.getSellPrice()));
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the see-all cell, so an empty list still yields one item.
        return goods.size() + 1;
    }

    /**
     * 点击事件
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class Holder extends RecyclerView.ViewHolder {
        ImageView goodsIcon;
        TextView goodsName;
        TextView price;
        TextView loadText;
        ImageView seeAllIcon;

        public Holder(View view) {
            super(view);
            goodsIcon = (ImageView) view.findViewById(R.id.iv_goods_icon_content);
            goodsName = (TextView) view.findViewById(R.id.tv_goods_name);
            price = (TextView) view.findViewById(R.id.tv_price);
            loadText = (TextView) view.findViewById(R.id.tv_load);
            seeAllIcon = (ImageView) view.findViewById(R.id.iv_see_all);
        }
    }
}
