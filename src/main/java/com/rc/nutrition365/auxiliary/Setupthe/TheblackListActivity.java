/*
 * Shows the current user's blacklist as a paged, pull-to-refresh list whose rows can be removed
 * one at a time by swiping or in bulk through an edit mode with per-row and select-all checkboxes.
 * requestPage fetches pages from queryBlackList, appends the JSON rows to dataList and gives each
 * userid a false flag in selectedMap; the adapter renders dataList and reads and writes
 * selectedMap. Removals call doBlack with removeAction, and only after a 200 response with code
 * 1000 are rows dropped from dataList and their ids dropped from the application-wide cached
 * blacklist. After page responses and single-row removals, the handler runs updateEmptyState to
 * switch between the list and the empty layout. initData uses listView and refreshLayout, so it
 * needs initViews to have run first.
 */
package com.rc.nutrition365.auxiliary.Setupthe;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rc.nutrition365.R;
import com.rc.nutrition365.RedCherryApplicationLike;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.RefreshLayout;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.rc.nutrition365.view.CircleImageView;
import com.swipeitemlayout.BGASwipeItemLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pull-down triggers onRefresh, reaching the bottom triggers onLoadMore, and the
 * View.OnClickListener part is registered only on the back layout.
 */
public class TheblackListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RefreshLayout.OnLoadListener {
    private LinearLayout backLayout, menuLayout, bottomLayout;
    private RefreshLayout refreshLayout;
    private FrameLayout emptyLayout;
    private ListView listView;
    private ImageView menuIcon;
    private CheckBox selectAllBox;
    private TextView deleteText, errorText, manageText;
    private TheblackListAdapter adapter;
    /**
     * One-based number of the next page to request: onRefresh resets it to 1 and every code-1000
     * page response increments it, including a response with no rows.
     */
    private int pageIndex;
    /**
     * Holds the rows exactly as the server sent them, and the adapter reads it directly. Removals
     * match by object identity, so the same JSONObject instances must stay in the list.
     */
    private ArrayList<JSONObject> dataList;
    //    保存多选的状态
    private Map<Integer, Boolean> selectedMap;
    //    记录已打开的滑动item
    private List<BGASwipeItemLayout> swipeItems = new ArrayList<>();
    //    删除操作的action
    private String removeAction = "remove";
    /**
     * Built without an explicit looper, so it uses the looper of the thread creating the activity,
     * and updateEmptyState runs queued on that thread. 1100001 is the only message code handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1100001:
                    updateEmptyState();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theblacklist;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics library can track the time spent on
        // this screen.
        MobclickAgent.onResume(ViewUtil.getContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(ViewUtil.getContext());
    }

    @Override
    protected void initViews() {
        // Looks up every view used later. setupRefresh has to come after refreshLayout is found,
        // because it registers listeners on it.
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
//        内容部分
        listView = (ListView) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_refresh);
//        加载失败布局
        emptyLayout = (FrameLayout) findViewById(R.id.emptydeault_layout);
        errorText = (TextView) findViewById(R.id.errorMessage);
//        删除文字
        deleteText = (TextView) findViewById(R.id.tv_delete);
//        删除区域
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);

        // Acts as the "done" control while in edit mode and is shown in place of menuIcon.
        manageText = (TextView) findViewById(R.id.menuimg);

        menuIcon = (ImageView) menuLayout.findViewById(R.id.iv_menu);

        selectAllBox = (CheckBox) findViewById(R.id.cb_choose);
//        初始化刷新控件
        setupRefresh();
//        设置返回按钮
        ImageView backIcon = (ImageView) backLayout.findViewById(R.id.backtext);
        backIcon.setImageResource(R.mipmap.ic_back);
//        设置标题
        View nomenuLayout = findViewById(R.id.ll_title);
        TextView titleText = (TextView) nomenuLayout.findViewById(R.id.text);
        titleText.setText(R.string.theblack);
        // The title text colour is read from a resource and applied after the string is set.
        int color = getResources().getColor(R.color.color_carbon_black);
        titleText.setTextColor(color);
    }

    @Override
    protected void setListeners() {
        // Wires the back button to the activity's onClick, which finishes the screen.
        backLayout.setOnClickListener(this);
//        加载失败刷新数据
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry tap undoes what updateEmptyState or onRefresh hid. The spinner is
                // posted so it starts after the refresh layout is visible and laid out, and then a
                // full reload runs from page 1.
                emptyLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                        onRefresh();
                    }
                });
            }
        });
//        退出管理状态
        manageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving edit mode hides the checkboxes, clears every flag, unchecks select-all
                // and hides the bottom bar. Unchecking select-all fires its listener, which writes
                // false again.
                adapter.setEditMode(false);
                adapter.notifyDataSetChanged();
                menuIcon.setVisibility(View.VISIBLE);
                manageText.setVisibility(View.GONE);
                try {
                    for (int i=0; i<dataList.size(); i++) {
                        selectedMap.put(dataList.get(i).getInt("userid"), false);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {

                }

                selectAllBox.setChecked(false);
                bottomLayout.setVisibility(View.GONE);

            }
        });
//        管理按钮
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering edit mode shows the bottom delete bar and the row checkboxes, and swaps
                // the menu icon for the done control.
                bottomLayout.setVisibility(View.VISIBLE);
                adapter.setEditMode(true);
                adapter.notifyDataSetChanged();
//                隐藏编辑，显示管理
                menuIcon.setVisibility(View.GONE);
                manageText.setVisibility(View.VISIBLE);
            }
        });
//        全选
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Also fires for setChecked calls made in code, such as the ones from the done
                // control and the row listener, so every such call rewrites all flags.
                try {
                    if (b) {
                        for (int i = 0; i < dataList.size(); i++) {
                            selectedMap.put(dataList.get(i).getInt("userid"), true);
                        }
                    } else {
                        for (int i = 0; i < dataList.size(); i++) {
                            selectedMap.put(dataList.get(i).getInt("userid"), false);
                        }
                    }
                } catch (Exception e) {

                }
                adapter.notifyDataSetChanged();
            }
        });
//        删除
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The returned code picks the branch. Result 4 only leaves edit mode and sends
                // nothing; result 1 collects the checked rows and sends one removal request for
                // all of them.
                int result = DialogManager.showConfirmDialog(TheblackListActivity.this, "删除列表", "确定要移出记录吗？", "确定", "取消");
                try {
                    if (result == 4) {
                        adapter.setEditMode(false);
                        adapter.notifyDataSetChanged();
                        menuIcon.setVisibility(View.VISIBLE);
                        manageText.setVisibility(View.GONE);
                        refreshLayout.setEnabled(true);
                        for (int i = 0; i < dataList.size(); i++) {
                            selectedMap.put(dataList.get(i).getInt("userid"), false);
                        }
                        selectAllBox.setChecked(false);
                        bottomLayout.setVisibility(View.GONE);
                    }
                    if (result == 1) {
//                        拿到需要删除的id
                        final JSONArray pullids = new JSONArray();
//                        保存选中的条目
                        final ArrayList<JSONObject> selectedItems = new ArrayList<>();
                        for (int i = 0; i < dataList.size(); i++) {
                            Boolean selected = selectedMap.get(dataList.get(i).getInt("userid"));
                            if (selected) {
                                pullids.put(dataList.get(i).getInt("userid"));
//                                保存选中的集合
                                selectedItems.add(dataList.get(i));
                            }
                        }
                        // Example: with rows for users 7, 9 and 12, where 9 and 12 are checked,
                        // pullids is [9,12]. On success dataList becomes [7], 7's flag is reset,
                        // edit mode ends and "9" and "12" are removed from the cached list.
                        ServiceEngine.getInstance().getApiShare().doBlack(DataManager.getUserId(), removeAction, pullids,  new ResponseHandler() {
                            @Override
                            public void onResponse(int statusCode, String message, JSONObject jsonObject) {
                                try {
                                    if (statusCode == 200 && jsonObject.getInt("code") == 1000) {
                                        dataList.removeAll(selectedItems);
                                        adapter.setEditMode(false);
                                        adapter.notifyDataSetChanged();
                                        refreshLayout.setEnabled(true);
                                        menuIcon.setVisibility(View.VISIBLE);
                                        manageText.setVisibility(View.GONE);
                                        for (int i = 0; i < dataList.size(); i++) {
                                            selectedMap.put(dataList.get(i).getInt("userid"), false);
                                        }
                                        selectAllBox.setChecked(false);
                                        bottomLayout.setVisibility(View.GONE);
                                        updateEmptyState();
                                        // This runs after the adapter refresh, and
                                        // removeFromBlackList compares through String.valueOf, so
                                        // the int 9 matches the cached string "9".
                                        removeFromBlackList(pullids);
                                    }
                                } catch (Exception e) {

                                }
                            }
                        });

                        // The bottom bar hides as soon as the request is sent, whatever the
                        // response. Edit mode and the checkboxes stay until a successful answer.
                        bottomLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Turns each id into a string and removes it from the shared application list in place with
     * List.remove(Object), which drops the first equal entry per call. If either list is null, it
     * does nothing.
     */
    public void removeFromBlackList(JSONArray ja) throws JSONException {
        List<String> array = RedCherryApplicationLike.getInstance().getBlackList();
        for (int j = 0; array != null && ja != null && j < ja.length(); j++) {
            String s = String.valueOf(ja.get(j));
            for (int i = 0; i < array.size(); i++) {
                if (s.equals(array.get(i))) {
                    array.remove(s);
                }
            }
        }

    }

    @Override
    protected void initData() {
        // The list and map must exist before the adapter is attached, because getCount and
        // bindData read them straight away.
        dataList = new ArrayList<>();
        selectedMap = new HashMap<>();
        adapter = new TheblackListAdapter();
        listView.setAdapter(adapter);
//        上来显示加载
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the spinner appears after layout, while onRefresh itself is called
                // right away and schedules the first request.
                refreshLayout.setRefreshing(true);
            }
        });
        onRefresh();
    }

    @Override
    protected void afterInit() {

    }

    @Override
    public void onClick(View view) {
        // Only the back layout uses this listener, so any click here closes the screen.
        finish();
    }

    private void setupRefresh() {
        // Sets the colours of the pull-to-refresh spinner, then registers this activity for both
        // refresh and load-more.
        refreshLayout.setColorSchemeColors(ViewUtil.getColor(R.color.colorPrimary), ViewUtil.getColor(R.color.colorAccent), ViewUtil.getColor(R.color.colorPrimaryDark));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
    }

    /**
     * With rows, it refreshes the adapter and shows listView again after onRefresh hid it. With
     * none, it hides the refresh layout and shows the empty layout, whose tap retries.
     */
    public void updateEmptyState() {
        if (dataList.size() > 0) {
            adapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void requestPage() {
        // Sends pageIndex as a string along with a fixed "24" argument. Example: after a refresh
        // pageIndex is 1, so page "1" is requested; if 24 rows come back, dataList holds 24 and
        // the next load-more asks for "2".
        ServiceEngine.getInstance().getApiShare().queryBlackList(DataManager.getUserId(), pageIndex + "", "24", new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject jsonObject) {
                if (statusCode == 200) {
                    try {
                        if (jsonObject.getInt("code") == 1000) {
                            // Page 1 replaces the list instead of appending to it, so a refresh
                            // drops old rows and their flags.
                            if (pageIndex == 1) {
                                dataList.clear();
                                selectedMap.clear();
                            }
                            pageIndex++;
                            JSONArray array = jsonObject.getJSONArray("data");
//                            保存数据和选择状态
                            for (int i = 0; i < array.length(); i++) {
                                dataList.add(array.getJSONObject(i));
                                selectedMap.put(array.getJSONObject(i).getInt("userid"), false);
                            }
                            // An empty page still increments pageIndex and shows the no-more-data
                            // toast.
                            if (array.length() == 0) {
                                Toast.makeText(TheblackListActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {

                    }
                }
                // Spinners are stopped and the empty-state check is posted on every response.
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
                // Sent even when the status or code fails, so the spinners stop and the
                // empty-state check still runs.
                handler.sendEmptyMessage(1100001);
            }
        });

    }

    //    删除某一项
    public void deleteItem(final JSONObject jo, final int position) {
        // The cached entry is removed only after the server answers 200 with code 1000.
        // userid is read as a string for both the cache and the request.
        final JSONArray ja = new JSONArray();

        try {
            ja.put(jo.getString("userid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The empty-state message is sent for any 200 response, even when the code is not 1000.
        ServiceEngine.getInstance().getApiShare().doBlack(DataManager.getUserId(), removeAction, ja, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject jsonObject) {
                if (statusCode == 200) {
                    try {
                        if (jsonObject.getInt("code") == 1000) {
                            // Removes the row object itself, not the index captured at bind time.
                            dataList.remove(jo);
                            adapter.notifyDataSetChanged();
                            removeFromBlackList(ja);
                        }
                    } catch (Exception e) {

                    }
                    handler.sendEmptyMessage(1100001);
                }
            }
        });
    }




    /**
     * position comes from bind time, and the row is taken from dataList at that index when the
     * dialog returns 1.
     */
    public void confirmDelete(final int position) {
        int result = DialogManager.showConfirmDialog(this, "删除列表", "确定要删除选择的消息吗？", "确定", "取消");
        if (result == 1) {
            deleteItem(dataList.get(position), position);
        }
    }

    /**
     * Closes each tracked open row with animation and forgets it, which keeps at most one row open
     * at a time.
     */
    public void closeSwipeItems() {
        for (BGASwipeItemLayout swipeItemLayout : swipeItems) {
            swipeItemLayout.closeWithAnim();
        }
        swipeItems.clear();
    }

    /**
     * Same as closeSwipeItems but without animation; it is used right after a row's delete button
     * is pressed.
     */
    public void resetSwipeItems() {
        for (BGASwipeItemLayout swipeItemLayout : swipeItems) {
            swipeItemLayout.close();
        }
        swipeItems.clear();
    }

    @Override
    public void onLoadMore() {
//        延时加载下一页
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestPage();
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
//        无网络时显示错误提示
        if (!NetUtils.isNetworkAvailable(TheblackListActivity.this)) {
            emptyLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    errorText.setText(R.string.no_internet_connection);
                }
            });
        } else {
            errorText.setText("没有数据哦!点击刷新");
        }

        // Whether or not there is a network, after 1000 ms the spinner stops, pageIndex resets to
        // 1 and page 1 is requested.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                pageIndex = 1;
                requestPage();
            }
        }, 1000);
        // At 900 ms, about 100 ms before the request goes out, the list is hidden;
        // updateEmptyState shows it again once rows arrive.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setVisibility(View.GONE);
            }
        }, 900);

    }

//    数据适配器

    public class TheblackListAdapter extends BaseAdapter {

        /**
         * Controls only whether each row's checkbox is visible. Callers must call
         * notifyDataSetChanged for a change to show.
         */
        private boolean editMode = false;

        public boolean isEditMode() {
            return editMode;
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the position as the id, so ids shift when rows are removed.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Recycled rows reuse the holder kept in the view's tag, so bindData must reset
            // everything a previous row may have set.
            if (view == null) {
                view = LayoutInflater.from(TheblackListActivity.this).inflate(R.layout.theblacklist_item, null);
                holder = new ViewHolder();
                holder.bindViews(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            if (editMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            holder.bindData(i);
            // The listener is rebound after bindData. bindData has already updated position, so
            // any listener left from the previous binding writes the new row's own flag back.
            holder.bindCheckListener();
            return view;
        }

        public class ViewHolder {
            private TextView phoneText, integralText, deleteText;
            private ImageView sexIcon;
            private CircleImageView headImage;
            private BGASwipeItemLayout swipeLayout;
            private CheckBox checkBox;
            private int position;

            public void bindViews(View root) {
                phoneText = (TextView) root.findViewById(R.id.tv_phone);
                headImage = (CircleImageView) root.findViewById(R.id.focus_head_image);
                deleteText = (TextView) root.findViewById(R.id.tv_item_swipe_delete);
                swipeLayout = (BGASwipeItemLayout) root.findViewById(R.id.sil_item_swipe_root);
                checkBox = (CheckBox) root.findViewById(R.id.cb_choose);
                integralText = (TextView) root.findViewById(R.id.tv_jifen);
                sexIcon = (ImageView) root.findViewById(R.id.iv_sex);
            }

            public void bindData(final int i) {
                // Stored so that the checkbox listener reads the row this view currently shows.
                position = i;
//              获得数据
                JSONObject blackedUser = dataList.get(i);
//              解析数据
                try {
                    if (TextUtils.isEmpty(blackedUser.getString("username"))) {
                        // If the username is empty, a fixed prefix plus the userid is shown; for
                        // example, userid 42 gives the prefix followed by 42.
                        phoneText.setText("樱桃客" + blackedUser.getInt("userid"));
                    } else {
                        phoneText.setText(blackedUser.getString("username"));
                    }
                    integralText.setText("积分\t\t" + blackedUser.getString("integral"));
                    // Cleared first so a recycled row whose sex is neither value keeps no earlier
                    // icon.
                    sexIcon.setImageDrawable(null);
                    if (blackedUser.getString("sex").equals("male")) {
                        sexIcon.setImageResource(R.mipmap.male);
                    }
                    // These checks run in order and later ones overwrite the head image. For a
                    // female row with no icon, the empty URL is first passed to ImageLoadProxy,
                    // then the female default replaces it. With neither sex nor icon, the tourists
                    // image is set last.
                    if (TextUtils.isEmpty(blackedUser.getString("usericon")) && blackedUser.getString("sex").equals("male")) {
                        headImage.setImageResource(R.mipmap.icon_defaultmale);
                    } else {
                        ImageLoadProxy.displayImage(blackedUser.getString("usericon"), headImage);
                    }
                    if (blackedUser.getString("sex").equals("female")) {
                        sexIcon.setImageResource(R.mipmap.female);
                    }
                    if (TextUtils.isEmpty(blackedUser.getString("usericon")) && blackedUser.getString("sex").equals("female")) {
                        headImage.setImageResource(R.mipmap.icon_defaultfemale);
                    } else if (!TextUtils.isEmpty(blackedUser.getString("usericon"))) {
                        ImageLoadProxy.displayImage(blackedUser.getString("usericon"), headImage);
                    }
                    if (TextUtils.isEmpty(blackedUser.getString("sex")) && TextUtils.isEmpty(blackedUser.getString("usericon"))) {
                        headImage.setImageResource(R.mipmap.tourists);
                    }
                } catch (Exception e) {

                }
                // Opening or starting to open a row first closes any tracked open row. The opened
                // row is then tracked, and closing removes it from tracking.
                swipeLayout.setDelegate(new BGASwipeItemLayout.BGASwipeItemLayoutDelegate() {
                    @Override
                    public void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout) {
                        closeSwipeItems();
                        swipeItems.add(swipeItemLayout);
                    }

                    @Override
                    public void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout) {
                        swipeItems.remove(swipeItemLayout);
                    }

                    @Override
                    public void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout) {
                        closeSwipeItems();
                    }
                });

                deleteText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the index captured for this binding, then closes every tracked row
                        // without animation.
                        confirmDelete(i);
//                        重置所有滑动状态
                        resetSwipeItems();
                    }
                });
                try {
//                    设置checkbox选中状态
                    checkBox.setChecked(selectedMap.get(blackedUser.getInt("userid")));
                } catch (Exception e) {

                }

            }

            public void bindCheckListener() {
                // Reads the holder's position field instead of a captured index, so it follows
                // whichever row the view currently shows.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
//                        保存选择状态
                        try {
                            if (b) {
                                // Checking a row only sets its own flag and does not refresh the
                                // list.
                                selectedMap.put(dataList.get(position).getInt("userid"), true);
                            } else {
                                selectedMap.put(dataList.get(position).getInt("userid"), false);
                                // If select-all was checked, unchecking it here fires its
                                // listener, which sets every entry to false, so the other rows'
                                // flags are put back. Checking a row never sets select-all, even
                                // when every row is checked.
                                if (selectAllBox.isChecked()) {
                                    Map<Integer, Boolean> kept = new HashMap<>(selectedMap);
                                    selectAllBox.setChecked(false);
                                    selectedMap.putAll(kept);
                                }
                                // The refresh runs only on uncheck, after the flags have been
                                // restored, so the other checkboxes redraw from the map.
                                adapter.notifyDataSetChanged();

                            }
                        } catch (Exception e) {

                        }

                    }
                });
            }
        }
    }

}
