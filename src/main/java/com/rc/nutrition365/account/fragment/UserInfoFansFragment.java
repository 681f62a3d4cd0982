/*
 * Shows a paged list of the users who follow a target user, with pull-to-refresh, load-more and a
 * follow button on each row. Refreshing sets page to 1 and calls loadFans, which requests 24
 * entries per page. loadFans parses the reply into fansList, then sends message 1100000 to
 * messageHandler, whose updateListView either binds the adapter or shows the empty layout. The
 * adapter holds the same fansList object, so clearing or appending to it changes what the list
 * shows. A successful follow or unfollow posts LMEvent 1000020, and onLmEvent reacts to that event
 * type by refreshing the whole list.
 */
package com.rc.nutrition365.account.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.rc.nutrition365.account.activity.ProfessorInfoActivity;
import com.rc.nutrition365.account.activity.UserInfoActivity;
import com.rc.nutrition365.account.activity.UserInformation_2Activity;
import com.rc.nutrition365.account.bean.ListFansBean;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.base.BaseFragment;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.RefreshLayout;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.rc.nutrition365.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoFansFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener {
    /**
     * Id of the user whose fans are listed; loadData reads it from the hosting activity.
     */
    private String targetUserId;
    /**
     * One-based page to request next; 0 means a later page came back empty, and onLoadMore then
     * stops loading.
     */
    private int page;
     /**
      * Shared with the adapter through setData, so it must be changed in place (clear/add) and not
      * replaced.
      */
     ArrayList<ListFansBean> fansList = new ArrayList<>();
    private ListFansAdapter adapter;
    private RefreshLayout refreshLayout,secondaryRefreshLayout;
    private JSONObject responseJson;
    private JSONObject jsonParams;
    private LinearLayout shutDownLayout;
    private FrameLayout emptyLayout;
    private TextView contentText;
    private TextView errorMessageText;
    private ImageView menuImage;
    private TextView nameText;
    private String cacheKey;
    private String pageTitle;
    private LinearLayout rootLayout;
    private LinearLayout backLayout;
    private ListView listView;
    private String publicNum;
    private String userIcon;
    private String userName;
    private List<String> nameList;
    private String sexValue;
    private String fansCount;
    private String concernValue;
    private String relationValue;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fans;
    }

    @Override
    protected void initViews() {
        // getView() must already return the inflated layout, so initViews can only run after the
        // fragment's view exists.
        backLayout = (LinearLayout) getView().findViewById(R.id.ll_back);
        listView = (ListView) getView().findViewById(R.id.listview);
        refreshLayout = (RefreshLayout) getView().findViewById(R.id.swipe_refresh);
        setupRefreshLayout();
        shutDownLayout = (LinearLayout) getView().findViewById(R.id.shut_down);
        emptyLayout = (FrameLayout) getView().findViewById(R.id.emptydeault_layout);
        contentText = (TextView) getView().findViewById(R.id.text);
        errorMessageText = (TextView) getView().findViewById(R.id.errorMessage);
        menuImage = (ImageView) getView().findViewById(R.id.menutext);
        nameText = (TextView) getView().findViewById(R.id.name);
        rootLayout= (LinearLayout) getView().findViewById(R.id.root);
        // Default empty-state text; onRefresh swaps in the no-connection string when the device is
        // offline.
        errorMessageText.setText("暂无粉丝");
    }

    private void setupRefreshLayout() {
        // Three colours cycle in the pull-to-refresh spinner.
        refreshLayout.setColorSchemeColors(
                ViewUtil.getColor(R.color.colorPrimary),
                ViewUtil.getColor(R.color.colorAccent),
                ViewUtil.getColor(R.color.colorPrimaryDark));
        // The fragment handles both gestures: a pull calls onRefresh and reaching the bottom calls
        // onLoadMore.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

    }
    @Override
    protected void setListeners() {
        // Tapping the empty layout is the retry path: the list comes back and a full refresh
        // starts.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                // setRefreshing is posted rather than called directly so it runs after the layout
                // that has just become visible has been laid out.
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

    @Override
    protected void loadData() {
        // The fragment must be hosted by UserInfoActivity; any other host makes this cast throw
        // ClassCastException.
        targetUserId= ((UserInfoActivity)getActivity()).getTargetUserId();
        onRefresh();
    }
    public void loadFans() {
        if (DataManager.getUserId().equals(targetUserId)){
            targetUserId=DataManager.getUserId();
        }
        // Captures the page this request is for, so the reply clears the list only when page 1 was
        // asked for, even if the field changes while the request is in flight.
        final int requestPage = page;
        // Arguments are the listed user, the page as text, a page size of 24, and the current
        // user's id.
        ServiceEngine.getInstance().getApiShare().queryFansList(targetUserId, ""+requestPage, "24", DataManager.getUserId(), new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String errorMsg, final JSONObject response) {
                // Only a 200 status reaches any of this; on other statuses only the refresh and
                // load indicators are cleared and the list is not redrawn.
                if (statusCode == 200) {
                    try {
                        // 1000 marks success; any other code skips parsing, but indicators are
                        // still cleared and the list is still redrawn below.
                        if (response.getInt("code") == 1000) {
                            if (requestPage == 1) {
                                fansList.clear();
                            }
                            JSONArray jsonArray = response.getJSONArray("data");
                            // An empty page after the first sets page to 0, so the next onLoadMore
                            // shows the no-more-data toast instead of requesting again. Example:
                            // page 3 returns [] and page becomes 0.
                            if (page > 1 && jsonArray.length() == 0) {
                                page = 0;
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ListFansBean fans = new ListFansBean();
                                // optString returns "" for a missing key, so fields left unset by
                                // the server are empty strings, not null.
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                fans.setUserid(jsonObject.optString("userid"));
                                fans.setUsericon(jsonObject.optString("usericon"));
                                fans.setFans(jsonObject.optString("fans"));
                                fans.setPublicNum(jsonObject.optString("publicNum"));
                                fans.setUsername(jsonObject.optString("username"));
                                fans.setIntegral(jsonObject.optString("integral"));
                                fans.setConcern(jsonObject.optString("concern"));
                                fans.setUserlevel(jsonObject.optString("userlevel"));
                                fans.setSex(jsonObject.optString("sex"));
                                fans.setConcernStatus(jsonObject.optString("concernStatus"));
                                fans.setIntegral(jsonObject.optString("integral"));
                                fans.setRelation(jsonObject.optString("relation"));
                                fans.setSharetitle(jsonObject.optString("sharetitle"));
                                fansList.add(fans);
                            }
                        }

                        // rootLayout is only assigned in initViews; if it is still null, this
                        // returns before the indicators are cleared and before the redraw message
                        // below is sent.
                        if (rootLayout == null) {
                            return;
                        }
                        refreshLayout.setLoading(false);
                        refreshLayout.setRefreshing(false);
                    } catch (Exception e) {
                        LogUtils.e("Nutrition365", e);
                    }
                    // Hands the redraw to messageHandler, so updateListView runs on that handler's
                    // thread and not directly inside the response callback.
                    messageHandler.sendEmptyMessage(1100000);
                } else if (rootLayout != null) {
                    refreshLayout.setLoading(false);
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that creates the
     * fragment.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1100000:
                    updateListView();
                    break;
            }

        }
    };

    @Override
    public void onRefresh() {
        // When offline, the empty layout shows the no-connection text, but the request below is
        // still scheduled.
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            errorMessageText.setText(R.string.no_internet_connection);
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
         // A zero delay still defers the work to a later message, and page is reset to 1 only when
         // the runnable runs, just before the request.
         refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                loadFans();
            }
        }, 0L);
    }

    @Override
    public void onLoadMore() {
        // Waits two seconds before acting. Once page is 0, only a refresh (which sets page back to
        // 1) lets paging start again.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (page != 0) {
                    page += 1;
                    loadFans();
                } else {
                    Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                }
                // Clears the loading indicator right after scheduling; loadFans clears it again
                // when its reply arrives.
                refreshLayout.setLoading(false);

            }
        }, 2 * 1000);
    }
    // 根据粉丝列表刷新界面
    public void updateListView() {
        if (rootLayout == null) {
            return;
        }
        // An empty list after any reply, including a failed or offline one, replaces the list with
        // the empty layout.
        if (fansList.size() != 0) {
            //执行 添加方法

            if (adapter == null) {
                // The adapter is created once, with a throwaway list, then pointed at fansList;
                // later replies only need notifyDataSetChanged.
                adapter = new ListFansAdapter(new ArrayList<ListFansBean>(), ViewUtil.getContext());
                adapter.setData(fansList);
                listView.setAdapter(adapter);

            } else {
                adapter.notifyDataSetChanged();
            }
        } else {//列表为空时显示空布局

            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

    }

//    关注与取消关注

    public class ListFansAdapter extends BaseAdapter {
        private ArrayList<ListFansBean> fansData = new ArrayList<>();
        private Context context;

        /**
         * Stores the list reference as given; setData later replaces it with the fragment's
         * fansList.
         */
        public ListFansAdapter(ArrayList<ListFansBean> fansData, Context context) {
            this.fansData = fansData;
            this.context = context;
        }

        /**
         * Keeps a reference to the passed list, not a copy, and redraws right away.
         */
        public void setData(ArrayList<ListFansBean> fansData) {
            this.fansData = fansData;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fansData.size();
        }

        @Override
        public Object getItem(int position) {
            return fansData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable when the list is cleared and
            // refilled.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Standard view-holder reuse: a new row is inflated and tagged with its Holder once,
            // and recycled rows reuse the Holder from the tag.
            Holder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_fans, null);
                holder = new Holder();
                holder.findViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // 每隔一行  换背景颜色
            if (position % 2 == 0) {
                convertView.setBackgroundColor(Color.WHITE);
            } else {
                convertView.setBackgroundColor(getResources().getColor(R.color.dynamic_article_text_bg));
            }
//            设置个人信息点击事件跳转到 个人信息界面
            final Holder finalHolder = holder;
            // Experts open ProfessorInfoActivity with only the user id; everyone else opens
            // UserInformation_2Activity with the row's profile fields passed as extras.
            // getUserlevel comes from optString, so it is never null here.
            holder.fansLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ListFansBean tempListFansBean = fansData.get(position);
                    Intent intent = new Intent();
                   intent.putExtra("userid",tempListFansBean.getUserid() );
                    if (tempListFansBean.getUserlevel().equals("expert")){
                        intent.setClass(getActivity(), ProfessorInfoActivity.class);

                    }else {
                        intent.setClass(getActivity(), UserInformation_2Activity.class);
                        intent.putExtra("username", tempListFansBean.getUsername());
                        intent.putExtra("usericon", tempListFansBean.getUsericon());
                        intent.putExtra("integral", tempListFansBean.getIntegral());
                        intent.putExtra("sex", tempListFansBean.getSex());
                        intent.putExtra("userlevel", tempListFansBean.getUserlevel());
                        intent.putExtra("fans", tempListFansBean.getFans());
                        intent.putExtra("concern", tempListFansBean.getConcern());
                        intent.putExtra("relation", tempListFansBean.getRelation());
                        intent.putExtra("flag", "closs");
                    }
                    startActivity(intent);
                }
            });

//            点击关注按钮时发送关注或取消关注请求
            holder.stateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The relation is read once, at click time; the reply handler below compares
                    // against this value, not the row's current one.
                    final String  relation= fansData.get(position).getRelation();
                    LogUtils.info("Nutrition365", "点击关注");
                    JSONArray jsonArray = new JSONArray();
                    // userid must be numeric text, because it is parsed to int before being sent.
                    jsonArray.put(Integer.parseInt(fansData.get(position).getUserid()));
                    String action;
                    // Relation "1" (not following) sends add; every other value, including "2" and
                    // "3", sends remove.
                    if (relation.equals("1")) {
                        action = "add";
                    }else {
                        action = "remove";
                    }
                    ServiceEngine.getInstance().getApiShare().doConcern(DataManager.getUserId(), jsonArray, action, new ResponseHandler() {
                        @Override
                        public void onResponse(int statusCode, String errorMsg, JSONObject response) {
                            try {
                                if (statusCode == 200) {
                                    if (response.getInt("code") == 1000) {
                                        // An unfollow sets the row back to "1" locally; a follow
                                        // uses the relation the server returns in data[0], such as
                                        // "2" or "3".
                                        if (relation.equals("2") || relation.equals("3")) {
                                            //  未关注
                                            fansData.get(position).setRelation("1");
                                            // The row view may have been recycled for another
                                            // position while the request was pending; bindData
                                            // updates Holder.position, so the button changes only
                                            // if the view still shows this row.
                                            if (finalHolder.position == position) {
                                                updateFollowButton(finalHolder.stateText, "1");
                                            }
                                        } else {
//                                            关注后使用服务器返回的关系状态
                                            JSONArray data = response.getJSONArray("data");
                                            JSONObject jsonObject = data.getJSONObject(0);
                                            String newRelation = jsonObject.getString("relation");
                                            if (finalHolder.position == position) {
                                                updateFollowButton(finalHolder.stateText, newRelation);
                                            }
                                            fansData.get(position).setRelation(newRelation);
                                        }
                                    }
                                    // Posted on every 200 reply, even when the code is not 1000;
                                    // onLmEvent then reloads the list from page 1.
                                    EventBus.getDefault().post(new LMEvent(1000020, ""));

                                }
                            } catch (Exception e) {
                                LogUtils.e("Nutrition365", e);
                            }
                        }
                    });

                }
            });
            holder.bindData(position);
            return convertView;
        }

        /**
         * Uses the same button styles as bindData: "2" and "3" show the grey already-following
         * styles, and any other value shows the red follow style.
         */
        private void updateFollowButton(TextView stateText, String relation) {
            if (relation.equals("2")) {
                stateText.setText("已关注");
                stateText.setTextColor(getResources().getColor(R.color.dark_gray));
                stateText.setBackgroundResource(R.drawable.share_foucus_now);
            } else if (relation.equals("3")) {
                stateText.setText("相互关注");
                stateText.setTextColor(getResources().getColor(R.color.dark_gray));
                stateText.setBackgroundResource(R.drawable.share_foucus_now);
            } else {
                stateText.setText("关注");
                stateText.setTextColor(getResources().getColor(R.color.red_main));
                stateText.setBackgroundResource(R.drawable.share_has_foucus);
            }
        }

        public void reset() {

        }

        /**
         * Caches one row's child views; position records the adapter position last bound to this
         * view.
         */
        public class Holder {
            CircleImageView headImage;
            TextView nameText;
            RelativeLayout fansLayout;
            ImageView levelImage;
            ImageView sexImage;
            TextView stateText;
            TextView integralText;
            TextView integralNumberText;
            CharSequence integralLabel;
            private int position;

            public void findViews(View convertView) {
                headImage = (CircleImageView) convertView.findViewById(R.id.focus_head_image);
                nameText = (TextView) convertView.findViewById(R.id.name);
                fansLayout = (RelativeLayout) convertView.findViewById(R.id.rl_fans);
                levelImage = (ImageView) convertView.findViewById(R.id.iv_level);
                sexImage = (ImageView) convertView.findViewById(R.id.iv_sex);
                stateText = (TextView) convertView.findViewById(R.id.attention_to_state);
                integralText = (TextView) convertView.findViewById(R.id.tv_number_integral);
                integralNumberText = (TextView) convertView.findViewById(R.id.tv_Integral_number);
                // Keeps the layout's original label so bindData can restore it on a recycled row
                // that earlier showed a share title.
                integralLabel = integralNumberText.getText();
            }

            public void bindData(int position) {
                this.position = position;
                ListFansBean listFansBean = fansData.get(position);
                // A user with no name is shown as a fixed prefix followed by the user id, e.g.
                // user id 42 gives the prefix plus "42".
                if (TextUtils.isEmpty(listFansBean.getUsername())) {
                    nameText.setText("樱桃客" + listFansBean.getUserid());
                } else {
                    nameText.setText(listFansBean.getUsername());
                }
                ImageLoadProxy.displayImage(listFansBean.getUsericon(), headImage);
                // With no share title, the row shows the integral count and the original label;
                // with one, the count is hidden and the title takes the label's place.
                if ("".equals(listFansBean.getSharetitle()) || listFansBean.getSharetitle() == null) {
                   integralText.setText(listFansBean.getIntegral());
                   integralText.setVisibility(View.VISIBLE);
                   integralNumberText.setText(integralLabel);
                } else {
                    integralText.setVisibility(View.GONE);
                    integralNumberText.setText(listFansBean.getSharetitle());
                }

                // Relations "1", "2" and "3" make the button visible and set its style; "self"
                // hides it. Any other value changes nothing, so a recycled row keeps its previous
                // button.
                if (listFansBean.getRelation().equals("1")) {
//                   未关注时显示“关注”
                    stateText.setVisibility(View.VISIBLE);
                    stateText.setText("关注");
                    stateText.setTextColor(getResources().getColor(R.color.red_main));
                    stateText.setBackgroundResource(R.drawable.share_has_foucus);
                } else if (listFansBean.getRelation().equals("2")) {
                    stateText.setVisibility(View.VISIBLE);
                    stateText.setText("已关注");
                    stateText.setTextColor(getResources().getColor(R.color.dark_gray));
                    stateText.setBackgroundResource(R.drawable.share_foucus_now);
                } else if (listFansBean.getRelation().equals("3")) {
                    stateText.setVisibility(View.VISIBLE);
                    stateText.setText("相互关注");
                    stateText.setTextColor(getResources().getColor(R.color.dark_gray));
                    stateText.setBackgroundResource(R.drawable.share_foucus_now);

                } else if (listFansBean.getRelation().equals("self")) {
//                    如果是自己 要隐藏掉关注按钮  点击事件关闭
                    stateText.setVisibility(View.GONE);
                    stateText.setClickable(false);
                }
//                如果头像为空 设置默认头像
                if (listFansBean.getUsericon().equals("") && listFansBean.getSex() != null) {
                    if (listFansBean.getSex().equals("male")) {
                        headImage.setImageResource(R.mipmap.icon_defaultmale);
                    } else if (listFansBean.getSex().equals("female")) {
                        headImage.setImageResource(R.mipmap.icon_defaultfemale);
                    } else {
                        headImage.setImageResource(R.mipmap.tourists);
                    }
                }
                // The sex and level icons are hidden on every row.
                sexImage.setVisibility(View.GONE);
                levelImage.setVisibility(View.GONE);


            }

        }
    }

    @Subscribe
    public void onLmEvent(LMEvent lmEvent) {
        switch (lmEvent.getEventType()) {
            case 1000020:
                onRefresh();
                break;

        }
    }

}
