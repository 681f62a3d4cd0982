/*
 * Base for presenters that hold one view and one Rx subscription, pass errors to the view while it
 * is attached, and compute request signatures. The view is set by setView and cleared by
 * detachView or by unsubscribe, so callbacks arriving after teardown find a null view and do
 * nothing.
 */
package com.rc.nutrition365.helper.mvputils;

import com.rc.nutrition365.lib.utils.Md5Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscription;

public abstract class BasePresenter<T extends BaseView> {
    /**
     * Set by subclasses when they start a request; unsubscribe cancels it.
     */
    public Subscription subscription;
    public  T view;

    public void setView(T view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    /**
     * Hides loading before showing the message so the two never appear together.
     */
    public void showError(String errorMsg){
        if (view != null){
            view.hideLoading();
            view.showError(errorMsg);
        }
    }

    /**
     * Detaches the view only when an active subscription exists; otherwise the view stays
     * attached.
     */
    public void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            detachView();
            subscription.unsubscribe();
        }
    }

    /**
     * Builds an MD5 signature from the values of params, taken in ascending key order as compared
     * by String.compareTo, with the "sign" key and array values left out. Values are joined
     * without keys or separators, so {"b":2,"a":"x","sign":"old"} signs "x2" with key. Any
     * exception is printed and an empty string is returned.
     */
    public static String getSign(JSONObject params,String key){
        String sign="";
        try {
            Iterator keysItr = params.keys();
            String key1 = "";
            ArrayList strs=new ArrayList();
            while (keysItr.hasNext()) {
                key1 = keysItr.next().toString();
                strs.add(key1);
            }
            //按照ASCII升序排列
            Collections.sort(strs, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareStrings(((String) o1), ((String) o2));
                }
                public int compareStrings(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });
            StringBuilder stringBuilder=new StringBuilder();
            for (int i = 0; i < strs.size(); i++) {
                String  str = (String) strs.get(i);
                if(str.equals("sign")){//剔除sign字段
                    continue;
                }
                Object value = params.get(str);
                //数组类型的值不参与签名
                if (!(value instanceof JSONArray)) {
                    stringBuilder.append(params.get(str).toString());
                }
            }
            sign= Md5Utils.md5WithKey(stringBuilder.toString(),key);
        }catch (Exception e){
            System.out.println( e.getMessage());
        }
        return sign;

    }
}
