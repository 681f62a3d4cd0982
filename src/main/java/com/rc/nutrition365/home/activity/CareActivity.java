/*
 * Shows remote care for a list of cared-for users: a swipeable pager of user cards with dot
 * indicators, a scrolling line chart of the selected user's blood-sugar history split into
 * pre-meal and post-meal series, and a list of related news. On start the care list comes from the
 * "jsonResp" intent extra. The chart axis and empty data sets are then built, and two server
 * queries are fired. Their callbacks fill shared lists and post messages to the handler, which
 * applies the results to the chart, the news list or the pager. Selecting a page rebuilds the
 * chart and queries that user's history. Returning from the edit screen reloads the care list from
 * the server. The date labels must exist before any measurement is turned into a chart entry,
 * because each entry's x index is looked up in them.
 */
package com.rc.nutrition365.home.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.BaseActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.MySwipeRefreshLayout;
import com.rc.nutrition365.home.adapter.CareViewPagerAdapter;
import com.rc.nutrition365.home.adapter.HealthDetectionNewsAdapter;
import com.rc.nutrition365.home.adapter.PhysicalBloodGalleryAdapter;
import com.rc.nutrition365.home.bean.AddBloodDataBean;
import com.rc.nutrition365.home.bean.CareInfoBean;
import com.rc.nutrition365.home.bean.HealthDetectionNewsBean;
import com.rc.nutrition365.home.utils.RecycleUtils;
import com.rc.nutrition365.home.view.WrapContentHeightViewPager;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页----->远程关爱页面
 */
public class CareActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private static final int MODE_UNUSED = 1;
    /**
     * Sent by reloadCareList once careList has been refilled; the handler then reloads the current
     * user's blood data and resyncs the pager and dots.
     */
    private static final int MSG_CARE_LIST_LOADED = 10086;
    /**
     * Request code used when opening EditCareActivity; any result coming back with this code
     * reloads the care list, whatever the result code.
     */
    private static final int REQUEST_EDIT_CARE = 0;
    /**
     * X-axis labels, one per day of the chart's date range, rebuilt on every buildLineData call;
     * toEntry searches this list for a measurement's x index.
     */
    private ArrayList dateLabels;
    /**
     * Circle colors per pre-meal point, in the same order as preMealBeans; each value is a color
     * resource id, not a packed color.
     */
    private int[] preMealColors;
    private int[] postMealColors;
    /**
     * Chart entries rebuilt from the bean lists only when the last record of a response arrives,
     * then copied into the chart by updateChartData.
     */
    private List<Entry> preMealEntries;
    private List<Entry> postMealEntries;
    /**
     * Recreated by every buildLineData call; the pre-meal set is always data set 0 and the
     * post-meal set is data set 1 of the chart's LineData.
     */
    private LineDataSet preMealDataSet;
    private LineDataSet postMealDataSet;
    private TextView loadMoreText;
    private WrapContentHeightViewPager careViewPager;
    private LinearLayout grayPointsLayout;
    private View redPoint;
    private RelativeLayout pointLayout;
    private MySwipeRefreshLayout refreshLayout;
    private TextView addCareText;
    private TextView editCareText;
    private TextView bloodCareText;
    private TextView numberCareText;
    private LinearLayout chartContainer;
    private ScrollView scrollView;
    //当前用户的id
    private String currentUserId;
    PhysicalBloodGalleryAdapter galleryAdapter;
    /**
     * 0 for the week view, 1 for the month view; selectRange compares against it so a repeated
     * click does not restyle the buttons.
     */
    private int selectedRange = 0;
    /**
     * Every record of the latest blood-sugar response; finishRefresh only redraws the chart when
     * this is non-empty.
     */
    private List<AddBloodDataBean> allBloodData;
    private List<AddBloodDataBean> preMealBeans;
    private List<AddBloodDataBean> postMealBeans;
    private AddBloodDataBean latestBlood;
    private String today;
    private List<HealthDetectionNewsBean> newsBeans;
    private RecyclerView newsList;
    private HealthDetectionNewsAdapter newsAdapter;
    private TextView weekText;
    private TextView monthText;
    private TextView addText;
    /**
     * Category string sent to the related-news query.
     */
    private String sugarType = "血糖";
    private String unusedLabel;
    /**
     * The news query always asks for page 1 with six items; neither value changes in this class.
     */
    private int pageNumber = 1;
    private String pageSize = "6";
    /**
     * Set by addBloodData when any reading is above 15 (highSugar) or at least 20 (veryHighSugar);
     * they choose the left axis maximum and are cleared only on page selection.
     */
    boolean highSugar = false;
    boolean veryHighSugar = false;
    private static final int MSG_NEWS_LOADED = 102;

    /**
     * The same list object is handed to CareViewPagerAdapter, so reloadCareList clears and refills
     * it in place rather than replacing it.
     */
    private List<CareInfoBean> careList = new ArrayList<>();
    /**
     * Index of the pager page in view; onClick and the care-list reload read the user at this
     * index.
     */
    private int currentPosition = 0;
    /**
     * Pixel distance between the left edges of the first two indicator dots, measured after
     * layout; onPageScrolled multiplies it by the page offset.
     */
    private int pointSpacing;
    private CareViewPagerAdapter careAdapter;
    TextView lineTitle;
    LineChart lineChart;
    protected boolean dataLoaded;
    /**
     * X axis of the chart most recently configured; the week/month buttons change its label
     * skipping.
     */
    private XAxis xAxis;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are found before loadData because loadData uses the pager, the chart and the
        // scroll view. Listeners are bound after it, so the initial setCurrentItem does not fire
        // onPageSelected and rebuild the chart a second time.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        initViews();
        loadData();
        bindListeners();
        // Registration comes before the post. The posted type is not one onLMEvent handles, so
        // this instance ignores its own event.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new LMEvent(1000035, ""));
    }

    /**
     * Reuses one adapter for the life of the activity but calls setAdapter each time, which makes
     * the pager rebuild its pages for the current careList size.
     */
    private void updateCarePager() {
        updatePointIndicators(careList.size());

        if (careAdapter == null) {
            careAdapter = new CareViewPagerAdapter(CareActivity.this, careList);
        }
        careViewPager.setAdapter(careAdapter);

        // Restores the previously viewed page when the list is still big enough, e.g. three users
        // with currentPosition 2 stay on the third card; smoothScrollTo then returns the screen to
        // the top.
        if (careList.size() >= currentPosition) {
            careViewPager.setCurrentItem(currentPosition, false);
        }

        scrollView.smoothScrollTo(0, 0);
    }

    protected void initViews() {
        ((TextView) findViewById(R.id.tv_title_item)).setText("远程关爱");
        careViewPager = (WrapContentHeightViewPager) findViewById(R.id.vp_care_activity);
        lineTitle = ((TextView) findViewById(R.id.tv_fragment_line_title));
        addText = ((TextView) findViewById(R.id.tv_add));
        lineChart = (LineChart) findViewById(R.id.lc_fragment_line_chart);
        newsList = (RecyclerView) findViewById(R.id.rlv_physical_news);
        weekText = ((TextView) findViewById(R.id.tv_physical_data_select_week));
        monthText = ((TextView) findViewById(R.id.tv_physical_data_select_month));
        loadMoreText = ((TextView) findViewById(R.id.category_production_load_more_tv));
        grayPointsLayout = (LinearLayout) findViewById(R.id.ll_guide_graypoints);
        redPoint = findViewById(R.id.v_guide_redpoint);
        pointLayout = (RelativeLayout) findViewById(R.id.rl_point);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.refreshlayout);
        setupRefreshLayout();
        addCareText = ((TextView) findViewById(R.id.tv_add_care_item));
        editCareText = ((TextView) findViewById(R.id.tv_edit_care_item));
        bloodCareText = ((TextView) findViewById(R.id.tv_blood_care_item));
        numberCareText = ((TextView) findViewById(R.id.tv_number_care_item));
        chartContainer = (LinearLayout) findViewById(R.id.ll_Linechart_rootview);
        scrollView = (ScrollView) findViewById(R.id.sl_scrollview);
    }

    /**
     * The spinner cycles through three theme colors; pulls are reported to onRefresh.
     */
    private void setupRefreshLayout() {
        refreshLayout.setColorSchemeColors(
                ViewUtil.getColor(R.color.colorPrimary),
                ViewUtil.getColor(R.color.colorAccent),
                ViewUtil.getColor(R.color.colorPrimaryDark));
        refreshLayout.setOnRefreshListener(this);
    }


    /**
     * Fewer than two users hides the indicator row. Otherwise it rebuilds one 6dp dot per user,
     * with an 8dp gap before each dot except the first, so neighbouring dots start 14dp apart.
     */
    private void updatePointIndicators(int count) {
        if (count < 2) {
            pointLayout.setVisibility(View.GONE);
        } else {
            pointLayout.setVisibility(View.VISIBLE);
            grayPointsLayout.removeAllViews();
            if (count > 1) {
                for (int i = 0; i < count; i++) {
                    View v = new View(this);
                    v.setBackgroundResource(R.drawable.white_point);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewUtil.dp2px(6),
                            ViewUtil.dp2px(6));
                    if (i != 0)
                        params.leftMargin = ViewUtil.dp2px(8);

                    v.setLayoutParams(params);
                    grayPointsLayout.addView(v);
                }
                redPoint
                        .getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Child 1 exists because this branch needs at least two dots; the
                                // left edges are only known after layout, which is why this runs
                                // in a layout callback.
                                pointSpacing = grayPointsLayout.getChildAt(1).getLeft()
                                        - grayPointsLayout.getChildAt(0).getLeft();
                                // Removing the listener makes the measurement run once per rebuild
                                // instead of on every later layout pass.
                                redPoint.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        });
            }
        }
    }

    /**
     * 初始化坐标轴
     */
    private void initChart(){
        lineTitle.setText("血糖趋势图");
        lineTitle.setTextSize(15);
        lineTitle.setTextColor(Color.parseColor("#333333"));
        lineTitle.setBackgroundColor(Color.parseColor("#fffffF"));
        // Java evaluates the arguments left to right, so buildLineData assigns dateLabels before
        // dateLabels.size() is read; swapping the order fails on the first call, when dateLabels
        // is still null.
        configureChart(lineChart, buildLineData(),dateLabels.size());
    }

    /**
     * 构建图表数据
     */
    private LineData buildLineData(){
        // Builds one x label per day of the date range. Entries find their x index with
        // dateLabels.lastIndexOf, so labels and measure dates must both go through
        // DateUtils.normalizeDate or points land at -1.
        LineData data = new LineData();
        today = DateUtils.formatNow("yyyy-MM-dd");
        String  startDate = "2016-7-1";
        // The label range runs day by day from the fixed start in the literal up to the day after
        // now, so today's readings still have an x position.
        ArrayList<String> dateList = DateUtils.getDateRange(startDate, DateUtils.formatDateAfterDays(1,"yyyy-MM-dd"), 1, "yyyy-MM-dd");
        // 给X轴添加数据
        dateLabels = formatDates(dateList);
        for(int i=0;i<dateLabels.size();i++){
            data.addXValue("" + dateLabels.get(i));
        }
        // Adding order fixes the data set indexes 0 and 1 that updateChartData and removeEntries
        // rely on.
        data.addDataSet(createPreMealDataSet());
        data.addDataSet(createPostMealDataSet());
        lineChart.setData(data);
        return data;
    }

    /**
     * 创建餐前血糖数据集
     * @return
     */
    private LineDataSet createPreMealDataSet(){
        // Created with no values; points are added later through LineData.addEntry once the
        // history response has arrived.
        preMealDataSet = new LineDataSet(null, "餐前");
        preMealDataSet.setDrawCubic(false);
        preMealDataSet.setDrawValues(false);
        preMealDataSet.setLineWidth(1.5f);
        preMealDataSet.setColor(Color.parseColor("#69c8fe"));
        preMealDataSet.setDrawCircles(true);
        preMealDataSet.setCircleRadius(5f);
        preMealDataSet.setValueTextSize(10f);
        preMealDataSet.setHighLightColor(Color.MAGENTA);
        preMealDataSet.setFillColor(Color.WHITE);
        preMealDataSet.setDrawFilled(false);
        preMealDataSet.setValueTextColor(Color.WHITE);
        preMealDataSet.setHighlightLineWidth(0.5f);
        // Pre-meal circles are solid while post-meal circles keep a hole, which tells the two
        // series apart since the legend is disabled.
        preMealDataSet.setDrawCircleHole(false);
        preMealDataSet.setDrawHighlightIndicators(false);
        return preMealDataSet;
    }

    /**
     * 创建餐后血糖数据集
     */
    private LineDataSet createPostMealDataSet(){
        // Same styling pattern as the pre-meal set but with its own line color and hollow circles.
        postMealDataSet = new LineDataSet(null, "餐后");
        postMealDataSet.setDrawCubic(false);
        postMealDataSet.setDrawValues(false);
        postMealDataSet.setHighLightColor(0xFFFF2A55);
        postMealDataSet.setValueTextSize(10f);
        postMealDataSet.setLineWidth(1.5f);
        postMealDataSet.setColor(Color.parseColor("#80cd64"));
        postMealDataSet.setDrawCircles(true);
        postMealDataSet.setCircleRadius(5f);
        postMealDataSet.setCubicIntensity(0.2f);
        postMealDataSet.setFillColor(Color.WHITE);
        postMealDataSet.setDrawFilled(false);
        postMealDataSet.setValueTextColor(0xFFFF557F);
        postMealDataSet.setHighlightLineWidth(0.5f);
        postMealDataSet.setDrawCircleHole(true);
        postMealDataSet.setDrawHighlightIndicators(false);
        return postMealDataSet;
    }
    /**
     * 配置图表
     * @param chart
     * @param data
     */
    private void configureChart(LineChart chart, LineData data,int xcount) {
        LogUtils.e("****","*****233");
        chart.setDrawBorders(false);  //是否在折线图上添加边框
        chart.setDescription("");// 数据描述
        chart.setDrawGridBackground(false); // 是否显示表格颜色
        chart.setGridBackgroundColor(0x70FFFFFF); // 表格的的颜色，在这里是是给颜色设置一个透明度
        chart.setTouchEnabled(true); // 设置是否可以触摸
        chart.setDragEnabled(true);// 是否可以拖拽
        chart.setScaleEnabled(false);// 是否可以缩放 x和y轴
        chart.setBackgroundColor(Color.parseColor("#ffffffff"));// 设置背景
        chart.setData(data); // 设置数据
        chart.setPinchZoom(true);
        YAxis rightYAxis = chart.getAxisRight(); //获取右边的轴线
        rightYAxis.setEnabled(false);//设置图表右边的y轴禁用
        XAxis x = chart.getXAxis();
        x.setPosition(XAxis.XAxisPosition.BOTTOM); //设置X轴的位置
        x.setGridColor(getResources().getColor(R.color.transparent));
        chart.setGridBackgroundColor(Color.parseColor("#00000000"));
        // Caps the visible vertical span at 40 units, which is above any axis maximum set here (30
        // at most), so the whole value range stays on screen.
        chart.setVisibleYRangeMaximum(40f, YAxis.AxisDependency.LEFT);
        chart.setBorderColor(Color.parseColor("#00000000"));
        // 设置X轴
        xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setLabelsToSkip(0);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.enableGridDashedLine(10, 10, 0);
        // 设置右侧Y轴
        YAxis yAxisRight = chart.getAxisRight();
        yAxisRight.enableGridDashedLine(10, 10, 0);
        yAxisRight.setDrawAxisLine(false);
        yAxisRight.setDrawGridLines(false);
        yAxisRight.setDrawLabels(false);
        //设置左侧Y轴
        YAxis yAxis = chart.getAxisLeft();
        yAxis.setDrawAxisLine(false);
        yAxis.setDrawGridLines(true);
        yAxis.setDrawLabels(true);
        yAxis.enableGridDashedLine(5,10,0);
        yAxis.setSpaceBottom(0f);
        yAxis.setStartAtZero(true);
        yAxis.setSpaceTop(15f);
        // The initial 0 to 30 range is narrowed right away by updateChartAxis according to the
        // high-sugar flags.
        yAxis.setAxisMaxValue(30f);
        yAxis.setAxisMinValue(0f);
        // Reads the lineChart field rather than the chart parameter; every caller passes
        // lineChart, so both refer to the same chart.
        updateChartAxis();
        // 禁用图例的绘制
        chart.getLegend().setEnabled(false);
        //禁用双击缩放
        chart.setDoubleTapToZoomEnabled(false);
        // 设置X轴最大可见范围
        chart.setVisibleXRangeMaximum(5);
        chart.animateX(100);
        if (xcount > 1) {
            // Scrolls to the right end, so the newest days are in view after the 100 ms x
            // animation.
            chart.moveViewToX((float)xcount);
        }
    }

    /**
     * Starts each list empty. A missing or empty extra leaves careList empty. If parsing fails
     * part way, the care entries already added stay in the list and the error is only printed.
     */
    public void loadData() {
        allBloodData = new ArrayList<AddBloodDataBean>();
        preMealBeans = new ArrayList<AddBloodDataBean>();
        postMealBeans = new ArrayList<AddBloodDataBean>();
        newsBeans = new ArrayList<HealthDetectionNewsBean>();
        preMealEntries = new ArrayList<>();
        postMealEntries = new ArrayList<>();
        String jsonResp = getIntent().getStringExtra("jsonResp");
        if (jsonResp != null && !"".equals(jsonResp)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonResp);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String ob = jsonArray.get(i).toString();
                    CareInfoBean careInfoBean = GsonTools.fromJson(ob, CareInfoBean.class);
                    careList.add(careInfoBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(careList.size()>0){
            // The first care entry decides whose history is charted first, which matches page 0
            // shown by updateCarePager.
            currentUserId = careList.get(0).getUserId();
        }else{
            currentUserId = DataManager.getUserId();
        }
        updateCarePager();
        // initChart must run before any blood data is turned into entries, since toEntry needs
        // dateLabels.
        initChart();
        loadBloodData(currentUserId);
        loadNewsData();
    }

    /**
     * Requests one year of history for userId, with the date parameter built from the fixed year
     * prefix and today's short-format date. Success is code 1000 inside an HTTP 200 response.
     */
    private void loadBloodData(String userId){
        LogUtils.e("USERID",userId);
        String date = "2016-"+ DateUtils.formatDateQuietly(new Date(), DateUtils.SHORT_DATE_FORMAT);
        ServiceEngine.getInstance().getApiShare().queryBloodSugarHistory(userId, "year", date, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String fail, JSONObject response) {
                if (statusCode == 200) {
                    try {
                        int status = response.getInt("code");
                        if (status == 1000) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            LogUtils.e("Nutrition365", "addTestData--Blood---查询成功>" + response.toString());
                            // Empties the three bean lists only when earlier data exists; the pre-
                            // and post-meal lists are filled only together with allBloodData, so
                            // otherwise they are already empty.
                            if (allBloodData != null && allBloodData.size() > 0) {
                                allBloodData.clear();
                                postMealBeans.clear();
                                preMealBeans.clear();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String ob = jsonArray.get(i).toString();
                                latestBlood = GsonTools.fromJson(ob, AddBloodDataBean.class);
                                // Only the final record has last set to true, so the chart update
                                // is posted once per response. An empty data array posts nothing
                                // and the chart keeps its previous points.
                                addBloodData(latestBlood,i == jsonArray.length()-1);
                            }
                        } else {
                            LogUtils.e("Nutrition365", "addTestData--code-Blood---查询失败>" + status);
                        }
                    } catch (Exception e) {
                        LogUtils.e("Nutrition365", e);
                    }
                }
            }
        });
    }
    /**
     * Sorts one record into the pre-meal or post-meal list, gives it a health color and updates
     * the high-sugar flags. When last is true it rebuilds both entry lists and color arrays from
     * the complete bean lists and asks the handler to redraw.
     */
    private void addBloodData(AddBloodDataBean bloodData, boolean last) {
        if (bloodData != null) {
            allBloodData.add(bloodData);
            String measureDate = bloodData.getMeasureDate();
            // Rewrites the bean's measure date in place into the label format so toEntry can find
            // it in dateLabels.
            bloodData.setMeasureDate(DateUtils.formatMonthSlashDay(measureDate));
            // Only the exact pre-meal period string goes to the pre-meal list; every other period
            // value is charted as post-meal.
            if(bloodData.getMeasurePeriod().equals("餐前")) {
                preMealBeans.add(bloodData);
                setHealthColor(0, bloodData);
            }else{
                postMealBeans.add(bloodData);
                setHealthColor(1,bloodData);
            }
            float sugar = Float.parseFloat(bloodData.getSugarLevel());
            // Bounds are exclusive at 15: 18.2 sets highSugar, 22 or exactly 20 sets
            // veryHighSugar, and exactly 15 sets neither.
            if(15f<sugar && sugar<20f){
                highSugar = true;
            }else if(sugar>=20f){
                veryHighSugar = true;
            }
            if(last) {
                preMealColors = new int[preMealBeans.size()];
                postMealColors = new int[postMealBeans.size()];
                preMealEntries.clear();
                postMealEntries.clear();
                for (int m = 0; m < preMealBeans.size(); m++) {
                    Entry e = toEntry(preMealBeans.get(m));
                    preMealEntries.add(e);
                    preMealColors[m] = preMealBeans.get(m).getHealthColor();
                }
                for (int n = 0; n < postMealBeans.size(); n++) {
                    Entry e2 = toEntry(postMealBeans.get(n));
                    postMealEntries.add(e2);
                    postMealColors[n] = postMealBeans.get(n).getHealthColor();
                }
                // The handler runs finishRefresh on the main thread, which applies the new axis,
                // colors and entries.
                handler.sendEmptyMessage(1100000);
            }
        }
    }
    /**
     * The value becomes the y coordinate and the label position the x index. A date outside the
     * label range gives -1, and when a label occurs more than once the last occurrence is used.
     */
    private Entry toEntry(AddBloodDataBean data){
        String sugar = data.getSugarLevel();
        String date = data.getMeasureDate();
        int indexDate = dateLabels.lastIndexOf(date);
        return new Entry(Float.parseFloat(sugar), indexDate);
    }

    private ArrayList<String> formatDates(ArrayList<String> sourceDates){
        ArrayList<String> dates = new ArrayList<String>();
        for(int i=0;i<sourceDates.size();i++){
            dates.add(DateUtils.formatMonthSlashDay(sourceDates.get(i)));
        }
        return  dates;
    }

    /**
     * Axis and circle colors are set before the entries are swapped in, and updateChartData then
     * triggers the redraw.
     */
    private void refreshChart() {
        updateChartAxis();
        updateChartData();
    }

    /**
     * veryHighSugar is checked first, so it wins when both flags are set: 0 to 30 with 6 labels, 0
     * to 20 with 4 when only highSugar is set, otherwise 0 to 15 with 3.
     */
    private void updateChartAxis() {
        YAxis leftAxis = lineChart.getAxisLeft();
        if(veryHighSugar) {
            leftAxis.setAxisMaxValue(30f);
            leftAxis.setLabelCount(6, false);
        }else if(highSugar){
            leftAxis.setAxisMaxValue(20f);
            leftAxis.setLabelCount(4, false);
        }else{
            leftAxis.setAxisMaxValue(15f);
            leftAxis.setLabelCount(3, false);
        }
        if(preMealColors!=null && preMealColors.length>0) {
            // This setCircleColors overload resolves each int through the context as a color
            // resource id, matching the R.color ids stored by setHealthColor; colors apply to
            // circles in entry order.
            preMealDataSet.setCircleColors(preMealColors,this);
        }
        if(postMealColors!=null && postMealColors.length>0) {
            postMealDataSet.setCircleColors(postMealColors, this);
        }
    }

    /**
     * Replaces each data set's points only when a new list exists for it; an empty new list leaves
     * that set's old points in place.
     */
    private void updateChartData() {
        LineData data = lineChart.getData();
        LineDataSet set = data.getDataSetByIndex(0);
        if(preMealEntries!=null && preMealEntries.size()>0){
            removeEntries(preMealEntries,data,0);
            for (int t = 0; t < preMealEntries.size(); t++){
                data.addEntry(preMealEntries.get(t), 0);
            }
        }
        LineDataSet set2 = data.getDataSetByIndex(1);
        if(postMealEntries!=null && postMealEntries.size()>0) {
            removeEntries(postMealEntries, data, 1);
            for (int j = 0; j < postMealEntries.size(); j++) {
                data.addEntry(postMealEntries.get(j), 1);
            }
        }
        lineChart.notifyDataSetChanged();
        data.notifyDataChanged();
        // Scrolls to the last day label after the new points are in, so the latest readings are
        // visible.
        lineChart.moveViewToX((float) dateLabels.size());
        lineChart.invalidate();
    }

    private  void removeEntries(List<Entry> entries,LineData data,int setNum){
        // The existing values are copied first so removing entries does not change the list being
        // walked.
        List<Entry> oldEntries = new ArrayList<Entry>(data.getDataSetByIndex(setNum).getYVals());
        for (int i = 0; i < oldEntries.size(); i++) {
            data.removeEntry(oldEntries.get(i),setNum);
        }
    }

    /**
     * meal 0 uses pre-meal bands: below 2.8 risk, 2.8 to 3.9 low, 3.9 to 6.1 normal, 6.1 to 7.0
     * high, 7.0 and up risk. Any other meal value uses post-meal bands with no high band: 2.8 to
     * 3.9 low, 3.9 to 11.1 normal, 11.1 and up risk. So 6.5 is high before a meal but normal after
     * one.
     */
    private void setHealthColor(int meal,AddBloodDataBean data){
        String sugarStr = data.getSugarLevel();
        if(meal==0) {
            if (Float.parseFloat(sugarStr) < 2.8f) {
                data.setHealthColor(R.color.color_health_risk);
            } else if (Float.parseFloat(sugarStr) >= 2.8f && Float.parseFloat(sugarStr) < 3.9f) {
                data.setHealthColor(R.color.color_health_low);
            } else if (Float.parseFloat(sugarStr) >= 3.9f && Float.parseFloat(sugarStr) < 6.1f) {
                data.setHealthColor(R.color.color_health_normal);
            } else if (Float.parseFloat(sugarStr) >= 6.1f && Float.parseFloat(sugarStr) < 7.0f) {
                data.setHealthColor(R.color.color_health_high);
            } else {
                data.setHealthColor(R.color.color_health_risk);
            }
        }else{
            if (Float.parseFloat(sugarStr) < 2.8f) {
                data.setHealthColor(R.color.color_health_risk);
            } else if (Float.parseFloat(sugarStr) >= 2.8f && Float.parseFloat(sugarStr) < 3.9f) {
                data.setHealthColor(R.color.color_health_low);
            } else if (Float.parseFloat(sugarStr) >= 3.9f && Float.parseFloat(sugarStr) < 11.1f) {
                data.setHealthColor(R.color.color_health_normal);
            } else if(Float.parseFloat(sugarStr) >= 11.1f){
                data.setHealthColor(R.color.color_health_risk);
            }
        }
    }

    protected void bindListeners() {
        addCareText.setOnClickListener(this);
        editCareText.setOnClickListener(this);
        bloodCareText.setOnClickListener(this);
        numberCareText.setOnClickListener(this);
        findViewById(R.id.iv_back_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The red dot slides over the gray dots as pages move, and a settled page swaps in a fresh
        // chart for that user.
        careViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Position plus offset gives a fractional page, e.g. position 1 with offset 0.5
                // and a 28 px spacing places the dot 42 px from the left.
                float pxToMove = (position + positionOffset) * pointSpacing;

                FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) redPoint
                        .getLayoutParams();
                lps.leftMargin = Math.round(pxToMove);
                redPoint.setLayoutParams(lps);
            }

            @Override
            public void onPageSelected(int position) {
                // Flags are cleared so the new user's axis range depends only on their own
                // readings.
                highSugar = false;
                veryHighSugar = false;
                chartContainer.removeAllViews();
                // A new chart view replaces the old one, so no points of the previous user carry
                // over; buildLineData also recreates both data sets and dateLabels for it.
                lineChart = new LineChart(CareActivity.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        ViewUtil.dp2px(177));
                lineChart.setLayoutParams(params);
                configureChart(lineChart, buildLineData(),dateLabels.size());
                chartContainer.addView(lineChart);
                currentPosition = position;
                // currentPosition is updated before the query so onClick and a later care-list
                // reload refer to the page now shown.
                loadBloodData(careList.get(position).getUserId());
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    protected int getLayoutResId() {
        return R.layout.fragment_care;
    }


    @Override
    public void onClick(View v) {
        // Read before the switch, so every click handled here needs an entry at currentPosition in
        // careList.
        CareInfoBean info = careList.get(currentPosition);
        switch (v.getId()) {
            case R.id.tv_add_care_item:
                Intent intentCare = new Intent(CareActivity.this, AddAndAccreditCareActivity.class);
                startActivity(intentCare);
                break;
            case R.id.tv_edit_care_item:
                Intent intentEdit = new Intent(CareActivity.this, EditCareActivity.class);
                intentEdit.putExtra("careId", info.getUserId());
                intentEdit.putExtra("number", careList.size());
                // Started for a result so coming back runs reloadCareList through
                // onActivityResult.
                startActivityForResult(intentEdit,REQUEST_EDIT_CARE);
                break;
            case R.id.tv_blood_care_item:
                Intent intentBlood = new Intent(CareActivity.this, BloodDetectionActivity.class);
                intentBlood.putExtra("source", "CareViewPagerAdapter");
                intentBlood.putExtra("userId", info.getUserId());
                startActivity(intentBlood);
                break;
            case R.id.tv_number_care_item:
                Intent intentNumber = new Intent(CareActivity.this, RunDetectionActivity.class);
                intentNumber.putExtra("source", "CareViewPagerAdapter");
                intentNumber.putExtra("userId", info.getUserId());
                intentNumber.putExtra("userico", info.getUserico());
                intentNumber.putExtra("relateNick", info.getRelateNick());
                intentNumber.putExtra("TABNUM", 1);
                startActivity(intentNumber);
                break;
            case R.id.tv_physical_data_select_week:
                selectRange(0);
                if(dateLabels!=null && dateLabels.size()>0) {
                    // 0 draws every day label; the month case uses 4, which draws every fifth
                    // label. Only the axis of the current chart is changed.
                    xAxis.setLabelsToSkip(0);
                    lineChart.notifyDataSetChanged();
                    lineChart.invalidate();
                }
                break;
            case R.id.tv_physical_data_select_month:
                selectRange(1);
                if(dateLabels!=null && dateLabels.size()>0) {
                    xAxis.setLabelsToSkip(4);
                    lineChart.notifyDataSetChanged();
                    lineChart.invalidate();
                }
                break;
            case R.id.category_production_load_more_tv:
                Intent sIntent = new Intent();
                sIntent.putExtra("FROM", 1);
                sIntent.setClass(CareActivity.this, MoreNewsActivity.class);
                startActivity(sIntent);
                break;
        }
    }

    private void loadNewsData() {
        // Page number and size are sent as strings. The data array replaces the previous news
        // list, and entries Gson cannot map (null) are skipped.
        ServiceEngine.getInstance().getApiShare().queryRelateRes(sugarType,""+pageNumber,""+pageSize,new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String fail, JSONObject response) {
                if (statusCode == 200) {
                    try {
                        int status = response.getInt("code");
                        if (status == 1000) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            LogUtils.e("Nutrition365", "addTestData--News---查询成功>" + response.toString());
                            if (newsBeans != null && newsBeans.size() > 0) {
                                newsBeans.clear();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String ob = jsonArray.get(i).toString();
                                HealthDetectionNewsBean bean = GsonTools.fromJson(ob, HealthDetectionNewsBean.class);
                                if (bean != null) {
                                    newsBeans.add(bean);
                                }
                            }
                        } else {
                            LogUtils.e("Nutrition365", "addTestData--code-News---查询失败>" + status);
                        }
                    } catch (Exception e) {
                        LogUtils.e("Nutrition365", e);
                    }
                }
                // Sent whenever a response arrives, even on failure; the handler only installs an
                // adapter when the list has items.
                handler.sendEmptyMessage(MSG_NEWS_LOADED);
            }
        });
    }

    @Subscribe
    public void onLMEvent(LMEvent event) {
        // Type 1000036 closes this screen; any other type, including the one posted from onCreate,
        // is ignored.
        switch (event.getEventType()) {
            case 1000036:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus holds no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reached from the handler after the last history record is processed; it always stops the
     * spinner but redraws only when there is data.
     */
    private void finishRefresh() {
        refreshLayout.setRefreshing(false);
        if (allBloodData != null && allBloodData.size() > 0) {
            refreshChart();
        }
    }

    /**
     * Swaps text and background colors between the week and month buttons; calling it with the
     * already selected range, or any value other than 0 or 1, changes nothing.
     */
    private void selectRange(int range) {
        if (range == 0 && selectedRange != 0) {
            weekText.setTextColor(getResources().getColor(R.color.white));
            weekText.setBackgroundColor(getResources().getColor(R.color.seach_title_text));
            monthText.setBackgroundColor(getResources().getColor(R.color.white));
            monthText.setTextColor(getResources().getColor(R.color.seach_title_text));
            selectedRange = 0;
        } else if (range == 1 && selectedRange != 1) {
            weekText.setTextColor(getResources().getColor(R.color.seach_title_text));
            weekText.setBackgroundColor(getResources().getColor(R.color.white));
            monthText.setBackgroundColor(getResources().getColor(R.color.seach_title_text));
            monthText.setTextColor(getResources().getColor(R.color.white));
            selectedRange = 1;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case REQUEST_EDIT_CARE:
                reloadCareList();
                break;
        }
    }

    /**
     * Fetches the care users of the DataManager user. On code 1000 it refills careList in place
     * and posts MSG_CARE_LIST_LOADED; other codes show the server message as a toast. A parse
     * error after the clear can leave careList partly filled.
     */
    private void reloadCareList(){
        ServiceEngine.getInstance().getApiShare().queryCareUsers(DataManager.getUserId(),new ResponseHandler () {
            @Override
            public void onResponse(int statusCode, String fail, JSONObject response) {
                if (statusCode == 200) {
                    try {
                        int status = response.getInt("code");
                        if (status == 1000) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            careList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Object ob = jsonArray.get(i);
                                CareInfoBean careInfoBean = GsonTools.fromJson(ob.toString(), CareInfoBean.class);
                                careList.add(careInfoBean);
                            }
                            handler.sendEmptyMessage(MSG_CARE_LIST_LOADED);
                        } else {
                            ToastUtils.show(ViewUtil.getContext(), response.getString("message"), Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Created during activity construction on the main thread, so it is bound to the main looper
     * and handleMessage applies network results on the UI thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_NEWS_LOADED:
                    RecycleUtils.setVerticalLayout(newsList);
                    if (newsBeans != null && newsBeans.size() > 0) {
                        newsAdapter = new HealthDetectionNewsAdapter(newsBeans, CareActivity.this);
                        newsList.setAdapter(newsAdapter);
                    }
                    break;
                case MSG_CARE_LIST_LOADED:
                    // The current page is reloaded only while the refreshed list still has an
                    // entry at currentPosition.
                    if (careList != null && careList.size()>0 && careList.size() > currentPosition) {
                        loadBloodData(careList.get(currentPosition).getUserId());
                    }
                    // A change in the number of users needs a full updateCarePager so the pager
                    // drops or adds pages; the dots and adapter are refreshed in either case.
                    if (careList.size() != careAdapter.getCount()) {
                        updateCarePager();
                    }
                    updatePointIndicators(careList.size());
                    careAdapter.notifyDataSetChanged();
                    break;
                // Posted by addBloodData after the last record of a history response.
                case 1100000:
                    finishRefresh();
                    break;
            }

        }
    };
    @Override
    public void onRefresh() {
        // A full reload happens only when the care list or the news list is empty. In that path
        // the spinner is stopped by finishRefresh once the reloaded history delivers its last
        // record. Otherwise nothing is fetched and the spinner is simply hidden after one second.
        if (careList==null || newsBeans == null || careList.size() <= 0 || newsBeans.size()<= 0) {
            reloadCareList();
            loadNewsData();
        } else {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 1000);
        }
    }
}
