/*
 * Shows the signed-in user's collected shares in a paged list, with pull-to-refresh and load-more.
 * onRefresh resets the page to 1 after a one-second delay. onLoadMore moves to the next page after
 * the same delay, unless the last successful page came back empty. loadCollections asks for 24
 * items per page, clears the shared list on page 1, appends the parsed items, and sends message
 * 1100000 so the handler runs updateList. updateList builds the adapter once over that same list
 * and later only notifies it, or swaps in the empty layout when the list is empty; tapping the
 * empty layout starts a new refresh.
 */
package com.rc.nutrition365.account.activity;

import android.content.Context;
import android.content.Intent;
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

import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.RefreshLayout;
import com.rc.nutrition365.home.activity.ShareInfoActivity;
import com.rc.nutrition365.home.activity.ShareRichTextInfoActivity;
import com.rc.nutrition365.home.bean.ShareListItem;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.lib.utils.TimeUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.rc.nutrition365.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SwipeRefreshLayout --- 刷新控件
 * 收藏界面
 */
public class CollectionActivity extends BaseActivity  implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,RefreshLayout.OnLoadListener{
    private LinearLayout backLayout;
    private TextView statusText;
    private ListView listView;
    private RefreshLayout swipeRefresh;
    private FrameLayout emptyLayout;
    /**
     * Current 1-based page. onRefresh sets it to 1, onLoadMore adds one, and a failed response
     * takes that step back.
     */
    private int  page;  //请求第几页数据
    /**
     * Set from the size of each successful page: true when a page returns zero items, which makes
     * onLoadMore show a toast instead of requesting.
     */
    private boolean noMoreData;
    private TextView errorText;
    private List<String> stringList;

    private ListCollectionAdapter adapter;
    private ShareListItem currentItem;

    /**
     * Backing list for the adapter. updateList hands this same instance to the adapter, so
     * appending or clearing here followed by notifyDataSetChanged is enough to update the screen.
     */
    ArrayList<ShareListItem> shares = new ArrayList<ShareListItem>();

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Created on the activity's thread so network callbacks can route list updates through it;
     * only what 1100000 triggers updateList, and other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1100000: // collections loaded
                    updateList();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_collection;
    }

    @Override
    protected void initViews() {
        backLayout = (LinearLayout)findViewById(R.id.ll_back);
        listView = (ListView)findViewById(R.id.listview);
        swipeRefresh = (RefreshLayout) findViewById(R.id.swipe_refresh);
        statusText = (TextView) findViewById(R.id.text);
        emptyLayout = (FrameLayout) findViewById(R.id.emptydeault_layout);
        errorText = (TextView) findViewById(R.id.errorMessage);
        // Default empty-state message; onRefresh replaces it with the no-connection string when
        // the network is down.
        errorText.setText("暂无收藏");
        setupRefresh();
    }

    /**
     * Gives the spinner three theme colours and registers this activity for both pull-to-refresh
     * and bottom load-more events.
     */
    private void setupRefresh() {
        swipeRefresh.setColorSchemeColors(ViewUtil.getColor(R.color.colorPrimary), ViewUtil.getColor(R.color.colorAccent),
                ViewUtil.getColor(R.color.colorPrimaryDark));
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setOnLoadListener(this);
    }

    @Override
    protected void setListeners() {
        backLayout.setOnClickListener(this);
        // Retry from the empty state: restores the list container, starts the spinner and reruns
        // the refresh.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.VISIBLE);
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(true);
                    }
                });
                onRefresh();
            }
        });
    }

    @Override
    protected void initData() {
        // Posting defers setRefreshing until the view has been laid out, so the spinner shows on
        // first load.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });
        onRefresh();
    }

    @Override
    protected void afterInit() {
    }


    public void loadCollections() {

        // Captures the page this request is for, because page may change again before the callback
        // runs.
        final int requestPage = page;
        // Page number and page size go to the service as strings; 24 items are requested per page.
        ServiceEngine.getInstance().getApiShare().queryCollectList(DataManager.getUserId(), "" + page, "24", new ResponseHandler() {

            @Override
            public void onResponse(int statusCode, String error, JSONObject response) {
                if (statusCode == 200) {
                    try {
                        // Only code 1000 changes the list. Any other code leaves shares and
                        // noMoreData as they were, but the update message below is still sent.
                        if (response.getInt("code") == 1000) {
                            // A first-page response replaces the list instead of appending, so a
                            // refresh does not duplicate items.
                            if(requestPage==1){
                                shares.clear();
                            }
                            JSONArray arr = response.getJSONArray("data");
                                for (int i = 0; i < arr.length(); i++) {
                                    currentItem = GsonTools.fromJson(arr.get(i).toString(),
                                            ShareListItem.class);
                                    shares.add(currentItem);
                                }
                            // An empty page marks the end. For example, if page 3 returns 0 items,
                            // the next onLoadMore shows the toast without asking for page 4.
                            noMoreData = arr.length() == 0;
                        }
                    } catch (Exception e) {
                        // A parse failure stops the loop at that element; items already added stay
                        // in shares and are still shown.
                        LogUtils.e("Nutrition365", e);
                    }
                    handler.sendEmptyMessage(1100000);
                } else {
                    // Non-200 status: on the handler's thread, the page step is undone only if
                    // page is still the one requested and above 1. For example, if loading page 3
                    // fails, page returns to 2, so the next load-more asks for page 3 again.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (page == requestPage && page > 1) {
                                page--;
                            }
                            Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }




    @Override
    public void onRefresh() {
        // When offline, the no-connection empty layout is shown, but the delayed load below is
        // still scheduled.
        if (!NetUtils.isNetworkAvailable(this)) {
            errorText.setText(R.string.no_internet_connection);
            swipeRefresh.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // After 1000 ms, page resets and a request is issued. The spinner is stopped right after
        // the call is made, not when the response arrives.
        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                loadCollections();
                swipeRefresh.setRefreshing(false);
            }
        }, 1000);

    }

    @Override
    public void onLoadMore() {
        // After a one-second delay, the load-more indicator is cleared, then the next page is
        // requested or a toast says there is no more data.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setLoading(false);
                if (!noMoreData){
                    page++;
                    loadCollections();
                }
                else
                    Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
            }
        }, 1000);

    }



    /**
     * Binds ShareListItem entries to item_collection rows. It reads items at bind and click time,
     * so it reflects whatever list was last passed in.
     */
    public class ListCollectionAdapter extends BaseAdapter {
        private ArrayList<ShareListItem> items = new ArrayList<>();
        private Context context;

        public ListCollectionAdapter(ArrayList<ShareListItem>  items, Context context) {
            this.items = items;
            this.context = context;
        }

        /**
         * Keeps the given list by reference and redraws. updateList uses this to attach the
         * activity's shares list.
         */
        public void setItems(ArrayList<ShareListItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the item id.
            return position;
        }

        /**
         * Inflates and wires a row only when no recycled view is given. The Holder is kept in the
         * view's tag, so the click listener is attached once per view and follows later rebinds
         * through the holder's position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_collection, null);
                holder = new Holder();
                holder.bindViews(convertView);
                holder.setItemClickListener();
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.bindItem(position);
            return convertView;
        }

        public class Holder {
            TextView userNameText, timeText, commentContentText, starText, scanText,commentText,newsContentText;
            CircleImageView profileImg;
            ImageView shareImage, sexImage,levelImage,startImage;

            RelativeLayout itemLayout;

            /**
             * Last position bound to this row; the click listener reads it to pick the item that
             * was tapped.
             */
            private int position;

            public void bindViews(View view) {
                newsContentText = (TextView)view.findViewById(R.id.tv_news_content);
                profileImg = (CircleImageView) view.findViewById(R.id.profile_img);
                userNameText = (TextView) view.findViewById(R.id.tv_user_name);
                timeText = (TextView) view.findViewById(R.id.time);
                starText = (TextView) view.findViewById(R.id.star);
                scanText = (TextView) view.findViewById(R.id.tv_scan);
                commentContentText = (TextView) view.findViewById(R.id.tv_comment_content);
                shareImage = (ImageView) view.findViewById(R.id.share_image);
                itemLayout = (RelativeLayout) view.findViewById(R.id.ll_all);
                levelImage = (ImageView) view.findViewById(R.id.iv_level);
                commentText = (TextView)view.findViewById(R.id.tv_comment);
                sexImage = (ImageView)view.findViewById(R.id.sex);
                startImage = (ImageView)view.findViewById(R.id.iv_start);

            }

            /**
             * Fills a row in two layouts: "news" items hide the author block, while other items
             * show author, time and counters. Title, gender icon, avatar fallback, preview image
             * and level badge are then set for both.
             */
            public void bindItem(int position) {
                this.position = position;
                ShareListItem shareListItem = items.get(position);
                if(shareListItem.type.equals("news")){
                    newsContentText.setVisibility(View.VISIBLE);
                    userNameText.setVisibility(View.INVISIBLE);
                    profileImg.setVisibility(View.INVISIBLE);
                    commentContentText.setVisibility(View.INVISIBLE);
                    timeText.setVisibility(View.INVISIBLE);

                    TimeUtils timeUtils= TimeUtils.getInstance(context);
                    // The share time is parsed with the given pattern and shown through
                    // TimeUtils.formatTime; if parsing returns null, the raw string is shown
                    // instead.
                    Date d = DateUtils.parseDateUs(shareListItem.sharetime,
                            "yyyy-MM-dd HH:mm:ss");
                    if(d!=null){
                        String tm=timeUtils.formatTime(d.getTime());
                        starText.setText(""+tm);
                    }else{
                        starText.setText(shareListItem.sharetime);
                    }
                    // For news rows, the counter fields are reused: starText holds the time and
                    // scanText holds the source.
                    scanText.setText(shareListItem.source);
                    commentText.setVisibility(View.INVISIBLE);

                }else{
                    newsContentText.setVisibility(View.GONE);
                    userNameText.setVisibility(View.VISIBLE);
                    profileImg.setVisibility(View.VISIBLE);
                    commentContentText.setVisibility(View.VISIBLE);
                    timeText.setVisibility(View.VISIBLE);
                    commentText.setVisibility(View.VISIBLE);
                    userNameText.setText(shareListItem.username);
                    ImageLoadProxy.displayImage(shareListItem.usericon,profileImg);
                    timeText.setText(shareListItem.sharetime);
                    starText.setText("喜欢~"+shareListItem.agree);
                    scanText.setText("阅读~"+shareListItem.read);
                    commentText.setText("评论~"+shareListItem.comment);
                }
                // The title is preferred; when it is null or empty, the subject fills both the
                // comment and news text views.
                if (TextUtils.isEmpty(shareListItem.sharetitle)) {
                    commentContentText.setText(shareListItem.sharesubject);
                    newsContentText.setText(shareListItem.sharesubject);
                } else{
                    commentContentText.setText(shareListItem.sharetitle);
                    newsContentText.setText(shareListItem.sharetitle);
                }
                // Only "male", "female" and "" change the gender icon. A null or other value
                // leaves the visibility this recycled row had before.
                if (shareListItem.sex != null) {
                    if (shareListItem.sex.equals("male")) {
                        sexImage.setVisibility(View.VISIBLE);
                        sexImage.setImageResource(R.mipmap.male);
                    } else if (shareListItem.sex.equals("female")) {
                        sexImage.setVisibility(View.VISIBLE);
                        sexImage.setImageResource(R.mipmap.female);
                    } else if (shareListItem.sex.equals("")) {
                        sexImage.setVisibility(View.GONE);
                    }

                }
                // When usericon is empty but sex is set, a local default avatar replaces the
                // remote one; any sex other than "female" gets the male default.
                if (shareListItem.usericon.equals("") && !TextUtils.isEmpty(shareListItem.sex)) {
                    if (shareListItem.sex.equals("male")) {
                        profileImg.setImageResource(R.mipmap.icon_defaultmale);
                    } else if (shareListItem.sex.equals("female")) {
                        profileImg.setImageResource(R.mipmap.icon_defaultfemale);
                    } else
                        profileImg.setImageResource(R.mipmap.icon_defaultmale);
                }
                // Preview priority: the first video's thumbnail with the play overlay, then the
                // first image URL, then the single image field; otherwise the image is cleared so
                // a recycled row shows no stale picture.
                if (shareListItem.videos.size()!=0) {
                ImageLoadProxy.displayImage(shareListItem.videos.get(0).getThumb(),shareImage);
                    startImage.setVisibility(View.VISIBLE);
                } else if(shareListItem.imageurls!=null&&shareListItem.imageurls.size()!=0){
                ImageLoadProxy.displayImage(shareListItem.imageurls.get(0).url,shareImage);
                    startImage.setVisibility(View.GONE);
                }else if(!TextUtils.isEmpty(shareListItem.image)){
                ImageLoadProxy.displayImage(shareListItem.image,shareImage);
                    startImage.setVisibility(View.GONE);
                }else{
                    shareImage.setImageDrawable(null);
                    startImage.setVisibility(View.GONE);
                }
                // Level badge: "lover" and "expert" each map to their own icon, and any other
                // value hides the badge.
                if (items.get(this.position).userlevel.equals("lover")) {
                    levelImage.setVisibility(View.VISIBLE);
                    levelImage.setImageResource(R.mipmap.ic_daren);
                } else if (items.get(this.position).userlevel.equals("expert")) {
                    levelImage.setVisibility(View.VISIBLE);
                    levelImage.setImageResource(R.mipmap.ic_zhuanjia);
                } else
                    levelImage.setVisibility(View.GONE);

            }


            /**
             * On tap, items without videos open a detail screen by shareId: the rich-text screen
             * for "news", the share screen otherwise. Items with a video open
             * ShareInfoActivity.start with mode 4, the first video's play URL and thumbnail, the
             * title and the id.
             */
            public void setItemClickListener() {
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (items.get(position).videos.size()== 0) {
                            Intent intent = new Intent();
                            if(items.get(position).type.equals("news")){
                                intent.setClass(CollectionActivity.this, ShareRichTextInfoActivity.class);
                            }else {
                                intent.setClass(CollectionActivity.this, ShareInfoActivity.class);
                            }
                            intent.putExtra("shareId", items.get(position).shareid);
                            startActivity(intent);
                        } else {
                        	ShareInfoActivity.start(context,4,items.get(position).videos.get(0).getPlayurl(),items.get(position)
                                    .videos.get(0).getThumb(),items.get(position).sharetitle,items.get(position).shareid);

                        }
                    }
                });
            }
        }
    }

    /**
     * Runs on the handler after each successful or parse-failed response.
     */
    public void updateList() {
        if(shares.size()!=0){
            if (adapter == null) {
                // The adapter is created with a placeholder list and then pointed at shares, so it
                // is set on the ListView only once; later pages just notify it.
                adapter = new ListCollectionAdapter(new ArrayList<ShareListItem>(), this);
                adapter.setItems(shares);
                listView.setAdapter(adapter);
            }else{
                adapter.notifyDataSetChanged();
            }
        }else{
            // When the list is empty, the list container is hidden and the empty layout shown. A
            // non-empty result does not undo this here; the empty layout's click handler restores
            // the list container.
            swipeRefresh.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

    }
}
