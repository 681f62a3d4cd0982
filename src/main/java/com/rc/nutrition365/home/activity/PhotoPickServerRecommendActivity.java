/*
 * A paged variant of the server picture picker: a four-column grid inside a TwinklingRefreshLayout
 * loads 24 pictures per page and appends a page each time the user pulls up for more. Here the
 * adapter is built in initView over the shared photoList, and the handler only asks it to reload
 * through setData once a page has arrived. A grid tap goes to onPhotoClicked with MODE_SINGLE,
 * which returns the tapped picture's URL at once under SELECT_RESULT_KEY. The multi-select branch,
 * with its counted done menu item, works as in PhotoPickServerActivity. pageNumber tracks the last
 * page requested and is rolled back when a request fails.
 */
package com.rc.nutrition365.home.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.adapter.ImagePhotoAdapter;
import com.rc.nutrition365.home.bean.PhotoList;
import com.rc.nutrition365.home.recyle.GridLoadingFooter;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoPickServerRecommendActivity extends AppCompatActivity {

    public static final String SELECT_RESULT_KEY = "select_result";
    public static final String DEFAULT_RESULT_KEY = "default_result";
    private static final String TAG = "PhotoPickServerActivity";
    /**
     * Tapping a picture ends the screen with that one URL.
     */
    public static final int MODE_SINGLE = 0;
    /**
     * Tapping a picture toggles it, up to maxCount, and the done menu item returns the list.
     */
    public static final int MODE_MULTI = 1;

    private GridView gridView;
    /**
     * Also collects the URL in single mode before it is returned, so earlier multi-mode picks go
     * back with it.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Set to 8 each time loadPhotos runs.
     */
    private int maxCount;
    private MenuItem doneMenuItem;

    private ImagePhotoAdapter adapter;
    private TwinklingRefreshLayout refreshLayout;


    private ArrayList<PhotoList> photoList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photopicker_recommend);
        initView();
        loadPhotos();
        setListeners();
    }

    /**
     * Hands the adapter the same list it was built with, after the latest page has been appended
     * to it.
     */
    private void refreshAdapter() {
        adapter.setData(photoList);

    }

    /**
     * Created on the main thread with the activity; the 1100000 message from loadPhotos triggers
     * an adapter reload there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // photos loaded
                case 1100000:
                    refreshAdapter();
                    break;
                default:
                    break;
            }
        }
    };

    private int selectedCount = 0;

    protected void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.pickerToolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_2);
        TextView tv = (TextView) findViewById(R.id.tv_title);
        // Same count rule as the first picker: a caller list of 3 gives 2 already used out of
        // maxCount.
        selectedCount = getIntent().getStringArrayListExtra(DEFAULT_RESULT_KEY).size() - 1;
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        tv.setText(getResources().getString(R.string.image));
        tv.setTextColor(Color.BLACK);
        tv.setVisibility(View.VISIBLE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        gridView = (GridView) findViewById(R.id.grid);
        gridView.setNumColumns(getColumnCount());
        // Built now over the still empty list, so later pages only need setData rather than a new
        // adapter.
        adapter = new ImagePhotoAdapter(this, getItemWidth(), photoList);
        gridView.setAdapter(adapter);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.twinklingrefreshlayout);
        // Pull-down refresh is switched off and the header is given zero height, so the footer's
        // load-more is the only gesture left.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setWaveHeight(0);
        refreshLayout.setHeaderHeight(0);
        // GridLoadingFooter is shown while a further page loads; finishLoadmore in the response
        // hides it again.
        refreshLayout.setBottomView(new GridLoadingFooter(this));

    }

    /**
     * 获取列数
     */
    private int getColumnCount() {
        int width = getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().densityDpi;
        // Fixed at 4; getItemWidth uses the same value.
        return 4;
    }


    /**
     * 切换选择的图片
     */
    private void onPhotoClicked(PhotoList photo, int mode) {

        // A null item is ignored in both modes.
        if (photo == null) {
            return;
        }
        // The mode decides between toggling the picture and ending the screen right away.
        switch (mode) {
            case MODE_MULTI:
                if (selectedPaths.contains(photo.getUrl())) {
                    removeSelection(photo.getUrl());

                } else {

                    // Equality check: once selectedCount reaches 8, further additions only show
                    // the limit toast.
                    if (maxCount == selectedCount) {
                        Toast.makeText(ViewUtil.getContext(), R.string.msg_amount_limit, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Added here first, so addSelection finds it present and only raises the
                    // count.
                    selectedPaths.add(photo.getUrl());


                    addSelection(photo.getUrl());
                }
                // The adapter redraws this photo's selection mark after an add or a remove.
                adapter.updateSelection(photo);
                break;
            case MODE_SINGLE:
                // The URL goes straight into the result without touching selectedCount or the done
                // item.
                finishWithSelection(photo.getUrl());
                break;
        }

    }

    /**
     * 单选结束
     */
    public void finishWithSelection(String url) {
        // Appends the URL to any paths already collected and closes with RESULT_OK under
        // SELECT_RESULT_KEY.
        Intent intent = new Intent();
        selectedPaths.add(url);
        intent.putStringArrayListExtra(SELECT_RESULT_KEY, selectedPaths);
        setResult(RESULT_OK, intent);
        finish();

    }


    public void addSelection(String path) {
        // Counts one more selection on every call, even when the path is already listed.
        selectedCount++;
        if (!selectedPaths.contains(path)) {
            selectedPaths.add(path);
        }

        updateDoneState();
    }

    /**
     * 去除选择
     */
    public void removeSelection(String path) {
        if (selectedPaths.contains(path)) {
            // Only a path that is really present lowers the count.
            selectedPaths.remove(path);
            selectedCount--;
        }
        updateDoneState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_picker, menu);
        // The only place doneMenuItem is set; updateDoneState relies on it being non-null.
        doneMenuItem = menu.findItem(R.id.action_picker_done);
        doneMenuItem.setVisible(false);
        updateDoneState();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The up arrow finishes without a result, so the caller gets RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_picker_done) {
            returnResult();
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }


    /**
     * update done item ,show number of seletced photos
     */
    private void updateDoneState() {

        // The literal "000000" entry is removed before the size check, so it neither shows the
        // done item nor is returned.
        if (selectedPaths.contains("000000")) {
            selectedPaths.remove("000000");
        }
        boolean enable = selectedPaths.size() > 0;
        // Shows selectedCount against maxCount through the done_with_count string.
        String text = getString(R.string.done_with_count, selectedCount, maxCount);
        doneMenuItem.setTitle(text);
        doneMenuItem.setVisible(enable);
    }


    /**
     * set listeners
     */
    protected void setListeners() {

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The toast about 8 pictures is shown but does not stop the tap from being
                // handled.
                if (selectedPaths.size() >= 8) {
                    ToastUtils.show(PhotoPickServerRecommendActivity.this, "最多只会显示8张图片");
                }
                PhotoList photo = (PhotoList) adapterView.getAdapter().getItem(position);
                // Every grid tap uses MODE_SINGLE, so one tap returns one URL and closes the
                // screen.
                onPhotoClicked(photo, MODE_SINGLE);
            }
        });


        // Refresh is disabled in initView, so in practice only onLoadMore is triggered from the
        // footer.
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // loadPhotos runs first, so its request carries the incremented page number;
                // pageNumber is then reset to 0 and the list cleared, making the next load ask for
                // page 1.
                loadPhotos();
                pageNumber=0;
                photoList.clear();

            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Asks for the page after the last one requested.
                loadPhotos();

            }
        });


    }

    /**
     * 0 until the first load; raised before each request and lowered on failure. Example: pages 1
     * and 2 loaded and page 3 fails, so it returns to 2 and the next load-more asks for 3 again.
     */
    private int pageNumber;


    protected void loadPhotos() {
        pageNumber++;
        maxCount = 8;
        // The page size of 24 must match the 24 in the end-of-data check below.
        ServiceEngine.getInstance().getApiShare().queryResPictureList("", String.valueOf(pageNumber), String.valueOf(24), new ResponseHandler() {
            @Override
            public void onResponse(int responseCode, String message, JSONObject responseObject) {
                // The loading footer is stopped for every response, whatever its code.
                if (refreshLayout != null)
                    refreshLayout.finishLoadmore();
                if (responseCode == 200) {
                    try {
                        JSONArray jsonArraycomboList = responseObject.getJSONArray("data");

                        for (int i = 0; i < jsonArraycomboList.length(); i++) {
                            PhotoList mEntity = GsonTools.fromJson(jsonArraycomboList.get(i).toString(), PhotoList.class);
                            photoList.add(mEntity);
                        }
                        // A short page means there is no more data. Example: 30 pictures load as
                        // 24, then 6, and the 6 turns load-more off.
                        if (jsonArraycomboList.length() < 24) {
                            refreshLayout.setEnableLoadmore(false);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The page is counted as not loaded, but the message is still sent, so
                        // entries parsed before the error are shown.
                        pageNumber--;
                    }
                    handler.sendEmptyMessage(1100000);


                } else {
                    // On a non-200 code nothing is appended and no reload is posted; the next
                    // load-more retries the same page.
                    pageNumber--;
                }
            }


        });
    }

    /**
     * @description 获取每条数据的宽度
     */
    private int getItemWidth() {
        // Example: 720 px width, space_size 6 px, 4 columns gives (720 - 18) / 4 = 175 px, with
        // integer division.
        int columnCount = getColumnCount();
        return ((getResources().getDisplayMetrics().widthPixels - (getResources()
                .getDimensionPixelOffset(R.dimen.space_size) * (columnCount - 1))) / columnCount);
    }


    /**
     * return selected photos
     */
    private void returnResult() {
        Intent intent = new Intent();
        // Sends selectedPaths as they stand after updateDoneState has filtered them.
        intent.putStringArrayListExtra(SELECT_RESULT_KEY, selectedPaths);
        setResult(RESULT_OK, intent);
        finish();
    }


}
