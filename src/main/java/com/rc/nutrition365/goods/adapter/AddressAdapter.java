/*
 * Binds each AddressBean to a row showing the full address, recipient, phone and a default marker.
 * It also wires two actions, delete and set-as-default, that each send an editAddress request for
 * that row's address id. The delete action first asks for confirmation through DialogManager.
 * Set-as-default fires only for addresses that are not already the default. On success both
 * actions post the same LMEvent on EventBus so other screens can react, and they differ only in
 * the toast text.
 */
package com.rc.nutrition365.goods.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.bean.AddressBean;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.nutrition365.activity.EditAddressActivity;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressAdapter extends CommonAdapter<AddressBean> {

    /**
     * The same list object is handed to the superclass, so removing from it changes the rows
     * shown.
     */
    private List<AddressBean> addresses;
    /**
     * The address whose deletion was last confirmed. It is stored before the remove request is
     * sent.
     */
    private AddressBean selectedAddress;
    private Activity activity;


    public AddressAdapter(Context context, int layoutId, List<AddressBean> datas) {
        super(context, layoutId, datas);
        this.addresses = datas;
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        activity = (Activity) context;
    }

    @Override
    protected void convert(ViewHolder viewHolder, final AddressBean address, int i) {
        // When no user is logged in, the delete area of the row is hidden.
        if (!DataManager.getInstance().getRunningInfo().isLoggedIn()) {
            View rl_del_address = viewHolder.getView(R.id.rl_del_address);
            rl_del_address.setVisibility(View.GONE);
        }
        TextView tv_address = (TextView) viewHolder.getView(R.id.tv_address);
        // The four parts are joined with no separator between them.
        tv_address.setText(address.getProvince() + address.getCity() + address.getArea() + address.getAddress());
        TextView tv_recipients = (TextView) viewHolder.getView(R.id.tv_recipients);
        tv_recipients.setText("收件人 :   " + address.getName());
        TextView tv_recipients_phone = (TextView) viewHolder.getView(R.id.tv_recipients_phone);
        tv_recipients_phone.setText("电话 :  " + address.getPhone());
        View tv_clear = viewHolder.getView(R.id.tv_clear);
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The remove request is sent only when the confirm dialog returns 1. Any other
                // return value leaves the address untouched.
                if (DialogManager.showConfirmDialog(activity, "删除地址", "确定要删除选中的地址吗？", "确认", "取消") == 1) {

                    selectedAddress = address;
                    sendAddressRequest(EditAddressActivity.ACTION_REMOVE, address.getAddressid(), null);
                }
            }
        });

        ImageView iv_def = (ImageView) viewHolder.getView(R.id.iv_def);
        // Only the string "1" shows the default icon. Any other value, including null, shows the
        // non-default icon.
        if ("1".equals(address.getIsDefault())) {
            iv_def.setImageResource(R.mipmap.def_address);
        } else {
            iv_def.setImageResource(R.mipmap.no_def_address);
        }

        View ll_set_def_address = viewHolder.getView(R.id.ll_set_def_address);
        ll_set_def_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an isDefault of "0" sends the status update. "1", null or any other value
                // ignores the tap.
                if ("0".equals(address.getIsDefault())) {
                    sendAddressRequest(EditAddressActivity.ACTION_UPDATE_STATUS, address.getAddressid(), null);
                }
            }
        });
    }

    private void sendAddressRequest(final String action, int addressId, JSONArray addresses) {
        // Both callers pass null for the JSONArray. The user id comes from DataManager at the time
        // of the call.
        ServiceEngine.getInstance().getApiShop().editAddress(DataManager.getUserId(), action, addressId, addresses, new ResponseHandler() {
            @Override
            public void onResponse(int code, String message, JSONObject response) {
                try {
                    // Success needs both HTTP 200 and a body code of 1000. Any other result, or a
                    // JSONException, shows a failure toast.
                    if (code == 200 && 1000 == response.getInt("code")) {
                        // Both branches post event code 1000046; only the toast text depends on
                        // the action.
                        if (EditAddressActivity.ACTION_REMOVE.equals(action)) {

                            EventBus.getDefault().post(new LMEvent(1000046, ""));
                            ToastUtils.show(ViewUtil.getContext(), "删除成功", Toast.LENGTH_SHORT);
                        } else {

                            EventBus.getDefault().post(new LMEvent(1000046, ""));
                            ToastUtils.show(ViewUtil.getContext(), "设置成功", Toast.LENGTH_SHORT);
                        }
                    } else {
                        ToastUtils.show(ViewUtil.getContext(), "操作失败", Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show(ViewUtil.getContext(), "操作失败", Toast.LENGTH_SHORT);
                }
            }
        });
    }


    /**
     * Removes the stored address by equals from the shared list and redraws the rows. If
     * selectedAddress is null or not in the list, nothing is removed but the redraw still happens.
     */
    private void removeSelectedAddress() {
        if (addresses != null) {
            addresses.remove(selectedAddress);
            notifyDataSetChanged();
        }
    }
}
