/*
 * Runs a recharge screen: it fetches the allowed amounts from the server, lets the user pick one
 * from a grid or type one, choose Alipay or WeChat Pay, and submit. onCreate binds views, builds
 * the linked hint texts and the share button in initHints, starts the amount request, then
 * attaches listeners, and initListeners relies on objects that initHints creates. selectedFee is
 * the shared amount: the first loaded value, grid taps and every edit of the amount field write
 * it, and submitRecharge reads it together with payType. Payment and share results end in toasts,
 * and a successful payment closes the screen after a delay.
 */
package com.rc.nutrition365.goods.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.WebViewHideTitleActivity;
import com.rc.nutrition365.account.baseui.ActionBarActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.goods.adapter.RechargeParValueAdapter;
import com.rc.nutrition365.goods.bean.RechargeMoneyBean;
import com.rc.nutrition365.goods.utils.Goodsutils;
import com.rc.nutrition365.goods.utils.MyClickableSpan;
import com.rc.nutrition365.helper.aliplay.Base64;
import com.rc.nutrition365.helper.aliplay.PlayUtils;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.RechargeSharePopWindow;
import com.rc.nutrition365.home.utils.KeyBoardUtil;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.rc.nutrition365.wxapi.WXPay;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends ActionBarActivity implements View.OnClickListener {
    @InjectView(R.id.activity_recharge)
    LinearLayout mActivityRecharge;
    @InjectView(R.id.rl_auto_input_money)
    RelativeLayout mRlAutoInputMoney;
    @InjectView(R.id.tv_withdrawal_money)
    TextView tvWithdrawalMoney;
    @InjectView(R.id.et_withdrawal_monety)
    EditText etWithdrawalMonety;
    @InjectView(R.id.tv_yuan)
    TextView tvYuan;
    @InjectView(R.id.tv_hint)
    TextView tvHint;
    @InjectView(R.id.tv_ali_pay_icon)
    ImageView tvAliPayIcon;
    @InjectView(R.id.iv_ali_pay)
    ImageView ivAliPay;
    @InjectView(R.id.rl_zfb_pay)
    RelativeLayout rlZfbPay;
    @InjectView(R.id.tv_wx_pay_icon)
    ImageView tvWxPayIcon;
    @InjectView(R.id.iv_wx_pay)
    ImageView ivWxPay;
    @InjectView(R.id.rl_wx_pay)
    RelativeLayout rlWxPay;
    @InjectView(R.id.tv_button)
    TextView tvButton;
    @InjectView(R.id.activity_recharge)
    LinearLayout activityRecharge;
    @InjectView(R.id.tv_hint_1)
    TextView tvHint1;
    @InjectView(R.id.tv_hint_2)
    TextView tvHint2;
    @InjectView(R.id.tv_get_gift)
    TextView tvGetGift;
    @InjectView(R.id.gridView)
    GridView gridView;
    private RechargeParValueAdapter parValueAdapter;
    /**
     * Backing list handed to the adapter; refreshView refills this same instance so that
     * notifyDataSetChanged shows the new amounts.
     */
    private List<RechargeMoneyBean.DataBean.MoneysBean> moneyList;
    private RechargeMoneyBean.DataBean rechargeData;
    /**
     * Amount to submit, kept as text; whichever of the grid tap, the first loaded amount or the
     * text watcher wrote it last decides what is sent.
     */
    private String selectedFee;
    /**
     * Created in initHints and given its click action in initListeners, so initHints must have run
     * first.
     */
    private MyClickableSpan agreementSpan;
    private MyClickableSpan giftSpan;
    private TextView shareButton;
    private RechargeSharePopWindow sharePopWindow;

    private Dialog shareDialog;

    /**
     * Sent to the server as the pay type in getRechargeInfo and compared again when the reply
     * arrives to choose the payment path.
     */
    public static final int PAY_TYPE_ALI = 1;
    public static final int PAY_TYPE_WX = 2;

    /**
     * Toast length in milliseconds, also reused as the delay before the activity finishes after a
     * successful recharge.
     */
    public static int toastDuration = 3000;

    /**
     * Defaults to WeChat Pay; onViewClicked changes it only when the other row is tapped.
     */
    private int payType = PAY_TYPE_WX;
    /**
     * Receives results of the ShareAction calls made in onClick; every outcome dismisses
     * shareDialog first.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            shareDialog.dismiss();
            // Matches on the enum constant's name; platforms other than the five listed get no
            // success toast.
            if (share_media.name().equals("WEIXIN")) {
                DialogManager.showToast(RechargeActivity.this, share_media + "微信分享成功", Toast.LENGTH_SHORT);
                ToastUtils.show(RechargeActivity.this, "微信分享成功");
            } else if (share_media.name().equals("WEIXIN_CIRCLE")) {
                DialogManager.showToast(RechargeActivity.this, share_media + "朋友圈分享成功", Toast.LENGTH_SHORT);
                ToastUtils.show(RechargeActivity.this, "朋友圈分享成功");
            } else if (share_media.name().equals("SINA")) {
                DialogManager.showToast(RechargeActivity.this, share_media + "新浪微博分享成功", Toast.LENGTH_SHORT);
                ToastUtils.show(RechargeActivity.this, "新浪微博分享成功");
            } else if (share_media.name().equals("QQ")) {
                ToastUtils.show(RechargeActivity.this, "QQ分享成功");
            } else if (share_media.name().equals("QZONE")) {
                ToastUtils.show(RechargeActivity.this, "QQ空间分享成功");

            }

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            shareDialog.dismiss();
            LogUtils.info("Nutrition365", share_media.name());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            shareDialog.dismiss();
            ToastUtils.show(RechargeActivity.this, "取消分享");
        }
    };

    /**
     * Builds the launch intent from the context held by ViewUtil; the bundle is empty, so the
     * screen reads no extras.
     */
    public static Intent createIntent() {
        Context context = ViewUtil.getContext();
        Intent intent = new Intent(context, RechargeActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // Views must be bound here before initHints writes into tvHint1 and tvGetGift.
        ButterKnife.inject(this);
        updateTitle("充值");
        initHints();

        // Sets up moneyList before the request starts, so refreshView can fill it when the reply
        // arrives.
        loadRechargeData();

        // Runs after initHints because it sets listeners on agreementSpan, giftSpan and
        // shareButton, which initHints creates.
        initListeners();
    }

    private void loadRechargeData() {
        moneyList = new ArrayList<>();

        // The amounts reach refreshView only when the HTTP status is 200 and the body's code is
        // 1000. Otherwise the server's message or the transport message is shown, and JSON errors
        // are only logged.
        ServiceEngine.getInstance().getApiCommon().queryRechargeMoneyList(new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject response) {
                if (statusCode == 200) {
                    try {
                        int code = response.getInt("code");
                        if (code == 1000) {
                            rechargeData = GsonTools.fromJson(response.getString("data"), RechargeMoneyBean.DataBean.class);
                            refreshView();
                        } else {
                            ToastUtils.show(ViewUtil.getContext(), response.getString("message"), toastDuration);
                        }
                    } catch (JSONException e) {
                        Logger.e(e.getMessage());
                    }
                } else {
                    ToastUtils.show(ViewUtil.getContext(), message + "", toastDuration);
                }

            }
        });
    }

    private void refreshView() {
        // Skips the update when the views were already cleared by ButterKnife.reset in onDestroy,
        // or when no data was parsed.
        if (mActivityRecharge == null || rechargeData == null)
            return;

        // The free-entry amount row is shown only when the server marks the amounts as editable.
        if (rechargeData.isEditable()) {
            mRlAutoInputMoney.setVisibility(View.VISIBLE);
        } else {
            mRlAutoInputMoney.setVisibility(View.GONE);
        }

        moneyList.clear();
        moneyList.addAll(rechargeData.getMoneys());

        // On the first load, the adapter is created and the first amount is prefilled as
        // selectedFee and as the field text. Later loads only notify the adapter, so the current
        // amount is kept.
        if (parValueAdapter == null) {
            parValueAdapter = new RechargeParValueAdapter(this, moneyList);
            gridView.setAdapter(parValueAdapter);

            if (moneyList.size() > 0) {
                RechargeMoneyBean.DataBean.MoneysBean bean = moneyList.get(0);
                selectedFee = bean.getFee();
                etWithdrawalMonety.setText(selectedFee + "");
            }
        } else {
            parValueAdapter.notifyDataSetChanged();
        }
    }


    private void initListeners() {
        // Hides the soft keyboard for the amount field when the screen opens.
        KeyBoardUtil.closeKeyboard(etWithdrawalMonety, this);

        // Tapping the appended agreement text opens a web page titled with the agreement label;
        // the gift link below works the same way.
        agreementSpan.setListener(new MyClickableSpan.OnClickableSpanClickListener() {
            @Override
            public void onClick() {
                startActivity(WebViewHideTitleActivity.newIntentWithTitle("http://docs.example:8086/product/app/document/TopUpAgreement.html", null, null, "充值协议"));
            }
        });

        giftSpan.setListener(new MyClickableSpan.OnClickableSpanClickListener() {
            @Override
            public void onClick() {
                startActivity(WebViewHideTitleActivity.newIntentWithTitle("http://docs.example:8086/product/app/document/TopUpGiftToken.html", null, null, "礼品券"));
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage permission is checked before sharing. When it is missing,
                // onRequestPermissionsResult receives the result under REQUEST_WRITE_STORAGE.
                int storagePermission = ContextCompat.checkSelfPermission(RechargeActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(RechargeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
                } else {
                    shareRecharge();
                }
            }
        });

        etWithdrawalMonety.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String amount = s.toString();
                // Every change becomes the selected amount, including text set by code from the
                // grid or the first loaded value.
                selectedFee = amount;

                // Keeps at most two decimals. For "12.345", div is 2 and 6-2-1 = 3 > 2, so the
                // char at index 5 goes and "12.34" remains. The deletion fires this watcher again,
                // so a pasted "1.23456" is trimmed one char per pass down to "1.23". A leading dot
                // (div 0) is not trimmed.
                int div = amount.indexOf(".");
                if (div > 0 && amount.length() - div - 1 > 2) {
                    s.delete(div + 3, div + 4);
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped cell in the adapter, then copies its amount into selectedFee
                // and into the amount field.
                parValueAdapter.setSelectedPosition(position);
                RechargeMoneyBean.DataBean.MoneysBean bean = moneyList.get(position);
                selectedFee = bean.getFee();

                etWithdrawalMonety.setText(selectedFee + "");
            }
        });
    }

    /**
     * Request code that onRequestPermissionsResult matches to resume sharing.
     */
    private static final int REQUEST_WRITE_STORAGE = 0x00E9;

    /**
     * Puts the user id under "fromuserid" in JSON, Base64-encodes it, URL-encodes it once into the
     * p parameter and toggles the share popup anchored to the share button. If an exception is
     * thrown before url is first assigned, url stays empty and no popup appears.
     */
    private void shareRecharge() {
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo);
        String url = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fromuserid", DataManager.getUserId());
            url = Base64.encode(jsonObject.toString().getBytes());
            url = "http://shop.example/publicshop/html/TopUpShare.html?p=" + URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(url)) {
            sharePopWindow = new RechargeSharePopWindow(
                    RechargeActivity.this,
                    b,
                    "吃通全球，还有得赚！",
                    "「剁手党」十指无忧轻指南",
                    url
            );
            sharePopWindow.toggleShowing(shareButton);
        }
    }

    /**
     * Appends a clickable agreement link to the first hint and a clickable gift link to the gift
     * text. The two spans are kept in fields so initListeners can give them actions.
     */
    private void initHints() {
        // 添加超链接文字
        SpannableString sp = new SpannableString(" 充值协议");

        agreementSpan = new MyClickableSpan(RechargeActivity.this, R.color.seach_title_text);
        // The span covers the whole appended string, including its leading space.
        sp.setSpan(agreementSpan, 0, " 充值协议".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvHint1.setText(getResources().getString(R.string.recharge_hint_1));
        tvHint1.append(sp);
        // LinkMovementMethod lets the span receive taps, and the transparent highlight removes the
        // tap highlight.
        tvHint1.setMovementMethod(LinkMovementMethod.getInstance());
        tvHint1.setHighlightColor(getResources().getColor(android.R.color.transparent));

        giftSpan = new MyClickableSpan(RechargeActivity.this, R.color.seach_title_text);
        SpannableString sp2 = new SpannableString(" 获取礼品券 >");
        sp2.setSpan(giftSpan, 0, " 获取礼品券 >".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvGetGift.setText(getResources().getString(R.string.recharge_hint_3));
        tvGetGift.append(sp2);
        tvGetGift.setMovementMethod(LinkMovementMethod.getInstance());
        tvGetGift.setHighlightColor(getResources().getColor(android.R.color.transparent));

        // The title bar's right-hand text view is reused as the share button.
        shareButton = getRightText();
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setText("分享");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the bound views, so a late amount reply finds mActivityRecharge null and
        // refreshView returns early.
        ButterKnife.reset(this);
    }

    @OnClick({R.id.tv_button, R.id.rl_wx_pay, R.id.rl_zfb_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_button:
                submitRecharge();
                break;
            case R.id.rl_wx_pay:
                // 判断是否有微信
                if (!Goodsutils.isWeChatAvailable(ViewUtil.getContext())) {
                    ToastUtils.show(this, "未检测到微信", Toast.LENGTH_SHORT);
                } else {
                    // Icons are swapped only on an actual change, so exactly one row shows the
                    // selected mark.
                    if (payType != PAY_TYPE_WX) {
                        payType = PAY_TYPE_WX;
                        ivAliPay.setImageResource(R.mipmap.un_selector);
                        ivWxPay.setImageResource(R.mipmap.selector);
                    }
                }
                break;
            case R.id.rl_zfb_pay:
                if (payType != PAY_TYPE_ALI) {
                    payType = PAY_TYPE_ALI;
                    ivAliPay.setImageResource(R.mipmap.selector);
                    ivWxPay.setImageResource(R.mipmap.un_selector);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rejects only an empty amount locally; any other text is sent as typed together with payType.
     * On code 1000, the payinfo inside data goes to the payment path for payType, which is read
     * again when the reply arrives.
     */
    private void submitRecharge() {
        String fee = selectedFee;
        if (TextUtils.isEmpty(fee)) {
            ToastUtils.show(ViewUtil.getContext(), "充值金额不能为空", Toast.LENGTH_SHORT);
            return;
        }

        ServiceEngine.getInstance().getApiCommon().getRechargeInfo(fee, payType, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject response) {
                if (statusCode == 200) {
                    try {
                        int code = response.getInt("code");
                        if (code == 1000) {
                            Logger.d(response.toString());
                            String data = response.getString("data");
                            // data is itself a JSON string, so it is parsed a second time to reach
                            // payinfo.
                            JSONObject jsonObject = new JSONObject(data);
                            String payInfo = jsonObject.getString("payinfo");

                            if (payType == PAY_TYPE_ALI) {
                                // 支付宝支付
                                aliPay(payInfo);
                            } else if (payType == PAY_TYPE_WX) {
                                // 微信支付
                                wxPay(payInfo);
                            } else {
                                ToastUtils.show(ViewUtil.getContext(), "您选择的付款方式暂时未开通", Toast.LENGTH_SHORT);
                            }
                        } else {
                            ToastUtils.show(ViewUtil.getContext(), response.getString("message"), toastDuration);
                        }
                    } catch (JSONException e) {
                        Logger.e(e.getMessage());
                    }
                } else {
                    ToastUtils.show(ViewUtil.getContext(), message + "", toastDuration);
                }
            }
        });
    }

    /**
     * Shows a share sheet anchored to the bottom and routes all of its icons to this activity's
     * onClick. It also sets the shareDialog that shareListener and the close icon dismiss.
     */
    private void showShareDialog() {
        shareDialog = DialogManager.createLayoutDialog(this, R.layout.share_item, R.style.share_dialog, 1.0F);
        shareDialog.getWindow().setGravity(Gravity.BOTTOM);
        shareDialog.show();

        shareDialog.findViewById(R.id.iv_WeiXin).setOnClickListener(this);
        shareDialog.findViewById(R.id.iv_WeiXin_Circle_of_friends).setOnClickListener(this);
        shareDialog.findViewById(R.id.iv_Tqq).setOnClickListener(this);
        shareDialog.findViewById(R.id.iv_Sina).setOnClickListener(this);
        shareDialog.findViewById(R.id.iv_qzone).setOnClickListener(this);
        shareDialog.findViewById(R.id.iv_close).setOnClickListener(this);
    }

    /**
     * Hands the server-supplied payinfo to PlayUtils and registers an outcome listener. Success
     * leads to onRechargeSuccess, cancel shows a toast, and failure adds nothing beyond the base
     * callback.
     */
    public void aliPay(String payInfo) {
        PlayUtils playUtils = new PlayUtils(this);
        playUtils.pay(payInfo);
        playUtils.setOnAlipayListener(new PlayUtils.OnAlipayListener() {
            @Override
            public void onCancel() {
                super.onCancel();
                // 取消支付
                ToastUtils.show(RechargeActivity.this.getApplication(), "取消充值", toastDuration);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                // 支付成功
                onRechargeSuccess();
            }

            @Override
            public void onFailure() {
                super.onFailure();
            }
        });
    }

    /**
     * Shows a success toast and posts finish after toastDuration, for example 3000 ms, so the
     * toast is visible before the screen closes.
     */
    private void onRechargeSuccess() {
        ToastUtils.show(ViewUtil.getContext(), "充值成功", toastDuration);

        ViewUtil.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RechargeActivity.this.finish();
            }
        }, toastDuration);
    }

    private void onRechargeFailed() {
        ToastUtils.show(ViewUtil.getContext(), "充值失败", toastDuration);
    }

    /**
     * Initialises WXPay with the app context and an app id, then pays with payinfo; success leads
     * to onRechargeSuccess.
     */
    public void wxPay(String payInfo) {
        WXPay.init(ViewUtil.getContext(), "YOUR_WECHAT_APP_ID");

        WXPay.getInstance().pay(payInfo, new WXPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                // 支付成功
                onRechargeSuccess();
            }

            @Override
            public void onError(int error_code) {
                // Maps codes 1, 2 and 3 to toasts for WeChat missing or too old, bad parameters,
                // and failure; any other code shows nothing.
                switch (error_code) {
                    case 1:
                        ToastUtils.show(RechargeActivity.this.getApplication(), "未安装微信或微信版本过低", toastDuration);
                        break;
                    case 2:
                        ToastUtils.show(RechargeActivity.this.getApplication(), "参数错误", toastDuration);
                        break;
                    case 3:
                        ToastUtils.show(RechargeActivity.this.getApplication(), "充值失败", toastDuration);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCancel() {
                // 取消支付
                ToastUtils.show(RechargeActivity.this.getApplication(), "取消充值", toastDuration);
            }
        });
    }

    /**
     * Handles the share sheet icons. It builds a share URL with the user id under "userid" as
     * Base64 JSON, URL-encoded twice, then shares the title, text, link and app icon to the
     * platform whose icon was tapped, and shareListener receives the outcome. The close icon only
     * dismisses the dialog. The switch runs only when shareurl is non-empty, so this applies to
     * close as well.
     */
    @Override
    public void onClick(View v) {
        JSONObject paramsJson = new JSONObject();
        String shareurl = "";
        try {

            paramsJson.put("userid", DataManager.getUserId());

            String params = Base64.encode(paramsJson.toString().getBytes());
            shareurl = "http://shop.example/publicshop/html/TopUpShare.html?p=" + URLEncoder.encode(URLEncoder.encode(params, "UTF-8"), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(shareurl)) {
            Bitmap b = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            switch (v.getId()) {
                case R.id.iv_WeiXin:
                    new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener)
                            .withTitle("优享健康")
                            .withTargetUrl(shareurl)
                            .withText("充值送好礼，优惠享不停！")
                            .withMedia(new UMImage(this, b))
                            .share();
                    break;
                case R.id.iv_Tqq:
                    new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(shareListener)
                            .withTitle("优享健康")
                            .withTargetUrl(shareurl)
                            .withText("充值送好礼，优惠享不停！")
                            .withMedia(new UMImage(this, b))
                            .share();
                    break;
                case R.id.iv_close:
                    shareDialog.dismiss();
                    break;
                case R.id.iv_WeiXin_Circle_of_friends:
                    new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener)
                            .withTitle("优享健康")
                            .withTargetUrl(shareurl)
                            .withText("充值送好礼，优惠享不停！")
                            .withMedia(new UMImage(this, b))
                            .share();
                    break;
                case R.id.iv_Sina:
                    new ShareAction(this).setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(shareListener)
                            .withTitle("优享健康")
                            .withTargetUrl(shareurl)
                            .withText("充值送好礼，优惠享不停！")
                            .withMedia(new UMImage(this, b))
                            .share();
                    break;
                case R.id.iv_qzone:
                    new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE)
                            .setCallback(shareListener)
                            .withTitle("优享健康")
                            .withTargetUrl(shareurl)
                            .withText("充值送好礼，优惠享不停！")
                            .withMedia(new UMImage(this, b))
                            .share();
                    break;


            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so shares that return through an activity
        // result reach their callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareRecharge();
                } else {
                    ToastUtils.show(this, "禁用存储权限无法使用保存二维码功能", Toast.LENGTH_SHORT);
                    shareRecharge();
                }
                break;
        }
    }
}
