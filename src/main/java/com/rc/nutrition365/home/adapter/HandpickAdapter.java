/*
 * Binds a list of shared posts to a RecyclerView as cards and reports taps to a listener.
 * onCreateViewHolder makes this adapter the click listener of every row it inflates.
 * onBindViewHolder stores each row's item in the row view's tag, and onClick reads that tag back
 * and hands the ShareListItem to the registered OnRecyclerViewItemClickListener. getItemViewType
 * returns TYPE_DEFAULT for every position, so rows use share_handpick_item with the default
 * binding: labelled counts, the author and the first image of imageurls.
 */
package com.rc.nutrition365.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.bean.ShareListItem;

import java.util.List;

/**
 * 分享的adapter
 */

public class HandpickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int TYPE_ORIGIN = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_DEFAULT = 2;
    private List<ShareListItem> items;
    private String filterKey;
    private Context context;
    /**
     * Stays null until setOnItemClickListener is called, and taps are ignored while it is null.
     */
    private OnRecyclerViewItemClickListener itemClickListener = null;

    public HandpickAdapter(List<ShareListItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public HandpickAdapter(List<ShareListItem> items, Context context, String filterKey) {
        this.items = items;
        this.filterKey = filterKey;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_ORIGIN, and any type other than TYPE_VIDEO, inflate share_handpick_item with an
        // OriginViewHolder. Only TYPE_VIDEO gets the handpick_item_list layout.
        if (viewType == TYPE_ORIGIN) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_handpick_item, parent, false);
            view.setOnClickListener(this);
            return new OriginViewHolder(view);
        } else if (viewType == TYPE_VIDEO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.handpick_item_list, parent, false);
            view.setOnClickListener(this);
            return new VideoViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_handpick_item, parent, false);
            view.setOnClickListener(this);
            return new OriginViewHolder(view);
        }
    }


    /**
     * Holds the card's views, looked up once per inflated row so that a bind only sets text and
     * images.
     */
    public class OriginViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;//封面
        TextView author;//作者
        TextView title;//标题
        TextView content;//内容
        TextView starCount; //喜欢数
        TextView commentCount;//评论数
        TextView scanCount;  //阅读数

        public OriginViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            cover = (ImageView) itemView.findViewById(R.id.iv_recommend);
            scanCount = (TextView) itemView.findViewById(R.id.tv_scan);
            commentCount = (TextView) itemView.findViewById(R.id.tv_comment);
            content = (TextView) itemView.findViewById(R.id.content);//内容
            starCount = (TextView) itemView.findViewById(R.id.star);
            author = (TextView) itemView.findViewById(R.id.author);

        }
    }

    /**
     * Holds the thumbnail, title and time views of a video row.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;//缩略图
        private TextView title;//标题
        private TextView time;//播放时间

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_show);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        //将数据与组件绑定
        holder.itemView.setTag(items.get(position));

        // The holder casts below are valid only when this type matches the one onCreateViewHolder
        // received for the row.
        int type = getItemViewType(position);

        // Counts carry labels and separators. For example, read 12 and comment 3 show as "阅读:12 ·"
        // and "评论:3 ·". When username is empty, the author falls back to "作者:樱桃客" plus userid.
        if (type == TYPE_DEFAULT) {
            ((OriginViewHolder) holder).title.setText(items.get(position).sharetitle);
            ((OriginViewHolder) holder).content.setText(items.get(position).sharesubject);
            ((OriginViewHolder) holder).scanCount.setText("阅读:" + items.get(position).read + " ·");
            ((OriginViewHolder) holder).starCount.setText("喜欢:" + items.get(position).agree);
            ((OriginViewHolder) holder).commentCount.setText("评论:" + items.get(position).comment + " ·");
            if (TextUtils.isEmpty(items.get(position).username)) {
                ((OriginViewHolder) holder).author.setText("作者:樱桃客" + items.get(position).userid);
            } else {
                ((OriginViewHolder) holder).author.setText("作者:" + items.get(position).username);
            }
            // Only the first image is used. An empty list loads nothing and clears the cover.
            // imageurls must not be null.
            if (items.get(position).imageurls.size() != 0) {
                ImageLoadProxy.displayImage(items.get(position).imageurls.get(0).url, ((OriginViewHolder) holder).cover);
            } else {
                ImageLoadProxy.getImageLoader().cancelDisplayTask(((OriginViewHolder) holder).cover);
                ((OriginViewHolder) holder).cover.setImageDrawable(null);
            }
        }

        // This branch shows a "来源:" source line instead of an author. It loads the single imageUrl
        // rather than the imageurls list.
        if (type == TYPE_ORIGIN) {
            ((OriginViewHolder) holder).title.setText(items.get(position).sharetitle);
            ((OriginViewHolder) holder).content.setText(items.get(position).sharesubject);
            ((OriginViewHolder) holder).scanCount.setText("阅读:" + items.get(position).read + " ·");
            ((OriginViewHolder) holder).starCount.setText("喜欢:" + items.get(position).agree);
            ((OriginViewHolder) holder).commentCount.setText("评论:" + items.get(position).comment + " ·");
            ((OriginViewHolder) holder).author.setText("来源:" + items.get(position).username);
            ImageLoadProxy.displayImage(items.get(position).imageUrl, ((OriginViewHolder) holder).cover);
        }

        if (type == TYPE_VIDEO) {
            // Falls back to ViewUtil's context when the adapter was built with a null one. The
            // fallback stays in the field for later binds.
            if (context == null) {
                context = ViewUtil.getContext();
            }

            //重新设置一下缩略图的高和宽
            ViewGroup.LayoutParams ivLp = ((VideoViewHolder) holder).thumbnail.getLayoutParams();
            // The thumbnail spans the screen width, with its height set to the width divided by
            // 1.77. A screen 1080 pixels wide gives 1080 / 1.77 = 610.17, which is truncated to
            // 610.
            ivLp.width = ViewUtil.getScreenWidth(context);
            ivLp.height = (int) (ViewUtil.getScreenWidth(context) / 1.77f);
            ImageLoadProxy.displayImage(items.get(position).imageUrl, ((VideoViewHolder) holder).thumbnail);

            if (!TextUtils.isEmpty(items.get(position).sharetitle)) {
                ((VideoViewHolder) holder).title.setText(items.get(position).sharetitle);
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns TYPE_DEFAULT whatever the position.
        return TYPE_DEFAULT;
    }

    @Override
    public int getItemCount() {

        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }

    /**
     * Swaps only the list reference. The RecyclerView redraws once the caller notifies the
     * adapter.
     */
    public void setItems(List<ShareListItem> items) {
        this.items = items;
    }

    @Override
    public void onClick(View view) {
        //当前组件的事件回传回去
        if (itemClickListener != null) {
            // The tag was set in onBindViewHolder to the item at that row, so the listener
            // receives the bound ShareListItem.
            itemClickListener.onItemClick(view, (ShareListItem) view.getTag());
        }
    }


    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, ShareListItem MessageData);
    }

    /**
     * Replaces any earlier listener. Passing null stops taps from being delivered.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        itemClickListener = listener;
    }


}
