/*
 * Numeric result codes used by the service, plus a lookup that turns a code string into a
 * user-facing Chinese message.
 */
package com.rc.nutrition365.service;

import com.rc.nutrition365.lib.utils.DataUtils;

public class ErrorCode {
    public static final int SUCCESS = 1000;

    //common errors
    public static final int FAILURE = 1001;
    public static final int LOGIN_TIMEOUT = 1002;
    public static final int INVALID_PARAMS = 1003;
    public static final int INVALID_REQUEST = 1004;

    public static final int SYSTEM_ERROR = 9999;

    public static final int CODE_1016 = 1016;

    /**
     * The string is converted by DataUtils.parseInt with FAILURE as its second argument; codes
     * without a case, such as CODE_1016, yield the unknown-error text.
     */
    public static String getErrorMessage(String code) {
        String message = "";
        switch (DataUtils.parseInt(code, FAILURE)) {
        case SUCCESS:
            message = "成功";
            break;
        case FAILURE:
            message = "失败";
            break;
        case LOGIN_TIMEOUT:
            message = "登录超时，请重新登录";
            break;
        case INVALID_PARAMS:
            message = "请求参数错误";
            break;
        case INVALID_REQUEST:
            message = "无效的请求";
            break;
        case SYSTEM_ERROR:
            message = "系统错误";
            break;
        default:
            message = "未知错误";
            break;
        }
        return message;
    }
}
