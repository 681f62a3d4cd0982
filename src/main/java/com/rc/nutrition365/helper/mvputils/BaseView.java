/*
 * Callbacks a presenter uses for loading state and error messages.
 */
package com.rc.nutrition365.helper.mvputils;

public interface BaseView {
    void showLoading();
    void showError(String msg);
    void hideLoading();
}
