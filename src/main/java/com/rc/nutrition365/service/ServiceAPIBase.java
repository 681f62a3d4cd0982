/*
 * Service calls built on ServiceBase's AsyncHttpClient: image uploads as multipart form posts,
 * file downloads copied into the save directory, and a JSON request for the share list. Upload and
 * list methods build their parameters and send them through postParams or postJson. Any exception
 * raised while building or sending them is reported to the ResponseHandler as status 0 with the
 * exception text. Download methods call the shared client with FileAsyncHttpResponseHandler and
 * copy the file it delivers to its final path.
 */
package com.rc.nutrition365.service;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.DataUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.PathUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ServiceAPIBase extends ServiceBase {
    /**
     * The client goes to ServiceBase, and the download methods use it directly as this.client.
     */
    public ServiceAPIBase(AsyncHttpClient client) {
        super(client);
    }

    /**
     * 上传图片
     */
    public void uploadFile(String targetUrl, String path, ResponseHandler hlr) {
        RequestParams params = new RequestParams();
        // The optional "url" field is sent only when targetUrl is non-empty; null or "" leaves it
        // out.
        if (targetUrl != null && targetUrl.length() > 0) params.put("url", targetUrl);
        File file = new File(path);
        String filename = DataUtils.getFileName(path);
        String extension = DataUtils.getExtension(filename);
        try {
            // The MIME type is "image/" plus the extension DataUtils extracts, so a png file is
            // sent as image/png. RequestParams.put with a File throws FileNotFoundException for a
            // missing file, which lands in the catch.
            params.put("file", file, "image/" + extension, filename);
            String url = "http://api.example:8086/red-api//rest/fileupload/upload_file";
            postParams(url, params, hlr);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            // Failures before or inside postParams reach the handler with status 0 and null JSON.
            if (hlr != null) hlr.onResponse(0, e.getMessage(), null);
        }
    }
    /**
     * 上传图片
     */
    public void uploadFileVrf(String targetUrl, String path, ResponseHandler hlr) {
        // Same form as uploadFile; only the endpoint path differs.
        RequestParams params = new RequestParams();
        if (targetUrl != null && targetUrl.length() > 0) params.put("url", targetUrl);
        File file = new File(path);
        String filename = DataUtils.getFileName(path);
        String extension = DataUtils.getExtension(filename);
        try {
            params.put("file", file, "image/" + extension, filename);
            String url = "http://api.example:8086/red-api//rest/fileupload/upload_file_vrf";
            postParams(url, params, hlr);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (hlr != null) hlr.onResponse(0, e.getMessage(), null);
        }
    }

    /**
     * 上传图片
     */
    public void uploadFiles(List<String> paths, ResponseHandler hlr) {
        RequestParams params = new RequestParams();

        try {
            // Each path becomes its own part named file0, file1 and so on. An empty list posts a
            // form with no files, and a null list throws inside the try and is reported with
            // status 0.
            for (int k = 0; k < paths.size(); k++) {
                String path=paths.get(k);
                File file = new File(path);
                String filename = DataUtils.getFileName(path);
                String extension = DataUtils.getExtension(filename);
                params.put("file"+k, file, "image/" + extension, filename);
            }
            String url = "http://api.example:8086/red-api//rest/fileupload/upload_file";
            postParams(url, params, hlr);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (hlr != null) hlr.onResponse(0, e.getMessage(), null);
        }
    }
    /**
     * 上传图片
     */
    public void uploadShareFiles(List<String> paths, ResponseHandler hlr) {
        // Same per-index parts as uploadFiles, posted to the share upload path.
        RequestParams params = new RequestParams();

        try {
            for (int k = 0; k < paths.size(); k++) {
                String path=paths.get(k);
                File file = new File(path);
                String filename = DataUtils.getFileName(path);
                String extension = DataUtils.getExtension(filename);
                params.put("file"+k, file, "image/" + extension, filename);
            }
            String url = "http://api.example:8086/red-api//rest/fileupload/upload_file_share";
            postParams(url, params, hlr);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (hlr != null) hlr.onResponse(0, e.getMessage(), null);
        }
    }
    /**
     * 上传图片
     */
    public void uploadFilesVrf(List<String> paths, ResponseHandler hlr) {
        // Same per-index parts as uploadFiles, posted to the upload_file_vrf path.
        RequestParams params = new RequestParams();

        try {
            for (int k = 0; k < paths.size(); k++) {
                String path=paths.get(k);
                File file = new File(path);
                String filename = DataUtils.getFileName(path);
                String extension = DataUtils.getExtension(filename);
                params.put("file"+k, file, "image/" + extension, filename);
            }
            String url = "http://api.example:8086/red-api//rest/fileupload/upload_file_vrf";
            postParams(url, params, hlr);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (hlr != null) hlr.onResponse(0, e.getMessage(), null);
        }
    }

    public void downloadApk(final String fileName, String url) {

        this.client.get(url, new FileAsyncHttpResponseHandler(ViewUtil.getContext()) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {

                // The copy goes to save dir + fileName + ".apk". Only a successful copy posts
                // event 1000006 with that path; download and copy failures produce no callback.
                String dstFile = PathUtils.getSaveDir() + fileName + ".apk";
                if (PathUtils.copyFile(file.getAbsolutePath(), dstFile)) {
                    EventBus.getDefault().post(new LMEvent(1000006, dstFile));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          File file) {

            }
        });
    }

    public void downloadFile(String urlName, final String fileName, final String fileFormat) {

        this.client.get(urlName, new FileAsyncHttpResponseHandler(ViewUtil.getContext()) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                // fileFormat is appended as given, so "a" and ".jpg" produce a.jpg in the save
                // directory.
                String dstFile = PathUtils.getSaveDir() + fileName + fileFormat;
                boolean result = PathUtils.copyFile(file.getAbsolutePath(), dstFile);
                if (result) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + dstFile));
                    ViewUtil.getContext().sendBroadcast(intent);
                    ToastUtils.show(ViewUtil.getContext(), "保存成功,文件路径:" + dstFile, Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.show(ViewUtil.getContext(), "保存失败", Toast.LENGTH_SHORT);
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          File file) {

            }
        });
    }

    /**
     *获取分享列表
     */
    public void fetchShareList(String title,String page, String count,
                               ResponseHandler hlr) {
        // Sends method "allsharelist" with title, page and count as string values through
        // postJson; a null title leaves that key out, since JSONObject.put removes a key given
        // null.
        try {
            JSONObject jo = new JSONObject();
            jo.put("method", "allsharelist");
            jo.put("title", title);
            jo.put("page", page);

            jo.put("count", count);
            String url = "http://api.example:8086/red-api/rest/customer/customer";
            postJson(url, jo, hlr);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (hlr != null) hlr.onResponse(0, e.getMessage(), null);
        }
    }
}
