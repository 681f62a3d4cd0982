/*
 * Shows a fixed-title page with a back arrow and fills its frame with a VIPFragment. onCreate sets
 * the layout, injects views and only then uses them. setContentView and ButterKnife.inject must
 * stay ahead of setupViews and setupBackButton, or the fields are still null.
 */
package com.rc.nutrition365.goods.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.BaseActivity;
import com.rc.nutrition365.goods.fragment.VIPFragment;
import com.rc.nutrition365.helper.utils.ViewUtil;

public class VIPActivity extends BaseActivity{
	/**
	 * VIPActivity$$ViewInjector fills these fields. They stay package-private because the injector
	 * assigns them directly.
	 */
	@InjectView(R.id.iv_back_item)
	ImageView ivBackItem;
	@InjectView(R.id.tv_title_item)
	TextView tvTitleItem;
	@InjectView(R.id.tv_extra_item)
	TextView tvExtraItem;
	@InjectView(R.id.rl_title_root)
	RelativeLayout rlTitleRoot;
	@InjectView(R.id.fl)
	FrameLayout fl;

	public static Intent createIntent() {
		Intent intent = new Intent(ViewUtil.getContext(), VIPActivity.class);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip);
		ButterKnife.inject(this);

		setupViews();

		setupBackButton();
	}

	private void setupBackButton() {
		ivBackItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setupViews() {
		tvTitleItem.setText("尊贵专享");

		// The fragment from VIPFragment.newInstance() replaces whatever fl holds, each time
		// onCreate runs.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl, VIPFragment.newInstance()).commit();

	}

	/**
	 * Views are released after super.onDestroy, and the fields are null from then on, so nothing
	 * that runs later may touch them.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ButterKnife.reset(this);
	}
}
