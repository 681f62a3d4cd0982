/*
 * Shows paged search results for a keyword passed in the fragment arguments. onCreateView binds
 * the views, sets up the list and starts the first request. Each server response is appended to
 * shareItems, and then message 1100000 goes to handler, which dismisses the loading dialog and
 * calls showResults on the handler's looper. A full page of 24 sets hasMore. On page 1 it also
 * registers scrollListener, whose onLoadNextPage waits 3 seconds, raises page and fetches again.
 * The empty and error layouts retry on tap by calling readArguments again, which requests the
 * current page.
 */
package com.rc.nutrition365.home.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.AbstractAppFragment;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.utils.DialogUtils;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.activity.ShareInfoActivity;
import com.rc.nutrition365.home.activity.ShareRichTextInfoActivity;
import com.rc.nutrition365.home.adapter.ShareAdapter;
import com.rc.nutrition365.home.bean.ShareListItem;
import com.rc.nutrition365.home.recyle.EndlessRecyclerOnScrollListener;
import com.rc.nutrition365.home.recyle.HeaderAndFooterRecyclerViewAdapter;
import com.rc.nutrition365.home.recyle.LoadingFooter;
import com.rc.nutrition365.home.recyle.RecyclerItemClickListener;
import com.rc.nutrition365.home.recyle.RecyclerViewStateUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * a result fragment
 */
public class ArticleSearchResultFragment extends AbstractAppFragment {

    /**
     * newInstance stores the keyword under this key, and readArguments reads it back.
     */
    public static final String KEYWORD_KEY = "keyword";

    @InjectView(R.id.errorMessage)
    TextView mErrorMessage;
    @InjectView(R.id.empty_src)
    ImageView mErrorImage;
    @InjectView(R.id.emptydeault_layout)
    FrameLayout mEmptyLayout;

    @InjectView(R.id.iv_back)
    ImageView ivBack;
    @InjectView(R.id.et_search)
    TextView etSearch;
    @InjectView(R.id.btn_search)
    TextView btnSearch;
    @InjectView(R.id.searchList)
    RecyclerView searchRecycleView;
    @InjectView(R.id.rootview)
    LinearLayout rootview;

    /**
     * Wraps shareItems directly, so items appended to the list show up after notifyDataSetChanged.
     */
    private ShareAdapter shareAdapter;
    /**
     * This wrapper, not shareAdapter, is what the RecyclerView holds, so footer states apply to
     * it.
     */
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;

    /**
     * Accumulates items across pages and is never cleared here. Click positions index straight
     * into it.
     */
    private ArrayList<ShareListItem> shareItems = new ArrayList<>();
    /**
     * Created on first need and then reused for every later first-page request.
     */
    private Dialog loadingDialog;
    /**
     * Bound to the looper of the thread that builds the fragment. The response callback posts here
     * so that dialog and list changes run on that looper.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // search request finished
                case 1100000:
                    // The dialog is shown only for first-page requests, so it may be absent or
                    // hidden here.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // rootview is null once ButterKnife.reset has run, so a response that arrives
                    // after the view is destroyed changes no views.
                    if (null != rootview) {
                        showResults();
                    }
                    break;
            }
        }
    };

    @InjectView(R.id.swipe_refresh_widget)
    SwipeRefreshLayout swipe_refresh_widget;

    /**
     * One-based. Page 1 alone shows the dialog and registers the scroll listener.
     */
    private int page = 1;
    private String keyword;
    /**
     * True only when the latest successful page held exactly 24 items.
     */
    private boolean hasMore;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent, so the container passed in is not used.
        View view = View.inflate(getActivity(), R.layout.activity_search_result, null);
        // Must run first, because the next three calls read the injected fields.
        ButterKnife.inject(this, view);

        initRecyclerView();
        readArguments();
        bindItemClick();
        return view;
    }

    private void bindItemClick() {
        // Non-empty source opens the rich-text detail screen, otherwise the plain one. Both
        // receive the item's shareid as "shareId".
        searchRecycleView.addOnItemTouchListener(new RecyclerItemClickListener(ViewUtil.getContext()) {
            @Override
            protected void onItemClick(View view, int position) {

                Intent intent = new Intent();
                if (!TextUtils.isEmpty(shareItems.get(position).source)) {
                    intent.setClass(ViewUtil.getContext(), ShareRichTextInfoActivity.class);
                } else {
                    intent.setClass(ViewUtil.getContext(), ShareInfoActivity.class);
                }
                intent.putExtra("shareId", shareItems.get(position).shareid);
                startActivity(intent);

            }
        });
    }

    private void initRecyclerView() {
        // Pull gestures are off. The spinner is still set by code: showError turns it on and
        // showResults turns it off.
        swipe_refresh_widget.setEnabled(false);
        LinearLayoutManager linearL = new LinearLayoutManager(getActivity());
        searchRecycleView.setLayoutManager(linearL);
    }

    private void readArguments() {
        Bundle args = getArguments();
        // Without arguments nothing is fetched and keyword stays null.
        if (args != null) {
            keyword = args.getString(KEYWORD_KEY);
            fetchSearchResults();
        }
    }

    /**
     * Picks one of three cases. No items shows the empty layout and hides the list. If no adapter
     * is attached yet and the keyword is non-empty, the adapters are built. Otherwise shareAdapter
     * is notified. With items but an empty keyword and no adapter, none of these cases applies.
     */
    private void showResults() {
        swipe_refresh_widget.setRefreshing(false);
        if (shareItems.size() == 0) {
            showEmpty("没有数据", ViewUtil.getDrawable(R.mipmap.ic_empty));
            hideList();
        } else if (searchRecycleView != null && (shareAdapter == null || searchRecycleView.getAdapter() == null)
                && !TextUtils.isEmpty(keyword)) {
            shareAdapter = new ShareAdapter(shareItems, getActivity(), keyword);
            headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(shareAdapter);
            searchRecycleView.setAdapter(headerFooterAdapter);
        } else if (shareAdapter != null) {
            shareAdapter.notifyDataSetChanged();
        }
    }


    private void fetchSearchResults() {
        // When offline, no request is sent and page is left unchanged.
        if (!NetUtils.isNetworkAvailable(ViewUtil.getContext())) {
            showError(ViewUtil.getString(R.string.no_internet_connection));
            hideList();
        } else {
            // Only the first page shows the dialog, and only while the view exists and the
            // fragment is visible to the user; later pages use the footer.
            if (page == 1 && rootview != null && getUserVisibleHint()) {
                if (loadingDialog == null) {
                    loadingDialog = DialogUtils.createLoadingDialog(getActivity(), "搜索中...");
                }
                loadingDialog.show();
            }
            // The page number and the page size of 24 are sent as strings.
            ServiceEngine.getInstance().getApiShare().commonSearch(DataManager.getUserId(), "", "",
                    keyword, page + "", "24", new ResponseHandler() {
                        @Override
                        public void onResponse(int statusCode, String content, JSONObject jsonObject) {
                            boolean loaded = false;
                            try {
                                // Success needs both HTTP 200 and a body code of 1000. Any other
                                // response leaves loaded false.
                                if (statusCode == 200 && jsonObject.getInt("code") == 1000) {
                                    JSONArray ja = jsonObject.getJSONArray("data");
                                    // Exactly 24 items means more may follow. For example, 24 sets
                                    // hasMore, while 10 clears it. A total that is an exact
                                    // multiple of 24 ends with one extra request that returns 0
                                    // items.
                                    if (ja.length() == 24) {
                                        hasMore = true;
                                        if (page == 1)
                                            searchRecycleView.addOnScrollListener(scrollListener);
                                    } else {
                                        hasMore = false;
                                    }
                                    for (int i = 0; i < ja.length(); i++) {

                                        // Each element is parsed separately. If one throws, the
                                        // items parsed before it stay in shareItems while loaded
                                        // stays false.
                                        ShareListItem item = GsonTools.fromJson(ja.get(i).toString(), ShareListItem.class);
                                        shareItems.add(item);
                                    }
                                    loaded = true;

                                }
                            } catch (Exception e) {
                                LogUtils.e("Nutrition365", e);
                            }
                            // A failed later page is stepped back so the next scroll asks for it again.
                            if (!loaded && page > 1) {
                                page--;
                            }
                            // Sent whether or not the request succeeded, so the dialog is
                            // dismissed and the view refreshed in every case.
                            handler.sendEmptyMessage(1100000);
                        }
                    });
        }
    }

    /**
     * Registered on the RecyclerView only after a full first page arrives.
     */
    public EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // Does nothing while the list is empty.
            if (shareItems != null && shareItems.size() > 0) {
                showLoadingFooter();
                // The loading footer stays up for 3 seconds before hasMore is read, so that check
                // sees the latest response.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasMore) {
                            // page is raised before the request so the next page is asked for. A
                            // failed response steps it back inside the callback.
                            page++;
                            fetchSearchResults();
                            // The footer returns to Normal as soon as the request is sent, not
                            // when its response arrives.
                            showNormalFooter();
                            headerFooterAdapter.notifyDataSetChanged();
                        } else {
                            showTheEndFooter();
                            showNormalFooter();
                        }
                    }
                }, 3000);
            }
        }
    };


    /**
     * Shows the message with the drawable above it and hides the error image. Nothing changes
     * while the layout is already visible, so a second call keeps the first message. A tap plays
     * the Glide image, waits 1 second and then asks for the current page again.
     */
    public void showEmpty(String message, Drawable drawable) {
        mErrorImage.setVisibility(View.GONE);
        if (mEmptyLayout.getVisibility() != View.VISIBLE) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mErrorMessage.setText(message);
            // setCompoundDrawables draws nothing unless the drawable's bounds were already set.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mErrorMessage.setCompoundDrawables(null, drawable, null, null);
            mErrorImage.setImageDrawable(ViewUtil.getDrawable(R.mipmap.no_internet));
            mEmptyLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Glide.with(ViewUtil.getContext())
                            .load(R.mipmap.no_internet_gift)
                            .placeholder(R.mipmap.no_internet)
                            .centerCrop()
                            .into(mErrorImage);
                    swipe_refresh_widget.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideEmptyLayout();
                            showList();
                            readArguments();
                        }
                    }, 1000L);
                }
            });

        }
    }

    /**
     * Like showEmpty but shows the error image and no text drawable. A tap also turns the spinner
     * on, and showResults turns it off when the response is handled.
     */
    public void showError(String error) {
        mErrorImage.setVisibility(View.VISIBLE);
        if (mEmptyLayout.getVisibility() != View.VISIBLE) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mErrorMessage.setText(error);
            mErrorMessage.setCompoundDrawables(null, null, null, null);
            mErrorImage.setImageDrawable(ViewUtil.getDrawable(R.mipmap.no_internet));
            mEmptyLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Glide.with(ViewUtil.getContext())
                            .load(R.mipmap.no_internet_gift)
                            .placeholder(R.mipmap.no_internet)
                            .centerCrop()
                            .into(mErrorImage);
                    swipe_refresh_widget.setRefreshing(true);
                    swipe_refresh_widget.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideEmptyLayout();
                            showList();
                            readArguments();
                        }
                    }, 1000L);
                }
            });

        }
    }

    /**
     * This hides the swipe container.
     */
    public void hideList() {
        if (swipe_refresh_widget.getVisibility() != View.GONE)
            swipe_refresh_widget.setVisibility(View.GONE);
    }

    /**
     * This makes the swipe container visible again.
     */
    public void showList() {
        if (swipe_refresh_widget.getVisibility() != View.VISIBLE)
            swipe_refresh_widget.setVisibility(View.VISIBLE);
    }

    public void hideEmptyLayout() {

        if (mEmptyLayout.getVisibility() != View.GONE)
            mEmptyLayout.setVisibility(View.GONE);

    }

    /**
     * The loading footer needs the activity and the current item count; the other footer states
     * need only the list view.
     */
    public void showLoadingFooter() {
        RecyclerViewStateUtils.setFooterViewState(getActivity(), searchRecycleView, shareItems.size(),
                LoadingFooter.State.Loading, null);
    }


    public void showNormalFooter() {
        RecyclerViewStateUtils.setFooterViewState(searchRecycleView, LoadingFooter.State.Normal);
    }

    public void showTheEndFooter() {
        RecyclerViewStateUtils.setFooterViewState(searchRecycleView, LoadingFooter.State.TheEnd);
    }

    public void showNetworkErrorFooter() {
        RecyclerViewStateUtils.setFooterViewState(searchRecycleView, LoadingFooter.State.NetWorkError);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected views, including rootview, which the handler and fetchSearchResults
        // check before touching the UI.
        ButterKnife.reset(this);
    }

    /**
     * The keyword is kept in the arguments, so a recreated view reads it and fetches again.
     */
    public static ArticleSearchResultFragment newInstance(String keyword) {

        ArticleSearchResultFragment fragment = new ArticleSearchResultFragment();

        Bundle args = new Bundle();

        args.putString(KEYWORD_KEY, keyword);
        fragment.setArguments(args);

        return fragment;
    }

}
