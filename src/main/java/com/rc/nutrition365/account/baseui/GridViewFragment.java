/*
 * Fragment version of the pull-to-refresh grid base, built on AbstractAppFragment. onCreateView
 * inflates gridview_layout and configures the inner grid and the footer. onViewCreated then
 * attaches the listeners and installs the adapter from createAdapter, before AbstractAppFragment's
 * onActivityCreated runs restore or initFragment. A pull ends the refresh at once and redraws, and
 * clicks go to onGridItemClick. setUserVisibleHint updates the userVisible flag and calls the
 * onUserVisible and onUserInvisible hooks.
 */
package com.rc.nutrition365.account.baseui;

import android.annotation.TargetApi;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshBase;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshGridView;
import com.rc.nutrition365.helper.view.HeaderGridView;

import java.util.List;

/**
 * 方便继承的GridView Fragment
 *
 */
public abstract class GridViewFragment<T> extends AbstractAppFragment {

    //界面元素
    public PullToRefreshGridView gridView;
    public TextView emptyView;
    public ProgressBar progressBar;

    //列表适配器
    public List<T> items;
    public BaseAdapter adapter;
    protected View footerView;

    /** 根View **/
    protected View rootView;

    /**
     * Holds the value most recently reported through setUserVisibleHint.
     */
    protected boolean userVisible;
    private SQLiteDatabase db;



    private PullToRefreshBase.OnRefreshListener<HeaderGridView> refreshListener = new PullToRefreshBase.OnRefreshListener<HeaderGridView>() {


        @Override
        public void onRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
            // The listener can outlive the fragment's attachment, so once detached it touches
            // nothing.
            if(getActivity() == null){
                return;
            } else {
                // No data is loaded here. The refresh ends straight away and the adapter redraws
                // what it already has.
                getGridViewContainer().onRefreshComplete();
                getAdapter().notifyDataSetChanged();
            }
        }
        
    };

    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            if(getActivity() == null){
                return;
            }
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {

                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    break;
                default:
                    break;

            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // neednot implement
        }

    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onGridItemClick(parent, view, position, id);
        }
    };

    /**
     * 返回根View
     * @return rootView
     */
    public View getRootView() {
        return rootView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        rootView = inflater.inflate(R.layout.gridview_layout, container, false);
        // Runs before onViewCreated, which needs gridView to be set.
        initViews(inflater, rootView);
        return rootView;
    }

    /**
     * 初始化View
     * @param inflater 用于加载footer
     * @param rootView 已经装入当前view的rootView
     */
    private void initViews(LayoutInflater inflater, View rootView) {
        gridView = (PullToRefreshGridView) rootView.findViewById(R.id.gv);
        emptyView = (TextView) rootView.findViewById(R.id.empty);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);

        // 时刻使用的属性，基本不更改
        getGridView().setScrollingCacheEnabled(false); // 关闭滚动缓存
        getGridView().setSelector(android.R.color.transparent);
        getGridView().setFastScrollEnabled(false); // 是否快速滚动

        // Inflated without a parent, so the footer root's layout params are not applied.
        footerView = inflater.inflate(R.layout.listview_footer_layout, null);

        getGridView().setCacheColorHint(Color.TRANSPARENT);

        initFooter(); // 初始化footer中的信息
    }

    /**
     * 初始化Footer中的Loading部分
     */
    private void initFooter() {
        final View progress = footerView.findViewById(R.id.loading_progressbar);

        // Same spinner fade as the activities: scale to zero at half opacity over 300 ms, then
        // GONE.
        progress.animate().scaleX(0).scaleY(0).alpha(0.5f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
            }
        });

        footerView.findViewById(R.id.laod_failed).setVisibility(View.GONE);
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public GridView getGridView() {
        return gridView.getRefreshableView();
    }

    public PullToRefreshGridView getGridViewContainer() {
        return gridView;
    }


    /**
     * 根据数据更新空视图、进度条和列表的显示
     */
    protected void updateEmptyState(List<T> mFeedItemList) {
        // A non-empty list shows the grid and hides the empty text and progress bar. A null or
        // empty list shows the empty text and hides the grid, and the progress bar stays hidden
        // either way.
        if (mFeedItemList != null && mFeedItemList.size() > 0) {

            emptyView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            gridView.setVisibility(View.VISIBLE);

        } else if (mFeedItemList != null && mFeedItemList.size() != 0) {

            emptyView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            gridView.setVisibility(View.VISIBLE);
            gridView.setRefreshing(true);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            gridView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * called in fragment onViewCreated
     */
    protected abstract BaseAdapter createAdapter();

    /**
     * 在mainView创建完成后调用，即在onCreate之后被调用
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listeners are attached here, after onCreateView has set gridView.
        gridView.setOnRefreshListener(refreshListener); // listview refresh
        gridView.setOnLastItemVisibleListener(lastItemListener);
        gridView.setOnScrollListener(scrollListener);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setMode(PullToRefreshBase.Mode.BOTH); // 开启上下拉刷新模式

        // The adapter is created once the views exist and before onActivityCreated. Subclass code
        // in initFragment and onRestoreViewState can therefore use it.
        adapter = createAdapter();

        gridView.setAdapter(adapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 可见性变化时回调
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The framework may call this before onCreateView, so the hooks can run while gridView and
        // the other views are still null.
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back from the superclass, so the flag and hook follow what the fragment
        // reports rather than the raw argument.
        if (getUserVisibleHint()) {
            userVisible = true;
            onUserVisible();
        } else {
            userVisible = false;
            onUserInvisible();
        }
    }


    protected void onUserVisible() {

    }


    protected void onUserInvisible() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


    /**
     * implement in subclass
     */
    protected abstract void onGridItemClick(AdapterView parent, View v, int position, long id);

    /**
     * implement the method in subclass
     */
    public abstract List<T> getItems();
}
