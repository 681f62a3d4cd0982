/*
 * Callbacks a download reports to: byte progress with the target file, success, failure, pause and
 * cancel.
 */
package com.rc.nutrition365.db.downapk;

import java.io.File;

/**
 * 下载回调(根据具体需求可进一步细化回调)
 */

public interface DownloadListener {
    void onProgress(long start,long maxLen,File file);//已下载字节数与总长度

    void onSuccess(File file);//下载的文件

    void onFailed(Throwable throwable);//错误信息

    void onPaused();//暂停了

    void onCanceled();//取消了
}
