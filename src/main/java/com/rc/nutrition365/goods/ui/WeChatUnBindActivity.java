/*
 * Shows the WeChat account linked for withdrawal and lets the user unlink it. createIntent stores
 * the account bean as a parcelable extra, and onCreate injects views before loadBindData reads the
 * bean back into bindData. The click handler uses that bean to ask the server to unbind once the
 * user confirms in a dialog. On success an LMEvent is posted on the default EventBus and the
 * screen closes; otherwise a message is shown.
 */
package com.rc.nutrition365.goods.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.RedCherryApplicationLike;
import com.rc.nutrition365.account.baseui.ActionBarActivity;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.goods.bean.WithdrawalInfoBean;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WeChatUnBindActivity extends ActionBarActivity {
    /**
     * createIntent and loadBindData share this extra key.
     */
    public static final String                    beanKey = "name_key";
    @InjectView(R.id.tv_wx_name)
    TextView                                      mTvWxName;
    /**
     * Null when the intent carried no bean. The click handler then shows a toast instead of
     * calling the server.
     */
    private             WithdrawalInfoBean.DataBean bindData;

    public static Intent createIntent(WithdrawalInfoBean.DataBean bean) {
        Intent intent = new Intent(ViewUtil.getContext(), WeChatUnBindActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(beanKey, bean);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_we_chat_un_bind);
        ButterKnife.inject(this);
        updateTitle("微信账号");
        loadBindData();
    }

    private void loadBindData() {
        bindData = getIntent().getParcelableExtra(beanKey);
        if (bindData != null) {
            // Adding "" shows "null" if the bean has no account name.
            mTvWxName.setText(bindData.getActname() + "");
        }
    }

    @OnClick(R.id.tv_un_bind_wx)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_un_bind_wx:
                if (bindData == null) {
                    ToastUtils.show(this, "微信没有绑定账号 请重新授权", Toast.LENGTH_SHORT);
                } else {
                    // The dialog call returns an int directly. Only the value 4 goes on to the
                    // server call; any other result does nothing.
                    int bundResult = DialogManager.showTwoButtonDialog(RedCherryApplicationLike.getActivity(), "确定要解除该关联微信账号", "取消", "确定");
                    if (bundResult == 4) {
                        ServiceEngine.getInstance().getApiCommon()
                                .unbindThirdAccount(2, bindData.getAccount(), new ResponseHandler() {
                                    @Override
                                    public void onResponse(final int code, final String message, final JSONObject response) {
                                        // There are two checks: the callback's code must be 200
                                        // and the body's own "code" field must be 1000. A 200 with
                                        // any other body code toasts the body's "message".
                                        if (code == 200) {
                                            try {
                                                if (response.getInt("code") == 1000) {
                                                    //解绑成功
                                                    LMEvent lmEvent = new LMEvent(10000490, "");
                                                    EventBus.getDefault().post(lmEvent);
                                                    // Other screens learn of the unbind through this
                                                    // event, which is posted before the activity
                                                    // finishes.
                                                    finish();
                                                } else {
                                                    ToastUtils.show(ViewUtil.getContext(), response.getString("message"), Toast.LENGTH_SHORT);
                                                }
                                            } catch (JSONException e) {
                                                // A body missing "code" or "message" is only logged,
                                                // so the user sees nothing.
                                                Logger.e("" + e.getMessage());
                                            }
                                        } else {
                                            // When the callback code isn't 200, its message is
                                            // toasted, shown as "null" if absent.
                                            ToastUtils.show(ViewUtil.getContext(), "" + message, Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                    }
                }
                break;
        }
    }
}
