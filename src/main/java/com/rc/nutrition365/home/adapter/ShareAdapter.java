/*
 * Feeds a RecyclerView with ShareListItem rows in three layouts: video rows when an item has
 * videos, news rows when it has a source, and user-post rows otherwise. getItemViewType makes that
 * choice, and both onCreateViewHolder and onBindViewHolder follow it. Each bound row carries its
 * item as the view tag, so a tap on the row reaches the registered listener with that item. On
 * post rows a more button opens an action sheet and stores the tapped item in selectedItem; the
 * sheet callback then follows, unfollows or blocks that item's author through ServiceEngine, and
 * reports back with dialogs, toasts, a local change of isconcern, or an EventBus event.
 */
package com.rc.nutrition365.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.actionsheet.ActionSheet;
import com.bumptech.glide.Glide;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.RatioImageView;
import com.rc.nutrition365.home.bean.ShareListItem;
import com.rc.nutrition365.home.utils.CommonalityBL;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.TimeUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.Date;
import java.util.List;

import link_builder.Link;
import link_builder.LinkBuilder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广场
 */
public class ShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, ActionSheet.ActionSheetListener {
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder builds NEWS and VIDEO by
     * exact match and uses the post layout for every other value, including -1.
     */
    public static final int TYPE_NEWS = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_ORIGIN = 2;
    /**
     * Backing list, held by reference; setItems swaps it without any notify call, so the caller
     * must trigger the refresh.
     */
    private List<ShareListItem> items;
    /**
     * May be null at construction, in which case each bind falls back to ViewUtil.getContext();
     * the action sheet casts it to FragmentActivity, so post rows need an activity context for the
     * more button to work.
     */
    private Context context;
    /**
     * Search term to highlight in titles; null or empty turns highlighting off, and the
     * two-argument constructor leaves it null.
     */
    private String keyword;
    /**
     * Item whose more button was tapped last; onOtherButtonClick, toggleFollow and blockUser all
     * read it, so it must be set by that tap before they run.
     */
    private ShareListItem selectedItem;
    private int selectedPosition;
    /**
     * Stays null until setOnItemClickListener is called; while null, row taps do nothing.
     */
    private OnRecyclerViewItemClickListener itemClickListener = null;

    public ShareAdapter(List<ShareListItem> items, Context context) {
        this.items = items;
        this.context = context;
    }
    public ShareAdapter(List<ShareListItem> items, Context context,String key) {
        this.items = items;
        this.keyword=key;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        //根据viewType来创建ItemView
        if (viewType == TYPE_NEWS) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_layout_news, parent, false);
            rootView.setOnClickListener(this);
            viewHolder = new NewsViewHolder(rootView);
        } else if (viewType == TYPE_VIDEO) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
            rootView.setOnClickListener(this);
            viewHolder = new VideoViewHolder(rootView);
        } else {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_everyone_share, parent, false);
            rootView.setOnClickListener(this);
            viewHolder = new OriginViewHolder(rootView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The tag is refreshed on every bind so a recycled row reports its current item to
        // onClick.
        holder.itemView.setTag(items.get(position));
        // Recomputed here with the same rules used at creation, so the holder cast in each branch
        // below matches the holder built for this row.
        int viewType = getItemViewType(position);
        //绑定数据...
        if (viewType == TYPE_ORIGIN) {
            if (context == null) {
                context = ViewUtil.getContext();
            }
            if (TextUtils.isEmpty(items.get(position).sharetitle)) {
                ((OriginViewHolder) holder).contentText.setText(items.get(position).sharesubject);
            } else {
                ((OriginViewHolder) holder).contentText.setText(items.get(position).sharetitle);
                // Runs after setText because LinkBuilder styles matches in the text already in the
                // view; a title that doesn't contain the keyword is left plain.
                if(!TextUtils.isEmpty(keyword)) {
                    if(items.get(position).sharetitle.contains(keyword)) {
                        Link link = new Link(keyword);
                        link.setTextColor(Color.parseColor("#f96062"));
                        link.setUnderlined(false);
                        LinkBuilder.on(((OriginViewHolder) holder).contentText).addLink(link).build();
                    }
                }
            }

            ((OriginViewHolder) holder).subjectText.setText(items.get(position).sharesubject);
            TimeUtils timeUtils = TimeUtils.getInstance(context);
            // sharetime is parsed as "yyyy-MM-dd HH:mm:ss". When it is empty, the time view is
            // cleared on this bind.
            if(!TextUtils.isEmpty(items.get(position).sharetime)){
                Date time = DateUtils.parseDateUs(items.get(position).sharetime, "yyyy-MM-dd HH:mm:ss");
                    ((OriginViewHolder) holder).timeText.setText("" + timeUtils.formatTime(time.getTime()));
            } else {
                ((OriginViewHolder) holder).timeText.setText("");
            }

            ((OriginViewHolder) holder).scanCount.setText(items.get(position).read);
            ((OriginViewHolder) holder).agreeCount.setText(items.get(position).agree);
            ((OriginViewHolder) holder).commentCount.setText(items.get(position).comment);
            // With no username the row shows a fixed prefix plus the user id; in both branches a
            // userlevel of "expert" picks the highlight colour and any other value the default
            // one, so userlevel must be non-null.
            if (TextUtils.isEmpty(items.get(position).username)) {
                ((OriginViewHolder) holder).username.setText("樱桃客" + items.get(position).userid);
                if(items.get(position).userlevel.equals("expert")){
                    ((OriginViewHolder) holder).username.setTextColor(Color.parseColor("#fab000"));
                }else {
                    ((OriginViewHolder) holder).username.setTextColor(Color.parseColor("#333333"));
                }
            } else {
                ((OriginViewHolder) holder).username.setText(items.get(position).username);
                if(items.get(position).userlevel.equals("expert")) {
                    ((OriginViewHolder) holder).username.setTextColor(Color.parseColor("#fab000"));
                }else {
                    ((OriginViewHolder) holder).username.setTextColor(Color.parseColor("#333333"));
                }
            }
            LogUtils.debug("Nutrition365icon",items.get(position).usericon);
            // Avatar order: a usericon URL is loaded with Glide, falling back to ic_tourists on
            // error; without one, sex "male" gives the male default, any other non-empty sex the
            // female default, and an empty sex the tourists icon.
            if(TextUtils.isEmpty(items.get(position).usericon)){
                if(!TextUtils.isEmpty(items.get(position).sex)){
                    if(items.get(position).sex.equals("male")){
                        ((OriginViewHolder) holder).profileImage.setImageDrawable(ViewUtil.getDrawable((R.mipmap.icon_defaultmale)));
                    }else{
                        ((OriginViewHolder) holder).profileImage.setImageDrawable(ViewUtil.getDrawable((R.mipmap.icon_defaultfemale)));
                    }
                }else{
                    ((OriginViewHolder) holder).profileImage.setImageDrawable(ViewUtil.getDrawable((R.mipmap.tourists)));
                }
            }else{
                Glide.with(ViewUtil.getContext()).load(items.get(position).usericon).error(R.mipmap.ic_tourists).into(((OriginViewHolder) holder).profileImage);
            }
            // Share image prefers imageUrl, then the first entry of imageurls, then the default
            // drawable; imageurls must be non-null whenever imageUrl is empty.
            if(TextUtils.isEmpty(items.get(position).imageUrl)){
                if(items.get(position).imageurls.size()!=0) {
                    ImageLoadProxy.displayImage(items.get(position).imageurls.get(0).url, ((OriginViewHolder) holder).shareImage);

                }else{
                    ((OriginViewHolder) holder).shareImage.setImageDrawable(ViewUtil.getDrawable((R.mipmap.message_image_default)));

                }
            }else{
                ImageLoadProxy.displayImage(items.get(position).imageUrl, ((OriginViewHolder) holder).shareImage);

            }

            // The level badge is chosen by CommonalityBL from the user level and sex.
            CommonalityBL.setUserBadge(items.get(position).userlevel, items.get(position).sex, ((OriginViewHolder) holder).levelIcon);
            // Sets the action sheet style theme on the context before any sheet is built from it
            // in the click below.
            context.setTheme(R.style.ActionSheetStyleiOS7);
            ((OriginViewHolder) holder).moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                            //关注，屏蔽功能
                            selectedItem = items.get(position);
                            selectedPosition = position;
                            // setListener routes button taps back to this adapter's
                            // onOtherButtonClick.
                            ActionSheet.createBuilder(context, ((FragmentActivity) context).getSupportFragmentManager())
                                    .setCancelButtonTitle("取消")
                                    .setOtherButtonTitles("1".equals(items.get(position).isconcern)?"关注":"取消关注", "屏蔽")
                                    .setCancelableOnTouchOutside(true)
                                    .setListener(ShareAdapter.this)
                                    .show();

                }
            });
        }

        // News rows clear title and time when empty; source is set only when non-empty. The time
        // is shown as the raw string, not through TimeUtils.
        if (viewType == TYPE_NEWS) {
            if (context == null) {
                context = ViewUtil.getContext();
            }
            if (!TextUtils.isEmpty(items.get(position).sharetitle)) {
                ((NewsViewHolder) holder).title.setText(items.get(position).sharetitle);
                if(!TextUtils.isEmpty(keyword)) {
                    if(items.get(position).sharetitle.contains(keyword)) {
                        Link link = new Link(keyword);
                        link.setTextColor(Color.parseColor("#f96062"));
                        link.setUnderlined(false);
                        LinkBuilder.on(((NewsViewHolder) holder).title).addLink(link).build();
                    }
                }
            } else {
                ((NewsViewHolder) holder).title.setText("");
            }
            // getItemViewType yields NEWS only when source is non-empty, so this check always
            // passes for rows bound here.
            if (!TextUtils.isEmpty(items.get(position).source)) {
                ((NewsViewHolder) holder).source.setText(items.get(position).source);
            }
            if (!TextUtils.isEmpty(items.get(position).sharetime)) {
                ((NewsViewHolder) holder).time.setText(items.get(position).sharetime);
            } else {
                ((NewsViewHolder) holder).time.setText("");
            }
            // Glide crops to fill and shows the default image while loading; an empty URL sets the
            // default directly.
            if (!TextUtils.isEmpty(items.get(position).image)) {

                Glide.with(ViewUtil.getContext()).load(items.get(position).image).centerCrop().placeholder(R.mipmap.message_image_default).into(((NewsViewHolder) holder).image);
            }else{
                ((NewsViewHolder) holder).image.setImageDrawable(ViewUtil.getDrawable((R.mipmap.message_image_default)));

            }
        }

        if (viewType == TYPE_VIDEO) {
            if (context == null) {
                context = ViewUtil.getContext();
            }
            ((VideoViewHolder) holder).duration.setText(DateUtils.formatDuration(items.get(position).videos.get(0).getDuration()));
            ((VideoViewHolder) holder).title.setText(items.get(position).sharetitle);
            ImageLoadProxy.displayImage(items.get(position).videos.get(0).getThumb(), ((VideoViewHolder) holder).showImage, R.mipmap.load_video);
            ((VideoViewHolder) holder).timesText.setText(items.get(position).read);
            ((VideoViewHolder) holder).likeText.setText(items.get(position).agree);

        }
    }

    @Override
    public int getItemViewType(int position) {

        // Returns -1 for a negative position or a null or empty list; onCreateViewHolder then
        // falls back to the post layout.
        if (position < 0 || items == null || items.size() <= 0) {
            return -1;
        }

        // 1.实现为3个不同的view types
        if (items.get(position).videos != null && items.get(position).videos.size() > 0) {
            return TYPE_VIDEO;
        } else {
            if (!TextUtils.isEmpty(items.get(position).source)) {
                return TYPE_NEWS;
            }
        }
        return TYPE_ORIGIN;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Replaces the list reference only; no notify is sent from here.
     */
    public void setItems(List<ShareListItem> items) {
        this.items = items;
    }


    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Index follows the setOtherButtonTitles order: 0 is the follow toggle and 1 is block.
        switch (index) {
            case 0:
                if (selectedItem != null) {
                    // isconcern "2" or "3" is treated as already followed, so the request removes;
                    // e.g. "3" gives toggleFollow(true) and action "remove", while "1" gives
                    // toggleFollow(false) and action "add".
                    if (selectedItem.isconcern.equals("2") || selectedItem.isconcern.equals("3")) {
                        toggleFollow(true);
                    } else {
                        toggleFollow(false);
                    }
                }
                // The sheet closes as soon as the request is sent; the result arrives later in the
                // ResponseHandler.
                actionSheet.dismiss();
                break;
            case 1:
                blockUser();
                actionSheet.dismiss();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // The item comes from the tag set in onBindViewHolder, so it matches what the row last
            // showed.
            itemClickListener.onItemClick(v, (ShareListItem) v.getTag());
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        itemClickListener = listener;
    }

    //item点击回调接口
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, ShareListItem item);
    }

    /*
    * 关注或取消关注
    * */
    private void toggleFollow(boolean unfollow) {
        // Following yourself is stopped locally with a toast, and no request is sent.
        if (selectedItem.userid.equals(DataManager.getUserId())) {
            DialogManager.showToast(context, "不要关注自己", 2000);

        } else {
            // Copied to a final local so the callback updates this item even if a later more tap
            // replaces selectedItem before the reply arrives.
            final ShareListItem item = selectedItem;
            JSONArray member = new JSONArray();
            // userid must parse as an int; the request sends a one-element JSON array of ids.
            member.put(Integer.parseInt(selectedItem.userid));
            String action = unfollow ? "remove" : "add";
            ServiceEngine.getInstance().getApiShare().doConcern(
                    DataManager.getUserId(),
                    member,
                    action,
                    new ResponseHandler() {
                        @Override
                        public void onResponse(int status, String message, JSONObject response) {
                            // Non-200 replies show nothing, and an exception while reading the
                            // code is only logged.
                            if (status == 200) {
                                try {
                                    // Success needs HTTP 200 and code 1000. The item selected
                                    // when the request was sent then flips locally: "2"/"3" becomes "1",
                                    // anything else becomes "2". The sheet title reads this value
                                    // the next time it opens.
                                    if (response.getInt("code") == 1000) {
                                        if (item.isconcern.equals("2") || item.isconcern.equals("3")) {
                                            DialogManager.showShareDialog(context, "取消关注", R.mipmap.ic_focus_sucess);

                                            item.setIsconcern("1");
                                        } else {
                                            DialogManager.showShareDialog(context, "关注成功", R.mipmap.ic_focus_sucess);
                                            item.setIsconcern("2");

                                        }
                                    } else {
                                        // Any code other than 1000 on an HTTP 200 reply shows the
                                        // failure dialog and leaves isconcern unchanged.
                                        DialogManager.showShareDialog(context, "关注失败", R.mipmap.ic_focus_sucess);
                                    }
                                } catch (Exception e) {
                                    LogUtils.e("Nutrition365", e);
                                }
                            }
                        }
                    });
        }
    }

    /*
    * 屏蔽用户
    * */

    public void blockUser() {
        // Acts on selectedItem, so it must follow a more button tap; the author's userid must
        // parse as an int, and the action is always "add".
        JSONArray member = new JSONArray();
        member.put(Integer.parseInt(selectedItem.userid));
        ServiceEngine.getInstance().getApiShare().doBlack(
                DataManager.getUserId(), "add", member, new ResponseHandler() {

                    @Override
                    public void onResponse(int status, String message, JSONObject response) {
                        if (status == 200) {
                            try {
                                // The toast appears only for code 1000; a parse error skips it
                                // silently.
                                if (response.getInt("code") == 1000) {
                                    Toast.makeText(context,"屏蔽成功",Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {

                            }
                            // On any HTTP 200 reply this event with code 1000038 is posted,
                            // whatever the response code was and even after a parse error.
                            EventBus.getDefault().post(new LMEvent(1000038,""));

                        }
                    }
                });
    }

    //广场文章使用的数据
    public class OriginViewHolder extends RecyclerView.ViewHolder {
        //用户头像
        private ImageView profileImage;
        //用户名
        private TextView username;
        //性别
        private ImageView sexIcon;
        //分享图片
        private ImageView shareImage;
        //浏览
        private TextView scanCount;
        //评论
        private TextView commentCount;
        //点赞数量
        private TextView agreeCount;
        //文章标题
        private TextView contentText;
        //文章摘要
        private TextView subjectText;
        //文章发表时间
        private TextView timeText;
        //用户等级icon
        private ImageView levelIcon;
        //点击更多按钮
        private ImageView moreButton;

        /**
         * Finds each child view once per holder so that later binds reuse these references.
         */
        public OriginViewHolder(View itemView) {
            super(itemView);
            profileImage = (ImageView) itemView.findViewById(R.id.profile_img);
            username = (TextView) itemView.findViewById(R.id.tv_phone);
            sexIcon = (ImageView) itemView.findViewById(R.id.iv_sex);
            shareImage = (ImageView) itemView.findViewById(R.id.share_image);
            scanCount = (TextView) itemView.findViewById(R.id.tv_scan);
            commentCount = (TextView) itemView.findViewById(R.id.tv_comment);
            agreeCount = (TextView) itemView.findViewById(R.id.star);
            contentText = (TextView) itemView.findViewById(R.id.tv_comment_content);
            subjectText = (TextView) itemView.findViewById(R.id.weibo_Content2);
            timeText = (TextView) itemView.findViewById(R.id.time);
            levelIcon = (ImageView) itemView.findViewById(R.id.iv_level);
            moreButton = (ImageView) itemView.findViewById(R.id.iv_down);
        }
    }


    //新闻使用的数据
    public class NewsViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView title;
        private TextView time;
        private TextView source;

        /**
         * Finds each news row child view once per holder for later binds.
         */
        public NewsViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_recommend);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            source = (TextView) itemView.findViewById(R.id.tv_form);

        }
    }


    //视频使用的数据
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout showContainer;
        private RatioImageView showImage;
        private TextView title;
        private TextView duration;
        private TextView timesText;
        private TextView likeText;

        /**
         * Finds each video row child view once per holder for later binds.
         */
        public VideoViewHolder(View itemView) {
            super(itemView);
            showContainer = (FrameLayout) itemView.findViewById(R.id.fl_show);
            showImage = (RatioImageView) itemView.findViewById(R.id.iv_show);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            duration = (TextView) itemView.findViewById(R.id.tv_time);
            timesText = (TextView) itemView.findViewById(R.id.tv_times);
            likeText = (TextView) itemView.findViewById(R.id.tv_like);
        }
    }
}
