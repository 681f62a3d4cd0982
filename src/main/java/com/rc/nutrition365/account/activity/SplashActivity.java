/*
 * Full-screen start screen. It asks for storage permission, then checks for a hot patch, picks the
 * next screen and uploads older step records. Once permission is present or answered,
 * decideNextPage schedules a delayed message on the handler. That message opens the guide when the
 * guide flag is set or the installed version code is newer than the saved one. Otherwise it opens
 * the launch screen, possibly after showing a remote start image that can be tapped to skip the
 * wait. The patch check starts PatchService when a package address is returned. The step upload
 * sends saved records and deletes them on success, or stores an error time. onDestroy drops
 * pending messages so no screen opens after this one is gone.
 */
package com.rc.nutrition365.account.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.data.SystemInfo;
import com.rc.nutrition365.goods.bean.PatchBean;
import com.rc.nutrition365.helper.tinker.BuildInfo;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.home.bean.RunStepHistory;
import com.rc.nutrition365.home.dao.RunStepHistoryDao;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.PathUtils;
import com.rc.nutrition365.lib.utils.SharedPreferencesUtil;
import com.rc.nutrition365.receiver.PatchService;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动画面
 */
public class SplashActivity extends FragmentActivity {
    /**
     * Handler message ids: MSG_LAUNCH opens LaunchActivity and MSG_GUIDE opens GuideActivity.
     */
    private final static int MSG_LAUNCH = 1000;
    private final static int MSG_GUIDE = 1001;
    /**
     * Request code for the storage permission. onRequestPermissionsResult checks grant results
     * only for this code.
     */
    private final static int REQUEST_CODE_STORAGE = 0;
    // 延迟时间
    private final static long SPLASH_DELAY = 5000;

    private ImageView splashImage;

    /**
     * Created in uploadRunSteps and reused in its response callback to query and delete records.
     */
    private RunStepHistoryDao runStepHistoryDao;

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
     * Activity类得到当前应用的versionName
     */
    public String getVersionName() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        // Stays null if the package lookup throws, so callers can receive null.
        String versionName = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView is called.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.splash);

        initViews();

        // Without the permission, the patch check, routing and upload wait for
        // onRequestPermissionsResult. With it, they run immediately.
        if (ContextCompat.checkSelfPermission(SplashActivity.this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SplashActivity.this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_STORAGE);
        } else {
            requestHotPatch();
            decideNextPage();
            // 上传上次保存的数据
            uploadRunSteps();
        }
    }

    /**
     * 请求热修复补丁信息，正式环境与测试环境使用不同的地址
     */
    private void requestHotPatch() {
        String url;
        if ("http://main.example:8086/".equals("http://main.example:8086/")) {
            url = "https://hotfix.example/api/hotpack/1/official_1/" + SystemInfo.getVersionCode(ViewUtil.getContext()) + "?appid=com.rc.nutrition365&version=" + BuildInfo.VERSION;
        } else {
            url = "https://hotfix.example/api_test/hotpack/1/official_1/" + SystemInfo.getVersionCode(ViewUtil.getContext()) + "?appid=com.rc.nutrition365&version=" + BuildInfo.VERSION;
        }
        // The GET is asynchronous, so its callbacks arrive later and do not hold up the routing
        // started right after this call.
        new AsyncHttpClient().get(url,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        if (statusCode == 200) {
                            try {
                                String body = new String(responseBody, "UTF-8");
                                if (!TextUtils.isEmpty(body)) {
                                    Logger.d("" + body);
                                    // The body is parsed as a PatchBean. A download starts only
                                    // when the code is 100, data is present and the package
                                    // address is not empty.
                                    PatchBean bean = GsonTools.fromJson(body, PatchBean.class);
                                    if (bean.getCode() == 100 && bean.getData() != null) {
                                        if (!TextUtils.isEmpty(bean.getData().getPackUrl())) {
                                            downloadPatch(bean.getData().getPackUrl());
                                        }
                                    } else {
                                        // Any other code, or missing data, deletes the app-private
                                        // file named by PathUtils.getPatchFileName.
                                        deleteFile(PathUtils.getPatchFileName());
                                    }
                                }
                            } catch (Exception e) {
                                // Decoding or parsing errors are only logged, so the splash flow
                                // continues.
                                Logger.e("" + e.getMessage());
                            }

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                     byte[] responseBody, Throwable error) {
                        // A network failure is logged and the patch check is not retried.
                        Logger.e("" + error.getMessage());
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The patch check runs only if storage was granted. Routing and the upload below run
        // whatever the answer, so a denial still moves past the splash.
        switch (requestCode) {
            case REQUEST_CODE_STORAGE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestHotPatch();
                }
                break;
            }
        }
        decideNextPage();
        // 上传上次保存的数据
        uploadRunSteps();
    }

    private void downloadPatch(String url) {
        // PatchService receives the package address in the KEY_DOWNLOAD_URL extra and performs the
        // download outside this activity.
        Intent downloadIntent = new Intent(SplashActivity.this, PatchService.class);
        downloadIntent.putExtra("KEY_DOWNLOAD_URL", url);
        startService(downloadIntent);
    }

    /**
     * 上传数据库中保存的之前的步数，成功后删除
     */
    private void uploadRunSteps() {
        // Collects one JSON object per stored record so that all records go in a single request.
        JSONArray array = new JSONArray();
        runStepHistoryDao = new RunStepHistoryDao(ViewUtil.getContext());
        // The current time serves as the key both for the query here and for the delete after a
        // successful upload.
        String currentDate = DateUtils.formatDateQuietly(new Date(System.currentTimeMillis()),
                "yyyy-MM-dd HH:mm:ss");

        // 若数据库存在之前的数据
        List<RunStepHistory> runSteps = runStepHistoryDao.queryExceptRunSteptime(DateUtils.formatDateIso(currentDate));
        Logger.d("数据库存在的步数" + runSteps);
        // No request is made when there are no records.
        if (null != runSteps && runSteps.size() > 0) {
            String strEndTime = (String) SharedPreferencesUtil.get(ViewUtil.getContext(), "ENDTIME", "");
            // Default time sent with every record. It is replaced by the stored ENDTIME
            // preference, reformatted, when that value is not empty.
            String endTime = "23:59:59";
            if (!TextUtils.isEmpty(strEndTime)) {
                endTime = DateUtils.formatTime(strEndTime, "yyyy-MM-dd HH:mm:ss");
            }
            try {
                // runCount and runDate come from each record, but every record gets the same
                // runTime.
                for (int i = 0; i < runSteps.size(); i++) {
                    JSONObject json = new JSONObject();
                    RunStepHistory runStepHistory = runSteps.get(i);
                    json.put("runCount", runStepHistory.getRunStepNum());
                    json.put("runDate", runStepHistory.getRunSteptime());
                    json.put("runTime", endTime);
                    array.put(json);
                }
            } catch (JSONException e) {
                // A JSON error abandons the whole upload, so no record is sent or deleted.
                return;
            }
            ServiceEngine.getInstance().getApiShare()
                    .makeRunRecord(DataManager.getUserId(), array,
                            new ResponseHandler() {

                                @Override
                                public void onResponse(
                                        int statusCode, String responseString,
                                        JSONObject response) {
                                    // Only HTTP 200 is handled. Other statuses neither delete
                                    // records nor store an error time.
                                    if (statusCode == 200) {
                                        try {
                                            int code = response
                                                    .getInt("code");
                                            if (code == 1000) {
                                                // 删除之前的值
                                                Logger.e(
                                                        "删除之前:"
                                                                + runStepHistoryDao
                                                                .queryAll());
                                                String currentDate = DateUtils
                                                        .formatDate(new Date(
                                                                        System.currentTimeMillis()),
                                                                "yyyy-MM-dd HH:mm:ss");
                                                // Records are deleted only after the server returned
                                                // code 1000, so a failed upload keeps them for a
                                                // later run of this method.
                                                runStepHistoryDao.deleteExceptRunSteptime(DateUtils
                                                        .formatDateIso(currentDate));
                                                Logger.e(
                                                        "删除之后:"
                                                                + runStepHistoryDao
                                                                .queryAll());
                                            } else {
                                                LogUtils.e("Nutrition365",
                                                        "addTestData--code----添加失败>"
                                                                + code);

                                                // A code other than 1000, or an exception while
                                                // handling the response, stores the current time
                                                // under ERRORTIME.
                                                recordErrorTime();
                                            }
                                        } catch (Exception e) {
                                            LogUtils.e("Nutrition365", e);

                                            recordErrorTime();
                                        }
                                    }
                                }
                            });

        }

    }

    private void recordErrorTime() {
        // 记录出错时间
        SharedPreferencesUtil.put(ViewUtil.getContext(),
                "ERRORTIME",
                DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
    }

    private void initViews() {
        splashImage = (ImageView) findViewById(R.id.iv_splash);
    }

    private void decideNextPage() {
        int vercode = SystemInfo.getVersionCode(this);

        // guidePage is cleared by GuideActivity's button and by tapping the start image. The saved
        // version code is updated when GuideActivity opens.
        boolean guidePage = DataManager.getInstance().getRunningInfo().isGuidePage();
        int lastVersionCode = DataManager.getInstance().getSettingInfo().getVersionCode();

        Logger.d("guidePage:" + guidePage + "-lastVersionCode:" + lastVersionCode
                + "vercode:" + vercode);
        // 首次启动或者覆盖安装时进入导航页面
        if (guidePage || vercode > lastVersionCode) {
            // The guide opens after the full SPLASH_DELAY. This happens on a first start, or when
            // the installed version code is higher than the saved one.
            handler.sendEmptyMessageDelayed(MSG_GUIDE, SPLASH_DELAY);
        } else {
            showSplashImage();
        }
    }

    private void showSplashImage() {
        // Without a start image address, the launch screen follows after the full delay.
        if (TextUtils.isEmpty(
                DataManager.getInstance().getRunningInfo().getStartPage())) {
            handler.sendEmptyMessageDelayed(MSG_LAUNCH, SPLASH_DELAY);
        } else {
            // With an image, it is loaded after 2000 ms and the launch follows 3000 ms later, so
            // both paths take 5000 ms in total.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ImageLoader.getInstance()
                            .displayImage(
                                    DataManager.getInstance()
                                            .getRunningInfo().getStartPage(),
                                    splashImage);
                    handler.sendEmptyMessageDelayed(MSG_LAUNCH,
                            SPLASH_DELAY - 2000);

                    splashImage
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    // 取消启动页的显示
                                    DataManager.getInstance()
                                            .getRunningInfo().setGuidePage(false);
                                    // A tap skips the rest of the wait by sending the launch
                                    // message at once. The still-pending delayed message is
                                    // removed in onDestroy.
                                    timer.cancel();
                                    handler.sendEmptyMessage(MSG_LAUNCH);
                                }
                            });
                }
            }, 2000);

        }
    }

    Timer timer = new Timer();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LAUNCH: {
                    goToLaunch();
                    break;
                }
                case MSG_GUIDE: {
                    goToGuide();
                    break;
                }
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Both screen switches finish this activity, so pressing back on the next screen does not
     * return to the splash.
     */
    private void goToLaunch() {
        Intent intent = new Intent(this, LaunchActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        finish();
    }

    private void goToGuide() {
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.still, R.anim.still);
        finish();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Removes pending messages and the delayed image runnable, so no screen is opened after
        // this activity is destroyed.
        handler.removeMessages(MSG_GUIDE);
        handler.removeMessages(MSG_LAUNCH);
        handler.removeCallbacksAndMessages(null);
        timer.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows the first back press, so back cannot leave the splash. Key repeats fall through
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
