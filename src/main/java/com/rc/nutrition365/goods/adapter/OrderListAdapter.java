/*
 * Binds each order to a list row. It totals the item count, turns the status code into a label,
 * and shows either a single-item block or an icon grid. It then wires the row and its two action
 * buttons according to that status. Server calls go through ServiceEngine and count as successful
 * only on HTTP 200 with a body code of 1000; after that the adapter posts an LMEvent instead of
 * editing its own list. Payment runs in order: showPayWindow records the chosen method in the
 * payType field, requestPay fetches pay info, and that field then selects payByAlipay or
 * payByWechat.
 */
package com.rc.nutrition365.goods.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.data.SystemInfo;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.goods.bean.OrderBean;
import com.rc.nutrition365.goods.ui.CommentActivity;
import com.rc.nutrition365.goods.ui.LogisticsActivity;
import com.rc.nutrition365.goods.ui.OrderDetailsActivity;
import com.rc.nutrition365.goods.ui.OrderListActivity;
import com.rc.nutrition365.helper.aliplay.PlayUtils;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.PayPopWindow;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.rc.nutrition365.wxapi.WXPay;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListAdapter extends CommonAdapter<OrderBean> {

    /**
     * The same list instance given to CommonAdapter, so removing from it changes what the base
     * adapter shows once notifyDataSetChanged runs.
     */
    private List<OrderBean> orders;
    /**
     * Host used to start screens, show confirm dialogs and show most toasts; it stays null when
     * the two-argument constructor receives a non-Activity context.
     */
    private Activity activity;

    /**
     * Content view of the most recently opened pay popup; each showPayWindow call replaces it.
     */
    private View payView;
    /**
     * Payment method chosen in the popup: 1 leads to Alipay and 2 to WeChat in requestPay's
     * callback. All rows share it, so the last popup opened decides.
     */
    private int payType = 1;


    /**
     * Casts context to Activity without checking, and does not store the valid argument.
     */
    public OrderListAdapter(Context context, List<OrderBean> orders, String valid) {
        super(context, R.layout.item_order_list, orders);
        this.orders = orders;
        this.activity = (Activity) context;
    }

    /**
     * Stores context as activity only when it is an Activity.
     */
    public OrderListAdapter(Context context, List<OrderBean> list) {
        super(context, R.layout.item_order_list, list);
        this.orders = list;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }




    /**
     * CommonAdapter calls this for every row bind. Row views are recycled, so each bind resets
     * visibility, clears the details text and reassigns every click listener. Without that, state
     * from an earlier order would stay on the row.
     */
    @Override
    protected void convert(final ViewHolder holder, final OrderBean bean, int position) {
        ((TextView) holder.getView(R.id.tv_order_money)).setText("¥" + DataUtils.formatPrice(bean.getAmount()));

        //获取商品数量
        int goodsNum = 0;
        // Counts units, not lines, over getGoodsList: nums "2" and "3" give 共5件商品.
        // Integer.parseInt throws NumberFormatException on a non-numeric num, which aborts the
        // bind.
        for (int i = 0; i < bean.getGoodsList().size(); i++) {
            goodsNum += Integer.parseInt(bean.getGoodsList().get(i).getNum());
        }

        ((TextView) holder.getView(R.id.tv_goods_number)).setText("共" + goodsNum + "件商品");
        ((TextView) holder.getView(R.id.tv_order_number)).setText(bean.getShopName());

        //订单状态
        ((TextView) holder.getView(R.id.tv_order_status)).setText(getStatusText(bean));
        TextView tvService = (TextView) holder.getView(R.id.tv_service);
        TextView tvAffirm = (TextView) holder.getView(R.id.tv_affirm);

        TextView tvDetails = (TextView) holder.getView(R.id.tv_details);


        //订单操作
        setActionButtons(bean, tvService, tvAffirm);


        final GridView gridView = (GridView) holder.getView(R.id.gv_goods_icon);

        // With the grid disabled it does not take touches, so a tap on the icons reaches the row's
        // own click listener set below.
        gridView.setClickable(false);
        gridView.setPressed(false);
        gridView.setEnabled(false);

        //显示商品图片
        List<OrderBean.GoodsListBean> goodsList = bean.getAllGoodsList();

        final View rootview = holder.getView(R.id.rootview);
        // Both layouts start hidden and the details text starts empty; with a null or empty goods
        // list the row shows neither.
        rootview.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        tvDetails.setText("");
        //有且只有一件商品时
        if (goodsList != null && goodsList.size() == 1) {
            gridView.setVisibility(View.GONE);//显示第二种布局
            rootview.setVisibility(View.VISIBLE);
            OrderBean.GoodsListBean mgoodslistbean = goodsList.get(0);
            ((TextView) holder.getView(R.id.tv_goods_name)).setText(mgoodslistbean.getName() + "");
            ((TextView) holder.getView(R.id.tv_price)).setText("x" + mgoodslistbean.getNum());
            // Extra log line, only for names with this prefix, that prints the raw and resolved
            // image URLs; the display does not depend on it.
            if (mgoodslistbean.getName().startsWith("草本固体")) {
                Logger.e("名称" + mgoodslistbean.getName() + "url:" + mgoodslistbean.getSmallImg() + "tUrl:" + ViewUtil.getImageUrl(mgoodslistbean.getSmallImg()));
            }

            final ImageView giv = (ImageView) holder.getView(R.id.iv_goods_icon_content);
            if (giv != null)//显示图标
                ImageLoadProxy.displayImage(mgoodslistbean.getSmallImg(), giv, R.mipmap.goods_duf);

            // Specifications are written only when non-empty; otherwise the earlier reset leaves
            // the field blank.
            if (!TextUtils.isEmpty(mgoodslistbean.getSpecifications())) {
                holder.setText(R.id.tv_details, "" + mgoodslistbean.getSpecifications());
            }
        } else if (goodsList != null && goodsList.size() > 1) {
            gridView.setVisibility(View.VISIBLE);//显示第三种布局
            rootview.setVisibility(View.GONE);

            // A new inner adapter is built on every bind; it shows only each goods entry's small
            // image, on a white background.
            gridView.setAdapter(new CommonAdapter<OrderBean.GoodsListBean>(ViewUtil.getContext(), R.layout.item_goods_icon, goodsList) {
                @Override
                protected void convert(ViewHolder holder, OrderBean.GoodsListBean goodsListBean, int position) {
                    ImageView mgiv = (ImageView) holder.getView(R.id.iv_goods_icon_content);
                    mgiv.setBackgroundColor(Color.WHITE);
                    ImageLoadProxy.displayImage(goodsListBean.getSmallImg(), mgiv, R.mipmap.goods_duf);
                }
            });


        }

        // An order whose orderptype is "1" opens its detail page in a WebView, with order id, app
        // version code and user id in the query. Any other order opens the native
        // OrderDetailsActivity with its current status.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    if ("1".equals(bean.getOrderptype())) {
                        String webUrl = "http://shop.example:8086/product/nutri365/html/orderDetail.html?From=order" +
                                "&orderid=" + bean.getOrderId() + "&vercode=" + SystemInfo.getVersionCode(activity) + "&userid=" + DataManager.getUserId();
                        activity.startActivity(WebViewActivity.createIntent(webUrl, null, null));

                    } else {
                        activity.startActivity(OrderDetailsActivity.createIntentWithStatus(bean.getOrderId(), bean.getStatus()));
                    }

                }

            }
        });

    }

    /**
     * Gives the row's status label. With promotionTag 0 or 2 the code is mapped, and any code
     * outside the five cases gives null. With promotionTag 1 the text comes from getPreStatus; a
     * null value there becomes the string "null" through concatenation. Any other tag returns
     * null.
     */
    private String getStatusText(OrderBean bean) {
        String statusText = null;
        if(bean.getPromotionTag() ==0 ||bean.getPromotionTag()==2){
            switch (bean.getStatus()) {
                case "dfk":
                    statusText = "等待付款";
                    break;
                case "dfh":
                    statusText = "待配送";
                    break;
                case "dsh":
                    statusText = "已发货";
                    break;
                case "ywc":
                    statusText = "完成";
                    break;
                case "yqx":
                    statusText = "已取消";
                    break;
            }
        }else if( bean.getPromotionTag() ==1){
            statusText = bean.getPreStatus()+"";
        }
        return statusText;
    }

    /**
     * Chooses the button labels and actions from the status code. Each branch replaces the affirm
     * listener, and the service listener where it uses one, so a recycled row keeps no other
     * order's action. Codes that match no branch, such as yqx, fall through to the delete action.
     */
    private void setActionButtons(final OrderBean bean, TextView service, TextView affirm) {
        if ("dfk".equals(bean.getStatus())) { // 等待付款
            service.setVisibility(View.GONE);
            affirm.setText("去支付");

            affirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean != null) {
                        // Opens the payment popup anchored to the tapped button.
                        showPayWindow(bean, v);
                    }
                }
            });
        } else if ("dfh".equals(bean.getStatus())) { // 待配送
            service.setVisibility(View.GONE);
            affirm.setText("联系客服");

            affirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean != null) {
                        // Passes the order's fixed phone number to whoever subscribes to event
                        // 10000488; the adapter itself places no call.
                        EventBus.getDefault().post(new LMEvent(10000488, bean.getFixedPhone()));
                    }
                }
            });
        } else if ("dsh".equals(bean.getStatus())) { // 已发货
            service.setVisibility(View.VISIBLE);
            service.setText("查看物流");
            affirm.setText("确认收货");
            service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean != null) {
                        // Opens the logistics screen for this order id.
                        activity.startActivity(LogisticsActivity.createIntent(bean.getOrderId()));
                    }
                }
            });
            affirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = DialogManager.showConfirmDialog(activity, "确认收货", "您是否确认收到该订单的商品？", "确认", "取消");
                    // Receipt is confirmed only when the dialog call returns 1.
                    if (i == 1) {
                        if (bean != null) {
                            confirmReceipt(bean);
                        }
                    }
                }
            });
        } else if ("ywc".equals(bean.getStatus())) { //完成
            // In the completed state, affirm is set visible explicitly and shows logistics instead
            // of an action on the order.
            affirm.setVisibility(View.VISIBLE);
            affirm.setText("查看物流");

            affirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean != null) {
                        activity.startActivity(LogisticsActivity.createIntent(bean.getOrderId()));
                    }
                }
            });
            service.setVisibility(View.GONE);
            service.setText("评价");
            service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(CommentActivity.createIntent());
                }
            });
        } else {
            service.setVisibility(View.GONE);
            affirm.setText("删除订单");

            affirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = DialogManager.showConfirmDialog(activity, "删除订单", "确定删除订单?", "确认", "取消");
                    // The delete request is sent only when the dialog call returns 1.
                    if (i == 1) {
                        if (bean != null) {
                            deleteOrder(bean.getOrderId());
                        }
                    }

                }
            });
        }
    }

    /**
     * Asks the server to delete the order. On HTTP 200 with code 1000 it posts event 10000467 and
     * leaves the list unchanged, so the subscriber has to refresh it. A missing code field raises
     * JSONException, which is only printed.
     */
    private void deleteOrder(String orderId) {

        ServiceEngine.getInstance().getApiShop().deleteOrder(orderId, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String msg, JSONObject response) {
                try {
                    if (statusCode == 200) {
                        if (1000 == response.getInt("code")) {
                            Logger.d("订单删除成功");
                            EventBus.getDefault().post(new LMEvent(10000467, ""));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void removeOrder(String orderId) {
        if (TextUtils.isEmpty(orderId) || orders == null || orders.size() < 1) {
            return;
        }
        for (int i = 0; i < orders.size(); i++) {
            OrderBean bean = orders.get(i);
            if (orderId.equals(bean.getOrderId())) {
                orders.remove(bean);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Marks the order as received for the current user. On HTTP 200 with code 1000 it opens the
     * native details already set to ywc and posts 10000467.
     */
    private void confirmReceipt(final OrderBean bean) {

        ServiceEngine.getInstance().getApiShop().updateOrderStatus(DataManager.getUserId(), "" + bean.getOrderId(), new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String msg, JSONObject response) {
                try {
                    if (200 == statusCode) {
                        if (1000 == response.getInt("code")) {
                            activity.startActivity(OrderDetailsActivity.createIntentWithStatus(bean.getOrderId(), "ywc"));
                            EventBus.getDefault().post(new LMEvent(10000467, ""));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a full-screen popup with the order amount and two payment choices. payType is reset
     * to 1 first, so every popup starts on Alipay whatever an earlier popup left.
     */
    private void showPayWindow(final OrderBean bean, View v) {
        payType = 1;
        payView = View.inflate(ViewUtil.getContext(), R.layout.window_pay, null);
        TextView tvTitle = (TextView) payView.findViewById(R.id.tv_title_item);
        tvTitle.setText("支付方式");
        View rootview = payView.findViewById(R.id.ll_rootview);
        ImageView go_back = (ImageView) payView.findViewById(R.id.iv_back_item);
        go_back.setImageResource(R.mipmap.return_gray);
        TextView tvPayNumber = (TextView) payView.findViewById(R.id.tv_pay_number);
        tvPayNumber.setText("¥" + DataUtils.formatPrice(bean.getAmount()));
        TextView mPay = (TextView) payView.findViewById(R.id.tv_pay);
        final ImageView aliIcon = (ImageView) payView.findViewById(R.id.iv_ali_pay);
        final ImageView wxIcon = (ImageView) payView.findViewById(R.id.iv_wx_pay);

        final PayPopWindow window = new PayPopWindow(payView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        window.showWithAnimation(v, Gravity.CENTER, 0, 0, rootview);

        // Each choice changes payType and swaps the two selection icons, but only when it differs
        // from the current value.
        payView.findViewById(R.id.rl_zfb_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payType != 1) {
                    payType = 1;
                    aliIcon.setImageResource(R.mipmap.selector);
                    wxIcon.setImageResource(R.mipmap.un_selector);
                }
            }
        });

        payView.findViewById(R.id.rl_wx_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payType != 2) {
                    payType = 2;
                    aliIcon.setImageResource(R.mipmap.un_selector);
                    wxIcon.setImageResource(R.mipmap.selector);
                }
            }


        });

        mPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bean != null) {
                    // The name sent with the payment is the first combination's name, else the
                    // first goods line's name, else empty.
                    String goodsName = "";
                    if (bean.getCombins().size() > 0) {
                        goodsName = bean.getCombins().get(0).getName();
                    } else if (bean.getGoodsList().size() > 0) {
                        goodsName = bean.getGoodsList().get(0).getName();
                    }
                    // The popup closes before the request is sent. Double.valueOf then parses the
                    // amount string and throws NumberFormatException if it is not numeric.
                    window.dismiss();
                    requestPay(bean, bean.getOrderno(),
                            payType, Double.valueOf(bean.getAmount()),
                            goodsName, "", "");
                }


            }
        });

        // The back arrow and the background area both close the popup without paying.
        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window.isShowing()) {
                    window.dismiss();
                }
            }
        });
        payView.findViewById(R.id.fl_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window.isShowing()) {
                    window.dismiss();
                }
            }
        });
    }



    /**
     * Asks the server to create a payment for orderNo. On HTTP 200 with code 1000 it hands the
     * payinfo string to the SDK chosen by the payType field. On any other code it shows the
     * server's message as a toast. A JSON error is only logged, and a non-200 status does nothing.
     */
    public void requestPay(final OrderBean bean, String orderNo, int payType, double amount, String goodsName, String orderType, String activityID) {

        ServiceEngine.getInstance().getApiShop().payOrder(orderNo, payType, amount,
                goodsName, orderType, activityID, new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String msg, JSONObject response) {
                        if (statusCode == 200) {
                            try {
                                if (response.getInt("code") == 1000) {
                                    Logger.d(response.toString());
                                    String str = response.getString("data");
                                    // data arrives as a JSON string and must be parsed a second
                                    // time to reach payinfo.
                                    JSONObject dataBean = new JSONObject(str);
                                    String payStrings = dataBean.getString("payinfo");
                                    // Reads the adapter field rather than the payType parameter,
                                    // so the popup's last selection picks the SDK.
                                    if (OrderListAdapter.this.payType == 1) {
                                        payByAlipay(bean, payStrings);
                                    } else if (OrderListAdapter.this.payType == 2) {
                                        payByWechat(bean, payStrings);
                                    } else {
                                        ToastUtils.show(activity, "您选择的付款方式暂时未开通", Toast.LENGTH_SHORT);
                                    }

                                } else {
                                    ToastUtils.show(ViewUtil.getContext(), response.getString("message"), Toast.LENGTH_SHORT);
                                }
                            } catch (JSONException e) {
                                Logger.e(e.getMessage());
                            }

                        }

                    }
                });
    }


    /**
     * On success it opens details as "dfh" and posts 10000467. activity is cast to
     * OrderListActivity there, so any other host throws ClassCastException. onWaiting adds nothing
     * beyond the base class.
     */
    public void payByAlipay(final OrderBean bean, String pay) {
        // Each call creates a new PlayUtils tied to activity, then starts payment with the
        // server's payinfo string.
        PlayUtils zfb = new PlayUtils(activity);
        zfb.setOnAlipayListener(new PlayUtils.OnAlipayListener() {
            @Override
            public void onCancel() {
                // On cancel it calls onPayCancelled with the order, then shows a toast.
                super.onCancel();
                onPayCancelled(bean);
                Toast.makeText(activity, "支付取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                ((OrderListActivity) activity).startActivity(OrderDetailsActivity.createIntentWithStatus(bean.getOrderId(), "dfh"));
                EventBus.getDefault().post(new LMEvent(10000467, ""));
            }

            @Override
            public void onWaiting() {
                super.onWaiting();
            }
        });
        zfb.pay(pay);
    }

    public void payByWechat(final OrderBean bean, String pay) {
        // WXPay is initialised with the app id on every call, before pay runs.
        WXPay.init(ViewUtil.getContext(), "YOUR_WECHAT_APP_ID");

        WXPay.getInstance().pay(pay, new WXPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                ((OrderListActivity) activity).startActivity(OrderDetailsActivity.createIntentWithStatus(bean.getOrderId(), "dfh"));
                EventBus.getDefault().post(new LMEvent(10000467, ""));
            }

            @Override
            public void onError(int error_code) {
                // Only these three codes get a response. A missing or outdated WeChat app shows
                // just a toast, while parameter and payment failures also call onPayCancelled. Any
                // other code is ignored.
                switch (error_code) {
                    case WXPay.ERROR_NOT_INSTALLED:
                        Toast.makeText(activity, "未安装微信或微信版本过低", Toast.LENGTH_SHORT).show();
                        break;

                    case WXPay.ERROR_PARAMS:
                        Toast.makeText(activity, "参数错误", Toast.LENGTH_SHORT).show();
                        onPayCancelled(bean);
                        break;

                    case WXPay.ERROR_PAY_FAILED:
                        Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        onPayCancelled(bean);
                        break;
                }
            }

            @Override
            public void onCancel() {
                // Cancellation calls onPayCancelled first, then shows a toast.
                onPayCancelled(bean);
                Toast.makeText(activity, "支付取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void onPayCancelled(OrderBean order) {
        if (activity instanceof OrderListActivity && "dfk".equals(order.getStatus())) {
        }
    }
}
