/*
 * Hosts a GroupBuyingFragment under a title bar set to "团购" and offers a static factory for the
 * Intent that starts it.
 */
package com.rc.nutrition365.goods.ui;

import android.content.Intent;
import android.os.Bundle;

import com.rc.nutrition365.account.baseui.AbstractAppFragment;
import com.rc.nutrition365.account.baseui.HasTitleAbstractInjectFragmentActivity;
import com.rc.nutrition365.goods.fragment.GroupBuyingFragment;
import com.rc.nutrition365.helper.utils.ViewUtil;

public class GroupBuyingActivity extends HasTitleAbstractInjectFragmentActivity {
    @Override
    protected AbstractAppFragment createFragment() {
        return new GroupBuyingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateTitle("团购");

    }

    /**
     * The intent carries no extras, so the activity and its fragment start without any input from
     * the caller.
     */
    public static Intent createIntent() {
        Intent i = new Intent(ViewUtil.getContext(), GroupBuyingActivity.class);
        return i;
    }
}
