/*
 * Shows the logged-in user's addresses in a list. Once the view exists, it requests the address
 * list for DataManager's user id. A 200 response with code 1000 has each element of its "data"
 * array parsed into an AddressBean, and addressList is refilled with them. addressList is the same
 * list handed to the adapter in createAdapter and returned by restoreSavedState. Any other code
 * shows the server's "message" as a toast. A non-200 status or a JSON error leaves the list as it
 * was.
 */
package com.rc.nutrition365.account.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.ListViewFragment;
import com.rc.nutrition365.account.bean.AddressBean;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.adapter.CommonAdapter;
import com.rc.nutrition365.helper.adapter.ViewHolder;
import com.rc.nutrition365.helper.mvputils.BasePresenter;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressManageFragment extends ListViewFragment {

    public static final String TAG = "AddressManageFragment";
    /**
     * Passed by reference to the adapter and to restoreSavedState, so it is only ever changed in
     * place with clear and add and never replaced by a new list.
     */
    private List<AddressBean> addressList = new ArrayList<>();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass has set up the view, so the adapter already exists when the
        // response later calls getAdapter().
        loadAddressList();
    }

    private void loadAddressList() {
        ServiceEngine.getInstance().getApiShop().getAddressList(DataManager.getUserId(), new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String rawContent, JSONObject jsonContent) {
                if (statusCode == 200) {
                    try {
                        LogUtils.debug(TAG, jsonContent.toString());
                        // Only code 1000 is treated as success; any other code shows the
                        // response's "message" string instead and leaves the list untouched.
                        if (jsonContent.getInt("code") == 1000) {
                            JSONArray jsonArray = jsonContent.getJSONArray("data");
                            addressList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each array element is turned back into a JSON string and parsed
                                // by Gson into an AddressBean.
                                AddressBean addressBean = GsonTools.fromJson(jsonArray.get(i).toString(), AddressBean.class);
                                // The list is cleared above and refilled here.
                                addressList.add(addressBean);
                            }
                            // Only notifies; no list is handed over, because the adapter was built
                            // in createAdapter over addressList itself.
                            getAdapter().notifyDataSetChanged();
                        } else {
                            ToastUtils.show(ViewUtil.getContext(), jsonContent
                                    .getString("message"), Toast.LENGTH_SHORT);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected BaseAdapter createAdapter() {
        // The adapter is given addressList, the same object the response handler clears and
        // refills.
        return new CommonAdapter<AddressBean>(ViewUtil.getContext(), addressList, R.layout.item_address) {
            @Override
            public void convert(ViewHolder viewHolder, AddressBean item) {

            }
        };
    }

    @Override
    protected void onListItemClick(AdapterView parent, View view, int position, long id) {

    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used by this fragment.
        return null;
    }

    @Override
    public List restoreSavedState() {
        // Returns the live field rather than a snapshot, so the caller sees every later change to
        // it.
        return addressList;
    }
}
