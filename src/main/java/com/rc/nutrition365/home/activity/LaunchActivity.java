/*
 * Hosts the app's main screen. A bottom RadioGroup switches among four fragments kept in
 * tabFragments; the middle of the five buttons holds no fragment. onCreate runs a fixed sequence:
 * it clears notifications, asks for phone and storage permissions, builds the tabs from the launch
 * intent, and fires background requests for push registration, version check, sign-in, messages
 * and a daily gift-order check. The version check chooses between a forced upgrade dialog, a
 * silent Wi-Fi download, or a deferred prompt sent through versionHandler. Each download path
 * first secures storage permission and resumes through onRequestPermissionsResult using the
 * newVersionUrl and newVersionCode fields. Scan results lead to in-app pages, invite-code binding
 * or goods search, and EventBus events both drive and are raised by this activity.
 */
package com.rc.nutrition365.home.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.NotificationCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.orhanobut.logger.Logger;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.InvitationActivity;
import com.rc.nutrition365.account.activity.ThirdlyWebViewActivity;
import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.auxiliary.Message.MessageActivity;
import com.rc.nutrition365.auxiliary.Setupthe.SuggestionsandfeedbackActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.data.SystemInfo;
import com.rc.nutrition365.db.downapk.DownApkProgressDao;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.dialog.MyDialogListener;
import com.rc.nutrition365.fragment.PersonalFragment;
import com.rc.nutrition365.goods.fragment.HomeFragment;
import com.rc.nutrition365.goods.fragment.ShopCarFragment;
import com.rc.nutrition365.goods.ui.DownApkActivity;
import com.rc.nutrition365.helper.aliplay.Base64;
import com.rc.nutrition365.helper.pulltorefresh.Utility;
import com.rc.nutrition365.helper.utils.LoginDialogCallBack;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.InputCodeDialog;
import com.rc.nutrition365.helper.view.PopMenu;
import com.rc.nutrition365.helper.view.PopMenuItem;
import com.rc.nutrition365.helper.view.PopMenuItemListener;
import com.rc.nutrition365.helper.view.SwitchLoginDialog;
import com.rc.nutrition365.home.fragment.DiscoverFragment;
import com.rc.nutrition365.home.receiver.StepListenerService;
import com.rc.nutrition365.home.utils.KeyBoardUtil;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.FileUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.PathUtils;
import com.rc.nutrition365.lib.utils.SharedPreferencesUtil;
import com.rc.nutrition365.lib.utils.StringUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.DownLoadService;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.sina.weibo.sdk.utils.LogUtil;

import io.github.xudaojie.qrcodelib.CaptureActivity;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AMapLocationListener so onLocationChanged receives the fixes from locationClient,
 * which initLocation registers with this activity as its listener.
 */
public class LaunchActivity extends FragmentActivity implements AMapLocationListener {
    /**
     * Five labels, one per bottom button. The empty third entry is the middle slot that
     * initFragments skips, so tabFragments ends up with four fragments for five titles.
     */
    public static final String[] tabTitles = new String[]{"首页", "发现", "", "购物车", "我的"};
    /**
     * Permission request codes must stay distinct because onRequestPermissionsResult routes on
     * them alone: 292 resumes the step service and rating dialog, 295 a background APK download,
     * and 296 the download page.
     */
    private static final int REQUEST_CODE_PHONE_STORAGE = 292;
    private static final int REQUEST_CODE_LOCATION = 293;
    private static final int REQUEST_CODE_CAMERA = 294;
    private static final int REQUEST_CODE_APK_STORAGE = 295;
    private static final int REQUEST_CODE_APK_DOWNLOAD = 296;
    /**
     * Static, so it outlives the instance. It holds the fragment-list index of the last selected
     * tab and is also passed to SearchActivity as its type extra.
     */
    public static int selectedPosition = 0;
    /**
     * Static flag for the press-back-twice exit. The first press sets it and a Timer task clears
     * it after two seconds.
     */
    private static Boolean exitPending = false;
    private static final String TAG = "LaunchActivity";

    RadioGroup tabGroup;
    FrameLayout contentContainer;
    /**
     * Indexed 0 to 3 as home, discover, shop cart, personal. The tab listener casts index 2 to
     * ShopCarFragment, so this order must hold.
     */
    private List<Fragment> tabFragments;
    /**
     * The fragment currently visible in R.id.fl. switchFragment hides whatever is passed as its
     * from argument, so this must be reassigned after every switch.
     */
    private Fragment currentFragment;
    private Intent stepServiceIntent;
    private PopMenu popMenu;
    private AMapLocationClient locationClient;
    /**
     * Activity request codes for CaptureActivity. Code 1 comes from the toolbar scan button and
     * code 2 from the scan button inside the invite-code dialog; onActivityResult treats their
     * results differently.
     */
    public static final int REQUEST_CODE_SCAN = 1;
    public static final int REQUEST_CODE_SCAN_INPUT = 2;
    /**
     * Both buttons of the new-version dialog act only while this is false.
     */
    private boolean isVersionDialogShowing = false;
    /**
     * The latest version code and APK URL from the server. They live in fields because a storage
     * permission prompt returns later through onRequestPermissionsResult, which still needs them.
     */
    private int newVersionCode;

    private String newVersionUrl;
    /**
     * Created by showScanDialog and null until then, which is why bindInviteCode checks it before
     * dismissing.
     */
    Dialog scanDialog;
    EditText scanCodeInput;
    private int pendingFlag;
    /**
     * Set from the showExit intent extra. When true, one back press finishes the activity instead
     * of requiring two.
     */
    private boolean showExitOnBack = false;
    /**
     * In the tab listener currentPosition is a tabFragments index. When read from the intent it is
     * a button position, which initFragments converts. lastPosition is the tab restored when a
     * login prompt is cancelled.
     */
    private int currentPosition = 0;
    private int lastPosition = 0;
    /**
     * The last successful fix, written by onLocationChanged and sent by uploadLocation.
     */
    private double latitude;
    private double longitude;
    Fragment selectedFragment;

    /**
     * Builds an intent that opens this activity on a given bottom button. NEW_TASK together with
     * CLEAR_TASK drops the existing task, so a fresh instance reads the position in onCreate.
     */
    public static Intent newIntent(int position) {
        Intent intent = new Intent(ViewUtil.getContext(), LaunchActivity.class);
        // switch tab
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The position travels in a Bundle under "position", and readIntentExtras reads it back
        // with 0 as the default. Values 0 to 4 match the five buttons, including the middle one.
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Order matters here. readIntentExtras must create tabFragments and read the position before
     * initFragments uses them. findViews must set tabGroup before initFragments and
     * bindClickListeners touch it. showPopMenu must build popMenu before the publish button or the
     * back key use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lanuch);
        // Registered before any other step and paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Clears every notification this app has posted, including the version notification that
        // versionHandler posts with id 0.
        cancelNotifications();
        checkPermissions();
        findViews();
        readIntentExtras();
        initFragments();
        registerPush();
        checkAppVersion();
        sendSignIn();
        showPopMenu();
        bindClickListeners();
        loadMessages();
        checkDailyStatus();
    }

    /**
     * Asks the server about waiting gift orders unless today's yyyy-MM-dd date equals the stored
     * unprefect-recharge date and the queried flag is also set. This method only reads those two
     * values and never writes them.
     */
    private void checkDailyStatus() {
        String appDate = DateUtils.formatDateQuietly(new Date(), "yyyy-MM-dd");

        boolean needSend = true;
        // If date formatting yields an empty string the comparison is skipped, so needSend stays
        // true and the request goes out.
        if (!TextUtils.isEmpty(appDate)) {
            if (appDate.equals(DataManager.getInstance().getRunningInfo().getUnprefectRechargeDate())
                    && DataManager.getInstance().getRunningInfo().isUnprefectRechargeQueried()) {
                //当天内已经判断过就不用再判断了
                needSend = false;
            }
        }
        if (needSend) {
            // Only an HTTP 200 with inner code 2030 has any effect, posting event 10000495 to
            // other subscribers. Code 1000, any other code and every parsing exception are
            // ignored.
            ServiceEngine.getInstance().getApiShop().getWaitingGiftOrders(new ResponseHandler() {
                @Override
                public void onResponse(int code, String tip, JSONObject data) {
                    try {
                        if (code == 200) {
                            int resultCode = data.getInt("code");
                            if (resultCode == 1000) {
                                // 不做处理
                            } else if (resultCode == 2030) {
                                EventBus.getDefault().post(new LMEvent(10000495, ""));
                            }
                        }
                    } catch (Exception e) {
                        //ignore
                    }
                }
            });
        }
    }

    /**
     * Reads showScanDialog from shared preferences, with true as the default when the key is
     * absent.
     */
    private void readScanDialogPref() {
        boolean showScanDialog = (boolean) SharedPreferencesUtil.get(LaunchActivity.this, "showScanDialog", true);
    }

    /**
     * 接收启动时的参数
     */
    private void readIntentExtras() {
        // With no extras the launch falls back to button 0 and the two-press back behaviour.
        currentPosition = getIntent().getIntExtra("position", 0);
        showExitOnBack = getIntent().getBooleanExtra("showExit", false);

        // The list is created here rather than in initFragments, so this method must run before
        // it.
        tabFragments = new ArrayList<Fragment>();
    }

    /**
     * Sets up a high-accuracy AMap client with this activity as its listener. The client is
     * started only when coarse location is already granted; otherwise it stays idle and no fix
     * arrives.
     */
    private void initLocation() {
        locationClient = new AMapLocationClient(ViewUtil.getContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        locationClient.setLocationListener(this);
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationOption(option);
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationClient.startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void handleLMEvent(LMEvent event) {
        // Event 1000009 re-runs the version check and rebuilds the pop menu, whose items depend on
        // the account type. Event 10000472 repeats the permission check. Any other event type is
        // ignored.
        switch (event.getEventType()) {
            case 1000009:
                checkAppVersion();
                showPopMenu();
                break;
            case 10000472:
                checkPermissions();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化四个Fragment
     */
    private void initFragments() {
        // Walks all five titles and skips index 2, so button positions map to list indexes as 0 to
        // 0, 1 to 1, 3 to 2 and 4 to 3.
        for (int i = 0; i < tabTitles.length; i++) {
            if (i == 0) {
                HomeFragment homeFragment = new HomeFragment();
                tabFragments.add(homeFragment);
            } else if (i == 1) {
                DiscoverFragment discoverFragment = new DiscoverFragment();
                tabFragments.add(discoverFragment);
            } else if (i == 2) {
                // 位置 2 不添加 Fragment
            } else if (i == 3) {
                ShopCarFragment shopCarFragment = new ShopCarFragment();
                tabFragments.add(shopCarFragment);
            } else if (i == 4) {
                PersonalFragment personalFragment = new PersonalFragment();
                tabFragments.add(personalFragment);
            }
        }
        //初始化时显示传入位置对应的页面
        if (currentPosition > 2) {
            currentFragment = tabFragments.get(currentPosition - 1);//位置 2 没有 Fragment，之后的位置减一
        } else {
            currentFragment = tabFragments.get(currentPosition);
        }
        // replace with commitAllowingStateLoss places the first fragment without needing one to
        // hide; every later change goes through switchFragment.
        replaceFragment(currentFragment);
        // lastPosition starts at the launch position so a cancelled login can return to it. The
        // button is then checked before setupTabListener attaches its listener, so this check does
        // not trigger a second fragment switch.
        lastPosition = currentPosition;
        ((RadioButton) tabGroup.getChildAt(currentPosition)).setChecked(true);
    }

    /**
     * 消除通知栏
     */
    private void cancelNotifications() {
        // cancelAll removes every notification this app has posted.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }


    /**
     * Rebuilds popMenu from scratch on each call. Non-expert accounts get four items in four
     * columns. Accounts whose type equals "expert" get three items in three columns with no
     * welfare entry. Because positions differ between the two menus, a click at position 1 opens
     * InvitationActivity in the first menu and the recharge page in the second.
     */
    private void showPopMenu() {
        // 获取用户信息
        boolean isExpert = DataManager.getInstance().getAccountInfo().getAccountType().equals("expert");
        if (!isExpert) {
            popMenu = null;
            popMenu = new PopMenu.Builder().attachToActivity(this).columnCount(4)
                    .addMenuItem(new PopMenuItem("发布", this.getResources().getDrawable(R.mipmap.issue)))
                    .addMenuItem(new PopMenuItem("好福利", this.getResources().getDrawable(R.mipmap.welfare)))
                    .addMenuItem(new PopMenuItem("推荐充值", this.getResources().getDrawable(R.mipmap.invitation_recharge)))
                    .addMenuItem(new PopMenuItem("意见反馈", this.getResources().getDrawable(R.mipmap.yijianfankui)))
                    .setOnItemClickListener(new PopMenuItemListener() {
                        @Override
                        public void onMenuItemClick(PopMenu popMenu, int position) {
                            // Each case fills this intent and falls through to the shared
                            // startActivity at the end. The rating case may instead start its own
                            // activity or return early.
                            Intent intent = new Intent();
                            switch (position) {
                                case 0:
                                    intent.setClass(LaunchActivity.this, MakeShareActivity.class);
                                    break;
                                case 1:
                                    intent.setClass(LaunchActivity.this, InvitationActivity.class);
                                    break;
                                case 2:
                                    // Builds the recharge page URL with a p parameter. The JSON
                                    // {"fromuserid": id} is Base64-encoded, then URL-encoded in
                                    // UTF-8 because Base64 output can contain +, / and =.
                                    try {
                                        JSONObject object = new JSONObject();
                                        object.put("fromuserid", DataManager.getUserId());
                                        intent =
                                                WebViewActivity.createIntent("http://webapp.example:8086/product/nutri365/html/Recharge.html?p=" +
                                                                URLEncoder.encode(Base64.encode(object.toString().getBytes()), "UTF-8")
                                                        , null, null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 3:
                                    // Shows the two-button rating dialog and branches on its int
                                    // return value. A result of 4 opens the store, 1 opens the
                                    // feedback screen, and any other value returns without
                                    // starting anything.
                                    int rate = DialogManager.showTwoButtonDialog(LaunchActivity.this, "你的认可是攻城狮们最大的动力", "去吐槽", "点个赞", true);
                                    if (rate == 4) {//positive
                                        try {
                                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                            intent = new Intent(Intent.ACTION_VIEW, uri);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException anfe) {
                                            Toast.makeText(LaunchActivity.this, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
                                        }
                                        // Returns so the shared startActivity below does not
                                        // launch the market intent a second time.
                                        return;
                                    } else if (rate == 1) { //negative
                                        intent = new Intent();
                                        intent.setClass(LaunchActivity.this, SuggestionsandfeedbackActivity.class);
                                    } else {
                                        return;
                                    }
                                    break;
                            }
                            // Shared launch for the cases that only set a target: publish,
                            // welfare, recharge and the feedback branch of rating.
                            startActivity(intent);
                        }
                    }).build();
        } else {
            popMenu = null;
            // Expert variant with the same actions minus the welfare item, so publish is 0,
            // recharge is 1 and rating is 2.
            popMenu = new PopMenu.Builder().attachToActivity(this).columnCount(3)
                    .addMenuItem(new PopMenuItem("发布", this.getResources().getDrawable(R.mipmap.issue)))
                    .addMenuItem(new PopMenuItem("推荐充值", this.getResources().getDrawable(R.mipmap.invitation_recharge)))
                    .addMenuItem(new PopMenuItem("意见反馈", this.getResources().getDrawable(R.mipmap.yijianfankui)))
                    .setOnItemClickListener(new PopMenuItemListener() {
                        @Override
                        public void onMenuItemClick(PopMenu popMenu, int position) {
                            Intent intent = new Intent();
                            switch (position) {
                                case 0:
                                    intent.setClass(LaunchActivity.this, MakeShareActivity.class);
                                    break;
                                case 1:
                                    try {
                                        JSONObject object = new JSONObject();
                                        object.put("fromuserid", DataManager.getUserId());
                                        intent =
                                                WebViewActivity.createIntent("http://webapp.example:8086/product/nutri365/html/Recharge.html?p=" +
                                                                URLEncoder.encode(Base64.encode(object.toString().getBytes()), "UTF-8")
                                                        , null, null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 2:
                                    int rate = DialogManager.showTwoButtonDialog(LaunchActivity.this, "你的认可是攻城狮们最大的动力", "去吐槽", "点个赞", true);
                                    if (rate == 4) {//positive
                                        try {
                                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                            intent = new Intent(Intent.ACTION_VIEW, uri);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException anfe) {
                                            Toast.makeText(LaunchActivity.this, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
                                        }
                                        return;
                                    } else if (rate == 1) { //negative
                                        intent = new Intent();
                                        intent.setClass(LaunchActivity.this, SuggestionsandfeedbackActivity.class);
                                    } else {
                                        return;
                                    }
                                    break;
                            }
                            startActivity(intent);
                        }
                    }).build();
        }
    }

    /**
     * Binds the fragment container and the bottom RadioGroup. Both are used by the later steps of
     * onCreate.
     */
    private void findViews() {
        contentContainer = (FrameLayout) findViewById(R.id.fl);
        tabGroup = (RadioGroup) findViewById(R.id.rg);
    }

    /**
     * 检查Apk运行所需权限
     */
    private void checkPermissions() {
        // Both permissions must already be granted to go straight to the step service and rating
        // dialog. Otherwise a single request asks for both, and the same two calls wait for
        // onRequestPermissionsResult with code 292.
        if (ContextCompat.checkSelfPermission(ViewUtil.getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(ViewUtil.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startStepService();
            showRatingDialog();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    REQUEST_CODE_PHONE_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each block reads only grantResults[0], so for code 292 the decision rests on
        // READ_PHONE_STATE, the first permission requested. An empty results array counts as a
        // denial and shows the toast.
        if (requestCode == REQUEST_CODE_PHONE_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startStepService();
                showRatingDialog();
            } else {
                ToastUtils.show(LaunchActivity.this, "由于您禁用读取手机状态、定位、存储权限，定位、计步、点赞功能可能无法启用，请重新启动应用程序", Toast.LENGTH_SHORT);
            }
        }
        if (requestCode == REQUEST_CODE_APK_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // newVersionUrl and newVersionCode were stored by the version check before the
                // prompt, so the download resumes with the same values.
                startApkDownload(newVersionUrl, newVersionCode);
            } else {
                ToastUtils.show(LaunchActivity.this, "禁用存储权限将无法更新APK", Toast.LENGTH_SHORT);
            }
        }
        if (requestCode == REQUEST_CODE_APK_DOWNLOAD) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Code 296 comes from installApkWithPermission, so a grant here opens the download
                // page rather than starting the background service.
                openDownloadPage(newVersionUrl, newVersionCode);
            } else {
                ToastUtils.show(LaunchActivity.this, "禁用存储权限将无法更新APK", Toast.LENGTH_SHORT);
            }
        }
    }

    // 注册推送 registrationID
    private void registerPush() {
        // Sends the JPush registration id together with the user id only when the id is non-empty.
        // The response is only printed.
        final String registrationId = JPushInterface.getRegistrationID(this);
        final String userId = DataManager.getUserId();
        Logger.d("registrationID:" + registrationId);
        if (!TextUtils.isEmpty(registrationId)) {
            ServiceEngine.getInstance().getApiCommon().updateJgRegid(userId, registrationId,
                    new ResponseHandler() {
                        @Override
                        public void onResponse(int code, String tip, JSONObject data) {
                            System.out.println("registrationID:" + registrationId + "userId:" + userId + "**" + data);
                        }
                    });
        }
    }


    /**
     * Stores the current time as yyyy-MM-dd HH:mm:ss under ENDTIME. Both exit paths of the back
     * key call this before finishing.
     */
    private void saveEndTime() {
        String endTime = DateUtils.formatDateQuietly(new Date(), "yyyy-MM-dd HH:mm:ss");
        LogUtils.e("Nutrition365", "----saveEndTime----" + endTime);
        SharedPreferencesUtil.put(LaunchActivity.this, "ENDTIME", endTime);
    }

    /**
     * msgId comes from running info and is turned into a string by concatenation, then sent with
     * the literal arguments "1" and "24". Only a 200 response with code 1000 and a non-empty data
     * array posts event 1000024. An empty array, any other code or a parse error does nothing.
     */
    public void loadMessages() {
        String msgId = DataManager.getInstance().getRunningInfo().getMsgId() + "";
        ServiceEngine.getInstance().getApiCommon().queryMessage(DataManager.getUserId(), msgId, "1", "24", new ResponseHandler() {
            @Override
            public void onResponse(int code, String tip, JSONObject data) {
                try {
                    if (code == 200) {
                        int resultCode = data.getInt("code");
                        if (resultCode == 1000) {
                            // 有新消息时通知刷新
                            JSONArray jsonArray = data.getJSONArray("data");
                            if (jsonArray.length()==0){
                                return;
                            } else {
                                EventBus.getDefault().post(new LMEvent(1000024, ""));
                            }

                        }
                    }
                } catch (Exception e) {
                    //ignore
                }
            }
        });
    }

    private void sendSignIn() {

        // Sends a sign request for points on every onCreate. The result is logged only when the
        // code is 1000, and a JSONException is printed.
        ServiceEngine.getInstance().getApiCommon().addIntegral(DataManager.getUserId(), "sign",
                new ResponseHandler() {
                    @Override
                    public void onResponse(int code, String tip, JSONObject data) {
                        try {
                            if (code == 200) {
                                int resultCode = data.getInt("code");
                                if (1000 == resultCode) {
                                    LogUtils.info("签到", data.toString());
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The intent is kept in stepServiceIntent. Starting an already running service delivers
     * another start command to the same instance rather than creating a second one.
     */
    private void startStepService() {
        stepServiceIntent = new Intent(this, StepListenerService.class);
        startService(stepServiceIntent);
    }

    /**
     * 绑定发布、扫码、搜索按钮
     */
    private void bindClickListeners() {
        // The publish button opens popMenu only after runAfterLogin finds a user id or a login
        // succeeds. A cancelled login does nothing, and a menu already showing is left as is.
        findViewById(R.id.tv_make_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runAfterLogin(new LoginDialogCallBack() {
                    @Override
                    public void onLoggedIn(Object obj) {
                        if (!popMenu.isShowing()) {
                            popMenu.show();
                        }
                    }
                    @Override
                    public void onCancelled(Object obj) {
                    }
                });
            }
        });

        // The scan result comes back in onActivityResult under REQUEST_CODE_SCAN.
        findViewById(R.id.rl_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ViewUtil.getContext(), CaptureActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SCAN);
            }
        });
        // The type extra carries the fragment-list index of the current tab, 0 to 3, not the
        // button position.
        findViewById(R.id.rl_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //记录当前的tab,传到搜索界面
                selectedPosition = currentPosition;
                Intent intent = new Intent();
                intent.setClass(LaunchActivity.this, SearchActivity.class);
                intent.putExtra("type", selectedPosition);

                startActivity(intent);
            }
        });
        setupTabListener();
    }

    /**
     * 底部导航条点击
     */
    private void setupTabListener() {
        // Each checked button maps to a list index: home 0, course 1, direct seeding 2 (the cart)
        // and me 3. The cart's bus is registered only on the cart tab and unregistered on every
        // other branch. The last two tabs switch only after runAfterLogin succeeds.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                final RadioButton rb = (RadioButton) radioGroup.findViewById(id);
                // Acts only when the reported button is actually checked.
                if (rb.isChecked()) {
                    // This cast requires tabFragments.get(2) to be the ShopCarFragment, which
                    // holds only while initFragments skips button 2 and keeps its order.
                    ShopCarFragment cartFragment = (ShopCarFragment) tabFragments.get(2);

                    switch (id) {
                        case R.id.rb_home:
                            currentPosition = 0;
                            if (cartFragment != null) {
                                cartFragment.unregisterBus();
                            }
                            selectedPosition = currentPosition;
                            selectedFragment = tabFragments.get(currentPosition);
                            switchFragment(currentFragment, selectedFragment);
                            currentFragment = selectedFragment;
                            lastPosition = currentPosition;
                            break;
                        case R.id.rb_course:
                            currentPosition = 1;
                            if (cartFragment != null) {
                                cartFragment.unregisterBus();
                            }
                            selectedPosition = currentPosition;
                            selectedFragment = tabFragments.get(currentPosition);
                            switchFragment(currentFragment, selectedFragment);
                            currentFragment = selectedFragment;
                            lastPosition = currentPosition;
                            break;
                        // The middle button switches no fragment. It gets a click listener that
                        // does nothing and the cart's bus is detached, while currentPosition and
                        // lastPosition keep their previous values.
                        case R.id.rb_make_share:
                            rb.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                            if (cartFragment != null) {
                                cartFragment.unregisterBus();
                            }
                            break;
                        case R.id.rb_direct_seeding:
                            // Needs a login. On success the cart's bus is registered before event
                            // 1000041 is posted, then list index 2 is shown and recorded as
                            // lastPosition.
                            runAfterLogin(new LoginDialogCallBack() {
                                @Override
                                public void onLoggedIn(Object obj) {
                                    if (cartFragment != null) {
                                        cartFragment.registerBus();
                                    }
                                    EventBus.getDefault().post(new LMEvent(1000041, ""));
                                    currentPosition = 2;
                                    showCurrentFragment();
                                    lastPosition = currentPosition;
                                }

                                // A cancelled or failed login re-checks the button for
                                // lastPosition. That value is unchanged, because it is updated
                                // only after a successful switch.
                                @Override
                                public void onCancelled(Object obj) {
                                    //选中上一次的tab
                                    checkTab(lastPosition);
                                }
                            });
                            break;
                        case R.id.rb_me:
                            // Same login gate for the me tab: event 1000042 is posted, the cart's
                            // bus is detached, and list index 3, the PersonalFragment, is shown.
                            runAfterLogin(new LoginDialogCallBack() {
                                @Override
                                public void onLoggedIn(Object obj) {
                                    currentPosition = 3;
                                    EventBus.getDefault().post(new LMEvent(1000042, ""));
                                    if (cartFragment != null) {
                                        cartFragment.unregisterBus();
                                    }
                                    showCurrentFragment();
                                    lastPosition = currentPosition;
                                }

                                @Override
                                public void onCancelled(Object obj) {
                                    //选中上一次的tab
                                    checkTab(lastPosition);
                                }
                            });
                            break;
                        default:
                            // An unrecognised id resets currentPosition to 0 without changing the
                            // displayed fragment.
                            currentPosition = 0;
                            if (cartFragment != null) {
                                cartFragment.unregisterBus();
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * 重新选中之前的tab
     */
    public void checkTab(int lastPosition) {
        ((RadioButton) tabGroup.getChildAt(lastPosition)).setChecked(true);
    }

    /**
     * Shows tabFragments at currentPosition and records it as current. Callers set currentPosition
     * first and update lastPosition afterwards.
     */
    public void showCurrentFragment() {
        selectedPosition = currentPosition;
        selectedFragment = tabFragments.get(currentPosition);
        switchFragment(currentFragment, selectedFragment);
        currentFragment = selectedFragment;
    }

    /**
     * A non-empty user id counts as logged in, and the callback runs at once. Otherwise the login
     * dialog's outcome chooses between onLoggedIn and onCancelled. A null callback is tolerated on
     * both paths.
     */
    private void runAfterLogin(final LoginDialogCallBack callBack) {
        if (!TextUtils.isEmpty(DataManager.getInstance().getAccountInfo().getUserId())) {
            if (callBack != null) {
                callBack.onLoggedIn(null);
            }
        } else {
            showLoginDialog(true, new InputCodeDialog.OnNetComplete() {
                @Override
                public void onSuccess() {
                    if (callBack != null) {
                        callBack.onLoggedIn(null);
                    }
                }

                @Override
                public void onFailure() {
                    if (callBack != null) {
                        callBack.onCancelled(null);
                    }
                }
            });
        }
    }

    /**
     * Fragments are added once and afterwards only hidden and shown, so each keeps its view
     * between tab switches. When from and to are the same fragment, it is hidden and shown again
     * within one transaction.
     */
    private void switchFragment(Fragment from, Fragment to) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!to.isAdded()) {
            // Plain commit, unlike the commitAllowingStateLoss in replaceFragment, throws if
            // called after the activity has saved its state.
            transaction.hide(from).add(R.id.fl, to).commit();
        } else {
            transaction.hide(from).show(to).commit();
        }
    }

    private void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl, fragment).commitAllowingStateLoss();
    }

    /**
     * 是否显示应用市场评论
     */
    private void showRatingDialog() {
        // Shows the store-rating dialog only when showDialog is true (default false) and
        // shouldShow is true (default true). shouldShow is set to false before the dialog appears,
        // so once showDialog is true the first call shows it and every later call skips it.
        boolean showDialog = (boolean) SharedPreferencesUtil.get(ViewUtil.getContext(), "showDialog", false);
        boolean shouldShow = (boolean) SharedPreferencesUtil.get(ViewUtil.getContext(), "shouldShow", true);
        if (showDialog && shouldShow) {
            SharedPreferencesUtil.put(ViewUtil.getContext(), "shouldShow", false);
            DialogManager.showAlert(LaunchActivity.this, "喜欢" + SystemInfo.getAppVersionName() + "吗？", "人类健康是一件大事儿，奋斗路上我们需要你的鼓励", "点个赞", "不喜欢,吐个槽", "默默忽略", true, true, new MyDialogListener() {
                @Override
                public void onPositive(DialogInterface dlg) {
                    // Same market link as the pop menu. If no store handles it a toast appears,
                    // and the dialog is dismissed either way.
                    try {
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(LaunchActivity.this, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
                    }
                    dlg.dismiss();
                }

                @Override
                public void onNegative(DialogInterface dlg) {
                    Intent intent = new Intent();
                    intent.setClass(LaunchActivity.this, SuggestionsandfeedbackActivity.class);
                    startActivity(intent);
                    dlg.dismiss();
                }

                @Override
                public void onDismiss(DialogInterface dlg) {
                    dlg.dismiss();
                }
            });
        }
    }

    /**
     * 检查版本控制接口
     */

    public void checkAppVersion() {
        // Queries the latest version for this package. After a 200 response with code 1000 it
        // stores vercode, url and verlimit in the settings and in fields, then takes one of the
        // paths below.
        ServiceEngine.getInstance().getApiCommon().queryVersion("com.rc.nutrition365", "android", new ResponseHandler() {

            @Override
            public void onResponse(int statusCode, String arg1, JSONObject data) {
                try {

                    if (statusCode == 200) {
                        int resultCode = data.getInt("code");
                        if (resultCode == 1000) {
                            JSONObject version = data.getJSONObject("data");
                            newVersionCode = version.getInt("vercode");
                            newVersionUrl = version.getString("url");
                            final int verlimit = version.getInt("verlimit");
                            // 记录APK版本最低限制
                            DataManager.getInstance().getSettingInfo().setMinVersion(verlimit);
                            DataManager.getInstance().getSettingInfo().setMinVersionUrl(newVersionUrl);
                            DataManager.getInstance().getSettingInfo().setNewVersionCode(newVersionCode);
                            int versionCode = SystemInfo.getVersionCode(LaunchActivity.this);
                            // Forced path: the installed code is below verlimit and a URL and a
                            // non-zero vercode exist. The one-button upgrade dialog appears after
                            // 2000 ms, and its button leads to installApkWithPermission. Example:
                            // installed 10, verlimit 12, vercode 13 with a URL takes this path.
                            if (versionCode < verlimit && !TextUtils.isEmpty(newVersionUrl) && newVersionCode != 0) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogManager.showOneButtonDialog(LaunchActivity.this,
                                                "当前版本过低，需要升级最新版本", "立即更新",
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface arg0,
                                                            int arg1) {
                                                        installApkWithPermission(newVersionUrl, newVersionCode);
                                                    }
                                                });

                                    }
                                }, 2000);
                            } else {
                                // Reached when the forced test fails. If the server's vercode is
                                // not newer than the installed code, the downloaded APK files,
                                // progress records and version messages are removed.
                                if (newVersionCode <= SystemInfo.getVersionCode(LaunchActivity.this)) {
                                    // 清除版本更新消息
                                    clearDownloadCache();
                                    clearVersionMessages();
                                }
                                //当天第一次，判断是否需要弹窗
                                String appDate = DateUtils.formatDateQuietly(new Date(), "yyyy-MM-dd");
                                // Everything below runs only on the first check of a day, when
                                // today's date differs from the stored new-version date.
                                String localDate = DataManager.getInstance().getRunningInfo().getNewVersionDate();
                                if (!appDate.equals(localDate)) {
                                    int currentVersionCode = SystemInfo.getVersionCode(LaunchActivity.this);
                                    // The installed code can still be below verlimit here when the
                                    // URL is empty or vercode is 0, for example installed 10,
                                    // verlimit 12 and an empty URL. The upgrade dialog then shows
                                    // at once without the delay, and the day's date is not saved.
                                    if (currentVersionCode < verlimit) {//低版本强制升级
                                        DataManager.getInstance().getSettingInfo().setMinVersion(verlimit);
                                        DataManager.getInstance().getSettingInfo().setMinVersionUrl(newVersionUrl);
                                        DataManager.getInstance().getSettingInfo().setNewVersionCode(newVersionCode);
                                        DialogManager.showOneButtonDialog(LaunchActivity.this, "当前版本过低，需要升级最新版本",
                                                "立即更新", new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int i) {
                                                        installApkWithPermission(newVersionUrl, newVersionCode);
                                                    }
                                                });
                                    } else {
                                        // Optional update, since the installed code is at or above
                                        // verlimit. A newer vercode on Wi-Fi downloads in the
                                        // background unless a download is already running; off
                                        // Wi-Fi the version goes to versionHandler for a prompt.
                                        // Example: installed 10, verlimit 8, vercode 12 on mobile
                                        // data gives the prompt. The date is saved afterwards, so
                                        // this runs once a day.
                                        if (newVersionCode > SystemInfo.getVersionCode(LaunchActivity.this)) {
                                            if (Utility.isWifiConnected(ViewUtil.getContext())) {//wifi网络情况下后台自动下载
                                                if (!DataManager.getInstance().getSettingInfo().isDownRunning()) {
                                                    //后台自动下载
                                                    downloadApkWithPermission(newVersionUrl, newVersionCode);
                                                }
                                            } else {//用户看到系统消息，自己选择下载
                                                sendVersionMessage(version);
                                            }
                                        } else {
                                            //删除已下载的版本升级消息
                                            clearDownloadCache();
                                            clearVersionMessages();
                                        }
                                        //保存当天提示时间
                                        DataManager.getInstance().getRunningInfo().saveNewVersionDate();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the response is only logged, leaving whatever fields were
                    // set before it was thrown.
                    Logger.e(e.getMessage());
                }
            }
        });
    }

    /**
     * 删除已下载的版本升级消息
     */
    private void clearVersionMessages() {
        // Deletes every row of the message table whose type is version, then closes the database.
        SQLiteDatabase db = DataManager.getInstance().getDatabaseHelper().getWritableDatabase();
        db.delete("message", "type=?",
                new String[]{"version"});
        db.close();
    }

    /**
     * 清除已下载的安装包缓存
     */
    private void clearDownloadCache() {
        // Clears the download progress records first, then deletes each file directly inside the
        // APK directory. The directory itself stays.
        DownApkProgressDao dao = new DownApkProgressDao(this);
        String fileName_path = PathUtils.getApkDir();
        dao.deleteAllDownApkProgressBean();
        File file = new File(fileName_path);
        if (file.exists()) {
            File files[] = file.listFiles();
            for (File f : files) {
                FileUtils.deleteFile(f.getAbsolutePath());
            }
        }
    }

    public void sendVersionMessage(JSONObject version) {
        // Hands the version JSON to versionHandler as message 1100001, so the dialog is built in
        // handleMessage rather than in the caller.
        Message msg = Message.obtain();
        msg.what = 1100001;
        msg.obj = version;
        versionHandler.sendMessage(msg);
    }

    /**
     * Created with the no-argument constructor during field initialization, so it is bound to the
     * looper of the thread that constructs the activity.
     */
    public Handler versionHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1100001 is handled. The url and vercode are read into the fields again,
            // so the dialog buttons and any later permission callback use this JSON's values.
            if (msg.what == 1100001) {
                final JSONObject version = (JSONObject) msg.obj;
                try {
                    newVersionUrl = version.getString("url");
                    final String description = version.getString("description");
                    newVersionCode = version.getInt("vercode");
                    // The dialog is created now and shown 4000 ms later with a custom two-button
                    // layout; touches outside it do not cancel it.
                    final AlertDialog dialog = new AlertDialog.Builder(LaunchActivity.this).create();
                    dialog.setCanceledOnTouchOutside(false);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.show();
                            Window window = dialog.getWindow();
                            window.setContentView(R.layout.dialog_msg_2button_and_title);
                            ((TextView) window.findViewById(R.id.tv_title)).setText("发现新版本");
                            ((TextView) window.findViewById(R.id.tv_msg)).setText(description);
                            LinearLayout btn_cancel = (LinearLayout) window.findViewById(R.id.btn_cancel);
                            TextView tv_versiuonserial = (TextView) window.findViewById(R.id.tv_serialnumberversion);
                            try {
                                // A missing version key only prints the JSONException; the dialog
                                // still shows its title and description.
                                tv_versiuonserial.setText("有新版本:\t\tV\t" + version.getString("version"));
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            btn_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {//稍后下载,添加到消息列表
                                    // Later button: saves the update as a message of type version,
                                    // with the current millisecond time as its msgid and the APK
                                    // URL as its source. It then posts a notification that opens
                                    // MessageActivity, sets the newmsg preference and posts event
                                    // 1000024.
                                    if (!isVersionDialogShowing) {
                                        JSONObject infoObj = new JSONObject();
                                        String msgInfo = DateUtils.formatDateQuietly(new Date(), "yyyy-MM-dd HH:mm:ss");
                                        try {
                                            infoObj.put("msgid", System.currentTimeMillis());
                                            infoObj.put("msgtime", msgInfo);
                                            infoObj.put("msgbody", description);
                                            infoObj.put("msgtype", "version");
                                            infoObj.put("msgsource", newVersionUrl);
                                            MessageActivity.insertIfAbsent(infoObj);
                                            NotificationManager notificationManager = (NotificationManager) ViewUtil.getContext()
                                                    .getSystemService(Context.NOTIFICATION_SERVICE);
                                            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                                                    ViewUtil.getContext());
                                            Notification notification = notificationBuilder
                                                    .setContentTitle("你有一条新的版本更新消息")
                                                    .setContentText(
                                                            "发现新版本,有更新的版本" + newVersionCode + "，点击查看详情。")
                                                    .setTicker("你有一条新的版本更新消息")
                                                    .setContentIntent(
                                                            PendingIntent
                                                                    .getActivity(
                                                                            LaunchActivity.this,
                                                                            0,
                                                                            new Intent(
                                                                                    LaunchActivity.this,
                                                                                    MessageActivity.class),
                                                                            Intent.FLAG_ACTIVITY_NEW_TASK))
                                                    .setWhen(System.currentTimeMillis())
                                                    .setPriority(Notification.PRIORITY_DEFAULT)
                                                    .setAutoCancel(true)
                                                    .setSmallIcon(R.mipmap.ic_launcher)
                                                    .build();
                                            // 添加振动
                                            notification.defaults = Notification.DEFAULT_VIBRATE;
                                            // 添加声音提示
                                            notification.defaults |= Notification.DEFAULT_SOUND;
                                            // Uses notification id 0, so a later notify with the
                                            // same id replaces this one, and cancelAll in onCreate
                                            // removes it.
                                            notificationManager.notify(0, notification);
                                            SharedPreferencesUtil.put(LaunchActivity.this, "newmsg", true);
                                            EventBus.getDefault().post(new LMEvent(1000024, ""));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                    // The dialog is dismissed whether or not the message was
                                    // saved.
                                    dialog.dismiss();
                                }
                            });
                            LinearLayout btn_determine = (LinearLayout) window.findViewById(R.id.btn_determine);
                            btn_determine.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {//开始下载
                                    // Download button: while a download is running it only shows a
                                    // toast. Otherwise installApkWithPermission opens the download
                                    // page, asking for storage permission first if needed.
                                    if (!isVersionDialogShowing) {
                                        if (DataManager.getInstance().getSettingInfo().isDownRunning()) {
                                            ToastUtils.show(LaunchActivity.this, "Apk安装包正在下载,请稍候...", Toast.LENGTH_SHORT);
                                        } else {
                                            installApkWithPermission(newVersionUrl, newVersionCode);
                                        }
                                    }
                                    dialog.dismiss();
                                }
                            });
                        }
                    }, 4000);
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    };

    /**
     * Starts DownLoadService with the URL under KEY_DOWNLOAD_URL and the code under vercode. This
     * is the background path, unlike openDownloadPage.
     */
    public void startApkDownload(String newVersionUrl, int newVersionCode) {
        Intent intent = new Intent(this, DownLoadService.class);
        intent.putExtra("KEY_DOWNLOAD_URL", newVersionUrl);
        intent.putExtra("vercode", newVersionCode);
        startService(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open popMenu. Otherwise, an activity started with showExit saves
        // the end time and finishes on one press, while one started without it goes to
        // handleBackPress for the two-press rule. The method returns false for every key without
        // calling super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popMenu.isShowing()) {
                popMenu.hide();
            } else {
                if (!showExitOnBack) {
                    //连按两次返回退出, 退出时保存时间
                    handleBackPress();
                } else {
                    //从别的地方启动过来的页面，按back就直接退出当前页面
                    saveEndTime();
                    LaunchActivity.this.finish();
                }
            }
        }
        return false;
    }

    /**
     * The first press sets exitPending and schedules a Timer task that clears it after 2000 ms. A
     * second press within that window saves the end time, finishes, and calls System.exit(0),
     * ending the process. Example: presses at 0 and 1.5 s exit; presses at 0 and 2.5 s show the
     * toast twice.
     */
    private void handleBackPress() {
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Timer exitTimer = new Timer();
            TimerTask pendingCancel = new TimerTask() {
                @Override
                public void run() {
                    exitPending = false;
                }
            };
            exitTimer.schedule(pendingCancel, 2000);
        } else {
            saveEndTime();
            LaunchActivity.this.finish();
            System.exit(0);
        }
    }


    /**
     * Builds the invite-code dialog at 80 percent of the screen width, for example 864 px on a
     * display 1080 px wide, and opens the keyboard on the code field.
     */
    private void showScanDialog() {
        scanDialog = DialogManager.createLayoutDialog(this, R.layout.dialog_scan, R.style.dialog, ViewGroup.LayoutParams.WRAP_CONTENT);
        //获取屏幕宽度
        Display dis = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = scanDialog.getWindow().getAttributes();
        lp.width = (int) (dis.getWidth() * 0.8f);
        scanDialog.getWindow().setAttributes(lp);

        ImageView cancel = (ImageView) scanDialog.findViewById(R.id.iv_close);
        scanCodeInput = (EditText) scanDialog.findViewById(R.id.et_code);
        ImageView scanBtn = (ImageView) scanDialog.findViewById(R.id.iv_scan);
        final TextView certainBtn = (TextView) scanDialog.findViewById(R.id.tv_certain);
        KeyBoardUtil.openKeyboard(scanCodeInput, LaunchActivity.this);
        // Switches the confirm button between its empty and filled backgrounds as the text length
        // crosses zero.
        scanCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    certainBtn.setBackgroundResource(R.drawable.scan_button_bg);
                } else {
                    certainBtn.setBackgroundResource(R.drawable.scan_button_have_conten_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Scans into the field. The result returns under REQUEST_CODE_SCAN_INPUT and fills
        // scanCodeInput only when it is numeric.
        scanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ViewUtil.getContext(), CaptureActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SCAN_INPUT);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanDialog.dismiss();
            }
        });

        // An empty field shows a toast. Otherwise the text is sent as an invite code, and the
        // response handler closes the dialog.
        certainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(scanCodeInput.getText().toString())) {
                    ToastUtils.show(LaunchActivity.this, "");
                } else {
                    final String code = scanCodeInput.getText().toString();
                    bindInviteCode(code);

                }
            }
        });
        scanDialog.show();
    }

    /**
     * Only a 200 response has any effect. Code 1000 saves the code as the recommending user id and
     * closes the dialog; any other code closes it and shows a toast. scanDialog is null-checked
     * because a toolbar scan can bind a code without the dialog ever being built.
     */
    private void bindInviteCode(final String code) {
        ServiceEngine.getInstance().getApiCommon().bindInviteCode(DataManager.getUserId(), code, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String tip, JSONObject data) {
                if (statusCode == 200) {
                    try {
                        int resultCode = data.getInt("code");
                        if (resultCode == 1000) {
                            //保存邀请码
                            DataManager.getInstance().getAccountInfo().setRecommendUserId(code);
                            ToastUtils.show(LaunchActivity.this, "绑定成功");
                            if (scanDialog != null) scanDialog.dismiss();
                        } else {
                            if (scanDialog != null) scanDialog.dismiss();
                            ToastUtils.show(LaunchActivity.this, "验证码已经无效");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Toolbar scan. Text starting with http, which includes https, opens in WebViewActivity
        // when the host matches the app's own web host, ignoring case, and in
        // ThirdlyWebViewActivity otherwise; an unparsable URL is only printed. All-digit text
        // binds an invite code when it has exactly six digits and none is bound yet; otherwise it
        // opens a goods search. So 123456 binds for a new user, while 1234567 searches. Other text
        // is ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SCAN) {
            if (data != null) {
                String scanResult = data.getStringExtra("result");
                LogUtils.info(TAG, scanResult);
                if (!TextUtils.isEmpty(scanResult)) {
                    if (scanResult.startsWith("http")) {
                        //网址
                        try {
                            URL url = new URL(scanResult);
                            String host = url.getHost();
                            if ("webapp.example".equalsIgnoreCase(host)) {
                                Logger.d(scanResult);
                                startActivity(WebViewActivity.createIntent(scanResult, null, null));

                            } else {
                                startActivity(ThirdlyWebViewActivity.getStartIntent(scanResult, null, null));
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    } else if (StringUtils.isNumeric(scanResult)) {
                        //纯数字
                        String inviteCode = DataManager.getInstance().getAccountInfo().getRecommendUserId();
                        if (scanResult.length() == 6 && TextUtils.isEmpty(inviteCode)) {
                            bindInviteCode(scanResult);
                        } else {
                            //跳转到搜索详情
                            startActivity(SearchResultNewActivity.newIntent("type_goods", scanResult));
                        }
                    }
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SCAN_INPUT) {
            if (data != null) {
                String scanResult = data.getStringExtra("result");
                if (!TextUtils.isEmpty(scanResult) && StringUtils.isNumeric(scanResult)) {
                    scanCodeInput.setText(scanResult + "");
                }
            }
        }
    }

    /**
     * Passes the show flag and the completion callback straight to SwitchLoginDialog.
     * runAfterLogin relies on that callback to continue or cancel.
     */
    public void showLoginDialog(boolean show, InputCodeDialog.OnNetComplete complete) {
        new SwitchLoginDialog(this, "个人登录", R.style.ShareDialog, show, complete).show();
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        LogUtil.i(TAG, "定位");
        // Error code 0 marks a successful fix. The client is stopped after the first fix, so each
        // startLocation leads to at most one upload check.
        if (aMapLocation.getErrorCode() == 0) {
            //以下为得到 经纬度方法
            latitude = aMapLocation.getLatitude();//获取纬度
            longitude = aMapLocation.getLongitude();//获取经度

            locationClient.stopLocation();
            String lastPoint = DataManager.getInstance().getAccountInfo().getLocation();
            try {
                if (!TextUtils.isEmpty(lastPoint)) {
                    JSONObject jsonObject = new JSONObject(lastPoint);
                    long lastTime = jsonObject.getLong("time");
                    long currentTime = System.currentTimeMillis() / 1000;
                    // Minutes elapsed, computed from the current time in seconds and the stored
                    // time, which uploadLocation writes in milliseconds. Example: stored 120000 ms
                    // is minute 2, current 180 s is minute 3, so time is 1 and the location
                    // uploads.
                    long time = currentTime / 60 - lastTime / 1000 / 60;
                    if (time >= 1 || TextUtils.isEmpty(lastPoint)) {//1分钟上传一次信息
                        uploadLocation();
                    }
                } else {//第一次上传
                    // With no stored point, the first successful fix always uploads.
                    uploadLocation();
                }
            } catch (JSONException e) {
                Logger.e(e.getMessage());
            }
        }
    }

    private void uploadLocation() {
        // Skipped when there is no user id. The stored point is updated right after the request is
        // sent, without waiting for the response. Its time is in milliseconds to match the
        // arithmetic in onLocationChanged.
        if (!TextUtils.isEmpty(DataManager.getUserId()))
            try {
                ServiceEngine.getInstance().getApiCommon().updateUserPosition(DataManager.getUserId(), String.valueOf(longitude), String.valueOf(latitude),
                        new ResponseHandler() {
                            @Override
                            public void onResponse(int code, String arg1, JSONObject data) {
                                Logger.d("更新了经纬度");


                            }
                        });
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("latitude", latitude);
                jsonObject.put("longitude", longitude);
                jsonObject.put("time", System.currentTimeMillis());
                DataManager.getInstance().getAccountInfo().setLocation(jsonObject.toString());
            } catch (JSONException e) {
                Logger.e(e.toString() + "");

            }
    }

    /**
     * Background variant: without storage permission it asks with code 295, and a grant resumes in
     * startApkDownload. With the permission already granted it starts the service directly.
     */
    private void downloadApkWithPermission(String newVersionUrl, int newVersionCode) {
        if (ContextCompat.checkSelfPermission(ViewUtil.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_APK_STORAGE);
        } else {
            startApkDownload(newVersionUrl, newVersionCode);
        }
    }

    /**
     * Foreground variant: asks with code 296, and a grant resumes in openDownloadPage. With the
     * permission already granted it opens the page directly.
     */
    private void installApkWithPermission(String newVersionUrl, int newVersionCode) {
        if (ContextCompat.checkSelfPermission(ViewUtil.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_APK_DOWNLOAD);
        } else {
            openDownloadPage(newVersionUrl, newVersionCode);
        }
    }

    /**
     * Opens DownApkActivity for the given URL and version code.
     */
    private void openDownloadPage(String url, int versionCode ){
        startActivity(DownApkActivity.createIntent(url, versionCode));
    }
}
