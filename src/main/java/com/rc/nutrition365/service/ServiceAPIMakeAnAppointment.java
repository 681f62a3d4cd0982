/*
 * Searches for pickers near a given position by keyword and page, posting one JSON body with
 * method search_picker to the booking endpoint. On any exception, the error is logged and reported
 * to a non-null handler with code 0.
 */
package com.rc.nutrition365.service;

import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.lib.utils.LogUtils;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * 预约
 *
 */
public class ServiceAPIMakeAnAppointment extends ServiceOkHttpBase {

    public ServiceAPIMakeAnAppointment(OkHttpClient okHttpClient) {
        super(okHttpClient);
    }
    /**
     * 拣货员查询
     */
    public void searchPicker(String longitude, String latitude, String searchkey, String page, String size, ResponseHandler handler){
        try {
            JSONObject params = new JSONObject();
            params.put("method", "search_picker");
            params.put("longitude", longitude);
            params.put("latitude", latitude);
            params.put("searchkey", searchkey);
            params.put("page",page);
            params.put("size",size);
            // The user id is read from DataManager at call time rather than passed in, so it
            // reflects whoever is signed in when the search runs.
            params.put("userid", DataManager.getUserId());
            post2("http://api.example:8086/red-api/rest/booking/booking", params, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }
}
