/*
 * Subscriber base that requests items one at a time and turns any failure into a message string
 * for subclasses.
 */
package com.rc.nutrition365.helper.mvputils;

import rx.Subscriber;

/**
 * 事件订阅者，用于处理事件流的生产者事件（onNext,onCompleted,onError）事件发射控制.
 */

public abstract class RxSubscribe<T> extends Subscriber<T> {

    @Override
    public void onStart() {
        // Requests only the first item up front; each later item is requested from onNext.
        request(1);
        super.onStart();
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onNext(T t) {
        //每次有next事件发射来时都请求下一个event
        request(1);
        _onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // Server errors keep their own message; any other error gets the generic retry text.
        if (e instanceof ServerException) {
            _onError("" + e.getMessage());
        } else {
            _onError("请求失败,请稍后再试....");
        }
    }

    public abstract void _onNext(T t);

    public abstract void _onError(String msg);

}
