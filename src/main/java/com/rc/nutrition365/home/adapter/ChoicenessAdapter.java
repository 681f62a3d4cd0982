/*
 * Feeds a RecyclerView of shared posts in three row shapes, chosen per item by getItemViewType.
 * Items that carry videos become video rows, items with a source become news rows, and all others
 * become user-post rows. onCreateViewHolder inflates the matching layout and makes the adapter the
 * click handler of every row root. onBindViewHolder fills the holder and stores the item in the
 * root's tag, which onClick then hands to the registered listener. An optional keyword passed to
 * the three-argument constructor is colored wherever it appears in matching titles. Because
 * holders are recycled, most views are reset when their data is empty.
 */
package com.rc.nutrition365.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.bean.ShareListItem;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.TimeUtils;

import java.util.Date;
import java.util.List;

import link_builder.Link;
import link_builder.LinkBuilder;

public class ChoicenessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<ShareListItem> shareList;
    private Context context;
    /**
     * Stays null until setOnRecyclerViewItemClickListener is called. While it is null, row taps
     * are ignored.
     */
    private OnRecyclerViewItemClickListener listener = null;
    /**
     * The two-argument constructor leaves this null. That turns highlighting off, because each use
     * checks TextUtils.isEmpty first.
     */
    private String highlightKeyword;


    /**
     * These are the view-type codes returned by getItemViewType. It can also return -1, which
     * onCreateViewHolder treats the same as TYPE_ORIGIN because it falls into the final else
     * branch.
     */
    public static final int TYPE_NEWS = 0;

    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_ORIGIN = 2;


    public ChoicenessAdapter(List<ShareListItem> shareList, Context context) {
        this.shareList = shareList;
        this.context = context;
    }

    public ChoicenessAdapter(List<ShareListItem> shareList, Context context, String keyword) {
        this.shareList = shareList;
        this.highlightKeyword = keyword;
        this.context = context;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every layout's root gets this adapter as its click listener. onClick therefore receives
        // the row view and reads the item from its tag.
        if (viewType == TYPE_NEWS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.share_layout_choiceness, parent, false);
            view.setOnClickListener(this);
             return new NewsViewHolder(view);
        } else if (viewType == TYPE_VIDEO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_list, parent, false);
            view.setOnClickListener(this);
            return new VideoViewHolder(view);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.share_layout_item, parent, false);
            view.setOnClickListener(this);
            return new OriginViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,  int position) {
        // The type is recomputed with the same rule the RecyclerView used to choose the holder.
        // That keeps each branch's cast in line with the holder class created for that type.
        int type = getItemViewType(position);

        // The tag is refreshed on every bind, so a recycled row reports the item it currently
        // shows when clicked.
        holder.itemView.setTag(shareList.get(position));
        if (type == TYPE_ORIGIN) {
            // Falls back to an app-wide context when the adapter was built with null, because
            // TimeUtils below needs one.
            if (context == null){
                context = ViewUtil.getContext();
            }

            // A post without a title shows its subject in the same text view instead. Only titles
            // receive keyword highlighting.
            if (TextUtils.isEmpty(shareList.get(position).sharetitle)) {
                ((OriginViewHolder) holder).sharesubject.setText(shareList.get(position).sharesubject);
            }else {
                ((OriginViewHolder) holder).sharesubject.setText(shareList.get(position).sharetitle);

                // LinkBuilder restyles the text already set, so highlighting must run after
                // setText. For example, with keyword "tea" and title "milk tea", only "tea" is
                // drawn in #f96062, without an underline.
                if (!TextUtils.isEmpty(highlightKeyword) && shareList.get(position).sharetitle.contains(highlightKeyword)) {
                    Link link = new Link(highlightKeyword);
                    link.setTextColor(Color.parseColor("#f96062"));
                    link.setUnderlined(false);
                    LinkBuilder.on(((OriginViewHolder) holder).sharesubject).addLink(link).build();

                }
            }



            // Only user-post rows convert the timestamp into a TimeUtils display string. News rows
            // show the raw string.
            TimeUtils timeUtils = TimeUtils.getInstance(context);
            if (!TextUtils.isEmpty(shareList.get(position).sharetime)) {
                // sharetime is parsed with the pattern yyyy-MM-dd HH:mm:ss. When sharetime is
                // empty, this view is cleared.
                Date date = DateUtils.parseDateUs(shareList.get(position).sharetime, "yyyy-MM-dd HH:mm:ss");
                ((OriginViewHolder) holder).sharetime.setText("" + timeUtils.formatTime(date.getTime()));
            } else {
                ((OriginViewHolder) holder).sharetime.setText("");
            }

            ((OriginViewHolder) holder).read.setText("阅读~" + shareList.get(position).read);
            ((OriginViewHolder) holder).agree.setText("喜欢~" + shareList.get(position).agree);
            ((OriginViewHolder) holder).comment.setText("评论~" + shareList.get(position).comment);



            // An author without a name is shown as a fixed prefix followed directly by the user
            // id.
            if (TextUtils.isEmpty(shareList.get(position).username)) {
                ((OriginViewHolder) holder).username.setText("樱桃客" + shareList.get(position).userid);
            }else{
                ((OriginViewHolder) holder).username.setText(shareList.get(position).username);
            }
            // Logs the raw icon URL, even when it is empty, before the code chooses between that
            // URL and a default image.
            LogUtils.info("Nutrition365icon",shareList.get(position).usericon);
            // Without an icon URL, the default avatar follows sex. "male" gets the male default,
            // any other non-empty value gets the female default, and an empty value gets the
            // tourists image.
            if (TextUtils.isEmpty(shareList.get(position).usericon)) {
                if (!TextUtils.isEmpty(shareList.get(position).sex)) {
                    if (shareList.get(position).sex.equals("male")){
                        ((OriginViewHolder) holder).usericon.setImageDrawable(ViewUtil.getDrawable(R.mipmap.icon_defaultmale));
                    }else{
                        ((OriginViewHolder) holder).usericon.setImageDrawable(ViewUtil.getDrawable(R.mipmap.icon_defaultfemale));
                    }
                } else {
                    ((OriginViewHolder) holder).usericon.setImageDrawable(ViewUtil.getDrawable(R.mipmap.tourists));
                }
            } else {
                ImageLoadProxy.displayImage(shareList.get(position).usericon, ((OriginViewHolder) holder).usericon);
            }

            // Only the first attached image is shown. imageurls must be non-null, because its size
            // is read directly.
            if (shareList.get(position).imageurls.size() != 0) {
                Glide.with(ViewUtil.getContext())
                        .load(shareList.get(position).imageurls.get(0).url)
                        .centerCrop()
                        .placeholder(R.mipmap.message_image_default)
                        .crossFade()
                        .into(((OriginViewHolder) holder).imageurls);
            } else {
                ((OriginViewHolder) holder).imageurls.setImageDrawable(ViewUtil.getDrawable(R.mipmap.message_image_default));
            }

            // userlevel must be non-null here. "expert" and "lover" each show their own badge, and
            // any other level hides the badge, clearing one left behind by a recycled row.
            if (shareList.get(position).userlevel.equals("expert")) {
                ((OriginViewHolder) holder).userlevel.setVisibility(View.VISIBLE);
                ((OriginViewHolder) holder).userlevel.setImageDrawable(ViewUtil.getDrawable(R.mipmap.ic_zhuanjia));
            } else if (shareList.get(position).userlevel.equals("lover")) {
                ((OriginViewHolder) holder).userlevel.setVisibility(View.VISIBLE);
                ((OriginViewHolder) holder).userlevel.setImageDrawable(ViewUtil.getDrawable(R.mipmap.intelligent));
            } else {
                ((OriginViewHolder) holder).userlevel.setVisibility(View.GONE);
            }
            // Unlike the avatar fallback, the sex icon appears only for exactly "male" or
            // "female". Any other value hides it.
            if (TextUtils.isEmpty(shareList.get(position).sex)) {
                ((OriginViewHolder) holder).usersex.setVisibility(View.GONE);
            } else {
                if (shareList.get(position).sex.equals("male")) {
                    ((OriginViewHolder) holder).usersex.setVisibility(View.VISIBLE);
                    ((OriginViewHolder) holder).usersex.setImageDrawable(ViewUtil.getDrawable(R.mipmap.male));
                } else if (shareList.get(position).sex.equals("female")) {
                    ((OriginViewHolder) holder).usersex.setVisibility(View.VISIBLE);
                    ((OriginViewHolder) holder).usersex.setImageDrawable(ViewUtil.getDrawable(R.mipmap.female));
                } else {
                    ((OriginViewHolder) holder).usersex.setVisibility(View.GONE);
                }

            }
        }
        // News rows show sharetime as it arrives and load their cover through ImageLoadProxy, with
        // the default image as placeholder.
        if (type == TYPE_NEWS) {
            if (context == null){
                context = ViewUtil.getContext();
            }


            // Title and time are cleared when empty; source is written only when non-empty.
            if (!TextUtils.isEmpty(shareList.get(position).sharetitle)) {
                ((NewsViewHolder) holder).titleText.setText(shareList.get(position).sharetitle);

                if (!TextUtils.isEmpty(highlightKeyword) && shareList.get(position).sharetitle.contains(highlightKeyword)) {
                    Link link = new Link(highlightKeyword);
                    link.setTextColor(Color.parseColor("#f96062"));
                    link.setUnderlined(false);
                    LinkBuilder.on(((NewsViewHolder) holder).titleText).addLink(link).build();

                }
            } else {
                ((NewsViewHolder) holder).titleText.setText("");
            }
            if (!TextUtils.isEmpty(shareList.get(position).source)) {
                ((NewsViewHolder) holder).sourceText.setText(shareList.get(position).source);
            }
            if (!TextUtils.isEmpty(shareList.get(position).sharetime)) {
                ((NewsViewHolder) holder).timeText.setText(shareList.get(position).sharetime);
            } else {
                ((NewsViewHolder) holder).timeText.setText("");
            }
            if (!TextUtils.isEmpty(shareList.get(position).image)) {

                ImageLoadProxy.displayImage(shareList.get(position).image, ((NewsViewHolder) holder).recommendImage, R.mipmap.message_image_default);
            }else{
                ((NewsViewHolder) holder).recommendImage.setImageDrawable(ViewUtil.getDrawable(R.mipmap.message_image_default));
            }
        }
        // This branch is reached only when the item has at least one video, so the videos.get(0)
        // calls below stay in range. Only the first video is used.
        if(type==TYPE_VIDEO){
            if (context == null){
                context = ViewUtil.getContext();
            }

            if(shareList.get(position).videos.size()>0&&!TextUtils.isEmpty(shareList.get(position).videos.get(0).getThumb())) {
                ViewGroup.LayoutParams params = ((VideoViewHolder) holder).coverImage.getLayoutParams();
                // The cover spans the screen width at close to a 16:9 ratio. For example, a
                // 1080-pixel-wide screen gives 1080 / 1.77 ≈ 610.17, which is truncated to 610.
                params.width = ViewUtil.getScreenWidth(context);
                params.height = (int) (ViewUtil.getScreenWidth(context) / 1.77f);
                ((VideoViewHolder) holder).coverImage.setLayoutParams(params);
                Glide.with(ViewUtil.getContext())
                        .load(shareList.get(position).videos.get(0).getThumb())
                        .centerCrop()
                        .placeholder(R.mipmap.load_video)
                        .fitCenter()
                        .into(((VideoViewHolder) holder).coverImage);
            } else {
                // Clearing cancels any load still pending for a recycled cover, so that load
                // cannot replace the default image set next.
                Glide.clear(((VideoViewHolder) holder).coverImage);
                ((VideoViewHolder) holder).coverImage.setImageDrawable(ViewUtil.getDrawable(R.mipmap.load_video));
            }
            if (!TextUtils.isEmpty(shareList.get(position).sharetitle)) {
                ((VideoViewHolder) holder).titleText.setText(shareList.get(position).sharetitle);
            } else {
                ((VideoViewHolder) holder).titleText.setText("");
            }

            // The read, collect and agree strings are shown as they are. collect fills the view
            // held as commentCountText.
            if (!TextUtils.isEmpty(shareList.get(position).read)) {
                ((VideoViewHolder) holder).playCountText.setText(shareList.get(position).read);
            } else {
                ((VideoViewHolder) holder).playCountText.setText("");
            }
            ((VideoViewHolder) holder).durationText.setText(DateUtils.formatDuration(shareList.get(position).videos.get(0).getDuration()));
            if (!TextUtils.isEmpty(shareList.get(position).collect)) {
                ((VideoViewHolder) holder).commentCountText.setText(shareList.get(position).collect);
            } else {
                ((VideoViewHolder) holder).commentCountText.setText("");
            }
            if (!TextUtils.isEmpty(shareList.get(position).agree)) {
                ((VideoViewHolder) holder).likeCountText.setText(shareList.get(position).agree);
            } else {
                ((VideoViewHolder) holder).likeCountText.setText("");
            }
        }


    }
    @Override
    public int getItemViewType(int position) {
        // Returns -1 for a negative position or for a null or empty list. Videos take priority
        // over source, so an item with both becomes a video row.
        if (position >= 0 && shareList != null && shareList.size() > 0) {
            if (shareList.get(position).videos != null && shareList.get(position).videos.size() > 0) {
                return TYPE_VIDEO;
            } else if (!TextUtils.isEmpty(shareList.get(position).source)) {
                return TYPE_NEWS;
            } else {
                return TYPE_ORIGIN;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any data arrives.
        return shareList != null ? shareList.size() : 0;
    }

    /**
     * Only swaps the reference. Callers must notify the RecyclerView themselves before the new
     * list is drawn.
     */
    public void setShareList(List<ShareListItem> list) {
        shareList = list;
    }

    @Override
    public void onClick(View view) {
        // The tag is set in onBindViewHolder, so a tap hands over the item currently shown in that
        // row.
        if (listener != null) {
            ShareListItem itemsource = (ShareListItem) view.getTag();
            listener.onItemClick(view, itemsource);
        }
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the tapped row view together with its item.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, ShareListItem ShareInfoBean);
    }

    /**
     * Looks up the video row's views once per holder, so binding does not repeat findViewById.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout forwardButton;
        RelativeLayout jumpLayout;
        TextView playCountText;
        TextView commentCountText;
        TextView likeCountText;
        LinearLayout videoLayout;
        FrameLayout coverContainer;
        ImageView coverImage;
        ImageView playIcon;
        TextView titleText;
        TextView durationText;

        public VideoViewHolder(View itemView) {
            super(itemView);
            forwardButton = (RelativeLayout) itemView.findViewById(R.id.forward_button);
            jumpLayout = (RelativeLayout) itemView.findViewById(R.id.rl_jump);
            playCountText = (TextView) itemView.findViewById(R.id.play_a_few);
            commentCountText = (TextView) itemView.findViewById(R.id.commentnum);
            likeCountText = (TextView) itemView.findViewById(R.id.like_number);
            videoLayout = (LinearLayout) itemView.findViewById(R.id.ll_video);
            coverContainer = (FrameLayout) itemView.findViewById(R.id.fl_show);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_show);
            playIcon = (ImageView) itemView.findViewById(R.id.iv_start);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            durationText = (TextView) itemView.findViewById(R.id.tv_time);

        }

    }

    /**
     * Holds the news row's view lookups. sourceText is written only when the item has a source.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        private ImageView recommendImage;
        private TextView titleText;
        private TextView timeText;
        private TextView sourceText;

        public NewsViewHolder(View itemView) {
            super(itemView);

            recommendImage = (ImageView) itemView.findViewById(R.id.iv_recommend);

            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            sourceText = (TextView) itemView.findViewById(R.id.tv_form);


        }
    }


    /**
     * Holds the user-post row's view lookups. sharesubject shows the title when one is present and
     * the subject otherwise.
     */
    public class OriginViewHolder extends RecyclerView.ViewHolder {
        private ImageView usericon;
        private TextView username;
        private ImageView usersex;
        private ImageView imageurls;
        private TextView sharetime;
        private TextView read;
        private TextView comment;
        private TextView agree;
        private TextView sharesubject;
        private ImageView userlevel;

        public OriginViewHolder(View itemView) {
            super(itemView);

            usericon = (ImageView) itemView.findViewById(R.id.profile_img);
            username = (TextView) itemView.findViewById(R.id.tv_user_name);
            usersex = (ImageView) itemView.findViewById(R.id.iv_sex);
            imageurls = (ImageView) itemView.findViewById(R.id.iv_recommend);
            read = (TextView) itemView.findViewById(R.id.tv_scan);
            comment = (TextView) itemView.findViewById(R.id.tv_comment);
            agree = (TextView) itemView.findViewById(R.id.star);
            sharesubject = (TextView) itemView.findViewById(R.id.tv_comment_content);
            sharetime = (TextView) itemView.findViewById(R.id.time);
            userlevel = (ImageView) itemView.findViewById(R.id.iv_level);


        }
    }
}
