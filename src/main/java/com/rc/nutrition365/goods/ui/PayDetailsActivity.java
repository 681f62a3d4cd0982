/*
 * Drives the order confirmation screen: it sends the chosen goods, delivery mode, address, coupons
 * and location to the server's cart endpoint, then redraws prices, postage, points, wallet
 * balance, the coupon rows and the ID-card section from the reply. Nearly every user change ends
 * in loadCartInfo: delivery mode, coupon picks, results from child screens, location fixes and bus
 * events all lead there. Its reply replaces cartData and refills the goods and combo lists in
 * place, and refreshPayAmount then derives the payable figure from cartData plus the points and
 * balance switches. submitOrder reads this shared state and asks for a payment password when
 * wallet balance or gift coupons are involved; its success callback calls payOrder, which either
 * finishes a wallet-only payment or launches Alipay or WeChat Pay. Switch toggles that break a
 * rule are undone one second later through switchHandler, and the screen moves between a loading
 * dialog, an error or empty layout, and the content root.
 */
package com.rc.nutrition365.goods.ui;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.orhanobut.logger.Logger;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.ActionBarActivity;
import com.rc.nutrition365.account.bean.AddressBean;
import com.rc.nutrition365.auxiliary.Message.MessageActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.adapter.PayDetailsAdapter;
import com.rc.nutrition365.goods.adapter.PayDetailsGoodsAdapter;
import com.rc.nutrition365.goods.bean.CartInfoBean;
import com.rc.nutrition365.goods.bean.PlaceOnOrderBean;
import com.rc.nutrition365.goods.bean.ShopCarBean;
import com.rc.nutrition365.goods.bean.SinceSomeBean;
import com.rc.nutrition365.goods.utils.Goodsutils;
import com.rc.nutrition365.helper.aliplay.PlayUtils;
import com.rc.nutrition365.helper.tinker.BuildInfo;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.DialogUtils;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.MD5Util;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.InputCodeDialog;
import com.rc.nutrition365.helper.view.InputPayPwdDialog;
import com.rc.nutrition365.helper.view.MyListView;
import com.rc.nutrition365.helper.view.PayPopWindow;
import com.rc.nutrition365.helper.view.SetPayPwdProDialog;
import com.rc.nutrition365.helper.view.TimeSelectPopWindow;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.IdcardValidator;
import com.rc.nutrition365.lib.utils.SharedPreferencesUtil;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.receiver.Content;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.rc.nutrition365.wxapi.WXPay;
import com.suke.widget.SwitchButton;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结算页面
 */


public class PayDetailsActivity extends ActionBarActivity implements AMapLocationListener {


    ////常量Begin
    private static final int REQUEST_LOCATION_PERMISSION = 294;//定位系统权限
    /**
     * Key under which both intent builders store the cart selection; initData reads the same key,
     * so the two sides must stay in step.
     */
    private static final String EXTRA_GOOD_LIST = "GOOD_LIST";//商品列表传入参数
    /**
     * Sent as the delivery type to getCartInfo and to the submit calls; submitOrder compares
     * deliveryType against this constant to pick its express branch.
     */
    private static final String DELIVERY_EXPRESS = "express";//送货方式-快递
    /**
     * Assigned to deliveryType when the pickup tab is tapped, which routes submitOrder to the
     * contact-based submit call instead of the address-based one.
     */
    private static final String DELIVERY_SELF = "self";//送货方式-自提
    public static final int ORDER_CONSOLE_NONE = -1;
    /**
     * payType holds one of these two values; payOrder sends the number to the server and then
     * picks the Alipay or WeChat Pay launcher from payType.
     */
    public static final int PAY_TYPE_ALI = 1;//支付宝支付
    public static final int PAY_TYPE_WX = 2;//微信支付
    /**
     * Extra key the favorable-coupon picker uses to return the chosen Parcelable coupon;
     * onActivityResult reads it, and a missing value clears the selection.
     */
    public static final String REDUCE_CART_KEY = "reduceCart";//传递选择的优惠券对象
    /**
     * onActivityResult matches this request code, not the result code, to read the chosen
     * favorable coupon.
     */
    public static final int REQUEST_FAVORABLE = 123;//选择优惠券
    public static final String GIFT_CART_KEY = "giftCart";//传递选择的礼品券对象
    /**
     * onActivityResult matches this request code to read how many gift coupons the user chose.
     */
    public static final int REQUEST_GIFT = 456;//选择礼品券
    ///常量End

    //// 视图Begin
    @InjectView(R.id.root_pay_details)
    RelativeLayout mRootPayDetails;//根布局
    @InjectView(R.id.rl_address_empty)
    RelativeLayout mRlAddressEmpty;//选择地址按钮
    @InjectView(R.id.rl_express_address)
    RelativeLayout rlExpressAddress;//快递地址
    @InjectView(R.id.tv_picker)
    TextView tvPicker;//自提标签
    @InjectView(R.id.tv_express)
    TextView tvExpress;//快递标签
    @InjectView(R.id.tv_authentication)
    TextView tvAuthentication;//已认证
    @InjectView(R.id.et_cardNum)
    EditText etCardNum;//身份证号输入框
    @InjectView(R.id.iv_ali_pay)
    ImageView ivAliPay;
    @InjectView(R.id.iv_wx_pay)
    ImageView ivWxPay;
    @InjectView(R.id.sb_interal)
    SwitchButton sbInteral;
    @InjectView(R.id.sb_interal)
    SwitchButton mSbInteral;
    @InjectView(R.id.sb_balance)
    SwitchButton mSbBalance;
    @InjectView(R.id.tv_integra)
    TextView tvIntegra;
    @InjectView(R.id.rl_integral)
    RelativeLayout mRlIntegral;//积分
    @InjectView(R.id.tv_price)
    TextView tvPrice;//实付款
    @InjectView(R.id.tv_favorable_value)
    TextView tvFavorableValue;
    @InjectView(R.id.listView)
    MyListView listView;//组合商品列表
    @InjectView(R.id.tv_go_to_pay)
    TextView tvGoToPay;//去支付
    @InjectView(R.id.tv_freight_values)
    TextView mTvFreightValues;//发货门店
    @InjectView(R.id.rl_address)
    LinearLayout rlAddress;//自提信息布局
    @InjectView(R.id.tv_gift_value)
    TextView tvGiftValue;
    @InjectView(R.id.fl_root_authentication)
    FrameLayout flRootAuthentication;//身份认证区域
    @InjectView(R.id.tv_authentication_hint)
    TextView tvAuthenticationHint;//身份信息提示
    @InjectView(R.id.tv_no_authentication)
    TextView tvNoAuthentication;//未验证
    @InjectView(R.id.listView_goods)
    MyListView mListViewGoods;
    @InjectView(R.id.tv_post_amount)
    TextView mTvPostAmount;//运费
    @InjectView(R.id.tv_integral_value)
    TextView mTvIntegralValue;
    @InjectView(R.id.tv_integral_value)
    TextView tvIntegralValue;
    @InjectView(R.id.tv_name_phone)
    TextView mTvNamePhone;//提货人信息
    @InjectView(R.id.tv_shop)
    TextView mTvShop;//自提门店
    @InjectView(R.id.empty)
    FrameLayout mEmptydeaultLayout;
    @InjectView(R.id.errorMessage)
    TextView mErrorMessage;
    @InjectView(R.id.empty_src)
    ImageView mEmptySrc;
    @InjectView(R.id.ll_bottom)
    RelativeLayout llBottom;
    @InjectView(R.id.tv_name_express)
    TextView tvNameExpress;//收货人姓名
    @InjectView(R.id.tv_price_value)
    TextView tvPriceValue;
    @InjectView(R.id.rl_select_shop)
    RelativeLayout rlSelectShop;
    @InjectView(R.id.tip)
    TextView tip;
    @InjectView(R.id.tv_freight_values)
    TextView tvFreightValues;//发货门店
    @InjectView(R.id.tv_balance_value)
    TextView mTvBalanceValue;
    @InjectView(R.id.rl_time_info)
    RelativeLayout mRlTimeInfo;
    @InjectView(R.id.tv_time)
    TextView mTvTime;
    @InjectView(R.id.rl_address)
    LinearLayout mRlAddress;//自提信息layout
    @InjectView(R.id.rl_sipping_shop)
    RelativeLayout rlSippingShop;
    @InjectView(R.id.tv_default_address_icon)
    TextView tvDefaultAddressIcon;//默认地址
    @InjectView(R.id.tv_ali_pay_icon)
    ImageView tvAliPayIcon;
    @InjectView(R.id.iv_jupt)
    ImageView ivJupt;
    @InjectView(R.id.tv_wx_pay_icon)
    ImageView tvWxPayIcon;
    @InjectView(R.id.tv_phone_express)
    TextView tvPhoneExpress;//用户电话
    @InjectView(R.id.iv_ali_pay)
    ImageView mIvAliPay;
    @InjectView(R.id.iv_wx_pay)
    ImageView mIvWxPay;
    @InjectView(R.id.listView)
    MyListView mListView;
    @InjectView(R.id.tv_price)
    TextView mTvPrice;
    @InjectView(R.id.tv_favorable_number)
    TextView tvFavorableNumber;//优惠券张数
    @InjectView(R.id.tv_price_value)
    TextView mTvPriceValue;
    @InjectView(R.id.tv_address_express)
    TextView tvAddressExpress;
    @InjectView(R.id.view_express)
    View viewExpress;
    @InjectView(R.id.view_picker)
    View viewPicker;
    @InjectView(R.id.rl_freight)
    RelativeLayout rlFreight;
    @InjectView(R.id.tv_favorable_key)
    TextView tvFavorableKey;
    @InjectView(R.id.tv_gift_key)
    TextView tvGiftKey;
    @InjectView(R.id.tv_gift_number)
    TextView tvGiftNumber;
    @InjectView(R.id.tv_address)
    TextView mTvAddress;
    @InjectView(R.id.activity_pay_details)
    ScrollView activityPayDetails;
    @InjectView(R.id.view_authentication_line_1)
    View viewAuthenticationLine1;
    @InjectView(R.id.view_authentication_line_2)
    View viewAuthenticationLine2;
    /// 视图End


    //// 变量Begin
    private int comeFrom;//订单来源
    /**
     * Filled in place from each cart reply; combinAdapter holds this same list object, so it must
     * be cleared and refilled rather than replaced.
     */
    private List<CartInfoBean.DataBean.CombinsBean> combins;//组合商品列表
    private List<SinceSomeBean.DataBean> shopList;//店铺列表
    /**
     * Same in-place rule as combins: goodsAdapter is bound to this exact list, and gift items in
     * it are skipped when requests are built.
     */
    private List<CartInfoBean.DataBean.GoodsBeanX> goodsList;//普通商品列表
    /**
     * loadCartInfo builds its goods array from this list whenever both server-returned lists are
     * empty, which is the case before the first reply arrives.
     */
    private List<ShopCarBean.DataBean> cartGoods;//传入的商品列表
    /**
     * Set from the submit reply; the payment callbacks read its order id through getPlacedOrderId
     * to open the order details.
     */
    PlaceOnOrderBean.DataBean placedOrder;//下订单后服务器返回的数据
    private AMapLocationClient locationClient;//定位客户端
    private PayDetailsGoodsAdapter combinAdapter;//组合商品Adapter
    public PayDetailsAdapter goodsAdapter;//普通商品Adapter
    private TimeSelectPopWindow timePopWindow;
    private Dialog loadingDialog;//加载数据提示框
    /**
     * Null until the first successful cart reply; while it is null, submitOrder refuses to run and
     * the address picker is not opened.
     */
    private CartInfoBean.DataBean cartData;//接口返回的购物车数据
    /**
     * Loaded from the stored express info by loadConsigneeInfo; pickup orders are rejected while
     * this or consigneePhone is empty.
     */
    private String consigneeName;//提货人姓名
    private String consigneePhone;//提货人电话
    private String idNum;//身份证号
    private SinceSomeBean.DataBean pickupShop;//自提门店
    private SinceSomeBean.DataBean expressShop;//快递发货门店
    /**
     * submitOrder sends this shop's id; the delivery tabs point it at pickupShop or expressShop,
     * and shop lookups and picker results reassign it.
     */
    private SinceSomeBean.DataBean selectedShop;//选择的店铺(自提、快递)
    /**
     * Mirrors the points switch, but it is cleared again when coupon or gift rules forbid
     * combining points with them.
     */
    private boolean useIntegral;//是否使用积分
    /**
     * Mirrors the balance switch; when true, refreshPayAmount subtracts balanceAmount and
     * submitOrder requires the payment password.
     */
    private boolean useBalance;//是否使用余额
    /**
     * Derived in updateIntegral as integralAmount times 100; a value of zero blocks turning the
     * points switch on.
     */
    private double integralPoints = 0.00;//可使用的积分
    /**
     * Starts as the cart amount, or as the points-discounted amount when useIntegral is set;
     * submitOrder sends it formatted as the order amount.
     */
    private double amount;//订单总金额
    /**
     * When this is exactly 0.00, the pay button submits the order directly instead of opening the
     * payment-method popup.
     */
    private double payableAmount = 0.00;//实付款
    private double walletAvailable = 0.00;//可用余额
    /**
     * Set from the wallet limit that matches the points switch in refreshPayAmount, or from
     * walletAvailable in updateBalance; this is the amount sent when useBalance is on.
     */
    private double balanceAmount = 0.00;//本次订单可抵用余额
    private double integralAmount = 0.00;//本次订单积分可抵用金额*100就是可使用积分
    /**
     * Sent as text to getCartInfo; it is 0 whenever no address is known.
     */
    private int addressId;
    private String deliveryTime;
    /**
     * showPayMethodPopup resets this to Alipay each time it opens.
     */
    private int payType = PAY_TYPE_ALI;//支付方式
    private String deliveryType = DELIVERY_EXPRESS;//配送方式
    /**
     * Null until it is filled from the cart reply's default address, an address-picker result or a
     * consignee edit; fillDefaultAddress fills it only while it is null.
     */
    private AddressBean address = null;//地址
    /**
     * Lets only the first loadCartInfo call show the blocking loading dialog; later reloads update
     * the screen without it.
     */
    private boolean firstLoad = true;
    /**
     * Besides the picker result, refreshCouponState overwrites this with any coupon the server
     * marks as selected.
     */
    private CartInfoBean.DataBean.Couponsbean selectedFavorable;//选择的优惠券
    private CartInfoBean.DataBean.Couponsbean selectedGift;//选择的礼品券
    /**
     * Rebuilt from every cart reply by collectCoupons; the favorable picker receives this list and
     * the currently chosen id.
     */
    private ArrayList<CartInfoBean.DataBean.Couponsbean> reduceCoupons = new ArrayList<>();//优惠券列表
    /**
     * Rebuilt by collectCoupons; the first selectedGiftCount entries are the gift coupons sent to
     * the server.
     */
    private ArrayList<CartInfoBean.DataBean.Couponsbean> giftCoupons = new ArrayList<>();//礼品券列表
    private int usableGiftCount = 0;//可使用的礼品券数量
    /**
     * Reset and recounted from the server's selected flags on each reply, and also set from the
     * gift picker result; it limits how many gift ids are sent.
     */
    private int selectedGiftCount = 0;//选择的礼品券数量
    private int usableReduceCount = 0;//可使用的优惠券数量
    /**
     * Rebuilt on every submitOrder call: the favorable coupon id comes first, then the gift coupon
     * ids.
     */
    JSONArray giftIdArray;//选择的券id列表
    /**
     * Stays false until collectCoupons has run once, so the first cart request sends a null coupon
     * array and later requests send an explicit list.
     */
    private boolean couponsLoaded = false;
    /**
     * Latitude and longitude stay 0 until a location fix arrives; loadCartInfo and the shop search
     * send them as text.
     */
    double latitude = 0;//纬度
    double longitude = 0;//经度
    /**
     * Kept in a field so the 10000497 bus event can dismiss the express-order password dialog
     * after the server rejects a submit.
     */
    private InputPayPwdDialog payPwdDialog;

    ///变量End

    ///// 开启Activity方法Begin
    public static Intent createIntent(ArrayList<ShopCarBean.DataBean> goods) {
        // Builds the launch intent without a source value, so initData reads comeFrom as 0; the
        // goods travel as a Parcelable ArrayList under EXTRA_GOOD_LIST.
        Intent intent = new Intent(ViewUtil.getContext(), PayDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_GOOD_LIST, goods);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Same as createIntent but also stores comeFrom, which is forwarded unchanged to the cart and
     * submit requests.
     */
    public static Intent createIntentFrom(ArrayList<ShopCarBean.DataBean> goods, int comeFrom) {
        Intent intent = new Intent(ViewUtil.getContext(), PayDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_GOOD_LIST, goods);
        bundle.putInt("comeFrom", comeFrom);
        intent.putExtras(bundle);
        return intent;
    }   ///// 开启Activity方法End


    ///// 系统事件、回调Begin
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are injected before initData because initData binds adapters to injected list
        // views and starts the first cart request. The title gains the build version only for one
        // hard-coded user id, and both coupon rows start as unselected with zero counts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_details);
        ButterKnife.inject(this);
        updateTitle("确认订单");
        String uid = DataManager.getUserId();
        if (!TextUtils.isEmpty(uid) && "206452".equals(uid)) {
            updateTitle("确认订单" + BuildInfo.VERSION_NAME);//当前版本
        }
        initData();
        bindListeners();
        EventBus.getDefault().register(this);
        setFavorableState(false);
        setGiftState(false);
    }

    /**
     * Unregisters from EventBus so bus events stop reaching this screen once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Two event types each trigger a fresh cart request. Type 10000497 is posted by submitOrder
     * when the server rejects an order, and here it closes the express-order password dialog if
     * that dialog is showing.
     */
    @Subscribe
    public void onLMEvent(LMEvent event) {
        switch (event.getEventType()) {
            case 1000044:
                loadCartInfo();
                break;
            case 1000045:
                loadCartInfo();
                break;
            case 10000497:
                if (payPwdDialog != null && payPwdDialog.isShowing()) {
                    payPwdDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }


    @OnClick({R.id.rl_select_shop, R.id.tv_go_to_pay, R.id.tv_authentication, R.id.rl_address_empty, R.id.rl_express_address, R.id.rl_ali_pay, R.id.rl_wx_pay, R.id.tv_picker, R.id.tv_express, R.id.rl_favorable, R.id.rl_gift, R.id.rl_time_info, R.id.rl_user_info})
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the consignee editor, which answers with result code 10002 carrying a name and
            // a phone.
            case R.id.rl_user_info:
                startActivityForResult(EditConsigneeActivity.createIntent(), 100);
                break;
            case R.id.rl_time_info:
                // The time popup is created once and reused; choosing a time closes it and stores
                // the text in deliveryTime.
                if (timePopWindow == null) {
                    timePopWindow = new TimeSelectPopWindow(this, new TimeSelectPopWindow.ButtonSelect() {
                        @Override
                        public void onTimeSelected(String times) {
                            timePopWindow.dismiss();
                            deliveryTime = times;
                            mTvTime.setText("时间配送:" + deliveryTime);
                        }
                    });
                }
                timePopWindow.toggleShow(mRootPayDetails);
                break;
            // Pickup points selectedShop at the pickup shop, hides the freight and express-address
            // rows and reloads consignee info. deliveryType is set just before the reload so that
            // the cart request is priced for pickup.
            case R.id.tv_picker:
                //自提
                selectedShop = pickupShop;
                tvPicker.setTextColor(getResources().getColor(R.color.seach_title_text));
                tvExpress.setTextColor(getResources().getColor(R.color.home_original_share_font));
                viewPicker.setVisibility(View.VISIBLE);
                viewExpress.setVisibility(View.GONE);
                rlFreight.setVisibility(View.GONE);
                mRlAddress.setVisibility(View.VISIBLE);
                rlExpressAddress.setVisibility(View.GONE);
                loadConsigneeInfo();
                refreshShopView();
                deliveryType = DELIVERY_SELF;
                loadCartInfo();
                break;
            // For express with a known address but no shipping shop yet, the address is geocoded
            // and the nearest shop becomes expressShop asynchronously; otherwise the stored
            // expressShop is used again.
            case R.id.tv_express:
                //快递
                if (address != null && expressShop == null) {
                    // The geocode query joins province, city, area and street with no separators
                    // and limits the search to the address's city.
                    geocodeAddress(address.getProvince() + address.getCity() + address.getArea() + address.getAddress(), address.getCity());
                } else {
                    selectedShop = expressShop;
                }
                tvExpress.setTextColor(getResources().getColor(R.color.seach_title_text));
                tvPicker.setTextColor(getResources().getColor(R.color.home_original_share_font));
                mRlAddress.setVisibility(View.GONE);
                rlExpressAddress.setVisibility(View.VISIBLE);
                viewPicker.setVisibility(View.GONE);
                viewExpress.setVisibility(View.VISIBLE);
                refreshAddressView();
                deliveryType = DELIVERY_EXPRESS;
                loadCartInfo();
                break;
            // The picker receives the current coupon list and the selected id, which is 0 when
            // nothing is chosen.
            case R.id.rl_favorable:
                //优惠券
                int selectedFavorableId = 0;
                if (selectedFavorable != null) {
                    selectedFavorableId = selectedFavorable.getId();
                }
                startActivityForResult(SelectFavorableActivity.newIntent(reduceCoupons, selectedFavorableId), REQUEST_FAVORABLE);
                break;
            // The gift picker receives usableGiftCount and returns the number of gift coupons to
            // use under SELECT_NUMBER_EXTRA.
            case R.id.rl_gift:
                //礼品券
                startActivityForResult(SelectGiftActivity.createIntent(giftCoupons, usableGiftCount), REQUEST_GIFT);
                break;
            // Both the empty-address button and the filled address row open the address picker,
            // which is told whether the cart holds clearance goods; before the first reply nothing
            // happens.
            case R.id.rl_address_empty:
            case R.id.rl_express_address:
                //选择收货地址
                if (cartData != null) {
                    startActivityForResult(SelectorExpressActivity.createIntent(cartData.isClearance()), 100);
                }
                break;
            // Opens the warehouse picker, whose answer arrives with result code 10001.
            case R.id.rl_select_shop:
                //选择门店
                startActivityForResult(SelectorWarehouseActivity.createIntent(), 100);
                break;
            // There are three paths. A zero payable amount submits directly once a payment
            // password exists. A non-zero amount with gift coupons but no password asks the user
            // to set one. Every other case opens the payment-method popup, whose confirm button
            // calls submitOrder.
            case R.id.tv_go_to_pay:
                //去支付
                if (payableAmount == 0.00) {
                    //直接支付
                    if (!DataManager.getInstance().getAccountInfo().isPasswordSet()) {
                        SetPayPwdProDialog input = new SetPayPwdProDialog(this, R.style.ShareDialog);
                        input.setOnNetComplete(new InputCodeDialog.OnNetComplete() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                        input.show();
                    } else {
                        // Even with nothing left to pay, submitOrder still asks for the password
                        // if balance or gift coupons were used.
                        submitOrder();
                    }
                } else {
                    if (!DataManager.getInstance().getAccountInfo().isPasswordSet() && selectedGiftCount > 0) {
                        SetPayPwdProDialog input = new SetPayPwdProDialog(this, "礼品券使用需要余额支付密码，请设置余额支付密码", R.style.ShareDialog);
                        input.setOnNetComplete(new InputCodeDialog.OnNetComplete() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                        input.show();
                    } else {
                        showPayMethodPopup();
                    }
                }
                break;
            // The icons are redrawn only when the choice actually changes.
            case R.id.rl_ali_pay:
                if (payType != PAY_TYPE_ALI) {
                    payType = PAY_TYPE_ALI;
                    mIvAliPay.setImageResource(R.mipmap.selector);
                    mIvWxPay.setImageResource(R.mipmap.un_selector);
                }
                break;
            // WeChat Pay can be chosen only when Goodsutils reports WeChat as available; otherwise
            // payType stays unchanged and a toast is shown.
            case R.id.rl_wx_pay:
                if (Goodsutils.isWeChatAvailable(ViewUtil.getContext())) {
                    if (payType != PAY_TYPE_WX) {
                        payType = PAY_TYPE_WX;
                        mIvAliPay.setImageResource(R.mipmap.un_selector);
                        mIvWxPay.setImageResource(R.mipmap.selector);
                    }
                } else {
                    ToastUtils.show(this, "未检测到微信", Toast.LENGTH_SHORT);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Coupon pickers are matched by request code, while the address, shop and consignee screens
     * are matched by result code (1000, 10001, 10002). One call can therefore run several blocks,
     * and each block ends in a cart reload or a view refresh.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_GIFT && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                selectedGiftCount = bundle.getInt(SelectGiftActivity.SELECT_NUMBER_EXTRA);
                // Points cannot be combined with gift coupons, nor with a favorable coupon when
                // getIcpunion() is 0. In that case useIntegral is cleared now, and the points
                // switch is turned off one second later through switchHandler message 0.
                if (selectedGiftCount > 0 || (selectedFavorable != null && cartData.getIcpunion() == 0)) {
                    switchHandler.sendEmptyMessageDelayed(0, 1000);
                    useIntegral = false;
                }
                loadCartInfo();
            }
        }
        if (requestCode == REQUEST_FAVORABLE && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // A null extra means the user cleared the favorable coupon; the coupon row is
                // redrawn in either case before the reload.
                selectedFavorable = bundle.getParcelable(REDUCE_CART_KEY);
                if (selectedGiftCount > 0 || (selectedFavorable != null && cartData.getIcpunion() == 0)) {
                    switchHandler.sendEmptyMessageDelayed(0, 1000);
                    useIntegral = false;
                }
                if (selectedFavorable == null) {
                    setFavorableState(false);
                } else {
                    setFavorableState(true);
                }
                loadCartInfo();
            }
        }
        // Address picker result. Once pickupChosen is set, the shop that comes with the address no
        // longer replaces a shipping shop the user chose by hand.
        if (resultCode == 1000 && data != null) {
            if (!pickupChosen) {
                expressShop = data.getParcelableExtra("express");
                // selectedShop follows the new shop so that submitOrder sends it.
                selectedShop = expressShop;
            }
            address = (AddressBean) data.getSerializableExtra("address");
            loadCartInfo();
            refreshAddressView();
        }
        // Warehouse picker result: if the shipping-shop row is visible, the shop becomes
        // expressShop and pickupChosen is set; otherwise it becomes the pickup shop.
        if (resultCode == 10001 && data != null) {
            if (rlSippingShop.getVisibility() == View.VISIBLE) {
                //快递发货门店
                if (!pickupChosen) {
                    pickupChosen = true;
                }
                expressShop = data.getParcelableExtra("sincesome_bean");
                selectedShop = expressShop;
                refreshAddressView();
            } else {
                //自提门店
                pickupShop = data.getParcelableExtra("sincesome_bean");
                selectedShop = pickupShop;
                refreshShopView();
            }
        }
        // Consignee editor result; when no address exists yet, an empty AddressBean is created
        // just to hold the name and phone.
        if (resultCode == 10002 && data != null) {
            String name = data.getStringExtra("name");
            String phone = data.getStringExtra("phone");
            if (address == null) {
                address = new AddressBean();
            }
            address.setName(name);
            address.setPhone(phone);
            loadConsigneeInfo();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A granted permission starts positioning, and the first fix reloads the cart. A refusal loads
     * shops and cart at once with the coordinates still 0 and tells the user why.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_LOCATION_PERMISSION:
                // An empty result array, as Android delivers for an interrupted request, is
                // handled like a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //已授予定位权限
                    startLocation();
                } else {
                    loadSinceSomeList();
                    loadCartInfo();
                    ToastUtils.show(PayDetailsActivity.this, "由于您禁用定位权限，某些功能可能无法启用，请重新启动应用程序", Toast.LENGTH_SHORT);
                }
                break;

            default:
                break;
        }
    }

    ///// 系统事件、回调End


    ///// 功能方法Begin   ^.^

    /**
     * 初始化
     */
    private void initData() {
        // comeFrom defaults to 0 when the intent carries none. The adapters are bound to list
        // objects that loadCartInfo later clears and refills, and then the first cart request
        // starts.
        comeFrom = getIntent().getIntExtra("comeFrom", 0);
        cartGoods = getIntent().getParcelableArrayListExtra(EXTRA_GOOD_LIST);
        combins = new ArrayList<>();
        goodsList = new ArrayList<>();
        shopList = new ArrayList<>();
        goodsAdapter = new PayDetailsAdapter(PayDetailsActivity.this, goodsList);
        goodsAdapter.setCheckable(false);
        combinAdapter = new PayDetailsGoodsAdapter(PayDetailsActivity.this, combins);
        mListViewGoods.setAdapter(goodsAdapter);
        mListView.setAdapter(combinAdapter);
        // Shows the starting value, which reads 0.0, until a reply lets updateIntegral replace the
        // text.
        mTvIntegralValue.setText(integralPoints + "");
        //请求服务器，加载购物车信息
        reloadCart();
    }

    /**
     * Starts false and becomes true the first time a warehouse result arrives while the
     * shipping-shop row is visible; from then on, address results keep the hand-picked
     * expressShop.
     */
    private boolean pickupChosen = false;

    /**
     * Asks for coarse location when it is not yet granted, and the answer continues in
     * onRequestPermissionsResult; when permission is already present, it reloads the cart and
     * starts positioning.
     */
    private void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(ViewUtil.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //android6.0及以上系统需要加动态权限申请
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        } else {
            loadCartInfo();
            startLocation();
        }
    }


    /**
     * 分转换为元
     */
    public String formatFen(int number) {
        // Converts an integer amount in fen to yuan before formatting, so 1999 becomes 19.99;
        // dividing by 100D keeps the fraction that integer division would drop.
        return DataUtils.formatPrice(number / 100D);
    }

    /**
     * 绑定点击事件
     */
    private void bindListeners() {
        // Tapping the unverified label runs verifyIdCard on the typed ID number.
        tvNoAuthentication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //身份认证
                verifyIdCard();
            }
        });
        // The shipping-shop row opens the warehouse picker; onActivityResult checks this row's
        // visibility to decide that the returned shop is expressShop.
        rlSippingShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择发货门店
                startActivityForResult(SelectorWarehouseActivity.createIntent(), 100);
            }
        });
        //积分使用开关监听
        mSbInteral.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Turning points on is refused when integralPoints is 0, when gift coupons are
                // chosen, or when a favorable coupon is chosen while getIcpunion() is 0. The toast
                // names the rule that applied, useIntegral is reset and the switch goes back off
                // after one second; the payable amount is refreshed in every case.
                useIntegral = isChecked;
                if (useIntegral) {
                    if (integralPoints == 0) {
                        ToastUtils.show(PayDetailsActivity.this, "您的积分为0或者可抵扣积分为0", Toast.LENGTH_SHORT);
                        switchHandler.sendEmptyMessageDelayed(0, 1000);
                        useIntegral = false;
                    } else {
                        if (selectedGiftCount > 0 || (selectedFavorable != null && cartData.getIcpunion() == 0)) {
                            if (cartData.getIcpunion() == 0) {
                                ToastUtils.show(PayDetailsActivity.this, "您的积分不能和礼品券、优惠券同时使用", Toast.LENGTH_SHORT);
                            } else {
                                ToastUtils.show(PayDetailsActivity.this, "您的积分不能和礼品券同时使用", Toast.LENGTH_SHORT);
                            }
                            switchHandler.sendEmptyMessageDelayed(0, 1000);
                            useIntegral = false;
                        }
                    }
                }
                refreshPayAmount();
            }
        });
        mSbBalance.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Turning balance on first needs a payment password. Without one, the set-password
                // dialog opens and the switch is turned off one second later whether setting
                // succeeds or fails. With a password, a balanceAmount of 0 also turns the switch
                // back off; otherwise the payable amount is recomputed.
                useBalance = isChecked;
                if (useBalance) {
                    if (!DataManager.isPasswordSet()) {
                        SetPayPwdProDialog input = new SetPayPwdProDialog(PayDetailsActivity.this, R.style.ShareDialog);
                        input.setOnNetComplete(new InputCodeDialog.OnNetComplete() {
                            @Override
                            public void onSuccess() {
                                switchHandler.sendEmptyMessageDelayed(1, 1000);
                                refreshPayAmount();
                            }

                            @Override
                            public void onFailure() {
                                switchHandler.sendEmptyMessageDelayed(1, 1000);
                            }
                        });
                        input.show();
                    } else {
                        if (balanceAmount == 0) {
                            ToastUtils.show(PayDetailsActivity.this, "您的余额为0", Toast.LENGTH_SHORT);
                            switchHandler.sendEmptyMessageDelayed(1, 1000);
                        }else{
                            refreshPayAmount();
                        }
                    }
                } else {
                    refreshPayAmount();
                }
            }
        });
    }

    /**
     * 验证身份证信息
     */
    private void verifyIdCard() {
        // The ID number is checked locally with IdcardValidator before any request. The server
        // check also sends the address phone and name, so it relies on address being set.
        String text = etCardNum.getText().toString();
        if (TextUtils.isEmpty(text) || !IdcardValidator.isValid(text)) {
            ToastUtils.show(ViewUtil.getContext(), "请输入有效的身份证件信息", Toast.LENGTH_SHORT);
            return;
        }
        ServiceEngine.getInstance().getApiCommon().checkRealname(DataManager.getUserId(), address.getPhone(), address.getName(), text, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject data) {
                // Only code 1000 counts as verified: idNum is stored, and the hint, divider lines
                // and unverified label give way to the verified label. Any other code shows the
                // server's message in the hint in the highlight colour.
                if (statusCode == 200) {
                    try {
                        if (data.getInt("code") == 1000) {
                            idNum = etCardNum.getText().toString();
                            viewAuthenticationLine1.setVisibility(View.GONE);
                            viewAuthenticationLine2.setVisibility(View.GONE);
                            tvAuthenticationHint.setVisibility(View.GONE);
                            tvNoAuthentication.setVisibility(View.GONE);
                            tvAuthentication.setVisibility(View.VISIBLE);
                        } else {
                            tvAuthenticationHint.setText("" + data.optString("message"));
                            tvAuthenticationHint.setTextColor(getResources().getColor(R.color.seach_title_text));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 刷新支付金额显示
     */
    private void refreshPayAmount() {
        // Does nothing before the first cart reply. Example: amount 100.00 with points off, a
        // wallet limit of 30.00 and balance on gives payableAmount 70.00. With points on, the
        // discounted amount and the discounted-order wallet limit are used instead.
        if (cartData != null) {
            amount = Double.valueOf(cartData.getAmount());
            payableAmount = Double.valueOf(cartData.getAmount());
            if (useIntegral) {
                //使用积分时，按积分抵扣后的金额和余额计算
                amount = Double.valueOf(cartData.getDiscountAmount());
                balanceAmount = Double.valueOf(cartData.getDstorderAvalableWallet());
            } else {
                balanceAmount = Double.valueOf(cartData.getOrderAvalableWallet());
            }

            if (useBalance) {
                // The difference is formatted and parsed back, so payableAmount holds the same
                // rounded value as the label, which is what the exact 0.00 check in onClick
                // compares.
                payableAmount = Double.parseDouble(DataUtils.formatPrice(amount - balanceAmount));
                mTvPrice.setText("实付款:  ¥" + DataUtils.formatPrice(amount - balanceAmount));
            } else {
                payableAmount = Double.parseDouble(DataUtils.formatPrice(amount));
                mTvPrice.setText("实付款:  ¥" + DataUtils.formatPrice(amount));
            }

            mTvBalanceValue.setText("余额可抵扣¥" + DataUtils.formatPrice(balanceAmount));

        }

    }

    /**
     * 弹出选择支付方式窗口
     */
    private void showPayMethodPopup() {
        // Each opening resets payType to Alipay, shows payableAmount and wires the popup's own
        // selection rows. Only the confirm button submits the order; the back arrow and the
        // background dismiss the popup.
        payType = PAY_TYPE_ALI;
        View payView = View.inflate(ViewUtil.getContext(), R.layout.window_pay, null);
        TextView titleText = (TextView) payView.findViewById(R.id.tv_title_item);
        titleText.setText("支付方式");
        TextView payAmountView = (TextView) payView.findViewById(R.id.tv_pay_number);
        // The amount shown is whatever the last refreshPayAmount computed, so it reflects the
        // current state of both switches.
        payAmountView.setText("¥" + DataUtils.formatPrice(payableAmount));
        View rootView = payView.findViewById(R.id.ll_rootview);
        final ImageView aliIcon = (ImageView) payView.findViewById(R.id.iv_ali_pay);
        final ImageView wxIcon = (ImageView) payView.findViewById(R.id.iv_wx_pay);
        ImageView back = (ImageView) payView.findViewById(R.id.iv_back_item);
        back.setImageResource(R.mipmap.return_gray);
        TextView confirm = (TextView) payView.findViewById(R.id.tv_pay);
        // The popup is full-screen and focusable; fl_bg, the background area, is wired below to
        // dismiss it.
        final PayPopWindow popupWindow = new PayPopWindow(payView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.showWithAnimation(titleView, Gravity.CENTER, 0, 0, rootView);

        payView.findViewById(R.id.rl_zfb_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (payType != PAY_TYPE_ALI) {
                    payType = PAY_TYPE_ALI;
                    aliIcon.setImageResource(R.mipmap.selector);
                    wxIcon.setImageResource(R.mipmap.un_selector);
                }
            }
        });
        payView.findViewById(R.id.rl_wx_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (payType != PAY_TYPE_WX) {
                    payType = PAY_TYPE_WX;
                    aliIcon.setImageResource(R.mipmap.un_selector);
                    wxIcon.setImageResource(R.mipmap.selector);
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitOrder();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        payView.findViewById(R.id.fl_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }


    /**
     * 加载结算信息（自提 or 快递）
     */
    private void loadCartInfo() {
        // Builds the goods array, coupon array and address id from current state and posts them
        // with the delivery type, source and coordinates. The reply rewrites cartData and every
        // section that depends on it, so callers only change state and then call this method.
        if (firstLoad) {
            showLoading();
            firstLoad = false;
        }
        JSONArray goodArray = new JSONArray();
        try {
            // Once the server has returned goods, the request is rebuilt from those lists, and
            // gift items are left out. Each entry holds goodsId or combinId, a type of normal or
            // combin, a cartId when one exists, and a count.
            if ((combins != null && combins.size() != 0) || (goodsList != null && goodsList.size() != 0)) {
                //使用接口返回的商品
                for (CartInfoBean.DataBean.CombinsBean combin : combins) {
                    JSONObject jo = new JSONObject();
                    jo.put("combinId", combin.getCombinId());
                    jo.put("type", "combin");
                    if (!TextUtils.isEmpty(combin.getCartId())) {
                        jo.put("cartId", combin.getCartId());
                    }
                    jo.put("count", combin.getNum());
                    goodArray.put(jo);
                }
                for (CartInfoBean.DataBean.GoodsBeanX goods : goodsList) {
                    if (!goods.isgift()) {
                        JSONObject jo = new JSONObject();
                        jo.put("goodsId", goods.getGoodsId());
                        jo.put("type", "normal");
                        if (!TextUtils.isEmpty(goods.getCartId())) {
                            jo.put("cartId", goods.getCartId());
                        }
                        jo.put("count", goods.getNum());
                        goodArray.put(jo);
                    }
                }
            } else {
                //使用传入的商品列表
                for (ShopCarBean.DataBean goods : cartGoods) {
                    if (!goods.isgift()) {
                        JSONObject jo = new JSONObject();
                        // Items from the intent carry their own type; anything not marked normal
                        // is sent as a combo with its combinId.
                        if ("normal".equals(goods.getType())) {
                            jo.put("goodsId", goods.getGoodsId());
                            jo.put("type", "normal");
                        } else {
                            jo.put("combinId", goods.getCombinId());
                            jo.put("type", "combin");
                        }
                        jo.put("cartId", goods.getCartId());
                        jo.put("count", goods.getCount());
                        goodArray.put(jo);
                    }
                }
            }

        } catch (JSONException e) {
            // A failure while building the JSON switches the screen to the error layout.
            showLoadError();
            Logger.d(e.getMessage());
        }

        // Coupon ids as text: the favorable coupon first, then the first selectedGiftCount gift
        // coupons. Gift ids are skipped entirely if fewer gift coupons exist than the selected
        // count.
        List<String> usablecoupons = new ArrayList<>();
        if (selectedFavorable != null) {
            usablecoupons.add("" + selectedFavorable.getId());
        }
        if (giftCoupons.size() >= selectedGiftCount) {
            for (int i = 0; i < selectedGiftCount; i++) {
                usablecoupons.add("" + giftCoupons.get(i).getId());
            }
        }


        // There are three cases. Before collectCoupons has run, the array is sent as null. With
        // nothing selected, it holds the single entry "0". Otherwise it holds the ids gathered
        // above, so favorable 12 with gifts 5 and 7 gives ["12","5","7"].
        JSONArray couponArray = new JSONArray();
        if (!couponsLoaded) {
            couponArray = null;//第一次请求传null
        } else if ((selectedFavorable == null && selectedGiftCount == 0)) {
            couponArray.put("0");
        } else {
            for (int i = 0; i < usablecoupons.size(); i++) {
                couponArray.put(usablecoupons.get(i));
            }
        }
        if (address == null) {
            addressId = 0;
        } else {
            addressId = address.getAddressid();
        }

        // Coordinates are sent as the text of a double, so before any fix they read "0.0".
        ServiceEngine.getInstance().getApiShop().getCartInfo(goodArray, couponArray, comeFrom, deliveryType, "", addressId + "", longitude + "", latitude + "", new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject data) {
                // The screen updates only for HTTP 200 with code 1000 and a non-null data bean. A
                // null bean shows the empty-goods layout; any other outcome shows the error
                // layout, with a toast when the server sent a message.
                if (statusCode == 200) {
                    try {
                        if (data.getInt("code") == 1000) {
                            CartInfoBean bean = GsonTools.fromJson(data.toString(), CartInfoBean.class);
                            if (bean != null && bean.getData() != null) {
                                // The lists are cleared and refilled in place because the adapters
                                // hold these same objects. The refreshes below all read the new
                                // cartData, and refreshCouponState rebuilds the coupon state that
                                // the next request will send.
                                cartData = bean.getData();
                                combins.clear();
                                combins.addAll(bean.getData().getCombins());
                                goodsList.clear();
                                goodsList.addAll(bean.getData().getGoods());
                                goodsAdapter.notifyDataSetChanged();
                                combinAdapter.notifyDataSetChanged();
                                fillDefaultAddress(bean);
                                if (mTvPostAmount != null) {
                                    // Postage is formatted and parsed back, so a value that rounds
                                    // to zero shows the free-shipping label instead of a price.
                                    double postAmount = Double.parseDouble(DataUtils.formatPrice(Double.valueOf(cartData.getPostAmount())));
                                    if (postAmount == 0) {
                                        mTvPostAmount.setText("包邮");
                                    } else {
                                        mTvPostAmount.setText("¥" + DataUtils.formatPrice(postAmount));
                                    }
                                }
                                updateIntegral();
                                refreshOrderAmount();
                                // The wallet limit is normalised the same way and becomes
                                // balanceAmount through updateBalance.
                                walletAvailable = Double.parseDouble(DataUtils.formatPrice(Double.parseDouble(cartData.getOrderAvalableWallet())));
                                updateBalance(walletAvailable);
                                refreshCouponState();
                                refreshIdCardSection();
                                showContent();
                            } else {
                                showEmptyGoods();
                            }
                        } else {
                            ToastUtils.show(ViewUtil.getContext(), data.getString("message"), Toast.LENGTH_SHORT);
                            showLoadError();
                        }
                    } catch (JSONException e) {
                        Logger.e(e.getMessage());
                        showLoadError();
                    }
                } else {
                    showLoadError();
                }
            }
        });
    }

    /**
     * 身份验证信息
     */
    private void refreshIdCardSection() {
        // Only clearance carts show the ID section. The mRootPayDetails check skips everything
        // when the views are not bound.
        if (cartData != null && mRootPayDetails!=null) {
            if (cartData.isClearance()) {
                // idNum is taken from the reply even when empty, so a number stored by an earlier
                // verifyIdCard call is replaced on each reload.
                idNum = cartData.getIdnum();
                flRootAuthentication.setVisibility(View.VISIBLE);
                // An empty stored ID leaves the field editable; otherwise the field shows the
                // number masked by DataUtils.hideMiddle with 4 and 4 and is locked.
                if (TextUtils.isEmpty(cartData.getIdnum())) {
                    setAuthVisible(false);
                    etCardNum.setText("");
                } else {
                    setAuthVisible(true);
                    etCardNum.setText("" + DataUtils.hideMiddle(4, 4, cartData.getIdnum()));
                }
            } else {
                //不需要身份认证
                flRootAuthentication.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unverified shows the customs hint, the divider lines and the verify label, and enables
     * input; verified hides them, disables input and shows the verified label.
     */
    private void setAuthVisible(boolean isAuth) {
        if (!isAuth) {
            viewAuthenticationLine1.setVisibility(View.VISIBLE);
            viewAuthenticationLine2.setVisibility(View.VISIBLE);
            tvAuthenticationHint.setVisibility(View.VISIBLE);
            tvAuthenticationHint.setText("海关要求购买跨境商品需提供实名信息哦");
            tvNoAuthentication.setVisibility(View.VISIBLE);
            tvAuthentication.setVisibility(View.GONE);
            etCardNum.setEnabled(true);
        } else {
            etCardNum.setEnabled(false);
            viewAuthenticationLine1.setVisibility(View.GONE);
            viewAuthenticationLine2.setVisibility(View.GONE);
            tvAuthenticationHint.setVisibility(View.GONE);
            tvAuthentication.setVisibility(View.VISIBLE);
            tvNoAuthentication.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新优惠券和礼品券信息
     */
    private void refreshCouponState() {
        // collectCoupons runs first because it rebuilds the lists and counts used below. If
        // several reduce coupons are flagged as selected, the last one in list order wins.
        collectCoupons();
        for (int i = 0; i < reduceCoupons.size(); i++) {
            CartInfoBean.DataBean.Couponsbean coupon = reduceCoupons.get(i);
            if (coupon.isSelected()) {
                selectedFavorable = coupon;
            }
        }
        // An empty reduce list hides the favorable row and swaps which spacer view is visible.
        if (reduceCoupons != null && reduceCoupons.size() == 0) {
            findViewById(R.id.rl_favorable).setVisibility(View.GONE);
            findViewById(R.id.view_spacing_1).setVisibility(View.GONE);
            findViewById(R.id.view_spacing_2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_favorable).setVisibility(View.VISIBLE);
            findViewById(R.id.view_spacing_1).setVisibility(View.VISIBLE);
            findViewById(R.id.view_spacing_2).setVisibility(View.GONE);
        }
        if (selectedFavorable != null) {
            setFavorableState(true);
        } else {
            setFavorableState(false);
        }

        // The gift label shows the first gift coupon's type name followed by x and
        // selectedGiftCount, so three selected gives that name followed by x3.
        if (giftCoupons.size() > 0 && selectedGiftCount != 0) {
            selectedGift = giftCoupons.get(0);
            setGiftState(true);
        } else {
            setGiftState(false);
        }
    }

    /**
     * 刷新优惠券选择列表
     */
    private void collectCoupons() {
        // Starts from zero each time, so counts never pile up across reloads. Coupons whose type
        // is neither reduce nor gift are ignored.
        usableReduceCount = 0;
        usableGiftCount = 0;
        selectedGiftCount = 0;
        reduceCoupons.clear();
        giftCoupons.clear();

        // The reply's coupon list is walked in order, so the picker lists keep the server's order.
        List<CartInfoBean.DataBean.Couponsbean> objList = cartData.getCoupons();
        for (int i = 0; i < objList.size(); i++) {//遍历优惠券对象列表
            CartInfoBean.DataBean.Couponsbean obj = objList.get(i);
            if ("reduce".equals(obj.getType())) {//假如为优惠券对象，那么将可使用的优惠券数量+1
                reduceCoupons.add(obj);
                if (obj.isUseable()) {
                    usableReduceCount++;
                }
            } else if ("gift".equals(obj.getType())) {//假如为礼品卷对象，那么将可使用的礼品券数量+1；如果礼品券已被选中，那么选中的礼品券数量＋1
                giftCoupons.add(obj);
                if (obj.isUseable()) {
                    usableGiftCount++;
                }
                if (obj.isSelected()) {
                    selectedGiftCount++;
                }
            }
        }
        // From here on, loadCartInfo sends an explicit coupon list instead of null.
        couponsLoaded = true;
    }

    /**
     * Created while the activity is built, so it handles messages on the main looper. Message 0
     * turns the points switch off and message 1 the balance switch; callers post with a one-second
     * delay, so the switch visibly flips on before it is undone.
     */
    private Handler switchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mSbInteral.setChecked(false);
                    break;
                case 1:
                    mSbBalance.setChecked(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 设置“优惠券”状态
     *
     * @param selected
     */
    private void setFavorableState(boolean selected) {
        // The usable count text is refreshed even while it is hidden. The coupon title is shown
        // only when a coupon is actually stored; otherwise the row reads as unselected in black.
        tvFavorableNumber.setText(usableReduceCount + "张");
        if (selected) {
            tvFavorableKey.setTextColor(getResources().getColor(R.color.e15021));
            tvFavorableValue.setTextColor(getResources().getColor(R.color.e15021));
            tvFavorableNumber.setVisibility(View.GONE);
            if (selectedFavorable != null) {
                tvFavorableValue.setText("" + selectedFavorable.getTitle());
            }
        } else {
            tvFavorableNumber.setVisibility(View.VISIBLE);
            tvFavorableKey.setTextColor(Color.BLACK);
            tvFavorableValue.setTextColor(Color.BLACK);
            tvFavorableValue.setText("未选择");
        }
    }

    /**
     * 设置“礼品券”状态
     */
    private void setGiftState(boolean selected) {
        // Same pattern for gift coupons: the count text is always refreshed, and the selected
        // label is set only when selectedGift exists.
        tvGiftNumber.setText(usableGiftCount + "张");
        if (selected) {
            tvGiftKey.setTextColor(getResources().getColor(R.color.e15021));
            tvGiftValue.setTextColor(getResources().getColor(R.color.e15021));
            if (selectedGift != null) {
                tvGiftValue.setText(selectedGift.getTypeName() + "x" + selectedGiftCount);
            }
            tvGiftValue.setVisibility(View.VISIBLE);
            tvGiftNumber.setVisibility(View.GONE);
        } else {
            tvGiftKey.setTextColor(Color.BLACK);
            tvGiftValue.setTextColor(Color.BLACK);
            tvGiftValue.setVisibility(View.VISIBLE);
            tvGiftValue.setText("未选择");
            tvGiftNumber.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新积分状态
     */
    private void updateIntegral() {
        // Hides the points row when the discount amount is 0. BigDecimal built from strings keeps
        // the multiplication exact: 0.29 yuan gives 29 points, where plain double arithmetic
        // yields 28.999999999999996, which the int cast in the label would show as 28.
        integralAmount = DataUtils.toDouble(cartData.getDiscountIntegralAmount());
        if (integralAmount == 0) {
            mRlIntegral.setVisibility(View.GONE);
        } else {
            mRlIntegral.setVisibility(View.VISIBLE);
            //可抵扣金额乘100即为可使用的积分
            integralPoints = new BigDecimal(integralAmount + "").multiply(new BigDecimal(100 + "")).doubleValue();
            mTvIntegralValue.setText("可使用" + (int) integralPoints + "积分抵扣¥" + DataUtils.formatPrice(integralAmount));
        }
    }

    /**
     * 更新余额
     */
    private void updateBalance(double value) {
        // Formats and parses the value, so balanceAmount holds the same rounded figure that the
        // label shows.
        balanceAmount = DataUtils.toDouble(DataUtils.formatPrice(value));
        mTvBalanceValue.setText("余额可抵扣¥" + DataUtils.formatPrice(balanceAmount));
    }

    /**
     * 刷新订单金额显示
     */
    public void refreshOrderAmount() {
        // amount is set in every case, but the goods total label and the payable amount are
        // refreshed only while mTvPriceValue is bound.
        amount = Double.valueOf(DataUtils.formatPrice(cartData.getAmount()));
        if (mTvPriceValue != null) {
            mTvPriceValue.setText("¥" + DataUtils.formatPrice(Double.parseDouble(cartData.getGoodsAmount())));
            refreshPayAmount();
        }
    }


    /**
     * Delegates to loadCartInfo.
     */
    private void reloadCart() {
        loadCartInfo();
    }

    /**
     * 下单
     */
    public void submitOrder() {
        // Stops with a toast before the first cart reply. A missing shop, or one with id 0, is
        // replaced by an empty shop bean so that its id can still be read for the request.
        if (cartData==null) {
            ToastUtils.show(mContext, "数据未加载完成", Toast.LENGTH_SHORT);
            return;
        }
        if (selectedShop == null || selectedShop.getShopId() == 0) {
            selectedShop = new SinceSomeBean.DataBean();
        }
        // The goods array is rebuilt from the server-returned lists with gift items excluded, in
        // the same shape loadCartInfo sends.
        final JSONArray goodArray = new JSONArray();
        try {
            for (CartInfoBean.DataBean.CombinsBean combin : combins) {
                JSONObject jo = new JSONObject();
                jo.put("combinId", combin.getCombinId());
                jo.put("count", combin.getNum());
                jo.put("type", "combin");
                if (!TextUtils.isEmpty(combin.getCartId())) {
                    jo.put("cartId", combin.getCartId());
                }
                goodArray.put(jo);
            }
            for (CartInfoBean.DataBean.GoodsBeanX goods : goodsList) {
                if (!goods.isgift()) {
                    JSONObject jo = new JSONObject();
                    jo.put("goodsId", goods.getGoodsId());
                    jo.put("count", goods.getNum());
                    jo.put("type", "normal");
                    if (!TextUtils.isEmpty(goods.getCartId())) {
                        jo.put("cartId", goods.getCartId());
                    }
                    goodArray.put(jo);
                }
            }
        } catch (JSONException e) {
            Logger.d(e.getMessage());
        }

        // The favorable coupon id comes first, then up to selectedGiftCount gift coupon ids,
        // capped by the size of the gift list.
        giftIdArray = new JSONArray();
        if (selectedFavorable != null) {
            giftIdArray.put(selectedFavorable.getId() + "");
        }

        for (int i = 0; i < selectedGiftCount; i++) {
            if (giftCoupons != null && i < giftCoupons.size()) {
                giftIdArray.put(giftCoupons.get(i).getId() + "");
            }
        }
        // Express orders need an address with a non-zero id. A payment password is needed whenever
        // balance is applied with a positive amount or any gift coupon is used; otherwise the
        // order is sent without password or balance fields.
        if (deliveryType==DELIVERY_EXPRESS) {
            if (address == null || address.getAddressid() == 0) {
                ToastUtils.show(mContext, "下订单前,请输入收货地址信息", Toast.LENGTH_SHORT);
                return;
            }
            if ((useBalance && balanceAmount > 0) || selectedGiftCount > 0) {
                // Without a password, gift coupons get a dialog explaining that they need one,
                // while balance alone gets the plain set-password dialog; neither path submits the
                // order.
                if (!DataManager.getInstance().getAccountInfo().isPasswordSet() && selectedGiftCount > 0) {
                    SetPayPwdProDialog input = new SetPayPwdProDialog(this, "礼品券使用需要余额支付密码，请设置余额支付密码", R.style.ShareDialog);
                    input.setOnNetComplete(new InputCodeDialog.OnNetComplete() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                    input.show();
                } else if (!DataManager.getInstance().getAccountInfo().isPasswordSet() && useBalance) {
                    SetPayPwdProDialog input = new SetPayPwdProDialog(this, R.style.ShareDialog);
                    input.setOnNetComplete(new InputCodeDialog.OnNetComplete() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                    input.show();
                } else {
                    // The password dialog shows the balance being deducted; the entered password
                    // is sent as its MD5 hash.
                    payPwdDialog = new InputPayPwdDialog(this, R.style.ShareDialog, new InputPayPwdDialog.OnNetComplete() {
                        @Override
                        public void onComplete(Object pwd, final InputPayPwdDialog dialog) {
                            // Points go out as integralPoints and integralAmount only when
                            // useIntegral is on; the balance goes out formatted only when
                            // useBalance is on, otherwise as "0".
                            ServiceEngine.getInstance().getApiShop().submitOrder(DataManager.getUserId(), goodArray, address.getAddressid() + "", TextUtils.isEmpty(address.getPhone()) ? "" : address.getPhone(), "", useIntegral ? integralPoints : 0, useIntegral ? (integralAmount + "") : "0", DataUtils.formatPrice(amount), comeFrom, selectedShop.getShopId() + "", useBalance ? DataUtils.formatPrice(balanceAmount) + "" : "0", MD5Util.md5((String) pwd + "", "utf-8"), deliveryType, giftIdArray, new ResponseHandler() {
                                @Override
                                public void onResponse(int statusCode, String message, JSONObject data) {
                                    if (statusCode == 200) {
                                        try {
                                            // On success the placed order is parsed, the dialog
                                            // closed and payment started with the server's order
                                            // number, amount and goods name. On rejection the
                                            // input is cleared, the server message shown and event
                                            // 10000497 posted.
                                            if (data.getInt("code") == 1000) {
                                                placedOrder = GsonTools.fromJson(data.getString("data"), PlaceOnOrderBean.DataBean.class);
                                                if (placedOrder != null) {
                                                    // Starts as WeChat and is then set from payType, so
                                                    // it equals payType whenever payType is one of the
                                                    // two known values.
                                                    int payMethod = PAY_TYPE_WX;
                                                    if (payType == PAY_TYPE_WX) {
                                                        payMethod = PAY_TYPE_WX;
                                                    } else if (payType == PAY_TYPE_ALI) {
                                                        payMethod = PAY_TYPE_ALI;
                                                    }
                                                    if (dialog != null) {
                                                        dialog.dismiss();
                                                    }
                                                    // The goods tag and attach arguments are sent empty.
                                                    payOrder(placedOrder.getOrderno(), payMethod, placedOrder.getAmount(), placedOrder.getGoodname(), "", "");
                                                }
                                            } else {
                                                if (dialog != null) {
                                                    dialog.clearInput();//清空输入框
                                                }
                                                ToastUtils.show(ViewUtil.getContext(), data.getString("message"), Toast.LENGTH_SHORT);
                                                EventBus.getDefault().post(new LMEvent(10000497, ""));
                                            }
                                        } catch (JSONException e) {
                                            if (dialog != null) {
                                                dialog.clearInput();//清空输入框
                                            }
                                            Logger.e(e.getMessage());
                                        }
                                    } else {
                                        // A non-200 status clears the input and shows the message
                                        // that came with the failed response.
                                        if (dialog != null) {
                                            dialog.clearInput();//清空输入框
                                        }
                                        ToastUtils.show(ViewUtil.getContext(), message, Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onClose() {
                            ToastUtils.show(PayDetailsActivity.this, "支付未成功", Toast.LENGTH_SHORT);
                        }
                    }, DataUtils.formatPrice(balanceAmount) + "");
                    payPwdDialog.show();
                }
            } else {
                // With no password step, the balance and password fields are both sent empty.
                ServiceEngine.getInstance().getApiShop().submitOrder(DataManager.getUserId(), goodArray, address.getAddressid() + "", TextUtils.isEmpty(address.getPhone()) ? "" : address.getPhone(), "", useIntegral ? integralPoints : 0, useIntegral ? (integralAmount+ "") : "0.00", DataUtils.formatPrice(amount), comeFrom, selectedShop.getShopId()+"", "", "", deliveryType, giftIdArray, new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String message, JSONObject data) {
                        if (statusCode == 200) {
                            try {
                                if (data.getInt("code") == 1000) {
                                    placedOrder = GsonTools.fromJson(data.getString("data"), PlaceOnOrderBean.DataBean.class);
                                    if (placedOrder != null) {
                                        int payMethod = PAY_TYPE_WX;
                                        if (payType == PAY_TYPE_WX) {
                                            payMethod = PAY_TYPE_WX;
                                        } else if (payType == PAY_TYPE_ALI) {
                                            payMethod = PAY_TYPE_ALI;
                                        }
                                        payOrder(placedOrder.getOrderno(), payMethod, placedOrder.getAmount(), placedOrder.getGoodname(), "", "");
                                    }
                                } else {
                                    ToastUtils.show(ViewUtil.getContext(), data.getString("message"), Toast.LENGTH_SHORT);
                                }
                            } catch (JSONException e) {
                                Logger.e(e.getMessage());
                            }
                        }
                    }
                });
            }
        } else {
            // Pickup orders need an address object plus stored consignee name and phone; the
            // contact variant of the submit call sends these instead of an address id.
            if (address == null || TextUtils.isEmpty(consigneeName) || TextUtils.isEmpty(consigneePhone)) {
                ToastUtils.show(mContext, "下订单前,请填写提货信息", Toast.LENGTH_SHORT);
                return;
            } else {
                if ((useBalance && balanceAmount > 0) || selectedGiftCount > 0) {
                    // Unlike the express branch, a single generic set-password prompt covers both
                    // balance and gift coupons here.
                    if (!DataManager.getInstance().getAccountInfo().isPasswordSet()) {
                        SetPayPwdProDialog input = new SetPayPwdProDialog(this, R.style.ShareDialog);
                        input.setOnNetComplete(new InputCodeDialog.OnNetComplete() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                        input.show();
                    } else {
                        // This dialog is held in a local variable, not in payPwdDialog, so the bus
                        // event posted on rejection does not dismiss it; its input is still
                        // cleared.
                        InputPayPwdDialog input = new InputPayPwdDialog(this, R.style.ShareDialog, new InputPayPwdDialog.OnNetComplete() {
                            @Override
                            public void onComplete(Object pwd, final InputPayPwdDialog dialog) {
                                // The address id, phone and third text field are sent empty; the
                                // consignee name and phone travel in their own parameters.
                                ServiceEngine.getInstance().getApiShop().submitOrderWithContact(DataManager.getUserId(), goodArray, "", "", "", useIntegral ? integralPoints : 0, useIntegral ? (integralAmount + "") : "0", DataUtils.formatPrice(amount), comeFrom, selectedShop.getShopId()+"", useBalance ? DataUtils.formatPrice(balanceAmount) + "" : "0", MD5Util.md5((String) pwd + "", "utf-8"), consigneeName, consigneePhone, deliveryType, giftIdArray, new ResponseHandler() {
                                    @Override
                                    public void onResponse(int statusCode, String message, JSONObject data) {
                                        if (statusCode == 200) {
                                            try {
                                                if (data.getInt("code") == 1000) {
                                                    placedOrder = GsonTools.fromJson(data.getString("data"), PlaceOnOrderBean.DataBean.class);
                                                    if (placedOrder != null) {
                                                        int payMethod = PAY_TYPE_WX;
                                                        if (payType == PAY_TYPE_WX) {
                                                            payMethod = PAY_TYPE_WX;
                                                        } else if (payType == PAY_TYPE_ALI) {
                                                            payMethod = PAY_TYPE_ALI;
                                                        }
                                                        if (dialog != null) {
                                                            dialog.dismiss();
                                                        }
                                                        payOrder(placedOrder.getOrderno(), payMethod, placedOrder.getAmount(), placedOrder.getGoodname(), "", "");
                                                    }
                                                } else {
                                                    if (dialog != null) {
                                                        dialog.clearInput();//清空输入框
                                                    }
                                                    ToastUtils.show(ViewUtil.getContext(), data.getString("message"), Toast.LENGTH_SHORT);
                                                    EventBus.getDefault().post(new LMEvent(10000497, ""));
                                                }
                                            } catch (JSONException e) {
                                                if (dialog != null) {
                                                    dialog.clearInput();//清空输入框
                                                }
                                                Logger.e(e.getMessage());
                                            }
                                        } else {
                                            if (dialog != null) {
                                                dialog.clearInput();//清空输入框
                                            }
                                            ToastUtils.show(ViewUtil.getContext(), message, Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onClose() {
                                ToastUtils.show(PayDetailsActivity.this, "支付未成功", Toast.LENGTH_SHORT);
                            }
                        }, DataUtils.formatPrice(balanceAmount));
                        input.show();
                    }
                } else {
                    // Pickup without balance or gift coupons: the password and balance fields are
                    // sent empty.
                    ServiceEngine.getInstance().getApiShop().submitOrderWithContact(DataManager.getUserId(), goodArray, "", "", "", useIntegral ? integralPoints : 0, useIntegral ? (integralAmount + "") : "0", DataUtils.formatPrice(amount), comeFrom, selectedShop.getShopId()+"", "", "", consigneeName, consigneePhone, deliveryType, giftIdArray, new ResponseHandler() {
                        @Override
                        public void onResponse(int statusCode, String message, JSONObject data) {
                            if (statusCode == 200) {
                                try {
                                    if (data.getInt("code") == 1000) {
                                        placedOrder = GsonTools.fromJson(data.getString("data"), PlaceOnOrderBean.DataBean.class);
                                        if (placedOrder != null) {
                                            int payMethod = PAY_TYPE_WX;
                                            if (payType == PAY_TYPE_WX) {
                                                payMethod = PAY_TYPE_WX;
                                            } else if (payType == PAY_TYPE_ALI) {
                                                payMethod = PAY_TYPE_ALI;
                                            }
                                            payOrder(placedOrder.getOrderno(), payMethod, placedOrder.getAmount(), placedOrder.getGoodname(), "", "");
                                        }
                                    } else {
                                        ToastUtils.show(ViewUtil.getContext(), data.getString("message"), Toast.LENGTH_SHORT);
                                    }
                                } catch (JSONException e) {
                                    Logger.e(e.getMessage());
                                }
                            }
                        }
                    });
                }
            }
        }
    }


    /**
     * Returns early for a null order. Otherwise it packs the order number into a message text,
     * adds a type, a timestamp and a detail link built from the order id, and passes it to
     * pushOrderNotification.
     */
    public void pushOrderMessage(PlaceOnOrderBean.DataBean placedOrder) throws JSONException {
        if (placedOrder == null) {
            return;
        }
        JSONObject msgJson = new JSONObject();
        msgJson.put("jscallback", "pushOrderInfo_callback");
        msgJson.put("orderinfo", "您有一条订单消息（订单号" + placedOrder.getOrderno() + "），点击查看详情。");
        msgJson.put("timestamp", System.currentTimeMillis());
        msgJson.put("type", "shop");
        msgJson.put("url", "http://shop.example:8086/product/nutri365/html/orderDetail.html?orderid=" + placedOrder.getOrderId());
        pushOrderNotification(msgJson, placedOrder);

    }


    /**
     * 获取订单的支付信息并发起支付
     *
     * @param orderNo   订单编号
     * @param payMethod 支付类型：1支付宝、2微信
     * @param amount    金额
     * @param body      订单描述
     * @param goodsTag  商品标记
     * @param attach    附加信息
     */
    public void payOrder(String orderNo, int payMethod, double amount, String body, String goodsTag, String attach) {
        // Requests payment data for the order. The reply's data field is a JSON string whose
        // payinfo is either the marker byWalletSuccess or the payload handed to a payment client.
        ServiceEngine.getInstance().getApiShop().payOrder(orderNo, payMethod, amount, body, goodsTag, attach, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject data) {
                if (statusCode == 200) {
                    try {
                        if (data.getInt("code") == 1000) {
                            Logger.d(data.toString());
                            String payData = data.getString("data");
                            JSONObject signObject = new JSONObject(payData);
                            String sign = signObject.getString("payinfo");
                            // The wallet marker is treated as already paid: a success toast, order
                            // details opened with status dfh, and this screen finished.
                            if ("byWalletSuccess".equals(sign)) {
                                Toast.makeText(getApplication(), "支付成功", Toast.LENGTH_SHORT).show();
                                startActivity(OrderDetailsActivity.createIntentWithStatus(getPlacedOrderId(cartData), "dfh"));
                                finish();
                            } else if (payType == PAY_TYPE_ALI) {
                                payByAlipay(sign);
                            } else if (payType == PAY_TYPE_WX) {
                                payByWechat(sign);
                            } else {
                                ToastUtils.show(PayDetailsActivity.this, "您选择的付款方式暂时未开通", Toast.LENGTH_SHORT);
                            }
                        } else {
                            ToastUtils.show(ViewUtil.getContext(), data.getString("message"), Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        Logger.e(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 向手机通知栏推送 通知消息
     */
    public void pushOrderNotification(JSONObject jo, PlaceOnOrderBean.DataBean placedOrder) {
        // Wraps the text in a Content bean and serialises it, stores it as a message through
        // MessageActivity.insertIfAbsent with the current time as its id, and posts event 1000024.
        // It then shows a system notification that opens MessageActivity.
        if (placedOrder == null) return;
        String contentText,msgtype,url,msgtime;
        if (jo == null) return;
        try {
            String orderinfo = jo.getString("orderinfo");//信息body
            Content.ContentBean contentObj = new Content.ContentBean();
            contentObj.setMsgContent(orderinfo);
            // The stored and broadcast message body is the JSON of this bean, not the raw order
            // text.
            contentText = GsonTools.toJson(contentObj);
            url = jo.getString("url");
            msgtype = jo.getString("type");
            if (!TextUtils.isEmpty(contentText)) {
                JSONObject jo1 = new JSONObject();
                msgtime = DateUtils.formatDateQuietly(new Date(), "yyyy-MM-dd HH:mm:ss");
                try {
                    jo1.put("msgid", System.currentTimeMillis());
                    jo1.put("msgtime", msgtime);
                    jo1.put("msgbody", contentText);
                    jo1.put("msgtype", msgtype);
                    jo1.put("msgsource", url);
                    MessageActivity.insertIfAbsent(jo1);
                    EventBus.getDefault().post(new LMEvent(1000024, contentText));
                    NotificationManager mNotificationManager = (NotificationManager) ViewUtil.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ViewUtil.getContext());
                    mBuilder.setContentTitle("你有一条新的订单消息")
                            .setContentText("您有一条订单消息（订单号" + placedOrder.getOrderno() + "），点击查看详情。")
                            .setTicker("你有一条新的订单消息")//通知首次出现在通知栏，带上升动画效果的
                            .setContentIntent(PendingIntent.getActivity(PayDetailsActivity.this, 0,
                                    new Intent(PayDetailsActivity.this, MessageActivity.class), PendingIntent.FLAG_CANCEL_CURRENT))
                            .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示
                            .setPriority(Notification.PRIORITY_DEFAULT)//设置该通知优先级
                            .setAutoCancel(true)//设置这个标志当用户单击面板就可以让通知将自动取消
                            .setSmallIcon(R.mipmap.ic_launcher);
                    Notification notify = mBuilder.build();
                    // defaults is assigned first and then OR-ed, so vibration and sound both
                    // apply.
                    notify.defaults = Notification.DEFAULT_VIBRATE;//设置震动
                    notify.defaults |= Notification.DEFAULT_SOUND;//设置为默认的声音
                    // Notification id 0 means each new order notification replaces the previous
                    // one.
                    mNotificationManager.notify(0, notify);
                    // The newmsg preference is set before event 1000024 is posted a second time,
                    // this time with an empty payload.
                    SharedPreferencesUtil.put(PayDetailsActivity.this, "newmsg", true);
                    EventBus.getDefault().post(new LMEvent(1000024, ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only error code 0 counts as a fix. Positioning stops after the first fix, and the cart
        // is requested again so that the new coordinates are sent.
        if (aMapLocation.getErrorCode() == 0) {
            latitude = aMapLocation.getLatitude();//获取纬度
            longitude = aMapLocation.getLongitude();//获取经度
            locationClient.stopLocation();
            JSONObject jo = new JSONObject();
            try {
                jo.put("latitude", latitude);
                jo.put("longitude", longitude);
                jo.put("time", System.currentTimeMillis());
                // Stored as a JSON string holding latitude, longitude and the time in
                // milliseconds.
                DataManager.getInstance().getAccountInfo().setLocation(jo.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            reloadCart();
            loadCartInfo();
        }
    }

    /**
     * @param address 详细地址
     * @param city    城市名称
     */
    private void geocodeAddress(String address, String city) {
        // Asks the AMap geocoding REST service for the address within the city. On status "1" with
        // at least one result, the first result's location string goes to queryNearbyShop; on a
        // network failure nothing happens and expressShop stays unset. OkHttp runs this callback
        // on a background thread.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("http://restapi.amap.com/v3/geocode/geo?key=YOUR_AMAP_KEY&address=" + Uri.encode(address) + "&city=" + Uri.encode(city))
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if ("1".equals(jsonObject.getString("status"))) {
                                JSONArray jsonArray = jsonObject.getJSONArray("geocodes");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    queryNearbyShop(jsonArray.getJSONObject(0).getString("location"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * @param location 经纬度信息，格式为“经度,纬度”
     */
    public void queryNearbyShop(String location) {
        // Splits "longitude,latitude", so "120.1,30.2" yields longitude 120.1 and latitude 30.2;
        // any other shape leaves both at "0".
        String longitude = "0";
        String latitude = "0";
        String[] temps = location.split(",");
        if (temps.length == 2) {
            longitude = temps[0];
            latitude = temps[1];
        }
        ServiceEngine.getInstance().getApiMakeAnAppointment().searchPicker(longitude + "", latitude + "", "", "1", "100", new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject data) {
                if (statusCode == 200) {
                    try {
                        if (data.getInt("code") == 1000) {
                            JSONArray dataArray = data.getJSONArray("data");
                            // The first shop returned becomes both expressShop and selectedShop;
                            // an empty result leaves them unchanged.
                            if (dataArray.length() > 0) {
                                SinceSomeBean.DataBean item = GsonTools.fromJson(dataArray.get(0).toString(), SinceSomeBean.DataBean.class);
                                expressShop = item;
                                selectedShop = expressShop;
                                refreshAddressView();
                            }
                        } else {
                            ToastUtils.show(ViewUtil.getContext(), data.getString("message"), Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        Logger.e(e.getMessage());
                    }
                }
            }
        });
    }


    /**
     * 填充默认的地址信息
     */
    private void fillDefaultAddress(CartInfoBean bean) {
        // Fills address only when none exists, so an address the user picked survives reloads.
        // Each field is concatenated with an empty string, so a null server value becomes the text
        // "null", which refreshAddressView treats as missing; the result is marked as the default
        // address.
        if (address == null && bean != null) {
            //使用接口返回的默认地址
            if (address == null) {
                address = new AddressBean();
                address.setProvince(bean.getData().getProvince() + "");
                address.setCity(bean.getData().getCity() + "");
                address.setArea(bean.getData().getArea() + "");
                address.setAddress(bean.getData().getAddress() + "");
                address.setAddressid(DataUtils.toInt(bean.getData().getAddressid()));
                address.setName(bean.getData().getCustomerName() + "");
                address.setPhone(bean.getData().getPhone() + "");
                address.setIsDefault("1");
            }
            refreshAddressView();
        }

    }

    /**
     * 刷新地址信息
     */
    private void refreshAddressView() {
        // Skips everything when tvNameExpress is not bound. A missing address, or any part reading
        // "null", shows the empty-address button instead of the address row.
        if (tvNameExpress != null) {
            if (selectedShop != null) mTvFreightValues.setText("" + selectedShop.getShopName());
            if (address == null || "null".equals(address.getProvince()) || "null".equals(address.getCity()) || "null".equals(address.getArea()) || "null".equals(address.getAddress())) {
                rlExpressAddress.setVisibility(View.GONE);
                mRlAddressEmpty.setVisibility(View.VISIBLE);
            } else {
                tvAddressExpress.setVisibility(View.VISIBLE);
                rlExpressAddress.setVisibility(View.VISIBLE);
                tvPhoneExpress.setVisibility(View.VISIBLE);
                tvNameExpress.setText("" + address.getName());
                tvPhoneExpress.setText("" + address.getPhone());
                tvAddressExpress.setText(address.getProvince() + "-" + address.getCity() + "-" + address.getArea() + "-" + address.getAddress());
            }
            // The default badge depends only on isDefault, even when the address row itself is
            // hidden; the freight row is shown again after pickup hid it.
            if (address != null && "1".equals(address.getIsDefault())) {
                tvDefaultAddressIcon.setVisibility(View.VISIBLE);
            } else {
                tvDefaultAddressIcon.setVisibility(View.GONE);
            }
            rlFreight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 装载提货人信息
     */
    private void loadConsigneeInfo() {
        // Hides the shipping-shop row for pickup, then parses the stored JSON using the editor's
        // key constants. When nothing is stored, earlier values are kept, and an empty name or
        // phone shows the fill-in prompt; malformed JSON or a missing key leaves the label
        // unchanged.
        rlSippingShop.setVisibility(View.GONE);
        String consignee = DataManager.getInstance().getAccountInfo().getExpressInfo();
        try {
            if (!TextUtils.isEmpty(consignee)) {
                JSONObject jo = new JSONObject(consignee);
                consigneeName = jo.getString(EditConsigneeActivity.NAME_KEY);
                consigneePhone = jo.getString(EditConsigneeActivity.PHONE_KEY);
            }
            if (TextUtils.isEmpty(consigneeName) || TextUtils.isEmpty(consigneePhone)) {
                mTvNamePhone.setText("请填写提货信息");
            } else {
                mTvNamePhone.setText(consigneeName + "    " + consigneePhone);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 刷新自提信息
     */
    private void refreshShopView() {
        // Needs both the bound view and a shop; null shop fields appear as text through
        // concatenation.
        if (mTvAddress != null && selectedShop != null) {
            mTvShop.setText(selectedShop.getShopName() + "");
            mTvAddress.setText(selectedShop.getAddress() + "");
        }
    }

    /**
     * 获取商户列表
     */
    private void loadSinceSomeList() {
        // Searches for shops near the current coordinates, replaces shopList with the results in
        // reply order, and makes the first one both the pickup shop and the selected shop.
        ServiceEngine.getInstance().getApiMakeAnAppointment().searchPicker(longitude + "", latitude + "", "", "1", "1", new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject data) {
                if (statusCode == 200) {
                    try {
                        if (data.getInt("code") == 1000) {
                            JSONArray dataArray = data.getJSONArray("data");
                            shopList.clear();
                            for (int i = 0; i < dataArray.length(); i++) {
                                SinceSomeBean.DataBean shop = GsonTools.fromJson(dataArray.get(i).toString(), SinceSomeBean.DataBean.class);
                                shopList.add(shop);
                            }
                            if (shopList.size() != 0) {
                                pickupShop = shopList.get(0);
                                selectedShop = pickupShop;
                                refreshShopView();
                            }
                        } else {
                            ToastUtils.show(ViewUtil.getContext(), data.getString("message"), Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        Logger.e(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 刷新发货门店
     */
    private void updateShopFreight() {
        // Writes the selected shop's name into the shipping-shop label when both the shop and the
        // label exist.
        if (selectedShop != null) {
            if (mTvFreightValues != null) {
                mTvFreightValues.setText("" + selectedShop.getShopName());
            }
        }
    }

    /**
     * 支付宝支付
     *
     * @param orderInfo
     */
    public void payByAlipay(String orderInfo) {
        // Starts payment with the server's payload. Success opens order details with status dfh
        // and closes this screen, failure goes through goToOrderDetail, and waiting only defers to
        // the base listener.
        PlayUtils play = new PlayUtils(this);
        play.pay(orderInfo);
        play.setOnAlipayListener(new PlayUtils.OnAlipayListener() {
            @Override
            public void onFailure() {
                super.onFailure();
                goToOrderDetail();
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                startActivity(OrderDetailsActivity.createIntentWithStatus(getPlacedOrderId(cartData), "dfh"));
                finish();
            }

            @Override
            public void onWaiting() {
                super.onWaiting();
            }
        });
    }

    /**
     * Returns the last placed order's id as text, or null before any order exists.
     */
    public String getPlacedOrderId(CartInfoBean.DataBean bean) {
        return placedOrder == null ? null : "" + placedOrder.getOrderId();
    }

    /**
     * 微信支付
     *
     * @param orderInfo
     */
    public void payByWechat(String orderInfo) {
        // Initialises the WXPay helper before each payment and then sends the payload. Success
        // behaves like the wallet case. Error 1 only shows a toast and keeps this screen; errors 2
        // and 3 and a cancel go to the order details through goToOrderDetail; other codes do
        // nothing.
        WXPay.init(ViewUtil.getContext(), "YOUR_WECHAT_APP_ID");
        WXPay.getInstance().pay(orderInfo, new WXPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                Toast.makeText(getApplication(), "支付成功", Toast.LENGTH_SHORT).show();
                startActivity(OrderDetailsActivity.createIntentWithStatus(getPlacedOrderId(cartData), "dfh"));
                finish();
            }

            @Override
            public void onError(int error_code) {
                switch (error_code) {
                    case 1:
                        Toast.makeText(getApplication(), "未安装微信或微信版本过低", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                        goToOrderDetail();
                        break;
                    case 3:
                        Toast.makeText(getApplication(), "支付失败", Toast.LENGTH_SHORT).show();
                        goToOrderDetail();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
                goToOrderDetail();
            }
        });
    }


    /**
     * 去订单详情页面
     */
    private void goToOrderDetail() {
        // Opens order details with status dfk and finishes this screen, so going back does not
        // return to checkout.
        startActivityForResult(OrderDetailsActivity.createIntentWithStatus(getPlacedOrderId(cartData), "dfk"), 100);
        finish();
    }

    /**
     * Hides both the empty layout and the content until a reply arrives; the dialog is created
     * once and reused.
     */
    private void showLoading() {
        mEmptydeaultLayout.setVisibility(View.GONE);
        mRootPayDetails.setVisibility(View.GONE);
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this, "加载中...");
        }
        loadingDialog.show();
    }

    /**
     * The loading dialog is dismissed first; the layout switch is skipped when the views are not
     * bound.
     */
    private void showLoadError() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (mEmptydeaultLayout == null || mRootPayDetails == null || mErrorMessage == null) {
            return;
        }
        mEmptydeaultLayout.setVisibility(View.VISIBLE);
        mRootPayDetails.setVisibility(View.GONE);
        mErrorMessage.setText(ViewUtil.getString(R.string.error_string));
        mEmptySrc.setImageResource(R.mipmap.ic_empty);
    }

    /**
     * Works like showLoadError but with an empty-goods message and without changing the image.
     */
    private void showEmptyGoods() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (mEmptydeaultLayout == null || mRootPayDetails == null || mErrorMessage == null) {
            return;
        }
        mEmptydeaultLayout.setVisibility(View.VISIBLE);
        mRootPayDetails.setVisibility(View.GONE);
        mErrorMessage.setText("商品为空");
    }

    /**
     * Shows the content root over the empty layout and closes the loading dialog if it is still
     * up.
     */
    private void showContent() {
        mEmptydeaultLayout.setVisibility(View.GONE);
        mRootPayDetails.setVisibility(View.VISIBLE);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Creates a new client on each call, with this activity as the listener and high-accuracy
     * mode; onLocationChanged stops it after the first fix.
     */
    public void startLocation() {
        //初始化client  
        locationClient = new AMapLocationClient(this);
        //设置定位参数  
        AMapLocationClientOption option = new AMapLocationClientOption();
        //注册定位监听接口  
        locationClient.setLocationListener(this);
        //设置定位模式，高精度模式、低功耗模式、仅设备模式  
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数  
        locationClient.setLocationOption(option);
        //启动定位  
        locationClient.startLocation();
    }

}
