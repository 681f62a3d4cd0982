/*
 * Base activity that shows a pull-to-refresh grid plus an empty-state text and a progress bar from
 * gridview_layout. onCreate inflates the layout, and initViews configures the inner grid, attaches
 * the listeners and installs the adapter from createAdapter. A pull in either direction ends the
 * refresh at once and redraws from the adapter's current data. Item clicks go to onGridItemClick,
 * and updateEmptyState switches between the grid and the empty text based on the list it is given.
 */
package com.rc.nutrition365.account.baseui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.LayoutInflater;
import android.view.View;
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
 * 方便继承的GridView Activity
 *
 */
public abstract class GridViewActivity<T> extends ActionBarActivity {

    public PullToRefreshGridView gridView;
    public TextView emptyView;
    public ProgressBar progressBar;

    /**列表数据**/
    public List<T> items;
    public BaseAdapter adapter;
    protected View footerView;

    private LayoutInflater inflater;
    private SQLiteDatabase db;


    private PullToRefreshBase.OnRefreshListener<HeaderGridView> refreshListener
            = new PullToRefreshBase.OnRefreshListener<HeaderGridView>() {

        // No data is loaded here. The refresh is closed straight away and the adapter redraws what
        // it already holds.
        @Override
        public void onRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
            getGridViewContainer().onRefreshComplete();
            getAdapter().notifyDataSetChanged();
        }

    };

    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener
            = new PullToRefreshBase.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {

        }

    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState){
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
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**点击事件交给子类处理**/
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onGridItemClick(parent, view, position, id);
        }
    };

    /**
     * The framework calls this two-argument overload only for activities declared with
     * persistableMode persistAcrossReboots. The single-argument onCreate reaches initViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Activity's two-argument onCreate calls onCreate(Bundle), which sets up the views.
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The action bar is set up before the content view.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gridview_layout);

        // Must run after setContentView so findViewById can find the views.
        initViews();
    }

    private void initViews() {
        // The outer PullToRefreshGridView. getGridView returns the inner grid it wraps.
        gridView = (PullToRefreshGridView) findViewById(R.id.gv);
        emptyView = (TextView) findViewById(R.id.empty);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        //方便继承的操作，也就是说将一些公用的东西提炼出来
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 关闭滚动缓存
        getGridView().setScrollingCacheEnabled(false);
        // A transparent selector removes the highlight drawn on pressed items.
        getGridView().setSelector(android.R.color.transparent);
        getGridView().setFastScrollEnabled(false); // 是否快速滚动

        // Inflated without a parent, so the root element's layout params are not applied.
        footerView = inflater.inflate(R.layout.listview_footer_layout, null);

        getGridView().setCacheColorHint(Color.TRANSPARENT);
        initFooter();


        gridView.setOnRefreshListener(refreshListener); // listview refresh
        gridView.setOnLastItemVisibleListener(lastItemListener);

        gridView.setOnScrollListener(scrollListener);

        gridView.setOnItemClickListener(itemClickListener);

        gridView.setMode(PullToRefreshBase.Mode.BOTH); // 开启上下拉刷新模式

        // createAdapter runs inside a subclass's call to super.onCreate. Whatever it needs must be
        // ready before the subclass makes that call.
        adapter = createAdapter();
        gridView.setAdapter(adapter);
    }

    private void initFooter() {
        final View progress = footerView
                .findViewById(R.id.loading_progressbar);
        // Shrinks the loading spinner to nothing at half opacity over 300 ms, then removes it from
        // layout with GONE.
        progress.animate().scaleX(0).scaleY(0).alpha(0.5f).setDuration(300)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        progress.setVisibility(View.GONE);
                    }
                }); // add loadingprogress animation

        footerView.findViewById(R.id.laod_failed).setVisibility(View.GONE); // hide the warning
    }


    public BaseAdapter getAdapter(){
        return adapter;
    }


    public GridView getGridView(){
        // Returns the HeaderGridView inside the pull-to-refresh container, which is the view that
        // takes the scroll and selector settings.
        return gridView.getRefreshableView();
    }

    public PullToRefreshGridView getGridViewContainer() {
        return gridView;
    }


    /**
     * called in onCreate
     */
    protected abstract BaseAdapter createAdapter();


    /**
     * Receives the position exactly as the grid reports it.
     */
    protected abstract void onGridItemClick(AdapterView parent, View v, int position, long id);

    /**
     * 根据数据更新空视图、进度条和列表的显示
     */
    protected void updateEmptyState(List<T> mFeedItemList) {
        // A non-empty list shows the grid and hides the empty text and progress bar. INVISIBLE
        // keeps their layout space.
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
            // A null or empty list hides the grid and shows the empty text. The progress bar ends
            // up hidden in every case.
            emptyView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            gridView.setVisibility(View.INVISIBLE);
        }
    }
}
