package com.rc.nutrition365.helper.addressSelector.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.addressSelector.AddressSelector;

/**
 * 选择地区: the user picks province, city and district; the screen then closes with result code 1
 * and the names in the "province", "city" and "area" extras ("area" is "" for a city without
 * districts). Back closes it without a result.
 */
public class AddressSelectorActivity extends FragmentActivity {

    private static final int RESULT_ADDRESS_SELECTED = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_selector);
        findViewById(R.id.iv_address_selector_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        AddressSelector selector = (AddressSelector) findViewById(R.id.address_selector);
        selector.setOnAddressSelectedListener(new AddressSelector.OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(String province, String city, String area) {
                Intent data = new Intent();
                data.putExtra("province", province);
                data.putExtra("city", city);
                data.putExtra("area", area);
                setResult(RESULT_ADDRESS_SELECTED, data);
                finish();
            }
        });
    }
}
