/*
 * Shows the details of one combination goods bean passed in through the launching intent.
 * createIntent packs the bean as a parcelable extra under EXTRA_BEAN_KEY. createFragment reads it
 * back to build the fragment, and onCreate reads it again to put its title in the bar.
 */
package com.rc.nutrition365.goods.ui;

import android.content.Intent;
import android.os.Bundle;

import com.rc.nutrition365.account.baseui.AbstractAppFragment;
import com.rc.nutrition365.account.baseui.HasTitleAbstractInjectFragmentActivity;
import com.rc.nutrition365.goods.bean.CombinationGoodsBean;
import com.rc.nutrition365.goods.fragment.CombinationGoodsDetailsFragment;
import com.rc.nutrition365.helper.utils.ViewUtil;

public class CombinationGoodsDetailsActivity extends HasTitleAbstractInjectFragmentActivity {

    /**
     * Key for the parcelable bean extra; createIntent writes it and both readers below use the
     * same key.
     */
    public static final String EXTRA_BEAN_KEY = "CombinationGoodsDetails";

    private  CombinationGoodsBean  bean;

    @Override
    protected AbstractAppFragment createFragment() {
        // The bean goes to the fragment exactly as read, so it is null when the activity was
        // started without this extra.
        return CombinationGoodsDetailsFragment.newInstance((CombinationGoodsBean) getIntent().getParcelableExtra(EXTRA_BEAN_KEY));

    }

    public  static Intent createIntent(CombinationGoodsBean bean){
        Intent intent=new Intent(ViewUtil.getContext(),CombinationGoodsDetailsActivity.class);
        Bundle bundle=new Bundle();
        bundle.putParcelable(EXTRA_BEAN_KEY,bean);
        intent.putExtras(bundle);
        return  intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read separately from createFragment; when the extra is absent the title is simply left
        // unchanged.
        bean = getIntent().getParcelableExtra(EXTRA_BEAN_KEY);
        if (null != bean) {
            updateTitle(bean.getTitle());
        }
    }
}
