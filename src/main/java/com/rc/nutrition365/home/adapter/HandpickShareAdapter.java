/*
 * Binds handpicked shares to a RecyclerView in one of three row styles, chosen by each item's type
 * string. "video" rows show a full-width thumbnail, a title and a formatted duration. "news" rows
 * show a card with a source line, and any other type shows a card with an author. getItemViewType
 * picks the style, onCreateViewHolder inflates the matching layout and sets this adapter as click
 * listener, and onBindViewHolder fills the holder and tags the row with its item. onClick reads
 * that tag and forwards the item to the registered listener, while Glide loads every image with a
 * placeholder.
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

import com.bumptech.glide.Glide;
import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.bean.ChosenBean;
import com.rc.nutrition365.lib.utils.DataUtils;
import com.rc.nutrition365.lib.utils.DateUtils;

import java.util.List;

/**
 * 分享的adapter
 */

public class HandpickShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Type codes produced by getItemViewType. The -1 it returns for an empty list or a negative
     * position falls through to the default layout in onCreateViewHolder.
     */
    public static final int TYPE_ORIGIN = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_DEFAULT = 2;
    private List<ChosenBean.HandPickShare> items;
    private Context context;
    private String sourceName;
    /**
     * Stays null until setOnItemClickListener is called, and taps do nothing while it is null.
     */
    private OnRecyclerViewItemClickListener itemClickListener = null;

    public HandpickShareAdapter(List<ChosenBean.HandPickShare> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_ORIGIN and the default case share the share_handpick_item layout and holder. They
        // differ only in how onBindViewHolder fills them.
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
     * Card holder whose views are looked up once per inflated row.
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
     * Video row holder whose title and time are rewritten on every bind.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;//缩略图
        private TextView title;//标题
        private TextView time;//播放时长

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

        // Must agree with the type the holder was created for, or the casts below fail.
        int type = getItemViewType(position);

        // Default rows show bare numbers, with a trailing space after reads. For example, read 12,
        // agree 5 and comment 3 show as "12 ", "5" and "3". When author is empty, the author line
        // falls back to "作者:樱桃客" plus authorId.
        if (type == TYPE_DEFAULT) {
            // With no title, the subject moves up into the title line and the content view is
            // cleared.
            if (TextUtils.isEmpty(items.get(position).sharetitle)) {
                ((OriginViewHolder) holder).title.setText(items.get(position).sharesubject);
                ((OriginViewHolder) holder).content.setText("");
            } else {
                ((OriginViewHolder) holder).title.setText(items.get(position).sharetitle);
                ((OriginViewHolder) holder).content.setText(items.get(position).sharesubject);

            }
            ((OriginViewHolder) holder).scanCount.setText(items.get(position).read + " ");
            ((OriginViewHolder) holder).starCount.setText("" + items.get(position).agree);
            ((OriginViewHolder) holder).commentCount.setText("" + items.get(position).comment);
            if (TextUtils.isEmpty(items.get(position).author)) {
                ((OriginViewHolder) holder).author.setText("作者:樱桃客" + items.get(position).authorId);
            } else {
                ((OriginViewHolder) holder).author.setText("作者:" + items.get(position).author);
            }
            //加载图片
            Glide.with(ViewUtil.getContext()).
                    load(items.get(position).imageurl).
                    centerCrop().
                    placeholder(R.mipmap.message_image_default).
                    fitCenter().
                    into(((OriginViewHolder) holder).cover);
        }

        // News rows put sharetitle and sharesubject in their own views without the empty-title
        // swap, and label the author with "来源:".
        if (type == TYPE_ORIGIN) {
            ((OriginViewHolder) holder).title.setText(items.get(position).sharetitle);
            ((OriginViewHolder) holder).content.setText(items.get(position).sharesubject);
            ((OriginViewHolder) holder).scanCount.setText("" + items.get(position).read);
            ((OriginViewHolder) holder).starCount.setText("" + items.get(position).agree);
            ((OriginViewHolder) holder).commentCount.setText("" + items.get(position).comment);
            ((OriginViewHolder) holder).author.setText("来源:" + items.get(position).author);
            //加载图片
            Glide.with(ViewUtil.getContext()).
                    load(items.get(position).imageurl).
                    centerCrop().
                    placeholder(R.mipmap.message_image_default).
                    fitCenter().
                    into(((OriginViewHolder) holder).cover);
        }

        if (type == TYPE_VIDEO) {
            // Uses ViewUtil's context when none was passed in, and the field keeps it for later
            // binds.
            if (context == null) {
                context = ViewUtil.getContext();
            }

            //重新设置一下缩略图的高和宽
            ViewGroup.LayoutParams ivLp = ((VideoViewHolder) holder).thumbnail.getLayoutParams();
            // The thumbnail takes the screen width, with its height set to the width divided by
            // 1.77. For example, 720 pixels wide gives 720 / 1.77 = 406.78, which is truncated to
            // 406.
            ivLp.width = ViewUtil.getScreenWidth(context);
            ivLp.height = (int) (ViewUtil.getScreenWidth(context) / 1.77f);

            // Video thumbnails have their own load_video placeholder and fade in once loaded.
            Glide.with(ViewUtil.getContext()).
                    load(items.get(position).imageurl).
                    centerCrop().
                    placeholder(R.mipmap.load_video).
                    crossFade().
                    into(((VideoViewHolder) holder).thumbnail);

            // A blank title clears the title view. The duration string is parsed with a default
            // of 0 before formatting, so a missing or unparsable duration shows as zero.
            if (!TextUtils.isEmpty(items.get(position).sharetitle)) {
                ((VideoViewHolder) holder).title.setText(items.get(position).sharetitle);
            } else {
                ((VideoViewHolder) holder).title.setText("");
            }
            ((VideoViewHolder) holder).time.setText(DateUtils.formatDuration(DataUtils.parseInt(items.get(position).duration, 0)));


        }
    }

    @Override
    public int getItemViewType(int position) {
        // Maps "video" to TYPE_VIDEO, "news" to TYPE_ORIGIN and anything else to TYPE_DEFAULT.
        // Each item's type must be non-null, because equals is called on it.
        if (position >= 0 && items != null && items.size() > 0) {

            return items.get(position).type.equals("video") ? TYPE_VIDEO : items.get(position).type.equals("news") ? TYPE_ORIGIN : TYPE_DEFAULT;

        }
        return -1;
    }

    @Override
    public int getItemCount() {

        // A null list counts as zero rows.
        return items != null ? items.size() : 0;

    }

    /**
     * Swaps only the reference. The caller must notify the adapter before the list redraws.
     */
    public void setItems(List<ChosenBean.HandPickShare> items) {
        this.items = items;
    }

    @Override
    public void onClick(View view) {
        //当前组件的事件回传回去
        if (itemClickListener != null) {
            // The tag is the item bound to that row, so the listener receives the bound
            // ChosenBean.HandPickShare.
            itemClickListener.onItemClick(view, (ChosenBean.HandPickShare) view.getTag());
        }
    }


    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, ChosenBean.HandPickShare MessageData);
    }

    /**
     * Replaces any earlier listener. Passing null stops taps from being delivered.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        itemClickListener = listener;
    }


}
