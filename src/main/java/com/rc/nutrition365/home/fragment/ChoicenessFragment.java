/*
 * Loads one home-screen tab from the search API in pages of 24 and shows the items in a
 * pull-to-refresh list. requestData starts an automatic refresh only when a load was requested,
 * the tab is visible and nothing is listed yet. loadShareList appends each parsed page to the
 * inherited shareList and then posts message 1100000 to the inherited handler instead of touching
 * views in the callback. updateShareList turns shareList into either the list adapter chain or an
 * empty state.
 */
package com.rc.nutrition365.home.fragment;

import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.adapter.ChoicenessAdapter;
import com.rc.nutrition365.home.bean.ShareListItem;
import com.rc.nutrition365.home.recyle.HeaderAndFooterRecyclerViewAdapter;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @类说明:精选
 */

public class ChoicenessFragment extends HomeBaseFragment {
  private ChoicenessAdapter adapter;

  @Override protected void requestData() {
    // Any item already listed marks a refresh as pending, which blocks the automatic refresh
    // below, so a filled tab is not reloaded each time it becomes visible.
    if (shareList.size()
        != 0) {
      refreshPending = true;
    }
    if (isLoadRequested && isVisibleToUser && !refreshPending) {
      // The spinner call is queued on the layout's message queue and runs after the current pass,
      // while onRefresh below runs at once.
      refreshLayout.post(new Runnable() {
        @Override
        public void run() {
          refreshLayout.setRefreshing(true);
        }
      });
      onRefresh();
    }
  }

  @Override public void onPause() {
    super.onPause();
  }

  @Override protected void setListeners() {
    super.setListeners();
  }

  @Override public void onResume() {
    super.onResume();
    // Rebinds the rows from shareList, which the adapter was built on; before the first non-empty
    // update the adapter is still null and nothing happens.
    if (adapter != null) adapter.notifyDataSetChanged();
  }


  /**
   * The adapter chain is built and attached once for each view. Later non-empty updates only
   * refresh it. An empty list shows the empty state with a tap-to-reload hint and hides the content.
   */
  @Override protected void updateShareList() {
    if (shareList.size() != 0) {
      refreshLayout.setRefreshing(false);
      // A chain is also rebuilt when the adapter field is still set from an earlier view but the
      // current RecyclerView has no adapter.
      if (adapter == null || recyclerView.getAdapter() == null) {
        hideEmptyState();
        showContent();
        adapter = new ChoicenessAdapter(shareList, getActivity());
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(headerFooterAdapter);
      } else {
        adapter.notifyDataSetChanged();
      }
    } else {
      showEmptyState("没有数据!点击刷新页面", ViewUtil.getDrawable(R.mipmap.ic_empty));
      hideContent();
    }
  }

  @Override public void loadShareList() {
    String uid = DataManager.getUserId();
    ServiceEngine.getInstance().getApiShare().commonSearch(uid, "", "", "健康", page + "", "24", new ResponseHandler() {
      @Override public void onResponse(int code, String error, JSONObject object) {
        boolean loaded = false;
        try {
          if (code == 200) {
            if (object.getInt("code") == 1000) {
              JSONArray array = object.getJSONArray("data");
              // Exactly 24 items, the requested page size, means more pages may follow; 23 items,
              // or 25, turns paging off.
              if (array.length() == 24) {
                canLoadMore = true;
                if (page == 1) {
                  // setListeners already attached the scroll listener, so it is removed first and
                  // stays attached once.
                  recyclerView.removeOnScrollListener(scrollListener);
                  recyclerView.addOnScrollListener(scrollListener);
                }
              } else {
                canLoadMore = false;
              }
              // Items are appended on every page, page 1 included; this method never clears
              // shareList itself.
              for (int i = 0; i < array.length(); i++) {
                ShareListItem share = GsonTools.fromJson(array.get(i).toString(), ShareListItem.class);
                shareList.add(share);
              }
              loaded = true;
            }
          }
        } catch (Exception e) {
          // A missing key or an unparsable item is logged and leaves loaded false, but items
          // appended before the failure stay in shareList.
          LogUtils.e("Nutrition365", e);
        }
        // A failed later page is stepped back so the next scroll asks for it again.
        if (!loaded && page > 1) {
          page--;
        }
        // Sent whether or not the page loaded, and after the step-back of page above.
        handler.sendEmptyMessage(1100000);
      }
    });
  }

  @Override protected void onFragmentHidden() {
    super.onPause();
  }
}
