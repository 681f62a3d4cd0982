/*
 * Shows a four-column grid of pictures fetched from the server and lets the user pick several of
 * them, returning their URLs to the caller. onCreate builds the views, starts a single request for
 * page 1 of up to 20 pictures, then hooks up grid clicks. The network callback fills photoList and
 * posts a message to the handler, and only that message creates the adapter. Each tap goes through
 * toggleSelection, which keeps selectedPaths and selectedCount in step and refreshes the done menu
 * item. Choosing that item puts selectedPaths into the result Intent under SELECT_RESULT_KEY.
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.adapter.ImagePhotoAdapter;
import com.rc.nutrition365.home.bean.PhotoList;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoPickServerActivity extends AppCompatActivity {

    /**
     * Extra key under which the chosen URLs are returned in the result Intent.
     */
    public static final String SELECT_RESULT_KEY = "select_result";
    /**
     * Extra key the caller must supply with its already chosen list, because initView reads its
     * size without a null check.
     */
    public static final String DEFAULT_RESULT_KEY = "default_result";

    private static final String TAG = "PhotoPickServerActivity";

    private GridView gridView;
    private Button previewButton;
    /**
     * URLs picked in this screen only; the caller's DEFAULT_RESULT_KEY entries are never copied
     * in, so they are not part of the returned list.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Set to 8 by loadPhotos and compared with selectedCount, which also counts the caller's
     * earlier picks.
     */
    private int maxCount;
    private MenuItem doneMenuItem;
    private RelativeLayout footerLayout;
    private ImagePhotoAdapter adapter;


    /**
     * Shared with the adapter; the network callback appends parsed entries before the handler
     * creates the adapter over this same list.
     */
    private ArrayList<PhotoList> photoList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photopicker);
        initView();
        loadPhotos();
        setListeners();
    }

    /**
     * Runs only from the handler after a successful response, so the grid has no adapter, and
     * shows nothing, until then.
     */
    private void setupAdapter() {
        adapter = new ImagePhotoAdapter(this, getItemWidth(), photoList);
        gridView.setAdapter(adapter);
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there even if the
     * response callback does not.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // photos loaded
                case 1100000:
                    setupAdapter();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Counts the caller's pictures plus those added here; it is the value checked against
     * maxCount.
     */
    private int selectedCount = 0;

    protected void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.pickerToolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_2);
        TextView tv = (TextView) findViewById(R.id.tv_title);
        // Example: a DEFAULT_RESULT_KEY list of 3 entries gives 2, which leaves 6 more picks
        // before the limit of 8.
        selectedCount = getIntent().getStringArrayListExtra(DEFAULT_RESULT_KEY).size() - 1;
        footerLayout = (RelativeLayout) findViewById(R.id.photo_picker_footer);
        // The footer with the preview button starts hidden, and nothing in this class shows it
        // again.
        footerLayout.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        tv.setText(getResources().getString(R.string.image));
        tv.setTextColor(Color.BLACK);
        tv.setVisibility(View.VISIBLE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        gridView = (GridView) findViewById(R.id.grid);
        // Must agree with getItemWidth, which divides the screen by the same getColumnCount
        // result.
        gridView.setNumColumns(getColumnCount());
        previewButton = (Button) findViewById(R.id.btnPreview);
    }

    /**
     * 获取列数
     */
    private int getColumnCount() {
        int width = getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().densityDpi;
        // Always 4, whatever the screen size.
        return 4;
    }


    /**
     * 切换选择的图片
     */
    private void toggleSelection(PhotoList photo) {
        // A null item from the adapter is ignored, so the selection and the menu stay unchanged.
        if (photo == null) {
            return;
        }

        // A URL already in the list is deselected; otherwise it is added, unless the limit has
        // been reached.
        if (selectedPaths.contains(photo.getUrl())) {
            removeSelection(photo.getUrl());

        } else {

            // Exact equality: with selectedCount 8 and maxCount 8 the tap only shows the limit
            // toast and nothing is added.
            if (maxCount == selectedCount) {
                Toast.makeText(ViewUtil.getContext(), R.string.msg_amount_limit, Toast.LENGTH_SHORT).show();
                return;
            }

            // The URL is already in the list here, so the contains check in addSelection skips a
            // second add, but it still raises the count.
            selectedPaths.add(photo.getUrl());


            addSelection(photo.getUrl());
        }
        // Lets the adapter redraw the selection mark for this photo after either branch.
        adapter.updateSelection(photo);

    }


    /**
     * Raises selectedCount by one on every call, even for a path that is already listed, then
     * refreshes the done item.
     */
    public void addSelection(String path) {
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
        // The count is lowered only when the path was actually present, so unknown paths leave
        // selectedCount unchanged.
        if (selectedPaths.contains(path)) {
            selectedPaths.remove(path);
            selectedCount--;
        }
        updateDoneState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_picker, menu);
        // doneMenuItem is set only here, and updateDoneState dereferences it, so selection changes
        // need the menu to exist first.
        doneMenuItem = menu.findItem(R.id.action_picker_done);
        doneMenuItem.setVisible(false);
        updateDoneState();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The up arrow finishes without setResult, so the caller receives RESULT_CANCELED and no
        // list.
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

        // This literal entry is dropped before the size check, so it never makes the done item
        // visible and never reaches the result.
        if (selectedPaths.contains("000000")) {
            selectedPaths.remove("000000");
        }
        boolean enable = selectedPaths.size() > 0;
        // update done item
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
                // The toast appears once 8 paths are held, but the tap still goes on to
                // toggleSelection.
                if (selectedPaths.size() >= 8) {
                    ToastUtils.show(PhotoPickServerActivity.this, "最多只会显示8张图片");
                }
                PhotoList photo = (PhotoList) adapterView.getAdapter().getItem(position);
                toggleSelection(photo);
            }
        });


    }


    protected void loadPhotos() {

        // The limit is fixed here, before the request is sent.
        maxCount = 8;
        // Asks once for page "1" with page size "20" and an empty first argument; no later pages
        // are fetched.
        ServiceEngine.getInstance().getApiShare().queryResPictureList("", "1", "20", new ResponseHandler() {
            @Override
            public void onResponse(int responseCode, String message, JSONObject responseObject) {
                // Any other response code leaves photoList empty and sends no message, so the
                // adapter is never created.
                if (responseCode == 200) {

                    try {

                        JSONArray jsonArraycomboList = responseObject.getJSONArray("data");

                        for (int i = 0; i < jsonArraycomboList.length(); i++) {
                            // Each array element is turned back into JSON text and mapped onto a
                            // PhotoList.
                            PhotoList mEntity = GsonTools.fromJson(jsonArraycomboList.get(i).toString(), PhotoList.class);
                            photoList.add(mEntity);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sent even after a JSONException, so the grid shows whatever entries were
                    // parsed before the error.
                    handler.sendEmptyMessage(1100000);


                }
            }


        });
    }

    /**
     * @description 获取每条数据的宽度
     */
    private int getItemWidth() {
        // Example: 1080 px width, space_size 8 px, 4 columns gives (1080 - 8*3) / 4 = 264 px per
        // item.
        int columnCount = getColumnCount();
        return ((getResources().getDisplayMetrics().widthPixels - (getResources()
                .getDimensionPixelOffset(R.dimen.space_size) * (columnCount - 1))) / columnCount);
    }

    /**
     * return selected photos
     */
    private void returnResult() {
        Intent intent = new Intent();
        // Returns the list as held now, after updateDoneState has removed any "000000" entry.
        intent.putStringArrayListExtra(SELECT_RESULT_KEY, selectedPaths);
        setResult(RESULT_OK, intent);
        finish();
    }


}
