/*
 * Shows the combination goods fragment under a title bar with a fixed title.
 */
package com.rc.nutrition365.goods.ui;

import android.content.Intent;
import android.os.Bundle;

import com.rc.nutrition365.account.baseui.AbstractAppFragment;
import com.rc.nutrition365.account.baseui.HasTitleAbstractInjectFragmentActivity;
import com.rc.nutrition365.goods.fragment.CombinationGoodsFragment;
import com.rc.nutrition365.helper.utils.ViewUtil;

/**
 * Nutrition365
 * Function:精选组合
 *
 */
public class CombinationGoodsActivity extends HasTitleAbstractInjectFragmentActivity {

    /**
     * The intent carries no extras, because the screen needs nothing from its caller.
     */
    public static Intent newIntent() {
        Intent intent = new Intent(ViewUtil.getContext(), CombinationGoodsActivity.class);
        return intent;
    }

    @Override
    protected AbstractAppFragment createFragment() {
        // A new fragment is created with no arguments, so nothing is read from the launch intent.
        return new CombinationGoodsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateTitle("精选组合");
    }
}
