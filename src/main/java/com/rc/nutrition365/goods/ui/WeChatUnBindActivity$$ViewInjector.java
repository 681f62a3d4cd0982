/*
 * Binds WeChatUnBindActivity's account-name text and routes clicks on the unbind view to
 * onViewClicked.
 */
package com.rc.nutrition365.goods.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class WeChatUnBindActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.rc.nutrition365.goods.ui.WeChatUnBindActivity target, Object source) {
        target.mTvWxName = (TextView) finder.findRequiredView(source, R.id.tv_wx_name, "field 'mTvWxName'");
        View view;
        // The unbind view is looked up only to attach a listener, so no field holds it.
        view = finder.findRequiredView(source, R.id.tv_un_bind_wx, "method 'onViewClicked'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Only the name field is cleared; the click listener stays on the view.
     */
    public static void reset(com.rc.nutrition365.goods.ui.WeChatUnBindActivity target) {
        target.mTvWxName = null;
    }
}
