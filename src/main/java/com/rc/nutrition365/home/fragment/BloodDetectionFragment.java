/*
 * Shows a user's blood-sugar history as a two-line chart (before meal and after meal), a gallery
 * of readings and advice text picked by the selected reading's level, plus a list of related
 * articles; new readings come from a Bluetooth meter or from an entry screen. Loading is gated:
 * loadData creates the lists and sets isCreated, and lazyLoad proceeds only when the page is also
 * visible, then sets up the chart axes and queries the history and the news. History replies go
 * through addBloodData, which sorts and splits records by meal period; on the last record it
 * rebuilds the chart points and posts a message so messageHandler refreshes the gallery and tips.
 * BlueboothReceiver turns meter broadcasts into messageHandler messages, while connectHandler runs
 * a timed request-then-disconnect cycle after each connection. Tips need both bloodModels (cached
 * for seven days or fetched) and selectBloodData.
 */
package com.rc.nutrition365.home.fragment;

import android.app.Dialog;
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
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bluetooth.BluetoothEngine;
import bluetooth.BluetoothScaner;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.orhanobut.logger.Logger;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.cache.ACache;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.CustomScanDialog;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.base.BaseFragment;
import com.rc.nutrition365.helper.utils.DialogUtils;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.activity.AddBloodDetectionActivity;
import com.rc.nutrition365.home.activity.MoreNewsActivity;
import com.rc.nutrition365.home.activity.ScanDeviceActivity;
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
import com.rc.nutrition365.home.utils.SortClass;
import com.rc.nutrition365.home.view.CustomGallery;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.SharedPreferencesUtil;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class BloodDetectionFragment extends BaseFragment implements View.OnClickListener, BluetoothScaner.BluetoothScanListener {


    /**
     * Chart whose data set 0 holds before-meal points and data set 1 after-meal points;
     * updateChartEntries depends on that order.
     */
    LineChart chart;
    TextView timeTitle;
    /**
     * Which range tab is highlighted: 0 for the week tab, 1 for the month tab; changeTabChartTime
     * compares against it so that tapping the active tab changes nothing.
     */
    private int selectTime = 0;
    /**
     * Matching devices from the current scan, in the same order as deviceNames, so a position
     * reported by the scan dialog indexes both lists; showScanDialog clears both before each scan.
     */
    private List<BluetoothDevice> devices = new ArrayList<>();
    /**
     * bloodDataAll holds every reading, kept sorted by SortClass after each insert; the other two
     * split it by measure period. All three are set to null in onDestroyView, so later handlers
     * must check for null.
     */
    private List<AddBloodDataBean> beforeBloodData, afterBloodData, bloodDataAll;
    /**
     * Chart points rebuilt from the split lists whenever a batch's last record arrives; each
     * entry's x is a position in xLabels.
     */
    private List<Entry> entriesDataBefore, entriesDataAfter;
    private TextView weeks, months, tvTipsDesc, tvReportDesc, tvSuggestDesc, tvLoadMore;
    private Context context;
    /**
     * selectBloodData is the reading whose advice is shown and is read by updataShowTips;
     * latestBean is the most recently parsed history record.
     */
    private AddBloodDataBean selectBloodData, latestBean;
    /**
     * Advice models; compareMeasurePeriod uses index 0 when a reading's period matches its type
     * and index 1 otherwise, so the order of this list matters.
     */
    private List<BloodDetectionModel> bloodModels;
    private BloodDetectionModel model;
    private List<HealthDetectionNewsBean> healthNews;
    /**
     * Circle colours parallel to beforeBloodData and afterBloodData; each element is a colour
     * resource id set by setHealthColor, not a resolved colour value.
     */
    private int[] colorsBefore, colorsAfter;
    //扫描到的设备名称
    private ArrayList<String> deviceNames = new ArrayList<>();
    private CustomScanDialog dialog;
    BlueboothReceiver receiver;
    /**
     * Category string sent with the related-articles query.
     */
    private String healthType = "血糖";
    /**
     * Page number and size for the related-articles query; both are sent as strings.
     */
    private int pageNum = 1;
    private String pageSize = "6";
    private ACache aCache;
    private String currentDate;
    private XAxis xAxis;
    private LineData lineData;
    private LineDataSet lineSpare;
    /**
     * Chart x labels in month/slash/day form; a reading's x position is the index of its
     * reformatted date in this list.
     */
    private ArrayList<String> xLabels, xAnomalLabel;
    private CustomGallery gallery;
    PhysicalBloodGalleryAdapter adapter;
    private TextView bluetoothConnect, addTestData;
    private RecyclerView rlvNews;
    private HealthDetectionNewsAdapter newsAdapter;
    /**
     * Pick the y-axis ceiling in updataBloodValue; they are only ever set to true here, when any
     * reading goes above 15 or reaches 20.
     */
    boolean isLevel1 = false, isLevel2 = false;
    /**
     * What values for messageHandler; 1100000 and the two connectHandler codes are used as
     * literals elsewhere in this class.
     */
    private static final int SCAN_LIST = 100;
    private static final int SHOW_TIPS = 101;
    private static final int PHYSICAL_NEWS = 102;
    private static final int UPDATA_BLOOD = 103;  //添加血糖测试数据，更新各处数据
    private static final int UPDATA_CONNECT_STATE = 104;  //更新连接状态
    /**
     * Request code whose result onActivityResult accepts but does nothing with.
     */
    private static final int REQUEST_RESULT = 105;
    /**
     * Transport status that each response handler requires before it reads the JSON code field.
     */
    private static final int HTTP_SUCCESS = 200;
    /**
     * Request code shared by the manual-entry screen and the device-scan screen; both results are
     * read from a "BLOODDATA" parcelable list.
     */
    private static final int REQUEST_SUCCESS = 1001;
    private static final long SEACH_TIME = 8000;
    private int connectState = 0;  //0代表未连接设备，1代表设备连接成功，2代表设备数据获取成功连接成功
    private int REQUEST_ENABLE_BT = 0x123;
    /**
     * Loading dialog created on the first successful connection and reused afterwards; the first
     * data read dismisses it.
     */
    private Dialog progressDlg;
    /**
     * Passed to setHealthColor to choose between the before-meal and after-meal thresholds.
     */
    private static final int MEAL_BEFORE = 0;
    private static final int MEAL_AFTER = 1;

    // 滑动效果 布局
    protected boolean isVisibleToUser;
    /**
     * Set by loadData once the lists exist; lazyLoad refuses to run before that, because the
     * response callbacks add into those lists.
     */
    protected boolean isCreated;
    /**
     * Only read in lazyLoad, so each return to visibility after creation rebuilds the chart and
     * repeats both queries.
     */
    protected boolean isLoaded;

    @Override
    protected void initViews() {
        gallery = (CustomGallery) rootView.findViewById(R.id.gallery);
        timeTitle = (TextView) rootView.findViewById(R.id.tv_fragment_line_title);
        bluetoothConnect = (TextView) rootView.findViewById(R.id.tv_connect);
        addTestData = (TextView) rootView.findViewById(R.id.tv_add);
        chart = (LineChart) rootView.findViewById(R.id.lc_fragment_line_chart);
        rlvNews = (RecyclerView) rootView.findViewById(R.id.rlv_physical_news);
        // The context and the gallery's pager link need the host activity; the gallery is handed
        // the ViewPager found in the activity's layout, not in this fragment's view.
        if (isAdded()) {
            context = getActivity();
            gallery.setmPager((ViewPager) getActivity().findViewById(R.id.ns_viewpager));
        }
        weeks = (TextView) rootView.findViewById(R.id.tv_physical_data_select_week);
        months = (TextView) rootView.findViewById(R.id.tv_physical_data_select_month);
        tvTipsDesc = (TextView) rootView.findViewById(R.id.tv_tips_desc);
        tvReportDesc = (TextView) rootView.findViewById(R.id.tv_report_desc);
        tvSuggestDesc = (TextView) rootView.findViewById(R.id.tv_suggest_desc);
        tvLoadMore = (TextView) rootView.findViewById(R.id.category_production_load_more_tv);
        // These three views are declared as fields just below this method; updateConnState, both
        // handlers and the receiver update them.
        tvConnectTitle = (TextView) rootView.findViewById(R.id.tv_connect_title);
        tvConnectDesc = (TextView) rootView.findViewById(R.id.tv_connect_desc);
        ivConnect = (ImageView) rootView.findViewById(R.id.iv_connect);
    }

    private TextView tvConnectTitle, tvConnectDesc;
    private ImageView ivConnect;

    //更新连接状态  蓝牙
    private void updateConnState() {
        // Reads the live state from the shared Bluetooth comm object. When connected, connectState
        // becomes 2 and the connect button is disabled so no second scan can start; otherwise it
        // goes back to 0, shows the purchase link text and re-enables the button.
        if (BluetoothEngine.getBluetoothComm(ViewUtil.getContext()).isConnected()) {
            connectState = 2;
            tvConnectTitle.setText("已经连接血糖仪");
            tvConnectDesc.setVisibility(View.GONE);
            ivConnect.setImageDrawable(ViewUtil.getDrawable(R.mipmap.img_blue_connect));
            bluetoothConnect.setTextColor(getResources().getColor(R.color.text_tag));
            bluetoothConnect.setEnabled(false);
        } else {
            connectState = 0;
            tvConnectTitle.setText("未检测到血糖仪");
            tvConnectDesc.setVisibility(View.VISIBLE);
            ivConnect.setImageDrawable(ViewUtil.getDrawable(R.mipmap.img_blue_connect_error));
            bluetoothConnect.setTextColor(getResources().getColor(R.color.seach_title_text));
            bluetoothConnect.setEnabled(true);
        }

    }

    // 注册 蓝牙 广播
    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_NOT_FOUND_DEVICE");
        filter.addAction("ACTION_FOUND_DEVICE");
        filter.addAction("ACTION_READ_DATA");
        filter.addAction("ACTION_CONNECT_SUCCESS");
        filter.addAction("ACTION_CONNECT_ERROR");
        // Registered in onCreate and unregistered in onDestroy, so broadcasts arrive while the
        // fragment exists even when its page is off screen; the action strings must match what the
        // Bluetooth side sends.
        receiver = new BlueboothReceiver();
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    // --------------------------滑动 统一----------------------------->
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager calls this as pages swipe in and out; becoming visible goes through
        // onVisibleToUser to lazyLoad, which still waits for isCreated.
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            onVisibleToUser();
        } else {
            this.isVisibleToUser = false;
            onInvisibleToUser();
        }
    }

    //子类实现
    protected void onVisibleToUser() {
        lazyLoad();
    }

    //子类实现
    protected void onInvisibleToUser() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver needs only the activity, not the view, so it is registered before any view
        // exists.
        initReceiver();
    }

    protected void lazyLoad() {
        // All three flags and an attached activity are required: without isCreated the lists are
        // still null, and without visibility off-screen pages would query the server too.
        if (!isCreated || !isVisibleToUser || isLoaded || getActivity() == null) {
            return;
        }
        // chartView has to run first, since it builds xLabels and both data sets that addBloodData
        // and updateChartEntries use when the history reply arrives.
        chartView();
        getBloodData();
        loadHealthNews();
    }

    // ------------------------ Charts MPAndroidCharts ----------------
    /**
     * 设置Chart属性
     */
    private void chartView() {
        //折线图 只显示时间
        timeTitle.setText("血糖趋势图");
        timeTitle.setTextSize(15);
        timeTitle.setTextColor(Color.parseColor("#333333"));
        // Styles the chart title before the chart data and its attributes are set up.
        timeTitle.setBackgroundColor(Color.parseColor("#fffffF"));

        //表格数据
        LineData chartData = initSpareData();
        //设置图表表格属性
        setChartAttr(chart, chartData, xLabels.size());
    }

    /**
     * 初始化 表格数据
     */
    private LineData initSpareData() {
        LineData lineData1 = new LineData();
        // currentDate keeps today's date; the label range ends at tomorrow so today's readings
        // always have a slot.
        currentDate = DateUtils.formatNow("yyyy-MM-dd");
        // Fixed first label date; readings dated before it get no label position, and setData then
        // gives them x = -1.
        String startTime = "2016-7-1";
        String endTime = DateUtils.formatDateAfterDays(1, "yyyy-MM-dd");
        // Labels are stored without a year, so if a month/day appears more than once in the range,
        // setData's lastIndexOf picks the latest position.
        xLabels = formatDate(DateUtils.getDateRange(startTime, endTime, 1, "yyyy-MM-dd"));

        for (int i = 0; i < xLabels.size(); i++) {
            lineData1.addXValue(xLabels.get(i) + "");
        }

        //图表的线条
        lineData1.addDataSet(setLineSpare());
        lineData1.addDataSet(setLineSpareAfter());
        //图表数据
        chart.setData(lineData1);
        return lineData1;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 已连接时 延时读取数据
        if (BluetoothEngine.getBluetoothComm(ViewUtil.getContext()).isConnected()) {
            // If a meter is still connected when the fragment starts, the next-data request is
            // scheduled after 5 seconds, which in turn starts the 2-second disconnect timer in
            // connectHandler.
            connectHandler.sendEmptyMessageDelayed(1100006, 5000L);
        }
    }


    /**
     * 血糖测试值 数据 属性
     */
    private LineDataSet setLineSpare() {
        // Starts with no entries; updateChartEntries fills it later. Kept in a field so
        // updataBloodValue can apply the per-point colours.
        lineSpare = new LineDataSet(null, "餐前");
        lineSpare.setDrawCubic(false);
        lineSpare.setDrawValues(false);
        lineSpare.setLineWidth(1.5f);
        lineSpare.setColor(Color.parseColor("#69c8fe"));//线条颜色
        lineSpare.setDrawCircles(true);
        lineSpare.setCircleRadius(5f);
        lineSpare.setValueTextSize(10f);
        lineSpare.setHighLightColor(0xffff00ff);
        lineSpare.setFillColor(0xffffffff);
        lineSpare.setDrawFilled(false);
        lineSpare.setValueTextColor(0xffffffff);
        lineSpare.setHighlightLineWidth(0.5F);
        lineSpare.setDrawCircleHole(false);
        lineSpare.setDrawHighlightIndicators(false);
        return lineSpare;
    }


    /**
     * After-meal data set, kept so its circle colours can be set later.
     */
    private LineDataSet lineSpareAfter;

    /**
     * Same role as setLineSpare for after-meal readings, but in a different colour and with hollow
     * circles, so the two lines can be told apart with the legend hidden.
     */
    private LineDataSet setLineSpareAfter() {
        lineSpareAfter = new LineDataSet(null, "餐后");
        lineSpareAfter.setDrawCubic(false);
        lineSpareAfter.setDrawValues(false);
        lineSpareAfter.setHighLightColor(0xffff2a55);
        lineSpareAfter.setValueTextSize(10f);
        lineSpareAfter.setLineWidth(1.5f);
        lineSpareAfter.setColor(Color.parseColor("#80cd64"));//线条颜色
        lineSpareAfter.setDrawCircles(true);
        lineSpareAfter.setCircleRadius(5f);
        lineSpareAfter.setCubicIntensity(0.2f);
        lineSpareAfter.setFillColor(0xffffffff);
        lineSpareAfter.setDrawFilled(false);
        lineSpareAfter.setValueTextColor(0xffff557f);
        lineSpareAfter.setHighlightLineWidth(0.5F);
        lineSpareAfter.setDrawCircleHole(true);
        lineSpareAfter.setDrawHighlightIndicators(false);
        return lineSpareAfter;
    }


    /**
     * 设置Chart属性
     */
    private void setChartAttr(LineChart chartView, LineData lineData, int xSize) {
        // Applies the look and behaviour of the chart, sets the data, then updataBloodValue sets
        // the y ceiling from the readings and the view scrolls to the newest dates.
        chartView.setDrawBorders(false);
        //不显示描述
        chartView.setDescription("");
        //不显示表格颜色
        chartView.setDrawGridBackground(false);
        //表格的的颜色
        chartView.setGridBackgroundColor(0x70ffffff);
        //是否可以触摸
        chartView.setTouchEnabled(true);
        //是否可以拖拽
        chartView.setDragEnabled(true);
        //能否缩放
        chartView.setScaleEnabled(false);
        chartView.setBackgroundColor(Color.parseColor("#ffffffff"));
        //设置数据
        chartView.setData(lineData);

        chartView.setPinchZoom(true);

        chartView.getAxisRight().setEnabled(false);


        chartView.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chartView.getXAxis().setGridColor(getResources().getColor(R.color.transparent));

        chartView.setGridBackgroundColor(Color.parseColor("#00000000"));
        // Caps the visible y span at 40, above the largest axis maximum used (30).
        chartView.setVisibleYRangeMaximum(40f, YAxis.AxisDependency.LEFT);
        //表边框颜色
        chartView.setBorderColor(Color.parseColor("#00000000"));

        //x轴 属性
        xAxis = chartView.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);

        // 0 shows every x label; the month tab changes this to 4, the week tab sets it back to 0.
        xAxis.setLabelsToSkip(0);

        xAxis.setAvoidFirstLastClipping(true);
        xAxis.enableGridDashedLine(10f, 10f, 0f);

        //右边显示的坐标轴
        YAxis rightAxis = chartView.getAxisRight();
        rightAxis.enableGridDashedLine(10f, 10f, 0f);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);

        YAxis leftYAxis = chartView.getAxisLeft();
        leftYAxis.setDrawAxisLine(false);
        leftYAxis.setDrawGridLines(true);

        leftYAxis.setDrawLabels(true);
        leftYAxis.enableGridDashedLine(5f, 10f, 0f);
        leftYAxis.setSpaceBottom(0f);
        // Fixes the y axis at 0 with a default top of 30; updataBloodValue then replaces the top
        // with 15, 20 or 30.
        leftYAxis.setStartAtZero(true);
        leftYAxis.setSpaceTop(15f);
        leftYAxis.setAxisMaxValue(30f);
        leftYAxis.setAxisMinValue(0f);

        // Must run after the data sets exist, since it also sets their circle colours when colours
        // have been computed.
        updataBloodValue();

        //图表的标签
        chartView.getLegend().setEnabled(false);

        chartView.setDoubleTapToZoomEnabled(false);
        // Shows at most five x positions at a time and, when there are at least two labels,
        // scrolls to the last one; for example, with 400 labels the view moves to x = 400 so the
        // latest days are on screen.
        chartView.setVisibleXRangeMaximum(5);
        chartView.animateX(100);
        if (xSize > 1) {
            chartView.moveViewToX((float) xSize);
        }
    }

    @Override
    public void loadData() {
        // Every list is created before isCreated is set, because lazyLoad starts network calls
        // whose callbacks add into these lists.
        afterBloodData = new ArrayList<>();
        beforeBloodData = new ArrayList<>();
        bloodDataAll = new ArrayList<>();
        bloodModels = new ArrayList<>();
        healthNews = new ArrayList<>();
        entriesDataBefore = new ArrayList<>();
        entriesDataAfter = new ArrayList<>();
        // Disk cache used for the advice models under the "BLOODMODEL" key.
        aCache = ACache.get(ViewUtil.getContext());
        isCreated = true;
        lazyLoad();
    }

    private void getBloodModel() {
        // Fetches the advice models and caches the raw array; only JSON code 1000 counts as
        // success, and other codes or parse errors are only logged.
        ServiceEngine.getInstance().getApiShare().queryBloodSugarTips(new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String responseContent, JSONObject json) {
                if (statusCode == HTTP_SUCCESS) {
                    try {
                        int code = json.getInt("code");
                        if (code == 1000) {
                            JSONArray array = json.getJSONArray("data");
                            // Cached for 604800 seconds, which ACache treats as seven days;
                            // readCacheBloodModel reads this back in later refreshes.
                            aCache.put("BLOODMODEL", array, 60 * 60 * 24 * 7);
                            LogUtils.e("Nutrition365", "addTestData--Model---查询成功>" + json.toString());
                            for (int i = 0; i < array.length(); i++) {
                                model = GsonTools.fromJson(array.get(i).toString(), BloodDetectionModel.class);
                                // Flags the last model so addBloodModel knows the list is complete
                                // and can show tips.
                                addBloodModel(model, i == array.length() - 1);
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

    /**
     * Puts the object on a messageHandler message and sends it now, or after delayTime
     * milliseconds if that is positive.
     */
    private void sendMess(Object o, int what, int delayTime) {
        Message msg = messageHandler.obtainMessage(what);
        msg.obj = o;
        if (delayTime > 0) {
            messageHandler.sendMessageDelayed(msg, delayTime);
        } else {
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * 添加 血糖 模型，最后一个时 显示 tips
     */
    private void addBloodModel(BloodDetectionModel model, boolean isLast) {
        // Null models are skipped, but isLast still counts, so tips are still shown for the final
        // position.
        if (model != null) {
            bloodModels.add(model);
        }
        if (isLast) {
            // Tips are shown for the newest reading, the last element of the sorted list, and only
            // if history has already loaded.
            if (bloodDataAll != null && bloodDataAll.size() > 0) {
                selectBloodData = bloodDataAll.get(bloodDataAll.size() - 1);
                sendMess(selectBloodData, SHOW_TIPS, 0);
            }
        }
    }

    /**
     * 获取  用户 血糖 测试 数据
     */
    private void getBloodData() {
        String getBloodData;
        // The query sends "year" and a date string built by putting "2016-" in front of today's
        // date in SHORT_DATE_FORMAT.
        String getTime = DateUtils.formatDateQuietly(new Date(), DateUtils.SHORT_DATE_FORMAT);
        getBloodData = "2016-" + getTime;
        ServiceEngine.getInstance().getApiShare().queryBloodSugarHistory(DataManager.getUserId(), "year", getBloodData, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String responseContent, JSONObject json) {
                if (statusCode == HTTP_SUCCESS) {
                    try {
                        int code = json.getInt("code");
                        if (code == 1000) {
                            JSONArray array = json.getJSONArray("data");
                            LogUtils.e("Nutrition365", "addTestData--Blood---查询成功>" + json.toString());
                            // Earlier records are cleared so the reply replaces the lists instead
                            // of adding to them. If the reply array is empty, addBloodData never
                            // gets isLast, so the chart and gallery are not refreshed.
                            if (bloodDataAll != null && bloodDataAll.size() > 0) {
                                bloodDataAll.clear();
                                beforeBloodData.clear();
                                afterBloodData.clear();
                            }
                            for (int i = 0; i < array.length(); i++) {
                                latestBean = GsonTools.fromJson(array.get(i).toString(), AddBloodDataBean.class);
                                // Only the last record triggers the chart rebuild and the refresh
                                // message.
                                addBloodData(latestBean, i == array.length() - 1);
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

    /**
     * 处理 血糖 测试数据, 解析并且 将其绘制成 图表
     * 解析 当日 数据 ，并在 折线图上 画出点
     */
    private void addBloodData(AddBloodDataBean bean, boolean isLast) {
        // The bean joins bloodDataAll before its date is reformatted, but the sort runs after, so
        // SortClass compares the reformatted month/slash/day dates.
        if (bean != null) {
            bloodDataAll.add(bean);
            // Changes the bean's date to the same month/slash/day form as xLabels, so setData can
            // find its x position.
            bean.setMeasureDate(DateUtils.formatMonthSlashDay(bean.getMeasureDate()));
            SortClass sortClass = new SortClass();
            Collections.sort(bloodDataAll, sortClass);
            //判断测试时段  餐前、餐后
            if (bean.getMeasurePeriod().equals("餐前")) {
                //餐前
                beforeBloodData.add(bean);
                setHealthColor(MEAL_BEFORE, bean);
            } else {
                //餐后
                afterBloodData.add(bean);
                setHealthColor(MEAL_AFTER, bean);
            }
            // A sugar level that is not a number throws here; during a history load the response
            // handler's catch stops the remaining records, including the isLast refresh.
            float sugarLevel = Float.parseFloat(bean.getSugarLevel());
            //设置y 轴最大值
            if (15.0f < sugarLevel && sugarLevel < 20.0f) {
                isLevel1 = true;
            } else if (sugarLevel >= 20) {
                isLevel2 = true;
            }
            // The colour arrays and point lists are rebuilt from the full split lists, so each
            // batch replaces every chart point rather than adding only the new one. Message
            // 1100000 then refreshes the gallery, the points and the tips on the handler's thread.
            if (isLast) {
                colorsBefore = new int[beforeBloodData.size()];
                colorsAfter = new int[afterBloodData.size()];
                entriesDataBefore.clear();
                entriesDataAfter.clear();
                for (int i = 0; i < beforeBloodData.size(); i++) {
                    entriesDataBefore.add(setData(beforeBloodData.get(i)));
                    colorsBefore[i] = beforeBloodData.get(i).getHealthColor();
                }
                for (int i = 0; i < afterBloodData.size(); i++) {
                    entriesDataAfter.add(setData(afterBloodData.get(i)));
                    colorsAfter[i] = afterBloodData.get(i).getHealthColor();
                }
                // 刷新 图表、模型 及 tips
                messageHandler.sendEmptyMessage(1100000);
            }
        }
    }

    /**
     * 获取 测试数据 折线 图 上的 位置
     */
    private Entry setData(AddBloodDataBean dataBean) {
        // Uses the bean's already reformatted date, so it must come after addBloodData's date
        // change.
        String bloodLevel = dataBean.getSugarLevel();
        String time = dataBean.getMeasureDate();
        // lastIndexOf returns -1 when the date is not a label, giving that point x = -1.
        int xIndex = xLabels.lastIndexOf(time);
        // Uses the older MPAndroidChart Entry(value, xIndex) form, so x is a label index, not a
        // time.
        return new Entry(Float.parseFloat(bloodLevel), xIndex);
    }

    /**
     * 格式化 日期
     */
    private ArrayList<String> formatDate(ArrayList<String> date) {
        // Maps each full date to DateUtils' month/slash/day form in the same order, giving the
        // labels that setData compares against.
        ArrayList<String> dateTemp = new ArrayList<>();
        for (int i = 0; i < date.size(); i++) {
            dateTemp.add(DateUtils.formatMonthSlashDay(date.get(i)));
        }
        return dateTemp;
    }

    private void setupData() {
        // A new adapter is made over the live bloodDataAll list on each refresh, so the gallery
        // shows the sorted readings as they are now.
        adapter = new PhysicalBloodGalleryAdapter(getActivity(), bloodDataAll);
        gallery.setAdapter(adapter);
        // Needs at least two readings to move the selection to the newest; with one reading the
        // adapter keeps its default selection.
        if (bloodDataAll != null && bloodDataAll.size() - 1 > 0) {
            gallery.setSelection(bloodDataAll.size() - 1);
            adapter.setSelectedPosition(bloodDataAll.size() - 1);
        }
        adapter.notifyDataSetChanged();

        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, final int position, long id) {
                adapter.setSelectedPosition(position);
                selectBloodData = bloodDataAll.get(position);
                // Dropping any pending SHOW_TIPS means that during fast scrolling only a selection
                // held for 300 ms updates the tips.
                messageHandler.removeMessages(SHOW_TIPS);
                sendMess(selectBloodData, SHOW_TIPS, 300);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Recomputes the y ceiling and circle colours before the points are reloaded, so the
        // redraw uses both.
        updataBloodValue();
        updateChartEntries();
    }

    private void updataBloodValue() {
        //按 最大 血糖值 设置 y轴
        YAxis leftYAxis = chart.getAxisLeft();
        // Picks the ceiling from the highest band seen: any reading of 20 or more gives 30 with 6
        // labels, above 15 gives 20 with 4, otherwise 15 with 3.
        if (isLevel2) {
            leftYAxis.setAxisMaxValue(30f);
            leftYAxis.setLabelCount(6, false);
        } else if (isLevel1) {
            leftYAxis.setAxisMaxValue(20f);
            leftYAxis.setLabelCount(4, false);
        } else {
            leftYAxis.setAxisMaxValue(15f);
            leftYAxis.setLabelCount(3, false);
        }
        if (colorsBefore != null && colorsBefore.length > 0) {
            // The arrays hold colour resource ids, so the activity is passed for the chart to
            // resolve them.
            lineSpare.setCircleColors(colorsBefore, getActivity());
        }
        if (colorsAfter != null && colorsAfter.length > 0) {
            lineSpareAfter.setCircleColors(colorsAfter, getActivity());
        }
    }

    /**
     * 重新 填充 折线 图 上的 点
     */
    private void updateChartEntries() {
        // Each data set is emptied and refilled only when its new list is non-empty; if a list is
        // empty, the old points of that line stay.
        LineData data = chart.getData();
        LineDataSet setBefore = data.getDataSetByIndex(0);
        if (entriesDataBefore != null && entriesDataBefore.size() > 0) {
            removeEntries(entriesDataBefore, data, 0);
            for (int i = 0; i < entriesDataBefore.size(); i++) {
                data.addEntry(entriesDataBefore.get(i), 0);
            }
        }
        LineDataSet setAfter = data.getDataSetByIndex(1);
        if (entriesDataAfter != null && entriesDataAfter.size() > 0) {
            removeEntries(entriesDataAfter, data, 1);
            for (int i = 0; i < entriesDataAfter.size(); i++) {
                data.addEntry(entriesDataAfter.get(i), 1);
            }
        }
        chart.notifyDataSetChanged();
        // After the reload the view scrolls to the last label so the newest readings are visible.
        chart.moveViewToX((float) xLabels.size());
        chart.invalidate();
    }

    private void removeEntries(List<Entry> entries, LineData data, int dataSetIndex) {
        // Old entries are copied first, so removing them does not change the list being looped
        // over.
        List<Entry> oldEntries = new ArrayList<Entry>(data.getDataSetByIndex(dataSetIndex).getYVals());
        for (int i = 0; i < oldEntries.size(); i++) {
            data.removeEntry(oldEntries.get(i), dataSetIndex);
        }
    }

    @Override
    protected void setListeners() {
        bluetoothConnect.setOnClickListener(this);
        tvConnectDesc.setOnClickListener(this);
        addTestData.setOnClickListener(this);
        weeks.setOnClickListener(this);
        months.setOnClickListener(this);
        tvLoadMore.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_physical_blood_health;
    }

    /**
     * 蓝牙 扫描 设备
     */
    private void seachDevices() {
        Logger.d("开始进入蓝牙扫描前奏");
        // Flow: no BLE support shows a toast and stops; otherwise permission is requested if
        // missing and this fragment becomes the scan listener.
        if (!BluetoothEngine.isSupportBluetooth(getActivity())) {
            Toast.makeText(getActivity(), "您的设备不支持BLE", Toast.LENGTH_SHORT).show();
        } else {
            //判断是否拥有权限
            if (!BluetoothEngine.hasPermission(getActivity())) {
                // The permission request does not block, so the code goes on to the Bluetooth
                // checks in the same call.
                BluetoothEngine.requestPermission(getActivity());
            }
            //扫描
            BluetoothEngine.getBluetoothScaner(getActivity()).setBluetoothScanListener(this);
            // When Bluetooth is off, only the enable request is made and no scan starts; the user
            // taps connect again afterwards.
            if (!BluetoothEngine.isBluetoothOpen(ViewUtil.getContext())) {
                Logger.d("未开启蓝牙");
                BluetoothEngine.requestOpen(getActivity(), REQUEST_ENABLE_BT);
            } else {
                Logger.d("蓝牙已经开启 直接进入扫描");
                // 未连接 --先去搜索 设备
                showScanDialog();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The week and month tabs change only the tab look and the x label spacing (every label,
        // or four labels skipped); the data range stays the same.
        switch (v.getId()) {
            case R.id.tv_connect:   //连接设备
                seachDevices();
                break;
            case R.id.tv_physical_data_select_week:  //选择按周
                changeTabChartTime(0);
                // Guarded because xAxis and xLabels exist only after chartView has run.
                if (xLabels != null && xLabels.size() > 0) {
                    xAxis.setLabelsToSkip(0);
                    chart.notifyDataSetChanged();
                    chart.invalidate();
                }
                break;
            case R.id.tv_physical_data_select_month:  //选择按月
                changeTabChartTime(1);
                if (xLabels != null && xLabels.size() > 0) {
                    xAxis.setLabelsToSkip(4);
                    chart.notifyDataSetChanged();
                    chart.invalidate();
                }
                break;
            case R.id.category_production_load_more_tv:  //进入更多
                Intent mIntent = new Intent();
                // Tells MoreNewsActivity the list was opened from here, marked by the value 1.
                mIntent.putExtra("FROM", 1);
                mIntent.setClass(getActivity(), MoreNewsActivity.class);
                startActivity(mIntent);
                break;
            case R.id.tv_connect_desc:
                // Opens the purchase page for the meter in the in-app web view; shown while no
                // meter is connected.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", " http://shop.example:8086/product/html/detail.html?From=index&goodsname=xuetangyi");
                startActivity(intent);
                break;
            case R.id.tv_add:  //添加血糖测试值
                Intent intentAdd = new Intent(getActivity(), AddBloodDetectionActivity.class);
                // Readings saved on the entry screen come back through onActivityResult under
                // REQUEST_SUCCESS.
                startActivityForResult(intentAdd, REQUEST_SUCCESS);
                break;

        }
    }



    @Override
    public void onScanStart() {
    }

    /**
     * 处理扫描到的设备，最后是显示在activity上面
     *
     * @param device
     * @param rssi
     * @param scanRecord
     */
    @Override
    public void onBluetoothScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Results count only while the scan is still running. The first device whose name starts
        // with the expected prefix is kept, shown in the dialog, and stops the scan, which leads
        // to onScanStop.
        Logger.d("蓝牙扫描结果:" + device.getAddress());
        //取名字从JHBG开始
        if (BluetoothEngine.getBluetoothScaner(ViewUtil.getContext()).isScaning()) {
            if (device != null && device.getName() != null && device.getName().startsWith("JHBG")) {
                devices.add(device);
                deviceNames.add(device.getName());
                Logger.e("蓝牙扫描到目标:" + device.getName());
                // Needs the dialog made by showScanDialog; scans started elsewhere with this
                // listener would have no dialog here.
                dialog.showResults(deviceNames);
                BluetoothEngine.getInstance(ViewUtil.getContext()).getBluetoothScaner().stopScan();
            }
        }
    }

    @Override
    public void onScanStop() {
        // A scan that found no matching device opens the full scan screen instead.
        if (devices.size() == 0) {
            showScanDeviceActivity();
        }
    }

    /**
     * 获取 血糖数据  解析血糖 数据
     */
    private void testBloodSugar(BluetoothMess mess) {
        // The meter's hex message becomes bytes, and BlOrder reads the glucose value, meal type,
        // date and time from them.
        final byte[] datas = BlOrder.hexStringToBytes(mess.getMess());
        logBytes(datas);
        JSONArray array = new JSONArray();
        String testTime = BlOrder.parseTime(datas);
        // the date and time the meter took the reading, which may be a stored one of an earlier day
        String measureDate = BlOrder.parseDate(datas) + " " + testTime;
        System.out.println(testTime + "***********************************************************************************************");
        AddBloodDataBean dataBean = new AddBloodDataBean(BlOrder.parseGlucose(datas), BlOrder.parseMealType(datas),
                measureDate, testTime, "");
        Logger.d("测试数据-->" + dataBean.toString());
        //如果测试时间和当前时间一致，就绘图，否则不绘图到界面上
        if (DateUtils.isToday(dataBean.getMeasureDate())) {
            if (bloodDataAll.size() == 0) {
                //图表表格上添加该点
                addBloodData(dataBean, false);
            } else {
                int lastNum = bloodDataAll.size() - 1;
                String lastKey = bloodDataAll.get(lastNum).getMeasureTime();
                // Compares with the last reading in sorted order only; when the times match the
                // method returns early, so that reading is neither plotted nor uploaded.
                if (lastKey.equals(dataBean.getMeasureTime())) {
                    // 重复数据 不再上传
                    return;
                } else {
                    //图表表格上添加该点
                    addBloodData(dataBean, false);
                    System.out.println("添加数据******************************************************");
                }
            }
        }

        // Builds a one-element array with the same fields the history query returns, so the server
        // record matches what was plotted.
        Map<String, Object> map = new HashMap<>();
        map.put("sugarLevel", BlOrder.parseGlucose(datas));
        map.put("measurePeriod", BlOrder.parseMealType(datas));
        map.put("measureDate", measureDate);
        map.put("measureTime", testTime);
        map.put("remark", "");
        array.put(new JSONObject(map));
        //上传 测试数据
        ServiceEngine.getInstance().getApiShare().addBloodSugar(DataManager.getUserId(), array, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String responseContent, JSONObject json) {
                if (statusCode == HTTP_SUCCESS) {
                    try {
                        int code = json.getInt("code");
                        if (code == 1000) {
                            LogUtils.e("Nutrition365", "addTestData---test--添加成功>" + json.toString());
                            // After a successful upload the whole history is reloaded, which
                            // rebuilds the chart, gallery and tips with the new reading in place.
                            messageHandler.sendEmptyMessage(UPDATA_BLOOD);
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

    private void logBytes(byte[] datas) {
        // Logs each byte as two hex digits; for example, 0x0A gives "a" from toHexString, a 0 is
        // put in front, and "0a, " is logged.
        for (int i = 0; i < datas.length; i++) {
            StringBuilder byteAsBit = new StringBuilder();
            String val = Integer.toHexString(datas[i] & 0xFF);
            if (val.length() < 2) byteAsBit.append(0);
            LogUtils.info("Nutrition365", byteAsBit.append(val).toString() + ", ");
        }
    }

    /**
     * Timer cycle for a connected meter: 1100006 (5 s after connecting) asks for the next record,
     * then 1100007 two seconds later disconnects and resets the UI. A data read removes both
     * messages, so a reply within those 2 s keeps the link.
     */
    private Handler connectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1100006:  //连接成功 请求下一条数据
                    Intent intent = new Intent("com.example.bluetooth.le.ACTION_NEXT_DATA");
                    // With no activity attached, no broadcast is sent and the disconnect timer is
                    // not started.
                    if (getActivity() != null) {
                        getActivity().sendBroadcast(intent);
                        // 2秒 后停止搜寻
                        connectHandler.sendEmptyMessageDelayed(1100007, 2000L);
                    }
                    break;
                case 1100007:  //超时 断开连接
                    bluetoothConnect.setTextColor(getResources().getColor(R.color.seach_title_text));
                    bluetoothConnect.setEnabled(true);
                    connectState = 0;
                    tvConnectTitle.setText("未检测到血糖仪");
                    tvConnectDesc.setVisibility(View.VISIBLE);
                    ivConnect.setImageDrawable(ViewUtil.getDrawable(R.mipmap.img_blue_connect_error));
                    BluetoothEngine.getBluetoothComm(ViewUtil.getContext()).disconnect();
                    BluetoothEngine.getBluetoothComm(ViewUtil.getContext()).setConnect(false);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Serialises UI updates: network callbacks and the receiver post here instead of touching
     * views directly, and SHOW_TIPS delays use its queue.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCAN_LIST: //扫描列表
                    // Shows the collected names; with none, and only while the page is visible,
                    // closes the dialog and opens the scan screen.
                    if (deviceNames.size() > 0) {
                        dialog.showResults(deviceNames);
                    } else {
                        if (isVisibleToUser) {
                            if (getActivity() != null) {
                                dialog.dismiss();
                                showScanDeviceActivity();
                            }
                        }
                    }
                    break;
                case SHOW_TIPS:  //更新 展示tips
                    AddBloodDataBean dataBean = (AddBloodDataBean) msg.obj;
                    compareMeasurePeriod(dataBean);
                    break;
                case PHYSICAL_NEWS:
                    RecycleUtils.setVerticalLayout(rlvNews);
                    if (healthNews != null && healthNews.size() > 0) {
                        newsAdapter = new HealthDetectionNewsAdapter(healthNews, getActivity());
                        rlvNews.setAdapter(newsAdapter);
                    }
                    break;
                case UPDATA_BLOOD: //添加血糖测试数据，更新各处数据
                    // bloodDataAll is null after onDestroyView, so a late upload reply does
                    // nothing.
                    if (bloodDataAll == null) {
                        break;
                    }
                    // The lists are emptied before the reload; the reload clears them again only
                    // if they are non-empty.
                    bloodDataAll.clear();
                    beforeBloodData.clear();
                    afterBloodData.clear();
                    getBloodData();
                    break;
                case UPDATA_CONNECT_STATE:  //更新连接状态
                    //按钮更新状态
                    updateConnState();
                    BluetoothMess mess = (BluetoothMess) msg.obj;
                    if (mess.getCode() == 6) {
                        testBloodSugar(mess);
                    } else if (mess.getCode() == 4) {
                        ToastUtils.show(ViewUtil.getContext(), mess.getMess(), Toast.LENGTH_SHORT);
                    } else if (mess.getCode() == 1 || mess.getCode() == 2) {
                        ToastUtils.show(ViewUtil.getContext(), mess.getMess(), Toast.LENGTH_SHORT);
                        tvConnectTitle.setText(mess.getMess());
                    } else if (!TextUtils.isEmpty(mess.getMess()) && mess.getCode() == 5) {
                        bluetoothConnect.setTextColor(getResources().getColor(R.color.seach_title_text));
                        bluetoothConnect.setEnabled(true);
                        connectState = 0;
                        tvConnectTitle.setText("未检测到血糖仪");
                        tvConnectDesc.setVisibility(View.VISIBLE);
                        ivConnect.setImageDrawable(ViewUtil.getDrawable(R.mipmap.img_blue_connect_error));
                        Toast.makeText(context, "" + mess.getMess(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Refreshes the gallery and chart points first, then gets advice models from the
                // cache when present, or from the server, whose reply shows the tips.
                case 1100000:  //血糖数据加载完成，刷新图表及模型
                    refreshGallery();
                    bloodModels.clear();
                    if (readCacheBloodModel() != null) {
                        // The cache is parsed twice, once for the null check and again for the
                        // list that is kept.
                        bloodModels = readCacheBloodModel();
                        if (bloodDataAll != null && bloodDataAll.size() > 0) {
                            selectBloodData = bloodDataAll.get(bloodDataAll.size() - 1);
                            sendMess(selectBloodData, SHOW_TIPS, 0);
                        }
                    } else {
                        getBloodModel();
                    }
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Connection state can change while another screen is open, such as the scan screen or the
        // system Bluetooth prompt, so it is read again on each resume.
        updateConnState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the entry screen and the scan screen both use REQUEST_SUCCESS; the returned
        // readings are only added to the chart and lists here, not uploaded.
        if (data != null) {
            if (requestCode == REQUEST_RESULT) {

            } else if (requestCode == REQUEST_SUCCESS) {
                List<AddBloodDataBean> list = data.getParcelableArrayListExtra("BLOODDATA");
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        // The last reading is flagged, so the whole batch triggers one chart
                        // rebuild and refresh.
                        addBloodData(list.get(i), i == list.size() - 1);
                    }
                }
            }
        }
    }

    private void showScanDialog() {
        // Only the error callback does anything: when Bluetooth is on, it broadcasts the device at
        // the given position as the selected device.
        dialog = new CustomScanDialog(getActivity(), "蓝牙设备", new ScanDialogListener() {
            @Override
            public void onScanStart() {

            }

            @Override
            public void onScanStop() {

            }

            @Override
            public void onScanResult(int position, String scanResult) {

            }

            @Override
            public void onScanCancel() {

            }

            @Override
            public void onScanError(int position, String error) {
                if (BluetoothEngine.isBluetoothOpen(ViewUtil.getContext())) {
                    Intent intent = new Intent("ACTION_SELECTED_DEVICE");
                    // Relies on devices having the same order as the names shown in the dialog.
                    intent.putExtra("DEVICE", devices.get(position));
                    context.sendBroadcast(intent);
                }
            }

            @Override
            public void onScanFinish() {
            }
        });
        dialog.show();
        // Both lists are cleared before the scan starts, so the dialog positions line up with the
        // new results.
        devices.clear();
        deviceNames.clear();
        BluetoothEngine.getBluetoothScaner(getActivity()).startScan();
    }

    /**
     * 跳转到设备页面 开始扫描
     */
    private void showScanDeviceActivity() {
        // Needs a dialog from an earlier showScanDialog call, since both callers assume it exists.
        dialog.dismiss();
        Intent intent = new Intent(getActivity(), ScanDeviceActivity.class);
        intent.putExtra("SHOWDEVICE", 1);
        startActivityForResult(intent, REQUEST_SUCCESS);
    }

    /**
     * 检测 测试的时段  若是餐前 则显示 餐前提示，若是餐后 则显示餐后提示
     */
    private void compareMeasurePeriod(AddBloodDataBean bean) {
        // Without models there is nothing to compare against. A period that differs from model 0's
        // type picks index 1, so at least two models must be loaded then.
        if (bloodModels == null || bloodModels.size() < 1) {
            return;
        } else {
            if (bean.getMeasurePeriod().equals(bloodModels.get(0).getType())) {
                updataShowTips(0);
            } else {
                updataShowTips(1);
            }
        }
    }

    /**
     * 设置 tips 用 餐前、餐后模型
     *
     * @param position 0 餐前，1 餐后
     */
    private void updataShowTips(int position) {
        // Level bands are checked in order. Every band but the last is [bottom, top); the last is
        // open at the top, and an empty bound counts as 0. For example, bands 0–3.9, 3.9–6.1 and
        // 6.1 upward put a reading of 5.0 in the second. Each matching band calls showTips, so if
        // bands overlap the last match wins.
        BloodDetectionModel model = bloodModels.get(position);
        int typeSize = model.getTypeData().size();
        for (int i = 0; i < typeSize; i++) {
            String start = model.getTypeData().get(i).getLevelBottom();
            String end = model.getTypeData().get(i).getLevelTop();
            if (TextUtils.isEmpty(start)) {
                start = "0";
            }
            if (TextUtils.isEmpty(end)) {
                end = "0";
            }
            if (i == typeSize - 1) {
                // The level comes from selectBloodData, not from the period bean; both SHOW_TIPS
                // senders set that field before posting.
                if (Float.valueOf(selectBloodData.getSugarLevel()) >= Float.valueOf(start)) {
                    showTips(model.getTypeData().get(i));
                }
            } else {
                if (Float.valueOf(selectBloodData.getSugarLevel()) >= Float.valueOf(start) &&
                        Float.valueOf(selectBloodData.getSugarLevel()) < Float.valueOf(end)) {
                    showTips(model.getTypeData().get(i));
                }
            }
        }
    }


    /**
     * 显示 tips
     */
    private void showTips(BloodDetectionModel.BloodDetection dataBean) {
        // One judge line is picked at random on each call, so reselecting the same reading can
        // show different text; an empty list leaves the earlier text in place.
        List<String> tipsList = dataBean.getJudge();
        int size = tipsList.size();
        if (size > 0) {
            int showTipsPosition = randomTips(tipsList.size());
            String tips = tipsList.get(showTipsPosition);
            tvTipsDesc.setText(tips + "");
        }

        tvReportDesc.setText(dataBean.getExpiry() + "");
        tvSuggestDesc.setText(dataBean.getTips() + "");

    }

    private int randomTips(int size) {
        Random random = new Random();// 定义随机类
        // Only called when size is above 0, since nextInt throws for 0 or less.
        return random.nextInt(size);// 返回[0,size)的整数
    }

    /**
     * 读取数据 bloodModel 缓存
     */
    private List readCacheBloodModel() {
        // Returns null when nothing is cached or any element fails to parse; callers then fetch
        // from the server.
        JSONArray modelArray = aCache.getAsJSONArray("BLOODMODEL");
        List<BloodDetectionModel> models = new ArrayList<>();
        if (modelArray != null) {
            try {
                for (int i = 0; i < modelArray.length(); i++) {
                    models.add(GsonTools.fromJson(modelArray.get(i).toString(), BloodDetectionModel.class));
                }
                return models;
            } catch (Exception e) {
                LogUtils.info("Nutrition365", e.toString());
            }
        }
        return null;
    }

    /**
     * 测试 血糖值 适合 此时段
     *
     * @param mealPeriod 测试时段  0 餐前，1 餐后
     * @param bean         测试 血糖 值
     */
    private void setHealthColor(int mealPeriod, AddBloodDataBean bean) {
        // Stores a colour resource id on the bean. Before meal: under 2.8 risk, 2.8–3.9 low,
        // 3.9–6.1 normal, 6.1–7.0 high, 7.0 or more risk. After meal there is no high band:
        // 3.9–11.1 is normal and 11.1 or more is risk. For example, 6.5 is high before a meal but
        // normal after.
        String sugarLevel = bean.getSugarLevel();
        if (mealPeriod == MEAL_BEFORE) {
            if (Float.parseFloat(sugarLevel) < 2.8F) {
                bean.setHealthColor(R.color.color_health_risk);
            } else if (Float.parseFloat(sugarLevel) >= 2.8F && Float.parseFloat(sugarLevel) < 3.9F) {
                bean.setHealthColor(R.color.color_health_low);
            } else if (Float.parseFloat(sugarLevel) >= 3.9F && Float.parseFloat(sugarLevel) < 6.1F) {
                bean.setHealthColor(R.color.color_health_normal);
            } else if (Float.parseFloat(sugarLevel) >= 6.1F && Float.parseFloat(sugarLevel) < 7.0F) {
                bean.setHealthColor(R.color.color_health_high);
            } else {
                bean.setHealthColor(R.color.color_health_risk);
            }
        } else {
            if (Float.parseFloat(sugarLevel) < 2.8F) {
                bean.setHealthColor(R.color.color_health_risk);
            } else if (Float.parseFloat(sugarLevel) >= 2.8F && Float.parseFloat(sugarLevel) < 3.9F) {
                bean.setHealthColor(R.color.color_health_low);
            } else if (Float.parseFloat(sugarLevel) >= 3.9F && Float.parseFloat(sugarLevel) < 11.1F) {
                bean.setHealthColor(R.color.color_health_normal);
            } else if (Float.parseFloat(sugarLevel) >= 11.1F) {
                bean.setHealthColor(R.color.color_health_risk);
            }
        }
    }


    /**
     * 初始化 资讯
     */
    private void loadHealthNews() {
        // PHYSICAL_NEWS is posted after every reply, success or not, so the list always gets its
        // layout; an adapter is made only when articles were parsed.
        ServiceEngine.getInstance().getApiShare().queryRelateRes(healthType, "" + pageNum, "" + pageSize, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String responseContent, JSONObject json) {
                if (statusCode == HTTP_SUCCESS) {
                    try {
                        int code = json.getInt("code");
                        if (code == 1000) {
                            JSONArray array = json.getJSONArray("data");
                            LogUtils.e("Nutrition365", "addTestData--News---查询成功>" + json.toString());
                            // Old articles are removed so each query replaces the list; null beans
                            // are skipped.
                            if (healthNews != null && healthNews.size() > 0) {
                                healthNews.clear();
                            }
                            for (int j = 0; j < array.length(); j++) {
                                HealthDetectionNewsBean newsBean = GsonTools.fromJson(array.get(j).toString(), HealthDetectionNewsBean.class);
                                if (newsBean != null) {
                                    healthNews.add(newsBean);
                                }
                            }
                        } else {
                            LogUtils.e("Nutrition365", "addTestData--code-News---查询失败>" + code);
                        }
                    } catch (Exception e) {
                        LogUtils.e("Nutrition365", e);
                    }
                }
                messageHandler.sendEmptyMessage(PHYSICAL_NEWS);
            }
        });
    }

    /**
     * 重新 加载 图表
     */
    private void refreshGallery() {
        // With no readings, nothing is rebuilt and the gallery keeps what it showed before.
        if (bloodDataAll != null && bloodDataAll.size() > 0) {
            setupData();
        }
    }

    /**
     * 选择时段图表去显示
     */
    private void changeTabChartTime(int selectTime) {
        // Changes colours only when switching to the other tab, then stores the new choice;
        // tapping the active tab does nothing.
        if (selectTime == 0 && this.selectTime != 0) {
            weeks.setTextColor(getActivity().getResources().getColor(R.color.white));
            weeks.setBackgroundColor(getResources().getColor(R.color.seach_title_text));
            months.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            months.setTextColor(getActivity().getResources().getColor(R.color.seach_title_text));
            this.selectTime = 0;
        } else if (selectTime == 1 && this.selectTime != 1) {
            weeks.setTextColor(getActivity().getResources().getColor(R.color.seach_title_text));
            weeks.setBackgroundColor(getResources().getColor(R.color.white));
            months.setBackgroundColor(getActivity().getResources().getColor(R.color.seach_title_text));
            months.setTextColor(getActivity().getResources().getColor(R.color.white));
            this.selectTime = 1;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending connect timers are dropped so they cannot change views or disconnect after the
        // fragment is gone.
        connectHandler.removeCallbacksAndMessages(null);
        if (receiver != null && getActivity() != null) {
            // Pairs with the registration in onCreate.
            getActivity().unregisterReceiver(receiver);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The lists are set to null here, and the handler cases that use them check for null
        // first.
        clearData();
    }

    private void clearData() {
        afterBloodData = null;
        beforeBloodData = null;
        bloodDataAll = null;
    }

    /**
     * 广播 接收器
     */
    private class BlueboothReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // This check is separate from the else-if chain below, so a not-found broadcast only
            // refreshes the connection views.
            if ("ACTION_NOT_FOUND_DEVICE".equals(action)) {
                LogUtils.info("Nutrition365", "未发现设备");
                updateConnState();
            }
            if ("ACTION_CONNECT_SUCCESS".equals(action)) {
                LogUtils.info("Nutrition365", "连接成功");
                // State 1 means linked but no data read yet. If the link is really up, the
                // 5-second next-data request is scheduled, and a loading dialog waits for the
                // first record.
                connectState = 1;
                // 连接 设备成功  需要
                // ***  1.判断是否超过规定时间   2.意外连接成功时 直接 取消倒计时
                // 若没读取到数据 则进行倒计时
                if (BluetoothEngine.getBluetoothComm(ViewUtil.getContext()).isConnected()) {
                    connectHandler.sendEmptyMessageDelayed(1100006, 5000L);
                }
                if (progressDlg == null) {
                    progressDlg = DialogUtils.createLoadingDialog(getActivity(), "加载中...");
                }
                progressDlg.show();
            } else if ("ACTION_CONNECT_ERROR".equals(action)) {
                LogUtils.info("Nutrition365", "连接失败");
                connectState = 0;
                bluetoothConnect.setTextColor(getResources().getColor(R.color.seach_title_text));
                bluetoothConnect.setEnabled(true);
                // The comm object's connected flag is cleared before updateConnState reads it, so
                // the views show the disconnected state.
                BluetoothEngine.getBluetoothComm(ViewUtil.getContext()).setConnect(false);
                updateConnState();
            } else if ("ACTION_READ_DATA".equals(action)) {
                connectState = 2;
                // Data arrived, so both pending timers are cancelled and the connection stays
                // open.
                connectHandler.removeMessages(1100006);
                connectHandler.removeMessages(1100007);
                //  给main画UI传送数据
                BluetoothMess mBluetoothMess = (BluetoothMess) intent
                        .getSerializableExtra("DATA");
                Logger.i("接收数据" + mBluetoothMess.toString());
                String currentDate = DateUtils.formatNow("yyyy-MM-dd");
                // The success toast and connection refresh happen only for the read that closes
                // the loading dialog; later reads skip them.
                if (progressDlg != null && progressDlg.isShowing()) {
                    progressDlg.dismiss();
                    DialogManager.showSuccessToast(getActivity(), 1500);
                    updateConnState();
                }
                // Saves today's date under "TESTTIME" in shared preferences on every data read.
                SharedPreferencesUtil.put(getActivity(), "TESTTIME", currentDate);
                if (mBluetoothMess != null) {
                    Message m = new Message();
                    m.what = UPDATA_CONNECT_STATE;
                    m.obj = mBluetoothMess;
                    // Handing the reply to messageHandler moves parsing, upload and view changes
                    // onto its message queue.
                    messageHandler.sendMessage(m);
                    String msg = "from remote " + (new Date()).toLocaleString()
                            + " :\r\n" + mBluetoothMess.toString() + "\r\n";
                }
            }
        }

    }
}
