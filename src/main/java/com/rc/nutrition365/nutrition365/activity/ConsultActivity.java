/*
 * Runs a one-to-one chat screen between the signed-in user and a target user, keeping every shown
 * row in an in-memory list that backs a MessageAdapter. loadRecords fetches pages from the chat
 * API in two directions: "next" appends messages after latestMsgId and "front" prepends an older
 * page before earliestMsgId, and both widen those two id bounds as rows arrive. Each loadRecords
 * response schedules the next "next" poll five seconds later through the handler, so polling runs
 * as a chain that onDestroy ends. sendMessage appends the user's own message once the server
 * accepts it, and saveConversation keeps one summary row per target in the conversation list
 * table. Time divider rows are inserted between messages more than a minute apart, and an
 * automatic reply is added outside 9:00 to 20:59; initData reads titleView and messageAdapter, so
 * it depends on initViews having run first.
 */
package com.rc.nutrition365.nutrition365.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.db.ChattingRecordsBaseHelper;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.StringUtils;
import com.rc.nutrition365.nutrition365.adapter.MessageAdapter;
import com.rc.nutrition365.nutrition365.bean.ChatMsg;
import com.rc.nutrition365.nutrition365.bean.ConsultBean;
import com.rc.nutrition365.nutrition365.bean.MessageBean;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to layout changes of the root layout so that a large change in its height scrolls the
 * list back to the newest row.
 */
public class ConsultActivity extends BaseActivity implements View.OnLayoutChangeListener {

    private static final String TAG = "ConsultActivity";
    /**
     * Conversation list table holding one summary row per target user, keyed by the userid column;
     * saveConversation updates the row or inserts it.
     */
    private static final String TABLE_USER_MSG_LIST = "user_msg_list";
    /**
     * Rows in display order, oldest at index 0, including divider rows whose source is "time"; the
     * adapter gets this same list through setMessages after each change.
     */
    private ArrayList<MessageBean> messages;
    private ListView messageListView;
    private MessageAdapter messageAdapter;

    private String targetUserId;
    private String targetName;
    private String targetIcon;
    private String myUserId;
    /**
     * Chatting records database, opened in initData; loadLocalRecords reads its catting_records
     * table and saveRecord writes to it.
     */
    private SQLiteDatabase recordsDb;

    private TextView sendButton;
    private EditText inputEdit;
    /**
     * Conversation list database, opened in initData; saveConversation and findConversation both
     * require it to be set.
     */
    private SQLiteDatabase userListDb;
    private Calendar calendar;

    /**
     * 对方没有头像时使用的默认图标
     */
    public static final String AUTO_ICON = "auto";

    /**
     * 每次新增的消息条数
     */
    private int newItemCount;
    /**
     * 上一次计算时消息列表的条数
     */
    private int lastListSize;
    /**
     * What code of the poll message; removeMessages with this code cancels a pending poll without
     * touching other posts on the handler.
     */
    private final int MSG_POLL = 438;
    /**
     * Lock for earlier-page loads: set to true just before a "front" request and cleared when its
     * response arrives or when loadLocalRecords finishes.
     */
    private boolean loading;
    /**
     * Set in onDestroy so that a response arriving later does not queue another poll.
     */
    private boolean destroyed;
    /**
     * 最新一条消息的Id，轮询时从这里往后取
     */
    private String latestMsgId = "0";
    /**
     * 最早一条消息的Id，向前翻页时使用
     */
    private String earliestMsgId = "0";

    /**
     * Created with the activity, so it handles messages on the main thread; poll messages and the
     * delayed off-hours reply from sendMessage both run here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_POLL:
                    // latestMsgId is read when the poll fires, not when it was queued, so messages
                    // added in the meantime by a send or an earlier response move the starting
                    // point forward.
                    loadRecords("next", latestMsgId);
                    break;
            }
        }

    };
    private TextView titleView;
    private LinearLayout rootLayout;
    private int screenHeight;
    /**
     * Minimum change in the root layout's bottom edge that counts as a resize worth scrolling for;
     * on a screen 1920 pixels tall this is 640.
     */
    private int scrollThreshold;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_consult;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title_item);

        messages = new ArrayList<>();
        messageListView = (ListView) findViewById(R.id.listview_consult_activity);
        // The adapter is given the same list that loadRecords and addMessage later change, and
        // each change is passed to it again through setMessages.
        messageAdapter = new MessageAdapter(messages);
        messageListView.setAdapter(messageAdapter);
        sendButton = (TextView) findViewById(R.id.iv_send_consult_activity);
        inputEdit = (EditText) findViewById(R.id.et_message_consult_activity);
        rootLayout = (LinearLayout) findViewById(R.id.ll_consult_activity);

        // 获取屏幕的高度
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // 阀值设置为屏幕高度的1/3
        scrollThreshold = screenHeight / 3;

        // Registered only after rootLayout is found, so every later relayout of the screen reaches
        // onLayoutChange.
        rootLayout.addOnLayoutChangeListener(this);

    }

    @Override
    protected void setListeners() {
        findViewById(R.id.iv_back_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Guards the case where the button is clickable while the field is empty;
                // afterTextChanged decides clickability only once the text has changed.
                if (inputEdit.length() == 0) {
                    return;
                }
                sendMessage();


            }
        });
        inputEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Enter never sends; it hides the soft keyboard and shows a toast for empty input,
                // consuming the key only in that case and otherwise returning false so the field
                // handles the key as usual.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // 按enter的判断是否为空字符
                    if (StringUtils.isEmpty(inputEdit.getText().toString())) {
                        // 为空弹出提示
                        DialogManager.showToast(ConsultActivity.this, "没有输入任何内容", 1000);
                        return true;
                    }
                }
                return false;
            }
        });
        messageListView.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    // Earlier messages load only when scrolling stops with
                    // the first row visible, and loading blocks a second request until a response
                    // arrives.
                    case SCROLL_STATE_IDLE:
                        if (messageListView.getFirstVisiblePosition() == 0) {
                            if (noLocalRecords && !loading) {

                            }
                            if (!loading) {
                                loading = true;
                                loadRecords("front", earliestMsgId);
                            }
                        }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Send is enabled only for 1 to 300 characters; for example, pasting 301
                // characters greys the button and makes it unclickable, while an empty field does
                // the same.
                if (inputEdit.length() == 0 || inputEdit.length() > 300) {
                    sendButton.setBackgroundResource(R.mipmap.ic_send_nomal);
                    sendButton.setClickable(false);

                } else {
                    sendButton.setBackgroundResource(R.mipmap.ic_send_ligth);
                    sendButton.setClickable(true);
                }
            }
        });
    }

    /**
     * Posts the field's text through sendChat and, on code 200, builds the row from the server's
     * msgId and dateTime, so the time shown is the server's and not the device's. Any other code,
     * or a missing key in the reply, puts the text back into the field.
     */
    private void sendMessage() {
        final String content = inputEdit.getText().toString();
        // Cleared before the request. The text survives only in content, so a failed send puts it
        // back from there.
        inputEdit.setText("");

        ServiceEngine.getInstance().getApiChat().sendChat(myUserId, targetUserId, content, new ResponseHandler() {
            @Override
            public void onResponse(int code, String msg, JSONObject backMsg) {
                try {
                    if (code == 200) {
                        // A missing data object or key throws JSONException here, and the catch
                        // below restores the text as it does for a non-200 code.
                        JSONObject data = backMsg.getJSONObject("data");
                        final MessageBean bean = new MessageBean();
                        bean.setMsgId(data.getString("msgId"));
                        bean.setContent(content);
                        bean.setImage(DataManager.getInstance().getAccountInfo().getPhone());
                        //标记为已读
                        bean.setIsread("true");
                        bean.setSource(myUserId);
                        bean.setTarget(targetUserId);
                        bean.setTime(data.getString("dateTime"));
                        bean.setUserName(DataManager.getUserName());

                        // A divider goes in only when the new message is more than 60 seconds
                        // after the last row: last at 10:00:00 and new at 10:01:30 gives 90000 ms,
                        // which is over 60000 ms, so a divider is added; exactly one minute adds
                        // none. An empty list always starts with a divider.
                        if (messages.size() > 0) {
                            // 计算两个时间的时间差，通过比较两个毫秒数
                            try {
                                long lastMessageMillis = DateUtils.parseToMillis(messages.get(messages.size() - 1).
                                        getTime(), DateUtils.DATE_TIME_FORMAT);
                                long newMessageMillis = DateUtils.parseToMillis(bean.getTime(), DateUtils.DATE_TIME_FORMAT);
                                if (newMessageMillis - lastMessageMillis > 60 * 1000) {
                                    MessageBean messageTime = new MessageBean();
                                    messageTime.setSource("time");
                                    messageTime.setTime(bean.getTime());
                                    messages.add(messageTime);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            MessageBean messageTime = new MessageBean();
                            messageTime.setSource("time");
                            messageTime.setTime(bean.getTime());
                            messages.add(messageTime);
                        }

                        // Moves the poll start to the message just sent, so the next "next" query
                        // begins after it.
                        latestMsgId = bean.getMsgId();
                        addMessage(bean);
                        // The bean's target is targetUserId, so this updates the summary row of
                        // the current conversation with the sent text and time.
                        saveConversation(bean);
                        // Outside working hours an automatic reply appears 500 ms after each
                        // successful send, shown with the target's name and icon; it is only added
                        // to the list and never stored through saveConversation.
                        if (!isWorkTime()) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MessageBean beanAuto = new MessageBean();
                                    beanAuto.setUserName(targetName);
                                    beanAuto.setImage(targetIcon);
                                    beanAuto.setContent(ViewUtil.getString(R.string.no_work_time));
                                    // The automatic reply reuses the id of the message just sent,
                                    // so it has no id of its own.
                                    beanAuto.setMsgId(latestMsgId);
                                    addMessage(beanAuto);
                                }
                            }, 500);
                        }
                    } else {
                        inputEdit.setText(content);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    inputEdit.setText(content);
                }

            }
        });
    }

    /**
     * Appends one row, refreshes the adapter and scrolls to the last row. newItemCount then counts
     * every row added since the last count, so a divider added by the caller beforehand is
     * included: with lastListSize 10, a divider plus a message gives size 12 and newItemCount 2.
     */
    private void addMessage(MessageBean bean) {
        messages.add(bean);
        messageAdapter.setMessages(messages);
        messageListView.setSelection(messageAdapter.getCount() - 1);
        //  在加前计算新加的是几个
        newItemCount = messages.size() - lastListSize;
        //  加载完之后重新给最新的个数赋值
        lastListSize = messages.size();

    }

    /**
     * front 加载更早的一页消息，next 加载之后的新消息
     */
    private void loadRecords(final String refresh, final String msgId) {

        // Asks for messages between the target and the current user on one side of msgId, in the
        // direction given by refresh; the two integer arguments are fixed for every call.
        ServiceEngine.getInstance().getApiChat().queryChat(targetUserId, myUserId, msgId, refresh,
                1, 24, new ResponseHandler() {
                    @Override
                    public void onResponse(int code, String msg, JSONObject backMsg) {
                        // Only an earlier-page response clears this, so a poll that finishes
                        // while an earlier page is in flight leaves the lock held.
                        if (refresh.equals("front")) {
                            loading = false;
                        }
                        // The HTTP code and the body's own code field must both match, 200 and
                        // then 1000; any other result changes nothing on screen, but the block at
                        // the end still queues the next poll.
                        if (code == 200) {
                            LogUtils.e(TAG, msgId + backMsg.toString());
                            try {

                                if (refresh.equals("front")) {
                                    loading = false;
                                }
                                if (backMsg.getInt("code") == 1000) {

                                    JSONArray dataArry = backMsg.getJSONArray("data");
                                    LogUtils.e(TAG, backMsg.toString());
                                    if (refresh.equals("front")) {

                                        // An earlier-page load cancels the pending poll; the end
                                        // of this response queues a fresh one five seconds out.
                                        handler.removeMessages(MSG_POLL);
                                        // Each row is inserted at index 0, so if the server
                                        // returns rows newest first the page ends oldest first:
                                        // [m30, m29, m28] gives [m30], then [m29, m30], then [m28,
                                        // m29, m30].
                                        for (int i = 0; i < dataArry.length(); i++) {
                                            System.out.println(dataArry.get(i));
                                            ConsultBean consultBean = GsonTools.fromJson(dataArry.get(i).toString(),
                                                    ConsultBean.class);
                                            MessageBean bean = new MessageBean();
                                            //标记为已读
                                            bean.setIsread("true");
                                            bean.setUserName(consultBean.getFromUserName());
                                            bean.setMsgId(consultBean.getMsgId());
                                            bean.setImage(consultBean.getFromUserIco());
                                            bean.setTarget(targetUserId);
                                            bean.setContent(consultBean.getContent());
                                            bean.setSource(consultBean.getFrom());
                                            bean.setTime(consultBean.getDateTime());

                                            if (messages.size() > 0) {
                                                // 计算两个时间的时间差，通过比较两个毫秒数
                                                try {
                                                    // Compares against the current top row, because the
                                                    // new row goes above it; the bean is inserted first
                                                    // and the divider second, so the divider ends up
                                                    // above the bean.
                                                    long lastMessageMillis = DateUtils.parseToMillis(messages.get(0).
                                                            getTime(), DateUtils.DATE_TIME_FORMAT);
                                                    long newMessageMillis = DateUtils.parseToMillis(bean.getTime(),
                                                            DateUtils.DATE_TIME_FORMAT);
                                                    if (lastMessageMillis - newMessageMillis > 60 * 1000) {
                                                        MessageBean messageTime = new MessageBean();
                                                        messageTime.setSource("time");
                                                        messageTime.setTime(bean.getTime());
                                                        //  加到第一条的话就是插入呢
                                                        messages.add(0, bean);
                                                        messages.add(0, messageTime);
                                                    } else {
                                                        messages.add(0, bean);
                                                    }
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                MessageBean messageTime = new MessageBean();
                                                messageTime.setSource("time");
                                                messageTime.setTime(bean.getTime());
                                                messages.add(0, bean);
                                                messages.add(0, messageTime);
                                            }

                                            messageAdapter.setMessages(messages);

                                            // Keeps earliestMsgId at the smallest id seen,
                                            // treating "0" as not yet set; ids are parsed as int,
                                            // so a non-numeric id throws, and the outer catch
                                            // drops the rest of the page.
                                            if (Integer.parseInt(earliestMsgId) == 0 || Integer.parseInt(earliestMsgId) >
                                                    Integer.parseInt(consultBean.getMsgId())) {
                                                //  存最早的一个Id
                                                earliestMsgId = consultBean.getMsgId();
                                                LogUtils.e(TAG, earliestMsgId);
                                            }
                                            // Keeps latestMsgId at the largest id seen, so an
                                            // older page that also holds newer ids still moves the
                                            // poll start forward.
                                            if (Integer.parseInt(latestMsgId) < Integer.parseInt(consultBean.getMsgId())) {
                                                //  存储最新消息的Id
                                                latestMsgId = consultBean.getMsgId();
                                            }

                                        }
                                        // 计算出每次添加的个数
                                        newItemCount = messages.size() - lastListSize;
                                        LogUtils.e(TAG, newItemCount + "**");
                                        //  顶部显示出每次最后的前几个
                                        messageListView.setSelection(newItemCount);
                                        lastListSize = messages.size();
                                    } else {
                                        // 获得的数据时间倒序的，就需要倒着添加到list里面，添加到第0的位置的话，排序是反的
                                        for (int i = dataArry.length() - 1; i >= 0; i--) {
                                            ConsultBean consultBean = GsonTools.fromJson(dataArry.get(i).toString(),
                                                    ConsultBean.class);
                                            MessageBean bean = new MessageBean();
                                            // 从网上拉下来的消息都设置为已读
                                            bean.setIsread("true");
                                            bean.setUserName(consultBean.getFromUserName());
                                            bean.setMsgId(consultBean.getMsgId());
                                            bean.setImage(consultBean.getFromUserIco());
                                            bean.setTarget(targetUserId);
                                            bean.setContent(consultBean.getContent());
                                            bean.setSource(consultBean.getFrom());
                                            bean.setTime(consultBean.getDateTime());

                                            if (messages.size() > 0) {
                                                // 计算两个时间的时间差，通过比较两个毫秒数
                                                try {
                                                    // For appended rows the check is against the last
                                                    // row and uses the same rule of more than 60
                                                    // seconds; if a time fails to parse, the row is
                                                    // appended with no divider.
                                                    long firstMessageMillis = DateUtils.parseToMillis(messages.get(messages.size() - 1).
                                                            getTime(), DateUtils.DATE_TIME_FORMAT);
                                                    long newMessageMillis = DateUtils.parseToMillis(bean.getTime(), DateUtils.DATE_TIME_FORMAT);
                                                    if (newMessageMillis - firstMessageMillis > 60 * 1000) {
                                                        MessageBean messageTime = new MessageBean();
                                                        messageTime.setSource("time");
                                                        messageTime.setTime(bean.getTime());

                                                        messages.add(messageTime);
                                                    }
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                MessageBean messageTime = new MessageBean();
                                                messageTime.setSource("time");
                                                messageTime.setTime(bean.getTime());
                                                messages.add(messageTime);
                                            }

                                            // Each new row is appended and the list is scrolled to
                                            // the bottom one row at a time, so newly polled
                                            // messages keep the view at the newest message.
                                            messages.add(bean);
                                            messageAdapter.setMessages(messages);
                                            messageListView.setSelection(messageAdapter.getCount() - 1);

                                            // On the first response both bounds start at "0":
                                            // latestMsgId rises to the largest id, and
                                            // earliestMsgId takes the first id because "0" counts
                                            // as unset.
                                            if (Integer.parseInt(latestMsgId) < Integer.parseInt(consultBean.getMsgId())) {
                                                latestMsgId = consultBean.getMsgId();
                                            }
                                            if (Integer.parseInt(earliestMsgId) == 0 || Integer.parseInt(earliestMsgId) > Integer.parseInt(consultBean.getMsgId())) {
                                                earliestMsgId = consultBean.getMsgId();
                                            }
                                        }

                                        if (messages.size() > 0) {
                                            // After every "next" response that succeeds and leaves
                                            // the list non-empty, empty polls included, the last
                                            // row overwrites the conversation summary.
                                            saveConversation(messages.get(messages.size() - 1));
                                        }

                                        // Runs once, on the first successful "next" response only.
                                        // Outside working hours the off-hours text is always
                                        // added; during working hours a greeting is added only
                                        // when the conversation has no rows at all. Neither reply
                                        // is stored.
                                        if (firstLoad) {
                                            firstLoad = false;
                                            MessageBean beanAuto = new MessageBean();
                                            beanAuto.setMsgId(latestMsgId);
                                            beanAuto.setImage(targetIcon);
                                            if (TextUtils.isEmpty(targetName)) {
                                                beanAuto.setUserName("樱桃客" + targetUserId);
                                            } else {
                                                beanAuto.setUserName(targetName);
                                            }
                                            if (!isWorkTime()) {
                                                beanAuto.setContent(ViewUtil.getString(R.string.no_work_time));

                                                // 在第一次加载第一页的时候，就判断是否需要显示自动回复
                                                messages.add(beanAuto);
                                                messageAdapter.setMessages(messages);
                                            } else {
                                                if (messages.size() == 0) {
                                                    beanAuto.setContent(ViewUtil.getString(R.string.work_time));
                                                    messages.add(beanAuto);
                                                    messageAdapter.setMessages(messages);
                                                }
                                            }

                                        }

                                        // Counts the rows this response added, dividers and any
                                        // automatic reply included, so the next calculation starts
                                        // from the current size.
                                        newItemCount = messages.size() - lastListSize;
                                        lastListSize = messages.size();

                                    }

                                }
                            } catch (Exception e) {

                            }
                        }
                        // Runs after every response, whatever its code and even when parsing
                        // threw, so each request leads to the next poll five seconds later,
                        // replacing any poll already queued. Nothing is queued once onDestroy
                        // has run.
                        if (!destroyed) {
                            handler.removeMessages(MSG_POLL);
                            handler.sendEmptyMessageDelayed(MSG_POLL, 5000L);
                        }
                    }
                });
    }

    /**
     * 两种情况保存会话列表，一是从网上拉数据的时候存储最新的一条
     * 二是发送消息成功的时候
     */
    private void saveConversation(MessageBean lastMsg) {
        // Upsert keyed by the target id: findConversation checks whether a row exists, then the
        // same three columns are either updated in place or inserted as a new row.
        ContentValues contentValues = new ContentValues();
        //  覆盖存储
        contentValues.put("userid", lastMsg.getTarget());
        contentValues.put("finally_msg", lastMsg.getContent());
        contentValues.put("time", lastMsg.getTime());

        ChatMsg chatMsg = findConversation(lastMsg.getTarget());
        if (chatMsg != null) {
            userListDb.update(TABLE_USER_MSG_LIST, contentValues, "userid=?", new String[]{lastMsg.getTarget()});
        } else {
            long insert = userListDb.insert(TABLE_USER_MSG_LIST, null, contentValues);
            LogUtils.info(TAG, "第一次插入数据" + insert);
        }
    }

    /**
     * Reads columns 1 to 3 by position, so it depends on the table's column order, and column 0 is
     * not read; it returns null when no row matches, and the cursor is closed in both cases.
     */
    private ChatMsg findConversation(String targetUserId) {
        ChatMsg chatMsg = null;
        Cursor query = userListDb.query(TABLE_USER_MSG_LIST, null, "userid = ?",
                new String[]{targetUserId}, null, null, null);
        if (query.moveToFirst()) {
            chatMsg = new ChatMsg();
            chatMsg.setUserid(query.getString(1));
            chatMsg.setContent(query.getString(2));
            chatMsg.setTime(query.getString(3));
        }
        query.close();
        return chatMsg;
    }

    @Override
    protected void initData() {
        // Opens both databases, reads the target from the intent with fallbacks, sets the title,
        // then starts the first "next" load from "0", which also starts the poll chain.
        userListDb = DataManager.getInstance().getContactsDbHelper().getWritableDatabase();

        myUserId = DataManager.getUserId();
        targetUserId = getIntent().getStringExtra("userid");
        targetName = getIntent().getStringExtra("userName");
        targetIcon = getIntent().getStringExtra("usericon");
        // An empty icon extra becomes AUTO_ICON, so rows built from targetIcon always carry a
        // non-empty value.
        if (TextUtils.isEmpty(targetIcon)) {
            targetIcon = AUTO_ICON;
        }
        // A missing or empty userid extra falls back to the fixed id "20000", so the API calls
        // always get a target.
        if (targetUserId == null || "".equals(targetUserId)) {
            targetUserId = "20000";
        }
        if (TextUtils.isEmpty(targetName)) {
            // The fallback name is stored in targetName as well, so automatic replies show the
            // same name as the title.
            targetName = ("樱桃客" + targetUserId);
            titleView.setText(targetName);
        } else {
            titleView.setText(targetName);
        }

        recordsDb = DataManager.getInstance().getChattingRecordsHelper().getWritableDatabase();
        messageListView.setSelection(messageAdapter.getCount() - 1);
        // latestMsgId is still "0" here, so this first "next" query starts from the lowest bound.
        loadRecords("next", latestMsgId);


    }

    /**
     * 从写入的数据库读取数据，读到的数据是最从上面读的
     */
    private int loadedCount = 0;
    /**
     * Upper bound for the local query; it starts at Integer.MAX_VALUE so that the first page can
     * take any msgid.
     */
    private String recordMsgIdBound = String.valueOf(Integer.MAX_VALUE);
    private boolean firstLoad = true;
    private boolean noLocalRecords = true;

    /**
     * Reads up to 15 stored rows with msgid below the bound, newest time first, and inserts each
     * at the top with its own divider, so the page ends oldest first. The bound then moves to the
     * msgid of the last row read, so the next call continues before it; noLocalRecords records
     * whether anything was read, and loading is cleared.
     */
    private void loadLocalRecords() {
        // 本次加载到的条数
        loadedCount = 0;
        if (recordsDb != null) {
            //  recordMsgIdBound初始为整数的最大值
            // 指定要查询的数据中 msgid的数据范围应小于recordMsgIdBound
            Cursor cursor = recordsDb.query("catting_records", null, "msgid<?",
                    new String[]{recordMsgIdBound}, null, null, "time desc", "15");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    MessageBean bean = new MessageBean();
                    bean.setContent(cursor.getString(cursor.getColumnIndex("content")));
                    bean.setSource(cursor.getString(cursor.getColumnIndex("source")));
                    bean.setTime(cursor.getString(cursor.getColumnIndex("time")));
                    bean.setTarget(cursor.getString(cursor.getColumnIndex("target")));
                    bean.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    bean.setIsread(cursor.getString(cursor.getColumnIndex("isread")));
                    bean.setUserName(cursor.getString(cursor.getColumnIndex("name")));
                    bean.setMsgId(cursor.getString(cursor.getColumnIndex("msgid")));

                    MessageBean messageTime = new MessageBean();
                    messageTime.setSource("time");
                    messageTime.setTime(bean.getTime());
                    //  加到第一条的话就是插入呢
                    messages.add(0, bean);
                    messages.add(0, messageTime);

                    if (Integer.parseInt(latestMsgId) < Integer.parseInt(bean.getMsgId())) {
                        latestMsgId = bean.getMsgId();
                    }
                    if (Integer.parseInt(earliestMsgId) > Integer.parseInt(bean.getMsgId())) {
                        earliestMsgId = bean.getMsgId();
                    }

                    //  下一页从这条消息之前开始取
                    recordMsgIdBound = cursor.getString(cursor.getColumnIndex("msgid"));
                    loadedCount++;
                }
                messageAdapter.setMessages(messages);
                cursor.close();
            }
        }
        if (loadedCount == 0) {
            noLocalRecords = true;
        } else {
            noLocalRecords = false;
        }
        loading = false;

        newItemCount = messages.size() - lastListSize;
        //  加载完之后重新给最新的个数赋值
        lastListSize = messages.size();

    }

    /**
     * Writes one row under the same column names that loadLocalRecords reads, so a saved bean
     * comes back with every field it had; the result of insert is not checked.
     */
    private void saveRecord(MessageBean bean) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("content", bean.getContent());
        contentValues.put("time", bean.getTime());
        contentValues.put("image", bean.getImage());
        contentValues.put("isread", bean.getIsread());
        contentValues.put("source", bean.getSource());
        contentValues.put("target", bean.getTarget());
        contentValues.put("msgid", bean.getMsgId());
        contentValues.put("name", bean.getUserName());
        recordsDb.insert("catting_records", null, contentValues);
    }


    @Override
    protected void afterInit() {

    }


    @Override
    protected void onDestroy() {
        // Setting destroyed and removing the pending poll together end the chain: the pending poll
        // is cancelled, and a response still in flight checks destroyed before it queues another.
        super.onDestroy();
        destroyed = true;
        if (handler != null) {
            handler.removeMessages(MSG_POLL);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Scrolls to the newest row only when the bottom edge moves by more than scrollThreshold:
        // with a threshold of 640, a bottom that goes from 1800 to 1000 moves 800 and triggers the
        // scroll.
        if (Math.abs(bottom - oldBottom) > scrollThreshold) {
            messageListView.setSelection(messageAdapter.getCount() - 1);
        }
    }

    /**
     * Deletes every stored message for all conversations, not only the current one; a failed
     * delete is logged, and the database and helper are closed either way.
     */
    public static void clearRecords() {
        // 清空所有聊天记录
        ChattingRecordsBaseHelper chattingRecordsHelper = DataManager.getInstance().getChattingRecordsHelper();
        SQLiteDatabase db = chattingRecordsHelper.getWritableDatabase();
        try {
            db.execSQL("DELETE FROM catting_records");
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
        }

        db.close();
        chattingRecordsHelper.close();
    }

    /**
     * 判断是否在工作时间
     */
    private boolean isWorkTime() {
        // Working hours are whole hours 9 through 20 on the device clock: 8:59 gives hour 8 and
        // returns false, 20:59 returns true, and 21:00 returns false.
        boolean isWorkingTime = true;

        // Calendar.getInstance uses the device's default time zone, so the result follows the
        // phone's local time.
        calendar = Calendar.getInstance();
        //  获取现在是几点
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        //  只有早上九点到晚上九点之前是上班时间
        if (hour > 8 && hour < 21) {
            isWorkingTime = true;
        } else {
            isWorkingTime = false;
        }
        return isWorkingTime;

    }

}
