/*
 * Shows wallet detail rows, loading either the withdrawable or the non-withdrawable list when the
 * screen is created, as chosen by the type extra. onCreate binds the list view, turns off
 * pull-to-refresh, builds the adapter over infos and starts the request. Each callback appends
 * parsed rows to infos and notifies the adapter. Rows are only ever appended, so the list holds a
 * single load per creation.
 */
package com.rc.nutrition365.nutrition365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.account.baseui.BaseActivity;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshBase;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshListView;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.nutrition365.adapter.BalanceClassDetailedAdapter;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceClassDetailedActivity extends BaseActivity {
    /**
     * Intent extra holding TYPE_DEFAULT or TYPE_ALTERNATE. A missing extra reads as 0, which loads
     * the withdrawable list.
     */
    public static final String EXTRA_TYPE = "type";
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ALTERNATE = 1;

    private int listType;
    private List<Info> infos;
    private BalanceClassDetailedAdapter adapter;

    @InjectView(R.id.listview_balance_class_detailed_activity)
    PullToRefreshListView mListView;
    private ImageView backButton;

    /**
     * Built from ViewUtil.getContext(), so callers need no Context of their own; the caller still
     * starts the activity.
     */
    public static Intent newIntent(int type) {
        Intent intent = new Intent(ViewUtil.getContext(), BalanceClassDetailedActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        return intent;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_class_detailed);
        // Injection must come before disablePullToRefresh and initViews, which both use mListView.
        // initViews must also come before setListeners, because it assigns backButton.
        ButterKnife.inject(this);

        disablePullToRefresh();
        initViews();
        setListeners();
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_detail_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the wallet help page in the web view.
                startActivity(WebViewActivity.createIntent("http://help.example:8086/product/nutri365/document/walletHelp.html?needTop=true", "," , ""));
            }
        });
    }

    private void disablePullToRefresh() {
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back_item);
        ((TextView) findViewById(R.id.tv_title_item)).setText("我的钱包");
        infos = new ArrayList<>();

        listType = getIntent().getIntExtra(EXTRA_TYPE, 0);
        // The adapter is given this same infos list, which the load callbacks append to before
        // notifying it.
        adapter = new BalanceClassDetailedAdapter(infos, listType);
        mListView.setAdapter(adapter);


        // TYPE_ALTERNATE runs loadNonWithdrawableDetails, which calls myWalletDisdraw. Every
        // other type runs loadWithdrawableDetails, which calls myWalletCandraw.
        if (listType == TYPE_ALTERNATE){
            loadNonWithdrawableDetails();
        } else  {
            loadWithdrawableDetails();
        }
    }

    /**
     * Each element of data must carry desc, fee and title strings, and rows are appended in
     * response order. A JSONException stops parsing: rows added before it stay, but the adapter is
     * not notified. A code other than 1000, or a non-200 status, shows the response's message as a
     * short toast.
     */
    private void loadNonWithdrawableDetails(){
        ServiceEngine.getInstance().getApiCommon().myWalletDisdraw(new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String responseBody, JSONObject response) {
                if (statusCode == 200){
                    try {
                        int code = response.getInt("code");
                        if (code == 1000){
                            JSONArray data = response.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject temp = data.getJSONObject(i);
                                String description = temp.getString("desc");
                                String fee = temp.getString("fee");
                                String title = temp.getString("title");
                                Info info = new Info(description,fee,title);
                                infos.add(info);
                            }
                            adapter.notifyDataSetChanged();
                        }else {
                            ToastUtils.show(ViewUtil.getContext(), response.optString("message"), Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    ToastUtils.show(ViewUtil.getContext(), response.optString("message"), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Same parsing and error handling as loadNonWithdrawableDetails, but against myWalletCandraw.
     */
    private void loadWithdrawableDetails() {
        ServiceEngine.getInstance().getApiCommon().myWalletCandraw(new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String responseBody, JSONObject response) {
                if (statusCode == 200){
                    try {
                        int code = response.getInt("code");
                        if (code == 1000){
                            JSONArray data = response.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject temp = data.getJSONObject(i);
                                String description = temp.getString("desc");
                                String fee = temp.getString("fee");
                                String title = temp.getString("title");
                                Info info = new Info(description,fee,title);
                                infos.add(info);
                            }
                            adapter.notifyDataSetChanged();
                        }else {
                            ToastUtils.show(ViewUtil.getContext(), response.optString("message"), Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    ToastUtils.show(ViewUtil.getContext(), response.optString("message"), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * One wallet detail row, with description, fee and title kept as the strings read from the
     * response. As a non-static inner class, each instance holds a reference to the activity.
     */
    public class Info{
        /**
         * 详细
         */
        String description;
        String fee;
        String title;

        public Info(String description, String fee, String title) {
            this.description = description;
            this.fee = fee;
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
