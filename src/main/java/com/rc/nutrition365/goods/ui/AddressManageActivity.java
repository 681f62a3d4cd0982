/*
 * Lists the current user's saved addresses and opens the edit screen to add a new one or update a
 * tapped one. fetchAddresses shows a loading dialog and asks the shop API for the user's
 * addresses. A successful reply refills the shared addressList, and refreshAddressList then
 * switches between the list and an empty layout whose message depends on login state. The list is
 * reloaded from initData, from an EventBus event of type 1000046, and when any started screen
 * returns result code 1. addressList and the EventBus registration are set up in initViews, so
 * that must run before any fetch.
 */
package com.rc.nutrition365.goods.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.bean.AddressBean;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.adapter.AddressAdapter;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.DialogUtils;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.nutrition365.activity.EditAddressActivity;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.zhy.adapter.abslistview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressManageActivity extends BaseActivity {

    /**
     * Tag for the debug log of each raw reply.
     */
    private static final String TAG = "AddressManageActivity";

    @InjectView(R.id.tv_title_item)
    TextView tv_title;

    @InjectView(R.id.tv_extra_item)
    TextView tv_extra;

    @InjectView(R.id.lv_address)
    ListView mLvAddress;

    @InjectView(R.id.errorMessage)
    TextView errorMessage;
    @InjectView(R.id.emptydeault_layout)
    FrameLayout emptydeaultLayout;
    @InjectView(R.id.empty_src)
    ImageView mEmptySrc;

    /**
     * Created in initViews and cleared and refilled in place, so the adapter built over it sees
     * every reload.
     */
    private List<AddressBean> addressList;

    /**
     * Built on the first non-empty result and only notified afterwards.
     */
    private CommonAdapter<AddressBean> addressAdapter;

    /**
     * Replaced by a new dialog on every fetch; refreshAddressList dismisses the newest one.
     */
    private Dialog loadingDialog;

    public static Intent buildAddressIntent() {
        return new Intent(ViewUtil.getContext(), AddressManageActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_manage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
    }

    @Override
    protected void initViews() {
        ButterKnife.inject(this);
        // The add button is shown only to logged-in users; guests get no way to add an address.
        if (DataManager.getInstance().getRunningInfo().isLoggedIn()) {
            tv_extra.setVisibility(View.VISIBLE);
            tv_extra.setText("新增");
        }
        tv_title.setText("地址管理");
        addressList = new ArrayList<AddressBean>();
        // Needed for onAddressEvent to receive events; undone in onDestroy.
        EventBus.getDefault().register(this);
        mEmptySrc.setImageResource(R.mipmap.address_empty);
    }

    @Override
    protected void setListeners() {
        emptydeaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DataManager.getInstance().getRunningInfo().isLoggedIn()) {
                    // Request code 100 is used for every edit launch, but onActivityResult looks
                    // only at the result code.
                    startActivityForResult(EditAddressActivity.createIntent("add", null), 100);
                }
            }
        });


        mLvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (DataManager.getInstance().getRunningInfo().isLoggedIn()) {
                    // The position indexes addressList directly because the list has no header
                    // views.
                    startActivityForResult(EditAddressActivity.createIntent("update", addressList.get(position)), 100);
                }
            }
        });

        tv_extra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No login check here, unlike the other two entry points; initViews makes this
                // view visible only for logged-in users.
                startActivityForResult(EditAddressActivity.createIntent("add", null), 100);
            }
        });

        findViewById(R.id.iv_back_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void afterInit() {

    }

    @Override
    protected void initData() {
        fetchAddresses();
    }

    @Subscribe
    public void onAddressEvent(LMEvent event) {
        switch (event.getEventType()) {
            // Only this event type triggers a reload; every other type is ignored.
            case 1000046:
                fetchAddresses();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 from any started screen reloads the list.
        if (resultCode == 1) {
            fetchAddresses();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshAddressList() {
        if (mLvAddress == null) {
            return;
        }
        // Dismisses the dialog that the latest fetchAddresses created.
        loadingDialog.dismiss();

        if (addressList != null && addressList.size() > 0) {
            mLvAddress.setVisibility(View.VISIBLE);
            emptydeaultLayout.setVisibility(View.GONE);
            if (addressAdapter == null) {
                addressAdapter = new AddressAdapter(this, R.layout.item_address, addressList);
                mLvAddress.setAdapter(addressAdapter);
            } else {
                addressAdapter.notifyDataSetChanged();
            }
        } else {
            mLvAddress.setVisibility(View.GONE);
            emptydeaultLayout.setVisibility(View.VISIBLE);
            // 游客
            if (!DataManager.getInstance().getRunningInfo().isLoggedIn()) {
                errorMessage.setText("还没有地址");
            } else {
                errorMessage.setText("还没有地址,去添加地址");
            }
        }
    }


    private void fetchAddresses() {
        loadingDialog = DialogUtils.createLoadingDialog(this, "获取地址");
        loadingDialog.show();

        ServiceEngine.getInstance().getApiShop().getAddressList(DataManager.getUserId(), new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String response, JSONObject rawJsonResponse) {
                // A non-200 reply skips parsing, but refreshAddressList still runs and shows
                // whatever addressList already holds.
                if (statusCode == 200) {
                    try {
                        LogUtils.debug(TAG, rawJsonResponse.toString());
                        int responseCode = rawJsonResponse.getInt("code");

                        if (1000 == responseCode) {
                            JSONArray jsonArray = rawJsonResponse.getJSONArray("data");

                            // Cleared only on a successful reply, so a failed or unparsable one
                            // keeps the previous addresses on screen.
                            addressList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                AddressBean address = GsonTools.fromJson(jsonArray.get(i).toString(), AddressBean.class);
                                addressList.add(address);
                            }
                        } else {
                            // Any app code other than 1000 shows the server's message as a toast.
                            ToastUtils.show(ViewUtil.getContext(), rawJsonResponse.getString("message"), Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs for every reply, so the loading dialog is dismissed whether the request
                // succeeded or not.
                refreshAddressList();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
        // Unregisters what initViews registered, so the event bus no longer delivers events to
        // this finished activity.
        EventBus.getDefault().unregister(this);
    }
}
