/*
 * Request builders for a remote HTTP API. Each public method packs its arguments into a new
 * JSONObject whose "method" entry names the operation, then passes that object and a
 * ResponseHandler to post2, which is inherited from ServiceOkHttpBase. Every request goes to the
 * same host and port, under one of four paths: share, health, shop or booking. Methods keep no
 * state between calls and need no call order; the only outside input is DataManager.getUserId(),
 * which some shop and booking requests read at call time. An exception thrown while building the
 * object or calling post2 is caught locally and, when a handler is given, reported as
 * onResponse(0, message, null).
 */
package com.rc.nutrition365.service;

import android.text.TextUtils;

import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.lib.utils.LogUtils;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds no fields of its own. What a request sends depends only on the caller's arguments, plus
 * DataManager for the shop and booking calls that read it. All network work happens in the
 * inherited post2.
 */
public class ServiceAPIShare extends ServiceOkHttpBase{

    /**
     * The client is passed straight to ServiceOkHttpBase. Nothing in this class uses it directly;
     * every request reaches it only through post2.
     */
    public ServiceAPIShare(OkHttpClient client) {
        super(client);
    }

    //查询热门关键字
    public void queryHotKey(ResponseHandler handler) {
        // Sends only the method name, so the whole body is the single-entry object
        // {"method":"query_hot_key"}, with no paging or user fields.
        try
        {
            // A fresh JSONObject is built on every call and stays local to this method, so two
            // requests in flight never share or overwrite each other's body.
            JSONObject params = new JSONObject();
            params.put("method", "query_hot_key");

            // Once the body is complete, sending it, reading the reply and calling the handler
            // back are left to post2. This method returns as soon as post2 returns.
            post2( "http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            // Catching Exception rather than only JSONException also covers anything post2 throws
            // synchronously, so such a failure still reaches the handler instead of propagating to
            // the caller.
            LogUtils.e("Nutrition365", e);
            // A null handler is allowed. The failure is then only logged, and the method returns
            // normally without telling the caller anything.
            if (handler != null)
            {
                // e.getMessage() can itself be null for exceptions created without a message. A
                // handler must therefore not assume the second argument is a non-null string when
                // the first is 0.
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 查询动态列表
    // Request:
    // customerid        :客户ID
    // userid            :登录用户ID
    // userlevel         :用户身份级别
    // searchkey         :搜索关键字
    // categoryId        :分类
    // page              :分页开始
    // size              :分页条数
    public void queryShareList(String customerId, String userId, String userLevel, String searchKey, String categoryId, String page, String size, ResponseHandler handler)
    {
        // All seven values arrive as Strings, so they go out as JSON strings, paging included. For
        // page "1" and size "20" the body carries "page":"1","size":"20", not the numbers 1 and
        // 20.
        try
        {
            JSONObject params = new JSONObject();
            params.put("method", "query_share_list");
            // JSONObject.put with a null value removes the key instead of storing JSON null. Any
            // argument passed as null is therefore simply absent from the body: a null searchKey,
            // for example, produces no searchkey entry at all. This holds for every String
            // argument in this class.
            params.put("customerid", customerId);
            params.put("userid", userId);
            params.put("userlevel", userLevel);
            params.put("searchkey", searchKey);
            // The Java parameter is categoryId, but the wire key is the lower-case categoryid. The
            // Java name can be renamed freely, but the string key is what the request carries and
            // has to stay as written.
            params.put("categoryid", categoryId);
            params.put("page", page);
            params.put("size", size);
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            LogUtils.e("Nutrition365", e);
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 查询视频列表
    // Request:
    // customerid        :客户ID
    // userid            :登录用户ID
    // userlevel         :用户身份级别
    // searchkey         :搜索关键字
    // page              :分页开始
    // size              :分页条数
    public void queryShareVideoList(String customerId, String userId, String userLevel, String searchKey, String page, String size, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            // This body differs from queryShareList only in the method string and in having no
            // categoryid entry. The other six data keys are spelled identically.
            params.put("method", "query_share_video_list");
            params.put("customerid", customerId);
            params.put("userid", userId);
            params.put("userlevel", userLevel);
            params.put("searchkey", searchKey);
            params.put("page", page);
            params.put("size", size);
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            LogUtils.e("Nutrition365", e);
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * Builds the same key set as queryCommentListV2; only the method string differs. Callers can
     * therefore switch between the two without changing their arguments.
     */
    public void queryCommentList(String shareId, String page, String size, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            params.put("method", "query_comment_list");
            params.put("userid", shareId);
            params.put("page", page);
            params.put("size", size);

            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            LogUtils.e("Nutrition365", e);
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }
    public void queryCommentListV2(String shareId, String page, String size, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            // The "_2" suffix is the only difference between this body and the one
            // queryCommentList builds.
            params.put("method", "query_comment_list_2");
            params.put("userid", shareId);
            params.put("page", page);
            params.put("size", size);

            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            LogUtils.e("Nutrition365", e);
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 查询动态详情
    public void queryShareInfo(String shareId, String customerid, ResponseHandler handler)
    {
        try
        {
            // Sends two identifiers and no paging. A null customerid drops that key, leaving only
            // method and shareid in the body.
            JSONObject params = new JSONObject();
            params.put("method", "query_share_info");
            params.put("shareid", shareId);
            params.put("customerid", customerid);
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            LogUtils.e("Nutrition365", e);
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 查询动态评论列表
    public void queryShareCommentList(String shareId, String page, String size, String type, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            params.put("method", "query_share_comment_list");
            params.put("shareid", shareId);
            params.put("page", page);
            params.put("size", size);
            // type is forwarded as given, and this class applies no check to its value. An
            // unexpected string is sent unchanged rather than rejected here.
            params.put("type", type);
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            LogUtils.e("Nutrition365", e);
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 通用搜索，id 与 type 不会发送
     * @param customerid  登录用户自己的id
     * @param searchKey 搜索关键字
     */
    public void commonSearch(String customerid,String id,String type, String searchKey, String page, String size, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            params.put("method", "common_search");
            params.put("customerid", customerid);
            // An empty searchKey is sent as "searchkey":"", while null leaves the key out. The two
            // cases produce different request bodies.
            params.put("searchkey", searchKey);
            params.put("page", page);
            params.put("size", size);
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            LogUtils.e("Nutrition365", e);
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 查询动态评论列表V2
    public void queryShareCommentListV2(String shareId, String page, String size, String type, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            // Same four data keys as queryShareCommentList; only the "_2" suffix on the method
            // string differs.
            params.put("method", "query_share_comment_list_2");
            params.put("shareid", shareId);
            params.put("page", page);
            params.put("size", size);
            params.put("type", type);
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            LogUtils.e("Nutrition365", e);
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 查询收藏列表
    public void queryCollectList(String userId, String page, String size, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            // A paged list keyed by a single user field. page and size are Strings, as in the
            // other share-path list calls.
            params.put("method", "query_collect_list");
            params.put("userid", userId);
            params.put("page", page);
            params.put("size", size);
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            LogUtils.e("Nutrition365", e);
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 查询关注列表
    public void queryConcernList(String shareId, String page, String size, String userid, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            // The argument order is (shareId, page, size, userid), and the last argument is sent
            // under customerid. Every argument is a String, so swapping two of them at a call site
            // still compiles.
            params.put("method", "query_concern_list");
            params.put("userid", shareId);
            params.put("page", page);
            params.put("size", size);
            params.put("customerid", userid);
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            LogUtils.e("Nutrition365", e);
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 查询阅读列表
    // category            :分类
    // page                :当前页
    // size                :每页记录条数
    public void queryTopHealth(String category, String page, String size, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            params.put("method", "query_top_health");
            // The parameter named category is sent under categoryid, the same key queryShareList
            // uses.
            params.put("categoryid", category);
            params.put("page", page);
            params.put("size", size);

            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            LogUtils.e("Nutrition365", e);
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 查询阅读详情
    // shareId            :分享Id
    public void queryTopHealthInfo(String shareId, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            // A single-key lookup: the body holds only method and shareid.
            params.put("method", "query_top_health_info");
            params.put("shareid", shareId);
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            LogUtils.e("Nutrition365", e);
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 查询粉丝列表
    public void queryFansList(String shareId, String page, String size, String customerId, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            // Apart from the method string, this builds the same four data keys, with the same
            // argument order, as queryConcernList.
            params.put("method", "query_fans_list");
            params.put("userid", shareId);
            params.put("page", page);
            params.put("size", size);
            params.put("customerid", customerId);

            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            LogUtils.e("Nutrition365", e);
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 发布分享内容
    public void makeShare(String type, String userId, String userLevel, String shareTitle, JSONArray shareSubject, JSONArray imageUrls, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            // shareSubject and imageUrls are put as JSONArray objects, so they serialize as nested
            // JSON arrays rather than as quoted strings. Two image URLs, for example, become
            // "imageurls":["a","b"]. A null array removes its key like any other null value.
            params.put("method", "make_share");
            params.put("type", type);
            params.put("userid", userId);
            params.put("userlevel", userLevel);
            params.put("sharetitle", shareTitle);
            params.put("sharesubject", shareSubject);
            params.put("imageurls", imageUrls);
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            LogUtils.e("Nutrition365", e);
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 发表评论及指定回复
    public void makeComment(String userId, String shareId, String commentBody, String type, String commentId, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            // A null commentId drops the commentid key and leaves the rest of the body unchanged.
            // The put order here (type before commentbody) differs from the argument order, but
            // JSON object member order carries no meaning, so this has no effect.
            params.put("method", "make_comment");
            params.put("userid", userId);
            params.put("shareid", shareId);
            params.put("type", type);
            params.put("commentbody", commentBody);
            params.put("commentid", commentId);
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            LogUtils.e("Nutrition365", e);
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 执行点赞
    public void doAgree(String userId, String shareId, String authorId, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            // authorid is sent exactly as passed. Nothing here derives it from shareId, so the
            // caller supplies both values.
            params.put("method", "do_agree");
            params.put("userid", userId);
            params.put("shareid", shareId);
            params.put("authorid", authorId);

            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            LogUtils.e("Nutrition365", e);
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 执行收藏
    public void doCollect(String userId, JSONArray shareIds, String operate, String type, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            // shareIds is a JSONArray, so one call can carry several ids. operate and type are
            // plain strings forwarded unchanged.
            params.put("method", "do_collect");
            params.put("userid", userId);
            params.put("shareids", shareIds);
            params.put("operate", operate);
            params.put("type", type);

            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            LogUtils.e("Nutrition365", e);
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 登记跑步记录
    public void makeRunRecord(String userId, JSONArray runRecords, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            // This call goes to the health path and uses the camel-case keys userId and runHis.
            // The health requests in this class send userId, while most share requests send
            // userid, and each key has to keep its exact spelling.
            params.put("method", "make_run_record");
            params.put("userId", userId);
            params.put("runHis", runRecords);
            // Sent to the health path rather than the share path, even though this method sits in
            // the same class as the share calls.
            post2("http://api.service.example:8086/red-api/rest/health/health",  params,  handler);
        }
        catch (Exception e)
        {
            LogUtils.e("Nutrition365", e);
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 查询分享内容资源
    // keyword            :搜索关键字
    // page                :当前页
    // size                :每页记录条数
    public void queryRelateRes(String keyword, String page, String size, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            // Uses keyword, not searchkey, as the key for the search text. This sets it apart from
            // the share list searches above.
            params.put("method", "query_relate_res");
            params.put("keyword", keyword);
            params.put("page", page);
            params.put("size", size);
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            LogUtils.e("Nutrition365", e);
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 查询血糖文案
    public void queryBloodSugarTips(ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            params.put("method", "query_blood_sugar_tips");
            // The body holds only the method entry and goes to the health path.
            post2("http://api.service.example:8086/red-api/rest/health/health",  params,  handler);
        }
        catch (Exception e)
        {
            LogUtils.e("Nutrition365", e);
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 查询血糖值记录
    // userId                :登录用户ID
    // type                  :分类
    // date                  :日期
    public void queryBloodSugarHistory(String userId, String type, String date, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            // date is a String passed through as is. This class does no date formatting, so the
            // caller alone decides the format.
            params.put("method", "query_blood_sugar_his");
            params.put("userId", userId);
            params.put("type", type);
            params.put("date", date);
            post2("http://api.service.example:8086/red-api/rest/health/health",  params,  handler);
        }
        catch (Exception e)
        {
            LogUtils.e("Nutrition365", e);
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 查询跑步记录
    // userId                :登录用户ID
    // type                  :分类
    // date                  :日期
    public void queryRunHistory(String userId, String type, String date, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            // Same three keys as queryBloodSugarHistory; only the method string differs.
            params.put("method", "query_run_his");
            params.put("userId", userId);
            params.put("type", type);
            params.put("date", date);

            post2("http://api.service.example:8086/red-api/rest/health/health",  params,  handler);
        }
        catch (Exception e)
        {
            LogUtils.e("Nutrition365", e);
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 保存血糖值记录
    // userId                :登录用户ID
    // sugarHis              :血糖记录
    public void addBloodSugar(String userId, JSONArray sugarHistory, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            params.put("method", "add_blood_sugar");
            params.put("userId", userId);
            // sugarHistory is nested as a JSON array, so each element keeps whatever structure the
            // caller built into it, whether objects or plain values.
            params.put("sugarHis", sugarHistory);
            post2("http://api.service.example:8086/red-api/rest/health/health",  params,  handler);
        }
        catch (Exception e)
        {
            LogUtils.e("Nutrition365", e);
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 执行关注与取消
    // userId                :登录用户ID
    // concernids            :关注用户ID列表
    // operate               :操作状态
    public void doConcern(String userId, JSONArray concernIds, String operate, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            // concernIds travels as a nested array under concernids. doCollect, doBlack and
            // removeIntegralList use the same pattern to send several ids in one request.
            params.put("method", "do_concern");
            params.put("userid", userId);
            params.put("concernids", concernIds);
            params.put("operate", operate);
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            LogUtils.e("Nutrition365", e);
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 执行评分操作
    // userId                :登录用户ID
    // shareId               :动态ID
    // score                 :评分
    public void doScore(String userId, String shareId, String score, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            // score is a String, so "4" goes out as "score":"4" rather than as a number. No range
            // or format check is applied here.
            params.put("method", "do_score");
            params.put("userid", userId);
            params.put("shareid", shareId);
            params.put("score", score);
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            LogUtils.e("Nutrition365", e);
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 执行阅读文章统计
    // userId                :登录用户ID
    // shareId               :动态ID
    // authorid              :作者ID
    // type                  :类型
    public void addReadCount(String userId, String shareId, String authorId, String type, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            // Builds the same four data keys as addShareCount, but the argument order differs:
            // here it is (userId, shareId, authorId, type).
            params.put("method", "add_read_count");
            params.put("userid", userId);
            params.put("shareid", shareId);
            params.put("authorid", authorId);
            params.put("type", type);

            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            LogUtils.e("Nutrition365", e);
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 执行分享统计
    // userId                :登录用户ID
    // shareId               :动态ID
    // type                  :类型
    // authorid              :作者ID
    public void addShareCount(String userId, String shareId, String type, String authorId, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            // The parameter order here is (userId, shareId, type, authorId), unlike addReadCount's
            // (userId, shareId, authorId, type), even though both send the same four keys. With
            // all-String arguments, a call written for one order and pasted into the other still
            // compiles.
            params.put("method", "add_share_count");
            params.put("userid", userId);
            params.put("shareid", shareId);
            params.put("authorid", authorId);
            params.put("type", type);
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            LogUtils.e("Nutrition365", e);
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 用户信息排行榜
    // userId                :操作人用户ID
    // type                  :排行榜类型
    // week                  :排行周次
    public void queryUserRanking(String userId, String type, String week, String page, String size, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            // week is forwarded as a String; nothing here computes or validates it. page and size
            // are also Strings.
            params.put("method", "query_user_ranking");
            params.put("userid", userId);
            params.put("type", type);
            params.put("week", week);
            params.put("page", page);
            params.put("size", size);
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            LogUtils.e("Nutrition365", e);
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 健康排行榜
     * @param date 日期
     * @param pageSize  条数
     */
    public void queryRunBoard(String userId,String page,String date,String pageSize,ResponseHandler handler){
        try {
            JSONObject params = new JSONObject();
            // This body uses pageSize rather than size and userId rather than userid, and the
            // argument order puts page before date. A call (u, "1", d, "10") yields "page":"1" and
            // "pageSize":"10".
            params.put("method", "query_run_board");
            params.put("userId", userId);
            params.put("date", date);
            params.put("page", page);
            params.put("pageSize", pageSize);
            post2("http://api.service.example:8086/red-api/rest/health/health",  params,  handler);
        }catch (Exception e)
        {
            LogUtils.e("Nutrition365", e);
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }


    // 分享分类排行榜
    // type                  :排行榜类型
    // week                  :排行周次
    public void queryShareRanking(String type, String week, String page, String size, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            // Carries no user field: the body is method, type, week, page and size only.
            params.put("method", "query_share_ranking");
            params.put("type", type);
            params.put("week", week);
            params.put("page", page);
            params.put("size", size);
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            LogUtils.e("Nutrition365", e);
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 查询我的分享信息统计
    // userId                :操作人用户ID
    // shareId               :用户动态ID
    // type                  :类型
    public void queryUserShare(String userId, String shareId, String authorId, String type, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            // Builds four lookup keys next to the method. A null authorId or type drops that key,
            // leaving the remaining entries unchanged.
            params.put("method", "query_user_share");
            params.put("userid", userId);
            params.put("shareid", shareId);
            params.put("authorid", authorId);
            params.put("type", type);
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            LogUtils.e("Nutrition365", e);
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 用户来源记录
    // userId                :登录用户ID
    public void querySourceList(String userId, String page, String size, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            // A paged list keyed by userid, with the same String paging as the other share-path
            // lists.
            params.put("method", "query_source_list");
            params.put("userid", userId);
            params.put("page", page);
            params.put("size", size);
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            LogUtils.e("Nutrition365", e);
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 查询积分规则列表
    public void queryIntegralRule(ResponseHandler handler)
    {
        // The JSONObject is created outside the try. The no-argument constructor declares no
        // exception, so only the put and post2 need to be guarded.
        JSONObject params = new JSONObject();

        try
        {
            params.put("method", "query_integral_rule");
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            // This catch prints the stack trace instead of going through LogUtils. The handler
            // callback that follows is the same as in the other methods.
            e.printStackTrace();
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 执行拉黑操作
    // userid                :操作人用户ID
    // operate               :操作状态
    // blackedids            :被拉黑用户ID列表，数组
    public void doBlack(String userid, String operate, JSONArray blackedIds, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            params.put("method", "do_black");
            params.put("userid", userid);
            // operate is a String forwarded unchanged, and blackedIds goes out as a nested array,
            // like the id lists in doConcern.
            params.put("operate", operate);
            params.put("blackedids", blackedIds);
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            // With a null handler, this catch neither logs nor reports. The exception ends here
            // and the method returns normally.
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 查询拉黑列表
    // userid                :操作人用户ID
    // page                  :分页开始
    // size                  :分页条数
    public void queryBlackList(String userid, String page, String size, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            params.put("method", "query_black_list");
            params.put("userid", userid);
            params.put("page", page);
            params.put("size", size);
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 查询关联图片
    // resid                 :关联ID
    // page                  :分页开始
    // size                  :分页条数
    public void queryResPictureList(String resid, String page, String size, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            params.put("method", "query_res_priture_list");
            // resid is the only filter. page and size are Strings, as with the other paged share
            // calls.
            params.put("resid", resid);
            params.put("page", page);
            params.put("size", size);
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 删除积分记录
    // userid                :用户ID
    // integralids           :积分记录ID列表，数组
    public void removeIntegralList(String userid, JSONArray integralids, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            params.put("method", "remove_integral_list");
            params.put("userid", userid);
            // An empty JSONArray is still sent as "integralids":[], because only a null value
            // removes a key. Passing null instead leaves integralids out of the body entirely.
            params.put("integralids", integralids);
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 广告栏目数据
    // type            :类型
    public void queryBannerList(String type, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            params.put("method", "query_banner_list");
            // The body holds method and type only; a null type leaves just the method entry.
            params.put("type", type);
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 首页精选故事
    // type    :类型
    public void queryChosenGuess(String userId, String type, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            params.put("method", "query_chosen_guess");
            // This share-path call spells the key userId in camel case, unlike most share calls,
            // which send userid.
            params.put("userId", userId);
            params.put("type", type);
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 首页精选故事更多
    public void queryChosenGuessMore(String userId, String page, String size, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            params.put("method", "query_chosen_guess_more");
            // Same camel-case userId as queryChosenGuess. The only other entries are page and
            // size.
            params.put("userId", userId);
            params.put("page", page);
            params.put("size", size);
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 首页精选内容
    public void queryChosenContent(ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            // The body is just the method entry. queryChosenContentByKeyword below reuses the same
            // method string.
            params.put("method", "query_chosen_content");
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 首页精选内容（按关键字）
    public void queryChosenContentByKeyword(String keyword, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            // Reuses the query_chosen_content method string. With a null keyword the key is
            // removed and the body becomes identical to the one queryChosenContent sends. Putting
            // keyword before method has no effect, since JSON member order carries no meaning.
            params.put("keyword", keyword);
            params.put("method", "query_chosen_content");
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch (Exception e)
        {
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 首页热门版块
    public void queryHotSection( ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            // Sends no arguments besides the method name.
            params.put("method", "query_hot_section");
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch ( Exception e)
        {
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 查询今日话题
    public void queryTopic( ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            // Sends no arguments besides the method name, to the share path.
            params.put("method", "query_topic");
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch ( Exception e)
        {
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }


    // 版块详情页
    // type    :分享
    // subType    :子分类
    // secId    :版块ID
    // page    :页码
    // pageSize    :页面大小
    public void querySectionDetails(String type,String subType,String secId,String page,String pageSize, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            // The keys here are camel case (subType, secId, pageSize), unlike the lower-case keys
            // of the earlier share calls. Each key has to keep its exact spelling.
            params.put("method", "query_section_details");
            params.put("type", type);
            params.put("subType", subType);
            params.put("secId", secId);
            params.put("page", page);
            params.put("pageSize", pageSize);
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch ( Exception e)
        {
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 视频分类
    public void queryVideoCategory(String type, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            // Sends only the method and type. The matching detail request is
            // queryVideoCategoryDetails.
            params.put("method", "query_video_category");
            params.put("type", type);
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch ( Exception e)
        {
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }


    // 视频分类详情
    public void queryVideoCategoryDetails(String type, String id, String page, String pageSize, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            // The method string does not follow the Java method name, so keep the string exactly
            // as written when renaming the method. Paging here uses pageSize, as
            // querySectionDetails does, not size.
            params.put("method", "query_video_cate_details");
            params.put("type", type);
            params.put("id", id);
            params.put("page", page);
            params.put("pageSize", pageSize);
            post2("http://api.service.example:8086/red-api/rest/share/share",  params,  handler);
        }
        catch ( Exception e)
        {
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    // 查询推荐的商品分类，userId 为空时不发送
    public void queryCategoryGoodsV2(String userId,  ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();

            params.put("method", "query_category_goods_v2");
            // TextUtils.isEmpty is true for both null and length zero, so "" is left out along
            // with null. A string of spaces has nonzero length and is still sent.
            if (!TextUtils.isEmpty(userId)){
                params.put("userid", userId);
            }
            // Goes to the shop path, like the goods and shop-detail queries that follow.
            post2("http://api.service.example:8086/red-api/rest/shop/shop",  params,  handler);
        }
        catch ( Exception e)
        {
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }
    // 查询商品列表
    // pageSize  	每页条数
    // pageNum 	当前查看的页数
    // code 		搜索关键字
    public void queryGoodsList(String code, int pageNum, int pageSize, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            params.put("method", "query_goods_list");
            // The parameter named code is sent under searchkey.
            params.put("searchkey", code);
            // page and size are put as ints, so they serialize as JSON numbers. A pageNum of 2
            // gives "page":2, unlike the share calls' "page":"2".
            params.put("page", pageNum);
            params.put("size", pageSize);
            // The userid value comes from DataManager.getUserId() at the moment of the call, not
            // from an argument. If that call returns null, the userid key is left out.
            params.put("userid", DataManager.getUserId());
            post2("http://api.service.example:8086/red-api/rest/shop/shop",  params,  handler);
        }
        catch ( Exception e)
        {
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }
    //查询更多
    // 参数 pageSize pageNum categoryId
    public void queryCategoryGoodsMore(int pageNum, int pageSize,String categoryId, ResponseHandler handler)
    {
        try
        {
            JSONObject params = new JSONObject();
            params.put("method", "query_category_goods_more");
            params.put("page", pageNum);
            params.put("size", pageSize);
            // categoryId keeps its camel-case key here, unlike the categoryid key on the share
            // path. Paging is sent as ints, as in queryGoodsList.
            params.put("categoryId", categoryId);   //类目id
            params.put("userid", DataManager.getUserId());
            post2("http://api.service.example:8086/red-api/rest/shop/shop",  params,  handler);
        }
        catch ( Exception e)
        {
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 获取附近的店铺
     * @param lng 当前经度
     * @param lat  当前纬度
     * @param page 分页
     * @param size 每页条数
     */
    public void queryNearShop(double lng, double lat,String type, int page, int size, ResponseHandler handler){
        try {
            JSONObject params = new JSONObject();
            params.put("method", "query_near_shop");
            params.put("type",type);
            // JSONObject.put rejects NaN and infinite doubles with a JSONException. A location
            // passed as Double.NaN therefore ends in handler.onResponse(0, ...), and post2 is
            // never reached.
            params.put("longitude", lng);
            params.put("latitude", lat);
            params.put("page", page);
            params.put("size", size);
            params.put("userid", DataManager.getUserId());
            // Goes to the booking path, not the shop path, even though the request concerns shops.
            post2("http://api.service.example:8086/red-api/rest/booking/booking",  params,  handler);
        }catch (Exception e)
        {
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 搜索附近列表
     * @param lng   当前经度
     * @param lat   当前纬度
     * @param searchKey 搜索键值
     * @param page  当前页
     * @param size  页面大小
     */
    public void searchNearShop(double lng, double lat,String searchKey, int page, int size, ResponseHandler handler){
        try {
            JSONObject params = new JSONObject();
            params.put("method", "search_near_shop");
            // Same shape as queryNearShop, with searchkey in place of type. The same NaN rule
            // applies to both coordinates.
            params.put("searchkey",searchKey);   //  搜索键值
            params.put("longitude", lng);
            params.put("latitude", lat);
            params.put("page", page);
            params.put("size", size);
            params.put("userid", DataManager.getUserId());
            post2("http://api.service.example:8086/red-api/rest/booking/booking",  params,  handler);
        }catch (Exception e)
        {
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 查询我的预约
     * @param page 分页
     * @param size 每页条数
     */
    public void queryMyBooking(String userId,String status, int page, int size, ResponseHandler handler){
        try {
            JSONObject params = new JSONObject();
            params.put("method", "query_my_booking");
            // Here userId is an argument, while the nearby-shop calls read DataManager. page and
            // size again go out as JSON numbers.
            params.put("userId",userId);
            params.put("statu",status);
            params.put("page", page);
            params.put("size", size);
            post2("http://api.service.example:8086/red-api/rest/booking/booking",  params,  handler);
        }catch (Exception e)
        {
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 取消预约
     * @param bookId 预约id
     */
    public void cancelBooking(String userId,String bookId, ResponseHandler handler){
        try {
            JSONObject params = new JSONObject();
            params.put("method", "cancel_booking");
            params.put("userId",userId);
            // The parameter bookId is sent under the key bookingId.
            params.put("bookingId",bookId);
            post2("http://api.service.example:8086/red-api/rest/booking/booking",  params,  handler);
        }catch (Exception e)
        {
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 获取店铺详情
     * @param shopId    店铺Id
     */
    public void queryShopDetails(String shopId, ResponseHandler handler){
        try {
            JSONObject params = new JSONObject();
            params.put("method", "query_shop_details");
            params.put("shopId",shopId);
            // Adds the value of DataManager.getUserId() as userid, even though the method takes
            // only a shop id.
            params.put("userid", DataManager.getUserId());
            post2("http://api.service.example:8086/red-api/rest/shop/shop",  params,  handler);
        }catch (Exception e)
        {
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 查询店铺用户信息
     * @param shopId    店铺id
     */
    public void queryShopUserInfo(String shopId, ResponseHandler handler){
        try {
            JSONObject params = new JSONObject();
            params.put("method", "query_shop_user_info");
            // Sends only shopId. Unlike queryShopDetails, it does not add a userid entry.
            params.put("shopId",shopId);
            post2("http://api.service.example:8086/red-api/rest/shop/shop",  params,  handler);
        }catch (Exception e)
        {
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 新增照护人
     * @param userId    发起人userId
     * @param authcode  邀请码
     * @param careRelate  关系
     */
    public void addCarePerson(String userId,String authcode,String careRelate,ResponseHandler handler){
        try {
            JSONObject params = new JSONObject();
            params.put("method", "add_care_person");
            params.put("userId",userId);
            // authcode is forwarded exactly as given. Any trimming or case handling has to happen
            // before this call.
            params.put("authcode",authcode);
            params.put("careRelate",careRelate);
            post2("http://api.service.example:8086/red-api/rest/health/health",  params,  handler);
        }catch (Exception e)
        {
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }


    /**
     * 生成邀请码
     * @param userId    发起人userId
     */
    public void makeCareAuthCode(String userId,ResponseHandler handler){
        try {
            JSONObject params = new JSONObject();
            params.put("method", "make_care_authcode");
            // Nothing is generated locally: the body holds only method and userId, and any result
            // arrives through the handler.
            params.put("userId",userId);
            post2("http://api.service.example:8086/red-api/rest/health/health",  params,  handler);
        }catch (Exception e)
        {
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }


    /**
     * 查询照护人用户信息
     * @param userId        查看者id
     * @param contentId     被查看者id
     */
    public void queryCareUserInfo(String userId,String contentId,ResponseHandler handler){
        try {
            JSONObject params = new JSONObject();
            params.put("method", "query_care_user_info");
            params.put("userId",userId);
            // The parameter contentId is sent under the key careId.
            params.put("careId",contentId);
            post2("http://api.service.example:8086/red-api/rest/health/health",  params,  handler);
        }catch (Exception e)
        {
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }


    /**
     * 查询我的运动数据
     * @param date 日期
     */
    public void queryUserRun(String userId,String date,ResponseHandler handler){
        try {
            JSONObject params = new JSONObject();
            params.put("method", "query_user_run");
            params.put("userId",userId);
            // date is a String passed through as is, so the caller decides its format.
            params.put("date",date);
            post2("http://api.service.example:8086/red-api/rest/health/health",  params,  handler);
        }catch (Exception e)
        {
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }


    /**
     * 解绑照护人
     * @param careId        照护人id
     * @param userId        监护人id
     */
    public void unbindCare(String careId,String userId,ResponseHandler handler){
        try {
            JSONObject params = new JSONObject();
            params.put("method", "unbind_care");
            // The arguments arrive as (careId, userId), but each is put under its own key. Only
            // swapping the arguments at the call site would change the request.
            params.put("userId",userId);
            params.put("careId",careId);
            post2("http://api.service.example:8086/red-api/rest/health/health",  params,  handler);
        }catch (Exception e)
        {
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 修改被照护人信息
     * @param careNick  照护人对自己的称呼
     * @param gender    性别
     * @param birth     生日
     * @param height    身高
     * @param weight    体重
     * @param careRelate    自己与照护人关系
     */
    public void editCareUserInfo(String userId,String careId,String userIco,String userName,String careNick,String
            gender,String birth,String height,String weight,String careRelate,ResponseHandler handler){
        try {
            // All ten values are Strings, including height, weight and birth. No parsing or unit
            // conversion happens here, and any null one is simply missing from the body. userIco
            // and userName go out as the lower-case keys userico and username, while the other
            // keys keep camel case.
            JSONObject params = new JSONObject();
            params.put("method", "edit_care_user_info");
            params.put("userId",userId);
            params.put("careId",careId);
            params.put("userico",userIco);
            params.put("username",userName);
            params.put("careNick",careNick);
            params.put("gender",gender);
            params.put("birth",birth);
            params.put("height",height);
            params.put("weight",weight);
            params.put("careRelate",careRelate);
            post2("http://api.service.example:8086/red-api/rest/health/health",  params,  handler);
        }catch (Exception e)
        {
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 查询所有照护人列表
     */
    public void queryCareUsers(String userId,ResponseHandler handler){
        try {
            JSONObject params = new JSONObject();
            // The body holds method and userId only; a null userId leaves just the method entry.
            params.put("method", "query_care_users");
            params.put("userId",userId);
            post2("http://api.service.example:8086/red-api/rest/health/health",  params,  handler);
        }catch (Exception e)
        {
            if (handler != null)
            {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

}
