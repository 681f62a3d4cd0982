/*
 * Opens the goods list of a combination payment. createIntent stores the combination id in the
 * intent extras. createFragment reads it back and builds PayCombinationGoodsDetailsFragment with
 * it, and onCreate sets the screen title. The base class decides when createFragment runs.
 */
package com.rc.nutrition365.goods.ui;

import android.content.Intent;
import android.os.Bundle;

import com.rc.nutrition365.account.baseui.AbstractAppFragment;
import com.rc.nutrition365.account.baseui.HasTitleAbstractInjectFragmentActivity;
import com.rc.nutrition365.goods.fragment.PayCombinationGoodsDetailsFragment;
import com.rc.nutrition365.helper.utils.ViewUtil;

/**
 *     组合支付商品信息Activity
 */
public class PayCombinationGoodsDetailsActivity  extends HasTitleAbstractInjectFragmentActivity{

    /**
     * createIntent and createFragment share this key. If it is changed on only one side, the
     * combination id arrives as null.
     */
    public static final String COMBINATION_ID_KEY = "combination_id";

    /**
     * The caller must start the returned intent; it carries only the combination id.
     */
    public static Intent createIntent(String combinationId) {
        Intent intent = new Intent(ViewUtil.getContext(), PayCombinationGoodsDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(COMBINATION_ID_KEY, combinationId);
        intent.putExtras(bundle);
        return intent;
    }
    @Override
    protected AbstractAppFragment createFragment() {
        // getStringExtra returns null when the activity was started without this extra, and that
        // null is passed on to the fragment.
        String mCombinationId = getIntent().getStringExtra(COMBINATION_ID_KEY);
        return PayCombinationGoodsDetailsFragment.newInstance(mCombinationId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, once the base class has finished its setup.
        updateTitle("商品清单");
    }
}
