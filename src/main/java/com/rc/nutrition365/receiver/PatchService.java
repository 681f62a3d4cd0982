/*
 * Started service that downloads a patch from the URL in its start intent and hands the finished
 * file to Tinker for installation. onStartCommand passes the intent to downFile, which prepares
 * the patch directory and launches a DownFileTask. The task's listener logs progress and failures
 * and installs on success.
 */
package com.rc.nutrition365.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.rc.nutrition365.db.downapk.DownloadListener;
import com.rc.nutrition365.lib.utils.PathUtils;
import com.rc.nutrition365.service.DownFileTask;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.File;

/**
 * 下载补丁文件并交给Tinker安装
 */
public class PatchService extends Service {
    /**
     * 传入补丁下载地址
     */
    public static final String KEY_DOWNLOAD_URL = "KEY_DOWNLOAD_URL";

    /**
     * Patch directory is resolved once per service instance and created on demand in downFile.
     */
    public String rootFilePath = PathUtils.getPatchDir();
    private File rootFile;
    private String downUrl;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        downFile(intent);
        return super.onStartCommand(intent, flags, startId);
    }
    private void downFile(Intent intent) {
        // A restarted service can receive a null intent; a missing or empty URL likewise means
        // there is nothing to download.
        if (intent == null) return;
        downUrl = intent.getStringExtra(KEY_DOWNLOAD_URL);
        if (TextUtils.isEmpty(downUrl)){
            return;
        }

        rootFile = new File(rootFilePath);
        if (!rootFile.exists()){
            rootFile.mkdirs();
        }
        // DownFileTask begins downloading from its constructor, so the task object itself need not
        // be kept.
        new DownFileTask(rootFilePath, getRealName(downUrl), downUrl, new DownloadListener() {
            @Override
            public void onProgress(long progress, long maxValue, File targetFile) {
                Logger.e("正在下载普通文件:progress:"+progress+":maxValue；" + maxValue);
            }

            @Override
            public void onSuccess(File targetFile) {
                Logger.e("普通文件下载成功路径为:" + targetFile.getAbsolutePath());
                // Tinker receives the absolute path of the completed file and takes over patch
                // installation from here.
                TinkerInstaller.onReceiveUpgradePatch(getApplicationContext(), targetFile.getAbsolutePath());
            }

            @Override
            public void onFailed(Throwable why) {
                Logger.e("普通文件下载失败:" + why.getMessage());
            }

            @Override
            public void onPaused() {

            }

            @Override
            public void onCanceled() {

            }
        });
    }

    /**
     * Returns the text after the last '/', e.g. "a/b/p.apk" gives "p.apk". A URL with no '/' or
     * with a trailing '/' gives an empty name.
     */
    private String getRealName(String url) {

        int lastIndexOf = url.lastIndexOf("/");
        String fileName = "";
        if (lastIndexOf == -1) {
            fileName = "";
        } else {
            fileName = url.substring(lastIndexOf + 1);
        }
        return fileName;
    }
}
