/*
 * Downloads an APK from a URL given in the intent, shows progress, then hands the file on to be
 * opened. onCreate binds the progress bar and calls startDownload. startDownload derives a file
 * name from the URL and version code, makes sure the download directory exists, and starts a
 * DownloadTask whose listener drives the rest. On success the file is opened only if it parses as
 * an APK, on failure a dialog offers a retry, and the first back press is not passed to the base
 * handler.
 */
package com.rc.nutrition365.goods.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.orhanobut.logger.Logger;
import com.rc.nutrition365.R;
import com.rc.nutrition365.RedCherryApplicationLike;
import com.rc.nutrition365.account.baseui.BaseActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.db.downapk.DownloadListener;
import com.rc.nutrition365.db.downapk.DownloadTask;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.utils.MD5Util;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.FileUtils;
import com.rc.nutrition365.lib.utils.IOUtils;
import com.rc.nutrition365.lib.utils.PathUtils;

import java.io.File;

public class DownApkActivity extends BaseActivity {
    public static final String EXTRA_DOWNLOAD_URL = "KEY_DOWNLOAD_URL";
    public static final String EXTRA_VERCODE = "vercode";

    /**
     * Version code from the intent, -1 when absent; it is mixed into the file name.
     */
    public int vercode;
    @InjectView(R.id.progress)
    ProgressBar mProgress;
    public String downloadUrl;
    /**
     * Directory path taken once, when the activity instance is created.
     */
    String downloadDir = PathUtils.getApkDir();
    String apkPath = "";
    File apkDir;
    File apkFile;
    private boolean downloading;

    public static Intent createIntent(String url, int vercode) {
        Intent intent = new Intent(ViewUtil.getContext(), DownApkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_DOWNLOAD_URL, url);
        bundle.putInt(EXTRA_VERCODE, vercode);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_apk);
        ButterKnife.inject(this);
        startDownload();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling the base handler for a first back press, so that press
        // does not get the usual back handling; repeated key events still reach super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startDownload() {
        downloadUrl = getIntent().getStringExtra(EXTRA_DOWNLOAD_URL);
        vercode = getIntent().getIntExtra(EXTRA_VERCODE, -1);
        // The name is the MD5 of the URL followed by the version code, so the same URL with
        // versions 12 and 13 is saved under two different names.
        final String apkName = MD5Util.md5(downloadUrl + vercode, "UTF-8");
        apkPath = downloadDir + "/" + apkName;

        apkDir = new File(downloadDir);
        apkFile = new File(apkDir, apkName);
        // Creates the directory and any missing parents before the task writes into it.
        if (!apkDir.exists()) {
            apkDir.mkdirs();
        }

        if(!downloading) {

            new DownloadTask(downloadDir, apkName, downloadUrl, vercode, new DownloadListener() {
                @Override
                public void onProgress(long current, long length, File file) {
                    // Multiplying by 100d makes the division floating point, so 3,000 of 12,000
                    // bytes gives 25 rather than the 0 that integer division before scaling would
                    // give.
                    int p = (int) ((current * 100d) / length);
                    Logger.e("" + p);

                    mProgress.setProgress(p);
                }

                @Override
                public void onSuccess(File file) {
                    downloading = false;

                    File apkfile;
                    apkfile = FileUtils.ensureApkFile(file.getAbsolutePath());
                    if (null != apkfile) {
                        // Only a file that parses as an APK is opened, after the install date is
                        // recorded; any other file is deleted.
                        if (FileUtils.isApkParsable(ViewUtil.getContext(), apkfile.getAbsolutePath())) {
                            DataManager.getInstance().getRunningInfo().saveInstallNewVersionDate();
                            IOUtils.openFile(ViewUtil.getContext(), apkfile);
                        } else {

                            FileUtils.deleteFile(apkfile.getAbsolutePath());
                        }
                    }
                    // The screen closes after success whether or not the file was opened.
                    finish();
                }

                @Override
                public void onFailed(Throwable cause) {
                    downloading = false;
                    // The dialog is shown on the activity that RedCherryApplicationLike returns; a
                    // result of 4 restarts the download in a new instance with the same URL and
                    // version code, and any other result just closes this screen.
                    int result = DialogManager.showConfirmDialog(RedCherryApplicationLike.getActivity(), "下载失败", "Apk下载失败,请重新下载", "取消", "确定");
                    if (result == 4) {
                        startActivity(DownApkActivity.createIntent(downloadUrl, vercode));
                        finish();
                    } else {
                        finish();
                    }
                }

                @Override
                public void onPaused() {
                    downloading = false;
                }

                @Override
                public void onCanceled() {
                    downloading = false;
                }
            });
        }

    }
}
