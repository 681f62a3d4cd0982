/*
 * Shows an after-sales entry list filled with five empty rows through AftermrketEntryAdapter.
 * onCreateView binds the annotated fields to the view returned by super.onCreateView, loadData
 * fills the list through loadData2 and populateList, and onDestroyView clears the bindings.
 * Filling the list relies on listview already being bound.
 */
package com.rc.nutrition365.goods.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.adapter.AftermrketEntryAdapter;
import com.rc.nutrition365.helper.base.BaseFragment;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 售后申请填写
 */

public class AftermarketEntryFragment extends BaseFragment {
    @InjectView(R.id.listview)
    PullToRefreshListView listview;
    @InjectView(R.id.empty_src)
    ImageView emptySrc;
    @InjectView(R.id.errorMessage)
    TextView errorMessage;
    @InjectView(R.id.emptydeault_layout)
    FrameLayout emptydeaultLayout;
    /**
     * Created on the first fill and reused afterwards, so later fills only ask it to redraw.
     */
    private AftermrketEntryAdapter adapter;

    public static BaseFragment newInstance() {
        return new AftermarketEntryFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_aftermarket_entry;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void loadData() {
        loadData2();
    }

    private void loadData2() {
        populateList();
    }

    @Override
    protected void setListeners() {

    }

    // Fills the list with placeholder entries
    private void populateList() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            list.add("");
        }
        // On the first call the adapter is created and attached to listview, which must already be
        // bound; later calls only call notifyDataSetChanged on the existing adapter.
        if (adapter == null) {
            adapter = new AftermrketEntryAdapter(getActivity(), list);
            listview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding against the view from super points each annotated field into that view, so every
        // @InjectView id must exist in this layout.
        ButterKnife.inject(this, contentView);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super has torn the view down, so no field is left pointing at a stale view.
        ButterKnife.reset(this);
    }
}
