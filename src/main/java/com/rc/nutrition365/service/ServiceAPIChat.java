/*
 * Sends chat messages, fetches a page of chat history between two users, and lists the users who
 * have chatted with a given recipient. All three calls post to the same chat endpoint, and the
 * method key in the JSON body picks the server action. On any exception while building or posting,
 * the error is logged and, when a handler is given, reported to it with code 0.
 */
package com.rc.nutrition365.service;

import com.rc.nutrition365.lib.utils.LogUtils;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * 聊天相关接口
 *
 */
public class ServiceAPIChat extends ServiceOkHttpBase {
    /**
     * Only forwards the client to the base class. This class keeps no fields of its own, so its
     * calls do not depend on one another or on their order.
     */
    public ServiceAPIChat(OkHttpClient okHttpClient) {
        super(okHttpClient);
    }

    public void sendChat(String from, String to, String content, ResponseHandler handler) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", "send_chat");
            params.put("from", from);
            params.put("to", to);
            params.put("content", content);
            post2("http://api.example:8086/red-api/rest/chat/chat", params, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            // The handler may be null, and then the failure is only logged. Otherwise it receives
            // 0, the exception message and a null third argument, the same failure path the other
            // two methods use.
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     *
     * @param msgId 消息id
     * @param page 当前分页
     * @param size 分页的大小
     */
    public void queryChat(String from, String to, String msgId, String direction, int page, int size, ResponseHandler handler){
        try {
            JSONObject params = new JSONObject();
            params.put("method", "query_chat");
            params.put("from", from);
            params.put("to", to);
            // Both an anchor message id with a direction and a page number with a size are sent.
            // None of these is checked for null or range on the client.
            params.put("msgId",msgId);
            params.put("direction",direction);
            params.put("size",size);
            params.put("page",page);
            post2("http://api.example:8086/red-api/rest/chat/chat", params, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    public void queryChatHistoryUsers(String to,ResponseHandler handler){
        try {
            JSONObject params = new JSONObject();
            params.put("method", "query_chat_history_users");
            params.put("to", to);
            post2("http://api.example:8086/red-api/rest/chat/chat", params, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }
}
