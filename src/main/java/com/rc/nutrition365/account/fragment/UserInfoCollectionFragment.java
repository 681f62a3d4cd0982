/*
 * Shows a pull-to-refresh, paged list inside UserInfoActivity: the signed-in user's collected
 * items, or the shares of another user whose id the activity supplies. loadData picks the mode and
 * calls onRefresh. onRefresh and onLoadMore set the page field and call one of two loaders. Each
 * loader parses the server response into a shared list and then messages a Handler, which runs
 * updateList. updateList creates the matching adapter once and afterwards only notifies it,
 * because each adapter holds the fragment's own list instance.
 */
package com.rc.nutrition365.account.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.UserInfoActivity;
import com.rc.nutrition365.account.bean.ListShareBean;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.base.BaseFragment;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.RatioImageView;
import com.rc.nutrition365.helper.view.RefreshLayout;
import com.rc.nutrition365.home.activity.ShareInfoActivity;
import com.rc.nutrition365.home.activity.ShareRichTextInfoActivity;
import com.rc.nutrition365.home.bean.ShareListItem;
import com.rc.nutrition365.home.utils.CommonalityBL;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.lib.utils.TimeUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.rc.nutrition365.view.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is both the swipe-to-refresh listener and the load-more listener of refreshLayout,
 * so both gestures come back to onRefresh and onLoadMore.
 */
public class UserInfoCollectionFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    private RefreshLayout refreshLayout;
    private LinearLayout llBack;
    private ListCollectionAdapter collectionAdapter;
    private ListView listView;
    private List<String> stringList;
    private String userId;
    private ShareListItem shareItem;
    /**
     * One-based page number sent to the server. A loader sets it to 0 when a page after the first
     * comes back empty, and onLoadMore reads 0 as "no more data".
     */
    private int page;
    private LinearLayout rootLayout;
    /**
     * The same list instance becomes ListCollectionAdapter's items, so loadCollections changes
     * what the adapter shows by clearing and appending to it in place.
     */
    ArrayList<ShareListItem> shareItems= new ArrayList<ShareListItem>();
    private FrameLayout emptyLayout;
    private TextView errorText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collection;
    }

    /**
     * Uses getView(), so it can only run after the fragment's layout has been inflated.
     */
    @Override
    protected void initViews() {
        llBack = (LinearLayout) getView().findViewById(R.id.ll_back);
        listView = (ListView) getView().findViewById(R.id.listview);
        refreshLayout= (RefreshLayout) getView().findViewById(R.id.swipe_refresh);
        textView= (TextView) getView().findViewById(R.id.text);
        rootLayout = (LinearLayout) getView().findViewById(R.id.root);
        emptyLayout= (FrameLayout) getView().findViewById(R.id.emptydeault_layout);
        errorText= (TextView) getView().findViewById(R.id.errorMessage);
        // Default text for an empty result. onRefresh overwrites it with the no-connection message
        // when the network is down.
        errorText.setText("暂无收藏");
        initRefresh();
    }
    /**
     * Colours the refresh spinner and registers this fragment for both refresh and load-more
     * callbacks. It does nothing if the root view was not found.
     */
    private void initRefresh() {
        if(rootLayout == null) return;
        refreshLayout.setColorSchemeColors(ViewUtil.getColor(R.color.colorPrimary),ViewUtil.getColor(R.color.colorAccent),ViewUtil.getColor(R.color.colorPrimaryDark));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

    }

    /**
     * Tapping the empty or error placeholder hides it, shows the list again and starts a new
     * refresh from page 1.
     */
    @Override
    protected void setListeners() {
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                // Showing the spinner is posted to the view's queue so it runs after the
                // visibility change just made, instead of in the same pass.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
                onRefresh();
            }
        });
    }

    /**
     * Needs the host to be UserInfoActivity, because the cast fails for any other activity. The
     * target user id must be non-null, since equals is called on it.
     */
    @Override
    protected void loadData() {
        userId=((UserInfoActivity)getActivity()).getTargetUserId();
        // A matching id keeps collection mode. Any other id switches every later refresh and
        // load-more to loadUserShares.
        if(userId.equals(DataManager.getUserId())){
            userId=DataManager.getUserId();
        }else {
            isOtherUser=true;
        }
        onRefresh();
    }
    /**
     * Moves the end of each request onto the looper this Handler was created on, so updateList
     * touches views only from that thread. 1100000 is the code both loaders send.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1100000:
                    updateList();
                    break;
            }
        }
    };
    private boolean isOtherUser=false;

    /**
     * Requests one page of 24 collected items for userId. A page-1 response replaces shareItems,
     * and later pages are appended to it.
     */
    public void loadCollections(){

        // Keeps the page this request was made for. The page field may change before the callback
        // runs, and only a page-1 request may clear the list.
        final int requestPage = page;
        ServiceEngine.getInstance().getApiShare().queryCollectList(userId,page + "", "24", new ResponseHandler(){
            @Override
            public void onResponse(int statusCode, String message, JSONObject response) {
                if(statusCode == 200) {
                    try {
                        int code = response.getInt("code");
                        if (code== 1000) {
                            // A refresh clears the list only when its reply succeeds, so a failed
                            // refresh leaves the earlier rows on screen.
                            if (requestPage==1){
                                shareItems.clear();
                            }
                            JSONArray array = response.getJSONArray("data");
                            // Example: page 1 returns 24 items, page 2 returns 10, page 3 returns
                            // an empty array, so page becomes 0 and the next load-more only shows
                            // a toast.
                            if (page > 1 && array.length() == 0) {
                                page = 0;
                            }
                            for (int i = 0; i < array.length(); i++) {
                                // Each array element is turned back into a JSON string and parsed
                                // on its own with Gson into a ShareListItem.
                                shareItem = GsonTools.fromJson(array.get(i).toString(), ShareListItem.class);
                                shareItems.add(shareItem);
                            }
                        }

                    } catch (Exception e) {
                        LogUtils.e("Nutrition365", e);
                    }
                }
                // This is sent for any response, including non-200 statuses, codes other than 1000
                // and parse failures, so the refresh and load indicators are still cleared.
                handler.sendEmptyMessage(1100000);
            }
        });
    }
    /**
     * 加载他人分享的内容
     */
    public void loadUserShares(){

        // Same paging rules as loadCollections, but rows are ListShareBean objects kept in
        // userShares.
        final int requestPage = page;
        // Sends the signed-in user's id first and the viewed user's id second, with three empty
        // filter strings and a page size of 24.
        ServiceEngine.getInstance().getApiShare().queryShareList(DataManager.getUserId(), userId, "","", "", page + "", "24", new ResponseHandler(){
            @Override
            public void onResponse(int statusCode, String message, JSONObject response) {
                if(statusCode == 200) {
                    try {
                        int code = response.getInt("code");
                        if (code== 1000) {
                            if (requestPage==1){
                                userShares.clear();
                            }
                            JSONArray array = response.getJSONArray("data");
                            if (page > 1 && array.length() == 0) {
                                page = 0;
                            }
                            for (int i = 0; i < array.length(); i++) {
                                ListShareBean bean = GsonTools.fromJson(array.get(i).toString(), ListShareBean.class);
                                userShares.add(bean);
                            }
                        }
                        // When the root view is missing, this returns without sending the update
                        // message, so the indicators are not cleared from here.
                        if(rootLayout == null) return;

                    } catch (Exception e) {
                        LogUtils.e("Nutrition365", e);
                    }
                }
                handler.sendEmptyMessage(1100000);
            }
        });
    }
    /**
     * Always restarts at page 1. With no network it first swaps the list for the error
     * placeholder, but the request is still posted.
     */
    @Override
    public void onRefresh() {

        if(!NetUtils.isNetworkAvailable(getActivity())){
            errorText.setText(R.string.no_internet_connection);
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // The zero delay puts the reset and the request on the view's message queue, after the
        // current callback ends, instead of running them inline.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                page=1;
                if(isOtherUser){
                    loadUserShares();
                }else{
                    loadCollections();
                }

            }
        },0);
    }
    private TextView textView;
    private ListUserAdapter userAdapter;
    /**
     * Instance shared with ListUserAdapter in the same way that shareItems is shared with
     * ListCollectionAdapter.
     */
    private ArrayList<ListShareBean> userShares=new ArrayList<>();
    /**
     * Waits one second, then either reports that the end was reached or moves to the next page
     * with the loader for the current mode.
     */
    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 0 is the end-of-data marker set by a loader. After that, only a refresh resets
                // page to 1 and allows further loading.
                if(page==0){
                    refreshLayout.setLoading(false);
                    Toast.makeText(getActivity(),"没有更多数据",Toast.LENGTH_SHORT).show();
                }else{
                    page++;

                    if(isOtherUser){
                        loadUserShares();
                    }else{
                        loadCollections();
                    }
                    // The loading indicator is cleared as soon as the request is sent, and
                    // updateList clears it again when the response arrives.
                    refreshLayout.setLoading(false);
                }
            }
        },1000);

    }
    /**
     * Runs through the Handler after every request. It stops both indicators, then shows
     * collections, other-user shares or the empty placeholder, checking them in that order.
     */
    public void updateList() {
        // The root view is null when this runs before the views were found, so no view is touched
        // in that case.
        if(rootLayout == null) return;
        refreshLayout.setLoading(false);
        refreshLayout.setRefreshing(false);
        if (shareItems.size() != 0) {
            if (collectionAdapter == null) {
                // The adapter is built with a throwaway list and then pointed at shareItems. Later
                // calls only need notifyDataSetChanged, because the loaders change that same list.
                collectionAdapter = new ListCollectionAdapter(new ArrayList<ShareListItem>(), getActivity());
                collectionAdapter.setItems(shareItems);
                listView.setAdapter(collectionAdapter);
            } else {
                collectionAdapter.notifyDataSetChanged();
            }
        }else if(userShares.size()!=0){
            if(userAdapter==null){
                userAdapter=new ListUserAdapter(new ArrayList<ListShareBean>(),getActivity());
                userAdapter.setShares(userShares);
                listView.setAdapter(userAdapter);
            }else{
                userAdapter.notifyDataSetChanged();
            }
        } else {
            // Reached when both lists are empty, for example after a failed first request, or when
            // a successful page-1 reply clears the list and adds nothing.
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Row adapter for another user's shares. It reads the fragment's userId and launches
     * ShareInfoActivity through the fragment.
     */
    public class ListUserAdapter extends BaseAdapter {
        private ArrayList<ListShareBean> shares = new ArrayList<>();
        private Context context;

        public ListUserAdapter(ArrayList<ListShareBean> shares, Context context) {
            this.shares=shares;
            this.context=context;
        }

        /**
         * Keeps the caller's list itself, not a copy, so the caller's later changes appear after
         * notifyDataSetChanged.
         */
        public void setShares(ArrayList<ListShareBean> shares){
            this.shares=shares;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return shares.size();
        }

        @Override
        public Object getItem(int position) {
            return shares.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row and wires its click listener only when no recycled view is given.
         * Otherwise it reuses the Holder stored in the view's tag and just rebinds it.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_userinfo, null);
                holder = new Holder();
                holder.bindViews(convertView);
                // Set once per inflated row. The listener reads the holder's position field, which
                // bind updates on each reuse, so it always opens the row now shown.
                holder.setListeners();
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.bind(position);
            return convertView;
        }

        public class Holder {
            private int position;

            /**
             * 头像
             */
            CircleImageView avatar;
            /**
             * 名字
             */
            TextView userName;
            /**
             * 时间
             */
            TextView timeText;
            /**
             * 点赞个数
             */
            TextView starCount;
            /**
             * 阅读个数
             */
            TextView readCount;
            /**
             * 文章标题
             */
            TextView contentTitle;
            /**
             * 文章封面
             */
            ImageView shareImage;
            /*
            * 整个条目布局
             */
            RelativeLayout itemLayout;
            TextView extraText;
            /**
             * 用户等级
             */
            ImageView levelIcon;
            /**
             * 评论个数
             */
            TextView commentText;
            /**
             * 用户性别
             */
            ImageView sexIcon;
            /**
             * 分享内容
             */
            TextView contentText;

            public void bindViews(View view) {
                avatar = (CircleImageView) view.findViewById(R.id.profile_img);
                userName = (TextView) view.findViewById(R.id.tv_user_name);
                timeText = (TextView) view.findViewById(R.id.time);
                starCount = (TextView) view.findViewById(R.id.star);
                readCount = (TextView) view.findViewById(R.id.tv_scan);
                contentTitle = (TextView) view.findViewById(R.id.tv_comment_content);
                shareImage = (ImageView) view.findViewById(R.id.share_image);
                itemLayout = (RelativeLayout) view.findViewById(R.id.ll_all);
                commentText = (TextView) view.findViewById(R.id.tv_comment);
                levelIcon= (ImageView) view.findViewById(R.id.iv_level);
                sexIcon= (ImageView) view.findViewById(R.id.sex);
                contentText= (TextView) view.findViewById(R.id.tv_content_item_userinfo);
            }

            /**
             * Every view is set again on each call because rows are recycled. For example,
             * levelIcon is made visible before a "person" level may hide it again.
             */
            public void bind(final int position) {
                this.position = position;
                ListShareBean bean=shares.get(position);

                    // An empty username is replaced by a fixed prefix plus the fragment's userId,
                    // which is the viewed user's id, not a per-row id.
                    if(TextUtils.isEmpty(bean.username)){
                        userName.setText("樱桃客"+userId);
                    }else {
                        userName.setText(bean.username);
                    }
                // The network avatar is requested first. Further down, an empty usericon replaces
                // it with a default picked by sex.
                ImageLoadProxy.displayImage(bean.usericon, avatar);
                timeText.setText(bean.sharetime);
                readCount.setText(bean.read);
                starCount.setText(bean.agree);
                commentText.setText(bean.comment);
                if(TextUtils.isEmpty(bean.sharetitle)){
                    contentTitle.setText(bean.sharesubject);

                }else {

                    contentTitle.setText(bean.sharetitle);
                }
                // imageurls must be non-null. When it is empty, the cover image is cleared.
                if (bean.imageurls.size() != 0) {
                    ImageLoadProxy.displayImage(bean.imageurls.get(0).url, shareImage);
                } else {
                    ImageLoadProxy.getImageLoader().cancelDisplayTask(shareImage);
                    shareImage.setImageDrawable(null);
                }
                levelIcon.setVisibility(View.VISIBLE);
                // userlevel and usericon must be non-null, because equals is called on them
                // directly.
                if(bean.userlevel.equals("person")){
                    levelIcon.setVisibility(View.GONE);
                }else if(bean.userlevel.equals("lover")){
                    levelIcon.setImageResource(R.mipmap.intelligent);
                }else{
                    levelIcon.setImageResource(R.mipmap.ic_zhuanjia);
                }
                // If sex is null, none of the default avatars is set.
                if(bean.usericon.equals("")){
                    if(bean.sex!=null){
                        if(bean.sex.equals("male")){
                            avatar.setImageResource(R.mipmap.icon_defaultmale);
                        }else if(bean.sex.equals("female")){
                            avatar.setImageResource(R.mipmap.icon_defaultfemale);
                        }else{
                            avatar.setImageResource(R.mipmap.ic_default);
                        }
                    }
                }
                contentText.setText(bean.sharesubject);
            }

            /**
             * Opens ShareInfoActivity with the shareid of the row bound at click time.
             */
            public void setListeners() {
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ShareInfoActivity.class);
                        intent.putExtra("shareId", shares.get(position).shareid);
                        startActivity(intent);
                    }
                });
            }
        }
    }
    /**
     * Row adapter for collected items, with three layouts chosen per item. Every row gets a fresh
     * click listener on each getView call, so recycled rows open the right item.
     */
    public class ListCollectionAdapter extends BaseAdapter {
        private ArrayList<ShareListItem> items = new ArrayList<ShareListItem>();
        private Context context;
        /**
         * These values must stay within 0..getViewTypeCount()-1. ListView uses them to keep a
         * separate recycle pool for each layout.
         */
        final int TYPE_SHARE = 0;
        final int TYPE_NEWS = 1;
        final int TYPE_VIDEO = 2;

        public ListCollectionAdapter(ArrayList<ShareListItem> items, Context context) {
            this.items = items;
            this.context = context;
        }

        public void setItems(ArrayList<ShareListItem> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * Must match the three TYPE_ constants. ListView then only passes back a convertView
         * inflated for the same type, and the holder casts in getView rely on that.
         */
        @Override
        public int getViewTypeCount(){
            return 3;
        }

        /**
         * Any item with at least one video uses the video layout whatever its type. Without
         * videos, type "news" picks the news layout and everything else the share layout. Both
         * videos and type must be non-null.
         */
        @Override
        public int getItemViewType(int position) {
            if (items.get(position).videos.size() == 0) {
                return items.get(position).type.equals("news") ? TYPE_NEWS : TYPE_SHARE;
            } else {
                return TYPE_VIDEO;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each branch inflates its layout and finds its views once, keeps them in a holder tag,
         * and then binds the item at this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            switch (getItemViewType(position)) {
                case TYPE_SHARE:
                    ShareHolder shareHolder = null;
                    if (convertView == null) {
                        shareHolder = new ShareHolder();
                        convertView = View.inflate(ViewUtil.getContext(), R.layout.item_everyone_share, null);
                        shareHolder.avatar = (ImageView) convertView.findViewById(R.id.profile_img);
                        shareHolder.nameText = (TextView) convertView.findViewById(R.id.tv_phone);
                        // Saves the name's colour from the layout so bindShare can restore it on a
                        // recycled row after an expert colour was applied.
                        shareHolder.defaultNameColor = shareHolder.nameText.getTextColors();
                        shareHolder.sexIcon = (ImageView) convertView.findViewById(R.id.iv_sex);
                        shareHolder.shareImage = (ImageView) convertView.findViewById(R.id.share_image);
                        shareHolder.readCount = (TextView) convertView.findViewById(R.id.tv_scan);
                        shareHolder.commentCount = (TextView) convertView.findViewById(R.id.tv_comment);
                        shareHolder.agreeCount = (TextView) convertView.findViewById(R.id.star);
                        shareHolder.titleText = (TextView) convertView.findViewById(R.id.tv_comment_content);
                        shareHolder.subjectText = (TextView) convertView.findViewById(R.id.weibo_Content2);
                        shareHolder.timeText = (TextView) convertView.findViewById(R.id.time);
                        shareHolder.levelIcon= (ImageView) convertView.findViewById(R.id.iv_level);
                        shareHolder.divider = convertView.findViewById(R.id.view);
                        convertView.setTag(shareHolder);
                    } else {
                        shareHolder = (ShareHolder) convertView.getTag();
                    }
                    bindShare(shareHolder, position);
                    break;
                case TYPE_NEWS:
                    NewsHolder newsHolder = null;
                    if (convertView == null) {
                        newsHolder = new NewsHolder();
                        convertView = View.inflate(ViewUtil.getContext(), R.layout.share_layout_news, null);
                        newsHolder.coverImage = (ImageView) convertView.findViewById(R.id.iv_recommend);
                        newsHolder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
                        newsHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                        newsHolder.sourceText = (TextView) convertView.findViewById(R.id.tv_form);
                        convertView.setTag(newsHolder);
                    } else {
                        newsHolder = (NewsHolder) convertView.getTag();
                    }
                    bindNews(newsHolder, position);
                    break;
                case TYPE_VIDEO:
                    VideoHolder videoHolder = null;
                    if (convertView == null) {
                        videoHolder = new VideoHolder();
                        convertView = View.inflate(ViewUtil.getContext(), R.layout.item_video, null);
                        videoHolder.container = (FrameLayout) convertView.findViewById(R.id.fl_show);
                        videoHolder.coverImage = (RatioImageView) convertView.findViewById(R.id.iv_show);
                        videoHolder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
                        videoHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                        videoHolder.playCount = (TextView) convertView.findViewById(R.id.tv_times);
                        videoHolder.likeCount = (TextView) convertView.findViewById(R.id.tv_like);
                        convertView.setTag(videoHolder);
                    } else {
                        videoHolder = (VideoHolder) convertView.getTag();
                    }
                    bindVideo(videoHolder, position);
                    break;
            }
            // Runs for every type and every call, replacing the listener from the row's previous
            // use.
            setItemClick(convertView, position);
            return convertView;
        }

        /**
         * Uses only the first video: its formatted duration, its thumbnail loaded through Glide
         * with a placeholder, and the item's read and agree counts.
         */
        private void bindVideo(VideoHolder videoHolder, int position) {
            videoHolder.timeText.setText(DateUtils.formatDuration(items.get(position).videos.get(0).getDuration()));
            videoHolder.titleText.setText(items.get(position).sharetitle);
            Glide.with(ViewUtil.getContext()).load(items.get(position).videos.get(0).getThumb()).centerCrop().placeholder(R.mipmap.load_video).crossFade().into(videoHolder.coverImage);
            videoHolder.playCount.setText(items.get(position).read);
            videoHolder.likeCount.setText(items.get(position).agree);
        }

        /**
         * Title falls back to the subject when the title is empty. Time is shown in TimeUtils'
         * format when sharetime parses, and shown as the raw string when it does not.
         */
        private void bindNews(NewsHolder newsHolder, int position) {

            if(TextUtils.isEmpty(items.get(position).sharetitle)){
                newsHolder.titleText.setText(items.get(position).sharesubject);

            }else {

                newsHolder.titleText.setText(items.get(position).sharetitle);
            }
            TimeUtils instance = TimeUtils.getInstance(context);

            Date date = DateUtils.parseDateUs(items.get(position).sharetime, "yyyy-MM-dd HH:mm:ss");
            if (date != null) {
                String timeStr = instance.formatTime(date.getTime());
                newsHolder.timeText.setText(timeStr + "");
            } else {
                newsHolder.timeText.setText(items.get(position).sharetime);
            }
            // The source text is written only when the item has a non-empty source.
            if (!TextUtils.isEmpty(items.get(position).source)) {
                newsHolder.sourceText.setText(items.get(position).source);
            }
            // Only a null image falls back to the default picture. A non-null URL is handed to the
            // image loader with that default as its placeholder.
            if (items.get(position).image != null) {
                ImageLoadProxy.displayImage(items.get(position).image, newsHolder.coverImage, R.mipmap.message_image_default);
            } else {
                newsHolder.coverImage.setImageDrawable(ViewUtil.getDrawable(R.mipmap.message_image_default));
            }
        }

        /**
         * Binds a share row: title with subject fallback, counts, name with id fallback, name
         * colour by level, avatar, cover image and level badge.
         */
        private void bindShare(ShareHolder shareHolder, int position) {
            // The divider inside the share layout is always hidden in this list.
            shareHolder.divider.setVisibility(View.GONE);

            if(TextUtils.isEmpty(items.get(position).sharetitle)){
                shareHolder.titleText.setText(items.get(position).sharesubject);

            }else {

            shareHolder.titleText.setText(items.get(position).sharetitle);
            }
            shareHolder.subjectText.setText(items.get(position).sharesubject);
            TimeUtils t = TimeUtils.getInstance(context);
            // timeText is written only when sharetime is non-empty and parses with the pattern.
            if (!TextUtils.isEmpty(items.get(position).sharetime)) {
                    Date date = DateUtils.parseDateUs(items.get(position).sharetime, "yyyy-MM-dd HH:mm:ss");

                if (date != null) {
                    String timeStr =  t.formatTime(date.getTime());
                    shareHolder.timeText.setText(timeStr + "");
                }
            }
            shareHolder.readCount.setText(items.get(position).read);
            shareHolder.agreeCount.setText(items.get(position).agree);
            shareHolder.commentCount.setText(items.get(position).comment);
            if(TextUtils.isEmpty(items.get(position).username)){
                shareHolder.nameText.setText("樱桃客"+items.get(position).userid);
            }else {
                shareHolder.nameText.setText(items.get(position).username);
            }
            // Only "expert" gets the special name colour. Every other level restores the colour
            // saved at inflation, so a recycled row does not keep it.
            if(items.get(position).userlevel.equals("expert")){
                shareHolder.nameText.setTextColor(getResources().getColor(R.color.expert_nick));
            }else{
                shareHolder.nameText.setTextColor(shareHolder.defaultNameColor);
            }
            LogUtils.debug("Nutrition365icon", items.get(position).usericon);
            // With no icon URL, sex "male" gives the male default, any other non-empty sex gives
            // the female default, and an empty sex gives the tourists picture.
            if(TextUtils.isEmpty(items.get(position).usericon)) {
                if(!TextUtils.isEmpty(items.get(position).sex)){
                    if (items.get(position).sex.equals("male")) {
                        shareHolder.avatar.setImageDrawable(ViewUtil.getDrawable(R.mipmap.icon_defaultmale));
                    } else {
                        shareHolder.avatar.setImageDrawable(ViewUtil.getDrawable(R.mipmap.icon_defaultfemale));
                    }
                }else{
                    shareHolder.avatar.setImageDrawable(ViewUtil.getDrawable(R.mipmap.tourists));
                }

            }else {
                ImageLoadProxy.displayImage(items.get(position).usericon, shareHolder.avatar);
            }
            // A single imageUrl takes priority over the first entry of imageurls. When both are
            // missing, the default picture is set directly.
            if(TextUtils.isEmpty(items.get(position).imageUrl)) {
                if(items.get(position).imageurls.size()!=0){
                    Glide.with(ViewUtil.getContext()).load(items.get(position).imageurls.get(0).url).centerCrop().placeholder(R.mipmap.message_image_default).crossFade().into(shareHolder.shareImage);
                }else{
                    shareHolder.shareImage.setImageDrawable(ViewUtil.getDrawable(R.mipmap.message_image_default));
                }
            }else {
                Glide.with(ViewUtil.getContext()).load(items.get(position).imageUrl).centerCrop().placeholder(R.mipmap.message_image_default).crossFade().into(shareHolder.shareImage);
            }
            // The badge icon is set by CommonalityBL from the level and sex.
            CommonalityBL.setUserBadge(items.get(position).userlevel,items.get(position).sex,shareHolder.levelIcon);
        }

        /**
         * Called from getView each time, so the listener captures the position being bound now.
         */
        public void setItemClick(View view, final int position) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Video items open through ShareInfoActivity.start with the first video's
                    // play URL and thumbnail. News items open the rich-text screen, and everything
                    // else opens ShareInfoActivity by shareId.
                    if (items.get(position).videos.size() == 0) {
                        Intent intent = new Intent();
                        if (items.get(position).type.equals("news")) {
                            intent.setClass(getActivity(), ShareRichTextInfoActivity.class);
                        }else {
                            intent.setClass(getActivity(), ShareInfoActivity.class);
                        }
                        intent.putExtra("shareId", items.get(position).shareid);
                        startActivity(intent);
                    } else {
                        ShareInfoActivity.start(context, 4, items.get(position).videos.get(0).getPlayurl(),
                                items.get(position).videos.get(0).getThumb(), items.get(position).sharetitle, items.get(position).shareid);

                    }
                }
            });
        }

        /**
         * Views of the share layout, stored in the row's tag so findViewById runs only once per
         * inflated row.
         */
        public class ShareHolder {
            private ImageView shareImage;
            private ImageView avatar;
            private ImageView sexIcon;
            private TextView readCount;
            private TextView commentCount;
            private TextView agreeCount;
            private TextView nameText;
            /**
             * Text colours read from the layout at inflation, kept so the expert colour can be
             * undone.
             */
            private ColorStateList defaultNameColor;
            private TextView timeText;
            private TextView subjectText;
            private TextView titleText;
            private ImageView levelIcon;
            private View divider;
        }

        /**
         * Views of the news layout: cover, title, time and source.
         */
        public class NewsHolder {
            private ImageView coverImage;
            private TextView titleText;
            private TextView timeText;
            private TextView sourceText;
        }

        /**
         * Views of the video layout. Only the cover, title, time, play count and like count are
         * bound.
         */
        public class VideoHolder {
            private FrameLayout container;
            private RatioImageView coverImage;
            private TextView titleText;
            private TextView timeText;
            private TextView playCount;
            private TextView likeCount;
        }
    }
}
