/*
 * Shows one shop order fetched from the server and runs the actions allowed in the order's current
 * state. initData reads the order id from the intent, and loadOrderDetail fetches the order,
 * parses it into the order field and hands it to renderOrder. renderOrder derives the orderState
 * code, fills every view and builds the goods list. The listeners set in setListeners read order
 * and orderState, and most of them do nothing while order is still null. Paying, cancelling,
 * confirming receipt and deleting each call the shop API. On success they post an LMEvent and
 * either finish or start a fresh copy of this screen for the same order.
 */
package com.rc.nutrition365.goods.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.orhanobut.logger.Logger;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.goods.bean.OrderDetailsBean;
import com.rc.nutrition365.goods.bean.ShopCarBean;
import com.rc.nutrition365.goods.utils.MyClickableSpan;
import com.rc.nutrition365.helper.aliplay.PlayUtils;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.MyListView;
import com.rc.nutrition365.helper.view.PayPopWindow;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.TimeUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.rc.nutrition365.wxapi.WXPay;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情页
 */
public class OrderDetailsActivity extends BaseActivity {
    @InjectView(R.id.iv_back_item)
    ImageView ivBackItem;
    @InjectView(R.id.tv_title_item)
    TextView tvTitleItem;
    @InjectView(R.id.tv_extra_item)
    TextView tvExtraItem;
    @InjectView(R.id.tv_time_order_details_activity)
    TextView tvTimeOrderDetailsActivity;
    @InjectView(R.id.tv_order_number)
    TextView tvOrderNumber;
    /**
     * Bound to the id tv_cancel_order; it holds the order's status text, not a cancel action.
     */
    @InjectView(R.id.tv_cancel_order)
    TextView tvStatus;
    @InjectView(R.id.tv_recipients)
    TextView tvRecipients;
    @InjectView(R.id.tv_recipients_address)
    TextView tvRecipientsAddress;
    @InjectView(R.id.tv_recipients_phone)
    TextView tvRecipientsPhone;
    @InjectView(R.id.lv_goods)
    MyListView lvGoods;
    @InjectView(R.id.tv_)
    TextView tv;
    @InjectView(R.id.tv_shop)
    TextView tvShop;
    @InjectView(R.id.tv_pay_way)
    TextView tvPayWay;
    @InjectView(R.id.tv_goods_total)
    TextView tvGoodsTotal;
    @InjectView(R.id.tv_freight)
    TextView tvFreight;
    @InjectView(R.id.tv_integral)
    TextView tvIntegral;
    @InjectView(R.id.tv_money_number_order_details_activity)
    TextView tvMoneyNumberOrderDetailsActivity;
    @InjectView(R.id.tv_service)
    TextView tvService;
    @InjectView(R.id.rl_affirm)
    RelativeLayout rlAffirm;
    @InjectView(R.id.tv_affirm)
    TextView tvAffirm;
    @InjectView(R.id.tv_pay)
    TextView tvPay;
    /**
     * The left action button. Its label and its click behaviour both depend on orderState: cancel,
     * view logistics or delete.
     */
    @InjectView(R.id.cancel_order)
    TextView tvCancelOrder;
    @InjectView(R.id.rl_button)
    RelativeLayout rlButton;
    @InjectView(R.id.tv_countdown)
    TextView tvCountdown;
    @InjectView(R.id.ll_countdown)
    LinearLayout llCountdown;
    @InjectView(R.id.address)
    ImageView ivAddress;
    @InjectView(R.id.tv_integral_key)
    TextView tvIntegralKey;
    @InjectView(R.id.tv_freight_key)
    TextView tvFreightKey;
    @InjectView(R.id.tv_postFee_key)
    TextView tvPostFeeKey;
    @InjectView(R.id.tv_postFee)
    TextView tvPostFee;
    @InjectView(R.id.tv_qr_code)
    ImageView mIvQrCode;
    @InjectView(R.id.rl_qr_code)
    RelativeLayout mRlQrCode;
    /**
     * Doubles as the liveness check in renderOrder and updateQrCode. ButterKnife.reset nulls it in
     * onDestroy, so a response that arrives afterwards skips rendering.
     */
    @InjectView(R.id.rootview)
    LinearLayout mRootView;
    @InjectView(R.id.tv_reduce_key)
    TextView tvReduceKey;
    @InjectView(R.id.tv_gift_key)
    TextView tvGiftKey;
    @InjectView(R.id.tv_reduce_value)
    TextView tvReduceValue;
    @InjectView(R.id.tv_gift_value)
    TextView tvGiftValue;
    @InjectView(R.id.ll_pay_donate)
    LinearLayout llPaydonate;
    @InjectView(R.id.ll_order_details_bootom)
    LinearLayout mLlOrderDetailsBootom;


    /**
     * Intent extra key for the order id; both factory methods write it and initData reads it.
     */
    public static final String ORDER_ID_KEY = "ORDERID";
    public static final String ORDER_BEAN_KEY = "orderbean";

    /**
     * Short state code derived from the server status by computeOrderState. It is null until the
     * first render, and the button listeners read it to decide what each button does.
     */
    private String orderState;
    /**
     * Null until loadOrderDetail's response arrives. After that, every listener and payment
     * callback reads it.
     */
    private OrderDetailsBean order;
    /**
     * Rows shown in lvGoods, including expanded combo items. The item click listener indexes into
     * it by list position, so it must remain the exact list handed to the adapter.
     */
    private List<OrderDetailsBean.GoodListBean> goodsList;

    /**
     * Reason text sent by cancelOrder. It is set to the first reason when the dialog opens and
     * replaced on each radio change.
     */
    private String cancelReason = "";
    /**
     * Payment choice in the pay dialog: requestPayment maps 1 to Alipay and 2 to WeChat Pay.
     * showPayDialog resets it to 1 each time it opens.
     */
    private int payType = 1;

    /**
     * The steps run in a fixed order. computeOrderState must come before updateStatusView, which
     * reads orderState. renderPromotionStatus runs after updateStatusView so that its preStatus
     * text overwrites the status label. A null order, or a view tree already cleared by reset,
     * turns the whole call into a no-op.
     */
    private void renderOrder(OrderDetailsBean order) {
        if (order != null && mRootView != null) {
            computeOrderState(order);
            renderOrderInfo(order);
            updateStatusView(orderState, order);
            renderPromotionStatus(order);//特殊状态处理
            setupGoodsList(order);
            // Passes the raw server status ("1" to "7"), not the derived orderState code.
            updateQrCode(order.getStatus());
            renderCouponAmounts(order);
        }
    }

    /**
     * 特殊状态
     */
    private void renderPromotionStatus(OrderDetailsBean order) {
        // Only promotion tag 1 replaces the label; other tags keep the text written by
        // updateStatusView.
        if (order.getPromotionTag() == 1) {
            tvStatus.setText("" + order.getPreStatus());
        }
    }


    /**
     * Hides the gift and reduction rows when their amounts are exactly zero. The text is written
     * in every case; for a zero amount it goes into a hidden view.
     */
    private void renderCouponAmounts(OrderDetailsBean order) {
        if (order.getCouponGift() == 0) {
            tvGiftValue.setVisibility(View.GONE);
            tvGiftKey.setVisibility(View.GONE);
        }

        if (order.getCouponOffer() == 0) {
            tvReduceValue.setVisibility(View.GONE);
            tvReduceKey.setVisibility(View.GONE);
        }

        tvGiftValue.setText("-¥" + DataUtils.formatPrice(order.getCouponGift()));
        tvReduceValue.setText("-¥" + DataUtils.formatPrice(order.getCouponOffer()));

    }

    /**
     * Maps the server status onto the codes used throughout the class: "1" to dfk, "2" and "3" to
     * dfh, "4" and "5" to dsh, "6" to ywc and "7" to yqx. Any other value leaves orderState
     * unchanged. On a first load that means null, which updateStatusView shows as cancelled.
     */
    private void computeOrderState(OrderDetailsBean order) {
        String orderStatus = order.getStatus();
        // The status must be non-null, since a switch on a null String throws
        // NullPointerException.
        switch (orderStatus) {
            case "1":
                //待付款
                orderState = "dfk";
                break;
            case "2":
                //待配送
                orderState = "dfh";
                break;
            case "3":
                //待配送
                orderState = "dfh";
                break;
            case "4":
                //待收货
                orderState = "dsh";
                break;
            case "5":
                //待收货
                orderState = "dsh";
                break;
            case "6":
                //已完成
                orderState = "ywc";
                break;
            case "7":
                //已取消
                orderState = "yqx";
                break;
        }
    }

    /**
     * Promotion tag 2 swaps the QR area for the pay-donate block whatever the status. Otherwise
     * the QR block shows for statuses "2" to "6" and is hidden for "1", "7" and anything else. Its
     * background is code_num when dtbStype is "3" and code_num_express for any other value.
     */
    private void updateQrCode(String orderState) {
        if (mRootView != null) {
            if (order.getPromotionTag() == 2) {
                mRlQrCode.setVisibility(View.GONE);
                llPaydonate.setVisibility(View.VISIBLE);
            } else {
                switch (orderState) {
                    case "1":
                        mRlQrCode.setVisibility(View.GONE);
                        break;
                    case "2"://代发货
                    case "3"://代发货
                    case "4"://待收货
                    case "5"://待收货
                    case "6"://已完成
                        mRlQrCode.setVisibility(View.VISIBLE);
                        if(order!=null){
                            if("3".equals(order.getDtbStype())){
                                mRlQrCode.setBackgroundResource(R.mipmap.code_num);
                            }else{
                                mRlQrCode.setBackgroundResource(R.mipmap.code_num_express);
                            }
                        }
                        break;
                    default:
                        mRlQrCode.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    /**
     * Only the unpaid state dfk computes a countdown. llCountdown is set GONE on every path, so
     * this method changes the countdown text and the button row but never makes the countdown
     * itself visible.
     */
    private void updateCountdown(OrderDetailsBean order) {
        llCountdown.setVisibility(View.GONE);
        if (orderState.equals("dfk")) {
            //获取 当前时间戳 和创建时间做减法
            long ms = DateUtils.dateTimeToMillis(order.getCreaterTime()) + 4 * 60 * 60 * 1000 * 4 - System.currentTimeMillis();
            // A negative remainder means the deadline has passed, so the button row is hidden
            // instead of showing a countdown.
            if (ms < 0) {
                rlButton.setVisibility(View.GONE);
            } else {
                String countdown = TimeUtils.formatCountdown(ms);
                // An empty formatted string leaves the previous countdown text in place.
                if (!TextUtils.isEmpty(countdown)) {
                    tvCountdown.setText(countdown);
                }
            }
        } else {
            llCountdown.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header, recipient, payment and amount rows. An order with both a name and a phone
     * is shown as a delivery, with an address joined from province, city, area and address.
     * Otherwise it is shown as a pick-up with the taker's name and phone plus the shop's address
     * and name, and the address icon is hidden.
     */
    private void renderOrderInfo(OrderDetailsBean order) {
        tvTimeOrderDetailsActivity.setText("" + order.getCreaterTime());
        tvOrderNumber.setText("" + order.getOrderNo());

        if (!TextUtils.isEmpty(order.getName()) && !TextUtils.isEmpty(order.getPhone())) {
            tvRecipients.setText("" + order.getName());
            tvRecipientsAddress.setText(order.getProvince() + order.getCity() + order.getArea() + order.getAddress());
            tvRecipientsPhone.setText("" + order.getPhone());
        } else {
            tvRecipients.setText("提货人:" + order.getTakeName());
            tvRecipientsPhone.setText("" + order.getTakePhone());
            tvRecipientsAddress.setText("提货地址:" + order.getShopAddress() + "  " + order.getShopName());
            ivAddress.setVisibility(View.GONE);
        }

        tvShop.setText("" + order.getShopName());
        // Paytype "1", "2" and "3" get their own labels; any other value, including null, gets the
        // generic online-payment label. For unpaid orders updateStatusView later overwrites this
        // with the generic label.
        if ("1".equals(order.getPaytype())) {
            tvPayWay.setText("支付宝支付");
        } else if ("2".equals(order.getPaytype())) {
            tvPayWay.setText("微信支付");
        } else if ("3".equals(order.getPaytype())) {
            tvPayWay.setText("余额支付");
        } else {
            tvPayWay.setText("在线支付");
        }
        tvGoodsTotal.setText("¥" + DataUtils.formatPrice(order.getGoodsFee()));
        // Only the exact strings "0", "0.0" and "0.00", plus an empty value for the integral,
        // count as zero and hide the row; a spelling such as "0.000" still shows it. The integral
        // is divided by 100 before formatting, so "250" becomes 2.5. A non-numeric integral makes
        // Double.parseDouble throw NumberFormatException.
        if ("0".equals(order.getIntegral()) || "0.0".equals(order.getIntegral()) || "0.00".equals(order.getIntegral()) || TextUtils.isEmpty(order.getIntegral())) {
            tvIntegral.setVisibility(View.GONE);
            tvIntegralKey.setVisibility(View.GONE);
        } else {
            tvIntegral.setText("-¥" + DataUtils.formatPrice("" + Double.parseDouble(order.getIntegral()) / 100));
        }
        // The wallet amount is shown in the rows named freight, with a minus sign as a deduction.
        if ("0".equals(order.getWalletFee()) || "0.0".equals(order.getWalletFee()) || "0.00".equals(order.getWalletFee())) {
            tvFreight.setVisibility(View.GONE);
            tvFreightKey.setVisibility(View.GONE);
        } else {
            tvFreight.setText("-¥" + DataUtils.formatPrice(order.getWalletFee()));
        }

        // Postage uses the same zero test but is shown without a minus sign.
        if ("0".equals(order.getPostFee()) || "0.00".equals(order.getPostFee()) || "0.0".equals(order.getPostFee())) {
            tvPostFeeKey.setVisibility(View.GONE);
            tvPostFee.setVisibility(View.GONE);
        } else {
            tvPostFee.setText("¥" + DataUtils.formatPrice(order.getPostFee()));
        }

        // The total is the server's amount field, formatted as it is; it is not recomputed from
        // the rows above.
        tvMoneyNumberOrderDetailsActivity.setText("¥" + DataUtils.formatPrice(order.getAmount()));

        // Promotion tag 2 hides the bottom bar and the buttons. updateStatusView runs afterwards
        // and can make rlButton visible again, which is why it repeats the tag 2 check at its end.
        if(2 ==order.getPromotionTag()){
            mLlOrderDetailsBootom.setVisibility(View.GONE);
            rlButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the merged goods list, binds it to lvGoods through a CommonAdapter over item_goods,
     * then loads the order's QR image.
     */
    private void setupGoodsList(final OrderDetailsBean order) {
        goodsList = buildGoodsList(order);
        lvGoods.setAdapter(new CommonAdapter<OrderDetailsBean.GoodListBean>(this, R.layout.item_goods, goodsList) {
            @Override
            protected void convert(ViewHolder viewHolder, OrderDetailsBean.GoodListBean goodListBean, int position) {
                // The specification text is only set when present.
                if (!TextUtils.isEmpty(goodListBean.getSpecifications()))
                    viewHolder.setText(R.id.tv_details, "" + goodListBean.getSpecifications());
                ImageLoadProxy.displayImage(goodListBean.getSmallImg(), (ImageView) viewHolder.getView(R.id.iv_adapter_list_pic), R.mipmap.goods_duf);

                TextView tvName = viewHolder.getView(R.id.tv_phone);
                String goodsName = goodListBean.getName();
                ((TextView) viewHolder.getView(R.id.tv_price)).setText("¥" + goodListBean.getSellPrice());
                // Gift rows (isgift, or present equal to "1") get the first getTagLength()
                // characters of the name coloured through MyClickableSpan, but only when the name
                // is longer than the tag. Example: with tag length 2, a 6-character name has
                // characters 0 and 1 coloured, while a name of 2 characters or fewer is shown
                // plain.
                if(goodListBean.isgift()||"1".equals(goodListBean.getPresent())){
                    if(!TextUtils.isEmpty(goodsName)&&goodsName.length()>goodListBean.getTagLength()){
                        SpannableString spannableString = new SpannableString(goodsName);
                        MyClickableSpan clickableSpan = new MyClickableSpan(OrderDetailsActivity.this, R.color.e15021);
                        spannableString.setSpan(clickableSpan, 0, goodListBean.getTagLength(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        tvName.setText(spannableString);
                    }else{
                        tvName.setText("" + goodsName);
                    }
                }else {
                    tvName.setText("" + goodsName);
                }
                ((TextView) viewHolder.getView(R.id.tv_goods_number)).setText("x" + goodListBean.getNum());

            }
        });

        // The image address is built from a fixed base, the order id and a .jpg suffix; goods_duf
        // is passed as the placeholder.
        String qrUrl = "https://shop.example/rcapi/qrcode/order/orderid" + order.getOrderId() + ".jpg";
        ImageLoadProxy.displayImage(qrUrl, mIvQrCode, R.mipmap.goods_duf);

    }

    /**
     * Sets the status label, the notice row rlAffirm and the action buttons for each state code.
     * The button labels chosen here match what the shared tvPay and tvCancelOrder listeners do for
     * the same code. For dfh and dsh, a dtbStype of "3" selects the awaiting-pick-up label.
     */
    private void updateStatusView(String orderStatus, OrderDetailsBean order) {
        if ("dfk".equals(orderStatus)) {
            tvPayWay.setText("在线支付");
            tvStatus.setText("等待支付");
            // Button texts are not set in this branch, so the texts from the layout or an earlier
            // render remain.
            rlButton.setVisibility(View.VISIBLE);
            rlAffirm.setVisibility(View.GONE);
        } else if ("dfh".equals(orderStatus)) {
            if("3".equals(order.getDtbStype())){
                tvStatus.setText("待提货");
            }else{
                tvStatus.setText("待配送");
            }

            rlAffirm.setVisibility(View.GONE);
            rlButton.setVisibility(View.GONE);
        } else if ("dsh".equals(orderStatus)) {
            if("3".equals(order.getDtbStype())){
                tvStatus.setText("待提货");
            }else{
                tvStatus.setText("已发货");
            }

            rlAffirm.setVisibility(View.VISIBLE);
            tvAffirm.setText("包裹正在等待揽收");
            rlButton.setVisibility(View.VISIBLE);
            tvCancelOrder.setText("查看物流");
            tvPay.setText("确认收货");
        } else if ("ywc".equals(orderStatus)) {
            tvStatus.setText("完成");
            rlAffirm.setVisibility(View.VISIBLE);
            tvAffirm.setText("感谢您在赢养365购物，欢迎您再次光临！");
            rlButton.setVisibility(View.GONE);
        } else {
            // Reached for yqx and also for a null or unrecognised code.
            tvStatus.setText("已取消");
            rlAffirm.setVisibility(View.VISIBLE);
            tvAffirm.setText("取消/退款进度");
            // Adds the enter_button drawable at the right end of the notice text. rlAffirm's click
            // listener opens the logistics screen in every state.
            Drawable drawable = getResources().getDrawable(R.mipmap.enter_button);
            tvAffirm.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            tvAffirm.setTextColor(getResources().getColor(R.color.seach_title_text));

            tvCancelOrder.setText("删除订单");
            tvPay.setText("再次购买");
        }
        // Runs last so that promotion tag 2 hides the buttons even for dfk and dsh, which made
        // them visible above.
        if(order.getPromotionTag()==2){
            rlButton.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the plain goods, then appends one row for each item inside each combo; every such row
     * carries the combo's quantity. Example: two plain goods plus one combo of three items with
     * num "2" gives five rows, the last three each showing x2. getGoodList must be non-null, since
     * addAll(null) throws NullPointerException.
     */
    private List<OrderDetailsBean.GoodListBean> buildGoodsList(OrderDetailsBean order) {
        List<OrderDetailsBean.GoodListBean> result = new ArrayList<>();
        result.addAll(order.getGoodList());
        List<OrderDetailsBean.CombinsBean> combins = order.getCombins();
        if(combins!=null&&combins.size()>0){
            for(int i=0;i<combins.size();i++){
                OrderDetailsBean.CombinsBean combinsBean = combins.get(i);
                List<OrderDetailsBean.CombinsBean.GoodsBean> goods = combins.get(i).getGoods();
                if(goods!=null&&goods.size()>0){
                    for(int j=0;j<goods.size();j++){
                        OrderDetailsBean.CombinsBean.GoodsBean goodsBean = goods.get(j);
                        OrderDetailsBean.GoodListBean goodListBean = new OrderDetailsBean.GoodListBean();
                        goodListBean.setGoodsId(goodsBean.getGoodId());
                        goodListBean.setSmallImg(goodsBean.getImage());
                        goodListBean.setNum(combinsBean.getNum());
                        goodListBean.setSellPrice(goodsBean.getSellPrice());
                        goodListBean.setName(goodsBean.getGoodName());
                        result.add(goodListBean);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds the same intent as createIntent and adds a "status" string extra. This class only
     * reads ORDER_ID_KEY back, in initData.
     */
    public static Intent createIntentWithStatus(String orderId, String status) {
        Intent intent = new Intent(ViewUtil.getContext(), OrderDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(ORDER_ID_KEY, orderId);
        bundle.putString("status", "");
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent createIntent(String orderId) {
        Intent intent = new Intent(ViewUtil.getContext(), OrderDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(ORDER_ID_KEY, orderId);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_details;
    }

    /**
     * Views must be injected before the title is set, because tvTitleItem is null until
     * ButterKnife.inject runs.
     */
    @Override
    protected void initViews() {
        ButterKnife.inject(this);
        tvTitleItem.setText("订单详情");
    }

    @Override
    protected void setListeners() {
        // Opens the logistics screen in any state once the order has loaded. The row itself is
        // hidden in the dfk and dfh states.
        rlAffirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order != null)
                    startActivity(LogisticsActivity.createIntent(order.getOrderId()));
            }
        });
        ivBackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back posts an LMEvent with code 1000041, a different code from the one posted
                // after order changes, then finishes.
                EventBus.getDefault().post(new LMEvent(1000041, ""));
                finish();
            }
        });
        tvService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCallPermissionAndDial();
            }
        });
        // The right button follows orderState: dfk opens the pay dialog, dsh asks to confirm
        // receipt, and every other state rebuilds the goods as a new purchase through
        // goToPayDetails. A showConfirmDialog result of 1 is taken as the confirm choice.
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order != null) {
                    if ("dfk".equals(orderState)) {
                        showPayDialog(order, v);
                    } else if ("dsh".equals(orderState)) {
                        int status1 = DialogManager.showConfirmDialog(OrderDetailsActivity.this, "确认收货", "您是否确认收到该订单的商品？", "确认", "取消");
                        if (status1 == 1)
                            confirmReceipt(order.getOrderId());
                    } else {
                        goToPayDetails();
                    }
                }
            }
        });
        // The left button also follows orderState: dfk loads cancel reasons, dsh opens logistics,
        // and any other state, null included, asks to delete. The delete dialog can appear before
        // the order loads, but the delete call only runs when order is set.
        tvCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("dfk".equals(orderState)) {
                    if (order != null) {
                        loadCancelReasons(order.getOrderId());
                    }
                } else if ("dsh".equals(orderState)) {
                    if (order != null) {
                        startActivity(LogisticsActivity.createIntent(order.getOrderId()));
                    }
                } else {
                    int status1 = DialogManager.showConfirmDialog(OrderDetailsActivity.this, "删除订单", "确定删除订单?", "确认", "取消");
                    if (status1 == 1) {
                        if (order != null) {
                            deleteOrder(order.getOrderId());
                        }
                    }
                }
            }
        });
        // position indexes goodsList, the same list the adapter shows. Expanded combo rows use the
        // good id copied in buildGoodsList, and promotion tag 2 orders never open goods details.
        lvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(goodsList!=null&&goodsList.size()>0){
                    OrderDetailsBean.GoodListBean bean = goodsList.get(position);
                    if(bean!=null){
                        if(order!=null&&order.getPromotionTag()!=2){
                            startActivity(GoodsDetailsActivity.createIntent(bean.getGoodsId(), bean.getName()));
                        }
                    }
                }
            }
        });
    }

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_CALL_PHONE = 0x124;

    /**
     * Dials at once when CALL_PHONE is already granted. Otherwise it requests the permission, and
     * dialling resumes from onRequestPermissionsResult.
     */
    private void checkCallPermissionAndDial() {
        if (ContextCompat.checkSelfPermission(ViewUtil.getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
        } else {
            dialShopPhone();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CALL_PHONE) {
            boolean isSuc = false;
            // Only the first result is checked, matching the single permission requested. An empty
            // array, as Android returns for an interrupted request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                isSuc = true;
            }
            if (isSuc) {
                dialShopPhone();
            } else {
                ToastUtils.show(this, "由于您禁用通话功能、无法使用手机通话功能", Toast.LENGTH_SHORT);
            }
        }
    }

    private void dialShopPhone() {
        // ACTION_DIAL opens the dialer with the shop's fixed phone filled in. The toast shows when
        // the order is not loaded or has no fixed phone.
        if (order != null && !TextUtils.isEmpty(order.getFixedPhone())) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + order.getFixedPhone()));
            startActivity(intent);
        } else {
            ToastUtils.show(this, "该店铺没有设置手机号码", Toast.LENGTH_SHORT);
        }
    }

    private void deleteOrder(String orderId) {
        ServiceEngine.getInstance().getApiShop().deleteOrder(orderId, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String response, JSONObject responseObject) {
                try {
                    // Success needs HTTP 200 and code 1000. It then posts the event with code
                    // 10000467, the same one posted after cancel, receipt and payment, and closes
                    // the screen. Any other outcome leaves the screen as it is.
                    if (statusCode == 200 && 1000 == responseObject.getInt("code")) {
                        EventBus.getDefault().post(new LMEvent(10000467, ""));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 前往商品明细列表，带上数据
     */
    private void goToPayDetails() {
        // Builds cart entries for PayDetailsActivity: each plain good as "normal", and each combo
        // once as "combin" rather than expanded as in buildGoodsList. Both lists must be non-null,
        // and every num must parse as an int or Integer.parseInt throws.
        List<OrderDetailsBean.GoodListBean> goods = order.getGoodList();
        List<OrderDetailsBean.CombinsBean> combins = order.getCombins();
        ArrayList<ShopCarBean.DataBean> cartGoodslist = new ArrayList<>();
        for (int i = 0; i < goods.size(); i++) {
            OrderDetailsBean.GoodListBean goodListBean = goods.get(i);
            ShopCarBean.DataBean addGoods = new ShopCarBean.DataBean();
            addGoods.setGoodsId(DataUtils.toInt(goodListBean.getGoodsId()));
            addGoods.setCount(Integer.parseInt(goodListBean.getNum()));
            addGoods.setType("normal");
            addGoods.setIsgift(goodListBean.isgift());
            cartGoodslist.add(addGoods);
        }
        for (int i = 0; i < combins.size(); i++) {
            OrderDetailsBean.CombinsBean combinsBean = combins.get(i);
            ShopCarBean.DataBean addGoods = new ShopCarBean.DataBean();
            addGoods.setCombinId(combinsBean.getCombinId());
            addGoods.setCount(Integer.parseInt(combinsBean.getNum()));
            addGoods.setType("combin");
            cartGoodslist.add(addGoods);
        }
        // The combined list reaches PayDetailsActivity through its own intent factory.
        startActivity(PayDetailsActivity.createIntent(cartGoodslist));
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // A missing extra yields a null id, which is passed to the request unchanged.
        Intent intent = getIntent();
        String orderId = intent.getStringExtra(ORDER_ID_KEY);
        loadOrderDetail(orderId);
    }

    @Override
    protected void afterInit() {

    }

    /**
     * 加载取消原因等（获取订单取消原因列表）
     */
    private void loadCancelReasons(final String orderId) {
        ServiceEngine.getInstance().getApiShop().getCancelReasons(new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String response, JSONObject responseObject) {
                try {
                    if (statusCode == 200 && 1000 == responseObject.getInt("code")) {
                        JSONArray array = responseObject.getJSONArray("data");
                        // Only a successful response with a non-empty data array opens the dialog.
                        // An empty list or a failure leaves the button without visible effect.
                        if (array.length() > 0) {
                            showCancelReasonDialog(orderId, array);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 确认收货接口
     */
    private void confirmReceipt(final String orderId) {
        // A null or empty id skips the request entirely.
        if (!TextUtils.isEmpty(orderId)) {
            ServiceEngine.getInstance().getApiShop().updateOrderStatus(DataManager.getUserId(), orderId, new ResponseHandler() {
                @Override
                public void onResponse(int statusCode, String response, JSONObject responseObject) {
                    try {
                        if (200 == statusCode && 1000 == responseObject.getInt("code")) {
                            // Starts a fresh copy of this screen for the same order so it reloads
                            // the new status, posts the change event, then closes this instance.
                            startActivity(OrderDetailsActivity.createIntentWithStatus(orderId, "ywc"));
                            EventBus.getDefault().post(new LMEvent(10000467, ""));
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Each reason becomes a RadioButton whose view id is its index in reasons, so checkedId in the
     * change listener maps straight back to the array entry. A JSONException while reading reasons
     * propagates to loadCancelReasons, which catches it.
     */
    private void showCancelReasonDialog(final String orderId, final JSONArray reasons) throws JSONException {
        cancelReason = reasons.get(0).toString();
        View view = View.inflate(ViewUtil.getContext(), R.layout.window_cancel_reason, null);
        TextView mTvSubmit = (TextView) view.findViewById(R.id.tv_submit);
        final View layout_content = view.findViewById(R.id.window_cancel_reson_content);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg);
        for (int i = 0; i < reasons.length(); i++) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setId(i);
            radioButton.setTextColor(Color.parseColor("#999999"));
            radioButton.setText(reasons.get(i).toString());
            radioButton.setButtonDrawable(null);
            radioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.radio_left_icon), null, null, null);
            radioGroup.addView(radioButton, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i == 0) {
                // This check fires no listener, because the change listener is attached only after
                // the loop. That is why cancelReason is set by hand above.
                radioGroup.check(radioButton.getId());
            }
        }
        final PayPopWindow payPopWindow = new PayPopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        payPopWindow.setFocusable(true);
        payPopWindow.showWithAnimation(tvTitleItem, Gravity.BOTTOM, 0, 0, layout_content);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                try {
                    cancelReason = reasons.get(checkedId).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whichever reason was selected last. The popup stays open until
                // cancelOrder's success starts a fresh screen.
                cancelOrder(orderId, cancelReason);
            }
        });
        // consumes clicks so they do not reach the dismissing root view
        view.findViewById(R.id.window_cancel_reson_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Taps on the area outside the content dismiss the popup.
        view.findViewById(R.id.window_cancel_reson_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payPopWindow.dismiss();
            }
        });
    }

    private void cancelOrder(final String orderId, String reason) {
        ServiceEngine.getInstance().getApiShop().cancelOrder(orderId, reason, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String response, JSONObject responseObject) {
                try {
                    // On success, posts the change event and starts a fresh copy of the screen for
                    // the order, so the new status is fetched from the server.
                    if (statusCode == 200 && 1000 == responseObject.getInt("code")) {
                        EventBus.getDefault().post(new LMEvent(10000467, ""));
                        startActivity(OrderDetailsActivity.createIntentWithStatus(orderId, "yqx"));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * data is a JSON string that GsonTools parses into OrderDetailsBean, and it is stored in order
     * before rendering. A non-200 status, another code or a JSON error leaves order null, so the
     * screen stays unfilled and the guarded listeners do nothing.
     */
    private void loadOrderDetail(String orderId) {
        ServiceEngine.getInstance().getApiShop().getOrder(orderId, new ResponseHandler() {

            @Override
            public void onResponse(int statusCode, String response, JSONObject responseObject) {
                try {
                    if (statusCode == 200 && 1000 == responseObject.getInt("code")) {
                        String orderJson = responseObject.getString("data");
                        order = GsonTools.fromJson(orderJson, OrderDetailsBean.class);
                        renderOrder(order);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示支付弹窗
     */
    private void showPayDialog(final OrderDetailsBean order, View anchorView) {
        // Each opening starts on Alipay. The two row handlers below only swap the icons when the
        // choice actually changes.
        payType = 1;
        View view = View.inflate(ViewUtil.getContext(), R.layout.window_pay, null);
        final View llRootview = view.findViewById(R.id.ll_rootview);
        ((TextView) view.findViewById(R.id.tv_title_item)).setText("支付方式");
        final ImageView mIvBack = (ImageView) view.findViewById(R.id.iv_back_item);
        mIvBack.setImageResource(R.mipmap.return_gray);
        ((TextView) view.findViewById(R.id.tv_pay_number)).setText("¥" + DataUtils.formatPrice(order.getAmount()));
        TextView tvPay = (TextView) view.findViewById(R.id.tv_pay);
        final ImageView ivZfbPay = (ImageView) view.findViewById(R.id.iv_ali_pay);
        final ImageView ivWxpay = (ImageView) view.findViewById(R.id.iv_wx_pay);
        final PayPopWindow popWindow = new PayPopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow.setFocusable(true);
        popWindow.showWithAnimation(anchorView, Gravity.BOTTOM, 0, 0, llRootview);
        view.findViewById(R.id.rl_zfb_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payType != 1) {
                    payType = 1;
                    ivZfbPay.setImageResource(R.mipmap.selector);
                    ivWxpay.setImageResource(R.mipmap.un_selector);
                }
            }
        });
        view.findViewById(R.id.rl_wx_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payType != 2) {
                    payType = 2;
                    ivZfbPay.setImageResource(R.mipmap.un_selector);
                    ivWxpay.setImageResource(R.mipmap.selector);
                }
            }
        });
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order != null) {
                    String goodName = "";
                    // The name sent with the payment is the first combo's name, else the first
                    // good's name, else empty.
                    if (order.getCombins() != null && order.getCombins().size() > 0) {
                        goodName = order.getCombins().get(0).getName();
                    } else if (order.getGoodList().size() > 0) {
                        goodName = order.getGoodList().get(0).getName();
                    }
                    // The payType field is passed here, and the response handler uses the value
                    // passed. The selection at tap time therefore decides which SDK starts.
                    requestPayment(order.getOrderNo(), payType, DataUtils.toDouble(order.getAmount()), goodName, "", "");
                }
            }
        });
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow and the background both dismiss the popup, and only while it is
                // still showing.
                if (popWindow.isShowing()) {
                    popWindow.dismiss();
                }
            }
        });
        view.findViewById(R.id.fl_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWindow.isShowing()) {
                    popWindow.dismiss();
                }
            }
        });
    }

    /**
     * Requests payment parameters for the order number. On HTTP 200 with code 1000, data holds a
     * JSON string whose payinfo goes to the Alipay or WeChat helper for payType 1 or 2; any other
     * payType shows a not-available toast. A non-1000 code shows the server's message, and a
     * non-200 status is ignored.
     */
    public void requestPayment(String order_no, final int payType, double orderFee, String name, String integral, String detail) {
        ServiceEngine.getInstance().getApiShop().payOrder(order_no, payType, orderFee, name, integral, detail, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String response, JSONObject responseObject) {
                if (statusCode == 200) {
                    try {
                        if (responseObject.getInt("code") == 1000) {
                            Logger.d(responseObject.toString());
                            String data = responseObject.getString("data");
                            JSONObject object = new JSONObject(data);
                            String payinfo = object.getString("payinfo");
                            if (payType == 1) {
                                startAlipay(payinfo);
                            } else if (payType == 2) {
                                startWeChatPay(payinfo);
                            } else {
                                ToastUtils.show(OrderDetailsActivity.this, "您选择的付款方式暂时未开通", Toast.LENGTH_SHORT);
                            }
                        } else {
                            ToastUtils.show(ViewUtil.getContext(), responseObject.getString("message"), Toast.LENGTH_SHORT);
                        }

                    } catch (JSONException e) {
                        Logger.e(e.getMessage());
                    }
                }

            }

        });
    }

    /**
     * Hands payinfo to PlayUtils and registers the result listener. On cancel it restarts the
     * screen through reopenOrder; on success it opens a fresh copy for the order, posts the change
     * event and finishes. Failure does nothing beyond the base handler.
     */
    public void startAlipay(String payinfo) {
        PlayUtils utils = new PlayUtils(this);
        utils.pay(payinfo);
        utils.setOnAlipayListener(new PlayUtils.OnAlipayListener() {
            @Override
            public void onCancel() {
                super.onCancel();
//                用户取消，重新打开页面，显示不同状态，更新订单状态
                if (order != null)
                    reopenOrder(order);
                Toast.makeText(getApplication(), "支付取消", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                Toast.makeText(getApplication(), "支付成功", Toast.LENGTH_SHORT).show();
                if (order != null) {
                    OrderDetailsActivity.this.startActivity(OrderDetailsActivity.createIntentWithStatus(order.getOrderId()
                            , "dfh"));
                    EventBus.getDefault().post(new LMEvent(10000467, ""));
                    finish();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
            }
        });

    }

    public void startWeChatPay(String info) {

        WXPay.init(ViewUtil.getContext(), "YOUR_WECHAT_APP_ID");   //要在支付前调用

        // The success and cancel paths mirror the Alipay listener: both restart the screen for the
        // order, and success also posts the change event.
        WXPay.getInstance().pay(info, new WXPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                Toast.makeText(getApplication(), "支付成功", Toast.LENGTH_SHORT).show();
                if (order != null) {
                    OrderDetailsActivity.this.startActivity(OrderDetailsActivity.createIntentWithStatus(order.getOrderId()
                            , "dfh"));
                    EventBus.getDefault().post(new LMEvent(10000467, ""));
                    finish();
                }
            }

            @Override
            public void onError(int error_code) {
                // Error codes 1, 2 and 3 get their own toasts; any other code is silent.
                switch (error_code) {
                    case 1:
                        Toast.makeText(getApplication(), "未安装微信或微信版本过低", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(getApplication(), "支付失败", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onCancel() {
                if (order != null)
                    reopenOrder(order);
                Toast.makeText(getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Reads the activity's own order field, not the parameter. It starts a fresh instance with
     * request code 100 and finishes this one, and the new instance reloads the order from the
     * server.
     */
    private void reopenOrder(OrderDetailsBean order) {
        if (OrderDetailsActivity.this.order != null) {
            Intent intent = OrderDetailsActivity.createIntentWithStatus(OrderDetailsActivity.this.order.getOrderId(), orderState);
            OrderDetailsActivity.this.startActivityForResult(intent, 100);
            OrderDetailsActivity.this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // reset nulls every view field, which is what makes renderOrder and updateQrCode skip
        // responses that arrive after destruction.
        ButterKnife.reset(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are injected here as well as in initViews; each inject reassigns the same fields,
        // so both calls leave the same views bound.
        ButterKnife.inject(this);
    }
}
