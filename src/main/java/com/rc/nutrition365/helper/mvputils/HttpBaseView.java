/*
 * View callbacks for loading state, errors and one typed result.
 */
package com.rc.nutrition365.helper.mvputils;

public interface HttpBaseView<T> {

    void showLoading();

    void showData(T data);
    
    void showError(String msg);

    void hideLoading();
}
