/*
 * Shows the user's profile screen: avatar, nickname, fan, follow and collection counts, points,
 * coupons, balance, order-status badges, and rows that open other screens. Views come from two
 * sources: initViews looks them up by id, and ButterKnife fills the annotated fields in
 * onCreateView. Both must be set before setListeners routes most clicks into the single onClick
 * switch. User data is read from cached JSON in loadData and fetched again in requestUserInfo on
 * each resume and on several bus events; both paths store the parsed bean in mUserInfo and leave
 * the redraw to refreshUserInfo through mHandler.
 */
package com.rc.nutrition365.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.InvitationActivity;
import com.rc.nutrition365.account.activity.MyCommentsActivity;
import com.rc.nutrition365.account.activity.MyShareActivity;
import com.rc.nutrition365.account.activity.MySubscribeActivity;
import com.rc.nutrition365.account.activity.PersonalDataActivity;
import com.rc.nutrition365.account.activity.UserInfoActivity;
import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.account.bean.UserInfoBean;
import com.rc.nutrition365.auxiliary.Message.MessageActivity;
import com.rc.nutrition365.auxiliary.Setupthe.SetuptheActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.goods.ui.AddressManageActivity;
import com.rc.nutrition365.goods.ui.AftermarketEntryActivity;
import com.rc.nutrition365.goods.ui.AllOrderListActivity;
import com.rc.nutrition365.goods.ui.OrderListActivity;
import com.rc.nutrition365.helper.aliplay.Base64;
import com.rc.nutrition365.helper.base.BaseFragment;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.InputCodeDialog;
import com.rc.nutrition365.helper.view.SetPayPwdProDialog;
import com.rc.nutrition365.helper.view.SwitchLoginDialog;
import com.rc.nutrition365.home.activity.CardCouponsActivity;
import com.rc.nutrition365.home.activity.MyPurseActivity;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.SharedPreferencesUtil;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.rc.nutrition365.view.CircleImageView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class PersonalFragment extends BaseFragment implements View.OnClickListener {

    private CircleImageView mProfileImage;

    ScrollView mScrollView;

    /**
     * Copied from the account's sex value on each refresh and compared with "male" and "female" to
     * pick the default avatar and the sex icon.
     */
    private String mGender;
    private JSONObject mJsonData;
    /**
     * Last parsed profile, from either the cached JSON or the network. refreshUserInfo draws
     * nothing while it is null, and requestUserInfo sets it to null when the server code is not
     * 1000.
     */
    private UserInfoBean mUserInfo;
    /**
     * Assigned in initViews and otherwise read only by refreshUserInfo, where null means the
     * lookups have not run yet and the refresh is skipped.
     */
    private RelativeLayout mRootLayout;
    private ImageView mIvEnter;

    private ImageView mIvClose;
    private TextView mTvNumberFans;
    private TextView mTvNumberFocus;
    private TextView mTvNumberCollection;
    private TextView mTvNumberIntegral;
    private TextView mTvNickname;

    private FrameLayout mFlWaitPay;
    private FrameLayout mFlWaitDeliver;
    private FrameLayout mFlGoodsReceipt;
    private FrameLayout mFlReturnGoods;
    private FrameLayout mFlAftermarket;

    private TextView mTvWaitPay;
    private TextView mTvWaitSend;
    private TextView mTvWaitReceive;
    private TextView mTvWaitReview;

    private Button mBtLogin;
    private LinearLayout mLlFans;
    private LinearLayout mLlFocus;
    private LinearLayout mLlCollection;
    private RelativeLayout mRlDirectMessages;
    private RelativeLayout mRlComments;
    private RelativeLayout mRlHeadClick;
    private ImageView mIvLevel;
    private ImageView mIvSex;
    private ImageView mIvRightArrow;
    private RelativeLayout mRlSetUp;
    private TextView mTvEdit;
    private LinearLayout mLlBack;
    private RelativeLayout mRlSubscribe;
    private RelativeLayout mRlModify;
    private TextView mTvIntegral;
    /**
     * Set by showShareDialog; the share callbacks, the close button and onResume dismiss it.
     */
    private Dialog mShareDialog;

    /**
     * No looper is passed, so the handler uses the looper of the thread that constructs the
     * fragment. loadData and requestUserInfo send the what code below, so refreshUserInfo runs
     * from this queue rather than directly inside the caller.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The only code handled; any other code is ignored.
                case 1100000:
                    refreshUserInfo();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Filled by the generated injector in onCreateView and nulled again in onDestroyView; any use
     * outside that window sees null.
     */
    @InjectView(R.id.tv_integral_number)
    TextView mTvIntegralNumber;
    @InjectView(R.id.tv_card_coupons_number)
    TextView mTvCardCouponsNumber;
    @InjectView(R.id.tv_surplus_price_number)
    TextView mTvSurplusPriceNumber;
    @InjectView(R.id.fl_integral)
    FrameLayout mFlIntegral;
    @InjectView(R.id.fl_card)
    FrameLayout mFlCard;
    @InjectView(R.id.fl_money)
    FrameLayout mFlMoney;
    @InjectView(R.id.rl_order_info)
    RelativeLayout mRlOrderInfo;
    @InjectView(R.id.rl_money)
    RelativeLayout mRlMoney;
    @InjectView(R.id.rl_adress)
    RelativeLayout mRlAddress;
    @InjectView(R.id.rl_recharge)
    RelativeLayout mRlRecharge;

    @Override
    protected int getLayoutId() {
        // Registers for bus events whenever the base class asks for the layout. The matching
        // unregister is in onDestroy, so events keep arriving after onDestroyView until the
        // fragment itself is destroyed.
        EventBus.getDefault().register(this);
        return R.layout.fragment_personal;
    }

    @Override
    protected void initViews() {
        // getView() returns the view only after onCreateView has returned, so these lookups need
        // initViews to run after that point.
        mScrollView = (ScrollView) getView().findViewById(R.id.scrollView);
        // Starts the page at its top.
        mScrollView.smoothScrollTo(0, 0);

        mRlDirectMessages = (RelativeLayout) getView().findViewById(R.id.rl_direct_messages);
        mRlComments = (RelativeLayout) getView().findViewById(R.id.rl_comments);
        mBtLogin = (Button) getView().findViewById(R.id.bt_login);
        mLlFans = (LinearLayout) getView().findViewById(R.id.rl_fans);
        mLlFocus = (LinearLayout) getView().findViewById(R.id.rl_focus);
        mLlCollection = (LinearLayout) getView().findViewById(R.id.rl_collection);
        mRlHeadClick = (RelativeLayout) getView().findViewById(R.id.rl_head_click);
        mRlModify = (RelativeLayout) getView().findViewById(R.id.rl_Modify);
        mRlSetUp = (RelativeLayout) getView().findViewById(R.id.rl_set_up_the);
        mRlSubscribe = (RelativeLayout) getView().findViewById(R.id.rl_subscribe);
        mTvIntegral = (TextView) getView().findViewById(R.id.tv_integral);
        mProfileImage = (CircleImageView) getView().findViewById(R.id.profile_image);

        mTvNumberFans = (TextView) getView().findViewById(R.id.tv_number_fans);
        mTvNumberFocus = (TextView) getView().findViewById(R.id.tv_number_focus);
        mTvNumberCollection = (TextView) getView().findViewById(R.id.tv_number_collection);
        mTvNickname = (TextView) getView().findViewById(R.id.tv_linmao);
        mTvNumberIntegral = (TextView) getView().findViewById(R.id.tv_number_integral);
        mIvSex = (ImageView) getView().findViewById(R.id.iv_sex);
        mIvRightArrow = (ImageView) getView().findViewById(R.id.right_arrow);
        mIvClose = (ImageView) getView().findViewById(R.id.iv_close);
        mIvLevel = (ImageView) getView().findViewById(R.id.iv_level);
        mTvEdit = (TextView) rootView.findViewById(R.id.tv_edit);

        mLlBack = (LinearLayout) getView().findViewById(R.id.ll_back);
        mIvEnter = (ImageView) getView().findViewById(R.id.iv_enter);
        // refreshUserInfo checks this assignment to know that the lookups above have run.
        mRootLayout = (RelativeLayout) getView().findViewById(R.id.root_relativelayout);

        mFlWaitPay = (FrameLayout) getView().findViewById(R.id.fl_wait_pay);
        mFlGoodsReceipt = (FrameLayout) getView().findViewById(R.id.fl_goods_receipt);
        mFlReturnGoods = (FrameLayout) getView().findViewById(R.id.fl_return_goods);
        mFlAftermarket = (FrameLayout) getView().findViewById(R.id.fl_aftermarket_goods);
        mFlWaitDeliver = (FrameLayout) getView().findViewById(R.id.fl_wait_deliver_goods);

        mTvWaitPay = (TextView) getView().findViewById(R.id.profile_head_payment_toplay);
        mTvWaitSend = (TextView) getView().findViewById(R.id.profile_head_payment_to_send);
        mTvWaitReceive = (TextView) getView().findViewById(R.id.profile_head_payment_to_shouhuo);
        mTvWaitReview = (TextView) getView().findViewById(R.id.profile_head_payment_to_tuihuo);
    }

    @Override
    protected void loadData() {
        // Draws from cached account data only, with no network call: the avatar URL first, then
        // the stored profile JSON.
        ImageLoadProxy.displayImage(DataManager.getInstance().getAccountInfo().getHeadImageUrl(), mProfileImage);
        String userInfo = DataManager.getInstance().getAccountInfo().getUserInfoJson();
        if (!TextUtils.isEmpty(userInfo)) {
            // A cached reply with code 1000 and a non-null data block is enough to redraw; any
            // other code leaves the screen as it is until requestUserInfo answers. An empty cache
            // string skips parsing entirely.
            mUserInfo = new Gson().fromJson(userInfo, UserInfoBean.class);
            if (mUserInfo.getCode() == 1000 && mUserInfo.getData() != null) {
                // Posted rather than called, so the redraw runs after the current message on
                // mHandler's thread.
                mHandler.sendEmptyMessage(1100000);
            }
        }
    }

    @Override
    protected void setListeners() {
        // Every view used here must already be non-null. mRlAddress, mRlOrderInfo, mRlMoney, the
        // three wallet FrameLayouts and mRlRecharge come from ButterKnife, and the rest come from
        // initViews, so this method must run after both.
        mProfileImage.setOnClickListener(this);
        mRlDirectMessages.setOnClickListener(this);
        mRlComments.setOnClickListener(this);
        mBtLogin.setOnClickListener(this);
        mLlFans.setOnClickListener(this);
        mLlFocus.setOnClickListener(this);
        mLlCollection.setOnClickListener(this);
        mRlHeadClick.setOnClickListener(this);
        mRlModify.setOnClickListener(this);
        mRlSetUp.setOnClickListener(this);
        mLlBack.setOnClickListener(this);
        mTvEdit.setOnClickListener(this);
        mRlSubscribe.setOnClickListener(this);
        mRlAddress.setOnClickListener(this);
        mRlOrderInfo.setOnClickListener(this);

        mFlReturnGoods.setOnClickListener(this);
        mFlWaitDeliver.setOnClickListener(this);
        mFlGoodsReceipt.setOnClickListener(this);
        mFlWaitPay.setOnClickListener(this);
        mFlAftermarket.setOnClickListener(this);

        mRlMoney.setOnClickListener(this);
        mFlIntegral.setOnClickListener(this);
        mFlCard.setOnClickListener(this);
        mFlMoney.setOnClickListener(this);

        mRlRecharge.setOnClickListener(this);

        // The invite row gets its own listener instead of going through onClick; its visibility is
        // switched by the enterprise flag elsewhere in this class.
        rootView.findViewById(R.id.rl_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent();
                in.setClass(ViewUtil.getContext(), InvitationActivity.class);
                startActivity(in);
            }
        });
    }

    /**
     * Asks the server for the current user's profile and passes the user id as both id arguments.
     * On status 200 the reply is parsed. Code 1000 stores the raw JSON as the cache that loadData
     * reads and copies the listed fields into the account info. Any other code drops mUserInfo and
     * shows a toast. A status other than 200 changes nothing and posts no refresh.
     */
    public void requestUserInfo() {
        ServiceEngine.getInstance().getApiCommon().queryUserInfo(DataManager.getUserId(), DataManager.getUserId(), new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String msg, JSONObject data) {
                if (statusCode == 200) {
                    try {
                        Logger.d("" + DataManager.getUserId() + "**" + data.toString());
                        mUserInfo = new Gson().fromJson(data.toString(), UserInfoBean.class);
                        if (mUserInfo.getCode() == 1000) {
                            // The raw reply text is stored, not a re-serialised bean, so the next
                            // loadData parses exactly what the server sent.
                            DataManager.getInstance().getAccountInfo().setUserInfoJson(data.toString());
                            DataManager.getInstance().getAccountInfo().setHeadImageUrl(mUserInfo.getData().getUsericon());
                            DataManager.getInstance().getAccountInfo().setUserLevel(mUserInfo.getData().getUserlevel());
                            DataManager.getInstance().getAccountInfo().setUserName(mUserInfo.getData().getUsername());
                            DataManager.getInstance().getAccountInfo().setPhone(mUserInfo.getData().getPhone());
                            DataManager.getInstance().getAccountInfo().setRecommend(mUserInfo.getData().getIsrecommend());
                            DataManager.getInstance().getAccountInfo().setIntegralJson(mUserInfo.getData().getIntegral());
                            DataManager.getInstance().setPasswordSet(mUserInfo.getData().isPasswordSet());
                            //实名 和 企业认证
                            DataManager.getInstance().getAccountInfo().setRealName(mUserInfo.getData().isRealName());
                            DataManager.getInstance().getAccountInfo().setEnterprise(mUserInfo.getData().isEnterprise());

                            // Enterprise accounts hide the invite row. The same check runs in
                            // onResume and for bus event 1000009, so all three must agree.
                            if (DataManager.getInstance().getAccountInfo().isEnterprise()) {
                                rootView.findViewById(R.id.rl_share).setVisibility(View.GONE);
                            } else {
                                rootView.findViewById(R.id.rl_share).setVisibility(View.VISIBLE);
                            }
                        } else {
                            mUserInfo = null;
                            ToastUtils.show(ViewUtil.getContext(), "用户信息获取失败", Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        // The exception is only logged and the refresh below is still posted.
                        // A response without data clears mUserInfo so the refresh returns early.
                        LogUtils.e("Nutrition365", e);
                        if (mUserInfo != null && mUserInfo.getData() == null) {
                            mUserInfo = null;
                        }
                    }
                    // A delay of 0 only queues the redraw on mHandler. If mUserInfo is null at
                    // that point, the redraw returns before it touches any view.
                    mHandler.sendEmptyMessageDelayed(1100000, 0);
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        // A detached fragment has no activity to start screens from or to share through, so every
        // click is ignored while it is detached.
        if (getActivity() == null) {
            return;
        }

        // The share title, link, description and decoded logo bitmap are built on every click,
        // including clicks on entries that never share. Only the four platform cases read them.
        String title = ViewUtil.getString(R.string.app_name);
        String targetUrl = "http://share.example:8081/product/download/index.html";
        String desp = ViewUtil.getString(R.string.app_desc);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo);

        UMImage image = new UMImage(getActivity(), icon);
        switch (view.getId()) {
            // The four platform ids belong to the share dialog's layout. They reach this switch
            // because showShareDialog registers this fragment as their listener.
            case R.id.iv_WeiXin:
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(mShareListener).withText(desp).withTitle(title)
                        .withTargetUrl(targetUrl).withMedia(image)
                        .share();
                break;
            case R.id.iv_WeiXin_Circle_of_friends:
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(mShareListener).withText(desp).withTitle(title)
                        .withTargetUrl(targetUrl).withMedia(image)
                        .share();
                break;
            case R.id.iv_Tqq:
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ).setCallback(mShareListener).withText(desp).withTitle(title)
                        .withTargetUrl(targetUrl).withMedia(image)
                        .share();
                break;
            case R.id.iv_Sina:
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.SINA).setCallback(mShareListener).withText(desp).withTitle(title)
                        .withTargetUrl(targetUrl)
                        .withMedia(image)
                        .share();
                break;
            // Only the share dialog's close button is wired to this listener, so mShareDialog has
            // been set by the time this runs.
            case R.id.iv_close:
                mShareDialog.dismiss();
                break;
            case R.id.profile_image:
                startActivity(new Intent(ViewUtil.getContext(), PersonalDataActivity.class));
                break;
            case R.id.tv_edit:
                startActivity(new Intent(ViewUtil.getContext(), PersonalDataActivity.class));
                break;
            // The fans, follow and collection entries open the same screen and differ only in the
            // currentNum extra, which is 2, 1 and 0.
            case R.id.rl_fans:
                Intent intent = new Intent(ViewUtil.getContext(), UserInfoActivity.class);
                intent.putExtra("currentNum", 2);
                startActivity(intent);
                break;
            case R.id.rl_focus:
                intent = new Intent(ViewUtil.getContext(), UserInfoActivity.class);
                intent.putExtra("currentNum", 1);
                startActivity(intent);
                break;
            case R.id.rl_collection:
                intent = new Intent(ViewUtil.getContext(), UserInfoActivity.class);
                intent.putExtra("currentNum", 0);
                startActivity(intent);
                break;
            case R.id.rl_Modify:
                // Clears the new-message flag before opening the screen, so updateMessageIcon
                // shows the plain icon on return. The event posted after it has no case in this
                // fragment's own handler.
                SharedPreferencesUtil.put(ViewUtil.getContext(), "newmsg", false);
                startActivity(new Intent(ViewUtil.getContext(), MessageActivity.class));
                EventBus.getDefault().post(new LMEvent(1000039, ""));
                break;
            case R.id.rl_direct_messages:
                startActivity(new Intent(ViewUtil.getContext(), MyShareActivity.class));
                break;
            case R.id.rl_subscribe:
                startActivity(new Intent(ViewUtil.getContext(), MySubscribeActivity.class));
                break;
            case R.id.rl_comments:
                startActivity(new Intent(ViewUtil.getContext(), MyCommentsActivity.class));
                break;
            case R.id.rl_adress:
                startActivity(AddressManageActivity.buildAddressIntent());
                break;
            case R.id.rl_set_up_the:
                startActivity(new Intent(ViewUtil.getContext(), SetuptheActivity.class));
                break;
            case R.id.bt_login:
                // Both result callbacks are empty, so nothing in this fragment reacts to the
                // dialog's outcome.
                new SwitchLoginDialog(getActivity(), "个人登录", R.style.ShareDialog, true, new InputCodeDialog.OnNetComplete() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure() {

                    }
                }).show();
                break;
            case R.id.rl_recharge:
                try {
                    // Builds a JSON object holding only the user id, Base64-encodes its bytes and
                    // URL-encodes that text as the p parameter. Base64 output can contain plus,
                    // slash and equals signs, which URLEncoder turns into %2B, %2F and %3D so they
                    // stay literal in the query. Any exception is printed and no page opens.
                    JSONObject o = new JSONObject();
                    o.put("fromuserid", DataManager.getUserId());

                    startActivity(WebViewActivity.createIntent("http://api.example:8086/product/nutri365/html/Recharge.html" + "?p=" + URLEncoder.encode(Base64.encode(o.toString().getBytes()), "UTF-8"), null, null));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.fl_aftermarket_goods:
                startActivity(AftermarketEntryActivity.buildAftermarketIntent());
                break;
            case R.id.rl_order_info:
                startActivity(AllOrderListActivity.createIntent());
                break;
            // Each order-status entry opens the same list screen with its own status code string;
            // the all-orders row uses a separate intent.
            case R.id.fl_wait_pay:
                startActivity(OrderListActivity.createIntent("dfk"));
                break;
            case R.id.fl_wait_deliver_goods:
                startActivity(OrderListActivity.createIntent("dfh"));
                break;
            case R.id.fl_goods_receipt:
                startActivity(OrderListActivity.createIntent("dsh"));
                break;
            case R.id.fl_return_goods:
                startActivity(OrderListActivity.createIntent("ywc"));
                break;
            case R.id.fl_card:
                startActivity(new Intent(ViewUtil.getContext(), CardCouponsActivity.class));
                break;
            case R.id.fl_integral:
                String integralUrl = "http://api.example:8086/product/nutri365/booking/index.html";
                startActivity(WebViewActivity.createIntent(integralUrl, null, null));
                break;
            case R.id.rl_money:
            // Both wallet rows share one path. When a payment password is set, the purse opens;
            // otherwise the set-password dialog is shown instead.
            case R.id.fl_money:
                if (DataManager.isPasswordSet()) {
                    startActivity(new Intent(ViewUtil.getContext(), MyPurseActivity.class));
                } else {
                    SetPayPwdProDialog dialog = new SetPayPwdProDialog(getActivity(), R.style.ShareDialog);
                    dialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every callback dismisses mShareDialog first, so the sheet closes whatever the outcome.
     * Platforms are told apart by their enum name.
     */
    private UMShareListener mShareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA platform) {
            mShareDialog.dismiss();

            // Success toasts exist only for WEIXIN, WEIXIN_CIRCLE and SINA; a QQ result shows
            // nothing in this method.
            if (platform.name().equals("WEIXIN")) {
                ToastUtils.show(getActivity(), "微信分享成功");
            } else if (platform.name().equals("WEIXIN_CIRCLE")) {
                ToastUtils.show(getActivity(), "朋友圈分享成功");
            } else if (platform.name().equals("SINA")) {
                ToastUtils.show(getActivity(), "新浪微博分享成功");
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            mShareDialog.dismiss();
            // Only the platform name is logged; the throwable is not.
            LogUtils.info("Nutrition365", platform.name());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            mShareDialog.dismiss();
            if (platform.name().equals("QQ")) {
                ToastUtils.show(getActivity(), "QQ分享成功");
                LogUtils.info("Nutrition365", platform.name());
            }
        }
    };

    /**
     * Redraws the profile from mUserInfo and the account info, in this order: order badges,
     * avatar, nickname, default avatar, counters, level badge, sex icon. It stops early when
     * initViews has not run or no profile is parsed. It also stops before the counters when the
     * icon URL is empty, the gender is known and mProfileImage is null.
     */
    public void refreshUserInfo() {
        Logger.d("用户更新");
        if (mRootLayout == null) {
            return;
        }
        if (mUserInfo == null) {
            return;
        }

        // Needs mUserInfo to be non-null, which the check above ensures.
        updateOrderCounts();

        mGender = DataManager.getInstance().getAccountInfo().getSex();

        boolean loginStatus = DataManager.getInstance().getRunningInfo().isLoggedIn();
        String userIcon = DataManager.getInstance().getAccountInfo().getHeadImageUrl();
        // Both branches load the same avatar and points. A logged-in state also hides the login
        // button and the arrow.
        if (loginStatus) {
            ImageLoadProxy.displayImage(userIcon, mProfileImage);
            if (mBtLogin != null) {
                mBtLogin.setVisibility(View.GONE);
            }
            if (mTvNumberIntegral != null) {
                mTvNumberIntegral.setText(mUserInfo.getData().getIntegral() + "");
            }
            if (mIvRightArrow != null) {
                mIvRightArrow.setVisibility(View.GONE);
            }
        } else {
            ImageLoadProxy.displayImage(userIcon, mProfileImage);
            if (mTvNumberIntegral != null) {
                mTvNumberIntegral.setText(mUserInfo.getData().getIntegral() + "");
            }
        }
        // the server address is compared with the test server address to mark the test environment
        if (TextUtils.isEmpty(DataManager.getInstance().getAccountInfo().getUserName())) {
            // Without a stored user name, the label is a fixed prefix followed by the user id, so
            // id 42 shows the prefix and then 42; otherwise the stored name is shown.
            if (mTvNickname != null) {
                if ("http://api.example:8086/".equals("http://test.example/")) {
                    mTvNickname.setText("樱桃客" + DataManager.getUserId() + "测试环境");
                } else {
                    mTvNickname.setText("樱桃客" + DataManager.getUserId());
                }
            }
        } else {
            if (mTvNickname != null) {
                if ("http://api.example:8086/".equals("http://test.example/")) {
                    mTvNickname.setText(DataManager.getInstance().getAccountInfo().getUserName() + "测试环境");
                } else {
                    mTvNickname.setText(DataManager.getInstance().getAccountInfo().getUserName() + "");
                }
            }
        }


        // The gender-based default avatar applies only when no icon URL is stored. An unrecognised
        // non-null gender gets the generic image, and a null gender leaves whatever the image
        // loader set.
        if (TextUtils.isEmpty(userIcon)) {
            if (mGender != null) {
                if (mProfileImage == null) {
                    return;
                }
                if (mGender.equals("male")) {
                    mProfileImage.setImageResource(R.mipmap.icon_defaultmale);
                } else if (mGender.equals("female")) {
                    mProfileImage.setImageResource(R.mipmap.icon_defaultfemale);
                } else {
                    mProfileImage.setImageResource(R.mipmap.ic_default);
                }
            }
        }

        // The six counters are written only when every one of these views exists, which for the
        // last three means ButterKnife has injected them.
        if (mTvNumberFans != null && mTvNumberFocus != null && mTvNumberCollection != null
                && mTvIntegralNumber != null
                && mTvCardCouponsNumber != null && mTvSurplusPriceNumber != null) {
            if (mUserInfo == null) {
                mTvNumberFans.setText(String.valueOf(0));
                mTvNumberFocus.setText(String.valueOf(0));
                mTvNumberCollection.setText(String.valueOf(0));
                mTvIntegralNumber.setText(String.valueOf(0));
                mTvCardCouponsNumber.setText(String.valueOf(0));
                mTvSurplusPriceNumber.setText(String.valueOf(0));
            } else {
                mTvNumberFans.setText(mUserInfo.getData().getFansX() + "");
                mTvNumberFocus.setText(mUserInfo.getData().getConcernX() + "");
                mTvNumberCollection.setText(mUserInfo.getData().getCollectX() + "");
                if (mTvIntegralNumber != null) {
                    mTvIntegralNumber.setText(mUserInfo.getData().getIntegral() + "");
                }
                if (mTvCardCouponsNumber != null) {
                    mTvCardCouponsNumber.setText(mUserInfo.getData().getCoupons() + "");
                }

                // The balance is prefixed with the yen sign U+00A5, so a funds value of 12.5 shows
                // as that sign followed by 12.5.
                mTvSurplusPriceNumber.setText("\u00a5" + mUserInfo.getData().getFunds() + "");
            }

            if (mIvLevel != null) {
                // Only the "expert" level ends up with a visible badge; "lover" and any other
                // value hide it.
                if ("lover".equals(mUserInfo.getData().getUserlevel())) {
                    mIvLevel.setVisibility(View.GONE);
                    mIvLevel.setImageResource(R.mipmap.intelligent);
                } else if ("expert".equals(mUserInfo.getData().getUserlevel())) {
                    mIvLevel.setVisibility(View.VISIBLE);
                    mIvLevel.setImageResource(R.mipmap.iv_zhuanjia);
                } else {
                    mIvLevel.setVisibility(View.GONE);
                }
                // An empty gender hides the icon. A value other than male, female or empty leaves
                // the icon as it was.
                if (mIvSex != null && mGender != null) {
                    if (mGender.equals("male")) {
                        mIvSex.setVisibility(View.VISIBLE);
                        mIvSex.setImageResource(R.mipmap.male);
                    } else if (mGender.equals("female")) {
                        mIvSex.setVisibility(View.VISIBLE);
                        mIvSex.setImageResource(R.mipmap.female);
                    } else if (mGender.equals("")) {
                        mIvSex.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Each of the four order counts arrives as a string. Exactly "0" hides its badge, and any
     * other value, such as "3", shows the badge with that text. A null count is not "0", so its
     * badge is shown too. These TextViews come from initViews, which refreshUserInfo's mRootLayout
     * check ensures has run.
     */
    private void updateOrderCounts() {
        if ("0".equals(mUserInfo.getData().getWaitpay())) {
            mTvWaitPay.setVisibility(View.GONE);
        } else {
            mTvWaitPay.setVisibility(View.VISIBLE);
            mTvWaitPay.setText(mUserInfo.getData().getWaitpay());
        }
        if ("0".equals(mUserInfo.getData().getWaitsend())) {
            mTvWaitSend.setVisibility(View.GONE);
        } else {
            mTvWaitSend.setVisibility(View.VISIBLE);
            mTvWaitSend.setText(mUserInfo.getData().getWaitsend());
        }
        if ("0".equals(mUserInfo.getData().getWaitgot())) {
            mTvWaitReceive.setVisibility(View.GONE);
        } else {
            mTvWaitReceive.setVisibility(View.VISIBLE);
            mTvWaitReceive.setText(mUserInfo.getData().getWaitgot());
        }
        if ("0".equals(mUserInfo.getData().getWaitevaluation())) {
            mTvWaitReview.setVisibility(View.GONE);
        } else {
            mTvWaitReview.setVisibility(View.VISIBLE);
            mTvWaitReview.setText(mUserInfo.getData().getWaitevaluation());
        }
    }

    /**
     * 显示签到dialog
     */
    private void showSignDialog() {
        // Shows a layout dialog at 80 percent of the display width and 70 percent opacity. Its
        // close button dismisses it, the share button swaps it for the share dialog, and the
        // exchange button opens WebViewActivity with no extras.
        final Dialog dialog = DialogManager.createLayoutDialog(getActivity(), R.layout.dialog_sign_first, R.style.dialog, -2.0F);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The cast truncates: a 1081-pixel-wide display gives 864.8, which is stored as 864.
        lp.width = (int) (display.getWidth() * 0.8f); // 设置宽度
        lp.alpha = 0.7f; // 透明度
        dialog.getWindow().setAttributes(lp);
        ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
        ImageView iv_commodityexcange = (ImageView) dialog.findViewById(R.id.iv_commodityexcange);
        ImageView iv_sharewihtfriends = (ImageView) dialog.findViewById(R.id.iv_sharewihtfriends);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        iv_sharewihtfriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showShareDialog();
            }
        });
        iv_commodityexcange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * 分享dialog
     */
    private void showShareDialog() {
        // A new dialog is built on each call and stored in mShareDialog, which the share
        // callbacks, onResume and onClick's close case dismiss. Its five buttons are routed to
        // onClick.
        mShareDialog = DialogManager.createLayoutDialog(getActivity(), R.layout.share_item, R.style.common_dialog, 0.0f);
        mShareDialog.show();
        mShareDialog.findViewById(R.id.iv_WeiXin).setOnClickListener(this);
        mShareDialog.findViewById(R.id.iv_WeiXin_Circle_of_friends).setOnClickListener(this);
        mShareDialog.findViewById(R.id.iv_Tqq).setOnClickListener(this);
        mShareDialog.findViewById(R.id.iv_Sina).setOnClickListener(this);
        mShareDialog.findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Subscribe
    public void onEventReceived(LMEvent event) {
        // With the default thread mode, each event is handled on the thread that posted it. Three
        // codes fetch the profile again, two only redraw the current mUserInfo, one toggles the
        // invite row, one shows the sign dialog and one raises the new-message flag. 1000008 calls
        // the empty doNothing, and unlisted codes, including the one onClick posts, fall to
        // default.
        switch (event.getEventType()) {
            case 1000000:
                requestUserInfo();
                break;
            case 1000001:
                refreshUserInfo();
                break;
            case 1000002:
                refreshUserInfo();
                break;
            case 1000008:
                doNothing();
                break;
            case 1000009:
                // This path checks rootView for null before using it.
                if (rootView != null) {
                    if (DataManager.getInstance().getAccountInfo().isEnterprise()) {
                        rootView.findViewById(R.id.rl_share).setVisibility(View.GONE);
                    } else {
                        rootView.findViewById(R.id.rl_share).setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 1000013:
                showSignDialog();
                break;
            case 1000020:
                requestUserInfo();
                break;
            case 1000024:
                // The flag is stored before the redraw because updateMessageIcon reads it back
                // from preferences instead of taking it as an argument.
                SharedPreferencesUtil.put(getActivity(), "newmsg", true);
                updateMessageIcon();
                break;
            case 1000042:
                requestUserInfo();
                break;
            default:
                break;
        }

    }

    private void updateMessageIcon() {
        // Shows the new-message icon while the stored newmsg flag is true; an absent flag reads as
        // false. Needs mIvEnter from initViews.
        if ((Boolean) SharedPreferencesUtil.get(getActivity(), "newmsg", false)) {
            mIvEnter.setImageResource(R.mipmap.new_message);
        } else {
            mIvEnter.setImageResource(R.mipmap.enter_button);
        }
    }

    private void doNothing() {
    }

    @Override
    public void onDestroy() {
        // Ends the bus registration made in getLayoutId before the base class tears down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Each return to the screen refreshes the message icon, closes a share dialog left open,
        // reapplies the invite-row rule and fetches the profile again.
        updateMessageIcon();
        if (mScrollView != null) {
            // Moves to a small fixed offset rather than the very top used in initViews.
            mScrollView.scrollTo(10, 10);
        }
        if (mShareDialog != null)
            mShareDialog.dismiss();
        if (DataManager.getInstance().getAccountInfo().isEnterprise()) {
            rootView.findViewById(R.id.rl_share).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.rl_share).setVisibility(View.VISIBLE);
        }
        requestUserInfo();
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Injection needs the view that the base class has just created, because the generated
        // injector searches it for the annotated ids.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected fields after the base class releases the view, so no references to
        // the old hierarchy are kept.
        ButterKnife.reset(this);
    }
}
