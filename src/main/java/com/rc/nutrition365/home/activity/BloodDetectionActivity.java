/*
 * Shows one user's blood-sugar history as a before-meal and after-meal line chart with a record
 * gallery, matches the selected reading against server-supplied analysis ranges, lists related
 * news, and lets the user add readings by hand or start a Bluetooth meter scan. onCreate wires the
 * views, then initState seeds the lists and calls initData, which registers the Bluetooth
 * receiver, builds the chart's daily axis and fires the record and news requests. The network
 * callbacks and activity results feed either addBloodRecord or messageHandler, whose message codes
 * drive gallery refresh, chart redraw, analysis display and news binding. The record lists, entry
 * lists, color arrays and warning flags are shared across these steps, and only the last record of
 * a batch triggers the redraw.
 */
package com.rc.nutrition365.home.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bluetooth.BluetoothEngine;
import bluetooth.BluetoothScaner;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.orhanobut.logger.Logger;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.account.baseui.BaseActivity;
import com.rc.nutrition365.cache.ACache;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.CustomScanDialog;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.adapter.HealthDetectionNewsAdapter;
import com.rc.nutrition365.home.adapter.PhysicalBloodGalleryAdapter;
import com.rc.nutrition365.home.bean.AddBloodDataBean;
import com.rc.nutrition365.home.bean.BloodDetectionModel;
import com.rc.nutrition365.home.bean.BluetoothMess;
import com.rc.nutrition365.home.bean.HealthDetectionNewsBean;
import com.rc.nutrition365.home.recyle.ScanDialogListener;
import com.rc.nutrition365.home.utils.BlOrder;
import bluetooth.utils.ByteUtils;
import com.rc.nutrition365.home.utils.RecycleUtils;
import com.rc.nutrition365.home.view.CustomGallery;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.SharedPreferencesUtil;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能: 血糖数据列表, 当前蓝牙连接状态, 添加血糖
 */
public class BloodDetectionActivity extends BaseActivity implements View.OnClickListener, BluetoothScaner.BluetoothScanListener {
   // gallery
    PhysicalBloodGalleryAdapter galleryAdapter;

    /**
     * The three record lists are filled together by addBloodRecord: every record goes into
     * allRecords, and each also lands in exactly one of the meal lists according to its measure
     * period. The gallery indexes allRecords, while the chart entries and circle colors are built
     * from the two meal lists.
     */
    private List<AddBloodDataBean> afterMealRecords;
    private List<AddBloodDataBean> beforeMealRecords;
    private List<AddBloodDataBean> allRecords;
    private List<BloodDetectionModel> detectionModels;
    private List<HealthDetectionNewsBean> newsList;
    /**
     * Holds the last model parsed by loadBloodModels; addModel receives it as a parameter, so this
     * field is only the most recent value.
     */
    private BloodDetectionModel currentModel;
    /**
     * The record whose analysis is on screen. showDetections compares this field's sugar level
     * rather than its argument, so it must be assigned before MSG_ADD_ENTRY is handled, which
     * every sender here does.
     */
    private AddBloodDataBean currentRecord;

    //提示语
    private TextView tipsText;
    private TextView reportText;
    private TextView suggestText;

    private CustomGallery recordGallery;
    private Context appContext;
    private RecyclerView newsRecycler;
    private HealthDetectionNewsAdapter newsAdapter;
    private TextView connectButton, addButton;
    private TextView weekButton;
    private TextView monthButton;
    /**
     * 0 means the week tab is highlighted, 1 the month tab; selectTab only restyles the buttons
     * when the requested tab differs from this.
     */
    private int selectedTab = 0;
    LineChart sugarChart;
    private LineDataSet unusedDataSet;
    private List<Entry> beforeEntries;
    private List<Entry> afterEntries;
    private LineDataSet beforeDataSet;
    private LineDataSet afterDataSet;
    private LineData lineData;
    private TextView loadMoreText;
    /**
     * X-axis labels, one per day from the fixed start day through tomorrow, passed through the
     * same month/day formatter as record dates so that toEntry can find a record's column by
     * string match.
     */
    private ArrayList dateLabels;
    private ArrayList unusedDates;
    private int unusedCountA;
    private int unusedCountB;
    private XAxis xAxis;
    private String unusedTitle;
    private ACache dataCache;
    private List<BluetoothDevice> foundDevices = new ArrayList<BluetoothDevice>();
    private ArrayList<String> foundDeviceNames = new ArrayList<String>();
    TextView titleView;
    // 血糖关键字
    private String sugarKeyword = "血糖";
    private int newsPage = 1;
    private String newsPageSize = "6";
    /**
     * Set while records are added and never cleared in this class, so one high reading keeps the
     * wider Y range for the life of the activity; updateYAxis checks veryHighSugarWarning first.
     */
    boolean highSugarWarning = false;
    boolean veryHighSugarWarning = false;
    private String todayDate;
    private TextView connectTitle, connectDesc;
    //连接状态 0:未连接 1:收到连接成功广播 2:已连接
    private int connectState = 0;
    private AddBloodDataBean currentBean;
    private RelativeLayout hintLayout;
    private LinearLayout buttonLayout;
    private ImageView connectIcon;
    private String userId;
    private int[] colorBuffer;
    //扫描对话框
    private CustomScanDialog scanDialog;
    //蓝牙扫描延时
    private static final long SCAN_TIMEOUT_MS = 8000;
    //是否扫描完成的标记
    protected boolean scanFinished;
    //初始化完成的标记
    protected boolean initialized;
    protected boolean dataLoaded;
    BlueboothReceiver blueboothReceiver;

    /**
     * The order matters: initViews must run before initState, because initState reaches initChart
     * through initData, and initChart writes to titleView and sugarChart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        initState();
        bindListeners();
    }

    /**
     * 绑定监听
     */
    protected void bindListeners() {
        // Each of these views routes to onClick, which switches on the view id.
        connectButton.setOnClickListener(this);
        connectDesc.setOnClickListener(this);
        addButton.setOnClickListener(this);
        weekButton.setOnClickListener(this);
        monthButton.setOnClickListener(this);
        loadMoreText.setOnClickListener(this);
        findViewById(R.id.iv_back_item).setOnClickListener(this);
    }

    /**
     * Codes for messageHandler. Data travels in msg.obj: an AddBloodDataBean for MSG_ADD_ENTRY and
     * a BluetoothMess for MSG_DATA_RECEIVED.
     */
    private static final int MSG_SCAN_CHECK = 100;
    private static final int MSG_ADD_ENTRY = 101;
    private static final int MSG_NEWS_LOADED = 102;
    private static final int MSG_CLEAR_RECORDS = 103;
    private static final int MSG_DATA_RECEIVED = 104;


    /**
     * 消息处理
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Moves UI work onto the handler: callbacks post a code here, and each branch touches
            // views or the shared lists.
            switch (msg.what) {
                case MSG_SCAN_CHECK:
                    // Shows the discovered names once any exist; with none, it closes the dialog
                    // and opens the full scan screen only after the scan has been flagged
                    // finished, and otherwise it leaves the dialog open.
                    if (foundDeviceNames.size() > 0) {
                        scanDialog.showResults(foundDeviceNames);
                    } else if (scanFinished) {
                        scanDialog.dismiss();
                        openScanDeviceActivity();
                    }
                    break;
                case MSG_ADD_ENTRY:
                    // Shows the analysis for this record; the 300 ms gallery delay and the
                    // immediate post after loading both land here.
                    AddBloodDataBean dataBean = (AddBloodDataBean) msg.obj;
                    // 将最新的值与检测分析进行匹配, 检测完毕后在控件中显示
                    checkDetectionModel(dataBean);
                    break;
                case MSG_NEWS_LOADED:
                    // The layout manager is set whether or not news arrived; the adapter is
                    // created only for a non-empty list, so on a failed or empty response the list
                    // keeps whatever it held before.
                    RecycleUtils.setVerticalLayout(newsRecycler);
                    if (newsList != null && newsList.size() > 0) {
                        newsAdapter = new HealthDetectionNewsAdapter(newsList, BloodDetectionActivity.this);
                        newsRecycler.setAdapter(newsAdapter);
                    }
                    break;
                case MSG_CLEAR_RECORDS:
                    // Empties all three record lists before the reload, because the reload's
                    // success path clears only allRecords and would otherwise append duplicates to
                    // the meal lists.
                    allRecords.clear();
                    afterMealRecords.clear();
                    beforeMealRecords.clear();
                    loadBloodRecords();
                    break;
                // Posted by addBloodRecord after a batch: it rebuilds the gallery and chart first,
                // then makes sure analysis models are available before showing the newest record's
                // analysis.
                case 1100000:
                    refreshGallery();
                    // Prefers the cached models. An empty cached array is non-null, so it is used
                    // as-is and checkDetectionModel then shows nothing; only a missing or
                    // unparseable cache falls through to the network request.
                    detectionModels.clear();
                    if (loadLocalModels() != null) {
                        detectionModels = loadLocalModels();
                        if (allRecords != null && allRecords.size() > 0) {
                            // Picks the newest record, the last one in allRecords, to analyse
                            // straight away; when the list is empty nothing is shown.
                            currentRecord = allRecords.get(allRecords.size() - 1);
                            sendHandlerMessage(currentRecord, MSG_ADD_ENTRY, ZERO_VALUE);
                        }
                    } else {
                        loadBloodModels();
                    }

                    break;
            }
        }
    };

    private static final int UNUSED_ONE = 1;
    private static final int HTTP_OK = 200;
    /**
     * Request code for AddBloodDetectionActivity, whose result carries the new records under
     * BLOODDATA.
     */
    private static final int REQUEST_ADD_BLOOD = 1001;
    private static final int REQUEST_BLUETOOTH_ENABLE = 105;
    private static final int ZERO_VALUE = 0;
    /**
     * Request code handed to BluetoothEngine.requestOpen; a RESULT_OK with this code opens the
     * scan dialog in onActivityResult.
     */
    private int enableBluetoothCode = 291;

    /**
     * 初始化View
     */
    protected void initViews() {
        // Looks up every view this activity uses; later methods dereference these fields without
        // null checks, so each id must exist in the layout from getLayoutId.
        recordGallery = (CustomGallery) findViewById(R.id.gallery);
        titleView = (TextView) findViewById(R.id.tv_fragment_line_title);
        connectButton = (TextView) findViewById(R.id.tv_connect);
        addButton = (TextView) findViewById(R.id.tv_add);
        sugarChart = (LineChart) findViewById(R.id.lc_fragment_line_chart);
        newsRecycler = (RecyclerView) findViewById(R.id.rlv_physical_news);
        // Kept for broadcasting the selected device from inside the scan dialog callback.
        appContext = this;
        recordGallery.setmPager((ViewPager) findViewById(R.id.ns_viewpager));
        weekButton = (TextView) findViewById(R.id.tv_physical_data_select_week);
        monthButton = (TextView) findViewById(R.id.tv_physical_data_select_month);

        tipsText = (TextView) findViewById(R.id.tv_tips_desc);
        reportText = (TextView) findViewById(R.id.tv_report_desc);
        suggestText = (TextView) findViewById(R.id.tv_suggest_desc);
        loadMoreText = (TextView) findViewById(R.id.category_production_load_more_tv);
        findViewById(R.id.include).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_title_item)).setText("TA的血糖");
        connectTitle = (TextView) findViewById(R.id.tv_connect_title);
        connectDesc = (TextView) findViewById(R.id.tv_connect_desc);
        connectIcon = (ImageView) findViewById(R.id.iv_connect);
        hintLayout = (RelativeLayout) findViewById(R.id.ll_hint);
        buttonLayout = (LinearLayout) findViewById(R.id.ll_button);
        // Both areas start hidden; nothing in this class shows them again.
        buttonLayout.setVisibility(View.GONE);
        hintLayout.setVisibility(View.GONE);
        // Sets the connection title, icon and link visibility from the current Bluetooth state
        // when the screen first builds.
        updateConnectionState();
    }

    //更新蓝牙连接状态
    private void updateConnectionState() {
        // Maps the engine's connected flag to connectState 2 or 0. State 1, set when a
        // connect-success broadcast arrives, is never produced here.
        if (BluetoothEngine.getBluetoothComm(ViewUtil.getContext()).isConnected()) {
            connectState = 2;
            connectTitle.setText("已经连接血糖仪");
            connectDesc.setVisibility(View.GONE);
            connectIcon.setImageDrawable(ViewUtil.getDrawable(R.mipmap.img_blue_connect));
        } else {
            connectState = 0;
            connectTitle.setText("未检测到血糖仪");
            connectDesc.setVisibility(View.VISIBLE);
            connectIcon.setImageDrawable(ViewUtil.getDrawable(R.mipmap.img_blue_connect_error));
        }
    }

    /**
     * 注册蓝牙广播接收器
     */
    private void registerBluetoothReceiver() {
        // Custom action strings rather than system Bluetooth actions; they must match what the
        // sending side broadcasts, including ACTION_SELECTED_DEVICE's counterpart flow.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_NOT_FOUND_DEVICE");
        filter.addAction("ACTION_FOUND_DEVICE");
        filter.addAction("ACTION_READ_DATA");
        filter.addAction("ACTION_CONNECT_SUCCESS");
        filter.addAction("ACTION_CONNECT_ERROR");
        blueboothReceiver = new BlueboothReceiver();
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(blueboothReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(blueboothReceiver, filter);
        }
    }

    /**
     * 加载数据
     */
    protected void initData() {
        // 注册广播
        registerBluetoothReceiver();
        // 初始化表格UI
        initChart();
        // Both requests are sent after initChart, so their callbacks can rely on dateLabels, the
        // data sets and xAxis already existing.
        loadBloodRecords();
        loadHealthNews();
    }

    /**
     * 初始化表格
     */
    private void initChart() {
        // Chart title styling; the color strings are ordinary hex ARGB/RGB values.
        titleView.setText("血糖趋势图");
        titleView.setTextSize(15f);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setBackgroundColor(Color.parseColor("#fffffF"));
        // Java evaluates arguments left to right, so buildLineData has filled dateLabels before
        // dateLabels.size() is read for the third argument.
        configureChart(sugarChart, buildLineData(), dateLabels.size());
    }

    /**
     * 创建表格源数据
     *
     * @return
     */
    private LineData buildLineData() {
        LineData data = new LineData();
        // todayDate is stored for reference; labels below run to one day after today, which leaves
        // a column to the right of today's entries.
        todayDate = DateUtils.formatNow("yyyy-MM-dd");
        String startDay = "2016-7-1";
        String endDay = DateUtils.formatDateAfterDays(1, "yyyy-MM-dd");
        // Builds one label per day from the start day to tomorrow, then reformats each one. The
        // same month/day comes back every year, for example one label per year for July 1, which
        // is why toEntry uses lastIndexOf.
        dateLabels = formatDates(DateUtils.getDateRange(startDay, endDay, UNUSED_ONE, "yyyy-MM-dd"));
        for (int i = 0; i < dateLabels.size(); i++) {
            // Each label becomes an x value, so a label's list index is also its x index in the
            // chart.
            data.addXValue("" + dateLabels.get(i));
        }
        // Data set 0 is before-meal and 1 is after-meal; refreshChartData and removeEntries depend
        // on this index order.
        data.addDataSet(buildBeforeDataSet());
        data.addDataSet(buildAfterDataSet());
        sugarChart.setData(data);
        return data;
    }

    /**
     * 创建餐前表格数据
     */
    private LineDataSet buildBeforeDataSet() {
        // A null value list starts the set empty; entries are added later by refreshChartData.
        beforeDataSet = new LineDataSet(null, "餐前");
        beforeDataSet.setDrawCubic(false);
        beforeDataSet.setDrawValues(false);
        beforeDataSet.setLineWidth(1.5f);
        beforeDataSet.setColor(Color.parseColor("#69c8fe"));
        beforeDataSet.setDrawCircles(true);
        beforeDataSet.setCircleRadius(5f);
        beforeDataSet.setValueTextSize(10f);
        beforeDataSet.setHighLightColor(Color.MAGENTA);
        beforeDataSet.setFillColor(Color.WHITE);
        beforeDataSet.setDrawFilled(false);
        beforeDataSet.setValueTextColor(Color.WHITE);
        beforeDataSet.setHighlightLineWidth(0.5f);
        beforeDataSet.setDrawCircleHole(false);
        beforeDataSet.setDrawHighlightIndicators(false);
        return beforeDataSet;
    }

    /**
     * 创建餐后表格数据
     */
    private LineDataSet buildAfterDataSet() {
        // After-meal points differ from before-meal ones by color and hollow circles.
        afterDataSet = new LineDataSet(null, "餐后");
        afterDataSet.setDrawCubic(false);
        afterDataSet.setDrawValues(false);
        afterDataSet.setHighLightColor(Color.parseColor("#ff2a55"));
        afterDataSet.setValueTextSize(10f);
        afterDataSet.setLineWidth(1.5f);
        afterDataSet.setColor(Color.parseColor("#80cd64"));
        afterDataSet.setDrawCircles(true);
        afterDataSet.setCircleRadius(5f);
        afterDataSet.setCubicIntensity(0.2f);
        afterDataSet.setFillColor(Color.WHITE);
        afterDataSet.setDrawFilled(false);
        afterDataSet.setValueTextColor(Color.parseColor("#ff557f"));
        afterDataSet.setHighlightLineWidth(0.5f);
        afterDataSet.setDrawCircleHole(true);
        afterDataSet.setDrawHighlightIndicators(false);
        return afterDataSet;
    }

    /**
     * 根据配置的Data 配置图表的外观
     *
     * @param lineChart 配置的表格
     * @param data      表格的数据
     * @param xCount    表格显示的数据个数
     */
    private void configureChart(LineChart lineChart, LineData data, int xCount) {
        // Scaling is disabled, so the five-label visible window below stays fixed and the user
        // pans by dragging.
        lineChart.setDrawBorders(false);
        lineChart.setDescription("");
        lineChart.setDrawGridBackground(false);
        lineChart.setGridBackgroundColor(0x70ffffff);
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(false);
        lineChart.setBackgroundColor(Color.parseColor("#ffffffff"));
        lineChart.setData(data);
        lineChart.setPinchZoom(true);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getXAxis().setGridColor(getResources().getColor(R.color.transparent));
        lineChart.setGridBackgroundColor(Color.parseColor("#00000000"));
        // The left axis also gets fixed bounds from 0 to 30 below; updateYAxis then narrows the
        // maximum to 15, 20 or 30 based on the warning flags.
        lineChart.setVisibleYRangeMaximum(40f, YAxis.AxisDependency.LEFT);
        lineChart.setBorderColor(Color.parseColor("#00000000"));

        // X轴
        xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        // Zero skips shows every label; the week and month buttons change this to 0 or 4 later.
        xAxis.setLabelsToSkip(0);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.enableGridDashedLine(10f, 10f, 0f);

        // 右侧Y轴
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.enableGridDashedLine(10f, 10f, 0f);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);

        // 左侧Y轴
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawLabels(true);
        leftAxis.enableGridDashedLine(5f, 10f, 0f);
        leftAxis.setSpaceBottom(0f);
        leftAxis.setStartAtZero(true);
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMaxValue(30f);
        leftAxis.setAxisMinValue(0f);

        // Applies the flag-dependent Y maximum and any circle colors already computed; during the
        // first build both color arrays are still null and are skipped.
        updateYAxis();

        Legend l = lineChart.getLegend();
        l.setEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        // At most five x columns are visible at once; with the daily labels that is a five-day
        // window.
        lineChart.setVisibleXRangeMaximum(5);
        lineChart.animateX(100);
        // Scrolls to the right end so the newest days are in view; with zero or one label there is
        // nothing to scroll.
        if (xCount > 1) {
            lineChart.moveViewToX((float) xCount);
        }
    }

    /**
     * 初始化数据
     */
    public void initState() {
        // 请求的用户ID
        userId = getIntent().getStringExtra("userId");
        LogUtils.e("USERID", userId);
        // The caller may pass a userId extra to view someone else's records; a missing or empty
        // extra falls back to the signed-in user's id.
        if (userId == null || "".equals(userId)) {
            userId = DataManager.getUserId();
        }
        // These collections must exist before initData, because the network callbacks and
        // addBloodRecord add to them without creating them.
        afterMealRecords = new ArrayList<AddBloodDataBean>();
        beforeMealRecords = new ArrayList<AddBloodDataBean>();
        allRecords = new ArrayList<AddBloodDataBean>();
        detectionModels = new ArrayList<BloodDetectionModel>();
        newsList = new ArrayList<HealthDetectionNewsBean>();
        beforeEntries = new ArrayList<Entry>();
        afterEntries = new ArrayList<Entry>();
        dataCache = ACache.get(ViewUtil.getContext());
        initialized = true;
        // Starts receiver registration, chart building and the data requests; initialized is
        // already true at this point.
        initData();
    }

    /**
     * 加载血糖检测模型
     */
    private void loadBloodModels() {
        ServiceEngine.getInstance().getApiShare().queryBloodSugarTips(new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String errorMsg, JSONObject response) {
                // Only an HTTP 200 whose JSON body carries code 1000 is handled as success; other
                // statuses and codes are only logged, and parsing errors are caught and logged.
                if (statusCode == HTTP_OK) {
                    try {
                        int code = response.getInt("code");
                        if (code == 1000) {
                            JSONArray data = response.getJSONArray("data");
                            // Caches the raw model array under BLOODMODEL, the key loadLocalModels
                            // reads, so later redraws can skip this request.
                            dataCache.put("BLOODMODEL", data, 604800);
                            LogUtils.e("Nutrition365", "addTestData--Model---查询成功>" + response.toString());
                            // Models are appended in server order; checkDetectionModel later
                            // treats index 0 and index 1 as the two meal periods.
                            for (int i = 0; i < data.length(); i++) {
                                currentModel = GsonTools.fromJson(data.get(i).toString(), BloodDetectionModel.class);
                                // Passing true only for the final element makes addModel trigger
                                // the analysis display once per response rather than once per
                                // model.
                                addModel(currentModel, i == data.length() - 1);
                            }
                        } else {
                            LogUtils.e("Nutrition365", "addTestData--code-Model---查询失败>" + code);
                        }
                    } catch (Exception e) {
                        LogUtils.e("Nutrition365", e);
                    }
                }
            }
        });
    }


    private void sendHandlerMessage(Object data, int msgcode, int delay) {
        // obtainMessage reuses a pooled Message; the payload rides in obj.
        Message msg = messageHandler.obtainMessage(msgcode);
        msg.obj = data;
        // A positive delay posts the message for later; zero or a negative value posts it at once.
        if (delay > ZERO_VALUE) {
            messageHandler.sendMessageDelayed(msg, delay);
        } else {
            messageHandler.sendMessage(msg);
        }
    }

    private void addModel(BloodDetectionModel currentModel, boolean isEnd) {
        // A null parse result is skipped, yet the end-of-batch check still runs, so a null final
        // element does not block the display.
        if (currentModel != null) {
            detectionModels.add(currentModel);
        }
        // After the last model, shows the analysis for the newest record if any records have
        // arrived; if records come later, the 1100000 branch covers that order instead.
        if (isEnd && allRecords != null && allRecords.size() > 0) {
            currentRecord = allRecords.get(allRecords.size() - 1);
            sendHandlerMessage(currentRecord, MSG_ADD_ENTRY, ZERO_VALUE);
        }
    }

    /**
     * 加载以往的血糖记录
     */
    private void loadBloodRecords() {
        // The query starts in 2016 on today's month and day and asks for a year of history.
        String startDate = "2016-" + DateUtils.formatDateQuietly(new Date(), DateUtils.SHORT_DATE_FORMAT);
        ServiceEngine.getInstance().getApiShare().queryBloodSugarHistory(userId, "year", startDate, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String errorMsg, JSONObject response) {
                if (statusCode == HTTP_OK) {
                    try {
                        int code = response.getInt("code");
                        if (code == 1000) {
                            JSONArray data = response.getJSONArray("data");
                            LogUtils.e("Nutrition365", "addTestData--Blood---查询成功>" + response.toString());
                            // Only allRecords is emptied here; the meal lists are emptied by the
                            // MSG_CLEAR_RECORDS branch before it calls this method.
                            if (allRecords != null && allRecords.size() > 0) {
                                allRecords.clear();
                            }
                            for (int i = 0; i < data.length(); i++) {
                                currentBean = GsonTools.fromJson(data.get(i).toString(), AddBloodDataBean.class);
                                // The final element carries isEnd, which makes addBloodRecord
                                // rebuild the entries and post the redraw once per response.
                                addBloodRecord(currentBean, i == data.length() - 1);
                            }
                        } else {
                            LogUtils.e("Nutrition365", "addTestData--code-Blood---查询失败>" + code);
                        }
                    } catch (Exception e) {
                        LogUtils.e("Nutrition365", e);
                    }
                }
            }
        });
    }

    private void addBloodRecord(AddBloodDataBean record, boolean isEnd) {
        // Null records are ignored, and when the final element is null the end-of-batch redraw for
        // that response does not happen.
        if (record != null) {
            allRecords.add(record);
            // 对日期进行格式化
            record.setMeasureDate(DateUtils.formatMonthSlashDay(record.getMeasureDate()));
            // Only the exact before-meal label selects the before-meal list; any other value,
            // including an empty one, is treated as after-meal. A null period would throw here.
            if (record.getMeasurePeriod().equals("餐前")) {
                beforeMealRecords.add(record);
                // 每条数据设置相应颜色
                setHealthColor(0, record);
            } else {
                afterMealRecords.add(record);
                setHealthColor(1, record);
            }
            // The sugar level must be a parseable number; Float.parseFloat throws for null or
            // text, and because no catch exists at this level the exception reaches the caller
            // (the network callbacks catch and log it).
            float sugarDegree = Float.parseFloat(record.getSugarLevel());
            // 血糖值大于15 且低于20时, 控制Y轴范围到20
            if (sugarDegree > 15f && sugarDegree < 20f) {
                // The range is exclusive at both ends: 15.0 sets no flag, 16 sets this one, and
                // 20.0 falls to the next branch.
                highSugarWarning = true;
                //血糖值超过20时, 控制Y轴范围到30
            } else if (sugarDegree >= 20f) {
                // 20 and above selects the widest 0–30 Y range in updateYAxis.
                veryHighSugarWarning = true;
            }
            // 所有数据处理完毕后, 更新UI
            if (isEnd) {
                // The color arrays are rebuilt from the full meal lists, so their order matches
                // the entries built in the loops below, index for index.
                beforeColors = new int[beforeMealRecords.size()];
                afterColors = new int[afterMealRecords.size()];
                beforeEntries.clear();
                afterEntries.clear();

                // Entries are rebuilt from scratch each batch; refreshChartData then replaces the
                // data sets' contents with these lists.
                for (int j = 0; j < beforeMealRecords.size(); j++) {
                    beforeEntries.add(toEntry(beforeMealRecords.get(j)));
                    beforeColors[j] = beforeMealRecords.get(j).getHealthColor();
                }

                for (int j = 0; j < afterMealRecords.size(); j++) {
                    afterEntries.add(toEntry(afterMealRecords.get(j)));
                    afterColors[j] = afterMealRecords.get(j).getHealthColor();
                }
                // Hands the redraw to the handler branch with literal code 1100000.
                messageHandler.sendEmptyMessage(1100000);
            }
        }
    }

    /**
     * 将血糖记录转换为图表数据点
     */
    private Entry toEntry(AddBloodDataBean record) {
        // The entry's y is the sugar level and its x is the column of the matching day label.
        String sugar = record.getSugarLevel();
        String date = record.getMeasureDate();
        // lastIndexOf picks the most recent year's column for a month/day that recurs across
        // years. A date with no matching label yields -1.
        int dateIndex = dateLabels.lastIndexOf(date);
        // The Entry constructor here takes the value first and then the x index.
        return new Entry(Float.parseFloat(sugar), dateIndex);
    }

    /**
     * 将表格底部的日期进行重新格式化
     */
    private ArrayList<String> formatDates(ArrayList<String> sourceDates) {
        // Returns a new list, leaving sourceDates unchanged; each day is formatted with the same
        // helper used on record dates.
        ArrayList<String> formatDates = new ArrayList<String>();
        for (int i = 0; i < sourceDates.size(); i++) {
            // Must stay the same formatter as in addBloodRecord, or toEntry's lookups stop
            // matching.
            String target = DateUtils.formatMonthSlashDay(sourceDates.get(i));
            formatDates.add(target);
        }
        return formatDates;
    }

    /**
     * Color resource ids, one per chart point of the matching meal list; updateYAxis passes them
     * with a Context, so the chart library resolves them as resources.
     */
    private int[] beforeColors, afterColors;

    private void setupGallery() {
        // A new adapter over the live allRecords list is created on every refresh.
        galleryAdapter = new PhysicalBloodGalleryAdapter(this, allRecords);
        recordGallery.setAdapter(galleryAdapter);
        // Selects the newest record only when there are at least two; with exactly one, no
        // selection call is made.
        if (allRecords != null && allRecords.size() - 1 > 0) {
            recordGallery.setSelection(allRecords.size() - 1);
            galleryAdapter.setSelectedPosition(allRecords.size() - 1);
        }
        galleryAdapter.notifyDataSetChanged();
        recordGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the adapter's highlighted item in step with the gallery selection.
                galleryAdapter.setSelectedPosition(position);
                currentRecord = allRecords.get(position);
                // Drops any pending analysis request before posting a new one 300 ms out, so fast
                // scrolling only analyses the item it settles on.
                messageHandler.removeMessages(MSG_ADD_ENTRY);
                sendHandlerMessage(currentRecord, MSG_ADD_ENTRY, 300);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Applies the Y range and circle colors before the entries are swapped in, so the redraw
        // uses both.
        updateYAxis();

        // Pushes the rebuilt before- and after-meal entries into the chart and scrolls to the
        // newest day.
        refreshChartData();
    }


    /**
     * 根据当前数据的参数更新血糖表格的位置
     */
    private void updateYAxis() {
        // 获取到Y轴坐标实例
        YAxis yAxis = sugarChart.getAxisLeft();
        // Example: readings of 6, 17 and 22 set both flags; since veryHighSugarWarning is tested
        // first, the axis max becomes 30 with 6 labels.
        if (veryHighSugarWarning) {
            yAxis.setAxisMaxValue(30f);
            yAxis.setLabelCount(6, false);
        } else if (highSugarWarning) {
            // Only high readings from 15 up to 20: the max is 20 with 4 labels.
            yAxis.setAxisMaxValue(20f);
            yAxis.setLabelCount(4, false);
        } else {
            // 血糖值小于15
            yAxis.setAxisMaxValue(15f);
            // No flag set, meaning every reading was 15 or less: the max is 15 with 3 labels.
            yAxis.setLabelCount(3, false);
        }
        // Colors are applied only once a batch has produced them; an empty array is skipped, so an
        // empty set keeps its default circles.
        if (beforeColors != null && beforeColors.length > 0) {
            beforeDataSet.setCircleColors(beforeColors, this);
        }
        if (afterColors != null && afterColors.length > 0) {
            afterDataSet.setCircleColors(afterColors, this);
        }
    }

    /**
     * 将数据添加到Chart组件中
     */
    private void refreshChartData() {
        // Data set 0 holds before-meal points and 1 after-meal points, matching the order
        // buildLineData added them in.
        LineData data = sugarChart.getData();
        LineDataSet set = data.getDataSetByIndex(0);
        if (beforeEntries != null && beforeEntries.size() > 0) {
            // The set is emptied before the new list is added, because the entry lists always hold
            // every record and adding without clearing would draw each point twice. An empty entry
            // list skips both steps.
            removeEntries(beforeEntries, data, 0);
            for (int i = 0; i < beforeEntries.size(); i++) {
                data.addEntry(beforeEntries.get(i), 0);
            }
        }
        set = data.getDataSetByIndex(1);
        if (afterEntries != null && afterEntries.size() > 0) {
            removeEntries(afterEntries, data, 1);
            for (int i = 0; i < afterEntries.size(); i++) {
                data.addEntry(afterEntries.get(i), 1);
            }
        }
        sugarChart.notifyDataSetChanged();
        // Scrolls to the last column, so tomorrow's label is at the right edge of the visible
        // window.
        sugarChart.moveViewToX((float) dateLabels.size());
        sugarChart.invalidate();
    }

    private void removeEntries(List<Entry> entries, LineData lineData, int dataSetIndex) {
        // Iterates over a copy of the set's values, because removeEntry changes the underlying
        // list and removing while walking the original would skip items. Every entry in that set
        // is removed.
        List<Entry> oldEntries = new ArrayList<Entry>(lineData.getDataSetByIndex(dataSetIndex).getYVals());
        for (int i = 0; i < oldEntries.size(); i++) {
            lineData.removeEntry(oldEntries.get(i), dataSetIndex);
        }
    }

    /**
     * 根据血糖值设置记录的健康颜色
     *
     * @param mealPeriod 0:餐前 1:餐后
     */
    private void setHealthColor(int mealPeriod, AddBloodDataBean model) {
        // Each comparison parses the string again; the value must be numeric, or Float.parseFloat
        // throws.
        String sugar = model.getSugarLevel();
        // 0:餐前 1:餐后
        if (mealPeriod == 0) {
            // Before-meal bands: under 2.8 risk, 2.8 to under 3.9 low, 3.9 to under 6.1 normal,
            // 6.1 to under 7.0 high, 7.0 and above risk. For example, 6.5 is high and 7.2 is risk.
            if (Float.parseFloat(sugar) < 2.8f) {
                model.setHealthColor(R.color.color_health_risk); // 风险血糖
            } else if (Float.parseFloat(sugar) >= 2.8f && Float.parseFloat(sugar) < 3.9f) {
                model.setHealthColor(R.color.color_health_low);   // 偏低
            } else if (Float.parseFloat(sugar) >= 3.9f && Float.parseFloat(sugar) < 6.1f) {
                model.setHealthColor(R.color.color_health_normal); // 正常
            } else if (Float.parseFloat(sugar) >= 6.1f && Float.parseFloat(sugar) < 7.0f) {
                model.setHealthColor(R.color.color_health_high); // 偏高
            } else {
                model.setHealthColor(R.color.color_health_risk); // 风险血糖
            }
        } else {
            // After-meal bands: under 2.8 risk, 2.8 to under 3.9 low, 3.9 to under 11.1 normal,
            // 11.1 and above risk; there is no high band here. For example, 8.0 is normal and 11.1
            // is risk.
            if (Float.parseFloat(sugar) < 2.8f) {
                model.setHealthColor(R.color.color_health_risk); // 风险血糖
            } else if (Float.parseFloat(sugar) >= 2.8f && Float.parseFloat(sugar) < 3.9f) {
                model.setHealthColor(R.color.color_health_low);   // 偏低
            } else if (Float.parseFloat(sugar) >= 3.9f && Float.parseFloat(sugar) < 11.1f) {
                model.setHealthColor(R.color.color_health_normal); // 正常
            } else if (Float.parseFloat(sugar) >= 11.1f) {
                // Only a NaN parse result reaches no branch, and the record's color is then left
                // as it was.
                model.setHealthColor(R.color.color_health_risk); // 风险血糖
            }
        }
    }

    /**
     * 控件点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view id; ids not listed here do nothing.
        switch (view.getId()) {
            case R.id.iv_back_item:
                // Closing the screen leads to onDestroy, which unregisters the Bluetooth receiver.
                finish();
                break;
            case R.id.tv_connect:
                // 开始蓝牙扫描
                startBluetoothScan();
                break;
            case R.id.tv_add:
                // 启动AddBloodDetectionActivity
                Intent intent = new Intent(this, AddBloodDetectionActivity.class);
                // The result comes back in onActivityResult under REQUEST_ADD_BLOOD, and its
                // records are appended without a server reload.
                startActivityForResult(intent, REQUEST_ADD_BLOOD);
                break;
            case R.id.tv_physical_data_select_week:
                // The week view shows every axis label, and the redraw is skipped when no labels
                // exist.
                selectTab(0);
                if (dateLabels != null && dateLabels.size() > 0) {
                    // Label skipping uses the xAxis captured in configureChart, so it needs
                    // initChart to have run.
                    xAxis.setLabelsToSkip(0);
                    sugarChart.notifyDataSetChanged();
                    sugarChart.invalidate();
                }
                break;
            case R.id.tv_physical_data_select_month:
                // 选中月
                selectTab(1);
                if (dateLabels != null && dateLabels.size() > 0) {
                    // Four skips between drawn labels means only every fifth day is labelled,
                    // which thins the axis for the month view.
                    xAxis.setLabelsToSkip(4);
                    sugarChart.notifyDataSetChanged();
                    sugarChart.invalidate();
                }
                break;
            case R.id.category_production_load_more_tv:
                //跳到更多资讯
                Intent loadNewsIntent = new Intent();
                // The FROM extra with value 1 tells MoreNewsActivity which entry point opened it.
                loadNewsIntent.putExtra("FROM", 1);
                loadNewsIntent.setClass(this, MoreNewsActivity.class);
                startActivity(loadNewsIntent);
                break;
            case R.id.tv_connect_desc: // 商品详情的H5
                // Opens the meter's product page in the in-app web view.
                Intent shopIntent = new Intent(this, WebViewActivity.class);
                shopIntent.putExtra("url", " http://shop.example:8086/product/nutri365/html/detail.html?From=index&goodsname=xuetangyi");
                startActivity(shopIntent);
                break;
        }
    }

    private void logBytes(byte[] bytes) {
        // Logs one byte per call, so the readings print as separate lines.
        for (int i = 0; i < bytes.length; i++) {
            StringBuilder msg = new StringBuilder();
            // Masking with 0xFF turns a signed byte into 0–255 before hex conversion: byte -1
            // becomes 255, printed as ff.
            String hv = Integer.toHexString(bytes[i] & 0xFF);
            // Pads single-digit hex to two characters: byte 10 gives a, logged as 0a.
            if (hv.length() < 2) {
                msg.append(0);
            }
            msg.append(hv);
            LogUtils.info("Nutrition365", msg.toString() + ", ");
        }
    }

    /**
     * 开始蓝牙扫描
     */
    private void startBluetoothScan() {
        // Flow: check BLE support, ask for permission, attach the scan listener, then either
        // request that Bluetooth be turned on or open the scan dialog.
        Logger.d("开始进入蓝牙扫描前奏");
        // Without BLE support only a toast is shown and no scan is attempted.
        if (!BluetoothEngine.isSupportBluetooth(this)) {
            Toast.makeText(this, "您的设备不支持BLE", Toast.LENGTH_SHORT).show();
        } else {
            // 请求蓝牙所需权限
            if (!BluetoothEngine.hasPermission(this)) {
                // The permission request is sent, but execution carries on without waiting for the
                // user's answer.
                BluetoothEngine.requestPermission(this);
            }
            // This activity becomes the scanner's listener; its three callbacks below have empty
            // bodies.
            BluetoothScaner bluetoothScaner = BluetoothEngine.getBluetoothScaner(this);
            // 注册搜索回调
            bluetoothScaner.setBluetoothScanListener(this);
            // Checks the adapter state through the engine using the application-level context.
            boolean hasOpen = BluetoothEngine.isBluetoothOpen(ViewUtil.getContext());
            if (!hasOpen) { // 蓝牙还未开启,提示开启
                Logger.d("未开启蓝牙");
                // When Bluetooth is off, the scan dialog is deferred until onActivityResult sees
                // enableBluetoothCode with RESULT_OK.
                BluetoothEngine.requestOpen(this, enableBluetoothCode);
            } else {
                Logger.d("蓝牙已经开启 直接进入扫描");
                // Bluetooth is already on, so the scan dialog is shown immediately.
                showScanDialog();
            }
        }

    }

    /**
     * 蓝牙扫描回调
     *
     * @param currentDevice
     * @param rssi
     * @param scanRecord
     */
    @Override
    public void onBluetoothScan(BluetoothDevice currentDevice, int rssi, byte[] scanRecord) {
    }

    @Override
    public void onScanStart() {
    }

    @Override
    public void onScanStop() {
    }

    /**
     * 发送血糖到服务器
     *
     * @param mess
     */
    private void sendBloodData(BluetoothMess mess) {
        // The message string is hex text; BlOrder turns it into raw bytes, and each field below is
        // read from those bytes.
        byte[] bytes = BlOrder.hexStringToBytes(mess.getMess());
        logBytes(bytes);
        JSONArray jsonArray = new JSONArray();
        // the date and time the meter took the reading, which may be a stored one of an earlier day
        String time = BlOrder.parseTime(bytes);
        // The full timestamp is the parsed date plus a space and the time, and the separate time
        // field is sent as well.
        String date = BlOrder.parseDate(bytes) + " " + time;
        // The constructor gets glucose, meal type, timestamp, time and an empty remark, in that
        // order.
        AddBloodDataBean record = new AddBloodDataBean(BlOrder.parseGlucose(bytes), BlOrder.parseMealType(bytes), date, time, "");
        LogUtils.info("Nutrition365", "-->" + record.toString());
        // Only a reading dated today goes onto the screen immediately, as a batch of one that
        // triggers a full redraw; every reading is still uploaded below.
        if (DateUtils.isToday(record.getMeasureDate())) {
            addBloodRecord(record, true);
        }
        // The upload uses the same field names the history query returns, wrapped as a one-element
        // JSON array.
        Map<String, String> map = new HashMap<String, String>();
        // 血糖
        map.put("sugarLevel", BlOrder.parseGlucose(bytes));
        // 餐前,餐后
        map.put("measurePeriod", BlOrder.parseMealType(bytes));
        // 测量日期
        map.put("measureDate", date);
        // 测量时间
        map.put("measureTime", time);
        // 备注
        map.put("remark", "");
        // new JSONObject(Map) copies the five string pairs into a JSON object.
        jsonArray.put(new JSONObject(map));
        // Uploads under the viewed userId, so readings are saved to whichever user this screen
        // shows.
        ServiceEngine.getInstance().getApiShare().addBloodSugar(userId, jsonArray, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String errorMsg, JSONObject response) {
                if (statusCode == HTTP_OK) {
                    try {
                        int code = response.getInt("code");
                        if (code == 1000) {
                            LogUtils.e("Nutrition365", "addTestData---test--添加成功>" + response.toString());
                            // On success, all lists are cleared and reloaded from the server, so
                            // the locally added reading is replaced by the stored copy.
                            messageHandler.sendEmptyMessage(MSG_CLEAR_RECORDS);
                        } else {
                            LogUtils.e("Nutrition365", "addTestData--code--test--添加失败>" + code);
                        }
                    } catch (Exception e) {
                        LogUtils.e("Nutrition365", e);
                    }
                }
            }
        });
    }


    /**
     * 弹出Dialog
     */
    private void showBluetoothPermissionDialog() {
        // Branches on the dialog's integer return value.
        int i = DialogManager.showTwoButtonDialog(this, "打开蓝牙来允许\"健康管家\"连接到配件", "设置", "好");
        // A result of 1 opens the system Bluetooth settings; a result of 4 posts an LMEvent and
        // asks the system to enable Bluetooth; other values do nothing.
        if (i == 1) {
            startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
        } else if (i == 4) {
            // Posted on the default EventBus for any subscribers before the enable request starts.
            EventBus.getDefault().post(new LMEvent(1000027, ""));
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_BLUETOOTH_ENABLE);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before the null-data test, because the enable-Bluetooth result may arrive
        // without an Intent.
        if (requestCode == enableBluetoothCode && resultCode == RESULT_OK) {
            showScanDialog();
        }
        // The remaining branches need a result Intent; a cancelled add screen usually returns none
        // and is ignored.
        if (data != null) {
            if (requestCode == REQUEST_BLUETOOTH_ENABLE) {
                // 开启蓝牙的结果无需处理
            } else if (requestCode == REQUEST_ADD_BLOOD) {
                // Reads the parcelable records the add screen returned under BLOODDATA.
                List<AddBloodDataBean> bloodData = data.getParcelableArrayListExtra("BLOODDATA");
                if (bloodData != null && bloodData.size() > 0) {
                    for (int i = 0; i < bloodData.size(); i++) {
                        AddBloodDataBean bean = bloodData.get(i);
                        // Only the last record of the list is flagged isEnd, so the chart and
                        // gallery refresh once for the whole list.
                        addBloodRecord(bean, i == bloodData.size() - 1);
                    }
                }
            }
        }
    }

    /**
     * 显示蓝牙设备扫描对话框
     */
    private void showScanDialog() {
        // A new dialog is built each time, and the scanDialog field always refers to the latest
        // one, which the handler and openScanDeviceActivity dismiss.
        scanDialog = new CustomScanDialog(this, "蓝牙设备", new ScanDialogListener() {
            @Override
            public void onScanStart() {

            }

            @Override
            public void onScanStop() {

            }

            @Override
            public void onScanResult(int position, String sn) {
            }

            @Override
            public void onScanCancel() {

            }

            @Override
            public void onScanError(int position, String tips) {

                // 判断蓝牙是否开启
                boolean state = BluetoothEngine.isBluetoothOpen(ViewUtil.getContext());
                // Forwards the chosen device only while Bluetooth is on; position must be a valid
                // index into foundDevices.
                if (state) {
                    // 蓝牙打开状态下, 才获取远程和本地蓝牙的链接
                    Intent broadcast_post_device = new Intent("ACTION_SELECTED_DEVICE");
                    // BluetoothDevice is Parcelable, so it can travel as an Intent extra.
                    broadcast_post_device.putExtra("DEVICE", foundDevices.get(position));
                    appContext.sendBroadcast(broadcast_post_device);
                }
            }

            @Override
            public void onScanFinish() {

            }
        });
        // The dialog is shown right away; the discovered names reach it through MSG_SCAN_CHECK.
        scanDialog.show();
    }

    /**
     * 打开扫描页面
     */
    private void openScanDeviceActivity() {
        // Dismissing again is harmless when the handler has already done it.
        scanDialog.dismiss();
        Intent intent = new Intent(this, ScanDeviceActivity.class);
        // SHOWDEVICE carries UNUSED_ONE, whose value is 1.
        intent.putExtra("SHOWDEVICE", UNUSED_ONE);
        startActivity(intent);
    }

    /**
     * 检测数据模型
     */
    private void checkDetectionModel(AddBloodDataBean record) {
        // Does nothing until models are loaded; an empty model list shows no analysis.
        if (detectionModels != null && detectionModels.size() >= 1) {
            // A record whose period matches model 0's type uses model 0; every other record uses
            // index 1, so that path relies on a second model being present.
            if (record.getMeasurePeriod().equals(detectionModels.get(0).getType())) {
                showDetections(0);
            } else {
                // Any mismatch with model 0 picks model 1, not only the other meal label.
                showDetections(1);
            }
        }
    }

    private void showDetections(int position) {
        // Walks the model's ranges in order and shows each one the current reading falls in.
        BloodDetectionModel model = detectionModels.get(position);
        int size = model.getTypeData().size();
        for (int i = 0; i < size; i++) {
            String bottom = model.getTypeData().get(i).getLevelBottom();
            String top = model.getTypeData().get(i).getLevelTop();
            // An empty bound counts as 0. An empty top on a middle range therefore gives the range
            // [bottom, 0), which matches nothing for positive bottoms.
            if (TextUtils.isEmpty(bottom)) {
                bottom = "0";
            }
            if (TextUtils.isEmpty(top)) {
                top = "0";
            }
            // 当前实际测得数据的范围匹配
            if (i == size - 1) {
                // The last range is open-ended, with no top: any reading at or above its bottom
                // matches.
                if (Float.valueOf(currentRecord.getSugarLevel()) >= Float.valueOf(bottom)) {
                    showDetection(model.getTypeData().get(i));
                }
            } else {
                // Middle ranges are half-open, bottom inclusive and top exclusive. For example,
                // with ranges 0–3.9, 3.9–6.1 and 6.1 up, a reading of 5.0 matches only the second,
                // and exactly 6.1 matches only the third.
                if (Float.valueOf(currentRecord.getSugarLevel()) >= Float.valueOf(bottom)
                    && Float.valueOf(currentRecord.getSugarLevel()) < Float.valueOf(top)) {
                    showDetection(model.getTypeData().get(i));
                }
            }
        }
    }

    /**
     * 将匹配的血糖模型数据显示到页面
     */
    private void showDetection(BloodDetectionModel.BloodDetection detection) {
        // 随机取一条提示
        List<String> strings = detection.getJudge();
        // With no judge lines the tips text keeps its previous content; the report and advice
        // fields below are always overwritten.
        if (strings.size() > 0) {
            // Picks one judge line at random, so repeated views of the same record can show
            // different tips.
            int index = randomIndex(strings.size());
            tipsText.setText("" + strings.get(index));
        }
        // 显示出来 -> 分析报告
        reportText.setText("" + detection.getExpiry());
        //  显示出来 -> 饮食建议
        suggestText.setText("" + detection.getTips());
    }

    /**
     * 随机取一个角标
     */
    private int randomIndex(int size) {
        // nextInt(size) returns an index from 0 to size-1 and throws when size is 0, which the
        // caller's size check prevents.
        Random random = new Random();
        return random.nextInt(size);
    }

    /**
     * 获取本地缓存的血糖异常提醒数据模型
     */
    private List loadLocalModels() {
        // Returns null when nothing is cached under BLOODMODEL or a parse error occurs, and
        // otherwise a list that may be empty; the handler treats these two outcomes differently.
        JSONArray jsonArray = dataCache.getAsJSONArray("BLOODMODEL");
        List list = new ArrayList();
        // A parse failure part-way through discards the partly built list and falls through to
        // null.
        if (jsonArray != null) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(GsonTools.fromJson(jsonArray.get(i).toString(), BloodDetectionModel
                        .class));
                }
                // Raw list of parsed models; the handler assigns it to the typed detectionModels
                // field.
                return list;
            } catch (Exception e) {
                LogUtils.info("Nutrition365", e.toString());
            }
        }
        // Null signals the handler to fetch the models from the server instead.
        return null;
    }

    /**
     * 加载与血糖有关的资讯列表
     */
    private void loadHealthNews() {
        // Requests the first page of six items for the blood-sugar keyword.
        ServiceEngine.getInstance().getApiShare().queryRelateRes(sugarKeyword, "" + newsPage, "" + newsPageSize, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String errorMsg, JSONObject response) {
                if (statusCode == HTTP_OK) {
                    try {
                        int code = response.getInt("code");
                        if (code == 1000) {
                            JSONArray data = response.getJSONArray("data");
                            LogUtils.e("Nutrition365", "addTestData--News---查询成功>" + response.toString());
                            // On success the old news is replaced; on failure the previous items
                            // remain.
                            if (newsList != null && newsList.size() > 0) {
                                newsList.clear();
                            }
                            for (int i = 0; i < data.length(); i++) {
                                HealthDetectionNewsBean news = GsonTools.fromJson(data.get(i).toString(), HealthDetectionNewsBean
                                    .class);
                                // Null parse results are skipped, so the list can be shorter than
                                // the response array.
                                if (news != null) {
                                    newsList.add(news);
                                }
                            }
                        } else {
                            LogUtils.e("Nutrition365", "addTestData--code-News---查询失败>" + code);
                        }
                    } catch (Exception e) {
                        LogUtils.e("Nutrition365", e);
                    }
                }
                // Posted on every callback, whatever the outcome, so the list layout is always
                // configured once a response arrives.
                messageHandler.sendEmptyMessage(MSG_NEWS_LOADED);
            }
        });
    }

    /**
     * 刷新表格,底部区域
     */
    private void refreshGallery() {
        // With no records the gallery and chart keep their previous state, and the empty chart is
        // left as it was.
        if (allRecords != null && allRecords.size() > 0) {
            setupGallery();
        }
    }

    /**
     * 根据点击的位置改变按钮的状态
     *
     * @param position
     */
    private void selectTab(int position) {
        // A tap on the tab that is already selected changes nothing; since selectedTab starts at
        // 0, a first tap on week leaves the initial styling alone.
        if (position == 0 && selectedTab != 0) {
            weekButton.setTextColor(getResources().getColor(R.color.white));
            weekButton.setBackgroundColor(getResources().getColor(R.color.seach_title_text));
            monthButton.setBackgroundColor(getResources().getColor(R.color.white));
            monthButton.setTextColor(getResources().getColor(R.color.seach_title_text));
            selectedTab = 0;
        } else if (position == 1 && selectedTab != 1) {
            weekButton.setTextColor(getResources().getColor(R.color.seach_title_text));
            weekButton.setBackgroundColor(getResources().getColor(R.color.white));
            monthButton.setBackgroundColor(getResources().getColor(R.color.seach_title_text));
            monthButton.setTextColor(getResources().getColor(R.color.white));
            selectedTab = 1;
        }
    }


    protected int getLayoutId() {
        // Read in onCreate before initViews; every view id looked up there must exist in this
        // layout.
        return R.layout.fragment_physical_blood_health;
    }


    @Override
    protected void onDestroy() {
        // Drops the record lists after the base teardown.
        super.onDestroy();
        // The record lists become null here, and the null checks elsewhere on allRecords guard
        // against work that arrives later.
        clearRecords();
        // Null only if initData never ran; the try also absorbs the exception unregisterReceiver
        // throws for a receiver that is not registered.
        if (blueboothReceiver !=null){
            try {
                unregisterReceiver(blueboothReceiver);
            } catch (Exception e) {
                LogUtils.info("Nutrition365",e.toString());
            }
        }
    }

    private void clearRecords() {
        // Only the three record lists are released; the chart, news and model lists stay
        // referenced.
        afterMealRecords = null;
        beforeMealRecords = null;
        allRecords = null;
    }

    /**
     * 蓝牙广播接收类
     */
    private class BlueboothReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action is compared against the custom strings registered in
            // registerBluetoothReceiver.
            String action = intent.getAction();
            // Only logged; connectState and the on-screen status stay unchanged.
            if ("ACTION_NOT_FOUND_DEVICE".equals(action)) {
                LogUtils.info("Nutrition365","未发现设备");
            }
            // Records state 1 without calling updateConnectionState, so the visible status changes
            // only after the next refresh.
            if ("ACTION_CONNECT_SUCCESS".equals(action)) {
                LogUtils.info("Nutrition365","连接成功");
                connectState = 1;
            } else if ("ACTION_CONNECT_ERROR".equals(action)) {
                LogUtils.info("Nutrition365","连接失败");
                // Resets the engine's connected flag before refreshing, so updateConnectionState
                // reads it as disconnected and shows the not-detected state.
                connectState = 0;
                BluetoothEngine.getBluetoothComm(ViewUtil.getContext()).setConnect(false);
                updateConnectionState();
            } else if ("ACTION_READ_DATA".equals(action)) {
                // Flashes a success toast for 1500 ms and marks the state as connected whenever a
                // reading arrives.
                DialogManager.showSuccessToast(appContext, 1500);
                connectState = 2;
                // 收取到的数据
                BluetoothMess revice_mess = (BluetoothMess) intent.getSerializableExtra("DATA");
                // The reading is expected as a Serializable BluetoothMess under the DATA extra.
                LogUtils.info("Nutrition365","接收数据"+revice_mess.toString());
                // Saves today's date under TESTTIME in shared preferences, recording the day of
                // the latest reading.
                String currentTime  = DateUtils.formatNow("yyyy-MM-dd");
                SharedPreferencesUtil.put(BloodDetectionActivity.this, "TESTTIME", currentTime);
                if (revice_mess != null) {
                    // Hands the reading to messageHandler under MSG_DATA_RECEIVED with the message
                    // object as payload.
                    Message msg = new Message();
                    msg.what = MSG_DATA_RECEIVED;
                    msg.obj = revice_mess;
                    messageHandler.sendMessage(msg);
                    String content = "from remote " + new Date().toLocaleString() + " :\r\n" + revice_mess.toString() + "\r\n";
                }
            }
        }
    }
}
