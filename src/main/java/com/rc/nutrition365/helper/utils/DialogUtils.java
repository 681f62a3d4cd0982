package com.rc.nutrition365.helper.utils;

import android.app.Activity;
import android.app.Dialog;

import com.rc.nutrition365.dialog.DialogManager;

/**
 * 加载中提示框；callers show() and dismiss() it themselves.
 */
public class DialogUtils {

    /**
     * 带文字的加载框
     *
     * @param activity
     * @param msg 提示文字
     * @return 未显示的 Dialog
     */
    public static Dialog createLoadingDialog(Activity activity, String msg) {
        return DialogManager.createProgressDialog(activity, msg);
    }

    /**
     * 不带文字的加载框（不可取消）
     *
     * @param activity
     * @return 未显示的 Dialog
     */
    public static Dialog createLoadingDialog(Activity activity) {
        return DialogManager.createProcessDialog(activity);
    }
}
