package com.rc.nutrition365.service;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

/**
 * Sends requests through the AsyncHttpClient given to the constructor: multipart uploads
 * (postParams) and plain JSON posts (postJson). Answers reach the handler on the main thread, as
 * in ServiceOkHttpBase: code 200 with the parsed object, 0 and null for a body that is not a JSON
 * object, -1 with the error message when the request fails.
 */
public class ServiceBase {

    protected AsyncHttpClient client;

    public ServiceBase(AsyncHttpClient client) {
        this.client = client;
    }

    public void postParams(String url, RequestParams params, ResponseHandler handler) {
        Logger.d("request: " + url);
        client.post(url, params, new JsonResponseHandler(handler));
    }

    public void postJson(String url, JSONObject params, ResponseHandler handler) {
        Logger.d("request: " + url);
        Logger.d(params.toString());
        StringEntity entity = new StringEntity(params.toString(), "UTF-8");
        client.post(null, url, entity, "application/json; charset=utf-8", new JsonResponseHandler(handler));
    }

    private static class JsonResponseHandler extends AsyncHttpResponseHandler {

        private final ResponseHandler handler;

        JsonResponseHandler(ResponseHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            if (handler == null) {
                return;
            }
            try {
                handler.onResponse(200, "OK", new JSONObject(new String(responseBody, "UTF-8")));
            } catch (Exception ex) {
                handler.onResponse(0, ex.getMessage(), null);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            if (handler != null) {
                handler.onResponse(-1, error == null ? String.valueOf(statusCode) : error.getMessage(), null);
            }
        }
    }
}
