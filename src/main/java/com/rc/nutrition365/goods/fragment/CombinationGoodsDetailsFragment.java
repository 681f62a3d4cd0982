/*
 * Shows one combination of goods. newInstance stores the list item's bean as an argument,
 * onCreateView binds the views and reads the bean back, and a details request by combination id
 * fills the price, the saving, the points line, the cart badge and the goods list. The adapter is
 * built on goodsList itself, so updateView refreshes the list by refilling that shared list and
 * notifying the adapter. Bus events received between onCreateView and onDestroyView add to the
 * cart, buy now, open the cart page or set the badge count. Network callbacks test rootview for
 * null so they skip their work once the views are reset.
 */
package com.rc.nutrition365.goods.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.AbstractAppFragment;
import com.rc.nutrition365.account.bean.BaseBeanString;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.adapter.CombinationGoodsDetailsAdapter;
import com.rc.nutrition365.goods.bean.CombinDetailsBean;
import com.rc.nutrition365.goods.bean.CombinationGoodsBean;
import com.rc.nutrition365.goods.bean.ShopCarBean;
import com.rc.nutrition365.goods.ui.GoodsDetailsActivity;
import com.rc.nutrition365.goods.ui.PayDetailsActivity;
import com.rc.nutrition365.goods.ui.ShopCarActivity;
import com.rc.nutrition365.goods.utils.ExamineLoginSkipUtils;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.GsonTools;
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

/**
 * Description: 套餐商品详情显示
 */
public class CombinationGoodsDetailsFragment extends AbstractAppFragment {

    @InjectView(R.id.listview)
    ListView listview;
    @InjectView(R.id.tv_price)
    TextView tvPrice;
    @InjectView(R.id.tv_favorable)
    TextView tvFavorable;
    @InjectView(R.id.red_point)
    TextView mRedPoint;
    @InjectView(R.id.rootview)
    RelativeLayout rootview;
    @InjectView(R.id.tv_max_integral_item)
    TextView mTvMaxIntegralItem;

    /**
     * Cart item count for the badge. It is set from the details response and from a successful
     * add; the bus count event uses its own local instead.
     */
    private int cartNum;

    /**
     * Latest parsed details response. It stays null until a request succeeds, and while it is null
     * updateView only refreshes the adapter.
     */
    private CombinDetailsBean combinDetails;

    /**
     * Bean passed through newInstance. It supplies the combination id for the details request, for
     * adding to the cart and for buying.
     */
    private CombinationGoodsBean combinationGoods;
    private CombinationGoodsDetailsAdapter adapter;
    /**
     * Shared with the adapter by reference, so it must be changed in place and never replaced with
     * a new list.
     */
    private ArrayList<CombinDetailsBean.GoodsBean> goodsList = new ArrayList<>();
    private String combinId;

    public static CombinationGoodsDetailsFragment newInstance(CombinationGoodsBean bean){
        Bundle arguments = new Bundle();
        // The key must match the one readArguments reads back.
        arguments.putParcelable("CombinationGoodsDetails",bean);
        CombinationGoodsDetailsFragment fragment = new CombinationGoodsDetailsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
    protected void setupAdapter() {
        // Needs listview already bound by ButterKnife, so this runs after inject in onCreateView.
        adapter = new CombinationGoodsDetailsAdapter(getActivity(), goodsList);
        listview.setAdapter(adapter);
    }
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_combination_goods_details, null);
        ButterKnife.inject(this, view);

        // Pairs with unregister in onDestroyView. EventBus throws if the same object registers
        // twice, so each created view must be unregistered when it is destroyed.
        EventBus.getDefault().register(this);


        setupAdapter();
        // readArguments may start the details request, and that request's guard needs rootview
        // already injected, so it comes after inject.
        readArguments();
        bindListeners();
        return view;
    }
    /**
     * 给控件绑定事件
     */
    private void bindListeners() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes goodsList, which is the list the adapter shows.
                List<CombinDetailsBean.GoodsBean> goods = goodsList;
                if(goods!=null){
                    CombinDetailsBean.GoodsBean goodsBean = goods.get(position);
                    // Opens the single goods page with the tapped item's id and name.
                    startActivity(GoodsDetailsActivity.createIntent(goodsBean.getGoodId(), goodsBean.getGoodName()));
                }
            }
        });
    }
    private void readArguments() {
        Bundle bundle = getArguments();
        if(bundle!=null){
            // 获取套餐的部分信息
            combinationGoods = bundle.getParcelable("CombinationGoodsDetails");

            if(combinationGoods!=null){
                combinId = combinationGoods.getCombinId();
                // With no id, or an empty one, no request is made and the page keeps its empty
                // goods list and its layout defaults.
                if(!TextUtils.isEmpty(combinId)){
                    requestDetails();
                }
            }
        }
    }

    private void requestDetails() {
        // ButterKnife.reset in onDestroyView nulls rootview, so a null here or in the callback
        // means the view is gone.
        if (rootview == null) return;
        ServiceEngine.getInstance().getApiShop().getCombinationInfo(combinId, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject response) {
                if (rootview == null) return;
                try {
                    // Both the HTTP status and the body code must match. Otherwise the fields stay
                    // as they were, and updateView redraws with whatever details were parsed
                    // before.
                    if (statusCode == 200 && (1000 == response.getInt("code"))) {
                        combinDetails = GsonTools.fromJson(response.getString("data"), CombinDetailsBean.class);
                        // An empty count leaves cartNum at its previous value, which is 0 on the
                        // first load.
                        if (!TextUtils.isEmpty(combinDetails.getCartNum())) {
                            cartNum = Integer.parseInt(combinDetails.getCartNum());
                        }

                        // Badge rule: 1 to 99 shows the number, above 99 shows "99+", and 0 or
                        // less hides it. For example, a count of 150 shows "99+".
                        if (cartNum > 0 && cartNum <= 99) {
                            mRedPoint.setVisibility(View.VISIBLE);
                            mRedPoint.setText("" + cartNum);
                        } else if (cartNum > 99) {
                            mRedPoint.setVisibility(View.VISIBLE);
                            mRedPoint.setText("" + "99+");
                        } else {
                            mRedPoint.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after failures too, so the list is still redrawn.
                updateView();
            }
        });
    }

    private void updateView() {
        if (rootview == null) return;
        if (combinDetails != null && tvPrice != null) {
            // The combination price is formatted by DataUtils and shown after a yuan sign.
            tvPrice.setText("¥"+ DataUtils.formatPrice(combinDetails.getCombiPrice()));
            List<CombinDetailsBean.GoodsBean> goods = combinDetails.getGoods();
            int allPrice = 0;
            for (int i = 0; i < goods.size(); i++) {
                String price = goods.get(i).getPrice();
                if(!TextUtils.isEmpty(price)){
                    allPrice += Double.parseDouble(price);
                }
            }
            // Saving is the original price minus the combination price. For example, 128 minus 99
            // gives 29, shown as "立省¥" plus the formatPrice result. At exactly 0 the text is
            // made INVISIBLE, which keeps its layout space.
            double v =DataUtils.toDouble(combinDetails.getPrice())-DataUtils.toDouble(combinDetails.getCombiPrice());
            tvFavorable.setText("立省¥"+ DataUtils.formatPrice(""+v));
            if (v==0){
                tvFavorable.setVisibility(View.INVISIBLE);
            }else {
                tvFavorable.setVisibility(View.VISIBLE);
            }
            if(!TextUtils.isEmpty(combinDetails.getMaxIntegral())){
                // The points value is divided by 100 to get the yuan amount. For example, 500
                // gives "500积分抵¥" plus formatPrice(5.0). Zero or an empty value hides the line.
                double res = DataUtils.toDouble(combinDetails.getMaxIntegral());
                if(res!=0){
                    String cashText = DataUtils.formatPrice(res / 100);
                    mTvMaxIntegralItem.setText((int) res +"积分抵"+"¥"+cashText);
                }else{
                    mTvMaxIntegralItem.setVisibility(View.GONE);
                }
            }else{
                mTvMaxIntegralItem.setVisibility(View.GONE);
            }
            // Each successful details response replaces the shown goods.
            goodsList.clear();
            goodsList.addAll(goods);
        }

        // Called even when combinDetails is null, so the adapter always redraws from goodsList.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // reset nulls the injected fields, and the rootview checks in the network callbacks detect
        // exactly that.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every button passes its own code to examineLoginAndSkip, and nothing else happens here.
     */
    @OnClick({R.id.tv_shop_car, R.id.tv_immel_purchase, R.id.rl_shop_car,R.id.rl_kefu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_shop_car:  // 加入购物车
                ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(), null, 43);
                break;

            case R.id.tv_immel_purchase: // 立即购买
                ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(), null, 42);
                break;
            case R.id.rl_shop_car:
                ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(), null, 44);
                break;
            case R.id.rl_kefu:
                ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(), null, 36);
                break;
        }
    }
    /**
     * Delivered only while the fragment is registered, that is between onCreateView and
     * onDestroyView. Event types not listed here are ignored.
     */
    @Subscribe
    public  void onMessageEvent(LMEvent message){
        switch (message.getEventType()){
            case 10000480:
                addToCart();
                break;
            case 10000479:
                buyNow();
                break;
            case 10000481:
                startActivity(ShopCarActivity.createIntent());
                break;
            case 10000482:
                // This local shadows the cartNum field, which is not updated here. A count of 0
                // or below hides the badge; other counts show it, with "99+" above 99.
                int cartNum = (Integer) message.getData();
                if (mRedPoint != null) {
                    if (cartNum <= 0) {
                        mRedPoint.setVisibility(View.GONE);
                    } else {
                        mRedPoint.setVisibility(View.VISIBLE);
                        mRedPoint.setText(cartNum > 99 ? "99+" : cartNum + "");
                    }
                }
                break;
        }
    }
    /**
     * 加入购物车
     */
    private void addToCart() {

        // Skips the request once the view is reset.
        if(rootview==null) return;

        // The request body is a one-element array holding the combination id, a count of "1" and
        // the type "combin".
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("combinId",combinationGoods.getCombinId());
            jsonObject.put("count", "1");
            jsonObject.put("type", "combin");
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);

            // The cart call sends the current user id and the "add" action.
            ServiceEngine.getInstance().getApiShop().doCart(DataManager.getUserId(), "add", jsonArray, new ResponseHandler() {

                @Override
                public void onResponse(int statusCode, String message, JSONObject response) {
                    try {
                        // Three outcomes: an HTTP failure shows the transport message, a body code
                        // other than 1000 shows the server's message, and success reads the
                        // returned data as the new cart count.
                        if (statusCode == 200) {
                            BaseBeanString bean = GsonTools.fromJson(response.toString(), BaseBeanString.class);
                            if (bean.getCode() == 1000) {
                                try {
                                    // Only a positive count changes the badge. A parse failure is
                                    // logged and the badge stays as it was.
                                    if (Integer.parseInt(bean.getData()) > 0) {
                                        cartNum = DataUtils.toInt(bean.getData());
                                        if (cartNum > 0 && cartNum <= 99) {
                                            mRedPoint.setVisibility(View.VISIBLE);
                                            mRedPoint.setText("" + cartNum);
                                        } else if (cartNum > 99) {
                                            mRedPoint.setVisibility(View.VISIBLE);
                                            mRedPoint.setText("" + "99+");
                                        } else {
                                            mRedPoint.setVisibility(View.GONE);
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger.e(e.getMessage());
                                }
                            } else {
                                ToastUtils.show(getActivity(), response.getString("message"), Toast.LENGTH_SHORT);
                            }
                        } else {
                            ToastUtils.show(getActivity(), message, Toast.LENGTH_SHORT);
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
     * 套餐详情页面点击 立即购买
     */
    private void buyNow(){
        // Without the argument bean, nothing happens.
        if(combinationGoods!=null){
            // Buying now sends exactly one entry to the payment page: this combination with a
            // count of 1 and the type "combin".
            ArrayList<ShopCarBean.DataBean> list = new ArrayList<>();
            ShopCarBean.DataBean dataBean = new ShopCarBean.DataBean();
            dataBean.setCombinId(combinationGoods.getCombinId());
            dataBean.setCount(1);
            dataBean.setType("combin");
            list.add(dataBean);
            if(list.size()==0){
                ToastUtils.show(getActivity(),"请至少选择一款套餐",Toast.LENGTH_SHORT);
            }else{
                startActivity(PayDetailsActivity.createIntent(list));
            }

        }
    }

}
