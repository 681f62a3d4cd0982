/*
 * Shows the coupons passed in through newIntent with usable ones first, marks the preselected one,
 * and returns the user's choice with setResult. initData reads the extras, and setupAdapter then
 * reorders the coupons list in place. Because the adapter and the item-click handler share that
 * list, a given position means the same coupon in both. Picking a usable coupon or pressing the
 * bottom button finishes with result code 123 and a "reduceCart" extra, while the back arrow
 * finishes without setting a result.
 */
package com.rc.nutrition365.goods.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.AbstractAppActivity;
import com.rc.nutrition365.goods.adapter.SelectFavorableAdapter;
import com.rc.nutrition365.goods.bean.CartInfoBean;
import com.rc.nutrition365.helper.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectFavorableActivity extends AbstractAppActivity {

	@InjectView(R.id.iv_back_item)
	ImageView ivBackItem;
	@InjectView(R.id.view)
	View view;
	@InjectView(R.id.tv_title_item)
	TextView tvTitleItem;
	@InjectView(R.id.tv_extra_item)
	TextView tvExtraItem;
	@InjectView(R.id.rl_title_root)
	RelativeLayout rlTitleRoot;
	@InjectView(R.id.listview)
	ListView listview;
	@InjectView(R.id.tv_button)
	TextView tvButton;
	public static final String EXTRA_DATA = "data";
	public static final String EXTRA_SELECT_COUPONS = "selectCoupons";

	private List<CartInfoBean.DataBean.Couponsbean> coupons;

	private ArrayList<CartInfoBean.DataBean.Couponsbean> usableCoupons = new ArrayList<>();
	private ArrayList<CartInfoBean.DataBean.Couponsbean> unusableCoupons = new ArrayList<>();
	private SelectFavorableAdapter adapter;
	private int selectedCouponId;

	/**
	 * Takes an ArrayList because Bundle.putParcelableArrayList requires one.
	 */
	public static Intent newIntent(ArrayList<CartInfoBean.DataBean.Couponsbean> data, int selectCouponId) {
		Intent intent = new Intent(ViewUtil.getContext(), SelectFavorableActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList(EXTRA_DATA, data);
		bundle.putInt(EXTRA_SELECT_COUPONS, selectCouponId);
		intent.putExtras(bundle);
		return intent;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_favorable);
		ButterKnife.inject(this);
		initTitle();
		initData();
		setListeners();
	}

	private void setListeners() {
		ivBackItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping an unusable coupon does nothing: the selection stays the same, no result
				// is set, and the screen stays open.
				CartInfoBean.DataBean.Couponsbean couponsbean = coupons.get(position);
				if (couponsbean.isUseable()) {
					if (adapter != null) {
						adapter.setSelectedIndex(position);
					}
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putParcelable("reduceCart", couponsbean);
					intent.putExtras(bundle);
					setResult(123, intent);
					finish();
				}
			}
		});
		tvButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// A null "reduceCart" extra tells the caller that no coupon was chosen, whereas
				// the back arrow leaves the result unset.
				bundle.putParcelable("reduceCart", null);
				intent.putExtras(bundle);
				setResult(123, intent);
				finish();
			}
		});
	}


	private void initData() {
		coupons = new ArrayList<>();
		Bundle extras = getIntent().getExtras();
		if (null != extras) {
			coupons = extras.getParcelableArrayList(EXTRA_DATA);
			// getInt returns 0 when the key is absent.
			selectedCouponId = extras.getInt(EXTRA_SELECT_COUPONS);
		}
		setupAdapter();
	}

	private void setupAdapter() {
		if (adapter == null) {

			//可用的优惠券放前面
			for (int i = 0; i < coupons.size(); i++) {
				CartInfoBean.DataBean.Couponsbean couponsbean = coupons.get(i);
				if (couponsbean.isUseable()) usableCoupons.add(couponsbean);
				else unusableCoupons.add(couponsbean);
			}
			// The reordered coupons are written back into the same list object. For example, [A
			// usable, B unusable, C usable] becomes [A, C, B].
			coupons.clear();
			coupons.addAll(usableCoupons);
			coupons.addAll(unusableCoupons);
			adapter = new SelectFavorableAdapter(this, coupons, usableCoupons, unusableCoupons);
			listview.setAdapter(adapter);
			int pos = 0;
			for (int i = 0; i < coupons.size(); i++) {
				CartInfoBean.DataBean.Couponsbean couponsbean = coupons.get(i);
				// The last matching id wins. With no match, pos stays 0, so the first coupon in
				// the reordered list is marked.
				if (couponsbean.getId() == selectedCouponId) pos = i;
			}
			adapter.setSelectedIndex(pos);
		} else adapter.notifyDataSetChanged();
	}

	private void initTitle() {
		tvTitleItem.setText("选择优惠券");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ButterKnife.reset(this);
	}
}
