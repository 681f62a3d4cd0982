/*
 * Hosts `MymoneyFragment` as the screen's content by returning a new instance from
 * `createFragment` for the `AbstractInjectFragmentActivity` base class.
 */
package com.rc.nutrition365.account.activity;

import com.rc.nutrition365.account.baseui.AbstractAppFragment;
import com.rc.nutrition365.account.baseui.AbstractInjectFragmentActivity;
import com.rc.nutrition365.account.fragment.MymoneyFragment;

public class MyMoneyActivity extends AbstractInjectFragmentActivity {

    @Override
    protected AbstractAppFragment createFragment() {
        return new MymoneyFragment();
    }

}
