/*
 * Shows one user's follow list as a paged ListView inside a tab of UserInformation_2Activity,
 * under a placeholder header that leaves room for a parallax header. onCreateView builds the
 * views, installs a scroll listener and loads page 1. Each scroll that comes to rest at the bottom
 * adds a loading footer and loads the next page, and onRefresh goes back to page 1. Each response
 * merges its users into focusList on the handler and then sends message 1100000. One second later
 * the handler stops the activity's refresh indicator, removes the footer and shows either the list
 * or the empty layout. The inner adapter draws each user, opens their profile on tap and toggles
 * following through the server.
 */
package com.rc.nutrition365.account.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.ProfessorInfoActivity;
import com.rc.nutrition365.account.activity.UserInformation_2Activity;
import com.rc.nutrition365.account.bean.ListFocusBean;
import com.rc.nutrition365.auxiliary.parallaxheaderviewpage.ListViewFragment;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.rc.nutrition365.view.CircleImageView;
import com.swipeitemlayout.BGASwipeItemLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class AttentionFragment extends ListViewFragment {

    /**
     * Created once in initData and afterwards only changed in place. The adapter receives this
     * very list through setData, so the handler's clear and addAll show up after
     * notifyDataSetChanged.
     */
    private ArrayList<ListFocusBean> focusList;
    /**
     * The host activity, cast in initData; it supplies the target user id, stops refreshing and is
     * the context for the adapter and for profile intents.
     */
    private UserInformation_2Activity activity;
    /**
     * Stays null until updateAdapter first runs with a non-empty focusList. Until then the
     * response runnable skips notification.
     */
    private ListFocusAdapter adapter;
    private FrameLayout emptyLayout;
    private TextView errorView;
    /**
     * Loading footer inflated without a parent; it is attached only by addFooter and detached one
     * second after each response.
     */
    private View footerView;
    /**
     * The user whose follows are listed, taken from the activity. When that is empty,
     * loadFocusList falls back to the logged-in user's id.
     */
    private String focusUserId;

    /**
     * Message 1100000 is sent after every response. It runs scheduleReload on this handler's
     * thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // This is the only message code handled; any other what value is ignored.
                case 1100000:
                    scheduleReload();
                    break;

            }

        }
    };
    /**
     * Pages are 1-based. onRefresh() resets this to 1, and each scroll to the bottom increments it.
     */
    private int page = 1;

    /**
     * Adds the footer only when the list has no footer at all, so repeated bottom scrolls do not
     * stack several loading rows.
     */
    public void addFooter(ListView listView, View footerView) {

        if(listView != null && footerView != null) {
            if(listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
            }
        }
    }

    /**
     * Removes the footer only when a footer is present, so calling this after every response,
     * including ones that loaded no page, is harmless.
     */
    public void removeFooter(ListView listView, View footerView) {

        if(listView != null && footerView != null) {
            if(listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(footerView);
            }
        }

    }

    /**
     * Each call posts its own delayed task, so two responses that arrive close together cause two
     * stop-refresh-and-update passes, each one second after its response.
     */
    public void scheduleReload() {

        //延迟1秒后停止刷新并重载listview
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.stopRefreshing();
                removeFooter(listView, footerView);
                updateAdapter();
            }
        }, 1000);

    }

    public void updateAdapter() {
        // With items, the list is shown and the empty layout hidden. With none, the ListView is
        // hidden and emptyLayout is shown, with whatever text errorView currently holds ("暂无关注" or
        // the no-connection message).
        if(focusList.size() != 0){
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            if(adapter == null){
                // The empty list given to the constructor is replaced at once by setData, so the
                // adapter ends up reading focusList itself.
                adapter = new ListFocusAdapter(new ArrayList<ListFocusBean>(), activity);
                adapter.setData(focusList);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }else {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    public static Fragment newInstance(int position) {
        AttentionFragment fragment = new AttentionFragment();
        Bundle bundle = new Bundle();
        // Stored in the arguments because onCreateView reads it back; the scroll listener passes
        // it on to scrollTabHolder to name this tab.
        bundle.putInt("position",position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance.
        position = getArguments().getInt("position");
        View view = inflater.inflate(R.layout.fragment_focus, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        // 添加View的高度
        View placeHolderView = inflater.inflate(R.layout.header_placeholder, listView, false);
        errorView = (TextView) view.findViewById(R.id.errorMessage);
        errorView.setText("暂无关注");
        emptyLayout = (FrameLayout) view.findViewById(R.id.emptydeault_layout);
        emptyLayout.setVisibility(View.GONE);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.sample_common_list_footer_loading, null, false);
        // Being a header, the placeholder counts in getCount() and shifts ListView positions by
        // one compared with adapter positions.
        listView.addHeaderView(placeHolderView);
        setScrollListener();
        // Runs last because loadFocusList can touch errorView and emptyLayout, and the reload step
        // touches listView and footerView.
        initData();

        return view;
    }

    private void setScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {

                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // getCount() includes the placeholder header and any footer. For example,
                        // 1 header + 24 users gives a count of 25. When the scroll stops with
                        // position 24 visible, page goes from 1 to 2 and the second page is
                        // requested.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) { // 如果拉到了底部
                            addFooter(listView, footerView);
                            // Incremented before the request is sent. A non-200 response steps it
                            // back inside loadFocusList.
                            page++;
                            loadFocusList();
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

                        break;
                    default:
                        break;

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Forwards every scroll, together with this tab's position, to the holder that
                // moves the shared header; it is skipped while no holder is set.
                if (scrollTabHolder != null) {
                    scrollTabHolder.onListViewScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount, position);
                }

            }
        });
    }

    private void initData() {
        focusList = new ArrayList<>();
        // The host must be a UserInformation_2Activity, or this cast throws ClassCastException.
        activity = (UserInformation_2Activity) getActivity();
        focusUserId = activity.getTargetUserId();
        loadFocusList();

    }

    public void loadFocusList() {
        // Offline, this only shows the no-connection message; the request below is still sent.
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            errorView.setText(R.string.no_internet_connection);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(focusUserId)) {
            focusUserId = DataManager.getUserId();
        }
        // Captured so the callback knows which page it answers, even if a scroll or a refresh has
        // changed page in the meantime.
        final int requestPage = page;
        // The page size is fixed at 24. The logged-in user's id is sent as the last argument,
        // separately from the listed user's id.
        ServiceEngine.getInstance().getApiShare().queryConcernList(focusUserId, requestPage + "", "24", DataManager.getUserId(), new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String rawContent, JSONObject jsonContent) {
                // Other status codes step the page back and still send the reload message.
                if (statusCode == 200) {
                    final ArrayList<ListFocusBean> loaded = new ArrayList<>();
                    // Set before the array is parsed, so an exception partway through leaves ok
                    // true, and loaded keeps the users parsed up to that point.
                    boolean ok = false;
                    try {
                        if (jsonContent.getInt("code") == 1000) {

                            ok = true;

                            JSONArray jsonArray = jsonContent.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ListFocusBean focusBean = new ListFocusBean();
                                // optJSONObject gives null for a non-object element, and the
                                // optString calls then throw; the catch below absorbs that and
                                // parsing stops.
                                JSONObject data = jsonArray.optJSONObject(i);

                                // optString returns "" for a missing key, so every field is
                                // non-null, which the adapter's equals calls rely on.
                                focusBean.setUserid(data.optString("userid"));
                                focusBean.setUsericon(data.optString("usericon"));
                                focusBean.setFans(data.optString("fans"));
                                focusBean.setPublicNum(data.optString("publicNum"));
                                focusBean.setUsername(data.optString("username"));
                                focusBean.setIntegral(data.optString("integral"));
                                focusBean.setConcern(data.optString("concern"));
                                focusBean.setCollect(data.optString("collect"));
                                focusBean.setUserlevel(data.optString("userlevel"));
                                focusBean.setSex(data.optString("sex"));
                                focusBean.setRelation(data.optString("relation"));
                                loaded.add(focusBean);

                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e("Nutrition365", e);
                    }
                    // Only a successful answer for page 1 replaces the list. Later pages, and
                    // failed page-1 answers, append instead. For example, a refresh that returns 5
                    // users clears the 48 shown and leaves 5.
                    final boolean firstPage = ok && requestPage == 1; // 第一页
                    // focusList is changed on the handler's thread, the same thread the adapter
                    // reads it from.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (firstPage)
                                focusList.clear();
                            focusList.addAll(loaded);
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    // Steps back only when no other request has moved page since, and never below
                    // 1. For example, a 500 for page 3 returns page to 2, so the next bottom
                    // scroll asks for page 3 again.
                    if (page == requestPage && page > 1)
                        page--;
                }
                //通知列表数据进行刷新
                handler.sendEmptyMessage(1100000);
            }
        });
    }


    /**
     * Inner, non-static class, so it can use the fragment's getResources, startActivity and
     * activity. Item positions are indexes into data, whose reference setData may swap.
     */
    public class ListFocusAdapter extends BaseAdapter{

        // 数据源
        private ArrayList<ListFocusBean> data = new ArrayList<>();
        private Context context;

        public ListFocusAdapter(ArrayList<ListFocusBean> data, Context context) {
            this.data = data;
            this.context = context;
        }

        /**
         * Keeps the caller's list itself rather than a copy, then notifies so the rows redraw.
         */
        public void setData(ArrayList<ListFocusBean> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int i) {
            // The item id is simply the position.
            return i;
        }

        /**
         * Used after a follow toggle. "2" and "3" share one style. Any other value gets the
         * unfollowed text, colour and background. relation must not be
         * null.
         */
        private void applyRelation(TextView relationView, String relation) {
            if(relation.equals("2")){ // 已关注
                relationView.setText("已关注");
                relationView.setTextColor(getResources().getColor(R.color.dark_gray));
                relationView.setBackgroundResource(R.drawable.share_foucus_now);
            }else if(relation.equals("3")){ // 互相关注
                relationView.setText("互相关注");
                relationView.setBackgroundResource(R.drawable.share_foucus_now);
                relationView.setTextColor(getResources().getColor(R.color.dark_gray));
            }else {
                relationView.setText("关注");
                relationView.setTextColor(getResources().getColor(R.color.red_main));
                relationView.setBackgroundResource(R.drawable.share_has_foucus);
            }
        }

        /**
         * Row view references cached in each row's tag. position records which item the row
         * currently shows, so an asynchronous follow callback can tell whether the row has since
         * been reused for another item.
         */
        public class Holder {

            CircleImageView avatar;
            TextView nameView;
            BGASwipeItemLayout swipeLayout;
            RelativeLayout focusLayout;
            TextView integralView;
            TextView relationView;
            ImageView levelIcon;
            ImageView sexIcon;
            private int position;

            public void bindViews(View view) {
                avatar = (CircleImageView) view.findViewById(R.id.focus_head_image);
                nameView = (TextView) view.findViewById(R.id.name);
                swipeLayout= (BGASwipeItemLayout) view.findViewById(R.id.sil_item_swipe_root);
                focusLayout = (RelativeLayout) view.findViewById(R.id.rl_focus);
                levelIcon = (ImageView) view.findViewById(R.id.iv_level);
                sexIcon = (ImageView) view.findViewById(R.id.iv_sex);
                integralView = (TextView) view.findViewById(R.id.tv_number_integral);
                relationView = (TextView) view.findViewById(R.id.attention_to_state);
            }

            /**
             * Rebinds every view of a recycled row from data at this position. Sex or level values
             * that are null leave their icons as they were.
             */
            public void bindData(int position) {

                this.position = position;
                ListFocusBean focusBean = data.get(position);
                // For example, a user with id 42 and an empty name is shown as the fixed prefix
                // followed by 42.
                if(TextUtils.isEmpty(focusBean.getUsername())) {
                    // 如果名字为空显示的名字规则
                    nameView.setText("樱桃客" + focusBean.getUserid());
                }else {
                    nameView.setText(focusBean.getUsername());
                }
                ImageLoadProxy.displayImage(focusBean.getUsericon(), avatar);
                integralView.setText(focusBean.getIntegral());
                // 1:未关注　２:已关注　３:互相关注
                if(focusBean.getRelation().equals("1")){ // 未关注
                    relationView.setVisibility(View.VISIBLE);
                    relationView.setText("关注");
                    relationView.setTextColor(getResources().getColor(R.color.red_main));
                    relationView.setBackgroundResource(R.drawable.share_has_foucus);
                }else if(focusBean.getRelation().equals("2")){ // 已关注
                    relationView.setVisibility(View.VISIBLE);
                    relationView.setText("已关注");
                    relationView.setBackgroundResource(R.drawable.share_foucus_now);
                    relationView.setTextColor(getResources().getColor(R.color.dark_gray));
                }else if(focusBean.getRelation().equals("3")){ // 互相关注
                    relationView.setVisibility(View.VISIBLE);
                    relationView.setText("相互关注");
                    relationView.setBackgroundResource(R.drawable.share_foucus_now);
                    relationView.setTextColor(getResources().getColor(R.color.dark_gray));
                }else if(focusBean.getRelation().equals("self")){ // 他自己
                    relationView.setVisibility(View.GONE);
                    relationView.setClickable(false);
                }
                // 动态设置图片
                if(focusBean.getUsericon().equals("") && focusBean.getSex() != null){
                    if(focusBean.getSex().equals("male")){

                        avatar.setImageResource(R.mipmap.icon_defaultmale);

                    }else if(focusBean.getSex().equals("female")){

                        avatar.setImageResource(R.mipmap.icon_defaultfemale);

                    }else{

                        avatar.setImageResource(R.mipmap.tourists);
                    }
                }
                // 动态设置图片
                if(focusBean.getSex() != null){
                    if(focusBean.getSex().equals("male")){
                        sexIcon.setVisibility(View.VISIBLE);
                        sexIcon.setImageResource(R.mipmap.male);
                    }else if(focusBean.getSex().equals("female")){
                        sexIcon.setVisibility(View.VISIBLE);
                        sexIcon.setImageResource(R.mipmap.female);
                    }else if(focusBean.getSex().equals("")){
                        sexIcon.setVisibility(View.GONE);
                    }else {
                        sexIcon.setVisibility(View.GONE);
                    }
                }
                // Only "lover" and "expert" get a level badge; any other non-null level hides it.
                if (data.get(this.position).getUserlevel() != null) {
                    if (data.get(this.position).getUserlevel().equals("lover")) {
                        levelIcon.setVisibility(View.VISIBLE);
                        levelIcon.setImageResource(R.mipmap.ic_daren);
                    } else if (data.get(this.position).getUserlevel().equals("expert")) {
                        levelIcon.setVisibility(View.VISIBLE);
                        levelIcon.setImageResource(R.mipmap.ic_zhuanjia);
                    }else {
                        levelIcon.setVisibility(View.GONE);
                    }
                }
            }

            public void setupListeners() {

            }

        }

        /**
         * Reuses the Holder stored in a recycled view's tag. Both click listeners are set again on
         * every call, so they capture the current position and holder. bindData runs last.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            final Holder holder;
            if(view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_focus, null);
                holder = new Holder();
                holder.bindViews(view);
                holder.setupListeners();
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            holder.levelIcon.setTag(data.get(position).getUsericon());
            holder.focusLayout.setOnClickListener(new View.OnClickListener() { // 跳转个人主页
                @Override
                public void onClick(View v) {

                    ListFocusBean focusBean = data.get(position);

                    Intent intent = new Intent();
                    intent.putExtra("userid", focusBean.getUserid());

                    // getUserlevel() must be non-null. Experts open ProfessorInfoActivity with
                    // only the userid; everyone else opens UserInformation_2Activity with the full
                    // set of profile extras.
                    if(focusBean.getUserlevel().equals("expert")) { // 跳转到专家主页
                        intent.setClass(activity, ProfessorInfoActivity.class);
                    } else {
                        intent.setClass(activity, UserInformation_2Activity.class);
                        intent.putExtra("username", focusBean.getUsername());
                        intent.putExtra("usericon", focusBean.getUsericon());
                        intent.putExtra("integral", focusBean.getIntegral());
                        intent.putExtra("sex", focusBean.getSex());
                        intent.putExtra("userlevel", focusBean.getUserlevel());
                        intent.putExtra("fans", focusBean.getFans());
                        intent.putExtra("concern", focusBean.getConcern());
                        intent.putExtra("relation", focusBean.getRelation());
                        intent.putExtra("flag", "closs");
                    }

                    startActivity(intent);
                }
            });



            holder.relationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Read at click time and captured, so the callback knows which change was
                    // requested even if data changes before the reply.
                    final String relation = data.get(position).getRelation();

                    LogUtils.debug("Nutrition365", "点击关注");
                    JSONArray usersId = new JSONArray();
                    // The userid must parse as an int; otherwise NumberFormatException is thrown
                    // here in the click handler, outside any catch.
                    usersId.put(Integer.parseInt(data.get(position).getUserid()));
                    // Only "1" (not followed) requests "add"; every other value, including "2" and
                    // "3", requests "remove".
                    String action = relation.equals("1") ? "add" : "remove";
                    ServiceEngine.getInstance().getApiShare().doConcern(DataManager.getUserId(), usersId, action, new ResponseHandler() {
                        @Override
                        public void onResponse(int statusCode, String rawContent, JSONObject jsonContent) {
                            try {
                                if (statusCode == 200) {
                                    if (jsonContent.getInt("code") == 1000) {

                                        // After a remove, the relation is set to "1" locally
                                        // without reading the response. After an add, the relation
                                        // comes from the first element of the response's "data"
                                        // array, so it can be "2" or "3".
                                        if (relation.equals("2") || relation.equals("3")) { // 已关注 或 互相关注
                                            data.get(position).setRelation("1");
                                            // The view is updated only if the holder still shows
                                            // this position; otherwise the changed data appears
                                            // the next time the row is bound.
                                            if (holder.position == position)
                                                applyRelation(holder.relationView, "1");
                                        } else {
                                            JSONArray jsonArray = jsonContent.getJSONArray("data");
                                            JSONObject object = (JSONObject) jsonArray.get(0);
                                            // 服务器返回的关注关系
                                            String relation = object.getString("relation");
                                            if (holder.position == position)
                                                applyRelation(holder.relationView, relation);
                                            data.get(position).setRelation(relation);
                                        }

                                    }
                                    // Posted on every 200 response, whatever the code field holds,
                                    // and not posted for other status codes.
                                    EventBus.getDefault().post(new LMEvent(1000020, ""));
                                }
                            }catch (Exception e) {
                                LogUtils.e("Nutrition365", e);
                            }

                        }
                    });

                }
            });

            holder.bindData(position);
            return view;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Reset before the request, so a successful page-1 reply clears and replaces the list. A
        // later page that fails while in flight then no longer matches page and does not step it
        // back.
        page = 1;
        loadFocusList();
    }
}
