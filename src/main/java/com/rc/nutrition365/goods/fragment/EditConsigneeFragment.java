/*
 * Edits the receiver's name and phone for an order. onCreateView fills the two fields from the
 * JSON kept in the account's express info. Bus event 10000473 validates the input, saves the new
 * pair back as JSON, returns it to the activity as a result and finishes the activity. The stored
 * JSON and the result Intent use different key constants: EditConsigneeActivity's keys for storage
 * and this class's keys for the extras.
 */
package com.rc.nutrition365.goods.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.AbstractAppFragment;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.ui.EditConsigneeActivity;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class EditConsigneeFragment extends AbstractAppFragment {
    @InjectView(R.id.et_name_edit_address_activity)
    EditText etNameEditAddressActivity;
    @InjectView(R.id.et_phone_edit_address_activity)
    EditText etPhoneEditAddressActivity;
    /**
     * Passed to setResult as the result code, so the receiving side must compare against 10002.
     */
    public static final int RESULT_CODE = 10002;

    public static final String NAME_KEY = "name";
    public static final String PHONE_KEY = "phone";

    private String consigneeName;
    private String consigneePhone;

    public static EditConsigneeFragment newInstance(Bundle args) {
        EditConsigneeFragment fragment = new EditConsigneeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_edit_consinee, null);
        EventBus.getDefault().register(this);
        ButterKnife.inject(this,view);
        // The stored value is a JSON object with the name and phone under EditConsigneeActivity's
        // keys. When it is empty, nothing is filled in.
        String receiving_consignee = DataManager.getInstance().getAccountInfo().getExpressInfo();
        try {
            if(!TextUtils.isEmpty(receiving_consignee)){
                JSONObject jsonObject = new JSONObject(receiving_consignee);
                // If a key is missing, getString throws and both setText steps below are skipped,
                // even when the name was already read.
                consigneeName = jsonObject.getString(EditConsigneeActivity.NAME_KEY);
                consigneePhone = jsonObject.getString(EditConsigneeActivity.PHONE_KEY);
            }
            if(!TextUtils.isEmpty(consigneeName)){
                etNameEditAddressActivity.setText(consigneeName);
            }
            if(!TextUtils.isEmpty(consigneePhone)){
                etPhoneEditAddressActivity.setText(consigneePhone);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return view;
    }

    @Subscribe
    public void onMessageEvent(LMEvent message){
        // Other event types are ignored.
        if(10000473==message.getEventType()){
            String name = etNameEditAddressActivity.getText().toString();
            String phone = etPhoneEditAddressActivity.getText().toString();
            // The checks run in order and stop at the first failure: empty name, then empty phone,
            // then the mobile number format check in DataUtils.
            if(TextUtils.isEmpty(name)){
                ToastUtils.show(ViewUtil.getContext(),"收货人不能为空",Toast.LENGTH_SHORT);
            }else if(TextUtils.isEmpty(phone)){
                ToastUtils.show(ViewUtil.getContext(),"收货人手机号不能为空",Toast.LENGTH_SHORT);
            }
            else if(!DataUtils.isMobileNumber(phone)){
                ToastUtils.show(ViewUtil.getContext(),"手机格式不正确",Toast.LENGTH_SHORT);
            }
            else{
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(EditConsigneeActivity.NAME_KEY,name);
                    jsonObject.put(EditConsigneeActivity.PHONE_KEY,phone);
                    // The new pair is saved to the account info before returning, so the next
                    // visit fills it in.
                    DataManager.getInstance().getAccountInfo().setExpressInfo(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                Intent intent = new Intent();
                intent.putExtra(NAME_KEY,name);
                intent.putExtra(PHONE_KEY,phone);
                // The result carries the plain strings under this class's name and phone keys.
                getActivity().setResult(RESULT_CODE,intent);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
