/*
 * Screen for entering or editing a delivery address: recipient name, phone, a province/city/area
 * picked in AddressSelectorActivity, and a detail address. createIntent packs the action, an
 * optional AddressBean and the "isadj" flag into extras. initData reads them back, prefills the
 * fields and, for an adjusting update, fetches the stored ID number. When "isadj" is true, an ID
 * check through checkRealname must succeed before saving. The shared flags authenticated and
 * isAdjusting tie the check, the text watchers and the save button together. Saving posts a
 * one-element JSON array to editAddress and, on code 1000, finishes with result 1.
 */
package com.rc.nutrition365.nutrition365.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.account.bean.AddressBean;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.addressSelector.activity.AddressSelectorActivity;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.UnderlineTextView;
import com.rc.nutrition365.lib.utils.IdcardValidator;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：编辑收货信息地址(添加地址)
 * <p/>
 */
public class EditAddressActivity extends BaseActivity {
    @InjectView(R.id.iv_back_item)
    ImageView ivBackItem;
    @InjectView(R.id.tv_title_item)
    TextView tvTitleItem;
    @InjectView(R.id.tv_extra_item)
    TextView tvExtraItem;
    @InjectView(R.id.et_name_edit_address_activity)
    EditText etNameEditAddressActivity;
    @InjectView(R.id.et_phone_edit_address_activity)
    EditText etPhoneEditAddressActivity;
    @InjectView(R.id.et_address_edit_address_activity)
    EditText etAddressEditAddressActivity;
    @InjectView(R.id.et_particular_address_edit_address_activity)
    EditText etParticularAddressEditAddressActivity;
    @InjectView(R.id.et_cardNum)
    EditText etCardNum;
    @InjectView(R.id.view_authentication_line_1)
    View viewAuthenticationLine1;
    @InjectView(R.id.tv_no_authentication)
    TextView tvNoAuthentication;
    @InjectView(R.id.tv_authentication)
    TextView tvAuthentication;
    @InjectView(R.id.view_authentication_line_2)
    View viewAuthenticationLine2;
    @InjectView(R.id.tv_authentication_hint)
    UnderlineTextView tvAuthenticationHint;
    @InjectView(R.id.ll_rootview_authentication)
    LinearLayout llRootviewAuthentication;
    @InjectView(R.id.ll_rootview)
    LinearLayout rootview;

    /**
     * 操作地址:
     * <ul>
     * <li>添加地址</li>
     * <li><u>更新地址</u></li>
     * <li><u>删除地址</u></li>
     * <li>更新地址状态</li>
     * </ul>
     */
    public static final String ACTION_UPDATE = "update";
    /**
     * These strings are the action values; this class only ever sends ACTION_UPDATE or ACTION_ADD
     * to editAddress.
     */
    public static final String ACTION_ADD = "add";
    public static final String ACTION_REMOVE = "remove";
    public static final String ACTION_UPDATE_STATUS = "updateStatus";

    /**
     * 编辑地址所选择的省市县
     */
    private String province;
    /**
     * province, city and area come either from the passed bean in initData or from the selector
     * result. They are sent as separate JSON fields, while the address box only shows them joined.
     */
    private String city;
    private String area;

    /** 当前操作 */
    private String action;

    /** 地址bean */
    private AddressBean addressBean;
    /**
     * Extra keys shared by createIntent and initData; the "isadj" key is a separate literal used
     * in both places.
     */
    public static final String EXTRA_ADDRESS_INFO = "address_info";
    public static final String EXTRA_ACTION = "action";
    private static final String TAG = "EditAddressActivity";

    /**
     * Becomes true after a successful checkRealname or when a stored ID number is loaded. Any edit
     * to name, phone or ID while isAdjusting clears it.
     */
    private boolean authenticated;
    /**
     * Read from the "isadj" extra. It controls whether the authentication block is shown and
     * whether save demands authenticated.
     */
    private boolean isAdjusting;

    /**
     * 加载 并 展现{@link EditAddressActivity}所需要的 数据
     *
     * @param action      操作数据
     * @param addressBean 地址bean{@link AddressBean}
     * @return 打开{@link EditAddressActivity}的Intent
     */
    public static Intent createIntent(String action, AddressBean addressBean) {
        // Passes false, so screens opened this way hide the authentication block and skip the ID
        // requirement.
        return createIntent(action, addressBean, false);
    }

    /**
     * 加载 并 展现{@link EditAddressActivity}所需要的 数据
     *
     * @param action      操作数据
     * @param addressBean 地址bean{@link AddressBean}
     * @return 打开{@link EditAddressActivity}的Intent
     */
    public static Intent createIntent(String action, AddressBean addressBean, boolean isIsAdjusting) {
        Intent intent = new Intent(ViewUtil.getContext(), EditAddressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ACTION, action);
        // addressBean may be null for a new address; initData then skips prefilling.
        bundle.putSerializable(EXTRA_ADDRESS_INFO, addressBean);
        bundle.putBoolean("isadj", isIsAdjusting);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_address;
    }

    @Override
    protected void initViews() {
        // Must run before any bound field is touched, because every view reference below comes
        // from this binding.
        ButterKnife.inject(this);
        tvTitleItem.setText("填写收货信息");
        tvExtraItem.setVisibility(View.VISIBLE);
        tvExtraItem.setText("保存");
    }

    /**
     * Shows a toast when a field gains focus while the ID check has already passed, warning that
     * changes will require a new check.
     */
    class MyOnFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (authenticated && hasFocus) {
                ToastUtils.show(ViewUtil.getContext(), "收货人信息更改，需要重新认证", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Checks name, phone and ID number for emptiness in that order and shows the first failure
     * only. The ID then goes through IdcardValidator before the request is sent. The response is
     * acted on only for HTTP 200: code 1000 marks the recipient authenticated, and any other code
     * clears the flag and shows the server message.
     */
    private void submitAuthentication() {
        final String tel = etPhoneEditAddressActivity.getText().toString();
        final String name = etNameEditAddressActivity.getText().toString();
        final String CardNum = etCardNum.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(ViewUtil.getContext(), "收货人姓名不能为空", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(tel)) {
            ToastUtils.show(ViewUtil.getContext(), "手机号不能为空", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(CardNum)) {
            ToastUtils.show(ViewUtil.getContext(), "你还没有输入身份证号码", Toast.LENGTH_SHORT);
        } else {
            if (!IdcardValidator.isValid(CardNum)) {
                ToastUtils.show(ViewUtil.getContext(), "身份证输入有误", Toast.LENGTH_SHORT);
                return;
            }
            ServiceEngine.getInstance().getApiCommon().checkRealname(DataManager.getUserId(), tel, name, CardNum
                    , new ResponseHandler() {
                        @Override
                        public void onResponse(int statusCode, String rawResponse, JSONObject object) {
                            if (statusCode == 200) {
                                try {
                                    if (object.getInt("code") == 1000) {
                                        tvNoAuthentication.setVisibility(View.GONE);
                                        tvAuthentication.setVisibility(View.VISIBLE);
                                        authenticated = true;

                                        // Takes focus off all three inputs and puts it on the root
                                        // layout once the check passes.
                                        etCardNum.clearFocus();
                                        etNameEditAddressActivity.clearFocus();
                                        etPhoneEditAddressActivity.clearFocus();
                                        rootview.requestFocus();
                                    } else {
                                        authenticated = false;
                                        ToastUtils.show(ViewUtil.getContext(), object.getString("message"), Toast
                                                .LENGTH_SHORT);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }

    @Override
    protected void setListeners() {
        // Runs before every change, including setText calls from code. When an authenticated
        // recipient's name changes in adjusting mode, the check is voided, the ID field (locked by
        // loadAuthentication) is unlocked and cleared. Trace: clearing etCardNum fires its own
        // watcher, but authenticated is already false, so that watcher does nothing.
        etNameEditAddressActivity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (authenticated && isAdjusting) {
                    authenticated = false;
                    tvNoAuthentication.setVisibility(View.VISIBLE);
                    tvAuthentication.setVisibility(View.GONE);
                    etCardNum.setEnabled(true);
                    etCardNum.setText("");
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same reset as the name watcher, applied to phone edits.
        etPhoneEditAddressActivity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (authenticated && isAdjusting) {
                    authenticated = false;
                    tvNoAuthentication.setVisibility(View.VISIBLE);
                    tvAuthentication.setVisibility(View.GONE);
                    etCardNum.setEnabled(true);
                    etCardNum.setText("");
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Only flips the flag and labels; it does not clear the ID field, since the user is
        // editing that very text.
        etCardNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                if (authenticated && isAdjusting) {
                    authenticated = false;
                    tvNoAuthentication.setVisibility(View.VISIBLE);
                    tvAuthentication.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Tapping the "not authenticated" label starts the ID check.
        tvNoAuthentication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAuthentication();
            }
        });

        tvAuthenticationHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens an explanatory dialog; its button or a touch outside closes it.
                final Dialog dialog = DialogManager.createLayoutDialog(EditAddressActivity.this, R.layout.dialog_authentication, 0, 0.0F);
                dialog.setCanceledOnTouchOutside(true);
                dialog.findViewById(R.id.tv_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        tvExtraItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                String name = etNameEditAddressActivity.getText().toString();
                String tel = etPhoneEditAddressActivity.getText().toString();
                String detailAddress = etParticularAddressEditAddressActivity.getText().toString();
                // Order matters: in adjusting mode the missing check is reported before any empty
                // field. The mobile number format is tested last, so an empty phone gets the
                // emptiness message instead.
                if (isAdjusting && !authenticated) {
                    ToastUtils.show(ViewUtil.getContext(), "请先实名认证", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(ViewUtil.getContext(), "收货人姓名不能为空", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(tel)) {
                    ToastUtils.show(ViewUtil.getContext(), "手机号不能为空", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(etAddressEditAddressActivity.getText().toString())) {
                    ToastUtils.show(ViewUtil.getContext(), "请选择地址", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(detailAddress)) {
                    ToastUtils.show(ViewUtil.getContext(), "详细地址不能为空", Toast.LENGTH_SHORT);
                } else if (!DataUtils.isMobileNumber(tel)) {
                    ToastUtils.show(ViewUtil.getContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT);
                } else {
                    try {
                        jsonObject.put("name", name);
                        jsonObject.put("phone", tel);
                        jsonObject.put("name", name);
                        jsonObject.put("province", province);
                        jsonObject.put("city", city);
                        jsonObject.put("area", area);
                        jsonObject.put("address", detailAddress);
                        // The server takes an array; here it always holds a single address object.
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Updates need the bean's address id, so callers passing ACTION_UPDATE must
                    // supply a non-null bean. Every other action is sent as an add with id -1.
                    if (ACTION_UPDATE.equals(action)) {
                        submitAddress(ACTION_UPDATE, addressBean.getAddressid(), jsonArray);
                    } else {
                        submitAddress(ACTION_ADD, -1, jsonArray);
                    }
                }
            }
        });


        ivBackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity finishes only when the confirm dialog call returns 1.
                if (DialogManager.showConfirmDialog(EditAddressActivity.this, "退出", "你确定要退出吗？",
                        "确认", "取消") == 1) {
                    finish();
                }
            }
        });
        etAddressEditAddressActivity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each ACTION_DOWN opens the selector with request code 100. Returning false lets
                // the EditText still handle the touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Intent intent = new Intent(EditAddressActivity.this, AddressSelectorActivity.class);
                    startActivityForResult(intent, 100);
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The selection is taken on resultCode 1 alone. Parts are joined without separators, so
        // province "A", city "B" and area "C" show as "ABC".
        if (1 == resultCode) {
            province = data.getStringExtra("province");
            city = data.getStringExtra("city");
            area = data.getStringExtra("area");
            etAddressEditAddressActivity.setText(
                    province +
                            city +
                            area);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initData() {
        // A missing flag defaults to false, which gives a plain address form.
        isAdjusting = getIntent().getBooleanExtra("isadj", false);
        addressBean = (AddressBean) getIntent().getSerializableExtra(EXTRA_ADDRESS_INFO);
        action = getIntent().getStringExtra(EXTRA_ACTION);
        // Only an existing address has a bean; for a new one, province, city and area stay null
        // until the selector returns.
        if (addressBean != null) {
            //获取省，市，区
            province = addressBean.getProvince();
            city = addressBean.getCity();
            area = addressBean.getArea();
            fillAddress(addressBean);
        }

        // The stored ID number is fetched only when editing an existing address in adjusting mode.
        if (isAdjusting) {
            llRootviewAuthentication.setVisibility(View.VISIBLE);
            if (ACTION_UPDATE.equals(action)) {
                loadAuthentication();
            }
        } else {
            llRootviewAuthentication.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the address by id and reads idnum from the parsed data. An empty idnum leaves the
     * user unauthenticated with an editable ID field. A present idnum counts as authenticated and
     * locks the field. setText runs before the flag changes, so the ID watcher sees the old value
     * and does not reset anything.
     */
    private void loadAuthentication() {
        if (addressBean != null) {
            ServiceEngine.getInstance().getApiShop().getAddressInfo(
                    DataManager.getUserId(),
                    addressBean.getAddressid(),
                    new ResponseHandler() {
                        @Override
                        public void onResponse(int statusCode, String rawResponse, JSONObject object) {
                            try {
                                if (statusCode == 200 && object.getInt("code") == 1000) {
                                    String idNumber = GsonTools.fromJson(object.getString("data"), AddressBean.class).getIdnum();
                                    etCardNum.setText(idNumber == null ? "" : idNumber);
                                    if (TextUtils.isEmpty(idNumber)) {
                                        authenticated = false;
                                        tvAuthentication.setVisibility(View.GONE);
                                        tvNoAuthentication.setVisibility(View.VISIBLE);
                                        etCardNum.setEnabled(true);
                                    } else {
                                        authenticated = true;
                                        tvAuthentication.setVisibility(View.VISIBLE);
                                        tvNoAuthentication.setVisibility(View.GONE);
                                        etCardNum.setEnabled(false);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }


    /**
     * 填写地址
     * <p/>
     * 1.填写省市区.
     * 2.填写 电话.
     * 3.填写 人名.
     * 4.填写 详情地址.
     */
    private void fillAddress(AddressBean addressBean) {
        // Uses the same no-separator joining as onActivityResult, so both paths show the address
        // the same way.
        etAddressEditAddressActivity.setText(addressBean.getProvince() + addressBean.getCity()
                + addressBean.getArea());
        etPhoneEditAddressActivity.setText(addressBean.getPhone());
        etNameEditAddressActivity.setText(addressBean.getName());
        etParticularAddressEditAddressActivity.setText(addressBean.getAddress());
    }

    /**
     * 【添加/更新地址】
     */
    private void submitAddress(final String action, int id, final JSONArray jsonArray) {
        // On HTTP 200 with code 1000, finishes with result code 1, the same value this screen
        // treats as success from its selector. Any other outcome shows the server message;
        // optString yields an empty string when the field is absent.
        ServiceEngine.getInstance().getApiShop().editAddress(DataManager.getUserId(),
                action,
                id,
                jsonArray,
                new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String rawResponse, JSONObject object) {
                        if (statusCode == 200) {
                            try {
                                if (1000 == object.getInt("code")) {
                                    setResult(1);
                                    finish();
                                } else {
                                    ToastUtils.show(ViewUtil.getContext(), "" + object.optString("message"), Toast.LENGTH_SHORT);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.show(ViewUtil.getContext(), "" + object.optString("message"), Toast.LENGTH_SHORT);
                        }
                    }
                });

    }



    @Override
    protected void afterInit() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and nulls every bound view reference.
        ButterKnife.reset(this);
    }
}
