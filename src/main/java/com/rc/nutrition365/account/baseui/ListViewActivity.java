/*
 * Base activity that shows a pull-to-refresh list with a footer, an empty-state image and a
 * progress bar from listview_layout. onCreate inflates the layout. initViews then configures the
 * inner list, adds the footer, attaches the listeners and installs the adapter from createAdapter.
 * A pull ends the refresh at once and redraws, item clicks go to onListItemClick, and
 * updateEmptyState switches between the list and the empty image.
 */
package com.rc.nutrition365.account.baseui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshBase;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshListView;

import java.util.List;

public abstract class ListViewActivity<T> extends ActionBarActivity  {

    public PullToRefreshListView listView;
    public ImageView emptyImage;
    public ProgressBar progressBar;

    public List<T> items;
    public BaseAdapter adapter;
    protected View footerView;

    private LayoutInflater inflater;
    private SQLiteDatabase db;


    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener
            = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Ends the refresh immediately and redraws the adapter's current data. Nothing is
            // reloaded here.
            getPullToRefreshListView().onRefreshComplete();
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

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // ListView counts header views in this position, so any header added to the list
            // shifts it relative to the adapter items.
            onListItemClick(parent, view, position, id);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.listview_layout);

        initViews();
    }

    private void initViews() {
        // The outer PullToRefreshListView. getListView returns the inner ListView that takes the
        // footer and list settings.
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        emptyImage = (ImageView) findViewById(R.id.empty_src);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Removes the divider drawn below header views.
        getListView().setHeaderDividersEnabled(false);
        getListView().setScrollingCacheEnabled(false);
        getListView().setSelector(android.R.color.transparent);
        getListView().setFastScrollEnabled(false); // 是否快速滚动

        // Inflated without a parent, so the footer root's layout params are not applied.
        footerView = inflater.inflate(R.layout.listview_footer_layout, null);
        // Added before setAdapter, which older platform versions require for footer views.
        getListView().addFooterView(footerView);

        getListView().setCacheColorHint(Color.TRANSPARENT);
        initFooter();

        listView.setOnRefreshListener(refreshListener);
        listView.setOnLastItemVisibleListener(lastItemListener);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(itemClickListener);

        listView.setMode(PullToRefreshBase.Mode.BOTH); // 开启上下拉刷新模式

        // createAdapter runs inside a subclass's call to super.onCreate. Whatever it needs must be
        // ready before that call.
        adapter = createAdapter();
        listView.setAdapter(adapter);
    }

    private void initFooter() {
        final View progress = footerView
                .findViewById(R.id.loading_progressbar);
        // Shrinks the footer spinner to nothing at half opacity over 300 ms, then removes it from
        // layout with GONE.
        progress.animate().scaleX(0).scaleY(0).alpha(0.5f).setDuration(300)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        progress.setVisibility(View.GONE);
                    }
                });
        footerView.findViewById(R.id.laod_failed).setVisibility(View.GONE); // hide
    }





    public BaseAdapter getAdapter(){
        return adapter;
    }


    public ListView getListView(){
        return listView.getRefreshableView();
    }

    public PullToRefreshListView getPullToRefreshListView() {
        return listView;
    }


    /**
     * called in onCreate
     */
    protected abstract BaseAdapter createAdapter();


    protected abstract void onListItemClick(AdapterView parent, View v, int position, long id);

    /**
     * 根据数据更新空视图、进度条和列表的显示
     */
    protected void updateEmptyState(List<T> mFeedItemList) {
        // A non-empty list shows the list and hides the empty image and progress bar. A null or
        // empty list shows the image and hides the list, and INVISIBLE keeps layout space in both
        // cases.
        if (mFeedItemList != null && mFeedItemList.size() > 0) {

            emptyImage.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);

        } else if (mFeedItemList != null && mFeedItemList.size() != 0) {

            emptyImage.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
            listView.setRefreshing(true);
        } else {
            emptyImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.INVISIBLE);
        }
    }
}
