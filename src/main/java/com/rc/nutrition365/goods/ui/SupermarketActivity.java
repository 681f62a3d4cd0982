/*
 * Shows goods for one category. createIntent stores a category id and name as extras,
 * createFragment passes the id to a new SupermarketFragment, and onCreate puts the name in the
 * title. Both methods fill the shared extras field only while it is still null, so whichever runs
 * first reads the intent.
 */
package com.rc.nutrition365.goods.ui;

import android.content.Intent;
import android.os.Bundle;

import com.rc.nutrition365.account.baseui.AbstractAppFragment;
import com.rc.nutrition365.account.baseui.HasTitleAbstractInjectFragmentActivity;
import com.rc.nutrition365.goods.fragment.SupermarketFragment;
import com.rc.nutrition365.helper.utils.ViewUtil;

public class SupermarketActivity extends HasTitleAbstractInjectFragmentActivity {
    private Bundle extras;

    public static Intent createIntent(String categoryid, String categoryName) {
        Intent intent = new Intent(ViewUtil.getContext(), SupermarketActivity.class);
        Bundle bd = new Bundle();
        bd.putString("categoryid", categoryid);
        bd.putString("CATEGORYNAME", categoryName);
        intent.putExtras(bd);
        return intent;
    }

    @Override
    protected AbstractAppFragment createFragment() {
        if (null == extras) {
            extras = getIntent().getExtras();
        }
        // Adding "" turns an absent id into the text "null" rather than passing null on.
        return SupermarketFragment.newInstance(extras.getString("categoryid") + "");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (null == extras) {
            extras = getIntent().getExtras();
        }
        if (null != extras) {
            updateTitle(extras.getString("CATEGORYNAME") + "");
        }
    }
}
