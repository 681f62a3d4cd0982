/*
 * Shows the tracking of one order, from the order id in the launching intent. initData reads that
 * id and requests the order through ServiceEngine. A successful reply is parsed into
 * OrderDetailsBean and passed to showOrderDetails. That method fills the product image and the
 * courier block, then draws a timeline and a list from the same tracking entries. setListeners
 * dereferences injected fields, so it depends on initViews having run first; BaseActivity decides
 * the call order.
 */
package com.rc.nutrition365.goods.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.bean.OrderDetailsBean;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.TimeLineView;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsActivity extends BaseActivity {
    /**
     * createIntent writes the order id under this key and initData reads it back.
     */
    public static final String ORDER_ID_KEY = "orderid";
    public static final String ORDER_BEAN_KEY = "orderbean";

    @InjectView(R.id.iv_back_item)
    ImageView ivBackItem;
    @InjectView(R.id.view)
    View view;
    @InjectView(R.id.tv_title_item)
    TextView tvTitleItem;
    @InjectView(R.id.tv_extra_item)
    TextView tvExtraItem;
    @InjectView(R.id.iv_goods_icon_content)
    ImageView ivGoodsIcon;
    @InjectView(R.id.tv_source)
    TextView tvSource;
    @InjectView(R.id.tv_id)
    TextView tvId;
    @InjectView(R.id.ll_content)
    LinearLayout llLogistics;
    @InjectView(R.id.list_order_logistics)
    ListView listOrderLogistics;
    /**
     * The tracking entries. The timeline's dot count and the list adapter both take this one list,
     * so the dots line up with the rows.
     */
    private List<OrderDetailsBean.InfoBean.DataBean> logisticsData;
    @InjectView(R.id.tv_timelines)
    TimeLineView tvTimelines;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The caller must start the returned intent; it carries only the order id.
     */
    public static Intent createIntent(String orderId) {
        Intent intent = new Intent(ViewUtil.getContext(), LogisticsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(ORDER_ID_KEY, orderId);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logistics;
    }

    @Override
    protected void initViews() {
        ButterKnife.inject(this);
    }

    @Override
    protected void setListeners() {
        ivBackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvTitleItem.setText("订单跟踪"+"   ");
    }

    @Override
    protected void initData() {
        // Relies on the extras that createIntent puts in the intent.
        Bundle bundle = getIntent().getExtras();
        String orderId = bundle.getString(ORDER_ID_KEY);
        loadLogistics(orderId);

    }

    private void loadLogistics(String orderId) {
        ServiceEngine.getInstance().getApiShop().getOrder(orderId, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String responseString, JSONObject response) {
                try {
                    // Both checks must pass: HTTP status 200 and a body code of 1000. With 200 and
                    // code 1001, nothing is shown and the screen keeps its layout defaults. A body
                    // without "code" or "data" throws JSONException, which is only printed.
                    if (statusCode == 200 && 1000 == response.getInt("code")) {
                        OrderDetailsBean orderDetailsBean = GsonTools.fromJson(response.getString("data"), OrderDetailsBean.class);
                        showOrderDetails(orderDetailsBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showOrderDetails(OrderDetailsBean orderDetailsBean) {
        List<OrderDetailsBean.GoodListBean> goodList = orderDetailsBean.getGoodList();
        // Only the first product's small image is shown. An empty or null list leaves the icon as
        // the layout set it.
        if (goodList != null && goodList.size() > 0) {
            ImageLoadProxy.displayImage(goodList.get(0).getSmallImg(), ivGoodsIcon);
        }
        // Either field empty hides the whole courier block. For example, a company name with an
        // empty courier number hides both texts.
        if (TextUtils.isEmpty(orderDetailsBean.getCourierno()) || TextUtils.isEmpty(orderDetailsBean.getCompanyName())) {
            llLogistics.setVisibility(View.GONE);
        } else {
            tvSource.setText("" + orderDetailsBean.getCompanyName());
            tvId.setText(orderDetailsBean.getCourierno());
        }
        // The reply must include info and its data list; the size is read right away for the
        // timeline.
        logisticsData = orderDetailsBean.getInfo().getData();
        // Looks up the same id that ButterKnife already bound to this field, and replaces the
        // reference with the result.
        tvTimelines = (TimeLineView)findViewById(R.id.tv_timelines);
        // One timeline dot for each tracking entry, so with 5 entries the view draws 5.
        tvTimelines.setTimelineCount(logisticsData.size());
        tvTimelines.setTimelineRadius(8);
        tvTimelines.setTimelineWidth(3);
        // Only the spacing goes through dp2px (60dp to pixels); the radius 8 and width 3 are
        // passed as given.
        tvTimelines.setTimelineRadiusDistance(ViewUtil.dp2px(60));

        // Each row inflates item_logistics and is filled by convert from the entry at that
        // position.
        listOrderLogistics.setAdapter(new CommonAdapter<OrderDetailsBean.InfoBean.DataBean>(LogisticsActivity.this, R.layout.item_logistics, logisticsData) {

            @Override
            protected void convert(ViewHolder viewHolder, OrderDetailsBean.InfoBean.DataBean data, int position) {
                // Concatenating with "" turns a null context or time into the text "null".
                viewHolder.setText(R.id.tv_content,"" + data.getContext());
                viewHolder.setText(R.id.tv_time,"" +data.getTime());
            }
        });
    }

    /**
     * Nothing runs after initialisation on this screen.
     */
    @Override
    protected void afterInit() {

    }
}
