/*
 * Opens a titled screen that shows every category in a CategoryFragment. createIntent puts the
 * category list into the extras under "key", onCreate reads it back with that same key, and
 * createFragment passes it to the fragment, so both sides must agree on the key.
 */
package com.rc.nutrition365.goods.ui;

import android.content.Intent;
import android.os.Bundle;

import com.rc.nutrition365.account.baseui.AbstractAppFragment;
import com.rc.nutrition365.account.baseui.HasTitleAbstractInjectFragmentActivity;
import com.rc.nutrition365.goods.bean.ClassifyBean;
import com.rc.nutrition365.goods.fragment.CategoryFragment;
import com.rc.nutrition365.helper.utils.ViewUtil;

import java.util.ArrayList;

public class AllCategoryActivity extends HasTitleAbstractInjectFragmentActivity {

    private ArrayList<ClassifyBean.DataBean> categories;

    public static Intent createIntent(ArrayList<ClassifyBean.DataBean> dataBeans) {
        Intent intent = new Intent(ViewUtil.getContext(), AllCategoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("key", dataBeans);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so categories is already set should the base class ask
        // createFragment for the fragment during its own setup.
        categories = getIntent().getParcelableArrayListExtra("key");
        super.onCreate(savedInstanceState);
        updateTitle("全部分类");
    }

    @Override
    protected AbstractAppFragment createFragment() {
        // categories is null when the intent carries no such extra, and that null goes to the
        // fragment unchanged.
        return CategoryFragment.newInstance(categories);
    }

}
