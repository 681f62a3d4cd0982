/*
 * Lists combinations in pages of 24 inside the base class's pull-to-refresh list. loadCombinations
 * requests the current page. Pulling down resets page to 1 and pulling up advances it, and on a
 * failure the page is stepped back so the next pull asks for the same page again. A page-1
 * response replaces the contents of goodsList, later pages append to it, and the adapter reads
 * goodsList directly. A loading dialog covers only a load that starts with an empty list.
 */
package com.rc.nutrition365.goods.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.orhanobut.logger.Logger;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.ListViewFragment;
import com.rc.nutrition365.goods.adapter.CombinationGoodsAdapter;
import com.rc.nutrition365.goods.bean.CombinationGoodsBean;
import com.rc.nutrition365.helper.mvputils.BasePresenter;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshBase;
import com.rc.nutrition365.helper.utils.DialogUtils;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 套餐商品列表
 */
public class CombinationGoodsFragment extends ListViewFragment{

    /**
     * Built in onCreateView before super.onCreateView runs; createAdapter returns null if it is
     * called any earlier.
     */
    private CombinationGoodsAdapter combinationAdapter;
    private List<CombinationGoodsBean> goodsList = new ArrayList<>();

    /**
     * 1-based number of the page last requested.
     */
    private int page = 1;
    private Dialog loadingDialog;

    @Override
    protected BaseAdapter createAdapter() {
        return combinationAdapter;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            combinationAdapter = new CombinationGoodsAdapter(getActivity(), goodsList);
            // loadCombinations sends the list request for the current page, here page 1.
            loadCombinations();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The error text starts hidden; showError shows it and swaps the image.
        emptyImage.setImageResource(R.mipmap.good_no_added);
        errorMessageView.setVisibility(View.GONE);
        getListView().setDividerHeight(0);
        getListView().setDivider(null);
        getRefreshView().setBackgroundColor(getResources().getColor(R.color.dynamic_text_bg));
        // Pull-down restarts from page 1, which clears the list when the response arrives. Pull-up
        // requests the next page.
        getRefreshView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                loadCombinations();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                loadCombinations();
            }
        });
    }
    private void loadCombinations() {
        // A dialog is shown only when nothing is listed yet, so refreshes of a filled list rely on
        // the pull indicator alone.
        if(goodsList!=null&&goodsList.size()==0){
            loadingDialog = DialogUtils.createLoadingDialog(getActivity(), "加载中...");
            loadingDialog.show();
        }
        ServiceEngine.getInstance().getApiShop().getCombinationList(page, 24, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject response) {
                // The response can arrive after the list view is gone. A detached fragment's
                // activity has already taken the dialog's window away, so only dismiss while attached.
                if (getListView() == null){
                    if (getActivity() != null) loadingDialog.dismiss();
                    return;
                }


                // Stepping back only above page 1 keeps the number from reaching 0. For example, a
                // failed pull-up from page 2 to 3 returns page to 2.
                if(statusCode!=200){
                    if (page > 1) page--;
                    showError();
                }else{
                    try {
                        if (1000 == response.getInt("code")) {
                            Logger.d(response.toString());
                            JSONArray result = response.getJSONArray("data");

                            // Clearing happens only once the new page-1 data has arrived, so a
                            // failed refresh keeps the old rows.
                            if (page == 1) {
                                goodsList.clear();
                            }

                            for(int i=0;i<result.length();i++){
                                CombinationGoodsBean bean = GsonTools.fromJson(result.get(i).toString(),CombinationGoodsBean.class);

                                goodsList.add(bean);
                                combinationAdapter.notifyDataSetChanged();
                            }
                            // updateEmptyState gets the whole list after appending, not just this
                            // page.
                            updateEmptyState(goodsList);
                        } else if (page > 1) {
                            page--;
                        }

                    } catch (JSONException e) {
                        if (page > 1) page--;
                        showError();
                        Logger.e(e.getMessage());

                    }
                }

                // Runs on every path except the detached one, closing both the dialog and the pull
                // indicator.
                loadingDialog.dismiss();
                getRefreshView().onRefreshComplete();
            }
        });
    }

    private void showError() {
        // Returns without change if any of the base class views is missing.
        if(emptyView==null||getRefreshView() ==null || errorMessageView== null) return;
        emptyView.setVisibility(View.VISIBLE);
        getRefreshView().setVisibility(View.GONE);
        errorMessageView.setText(ViewUtil.getString(R.string.error_string));
        errorMessageView.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.mipmap.ic_empty);
    }

    @Override
    protected void onListItemClick(AdapterView parent, View view, int position, long id) {

    }

    @Override
    public List restoreSavedState() {
        return null;
    }

}
