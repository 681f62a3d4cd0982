/*
 * Shows a PickerFragment in the fl container under a title bar, with a back icon that closes the
 * screen. It uses the same activity_order_list layout as SelectorExpressActivity. The BaseActivity
 * hooks bind views in initViews, wire the back icon in setListeners and add the fragment in
 * afterInit. No extras are read, so createIntent passes none.
 */
package com.rc.nutrition365.goods.ui;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.fragment.PickerFragment;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.ViewUtil;

public class SelectorWarehouseActivity extends BaseActivity {


    @InjectView(R.id.iv_back_item)
    ImageView ivBackItem;
    @InjectView(R.id.tv_title_item)
    TextView tvTitleItem;
    @InjectView(R.id.tv_extra_item)
    TextView tvExtraItem;
    @InjectView(R.id.fl)
    FrameLayout fl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void initViews() {
        // Binds before the title is set; setListeners relies on ivBackItem already being bound.
        ButterKnife.inject( this );
        tvTitleItem.setText("选择配送仓库");
    }

    @Override
    protected void setListeners() {
        ivBackItem.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        } );
    }

    @Override
    protected void afterInit() {

        // Each time afterInit runs, a new PickerFragment replaces whatever R.id.fl holds.
        getSupportFragmentManager().beginTransaction().replace( R.id.fl, new PickerFragment() ).commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the bound fields through SelectorWarehouseActivity$$ViewInjector.reset.
        ButterKnife.reset(this);
    }

    public static Intent createIntent(){
        return new Intent(ViewUtil.getContext(), SelectorWarehouseActivity.class);
    }

}
