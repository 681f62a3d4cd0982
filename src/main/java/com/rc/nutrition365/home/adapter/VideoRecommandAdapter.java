/*
 * Shows ShareListItem.RecomendBean entries as fixed-width cards inflated from
 * item_video_recommand, each with a thumbnail, a duration and a title. createRecommandHolder makes
 * this adapter the click listener of every card. bindRecommandHolder tags the card with its
 * adapter position, and onClick hands that position to the listener from setOnItemClickListener.
 * The list passed to the constructor is used directly and must not be null, since getItemCount
 * calls size() on it.
 */
package com.rc.nutrition365.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.bean.ShareListItem;

import java.util.List;

public class VideoRecommandAdapter extends RecyclerView.Adapter implements View.OnClickListener {


    private List<ShareListItem.RecomendBean> recomendBeans;

    private OnRecyclerViewItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRecommandHolder((RecommandHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecommandHolder(parent, viewType);
    }

    public VideoRecommandAdapter(List<ShareListItem.RecomendBean> recomendBeans) {
        this.recomendBeans = recomendBeans;
    }

    public RecommandHolder createRecommandHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(ViewUtil.getContext(), R.layout.item_video_recommand, null);

        RecommandHolder holder = new RecommandHolder(view);
        view.setOnClickListener(this);
        return holder;
    }

    public void bindRecommandHolder(RecommandHolder holder, int position) {

        ShareListItem.RecomendBean bean = recomendBeans.get(position);

        Glide.with(ViewUtil.getContext())
                .load(bean.thumb)
                .centerCrop()
                .placeholder(R.mipmap.load_video)
                .crossFade()
                .into(holder.thumbView);
        holder.timeView.setText(bean.duration);
        holder.titleView.setText(bean.title);
        // The position is boxed to Integer here and unboxed in onClick, and it is rewritten on
        // each bind, so a recycled card reports the position it shows now.
        holder.itemView.setTag(position);
    }


    @Override
    public int getItemCount() {
        return recomendBeans.size();
    }


    class RecommandHolder extends RecyclerView.ViewHolder {


        LinearLayout layout;
        ImageView thumbView;
        TextView titleView, timeView;
        LinearLayout.LayoutParams layoutParams;
        int screenWidth;

        public RecommandHolder(View view) {
            super(view);
            layout = (LinearLayout) view.findViewById(R.id.ll);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            thumbView = (ImageView) view.findViewById(R.id.iv_show);
            layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
            // The width is set once per holder: the screen width minus 12 dp, halved. For example,
            // a 1080 px screen where dp2px(12) returns 36 gives (1080 - 36) / 2 = 522 px per card,
            // and integer division drops any odd pixel.
            screenWidth = ViewUtil.getScreenWidth(ViewUtil.getContext());
            // two items side by side
            layoutParams.width = (screenWidth - ViewUtil.dp2px(12)) / 2;
            layout.setLayoutParams(layoutParams);
        }
    }

    //视频推荐
    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // The cast matches the Integer tag set in bindRecommandHolder, and nothing is sent
            // until a listener is set.
            itemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

}
