/*
 * Hosts a single fragment, supplied by the subclass, in the base layout's container and tagged
 * with the activity's class name. On re-creation the fragment manager already holds that tagged
 * fragment. The lookup finds it, so a second fragment is not added.
 */
package com.rc.nutrition365.account.baseui;

import android.os.Bundle;

import com.rc.nutrition365.R;
import com.rc.nutrition365.RedCherryApplicationLike;

/**
 * 特殊的Activity类用来注入（inject）Fragment
 */
public abstract class AbstractInjectFragmentActivity extends AbstractAppActivity {

    public AbstractAppFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        fragment = (AbstractAppFragment) getSupportFragmentManager().findFragmentByTag(getClass().getName());
        if (fragment == null) {
            // createFragment runs only when no fragment with this tag exists.
            fragment = createFragment();
            RedCherryApplicationLike.getInstance().setContentByFragment(getSupportFragmentManager(), R.id.container_activity_base, fragment, getClass().getName());

        }
    }

    protected abstract AbstractAppFragment createFragment();

    @Override
    protected void onResume() {
        super.onResume();
    }
}
