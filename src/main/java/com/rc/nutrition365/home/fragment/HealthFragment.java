/*
 * Health home tab that shows a daily score and four grid shortcuts to other screens. The score
 * runs from 0 to 100 and is shown as text and as wave height. It adds 20 points when the stored
 * read date is today, 40 when the stored test date is today, and up to 40 from today's step count
 * against a 10,000-step goal. loadData starts a Timer that posts to the handler every 60 seconds,
 * and the handler runs refreshData. Step broadcasts also run refreshData. Becoming visible starts
 * the Bluetooth client service when Bluetooth is on and registers the step receiver. onDestroyView
 * stops these and unregisters from EventBus.
 */
package com.rc.nutrition365.home.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bluetooth.BluetoothEngine;

import com.melnykov.fab.FloatingActionButton;
import com.orhanobut.logger.Logger;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.cache.ACache;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.base.BaseFragment;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.activity.AddAndAccreditCareActivity;
import com.rc.nutrition365.home.activity.BindDeviceActivity;
import com.rc.nutrition365.home.activity.CareActivity;
import com.rc.nutrition365.home.activity.HealthAimActivity;
import com.rc.nutrition365.home.activity.PhysicalActivity;
import com.rc.nutrition365.home.adapter.HealthGridViewAdapter;
import com.rc.nutrition365.home.adapter.ShareRichAdapter;
import com.rc.nutrition365.home.bean.BannerItem;
import com.rc.nutrition365.home.bean.GalleryModel;
import com.rc.nutrition365.home.bean.RunStepHistory;
import com.rc.nutrition365.home.dao.RunStepHistoryDao;
import com.rc.nutrition365.home.receiver.BluetoothClientService;
import com.rc.nutrition365.home.view.DynamicWave;
import com.rc.nutrition365.home.view.WaveLoadingView;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.lib.utils.SharedPreferencesUtil;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthFragment extends BaseFragment implements View.OnClickListener{



    /**
     * 刷新时间间距
     */
    private static int REFRESH_INTERVAL = 60 * 1000;
    protected RecyclerView recyclerView;
    protected ShareRichAdapter shareRichAdapter;
    protected FrameLayout headLayout;
    protected TextView headerText;
    protected FloatingActionButton fab;
    protected int currentPage = 1;
    protected ArrayList<BannerItem> banners = new ArrayList<BannerItem>();
    private LinearLayout contentLayout;
    private GridView healthGrid;
    //广告图
    private ImageView bannerImage;

    private TextView progressText;

    private HealthGridViewAdapter gridAdapter;

    /**
     * List order sets grid positions 0 to 3, which the switch in setListeners maps to screens.
     */
    private ArrayList<GalleryModel> galleries;

    private RelativeLayout waveLayout;
    private WaveLoadingView waveLoadingView;
    private DynamicWave dynamicWave;
    private String today;//当前日期
    /**
     * Rebuilt on every loadStepHistory call.
     */
    private RunStepHistoryDao stepDao;
    //今日步数
    private String stepNum;
    private RunStepHistory lastStepHistory;
    private ACache cache;

    /**
     * Created in loadData and cancelled in onDestroyView.
     */
    private Timer timer;

    /**
     * Message sent on timer ticks. Message 1100000 is separate and recomputes step points from
     * stepNum.
     */
    private static final int MSG_UPDATE_STEP = 1001;

    /**
     * True when the READTIME preference equals today. It is worth 20 points.
     */
    private boolean hasReadToday=false;

    /**
     * Set when today's steps reach stepGoal. Together with both date flags it forces the score to
     * 100.
     */
    private boolean goalReached=false;

    /**
     * True when the TESTTIME preference equals today. It is worth 40 points.
     */
    private boolean hasTestedToday=false;

    /**
     * 10,000 steps. stepProgress scales linearly up to this goal.
     */
    private int stepGoal=10*1000;

    /**
     * Assigned in startStepService and null until then, which is what the checks in onDestroyView
     * test.
     */
    private Context context;

    /**
     * stepProgress is the step share, from 0 to 40. totalProgress is the score that is displayed.
     */
    private float stepProgress = 0,totalProgress =0;


    /**
     * Set only when the Bluetooth service is started, so onDestroyView stops the service only if
     * this fragment started it.
     */
    private Intent serviceIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registration done in getLayoutId. Also stops the refresh timer started in
        // loadData, the Bluetooth client service and the step receiver started by startStepService.
        EventBus.getDefault().unregister(this);
        if(timer!=null) {
            timer.cancel();
            timer=null;
        }
        handler.removeMessages(MSG_UPDATE_STEP);
        if(context!=null && serviceIntent!=null) {
            context.stopService(serviceIntent);
        }
        if(context!=null && stepReceiver!=null) {
            context.unregisterReceiver(stepReceiver);
        }

        Intent intent = new Intent("ACTION_STOP_SERVICE");
        context.sendBroadcast(intent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility is stored in the inherited initialized field. Each time the fragment becomes
        // visible, startStepService runs again and registers the receiver again.
        if (isVisibleToUser) {
            initialized = true;
            onVisible();
        } else {
            initialized = false;
            onInvisible();
        }
    }

    protected void onVisible(){
        startStepService();
    }
    protected void onInvisible(){}


    protected void startStepService(){
        // Skipped while the fragment is not attached, because the method uses getActivity() to
        // send the broadcast.
        if(isAdded()) {
            context=ViewUtil.getContext();
            if(BluetoothEngine.isBluetoothOpen(context)){
                startBluetoothService();
            }
            // Sends the start action, then listens for ACTION_GETSTEP_NUM. Each such broadcast
            // triggers refreshData.
            Intent intent = new Intent("ACTION_STARRT_SERVER");
            getActivity().sendBroadcast(intent);
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_GETSTEP_NUM");
            context.registerReceiver(stepReceiver,filter);
        }
    }

    private void startBluetoothService(){
        // The intent is kept in a field so onDestroyView can stop the same service.
        serviceIntent = new Intent(getActivity(), BluetoothClientService.class);
        context.startService(serviceIntent);
    }

    @Subscribe
    public void onLMEvent(LMEvent event) {
        switch (event.getEventType()) {
            // Only this event type does anything: it logs the event data and starts the Bluetooth
            // service. Other types are ignored.
            case 1000027:
                LogUtils.info("Nutrition365", "打开蓝牙服务..：" + event.getData().toString());
                startBluetoothService();
                break;
        }
    }


    @Override
    public int getLayoutId() {
        // Registers with EventBus whenever the base class asks for the layout. onDestroyView does
        // the matching unregister.
        EventBus.getDefault().register(this);
        return R.layout.fragment_line_chart;
    }

    @Override
    protected void loadData() {
        galleries = new ArrayList<GalleryModel>();
        galleries.add(new GalleryModel(R.mipmap.care, "远程关爱"));
        galleries.add(new GalleryModel(R.mipmap.img_health_list_blood, "血糖"));
        galleries.add(new GalleryModel(R.mipmap.img_health_list_run, "跑步"));
        galleries.add(new GalleryModel(R.mipmap.img_health_list_device, "智能设备"));
        gridAdapter = new HealthGridViewAdapter(getActivity(),galleries);
        healthGrid.setAdapter(gridAdapter);
        cache = ACache.get(ViewUtil.getContext());

        // Starts with no delay and repeats every REFRESH_INTERVAL (60,000 ms). The first refresh
        // is posted at once, then one each minute until the timer is cancelled.
        timer = new Timer();
        getProgressTimerTask task = new getProgressTimerTask();
        timer.schedule(task, 0, REFRESH_INTERVAL);

    }

public class getProgressTimerTask extends TimerTask {

    @Override
    public void run() {
        // Runs on the Timer's own thread. Sending a message hands the work to the handler's
        // thread, where refreshData updates views.
        sendDelayedMessage(null,MSG_UPDATE_STEP,0);
    }
}
    private void sendDelayedMessage(Object object, int what, int delay) {
        Message message = handler.obtainMessage(what);
        message.obj = object;
        // A delay of zero or less sends the message at once. The timer always passes 0.
        if (delay > 0) {
            handler.sendMessageDelayed(message, delay);
        } else {
            handler.sendMessage(message);
        }
    }

    private void refreshData(){
            //获取当前时间
            today = DateUtils.formatNow("yyyy-MM-dd");
            loadStepHistory();
            loadDailyFlags();
            // Runs before the queued 1100000 message is handled, so it first uses the previous
            // stepProgress. The handler recomputes when that message arrives.
            updateProgress();
    }

    private void loadDailyFlags(){
        // Dates are compared as yyyy-MM-dd strings, and a missing key returns "", which never
        // matches. Both flags are recomputed on each refresh, so they follow the current day.
        String readDate=(String) SharedPreferencesUtil.get(context,"READTIME","");
        hasReadToday = today.equals(readDate);
        String testDate=(String) SharedPreferencesUtil.get(context,"TESTTIME","");
        hasTestedToday = today.equals(testDate);
    }

    private void loadStepHistory(){
        stepDao = new RunStepHistoryDao(ViewUtil.getContext());
        if(!TextUtils.isEmpty(today)) {
            List<RunStepHistory> list = null;
            try {
                // If the query throws SQLException, list stays null and neither branch runs. The
                // previous stepNum and stepProgress are kept.
                list = stepDao.queryByRunSteptime(today);
            } catch (SQLException e) {
            }
            if (list != null && list.size() > 0) {
                // The last row in the returned order is taken as the current count. Parsing and
                // scoring are left to the queued 1100000 message.
                stepNum = list.get(list.size() - 1).getRunStepNum()+"";
                handler.sendEmptyMessage(1100000);
            } else if (list != null) {
                // No row for today yet (e.g. just after midnight): the day starts with no step points.
                stepNum = null;
                stepProgress = 0;
                goalReached = false;
            }
        }

    }

    /**
     * @Description 总进度计算
     */
    private void updateProgress(){

        // Example: read today, not tested, 6,500 steps gives 20 + 0 + 26 = 46. With all three
        // conditions met, the score is set to 100, which also equals 20 + 40 + 40.
        int readPar = hasReadToday?20:0;
        int testPar = hasTestedToday?40:0;
        if(goalReached&hasTestedToday&hasReadToday){
            totalProgress=100;
        }else{
            totalProgress=readPar+testPar+stepProgress;
        }

        if(progressText!=null||dynamicWave!=null){
            // The text shows the score truncated to an int. The wave gets a fraction, for example
            // 46 becomes 0.46.
            progressText.setText((int)totalProgress+"");
            dynamicWave.setProgress_height(totalProgress/100f);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clicking the wave opens the goal screen.
            case R.id.dw_DynamicWave:
                startActivity(new Intent(getActivity(), HealthAimActivity.class));
                break;
        }
    }


    /**
     * Created with the default constructor, so it is bound to the looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_STEP:
                    // onDestroyView cancels the timer; a tick already posted while the fragment is
                    // detached is skipped.
                    if(isAdded()) {
                        refreshData();
                    }
                    break;
                case 1100000:
                    if(!TextUtils.isEmpty(stepNum)) {
                        // Example: 6,500 steps gives 6500 × 40 / 10000 = 26.0 points. 12,000 steps
                        // reaches the goal and gives the full 40.
                        int step = Integer.parseInt(stepNum);
                        if(step>=stepGoal){
                            goalReached=true;
                            stepProgress=40;
                        }else{
                            stepProgress=step*1f*40f/(stepGoal*1f);
                            goalReached=false;
                        }
                        updateProgress();
                    }
                    break;
            }
        }
    };

    /**
     * 接收传感器步数广播
     */
    private BroadcastReceiver stepReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's extras are ignored. refreshData reads the count again from the
            // database.
            if (intent.getAction().equals("ACTION_GETSTEP_NUM") ) {
                refreshData();
            }
        }
    };


    @Override
    protected boolean isBackPressHandled() {
        return super.isBackPressHandled();
    }

    @Override
    protected void setListeners() {
        dynamicWave.setOnClickListener(this);
        healthGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            Intent intent;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the gallery order built in loadData.
                switch (position) {
                    case 0:
                        openCare();
                        break;
                    case 1:
                        Logger.d("intent = new Intent(HealthFragment.this.getActivity(), PhysicalActivity.class)");
                        intent = new Intent(HealthFragment.this.getActivity(), PhysicalActivity.class);
                        // Both entries open PhysicalActivity. TABNUM 0 or 1 tells it which tab to
                        // use.
                        intent.putExtra("TABNUM", 0);
                        startActivity(intent);
                        break;
                    case 2:
                        Logger.d("intent = new Intent(HealthFragment.this.getActivity(), PhysicalActivity.class)");
                        intent = new Intent(HealthFragment.this.getActivity(), PhysicalActivity.class);
                        intent.putExtra("TABNUM", 1);
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(HealthFragment.this.getActivity(), BindDeviceActivity.class);
                        startActivity(intent);
                        break;
                    default:

                        break;
                }
            }
        });
    }

    private void openCare() {
        // Without a network, only a toast is shown and no request is sent.
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show(ViewUtil.getContext(),"服务器小忙,请稍后再试",Toast.LENGTH_SHORT);
        } else {
            ServiceEngine.getInstance().getApiShare().queryCareUsers(DataManager.getUserId(), new ResponseHandler() {
                @Override
                public void onResponse(int HttpStstusCode, String errorCode, JSONObject result) {
                    if (HttpStstusCode == 200) {
                        LogUtils.info("请求关爱用户列表", result.toString());
                        Intent intent = null;
                        try {
                            // With code 1000, an empty data array opens the add-and-authorize
                            // screen. A non-empty array opens CareActivity and passes the array as
                            // the jsonResp extra. Any other code or HTTP status shows a toast, and
                            // a JSON parse error is only printed.
                            if (result.getInt("code") == 1000) {
                                JSONArray jsonArray = result.getJSONArray("data");
                                if (jsonArray.length() == 0) {
                                    intent = new Intent(HealthFragment.this.getActivity(), AddAndAccreditCareActivity.class);
                                } else {
                                    intent = new Intent(HealthFragment.this.getActivity(), CareActivity.class);
                                    intent.putExtra("jsonResp", jsonArray.toString());
                                }
                                startActivity(intent);
                            } else {
                                ToastUtils.show(ViewUtil.getContext(),"服务器小忙,请稍后再试",Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.show(ViewUtil.getContext(),"服务器小忙,请稍后再试",Toast.LENGTH_SHORT);
                    }
                }
            });

        }
    }

    @Override
    protected void initViews() {
        // Views come from the inherited rootView. startStepService is called here as well as on
        // visibility, and each call registers stepReceiver.
        healthGrid= (GridView) rootView.findViewById(R.id.gv_health_list);
        bannerImage = (ImageView) rootView.findViewById(R.id.iv_fragment_banner);
        dynamicWave= (DynamicWave) rootView.findViewById(R.id.dw_DynamicWave);
        waveLayout = (RelativeLayout) rootView.findViewById(R.id.fl_DynamicWave);
        progressText = (TextView) rootView.findViewById(R.id.tv_health_progress);
        startStepService();
    }

    private void resetState() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);


    }

    /**
     * 隐藏头部
     */
    public void hideHeader(){
        // Changes the header's visibility only when it is not already GONE.
        if(headLayout.getVisibility()!=View.GONE)
        headLayout.setVisibility(View.GONE);
    }





}
