/*
 * Builds the server access objects once, on the first getInstance call, and hands back the same
 * objects on every later call. The constructor configures a single OkHttpClient with the
 * query-parameter interceptor and timeouts, then gives that one client to five of the API classes.
 * ServiceAPIBase instead gets its own new AsyncHttpClient, so none of the OkHttp settings apply to
 * it. Because the getters return the stored objects, every caller shares the same clients and the
 * same interceptor.
 */
package com.rc.nutrition365.service;

import com.loopj.android.http.AsyncHttpClient;
import com.rc.nutrition365.helper.mvputils.AddQueryParameterInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one place the screens reach the server through: one instance of each ServiceAPI* class,
 * sharing one OkHttpClient (JSON calls) and one AsyncHttpClient (uploads and downloads).
 */
public class ServiceEngine {

    /**
     * Set only inside the synchronized getInstance, and never cleared.
     */
    private static ServiceEngine instance;

    private final ServiceAPIBase apiBase;
    private final ServiceAPICommon apiCommon;
    private final ServiceAPIShare apiShare;
    private final ServiceAPIShop apiShop;
    private final ServiceAPIChat apiChat;
    private final ServiceAPIMakeAnAppointment apiMakeAnAppointment;

    private ServiceEngine() {
        // These limits and the interceptor apply to every call made by the five OkHttp-based APIs,
        // so changing them here changes all of those calls at once.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new AddQueryParameterInterceptor())
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // This AsyncHttpClient is created separately, so neither the interceptor nor the 15 s and
        // 30 s timeouts above affect ServiceAPIBase.
        apiBase = new ServiceAPIBase(new AsyncHttpClient());
        apiCommon = new ServiceAPICommon(okHttpClient);
        apiShare = new ServiceAPIShare(okHttpClient);
        apiShop = new ServiceAPIShop(okHttpClient);
        apiChat = new ServiceAPIChat(okHttpClient);
        apiMakeAnAppointment = new ServiceAPIMakeAnAppointment(okHttpClient);
    }

    /**
     * Synchronized so that two threads making the first call cannot each build an engine, which
     * would give each thread its own set of clients.
     */
    public static synchronized ServiceEngine getInstance() {
        if (instance == null) {
            instance = new ServiceEngine();
        }
        return instance;
    }

    public ServiceAPIBase getApiBase() {
        return apiBase;
    }

    public ServiceAPICommon getApiCommon() {
        return apiCommon;
    }

    public ServiceAPIShare getApiShare() {
        return apiShare;
    }

    public ServiceAPIShop getApiShop() {
        return apiShop;
    }

    public ServiceAPIChat getApiChat() {
        return apiChat;
    }

    public ServiceAPIMakeAnAppointment getApiMakeAnAppointment() {
        return apiMakeAnAppointment;
    }
}
