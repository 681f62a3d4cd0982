package com.rc.nutrition365.goods.ui;

import android.content.Intent;
import android.os.Bundle;

import com.rc.nutrition365.account.baseui.AbstractAppFragment;
import com.rc.nutrition365.account.baseui.AbstractInjectFragmentActivity;
import com.rc.nutrition365.goods.fragment.ShopCarFragment;
import com.rc.nutrition365.helper.utils.ViewUtil;

/**
 * Hosts a ShopCarFragment opened with "from" set to 1. The fragment is kept in a field so its bus
 * registration can be undone in onDestroy.
 */
public class ShopCarActivity extends AbstractInjectFragmentActivity {
    ShopCarFragment shopCarFragment;

    public static Intent createIntent() {
        Intent intent = new Intent(ViewUtil.getContext(), ShopCarActivity.class);
        return intent;
    }

    @Override
    protected AbstractAppFragment createFragment() {
        shopCarFragment = new ShopCarFragment();
        Bundle      bundle = new Bundle();
        bundle.putInt("from", 1);
        shopCarFragment.setArguments(bundle);
        // The fragment's bus is registered here, not by the fragment itself, so onDestroy must
        // unregister it. shopCarFragment is still null if createFragment never ran.
        shopCarFragment.registerBus();
        return shopCarFragment;
    }

    @Override
    protected void onDestroy() {
        if (shopCarFragment != null) {
            shopCarFragment.unregisterBus();
        }
        super.onDestroy();
    }
}
