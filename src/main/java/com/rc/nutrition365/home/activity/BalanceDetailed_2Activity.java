/*
 * Shows the balance details screen: the injecting fragment activity base hosts the screen, and
 * createFragment supplies a new BalanceDetailedFragment for it.
 */
package com.rc.nutrition365.home.activity;

import com.rc.nutrition365.account.baseui.AbstractAppFragment;
import com.rc.nutrition365.account.baseui.AbstractInjectFragmentActivity;
import com.rc.nutrition365.account.fragment.BalanceDetailedFragment;

/**
 * 余额明细
 */
public class BalanceDetailed_2Activity extends AbstractInjectFragmentActivity {

    @Override
    protected AbstractAppFragment createFragment() {
        return new BalanceDetailedFragment();
    }
}
