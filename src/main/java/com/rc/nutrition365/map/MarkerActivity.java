package com.rc.nutrition365.map;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.rc.nutrition365.R;

/**
 * 店铺位置: the shop's name, address and coordinates from the "shopName", "address", "latitude"
 * and "longitude" extras, shown as text. An extra that is missing leaves its line empty.
 */
public class MarkerActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marker_activity);
        findViewById(R.id.iv_marker_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView shopNameText = (TextView) findViewById(R.id.tv_marker_shop_name);
        TextView addressText = (TextView) findViewById(R.id.tv_marker_address);
        TextView coordinatesText = (TextView) findViewById(R.id.tv_marker_coordinates);

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        // The coordinates may come as text or as numbers.
        Object latitude = extras.get("latitude");
        Object longitude = extras.get("longitude");
        shopNameText.setText(extras.getString("shopName", ""));
        addressText.setText(extras.getString("address", ""));
        if (latitude != null && longitude != null) {
            coordinatesText.setText(getString(R.string.home_views_marker_coordinates, String.valueOf(latitude),
                    String.valueOf(longitude)));
        }
    }
}
