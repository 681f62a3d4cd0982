/*
 * Builds JSON request bodies for the shop back end and sends each one through the inherited post2
 * call. Every public method fills a new JSONObject with a "method" string and its own fields, then
 * passes it and the caller's handler to post2 at one shared shop endpoint. Some methods take the
 * user id as a parameter, and others read it from DataManager. Every method catches its own
 * exceptions, logs them and reports them to the handler as a code-0 response with no data, so
 * callers get one callback either way.
 */
package com.rc.nutrition365.service;

import android.text.TextUtils;

import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.lib.utils.LogUtils;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds no fields, so the only state the calls share is whatever the base class keeps from the
 * OkHttpClient. Any order of calls works from this class's side.
 */
public class ServiceAPIShop extends ServiceOkHttpBase {

    /**
     * Passes the client straight to the base class; nothing here uses it directly.
     */
    public ServiceAPIShop(OkHttpClient httpClient) {
        super(httpClient);
    }

    /**
     * Sends only the method name and the given user id. A null userid drops the key, because
     * Android's JSONObject.put removes the mapping when the value is null.
     */
    public void getAddressList(String userid, ResponseHandler handler) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("method", "query_address_list");
            jsObj.put("userid", userid);
            // All methods post to this same URL, so the "method" string alone tells the requests
            // apart and must be spelled exactly.
            post2("http://api.shop-service.example:8086/red-api/rest/shop/shop", jsObj, handler);
        } catch (Exception e) {
            // Catches anything thrown while filling the JSON or by post2 before it returns. It
            // logs the exception under the "Nutrition365" tag instead of letting it reach the
            // caller.
            LogUtils.e("Nutrition365", e);
            if (null != handler) {
                // Reports the failure through the normal callback with code 0, the exception
                // message (which may be null) and null data. With a null handler, the failure is
                // only logged.
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * The int addressid is always written, even for operations that may not need it. A null
     * addressInfo array leaves the "addressInfo" key out of the body.
     */
    public void editAddress(String userid, String operate, int addressid, JSONArray addressInfo, ResponseHandler handler) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("method", "edit_address");
            jsObj.put("userid", userid);
            jsObj.put("operate", operate);
            jsObj.put("addressid", addressid);
            jsObj.put("addressInfo", addressInfo);
            post2("http://api.shop-service.example:8086/red-api/rest/shop/shop", jsObj, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (null != handler) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * Sends only the operate string and the array of goods ids. No quantities are added here.
     */
    public void doCart(String userid, String operate, JSONArray goodsids, ResponseHandler handler) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("method", "do_cart");
            jsObj.put("userid", userid);
            jsObj.put("operate", operate);
            jsObj.put("goodsids", goodsids);
            post2("http://api.shop-service.example:8086/red-api/rest/shop/shop", jsObj, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (null != handler) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * tempParam is written under its own name as a plain string. A null value drops the key.
     */
    public void updateCart(String userid, JSONArray goodsids, String tempParam, ResponseHandler handler) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("method", "update_cart");
            jsObj.put("userid", userid);
            jsObj.put("goodsids", goodsids);
            jsObj.put("tempParam", tempParam);
            post2("http://api.shop-service.example:8086/red-api/rest/shop/shop", jsObj, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (null != handler) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * Same body shape as getAddressList apart from the method name.
     */
    public void getCartList(String userid, ResponseHandler handler) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("method", "query_cart_list");
            jsObj.put("userid", userid);
            post2("http://api.shop-service.example:8086/red-api/rest/shop/shop", jsObj, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (null != handler) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * page and size are written unchecked. For example, page 2 and size 10 give
     * {"page":2,"size":10}, and zero or negative values pass through as they are.
     */
    public void getOrderList(String userid, String status, int page, int size, ResponseHandler handler) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("method", "query_order_list");
            jsObj.put("userid", userid);
            jsObj.put("status", status);
            jsObj.put("page", page);
            jsObj.put("size", size);
            post2("http://api.shop-service.example:8086/red-api/rest/shop/shop", jsObj, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (null != handler) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * Several fields go out under keys that differ from the parameter names: inteRate becomes
     * "integral" and walletAmount becomes "useWallet". inteRate is the only double. A NaN or
     * infinite value makes JSONObject.put throw JSONException, and the catch then reports code 0
     * without posting anything.
     */
    public void submitOrder(String userid, JSONArray goods, String addressid, String orderDesc, String captcha, double inteRate, String discountIntegralAmount, String amount, int comeFrom, String shopId, String walletAmount, String payPwd, String getType, JSONArray coupons, ResponseHandler handler) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("method", "edit_order");
            jsObj.put("userid", userid);
            jsObj.put("goods", goods);
            // "-1" means no address was chosen
            if (!"-1".equals(addressid)) {
                // Any other value is sent as given, including an empty string. A null addressid
                // also ends with no "addressid" key, because a null value removes the mapping.
                jsObj.put("addressid", addressid);
            }
            // The captcha, the amounts and payPwd are strings and are copied without any checks.
            jsObj.put("captcha", captcha);
            jsObj.put("integral", inteRate);
            jsObj.put("discountIntegralAmount", discountIntegralAmount);
            jsObj.put("amount", amount);
            jsObj.put("shopId", shopId);
            jsObj.put("comeFrom", comeFrom);
            jsObj.put("useWallet", walletAmount);
            jsObj.put("payPwd", payPwd);
            jsObj.put("getType", getType);
            jsObj.put("coupons", coupons);
            post2("http://api.shop-service.example:8086/red-api/rest/shop/shop", jsObj, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (null != handler) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * Sends the same "edit_order" body as submitOrder, plus takeName and takePhone. A change to
     * the shared fields must be made in both methods to keep the two bodies alike.
     */
    public void submitOrderWithContact(String userid, JSONArray goods, String addressid, String orderDesc, String captcha, double inteRate, String discountIntegralAmount, String amount, int comeFrom, String shopId, String walletAmount, String payPwd, String takeName, String takePhone, String getType, JSONArray coupons, ResponseHandler handler) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("method", "edit_order");
            jsObj.put("userid", userid);
            jsObj.put("goods", goods);
            // "-1" means no address was chosen
            if (!"-1".equals(addressid)) {
                // Same rule as in submitOrder: "-1" and null both leave out the "addressid" key.
                jsObj.put("addressid", addressid);
            }
            jsObj.put("captcha", captcha);
            jsObj.put("integral", inteRate);
            jsObj.put("discountIntegralAmount", discountIntegralAmount);
            jsObj.put("amount", amount);
            jsObj.put("shopId", shopId);
            jsObj.put("comeFrom", comeFrom);
            jsObj.put("useWallet", walletAmount);
            jsObj.put("payPwd", payPwd);
            // These two keys are the only difference from submitOrder's body.
            jsObj.put("takeName", takeName);
            jsObj.put("takePhone", takePhone);
            jsObj.put("getType", getType);
            jsObj.put("coupons", coupons);
            post2("http://api.shop-service.example:8086/red-api/rest/shop/shop", jsObj, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (null != handler) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * Takes the user id from DataManager, not from a parameter. It is read at call time, so the
     * request uses whoever is logged in at that moment.
     */
    public void getOrder(String orderid, ResponseHandler handler) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("method", "get_order");
            jsObj.put("orderid", orderid);
            jsObj.put("userid", DataManager.getUserId());
            post2("http://api.shop-service.example:8086/red-api/rest/shop/shop", jsObj, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (null != handler) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * The current user id is sent under "customerid", not "userid". The adressid parameter is
     * written under "addressid". Coordinates stay strings, so their format is up to the caller.
     */
    public void getCartInfo(JSONArray goods, JSONArray coupons, int comeFrom, String getType, String shopId, String adressid, String longitude, String latitude, ResponseHandler handler) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("method", "query_cart_info");
            jsObj.put("goods", goods);
            // If DataManager returns null, this key is dropped rather than sent empty.
            jsObj.put("customerid", DataManager.getUserId());
            jsObj.put("getType", getType);
            jsObj.put("shopId", shopId);
            jsObj.put("addressid", adressid);
            jsObj.put("comeFrom", comeFrom);
            jsObj.put("longitude", longitude);
            jsObj.put("latitude", latitude);
            jsObj.put("coupons", coupons);
            post2("http://api.shop-service.example:8086/red-api/rest/shop/shop", jsObj, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (null != handler) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * Carries no user id; the order is identified by orderid and shopid. status is written as an
     * int.
     */
    public void editOrderStatus(String orderid, String shopid, int status, ResponseHandler handler) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("method", "edit_order_status");
            jsObj.put("orderid", orderid);
            jsObj.put("shopid", shopid);
            jsObj.put("status", status);
            post2("http://api.shop-service.example:8086/red-api/rest/shop/shop", jsObj, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (null != handler) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * Sends only the order id and the reason text, with no user id.
     */
    public void cancelOrder(String orderid, String reason, ResponseHandler handler) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("method", "cancel_order");
            jsObj.put("orderid", orderid);
            jsObj.put("reason", reason);
            post2("http://api.shop-service.example:8086/red-api/rest/shop/shop", jsObj, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (null != handler) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * The body holds nothing but the method name.
     */
    public void getCancelReasons(ResponseHandler handler) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("method", "query_cancel_reason");
            post2("http://api.shop-service.example:8086/red-api/rest/shop/shop", jsObj, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (null != handler) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * Pairs the order id with the user id read from DataManager at call time.
     */
    public void deleteOrder(String orderid, ResponseHandler handler) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("method", "delete_order");
            jsObj.put("userid", DataManager.getUserId());
            jsObj.put("orderid", orderid);
            post2("http://api.shop-service.example:8086/red-api/rest/shop/shop", jsObj, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (null != handler) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * Renames fields on the way out: order becomes "orderno", type becomes "paytype" and product
     * becomes "goodname". amount is a double, so NaN or infinity throws inside put and ends in the
     * code-0 callback.
     */
    public void payOrder(String order, int type, double amount, String product, String mShopId, String mDesc, ResponseHandler handler) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("method", "pay_order");
            jsObj.put("userid", DataManager.getUserId());
            jsObj.put("orderno", order);
            jsObj.put("paytype", type);
            jsObj.put("amount", amount);
            jsObj.put("goodname", product);
            post2("http://api.shop-service.example:8086/red-api/rest/shop/shop", jsObj, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (null != handler) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * Unlike getOrder, this method uses the user id passed in.
     */
    public void updateOrderStatus(String userId, String orderId, ResponseHandler handler) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("method", "update_order_status");
            jsObj.put("userid", userId);
            jsObj.put("orderid", orderId);
            post2("http://api.shop-service.example:8086/red-api/rest/shop/shop", jsObj, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (null != handler) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * The goodsId parameter is written under the lower-case key "goodsid".
     */
    public void getRelatedCombinations(String goodsId, ResponseHandler responseHandler) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("method", "query_relate_combin_list");
            jsObj.put("goodsid", goodsId);
            post2("http://api.shop-service.example:8086/red-api/rest/shop/shop", jsObj, responseHandler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (null != responseHandler) {
                responseHandler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * pageNO and pageLen go out as "page" and "size", the same paging keys used by the other list
     * calls.
     */
    public void getCombinationList(int pageNO, int pageLen, ResponseHandler responseHandler) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("method", "query_combination_list");
            jsObj.put("page", pageNO);
            jsObj.put("size", pageLen);
            jsObj.put("userid", DataManager.getUserId());
            post2("http://api.shop-service.example:8086/red-api/rest/shop/shop", jsObj, responseHandler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (null != responseHandler) {
                responseHandler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * Same paging body as getCombinationList, with a different method name.
     */
    public void getGroupBuyList(int page, int size, ResponseHandler responseHandler) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("method", "query_groupbuy_list");
            jsObj.put("page", page);
            jsObj.put("size", size);
            jsObj.put("userid", DataManager.getUserId());
            post2("http://api.shop-service.example:8086/red-api/rest/shop/shop", jsObj, responseHandler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (null != responseHandler) {
                responseHandler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * Uses the same method name as getCategoryGoodsSorted but sends no "sort" key.
     */
    public void getCategoryGoods(int page, int size, String categoryId, ResponseHandler responseHandler) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("method", "query_category_goods_more_v2");
            jsObj.put("page", page);
            jsObj.put("size", size);
            jsObj.put("categoryId", categoryId);
            jsObj.put("userid", DataManager.getUserId());
            post2("http://api.shop-service.example:8086/red-api/rest/shop/shop", jsObj, responseHandler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (null != responseHandler) {
                responseHandler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * Differs from getCategoryGoods only by the "sort" key. A null sort drops that key, which
     * makes this request the same as the unsorted one.
     */
    public void getCategoryGoodsSorted(int page, int size, String categoryId, String sort, ResponseHandler responseHandler) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("method", "query_category_goods_more_v2");
            jsObj.put("page", page);
            jsObj.put("size", size);
            jsObj.put("categoryId", categoryId);
            jsObj.put("userid", DataManager.getUserId());
            jsObj.put("sort", sort);
            post2("http://api.shop-service.example:8086/red-api/rest/shop/shop", jsObj, responseHandler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (null != responseHandler) {
                responseHandler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * Of the parameters, only page, size and categoryId reach the body unchanged.
     */
    public void getLikeGoodsList(String userId, int page, int size, String categoryId, ResponseHandler handler) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("method", "query_like_goods_list");
            jsObj.put("page", page);
            jsObj.put("size", size);
            jsObj.put("userid", userId);
            jsObj.put("categoryId", categoryId);
            // the logged-in user's id replaces the one passed in
            jsObj.put("userid", DataManager.getUserId());
            post2("http://api.shop-service.example:8086/red-api/rest/shop/shop", jsObj, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (null != handler) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    public void getCombinationInfo(String combinId, ResponseHandler handler) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("method", "query_combination_info");
            jsObj.put("combinId", combinId);
            jsObj.put("userid", DataManager.getUserId());
            post2("http://api.shop-service.example:8086/red-api/rest/shop/shop", jsObj, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (null != handler) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * goodsId goes out as "goodsid".
     */
    public void getGoodsInfo(String goodsId, ResponseHandler handler) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("method", "get_goods_info");
            jsObj.put("goodsid", goodsId);
            // TextUtils.isEmpty is true for both null and "", so a request made with no user id
            // carries no "userid" key at all.
            if (!TextUtils.isEmpty(DataManager.getUserId())) {
                jsObj.put("userid", DataManager.getUserId());
            }
            post2("http://api.shop-service.example:8086/red-api/rest/shop/shop", jsObj, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (null != handler) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * Sends only the classify type, with no user id.
     */
    public void getClassifyList(String type, ResponseHandler handler) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("method", "query_classify_list");
            jsObj.put("type", type);
            post2("http://api.shop-service.example:8086/red-api/rest/shop/shop", jsObj, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (null != handler) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * A paged request keyed by classifyId that carries no user id.
     */
    public void getClassifyGoods(String classifyId, int page, int size, ResponseHandler handler) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("method", "query_classify_goods_more");
            jsObj.put("classifyId", classifyId);
            jsObj.put("page", page);
            jsObj.put("size", size);
            post2("http://api.shop-service.example:8086/red-api/rest/shop/shop", jsObj, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (null != handler) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * Uses the camel-case "userId" key, unlike the "userid" used elsewhere, and writes the statue
     * parameter under "status". Each key is sent exactly as spelled here.
     */
    public void getCouponList(String userId, String type, int statue, int page, int size, ResponseHandler handler) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("method", "query_coupon_list");
            jsObj.put("userId", userId);
            jsObj.put("status", statue);
            jsObj.put("page", page);
            jsObj.put("size", size);
            jsObj.put("type", type);
            post2("http://api.shop-service.example:8086/red-api/rest/shop/shop", jsObj, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (null != handler) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * region and the paging values are always sent.
     */
    public void getReceivableCoupons(String userId, String region, String goodsId, int page, int size, ResponseHandler handler) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("method", "coupon_receive_list");
            jsObj.put("userId", userId);
            jsObj.put("region", region);
            jsObj.put("page", page);
            jsObj.put("size", size);
            // A null or empty goodsId leaves the key out.
            if (!TextUtils.isEmpty(goodsId)) {
                jsObj.put("goodsId", goodsId);
            }
            post2("http://api.shop-service.example:8086/red-api/rest/shop/shop", jsObj, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (null != handler) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * Sends both ids under camel-case keys, "userId" and "couponId".
     */
    public void receiveCoupon(String userId, String couponId, ResponseHandler handler) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("method", "coupon_receive");
            jsObj.put("userId", userId);
            jsObj.put("couponId", couponId);
            post2("http://api.shop-service.example:8086/red-api/rest/shop/shop", jsObj, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (null != handler) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * The int addressId is written under the lower-case key "addressid", which matches
     * editAddress.
     */
    public void getAddressInfo(String userId, int addressId, ResponseHandler handler) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("method", "query_address_info");
            jsObj.put("userid", userId);
            jsObj.put("addressid", addressId);
            post2("http://api.shop-service.example:8086/red-api/rest/shop/shop", jsObj, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (null != handler) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * The body holds only the method name and the user id read from DataManager.
     */
    public void getWaitingGiftOrders(ResponseHandler handler) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("method", "waiting_gift_order");
            jsObj.put("userid", DataManager.getUserId());
            post2("http://api.shop-service.example:8086/red-api/rest/shop/shop", jsObj, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (null != handler) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }
}
