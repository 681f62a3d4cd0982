/*
 * Shows the current user's shared articles in a pull-to-refresh list that loads more pages at the
 * bottom. initData and a tap on the empty view start onRefresh, which sets page to 1 and calls
 * requestShares; onLoadMore increments page and calls requestShares again. The response callback
 * parses each JSON item into a ListShareBean and adds it to the shared list, clearing the list
 * first on page 1. It then posts message 1100000 to the handler, so updateList runs on the main
 * thread. updateList either attaches the adapter to that same list or shows the empty layout, and
 * tapping a row opens ShareInfoActivity with that row's share id.
 */
package com.rc.nutrition365.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.rc.nutrition365.account.bean.ListShareBean;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.RefreshLayout;
import com.rc.nutrition365.home.activity.ShareInfoActivity;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.rc.nutrition365.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的分享
 */
public class MyShareActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RefreshLayout.OnLoadListener {
    private LinearLayout backLayout;
    private ListView listView;
    private ListShareAdapter adapter;
    private RefreshLayout refreshLayout;
    private FrameLayout emptyLayout;
    /**
     * Page number sent with each request. It is 0 until the first refresh, onRefresh sets it to 1,
     * and onLoadMore adds one for each further page.
     */
    private int page;
    private int pageCount;
    private TextView emptyTextView;
    private TextView errorMessageView;

    /**
     * Rows collected across all loaded pages. The adapter reads this same list instance, so adding
     * here and then calling notifyDataSetChanged is how new rows appear.
     */
    ArrayList <ListShareBean> shares = new ArrayList <ListShareBean>();
    /**
     * Receives the message posted from the network callback and runs updateList on the thread that
     * created the handler, which is the activity's main thread, so the list views are only touched
     * there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1100000:
                    updateList();
                    break;
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_share;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(ViewUtil.getContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(ViewUtil.getContext());
    }

    @Override
    protected void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        listView = (ListView) findViewById(R.id.listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_refresh);
        emptyLayout = (FrameLayout) findViewById(R.id.emptydeault_layout);
        emptyTextView = (TextView) findViewById(R.id.text);
        errorMessageView = (TextView) findViewById(R.id.errorMessage);
        // Default empty-state text; onRefresh replaces it with the no-connection message when
        // there is no network.
        errorMessageView.setText("您还没有分享文章哦");
        setupRefresh();
    }

    /**
     * Registers this activity both as the pull-down refresh listener and as the bottom load-more
     * listener.
     */
    private void setupRefresh() {
        refreshLayout.setColorSchemeColors(ViewUtil.getColor(R.color.colorPrimary),
                ViewUtil.getColor(R.color.colorAccent), ViewUtil.getColor(R.color.colorPrimaryDark));

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
    }

    @Override
    protected void setListeners() {
        backLayout.setOnClickListener(this);
        // Tapping the empty view hides it, shows the list container again and restarts loading
        // from page 1.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.setVisibility(View.GONE);
                // setRefreshing is posted to the view's message queue, so the spinner is switched
                // on after the current pass instead of immediately.
                refreshLayout.setVisibility(View.VISIBLE);                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
                onRefresh();
            }
        });
    }

    @Override
    protected void initData() {
        // Shows the spinner on the view's next pass, then starts the first load from page 1.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        onRefresh();
    }

    @Override
    protected void afterInit() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    /**
     * 请求分享数据
     */
    public void requestShares() {
        // Requests the current page with 24 items per page. The user id is passed as both of the
        // first two arguments, and the three empty strings are sent as they are.
        ServiceEngine.getInstance().getApiShare().queryShareList(DataManager.getUserId(), DataManager.getUserId(), "", "", "", page + "", "24", new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject obj) {
                // A non-200 status does nothing here: the list is left unchanged and no message
                // reaches the handler.
                if (statusCode == 200) {  //响应成功
                    try {
                        if (obj.getInt("code") == 1000) {

                            // Page 1 replaces everything shown so far, and later pages append. For
                            // example, after page 1 returns 24 items, page 2 adds up to 24 more
                            // below them.
                            if (page == 1) {
                                shares.clear();
                            }
                            JSONArray data =  obj.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                // Each array element is turned back into a JSON string and parsed
                                // on its own by GsonTools.
                                ListShareBean shareBean=  GsonTools.fromJson(data.get(i).toString(), ListShareBean.class);
                                shares.add(shareBean);
                            }
                        }
                        refreshLayout.setRefreshing(false);
                    } catch (Exception e) {
                        // A parse failure is only logged. Items added before the failure stay in
                        // the list, and the message below is still sent.
                        LogUtils.e("Nutrition365", e);
                    }
                    // Hands control to the handler, so updateList runs on the main thread with
                    // whatever rows are now in the list.
                    handler.sendEmptyMessage(1100000);
                }

            }
        });
    }

    @Override
    public void onRefresh() {
        // With no network, the empty layout shows the no-connection text; the request below is
        // still scheduled either way.
        if(!NetUtils.isNetworkAvailable(this)){
            errorMessageView.setText(R.string.no_internet_connection);
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // A zero delay still defers the page reset and the request to a later pass of the main
        // loop.
        refreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                page = 1;
                requestShares();

                // The spinner is cleared right after the request is sent, not when its response
                // arrives.
                refreshLayout.setRefreshing(false);

            }
        }, 0); // 0毫秒消息，将刷新状态置为false
    }

    @Override
    public void onLoadMore() {
        // Posted with zero delay, so the page step and the request run on a later pass of the main
        // loop.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                if (page!= 0) {
                    requestShares();
                    // The loading indicator is cleared as soon as the next page is requested,
                    // before its response arrives.
                    refreshLayout.setLoading(false);

                } else {
                    Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
                }
            }
        }, 0); // 0毫秒消息，将刷新状态置为false
    }

    /**
     * Called through the handler on the main thread. The first non-empty result creates the
     * adapter around shares and attaches it; later calls only notify it, which works because the
     * adapter reads the same list. An empty list hides the refresh container and shows the empty
     * layout instead.
     */
    public void updateList(){
        if(shares.size() != 0){
            if (adapter == null) {
                // The list given to the constructor is replaced at once by setShareList, so the
                // adapter ends up reading shares itself.
                adapter = new ListShareAdapter(new ArrayList(), this);
                adapter.setShareList(shares);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }else{
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

    }
    // 增加后，创建适配器
    public class ListShareAdapter extends BaseAdapter {
        private ArrayList<ListShareBean> shareList = new ArrayList<>();
        private Context context;

        public ListShareAdapter(ArrayList <ListShareBean> shareList, Context context) {
            this.shareList = shareList;
            this.context = context;
        }

        /**
         * Keeps the reference it is given rather than a copy, so later changes to that list show
         * up after notifyDataSetChanged.
         */
        public void setShareList(ArrayList<ListShareBean> shareList) {
            this.shareList = shareList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return shareList.size();
        }

        @Override
        public Object getItem(int position) {
            return shareList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is also used as the item id.
            return position;
        }

        @Override
        /**显示分享**/

        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row reuses the Holder from its tag, so view lookups and the click
            // listener happen once per row view. bindData then fills in the content for the new
            // position.
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_share, null);
                holder = new Holder();
                holder.bindViews(convertView);
                holder.setListeners();
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.bindData(position);
            return convertView;
        }

        /**
         * Caches a row's child views and the position bound last; the row click listener reads
         * that position.
         */
        public class Holder {
            RelativeLayout allLayout;
            CircleImageView profileImage;
            ImageView levelImage;
            TextView userName;
            ImageView shareImage;
            ImageView sexImage;
            TextView contentText;
            TextView timeText;
            TextView scanText;
            TextView commentText;
            TextView starText;
            private int position;

            public void bindViews(View convertView) {
                profileImage = (CircleImageView) convertView.findViewById( R.id.profile_img);
                userName = (TextView) convertView.findViewById(R.id.tv_user_name);
                timeText = (TextView) convertView.findViewById(R.id.time);
                starText = (TextView) convertView.findViewById(R.id.star);
                scanText = (TextView) convertView.findViewById(R.id.tv_scan);

                contentText = (TextView) convertView.findViewById(R.id.tv_comment_content);
                shareImage = (ImageView) convertView.findViewById(R.id.share_image);
                allLayout = (RelativeLayout) convertView.findViewById(R.id.ll_all);
                levelImage = (ImageView) convertView.findViewById(R.id.iv_level);
                commentText = (TextView) convertView.findViewById(R.id.tv_comment);
                sexImage = (ImageView) convertView.findViewById(R.id.sex);
            }

            public void bindData(int position) {
                this.position = position; //记录当前索引， 给监听事件使用
                ListShareBean shareBean = shareList.get(position);
                userName.setText(shareBean.username); //用户名
                ImageLoadProxy.displayImage(shareBean.usericon, profileImage);
                timeText.setText(shareBean.sharetime); //分享时间
                starText.setText("喜欢~" + shareBean.agree); //点赞数
                scanText.setText("阅读~" + shareBean.read); //阅读数
                commentText.setText("评论~" + shareBean.comment); //评论数
                contentText.setText(shareBean.sharesubject); //分享标题
                // Only the first image URL is shown. With no images, any pending load for this
                // recycled view is cancelled and the image is cleared, so a row never keeps the
                // picture of the item it showed before.
                if(shareBean.imageurls.size() !=0){
                    ImageLoadProxy.displayImage(shareBean.imageurls.get(0).url, shareImage); //分享图片展示到控件中
                } else {
                    ImageLoadProxy.getImageLoader().cancelDisplayTask(shareImage);
                    shareImage.setImageDrawable(null);
                }
                // When the avatar URL is empty and sex is set, a default avatar is chosen by sex.
                // For example, "female" shows icon_defaultfemale, and any value other than "male"
                // or "female" shows tourists.
                if (shareBean.usericon.equals("") && shareBean.sex != null) {
                    if (shareBean.sex.equals("male")) {
                        profileImage.setImageResource(R.mipmap.icon_defaultmale);
                    } else if (shareBean.sex.equals("female")) {
                        profileImage.setImageResource(R.mipmap.icon_defaultfemale);
                    } else {
                        profileImage.setImageResource(R.mipmap.tourists);

                    }
                }
                // A userlevel of "person" hides the badge, "lover" shows ic_daren, and every other
                // value shows ic_zhuanjia.
                if (shareBean.userlevel.equals("person")) {
                    levelImage.setVisibility(View.GONE);
                } else if (shareBean.userlevel.equals("lover")) {
                    levelImage.setVisibility(View.VISIBLE);
                    levelImage.setImageResource(R.mipmap.ic_daren);
                } else {
                    levelImage.setVisibility(View.VISIBLE);
                    levelImage.setImageResource(R.mipmap.ic_zhuanjia);
                }
                // The sex icon changes only for "male", "female" or an empty string. For any other
                // value, including null, the row keeps whatever icon it showed last.
                if(sexImage != null){
                    if ("male".equals(shareBean.sex)) {
                        sexImage.setVisibility(View.VISIBLE);
                        sexImage.setImageResource(R.mipmap.male);
                    } else if ("female".equals(shareBean.sex)) {
                        sexImage.setVisibility(View.VISIBLE);
                        sexImage.setImageResource(R.mipmap.female);
                    } else if("".equals(shareBean.sex)) {
                        sexImage.setVisibility(View.GONE);
                    }
                }

            }

            /**
             * The listener is created once per row view but reads the holder's position at click
             * time, so it opens the item the row currently shows.
             */
            public void setListeners() {
                allLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(MyShareActivity.this, ShareInfoActivity.class);
                        intent.putExtra("shareId", shareList.get(position).shareid);
                        startActivity(intent);
                    }
                });
            }
        }
    }
}
