/*
 * Hosts the category detail fragment under a title bar, passing the category id to the fragment
 * and showing the category name as the title. Both values travel in the launch intent's extras.
 * createFragment and onCreate each load the extras into the shared field if it is still null, so
 * whichever runs first fills it.
 */
package com.rc.nutrition365.goods.ui;

import android.content.Intent;
import android.os.Bundle;

import com.rc.nutrition365.account.baseui.AbstractAppFragment;
import com.rc.nutrition365.account.baseui.HasTitleAbstractInjectFragmentActivity;
import com.rc.nutrition365.goods.fragment.ClassifyDetailsFragment;
import com.rc.nutrition365.helper.utils.ViewUtil;

/**
 * Nutrition365
 * Function:好物分类详情
 *
 */
public class ClassifyDetailsActivity extends HasTitleAbstractInjectFragmentActivity {
    private Bundle extras;

    /**
     * These keys must match the ones read in createFragment and onCreate, including their case.
     */
    public static Intent newIntent(String categoryId,String categoryName) {
        Intent intent = new Intent(ViewUtil.getContext(), ClassifyDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("categoryid", categoryId);
        bundle.putString("CATEGORYNAME", categoryName);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected AbstractAppFragment createFragment() {
        if(null==extras){
            extras = getIntent().getExtras();
        }
        // Concatenating with "" turns a missing id into the text "null".
        return ClassifyDetailsFragment.newInstance(""+extras.getString("categoryid"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(null==extras){
            extras = getIntent().getExtras();
        }
        // With no extras the title stays as it is; a missing name alone becomes the title "null".
        if(null!=extras) {
            updateTitle("" + extras.getString("CATEGORYNAME"));
        }
    }
}
