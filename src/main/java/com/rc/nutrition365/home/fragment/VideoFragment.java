/*
 * Shows a paged list of shared videos under a header of seven category tiles, fetching both
 * through ServiceEngine. loadShareList appends one page of up to 24 items to the inherited
 * shareList and then always calls loadCategories. loadCategories replaces the category list and
 * messages the inherited handler. updateShareList builds the adapters and header the first time
 * and after that only notifies the adapter. Category index order ties tiles, labels, images and
 * click targets together: indices 0 to 3 fill the "ytxcate" slots and 4 to 6 fill the "ytxsec"
 * slots.
 */
package com.rc.nutrition365.home.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.RecyclerViewUtils;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.activity.CategoryVideoInfoActivity;
import com.rc.nutrition365.home.adapter.VideoRecyclerViewAdapter;
import com.rc.nutrition365.home.bean.ShareListItem;
import com.rc.nutrition365.home.bean.VideoCategory;
import com.rc.nutrition365.home.recyle.HeaderAndFooterRecyclerViewAdapter;
import com.rc.nutrition365.home.recyle.VideoHeadView;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own refresh and click listener; onRefresh is not defined in this class, so the
 * call in requestData reaches an inherited one.
 */
public class VideoFragment extends HomeBaseFragment implements
		SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {


	/**
	 * Built once in updateShareList over shareList; while it is null the list and header have not
	 * been built yet.
	 */
	private VideoRecyclerViewAdapter videoAdapter;

	/* 营养365栏目 */
	private ArrayList<VideoCategory> categories = new ArrayList<>();

	/**
	 * Four "cate" and three "sec" slots, found in the header by bindCategoryViews; they stay null
	 * until a header is built with at least seven categories.
	 */
	private FrameLayout cateFrame1;
	private FrameLayout cateFrame2;
	private FrameLayout cateFrame3;
	private FrameLayout cateFrame4;
	private FrameLayout secFrame1;
	private FrameLayout secFrame2;
	private FrameLayout secFrame3;
	private ImageView cateImage1;
	private ImageView cateImage2;
	private ImageView cateImage3;
	private ImageView cateImage4;

	private ImageView secImage1;
	private ImageView secImage2;
	private ImageView secImage3;

	/**
	 * Once shareList holds items, refreshPending is set here and never cleared, so later calls
	 * skip the reload. With an empty list a refresh starts only if the inherited isLoadRequested
	 * and isVisibleToUser are both true. The spinner is posted to the layout's queue, but
	 * onRefresh runs at once.
	 */
	@Override
	protected void requestData() {
		//	初始化设置
		if (shareList.size() != 0) {
			refreshPending = true;
		}
		//	已经加载过 并且已经获取到焦点 并且shares为0 那么去加载数据
		if (isLoadRequested && isVisibleToUser && !refreshPending) {
			refreshLayout.post(new Runnable() {
				@Override public void run() {
					refreshLayout.setRefreshing(true);
				}
			});
			onRefresh();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * A non-200 reply does nothing at all. On 200 the list is cleared and refilled only when code
	 * is 1000. Parse errors are swallowed, so a bad element leaves the list holding just the items
	 * before it, yet showContent and the handler message still run.
	 */
	private void loadCategories() {
		//	设置栏目 通用接口
		ServiceEngine.getInstance().getApiShare().queryVideoCategory("ytx",new ResponseHandler() {
			@Override
			public void onResponse(int statusCode, String response, JSONObject jsonObject) {
				if(statusCode == 200){
					try {
						if(jsonObject.getInt("code") == 1000){
							JSONArray array = jsonObject.getJSONArray("data");
							if(array != null){
								categories.clear();
								for(int i = 0; i < array.length(); i ++ ){
									VideoCategory category = GsonTools.fromJson(array.get(i).toString(),VideoCategory.class);
									// Cleared before each response is appended, so the list holds
									// only the latest categories.
									categories.add(category);
								}
							}
						}
					}catch (Exception e){}
					showContent();
					//	handler 在父类中
					handler.sendEmptyMessage(1100000);
				}
			}

		});

	}

	@Override
	protected void setListeners() {
		super.setListeners();
	}


	/**
	 * Rebinds all rows on resume once the adapter exists; before the first build there is nothing
	 * to notify.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (videoAdapter != null) {
			videoAdapter.notifyDataSetChanged();
		}
	}

	//	填充视图
	@Override
	protected void updateShareList() {
		// The full build runs when videoAdapter is null or the RecyclerView has no adapter. A new
		// header is created, and its tiles are filled only if seven or more categories are held at
		// that moment, since the tile methods and onClick read indices 0 to 6. Later calls only
		// notify videoAdapter and never refill the header.
		if (shareList.size() != 0) {
			refreshLayout.setRefreshing(false);
			if (videoAdapter == null || recyclerView.getAdapter() == null) {
				hideEmptyState();
				showContent();
				bannerView = new VideoHeadView(ViewUtil.getContext());
				if(categories != null && categories.size() >= 7){
					// Must come first: loadCategoryImages and setCategoryClickListeners use the
					// views it stores from the new header.
					bindCategoryViews();
					setCategoryNames();
					loadCategoryImages();
					setCategoryClickListeners();
				}
				videoAdapter = new VideoRecyclerViewAdapter(shareList, ViewUtil.getContext());
				headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(videoAdapter);
				recyclerView.setAdapter(headerFooterAdapter);
				RecyclerViewUtils.setHeaderView(recyclerView, bannerView);
			} else {
				//	填充视图不一定要第一次加载
				videoAdapter.notifyDataSetChanged();
			}
		} else {
			// An empty list after a refresh swaps the content for a tappable empty state and stops
			// the spinner.
			refreshLayout.setRefreshing(false);
			showEmptyState("没有数据!点击刷新页面", ViewUtil.getDrawable(R.mipmap.ic_empty));
			hideContent();
		}
	}

	@Override
	public void loadShareList() {

		// Requests page number page with a page size of 24, both passed as strings.
		ServiceEngine.getInstance().getApiShare().queryShareVideoList(DataManager.getUserId(), "",
			"person", "", page + "", "24",new ResponseHandler() {
				@Override
				public void onResponse(int statusCode, String response, JSONObject jsonObject) {
					// Set only after a 200 reply with code 1000 has been appended, so any other
					// outcome, including a swallowed exception, counts as a failure below.
					boolean loaded = false;
					try {
						if( statusCode == 200){
							if(jsonObject.getInt("code") == 1000){
								JSONArray array = jsonObject.getJSONArray("data");
								// A full page means more may follow. For example, 24 items set
								// canLoadMore to true, while 10 items set it to false and stop
								// further paging.
								if (array.length() >= 24) {
									// setListeners already attached the scroll listener, so it is
									// removed first and stays attached once.
									if (page == 1) {
										recyclerView.removeOnScrollListener(scrollListener);
										recyclerView.addOnScrollListener(scrollListener);
									}
									canLoadMore = true;
								} else {
									canLoadMore = false;
								}
								for (int i = 0; i < array.length(); i++) {
									ShareListItem shareListItem = GsonTools.fromJson(array.get(i).toString(), ShareListItem.class);
									// Items are appended; nothing in this method clears shareList
									// before page 1.
									shareList.add(shareListItem);
								}
								LogUtils.info("Nutrition365","**"+shareList.size());
								loaded = true;
							}
						}else{
							// Only a non-200 reply stops the spinner here. The error state
							// replaces the content only when nothing is loaded yet, so earlier
							// pages stay visible.
							refreshLayout.setRefreshing(false);
							if (shareList.size() == 0) {
								showEmptyState(ViewUtil.getString(R.string.error_string), ViewUtil.getDrawable(R.mipmap.ic_empty));
								hideContent();
							}
						}
					}catch (Exception e){}
					// A failed later page is stepped back so the next scroll asks for it again.
					if (!loaded && page > 1) {
						page--;
					}
					// Runs after every reply, success or not, so categories are refetched with
					// each page and the handler is signalled from that callback.
					loadCategories();
				}

			});
	}

	@Override
	protected void onFragmentHidden() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {

		// Each frame maps to a fixed index: the four cate frames to 0 to 3 with type "ytxcate",
		// and the three sec frames to 4 to 6 with type "ytxsec". The category goes as an Intent
		// extra, which requires VideoCategory to be Serializable or Parcelable.
		if (v.getId() == R.id.fl_ytxcate) {
			Intent intent = new Intent();
			intent.putExtra("type", "ytxcate");
			intent.putExtra("category",categories.get(0));
			intent.setClass(getActivity(), CategoryVideoInfoActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.fl_ytxcate2) {
			Intent intent = new Intent();
			intent.putExtra("type", "ytxcate");
			intent.putExtra("category",categories.get(1));
			intent.setClass(getActivity(), CategoryVideoInfoActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.fl_ytxcate3) {
			Intent intent = new Intent();
			intent.putExtra("type", "ytxcate");
			intent.putExtra("category",categories.get(2));
			intent.setClass(getActivity(), CategoryVideoInfoActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.fl_ytxcate4) {
			Intent intent = new Intent();
			intent.putExtra("type", "ytxcate");
			intent.putExtra("category",categories.get(3));
			intent.setClass(getActivity(), CategoryVideoInfoActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.fl_ytxsec) {
			Intent intent = new Intent();
			intent.putExtra("type", "ytxsec");
			intent.putExtra("category",categories.get(4));
			intent.setClass(getActivity(), CategoryVideoInfoActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.fl_ytxsec2) {
			Intent intent = new Intent();
			intent.putExtra("type", "ytxsec");
			intent.putExtra("category",categories.get(5));
			intent.setClass(getActivity(), CategoryVideoInfoActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.fl_ytxsec3) {
			Intent intent = new Intent();
			intent.putExtra("type", "ytxsec");
			intent.putExtra("category",categories.get(6));
			intent.setClass(getActivity(), CategoryVideoInfoActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Looks up all fourteen tile views in the current bannerView. It must run each time bannerView
	 * is replaced, or the fields keep pointing into the old header.
	 */
	private void bindCategoryViews(){
		cateFrame1 = (FrameLayout) bannerView.findViewById(R.id.fl_ytxcate);
		cateFrame2 = (FrameLayout) bannerView.findViewById(R.id.fl_ytxcate2);
		cateFrame3 = (FrameLayout) bannerView.findViewById(R.id.fl_ytxcate3);
		cateFrame4 = (FrameLayout) bannerView.findViewById(R.id.fl_ytxcate4);

		cateImage1 = (ImageView) bannerView.findViewById(R.id.iv_ytxcate);
		cateImage2 = (ImageView) bannerView.findViewById(R.id.iv_ytxcate2);
		cateImage3 = (ImageView) bannerView.findViewById(R.id.iv_ytxcate3);
		cateImage4 = (ImageView) bannerView.findViewById(R.id.iv_ytxcate4);

		secFrame1 = (FrameLayout) bannerView.findViewById(R.id.fl_ytxsec);
		secFrame2 = (FrameLayout) bannerView.findViewById(R.id.fl_ytxsec2);
		secFrame3 = (FrameLayout) bannerView.findViewById(R.id.fl_ytxsec3);

		secImage1 = (ImageView) bannerView.findViewById(R.id.iv_ytxsec);
		secImage2 = (ImageView) bannerView.findViewById(R.id.iv_ytxsec2);
		secImage3 = (ImageView) bannerView.findViewById(R.id.iv_ytxsec3);
	}

	/**
	 * Registers this fragment on all seven frames; onClick then tells them apart by view id.
	 */
	private void setCategoryClickListeners(){
		cateFrame1.setOnClickListener(this);
		cateFrame2.setOnClickListener(this);
		cateFrame3.setOnClickListener(this);
		cateFrame4.setOnClickListener(this);
		secFrame1.setOnClickListener(this);
		secFrame2.setOnClickListener(this);
		secFrame3.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(Util.isOnMainThread())
			Glide.with(ViewUtil.getContext());
	}

	/**
	 * The four cate labels get a "#" prefix and the three sec labels show the bare name, so a
	 * category named Soup shows "#Soup" in the first slot but "Soup" in tv_ytxsec.
	 */
	private void setCategoryNames(){
		((TextView) bannerView.findViewById(R.id.tv_ytxcate)).setText("#" + categories.get(0).getName());
		((TextView) bannerView.findViewById(R.id.tv_ytxcate2)).setText("#" + categories.get(1).getName());
		((TextView) bannerView.findViewById(R.id.tv_ytxcate3)).setText("#" + categories.get(2).getName());
		((TextView) bannerView.findViewById(R.id.tv_ytxcate4)).setText("#" + categories.get(3).getName());
		((TextView) bannerView.findViewById(R.id.tv_ytxsec)).setText(categories.get(4).getName());
		((TextView) bannerView.findViewById(R.id.tv_ytxsec2)).setText(categories.get(5).getName());
		((TextView) bannerView.findViewById(R.id.tv_ytxsec3)).setText(categories.get(6).getName());
	}
	/**
	 * Passes each category's image with a separate bundled drawable for each slot. Off the main
	 * thread nothing is loaded and the views keep their layout content.
	 */
	private void loadCategoryImages(){
		if (Util.isOnMainThread()) {
			ImageLoadProxy.displayImage(categories.get(0).getImage(), cateImage1, R.mipmap.body_building);
			ImageLoadProxy.displayImage(categories.get(1).getImage(), cateImage2, R.mipmap.man_woman);
			ImageLoadProxy.displayImage(categories.get(2).getImage(), cateImage3, R.mipmap.oldman);
			ImageLoadProxy.displayImage(categories.get(3).getImage(), cateImage4, R.mipmap.ic_category_default);

			ImageLoadProxy.displayImage(categories.get(4).getImage(), secImage1, R.mipmap.health);
			ImageLoadProxy.displayImage(categories.get(5).getImage(), secImage2, R.mipmap.hi_health);
			ImageLoadProxy.displayImage(categories.get(6).getImage(), secImage3, R.mipmap.daily);
		}
	}
}
