/*
 * Lets the user pick a delivery address and a shipping warehouse, then hands both back to the
 * hosting activity as its result. onCreateView injects the widgets, builds a list adapter over
 * addressList, reads the arguments, starts loading addresses from the server and registers with
 * EventBus. The selection lives in selectedPosition, selectedAddress and selectedShop, which the
 * adapter, the click listeners and the network callbacks all share. An event of type 10000468
 * drives completion: if no warehouse is chosen yet, the address is geocoded and the first shop
 * found for those coordinates becomes selectedShop, and returnResult finishes the activity once
 * both parts are set.
 */
package com.rc.nutrition365.goods.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.orhanobut.logger.Logger;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.AbstractAppFragment;
import com.rc.nutrition365.account.bean.AddressBean;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.bean.SinceSomeBean;
import com.rc.nutrition365.goods.ui.SelectorWarehouseActivity;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.nutrition365.activity.EditAddressActivity;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快递
 */
public class ExpressFragment extends AbstractAppFragment {
    public static final String ADJUST_KEY="isadj";
    @InjectView(R.id.tv_address_tips)
    TextView tvAddressTips;
    @InjectView(R.id.errorMessage)
    TextView errorMessage;
    @InjectView(R.id.empty_src)
    ImageView mEmptySrc;
    /**
     * Extras keys under which returnResult stores the chosen address as a Serializable and the
     * warehouse as a Parcelable.
     */
    public static final String EXPRESS_KEY = "express";
    public static final String ADDRESS_KEY = "address";

    private static final String TAG = "ExpressFragment";

    /**
     * Stores adjust in the arguments so setupData can read it even after the fragment is
     * recreated. Creating the fragment with the bare constructor leaves adjust false.
     */
    public static ExpressFragment newInstance(boolean adjust) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ADJUST_KEY, adjust);
        ExpressFragment fragment = new ExpressFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @InjectView(R.id.iv_jupt_empty)
    ImageView ivJuptEmpty;
    @InjectView(R.id.rl_jump_add_new_address)
    RelativeLayout rlJumpAddNewAddress;
    @InjectView(R.id.listview)
    ListView listview;
    @InjectView(R.id.rl_jump_ziti)
    RelativeLayout rlJumpZiti;
    @InjectView(R.id.tv_shop_name)
    TextView tvShopName;
    @InjectView(R.id.scrollView)
    ScrollView scrollView;
    @InjectView(R.id.emptydeault_layout)
    FrameLayout emptydeaultLayout;
    /**
     * The chosen warehouse, set either by the nearby-shop lookup or by a pick result in
     * onActivityResult. returnResult requires it.
     */
    private SinceSomeBean.DataBean selectedShop;
    /**
     * Backing list of the adapter. loadAddresses clears and refills it in place, so the adapter
     * keeps the same reference.
     */
    private List<AddressBean> addressList;
    private CommonAdapter<AddressBean> adapter;
    /**
     * Set by row clicks, and also reassigned in convert whenever the row at selectedPosition is
     * drawn. After a reload it stays null until that row is rendered.
     */
    private AddressBean selectedAddress;
    private boolean adjust;
    /**
     * Defaults to 0, so the first address is highlighted and taken as selected once the list shows
     * it. A reload does not reset it.
     */
    private int selectedPosition = 0;
    /**
     * Result code set on the activity when both an address and a warehouse are chosen.
     */
    public static final int RESULT_SELECTED=1000;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_express, null);
        // Views must be injected before init, because init uses listview and the other fields at
        // once.
        ButterKnife.inject(this, view);
        init(view);
        return view;
    }

    private void init(View view) {
        addressList = new ArrayList<>();
        adapter = new CommonAdapter<AddressBean>(ViewUtil.getContext(), R.layout.item_address_express, addressList) {
            @Override
            protected void convert(ViewHolder holder, final AddressBean address, int position) {
                final TextView tvRecipients = holder.getView(R.id.tv_recipients);
                tvRecipients.setText("收件人: " + address.getName());
                final TextView tvRecipientsPhone = holder.getView(R.id.tv_recipients_phone);
                tvRecipientsPhone.setText("电话:" + address.getPhone());
                TextView tvAddress = holder.getView(R.id.tv_address);
                tvAddress.setText(address.getProvince()
                        + address.getCity()
                        + address.getArea()
                        + address.getAddress());
                ImageView checkBox = holder.getView(R.id.check_box);
                // Every row is first reset to the unchecked image, because list rows are recycled.
                // Only the row at selectedPosition gets the checked image.
                checkBox.setImageResource(R.mipmap.no_def_address);
                // Drawing this row also stores its address as selectedAddress. For example, with
                // selectedPosition 2, rendering the third row sets selectedAddress to
                // addressList.get(2).
                if (position == selectedPosition) {
                    selectedAddress = address;
                    checkBox.setImageResource(R.mipmap.def_address);
                }
                // Logged-out users get no edit icon on the row.
                if (!DataManager.getInstance().getRunningInfo().isLoggedIn()) holder.getView(R.id.iv_edit).setVisibility(View.GONE);
                holder.getView(R.id.iv_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every launch in this fragment uses request code 100. onActivityResult
                        // tells the results apart only by resultCode.
                        startActivityForResult(EditAddressActivity.createIntent(EditAddressActivity.ACTION_UPDATE, address, adjust), 100);
                    }
                });
            }
        };
        listview.setAdapter(adapter);
        setupData();
        bindListeners();
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
    }

    private void bindListeners() {
        rlJumpAddNewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(EditAddressActivity.createIntent(EditAddressActivity.ACTION_ADD, null, adjust), 100);
            }
        });
        rlJumpZiti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The warehouse chosen here comes back through onActivityResult with
                // PickerFragment.RESULT_PICK.
                startActivityForResult(SelectorWarehouseActivity.createIntent(), 100);
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Updates both selection fields and redraws, so the checked image moves to the
                // tapped row.
                selectedAddress = addressList.get(position);
                selectedPosition = position;
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void loadAddresses() {
        // Only a 200 status with code 1000 replaces the list. With any other code the message is
        // toasted and the previous entries stay.
        ServiceEngine.getInstance().getApiShop().getAddressList(DataManager.getUserId(), new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject object) {
                if (statusCode == 200) {
                    try {
                        LogUtils.debug(TAG, object.toString());
                        if (object.getInt("code") == 1000) {
                            JSONArray jsonArray = object.getJSONArray("data");
                            addressList.clear();
                            // Clearing the selection means convert re-derives it on the next
                            // redraw. It stays null if the new list is empty or has no row at
                            // selectedPosition.
                            selectedAddress = null;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                AddressBean addressBean = GsonTools.fromJson(jsonArray.get(i).toString(), AddressBean.class);
                                addressList.add(addressBean);
                            }
                        } else {
                            ToastUtils.show(ViewUtil.getContext(), object.getString("message"), Toast.LENGTH_SHORT);
                        }
                        // scrollView is null once ButterKnife.reset has run in onDestroyView, so a
                        // response that arrives after the view is gone stops here.
                        if (scrollView == null) return;
                        // An empty list for a logged-out user hides the list and shows the
                        // empty-state image and text instead of redrawing.
                        if(addressList.size()==0&&!DataManager.getInstance().getRunningInfo().isLoggedIn()){
                            scrollView.setVisibility(View.GONE);
                            mEmptySrc.setImageResource(R.mipmap.address_empty);
                            errorMessage.setText("还没有地址");
                        }else {
                            adapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        Logger.e(e.getMessage());
                    }
                }
            }
        });
    }

    @Subscribe
    public void onLMEvent(LMEvent event) {
        // Only event type 10000468 is handled; all other types are ignored.
        switch (event.getEventType()) {
            case 10000468:
                // With no address, returnResult only toasts a prompt.
                if (selectedAddress == null) {
                    returnResult();
                    break;
                }
                String address = selectedAddress.getProvince() + selectedAddress.getCity()
                        + selectedAddress.getArea() + selectedAddress.getAddress();
                // A warehouse already chosen skips the lookup. Otherwise the full address string
                // and its city are geocoded to find a shop.
                if (selectedShop==null) geocode(address, selectedAddress.getCity());
                else returnResult();
                break;
        }
    }

    private void geocode(String address, String city) {
        OkHttpClient client = new OkHttpClient();
        // The address and city are URL-encoded so that spaces and non-ASCII characters survive in
        // the query string.
        Request request = new Request.Builder()
                .url("http://restapi.amap.com/v3/geocode/geo?key=YOUR_AMAP_KEY"
                        + "&address=" + Uri.encode(address) + "&city=" + Uri.encode(city))
                .build();
        // enqueue runs the request off the main thread, and its callbacks run on an OkHttp worker
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                try {
                    JSONObject object = new JSONObject(body);
                    // Only status "1" with at least one geocode continues. The first match's
                    // location string goes on to findNearbyShop.
                    if ("1".equals(object.getString("status"))) {
                        JSONArray jsonArray = object.getJSONArray("geocodes");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            String location = jsonArray.getJSONObject(0).getString("location");
                            findNearbyShop(location);

                        }
                    }
                } catch (JSONException e) {
                    Logger.e(e.getMessage());
                }
            }
        });
    }

    private void returnResult() {
        // The checks run in order, so a missing address is reported before a missing warehouse.
        if (selectedAddress == null) {
            ToastUtils.show(ViewUtil.getContext(), "请设置收货地址", Toast.LENGTH_SHORT);
        } else if (selectedShop==null){
            ToastUtils.show(ViewUtil.getContext(), "请选择配送仓库", Toast.LENGTH_SHORT);
        }else if(selectedShop != null && selectedAddress != null) {
            Intent intent=new Intent();
            Bundle bundle=new Bundle();
            bundle.putSerializable(ADDRESS_KEY,selectedAddress);
            bundle.putParcelable(EXPRESS_KEY,selectedShop);
            intent.putExtras(bundle);
            // getActivity() is null if the fragment is detached by the time an async callback
            // arrives. In that case no result is set.
            if(getActivity() != null){
                getActivity().setResult(RESULT_SELECTED,intent);
                getActivity().finish();
            }
        }
    }


    /**
     * 查找附近的商店
     *
     * @param location 以逗号分隔的坐标
     */
    public void findNearbyShop(String location) {
        // Both default to "0" unless location splits into exactly two parts. For example,
        // "116.48,39.99" gives longitude "116.48" and latitude "39.99", while "116.48" alone sends "0" and
        // "0".
        String longitude = "0";
        String latitude = "0";
        String[] result = location.split(",");
        if (result.length == 2) {
            longitude = result[0];
            latitude = result[1];
        }
        // The callback keeps the first shop in the returned data as selectedShop. An empty array
        // leaves selectedShop unchanged.
        ServiceEngine.getInstance().getApiMakeAnAppointment().searchPicker(longitude + "", latitude + "", "",
                "1", "100", new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String message, JSONObject object) {
                        if (statusCode == 200) {
                            try {
                                if (object.getInt("code") == 1000) {
                                    JSONArray jsonArray = object.getJSONArray("data");
                                    if (jsonArray.length() > 0) {
                                        selectedShop = GsonTools.fromJson(jsonArray.get(0).toString(), SinceSomeBean.DataBean.class);
                                    }
                                } else {
                                    ToastUtils.show(ViewUtil.getContext(), object.getString("message"), Toast.LENGTH_SHORT);
                                }
                            } catch (JSONException e) {
                                Logger.e(e.getMessage());
                            }
                        }
                        // returnResult runs whatever the outcome. A failed or empty search
                        // therefore ends in the missing-warehouse toast unless a warehouse was
                        // already set.
                        returnResult();
                    }
                });
    }

    private void setupData() {
        Bundle bundle = getArguments();
        // ADJUST_KEY defaults to false when absent and is passed on to
        // every edit screen.
        if (bundle != null) adjust = bundle.getBoolean(ADJUST_KEY, false);
        // Logged-out users cannot add a new address.
        if(!DataManager.getInstance().getRunningInfo().isLoggedIn())   rlJumpAddNewAddress.setVisibility(View.GONE);
        loadAddresses();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // reset nulls the injected views, and the scrollView null check in loadAddresses relies on
        // this.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A resultCode of 1 from any launched screen triggers a refetch of the address list.
        if (resultCode == 1) loadAddresses();
        // A pick result carries the chosen warehouse. It replaces selectedShop and its name is
        // shown, so the next completion event skips the geocode lookup.
        if(resultCode==PickerFragment.RESULT_PICK&&data!=null){
            selectedShop=data.getParcelableExtra(PickerFragment.EXTRA_SINCESOME_BEAN);
            if (selectedShop != null)tvShopName.setText(selectedShop.getShopName());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
