/*
 * Acts as the app-wide singleton that reacts to events posted on the default EventBus and tracks
 * connectivity through a broadcast receiver. Numeric event codes steer the work: one code preloads
 * start-page images and, on Wi-Fi, resumes pending update downloads or offers to install them.
 * Other codes save the avatar, prompt to install a downloaded package, or query for and show an
 * unfinished recharge. Handlers post further events back onto the bus, so one event can lead to
 * another that this same class handles. Static helpers manage the avatar file, caches and
 * analytics, and the receiver writes the network type into the shared running info.
 */
package com.rc.nutrition365;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.data.SystemInfo;
import com.rc.nutrition365.db.downapk.DownApkProgressBean;
import com.rc.nutrition365.db.downapk.DownApkProgressDao;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.aliplay.Base64;
import com.rc.nutrition365.helper.pulltorefresh.Utility;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.UnPrefectRechageDialog;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.FileUtils;
import com.rc.nutrition365.lib.utils.IOUtils;
import com.rc.nutrition365.lib.utils.ImageUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.PathUtils;
import com.rc.nutrition365.lib.utils.SharedPreferencesUtil;
import com.rc.nutrition365.service.DownLoadService;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class RedCheryEngine {
    /**
     * Set once by getInstance, which guards creation so the constructor's registrations run only
     * once.
     */
    private static RedCheryEngine instance = null;
    /**
     * 用户信息缓存路径
     */
    public static final String userFilePath = PathUtils.getRootPath()+"user.txt";
    private DataManager dataManager;
    private LocalBroadcastReceiver localReceiver=null;
    private boolean networkConnected=false;

    private String lastShareUrl;
    /**
     * Time in milliseconds of the last accepted update check, used to drop repeat checks that
     * arrive within five seconds.
     */
    private long lastShareTime;

    /**
     * Registers with EventBus first so onLMEvent starts receiving events. The connectivity
     * receiver is registered on the application context rather than on an activity, so it is not
     * tied to one screen's lifecycle.
     */
    private RedCheryEngine() {
        EventBus.getDefault().register(this);
        dataManager=DataManager.getInstance();
        localReceiver = new LocalBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        RedCherryApplicationLike.getContext().registerReceiver(localReceiver, intentFilter);
    }

    /**
     * Synchronized so two threads calling at once cannot both see null and build two engines.
     */
    public static synchronized RedCheryEngine getInstance() {
        if (instance == null) {
            instance = new RedCheryEngine();
        }
        return instance;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    /**
     * 事件对象值接收方法
     */
    @Subscribe
    public void onLMEvent(LMEvent event) {
        // Subscribed with EventBus's default posting mode, so events posted from inside this
        // method, such as the install prompt, are delivered back to it synchronously on the same
        // thread. Unknown codes fall to default and are ignored.
        switch (event.getEventType()) {
            case 1000003:
                // Runs before the Wi-Fi check, so the once-a-day start-page fetch happens on any
                // network.
                preloadShareImages();
                if (Utility.isWifiConnected(ViewUtil.getContext())) {
                    long now = System.currentTimeMillis();
                    // With lastShareTime at 10000, an event at 13000 gives 3000, which is not
                    // above 5000, so it is skipped. One at 16000 gives 6000, so it runs and stores
                    // 16000. Starting from zero, the first event always passes.
                    if (now - lastShareTime > 5000) {
                        lastShareTime = now;
                        DownApkProgressDao dao = new DownApkProgressDao(ViewUtil.getContext());
                        List<DownApkProgressBean> apkProgressBeans = dao.listAll();
                        // 已下载的新版本当天只提示一次安装,未下载的继续下载
                        for (DownApkProgressBean apkProgressBean : apkProgressBeans) {
                            // Only records whose version code is above the installed one are acted
                            // on; equal or older records are skipped.
                            if (apkProgressBean.getCode() > SystemInfo.getVersionCode(ViewUtil.getContext())) {
                                String filePath = apkProgressBean.getFilePath();
                                // The stored path has no extension, so the finished package is
                                // looked for at the path plus ".apk".
                                File file = new File(filePath + ".apk");
                                if (file.exists()) {
                                    // Prompts only when today's date, formatted with
                                    // DateUtils.DATE_FORMAT, differs from the stored install date.
                                    // The continue then moves on to later records.
                                    if (!DateUtils.formatDateQuietly(new Date(),DateUtils.DATE_FORMAT).equals(DataManager.getInstance().getRunningInfo().getInstallNewVersionDate())) {
                                        EventBus.getDefault().post(new LMEvent(1000006,file.getAbsoluteFile()));
                                        continue;
                                    }
                                    // When the stored install date is today, break ends the whole
                                    // loop, so later records are neither prompted nor resumed.
                                    break;
                                } else {
                                    // A missing file means the download is unfinished. It is
                                    // restarted only when a URL exists and no download is
                                    // already running.
                                    if (!TextUtils.isEmpty(apkProgressBean.getUrl())&&!DataManager.getInstance().getSettingInfo().isDownRunning()) {
                                        startDownload(apkProgressBean.getUrl(), apkProgressBean.getCode());
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case 1000004:        //网络已断开
                LogUtils.info("Nutrition365","网络已断开");
                break;
            case 1000005://保存头像图片
                // The payload must be non-null here; its string form is used as the source image
                // path.
                String headImgPath = event.getData().toString();
                PathUtils.copyFile(headImgPath, PathUtils.getImageDir() + "headimg.jpg");
                // Posted only after the copy call returns, so whatever handles code 1000002 runs
                // after the copy attempt.
                EventBus.getDefault().post(new LMEvent(1000002, ""));
                break;
            case 1000006:
                // Needs a current activity to host the dialog. Without one the event is dropped,
                // and no later prompt is queued.
                if(RedCherryApplicationLike.getActivity()!=null){
                    if (Utility.isWifiConnected(ViewUtil.getContext())) {
                        // The two branches differ only in message text, chosen by whether Wi-Fi is
                        // connected at this moment. The file is opened only when the dialog
                        // returns 4; any other result leaves it unopened.
                        int choice=DialogManager.showConfirmDialog(RedCherryApplicationLike.getActivity(),"版本更新"
                                ,"已在WIFI下完成版本下载,是否立即安装","取消","确定");
                        if(choice== 4)
                            IOUtils.openFile(ViewUtil.getContext(), new File(event.getData().toString()));
                    }else{
                        int choice =DialogManager.showConfirmDialog(RedCherryApplicationLike.getActivity(),"版本更新"
                                ,"新版本已下载成功是否安装","取消","确定");
                        if(choice== 4)
                            IOUtils.openFile(ViewUtil.getContext(), new File(event.getData().toString()));
                    }
                }
                break;
            case 10000495://有未完善的充值
                // Without a current activity nothing is shown, and the display date is not saved.
                if(RedCherryApplicationLike.getActivity()!=null) {
                    UnPrefectRechageDialog.Builder builder = new UnPrefectRechageDialog.Builder(RedCherryApplicationLike.getActivity());
                    builder.setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // The JSON with fromuserid and page "myTopUp" is turned into
                                // bytes, Base64-encoded, then URL-encoded as UTF-8. This lets
                                // Base64 characters that are special in URLs survive as the p
                                // query parameter.
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("fromuserid", DataManager.getUserId());
                                jsonObject.put("page","myTopUp");
                                final String url="http://recharge.example:8086/product/nutri365/html/Recharge.html?p=" + URLEncoder.encode(Base64.encode(jsonObject.toString().getBytes()), "UTF-8");
                                // Checks the activity again at click time, because it may have
                                // changed since the dialog was built.
                                if(RedCherryApplicationLike.getActivity()!=null){
                                    RedCherryApplicationLike.getActivity().startActivity(WebViewActivity.createIntent(url,null,null));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                    UnPrefectRechageDialog dialog=builder.build();
                    dialog.show();
                    // Saved right after the dialog is shown rather than on a button press, so the
                    // date records display alone.
                    DataManager.getInstance().getRunningInfo().saveUnprefectRechargeDate();
                }
                break;
            // Forces a fresh server query regardless of earlier runs by resetting the queried flag
            // first.
            case 10000496:
                DataManager.getInstance().getRunningInfo().setUnprefectRechargeQueried(false);
                checkUnperfectRecharge();
                break;
            default:
                break;
        }
    }

    /**
     * 获取用户是否有未完善的充值
     */
    private void checkUnperfectRecharge() {
        // Only server code 2030 inside a 200 response posts the dialog event 10000495. Code 1000
        // and every other code do nothing, and parse failures are swallowed without logging.
        ServiceEngine.getInstance().getApiShop().getWaitingGiftOrders(new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String msg, JSONObject response) {
                try {
                    if (statusCode == 200) {
                        int code=response.getInt("code");
                        if (code== 1000) {
                        }else if(code==2030){
                            EventBus.getDefault().post(new LMEvent(10000495, ""));
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }
    /**
     * 安装
     */
    private void installApk(Context mContext,String path) {
        // Returns without any feedback when the file is missing.
        File apkfile = new File(path);
        if (!apkfile.exists())
            return;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }

    public static int getCacheSize() {
        return PathUtils.getCacheSize();
    }

    /**
     * Clears the app's own cache directory and both image-loader caches, disk then memory, so
     * previously shown images must be fetched again.
     */
    public static void clearCache() {
        PathUtils.clearCache();
        ImageLoader.getInstance().clearDiscCache();
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * The single fixed avatar location, shared by the save event, display and deletion.
     */
    public static String getHeadImagePath() {
        return PathUtils.getImageDir() + "headimg.jpg";
    }

    public static void deleteHeadImage() {
        String path = getHeadImagePath();
        FileUtils.deleteFile(path);
    }

    public void showHeadImage(ImageView mHeadImage,String headUrl) {
        // Prefers the local copy; the network URL is used only when no file exists at the avatar
        // path.
        if (PathUtils.fileExists(getHeadImagePath())) {
            mHeadImage.setImageBitmap(ImageUtils.decodeBitmap(getHeadImagePath(), 1));
        } else {
            // RGB_565 stores two bytes per pixel instead of four, halving bitmap memory at the
            // cost of the alpha channel.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoader.getInstance().displayImage(headUrl, mHeadImage, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                // When loading completes, the bitmap is saved as a JPEG at quality 100, but only
                // if no avatar file exists yet. A file written in the meantime, for example by the
                // save event, is kept.
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    //保存图片
                    if (!PathUtils.fileExists(getHeadImagePath()))
                        ImageUtils.saveBitmap(getHeadImagePath(), loadedImage, Bitmap.CompressFormat.JPEG, 100);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
    }

    public void trackEvent(Context context, String eventId, Map<String, String> attributes) {
        // Reports the event with its attributes and a fixed numeric value of 1.
        MobclickAgent.onEventValue(context, eventId,attributes,1);
    }

    /**
     * 获取共享图片并缓存
     */
    public void preloadShareImages() {
        // The key holds the last fetch time in milliseconds and defaults to 0L when unset.
        Object data = SharedPreferencesUtil.get(RedCherryApplicationLike.getActivity(), "share_data", 0l);
        long lasttime=0;
        if(data!=null){
            lasttime=(Long)data;
        }
        long now=System.currentTimeMillis();
        SimpleDateFormat format=new SimpleDateFormat(DateUtils.DATE_FORMAT);
        // Compares calendar days, not elapsed time. With lasttime 0, the formatted epoch date
        // differs from today, so the fetch runs, while a second call later the same day formats
        // equal and does nothing. Calls at 23:59 and 00:01 both fetch because their days differ.
        if (!format.format(lasttime).equals(format.format(now))) {
            // The timestamp is stored before the request is sent, so a failed request is not
            // retried until the next day.
            SharedPreferencesUtil.put(RedCherryApplicationLike.getActivity(), "share_data", now);
            ServiceEngine.getInstance().getApiCommon().queryAdpage(DataManager.getUserId(), "Android", "mainpage",
                    "com.rc.nutrition365", "", "", new ResponseHandler() {
                        @Override
                        public void onResponse(int statusCode, String msg, JSONObject response) {
                            try {
                                if (statusCode == 200&&response.getInt("code")==1000) {
                                    JSONArray array = response.getJSONArray("data");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.optJSONObject(i);
                                        // getString throws when a key is missing, which ends the
                                        // loop; the catch below logs it. Each entry overwrites the
                                        // stored start-page URL, so the last one wins.
                                        String url = obj.getString("url");
                                        String imagewidth = obj.getString("imagewidth");
                                        String imageheight = obj.getString("imageheight");
                                        DataManager.getInstance().getRunningInfo().setStartPage(url);
                                        // Loads each image only to fill the loader's caches; every
                                        // callback is empty and no bitmap is kept here.
                                        ImageLoadProxy.getImageLoader().loadImage(url, new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {

                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {

                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                LogUtils.e("Nutrition365", e);
                            }

                        }
                    });
        }
    }

    /**
     * 开始下载
     */
    public void startDownload(String url, int code) {
        // Passes the URL and version code to DownLoadService under the extra keys
        // "KEY_DOWNLOAD_URL" and "vercode", starting it from the ViewUtil context.
        Intent intent = new Intent(ViewUtil.getContext(), DownLoadService.class);
        intent.putExtra("KEY_DOWNLOAD_URL", url);
        intent.putExtra("vercode", code);
        ViewUtil.getContext().startService(intent);
    }

    private class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores every action other than a connectivity change, compared case-insensitively.
            if (intent.getAction().equalsIgnoreCase(
                    ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
                // Writes 1 when an active network exists and is available, otherwise 0, including
                // when there is no active network at all. The data manager is reached through the
                // application's engine, not through the enclosing instance.
                if (netInfo != null && netInfo.isAvailable()) {
                    RedCherryApplicationLike.getRedCheryEngine().getDataManager().getRunningInfo().setNetworkType(1);
                } else {
                    RedCherryApplicationLike.getRedCheryEngine().getDataManager().getRunningInfo().setNetworkType(0);
                }
            }
        }
    }
}
