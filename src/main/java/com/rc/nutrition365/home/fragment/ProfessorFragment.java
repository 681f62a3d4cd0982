package com.rc.nutrition365.home.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.MyBGABanner;
import com.rc.nutrition365.home.bean.ShareListItem;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专家分享页面
 *
 */
public class ProfessorFragment extends HomeBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Requests expert shares for the current user at 24 per page. A full page keeps canLoadMore
     * true, and fewer items end paging. For example, 24 items keep paging and 10 end it.
     */
    @Override
    public void loadShareList() {
        ServiceEngine.getInstance().getApiShare().queryShareList(DataManager.getUserId(), "", "expert", "", "", "" + page, "24", new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String errorMsg, JSONObject obj) {
                boolean loaded = false;
                try {
                    if (statusCode == 200) {
                        if (obj.getInt("code") == 1000) {
                            JSONArray dataArr = obj.getJSONArray("data");
                            if (dataArr.length() >= 24) {
                                if (page == 1) {
                                    // setListeners already attached the scroll listener, so it
                                    // is removed first and stays attached once.
                                    recyclerView.removeOnScrollListener(scrollListener);
                                    recyclerView.addOnScrollListener(scrollListener);
                                }
                                canLoadMore = true;
                            } else {
                                canLoadMore = false;
                            }
                            // Items are appended to shareList and never cleared here, so a refresh
                            // must empty the list before this runs.
                            for (int i = 0; i < dataArr.length(); i++) {
                                ShareListItem shareInfoItem = GsonTools.fromJson(dataArr.get(i).toString(), ShareListItem.class);
                                shareList.add(shareInfoItem);
                            }
                            loaded = true;
                        }
                    } else {
                        refreshLayout.setRefreshing(false);
                        if (shareList.size() == 0) {
                            showEmptyState(ViewUtil.getString(R.string.error_string), ViewUtil.getDrawable(R.mipmap.ic_empty));
                            hideContent();
                        }
                    }
                } catch (Exception e) {
                }
                // A failed later page is stepped back so the next scroll asks for it again.
                if (!loaded && page > 1) {
                    page--;
                }
                // 数据请求结束
                handler.sendEmptyMessage(1100000);
            }
        });
    }

    @Override
    protected void initHeaderView() {
        // The base setup runs first, and the lines below then bind the banner again, this time
        // with bannertitlelist.
        super.initHeaderView();
        mBanner = (MyBGABanner) bannerView.findViewById(R.id.banner_guide_content);
        if (bannerlist != null && bannerlist.size() != 0) {
            mBanner.setAdapter(this);
            if (bannerlist.size() != 0) {
                mBanner.setData(bannerlist, bannertitlelist);
                mBanner.setOnItemClickListener(this);
            }
        } else {
            mBanner.setVisibility(View.GONE);
        }
    }

    @Override
    protected void requestData() {
        // Loads only when a load was requested, the page is visible and the list is still empty.
        if (shareList.size() != 0) {
            refreshPending = true;
        }
        if (isLoadRequested && isVisibleToUser && !refreshPending) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
            onRefresh();
        }
    }

}
