/*
 * Shows a list of bundled goods offers passed in by the caller and lets a row add its offer to the
 * shopping cart. createIntent packs the list into the intent, onCreate reads it back into items,
 * and createAdapter hands it to a SuitListAdapter. Add-to-cart requests arrive as LMEvent 10000469
 * on the default EventBus, carrying the row position. addCombinToCart then posts a one-item cart
 * add for that row's combinId.
 */
package com.rc.nutrition365.goods.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.account.baseui.ListViewActivity;
import com.rc.nutrition365.account.bean.BaseBeanString;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.adapter.SuitListAdapter;
import com.rc.nutrition365.goods.bean.GoodSuitBean;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshBase;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsSuitDetailsActivity extends ListViewActivity<GoodSuitBean.DataBean> {
    private static final String suitGoodsKey = "key_suit_goods";

    /**
     * The list travels as a parcelable array under suitGoodsKey, the same key onCreate reads back.
     */
    public static Intent createIntent(ArrayList<GoodSuitBean.DataBean> items) {

        Intent i = new Intent(ViewUtil.getContext(), GoodsSuitDetailsActivity.class);
        Bundle b = new Bundle();

        b.putParcelableArrayList(suitGoodsKey, items);
        i.putExtras(b);
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so items is set first; when the extra is absent it stays null
        // and createAdapter replaces it with an empty list.
        items = getIntent().getParcelableArrayListExtra(suitGoodsKey);
        super.onCreate(savedInstanceState);
        // Registration here and unregistration in onDestroy bound the window in which
        // handleLMEvent can run.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected BaseAdapter createAdapter() {
        if (items == null) {
            items = new ArrayList<>();
        }
        SuitListAdapter adapter = new SuitListAdapter(this, items);
        getListView().setAdapter(adapter);
        updateEmptyState(items);
        return adapter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTitle("优惠套餐");
        // Pull-to-refresh is switched off on every resume, since the list comes only from the
        // intent and no reload is wired up.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected void onListItemClick(AdapterView parent, View view, int position, long id) {

    }

    @Subscribe
    public void handleLMEvent(LMEvent event) {
        switch (event.getEventType()) {
            case 10000469:
                // The event data is cast to Integer and used as an index into items, so it must be
                // a valid row position.
                addCombinToCart((Integer) event.getData());
                break;

            default:
                break;
        }
    }


    private void addCombinToCart(final int position) {
        try {
            JSONObject itemAdd = new JSONObject();
            itemAdd.put("combinId", items.get(position).getCombinId());
            // Each request adds one item: the count is always the string "1" and the type is
            // "combin".
            itemAdd.put("count", "1");
            itemAdd.put("type", "combin");
            JSONArray itemsAdd = new JSONArray();
            itemsAdd.put(itemAdd);
            ServiceEngine.getInstance().getApiShop().doCart(
                    DataManager.getUserId(), "add", itemsAdd, new ResponseHandler() {
                        @Override
                        public void onResponse(int statusCode, String response, JSONObject json) {
                            // The body is parsed before the status check, so result's message is
                            // what a non-200 reply shows; a 200 reply whose code is not 1000 shows
                            // nothing.
                            BaseBeanString result = GsonTools.fromJson(json.toString(), BaseBeanString.class);
                            if (statusCode == HttpURLConnection.HTTP_OK) {
                                if (result.getCode() == 1000) {
                                    ToastUtils.show(GoodsSuitDetailsActivity.this, "组合添加购物车成功", Toast.LENGTH_SHORT);
                                }
                            } else {
                                ToastUtils.show(GoodsSuitDetailsActivity.this, result.getMessage(), Toast.LENGTH_SHORT);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
