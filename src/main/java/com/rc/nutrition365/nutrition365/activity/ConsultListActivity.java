/*
 * Shows the signed-in user's chat partners in a pull-to-refresh list. A header row opens
 * NearbyActivity, and tapping a partner opens ConsultActivity for that partner. loadConversations
 * fetches the partner list from the chat service on each resume and each pull, then lays over it
 * the last message stored for each partner in the local user_msg_list table. Chat events arrive
 * through EventBus and update both the in-memory users list and that same table, so the table is
 * the state shared by the network merge, the event handler and saveConversation. Network results
 * reach the adapter only through the Handler.
 */
package com.rc.nutrition365.nutrition365.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.BaseActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.nutrition365.adapter.MessageUserListAdapter;
import com.rc.nutrition365.nutrition365.bean.ChatContent;
import com.rc.nutrition365.nutrition365.bean.ChatMsg;
import com.rc.nutrition365.nutrition365.bean.MessageBean;
import com.rc.nutrition365.nutrition365.bean.User;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @InjectView(R.id.iv_back_item)
    ImageView mIvBlack;
    @InjectView(R.id.tv_title_item)
    TextView mTvTitle;
    @InjectView(R.id.lv)
    ListView mLvUserList;
    @InjectView(R.id.refresh)
    SwipeRefreshLayout refresh;

    /**
     * Added as a list header, so every ListView position is one greater than the matching index in
     * users.
     */
    private View headView;
    /**
     * Holds the current partners. Each successful load replaces the whole list, and incoming
     * messages reorder it in place; refreshList hands it to the adapter.
     */
    private List<User> users;
    private MessageUserListAdapter adapter;
    private SQLiteDatabase database;

    private static final int MSG_REFRESH = 0;
    private static final String TABLE_USER_MSG_LIST = "user_msg_list";
    private SimpleDateFormat dateFormat;
    private static final String TAG = "ConsultListActivity";

    /**
     * Created as a field while the activity is built on the main thread, so refreshList runs on
     * that thread even when MSG_REFRESH is sent from elsewhere.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_REFRESH) {
                refreshList();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载界面布局
        setContentView(getLayoutId());

        // The order matters: initViews injects the views and creates the headView that
        // initListeners uses, and initData creates the database and list that the load and the
        // event handler need.
        initViews();
        initData();
        initListeners();
    }

    protected int getLayoutId() {
        return R.layout.activity_consult_list;
    }

    protected void initViews() {
        // This must run before any view field is touched; until then mIvBlack, mTvTitle,
        // mLvUserList and refresh are null.
        ButterKnife.inject(this);
        adapter = new MessageUserListAdapter(this);
        refresh.setOnRefreshListener(this);
        mTvTitle.setText("赢养365");
        headView = createHeadView();
        mLvUserList.setAdapter(adapter);
        mLvUserList.addHeaderView(headView);

        // The registration lasts until onDestroy, so onMessageEvent can also fire while the
        // activity is paused.
        EventBus.getDefault().register(this);
    }

    private View createHeadView() {
        return View.inflate(this, R.layout.item_message_headview, null);
    }

    protected void initListeners() {
        mIvBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConsultListActivity.this, NearbyActivity.class);
                startActivity(intent);
            }
        });

        mLvUserList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ConsultListActivity.this, ConsultActivity.class);
                // Position 0 is the header view, so list row n is users index n-1; for example,
                // the first partner row is position 1 and reads users.get(0).
                String userid = users.get(position - 1).getFrom();
                String nickName = users.get(position - 1).getUserName();
                String usericon = users.get(position - 1).getUserIco();
                intent.putExtra("userid", userid);
                intent.putExtra("userName", nickName);
                intent.putExtra("usericon", usericon);
                startActivity(intent);
            }
        });

    }

    protected void initData() {
        // One writable connection is kept for the activity's lifetime and shared by
        // findLastMessage and saveConversation.
        database = DataManager.getInstance().getContactsDbHelper().getWritableDatabase();
        dateFormat = new SimpleDateFormat(DateUtils.DATE_TIME_FORMAT);
        users = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, including the first one after onCreate, so the
        // partner list is fetched again each time.
        loadConversations();
    }

    private void refreshList(){
        // Stops the pull-to-refresh spinner whether or not the load succeeded, because MSG_REFRESH
        // is sent for failed responses too.
        refresh.setRefreshing(false);
        adapter.setUsers(users);
    }

    public void loadConversations(){
        ServiceEngine.getInstance().getApiChat().queryChatHistoryUsers(DataManager.getUserId(), new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject response) {
                // Only an HTTP 200 whose body carries code 1000 replaces users; any other outcome
                // keeps the previous list but still reaches the refresh below.
                if (statusCode == 200) {
                    try {
                        LogUtils.debug(TAG, response.toString());
                        int ret = response.getInt("code");
                        if (1000 == ret) {
                            JSONArray array = response.getJSONArray("data");
                            List<User> tempList = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                String userStr = array.getString(i);
                                User mUser = GsonTools.fromJson(userStr, User.class);
                                // A locally stored last message overrides the server's content and
                                // time for that partner; without one, the server's values are
                                // kept.
                                ChatMsg chatMsg = findLastMessage(mUser.getFrom());
                                if (chatMsg != null) {
                                    mUser.setContent(chatMsg.getContent());
                                    mUser.setDateTime(chatMsg.getTime());
                                } else {
                                    mUser.setDateTime(mUser.getDateTime());

                                }
                                tempList.add(mUser);
                            }
                            // The list is swapped only after every row has parsed, so a
                            // JSONException partway through leaves the old list in place.
                            users = tempList;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                handler.sendEmptyMessage(MSG_REFRESH);
            }
        });
    }

    @Subscribe
    public void onMessageEvent(LMEvent event) {
        switch (event.getEventType()) {
            // new chat message received
            case 1000040:
                boolean isExist = false;
                // The event payload is parsed as ChatContent, and the numeric sender id is turned
                // into a string so it can be compared with User.getFrom.
                ChatContent chatContent = GsonTools.fromJson(event.getData().toString(), ChatContent.class);
                String fromId = String.valueOf(chatContent.getContent().getSendUserId());
                String content = chatContent.getContent().getContent();
                // Formatted with the DATE_TIME_FORMAT pattern created in initData, so it matches
                // the time strings stored by saveConversation.
                String time = dateFormat.format(chatContent.getContent().getChatTime());
                MessageBean messageBean = new MessageBean();
                for (int i = 0; i < users.size(); i++) {
                    User user = users.get(i);
                    if (user.getFrom().equals(fromId)) {
                        // Unread is kept as a decimal string, so it is parsed, incremented and
                        // written back; for example, "2" becomes "3". Integer.parseInt requires
                        // the stored value to be a plain integer string.
                        user.setUnRead("" + (Integer.parseInt(user.getUnRead()) + 1));
                        try {
                            user.setContent(URLDecoder.decode(content, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        user.setDateTime(time);
                        // Moving the sender to index 0 keeps the latest conversation on top; with
                        // users [A, B, C], a message from C gives [C, A, B].
                        users.remove(user);
                        users.add(0, user);
                        messageBean.setTime(user.getDateTime());
                        messageBean.setContent(user.getContent());
                        messageBean.setTarget(user.getFrom());
                        saveConversation(messageBean);
                        isExist = true;
                        break;
                    }
                }
                // For a sender not yet in the list, the decoded message is stored locally and the
                // whole list is reloaded, so the new partner appears with that stored message
                // merged in.
                if (!isExist) {
                    messageBean.setTime(time);
                    try {
                        messageBean.setContent(URLDecoder.decode(content, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    messageBean.setTarget(fromId);
                    saveConversation(messageBean);
                    loadConversations();
                }
                // Asks the adapter to redraw at once instead of waiting for a server reload.
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Keeps one row per partner in user_msg_list. If findLastMessage finds a row for the target,
     * that row is updated; otherwise a row is inserted, so calls here never add a second row for
     * the same partner.
     */
    private void saveConversation(MessageBean messageBean) {
        ContentValues values = new ContentValues();
        values.put("userid", messageBean.getTarget());
        values.put("finally_msg", messageBean.getContent());
        values.put("time", messageBean.getTime());
        ChatMsg chatMsg = findLastMessage(messageBean.getTarget());
        if (chatMsg != null) {
            database.update(TABLE_USER_MSG_LIST, values, "userid=?", new String[]{messageBean.getTarget()});
        } else {
            long rowId = database.insert(TABLE_USER_MSG_LIST, null, values);
            LogUtils.debug(TAG, "第一次插入数据" + rowId);
        }
    }

    /**
     * Returns the first row for the partner id, or null when there is none. A null projection
     * returns columns in table order, and they are read by index, so userid, last message and time
     * must stay in the second, third and fourth columns.
     */
    private ChatMsg findLastMessage(String id) {
        ChatMsg chatMsg = null;
        Cursor cursor = database.query(TABLE_USER_MSG_LIST, null, "userid = ?", new String[]{id}, null, null, null);
        if (cursor.moveToFirst()) {
            chatMsg = new ChatMsg();
            chatMsg.setUserid(cursor.getString(1));
            chatMsg.setContent(cursor.getString(2));
            chatMsg.setTime(cursor.getString(3));
        }
        // The cursor is closed whether or not a row was found, so each lookup releases it.
        cursor.close();

        return chatMsg;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // A pull repeats the same server load, and refreshList stops the spinner when the response
        // arrives.
        loadConversations();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in initViews; without it, EventBus would keep a
        // reference to the destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

}
