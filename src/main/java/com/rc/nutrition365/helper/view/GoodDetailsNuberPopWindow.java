/*
 * Shows a bottom popup on a goods detail screen where the user picks a quantity, sees the price
 * and a cart badge, and starts buy-now, add-to-cart, cart or customer-service actions. The
 * constructor inflates the layout, sets the first button states and wires every click listener.
 * The buy, add-to-cart, cart and customer-service taps only run a login check with codes 46, 47,
 * 48 and 45. The actual purchase, cart request and cart screen run in onEvent, which gets LMEvent
 * posts only while toggle has registered the popup and dismiss has not yet unregistered it. The
 * count field is shared by the stepper buttons, buyNow and addToCart; cartCount is shared by the
 * badge, addToCart's response and the close listener.
 */
package com.rc.nutrition365.helper.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringChain;
import com.orhanobut.logger.Logger;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.bean.BaseBeanString;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.goods.bean.GoodDeatilsBean;
import com.rc.nutrition365.goods.bean.ShopCarBean;
import com.rc.nutrition365.goods.fragment.GoodsDetailsFragment;
import com.rc.nutrition365.goods.ui.PayDetailsActivity;
import com.rc.nutrition365.goods.ui.ShopCarActivity;
import com.rc.nutrition365.goods.utils.ExamineLoginSkipUtils;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ScreenUtil;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodDetailsNuberPopWindow extends PopupWindow {
    private Activity activity;
    private String goodsId;
    private final View rootView;
    TextView numberText;
    private TextView countText;
    /**
     * Cart item total as a string; it feeds the badge and is sent to the close listener, and
     * addToCart replaces it after a successful request.
     */
    private String cartCount;
    private ImageView removeButton, addButton;
    private TextView priceText, redPointView;
    private GoodDeatilsBean.DataBean goodsBean;
    /**
     * Selected quantity, kept at 1 or more by the minus button; each plus or minus tap first
     * reloads it from countText.
     */
    private int count = 1;
    /**
     * When it equals GoodsDetailsFragment.FROM_TYPE_IMMEDIATE, the buy and add-to-cart buttons
     * ignore taps and are drawn greyed.
     */
    private int pageType;
    private CloseInter closeListener;
    /**
     * Views that animateIn slides up; the constructor clears it and adds only the dimmed root
     * layout.
     */
    private List<View> animViews = new ArrayList<>();

    /**
     * goodsBean must be non-null, because its price, stock and canbuy flag are read without a
     * check. carCount must be null, "0" or an integer string, or Integer.parseInt throws.
     */
    public GoodDetailsNuberPopWindow(final Activity activity, String goodsId, String carCount, GoodDeatilsBean.DataBean goodsBean, int count, int pageType) {
        this.rootView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_goods_deatils_number, null);
        this.activity = activity;
        this.cartCount = carCount;
        this.goodsBean = goodsBean;
        this.goodsId = goodsId;
        this.count = count;
        this.pageType = pageType;

        ImageView back = (ImageView) rootView.findViewById(R.id.iv_goods_details_number_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (closeListener != null) {
                    // Passes "count:cartCount" to the listener, e.g. a quantity of 3 with 12 items
                    // in the cart sends "3:12". A tap on the dimmed root area sends the same string.
                    closeListener.onClose(GoodDetailsNuberPopWindow.this.count + ":" + cartCount);
                }
            }
        });
        countText = (TextView) rootView.findViewById(R.id.ll_num);
        countText.setText(count + "");
        numberText = (TextView) rootView.findViewById(R.id.tv_goods_details_number_number);
        numberText.setText("数量:      " + count);
        //购物车小红点
        redPointView = (TextView) this.rootView.findViewById(R.id.red_point);
        // Badge rule, also used after add-to-cart: "5" shows 5, "150" shows "99+", and null, "0"
        // or a negative value hides it.
        int carCountInt = (carCount == null || "0".equals(carCount)) ? 0 : Integer.parseInt(carCount);
        if (carCountInt > 0 && carCountInt <= 99) {
            redPointView.setVisibility(View.VISIBLE);
            redPointView.setText(carCountInt + "");
        } else if (carCountInt > 99) {
            redPointView.setVisibility(View.VISIBLE);
            redPointView.setText("99+");
        } else {
            redPointView.setVisibility(View.GONE);
        }

        //设置价格
        TextView goodsName = (TextView) rootView.findViewById(R.id.tv_goods_details_number_price);
        goodsName.setText("价格:  ¥" + DataUtils.formatPrice(Double.valueOf(this.goodsBean.getSellPrice())));
        // priceText gets the same view as goodsName, so both names point at the price line.
        priceText = (TextView) rootView.findViewById(R.id.tv_goods_details_number_price);
        removeButton = (ImageView) rootView.findViewById(R.id.tv_remove);
        addButton = (ImageView) rootView.findViewById(R.id.tv_add);
        // This local hides the rootView field; it is the full-screen RelativeLayout whose taps
        // close the popup and which animateIn moves.
        final RelativeLayout rootView = (RelativeLayout) this.rootView.findViewById(R.id.root_goods_details_number);
        animViews.clear();
        animViews.add(rootView);
        // Minus is greyed at quantity 1 so the quantity cannot drop below 1.
        if (this.count == 1) {
            removeButton.setEnabled(false);
            removeButton.setImageResource(R.mipmap.goods_details_reduce_an);
        } else {
            removeButton.setEnabled(true);
            removeButton.setImageResource(R.mipmap.goods_details_reduce);
        }
        // With zero stock, or a quantity already at the stock, the plus button stays disabled from the start.
        if (this.goodsBean.getStockNum() == 0 || this.count >= this.goodsBean.getStockNum()) {
            addButton.setEnabled(false);
            addButton.setImageResource(R.mipmap.addan);
        } else {
            addButton.setEnabled(true);
            addButton.setImageResource(R.mipmap.goods_details_add);
        }
        final TextView buy =  (TextView) this.rootView.findViewById(R.id.tv_immel_purchase);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order of checks: an immediate-purchase page ignores the tap, a goods item that
                // cannot be bought shows its reason in a one-button dialog, and otherwise the
                // login check runs with code 46.
                if (pageType == GoodsDetailsFragment.FROM_TYPE_IMMEDIATE) {
                    return;
                }
                if (goodsBean != null) {
                    if (!goodsBean.isCanbuy()) {
                        DialogManager.showOneButtonDialog(activity, goodsBean.getReason() + "", "知道了");
                    } else {
                        //登录检验
                        ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(activity, null, 46);
                    }
                }
            }
        });
        /**增加数量*/
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloading from the shown text keeps the field and the display in step; with "2"
                // shown the tap sets count to 3.
                GoodDetailsNuberPopWindow.this.count = Integer.parseInt(countText.getText().toString());
                GoodDetailsNuberPopWindow.this.count++;
                countText.setText(GoodDetailsNuberPopWindow.this.count + "");
                numberText.setText("数量:" + GoodDetailsNuberPopWindow.this.count);
                // After an increment from any shown value of 1 or more, count is at least 2, so
                // this branch enables minus.
                if (GoodDetailsNuberPopWindow.this.count == 1) {
                    removeButton.setEnabled(false);
                    removeButton.setImageResource(R.mipmap.goods_details_reduce_an);
                } else {
                    removeButton.setEnabled(true);
                    removeButton.setImageResource(R.mipmap.goods_details_reduce);
                }

                // The plus button is disabled once the quantity reaches the stock, e.g. stock 5
                // blocks at 5.
                if (GoodDetailsNuberPopWindow.this.count >= GoodDetailsNuberPopWindow.this.goodsBean.getStockNum()
                        || GoodDetailsNuberPopWindow.this.goodsBean.getStockNum() == 0) {
                    addButton.setEnabled(false);
                    addButton.setImageResource(R.mipmap.addan);
                } else {
                    addButton.setEnabled(true);
                    addButton.setImageResource(R.mipmap.goods_details_add);
                }
            }
        });
        /**数量的减少*/
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At 1 the tap only shows a toast and leaves the quantity; above 1 it drops by
                // one, e.g. 2 becomes 1 and minus gets its grey image.
                GoodDetailsNuberPopWindow.this.count = Integer.parseInt(countText.getText().toString());
                if (GoodDetailsNuberPopWindow.this.count == 1) {
                    removeButton.setEnabled(false);
                    ToastUtils.show(activity, "购物车最少数量为1", Toast.LENGTH_SHORT);
                } else {
                    removeButton.setEnabled(true);
                    GoodDetailsNuberPopWindow.this.count--;
                    if (GoodDetailsNuberPopWindow.this.count == 1) {
                        removeButton.setImageResource(R.mipmap.goods_details_reduce_an);
                    }
                    // A decrement can re-enable plus: with stock 5, going from 5 to 4 makes 4 < 5,
                    // so plus becomes active again.
                    if (GoodDetailsNuberPopWindow.this.count >= GoodDetailsNuberPopWindow.this.goodsBean.getStockNum()
                            || GoodDetailsNuberPopWindow.this.goodsBean.getStockNum() == 0) {
                        addButton.setEnabled(false);
                        addButton.setImageResource(R.mipmap.addan);
                    } else {
                        addButton.setEnabled(true);
                        addButton.setImageResource(R.mipmap.goods_details_add);
                    }
                    countText.setText(GoodDetailsNuberPopWindow.this.count + "");
                    numberText.setText("数量:  " + GoodDetailsNuberPopWindow.this.count);
                }
            }
        });
        // The cart icon runs only the login check, with code 48; the cart screen itself opens from
        // onEvent type 10000485.
        View shopLayout = this.rootView.findViewById(R.id.rl_shop_car);
        shopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //登录检验
                ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(activity, null, 48);

            }
        });
        View addShopCar = this.rootView.findViewById(R.id.tv_shop_car);
        addShopCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same checks as the buy button, but the login check uses code 47.
                if (pageType == GoodsDetailsFragment.FROM_TYPE_IMMEDIATE) {
                    return;
                }
                if (goodsBean != null) {
                    if (!goodsBean.isCanbuy()) {
                        DialogManager.showOneButtonDialog(activity, goodsBean.getReason() + "", "知道了");
                    } else {
                        //登录检验
                        ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(activity, null, 47);
                    }
                }
            }
        });
        //客服rl_kefu
        View kefuLayout = this.rootView.findViewById(R.id.rl_kefu);
        // Customer service closes the popup first, which also unregisters it from EventBus, and
        // then runs the login check with code 45.
        kefuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowing()) {
                    dismiss();
                }
                //登录检验
                ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(activity, null, 45);
            }
        });
        RoundImageView iconImage = (RoundImageView) this.rootView.findViewById(R.id.ri_goods_number_icon);
        ImageLoadProxy.displayImage(ViewUtil.getImageUrl(goodsBean.getSmallImg()), iconImage, R.mipmap.goods_duf);
        // Full width with wrapped height; focusable lets the popup take the back key and outside
        // touches, and the ARGB background is a translucent black.
        this.setContentView(this.rootView);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // A tap on the dimmed area outside the card closes the popup and reports "count:cartCount"
        // the same way the back arrow does.
        this.rootView.findViewById(R.id.root_goods_details_number).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (closeListener != null) {
                    closeListener.onClose(GoodDetailsNuberPopWindow.this.count + ":" + cartCount);
                }
            }
        });
        // The empty listener makes the card clickable, so taps inside it are handled here and do
        // not reach the root's close listener.
        this.rootView.findViewById(R.id.rl_goods_details_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Same purpose as the card's empty listener, for the bottom button bar.
        this.rootView.findViewById(R.id.bottom_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        /**不可购买时按钮置灰*/
        TextView shopCar = (TextView) this.rootView.findViewById(R.id.tv_shop_car);
        // On an immediate-purchase page, or when the goods cannot be bought, both action buttons
        // get a white background with light grey text; their listeners still run their own checks.
        if (pageType == GoodsDetailsFragment.FROM_TYPE_IMMEDIATE || !goodsBean.isCanbuy()) {
            shopCar.setBackgroundColor(Color.WHITE);
            shopCar.setTextColor(Color.parseColor("#e6e6e6"));
            buy.setBackgroundColor(Color.WHITE);
            buy.setTextColor(Color.parseColor("#e6e6e6"));
        }
    }

    /**
     * Only changes the id that buyNow and addToCart use; nothing already shown is redrawn.
     */
    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setCartCount(String cartCount) {
        this.cartCount = cartCount;
    }

    /**
     * Later stock, canbuy and reason checks use the new bean, but the price, image, button states
     * and greyed look set in the constructor stay as they were.
     */
    public void setGoodsData(GoodDeatilsBean.DataBean goodsBean) {
        this.goodsBean = goodsBean;
    }

    /**
     * 如果想接收@Subscribe注解的事件方法，方法的参数是要接收的参数
     *
     * @param event
     */
    @Subscribe
    public void onEvent(LMEvent event) {
        // 10000483 opens checkout with the current quantity, 10000484 adds that quantity to the
        // cart, and 10000485 closes the popup and opens ShopCarActivity; other types are ignored.
        switch (event.getEventType()) {
            case 10000483://跳转结算页面
                buyNow(goodsId, activity);
                break;
            case 10000484:
                addToCart(goodsId);
                break;
            case 10000485:
                if (isShowing()) {
                    dismiss();
                }
                //显示购物车页面ShopCarActivity
                activity.startActivity(ShopCarActivity.createIntent());
                break;
            default:
        }
    }

    /**
     * 显示或关闭pop
     *
     * @param parentView
     */
    public void toggle(View parentView) {
        // The popup registers with EventBus before it shows, and animateIn sets the start position
        // first, so the card starts off screen and slides up when the popup is placed at the
        // bottom with a 25-pixel offset.
        if (!isShowing()) {
            EventBus.getDefault().register(this);
            animateIn();
            this.showAtLocation(parentView, Gravity.BOTTOM, 0, 25);
        } else {
            EventBus.getDefault().unregister(this);
            this.dismiss();
        }
    }

    /**
     * pop消失
     */
    @Override
    public void dismiss() {
        // Every close goes through this override, including the back arrow, the dimmed-area tap
        // and the event handlers, so event delivery stops whenever the popup is closed through it.
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    /**
     * 购买
     *
     * @param goodsId
     * @param context
     */
    private void buyNow(String goodsId, Context context) {
        // An empty goodsId shows a sold-out toast, and no checkout screen opens.
        if (TextUtils.isEmpty(goodsId)) {
            ToastUtils.show(context, "商品告罄", Toast.LENGTH_SHORT);
            return;
        }
        if (isShowing()) {
            dismiss();
        }
        // Checkout gets a one-item list for this goods with the current quantity and type
        // "normal"; goodsId is turned to an int by DataUtils.toInt.
        ArrayList<ShopCarBean.DataBean> dataBeanList = new ArrayList<>();
        ShopCarBean.DataBean carBean = new ShopCarBean.DataBean();
        carBean.setGoodsId(DataUtils.toInt(goodsId));
        carBean.setCount(count);
        carBean.setType("normal");
        dataBeanList.add(carBean);
        if (dataBeanList.size() == 0) {
            ToastUtils.show(context, "请至少选择一款商品", Toast.LENGTH_SHORT);
        } else {
            context.startActivity(PayDetailsActivity.createIntent(dataBeanList));
        }
    }

    /**
     * 加入到购物车
     *
     * @param goodsId
     */
    private void addToCart(String goodsId) {
        // Sends a single-item array like [{"goodsId":"12","count":2,"type":"normal"}] with the
        // "add" action and the current user id.
        try {
            JSONObject json = new JSONObject();
            json.put("goodsId", goodsId);
            json.put("count", count);
            json.put("type", "normal");
            JSONArray cartItems = new JSONArray();
            cartItems.put(json);

            ServiceEngine.getInstance().getApiShop().doCart(DataManager.getUserId(), "add", cartItems, new ResponseHandler() {
                @Override
                public void onResponse(int httpCode, String errorMessage, JSONObject response) {
                    // The body is parsed before the status check; only HTTP 200 is handled, and
                    // any other status does nothing visible.
                    BaseBeanString basebean = GsonTools.fromJson(response.toString(), BaseBeanString.class);
                    if (httpCode == 200) {
                        // Code 1000 means success, and data holds the new cart total; for data
                        // "120" the badge shows "99+" and cartCount becomes "120", which the close
                        // listener later receives.
                        if (basebean.getCode() == 1000) {
                            try {
                                // A total of 0 or less leaves the badge and cartCount unchanged.
                                // Data that is not an integer is caught below and only logged.
                                if (Integer.parseInt(basebean.getData()) > 0) {
                                    redPointView.setVisibility(View.VISIBLE);
                                    redPointView.setText(basebean.getData() + "");
                                    cartCount = basebean.getData() + "";
                                    int carCountInt = (cartCount == null || "0".equals(cartCount)) ? 0 : Integer.parseInt(cartCount);
                                    if (carCountInt > 0 && carCountInt <= 99) {
                                        redPointView.setVisibility(View.VISIBLE);
                                        redPointView.setText(carCountInt + "");
                                    } else if (carCountInt > 99) {
                                        redPointView.setVisibility(View.VISIBLE);
                                        redPointView.setText("99+");
                                    } else {
                                        redPointView.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception e) {
                                Logger.e(e.getMessage());
                            }
                        } else {
                            // Any code other than 1000 with HTTP 200 shows an add-to-cart failure
                            // toast.
                            ToastUtils.show(activity, "加入购物车失败", Toast.LENGTH_SHORT);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the "count:cartCount" string built by the two close listeners, e.g. "3:12".
     */
    public interface CloseInter {
        void onClose(Object object);
    }

    public void setCloseListener(CloseInter closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Uses a Rebound SpringChain, with tension 40 and friction 10 for the control spring and 1 and
     * 1 for the links, and adds one spring per view in animViews.
     */
    public void animateIn() {
        SpringChain chain = SpringChain.create(40, 10, 1, 1);
        for (int i = 0; i < animViews.size(); i++) {
            final View animView = animViews.get(i);
            chain.addSpring(new SimpleSpringListener() {
                @Override
                public void onSpringActivate(Spring spring) {
                    super.onSpringActivate(spring);
                    if (animView != null) {
                        animView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSpringUpdate(Spring spring) {
                    if (animView != null && spring != null) {
                        // The spring value is used directly as translationY in pixels, so the view
                        // moves from the screen height down to 0.
                        float value = (float) spring.getCurrentValue();
                        animView.setTranslationY(value);
                    }
                }
            });
        }
        List<Spring> springs = chain.getAllSprings();
        for (int i = 0; i < springs.size(); ++i) {
            Spring spring = springs.get(i);
            // Every spring starts at the screen height, which puts each view one full screen below
            // its layout position before the first frame.
            spring.setCurrentValue(ScreenUtil.getScreenHeight(ViewUtil.getContext()));
        }
        try {
            // Setting the control spring's end value to 0 starts the motion, and the chain passes
            // it on to the other springs.
            chain.setControlSpringIndex(0).getControlSpring().setEndValue(0.0);
        } catch (Exception e) {
        }
    }
}
