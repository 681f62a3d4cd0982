/*
 * Builds a JSON body for one customer-side operation per method, such as captcha, login, profile,
 * wallet, withdrawal and password calls, and hands it with the caller's ResponseHandler to post2
 * from the base class. Every method sets a method key naming the operation and posts to the same
 * customer endpoint, so that key, not the URL, selects the server action. The user id comes either
 * from an argument or from DataManager at call time. Failures while building or posting are
 * handled in two ways: some methods log them and call the handler with code 0, while others only
 * print the stack trace.
 */
package com.rc.nutrition365.service;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.utils.MD5Util;
import com.rc.nutrition365.lib.utils.LogUtils;

import okhttp3.OkHttpClient;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公共API
 */

public class ServiceAPICommon extends ServiceOkHttpBase {
    /**
     * Only forwards the client to the base class. No fields are kept here, so no call depends on
     * an earlier one having run.
     */
    public ServiceAPICommon(OkHttpClient okHttpClient) {
        super(okHttpClient);
    }

    /**
     * 获取验证码
     *
     * @param phone   电话号码
     */
    public void getCaptcha(String phone, ResponseHandler handler) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", "get_captcha");
            params.put("phone", phone);
            params.put("debug", 1);
            post2("http://api.example:8086/red-api/rest/customer/customer", params, handler);
        } catch (Exception e) {
            // Any exception from building or posting is logged under the Nutrition365 tag. When a
            // handler exists, it gets code 0, the exception message and a null third argument, so
            // callers see one failure path for both cases.
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }



    /**
     * 发送邮箱验证码
     */
    public void sendMailCode(String email,ResponseHandler handler) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", "sendMailCode");
            // The user id is read through the account info held by the DataManager instance. If
            // any step of that chain throws, the catch below reports the error to the handler and
            // nothing is posted.
            params.put("userid",DataManager.getInstance().getAccountInfo().getUserId());
            params.put("mail",email);
            post2("http://api.example:8086/red-api/rest/customer/customer", params, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }
    /**
     * 获取消息列表
     */
    public void queryMessage(String userId, String msgId,String page,String size,ResponseHandler handler){
        try {
            JSONObject params = new JSONObject();
            params.put("method", "query_message");
            params.put("userid",userId);
            params.put("msgid",msgId);
            // Page and size arrive as strings and are stored as JSON strings, unlike
            // queryContacts, which stores ints. For page "1" the body holds "1" rather than the
            // number 1.
            params.put("page",page);
            params.put("size",size);
            post2("http://api.example:8086/red-api/rest/customer/customer", params, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 查询资金变动明细接口
     */
    public void queryFundsInfo(String userId, String orderNo, int feeType,ResponseHandler handler){
        try {
            JSONObject params = new JSONObject();
            params.put("method", "query_funds_info");
            // This method, updateUserPosition and queryFundsHistory send the user id under userId
            // with a capital I, while most methods here use userid. The key has to match what the
            // server reads for that operation.
            params.put("userId",userId);
            params.put("orderno",orderNo);
            params.put("feetype",feeType);
            post2("http://api.example:8086/red-api/rest/customer/customer", params, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 更新用户坐标
     */
    public void updateUserPosition(String userId,String longitude,String latitude,ResponseHandler handler){
        try {
            JSONObject params = new JSONObject();
            params.put("method", "update_user_position");
            // Longitude and latitude are passed through as strings, so the client does no parsing,
            // rounding or range check on the coordinates.
            params.put("userId",userId);
            params.put("longitude",longitude);
            params.put("latitude",latitude);
            post2("http://api.example:8086/red-api/rest/customer/customer", params, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 签到
     */
    public void doSignin(String userId,ResponseHandler handler) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", "do_signin");
            params.put("userid",userId);
            post2("http://api.example:8086/red-api/rest/customer/customer", params, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 积分奖励接口
     */
    public void addIntegral(String userId, String type, ResponseHandler handler) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", "add_integral");
            params.put("userid", userId);
            // Here type is a string, whereas the withdrawal and recharge calls below put type as
            // an int. The JSON value type therefore differs between these operations.
            params.put("type", type);
            post2("http://api.example:8086/red-api/rest/customer/customer", params, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * APP 升级接口，返回更新版本相关信息
     */
    public void queryVersion(String packageName, String platform, ResponseHandler handler) {
        try {
            JSONObject params = new JSONObject();
            // Key order in a JSONObject carries no meaning, so setting packagename before method
            // does not change the request.
            params.put("packagename", packageName);
            params.put("method", "query_version");
            params.put("platform", platform);
            post2("http://api.example:8086/red-api/rest/customer/customer", params, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }




    /**
     * 意见反馈
     */
    public void doFeedback(String userid, String type, String body, JSONArray imageArray,String style,String orderId,ResponseHandler handler) {
        RequestParams params = new RequestParams();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("method", "do_feedback");
            jsonObject.put("userid", userid);
            jsonObject.put("type", type);
            jsonObject.put("body", body);
            jsonObject.put("style",style);
            jsonObject.put("orderId",orderId);
            // imageurls is added only when the array exists and has at least one entry. A null or
            // empty array leaves the key out entirely, rather than sending an empty list.
            if ( imageArray != null && imageArray.length() > 0) {
                jsonObject.put("imageurls", imageArray);
            }
            post2("http://api.example:8086/red-api/rest/customer/customer", jsonObject, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 获取广告页
     *
     * @param platform       操作平台
     * @param type           广告页类型
     * @param packageName    应用包名
     * @param screenWidth    屏幕宽度
     * @param screenHeight   屏幕高度
     */
    public void queryAdpage(String userId, String platform, String type, String packageName,
                            String screenWidth, String screenHeight, ResponseHandler handler) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", "query_adpage");
            params.put("userid", userId);
            params.put("platform", platform);
            params.put("type", type);
            params.put("packagename", packageName);
            // Screen width and height are sent as strings exactly as the caller formats them. No
            // unit conversion happens here.
            params.put("screenwidth", screenWidth);
            params.put("screenheight", screenHeight);
            post2("http://api.example:8086/red-api/rest/customer/customer", params, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 验证验证码
     *
     * @param phone   手机号
     * @param captcha 验证码
     */
    public void checkCaptcha(String phone, String captcha, ResponseHandler handler) {
        // The object is created outside the try. From here on, an exception is only printed: the
        // handler is not called and nothing is logged through LogUtils.
        JSONObject jo = new JSONObject();
        try {
            jo.put("method", "check_captcha");
            jo.put("phone", phone);
            jo.put("captcha", captcha);
            post2("http://api.example:8086/red-api/rest/customer/customer", jo, handler);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * 邮箱验证码校验
     * @param email 邮箱
     */
    public void checkMailCode(String email,String code,ResponseHandler handler){
        JSONObject jo = new JSONObject();
        try {
            jo.put("method", "checkMailCode");
            jo.put("mail", email);
            jo.put("code", code);
            post2("http://api.example:8086/red-api/rest/customer/customer", jo, handler);
        } catch (Exception e) {
            // As in checkCaptcha, a failure here only prints the stack trace, and the handler is
            // not called on this path.
            e.printStackTrace();

        }
    }

    /**
     * 资金变动记录查询接口
     *
     * @param userId 用户id
     */
    public void queryFundsHistory(String userId, int page, int size, String type, ResponseHandler handler) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("method", "query_funds_history");
            jo.put("userId", userId);
            // Unlike queryMessage, page and size are ints here, so they go out as JSON numbers.
            jo.put("page", page);
            jo.put("size", size);

            // TextUtils.isEmpty treats null and "" alike, so either value leaves the type key out.
            // A value such as "2" adds type "2" to the body.
            if (!TextUtils.isEmpty(type)) {
                jo.put("type", type);
            }
            post2("http://api.example:8086/red-api/rest/customer/customer", jo, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验支付密码是否正确
     *
     * @param pwd     支付密码，提交前经过MD5加密
     */
    public void checkPayPassword(String pwd, String type, ResponseHandler handler) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("method", "check_pay_password");
            // DataManager.getUserId() supplies the signed-in user, so this check always applies to
            // the current account, not one chosen by the caller.
            jo.put("userid", DataManager.getUserId());
            // The password is hashed with MD5Util over its UTF-8 bytes before it is sent. Several
            // methods below take passwords that are already hashed and send them unchanged, so
            // passing a hash here would hash it a second time.
            jo.put("pwd", MD5Util.md5(pwd, "UTF-8"));
            jo.put("type", type);
            post2("http://api.example:8086/red-api/rest/customer/customer", jo, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 首次实名认证接口
     *
     * @param realname 用户真实名字
     * @param idnum    身份证号码
     */
    public void addRealnameAuth(String realname, String idnum, ResponseHandler handler) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("method", "add_realname_auth");
            // realname and idnum are sent as given, with no format check on the client. Only the
            // user id comes from DataManager.
            jo.put("userid", DataManager.getUserId());
            jo.put("realname", realname);
            jo.put("idnum", idnum);
            post2("http://api.example:8086/red-api/rest/customer/customer", jo, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据用户查询当前绑定的第三方基础信息
     *
     * @param type    第三方类型
     */
    public void queryWithdrawBaseInfo(int type, ResponseHandler handler) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("method", "query_withdraw_base_info");
            jo.put("userid", DataManager.getUserId());
            // type is an int and goes out as a JSON number. bindThirdAccount, unbindThirdAccount
            // and addWithdraw put their type the same way.
            jo.put("type", type);
            post2("http://api.example:8086/red-api/rest/customer/customer", jo, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定第三方账号接口
     *
     * @param account  第三方账号
     * @param actname  第三方的呢称
     * @param type     第三方类型
     */
    public void bindThirdAccount(String account, String actname, int type, ResponseHandler handler) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("method", "bind_third_account");
            jo.put("userid", DataManager.getUserId());
            jo.put("account", account);
            jo.put("actname", actname);
            jo.put("type", type);
            post2("http://api.example:8086/red-api/rest/customer/customer", jo, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解绑第三方账号接口
     *
     * @param type       第三方类型
     * @param account    第三方账号
     */
    public void unbindThirdAccount(int type, String account, ResponseHandler handler) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("method", "unbind_third_account");
            jo.put("userid", DataManager.getUserId());
            jo.put("type", type);
            jo.put("account", account);
            post2("http://api.example:8086/red-api/rest/customer/customer", jo, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交提现申请接口
     *
     * @param amount  提现金额
     * @param code    绑定第三方时候获取到的第三方code参数
     * @param password 账号支付密码，提交前经过MD5加密
     */
    public void addWithdraw(int type, String amount, String code, String password, ResponseHandler handler) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("method", "add_withdraw");
            jo.put("userid", DataManager.getUserId());
            jo.put("type", type);
            jo.put("amount", amount);
            jo.put("code", code);
            // Only the password is hashed here. Amount and code go out as passed, and amount stays
            // a string, so the client does no arithmetic or rounding on it.
            jo.put("password", MD5Util.md5(password, "UTF-8"));
            post2("http://api.example:8086/red-api/rest/customer/customer", jo, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询提现结果接口
     */
    public void queryWithdrawInfo(String orderNo, ResponseHandler handler) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("method", "query_withdraw_info");
            jo.put("userid", DataManager.getUserId());
            // The order number is sent under orderno, the same key queryFundsInfo uses for its
            // order number.
            jo.put("orderno", orderNo);
            post2("http://api.example:8086/red-api/rest/customer/customer", jo, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取充值金额（第三方支付所需信息sdk）
     */
    public void getRechargeInfo(String amount, int bankcode, ResponseHandler handler) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("method", "get_recharge_info");
            jo.put("userid", DataManager.getUserId());
            jo.put("amount", amount);
            // bankcode is sent under the key type, the same key the withdrawal calls use for the
            // third-party kind.
            jo.put("type", bankcode);
            post2("http://api.example:8086/red-api/rest/customer/customer", jo, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 计算服务费
     *
     * @param amount  提现金额
     */
    public void calculateServiceFee(int mType, String amount, ResponseHandler handler) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("method", "calculate_service_fee");
            jo.put("userid", DataManager.getUserId());
            jo.put("amount", amount);
            // mType likewise travels under type. The amount stays a string, as in addWithdraw.
            jo.put("type", mType);
            post2("http://api.example:8086/red-api/rest/customer/customer", jo, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 金额列表
     */
    public void queryRechargeMoneyList(ResponseHandler handler) {
        JSONObject jo = new JSONObject();
        try {
            // Only the method key is sent. No user id or other field is attached to this request.
            jo.put("method", "query_recharge_money_list");
            post2("http://api.example:8086/red-api/rest/customer/customer", jo, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验实名信息
     */
    public void checkRealname(String userid, String phone, String realname, String idnum, ResponseHandler handler) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("method", "check_realname");
            // Unlike addRealnameAuth, the user id comes from the argument rather than from
            // DataManager, so the caller decides which user is checked.
            jo.put("userid", userid);
            jo.put("phone", phone);
            jo.put("realname", realname);
            jo.put("idnum", idnum);
            post2("http://api.example:8086/red-api/rest/customer/customer", jo, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 我的钱包
     */
    public void myWallet(ResponseHandler handler) {
        JSONObject jo = new JSONObject();
        try {
            // myWallet, myWalletDisdraw and myWalletCandraw build identical bodies apart from the
            // method value. Each takes the user id from DataManager at call time.
            jo.put("userid", DataManager.getUserId());
            jo.put("method","my_wallet");
            post2("http://api.example:8086/red-api/rest/customer/customer", jo, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 收入清单，每页24条
     *
     * @param page         分页号
     */
    public void queryIncomeList(int page, ResponseHandler handler) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("userid", DataManager.getUserId());
            // The page size is fixed at 24 and not taken from the caller, so only page changes
            // between successive calls.
            jo.put("size", 24);
            jo.put("page", page);
            jo.put("method","query_income_list");
            post2("http://api.example:8086/red-api/rest/customer/customer", jo, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    public void myWalletDisdraw(ResponseHandler handler) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("userid", DataManager.getUserId());
            jo.put("method","my_wallet_disdraw");
            post2("http://api.example:8086/red-api/rest/customer/customer", jo, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void myWalletCandraw(ResponseHandler handler) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("userid", DataManager.getUserId());
            jo.put("method","my_wallet_candraw");
            post2("http://api.example:8086/red-api/rest/customer/customer", jo, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录（手机验证码或第三方）
     */
    public void doLogin(String userId, String loginType, String openId, String accessToken, String platform, String channel, String vercode, ResponseHandler handler) {
        try {
            JSONObject params = new JSONObject();
            // All seven fields are put whatever the login type. With org.json, putting a null
            // value removes the key, so a null openid or accesstoken simply drops out of the body
            // instead of being sent as null.
            params.put("method", "do_login");
            params.put("userid", userId);
            params.put("logintype", loginType);
            params.put("openid", openId);
            params.put("accesstoken", accessToken);
            params.put("platform", platform);
            params.put("channel", channel);
            params.put("vercode", vercode);
            post2("http://api.example:8086/red-api/rest/customer/customer", params, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 企业账号登录，密码提交前经过MD5加密
     */
    public void enterpriseLogin(String account, String password, ResponseHandler handler) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", "enterprise_login");
            params.put("account", account);
            // The password is hashed with MD5Util over UTF-8 before sending, as in
            // checkPayPassword. Callers pass the plain password.
            params.put("password", MD5Util.md5(password, "UTF-8"));
            post2("http://api.example:8086/red-api/rest/customer/customer", params, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 第三方账号是否已有用户
     */
    public void thirdPartyLogin(String openId, String loginType, ResponseHandler handler) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", "third_party_login");
            // Only openid and logintype are sent. There is no access token, unlike doLogin, which
            // also sends accesstoken.
            params.put("openid", openId);
            params.put("logintype", loginType);
            post2("http://api.example:8086/red-api/rest/customer/customer", params, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 绑定账号
     */
    public void bindAccount(String loginType, String phone, ResponseHandler handler) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", "bind_account");
            // No user id is attached. The request carries only the login type and the phone.
            params.put("logintype", loginType);
            params.put("phone", phone);
            post2("http://api.example:8086/red-api/rest/customer/customer", params, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 手机号是否已注册
     */
    public void checkPhoneRegistered(String phone, ResponseHandler handler) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", "check_phone_registered");
            params.put("phone", phone);
            post2("http://api.example:8086/red-api/rest/customer/customer", params, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 查询用户信息
     *
     * @param userId     被查询的用户
     * @param customerId 当前用户
     */
    public void queryUserInfo(String userId, String customerId, ResponseHandler handler) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", "query_user_info");
            params.put("userid", userId);
            params.put("customerid", customerId);
            post2("http://api.example:8086/red-api/rest/customer/customer", params, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 修改用户信息（username、usericon、sex、height、weight、birthday）
     */
    public void updateUserInfo(String userId, Map<String, String> userInfo, ResponseHandler handler) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", "update_user_info");
            params.put("userid", userId);
            // Map entries are copied after method and userid, so a map key named method or userid
            // would overwrite those values. A null map throws here, and the catch reports that to
            // the handler without posting.
            for (Map.Entry<String, String> entry : userInfo.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
            post2("http://api.example:8086/red-api/rest/customer/customer", params, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 上传极光推送的registrationId
     */
    public void updateJgRegid(String userId, String regid, ResponseHandler handler) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", "update_jg_regid");
            params.put("userid", userId);
            params.put("regid", regid);
            post2("http://api.example:8086/red-api/rest/customer/customer", params, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 修改/绑定安全手机，旧手机号和验证码可为空
     */
    public void updateUserSecurePhone(String userId, String oldPhone, String oldCaptcha, String newPhone, String newCaptcha, ResponseHandler handler) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", "update_user_secure_phone");
            params.put("userid", userId);
            // The old phone and captcha may be null when a phone is bound for the first time.
            // org.json's put removes the key for a null value, so those keys are then absent,
            // while empty strings are still sent as empty strings.
            params.put("oldphone", oldPhone);
            params.put("oldcaptcha", oldCaptcha);
            params.put("newphone", newPhone);
            params.put("newcaptcha", newCaptcha);
            post2("http://api.example:8086/red-api/rest/customer/customer", params, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 绑定邀请码
     */
    public void bindInviteCode(String userId, String code, ResponseHandler handler) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", "bind_invite_code");
            params.put("userid", userId);
            params.put("code", code);
            post2("http://api.example:8086/red-api/rest/customer/customer", params, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 查询我的邀请码
     */
    public void queryShareCode(String userId, ResponseHandler handler) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", "query_share_code");
            params.put("userid", userId);
            post2("http://api.example:8086/red-api/rest/customer/customer", params, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 通讯录（邀请的用户）
     */
    public void queryContacts(int page, int size, ResponseHandler handler) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", "query_contacts");
            // Page and size are ints here and go out as JSON numbers, and the user id comes from
            // DataManager rather than an argument.
            params.put("userid", DataManager.getUserId());
            params.put("page", page);
            params.put("size", size);
            post2("http://api.example:8086/red-api/rest/customer/customer", params, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 查询专家认证信息
     */
    public void queryProfessorInfo(String userId, ResponseHandler handler) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", "query_professor_info");
            params.put("userid", userId);
            post2("http://api.example:8086/red-api/rest/customer/customer", params, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 提交专家认证
     */
    public void submitProfessorInfo(String userId, Map<String, String> user, JSONArray idcards, JSONArray photos, JSONArray labels, ResponseHandler handler) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", "submit_professor_info");
            params.put("userid", userId);
            // The map is wrapped in its own JSONObject, so its fields arrive nested under user.
            // updateUserInfo, by contrast, merges them into the top level.
            params.put("user", new JSONObject(user));
            // The three arrays are put as given. A null array removes its key rather than sending
            // null.
            params.put("idcards", idcards);
            params.put("photos", photos);
            params.put("labels", labels);
            post2("http://api.example:8086/red-api/rest/customer/customer", params, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 校验登录密码，密码已经过MD5加密
     */
    public void checkLoginPassword(String password, ResponseHandler handler) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", "check_login_password");
            params.put("userid", DataManager.getUserId());
            // The password is sent unchanged. No MD5 is applied here, unlike enterpriseLogin and
            // checkPayPassword, so the caller must pass the hashed value.
            params.put("password", password);
            post2("http://api.example:8086/red-api/rest/customer/customer", params, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 修改登录密码，密码已经过MD5加密
     */
    public void updateLoginPassword(String oldPassword, String password, String rePassword, ResponseHandler handler) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", "update_login_password");
            params.put("userid", DataManager.getUserId());
            // All three passwords go out unchanged, and password and repassword are not compared
            // on the client.
            params.put("oldpassword", oldPassword);
            params.put("password", password);
            params.put("repassword", rePassword);
            post2("http://api.example:8086/red-api/rest/customer/customer", params, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 通过邮箱验证码重置登录密码，密码已经过MD5加密
     */
    public void resetLoginPassword(String password, String rePassword, String code, String mail, ResponseHandler handler) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", "reset_login_password");
            params.put("password", password);
            params.put("repassword", rePassword);
            params.put("code", code);
            params.put("mail", mail);
            post2("http://api.example:8086/red-api/rest/customer/customer", params, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 设置/修改支付密码（首次设置时oldPwd为空），密码已经过MD5加密
     */
    public void setPayPassword(String oldPwd, String pwd, String rePwd, ResponseHandler handler) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", "set_pay_password");
            params.put("userid", DataManager.getUserId());
            // oldpwd may be null on first setup. org.json then drops the oldpwd key instead of
            // sending null.
            params.put("oldpwd", oldPwd);
            params.put("pwd", pwd);
            params.put("repwd", rePwd);
            post2("http://api.example:8086/red-api/rest/customer/customer", params, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 通过手机或邮箱验证码重置支付密码，密码已经过MD5加密
     */
    public void resetPayPassword(String pwd, String rePwd, String captcha, String phone, String mail, ResponseHandler handler) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", "reset_pay_password");
            params.put("pwd", pwd);
            params.put("repwd", rePwd);
            params.put("captcha", captcha);
            // phone and mail are each added only when non-empty, so a body can carry either, both
            // or neither. The single captcha is sent in every case.
            if (!TextUtils.isEmpty(phone)) {
                params.put("phone", phone);
            }
            if (!TextUtils.isEmpty(mail)) {
                params.put("mail", mail);
            }
            post2("http://api.example:8086/red-api/rest/customer/customer", params, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }

    /**
     * 校验支付密码，密码已经过MD5加密
     */
    public void verifyPayPassword(String pwd, ResponseHandler handler) {
        try {
            JSONObject params = new JSONObject();
            // This differs from checkPayPassword, which hashes its argument and also sends a type.
            // Here pwd goes out exactly as given.
            params.put("method", "verify_pay_password");
            params.put("userid", DataManager.getUserId());
            params.put("pwd", pwd);
            post2("http://api.example:8086/red-api/rest/customer/customer", params, handler);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (handler != null) {
                handler.onResponse(0, e.getMessage(), null);
            }
        }
    }
}
