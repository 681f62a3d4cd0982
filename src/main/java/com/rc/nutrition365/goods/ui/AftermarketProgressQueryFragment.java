/*
 * Shows a pull-to-refresh list filled with placeholder rows through
 * AftermarketProgressQueryAdapter. onCreateView lets the base class build the view, then binds the
 * annotated fields into it, and onDestroyView sets them back to null. loadData, an override of the
 * base class, fills the list, so it works only while those bindings are live.
 */
package com.rc.nutrition365.goods.ui;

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
import com.rc.nutrition365.goods.adapter.AftermarketProgressQueryAdapter;
import com.rc.nutrition365.helper.base.BaseFragment;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class AftermarketProgressQueryFragment extends BaseFragment {

    /**
     * Each annotated field is bound to the view with that id by ButterKnife.inject in onCreateView
     * and set to null by reset in onDestroyView.
     */
    @InjectView(R.id.listview)
    PullToRefreshListView listview;
    @InjectView(R.id.empty_src)
    ImageView emptySrc;
    @InjectView(R.id.errorMessage)
    TextView errorMessage;
    @InjectView(R.id.root)
    FrameLayout root;
    private AftermarketProgressQueryAdapter adapter;

    public static BaseFragment newInstance() {
        return new AftermarketProgressQueryFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_listview;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void loadData() {
        loadPlaceholderData();
    }


    /**
     * Fills the list with three empty strings so the adapter has rows to draw. The adapter is
     * created only on the first call. Later calls attach the existing adapter to the current list
     * view and ask it to redraw.
     */
    private void loadPlaceholderData() {
        // Three empty placeholder rows
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            list.add("");
        }
        // A recreated view brings a new list view, so the kept adapter has to be attached again;
        // the freshly built list is used only when the adapter is first made.
        if (adapter == null) {
            adapter = new AftermarketProgressQueryAdapter(getActivity(), list);
            listview.setAdapter(adapter);
        } else {
            listview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must follow super.onCreateView, because the root view it searches is produced
        // there.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

}
