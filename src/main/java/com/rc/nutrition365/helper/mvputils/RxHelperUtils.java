/*
 * Turns a stream of BaseBean responses into a stream of their data, failing with a ServerException
 * whenever the response code is not 1000. The upstream work runs on the IO scheduler and results
 * are delivered on the Android main thread, so subscribers may touch views directly.
 */
package com.rc.nutrition365.helper.mvputils;

import com.rc.nutrition365.account.bean.BaseBean;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RxHelperUtils {

    public static <T> Observable.Transformer<BaseBean<T>, T> unwrapBeanTransformer() {
        return new Observable.Transformer<BaseBean<T>, T>() {
            @Override
            public Observable<T> call(Observable<BaseBean<T>> status) {
                return status.flatMap(new Func1<BaseBean<T>, Observable<T>>() {
                    @Override
                    public Observable<T> call(BaseBean<T> result) {
                        // Code 1000 marks success; any other code fails the stream with the server
                        // message, and a null message becomes the text "null".
                        if (result.getCode() == 1000) {
                            return toObservable(result.getData());
                        } else {
                            return Observable.error(new ServerException("" + result.getMessage()));
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Emits the single value and completes; an exception thrown from onNext is passed on as
     * onError instead of escaping.
     */
    private static <T> Observable<T> toObservable(final T t) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    subscriber.onNext(t);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
