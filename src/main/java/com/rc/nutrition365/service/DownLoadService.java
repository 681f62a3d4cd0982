/*
 * Started service that begins an app-update download. From the start intent's URL and version code
 * it derives a file name, ensures the APK directory exists, shows a toast and hands the job to
 * NotifyUtil1's progress notification. Listener callbacks keep the shared setting's downRunning
 * flag true while progress arrives and false after success or failure.
 */
package com.rc.nutrition365.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.widget.Toast;

import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.utils.MD5Util;
import com.rc.nutrition365.helper.utils.NotifyUtil1;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.lib.utils.PathUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;

import java.io.File;

public class DownLoadService extends Service {
    /*
     * 传入文件下载路径
     */
    public static final String KEY_DOWNLOAD_URL = "KEY_DOWNLOAD_URL";
    /*
     * 传入版本号
     */
    public static final String KEY_VERCODE = "vercode";
    public DownLoadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started; any attempt to bind throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startDownload(intent);
        return super.onStartCommand(intent, flags, startId);
    }
    /**
     * APK directory is resolved once per service instance.
     */
    String downloadDirPath = PathUtils.getApkDir();
    File downloadDir;
    File apkFile;

    int versionCode;
    String url;
    String downloadPath="" ;
    /**
     * Uptime at instance creation serves as the request code for this service's PendingIntent.
     */
    private int requestCode = (int) SystemClock.uptimeMillis();

    private void startDownload(Intent intent) {

        if (intent != null) {
            url = intent.getStringExtra(KEY_DOWNLOAD_URL);
            versionCode = intent.getIntExtra(KEY_VERCODE,-1);
            // The file name is the MD5 of the URL followed by the version code, so the same URL
            // and version always map to the same file while a new version gets a new one; a
            // missing version code becomes -1.
            String md5 = MD5Util.md5(url+versionCode,"UTF-8");
            downloadPath = downloadDirPath+"/"+md5;
            // The return value of LaunchActivity.newIntent(0) is discarded.
            LaunchActivity.newIntent(0);
            downloadDir=new File(downloadDirPath);
            apkFile= new File(downloadDir,md5);

            if (!downloadDir.exists()){
                downloadDir.mkdirs();
            }
            Intent intent2 = new Intent(this, DownLoadService.class);
            intent2.putExtra(KEY_DOWNLOAD_URL,url);
            intent2.putExtra(KEY_VERCODE,versionCode);

            //页部通知栏更新进度
            PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent2,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // NotifyUtil1 gets id 7 and receives the directory, MD5 file name, URL and version
            // code, reporting back through the listener.
            final NotifyUtil1 mNotifyUtil = new NotifyUtil1(this, 7);
            ToastUtils.show(ViewUtil.getContext(), "赢养365升级程序开始在后台下载,请稍后...", Toast.LENGTH_LONG);
            mNotifyUtil.showDownloadNotification(pendingIntent, R.mipmap.ic_launcher, "正在更新赢养365", "赢养365升级程序", "正在下载中", false, false, false, downloadDir.getAbsolutePath(), md5, url, versionCode, new NotifyUtil1.DownLoadListener() {
                @Override
                public void onSuccess(File downFile) {

                    // downRunning is cleared on both success and failure and set again on every
                    // progress callback.
                    DataManager.getInstance().getSettingInfo().setDownRunning(false);
                }

                @Override
                public void onFailed(Throwable why) {

                    DataManager.getInstance().getSettingInfo().setDownRunning(false);


                }



                @Override
                public void onProgress(long progress, long maxValue, int intprogress, File targetFile) {

                    DataManager.getInstance().getSettingInfo().setDownRunning(true);
                }
            });


        }

    }
}
