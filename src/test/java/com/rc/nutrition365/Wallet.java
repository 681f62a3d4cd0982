package com.rc.nutrition365;

import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.utils.MD5Util;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.home.activity.MyPurseActivity;
import com.rc.nutrition365.service.ServiceEngine;

import server.Store;

/** Steps the wallet tests share: a user logged in on the me tab, with a pay password and money. */
final class Wallet {

    static final String PAY_PASSWORD = "135790";

    private Wallet() {
    }

    /** Sets the pay password with the call the set-password screen makes (MD5 of the digits). */
    static void setPayPassword() {
        String md5 = MD5Util.md5(PAY_PASSWORD, "UTF-8");
        App.call(h -> ServiceEngine.getInstance().getApiCommon().setPayPassword("", md5, md5, h));
    }

    /** A recharge of this amount, begun as the recharge screen begins it and paid by the provider. */
    static void recharge(String amount) {
        App.call(h -> ServiceEngine.getInstance().getApiCommon().getRechargeInfo(amount, 1, h));
        Store.markRechargePaid(Store.lastRechargeOf(DataManager.getUserId()));
    }

    /** The wallet, opened from the me tab once the tab knows the pay password is set. */
    static MyPurseActivity openPurse(LaunchActivity main) {
        App.tap(main, "首页");
        App.tap(main, "我的");
        App.tap(main, "我的钱包");
        MyPurseActivity purse = App.follow(MyPurseActivity.class);
        App.await(purse, "我的钱包");
        return purse;
    }
}
