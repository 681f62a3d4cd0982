/*
 * Runs for each OkHttp request and rebuilds it with a URL built from its own unchanged builder, so
 * the request proceeds with the same URL, method and headers.
 */
package com.rc.nutrition365.helper.mvputils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AddQueryParameterInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        Request request;
        originalRequest.method();
        originalRequest.headers();

        HttpUrl.Builder urlBuilder = originalRequest.url().newBuilder();

        request = originalRequest.newBuilder().url(urlBuilder.build()).build();

        return chain.proceed(request);
    }
}
