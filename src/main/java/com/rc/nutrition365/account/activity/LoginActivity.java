/*
 * Offers sign-in through three social platforms, plus entry points to a switch-login dialog and to
 * the expert application flow. A platform tap starts Umeng OAuth with authListener. On success,
 * authListener requests the user's profile through platformInfoListener, which pulls the open id,
 * nickname and avatar URL in each platform's own format and passes the id to
 * requestThirdPartyLogin. The server reply decides the next step: a non-empty account id opens a
 * SwitchLoginDialog, while an empty id or an error code only shows a toast. shareApi is set in
 * initData and used by onClick, the profile request and onActivityResult.
 */
package com.rc.nutrition365.account.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.InputCodeDialog;
import com.rc.nutrition365.helper.view.SoftBoardListenLinearLayout;
import com.rc.nutrition365.helper.view.SwitchLoginDialog;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.SharedPreferencesUtil;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.zaldalin.app.AbstractFinishActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.net.HttpURLConnection;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keyboard size changes reach onSizeChanged, which has an empty body, so they have no effect here.
 * Every tap except the agreement link goes through the single onClick below.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, SoftBoardListenLinearLayout.OnSizeChangedListener {

    private LinearLayout backLayout;
    private RelativeLayout weixinLayout;
    private RelativeLayout qqLayout;
    private RelativeLayout weiboLayout;
    /**
     * Null until initData runs. onClick, authListener and onActivityResult all call methods on it.
     */
    private UMShareAPI shareApi = null;

    /**
     * Reset to an empty string at the start of each successful auth callback.
     */
    private String authState;
    /**
     * Read only by onLoginSuccess. While it is null or empty there, the extra 1000013 event is
     * posted.
     */
    private String userPhone;
    /**
     * Both start as empty strings. platformInfoListener overwrites them with whatever the profile
     * holds for the platform, which can be null when the map lacks the key.
     */
    private String nickname = "";
    private String avatarUrl = "";

    private TextView bePerView;
    private TextView logToWayView;
    /**
     * Snapshots taken in initViews. A later change in DataManager is not seen until the views are
     * built again.
     */
    boolean weixinLoginEnabled;
    boolean qqLoginEnabled;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login2;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking, paired with onPause so each visible interval is counted.
        MobclickAgent.onResume(ViewUtil.getContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(ViewUtil.getContext());
    }


    @Override
    protected void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        weixinLayout = (RelativeLayout) findViewById(R.id.rl_weixin);
        qqLayout = (RelativeLayout) findViewById(R.id.rl_qq);
        weiboLayout = (RelativeLayout) findViewById(R.id.rl_weibo);
        bePerView = (TextView) findViewById(R.id.be_per);
        logToWayView = (TextView) findViewById(R.id.log_to_way);
        // Each flag is read once when the view is built. A disabled platform is greyed out here,
        // but setOnClickListener in setListeners makes a view clickable again, so the flag check
        // in onClick is what actually blocks it.
        weixinLoginEnabled = DataManager.isWeixinLoginEnabled();
        qqLoginEnabled = DataManager.isQqLoginEnabled();
        if (!weixinLoginEnabled) {
            weixinLayout.setBackgroundResource(R.drawable.bt_solid_gray_corners);
            weixinLayout.setClickable(false);
        }
        if (!qqLoginEnabled) {
            qqLayout.setBackgroundResource(R.drawable.bt_solid_gray_corners);
            qqLayout.setClickable(false);
        }

    }

    @Override
    protected void setListeners() {
        backLayout.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
        bePerView.setOnClickListener(this);
        logToWayView.setOnClickListener(this);
        findViewById(R.id.tv_xieyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, UserAgreementActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        // onClick calls doOauthVerify on this instance, so it has to be set before any platform
        // row is tapped.
        shareApi = UMShareAPI.get(this);

    }

    @Override
    protected void afterInit() {

    }

    @Override
    protected void configureWindow() {
        // Resizes the window when the keyboard opens and keeps the keyboard hidden when the screen
        // first shows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onClick(View view) {
        // Stays null for every view except the three platform rows, so the OAuth call at the end
        // runs only for those rows.
        SHARE_MEDIA share_media = null;
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_weixin:
                // Returning here skips both the assignment and the OAuth call, so a disabled
                // platform only gets the toast.
                if (!weixinLoginEnabled) {
                    ToastUtils.show(this, "每个人只有一次绑定微信账号的机会", Toast.LENGTH_LONG);
                    return;
                } else {
                    share_media = SHARE_MEDIA.WEIXIN;
                }
                break;
            case R.id.rl_qq:
                if (!qqLoginEnabled) {
                    ToastUtils.show(this, "每个人只有一次绑定QQ账号的机会", Toast.LENGTH_LONG);
                    return;
                } else {
                    share_media = SHARE_MEDIA.QQ;
                }
                break;
            case R.id.rl_weibo:
                // The third platform has no enabled flag and can always start OAuth.
                share_media = SHARE_MEDIA.SINA;
                break;
            case R.id.log_to_way:
                // Here the fourth argument is true. After a third-party login the same dialog is
                // built with false; what that flag changes is decided inside SwitchLoginDialog.
                new SwitchLoginDialog(
                        LoginActivity.this,
                        "切换登录",
                        R.style.ShareDialog,
                        true,
                        new InputCodeDialog.OnNetComplete() {
                    @Override
                    public void onSuccess() {
                        AbstractFinishActivity.sendFinishBroadcast(ViewUtil.getContext());
                    }

                    @Override
                    public void onFailure() {

                    }
                })
                        .show();
                break;
            case R.id.be_per:
                // Defaults to an empty string when no value is stored, so the equals calls below
                // compare against a non-null value.
                String verifyStatus = (String) SharedPreferencesUtil.get(this, "verify", "");
                // The account type is checked before the stored verify status, so an expert
                // account gets the expert message whatever that status is.
                if (DataManager.getInstance().getAccountInfo().getAccountType().equals("expert")) {
                    DialogManager.showSuccessDialog(this, 3000, "您已经是专家身份啦");
                    return;
                } else {

                    if (verifyStatus.equals("verify_submit")) {
                        DialogManager.showSuccessDialog(this, 3000, "您已经提交专家认证申请，我们正在快马加鞭审核中，请稍等");
                        return;
                    } else if (verifyStatus.equals("verify_success")) {
                        DialogManager.showSuccessDialog(this, 3000, "您已经是专家身份啦");
                        return;
                    } else {
                        String phone = DataManager.getInstance().getAccountInfo().getPhone();
                        Intent intent = new Intent();
                        // A user without a phone is sent to bind one first.
                        // MobilePhoneBindingActivity opens ProfessorActivity itself after a
                        // successful bind.
                        if (TextUtils.isEmpty(phone)){
                            intent.setClass(this, MobilePhoneBindingActivity.class);
                        }else {
                            intent.setClass(this, ProfessorActivity.class);
                        }
                        startActivity(intent);
                    }
                }
                break;
        }
        if (share_media != null) {
            shareApi.doOauthVerify(this, share_media, authListener);
        }
    }

    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // All three platforms take the same next step, a profile request answered in
            // platformInfoListener. Any other platform is ignored.
            authState = "";
            if (platform == SHARE_MEDIA.WEIXIN) {
                shareApi.getPlatformInfo(LoginActivity.this, platform, platformInfoListener);
            } else if (platform == SHARE_MEDIA.QQ) {
                shareApi.getPlatformInfo(LoginActivity.this, platform, platformInfoListener);
            } else if (platform == SHARE_MEDIA.SINA) {
                shareApi.getPlatformInfo(LoginActivity.this, platform, platformInfoListener);
         }
        }
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // This covers only the OAuth step. A failure while fetching the profile is reported by
            // platformInfoListener with the same text.
            Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT).show();
        }
    };

    private UMAuthListener platformInfoListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            String openId;
            authState = "";

            // The first two platforms return a flat map, each with its own key names. The third
            // returns one JSON string under "result" that must be parsed.
            if (platform == SHARE_MEDIA.WEIXIN) {
                openId = data.get("openid");
                nickname = data.get("nickname");
                LogUtils.e("Nutrition365","name=======================" + nickname);
                avatarUrl = data.get("headimgurl");
                MobclickAgent.onProfileSignIn("wx", openId);
                // The platform tag sent to the server is "weixin", while the analytics tag is
                // "wx". For the other platforms the pairs are "qq"/"qq" and "weibo"/"sina".
                requestThirdPartyLogin(openId, "weixin");
                DataManager.getInstance().getAccountInfo().setLoginType("微信登录");
            } else if (platform == SHARE_MEDIA.QQ) {
                openId = data.get("openid");
                nickname = data.get("screen_name");
                LogUtils.e("Nutrition365","name=======================" + nickname);
                avatarUrl = data.get("profile_image_url");
                MobclickAgent.onProfileSignIn("qq", openId);
                requestThirdPartyLogin(openId, "qq");
                DataManager.getInstance().getAccountInfo().setLoginType("QQ登录");
            } else if (platform == SHARE_MEDIA.SINA) {
                String resultStr = data.get("result");
                openId = "";
                // If parsing stops partway, the fields read so far are kept. For example, when
                // "id" is read but "screen_name" is missing, openId is set and nickname keeps its
                // old value. When the string won't parse at all, openId stays empty. In either
                // case the login request below is still sent.
                try {
                    JSONObject object = new JSONObject(resultStr);
                    openId = object.getString("id");
                    nickname = object.getString("screen_name");
                    avatarUrl = object.getString("profile_image_url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MobclickAgent.onProfileSignIn("sina", openId);
                requestThirdPartyLogin(openId, "weibo");
                DataManager.getInstance().getAccountInfo().setLoginType("微博登录");
            }
        }
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to Umeng so it can deliver the outcome of a platform login that returns
        // through an activity result to the auth listeners.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

    }



    /**
     * Posts event 1000000 on EventBus, then also posts 1000013 when userPhone is empty. Being
     * synchronized, calls on this instance run one at a time.
     */
    public synchronized void onLoginSuccess() {
        EventBus.getDefault().post(new LMEvent(1000000, ""));
        Toast.makeText(this, "登录成功!", Toast.LENGTH_SHORT).show();
        if(TextUtils.isEmpty(userPhone)) {
            EventBus.getDefault().post(new LMEvent(1000013, ""));
        }
    }
    /**
     * A reply with a status other than 200 is dropped with no message. A 200 reply with code 1000
     * and a non-empty "data" string stores that string as the third-party user id and opens the
     * switch dialog. An empty "data" string gets a toast saying only phone login is supported, and
     * any other code shows the server's "message". A missing key throws JSONException, which is
     * only logged.
     */
    public void requestThirdPartyLogin(String socialId, String socialPlatform) {
        ServiceEngine.getInstance().getApiCommon().thirdPartyLogin(socialId, socialPlatform, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String content, JSONObject data) {
               if (statusCode == HttpURLConnection.HTTP_OK){
                   try {
                    int code = data.getInt("code");
                       if (code == 1000){
                           if (!TextUtils.isEmpty(data.getString("data"))){
                               DataManager.getInstance().getAccountInfo().setThirdPartUserId(data.getString("data"));
                               // On success, the finish broadcast is sent just as in the dialog
                               // opened from onClick. On failure, this dialog also shows a toast.
                               new SwitchLoginDialog(
                                       LoginActivity.this,
                                       "切换登录",
                                       R.style.ShareDialog,
                                       false,
                                       new InputCodeDialog.OnNetComplete() {
                                           @Override
                                           public void onSuccess() {
                                               AbstractFinishActivity.sendFinishBroadcast(ViewUtil.getContext());
                                           }

                                           @Override
                                           public void onFailure() {
                                               ToastUtils.show(LoginActivity.this, "切换账号未成功", Toast.LENGTH_SHORT);
                                           }
                                       })
                                        .show();
                           }else {
                               ToastUtils.show(LoginActivity.this, "该第三方没有账号，以后本平台仅支持手机登录", Toast.LENGTH_LONG);
                           }
                       }else {
                           ToastUtils.show(LoginActivity.this, "" + data.getString("message"), Toast.LENGTH_SHORT);
                       }
                   }catch (JSONException e){
                       Logger.e(e.getMessage());
                   }
               }
            }

        });
    }

}
