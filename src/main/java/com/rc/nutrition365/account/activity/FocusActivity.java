/*
 * Shows a paged list of the users that one user follows, with pull-to-refresh, load-more and a
 * follow button on each row. initData reads the intent extras and calls onRefresh. After a
 * 2-second delay, onRefresh resets page to 1 and calls loadFocusList. The response callback parses
 * rows into listFocusBeanList, which the activity and the adapter share. It then sends message
 * 1100000 to handler, whose refreshList binds or notifies the adapter, or shows the empty layout.
 * A follow-button response posts LMEvent 1000020, which onLmEvent receives through EventBus and
 * answers with a fresh page-1 reload.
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

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.bean.ListFocusBean;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.RefreshLayout;
import com.rc.nutrition365.lib.utils.ActivityUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.rc.nutrition365.view.CircleImageView;
import com.swipeitemlayout.BGASwipeItemLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the refresh, load-more and click listener interfaces so that RefreshLayout and the
 * title-bar buttons call back into this activity.
 */
public class FocusActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener, RefreshLayout.OnLoadListener {
    private LinearLayout backLayout;
    private ListView listview;
    private ListFocusAdapter adapter;
    private RefreshLayout swipeRefreshLayout;
    private LinearLayout shutDown;
    private TextView titleText;
    /**
     * Shown instead of the list when listFocusBeanList is empty or the network is down; tapping it
     * retries.
     */
    private FrameLayout emptyLayout;//为空
    private TextView errorMessage;
    private ImageView menuIcon;
    private TextView nameView;
    /**
     * Id of the user whose follow list is requested; loadFocusList falls back to
     * DataManager.getUserId() when the extra is empty.
     */
    private String userId;
    private String userName;
    /**
     * Any non-empty value shows menuIcon and makes shutDown clickable; empty or missing hides the
     * icon and disables the click.
     */
    private String flag;
    /**
     * Page sent with the next request: onRefresh sets 1, onLoadMore increments it, and an empty
     * response page sets -1 so the next increment gives 0, the end marker.
     */
    private int page;
    private List<BGASwipeItemLayout> mSwipeItems = new ArrayList<BGASwipeItemLayout>();
    /**
     * After refreshList calls setData, the adapter holds this same list object, so appending here
     * and calling notifyDataSetChanged updates the rows.
     */
    ArrayList<ListFocusBean> listFocusBeanList = new ArrayList<ListFocusBean>();
    @Override
    protected int getLayoutId() {
        // Registration pairs with the unregister in onDestroy; without it onLmEvent never receives
        // reload events.
        EventBus.getDefault().register(this);
        return R.layout.activity_focus;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override

    protected void onResume() {
        super.onResume();
        //页面统计
        MobclickAgent.onResume(ViewUtil.getContext());
    }
    @Override

    protected void onPause() {
        super.onPause();
        //页面统计
        MobclickAgent.onPause(ViewUtil.getContext());
    }


    @Override
    protected void initViews() {
        LinearLayout title = (LinearLayout) findViewById(R.id.titlebar);
        title.setVisibility(View.VISIBLE);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        listview = (ListView) findViewById(R.id.listview);
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swipe_refresh);
        shutDown = (LinearLayout) findViewById(R.id.shut_down);
        titleText = (TextView) findViewById(R.id.text);
        emptyLayout = (FrameLayout) findViewById(R.id.emptydeault_layout);
        errorMessage = (TextView) findViewById(R.id.errorMessage);
        menuIcon = (ImageView) findViewById(R.id.menutext);
        nameView = (TextView) findViewById(R.id.name);
        // Default empty-state text; onRefresh replaces it with the no-connection string when
        // offline.
        errorMessage.setText("暂无关注");
        bindListeners();
        // Adds this activity to ActivityUtils, whose finishAll is what the shut_down button calls.
        ActivityUtils.addActivity(this);

    }
    private void bindListeners() {
        swipeRefreshLayout.setColorSchemeColors(
                ViewUtil.getColor(R.color.colorPrimary), ViewUtil.getColor(R.color.colorAccent),
                ViewUtil.getColor(R.color.colorPrimaryDark));
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnLoadListener(this);
        shutDown.setOnClickListener(this);
    }
    @Override
    protected void setListeners() {
        backLayout.setOnClickListener(this);
        // Retry from the empty state: swap the empty layout back for the list, show the spinner
        // and reload page 1.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emptyLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                // Posted to the view's queue rather than called directly, so the spinner is set
                // after the current click has been handled.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                });
                onRefresh();
            }
        });
    }

    @Override
    protected void initData() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        userId = getIntent().getStringExtra("userid");
        flag = getIntent().getStringExtra("flag");
        // The flag extra decides whether the close-all control in the title bar is active.
        if(TextUtils.isEmpty(flag)) {
            menuIcon.setVisibility(View.GONE);
            shutDown.setClickable(false);
        }else {
            menuIcon.setVisibility(View.VISIBLE);
            shutDown.setClickable(true);
        }
        userName = getIntent().getStringExtra("name");
        // A null name leaves the layout's own text in nameView.
        if(userName != null){
            nameView.setText(userName);
        }
        onRefresh();
    }

    @Override
    protected void afterInit() {

    }
    /**
     * Requests 24 rows of the current page for userId and also sends the signed-in user's id; the
     * callback merges the rows and triggers refreshList.
     */
    public void loadFocusList() {
        if(TextUtils.isEmpty(userId)) {
            userId = DataManager.getUserId();
        }
        // Copied into a final local so the callback compares against the page that was requested,
        // even if onLoadMore changes page before the response arrives.
        final int requestPage = page;
        ServiceEngine.getInstance().getApiShare().queryConcernList(userId,requestPage + "", "24",DataManager.getUserId(), new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject response) {
                if (statusCode == 200) {
                    try {
                        // Only code 1000 changes the list; other codes keep the rows already
                        // shown.
                        if (response.getInt("code") == 1000) {
                            JSONArray data = response.getJSONArray("data");
                            ArrayList<ListFocusBean> rows = new ArrayList<ListFocusBean>();
                            for (int i = 0; i < data.length(); i++) {
                                ListFocusBean bean = new ListFocusBean();
                                // A non-object entry makes d null, and the resulting exception
                                // jumps to the catch before addAll, so that whole page is dropped.
                                JSONObject d = data.optJSONObject(i);
                                // optString returns an empty string for a missing key, so bind's
                                // equals checks on these fields get "" rather than null for absent
                                // data.
                                bean.setUserid(d.optString("userid"));
                                bean.setUsericon(d.optString("usericon"));
                                bean.setFans(d.optString("fans"));
                                bean.setPublicNum(d.optString("publicNum"));
                                bean.setUsername(d.optString("username"));
                                bean.setIntegral(d.optString("integral"));
                                bean.setConcern(d.optString("concern"));
                                bean.setCollect(d.optString("collect"));
                                bean.setUserlevel(d.optString("userlevel"));
                                bean.setSex(d.optString("sex"));
                                bean.setRelation(d.optString("relation"));
                                rows.add(bean);
                            }
                            // Page 1 replaces the list and later pages append. For example, a
                            // refresh that returns 24 rows followed by page 2 with 24 rows leaves
                            // 48 entries.
                            if (requestPage == 1) {
                                listFocusBeanList.clear();
                            }
                            listFocusBeanList.addAll(rows);
                            // An empty page marks the end, so the next load-more shows the
                            // no-more-data message.
                            if (rows.size() == 0) {
                                page = -1;
                            }
                        }


                    } catch (Exception e) {
                        LogUtils.e("Nutrition365", e);
                    }
                    // Sent for every 200 response, even when the code is not 1000 or parsing
                    // threw, so refreshList runs on whatever the list holds. Non-200 responses
                    // send nothing.
                    handler.sendEmptyMessage(1100000);
                }
                // Runs for every status code, so both spinners stop even when nothing is sent to
                // handler.
                swipeRefreshLayout.setLoading(false);
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Created as a field, so it handles messages on the thread that builds the activity;
     * refreshList's view changes happen there instead of in the network callback.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1100000:
                    refreshList();
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.shut_down:
                // Closes every activity that ActivityUtils has collected, including this one.
                ActivityUtils.finishAll();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Offline still falls through to the delayed load below; only the empty-state text and
        // visibility change here.
        if(!NetUtils.isNetworkAvailable(this)) {
            errorMessage.setText(R.string.no_internet_connection);
            swipeRefreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // Waits 2 seconds before resetting page and reloading; an offline request's callback sends
        // nothing to handler unless it gets a 200 status.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                loadFocusList();
                // Hides the spinner right after the request is issued, before any response; the
                // callback clears it again when the response comes.
                swipeRefreshLayout.setRefreshing(false);
            }
        },2000);

    }

    @Override
    public void onLoadMore() {
        // After 2 seconds, page 3 becomes 4 and loads. After an empty page (page -1), the
        // increment gives 0, so the toast shows and page goes back to -1. Every later load-more
        // repeats the toast until onRefresh sets page to 1.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                if(page != 0){
                    loadFocusList();
                }else {
                    page = -1;
                    swipeRefreshLayout.setLoading(false);
                    Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
                }
            }
        }, 2000);

    }

    /**
     * The first non-empty call creates the adapter around the shared list; later calls only notify
     * it, because the adapter already sees the appended rows.
     */
    public void refreshList() {
        if(listFocusBeanList.size() != 0) {
            emptyLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            if (adapter == null) {
                // The fresh empty list passed here is replaced at once by setData with the shared
                // list.
                adapter = new ListFocusAdapter(new ArrayList<ListFocusBean>(), FocusActivity.this);
                adapter.setData(listFocusBeanList);
                listview.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }else{
            swipeRefreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

    }
    /**
     * 1000020 is the type posted after a follow or unfollow request returns status 200; it reloads
     * from page 1, so relation states come from the server again.
     */
    @Subscribe
    public void onLmEvent(LMEvent event) {
        switch (event.getEventType()) {
            case 1000020:
                onRefresh();
                break;
            default:
                break;
        }
    }

    /**
     * Binds ListFocusBean rows to item_focus views; item ids are simply positions.
     */
    public class ListFocusAdapter extends BaseAdapter{
        private Context context;
        private ArrayList<ListFocusBean> items = new ArrayList<>();
        public ListFocusAdapter(ArrayList<ListFocusBean> items,Context context){
            this.items = items;
            this.context = context;
        }
        /**
         * Stores the caller's list reference, so later changes to that list show after
         * notifyDataSetChanged.
         */
        public void setData(ArrayList<ListFocusBean> items){
            this.items = items;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return items.size();
        }
        @Override
        public Object getItem(int i) {
            return items.get(i);
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A recycled row view already carries its Holder in its tag; only new views are
            // inflated and bound to a new Holder.
            Holder holder = null;
            if(view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_focus, null);
                holder = new Holder();
                holder.bindViews(view);
                holder.setup();
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            holder.levelIcon.setTag(items.get(position).getUsericon());
            //点击条目跳转到用户主页
            holder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ListFocusBean listFocusBean = items.get(position);
                    Intent intent = new Intent();
                    intent.putExtra("userid", listFocusBean.getUserid());

                        // Experts open ProfessorInfoActivity with only the id; everyone else opens
                        // UserInformation_2Activity with the row's profile fields copied into
                        // extras.
                        if(listFocusBean.getUserlevel().equals("expert")) {
                            intent.setClass(FocusActivity.this, ProfessorInfoActivity.class);
                            startActivity(intent);
                        }else{
                            intent.setClass(FocusActivity.this, UserInformation_2Activity.class);
                            intent.putExtra("username", listFocusBean.getUsername());
                            intent.putExtra("usericon", listFocusBean.getUsericon());
                            intent.putExtra("integral", listFocusBean.getIntegral());
                            intent.putExtra("sex", listFocusBean.getSex());
                            intent.putExtra("userlevel", listFocusBean.getUserlevel());
                            intent.putExtra("fans",listFocusBean.getFans());
                            intent.putExtra("concern",listFocusBean.getConcern());
                            intent.putExtra("relation",listFocusBean.getRelation());
                            intent.putExtra("flag","closs");
                            startActivity(intent);
                        }
                }
            });
            //关注按钮的点击事件
            final Holder finalHolder = holder;
            holder.relationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read when tapped, not when bound, so it reflects any relation set locally by
                    // an earlier tap on this row.
                    final String relation = items.get(position).getRelation();
                    LogUtils.debug("Nutrition365","点击关注");
                    final JSONArray userids = new JSONArray();
                    userids.put(Integer.parseInt(items.get(position).getUserid()));
                    String method = "";
                    // Only "1" sends add; any other value, including "2", "3" and "self", sends
                    // remove.
                    if(relation.equals("1")) { //代表添加关注
                         method = "add";
                    }else {
                         method = "remove";
                    }
                    ServiceEngine.getInstance().getApiShare().doConcern(DataManager.getUserId(),userids, method, new ResponseHandler() {
                        @Override
                        public void onResponse(int statusCode, String message, JSONObject response) {
                            try {
                                if (statusCode == 200) {
                                    if (response.getInt("code") == 1000) {
                                        // After a successful remove from "2" or "3", the row is
                                        // set to "1" locally. After an add, the new state is read
                                        // from data[0].relation in the response.
                                        if(relation.equals("2") || relation.equals("3")) {
                                            items.get(position).setRelation("1");
                                            applyRelationStyle(finalHolder.relationButton,"1");
                                        }else{

                                            JSONArray data = response.getJSONArray("data");
                                            String state = data.getJSONObject(0).getString("relation");
                                            applyRelationStyle(finalHolder.relationButton, state);
                                            items.get(position).setRelation(state);
                                        }
                                    }
                                    // Posted for every 200 response, whatever the code, so this
                                    // activity reloads its list through onLmEvent.
                                    EventBus.getDefault().post(new LMEvent(1000020, ""));
                                }
                            } catch (Exception e) {
                                LogUtils.e("Nutrition365", e);
                            }
                        }
                    });

                }
            });
            holder.bind(position);
            return view;
        }
        /**
         * "2" and "3" get gray followed styles; any other value, including "self", is styled as
         * the red follow button.
         */
        private void applyRelationStyle(TextView textView, String relation) {
            if (relation.equals("2")) {
                textView.setText("已关注");
                textView.setTextColor(getResources().getColor(R.color.dark_gray));
                textView.setBackgroundResource(R.drawable.share_foucus_now);
            } else if (relation.equals("3")) {
                textView.setText("相互关注");

                textView.setTextColor(getResources().getColor(R.color.dark_gray));
                textView.setBackgroundResource(R.drawable.share_foucus_now);
            } else {
                textView.setText("关注");
                textView.setTextColor(getResources().getColor(R.color.red_main));
                textView.setBackgroundResource(R.drawable.share_has_foucus);
            }
        }
        /**
         * Caches one row's child views; one instance per inflated view, kept in that view's tag.
         */
        public class Holder {
            CircleImageView headImage;      //头像
            TextView nameText;  //用户名
            BGASwipeItemLayout swipeLayout;
            RelativeLayout itemRoot;
            ImageView levelIcon;
            ImageView sexIcon;
            TextView integralText;
            TextView relationButton;
            /**
             * Set by bind to the position last bound to this row.
             */
            private int position;

            public void bindViews(View rootView) {
                headImage = (CircleImageView) rootView.findViewById(R.id.focus_head_image);
                nameText = (TextView) rootView.findViewById(R.id.name);
                swipeLayout = (BGASwipeItemLayout) rootView.findViewById(R.id.sil_item_swipe_root);
                itemRoot = (RelativeLayout) rootView.findViewById(R.id.rl_focus);
                levelIcon = (ImageView) rootView.findViewById(R.id.iv_level);
                sexIcon = (ImageView) rootView.findViewById(R.id.iv_sex);
                integralText = (TextView) rootView.findViewById(R.id.tv_number_integral);
                relationButton = (TextView) rootView.findViewById(R.id.attention_to_state);
            }

            public void setup() {
            }

            /**
             * Fills the cached views from items[position]. Relation "1", "2" or "3" shows the
             * button styled as in applyRelationStyle, and "self" hides it. Any other value leaves
             * the button as this recycled view last had it.
             */
            public void bind(int position) {
                this.position = position;

                ListFocusBean listFocusBean = items.get(position);
                if (TextUtils.isEmpty(listFocusBean.getUsername())) {
                    // An empty username falls back to a prefix plus the id; for example, id 42
                    // displays as 樱桃客42.
                    nameText.setText("樱桃客" + listFocusBean.getUserid());
                } else {
                    nameText.setText(listFocusBean.getUsername());
                }
                // Loads the icon URL; the block below then replaces it with a default picture when
                // the URL is empty.
                ImageLoadProxy.displayImage(listFocusBean.getUsericon(), headImage);
                //积分
                integralText.setText(listFocusBean.getIntegral());
                if(listFocusBean.getRelation().equals("1")){
                    relationButton.setVisibility(View.VISIBLE);
                    relationButton.setText("关注");
                    relationButton.setTextColor(getResources().getColor(R.color.red_main));
                    relationButton.setBackgroundResource(R.drawable.share_has_foucus);
                }else if(listFocusBean.getRelation().equals("2")){
                    relationButton.setVisibility(View.VISIBLE);
                    relationButton.setText("已关注");
                    relationButton.setTextColor(getResources().getColor(R.color.dark_gray));
                    relationButton.setBackgroundResource(R.drawable.share_foucus_now);
                }else if(listFocusBean.getRelation().equals("3")){
                    relationButton.setVisibility(View.VISIBLE);
                    relationButton.setText("相互关注");
                    relationButton.setBackgroundResource(R.drawable.share_foucus_now);
                    relationButton.setTextColor(getResources().getColor(R.color.dark_gray));
                }else if(listFocusBean.getRelation().equals("self")) {
                    relationButton.setVisibility(View.GONE);
                    relationButton.setClickable(false);
                }
                //没有头像时按性别显示默认头像
                if(listFocusBean.getUsericon().equals("") && listFocusBean.getSex() != null){
                    // The default head image depends on sex: male, female, or the tourists image
                    // for anything else.
                    if(listFocusBean.getSex().equals("male")) {
                        headImage.setImageResource(R.mipmap.icon_defaultmale);
                    }else if(listFocusBean.getSex().equals("female")){
                        headImage.setImageResource(R.mipmap.icon_defaultfemale);
                    }else{
                        headImage.setImageResource(R.mipmap.tourists);
                    }
                }
                // Only "male" and "female" show a sex icon; any other value hides it.
                if(listFocusBean.getSex() != null){
                    if(listFocusBean.getSex().equals("male")){
                        sexIcon.setVisibility(View.VISIBLE);
                        sexIcon.setImageResource(R.mipmap.male);
                    }else if(listFocusBean.getSex().equals("female")){
                        sexIcon.setVisibility(View.VISIBLE);
                        sexIcon.setImageResource(R.mipmap.female);
                    }else if(listFocusBean.getSex().equals("")){
                        sexIcon.setVisibility(View.GONE);
                    }else {
                        sexIcon.setVisibility(View.GONE);
                    }
                }
                //等级
                if(items.get(position).getUserlevel() != null) {
                    if (items.get(position).getUserlevel().equals("lover") ) {
                        levelIcon.setVisibility(View.VISIBLE);
                        levelIcon.setImageResource(R.mipmap.ic_daren);
                    } else if (items.get(position).getUserlevel().equals("expert")) {
                        levelIcon.setVisibility(View.VISIBLE);
                        levelIcon.setImageResource(R.mipmap.ic_zhuanjia);
                    } else {
                        levelIcon.setVisibility(View.GONE);
                    }
                }
            }


        }
    }
}
