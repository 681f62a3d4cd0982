/*
 * Shows a paged list of share items for one category. The category comes from the intent's "key"
 * extra and is resolved to an id through the parcelable "category" extra. Depending on the "news"
 * flag, requestData uses either the share list query or the top-health query, asking for pages of
 * 24. Each response appends to items, sets hasMore and posts message 1100000, and the handler then
 * builds or refreshes the adapter in showContent. A scroll listener, attached after a full first
 * page, raises page and requests again. The empty layout shows network or no-data errors and
 * retries through initData when tapped.
 */
package com.rc.nutrition365.home.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.adapter.ShareAdapter;
import com.rc.nutrition365.home.bean.NewsInfo;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryActivity extends BaseActivity {


    private SwipeRefreshLayout refreshLayout;

    private TextView errorText;

    protected ImageView emptyImage;
    private RecyclerView recyclerView;


    private HeaderAndFooterRecyclerViewAdapter wrapperAdapter;

    private FrameLayout emptyLayout;

    private ImageView backImage;

    private ShareAdapter shareAdapter;

    private TextView titleText;

    /**
     * Page to request next, starting at 1. The scroll listener raises it before a request, and a
     * failed later page lowers it again, so it returns to the last page that loaded.
     */
    private int page = 1;

    /**
     * True when the last page held exactly 24 entries, the page size requested. The scroll
     * listener reads it to choose between loading another page and showing the end footer.
     */
    private boolean hasMore;

    /**
     * Read from the "news" extra. True makes initViews read a NewsInfo and requestData call
     * queryTopHealth; false reads a ShareListItem and calls queryShareList.
     */
    boolean newsMode;

    /**
     * categoryName is the "key" extra and also the title; categoryId is resolved from it in
     * initViews.
     */
    private String categoryName, categoryId;

    /**
     * Every item loaded so far, in page order. The adapter is built on this same list, so
     * appending here and notifying the adapter is how new pages appear.
     */
    private ArrayList<ShareListItem> items = new ArrayList<ShareListItem>();

    /**
     * Created during construction, so it uses the looper of the thread that creates the activity;
     * showContent therefore runs there, not inside the response callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // a page request has finished
                case 1100000:
                    showContent();
                    break;
                default:
                    break;
            }
        }

    };


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause, so the analytics session is reported around the time
        // the screen is visible.
        MobclickAgent.onResume(ViewUtil.getContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(ViewUtil.getContext());
    }

    /**
     * With no items, shows the no-data message with its tap-to-retry handler and hides the list
     * area. With items, only the adapter is touched; the list area is not reshown here.
     */
    private void showContent() {
        if (items.size() == 0) {
            showErrorWithIcon("没有数据", ViewUtil.getDrawable(R.mipmap.ic_empty));
            hideRefresh();
        } else {
            // Created once, on the first non-empty result. Later pages are appended to items,
            // which the adapter already holds, so notifyDataSetChanged is enough.
            if (shareAdapter == null) {
                shareAdapter = new ShareAdapter(items, this);
                wrapperAdapter = new HeaderAndFooterRecyclerViewAdapter(
                        shareAdapter);
                recyclerView.setAdapter(wrapperAdapter);
            } else {
                shareAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_category_result;
    }

    @Override
    protected void initViews() {
        categoryName = getIntent().getStringExtra("key");
        newsMode = getIntent().getBooleanExtra("news", false);
        // Both loops keep the last category whose name equals the key. Example: with key "A" and
        // entries A→1, B→2, A→3, categoryId ends as 3. With no match it stays null and is sent to
        // the request as is.
        if (!newsMode) {
            ShareListItem shareListItem = getIntent().getParcelableExtra("category");

            for (int i = 0; i < shareListItem.category.size(); i++) {
                if (shareListItem.category.get(i).categoryname.equals(categoryName))
                    categoryId = shareListItem.category.get(i).categoryid;
            }
        } else {
            NewsInfo newsInfo = getIntent().getParcelableExtra("category");
            for (int i = 0; i < newsInfo.category.size(); i++) {
                if (newsInfo.category.get(i).categoryname.equals(categoryName))
                    categoryId = newsInfo.category.get(i).categoryid;
            }

        }
        backImage = (ImageView) findViewById(R.id.backimage);
        titleText = (TextView) findViewById(R.id.text);
        titleText.setText(categoryName);
        emptyLayout = (FrameLayout) findViewById(R.id.emptydeault_layout);
        errorText = (TextView) findViewById(R.id.errorMessage);
        emptyImage = (ImageView) findViewById(R.id.empty_src);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);

        // Pull-to-refresh is off on this screen; the layout is only shown or hidden as the content
        // area.
        refreshLayout.setEnabled(false);
        recyclerView = (RecyclerView) findViewById(R.id.searchList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // An item with an empty source opens
        // ShareInfoActivity and any other item opens ShareRichTextInfoActivity; both receive the
        // item's shareid.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this) {
            @Override
            protected void onItemClick(View view, int position) {
                Intent intent = new Intent();
                if (TextUtils.isEmpty(items.get(position).source)) {
                    intent.setClass(CategoryActivity.this, ShareInfoActivity.class);
                } else {
                    intent.setClass(CategoryActivity.this, ShareRichTextInfoActivity.class);
                }
                intent.putExtra("shareId", items.get(position).shareid);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        // Loads the first page at start. The empty-layout tap handlers also call this, and it then
        // requests whatever page currently holds.
        requestData();
    }

    @Override
    protected void afterInit() {

    }

    public void showLoading() {
        // The loading footer also receives the current item count; the other three helpers only
        // switch the footer state.
        RecyclerViewStateUtils.setFooterViewState(CategoryActivity.this, recyclerView, items.size(), LoadingFooter.State.Loading, null);
    }

    public void showNormal() {
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
    }

    public void showTheEnd() {
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.TheEnd);
    }

    public void showNetworkError() {
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.NetWorkError);
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Attached only when page 1 returns a full 24 entries, and does nothing while items is empty.
     * Otherwise it shows the loading footer and, 3000 ms later, either requests page + 1 when
     * hasMore is set or sets TheEnd followed by Normal in the same run. Example: pages of 24, 24
     * and then 10 leave hasMore false after page 3, so later scrolls only change the footer.
     */
    public EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            if (items != null && items.size() > 0) {

                showLoading();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasMore) {
                            page++;
                            requestData();
                            // The footer goes back to Normal before the request answers; the new
                            // rows reach the list through showContent.
                            showNormal();
                            wrapperAdapter.notifyDataSetChanged();
                        } else {
                            showTheEnd();
                            showNormal();
                        }
                    }
                }, 3000);
            }
        }
    };


    private void requestData() {
        // Offline, no request is made and no message is posted, so showContent is not reached and
        // page is left unchanged.
        if (!NetUtils.isNetworkAvailable(this)) {
            showError(ViewUtil.getString(R.string.no_internet_connection));
            hideRefresh();
        } else {
            if (!newsMode) {
                // Arguments are the user id, three empty strings, the category id, the page number
                // and a page size of 24, the numbers passed as strings.
                ServiceEngine.getInstance().getApiShare().queryShareList(DataManager.getUserId(), "", "", "",
                        categoryId, page + "", "24", new ResponseHandler() {
                            @Override
                            public void onResponse(int statusCode, String content, JSONObject result) {
                                // Turns true only after a code-1000 response has been parsed to
                                // the end. An exception midway leaves it false, even if some items
                                // were already appended.
                                boolean loaded = false;
                                try {
                                    if (statusCode == 200) {
                                        if (result.getInt("code") == 1000) {
                                            JSONArray shareArray = result.getJSONArray("data");
                                            // Exactly 24 means more may follow; any other count
                                            // ends paging. The listener is added only on a full
                                            // first page, so a short first page never loads more.
                                            if (shareArray.length() == 24) {
                                                hasMore = true;

                                                if (page == 1) {
                                                    recyclerView.addOnScrollListener(scrollListener);
                                                }
                                            } else {
                                                hasMore = false;
                                            }

                                            ShareListItem item;
                                            for (int i = 0; i < shareArray.length(); i++) {
                                                // Each entry is turned back into JSON text and
                                                // parsed by Gson into a ShareListItem, then appended
                                                // in the order the server sent them.
                                                item = GsonTools.fromJson(shareArray.get(i).toString(), ShareListItem.class);
                                                items.add(item);

                                            }
                                            loaded = true;

                                        }
                                    }
                                } catch (Exception e) {
                                    LogUtils.e("Nutrition365", e);
                                }

                                // A failed later page moves page back. Example: a failed page 3
                                // returns it to 2, so the next scroll asks for page 3 again. Page
                                // 1 is never lowered.
                                if (!loaded && page > 1) {
                                    page--;
                                }
                                handler.sendEmptyMessage(1100000);
                            }
                        });

            } else {
                // Same handling as the share branch, but the query takes only the category id,
                // page and page size.
                ServiceEngine.getInstance().getApiShare().queryTopHealth(categoryId, page + "", "24", new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String content, JSONObject result) {
                        boolean loaded = false;
                        try {
                            if (statusCode == 200) {
                                if (result.getInt("code") == 1000) {
                                    JSONArray shareArray = result.getJSONArray("data");
                                    if (shareArray.length() == 24) {
                                        hasMore = true;

                                        if (page == 1) {
                                            recyclerView.addOnScrollListener(scrollListener);
                                        }
                                    } else {
                                        hasMore = false;
                                    }

                                    ShareListItem item;
                                    for (int i = 0; i < shareArray.length(); i++) {
                                        item = GsonTools.fromJson(shareArray.get(i).toString(), ShareListItem.class);
                                        items.add(item);
                                    }
                                    loaded = true;
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.e("Nutrition365", e);
                        }

                        if (!loaded && page > 1) {
                            page--;
                        }
                        handler.sendEmptyMessage(1100000);
                    }
                });

            }
        }
    }

    public void showRefresh() {
        if (refreshLayout.getVisibility() != View.VISIBLE)
            refreshLayout.setVisibility(View.VISIBLE);
    }

    public void hideRefresh() {
        if (refreshLayout.getVisibility() != View.GONE)
            refreshLayout.setVisibility(View.GONE);
    }

    public void showError(final String error) {
        // The image is shown on every call, but the text, icon and tap handler are set only while
        // the empty layout is hidden; if it is already visible, the earlier message stays. A tap
        // plays the Glide animation and starts the spinner, then 1000 ms later hides the empty
        // layout, shows the list area and calls initData.
        emptyImage.setVisibility(View.VISIBLE);
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
            errorText.setText(error);
            errorText.setCompoundDrawables(null, null, null, null);
            emptyImage.setImageDrawable(ViewUtil.getDrawable(R.mipmap.no_internet));
            emptyLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Glide.with(ViewUtil.getContext()).load(R.mipmap.no_internet_gift).placeholder(R.mipmap.no_internet).centerCrop().into(emptyImage);
                    refreshLayout.setRefreshing(true);
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            hideEmptyLayout();

                            showRefresh();
                            initData();
                        }
                    }, 1000);

                }
            });
        }

    }

    public void showErrorWithIcon(final String error, Drawable drawable) {
        // Hides the large image and places the drawable above the text. The drawable is first
        // given bounds from its minimum size, which setCompoundDrawables needs. The tap handler
        // matches the one in showError, except that it does not start the refresh spinner.
        emptyImage.setVisibility(View.GONE);
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
            errorText.setText(error);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            errorText.setCompoundDrawables(null, drawable, null, null);
            emptyImage.setImageDrawable(ViewUtil.getDrawable(R.mipmap.no_internet));
            emptyLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Glide.with(ViewUtil.getContext()).load(R.mipmap.no_internet_gift).placeholder(R.mipmap.no_internet).centerCrop().into(emptyImage);
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            hideEmptyLayout();

                            showRefresh();
                            initData();
                        }
                    }, 1000);

                }
            });

        }
    }

    /**
     * This and the two refresh-layout helpers check visibility first, so they only call
     * setVisibility when the state actually changes.
     */
    public void hideEmptyLayout() {
        if (emptyLayout.getVisibility() != View.GONE)
            emptyLayout.setVisibility(View.GONE);
    }


}
