/*
 * Shows the user's message inbox, backed by a local SQLite message table and filled from a paged
 * server query. A refresh first reloads messageList from the table and then asks the server; new
 * items go into both the table and the front of messageList, and every visibility change goes
 * through updateHandler. Tapping a row records it as read and may open a screen chosen by its
 * stored type. In select mode a master checkbox and per-row checkboxes set a select flag on each
 * row's JSONObject, and deleteSelected removes the flagged rows from the table and the list. A
 * second flow, checkVersion to versionHandler to the storage permission to DownLoadService, offers
 * an app update, and static helpers let other code clear, insert into or count the table without
 * an activity.
 */
package com.rc.nutrition365.auxiliary.Message;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.RechargeAwardActivity;
import com.rc.nutrition365.account.activity.TransactionActivity;
import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.account.bean.MsgBean;
import com.rc.nutrition365.account.dao.MessageRecord;
import com.rc.nutrition365.account.dao.MessageRecordDao;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.data.SystemInfo;
import com.rc.nutrition365.db.DatabaseHelper;
import com.rc.nutrition365.db.downapk.DownApkProgressDao;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.goods.ui.WithdrawalResultActivity;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.BadgeUtil;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.RefreshLayout;
import com.rc.nutrition365.lib.utils.FileUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.DownLoadService;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.sina.weibo.sdk.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the swipe layout's refresh listener and as a click listener, though onClick handles only
 * the back layout.
 */
public class MessageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, which
     * treats any other code as a denial.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 291;
    /**
     * The type strings below are compared with the type column of stored rows, both to route item
     * clicks and to choose each row's label; they are public and not final, so other code can
     * reassign them.
     */
    public static String TYPE_VERSION = "version";//更新了什么东西,一般是app更新新版本

    public static String TYPE_SHOP = "shop";//订单
    public static String TYPE_REFUND = "refund";//退款
    public static String TYPE_USE_WALLET = "usewallet";//余额消费
    public static String TYPE_UNREBATE = "unrebate";//退款扣除佣金
    public static String TYPE_REBATE = "rebate";//返佣
    public static String TYPE_BOOKING = "booking";//预约
    public static String TYPE_REJECT = "reject";
    public static String TYPE_VERIFY = "verify";//审核
    public static String TYPE_SYSTEM = "system";
    public static String TYPE_MILK_ORDER = "milk_order";//牛奶订单消息
    public static String TYPE_WITHDRAWALS = "withdrawals";//提现消息
    public static String TYPE_INCOME = "income";//昨日奖励


    private LinearLayout backLayout;
    private LinearLayout menuLayout;
    private TextView deleteView;
    private ListView listView;
    private TextView errorMessageView;
    private LinearLayout bottomLayout;
    private FrameLayout emptyLayout;
    private RefreshLayout refreshLayout;
    private MessageAdapter adapter;
    private ImageView menuIcon;
    private TextView menuTextView;
    private CheckBox chooseCheckBox;
    private FrameLayout rootLayout;
    /**
     * Writable handle obtained in initData and closed in onDestroy; the instance methods that read
     * or write the message table all use it, so they depend on initData having run.
     */
    private SQLiteDatabase database;
    /**
     * Page number sent with each server query; initData and onRefresh reset it to 1.
     */
    private int page = 1;
    /**
     * Backing list for the adapter, one JSONObject per row holding id, body and, once a checkbox
     * touches it, a boolean select flag; new server messages are inserted at index 0 so they are
     * drawn first.
     */
    private ArrayList<JSONObject> messageList = new ArrayList<>();

    public static final String REBATE_KEY = "rebate";

    @Override
    protected int getLayoutId() {
        // Registers with the default EventBus whenever the layout id is requested so that
        // onLMEvent receives events; onDestroy unregisters.
        EventBus eventBus = EventBus.getDefault();
        eventBus.register(this);
        return R.layout.activity_message;
    }

    @Override
    protected void initViews() {
        backLayout = findViewById(R.id.ll_back);
        chooseCheckBox = findViewById(R.id.cb_choose);
        menuLayout = findViewById(R.id.ll_menu);
        deleteView = findViewById(R.id.tv_delete);
        listView = findViewById(R.id.lv_listview);
        errorMessageView = findViewById(R.id.errorMessage);
        bottomLayout = findViewById(R.id.ll_bottom);
        emptyLayout = findViewById(R.id.emptydeault_layout);
        refreshLayout = findViewById(R.id.swipe_refresh);
        // The menu icon is looked up inside menuLayout, while menuTextView, the cancel text, is
        // found from the activity; select mode swaps which of the two is visible.
        menuIcon = menuLayout.findViewById(R.id.iv_menu);
        menuTextView = findViewById(R.id.menuimg);
        rootLayout = findViewById(R.id.root);
        // Sets the spinner colours and makes this activity the refresh listener, so a swipe calls
        // onRefresh.
        setupRefreshLayout();
        ImageView backImageView = backLayout.findViewById(R.id.backtext);
        backImageView.setImageResource(R.mipmap.ic_back);
        View titleParent = findViewById(R.id.ll_title);
        TextView titleTextView = titleParent.findViewById(R.id.text);
        titleTextView.setText(R.string.message);
        titleTextView.setTextColor(getResources().getColor(R.color.color_carbon_black));
    }

    @Override
    protected void afterInit() {
    }

    @Override
    protected void setListeners() {
        backLayout.setOnClickListener(this);
        menuLayout.setOnClickListener(this);
        // Returning true consumes the long press, so it does not also fire the item click
        // listener.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes messageList directly, so the adapter and the list must stay
                // in step; the full row is then read again from the table by id, because
                // messageList holds only id and body.
                JSONObject jsonObject = messageList.get(position);
                if (MessageActivity.this.adapter != null) {
                    MessageActivity.this.adapter.notifyDataSetChanged();
                }
                try {
                    // Storing a MessageRecord for this id is what marks the row read: bindData
                    // shows the gray icon and colour for any id that has records.
                    MessageRecordDao messageRecordDao = new MessageRecordDao(MessageActivity.this);
                    MessageRecord messageRecord = new MessageRecord(jsonObject.getInt("id"));
                    messageRecordDao.addMessageRecord(messageRecord);
                    int id1 = jsonObject.getInt("id");
                    // queryMessage returns an empty object when no row matches; getString then
                    // throws, the catch below swallows it, and nothing opens.
                    JSONObject messageJSONObject = queryMessage(id1);
                    String type = messageJSONObject.getString("type");
                    String source = messageJSONObject.optString("source", "");
                    messageJSONObject.optString("source", "");
                    // The body column holds a MsgCustomBean as JSON, written by insertMessage with
                    // GsonTools.toJson; the rebate and withdrawal branches read srcId from it.
                    MsgBean.MsgCustomBean customBean = GsonTools.fromJson(messageJSONObject.getString("body"), MsgBean.MsgCustomBean.class);
                    // Only the shop, rebate, withdrawals and income types open another screen;
                    // verify and every other type just record the read.
                    if (MessageActivity.TYPE_SHOP.equals(type)) { //订单
                        Intent intent = new Intent();
                        intent.putExtra("url", source);
                        intent.setClass(MessageActivity.this, WebViewActivity.class);
                        MessageActivity.this.startActivity(intent);
                    } else if (MessageActivity.TYPE_VERIFY.equals(type)) { //审核

                    } else if (MessageActivity.TYPE_REBATE.equals(type)) { //返佣
                        String srcId = customBean.getSrcId();
                        if (!TextUtils.isEmpty(srcId)) {
                            // A srcId starting with rc opens TransactionActivity with 6, any other
                            // non-empty srcId opens it with 1, and an empty srcId opens nothing.
                            if (srcId.startsWith("rc")) {
                                MessageActivity.this.startActivity(TransactionActivity.createIntent(srcId, 6, ""));
                            } else {
                                MessageActivity.this.startActivity(TransactionActivity.createIntent(srcId, 1, ""));
                            }
                        }
                    } else if (MessageActivity.TYPE_WITHDRAWALS.equals(type)) { //提现结果
                        MessageActivity.this.startActivity(WithdrawalResultActivity.newIntent(customBean.getSrcId()));
                    } else if (MessageActivity.TYPE_INCOME.equals(type)) { //昨日奖励
                        MessageActivity.this.startActivity(RechargeAwardActivity.createIntent());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the empty view shows the refresh layout again; posting defers
                // setRefreshing and onRefresh until this click has been handled.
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
        // Master checkbox: whenever its state actually changes, including through the setChecked
        // calls in the cancel, delete and row listeners, it writes that state into every row's
        // select flag and redraws.
        chooseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    for (int i = 0; i < MessageActivity.this.messageList.size(); i++) {
                        JSONObject jsonObject = MessageActivity.this.messageList.get(i);
                        jsonObject.put("select", isChecked);
                    }
                    MessageActivity.this.adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        menuTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { //取消
                // Cancel leaves select mode: it hides the cancel text, shows the menu icon, clears
                // every select flag, unchecks the master box and hides the bottom bar.
                MessageActivity.this.adapter.setSelectMode(false);
                MessageActivity.this.adapter.notifyDataSetChanged();
                MessageActivity.this.menuIcon.setVisibility(View.VISIBLE);
                MessageActivity.this.menuTextView.setVisibility(View.GONE);
                //取消选择
                try {
                    for (int i = 0; i < MessageActivity.this.messageList.size(); i++) {
                        JSONObject jsonObject = MessageActivity.this.messageList.get(i);
                        // Clearing the flags here as well as through the master box covers the
                        // case where the master box is already unchecked, since setChecked(false)
                        // would then not fire its listener.
                        jsonObject.put("select", false);
                    }
                    MessageActivity.this.adapter.notifyDataSetChanged();
                } catch (Exception ex) {
                }
                chooseCheckBox.setChecked(false);
                MessageActivity.this.bottomLayout.setVisibility(View.GONE);
            }
        });
        // This replaces the click listener set on menuLayout at the top of this method, so a tap
        // on the menu enters select mode instead of reaching onClick.
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {  //选择
                MessageActivity.this.bottomLayout.setVisibility(View.VISIBLE);
                MessageActivity.this.adapter.setSelectMode(true);
                MessageActivity.this.adapter.notifyDataSetChanged();
                MessageActivity.this.menuIcon.setVisibility(View.GONE);
                MessageActivity.this.menuTextView.setVisibility(View.VISIBLE);
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a return value of 1 goes on to delete; any other value leaves select mode
                // and the current selection as they are.
                int result = DialogManager.showConfirmDialog(MessageActivity.this, "删除消息",
                        "确定要删除选中消息吗？", "确定", "取消");
                if (result == 1) {
                    LogUtil.e("Nutrition365", "" + database);
                    MessageActivity.this.adapter.setSelectMode(false);
                    MessageActivity.this.adapter.notifyDataSetChanged();
                    MessageActivity.this.menuIcon.setVisibility(View.VISIBLE);
                    MessageActivity.this.menuTextView.setVisibility(View.GONE);
                    // deleteSelected runs after the adapter has left select mode but still finds
                    // the select flags set; unchecking the master box afterwards clears the flags
                    // on the remaining rows if the box was checked.
                    deleteSelected();
                    chooseCheckBox.setChecked(false);
                    bottomLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Opening the inbox resets the launcher badge count to 0 and posts event 1000039 for other
        // subscribers.
        BadgeUtil.setBadgeCount(ViewUtil.getContext(), 0, R.mipmap.ic_lanucher);
        EventBus.getDefault().post(new LMEvent(1000039, ""));
        // The adapter must be bound before the posted refresh runs, because loadFromDatabase and
        // the server response both redraw through it.
        database = DataManager.getInstance().getDatabaseHelper().getWritableDatabase();
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        // The posted runnable runs after this method returns, so setRefreshing(false) and page = 1
        // below take effect first, and the spinner is then switched on for the first onRefresh.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
        refreshLayout.setRefreshing(false);
        page = 1;
    }

    @Subscribe
    public void onLMEvent(LMEvent event) {
        // Event 1000032 triggers a fresh server fetch; other event types are ignored.
        switch (event.getEventType()) {
            case 1000032:
                requestMessages();
                break;
        }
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

    /**
     * Chooses between the list and the empty view from the size of messageList; a null rootLayout
     * skips the update. With one or more rows it also redraws the list.
     */
    private void updateListVisibility() {
        if (rootLayout != null) {
            if (adapter != null && messageList.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            } else {
                listView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * loadFromDatabase, deleteSelected and requestMessages all send message 1100001 here; the
     * handler is built with the looper of the thread that constructs the activity, so the view
     * changes run on that thread.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1100001:
                    updateListVisibility();
                    break;
            }
        }
    };

    private void setupRefreshLayout() {
        refreshLayout.setColorSchemeColors(ViewUtil.getColor(R.color.colorPrimary), ViewUtil.getColor(R.color.colorAccent), ViewUtil.getColor(R.color.colorPrimaryDark));
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus eventBus = EventBus.getDefault();
        eventBus.unregister(this);
        if (database != null) {
            database.close();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back layout is handled here, because setListeners replaces the menu layout's
        // listener.
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Without a network the empty view and an offline message are shown, but the cached rows
        // are still loaded, and the update that loadFromDatabase sends switches back to the list
        // if any exist. The server request is sent either way.
        boolean validConnection = NetUtils.isNetworkAvailable(this);
        if (!validConnection) {
            emptyLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            // Posting the text change through updateHandler defers it to a later pass of that
            // handler's queue.
            updateHandler.post(new Runnable() {
                @Override
                public void run() {
                    errorMessageView.setText(R.string.no_internet_connection);
                }
            });
        } else {
            errorMessageView.setText("没有数据哦!点击刷新");
        }
        // The cached table is shown first; the server response arrives later and adds only rows
        // that insertMessage does not find already stored.
        page = 1;
        loadFromDatabase();
        requestMessages();
    }

    public void requestMessages() {
        DataManager.getInstance().getRunningInfo().getMsgId();
        ServiceEngine.getInstance().getApiCommon().queryMessage(DataManager.getUserId(), "0", "" + page, "24", new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject response) {
                // Rows are inserted only for HTTP 200 with code 1000; a 200 with another code
                // still triggers the visibility update, while any other status only stops the
                // spinner.
                if (statusCode == 200) {
                    try {
                        int code = response.getInt("code");
                        if (code == 1000) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            // Tracks the highest msgid seen, starting from the stored one: a
                            // stored 10 with items 12 and 9 saves 12, and if every item is lower,
                            // the stored value is written back unchanged.
                            int messageId = DataManager.getInstance().getRunningInfo().getMsgId();
                            // Walking the array from its end while each insert goes to index 0
                            // leaves the items at the top of messageList in the server's order:
                            // [A, B, C] is handled C, B, A and ends as A, B, C.
                            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                int clientMsgId = item.getInt("msgid");
                                if (messageId < clientMsgId) {
                                    messageId = clientMsgId;
                                }
                                String jsonString = item.toString();
                                MsgBean msgBean = GsonTools.fromJson(jsonString, MsgBean.class);
                                // Items whose custom part has a type go through insertMessage,
                                // which checks for duplicates; the rest are stored field by field
                                // from the raw JSON by insertJsonMessage, which does not.
                                if (!TextUtils.isEmpty(msgBean.msgCustom.type)) {
                                    insertMessage(msgBean);
                                } else {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    insertJsonMessage(jsonObject);
                                }
                            }
                            DataManager.getInstance().getRunningInfo().setMsgId(messageId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    updateHandler.sendEmptyMessage(1100001);
                }
                // The refresh indicator is cleared for every outcome.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void insertMessage(MsgBean msgBean) {
        try {
            String messageId = msgBean.msgid;
            String messageTime = msgBean.msgtime;
            String messageBody = GsonTools.toJson(msgBean.msgCustom);
            // A row with this id already in the table means the message is stored, so nothing is
            // added to the table or to messageList.
            Cursor cursor = database.rawQuery("select * from message where id=?", new String[]{messageId});
            if (cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            cursor.close();
            boolean hasExisted = false;
            // A second check against the in-memory list skips an id that is already present with
            // the same body; an equal id with a different or null body does not count as a
            // duplicate here.
            for (int i = 0; i < messageList.size(); i++) {
                JSONObject jsonObject = messageList.get(i);
                int id = jsonObject.getInt("id");
                String body = jsonObject.getString("body");
                if (("" + id).equals(msgBean.getMsgid())) {
                    if (msgBean.getMsgbody() != null && msgBean.getMsgbody().equals(body)) {
                        hasExisted = true;
                        break;
                    }
                }
            }
            if (hasExisted) {
                return;
            }
            String messageType = msgBean.getMsgCustom().getType();
            String serverSource = "";
            // The source column gets srcId for milk order and withdrawal messages and the url for
            // every other type; onItemClick reads it back as the page address for shop messages.
            if (TYPE_MILK_ORDER.equals(messageType) || TYPE_WITHDRAWALS.equals(messageType)) {
                serverSource = msgBean.getMsgCustom().getSrcId();
            } else {
                serverSource = msgBean.getMsgCustom().getUrl();
            }
            database.execSQL("insert into message(id,time,body,type,source) values(?,?,?,?,?)",
                    new Object[]{"" + messageId, messageTime, messageBody, messageType, serverSource});
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", messageId);
            jsonObject.put("body", messageBody);
            // This entry carries the id as the msgid string, while loadFromDatabase stores an int;
            // getInt in onItemClick and bindData accepts both, because JSONObject converts numeric
            // strings.
            messageList.add(0, jsonObject);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
        }
    }

    public JSONObject queryMessage(int id) {
        // Reads the full row for one id. When no row matches, the returned object is empty and a
        // caller's getString on it throws JSONException; when several rows match, the last one's
        // values win.
        Cursor cursor = database.rawQuery("select * from message where id=" + id, null);
        JSONObject jsonObject = new JSONObject();
        while (cursor.moveToNext()) {
            try {
                String time = cursor.getString(cursor.getColumnIndex("time"));
                String body = cursor.getString(cursor.getColumnIndex("body"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String source = cursor.getString(cursor.getColumnIndex("source"));
                jsonObject.put("time", time);
                // Puts back the id that was asked for rather than reading the id column.
                jsonObject.put("id", id);
                jsonObject.put("body", body);
                jsonObject.put("type", type);
                jsonObject.put("source", source);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return jsonObject;
    }

    public boolean deleteMessage(int id) {
        // True only when exactly one row was removed; an id that is not stored gives false.
        int count = database.delete("message", "id=?", new String[]{"" + id});
        return count == 1;
    }

    public boolean markAsRead(int id) {
        ContentValues values = new ContentValues();
        // Sets the isread column on the matching row and, like deleteMessage, reports success only
        // when exactly one row was updated.
        values.put("isread", true);
        int count = database.update("message", values, "id=?", new String[]{"" + id});
        return count == 1;
    }

    /**
     * Stores a message taken straight from server JSON, without the existence check that
     * insertMessage and insertIfAbsent make; a missing msgid becomes 0 and other missing fields
     * become empty strings through JSONObject's opt methods.
     */
    public void insertJsonMessage(JSONObject jsonObject) {
        try {
            int messageId = jsonObject.optInt("msgid");

            String messageTime = jsonObject.optString("msgtime", "");

            String messageBody = jsonObject.optString("msgbody", "");

            String messageType = jsonObject.optString("msgtype", "");

            String serverSource = jsonObject.optString("msgsource", "");

            database.execSQL("insert into message(id,time,body,type,source) values(?,?,?,?,?)",
                    new Object[]{"" + messageId, messageTime, messageBody, messageType, serverSource});
            JSONObject clientJSONObject = new JSONObject();
            clientJSONObject.put("id", messageId);
            clientJSONObject.put("body", messageBody);
            // As in insertMessage, the new entry goes to the front of messageList so it is drawn
            // first.
            messageList.add(0, clientJSONObject);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
        }
    }

    /**
     * Deletes every stored message through its own handle from the shared helper, then closes the
     * handle and the helper; a failed delete is logged and both closes still run.
     */
    public static void clearMessages() {
        DatabaseHelper databaseHelper = DataManager.getInstance().getDatabaseHelper();
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        try {
            database.execSQL("DELETE FROM message");
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
        }
        database.close();
        databaseHelper.close();
    }

    /**
     * Adds a row from server-style JSON only when no row has its msgid, and returns true only for
     * a new insert; an existing id or any exception gives false. It does not touch messageList, so
     * an open activity shows the row only after its next loadFromDatabase.
     */
    public static boolean insertIfAbsent(JSONObject jsonObject) {
        boolean isInserted = false;
        DatabaseHelper databaseHelper = DataManager.getInstance().getDatabaseHelper();
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        try {
            int messageId = jsonObject.optInt("msgid");
            Cursor cursor = database.rawQuery("select * from message where id=?", new String[]{"" + messageId});
            if (cursor.moveToFirst()) {
                cursor.close();
            } else {
                cursor.close();
                String messageTime = jsonObject.optString("msgtime", "");
                String messageBody = jsonObject.optString("msgbody", "");
                String messageType = jsonObject.optString("msgtype", "");
                String serverSource = jsonObject.optString("msgsource", "");
                database.execSQL("insert into message(id,time,body,type,source) values(?,?,?,?,?)",
                        new Object[]{"" + messageId, messageTime, messageBody, messageType, serverSource});
                isInserted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInserted;
    }

    public final static String KEY_ID_NAME = "keyid";

    /**
     * These match the keys that insertJsonMessage and insertIfAbsent read from server JSON.
     */
    public final static String KEY_MSG_ID = "msgid";

    public final static String KEY_MSG_TIME = "msgtime";

    public final static String KEY_MSG_BODY = "msgbody";

    public final static String KEY_MSG_TYPE = "msgtype";

    public final static String KEY_MSG_SOURCE = "msgsource";

    public final static String KEY_MSG_SRC_ID = "msgsrcid";

    /**
     * These match the columns written by the insert statements in this class and read by
     * queryMessage.
     */
    public final static String COLUMN_ID = "id";

    public final static String COLUMN_TIME = "time";

    public final static String COLUMN_BODY = "body";

    public final static String COLUMN_TYPE = "type";

    public final static String COLUMN_SOURCE = "source";

    //检查更新
    public void checkVersion() {
        // Asks the server for the latest build of this package. A vercode newer than the installed
        // one hands the data to versionHandler, while an equal or older one deletes downloaded APK
        // files and flashes a short dialog; any exception, including a missing field, is ignored.
        ServiceEngine.getInstance().getApiCommon().queryVersion("com.rc.nutrition365", "android", new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject response) {
                try {
                    if (statusCode == 200) {
                        int code = response.getInt("code");
                        if (code == 1000) {
                            JSONObject jsonObject = response.getJSONObject("data");
                            int latestVersionCode = jsonObject.getInt("vercode");
                            int versionCode = SystemInfo.getVersionCode(MessageActivity.this);
                            // Example: installed 41 and server 42 shows the update dialog, while
                            // 42 against 42 clears the cache instead.
                            if (latestVersionCode > versionCode) {
                                postUpdateMessage(jsonObject);
                            } else {
                                clearApkCache();
                                showTextDialog();
                            }
                            // The check date is saved for every code-1000 reply, whether or not an
                            // update was found.
                            DataManager.getInstance().getRunningInfo().saveNewVersionDate();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    int latestVersionCode;
    String downloadUrl;
    /**
     * downloadUrl and latestVersionCode are kept in fields because onRequestPermissionsResult
     * reads them after the permission prompt. Only versionHandler writes them.
     */
    public Handler versionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1100001 carries the server's version JSON in obj; any other message is
            // ignored by this handler.
            if (msg.what == 1100001) {
                final JSONObject jsonObject = (JSONObject) msg.obj;
                try {
                    //安装包下载地址
                    downloadUrl = jsonObject.getString("url");
                    //版本更新说明
                    final String description = jsonObject.getString("description");
                    latestVersionCode = jsonObject.getInt("vercode");
                    final AlertDialog dialog = new AlertDialog.Builder(MessageActivity.this).create();
                    dialog.setCanceledOnTouchOutside(false);
                    // A zero-delay post shows the dialog on a later pass of the queue rather than
                    // inside handleMessage; setContentView comes after show so that it replaces
                    // the content the AlertDialog installs when shown.
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.show();
                            Window window = dialog.getWindow();
                            window.setContentView(R.layout.dialog_msg_2button_and_title);
                            TextView titleTextView = (TextView) window.findViewById(R.id.tv_title);
                            titleTextView.setText("发现新版本");
                            TextView msgTextView = (TextView) window.findViewById(R.id.tv_msg);
                            msgTextView.setText(description);
                            LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.btn_cancel);
                            TextView serialnumber = (TextView) window.findViewById(R.id.tv_serialnumberversion);
                            try {
                                serialnumber.setText("有新版本:\t\tV\t" + jsonObject.getString("version"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            cancelLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            LinearLayout okLayout = (LinearLayout) window.findViewById(R.id.btn_determine);
                            okLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // If the download is already marked as running, only a toast
                                    // appears; otherwise the permission check leads on to the
                                    // download. The dialog closes in both cases.
                                    if (DataManager.getInstance().getSettingInfo().isDownRunning()) {
                                        ToastUtils.show(MessageActivity.this, "Apk安装包正在下载,请稍候...", Toast.LENGTH_SHORT);
                                    } else {
                                        checkPermissionAndDownload(downloadUrl, latestVersionCode);
                                    }
                                    dialog.dismiss();
                                }
                            });
                        }
                    }, 0);
                } catch (Exception e) {
                }
            }
        }
    };

    private void checkPermissionAndDownload(String downUrl, int latestVerCode) {
        // Without storage permission the request is made, and the download continues in
        // onRequestPermissionsResult from the fields rather than from these arguments; with
        // permission it starts at once.
        int permission = ContextCompat.checkSelfPermission(ViewUtil.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_STORAGE_PERMISSION
            );
        } else {
            startDownload(downUrl, latestVerCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // Starts the download only when the first result is granted; an empty result array, as
            // when the prompt is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDownload(downloadUrl, latestVersionCode);
            } else {
                ToastUtils.show(MessageActivity.this, "禁用存储权限将无法更新APK", Toast.LENGTH_SHORT);
            }
        } else {
            // Results for any other request code also show the denial toast.
            ToastUtils.show(MessageActivity.this, "禁用存储权限将无法更新APK", Toast.LENGTH_SHORT);
        }
    }

    public void startDownload(String url, int versionCode) {
        // Callers decide whether a download may start; this method starts the service every time
        // it is called and passes the address and version code as extras.
        Intent startIntent = new Intent(MessageActivity.this, DownLoadService.class);
        startIntent.putExtra("KEY_DOWNLOAD_URL", url);
        startIntent.putExtra("vercode", versionCode);
        startService(startIntent);
    }

    public void postUpdateMessage(JSONObject jsonObject) {
        // Message.obtain takes a pooled message; versionHandler reads the JSON back from obj.
        Message message = Message.obtain();
        message.what = 1100001;
        message.obj = jsonObject;
        versionHandler.sendMessage(message);
    }

    public void showTextDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(MessageActivity.this).create();
        // Window attributes and content are applied after show, to the window of the shown dialog;
        // because it cannot be cancelled, it closes only through the delayed dismiss below.
        dialog.show();
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = 280;
        params.width = 440;
        params.alpha = 0.5f;
        window.setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        window.setContentView(R.layout.show_dialog_text);

        // versionHandler serves only as a timer here: a posted Runnable runs directly and never
        // reaches handleMessage, so the dialog closes after about one second.
        versionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 1000);
    }

    /*
     * 清除下载的APK缓存数据
     */
    private void clearApkCache() {
        DownApkProgressDao downApkProgressDao = new DownApkProgressDao(MessageActivity.this);
        // Clears all stored download progress, then deletes every entry directly inside the
        // nutrition folder of external storage; listFiles returns null when the path is not a
        // readable directory, which skips the loop.
        String path = Environment.getExternalStorageDirectory() + "/nutrition";
        downApkProgressDao.deleteAllDownApkProgressBean();
        File file = new File(path);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File apkFile : files) {
                    FileUtils.deleteFile(apkFile.getAbsolutePath());
                }
            }
        }
    }

    public void deleteSelected() {
        try {
            // Walking backwards keeps the indexes of unvisited rows stable while rows are removed:
            // with [a selected, b, c selected], i=2 removes c, i=1 keeps b and i=0 removes a,
            // leaving [b].
            for (int i = messageList.size() - 1; i >= 0; i--) {
                JSONObject jsonObject = messageList.get(i);
                int messageId = jsonObject.getInt("id");
                boolean isSelected = jsonObject.optBoolean("select", false);
                if (isSelected) {
                    // The row leaves messageList whatever deleteMessage reports.
                    deleteMessage(messageId);
                    messageList.remove(i);
                }
            }
        } catch (Exception e) {
        }
        // An exception stops the loop part-way, but the visibility update is still sent, so the
        // screen reflects whatever was removed.
        updateHandler.sendEmptyMessage(1100001);
    }

    public void loadFromDatabase() {
        // Rebuilds messageList from scratch with the newest time first, which drops any select
        // flags; if the handle is closed, the list stays empty and no update is sent.
        messageList.clear();
        if (database.isOpen()) {
            Cursor cursor = database.rawQuery("select id,body from message order by time desc",
                    null);
            while (cursor.moveToNext()) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String messageBody = cursor.getString(cursor.getColumnIndex("body"));
                    jsonObject.put("id", id);
                    jsonObject.put("body", messageBody);
                    messageList.add(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
            updateHandler.sendEmptyMessage(1100001);
        }
    }

    /**
     * Counts every row in the message table by stepping through a cursor, using the shared helper
     * rather than any activity instance.
     */
    public static int countMessages() {
        int count = 0;
        DatabaseHelper databaseHelper = DataManager.getInstance().getDatabaseHelper();
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select id from message order by time desc", null);
        while (cursor.moveToNext()) {
            try {
                JSONObject jsonObject = new JSONObject();
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                jsonObject.put("id", id);
                count++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return count;
    }

    /**
     * Draws messageList rows; selectMode only controls whether each row's checkbox is visible,
     * while the selected state lives in each row's select flag.
     */
    class MessageAdapter extends BaseAdapter {

        private boolean selectMode = false;

        @Override
        public int getCount() {
            return MessageActivity.this.messageList.size();
        }

        public void setSelectMode(boolean selectMode) {
            this.selectMode = selectMode;
        }

        @Override
        public Object getItem(int position) {
            // Rows are read from messageList by position inside the ViewHolder, so this code does
            // not call getItem, and it returns null.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, which onItemClick ignores in favour of the id
            // stored in the row.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Views are created once and then reused: the ViewHolder is stored as the tag and
                // fetched back for recycled rows.
                convertView = LayoutInflater.from(MessageActivity.this).inflate(R.layout.activity_message_item, null);
                viewHolder = new ViewHolder();
                viewHolder.bindViews(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (selectMode) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkBox.setVisibility(View.GONE);
            }
            // bindData runs before bindCheckListener, so its setChecked call still reaches the
            // listener attached during this view's previous bind, and that listener reads the
            // position bindData has just updated.
            viewHolder.bindData(position);
            viewHolder.bindCheckListener();
            return convertView;
        }

        class ViewHolder {
            private TextView timeView;
            private TextView contentView;
            private TextView downloadView;
            private TextView typeView;
            private CheckBox checkBox;
            /**
             * Set in bindData and read by the checkbox listener, so the listener always acts on
             * the row the holder currently shows.
             */
            private int position;
            private ImageView enterIcon;

            public void bindViews(View itemView) {
                timeView = itemView.findViewById(R.id.tv_time1);
                contentView = itemView.findViewById(R.id.tv_content1);
                downloadView = itemView.findViewById(R.id.tv_download);
                typeView = itemView.findViewById(R.id.tv_type);
                checkBox = itemView.findViewById(R.id.cb_choose);
                enterIcon = itemView.findViewById(R.id.iv_enter);
            }

            public void bindCheckListener() {
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            // Checking a row sets only its own flag; it never checks the master
                            // box.
                            JSONObject jsonObject = MessageActivity.this.messageList.get(ViewHolder.this.position);
                            if (isChecked) {
                                jsonObject.put("select", isChecked);
                            } else {
                                // Unchecking a row clears its own "select" flag and unchecks the
                                // master box. If that box was checked, its listener then sets
                                // "select" to false on every row, so one uncheck clears the whole
                                // selection.
                                jsonObject.put("select", false);
                                MessageActivity.this.chooseCheckBox.setChecked(isChecked);
                            }
                        } catch (Exception ex) {
                        }
                    }
                });
            }

            public void bindData(int position) {
                this.position = position;
                // Each bind reads the row from the table through queryMessage and its read state
                // through MessageRecordDao, so drawing a row costs database lookups.
                MessageRecordDao messageRecordDao = new MessageRecordDao(MessageActivity.this);
                String messageType = "";
                String content = "";
                JSONObject jsonObject = null;
                JSONObject messageJSONObject = null;
                MsgBean.MsgCustomBean customBean = null;
                try {
                    jsonObject = MessageActivity.this.messageList.get(position);
                    int id = jsonObject.getInt("id");
                    messageJSONObject = MessageActivity.this.queryMessage(id);
                    // Version rows show their body as it is; every other type holds MsgCustomBean
                    // JSON in body, and its msgContent becomes the shown text.
                    if (messageJSONObject != null && TYPE_VERSION.equals(messageJSONObject.getString("type"))) {
                        timeView.setText(messageJSONObject.getString("time"));
                        content = messageJSONObject.getString("body");
                        messageType = messageJSONObject.getString("type");

                    } else {
                        timeView.setText(messageJSONObject.getString("time"));
                        String body = messageJSONObject.getString("body");
                        messageType = messageJSONObject.getString("type");
                        customBean = GsonTools.fromJson(body, MsgBean.MsgCustomBean.class);
                        content = customBean.getMsgContent();
                    }
                    // Any MessageRecord for the id, written when the row is tapped, marks it read
                    // with gray text #999999 and the gray icon; otherwise the row gets #333333 and
                    // the red icon.
                    List<MessageRecord> recordsList = messageRecordDao.listByword(id);
                    String iconColor = "#333333";
                    int iconRes = R.mipmap.message_red;
                    if (recordsList != null && recordsList.size() > 0) {
                        iconColor = "#999999";
                        iconRes = R.mipmap.message_gray;
                    }
                    typeView.setTextColor(Color.parseColor(iconColor));
                    Drawable drawable = ViewUtil.getDrawable(iconRes);
                    // setCompoundDrawables needs explicit bounds, so the drawable is first sized
                    // to its minimum width and height.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    typeView.setCompoundDrawables(drawable, null, null, null);
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
                String url = downloadUrl;
                int verCode = latestVersionCode;
                if (messageJSONObject != null && TYPE_VERSION.equals(messageJSONObject.optString("type"))) {
                    // Kept local so the activity fields shared with versionHandler and
                    // onRequestPermissionsResult stay as the update dialog set them.
                    url = messageJSONObject.optString("source", "");
                    verCode = messageJSONObject.optInt("versionCode", -1);
                }
                // When a custom bean was parsed, its msgContent is shown; otherwise the plain
                // content is. An empty value leaves whatever text a recycled view already held.
                if (customBean == null) {
                    if (!TextUtils.isEmpty(content)) {
                        contentView.setText("" + content);
                    }
                } else {
                    if (!TextUtils.isEmpty(customBean.getMsgContent())) {
                        contentView.setText(customBean.getMsgContent());
                    }
                }
                // The download button queries the server again through checkVersion rather than
                // using this row's stored source.
                downloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkVersion();
                    }
                });

                // The label defaults to the system text, so a type with no branch below keeps it.
                typeView.setText("系统消息");
                if (TYPE_VERSION.equals(messageType)) {
                    downloadView.setVisibility(View.VISIBLE);
                    enterIcon.setVisibility(View.GONE);
                    typeView.setText("系统消息");
                } else {
                    downloadView.setVisibility(View.GONE);
                    if (TYPE_SHOP.equals(messageType)) {
                        typeView.setText("订单消息");
                        enterIcon.setVisibility(View.VISIBLE);
                    } else if (TYPE_REFUND.equals(messageType)) {
                        typeView.setText("退款消息");
                        enterIcon.setVisibility(View.GONE);
                    } else if (TYPE_USE_WALLET.equals(messageType)) {
                        typeView.setText("余额消费消息");
                        enterIcon.setVisibility(View.GONE);
                    } else if (TYPE_UNREBATE.equals(messageType)) {
                        typeView.setText("取消退款扣除佣金消息");
                        enterIcon.setVisibility(View.GONE);
                    } else if (TYPE_REBATE.equals(messageType)) {
                        typeView.setText("返佣消息");
                        enterIcon.setVisibility(View.VISIBLE);
                    } else if (TYPE_BOOKING.equals(messageType)) {
                        typeView.setText("预约消息");
                        enterIcon.setVisibility(View.GONE);
                    } else if (TYPE_REJECT.equals(messageType)) {
                        // Reject messages use the same label as booking messages.
                        typeView.setText("预约消息");
                        enterIcon.setVisibility(View.GONE);
                    } else if (TYPE_MILK_ORDER.equals(messageType)) {
                        typeView.setText("牛奶订单消息");
                        enterIcon.setVisibility(View.GONE);
                    } else if (TYPE_VERIFY.equals(messageType)) {
                        typeView.setText("审核消息");
                        // Reads this row's own source; the icon shows unless it is verify_submit.
                        if ("verify_submit".equals(messageJSONObject.optString("source"))) {
                            enterIcon.setVisibility(View.GONE);
                        } else {
                            enterIcon.setVisibility(View.VISIBLE);
                        }
                    } else if (TYPE_SYSTEM.equals(messageType)) {
                        typeView.setText("系统消息");
                        enterIcon.setVisibility(View.GONE);
                    } else if (TYPE_WITHDRAWALS.equals(messageType)) {
                        typeView.setText("提现消息");
                        enterIcon.setVisibility(View.GONE);
                    } else if (TYPE_INCOME.equals(messageType)) {
                        typeView.setText("昨日奖励");
                        enterIcon.setVisibility(View.GONE);
                    } else {
                        enterIcon.setVisibility(View.GONE);
                    }
                }

                // The checkbox follows the row's select flag, which defaults to unchecked for rows
                // that were never selected.
                boolean isSelected = jsonObject.optBoolean("select", false);
                checkBox.setChecked(isSelected);
            }
        }

    }
}
