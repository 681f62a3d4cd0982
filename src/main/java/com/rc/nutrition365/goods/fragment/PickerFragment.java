/*
 * Lets the user pick a pickup shop near their location and returns it to the calling activity. On
 * view creation it gets coordinates from the location saved in the account info, or from a
 * one-shot AMap location fix that it saves and then rereads, and queries the appointment API for
 * shops. Results fill allShops and filteredShops. The adapter shows filteredShops, which the
 * search box narrows by substring match on name, area and address. A tapped row goes back as a
 * parcelable extra with RESULT_PICK, and the activity finishes.
 */
package com.rc.nutrition365.goods.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.orhanobut.logger.Logger;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.AbstractAppFragment;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.adapter.PickerAdapter;
import com.rc.nutrition365.goods.bean.SinceSomeBean;
import com.rc.nutrition365.helper.utils.DialogUtils;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.utils.KeyBoardUtil;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PickerFragment extends AbstractAppFragment implements AMapLocationListener {

    /**
     * Result code passed to setResult with the chosen shop; the bean sits under
     * EXTRA_SINCESOME_BEAN in the result intent's extras.
     */
    public static final int RESULT_PICK = 10001;
    public static final String EXTRA_SINCESOME_BEAN = "sincesome_bean";
    @InjectView(R.id.et_picker_shop_name)
    EditText mEtPickerShopName;
    @InjectView(R.id.bt_cancel)
    Button mBtCancel;
    @InjectView(R.id.rl_empty_data)
    RelativeLayout mRlEmptyData;
    @InjectView(R.id.listview)
    ListView mListview;
    @InjectView(R.id.empty_src)
    ImageView mEmptySrc;
    @InjectView(R.id.errorMessage)
    TextView mErrorMessage;
    @InjectView(R.id.emptydeault_layout)
    FrameLayout mEmptydeaultLayout;
    /**
     * Every shop from the last successful search; filtering always starts from this list and never
     * asks the server again.
     */
    private List<SinceSomeBean.DataBean> allShops;
    /**
     * The list the adapter was built on; it is cleared and refilled in place and never replaced,
     * so notifyDataSetChanged refreshes the rows and list positions index it directly.
     */
    private List<SinceSomeBean.DataBean> filteredShops;
    /**
     * Created by the first showLoading and reused; each of the other show methods dismisses it if
     * it is showing.
     */
    private Dialog loadingDialog;
    /**
     * Coordinates sent with the search; they stay 0 until a saved location is parsed, and a 0 in
     * either one is treated as having no usable saved fix.
     */
    double latitude = 0;
    double longitude = 0;
    private PickerAdapter adapter;
    /**
     * Replaced on each startLocation after the previous client is destroyed, and destroyed with
     * the view.
     */
    private AMapLocationClient locationClient;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 0x126;/*定位权限请求码*/

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_picker, null);
        ButterKnife.inject(this, rootView);
        initViews();
        bindListeners();
        if (null != getActivity()) {
            KeyBoardUtil.closeKeyboard(mEtPickerShopName, getActivity());
        }
        return rootView;
    }

    private void showLoading() {
        // Hides both the list and the empty layout while the dialog is up, so one of the other
        // show methods must run later to reveal a result.
        mEmptydeaultLayout.setVisibility(View.GONE);
        mListview.setVisibility(View.GONE);
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(getActivity(), "加载中...");
        }
        loadingDialog.show();
    }

    private void showEmpty() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        mEmptydeaultLayout.setVisibility(View.VISIBLE);
        mListview.setVisibility(View.GONE);
        mErrorMessage.setText("搜索不到自提点");
    }

    private void showList() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Null views mean onDestroyView has already reset them, so only the dialog is handled.
        if (null == mEmptydeaultLayout || null == mListview) return;
        mEmptydeaultLayout.setVisibility(View.GONE);
        mListview.setVisibility(View.VISIBLE);
    }

    private void showError() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (null == mEmptydeaultLayout || null == mListview || null == mErrorMessage) return;
        mEmptydeaultLayout.setVisibility(View.VISIBLE);
        mListview.setVisibility(View.GONE);
        mErrorMessage.setText(ViewUtil.getString(R.string.error_string));
        // Only the error state sets this image; showEmpty leaves whatever image the view already
        // has.
        mEmptySrc.setImageResource(R.mipmap.ic_empty);
    }

    private void bindListeners() {
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The position indexes filteredShops because that is the list the adapter shows.
                SinceSomeBean.DataBean pointBean = filteredShops.get(position);
                bundle.putParcelable(EXTRA_SINCESOME_BEAN, pointBean);
                intent.putExtras(bundle);
                // The chosen shop reaches the calling activity through this result, and finishing
                // returns control to it.
                getActivity().setResult(RESULT_PICK, intent);
                getActivity().finish();
            }
        });

        mEtPickerShopName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change using the box's full current text, so clearing the box
                // matches every shop again.
                filterShops(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private void filterShops(CharSequence s) {
        if (null == filteredShops || (null == allShops && allShops.size() == 0)) return;
        // The list is rebuilt from allShops on every call, so filters don't stack: typing "ab"
        // after "a" is matched against all shops, not against the previous result.
        filteredShops.clear();
        for (int i = 0; i < allShops.size(); i++) {
            SinceSomeBean.DataBean pointBean = allShops.get(i);
            // A case-sensitive substring match on any of the three fields keeps the shop. For
            // example, typing a district name keeps every shop whose area contains it, even if its
            // name does not.
            if (pointBean.getShopName().contains(s) || pointBean.getArea().contains(s) || pointBean.getAddress().contains(s)) {
                filteredShops.add(pointBean);
            }
        }
        adapter.notifyDataSetChanged();
        // No matches toggles mRlEmptyData, which is a different view from the mEmptydeaultLayout
        // that showEmpty and showError switch.
        if (filteredShops.size() == 0) {
            mListview.setVisibility(View.GONE);
            mRlEmptyData.setVisibility(View.VISIBLE);
        } else {
            mListview.setVisibility(View.VISIBLE);
            mRlEmptyData.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        // The lists and the adapter must exist before loadSavedLocation, because the search it may
        // start fills them from its response.
        allShops = new ArrayList<>();
        filteredShops = new ArrayList<>();
        adapter = new PickerAdapter(getActivity(), filteredShops);
        mListview.setAdapter(adapter);
        KeyBoardUtil.closeKeyboard(mEtPickerShopName, getActivity());
        loadSavedLocation();
        // Searches with the coordinates as they stand after loadSavedLocation: the saved ones if
        // they parsed, otherwise 0 and 0.
        searchPickers();
    }

    private void loadSavedLocation() {
        // The saved value is the JSON string that onLocationChanged writes, holding latitude,
        // longitude and time.
        String savedLocation = DataManager.getInstance().getAccountInfo().getLocation();
        Logger.d("" + savedLocation);
        // The loading dialog stays up until a search response or a parse failure calls one of the
        // other show methods.
        showLoading();
        // A blank saved value means no fix has been stored yet, so the permission check and a
        // fresh location fix come first.
        if (!TextUtils.isEmpty(savedLocation.trim())) {
            JSONObject savedLocationObj = null;//解析已保存的位置信息
            try {
                savedLocationObj = new JSONObject(savedLocation);
                longitude = savedLocationObj.getDouble("longitude");
                latitude = savedLocationObj.getDouble("latitude");
                // A 0 coordinate counts as no real fix and starts a new location request instead
                // of a search. For example, {"latitude":0,"longitude":116.4} starts locating.
                if (longitude == 0 || latitude == 0) {
                    startLocation();
                } else {
                    searchPickers();
                }
            } catch (JSONException e) {
                Logger.d(e.getMessage());
                // Malformed saved JSON or a missing key ends in the empty state rather than a new
                // location attempt.
                showEmpty();
            }
        } else {
            checkLocationPermission();
        }
    }

    public void searchPickers() {
        // Coordinates go to the API as strings built by concatenation, longitude first; for
        // example, 116.4 and 39.9 are sent as "116.4" and "39.9".
        ServiceEngine.getInstance().getApiMakeAnAppointment().searchPicker(longitude + "", latitude + "", "", "1", "100", new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String errorMessage, JSONObject response) {
                if (statusCode == 200) {
                    try {
                        // Body code 1000 is the only accepted success; any other code shows the
                        // error state and toasts the server's message.
                        if (response.getInt("code") == 1000) {
                            JSONArray dataArr = response.getJSONArray("data");
                            // Both lists are cleared and refilled in place so the adapter, which
                            // holds filteredShops, sees the new rows. filteredShops receives every
                            // shop, so text typed before the response no longer applies until the
                            // next change.
                            allShops.clear();
                            filteredShops.clear();
                            for (int i = 0; i < dataArr.length(); i++) {
                                SinceSomeBean.DataBean bean = GsonTools.fromJson(dataArr.get(i).toString(), SinceSomeBean.DataBean.class);
                                allShops.add(bean);
                                filteredShops.add(bean);
                            }
                            // With no shops, the dialog is dismissed and mRlEmptyData is shown;
                            // the null check covers a response that arrives after onDestroyView.
                            if (allShops.size() == 0) {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                if (null == mListview) {
                                    return;
                                }
                                mListview.setVisibility(View.GONE);
                                mRlEmptyData.setVisibility(View.VISIBLE);
                            } else {
                                if (null != adapter) {
                                    adapter.notifyDataSetChanged();
                                }
                                if (allShops.size() ==0) {
                                    showEmpty();
                                } else {
                                    showList();
                                }
                            }
                        } else {
                            showError();
                            ToastUtils.show(ViewUtil.getContext(), response.getString("message"), Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        // A malformed body or a missing field is logged and shown as the generic
                        // error.
                        Logger.e(e.getMessage());
                        showError();
                    }
                } else {
                    showError();
                }
            }
        });
    }

    //开始定位
    public void startLocation() {
        // The previous client is destroyed first, so repeated calls leave a single client
        // reporting to this fragment.
        if (null != locationClient) {
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(getActivity());
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        // Fixes arrive in onLocationChanged, which stops the client after the first successful
        // one.
        locationClient.setLocationListener(this);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置高精度
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();              //启动定位
    }

    /**
     * 检查定位权限
     */
    private void checkLocationPermission() {
        // Only coarse location is checked and requested. If it is already granted, locating starts
        // at once; otherwise the answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(ViewUtil.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        } else {
            startLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_LOCATION_PERMISSION:
                // An empty grantResults counts as a denial. A denial only shows a toast, leaving
                // the screen to whatever the search started by initViews returns.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocation();
                } else {
                    ToastUtils.show(getActivity(), "由于您禁用定位权限，某些功能可能无法启用，请重新启动应用程序", Toast.LENGTH_SHORT);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The location client is destroyed and dropped along with the view bindings, so a later
        // startLocation starts with no client to destroy.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
        }
        ButterKnife.reset(this);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Fixes with a nonzero error code are ignored.
        if (location.getErrorCode() == 0) {
            // These locals shadow the fields, so the fields change only when loadSavedLocation
            // rereads the saved JSON.
            final double latitude = location.getLatitude();  //获得纬度
            final double longitude = location.getLongitude();//获得经度
            // Stopped after the first good fix, which makes this a one-shot lookup.
            locationClient.stopLocation();
            JSONObject obj = new JSONObject();    //保存位置信息
            try {
                obj.put("latitude", latitude);
                obj.put("longitude", longitude);
                obj.put("time", System.currentTimeMillis());
                // The fix is saved as JSON on the account info and then read back through
                // loadSavedLocation, which parses it into the fields and runs the search. Because
                // it is saved, the next opening finds a stored location and skips locating.
                DataManager.getInstance().getAccountInfo().setLocation(obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadSavedLocation();
        }
    }


}
