/*
 * Same single-fragment host as AbstractInjectFragmentActivity, but built on ActionBarActivity, so
 * the custom title bar is set up before the content. The fragment is tagged with the class name
 * and taken back from the fragment manager when the activity is recreated.
 */
package com.rc.nutrition365.account.baseui;

import android.os.Bundle;

import com.rc.nutrition365.R;
import com.rc.nutrition365.RedCherryApplicationLike;

public abstract class HasTitleAbstractInjectFragmentActivity extends ActionBarActivity {

	public AbstractAppFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);

		fragment = (AbstractAppFragment) getSupportFragmentManager().findFragmentByTag(getClass().getName());

		if (fragment == null) {
			// Reached only when no fragment with this tag exists yet.
			fragment = createFragment();

			RedCherryApplicationLike.getInstance().setContentByFragment(getSupportFragmentManager(), R.id.container_activity_base,
					fragment, getClass().getName());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	protected abstract AbstractAppFragment createFragment();

}
