/*
 * Searches shops by a typed name around coordinates handed over by the caller, and lists the
 * matches. afterInit reads latitude and longitude from the intent. The search button rejects blank
 * input with a toast; otherwise it hides the keyboard and runs searchShops, which requests the
 * first 24 matches and replaces the shops list on success. The response posts message 1100000, and
 * the handler passes the list to the adapter. Tapping a row opens that shop's details.
 */
package com.rc.nutrition365.nutrition365.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.utils.KeyBoardUtil;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.StringUtils;
import com.rc.nutrition365.nutrition365.adapter.NearbyListViewAdapter;
import com.rc.nutrition365.nutrition365.adapter.SearchShopAdapter;
import com.rc.nutrition365.nutrition365.bean.ShopBean;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索店铺
 */
public class SearchShopActivity extends BaseActivity {
    private static final String TAG = "SearchShopActivity";
    private SearchShopAdapter searchAdapter;
    private ListView listView;
    private NearbyListViewAdapter adapter;
    private EditText searchInput;
    private TextView searchButton;

    /**
     * Set in afterInit from the intent extras and sent with every search.
     */
    private double latitude, longitude;
    /**
     * Response callbacks post here, so updateList runs on the thread that created the handler, the
     * one building the activity.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1100000:
                    updateList();
                    break;
            }
        }
    };

    /**
     * An empty first result changes nothing here, and there is no empty-state view. Once the list
     * has an adapter, every result is handed to it.
     */
    private void updateList() {
        if (shops.size() != 0 || adapter != null) {
            if (adapter == null) {
                adapter = new NearbyListViewAdapter(shops);
                listView.setAdapter(adapter);
            } else {
                adapter.setShops(shops);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are reported to the Umeng analytics agent in matching pairs.
        MobclickAgent.onResume(ViewUtil.getContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(ViewUtil.getContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_shop;
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.listview_search_shop_activity);
        searchInput = (EditText) findViewById(R.id.et_search);
        searchButton = (TextView) findViewById(R.id.btn_search);
    }

    @Override
    protected void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchShopActivity.this, ShopDetailsActivity.class);
                // position indexes shops, the same list the adapter was built on.
                intent.putExtra("shopId", shops.get(position).getShopId());
                intent.putExtra("shopName", shops.get(position).getShopName());

                startActivity(intent);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input is trimmed first, so a name of only spaces counts as empty.
                if (StringUtils.isEmpty(searchInput.getText().toString().trim())) {
                    KeyBoardUtil.closeKeyboard(searchInput, SearchShopActivity.this);
                    DialogManager.showToast(SearchShopActivity.this, "没有输入何任何内容", 1000);
                } else {
                    //隐藏键盘
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    // Each tap sends a new request, and its successful response replaces the whole
                    // list.
                    searchShops();
                }
            }
        });

        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is handled: it hides the keyboard and, for empty
                // input, shows the toast and consumes the key. Enter with text returns false and
                // starts no search; searching runs from the button.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏键盘
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    // Unlike the button's check, this one does not trim, so spaces alone pass it.
                    if (StringUtils.isEmpty(searchInput.getText().toString())) {
                        KeyBoardUtil.closeKeyboard(searchInput, SearchShopActivity.this);
                        DialogManager.showToast(SearchShopActivity.this, "没有输入任何内容", 1000);
                        return true;
                    }
                }
                return false;
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void afterInit() {
        // getDoubleExtra returns 0 when the extra is missing; NearbyActivity sends the coordinates
        // it currently holds.
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
    }


    //按输入的店铺名搜索店铺
    private void searchShops() {
        // Non-empty here, because the button checked the trimmed text before calling.
        String shopName = searchInput.getText().toString().trim();

        ServiceEngine
                .getInstance()
                .getApiShare()
                .searchNearShop(longitude, latitude, shopName, page, 24, new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String errorMessage, JSONObject response) {
                        LogUtils.debug(TAG, "getMaySubscribe" + response.toString());
                        if (statusCode == 200) {
                            try {
                                int code = response.getInt("code");
                                if (code == 1000) {
                                    JSONArray array = response.getJSONArray("data");

                                    // Cleared only on success, so a failed search leaves the
                                    // previous results in place while the handler still redraws
                                    // them.
                                    shops.clear();

                                    for (int i = 0; i < array.length(); i++) {
                                        ShopBean shopBean = GsonTools.fromJson(array.get(i).toString(), ShopBean.class);
                                        shops.add(shopBean);
                                    }

                                }

                            } catch (Exception e) {

                            }
                        }
                        // Posted after any response; updateList skips the adapter only while
                        // nothing has ever been found.
                        handler.sendEmptyMessage(1100000);
                    }
                });

    }

    private int page = 1;

    /**
     * Shared by the adapter and the click handler; each successful search replaces its whole
     * contents.
     */
    private ArrayList<ShopBean> shops = new ArrayList<>();
}
