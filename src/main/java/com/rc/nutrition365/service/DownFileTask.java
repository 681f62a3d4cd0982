/*
 * Downloads one URL into a file on an RxJava io thread and reports to a DownloadListener on the
 * Android main thread. The constructor stores the target and starts at once. The worker asks the
 * server for the content length and compares it with any file already on disk. It then streams the
 * body into a RandomAccessFile, emitting ProgressValue items. Completion and errors map to
 * onSuccess and onFailed, and fields such as targetFile and the byte counters are shared between
 * the worker and the main-thread subscriber.
 */
package com.rc.nutrition365.service;

import com.orhanobut.logger.Logger;
import com.rc.nutrition365.db.downapk.DownloadListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.MissingBackpressureException;
import rx.schedulers.Schedulers;

/**
 * 说明：网络普通文件路径下载
 */
public class DownFileTask {

    private int retryCount;
    private long lastUpdateTime;
    /**
     * The public constructor sets this to false, which forces each fetched body to be written from
     * byte zero.
     */
    private boolean resumable = false;

    private DownFileTask() {

    }

    private DownloadListener listener;

    /**
     * 默认不支持分段下载
     *
     * @param saveDir    下载后保存的文件目录
     * @param fileName   下载的文件保存名称
     * @param url        下载的地址
     */
    public DownFileTask(String saveDir, String fileName, String url, DownloadListener pListener) {

        this.listener = pListener;
        resumable = false;
        this.url = url;
        this.saveDir = saveDir;
        this.fileName = fileName;
        // download runs here, so work begins as soon as the task is constructed; start() launches
        // another run over the same fields.
        download(url);
    }

    /**
     * Runs the download again with the stored URL; the subscriber calls it after a backpressure
     * error.
     */
    public void start() {
        download(url);
    }

    String downloadDirPath,url,saveDir;
    File downloadDir;
    String fileName;
    File targetFile =null;
    /**
     * The params argument is not read; the worker takes url, saveDir and fileName from the fields.
     */
    protected void download(String... params) {

        // Work runs on Schedulers.io(); sample(1000 ms) forwards only the latest ProgressValue
        // each second, and results are delivered on the main thread.
        Observable.create(new Observable.OnSubscribe<ProgressValue>() {
            @Override
            public void call(Subscriber<? super ProgressValue> subscriber) {
                downloadTo(subscriber);

            }

            public void downloadTo(Subscriber<? super ProgressValue> subscriber) {
                InputStream is = null;
                RandomAccessFile savedFile = null;
                try {
                    downloadDir = new File(saveDir);

                    if (!downloadDir.exists()) {
                        downloadDir.mkdirs();
                    }
                    targetFile =new File(downloadDir,fileName);

                    // An existing file's length counts as bytes already present, used to recognise
                    // a download that finished earlier.
                    if (targetFile.exists()) {
                        downloadedBytes = targetFile.length();
                    }
                    // fetchContentLength returns 0 on any failure, and that is reported as an
                    // error before the body is requested.
                    totalBytes = fetchContentLength(url);
                    if (totalBytes == 0) {
                        subscriber.onError(new Exception("网络文件为null"));
                        return;
                    } else if (totalBytes == downloadedBytes) {
                        subscriber.onCompleted();
                        return;
                    } else if (targetFile.exists()) {
                        downloadedBytes = targetFile.length();
                    }
                    // With resumable false the offset becomes 0, so the RANGE header asks for
                    // bytes=0- and setLength(0) below truncates any old content.
                    if (!resumable) {
                        downloadedBytes = 0;
                    }

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().addHeader("RANGE", "bytes=" + downloadedBytes + "-").url(url).build();
                    Response response = client.newCall(request).execute();
                    // A non-success reply closes its body and reports the same error text as a
                    // zero length.
                    if (response != null && !response.isSuccessful()) {
                        response.body().close();
                        subscriber.onError(new Exception("网络文件为null"));
                        return;
                    }
                    if (response != null) {
                        is = response.body().byteStream();
                        savedFile = new RandomAccessFile(targetFile, "rw");
                        // setLength then seek put the write position at the offset and drop
                        // anything stored beyond it.
                        savedFile.setLength(downloadedBytes);
                        savedFile.seek(downloadedBytes);
                        byte[] b = new byte[1024 * 8];
                        int total = 0;
                        int len;
                        while ((len = is.read(b)) != -1) {
                            total += len;
                            savedFile.write(b, 0, len);
                            // Each read of up to 8 KB emits a ProgressValue whose downloaded value
                            // is bytes from this run plus the starting offset.
                            ProgressValue progressValue = new ProgressValue();
                            progressValue.setDownloaded(total+downloadedBytes);
                            progressValue.setTotal(totalBytes);
                            subscriber.onNext(progressValue);
                        }
                        response.body().close();
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    // Any I/O or permission exception is logged and reported to the subscriber
                    // with a generic storage-or-network message.
                    Logger.e("下载失败:"+e.getMessage());
                    subscriber.onError(new Exception("储存权限未开或网络已中断"));
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (savedFile != null) {
                            savedFile.close();
                        }

                    } catch (Exception e) {
                        Logger.e("finally下载失败:"+e.getMessage());
                        // Exceptions while closing the stream or file are passed on to the
                        // subscriber as errors too.
                        subscriber.onError(e);
                    }
                }
            }

        }).subscribeOn(Schedulers.io()).sample(1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ProgressValue>() {
            @Override
            public void onCompleted() {
                // onSuccess receives the targetFile that the worker last set.
                if(listener!=null)listener.onSuccess(targetFile);
            }

            @Override
            public void onError(Throwable e) {
                Logger.e("onError下载失败:"+e.getMessage());
                // A MissingBackpressureException starts the whole download again, and the failure
                // is still passed to the listener below.
                if (e instanceof MissingBackpressureException){
                    DownFileTask.this.start();
                }
                if(listener!=null)listener.onFailed(new Exception(e.getMessage()));
            }

            @Override
            public void onNext(ProgressValue progressValue) {
                reportProgress(progressValue);

            }

            public void reportProgress(ProgressValue progressValue) {
                if (listener == null || progressValue == null) return;

                listener.onProgress(progressValue.getDownloaded(),progressValue.getTotal() ,targetFile );
            }

        });

    }

    /**
     * downloadedBytes holds the starting offset and totalBytes the server length; the worker sets
     * both and its progress reports read them.
     */
    long downloadedBytes = 0, totalBytes = 0;

    private long lastProgressTime = 0;

    //获取文件整体长度
    private long fetchContentLength(String url) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        try {

            Response response = client.newCall(request).execute();

            if (response != null && response.isSuccessful()) {
                long contentLength = response.body().contentLength();
                response.body().close();
                return contentLength;
            }
            if (response != null) {
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Mutable holder for one progress sample: bytes written so far including the offset, and the
     * server's total length.
     */
    public static class ProgressValue {
        private long downloaded;
        private long total;

        public long getDownloaded() {
            return downloaded;
        }

        public void setDownloaded(long downloaded) {
            this.downloaded = downloaded;
        }

        public long getTotal() {
            return total;
        }

        public void setTotal(long total) {
            this.total = total;
        }
    }
}
