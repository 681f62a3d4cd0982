/*
 * Shows one user's profile header and a paged list of that user's shares, and lets the viewer
 * follow, unfollow or blacklist that user. Intent extras fill the header at once, then initData
 * starts two independent requests: queryUserInfo fills userInfo, and queryShareList fills
 * shareList one page at a time. Each response callback updates shared fields and sends a message
 * to messageHandler, which redraws the header or the list from those fields. initData reads views
 * that initViews looks up, so initViews must run first. Rows in the list open ShareInfoActivity,
 * and the fans and focus rows open their own activities with the same user id.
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
import com.rc.nutrition365.account.bean.ListShareBean;
import com.rc.nutrition365.account.bean.QueryUserInfoBean;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.imagepicker.ImagePickerActivity;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.RefreshLayout;
import com.rc.nutrition365.home.activity.ShareInfoActivity;
import com.rc.nutrition365.lib.utils.ActivityUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.rc.nutrition365.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener for pull-to-refresh (onRefresh), load-more at the bottom of the list
 * (onLoadMore) and view clicks (onClick), which are dispatched by view id.
 */
public class UserInformationActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RefreshLayout.OnLoadListener {
    /**
     * Request code passed to startActivityForResult when the profile image opens
     * ImagePickerActivity.
     */
    public static final int pickImageRequestCode = 10000;
    /**
     * Message ids for messageHandler; QUERY_BLACK_LIST is sent after a blacklist response, but
     * handleMessage has no case for it, so that message takes the default branch and changes no
     * view.
     */
    private static final int QUERY_BLACK_LIST = 1100001;
    private static final int QUERY_USER_INFO = 1100004;
    private static final int QUERY_LIST = 1100005;
    private RelativeLayout shutDownLayout;
    private ListView listView;
    private FrameLayout emptyLayout;
    private LinearLayout contentLayout;
    private LinearLayout headLayout;
    private RelativeLayout theUserLayout;
    private LinearLayout backLayout;
    /**
     * Holds every loaded page in order. A successful page-1 response clears it, and later pages
     * append to it. The adapter is given this same list object, so notifyDataSetChanged alone
     * shows new items.
     */
    ArrayList<ListShareBean> shareList = new ArrayList<ListShareBean>();
    private ListUserAdapter listAdapter;
    private RelativeLayout fansLayout;
    private RelativeLayout focusLayout;
    private TextView nameText;
    private ImageView profileImage;
    private ImageView levelIcon;
    private TextView integralText;
    private TextView fansText;
    private TextView focusText;
    private RefreshLayout refreshLayout;
    /**
     * The fans and concern counts come from the launching intent and are shown before the network
     * answers; updateUserInfoView later replaces them with the userInfo values.
     */
    private String fansCountExtra;
    private String concernCount;
    private RelativeLayout backButtonLayout;
    private ImageView returnIcon;
    private TextView shareText;
    /**
     * Caller-supplied flag. When it is empty, the return button is hidden and not clickable. It is
     * also forwarded to the fans and focus screens.
     */
    private String flag;
    /**
     * 1-based page number read by loadShareList; onRefresh resets it to 1 and onLoadMore adds 1.
     */
    private int pageNumber;
    private ImageView sexIcon;
    /**
     * Holds the same "userid" extra as targetUserId; this copy is read in initData and is used for
     * the fallback display name.
     */
    private String userIdExtra;
    private ImageView focusButton;
    private TextView menuText;
    private TextView errorMessageText;
    private String username;
    private String usericon;
    private String integral;
    private String sex;
    private String userLevel;
    private String relation;
    private String targetUserId;
    /**
     * Stays null until a queryUserInfo response with code 1000 is parsed; the profile-image and
     * follow-button clicks do nothing while it is null.
     */
    private QueryUserInfoBean userInfo;
    /**
     * Action string sent with every doBlack request.
     */
    private String blacklistAction = "add";
    /**
     * Title, message and button texts passed to DialogManager.showConfirmDialog for the blacklist
     * row.
     */
    private String dialogTitle = "黑名单";
    private String dialogMessage = "是否将该用户拉入黑名单？";
    private String cancelText = "取消";
    private String confirmText = "确定";
    private TextView titleText;
    private String userName;
    private Handler handler;
    /**
     * Network callbacks do not touch most views directly; they send a message id here and the
     * switch picks the redraw method.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case QUERY_USER_INFO:
                    // Sent 500 ms after any 200 response to loadUserInfo, whether or not its code
                    // was 1000.
                    updateUserInfoView();
                    break;
                case QUERY_LIST:
                    updateListView();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_information;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume here and onPause below bracket each time the screen is visible.
        MobclickAgent.onResume(ViewUtil.getContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(ViewUtil.getContext());
    }

    @Override
    protected void initViews() {
        // When showHead is true, equals is called on this value below, so a caller that sets
        // showHead must also pass "userid".
        targetUserId = getIntent().getStringExtra("userid");
        // The default false shows the profile header block and hides the title bar; true swaps
        // them and picks the title by comparing targetUserId with the signed-in user id.
        boolean showHead=  getIntent().getBooleanExtra("showHead",false);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        shutDownLayout = (RelativeLayout) findViewById(R.id.shut_down);
        listView = (ListView) findViewById(R.id.lv_listview);
        emptyLayout = (FrameLayout) findViewById(R.id.emptydeault_layout);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        headLayout= (LinearLayout) findViewById(R.id.ll_head);
        theUserLayout = (RelativeLayout) findViewById(R.id.rl_the_user);
        handler = new Handler();
        errorMessageText = (TextView) findViewById(R.id.errorMessage);
        returnIcon = (ImageView) findViewById(R.id.iv_return);
        menuText = (TextView) findViewById(R.id.menutext);
        // Default text for the empty layout; onRefresh replaces it with the no-connection string
        // when the device is offline.
        errorMessageText.setText("该用户暂无分享");
        // Registers this activity so that ActivityUtils.finishAll, called from the return button
        // and after blacklisting, also closes it.
        ActivityUtils.addActivity(this);
        shareText = (TextView) findViewById(R.id.tv_share);
        fansLayout = (RelativeLayout) findViewById(R.id.rl_fans);
        focusLayout = (RelativeLayout) findViewById(R.id.rl_focus);
        nameText = (TextView) findViewById(R.id.tv_phone);
        profileImage = (ImageView) findViewById(R.id.profile_image);
        levelIcon = (ImageView) findViewById(R.id.iv_levels);
        integralText = (TextView) findViewById(R.id.tv_address_manager);
        fansText = (TextView) findViewById(R.id.fans);
        focusText = (TextView) findViewById(R.id.focus);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_refresh);
        backButtonLayout = (RelativeLayout) findViewById(R.id.ll_retern);
        sexIcon = (ImageView) findViewById(R.id.iv_sex);
        focusButton = (ImageView) findViewById(R.id.bt_focus);
        titleText= (TextView) findViewById(R.id.text);
        // Must come after the findViewById calls above, because it uses refreshLayout and
        // backButtonLayout.
        initRefreshLayout();
        if(!showHead){
            findViewById(R.id.titlebar).setVisibility(View.GONE);
            theUserLayout.setVisibility(View.VISIBLE);
        }else{
            theUserLayout.setVisibility(View.GONE);
            findViewById(R.id.titlebar).setVisibility(View.VISIBLE);
            TextView titleTextView= (TextView) findViewById(R.id.text);
            // Picks one title when the profile belongs to the signed-in user and the other for
            // anyone else.
            if(targetUserId.equals(DataManager.getUserId())){
                titleTextView.setText("我的分享");
            }else{
                titleTextView.setText("他的分享");
            }

        }
    }

    private void initRefreshLayout() {
        // The refresh spinner cycles through these three app colors.
        refreshLayout.setColorSchemeColors(ViewUtil.getColor(R.color.colorPrimary), ViewUtil.getColor(R.color.colorAccent), ViewUtil.getColor(R.color.colorPrimaryDark));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        // Clicks on this layout reach onClick's R.id.ll_retern case; initData later sets whether
        // it is clickable, based on flag.
        backButtonLayout.setOnClickListener(this);
    }

    @Override
    protected void setListeners() {

        // Both back areas only call onBackPressed. For ll_back, the listener set here is then
        // replaced by the call with this below, which does the same through onClick.
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        findViewById(R.id.ll_back2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        backLayout.setOnClickListener(this);
        // These two listeners are replaced further down by anonymous listeners that also pass
        // "name", so taps on these rows use those listeners and not onClick.
        fansLayout.setOnClickListener(this);
        focusLayout.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        shutDownLayout.setOnClickListener(this);
        focusButton.setOnClickListener(this);
        // Tapping the empty page retries: it shows the list area again, starts the spinner and
        // reloads page 1.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                // setRefreshing is posted to the view's queue, so it runs after the visibility
                // change above has been applied.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
                onRefresh();
            }
        });
        fansLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInformationActivity.this, FansActivity.class);
                intent.putExtra("userid", targetUserId);
                // userName is set only by a successful loadUserInfo response, so it is null if the
                // row is tapped earlier.
                intent.putExtra("name", userName);
                intent.putExtra("flag", flag);
                startActivity(intent);
            }
        });
        focusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInformationActivity.this, FocusActivity.class);
                intent.putExtra("userid", targetUserId);
                intent.putExtra("name", userName);
                intent.putExtra("flag", flag);

                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // These extras are placeholders shown until loadUserInfo's response arrives and
        // updateUserInfoView redraws the header from userInfo.
        userIdExtra = this.getIntent().getStringExtra("userid");
        username = this.getIntent().getStringExtra("username");
        usericon = this.getIntent().getStringExtra("usericon");
        integral = this.getIntent().getStringExtra("integral");
        sex = this.getIntent().getStringExtra("sex");
        userLevel = this.getIntent().getStringExtra("userlevel");
        // The "fans" extra is stored in fansCountExtra and shown as the fans count.
        fansCountExtra = this.getIntent().getStringExtra("fans");
        concernCount = this.getIntent().getStringExtra("concern");
        relation = this.getIntent().getStringExtra("relation");
        if (TextUtils.isEmpty(username)) {
            // If the name is empty, the fixed prefix is joined to the id, e.g. userid "42" shows
            // "樱桃客42".
            nameText.setText("樱桃客" + userIdExtra);
        } else {
            nameText.setText(username);
        }
        integralText.setText(integral);
        fansText.setText(fansCountExtra);
        focusText.setText(concernCount);
        ImageLoadProxy.displayImage(usericon, profileImage);
        // The userlevel extra is loaded as an image URL here; updateUserInfoView later replaces it
        // with a resource chosen by the level string.
        ImageLoadProxy.displayImage(userLevel, levelIcon);
        flag = intent.getStringExtra("flag");
        // With no flag, the return button cannot be clicked, so its finishAll path is only
        // reachable when the caller passed a flag.
        if (TextUtils.isEmpty(flag)) {
            returnIcon.setVisibility(View.GONE);
            backButtonLayout.setClickable(false);
        } else {
            returnIcon.setVisibility(View.VISIBLE);
            backButtonLayout.setClickable(true);
        }
        // The three checks below all test whether the profile is the signed-in user's own. When it
        // is, they change the share label and hide the blacklist row and the follow button.
        if (targetUserId != null && targetUserId.equals(DataManager.getUserId())) {
            shareText.setText("我的分享");
        }
        if (targetUserId != null && targetUserId.equals(DataManager.getUserId())) {
            shutDownLayout.setVisibility(View.GONE);
            shutDownLayout.setClickable(false);
        }

        if (targetUserId != null && targetUserId.equals(DataManager.getUserId())) {
            focusButton.setVisibility(View.GONE);
        }

        // The spinner is started through post. It is then stopped by whichever response arrives
        // first, since loadUserInfo and onRefresh send independent requests whose order of
        // completion is not fixed.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        loadUserInfo();
        onRefresh();


    }

    @Override
    protected void afterInit() {

    }

    /**
     * 刷新关注按钮的颜色
     */
    private void setFocusIcon(ImageView view, String relation) {
        // Relation "2" and "3" pick their own icons, and any other value, including "1", gets the
        // plain follow icon. relation must be non-null.
        if (relation.equals("2")) {
            view.setImageDrawable(ViewUtil.getDrawable(R.mipmap.has_been_focused_on1));
        } else if (relation.equals("3")) {
            view.setImageDrawable(ViewUtil.getDrawable(R.mipmap.focus_on_each_other1));
        } else {
            view.setImageDrawable(ViewUtil.getDrawable(R.mipmap.focus_on1));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;

            case R.id.profile_image:
                // The picker needs the current icon URL from userInfo, so the tap is ignored until
                // user info has loaded.
                if (userInfo == null) {
                    break;
                }
                Intent intent = new Intent(this, ImagePickerActivity.class);
                // pickmode false and the current icon are handed to the picker, whose result
                // returns under pickImageRequestCode.
                intent.putExtra("pickmode", false);
                intent.putExtra("icon", userInfo.usericon);
                startActivityForResult(intent, pickImageRequestCode);
                break;

            case R.id.ll_retern:
                // Closes every activity registered with ActivityUtils, not just this one.
                ActivityUtils.finishAll();
                break;
            case R.id.rl_fans:
                Intent intent1 = new Intent(this, FansActivity.class);
                intent1.putExtra("userid", targetUserId);
                intent1.putExtra("flag", flag);
                startActivity(intent1);
                break;
            case R.id.rl_focus:
                Intent intent2 = new Intent(this, FocusActivity.class);
                intent2.putExtra("userid", targetUserId);
                intent2.putExtra("flag", flag);

                startActivity(intent2);
                break;
            case R.id.shut_down:
                // Only a return value of 1 acts. finishAll then runs right after the blacklist
                // request is sent, without waiting for its response.
                int show = DialogManager.showConfirmDialog(this, dialogTitle, dialogMessage, confirmText, cancelText);
                if (show == 1) {
                    blacklistUser();
                    ActivityUtils.finishAll();
                }
                break;
            case R.id.bt_focus:
                if (userInfo == null) {
                    break;
                }
                // The relation is captured at tap time, so the callback decides based on the state
                // that chose the action, even if userInfo changes meanwhile.
                final String currentRelation = userInfo.relation;
                LogUtils.debug("Nutrition365", "点击关注");
                JSONArray array = new JSONArray();
                // targetUserId must be numeric; parseInt throws NumberFormatException otherwise,
                // and that exception is not caught here.
                array.put(Integer.parseInt(targetUserId));
                String action = "";
                // Relation "1" sends "add"; any other value, such as "2" or "3", sends "remove".
                if (currentRelation.equals("1")) {
                    action = "add";
                } else {
                    action = "remove";
                }
                ServiceEngine.getInstance().getApiShare().doConcern(DataManager.getUserId(), array, action, new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String response, JSONObject jSON) {
                        try {
                            if (statusCode == 200) {
                                if (jSON.getInt("code") == 1000) {
                                    // After a remove, the relation is reset locally to "1". After
                                    // an add, the relation in the first data element of the server
                                    // response, e.g. "2" or "3", picks the icon and is stored in
                                    // userInfo.
                                    if (currentRelation.equals("2") || currentRelation.equals("3")) {
                                        userInfo.relation = "1";
                                        setFocusIcon(focusButton, "1");
                                    } else {
                                        JSONArray data = jSON.getJSONArray("data");
                                        String newRelation = data.getJSONObject(0).getString("relation");
                                        setFocusIcon(focusButton, newRelation);
                                        userInfo.relation = newRelation;
                                    }
                                }
                                // The event is posted on every 200 status, even when the code is
                                // not 1000.
                                EventBus.getDefault().post(new LMEvent(1000020, ""));
                            }
                        } catch (Exception e) {
                            // A missing key, a JSON error or a null jSON is logged here, and the
                            // icon is left unchanged.
                            LogUtils.e("Nutrition365", e);
                        }
                    }

                });
                break;
        }
    }

    /***
     * 黑名单
     */
    public void blacklistUser() {
        JSONArray array = new JSONArray();
        // doBlack takes an array of numeric ids; here it holds just the one profile id, so
        // targetUserId must parse as an int.
        array.put(Integer.parseInt(targetUserId));
        ServiceEngine.getInstance().getApiShare().doBlack(DataManager.getUserId(), blacklistAction, array, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String response, JSONObject jSON) {
                if (statusCode == 200) {
                    try {
                        // The toast appears only for code 1000. JSON errors are ignored, and the
                        // message and event below are still sent for any 200 status.
                        if (jSON.getInt("code") == 1000) {
                            Toast.makeText(UserInformationActivity.this, "拉黑成功", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ignored) {
                    }
                    messageHandler.sendEmptyMessage(QUERY_BLACK_LIST);
                    EventBus.getDefault().post(new LMEvent(1000002, ""));
                }
            }
        });
    }

    /**
     * 查询用户信息
     */
    public void loadUserInfo() {
        // Asks for targetUserId's profile as seen by the signed-in user. On code 1000 it parses
        // data into userInfo and copies the name to userName; after any other code, userInfo keeps
        // its previous value.
        ServiceEngine.getInstance().getApiCommon().queryUserInfo(targetUserId, DataManager.getUserId(), new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String response, JSONObject jSON) {
                if (statusCode == 200) {
                    try {
                        if (jSON.getInt("code") == 1000) {
                            JSONObject data = jSON.getJSONObject("data");
                            userInfo = GsonTools.fromJson(data.toString(), QueryUserInfoBean.class);
                            userName = userInfo.username;
                        }
                        // Stops the spinner for any 200 response unless parsing threw first; other
                        // status codes leave it running.
                        refreshLayout.setRefreshing(false);
                    } catch (Exception e) {
                        LogUtils.e("Nutrition365", e);
                    }
                    // Sent even after a failed parse, so updateUserInfoView runs with whatever
                    // userInfo holds; its null check covers the case where nothing was loaded.
                    messageHandler.sendEmptyMessageDelayed(QUERY_USER_INFO, 500);
                }
            }
        });
    }

    /**
     * 查询分享的列表
     */
    public void loadShareList() {
        // requestPage copies pageNumber when the request starts, so the response knows which page
        // it answers. Page 1 replaces the list and later pages append, e.g. refresh loads 1, then
        // load-more loads 2.
        final int requestPage = pageNumber;
        // Requests pages of 24 items; the three empty strings are sent as blank filter arguments.
        ServiceEngine.getInstance().getApiShare().queryShareList(DataManager.getUserId(), targetUserId, "", "", "", pageNumber + "", "24", new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String response, JSONObject jSON) {
                // Stops the spinner for every status, including non-200 responses, which otherwise
                // change nothing.
                refreshLayout.setRefreshing(false);
                if (statusCode == 200) {
                    try {
                        if (jSON.getInt("code") == 1000) {
                            if (requestPage == 1) {
                                shareList.clear();
                            }
                            JSONArray data = jSON.getJSONArray("data");
                            for (int i = 0; i <data.length(); i++) {
                                ListShareBean bean = GsonTools.fromJson(data.get(i).toString(), ListShareBean.class);
                                shareList.add(bean);
                            }
                        }
                        // Ends the load-more state so that another onLoadMore can be triggered.
                        refreshLayout.setLoading(false);
                        refreshLayout.setRefreshing(false);
                    } catch (Exception e) {
                        LogUtils.e("Nutrition365", e);

                    }
                    // Sent for every 200 status, even with a non-1000 code or a parse error, so
                    // updateListView re-checks whether to show the empty page.
                    messageHandler.sendEmptyMessage(QUERY_LIST);
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        if (!NetUtils.isNetworkAvailable(this)) {
            // When offline, it switches to the empty page with the no-connection text but still
            // schedules the request below.
            errorMessageText.setText(R.string.no_internet_connection);
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // After a 1-second delay it resets to page 1 and reloads, so a successful response
        // replaces the whole list.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNumber = 1;
                loadShareList();
            }
        }, 1000);

    }

    @Override
    public void onLoadMore() {
        // After a 2-second delay it advances one page and requests it; since the page is no longer
        // 1, the response appends to shareList.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNumber += 1;
                if (pageNumber != 0) {
                    loadShareList();
                } else {
                    Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
                }
            }
        }, 2000);
    }

    /**
     * 更新用户信息
     */
    public void updateUserInfoView() {

        // Redraws the header from userInfo. If no profile has been parsed yet, the intent
        // placeholders stay as they are.
        if (userInfo != null) {
            if (TextUtils.isEmpty(userInfo.username)) {
                nameText.setText(userInfo.username);
            }
            if (TextUtils.isEmpty(userInfo.username)) {
                // Same fallback as initData: the prefix joined to the intent's user id when the
                // server name is empty.
                nameText.setText("樱桃客" + userIdExtra);
            } else {
                nameText.setText(userInfo.username);
            }
            integralText.setText(userInfo.integral);
            fansText.setText(userInfo.fans);
            focusText.setText(userInfo.concern);
            ImageLoadProxy.displayImage(userInfo.usericon, profileImage);

            String sex = userInfo.sex;
            // 关注按钮
            if (userInfo.relation != null) {
                // Relations "1", "2" and "3" show the button with their icons, "self" hides it and
                // makes it unclickable, and any other value leaves it as it was.
                if (userInfo.relation.equals("1")) {
                    focusButton.setVisibility(View.VISIBLE);
                    focusButton.setImageResource(R.mipmap.focus_on1);
                } else if (userInfo.relation.equals("2")) {
                    focusButton.setVisibility(View.VISIBLE);
                    focusButton.setImageResource(R.mipmap.has_been_focused_on1);
                } else if (userInfo.relation.equals("3")) {
                    focusButton.setVisibility(View.VISIBLE);
                    focusButton.setImageResource(R.mipmap.focus_on_each_other1);
                } else if (userInfo.relation.equals("self")) {
                    focusButton.setVisibility(View.GONE);
                    focusButton.setClickable(false);
                }

            }
            //头像
            if (userInfo.usericon.equals("") && userInfo.sex != null) {
                // An empty icon URL is replaced by a default avatar picked by sex. usericon must
                // be non-null, because equals is called on it.
                if (userInfo.sex.equals("male")) {
                    profileImage.setImageResource(R.mipmap.icon_defaultmale);
                } else if (userInfo.sex.equals("female")) {
                    profileImage.setImageResource(R.mipmap.icon_defaultfemale);
                } else {
                    profileImage.setImageResource(R.mipmap.ic_default);
                }
            }
            //性别
            if ("male".equals(sex)) {
                // A sex that is null or not "male", "female" or "" leaves sexIcon as it was.
                sexIcon.setVisibility(View.VISIBLE);
                sexIcon.setImageResource(R.mipmap.male);
            } else if ("female".equals(sex)) {
                sexIcon.setVisibility(View.VISIBLE);
                sexIcon.setImageResource(R.mipmap.female);
            } else if ("".equals(sex)) {
                sexIcon.setVisibility(View.GONE);
            }
            //等级
            if (userInfo.userlevel.equals("person")) {
                // "person" hides the level icon, "lover" gets one badge, and every other level
                // string gets the other badge.
                levelIcon.setVisibility(View.GONE);
            } else if (userInfo.userlevel.equals("lover")) {
                levelIcon.setImageResource(R.mipmap.ic_daren);
            } else {
                levelIcon.setImageResource(R.mipmap.ic_zhuanjia);
            }

        }
    }

    /**
     * 更新列表数据
     */
    public void updateListView() {
        // The adapter is created on the first non-empty list and then keeps shareList itself, so
        // later pages only need notifyDataSetChanged. The empty list passed to the constructor is
        // replaced at once by setData.
        if (shareList.size() != 0) {
            if (listAdapter == null) {
                listAdapter = new ListUserAdapter(new ArrayList<ListShareBean>(), this);
                listAdapter.setData(shareList);
                listView.setAdapter(listAdapter);
            } else {
                listAdapter.notifyDataSetChanged();
            }
            refreshLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

        }
        // 如果没有分享列表，显示空白页
        else {
            // An empty list, including after a failed first page, hides the list area and shows
            // the tap-to-retry page.
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /***
     * 更新列表页
     */
    public void refreshAll() {
        // Redraws both parts straight from the current fields, without any network request or
        // delay.
        updateUserInfoView();
        updateListView();
    }

    /**
     * Adapter over a list of shares that draws each row through a Holder kept in the row view's
     * tag.
     */
    public class ListUserAdapter extends BaseAdapter {
        private Context context;
        /**
         * After the constructor or setData, this field refers to the caller's list itself; no copy
         * is made.
         */
        private ArrayList<ListShareBean> items = new ArrayList<ListShareBean>();

        public ListUserAdapter(ArrayList<ListShareBean> items, Context context) {
            this.items = items;
            this.context = context;
        }

        public void setData(ArrayList<ListShareBean> items) {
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
            // Uses the row position as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            Holder holder;
            // A new row is inflated, bound and given its click listener only once. Recycled rows
            // skip this and only run bindData with their new position.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_userinfo2, null);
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

        public class Holder {
            TextView nameView;
            TextView timeView;
            TextView starView;
            TextView commentView;
            RelativeLayout allLayout;
            TextView contentView;
            TextView scanView;
            CircleImageView avatarView;
            ImageView shareImage;
            ImageView levelIconView;
            ImageView sexIconView;
            TextView unusedView;
            /**
             * Updated on every bindData, so the row's click listener opens the share currently
             * shown and not the one the row was first built for.
             */
            private int position;

            public void bindViews(View view) {
                avatarView = (CircleImageView) view.findViewById(R.id.profile_img);
                nameView = (TextView) view.findViewById(R.id.tv_user_name);
                timeView = (TextView) view.findViewById(R.id.time);
                starView = (TextView) view.findViewById(R.id.star);
                scanView = (TextView) view.findViewById(R.id.tv_scan);
                contentView = (TextView) view.findViewById(R.id.tv_comment_content);
                shareImage = (ImageView) view.findViewById(R.id.share_image);
                allLayout = (RelativeLayout) view.findViewById(R.id.ll_all);
                commentView = (TextView) view.findViewById(R.id.tv_comment);
                levelIconView = (ImageView) view.findViewById(R.id.iv_level);
                sexIconView = (ImageView) view.findViewById(R.id.sex);
            }

            public void bindData(int position) {
                // Fills every view of the row from items at this position; each branch below sets
                // the view's state explicitly because a recycled row still shows its previous
                // item.
                this.position = position;
                ListShareBean myShareBean = items.get(position);
                if (TextUtils.isEmpty(myShareBean.username)) {
                    // As in the header, an empty name falls back to "樱桃客" plus userIdExtra.
                    nameView.setText("樱桃客" + userIdExtra);
                } else {
                    nameView.setText(myShareBean.username);
                }
                ImageLoadProxy.displayImage(myShareBean.usericon, avatarView);
                timeView.setText(myShareBean.sharetime);
                // Each counter gets a fixed label prefix, e.g. read 12 shows "阅读~12".
                scanView.setText("阅读~" + myShareBean.read);
                starView.setText("喜欢~" + myShareBean.agree);
                commentView.setText("评论~" + myShareBean.comment);
                //分享的内容
                if (TextUtils.isEmpty(myShareBean.sharetitle)) {
                    // The share title is shown if present; otherwise the subject is shown.
                    contentView.setText(myShareBean.sharesubject);
                } else {
                    contentView.setText(myShareBean.sharetitle);
                }
                //分享的图片
                if (myShareBean.imageurls.size() != 0) {
                    // Shows the first image only; imageurls must be non-null. With no images, any
                    // pending load for this view is cancelled and the image is cleared, so a
                    // recycled row shows neither the previous row's image nor a load that finishes
                    // late.
                    ImageLoadProxy.displayImage(myShareBean.imageurls.get(0).url, shareImage);
                } else {
                    ImageLoadProxy.getImageLoader().cancelDisplayTask(shareImage);
                    shareImage.setImageDrawable(null);
                }
                //用户等级
                if (myShareBean.userlevel.equals("person")) {
                    // "person" hides the badge. Every other level sets the badge to VISIBLE again,
                    // which matters because the row may have been hidden by an earlier item.
                    levelIconView.setVisibility(View.GONE);
                } else if (myShareBean.userlevel.equals("lover")) {
                    levelIconView.setVisibility(View.VISIBLE);
                    levelIconView.setImageResource(R.mipmap.intelligent);
                } else {
                    levelIconView.setVisibility(View.VISIBLE);
                    levelIconView.setImageResource(R.mipmap.ic_zhuanjia);
                }
                //默认头像
                if (myShareBean.usericon.equals("") && myShareBean.sex != null) {
                    // Same default-avatar rule as the header: an empty icon URL picks an image by
                    // sex, and usericon must be non-null.
                    if (myShareBean.sex.equals("male")) {
                        avatarView.setImageResource(R.mipmap.icon_defaultmale);
                    } else if (myShareBean.sex.equals("female")) {
                        avatarView.setImageResource(R.mipmap.icon_defaultfemale);
                    } else {
                        avatarView.setImageResource(R.mipmap.ic_default);
                    }
                }
                //默认性别
                if (myShareBean.sex != null) {
                    // A null sex or an unknown value leaves the icon visibility from the row's
                    // previous item.
                    if (myShareBean.sex.equals("male")) {
                        sexIconView.setVisibility(View.VISIBLE);
                        sexIconView.setImageResource(R.mipmap.male);
                    } else if (myShareBean.sex.equals("female")) {
                        sexIconView.setVisibility(View.VISIBLE);
                        sexIconView.setImageResource(R.mipmap.female);
                    } else if (myShareBean.sex.equals("")) {
                        sexIconView.setVisibility(View.GONE);
                    }
                }
            }

            public void setListeners() {
                // Set once per inflated row; it reads position when tapped and sends that share's
                // id to ShareInfoActivity as "shareId".
                allLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(UserInformationActivity.this, ShareInfoActivity.class);
                        intent.putExtra("shareId", items.get(position).shareid);
                        startActivity(intent);

                    }
                });

            }

        }
    }
}
