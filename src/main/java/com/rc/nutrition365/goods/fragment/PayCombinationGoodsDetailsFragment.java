/*
 * Shows one combination of goods, chosen by a combination id passed through the fragment
 * arguments. newInstance stores the id, and onCreateView binds the views before reading it and
 * requesting the combination from the shop API. The asynchronous response is parsed into
 * combinDetails, which updateViews renders as a title, a price and a goods list. Item clicks read
 * the same combinDetails to open the chosen good's detail screen. onDestroyView unbinds the views,
 * and updateViews checks for that before touching them.
 */
package com.rc.nutrition365.goods.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.AbstractAppFragment;
import com.rc.nutrition365.goods.adapter.PayCombinationGoodsDetailsAdapter;
import com.rc.nutrition365.goods.bean.CombinDetailsBean;
import com.rc.nutrition365.goods.ui.GoodsDetailsActivity;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搭配商品详情
 */
public class PayCombinationGoodsDetailsFragment extends AbstractAppFragment {


    @InjectView(R.id.tv_goods_type)
    TextView tvGoodsType;
    @InjectView(R.id.tv_price)
    TextView tvPrice;
    @InjectView(R.id.listview)
    ListView listview;
    @InjectView(R.id.name)
    TextView tvName;

    /**
     * Set only by a successful response and null until then, so clicks and updateViews do nothing
     * before data arrives.
     */
    private CombinDetailsBean combinDetails;

    public static PayCombinationGoodsDetailsFragment newInstance(String combination_id) {
        Bundle args = new Bundle();
        args.putString("combination_id", combination_id);
        PayCombinationGoodsDetailsFragment fragment = new PayCombinationGoodsDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.fragment_pay_combination_goods_details, null);
        // Views must be injected before the listeners and the request below use them.
        ButterKnife.inject(this, rootView);
        restoreSavedState();
        loadCombinationId();
        bindListeners();

        return rootView;
    }

    private void bindListeners() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes getGoods directly because updateViews gives the adapter
                // that same list.
                if (null!=combinDetails){
                    CombinDetailsBean.GoodsBean goodsBean = combinDetails.getGoods().get(position);
                    startActivity(GoodsDetailsActivity.createIntent(goodsBean.getGoodId() + "", goodsBean.getGoodName()));
                }
            }
        });
    }

    private void loadCombinationId() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // A missing key yields null, and that null is still passed on to the request.
            String combination_id = bundle.getString("combination_id");
            requestCombination(combination_id);
        }
    }

    private void requestCombination(String id) {
        ServiceEngine.getInstance().getApiShop().getCombinationInfo(id, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String errorMessage, JSONObject response) {
                try {
                    // Only HTTP 200 with a body code of 1000 replaces combinDetails; any other
                    // answer keeps the previous value.
                    if (statusCode == 200 && 1000 == response.getInt("code")) {
                        combinDetails = GsonTools.fromJson(response.getString("data"), CombinDetailsBean.class);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs whatever the outcome, so a failed response still renders the last parsed
                // data, if there is any.
                updateViews();
            }
        });
    }

    private void updateViews() {
        // Null views mean the response arrived after onDestroyView reset them.
        if (null == listview || null == combinDetails || null == tvName) return;
        tvName.setText(combinDetails.getTitle() + "");
        // The price is turned into a string by concatenation before it is handed to
        // DataUtils.formatPrice, and the yuan sign is prefixed to the result.
        tvPrice.setText("¥" + DataUtils.formatPrice(combinDetails.getPrice() + ""));
        List<CombinDetailsBean.GoodsBean> goods = combinDetails.getGoods();
        listview.setAdapter(new PayCombinationGoodsDetailsAdapter(getActivity(), R.layout.item_pay_suit_details, goods, 1));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected fields, so a response that arrives later finds them null and
        // updateViews returns early.
        ButterKnife.reset(this);
    }

    protected void restoreSavedState() {
    }
}
