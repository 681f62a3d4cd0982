/*
 * Shows ShareListItem entries in the item_video row layout, reading the duration and thumbnail
 * from each item's first video. There are two click paths. The row's root view calls this
 * adapter's onClick, which passes the item stored in the row's tag to a
 * ShareAdapter.OnRecyclerViewItemClickListener. The cover frame gets its own listener in
 * bindPlayClick, which opens ShareInfoActivity with that video's play URL and thumbnail, the title
 * and the share id. The list reference is shared with the caller and can be replaced with
 * setShares.
 */
package com.rc.nutrition365.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.RatioImageView;
import com.rc.nutrition365.home.activity.ShareInfoActivity;
import com.rc.nutrition365.home.bean.ShareListItem;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.LogUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class VideoRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {


    private List<ShareListItem> shares;

    private Context context;

    /**
     * Typed as ShareAdapter's listener interface, not the one nested in this class, and null until
     * set.
     */
    private ShareAdapter.OnRecyclerViewItemClickListener itemClickListener = null;

    public VideoRecyclerViewAdapter(List<ShareListItem> shares, Context context) {
        this.shares = shares;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        view.setOnClickListener(this);
        return new OriginViewHolder(view);


    }

    private static final String TAG = "Nutrition365";

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The tag is the whole ShareListItem, which onClick casts back.
        holder.itemView.setTag(shares.get(position));
        // Every bound item needs at least one entry in videos, since index 0 is read for the
        // duration and thumbnail without a check.
        if (holder instanceof OriginViewHolder) {
            ((OriginViewHolder) holder).timeView.setText(DateUtils.formatDuration(shares.get(position).videos.get(0).getDuration()));
            ((OriginViewHolder) holder).titleView.setText(shares.get(position).sharetitle);
            ImageLoadProxy.displayImage(shares.get(position).videos.get(0).getThumb(), ((OriginViewHolder) holder).coverImage, R.mipmap.load_video);
            ((OriginViewHolder) holder).timesView.setText(shares.get(position).read);
            ((OriginViewHolder) holder).likeView.setText(shares.get(position).agree);
            // Called on every bind, so the cover listener always refers to the position just
            // bound.
            bindPlayClick(holder, position);

        }
    }

    /**
     * A tap on the cover frame is handled here and not by the row's onClick, because the frame's
     * own listener takes the touch. The values go to ShareInfoActivity.start in the order play
     * URL, thumbnail, title, share id.
     */
    private void bindPlayClick(final RecyclerView.ViewHolder holder, final int position) {

        ((OriginViewHolder) holder).coverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareInfoActivity.start(context, 4,
                        shares.get(position).videos.get(0).getPlayurl(),
                        shares.get(position).videos.get(0).getThumb(),
                        shares.get(position).sharetitle,
                        shares.get(position).shareid);
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return shares != null ? shares.size() : 0;
    }

    /**
     * Only swaps the reference, and callers notify the adapter afterwards to redraw.
     */
    public void setShares(List<ShareListItem> shares) {
        this.shares = shares;
    }


    public class OriginViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout coverLayout;
        private RatioImageView coverImage;
        private TextView titleView;
        private TextView timeView;
        private TextView timesView;
        private TextView likeView;

        public OriginViewHolder(View view) {
            super(view);
            coverLayout = (FrameLayout) view.findViewById(R.id.fl_show);
            coverImage = (RatioImageView) view.findViewById(R.id.iv_show);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            timesView = (TextView) view.findViewById(R.id.tv_times);
            likeView = (TextView) view.findViewById(R.id.tv_like);
        }

        /**
         * Logs the event's data under TAG when its type is 1000014 and ignores all other types. It
         * receives events only while the holder is registered with EventBus.
         */
        @Subscribe
        public void onLmEvent(LMEvent event) {
            switch (event.getEventType()) {
                case 1000014:
                    String text = event.getData().toString();
                    LogUtils.debug(TAG, text);
                    break;
                default:
                    break;
            }

        }


    }

    //视频分享
    @Override
    public void onClick(View v) {
        // There are no braces, so the null check covers only the listener call.
        if (itemClickListener != null)
            itemClickListener.onItemClick(v, (ShareListItem) v.getTag());
        switch (v.getId()) {

        }

    }

    public void setOnItemClickListener(ShareAdapter.OnRecyclerViewItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, ShareListItem data);
    }
}
