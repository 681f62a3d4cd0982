/*
 * Signs JSON request parameters and posts them to a URL with OkHttp, delivering the parsed reply
 * to a ResponseHandler. post2 adds version, timestamp, appid and a sign from buildSign to the
 * caller's JSONObject. It then wraps an asynchronous OkHttp call in an RxJava Observable whose
 * results are observed on the Android main thread. Success, HTTP errors and unparseable replies
 * each end in one handler.onResponse call with code 200, -1 or 0.
 */
package com.rc.nutrition365.service;

import android.os.Handler;
import android.os.Message;

import com.orhanobut.logger.Logger;
import com.rc.nutrition365.data.SystemInfo;
import com.rc.nutrition365.helper.mvputils.RxSubscribe;
import com.rc.nutrition365.helper.mvputils.ServerException;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.Md5Utils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ServiceOkHttpBase {

    protected OkHttpClient client = null;
    MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

    private int maxRetryCount = 2;
    /**
     * Reset to zero at the start of each post2 and incremented before a request is re-enqueued, so
     * overlapping calls on one instance share this counter.
     */
    private int retryCount = 0;

    public static final String JSON_CONTENT_TYPE="text/json";
    private RequestBody requestBody;

    private Handler messageHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){

            }
        }
    };
    public ServiceOkHttpBase(OkHttpClient client){
        this.setClient(client);
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    /**
     * 按key排序后拼接参数值（跳过sign和数组），再用appKey计算签名
     */
    public static String buildSign(JSONObject jsonObject, String appKey){

        String result = "";
        try {
            Iterator<?> it = jsonObject.keys();
            ArrayList arrayList = new ArrayList();
            while (it.hasNext()){
                Object o = it.next();
                arrayList.add(o.toString());
            }
            // Keys are ordered with String.compareTo, by UTF-16 code units, so for ASCII keys
            // uppercase names sort before lowercase ones.
            Collections.sort(arrayList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    String str1 = (String)o1;
                    String str2 = (String)o2;
                    return compareKeys(str1, str2);
                }

                public int compareKeys(String str1, String str2) {
                    return str1.compareTo(str2);
                }
            });

            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < arrayList.size(); i ++){
                String key = (String)arrayList.get(i);
                // Only values are joined, with no key names or separators; for
                // {"b":"2","a":"1","sign":"x","list":[3]} the signed string is "12". Nested
                // JSONObject values are appended through their toString.
                if (!key.equals("sign") && !(jsonObject.get(key) instanceof JSONArray)){
                    stringBuilder.append(jsonObject.get(key).toString());
                }
            }

            // The joined values and appKey go to Md5Utils.md5WithKey; any exception on the way,
            // such as from a null jsonObject, is printed and the initial result is returned
            // instead.
            result = Md5Utils.md5WithKey(stringBuilder.toString(), appKey);
        } catch (Exception ex){
            System.out.println(ex.getMessage());
        }

        return result;
    }


    /**
     * Mutates params in place: the added fields stay on the caller's object, and the same object
     * is what _onError hands back to the handler.
     */
    public void post2(final String url, final JSONObject params, final ResponseHandler handler) throws Exception{
        params.put("version", ""+SystemInfo.getVersionName(ViewUtil.getContext()));
        params.put("timestamp", ""+System.currentTimeMillis());
        params.put("appid", "nutri365");
        // The sign is computed after version, timestamp and appid are added, so they are covered
        // by it; buildSign skips the sign key itself.
        String sign  = buildSign(params, "YOUR_SIGN_KEY");
        params.put("sign", sign);
        Logger.d("request: " + url);
        Logger.d(params.toString());

        ViewUtil.getContext();
        retryCount = 0;

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                RequestBody requestBody = RequestBody.create(mediaType, params.toString());
                Request request = new Request.Builder()
                        .url(url).post(requestBody).build();

                // enqueue runs the call on OkHttp's own dispatcher threads, so the io scheduler
                // only builds the request; the callbacks below push results into the subscriber.
                client.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                        if (e != null && e.getCause() != null && e.getCause().equals(SocketTimeoutException.class))
                        {
                            // 超时重试，最多2次
                            if (retryCount < maxRetryCount)
                            {
                                Logger.d("\u91cd\u8fde\u7f51\u7edc");
                                retryCount++;
                                // The same request is re-enqueued with this callback, so a later
                                // failure re-enters onFailure and sees the updated count.
                                client.newCall(call.request()).enqueue(this);
                            }
                        }
                        else
                        {
                            subscriber.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            if (response != null && response.isSuccessful()) {
                                subscriber.onNext(response.body().string());
                            } else {
                                ServerException error = new ServerException(response.message());
                                // A non-successful response is closed here because its body is
                                // never read.
                                response.close();
                                subscriber.onError(error);
                            }
                        } catch (Exception e) {
                            subscriber.onError(new ServerException("\u72b6\u6001\u5f02\u5e38"));
                        }
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscribe<String>() {

                    @Override
                    public void _onNext(String t) {
                        handleResponse(t);
                    }

                    @Override
                    public void _onError(String msg) {
                        // Errors report code -1 and return the signed request params rather than
                        // any reply data.
                        handler.onResponse(-1, msg, params);
                    }

                    void handleResponse(String response){
                        try{
                            JSONObject json = new JSONObject(response);
                            // Any body that parses as a JSON object is reported as 200, whatever
                            // status fields it contains.
                            handler.onResponse(200, "OK", json);
                        }
                        catch (Exception ex){
                            // A body that is not a JSON object reports code 0 with the parser's
                            // message and no data.
                            if(handler!=null)
                                handler.onResponse(0, ex.getMessage(), null);
                        }
                    }

                });


    }

}
