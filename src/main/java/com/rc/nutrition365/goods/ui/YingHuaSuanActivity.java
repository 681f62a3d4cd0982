/*
 * Hosts YingHuaSuanFragment for one category. createIntent stores the category id and name as
 * extras, createFragment passes the id to the fragment, and onCreate puts the name in the title.
 */
package com.rc.nutrition365.goods.ui;

import android.content.Intent;
import android.os.Bundle;

import com.rc.nutrition365.account.baseui.AbstractAppFragment;
import com.rc.nutrition365.account.baseui.HasTitleAbstractInjectFragmentActivity;
import com.rc.nutrition365.goods.fragment.YingHuaSuanFragment;
import com.rc.nutrition365.goods.utils.GoodConstant;
import com.rc.nutrition365.helper.utils.ViewUtil;

public class YingHuaSuanActivity extends HasTitleAbstractInjectFragmentActivity {

    public static Intent createIntent(String id, String name) {
        Intent intent = new Intent(ViewUtil.getContext(),
                YingHuaSuanActivity.class);
        intent.putExtra(GoodConstant.CATEGORY_ID, id);
        intent.putExtra(GoodConstant.CATEGORY_NAME, name);
        return intent;
    }

    @Override
    protected AbstractAppFragment createFragment() {
        Bundle bundle = getIntent().getExtras();
        // Falls back to an empty id when the Intent has no extras. A bundle without the key yields
        // null instead.
        String id = "";
        if (bundle != null) {
            id = bundle .getString(GoodConstant.CATEGORY_ID);
        }
        return YingHuaSuanFragment.newInstanceForCategory(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // Without extras the title is left unchanged. A bundle missing the name key passes null to
        // updateTitle.
        if (bundle != null) {
            String name = bundle.getString(GoodConstant.CATEGORY_NAME);
            updateTitle(name);
        }
    }
}
