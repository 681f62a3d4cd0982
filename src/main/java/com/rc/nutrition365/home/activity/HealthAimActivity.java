/*
 * Shows the day's progress toward three goals, steps worth 40 points, a blood test worth 40 and
 * reading worth 20, as a number and a wave height. initData stores today's date and starts a Timer
 * that posts MSG_PROGRESS_REFRESH at once and then every minute; the handler runs refreshAll,
 * which reloads the step count, reloads the completion flags and recomputes the total. Step counts
 * come from an ACache entry and from today's rows in RunStepHistoryDao, while the test and read
 * goals count as done when their preference holds today's date.
 */
package com.rc.nutrition365.home.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.cache.ACache;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.bean.RunStepHistory;
import com.rc.nutrition365.home.dao.RunStepHistoryDao;
import com.rc.nutrition365.home.fragment.FragmentFactory;
import com.rc.nutrition365.home.view.DynamicWave;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.SharedPreferencesUtil;

import java.sql.SQLException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 健康小目标
 */

public class HealthAimActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 定时刷新进度的消息
     */
    private static final int MSG_PROGRESS_REFRESH = 1001;
    /**
     * 标题文字
     */
    private TextView titleView;
    /**
     * 返回箭头
     */
    private ImageView backImage;
    private LinearLayout backLayout;
    /**
     * 进度文字
     */
    private TextView progressText;

    /**
     * 波浪
     */
    DynamicWave waveView;
    /**
     * 步行状态
     */
    private TextView stepText;
    /**
     * 血检视图
     */
    private TextView testCountText;
    /**
     * 已完成图标
     */
    private ImageView stepSuccessIcon;
    /**
     * 血检
     */
    private ImageView testSuccessIcon;
    /**
     * 阅读
     */
    private ImageView readSuccessIcon;

    private ACache cache;

    private String today;

    /**
     * 刷新时间间隔为1分钟
     */
    private static int REFRESH_INTERVAL = 60 * 1000;
    /**
     * These flags only ever go from false to true while the activity lives, so a goal stays done
     * even if its preference changes later.
     */
    private boolean readDone = false, stepDone = false, testDone = false;
    /**
     * Step count that earns the full 40 step points.
     */
    private int targetSteps = 10000;
    private ListView historyList;
    private RunStepHistoryDao historyDao;
    private RunStepHistory stepHistory;
    private String stepCount;

    /**
     * Step share of the total, between 0 and 40; it keeps its value between refreshes and is
     * replaced each time a step count is handled.
     */
    private float stepProgress = 0;
    private float totalProgress = 0;
    /**
     * 定时器
     */
    private Timer timer;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void afterInit() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume re-reads the read and test flags and redraws; step data waits for the next
        // timer tick.
        loadCompletionStatus();
        updateProgress();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.text);
        progressText = (TextView) findViewById(R.id.tv_health_progress);
        titleView.setText("健康小目标");
        backImage = (ImageView) findViewById(R.id.backimage);
        backImage.setImageResource(R.mipmap.ic_back);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        waveView = (DynamicWave) findViewById(R.id.dw_DynamicWave);
        stepText = (TextView) findViewById(R.id.tv_runningaim_aimName);
        testCountText = (TextView) findViewById(R.id.tv_blooddetection_aimNum);
        stepSuccessIcon = (ImageView) findViewById(R.id.iv_runningaim_success);
        testSuccessIcon = (ImageView) findViewById(R.id.iv_blooddetection_success);
        readSuccessIcon = (ImageView) findViewById(R.id.iv_readnews_success);

    }

    @Override
    protected void initData() {
        today = DateUtils.formatNow("yyyy-MM-dd");
        timer = new Timer();
        getProgressTimerTask task = new getProgressTimerTask();
        // Delay 0 posts the first refresh immediately, then one every REFRESH_INTERVAL ms; the
        // TimerTask runs on the Timer's own thread, which is why it only posts a message.
        timer.schedule(task, 0, REFRESH_INTERVAL);

        cache = ACache.get(ViewUtil.getContext());

    }

    private void refreshAll() {
        loadStepData();
        loadCompletionStatus();
        updateProgress();
    }

    private void sendMessage(Object o, int what, int delay) {
        // Lets callers attach an object and choose delayed or immediate delivery; a delay of 0 or
        // less sends at once.
        Message msg = handler.obtainMessage(what);
        msg.obj = o;
        if (delay > 0) {
            handler.sendMessageDelayed(msg, delay);
        } else {
            handler.sendMessage(msg);
        }
    }

    private BroadcastReceiver stepReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the "ACTION_GETSTEP_NUM" action triggers a full refresh; other actions are
            // ignored.
            if (action.equals("ACTION_GETSTEP_NUM")) {
                //接收到后先将步数的值赋给变量后再作处理
                refreshAll();
            }
        }
    };
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1100000:
                    // Reads stepCount when the message is handled, so it shows whatever value was
                    // assigned last. Example: 5000 steps with the 10000 target gives 5000 * 40 /
                    // 10000 = 20 points.
                    if (!TextUtils.isEmpty(stepCount)) {
                        stepText.setText("步数" + stepCount + "步");
                        int step = Integer.parseInt(stepCount);

                        if (step >= targetSteps) {
                            stepDone = true;
                            stepSuccessIcon.setVisibility(View.VISIBLE);
                            stepProgress = 40;
                        } else {
                            stepProgress = (step * 1.0f * 40) / (targetSteps * 1.0f);
                        }
                        updateProgress();
                    }
                    break;
                case MSG_PROGRESS_REFRESH:
                    refreshAll();
                    break;

            }
        }
    };

    /**
     * 定时器任务用于更新视图进度
     */
    public class getProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread; posting to handler moves the refresh onto the activity's
            // looper.
            sendMessage(null, MSG_PROGRESS_REFRESH, 0);
        }
    }


    /**
     * A goal is done today only when its preference holds exactly today's "yyyy-MM-dd" string; a
     * missing key reads as "" and does not match.
     */
    private void loadCompletionStatus() {
        //阅读
        String readTime = (String) SharedPreferencesUtil.get(this, "READTIME", "");
        if (today.equals(readTime)) {
            readSuccessIcon.setVisibility(View.VISIBLE);
            readDone = true;
        }

        //血检
        String testTime = (String) SharedPreferencesUtil.get(this, "TESTTIME", "");

        if (today.equals(testTime)) {
            testSuccessIcon.setVisibility(View.VISIBLE);
            testDone = true;
            testCountText.setText("(1/1)");
        }
    }

    private void loadStepData() {
        historyDao = new RunStepHistoryDao(ViewUtil.getContext());

        if (!TextUtils.isEmpty(today)) {
            // The cached "STEPNUMBER" object gives a first count; if today's database rows exist,
            // the last row then replaces it. A SQLException is swallowed, leaving the cached count
            // in place.
            stepHistory = (RunStepHistory) cache.getAsObject("STEPNUMBER");
            if (stepHistory != null) {
                stepCount = "" + stepHistory.getRunStepNum();
                handler.sendEmptyMessage(1100000);

            }

            List<RunStepHistory> historyDatas = null;

            try {
                historyDatas = historyDao.queryByRunSteptime(today);
            } catch (SQLException mE) {
            }
            if (null != historyDatas && historyDatas.size() > 0) {
                RunStepHistory history = historyDatas.get(historyDatas.size() - 1);
                stepCount = "" + history.getRunStepNum();
                handler.sendEmptyMessage(1100000);

            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;


            case R.id.rl_runningaim_content:
                // PhysicalActivity opens on tab 1 for the step goal and on tab 0 for the blood
                // test goal.
                Intent intentRunningAim = new Intent(this, PhysicalActivity.class);

                intentRunningAim.putExtra("TABNUM", 1);
                startActivity(intentRunningAim);
                break;


            case R.id.rl_blooddetection_content:
                Intent intentBloodDetection = new Intent(this, PhysicalActivity.class);
                intentBloodDetection.putExtra("TABNUM", 0);
                startActivity(intentBloodDetection);

                break;


            case R.id.rl_readnews_content:
                Intent intentReadNews = new Intent(this, LaunchActivity.class);
                FragmentFactory.clearCaches();
                startActivity(intentReadNews);
                break;


            default:
                break;
        }
    }

    /**
     * 更新进度
     */
    private void updateProgress() {

        float testP = 0, readP = 0;
        if (testDone) {
            testP = 40;
            testSuccessIcon.setVisibility(View.VISIBLE);
        }
        if (readDone) {
            readP = 20;
            readSuccessIcon.setVisibility(View.VISIBLE);
        }
        // All three goals done forces exactly 100; otherwise the parts are summed. Example: test
        // done, reading not, 5000 steps gives 40 + 0 + 20 = 60.
        if (stepDone & testDone && readDone) {
            totalProgress = 100;
        } else {
            totalProgress = testP + readP + stepProgress;
        }


        if (null != progressText && null != waveView) {
            // The text shows the total truncated to an int, while the wave takes a 0 to 1
            // fraction, so 60 is drawn as 0.6.
            progressText.setText("" + (int) totalProgress);
            waveView.setProgress_height(totalProgress / 100);
        }


    }

    @Override
    protected void setListeners() {
        backLayout.setOnClickListener(this);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_healthaim;
    }


    @Override
    protected void afterViewsReady() {
        super.afterViewsReady();
    }

    @Override
    protected boolean isFullScreen() {
        return super.isFullScreen();
    }


    @Override
    protected void onDestroy() {
        // Stops the timer so it posts no new refresh messages after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
