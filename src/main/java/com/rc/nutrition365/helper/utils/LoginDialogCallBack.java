package com.rc.nutrition365.helper.utils;

/**
 * What to do once the login asked for by a screen is done or refused.
 */
public interface LoginDialogCallBack {

    void onLoggedIn(Object obj);

    void onCancelled(Object obj);
}
