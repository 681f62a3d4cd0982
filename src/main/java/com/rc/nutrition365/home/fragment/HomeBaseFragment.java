/*
 * Base for a home tab that shows a paged list of share items under a banner header, with
 * swipe-to-refresh and empty and network-error screens. Subclasses fetch the list in requestData,
 * which runs from loadData and each time the pager makes the page visible. A handler message with
 * code 1100000 runs updateShareList: the first run builds the adapters and header, and later runs
 * only notify them. loadShareList fetches banner items into bannerlist. Refresh, load-more and the
 * empty-state clicks all share shareList, page and the footer state.
 */
package com.rc.nutrition365.home.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnykov.fab.FloatingActionButton;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.cache.ACache;
import com.rc.nutrition365.helper.base.BaseFragment;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.RecyclerViewUtils;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.MyBGABanner;
import com.rc.nutrition365.home.activity.ShareInfoActivity;
import com.rc.nutrition365.home.adapter.ShareAdapter;
import com.rc.nutrition365.home.bean.BannerItem;
import com.rc.nutrition365.home.bean.ShareListItem;
import com.rc.nutrition365.home.recyle.EndlessRecyclerOnScrollListener;
import com.rc.nutrition365.home.recyle.HeaderAndFooterRecyclerViewAdapter;
import com.rc.nutrition365.home.recyle.LoadingFooter;
import com.rc.nutrition365.home.recyle.RecyclerViewStateUtils;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance is the refresh listener, the banner's item filler and the banner click handler;
 * subclasses only have to supply requestData.
 */
public abstract class HomeBaseFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, MyBGABanner.Adapter, MyBGABanner.OnItemClickListener {

	// 列表
	protected RecyclerView recyclerView;
	// 下拉刷新
	protected SwipeRefreshLayout refreshLayout;
	// 适配器
	protected ShareAdapter shareAdapter;
	/**
	 * Wraps shareAdapter so the banner header and the loading footer can sit around the items; it
	 * is built together with shareAdapter in updateShareList.
	 */
	protected HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
	// 空状态
	protected FrameLayout emptyLayout;
	protected TextView errorMessage;
	protected ImageView emptyImage;
	// 轮播操作
	MyBGABanner mBanner;
	// 浮动按钮
	protected FloatingActionButton floatButton;
	// 轮播ViewGroup
	View bannerView;
	// 当前页面可见
	protected boolean isVisibleToUser;
	// 是否请求过数据标  true: 请求过数据  false: 没有请求
	protected boolean isLoadRequested;
	// 是否需要刷新最新
	protected boolean refreshPending;
	// 当前请求页
	protected int page = 1;
	// 缓存
	ACache mCache;
	// 是否有下一页
	public boolean canLoadMore;

	// 轮播数组集合
	protected ArrayList<BannerItem> bannerlist = new ArrayList<BannerItem>();
	/**
	 * Kept parallel to bannerlist: loadShareList replaces both lists together and only when their
	 * sizes match, so index i of one matches index i of the other.
	 */
	protected ArrayList<String> bannertitlelist = new ArrayList<String>();
	// 数据集合
	protected ArrayList<ShareListItem> shareList = new ArrayList<ShareListItem>();

	// handler
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only code 1100000 is acted on. The handler is created without a looper argument, so
			// it runs on the looper of the thread that constructs the fragment.
			switch (msg.what) {
			case 1100000:
				updateShareList();
				break;
			default:
				break;
			}
		}
	};

	// 滚动监听
	public EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
		@Override
		public void onLoadNextPage(View view) {
			super.onLoadNextPage(view);
			// Loading more is skipped while the list is empty, so the first page has to come from
			// requestData or a refresh.
			if (shareList == null || shareList.size() <= 0)
				return;

			showLoadingFooter();
			// A zero delay still defers the footer switch to a later pass of the message loop,
			// after the scroll callback has returned.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// With canLoadMore true, page goes from 1 to 2, for example, before
					// loadShareList runs. Otherwise the TheEnd footer shows and a second posted
					// task puts back Normal, so it appears only briefly.
					if (canLoadMore) {
						page++;
						loadShareList();
						showNormalFooter();
						headerFooterAdapter.notifyDataSetChanged();
					} else {
						showEndFooter();
						new Handler().postDelayed(new Runnable() {
							public void run() {
								showNormalFooter();
							}
						}, 0);
					}
				}
			}, 0);
		}
	};

	//更新分享列表数据
	protected void updateShareList() {
		// An empty list never builds adapters; it takes the else branch, which shows the empty
		// state and hides the list.
		if (shareList.size() != 0) {
			refreshLayout.setRefreshing(false);
			// A null adapter means a first build, or a rebuild after loadData reset it. The
			// adapter is given the shareList instance itself, so later changes to that list appear
			// after notifyDataSetChanged.
			if (shareAdapter == null) {
				// 初始化列表
				hideEmptyState();
				showContent();

				shareAdapter = new ShareAdapter(shareList, getActivity());
				headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(shareAdapter);
				recyclerView.setAdapter(headerFooterAdapter);

				// The header layout is chosen once per build: if no banners have arrived yet, the
				// plain layout_view is used as the header instead.
				if (bannerlist.size() != 0) {
					//加载轮播布局
					bannerView = View.inflate(ViewUtil.getContext(), R.layout.banner, null);
				} else {
					// 隐藏轮播
					bannerView = View.inflate(ViewUtil.getContext(), R.layout.layout_view, null);
				}
				//加载轮播数据
				initHeaderView();
				//添加轮播View到RecyclerView里
				RecyclerViewUtils.setHeaderView(recyclerView, bannerView);
			} else {
				//刷新列表数据
				if (bannerView == null) {
					// Adds the banner header when adapters already exist but no header view was
					// ever attached.
					bannerView = View.inflate(ViewUtil.getContext(), R.layout.banner, null);
					RecyclerViewUtils.setHeaderView(recyclerView, bannerView);
				}
				if (mBanner != null) {
					mBanner.setChangedDataIsCleanRunnable(false);
				}
				if (shareAdapter != null) {
					shareAdapter.notifyDataSetChanged();
				}
			}
		} else {
			//列表为空，显示空状态
			showEmptyState("没有数据!点击刷新页面", ViewUtil.getDrawable(R.mipmap.ic_empty));
			//隐藏列表
			hideContent();
		}

		//设置列表观察者
		if (shareAdapter != null) {

			// Set again on every call once an adapter exists; the clicked item's shareid goes to
			// ShareInfoActivity as the "shareId" extra.
			shareAdapter.setOnItemClickListener(new ShareAdapter.OnRecyclerViewItemClickListener() {

				@Override
				public void onItemClick(View view, ShareListItem shareListItem) {

					Intent intent = new Intent();
					intent.setClass(getActivity(), ShareInfoActivity.class);
					intent.putExtra("shareId", shareListItem.shareid);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Empty hook, run once per adapter build after bannerView is inflated and before it is
	 * attached as the header, so subclasses can fill it.
	 */
	protected void initHeaderView() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_share;
	}

	@Override
	protected void initViews() {
		// Views come from rootView, which getLayoutId's fragment_share layout supplies through
		// BaseFragment.
		recyclerView = (RecyclerView) rootView.findViewById(R.id.shareRecyclerView);
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_widget);
		floatButton = (FloatingActionButton) rootView
				.findViewById(R.id.iv_float);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				getActivity());
		recyclerView.setLayoutManager(linearLayoutManager);
		// 空状态
		emptyLayout = (FrameLayout) rootView.findViewById(R.id.emptydeault_layout);
		errorMessage = (TextView) rootView.findViewById(R.id.errorMessage);
		emptyImage = (ImageView) rootView.findViewById(R.id.empty_src);

		setupRefreshLayout();
		hideEmptyState();
	}

	private void setupRefreshLayout() {
		refreshLayout.setColorSchemeColors(ViewUtil.getColor(R.color.colorPrimary),
				ViewUtil.getColor(R.color.colorAccent),
				ViewUtil.getColor(R.color.colorPrimaryDark));
		// Passing this routes every swipe gesture to onRefresh.
		refreshLayout.setOnRefreshListener(this);
	}

	@Override
	protected void loadData() {
		isLoadRequested = true;
		// A view re-created while the list is held (the pager dropped and re-added this page) gets
		// new adapters, since requestData does not reload a filled list.
		if (shareList.size() != 0) {
			shareAdapter = null;
			updateShareList();
		}
		requestData();
	}

	// 请求轮播数据
	public void loadShareList() {
		// A reply counts only with HTTP 200 and a body code of 1000. Banners whose codeName is
		// empty are dropped, because fillBannerItem loads the image from codeName. Any exception
		// is caught and ignored, and since parsing fills temporary lists, a failure leaves the
		// previous banners in place.
		ServiceEngine.getInstance().getApiShare().queryBannerList("share", new ResponseHandler() {

			@Override
			public void onResponse(int statusCode, String responseString,
								   JSONObject response) {
				try {
					if (statusCode == 200 && response.getInt("code") == 1000) {
						JSONArray obj = response.getJSONArray("data");
						if (obj.length() != 0) {
							// 数组list
							ArrayList<BannerItem> bannerTempList = new ArrayList<BannerItem>();
							ArrayList<String> bannertitleTempList = new ArrayList<String>();
							BannerItem bannerTempItem = null;

							for (int i = 0; i < obj.length(); i++) {
								bannerTempItem = GsonTools.fromJson(obj.get(i).toString(), BannerItem.class);
								if (!TextUtils.isEmpty(bannerTempItem.getCodeName())) {
									bannerTempList.add(bannerTempItem);
									bannertitleTempList.add(bannerTempItem.title);
								}
							}

							// Item and title are added together, so the sizes always agree. For
							// example, 3 items with one empty codeName give 2 banners and 2
							// titles. An all-empty reply keeps the old lists.
							if (bannerTempList.size() > 0
									&& bannertitleTempList.size() == bannerTempList
									.size()) {
								bannerlist = bannerTempList;
								bannertitlelist = bannertitleTempList;
							}
						}

						showContent();
					}
				} catch (Exception e) {
				}
			}

		});
	}
	
	/**
	 * Called from loadData and again on every visible hint, so implementations must tolerate
	 * repeated calls.
	 */
	protected abstract void requestData();

	@Override
	protected void setListeners() {
		// 列表滚动监听
		recyclerView.addOnScrollListener(scrollListener);

		// Ties the button to the list's scrolling; a click jumps back to the first position.
		floatButton.attachToRecyclerView(recyclerView);
		floatButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((LinearLayoutManager) recyclerView
						.getLayoutManager()).scrollToPosition(0);
			}
		});

		// 刷新时拦截列表触摸
		recyclerView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the refresh spinner runs, touches are consumed so the list cannot be
				// scrolled or tapped in mid-reload.
				if (refreshLayout.isRefreshing()) {
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onRefresh() {
		// Offline: the spinner stops and the network error shows, and the list stays visible only
		// if it already holds items.
		if (!NetUtils.isNetworkAvailable(getActivity())) {
			refreshLayout.setRefreshing(false);
			showNetworkError(ViewUtil.getString(R.string.no_network));
			if (shareList.size() == 0)
				hideContent();
			else {
				hideEmptyState();
				showContent();
			}
		} else {
			// The posted task empties shareList and resets page to 1. The list stays hidden until
			// showContent runs, which loadShareList does on a code-1000 reply.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					shareList.clear();
					page = 1;
					hideContent();
					loadShareList();
					showNormalFooter();
					if (headerFooterAdapter != null) {
						headerFooterAdapter.notifyDataSetChanged();
					}
				}
			}, 0);
		}
	}

	// 显示底部刷新()
	public void showLoadingFooter() {
		// Only the Loading state is given the activity and the current item count; the other
		// footer states need just the RecyclerView.
		RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, shareList.size(),
				LoadingFooter.State.Loading, null);
	}

	// 切换底部正常状态（表示没有刷新数据）
	public void showNormalFooter() {
		RecyclerViewStateUtils.setFooterViewState(recyclerView,
				LoadingFooter.State.Normal);
	}

	// 到底了，切换底部没有数据状态
	public void showEndFooter() {
		RecyclerViewStateUtils.setFooterViewState(recyclerView,
				LoadingFooter.State.TheEnd);
	}

	// 网络错误，点击后重新刷新
	public void showNetworkErrorFooter() {
		RecyclerViewStateUtils.setFooterViewState(recyclerView,
				LoadingFooter.State.NetWorkError);
	}

	// 如果recyclerView 隐藏，那么显示
	public void showContent() {
		// Both checks make repeat calls no-ops, and bannerView follows the list only when the
		// refresh layout actually changes visibility.
		if (refreshLayout.getVisibility() != View.VISIBLE) {
			refreshLayout.setVisibility(View.VISIBLE);

			if (bannerView != null) {
				bannerView.setVisibility(View.VISIBLE);
			}
		}
	}

	// 隐藏
	public void hideContent() {
		if (refreshLayout.getVisibility() != View.GONE) {
			refreshLayout.setVisibility(View.GONE);

			if (bannerView != null) {
				bannerView.setVisibility(View.GONE);
			}
		}
	}

	// 显示网络错误，警告！
	public void showNetworkError(String Message) {
		// The image is shown on every call, but the text, icon and click handler change only when
		// the empty layout was hidden. So a network error raised over a visible empty state keeps
		// the empty-state text.
		emptyImage.setVisibility(View.VISIBLE);
		if (emptyLayout.getVisibility() != View.VISIBLE) {
			emptyLayout.setVisibility(View.VISIBLE);
			errorMessage.setText(Message);
			errorMessage.setCompoundDrawables(null, null, null,
					null);
			emptyImage.setImageDrawable(ViewUtil.getDrawable(R.mipmap.no_internet));
			// 单击后刷新
			emptyLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping swaps in the no_internet_gift image, starts the spinner, then hides
					// the error and calls onRefresh, which checks the network again and may show
					// this screen again.
					Glide.with(ViewUtil.getContext()).load(R.mipmap.no_internet_gift).placeholder(R.mipmap.no_internet).centerCrop().into(emptyImage);
					refreshLayout.setRefreshing(true);
					refreshLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							hideEmptyState();
							showContent();
							// 重新刷新列表
							onRefresh();
						}
					}, 0L);
				}
			});
		}
	}

	// 显示空状态
	public void showEmptyState(String Message, Drawable drawable) {
		// The image is hidden and the drawable sits above the text instead. setCompoundDrawables
		// draws with the drawable's own bounds, so the bounds are set from its minimum size first.
		emptyImage.setVisibility(View.GONE);

		if (emptyLayout.getVisibility() != View.VISIBLE) {
			emptyLayout.setVisibility(View.VISIBLE);
			errorMessage.setText(Message);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			errorMessage.setCompoundDrawables(null, drawable, null,
				null);
			emptyImage.setImageDrawable(ViewUtil.getDrawable(R.mipmap.no_internet));
			// 单击后刷新
			emptyLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Glide.with(ViewUtil.getContext()).load(R.mipmap.no_internet_gift).placeholder(R.mipmap.no_internet).centerCrop().into(emptyImage);
					// Same retry path as the network error, except the spinner is not started
					// before onRefresh.
					refreshLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							hideEmptyState();
							showContent();
							// 重新刷新列表
							onRefresh();
						}
					}, 0L);
				}
			});
		}
	}

	// 隐藏空状态
	public void hideEmptyState() {
		if (emptyLayout.getVisibility() != View.GONE) {
			emptyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Stores the pager's visibility flag and passes it on to the two hooks below.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			this.isVisibleToUser = true;
			onFragmentVisible();
		} else {
			this.isVisibleToUser = false;
			onFragmentHidden();
		}
	}

	/**
	 * Each time the fragment becomes visible, the cache is fetched again and requestData() runs
	 * again. A page the pager jumps to is made visible before it is attached to the activity, so
	 * the cache is fetched with the application's context.
	 */
	protected void onFragmentVisible() {
		// 获得缓存单例
		mCache = ACache.get(ViewUtil.getContext());

		requestData();

		if (mBanner != null) {
			// Each time the page becomes visible, the banner returns to its first item.
			mBanner.setCurrentItem(0);
		}

	}

	/**
	 * Empty hook for subclasses, run when the pager hides this page.
	 */
	protected void onFragmentHidden() {
	}

	@Override
	public void fillBannerItem(MyBGABanner banner, View itemView, Object model, int position) {
		// A null model or null codeName leaves the item view untouched; otherwise codeName is
		// loaded as the image, with message_empty_big as the fallback.
		if (model != null && ((BannerItem)model).getCodeName() != null)
			ImageLoadProxy.displayImage(((BannerItem)model).getCodeName(),(ImageView) itemView, R.mipmap.message_empty_big);
	}

	@Override
	public void onBannerItemClick(MyBGABanner banner, View itemView, Object model, int position) {

		// position indexes bannerlist directly, so the banner must show items in bannerlist order.
		String linkUrl = bannerlist.get(position).getLinkUrl();
		if (linkUrl == null || "".equals(linkUrl))
			return;

		Intent intent = new Intent();

		if (linkUrl.startsWith("http://") || linkUrl.startsWith("https://")) {
			if (linkUrl.length() > 7) {
				intent.putExtra("url", linkUrl);
				intent.setClass(getActivity(),
						WebViewActivity.class);
				getActivity().startActivity(intent);
			}
		} else if (linkUrl.startsWith("share://")) {
			if (linkUrl.length() > 8) {
				String shareId = linkUrl.substring(8,
						linkUrl.length());
				intent.setClass(getActivity(),
						ShareInfoActivity.class);
				intent.putExtra("shareId", shareId);
				startActivity(intent);
			}
		}
	}
}
