/*
 * Downloads one file over HTTP on the IO scheduler, resuming from the bytes already on disk
 * through a Range header. It keeps start offset and total length in the database row keyed by the
 * version code. The constructor starts the download at once and retryRequest runs it again from
 * the same fields. The worker thread writes rootFile, saveFile, downloadLength and maxLength, and
 * the main-thread subscriber reads saveFile and url. Progress reaches the DownloadListener sampled
 * once per second.
 */
package com.rc.nutrition365.db.downapk;

import com.orhanobut.logger.Logger;
import com.rc.nutrition365.helper.mvputils.RxSubscribe;
import com.rc.nutrition365.helper.mvputils.ServerException;
import com.rc.nutrition365.helper.utils.ViewUtil;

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
import rx.schedulers.Schedulers;

/**
 * 文件下载器
 */

public class DownloadTask {

    public static final int TYPE_SUCCESS = 0;//成功
    public static final int TYPE_FAILED = TYPE_SUCCESS +1;//失败
    public static final int TYPE_PAUSED = TYPE_SUCCESS +2;//暂停
    public static final int TYPE_CANCELED = TYPE_SUCCESS +3;//取消

    private DownloadListener listener;
    /**
     * Both flags are read once per chunk in the read loop; while one is set, chunks are not
     * written and an error is emitted instead.
     */
    private boolean isCanceled = false;
    private boolean isPaused = false;
    private long lastProgress ;
    /**
     * Set to true by the public constructor; when false the offset is forced to 0 before the
     * request.
     */
    private boolean isSupportBreakPonit = false;
    private int version;
    String rootFilePath;
    String fileName;
    String url;
    DownApkProgressDao mDownApkProgressDao;
    File rootFile;
    String saveFilePath;
    long downloadLength = 0;//下载的文件长度
    long maxLength = 0;
    File saveFile = null;
    private long lastTime = 0;

    /**
     * The listener must be ready before construction, because the download begins inside this
     * constructor.
     */
    public DownloadTask(String rootFilePath,String fileName ,String url,int version, DownloadListener listener) {
        this.listener = listener;
        this.url = url;
        this.version = version;
        isSupportBreakPonit = true;
        this.rootFilePath = rootFilePath;
        this.fileName = fileName;
        doInBackground(url);
    }

    private DownloadTask(){}

    /**
     * Uses the current url field, which an earlier run may have replaced with the url stored in
     * the database row.
     */
    public void retryRequest(){
        doInBackground(url);
    }

    /**
     * The params argument is not read; every input comes from the fields.
     */
    protected void doInBackground(String... params) {
        // The work runs on Schedulers.io(); sample keeps only the newest progress value in each
        // 1000 ms window, and observeOn moves the callbacks to the main thread.
        Observable.create(new Observable.OnSubscribe<ProgressValue>() {
            @Override
            public void call(Subscriber<? super ProgressValue> subscriber) {
                InputStream is = null;
                RandomAccessFile savedFile = null;
                try {
                    rootFile = new File(rootFilePath);
                    if(!rootFile.exists()){
                        rootFile.mkdirs();
                    }
                    saveFile = new File(rootFile,fileName);

                    // A new DAO is built on each run from the context given by ViewUtil.
                    mDownApkProgressDao = new DownApkProgressDao(ViewUtil.getContext());

                    DownApkProgressBean downApkProgressBean = mDownApkProgressDao.listByword(version);
                    // First run for this version: a row starting at 0 with length 0 is inserted.
                    if(downApkProgressBean==null){
                        DownApkProgressBean d =new DownApkProgressBean();
                        d.setCode(version);
                        d.setFileName(fileName);
                        d.setFilePath(saveFile.getPath());
                        d.setRootPath(rootFilePath);
                        d.setStart(0);
                        d.setLength(0);
                        d.setUrl(url);
                        d.setDownSuccessed(false);
                        mDownApkProgressDao.addDownApkProgressBean(d);
                    }
                    else
                    {
                        // For an existing row, the stored url, fileName and rootFilePath replace
                        // the constructor values, but rootFile and saveFile were already built
                        // above from the earlier values.
                        downApkProgressBean.setDownSuccessed(false);
                        url = downApkProgressBean.getUrl();
                        fileName = downApkProgressBean.getFileName();
                        rootFilePath = downApkProgressBean.getRootPath();
                        mDownApkProgressDao.updateDownApkProgressBean(downApkProgressBean);
                    }

                    // A file named fileName plus ".apk" counts as a finished download, so the task
                    // completes without any network request.
                    File file = new File(rootFile,fileName+".apk");
                    if (saveFile.exists()) {
                        downloadLength = saveFile.length();
                    }
                    if(file.exists()){

                        downloadLength = file.length();
                        subscriber.onCompleted();
                        return;
                    }
                    // getContentLength returns 0 when the request fails or is not successful, and
                    // that is reported as an error.
                    maxLength = getContentLength(url);
                    if (maxLength==0) {
                        subscriber.onError(new ServerException("1"));
                        return;
                    }
                    else if (maxLength == downloadLength) {
                        if(file.exists()){

                            subscriber.onCompleted();
                            return;
                        }
                    }else {
                        if (saveFile.exists()) {
                                downloadLength = saveFile.length();
                        }
                    }
                    if(!isSupportBreakPonit)
                    {
                        // Resetting the offset makes setLength below truncate the partial file to
                        // zero.
                        downloadLength = 0;//强制重新下载
                    }


                    OkHttpClient client = new OkHttpClient();
                    // "bytes=N-" asks for everything from offset N, e.g. 3000 bytes on disk gives
                    // "bytes=3000-".
                    Request request = new Request.Builder()
                            // 断点下载，指定从哪个字节开始下载
                            .addHeader("RANGE", "bytes=" + downloadLength + "-")
                            .url(url)
                            .build();
                    Response response = client.newCall(request).execute();
                    if (response != null && !response.isSuccessful()) {
                        response.body().close();
                        subscriber.onError(new ServerException("1"));
                        return;
                    }
                    // 206 means the range was honoured; any other success code (such as 200)
                    // carries the whole body, so writing restarts at 0.
                    if (response != null && response.code() != 206) {
                        downloadLength = 0;// 服务器不支持断点，从头写入
                    }
                    if (response != null){
                        is = response.body().byteStream();
                        savedFile = new RandomAccessFile(saveFile, "rw");
                        // setLength cuts off any bytes past the offset, or the whole file when the
                        // offset is 0, and seek puts writes right after the kept bytes.
                        savedFile.setLength(downloadLength);
                        savedFile.seek(downloadLength); // 跳过已下载的字节
                        byte[] b = new byte[8192];
                        int total = 0;
                        int len;
                        while ((len = is.read(b)) != -1) {
                            if(isCanceled){
                                subscriber.onError(new ServerException("3"));
                            }
                            else if (isPaused) {
                                subscriber.onError(new ServerException("2"));
                            } else {
                                total += len;
                                savedFile.write(b, 0, len);
                                // 记录已下载字节数与总长度
                                ProgressValue p = new ProgressValue();
                                // Progress is absolute: 3000 bytes resumed plus 8192 read in this
                                // response gives 11192.
                                p.setDownloaded(total+downloadLength);
                                p.setTotal(maxLength);
                                // The row is queried again for each chunk and its start and length
                                // are saved, so a later run can see how far this one got.
                                DownApkProgressBean d = mDownApkProgressDao.listByword(version);
                                if (d != null) {
                                    d.setStart(total+downloadLength);
                                    d.setLength(maxLength);
                                    mDownApkProgressDao.updateDownApkProgressBean(d);
                                    Logger.d("正在下载APK更新:" + d + "satrt：" + d.getStart() + "maxLen：" + d.getLength());
                                }
                                subscriber.onNext(p);
                            }

                        }
                        response.body().close();
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    // Any exception is replaced by one fixed message, so the original cause does
                    // not reach the listener.
                    subscriber.onError(new Exception("储存权限未开或网络已中断"));
                }
                finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (savedFile != null) {
                            savedFile.close();
                        }
                    }
                    catch (Exception e){
                        // Errors from closing the stream or file are forwarded as well.
                        subscriber.onError(e);
                    }

                }
            }
        }).subscribeOn(Schedulers.io()).sample(1000L,TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscribe<ProgressValue>() {
            @Override
            public void onCompleted() {
                // The listener gets saveFile, including when completion came from an existing
                // ".apk" file.
                if (listener != null) {
                    listener.onSuccess(saveFile);
                }
                super.onCompleted();
            }

            @Override
            public void _onNext(ProgressValue p) {
                if (listener != null && p!=null) {

                        Logger.e(""+p);
                        // The bean only carries the two numbers to the listener; it is never
                        // saved.
                        DownApkProgressBean d = new DownApkProgressBean();
                        d.setLength(p.getTotal());
                        d.setStart(p.getDownloaded());
                        d.setUrl(url);
                        listener.onProgress(d.getStart(),d.getLength(),saveFile);
                }
            }

            @Override
            public void _onError(String error) {
                if (listener != null) {
                    // The error text from RxSubscribe is wrapped again in a ServerException for
                    // the listener.
                    listener.onFailed(new ServerException(error));
                }
            }
        });

    }




    /**
     * Sends a full GET and closes the body unread; returns the body's declared length, or 0 on an
     * IOException or a response that is not successful.
     */
    private long getContentLength(String downloadUrl) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(downloadUrl)
                .build();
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
     * Holds one progress sample: downloaded is the absolute byte count including the resumed
     * offset, total is the expected file length.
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
