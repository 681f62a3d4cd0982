/*
 * Screen that fetches a care authorization code for the current user, shows it beside the user's
 * avatar, and lets the user request a fresh code or send it out. initData loads the avatar and
 * makes the first request. The response stores the code in authCode and posts MSG_REFRESH_CODE, so
 * handler writes it into codeText. The share button opens a bottom dialog whose WeChat, QQ, SMS
 * and close icons all route to onClick, as the screen's own buttons do. Every share outcome
 * reported to shareListener dismisses that dialog.
 */
package com.rc.nutrition365.home.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.rc.nutrition365.view.CircleImageView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.json.JSONException;
import org.json.JSONObject;

public class AccreditActivity extends BaseActivity implements View.OnClickListener {
    private static final int MSG_REFRESH_CODE = 0;
    private TextView codeText;
    private TextView createCodeButton;
    private TextView shareButton;
    private CircleImageView profileImage;

    private Dialog shareDialog;
    private String authCode;
    /**
     * This Handler is created on the thread that builds the activity and delivers MSG_REFRESH_CODE
     * on that thread's looper. The TextView update therefore happens there, whichever thread the
     * response callback runs on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_REFRESH_CODE:
                    AccreditActivity.this.updateCodeText();
                    break;
            }
        }
    };
    /**
     * shareDialog is always set before any share starts, because the share icons exist only inside
     * it. Each callback dismisses it.
     */
    private UMShareListener shareListener =new UMShareListener() {

        /**
         * 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {

            shareDialog.dismiss();
            // Platforms are matched by enum name. WEIXIN, WEIXIN_CIRCLE and SINA each get two
            // success messages, one through DialogManager and one through ToastUtils, while any
            // other platform, QQ included, gets none.
            if (platform.name().equals("WEIXIN")) {
                DialogManager.showToast(AccreditActivity.this , platform + "微信分享成功",0);
                ToastUtils.show(AccreditActivity.this,"微信分享成功");
            }else if(platform.name().equals("WEIXIN_CIRCLE")){
                DialogManager.showToast(AccreditActivity.this , platform + "朋友圈分享成功",0);
                ToastUtils.show(AccreditActivity.this,"朋友圈分享成功");
            }else if (platform.name().equals("SINA")) {
                DialogManager.showToast(AccreditActivity.this , platform + "新浪微博分享成功",0);
                ToastUtils.show(AccreditActivity.this,"新浪微博分享成功");
            }

        }

        /**
         * 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            shareDialog.dismiss();
            LogUtils.info("Nutrition365", platform.name());
        }

        /**
         * 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            shareDialog.dismiss();
            if (platform.name().equals("QQ")) {
                LogUtils.info("Nutrition365",platform.name() );
            }

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_accredit;
    }

    @Override
    protected void initViews() {
        ((TextView)findViewById(R.id.tv_title_item)).setText("授权码");
        codeText = (TextView) findViewById(R.id.tv_code_accredit_activity);
        createCodeButton = (TextView) findViewById(R.id.tv_create_code_accredit_activity);
        shareButton = (TextView) findViewById(R.id.tv_share_accredit_activity);
        profileImage = (CircleImageView) findViewById(R.id.profile_image);
    }

    @Override
    protected void setListeners() {
        codeText.setOnClickListener(this);
        createCodeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        findViewById(R.id.iv_back_item).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The avatar loads while the code request runs, and codeText stays unchanged until the
        // response arrives.
        ImageLoadProxy.displayImage(DataManager.getInstance().getAccountInfo().getHeadImageUrl(),profileImage);
        requestAuthCode();

    }

    @Override
    protected void afterInit() {

    }

    private void updateCodeText() {
        codeText.setText(authCode);
    }

    private void requestAuthCode() {
        ServiceEngine.getInstance().getApiShare().makeCareAuthCode(DataManager.getUserId(), new ResponseHandler() {
            @Override
            public void onResponse(int state, String responseString, JSONObject data) {
                // Only state 200 with a body code of 1000 updates the code, as in
                // {"code":1000,"data":{"authcode":"..."}}. Any other state or code, or a parse
                // error, leaves the previously shown code in place.
                if (state==200) {
                    LogUtils.info("生成",data.toString());
                    try {
                        int code = data.getInt("code");
                        if (code==1000) {

                            JSONObject dataObj = data.getJSONObject("data");
                            authCode = dataObj.getString("authcode");
                            // authCode is written here and read by updateCodeText once the message
                            // is handled.
                            handler.sendEmptyMessage(MSG_REFRESH_CODE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void showShareDialog() {
        // A new dialog is built on each share tap, and it replaces the reference that the listener
        // and the close icon use.
        shareDialog = DialogManager.createLayoutDialog(this,R.layout.accredit_share_item,R.style.share_dialog,1.0f);
        shareDialog.getWindow().setGravity(Gravity.BOTTOM);
        shareDialog.show();
        shareDialog.findViewById(R.id.iv_WeiXin).setOnClickListener(this);
        shareDialog.findViewById(R.id.iv_Tqq).setOnClickListener(this);
        shareDialog.findViewById(R.id.iv_sms).setOnClickListener(this);
        shareDialog.findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The message embeds the code as currently shown in codeText, so sharing before any
        // response arrives sends it with an empty code.
        String content ="我的关爱授权码: "+codeText.getText().toString().trim()+"，请在十分钟内使用，记得替我保密哦【赢养365】";
        BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        switch (v.getId()){
            case R.id.iv_WeiXin:

                new ShareAction(AccreditActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .withText(content)
                        .share();
                break;
            case R.id.iv_Tqq:

                // The QQ share also attaches the avatar URL as an image; the WeChat share sends
                // text only.
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                        .withText(content)
                        .withMedia(new UMImage(this,DataManager.getInstance().getAccountInfo().getHeadImageUrl()))
                        .share();

                break;
            case R.id.iv_sms:
                // An smsto URI with no number opens the messaging app with the body prefilled and
                // the recipient left for the user to choose.
                Uri smsToUri = Uri.parse("smsto:");
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body", content);
                startActivity(intent);
                break;
            case R.id.iv_close:
                // Only the close icon dismisses the dialog explicitly; the SMS path leaves it open
                // behind the messaging app.
                shareDialog.dismiss();

                break;
            case R.id.tv_share_accredit_activity:
                showShareDialog();

                break;
            case R.id.tv_create_code_accredit_activity:
                // Regenerating repeats the same request, so a successful response replaces the
                // code on screen.
                requestAuthCode();
                break;
            case R.id.iv_back_item:
                finish();
                break;
        }
    }
}
