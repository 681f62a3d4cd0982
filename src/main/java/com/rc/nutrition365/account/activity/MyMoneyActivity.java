package com.rc.nutrition365.account.activity;

import com.rc.nutrition365.account.baseui.AbstractAppFragment;
import com.rc.nutrition365.account.baseui.AbstractInjectFragmentActivity;

public class MyMoneyActivity extends AbstractInjectFragmentActivity {

    @Override
    protected AbstractAppFragment createFragment() {
        return null;
    }

}
