/*
 * Base fragment that builds a pull-to-refresh list with an empty view and leaves the data, the
 * presenter and item clicks to subclasses. onCreate makes the presenter once per fragment
 * instance. onCreateView inflates the layout, wires the refresh and click listeners, and sets a
 * new adapter from createAdapter. When the base class reports a restore state, onViewCreated sets
 * the list-or-empty display from restoreSavedState. onDestroyView clears the view fields and
 * onDestroy unsubscribes the presenter, so the presenter outlives view rebuilds while each rebuilt
 * view gets new views and a new adapter.
 */
package com.rc.nutrition365.account.baseui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.mvputils.BasePresenter;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshBase;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshListView;

import java.util.List;

/**
 * 方便继承的ListView Fragment：可上下拉刷新的列表加一个空/错误视图。
 * 子类提供Adapter、Presenter、要还原的数据和列表项点击。
 */
public abstract class ListViewFragment<T> extends AbstractAppFragment {

    //界面元素
    private PullToRefreshListView refreshView;
    /**
     * These three and refreshView are null before onCreateView and after onDestroyView, so code
     * that runs after a network reply should check them.
     */
    public View emptyView;
    public ImageView emptyImage;
    public TextView errorMessageView;

    /**
     * Replaced each time onCreateView runs, so a rebuilt view never reuses the old adapter.
     */
    private BaseAdapter adapter;
    private BasePresenter presenter;

    /**
     * Default refresh: ends the pull at once and redraws the current data. Subclasses that load
     * data set their own listener on getRefreshView().
     */
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            // A pull that ends after the fragment is detached does nothing.
            if (getActivity() == null) {
                return;
            }
            refreshView.onRefreshComplete();
            adapter.notifyDataSetChanged();
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onListItemClick(parent, view, position, id);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so createPresenter must not touch the views or the adapter.
        presenter = createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // super sets the activity field.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.base_list_view_fragment, container, false);
        refreshView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
        emptyView = rootView.findViewById(R.id.emptydeault_layout);
        emptyImage = (ImageView) rootView.findViewById(R.id.empty_src);
        errorMessageView = (TextView) rootView.findViewById(R.id.errorMessage);

        // getListView is non-null here because refreshView was just assigned.
        getListView().setScrollingCacheEnabled(false);
        getListView().setSelector(android.R.color.transparent);
        getListView().setCacheColorHint(Color.TRANSPARENT);

        refreshView.setOnRefreshListener(refreshListener);
        refreshView.setOnItemClickListener(itemClickListener);
        // Pulls from both the top and the bottom reach refreshListener.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH); // 开启上下拉刷新模式

        // Created once the refresh view exists, since a subclass may set it on that view itself.
        adapter = createAdapter();
        refreshView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A rebuilt view (saved or retained instance) shows the data the subclass kept.
        if (resolveRestoreState(savedInstanceState) != STATE_NONE) {
            // updateEmptyState only switches visibility, so the subclass must already have put the
            // restored items into its adapter.
            updateEmptyState(restoreSavedState());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Late responses see null views and stop there.
        refreshView = null;
        emptyView = null;
        emptyImage = null;
        errorMessageView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // createPresenter may return null, in which case there is nothing to unsubscribe.
            presenter.unsubscribe();
        }
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public PullToRefreshListView getRefreshView() {
        return refreshView;
    }

    public ListView getListView() {
        // Null whenever refreshView is null, so callers outside the view's lifetime get null
        // instead of an exception.
        return refreshView == null ? null : refreshView.getRefreshableView();
    }

    /**
     * 根据数据显示列表或空视图
     */
    protected void updateEmptyState(List<T> items) {
        // Calls made before onCreateView or after onDestroyView are ignored.
        if (emptyView == null || refreshView == null) {
            return;
        }
        // A list of 3 items shows the list and hides the empty view, and a null or empty list does
        // the reverse. INVISIBLE keeps each view's space in the layout.
        if (items != null && items.size() > 0) {
            emptyView.setVisibility(View.INVISIBLE);
            refreshView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * called in onCreateView
     */
    protected abstract BaseAdapter createAdapter();

    /**
     * called in onCreate; may return null
     */
    protected abstract BasePresenter createPresenter();

    /**
     * 视图重建时要显示的数据
     */
    public abstract List<T> restoreSavedState();

    protected abstract void onListItemClick(AdapterView parent, View view, int position, long id);
}
