/*
 * Shows a list of ChosenBean.HandPickShare items in rows inflated from item_video, each filled
 * with a title, a formatted duration, a cover image, a read count and an agree count.
 * onCreateViewHolder routes every row's root view click to this adapter. onBindViewHolder stores
 * the bound item as that view's tag, and onClick reads the tag back and passes the item to the
 * listener given to setOnItemClickListener. The list reference is shared with the caller and can
 * be swapped with setShares.
 */
package com.rc.nutrition365.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.bean.ChosenBean;
import com.rc.nutrition365.lib.utils.DataUtils;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.LogUtils;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View
        .OnClickListener {


    private List<ChosenBean.HandPickShare> shares;

    private Context context;

    /**
     * Stays null until setOnItemClickListener is called, and clicks are ignored until then.
     */
    private OnRecyclerViewItemClickListener itemClickListener = null;

    public VideoListAdapter(List<ChosenBean.HandPickShare> shares, Context context) {
        this.shares = shares;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        // One adapter-wide listener serves every row, and the row is told apart by the tag set in
        // onBindViewHolder.
        view.setOnClickListener(this);
        return new OriginViewHolder(view) ;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The tag is set on every bind, so a recycled view always carries the item it currently
        // shows, which onClick casts back to HandPickShare.
        holder.itemView.setTag(shares.get(position));
        // Only OriginViewHolder rows are filled. The duration field is a String, so it goes
        // through DataUtils.parseInt, with 0 as its second argument, before
        // DateUtils.formatDuration.
        if(holder instanceof  OriginViewHolder) {
            ((OriginViewHolder) holder).titleView.setText(shares.get(position).sharetitle);
            ((OriginViewHolder) holder).timeView.setText(DateUtils.formatDuration(DataUtils.parseInt(shares.get(position).duration,0)));
            Glide.with(ViewUtil.getContext())
                    .load(shares.get(position).imageurl)
                    .centerCrop()
                    .placeholder(R.mipmap.load_video)
                    .fitCenter()
                    .into(((OriginViewHolder) holder).coverImage);
            // read and agree are ints, and appending "" turns them into text, since
            // TextView.setText(int) would look them up as string resource IDs.
            LogUtils.debug("Nutrition365",shares.get(position).read+"**"+shares.get(position).agree);
            ((OriginViewHolder) holder).timesView.setText(shares.get(position).read+"");
            ((OriginViewHolder) holder).likeView.setText(shares.get(position).agree+"");
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return shares != null ? shares.size() : 0;
    }

    /**
     * Only swaps the reference, and the RecyclerView shows the new list after the caller notifies
     * the adapter.
     */
    public void setShares(List<ChosenBean.HandPickShare> shares) {
        this.shares = shares;
    }


    public class OriginViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView timeView;
        TextView timesView;
        TextView likeView;
        ImageView coverImage;

        public OriginViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            timesView = (TextView) view.findViewById(R.id.tv_times);
            likeView = (TextView) view.findViewById(R.id.tv_like);
            coverImage = (ImageView) view.findViewById(R.id.iv_show);
        }
    }


    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, (ChosenBean.HandPickShare) v.getTag());
        }
    }

    public void setOnItemClickListener(VideoListAdapter.OnRecyclerViewItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, ChosenBean.HandPickShare data);
    }
}
