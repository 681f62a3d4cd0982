/*
 * Asks the server to award the "sign" points as soon as the activity starts, and depending on the
 * reply and a locally stored flag either clears that flag or shows a daily sign-in dialog. Either
 * way, a successful parse posts an EventBus event so other screens reload their points. From the
 * sign-in dialog the user can go to the launch screen, open an exchange web page, or open a share
 * dialog. The share dialog's buttons route to onClick, which builds one ShareAction per platform
 * with the shared shareListener. onActivityResult forwards every result to UMShareAPI so results
 * from the share platforms' screens reach the share SDK.
 */
package com.rc.nutrition365.auxiliary.Integral;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SigninActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set only by showShareDialog and null before that; shareListener dismisses it without a null
     * check, which holds because share actions can only start from buttons inside this dialog.
     */
    private Dialog shareDialog;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_signin;
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(ViewUtil.getContext());
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(ViewUtil.getContext());
    }
    @Override
    protected void initViews() {
    }
    @Override
    protected void setListeners() {
    }
    @Override
    protected void initData() {
        requestSign();
    }
    @Override
    protected void afterInit() {
    }
    /**
     * Each call builds a new dialog and replaces the field; the button listeners are attached to
     * views looked up inside that dialog, after show().
     */
    private void showShareDialog(){

        shareDialog = DialogManager.createLayoutDialog(this ,R.layout.share_item,
                R.style.share_dialog, 0.0f);
        shareDialog.show();
        shareDialog.findViewById(R.id.iv_WeiXin).setOnClickListener(this);//微信好友分享
        shareDialog.findViewById(R.id.iv_WeiXin_Circle_of_friends).setOnClickListener(this);//微信朋友圈分享
        shareDialog.findViewById(R.id.iv_Tqq).setOnClickListener(this);//QQ分享
        shareDialog.findViewById(R.id.iv_Sina).setOnClickListener(this);//新浪微博分享
        shareDialog.findViewById(R.id.iv_close).setOnClickListener(this);//关闭分享
    }
    /**
     * One listener serves all four share actions, and every callback first dismisses the share
     * dialog. Platforms are matched by their enum name string, so onResult gives a toast only for
     * WEIXIN, WEIXIN_CIRCLE and SINA, while a QQ result ends with no message.
     */
    private UMShareListener  shareListener=new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            shareDialog.dismiss();
            if(share_media.name().equals("WEIXIN")){
                ToastUtils.show(SigninActivity.this, "微信分享成功");
            }else if(share_media.name().equals("WEIXIN_CIRCLE")){
                ToastUtils.show(SigninActivity.this, "朋友圈分享成功");
            }else if(share_media.name().equals("SINA")){
                ToastUtils.show(SigninActivity.this, "新浪微博分享成功");
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            shareDialog.dismiss();
            LogUtils.info("Nutrition365",share_media.name());
        }
        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            shareDialog.dismiss();
            // A QQ cancel shows the QQ message and is logged; cancels from other platforms only
            // close the dialog.
            if(share_media.name().equals("QQ")){
                ToastUtils.show(SigninActivity.this,"QQ分享成功");
                LogUtils.info("Nutrition365",share_media.name());
            }
        }
    };
    public void onClick(View v) {

        // Only showShareDialog registers this activity as a click listener, so only the share
        // dialog's buttons reach this switch; any other id falls through and does nothing.
        switch (v.getId()){

            case R.id.iv_WeiXin://微信分享
                // All four platform branches send the same request apart from the platform: app
                // name as title, app description as text, the download page as target, and the
                // share logo, decoded again from resources on every click.
                new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .withTitle(ViewUtil.getString(R.string.app_name))
                        .withTargetUrl("http://rc1.diet-service.example:8081/product/download/index.html")
                        .withText(ViewUtil.getString(R.string.app_desc))
                        .withMedia(new UMImage(this, BitmapFactory.decodeResource(getResources(),R.mipmap.share_logo)))
                        .share();
                break;

            case R.id.iv_Tqq: //qq分享
                new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                        .withTitle(ViewUtil.getString(R.string.app_name))
                        .withTargetUrl("http://rc1.diet-service.example:8081/product/download/index.html")
                        .withText(ViewUtil.getString(R.string.app_desc))
                        .withMedia(new UMImage(this, BitmapFactory.decodeResource(getResources(),R.mipmap.share_logo)))
                        .share();
                break;

            case R.id.iv_close://关闭分享
                // Guarded because close is the one branch that touches the dialog directly rather
                // than through the listener.
                if(shareDialog != null){
                    shareDialog.dismiss();
                }
                break;
            case R.id.iv_WeiXin_Circle_of_friends://微信朋友圈
                new ShareAction(SigninActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .withTitle(ViewUtil.getString(R.string.app_name))
                        .withTargetUrl("http://rc1.diet-service.example:8081/product/download/index.html")
                        .withText(ViewUtil.getString(R.string.app_desc))
                        .withMedia(new UMImage(SigninActivity.this, BitmapFactory.decodeResource(getResources(),R.mipmap.share_logo)))
                        .share();

                break;
            case R.id.iv_Sina:            //新浪微博分享
                new ShareAction(SigninActivity.this)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareListener)
                        .withTitle(ViewUtil.getString(R.string.app_name))
                        .withTargetUrl("http://rc1.diet-service.example:8081/product/download/index.html")
                        .withText(ViewUtil.getString(R.string.app_desc))
                        .withMedia(new UMImage(SigninActivity.this, BitmapFactory.decodeResource(getResources(),R.mipmap.share_logo)))
                        .share();

                break;
        }
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(SigninActivity.this).onActivityResult(requestCode, resultCode, data);
    }
    private void requestSign(){
        //获取用户今天的签到状态
        final Boolean signedToday = DataManager.getInstance().getAccountInfo().getLastDate();
        // The action string "sign" tells the server which kind of points to add for this user id.
        ServiceEngine.getInstance().getApiCommon().addIntegral(
                DataManager.getUserId(), "sign", new ResponseHandler() {
                    public void onResponse(int statusCode, String responseString, JSONObject rootJson) {
                        // Non-200 replies are dropped silently: no dialog, no flag change and no
                        // refresh event.
                        if (statusCode == 200) {
                            try {

                                //获取签到字段
                                String integral = rootJson.getJSONObject("data").getString("integral");
                                // Traced cases: integral "200" with the flag true clears the flag
                                // and shows no dialog; integral "200" with the flag false shows
                                // the dialog; any other value does neither, but the refresh event
                                // is still posted. Once cleared, the next "200" reply shows the
                                // dialog.
                                if(integral.equals("200")&&signedToday){
                                    DataManager.getInstance().getAccountInfo().setLastDate(false);
                                }

                                if(integral.equals("200")&&!signedToday)
                                {
                                    showSignDialog();
                                }
                                //刷新界面（积分的数据需重新刷新服务器）
                                EventBus.getDefault().post(new LMEvent(1000000, ""));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
    private void showSignDialog(){
        final Dialog signDialog = DialogManager.createLayoutDialog(this,R.layout.dialog_sign_everyday,
                R.style.dialog, -2.0f);
        //设置整个页面的大小以适应大部分的手机的布局
        Display display = getWindowManager().getDefaultDisplay();	 //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams layoutParams = signDialog.getWindow().getAttributes();//获取对话框当前的参数值
        // Example: on a 1080 px wide screen the dialog is 1080 × 0.8 = 864 px wide; the 0.7 alpha
        // makes the whole dialog window partly transparent.
        layoutParams.width  = (int) (display.getWidth() * 0.8f);      //宽度为屏幕的80%
        layoutParams.alpha = 0.7f;                                   //设置透明度为0.7
        signDialog.getWindow().setAttributes(layoutParams);   //设置生效

        ImageView iv_close_sign=(ImageView)signDialog.findViewById(R.id.iv_close);
        ImageView iv_exchange=(ImageView)signDialog.findViewById(R.id.iv_commodityexcange);
        ImageView iv_share=(ImageView)signDialog.findViewById(R.id.iv_sharewihtfriends);
        // The three image views are looked up before show(), and each one gets its own click
        // handler below instead of the activity's onClick.
        signDialog.show();
        //关闭该对话框
        iv_close_sign.setOnClickListener(new View.OnClickListener() {
            // Opens LaunchActivity and then closes the dialog; this activity itself is not
            // finished here, so it stays on the back stack.
            public void onClick(View v) {
                Intent intent =new Intent(SigninActivity.this,LaunchActivity.class);
                startActivity(intent);
                signDialog.dismiss();
            }
        });
        //跳转到分享的页面;
        iv_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The sign dialog is closed before the share dialog opens, so the two never show
                // at once.
                signDialog.dismiss();
                showShareDialog();
            }
        });
        //展示一个网页进行兑换物品
        iv_exchange.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts WebViewActivity with no extras and leaves the sign dialog open behind it.
                Intent intent =new Intent(SigninActivity.this, WebViewActivity.class);
                startActivity(intent);
            }
        });
    }
}
