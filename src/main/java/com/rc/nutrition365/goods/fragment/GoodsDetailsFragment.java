/*
 * Shows one product's details, fetched by goods id, and handles coupons, sharing, related
 * combinations, quantity choice, buying and adding to the cart. onCreateView injects the views,
 * registers for EventBus, adds a full-window overlay for the add-to-cart animation, starts a
 * one-second countdown timer and calls loadData. loadData fires the goods-info and coupon requests
 * in parallel; the goods response fills the price, banner, promotion and image views and stores
 * goodsDetail, which most later actions require. Clicks go to onClick, and several actions
 * continue later through LMEvent codes handled in onLMEvent. cartCount and the mRedPoint badge are
 * kept in step from the server response, the number popup, cart events and add-to-cart replies.
 * onDestroyView resets the views and unregisters, and onDestroy stops the timer.
 */
package com.rc.nutrition365.goods.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.orhanobut.logger.Logger;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.AbstractAppFragment;
import com.rc.nutrition365.account.bean.BaseBeanString;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.data.SystemInfo;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.goods.adapter.CardCouponsGetAdapter;
import com.rc.nutrition365.goods.bean.CardCouponsBean;
import com.rc.nutrition365.goods.bean.GoodDeatilsBean;
import com.rc.nutrition365.goods.bean.GoodSuitBean;
import com.rc.nutrition365.goods.bean.ShopCarBean;
import com.rc.nutrition365.goods.ui.CommentGoodsActivity;
import com.rc.nutrition365.goods.ui.GoodsDetailsActivity;
import com.rc.nutrition365.goods.ui.PayDetailsActivity;
import com.rc.nutrition365.goods.ui.ShopCarActivity;
import com.rc.nutrition365.goods.utils.ExamineLoginSkipUtils;
import com.rc.nutrition365.helper.aliplay.Base64;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.DialogUtils;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.AppPopWindow;
import com.rc.nutrition365.helper.view.GoodDetailsNuberPopWindow;
import com.rc.nutrition365.helper.view.GoodsDetailsSharePopWindow;
import com.rc.nutrition365.helper.view.GoodsDetailsSuitPopWindow;
import com.rc.nutrition365.helper.view.GradationScrollView;
import com.rc.nutrition365.helper.view.MyBGABanner;
import com.rc.nutrition365.home.activity.ImagePagerActivity;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.home.bean.BannerItem;
import com.rc.nutrition365.lib.utils.TimeUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */

public class GoodsDetailsFragment extends AbstractAppFragment implements GradationScrollView.ScrollViewListener, MyBGABanner.Adapter {
    /**
     * Every injected field is set by ButterKnife.inject in onCreateView and set back to null by
     * ButterKnife.reset in onDestroyView. The null checks in the show* methods, the timer and the
     * image callbacks rely on that.
     */
    @InjectView(R.id.goods_name)
    TextView mGoodsName;

    @InjectView(R.id.goods_price)
    TextView mGoodsPrice;

    @InjectView(R.id.fl_img_content)
    LinearLayout mGoodsBigImg; //商品详情介绍图片显示的容器

    @InjectView(R.id.sv_content)
    GradationScrollView mSvContent;

    /**
     * Cart badge: cartCount from 1 to 99 shows the number, above 99 shows 99+, otherwise hidden.
     * Its screen position is also the end point of the add-to-cart flight.
     */
    @InjectView(R.id.red_point)
    TextView mRedPoint;

    @InjectView(R.id.root_goods_details)
    RelativeLayout mRootGoodsDetails;
    @InjectView(R.id.rl_goods_detils_title)
    RelativeLayout mRlGoodsDetilsTitle;
    @InjectView(R.id.tv_title_item)
    TextView mTvTitleItem;
    /**
     * The fragment itself is the banner adapter (fillBannerItem), fed with bannerItems; a tap
     * opens ImagePagerActivity on imageUrls at the same position.
     */
    @InjectView(R.id.bb_handpick_banner)
    MyBGABanner mBanner;
    @InjectView(R.id.iv_shop_car)
    ImageView mIvShopCar;
    /**
     * Shows the small product image; its drawable and window position start the fly-to-cart
     * animation.
     */
    @InjectView(R.id.iv_img_double)
    ImageView mIvImgDouble;
    /**
     * Drawn with a strike-through (set in onCreateView); hidden unless the selling price is
     * strictly below it.
     */
    @InjectView(R.id.tv_market_price)
    TextView mTvMarketPrice;
    @InjectView(R.id.rl_kefu)
    RelativeLayout rlKefu;
    /**
     * Rewritten every second by timerHandler with a countdown to the start or the end of the
     * time-limited sale.
     */
    @InjectView(R.id.tv_distance_time)
    TextView mTvDistanceTime;
    /**
     * Visible only for group-buy goods, which is when the countdown text matters.
     */
    @InjectView(R.id.root_time_limit)
    RelativeLayout mRootTimeLimit;
    /**
     * A LinearLayout, cleared on each load and given one TextView per promotion.
     */
    @InjectView(R.id.tv_promotions_content)
    LinearLayout mTvPromotionsContent;
    @InjectView(R.id.tv_add_shop_car_number) //已选择几件
            TextView mTvAddShopCarNumber;
    @InjectView(R.id.rl_promotion_root) //促销布局
            RelativeLayout mRlPromotionRoot;
    @InjectView(R.id.iv_home_item) //首页
            ImageView mIvHomeItem;
    @InjectView(R.id.iv_share_item)  //分享
            ImageView mIvShareItem;
    @InjectView(R.id.line_cuxiao) //促销的分割线
    View mLineCuxiao;
    @InjectView(R.id.tv_goods_numer)
            TextView mTvGoodsNumer;
    @InjectView(R.id.tv_panic_buying_tips) //促销的提示
            TextView mTvPanicBuyingTips;
    @InjectView(R.id.tv_shop_car) //加入购物车
            TextView mTvShopCar;
    @InjectView(R.id.tv_immel_purchase) //立即购买
            TextView mTvImmelPurchase;

    @InjectView(R.id.empty_src)
    ImageView mEmptySrc;
    @InjectView(R.id.errorMessage)
    TextView mErrorMessage;
    /**
     * Error or empty container; showEmptyState and showError show it, while showLoading and
     * showContent hide it.
     */
    @InjectView(R.id.include2)
    FrameLayout mEmptydeaultLayout;
    @InjectView(R.id.ll_bottom)
    LinearLayout mLlBottom;
    /**
     * Hidden when the goods have no maximum points deduction.
     */
    @InjectView(R.id.tv_max_integral)
    TextView mTvMaxIntegral;
    /**
     * Resized in onCreateView to a square as wide as the screen.
     */
    @InjectView(R.id.rl_banner)
    RelativeLayout mRlBanner;
    /**
     * Opens the coupon popup; refreshCouponView hides it when the coupon list comes back empty.
     */
    @InjectView(R.id.rl_get_coupon)
    RelativeLayout rlGetCoupon;
    @InjectView(R.id.tv_coupon_content)
    TextView mTvCouponContent; //领取卡券
    /**
     * 当前时间（毫秒），由Handler每秒累加
     */
    private long currentTime;

    /**
     * 商品id参数的key
     */
    private final static String EXTRA_GOOD_ID = "GOOD_ID";

    /**
     * 当前商品id
     */
    public String goodsId;

    /**
     * Last parsed related-combination response; only its data list is copied into suitItems.
     */
    private GoodSuitBean suitBean;

    /**
     * 全局Handler常量msgwhat
     */
    private final static int MSG_TICK = 0;
    /**
     * Handled by mHandler to empty the animation overlay, while MSG_TICK is handled by
     * timerHandler.
     */
    private final static int MSG_CLEAR_ANIMATION = 291;

    /**
     * 优惠卷列表
     */
    private List<CardCouponsBean> coupons;

    /**
     * Null until the coupon popup is first opened. refreshCouponView uses that null to choose
     * between refreshing the list and updating the entry row.
     */
    private CardCouponsGetAdapter couponAdapter;

    /**
     * 传递的参数
     *
     * @param goodsId
     * @param fromType
     * @return
     */
    public static AbstractAppFragment newInstance(String goodsId, int fromType) {
        // loadData reads both arguments, so the fragment must be built here or given the same
        // keys; otherwise getArguments returns null there.
        GoodsDetailsFragment fragment = new GoodsDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_GOOD_ID, goodsId);
        bundle.putInt(EXTRA_FROM_TYPE, fromType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 分享图片
     */
    private Bitmap shareBitmap;

    /**
     * Kept in the same order as bannerItems, so a banner position is also the index passed to
     * ImagePagerActivity.
     */
    private List<String> imageUrls;

    /**
     * Created on the first showLoading and reused; every show* method other than showLoading
     * dismisses it if showing.
     */
    private Dialog loadingDialog;

    //商品详情主数据类
    private GoodDeatilsBean.DataBean goodsDetail;

    /**
     * Rebuilt on every showNumberPopup call; it is shown later, when onLMEvent gets code 10000486.
     */
    private GoodDetailsNuberPopWindow numberPopWindow;

    /**
     * Built once and reused; a later related-combination response updates its list through
     * updateSuits.
     */
    private GoodsDetailsSuitPopWindow suitPopWindow;

    //分享弹窗
    private GoodsDetailsSharePopWindow sharePopWindow;

    //banner数据
    private ArrayList<BannerItem> bannerItems = new ArrayList<>();
    //购物车数量
    private int cartCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's own root layout params are not applied
        // against a container.
        View view = inflater.inflate(R.layout.fragment_goods_details, null);
        // Must run before anything below touches a view field, including loadData, which styles
        // buttons and shows the loading state.
        ButterKnife.inject(this, view);
        // Paired with unregister in onDestroyView; LMEvent posts from popups and from addToCart
        // reach onLMEvent only while the view exists.
        EventBus.getDefault().register(this);
        // The overlay goes on the activity's decor view, so getActivity must be non-null here.
        animLayer = createOverlayLayer();
        mTvMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
        // The local clock stands in until the goods response replaces it with the server
        // timestamp.
        currentTime = System.currentTimeMillis();
        // Starts the tick loop; timerHandler re-posts itself while mTvDistanceTime is non-null.
        timerHandler.sendEmptyMessageDelayed(MSG_TICK, 1000L);
        // The banner box is made square: on a 1080 px wide screen it becomes 1080 x 1080.
        int bannerSize = ViewUtil.getScreenWidth(getActivity());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRlBanner.getLayoutParams();
        layoutParams.width = bannerSize;
        layoutParams.height = bannerSize;
        mRlBanner.setLayoutParams(layoutParams); // 正方形
        loadData();
        bindListeners();
        return view;
    }

    /**
     * Zero until the banner is laid out; onScrollChanged then falls back to 300 dp.
     */
    private int bannerHeight = 0;
    public int fromType = FROM_TYPE_DEFAULT;
    /**
     * Quantity used by buyNow and addToCart; starts at 1 and changes only when the number popup
     * closes.
     */
    private int buyCount = 1;

    private void bindListeners() {
        rlGetCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCouponPopup();
            }
        });
        // The banner height is read once layout has measured it. The scroll listener is attached
        // only then, so the title fade in onScrollChanged normally has a real height.
        mBanner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bannerHeight = mBanner.getHeight();
                mSvContent.setScrollViewListener(GoodsDetailsFragment.this);
                mRlGoodsDetilsTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        rlKefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(), null, 36);
            }
        });
        // Opens the full-screen pager at the tapped banner index, relying on imageUrls matching
        // bannerItems.
        mBanner.setOnItemClickListener(new MyBGABanner.OnItemClickListener() {
            @Override
            public void onBannerItemClick(MyBGABanner banner, View view, Object obj, int position) {
                Intent intent = new Intent(ViewUtil.getContext(), ImagePagerActivity.class);
                intent.putExtra("image_urls", (Serializable) imageUrls);
                intent.putExtra("image_index", position);
                startActivity(intent);
            }
        });
    }

    /**
     * 加载优惠卷
     */
    private void loadCoupons() {
        // Asks for up to 10000 coupons of type goods for this goods id and the current user. Only
        // status 200 with code 1000 changes the list; any other reply leaves it as it was, and a
        // JSON error is only printed.
        ServiceEngine.getInstance().getApiShop().getReceivableCoupons(DataManager.getUserId(), "goods", goodsId, 1, 10000, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String errorMsg, JSONObject response) {
                try {
                    if (statusCode == 200 && response.getInt("code") == 1000) {
                        // Clearing first makes a reload (event 10000492) replace the list instead
                        // of appending to it.
                        coupons.clear();
                        JSONArray array = response.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            CardCouponsBean couponsBean = GsonTools.fromJson(
                                    array.get(i).toString(), CardCouponsBean.class);
                            coupons.add(couponsBean);
                        }
                        refreshCouponView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 刷新优惠卷总数
     */
    private void refreshCouponView() {
        // After the popup has made couponAdapter, only the adapter is refreshed. Before that, the
        // entry row is hidden for an empty list and given its fixed label. The rlGetCoupon check
        // covers replies that arrive after the views were reset.
        if (null != couponAdapter) {
            couponAdapter.notifyDataSetChanged();
        } else if (null != rlGetCoupon) {
            if (coupons.size() == 0) {
                rlGetCoupon.setVisibility(View.GONE);
            }
            mTvCouponContent.setText("领取卡券");
        }
    }

    /**
     * 显示优惠卷
     */
    private void showCouponPopup() {
        // The popup is toggled against the title view, so the coupon list is filled and sized just
        // after it appears.
        AppPopWindow popWindow = new AppPopWindow(getActivity(),
                R.layout.window_goods_details_get_coupon, R.id.root_goods_details_share);
        popWindow.toggle(mTvTitleItem);
        ListView mCouponList = (ListView) popWindow.findView(R.id.listview_coupon_list);
        LinearLayout root = (LinearLayout) popWindow.findView(R.id.ll_get_coupon);
        // Each opening builds a new adapter over coupons and stores it, so later coupon reloads
        // refresh the newest popup's list.
        couponAdapter = new CardCouponsGetAdapter(getActivity(), coupons, 1);
        mCouponList.setAdapter(couponAdapter);
        ListAdapter listAdapter = mCouponList.getAdapter();
        if (listAdapter != null) {
            int itemNum = listAdapter.getCount();
            // The list height is set to three rows plus 62 dp for the rest of the popup, measured
            // from the first row. Measuring with 0,0 (unspecified) gives the row's natural height.
            // For example, a 100 px row with dp2px(62) = 186 gives 3 x 100 + 186 = 486 px, even
            // when there are fewer than three coupons.
            if (itemNum > 0) {  //按三条优惠卷的高度显示列表
                View listItem = listAdapter.getView(0, null, mCouponList);
                listItem.measure(0, 0);
                int totalHeight = listItem.getMeasuredHeight();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) root.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = totalHeight * 3 + ViewUtil.dp2px(62);
                root.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 显示加载动画
     */
    private void showLoading() {
        // Hides the content, the empty view and the bottom bar so only the dialog shows until a
        // response picks one of the other states.
        mEmptydeaultLayout.setVisibility(View.GONE);
        mSvContent.setVisibility(View.GONE);
        mLlBottom.setVisibility(View.GONE);
        if (null == loadingDialog) {
            loadingDialog = DialogUtils.createLoadingDialog(getActivity(), "加载中...");
        }
        loadingDialog.show();
    }

    /**
     * 显示内容为空
     */
    private void showEmptyState() {
        // The view checks cover responses that arrive after onDestroyView reset the fields; in
        // that case the dialog is left as it is.
        if (null != mEmptydeaultLayout && null != mSvContent && null != mErrorMessage) {
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            mEmptydeaultLayout.setVisibility(View.VISIBLE);
            mSvContent.setVisibility(View.GONE);
            mLlBottom.setVisibility(View.GONE);
            mErrorMessage.setText("商品为空");
        }
    }

    /**
     * 显示内容
     */
    private void showContent() {
        // Same guard as showEmptyState. Callers in loadData run it before showEmptyState or
        // showError, which then hide the content again.
        if (null != mEmptydeaultLayout && null != mSvContent && null != mErrorMessage) {
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            mEmptydeaultLayout.setVisibility(View.GONE);
            mSvContent.setVisibility(View.VISIBLE);
            mLlBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示错误
     */
    private void showError() {
        // The dialog is dismissed before the view check, so a late failure still closes it even
        // when the views are already gone.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (null != mEmptydeaultLayout && null != mSvContent && null != mErrorMessage) {
            mEmptydeaultLayout.setVisibility(View.VISIBLE);
            mSvContent.setVisibility(View.GONE);
            mLlBottom.setVisibility(View.GONE);
            mErrorMessage.setText(ViewUtil.getString(R.string.error_string));
            mEmptySrc.setImageResource(R.mipmap.ic_empty);
        }
    }

    private long startTime;

    /**
     * 请求商品详情数据
     */
    private void loadData() {
        // coupons, imageUrls and suitItems must exist before any callback or click uses them.
        // coupons in particular must be allocated before loadCoupons runs at the end of this
        // method.
        coupons = new ArrayList<>();
        // goodsId is read here and used by every later request, share and purchase; an empty id
        // makes those paths show a sold-out toast.
        goodsId = getArguments().getString(EXTRA_GOOD_ID);
        fromType = getArguments().getInt(EXTRA_FROM_TYPE);
        // In immediate mode the cart and buy buttons are greyed out, matching onClick, which
        // ignores them in that mode.
        if (fromType == FROM_TYPE_IMMEDIATE) {
            mTvShopCar.setBackgroundColor(Color.WHITE);
            mTvShopCar.setTextColor(Color.parseColor("#e6e6e6"));
            mTvImmelPurchase.setBackgroundColor(Color.WHITE);
            mTvImmelPurchase.setTextColor(Color.parseColor("#e6e6e6"));
        }
        imageUrls = new ArrayList<>();
        suitItems = new ArrayList<>();
        // The loading state is set before the request so a fast reply cannot be covered by it.
        showLoading();
        ServiceEngine.getInstance().getApiShop().getGoodsInfo(goodsId, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String errorMsg, JSONObject response) {
                // Status 200 with code 1000 fills the page; any other code, a non-200 status or
                // any exception in this block ends in the error screen.
                if (statusCode == 200) {
                    try {
                        if (response.getInt("code") == 1000) {
                            // A null data object turns the content screen just shown into the
                            // empty screen.
                            goodsDetail = GsonTools.fromJson(response.getString("data"), GoodDeatilsBean.DataBean.class);
                            showContent();
                            if (goodsDetail == null) {
                                showEmptyState();
                            } else {
                                // 服务器当前时间
                                currentTime = response.getLong("timestamp");
                                startTime = goodsDetail.getStartTime();
                                // 商品名称
                                mGoodsName.setText(goodsDetail.getName() + "");
                                ImageLoadProxy.displayImage(goodsDetail.getSmallImg(), mIvImgDouble, R.mipmap.goods_duf);
                                bannerItems.clear();
                                imageUrls.clear();
                                // Fills bannerItems and imageUrls with the same URLs in the same
                                // order; both are cleared first so a repeat response does not
                                // duplicate them.
                                for (int i = 0; i < goodsDetail.getSampleImgs().size(); i++) {
                                    BannerItem item = new BannerItem();
                                    item.setCodeName(goodsDetail.getSampleImgs().get(i));
                                    bannerItems.add(item);
                                    imageUrls.add(goodsDetail.getSampleImgs().get(i));
                                }
                                setupBanner();
                                if (!goodsDetail.isCanbuy()) { //如果不能购买
                                    mTvShopCar.setBackgroundColor(Color.WHITE);
                                    mTvShopCar.setTextColor(Color.parseColor("#e6e6e6"));
                                    mTvImmelPurchase.setBackgroundColor(Color.WHITE);
                                    mTvImmelPurchase.setTextColor(Color.parseColor("#e6e6e6"));
                                }
                                // A non-numeric cart count throws NumberFormatException, which the
                                // outer catch turns into the error screen. An empty value keeps
                                // the previous cartCount.
                                if (!TextUtils.isEmpty(goodsDetail.getCartNum())) {
                                    cartCount = Integer.parseInt(goodsDetail.getCartNum());
                                }
                                // Badge rule: 1 to 99 shows the number, above 99 shows "99+",
                                // anything else hides it. For example, 5 shows "5" and 150 shows
                                // "99+".
                                if (cartCount > 0 && cartCount <= 99) {
                                    mRedPoint.setVisibility(View.VISIBLE);
                                    mRedPoint.setText(cartCount + "");
                                } else if (cartCount > 99) {
                                    mRedPoint.setVisibility(View.VISIBLE);
                                    mRedPoint.setText("99+");
                                } else {
                                    mRedPoint.setVisibility(View.GONE);
                                }
                                double sellPrice;
                                String price;
                                // Before the sale starts the normal selling price is shown; after
                                // that the group-buy price is shown. Either way that price is
                                // compared with the market price.
                                if (goodsDetail.isIsGroupBuy()) {// true为限时购
                                    if (currentTime < goodsDetail.getStartTime()) {// 限时购还未开始
                                        mGoodsPrice.setText("¥" + DataUtils.formatPrice(Double.valueOf(goodsDetail.getSellPrice())));
                                        mTvPanicBuyingTips.setText("即将开始....");
                                        sellPrice = Double.parseDouble(goodsDetail.getSellPrice());
                                    } else {
                                        mGoodsPrice.setText("¥" + DataUtils.formatPrice(goodsDetail.getGroupBuyPrice()));
                                        mTvPanicBuyingTips.setText("抢购中....");
                                        sellPrice = goodsDetail.getGroupBuyPrice();
                                    }
                                    // The market price is shown only when it is strictly higher:
                                    // selling at 59.9 against 79 shows a struck-out ¥79, while
                                    // equal prices hide it.
                                    Double dbPrice = Double.parseDouble(goodsDetail.getPrice()); // 市场价格
                                    if (sellPrice < dbPrice) {
                                        mTvMarketPrice.setText("¥" + DataUtils.formatPrice(Double.valueOf(goodsDetail.getPrice())));
                                    } else {
                                        mTvMarketPrice.setVisibility(View.GONE);
                                    }
                                    mRootTimeLimit.setVisibility(View.VISIBLE);
                                    mTvGoodsNumer.setVisibility(View.GONE);
                                } else {
                                    mRootTimeLimit.setVisibility(View.GONE);
                                    sellPrice = Double.parseDouble(goodsDetail.getSellPrice());
                                    price = goodsDetail.getPrice();
                                    if (sellPrice < Double.parseDouble(price)) {
                                        mTvMarketPrice.setText("¥" + DataUtils.formatPrice(Double.valueOf(price)));
                                    } else {
                                        mTvMarketPrice.setVisibility(View.GONE);
                                    }
                                    mGoodsPrice.setText("¥" + DataUtils.formatPrice(sellPrice));
                                    mTvGoodsNumer.setVisibility(View.GONE);
                                }
                                // Points convert to money at 100 points per yuan: 250 points gives
                                // the text "250积分抵扣¥" followed by formatPrice(2.5).
                                if (goodsDetail.getMaxIntegral() != 0) {
                                    int maxIntegral = goodsDetail.getMaxIntegral();
                                    mTvMaxIntegral.setText(maxIntegral + "积分抵扣¥" + DataUtils.formatPrice(maxIntegral / 100.00));
                                } else {
                                    mTvMaxIntegral.setVisibility(View.GONE);
                                }
                                // Cleared first so each response rebuilds the promotion lines
                                // rather than adding to them.
                                mTvPromotionsContent.removeAllViews();
                                if (goodsDetail.getPromotions() != null) {
                                    for (GoodDeatilsBean.DataBean.PromotionsBean item : goodsDetail.getPromotions()) {
                                        TextView textView = new TextView(getActivity());
                                        textView.setText(item.getTitle() + "  " + item.getDescription());
                                        Drawable drawableLeft = getActivity().getResources().getDrawable(
                                                R.drawable.message_drop);
                                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableLeft, null, null, null);
                                        mTvPromotionsContent.addView(textView);
                                    }
                                }
                                // The promotion row and its divider appear only when there is at
                                // least one promotion.
                                if (goodsDetail.getPromotions() != null && goodsDetail.getPromotions().size() != 0) {
                                    mRlPromotionRoot.setVisibility(View.VISIBLE);
                                    mLineCuxiao.setVisibility(View.VISIBLE);
                                } else {
                                    mRlPromotionRoot.setVisibility(View.GONE);
                                    mLineCuxiao.setVisibility(View.GONE);
                                }
                                // Each detail image gets its list index as its tag, so a tap opens
                                // ImagePagerActivity at that picture of getAbstractImgs.
                                if (null != mGoodsBigImg) {
                                    for (int i = 0; i < goodsDetail.getAbstractImgs().size(); i++) {
                                        ImageView image = new ImageView(getActivity());
                                        image.setTag(i);
                                        image.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                int index = (int) v.getTag();
                                                Intent intent = new Intent(ViewUtil.getContext(), ImagePagerActivity.class);
                                                intent.putExtra("image_urls", (Serializable) goodsDetail.getAbstractImgs());
                                                intent.putExtra("image_index", index);
                                                startActivity(intent);
                                            }
                                        });
                                        image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                        mGoodsBigImg.addView(image);
                                        ImageLoadProxy.displayImage(goodsDetail.getAbstractImgs().get(i), image, R.mipmap.message_empty_big,
                                                new SimpleImageLoadingListener() {

                                                    // The loaded picture is stretched to the container
                                                    // width, keeping its aspect ratio. Example: a 1080
                                                    // px wide container and a 750 x 1500 image give 1080
                                                    // / 750 x 1500 = 2160 px of height.
                                                    @Override
                                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                        super.onLoadingComplete(imageUri, view, loadedImage);
                                                        if (null != mGoodsBigImg) {
                                                            int width = loadedImage.getWidth();
                                                            int height = loadedImage.getHeight();
                                                            int screenWidth = mGoodsBigImg.getWidth();
                                                            int imgHeight = (int) (screenWidth * 1.0f / width * height);
                                                            Logger.d(imageUri + ":" + width + ":" + height + ":" + imgHeight);
                                                            LinearLayout.LayoutParams lp;
                                                            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imgHeight);
                                                            ImageView imageView = (ImageView) view;
                                                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                                            imageView.setLayoutParams(lp);
                                                            imageView.setImageBitmap(loadedImage);
                                                        }
                                                    }
                                                });
                                    }
                                    // shareBitmap uses the bundled share logo unless a first
                                    // sample image is available. That image is loaded in the
                                    // background and also falls back to the logo on failure. Until
                                    // the load ends, shareBitmap keeps its previous value.
                                    if (goodsDetail.getAbstractImgs() == null || goodsDetail.getSampleImgs().size() <= 0) {
                                        shareBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo);
                                    } else {
                                        ImageLoadProxy.getImageLoader().loadImage(goodsDetail.getSampleImgs().get(0), new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {

                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                shareBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo);
                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                shareBitmap = loadedImage;
                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {

                                            }
                                        });
                                    }
                                }
                            }
                        } else {
                            // showContent dismisses the dialog and showError then replaces the
                            // content with the error screen.
                            showContent();
                            showError();
                        }
                    } catch (Exception e) {
                        showContent();
                        showError();
                        Logger.e(e.getMessage() + "");
                    }
                } else {
                    // A non-200 status also shows a toast before the error screen.
                    ToastUtils.show(ViewUtil.getContext(), "请求失败,请稍后再试...", Toast.LENGTH_SHORT);
                    showContent();
                    showError();
                }
            }
        });
        // Runs at once, without waiting for the goods response; the coupon reply updates the views
        // on its own.
        loadCoupons();
    }

    /**
     * Hides the banner when there are no images, and turns off autoplay when there is only one.
     */
    private void setupBanner() {
        if (null == bannerItems || bannerItems.size() == 0) {
            mBanner.setVisibility(View.GONE);
        } else {
            mBanner.setVisibility(View.VISIBLE);
            mBanner.setAdapter(this);
            if (bannerItems.size() == 1) {
                mBanner.setAutoPlayAble(false);
            }
            if (bannerItems.size() != 0) {
                mBanner.setData(bannerItems, null);
            }
        }
        mBanner.setAdapter(this);
    }

    /**
     * Ticks once a second. Until goodsDetail arrives it only re-posts, and it stops re-posting
     * once mTvDistanceTime is null after reset. Once data exists it advances currentTime and shows
     * the time left to the start, or to the end once the start has passed.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 等待Server返回商品信息之后再计算时间差
            if (goodsDetail == null || mTvDistanceTime == null) {
                if (mTvDistanceTime != null) {
                    timerHandler.sendEmptyMessageDelayed(MSG_TICK, 1000L);
                }
                return;
            }
            // The clock advances by a fixed 1000 ms per tick from the last server timestamp, so
            // delayed ticks make it run slightly behind.
            currentTime += 1000;
            String distance;
            String flag;
            if (currentTime < goodsDetail.getStartTime()) {
                // Example: a start time 90000 ms after currentTime gives formatCountdown(90000)
                // with the "距离开始" label.
                distance = TimeUtils.formatCountdown(goodsDetail.getStartTime() - currentTime);
                flag = "距离开始";
            } else {
                distance = TimeUtils.formatCountdown(goodsDetail.getEndTime() - currentTime);
                flag = "距离结束";
            }
            mTvDistanceTime.setText(flag + " " + distance);
            // 每秒刷新一次
            timerHandler.sendEmptyMessageDelayed(MSG_TICK, 1000L);
        }
    };

    /**
     * Removes every pending tick, so no later handleMessage call touches the fragment.
     */
    @Override
    public void onDestroy() {
        timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Resets the injected fields and unregisters; EventBus posts that arrive after this no longer
     * reach onLMEvent.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 搭配列表
     */
    ArrayList<GoodSuitBean.DataBean> suitItems;

    /**
     * FROM_TYPE_IMMEDIATE greys out the cart and buy buttons in loadData and makes onClick ignore
     * them; the other values do not change behaviour in this class.
     */
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_FROM_TYPE = "from_type";
    public static final int FROM_TYPE_DEFAULT = 291;
    public static final int FROM_TYPE_SECOND = 292;
    public static final int FROM_TYPE_IMMEDIATE = 293;

    /**
     * Receives the clicks wired by the injector for these ids; rl_get_coupon and rl_kefu have
     * their own listeners in bindListeners.
     */
    @OnClick({R.id.iv_back_item, R.id.rl_shop_car,
            R.id.tv_shop_car, R.id.tv_immel_purchase, R.id.iv_home_item, R.id.iv_share_item,
            R.id.rl_comment_enter, R.id.rl_promotion_root, R.id.rl_goods_standard_root
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_item:
                getActivity().finish(); //返回上一级
                break;
            case R.id.rl_shop_car:
                ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(), null, 39);
                break;
            case R.id.tv_shop_car:
                // In immediate mode these two buttons do nothing.
                if (fromType != FROM_TYPE_IMMEDIATE) {
                    ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(), null, 38);
                }
                break;
            case R.id.tv_immel_purchase:
                if (fromType != FROM_TYPE_IMMEDIATE) {
                    ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(), null, 37);
                }
                break;
            case R.id.iv_home_item:
                startActivity(LaunchActivity.newIntent(0));
                break;
            // Write-storage permission is asked for with request code 0.
            // onRequestPermissionsResult then shares whether or not it was granted.
            case R.id.iv_share_item:
                /*获取读写权限*/
                if (null != getActivity()) {
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    } else {
                        share();
                    }
                }
                break;
            case R.id.rl_comment_enter:
                startActivity(CommentGoodsActivity.createIntent());
                break;
            case R.id.rl_promotion_root:  // 适用搭配
                showSuitPopup();
                break;
            case R.id.rl_goods_standard_root: //尺码
                showNumberPopup();
                break;
        }
    }

    // 获取权限回调函数
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Both branches call share; a denial or cancelled request (empty results) also shows a
        // toast.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0: //处理权限回调
                //如果请求被取消，这些结果数组是空的。
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    share();
                } else {
                    share();
                    ToastUtils.show(ViewUtil.getContext(), "禁用存储权限将无法使用保存二维码的功能", Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * 分享商品
     */
    private void share() {
        // Sharing needs a goods id and the loaded details, and otherwise only shows a toast.
        if (TextUtils.isEmpty(goodsId)) {
            ToastUtils.show(getActivity(), "商品告罄", Toast.LENGTH_SHORT);
            return;
        }
        if (null == goodsDetail) {
            ToastUtils.show(getActivity(), "网络缓慢，请稍后网络加载成功。", Toast.LENGTH_SHORT);
            return;
        }
        // The share link carries a JSON payload of goods id, app version code and user id, encoded
        // as Base64 and then URL-encoded as the p parameter.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("goodsid", goodsId);
            jsonObject.put("vercode", SystemInfo.getVersionCode(ViewUtil.getContext()));
            // 获取用户Id
            jsonObject.put("fromuserid", DataManager.getUserId());
            String code = Base64.encode(jsonObject.toString().getBytes());
            code = URLEncoder.encode(code, "UTF-8");
            String shareUrl = "http://api.example:8086/".equals("http://api.example:8086/") ?
                    "http://store.example/publicshop/html/detail.html?p=" + code :
                    "http://staging.example/publicshop/html/detail.html?p=" + code;
            // The share popup is built once with the bitmap, texts and link of the first call;
            // later calls only toggle it.
            if (null == sharePopWindow) {
                if (null != getActivity() && !getActivity().isDestroyed()) {
                    sharePopWindow = new GoodsDetailsSharePopWindow(getActivity(), shareBitmap,
                            goodsDetail.getName(), goodsDetail.getTitle(), shareUrl, goodsDetail.getSmallImg());
                } else {
                    return;
                }
            }
            sharePopWindow.toggle(mSvContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 适用搭配，点击后弹出
     */
    private void showSuitPopup() {
        // With combinations already loaded, the popup is shown right away. Otherwise they are
        // fetched first and the popup opens when the reply arrives.
        if (null == goodsDetail) {
            ToastUtils.show(getActivity(), "网络缓慢，请稍后网络加载成功。", Toast.LENGTH_SHORT);
            return;
        }
        if (null != suitItems && suitItems.size() > 0) {
            if (suitPopWindow == null) {
                if (null != getActivity() && !getActivity().isDestroyed()) {
                    suitPopWindow = new GoodsDetailsSuitPopWindow(getActivity(), suitItems, goodsDetail);
                } else {
                    return;
                }
            }
            suitPopWindow.toggle(mSvContent);
        } else {
            ServiceEngine.getInstance().getApiShop().getRelatedCombinations(goodsId, new ResponseHandler() {
                @Override
                public void onResponse(int statusCode, String errorMsg, JSONObject response) {
                    try {
                        if (statusCode == 200 && response.getInt("code") == 1000) {
                            // The whole response is parsed, and its data list replaces suitItems.
                            suitBean = GsonTools.fromJson(response.toString(), GoodSuitBean.class);
                            suitItems.clear();
                            suitItems.addAll(suitBean.getData());
                            // A popup made earlier, even with an empty list, is updated in place
                            // rather than rebuilt.
                            if (suitPopWindow == null) {
                                suitPopWindow = new GoodsDetailsSuitPopWindow(getActivity(), suitItems, goodsDetail);
                            } else {
                                suitPopWindow.updateSuits(suitItems);
                            }
                            suitPopWindow.toggle(mSvContent);
                        }
                    } catch (JSONException e) {
                        Logger.e(e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 显示尺寸规格
     */
    private void showNumberPopup() {
        // Builds a fresh quantity popup from the current cartCount, buyCount and fromType, then
        // hands off to examineLoginAndSkip; the popup itself is shown when event 10000486 arrives.
        if (null != getActivity() && !getActivity().isDestroyed()) {
            if (null == goodsDetail) {
                ToastUtils.show(getActivity(), "网络缓慢，请稍后网络加载成功。", Toast.LENGTH_SHORT);
                return;
            }
            if (TextUtils.isEmpty(goodsId)) {
                ToastUtils.show(getActivity(), "商品告罄", Toast.LENGTH_SHORT);
                return;
            }
            numberPopWindow = new GoodDetailsNuberPopWindow(getActivity(),
                    goodsId, String.valueOf(cartCount), goodsDetail, buyCount, fromType);
            numberPopWindow.setCloseListener(new GoodDetailsNuberPopWindow.CloseInter() {
                @Override
                public void onClose(Object obj) {
                    // Closing is ignored when the goods are out of stock, so quantity and badge
                    // stay as they were.
                    if (null == goodsDetail || goodsDetail.getStockNum() == 0) {
                        return;
                    }
                    // The popup reports "quantity:cartCount": "2:15" sets buyCount to 2 and the
                    // badge to 15.
                    String countAndNum = (String) obj;
                    String[] split = countAndNum.split(":");
                    buyCount = DataUtils.toInt(split[0]);
                    mTvAddShopCarNumber.setText("已选择:   " + buyCount + "份");
                    cartCount = DataUtils.toInt(split[1]);
                    if (cartCount > 0 && cartCount <= 99) {
                        mRedPoint.setVisibility(View.VISIBLE);
                        mRedPoint.setText(cartCount + "");
                    } else if (cartCount > 99) {
                        mRedPoint.setVisibility(View.VISIBLE);
                        mRedPoint.setText("99+");
                    } else {
                        mRedPoint.setVisibility(View.GONE);
                    }
                }
            });
            ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(), null, 49);
        }

    }

    /**
     * Runs on events posted by popups, other screens and addToCart; the codes are the ones listed
     * in the cases.
     */
    @Subscribe
    public void onLMEvent(LMEvent event) {
        switch (event.getEventType()) {
            case 10000486: // 显示数量选择弹窗
                numberPopWindow.toggle(mSvContent);
                break;
            case 10000474://立即购买
                buyNow();
                break;
            case 10000475://加入购物车
                addToCart();
                break;
            case 10000476://打开购物车
                startActivity(ShopCarActivity.createIntent());
                break;
            case 10000482://修改购物车数量
                // The event data must be an Integer here; another type throws ClassCastException.
                cartCount = (int) event.getData();
                if (cartCount > 0 && cartCount <= 99) {
                    mRedPoint.setVisibility(View.VISIBLE);
                    mRedPoint.setText(cartCount + "");
                } else if (cartCount > 99) {
                    mRedPoint.setVisibility(View.VISIBLE);
                    mRedPoint.setText("99+");
                } else {
                    mRedPoint.setVisibility(View.GONE);
                }
                break;
            case 10000489://分享
                // The data is the permission result; false only adds a toast before sharing
                // anyway.
                if (!(boolean) event.getData()) {
                    ToastUtils.show(ViewUtil.getContext(), "禁用存储权限无法使用保存二维码功能", Toast.LENGTH_SHORT);
                }
                share();
                break;
            case 10000492://重新加载优惠卷
                loadCoupons();
                break;
            default:
                break;
        }
    }

    //立即购买
    private void buyNow() {
        // Checks that details and goods id exist and that the goods can be bought, showing the
        // server's reason if not. It then sends a one-item list of this goods at buyCount to
        // PayDetailsActivity.
        if (null == goodsDetail) {
            ToastUtils.show(getActivity(), "网络缓慢，请稍后网络加载成功。", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(goodsId)) {
            ToastUtils.show(getActivity(), "商品告罄", Toast.LENGTH_SHORT);
            return;
        }
        if (!goodsDetail.isCanbuy()) {
            DialogManager.showOneButtonDialog(getActivity(), "" + goodsDetail.getReason(), "知道了");
            return;
        }
        ArrayList<ShopCarBean.DataBean> items = new ArrayList<>();
        ShopCarBean.DataBean data = new ShopCarBean.DataBean();
        data.setGoodsId(DataUtils.toInt(goodsId));
        data.setCount(buyCount);
        data.setType("normal");
        items.add(data);
        if (items.size() == 0) {
            ToastUtils.show(getActivity(), "请至少选择一款商品", Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = PayDetailsActivity.createIntent(items);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 加入购物车
     */
    private void addToCart() {
        // Sends one item (goods id, buyCount, type normal) to the cart's add call. On code 1000 it
        // plays the flight from the small image, updates the badge and posts event 10000482 with
        // the count.
        if (!goodsDetail.isCanbuy()) {
            DialogManager.showOneButtonDialog(getActivity(), "" + goodsDetail.getReason(), "知道了");
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("goodsId", goodsId);
            object.put("count", buyCount);
            object.put("type", "normal");
            JSONArray array = new JSONArray();
            array.put(object);
            ServiceEngine.getInstance().getApiShop().doCart(DataManager.getUserId(), "add", array, new ResponseHandler() {
                @Override
                public void onResponse(int statusCode, String errorMsg, JSONObject response) {
                    try {
                        if (statusCode == 200) {
                            BaseBeanString baseBean = GsonTools.fromJson(response.toString(), BaseBeanString.class);
                            if (baseBean.getCode() == 1000) { //加入购物车物品
                                try {
                                    // 加入购物车宝贝
                                    int[] start_location = new int[2];
                                    // The small image's window position and current drawable
                                    // become the start and look of the flying copy.
                                    mIvImgDouble.getLocationInWindow(start_location);
                                    Drawable drawable = mIvImgDouble.getDrawable();
                                    flyToCartSafely(drawable, start_location);
                                    // 加入购物车返回购物车数量
                                    if (Integer.parseInt(baseBean.getData()) > 0) {
                                        cartCount = Integer.parseInt(baseBean.getData());
                                        if (cartCount > 0 && cartCount <= 99) {
                                            mRedPoint.setVisibility(View.VISIBLE);
                                            mRedPoint.setText(cartCount + "");
                                        } else if (cartCount > 99) {
                                            mRedPoint.setVisibility(View.VISIBLE);
                                            mRedPoint.setText("99+");
                                        } else {
                                            mRedPoint.setVisibility(View.GONE);
                                        }
                                    }
                                    // This fragment is registered too, so it also gets this event
                                    // in onLMEvent and applies the same badge rule again.
                                    EventBus.getDefault().post(new LMEvent(
                                            10000482,
                                            cartCount));
                                } catch (Exception e) {
                                    Logger.e(e.getMessage());
                                }
                            } else {//代表操作失败
                                // A code other than 1000 shows the server's message field.
                                ToastUtils.show(getActivity(), response.getString("message"), Toast.LENGTH_SHORT);
                            }
                        } else {
                            ToastUtils.show(getActivity(), errorMsg, Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        Logger.e(e.toString());
                    }
                }
            });
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
    }

    /**
     * Fades in the title text over the banner height as the content scrolls. The bar stays
     * transparent up to that height and turns white with a solid title after it.
     */
    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldX, int oldY) {
        Logger.e("y:" + y + "bannerHeight:" + bannerHeight);
        if (bannerHeight == 0) {
            bannerHeight = ViewUtil.dp2px(300);
        }
        if (y <= 0) {
            mTvTitleItem.setVisibility(View.INVISIBLE);
            mRlGoodsDetilsTitle.setBackgroundResource(R.color.transparent);
        } else if (y > 0 && y <= bannerHeight) {
            // Alpha grows linearly with the scroll: with bannerHeight 1080 and y 540, alpha is
            // 127.5, used as 127.
            float alpha = (float) y / bannerHeight * 255;
            mTvTitleItem.setTextColor(Color.argb((int) alpha, 0, 0, 0));
            mTvTitleItem.setVisibility(View.VISIBLE);
            mRlGoodsDetilsTitle.setBackgroundResource(R.color.transparent);
        } else {
            mTvTitleItem.setVisibility(View.VISIBLE);
            mTvTitleItem.setTextColor(Color.argb(255, 0, 0, 0));
            mRlGoodsDetilsTitle.setBackgroundResource(R.color.white);
        }
    }

    /**
     * 加载图片数据
     *
     * @param banner
     * @param view
     * @param obj
     * @param position
     */
    @Override
    public void fillBannerItem(MyBGABanner banner, View view, Object obj, int position) {
        // Loads the item's URL into the banner page, and leaves pages whose item or URL is null
        // untouched.
        if (obj != null && ((BannerItem) obj).getCodeName() != null) {
            ImageLoadProxy.displayImage(((BannerItem) obj).getCodeName(), (ImageView) view, R.mipmap.message_empty_big);
        }
    }


    /**
     * Both are reused across flights: pathMeasure is replaced on each flyToCart, and pathPosition
     * holds the point read on each animation frame.
     */
    PathMeasure pathMeasure;
    private float[] pathPosition = new float[2];

    /**
     * Length in milliseconds of both the path and the scale animation.
     */
    private int animDuration = 500;
    /*清除浮层中的动画视图*/
    private Handler mHandler = new Handler() {
        // On MSG_CLEAR_ANIMATION it empties the overlay once the last flight has ended and resets
        // isAnimating. Any error while removing views is ignored.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CLEAR_ANIMATION:
                    try {
                        animLayer.removeAllViews();
                    } catch (Exception e) {
                    }
                    isAnimating = false;
                    break;
            }
        }
    };

    /**
     * animCount is the number of flights running, and the overlay is cleared when it drops to
     * zero. isAnimating is true only between that drop and the clear.
     */
    private int animCount = 0;
    private boolean isAnimating = false;
    private FrameLayout animLayer;

    /*创建浮层*/
    private FrameLayout createOverlayLayer() {
        // The transparent layer fills the decor view, so a flying copy can cross the whole window
        // above the fragment's own layout.
        ViewGroup decor = (ViewGroup) getActivity().getWindow().getDecorView();
        FrameLayout mask = new FrameLayout(getActivity());//在DecorView上添加透明浮层
        mask.setBackgroundColor(Color.RED);
        FrameLayout.LayoutParams mlParm = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mask.setLayoutParams(mlParm);
        mask.setBackgroundResource(android.R.color.transparent);
        decor.addView(mask);
        return mask;
    }

    /*将图片飞入购物车的动画*/
    private void flyToCart(Drawable drawable, int start_location[]) {
        // A copy of the product image flies along a quadratic curve to the badge while it grows
        // and shrinks. The control point sits halfway across at the start height. Example: start
        // (100, 800) and end (900, 200) give control point (500, 800), so the copy moves sideways
        // first and then rises.
        final ImageView goods = new ImageView(getActivity());
        goods.setImageDrawable(drawable);
        attachFlyView(animLayer, goods, start_location);
        // 获取目标位置
        int end_location[] = new int[2];
        mRedPoint.getLocationOnScreen(end_location);
        int tempPos[] = new int[2];
        animLayer.getLocationInWindow(tempPos);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) goods.getLayoutParams();
        final float startX = start_location[0] - goods.getWidth() / 2, startY = start_location[1];
        final float endX = end_location[0] + mRedPoint.getWidth(), endY = end_location[1] - mIvShopCar.getHeight();
        // Animation
        Path bezierPath = new Path();
        bezierPath.moveTo(startX, startY);
        bezierPath.quadTo((startX + endX) / 2, startY, endX, endY);
        pathMeasure = new PathMeasure(bezierPath, false);
        // 路径动画和缩放动画
        ValueAnimator mCurveAnimator = ValueAnimator.ofFloat(0.0F, pathMeasure.getLength());
        ValueAnimator mScaleAnimator = ValueAnimator.ofFloat(0.2f, 1f, 0.2f);
        mCurveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float distance = (Float) animation.getAnimatedValue();
                //获得当前坐标
                pathMeasure.getPosTan(distance, pathPosition, null);
                goods.setTranslationX(pathPosition[0]);
                goods.setTranslationY(pathPosition[1]);
            }
        });
        mScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                goods.setScaleX(fraction);
                goods.setScaleY(fraction);
            }
        });
        AnimatorSet setAnimator = new AnimatorSet();
        setAnimator.play(mCurveAnimator).with(mScaleAnimator);
        setAnimator.setDuration(animDuration);
        setAnimator.setInterpolator(new LinearInterpolator());
        setAnimator.start();
        // Counting running flights lets several quick adds overlap; the overlay is cleared only
        // after the last one ends.
        animCount++;
        setAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animCount--;
                if (animCount == 0) {
                    isAnimating = true;
                    mHandler.sendEmptyMessage(MSG_CLEAR_ANIMATION);
                }
            }
        });
    }

    /*将目标View放入浮层*/
    private View attachFlyView(FrameLayout container, ImageView dotView, int start_location[])
    {
        // Add to container
        int startX = start_location[0];
        // The copy is placed in the overlay as a 90 dp square with 5 px padding, its left margin
        // set to the start x.
        int startY = start_location[1];

        container.addView(dotView);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewUtil.dp2px(90.0F), ViewUtil.dp2px(90));
        lp.leftMargin = startX;
        lp.rightMargin = startY;
        dotView.setPadding(5, 5, 5, 5);
        dotView.setLayoutParams(lp);
        return dotView;
    }

    /**
     * 将图片飞入购物车的动画，动画进行中时先清空浮层
     *
     * @param drawable
     */
    private void flyToCartSafely(Drawable drawable, int startLocation[]) {
        // When a finished flight is still waiting for its clear, the overlay is emptied here first
        // so old copies do not pile up. isAnimating ends false either way.
        if (!isAnimating) {
            flyToCart(drawable, startLocation);
        } else {
            try {
                animLayer.removeAllViews();
                isAnimating = false;
                flyToCart(drawable, startLocation);
            } catch (Exception e) {
                Logger.e(e.getMessage());
            } finally {
                isAnimating = false;
            }
        }
    }

    @Override
    public void onLowMemory() {
        // The overlay is emptied on low memory to drop the flying copies and their drawables.
        isAnimating = true;
        try {
            animLayer.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isAnimating = false;
        super.onLowMemory();
    }
}
