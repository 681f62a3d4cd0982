/*
 * Runs the invitation screen, which shows the user's own share code, QR image and friend counts at
 * three levels. It also lets the user bind someone else's invite code, by typing or scanning it,
 * and share an invite link. initViews picks the bound or unbound layout from the account's
 * recommend user id. initData then loads the server's share code into the shareCode field, which
 * the look, see-code and share handlers all need. Binding sends the typed code and, on body code
 * 1000, stores it in the account and switches to the bound layout. Scanning first asks for camera
 * permission, and the scanned text comes back through onActivityResult into the input box.
 */
package com.rc.nutrition365.account.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.bean.ShareCode;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.goods.ui.ContactsActivity;
import com.rc.nutrition365.helper.aliplay.Base64;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.InvitationCodePopWindow;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.github.xudaojie.qrcodelib.CaptureActivity;

import java.net.URLEncoder;

import org.json.JSONObject;

public class InvitationActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Tags the camera permission request so onRequestPermissionsResult can recognise its answer.
     */
    private static final int cameraRequestCode = 291;
    /**
     * Request code for the scanner activity; onActivityResult also forwards every result to the
     * share SDK, so this value is what picks out scan results.
     */
    private static final int scanRequestCode = 1;

    @InjectView(R.id.tv_see_code)
    TextView tvSeeCode;
    @InjectView(R.id.tv_stair)
    TextView tvStair;
    @InjectView(R.id.tv_vfp)
    TextView tvVfp;
    @InjectView(R.id.tv_flyers)
    TextView tvFlyers;
    @InjectView(R.id.tv_look)
    TextView tvLook;

    /**
     * Looked up by hand in initViews rather than injected; initData's callback checks both for
     * null before rendering into them.
     */
    private TextView shareCodeText;
    private TextView recomsText;

    /**
     * Only its background changes here, following whether the input is empty; clicks go through
     * the tv_certain listener.
     */
    private TextView confirmButton;

    private EditText codeInput;

    private ImageView qrImage;

    private TextView titleText;

    /**
     * Null until queryShareCode succeeds with code 1000; the look, see-code and share handlers all
     * check it first.
     */
    private ShareCode shareCode;

    /**
     * Replaced each time showShareDialog runs; the share listener and the close button dismiss
     * whichever dialog was created last.
     */
    private Dialog shareDialog;


    /**
     * Single callback for the three ShareAction calls in onClick; each outcome first dismisses the
     * bottom dialog if it is showing, success toasts the platform name, errors are only logged.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (shareDialog != null && shareDialog.isShowing()) shareDialog.dismiss();
            // Matches on the enum constant's name; a platform outside these four gets no success
            // toast.
            if (platform.name().equals("WEIXIN")) {
                ToastUtils.show(InvitationActivity.this,"微信分享成功");
            } else if (platform.name().equals("WEIXIN_CIRCLE")) {
                ToastUtils.show(InvitationActivity.this,"朋友圈分享成功");
            } else if (platform.name().equals("SINA")) {
                ToastUtils.show(InvitationActivity.this,"新浪微博分享成功");
            } else if (platform.name().equals("QQ")) {
                ToastUtils.show(InvitationActivity.this,"QQ分享成功");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (shareDialog != null && shareDialog.isShowing()) shareDialog.dismiss();
            LogUtils.e("Nutrition365", platform.name());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (shareDialog != null && shareDialog.isShowing()) shareDialog.dismiss();
            ToastUtils.show(InvitationActivity.this,"取消分享");
        }
    };



    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_scan;
    }

    @Override
    protected void initViews() {
        // Fills the five annotated TextViews that setListeners attaches handlers to;
        // ButterKnife.reset in onDestroy clears them again.
        ButterKnife.inject(this);
        // titleText also serves as the anchor view for the invitation code popup.
        titleText = (TextView) findViewById(R.id.text);
        titleText.setText("邀请好友");

        confirmButton = (TextView) findViewById(R.id.tv_certain);
        codeInput = (EditText) findViewById(R.id.et_code);
        shareCodeText = (TextView) findViewById(R.id.tv_share_code);
        qrImage = (ImageView) findViewById(R.id.iv_share_qr);
        recomsText = (TextView) findViewById(R.id.tv_recoms_number);
        // No bound invitation code yet shows the top section and share button and hides the
        // bottom section. A bound code (saved by bindInviteCode) shows the reverse layout.
        if (TextUtils.isEmpty(DataManager.getInstance().getAccountInfo().getRecommendUserId())) {
            showUnboundState();
        } else {
            showBoundState();
        }
    }

    /**
     * Visibility for an account with no recommend user id; showBoundState flips each of the same
     * four views.
     */
    private void showUnboundState() {

        findViewById(R.id.ll_top).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_top).setVisibility(View.GONE);
        findViewById(R.id.tv_share).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_bottom).setVisibility(View.GONE);

    }

    private void showBoundState() {
        // Hides the keyboard first because this also runs right after a successful bind, when
        // codeInput may still hold focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(codeInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        findViewById(R.id.ll_top).setVisibility(View.GONE);
        findViewById(R.id.iv_top).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_share).setVisibility(View.GONE);
        findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListeners() {
        tvLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // shareCode stays null until initData's queryShareCode call succeeds, so taps before then do
                // nothing.
                if(shareCode!=null){
                    // The first-level count becomes a String by concatenation, so a null first
                    // would be passed as the text "null".
                    Intent intent = ContactsActivity.createIntent(1,""+shareCode.first);
                    startActivity(intent);
                }
            }
        });
        tvSeeCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(shareCode!=null){
                    try{
                        // The code parameter is the share page link whose p value is the Base64 of
                        // {"fromuserid":...} URL-encoded; the whole link is then encoded again so
                        // its own ? and = survive inside the outer query.
                        JSONObject json = new JSONObject();
                        json.put("fromuserid", DataManager.getUserId());
                        StringBuffer strBuffer=new StringBuffer();
                        strBuffer.append("https://media-api.example/rcapi/qrcode/imgqr?code=");
                        strBuffer.append(URLEncoder.encode("http://shop.example/publicshop/html/TopUp.html?p="+URLEncoder.encode(Base64.encode(json.toString().getBytes()),"UTF-8"),"UTF-8"));
                        strBuffer.append("&img=");
                        strBuffer.append(URLEncoder.encode("http://media-api.example:8081/ftp/image/20170513WuQfhRTR4o7XVZDs.png", "UTF-8"));
                        // The popup receives the complete request URL and is toggled open or
                        // closed under the title.
                        InvitationCodePopWindow mPopWindow = new InvitationCodePopWindow(InvitationActivity.this, strBuffer.toString());
                        mPopWindow.toggleShowAt(titleText);
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }
            }
        });
        // 扫码按钮
        findViewById(R.id.iv_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is checked on each tap; when missing, the scanner starts only from
                // onRequestPermissionsResult after the user grants it.
                if (ContextCompat.checkSelfPermission(InvitationActivity.this,
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(InvitationActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            cameraRequestCode);
                } else {
                    startScanner();
                }
            }
        });
        // These four icons on the main layout go to onClick, the same handler the share dialog's
        // icons use.
        findViewById(R.id.iv_WeiXin).setOnClickListener(this);
        findViewById(R.id.iv_WeiXin_Circle_of_friends).setOnClickListener(this);
        findViewById(R.id.iv_Tqq).setOnClickListener(this);
        findViewById(R.id.iv_Sina).setOnClickListener(this);






        // 分享按钮
        findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        // 返回按钮
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvitationActivity.this.onBackPressed();
            }
        });

        // 输入框
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Empty text gets the scan_button_bg background and any other text connect_button;
                // only the look changes, since the click handler does its own empty check.
                if (charSequence.length() == 0) {
                    confirmButton.setBackgroundResource(R.drawable.scan_button_bg);
                } else {
                    confirmButton.setBackgroundResource(R.drawable.connect_button);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // 确定按钮
        findViewById(R.id.tv_certain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before trimming, so input of only spaces passes here and trim() then
                // sends an empty code.
                if (TextUtils.isEmpty(codeInput.getText().toString())) {
                    ToastUtils.show(InvitationActivity.this,"没有输入任何内容");
                } else {
                    final String inputCode = codeInput.getText().toString().trim();
                    bindInviteCode(inputCode);

                }
            }
        });

    }

    /**
     * Only HTTP 200 with body code 1000 counts as success; it saves the code as the recommend user
     * id that initViews checks, then shows the bound layout. Any other body code shows the
     * invalid-code toast, while non-200 statuses or JSON errors give no feedback.
     */
    private void bindInviteCode(final String inviteCode) {

        ServiceEngine.getInstance().getApiCommon().bindInviteCode(DataManager.getUserId(), inviteCode, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String response, JSONObject js) {
                if (statusCode == 200) {
                    try {
                        int code = js.getInt("code");
                        if (code == 1000) {
                            DataManager.getInstance().getAccountInfo().setRecommendUserId(inviteCode);
                            ToastUtils.show(InvitationActivity.this,"绑定成功");
                            showBoundState();
                        } else {
                            ToastUtils.show(InvitationActivity.this,"你输入的推荐码无效");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Creates a new bottom-aligned dialog on each call; listeners are attached after show(), and
     * its four icons plus the close button all route to onClick.
     */
    private void showShareDialog() {
        shareDialog = DialogManager.createLayoutDialog(this, R.layout.dialog_share_code, R.style.share_dialog, 1F);
        shareDialog.getWindow().setGravity(Gravity.BOTTOM);

        shareDialog.show();
        shareDialog.findViewById(R.id.iv_WeiXin).setOnClickListener(this);
        shareDialog.findViewById(R.id.iv_WeiXin_Circle_of_friends).setOnClickListener(this);
        shareDialog.findViewById(R.id.iv_Tqq).setOnClickListener(this);
        shareDialog.findViewById(R.id.iv_Sina).setOnClickListener(this);
        shareDialog.findViewById(R.id.tv_close).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share SDK first so it can finish its platform
        // callbacks; only then is the scan result checked.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == scanRequestCode) {
            if (data != null) {
                // The scanner returns its text in the "result" extra; setting it on the input also
                // updates the button background through the text watcher.
                String result = data.getStringExtra(
                        "result");
                codeInput.setText(result);
            }
        }
    }



    /**
     * 加载分享码
     */
    @Override
    protected void initData() {
        // Success needs HTTP 200, body code 1000 and both text views present; then data is parsed
        // with Gson into shareCode and rendered. Any other outcome leaves shareCode null, so the
        // detail actions stay inert and sharing shows the failure toast.
        ServiceEngine.getInstance().getApiCommon().queryShareCode(DataManager.getUserId(), new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String response,JSONObject js) {
                try {
                    if (statusCode == 200) {
                        int code = js.getInt("code");
                        if (code == 1000
                                && shareCodeText != null
                                && recomsText != null) {
                            JSONObject json = js.getJSONObject("data");
                            shareCode = GsonTools.fromJson(json.toString(), ShareCode.class);
                            updateShareCodeViews();
                        }
                    }
                } catch (Exception e) {
                    // Missing keys or parse errors are only logged, and the screen keeps its
                    // layout defaults.
                    Logger.e(e.getMessage());
                }
            }
        });
    }

    private void updateShareCodeViews() {
        if (shareCode != null) {
            // Each field is applied only when non-empty, so a missing value leaves whatever the
            // view already shows.
            if (!TextUtils.isEmpty(shareCode.code)) {
                shareCodeText.setText(shareCode.code);
            }

            if (!TextUtils.isEmpty(shareCode.recoms)) {
                recomsText.setText("(已成功邀请" + shareCode.recoms + "名好友)");
            }

            // The three level lines default to a count of 0; for example two = "5" gives "Ⅱ度人脉好友 5
            // 人", while an empty third keeps "Ⅲ度人脉好友 0 人".
            String oneTxt = "Ⅰ度人脉好友 0 人";
            if (!TextUtils.isEmpty(shareCode.first))
                oneTxt = "Ⅰ度人脉好友 " + shareCode.first + " 人";
            String twoTxt = "Ⅱ度人脉好友 0 人";
            if (!TextUtils.isEmpty(shareCode.two))
                twoTxt = "Ⅱ度人脉好友 " + shareCode.two + " 人";
            String threeTxt = "Ⅲ度人脉好友 0 人";
            if (!TextUtils.isEmpty(shareCode.third))
                threeTxt = "Ⅲ度人脉好友 " + shareCode.third + " 人";

            setLevelText(tvStair, oneTxt);
            setLevelText(tvVfp, twoTxt);
            setLevelText(tvFlyers, threeTxt);

            // Glide loads the image from the URL in qrimg, centre-cropped with a cross-fade; with
            // no URL the ImageView keeps its current content.
            if (!TextUtils.isEmpty(shareCode.qrimg)) {
                Glide.with(ViewUtil.getContext()).load(shareCode.qrimg).centerCrop().crossFade().into(qrImage);
            }
        }
    }

    @Override
    protected void afterInit() {

    }

    @Override
    public void onClick(View v) {
        // Close is handled before the share-code check so the dialog can be dismissed even when no
        // code has loaded.
        if (v.getId() == R.id.tv_close) {
            if (shareDialog != null) shareDialog.dismiss();
            return;
        }
        // Every other routed click requires a loaded share code with
        // a non-empty code. Otherwise only the failure toast is shown.
        if(shareCode!=null&&!TextUtils.isEmpty(shareCode.code)){
            // target_url stays null if building the JSON or encoding fails, which skips every
            // action below with no toast.
            String target_url=null;
            JSONObject json = new JSONObject();
            try{
                json.put("fromuserid", DataManager.getUserId());
                // Same link the QR popup wraps: the Base64 of the JSON, URL-encoded once because
                // here it is only a query value.
                target_url="http://shop.example/publicshop/html/TopUp.html?p="+URLEncoder.encode(Base64.encode(json.toString().getBytes()),"UTF-8");
            }catch(Exception e){
                e.printStackTrace();
            }
            if(!TextUtils.isEmpty(target_url)){
                // Thumbnail decoded from the share_logo resource on each click and reused by all
                // three ShareAction calls.
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo);
                UMImage thumb = new UMImage(this, bmp);
                switch (v.getId()){
                    case R.id.iv_WeiXin:
                        new ShareAction(InvitationActivity.this)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(shareListener)
                                .withTitle("赢养365-全球优选福利大放送，全场免费买买买！")
                                .withTargetUrl(target_url)
                                .withText("充值赚福利，“剁手”不心疼")
                                .withMedia(thumb)
                                .share();
                        break;
                    case R.id.iv_WeiXin_Circle_of_friends:
                        new ShareAction(InvitationActivity.this)
                                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(shareListener)
                                .withText("赢养365-全球优选福利大放送，全场免费买买买！")
                                .withTitle("赢养365-全球优选福利大放送，全场免费买买买！")
                                .withTargetUrl(target_url)
                                .withMedia(thumb)
                                .share();
                        break;
                    case R.id.iv_Tqq:
                        new ShareAction(InvitationActivity.this)
                                .setPlatform(SHARE_MEDIA.QQ)
                                .setCallback(shareListener)
                                .withText("充值赚福利，“剁手”不心疼")
                                .withTitle("赢养365-全球优选福利大放送，全场免费买买买！")
                                .withTargetUrl(target_url)
                                .withMedia(thumb)
                                .share();
                        break;
                    case R.id.iv_Sina:
                        // The Sina icon copies the link to the clipboard instead of opening a
                        // share, so shareListener never fires for it.
                        ViewUtil.copyToClipboard(target_url, this);
                        ToastUtils.show(this, "复制成功");
                        break;
                    case R.id.tv_close:
                        shareDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        }else{
            ToastUtils.show(InvitationActivity.this, "分享失败", Toast.LENGTH_SHORT);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case cameraRequestCode:
                // An empty grantResults array counts as denied just like an explicit refusal; only
                // a grant starts the scanner.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScanner();
                } else {
                    ToastUtils.show(this, "由于您禁用拍照权限，扫码功能可能无法启用，请重新启动应用程序", Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    private void startScanner() {
        // Started for a result with scanRequestCode so onActivityResult can pick out the scanned
        // text.
        startActivityForResult(new Intent(ViewUtil.getContext(), CaptureActivity.class), scanRequestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the injected views after super.onDestroy so the destroyed activity no longer
        // holds them.
        ButterKnife.reset(this);
    }
}
