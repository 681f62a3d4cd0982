/*
 * A service with no binding that counts steps from StepSensor and saves a daily total. Each step
 * reads today's total from ACache under "STEPNUMBER", adds one, and writes it back with a one-day
 * lifetime. A one-minute CountDownTimer then restarts itself and, when steps arrived since the
 * last save, updates that day's RunStepHistory row or inserts a new one. The two parts share
 * stepNumber and the isAdd flag.
 */
package com.rc.nutrition365.home.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.orhanobut.logger.Logger;
import com.rc.nutrition365.cache.ACache;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.bean.RunStepHistory;
import com.rc.nutrition365.home.dao.RunStepHistoryDao;
import com.rc.nutrition365.home.recyle.StepSensor;
import com.rc.nutrition365.lib.utils.DateUtils;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * 跑步的service
 */

public class StepListenerService extends Service {

    private static final int FINDSTEPDATA = 100;
    /**
     * 60,000 ms. Because onFinish starts a new timer, a save is attempted about once a minute.
     */
    private static int duration = 1000*60;       //1分钟
    private RunStepHistory mRunStepHistory;
    private TimeCount mTime;
    StepSensor mRunSensor;
    RunStepHistoryDao mRunStephistoryDao;
    /**
     * Set by every step and cleared only after a successful database write. After an SQLException
     * it stays true, so the next cycle retries.
     */
    private boolean isAdd = false;//用于db 添加
    /**
     * The latest running total. save writes this value rather than re-reading the cache.
     */
    int stepNumber ;
    private ACache mCache;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // The cache must exist before initRunListener, because the step callback uses mCache at
        // once.
        mRunStephistoryDao = new RunStepHistoryDao(ViewUtil.getContext());//用于db 添加
        mCache = ACache.get(ViewUtil.getContext());//用于数据暂存
        initRunListener();//使用计步器监听
        startTimeCount();
        super.onCreate();
    }



    /**
     * 开始计数
     */
    private void startTimeCount() {
        mTime = new TimeCount(duration,1000);
        mTime.start();
    }


    /**
     * 开始计步器的检测
     */
    private void initRunListener() {
        mRunSensor = new StepSensor(this);
        mRunSensor.start();
        mRunSensor.setStepListener(new StepSensor.StepSensorLinstener() {
            @Override
            public void onStep() {
                // For example, with 120 cached for today the stored total becomes 121. With no
                // entry, or one from another day, it becomes 1.
                stepNumber = calculateStep();
                stepNumber ++ ;
                // The lifetime is 60*60*24 = 86,400 seconds, one day.
                mCache.put("STEPNUMBER", new RunStepHistory(stepNumber, DateUtils.formatDateQuietly(new Date(), "yyyy-MM-dd")), 60*60*24);
                Logger.e("步数:" + stepNumber);
            }

            @Override
            public void onStep(int stepSum) {

            }
        });
    }

    /**
     * 通过cache检测今天是否已经运动过,进行步数的累加
     */
    private synchronized int calculateStep() {
        // Dates are compared as "yyyy-MM-dd" strings, so an entry from yesterday counts as 0 and
        // the count starts again.
        int historyStep = 0;
        isAdd = true;
        mRunStepHistory = (RunStepHistory) mCache.getAsObject("STEPNUMBER");
        if ((mRunStepHistory != null) && (mRunStepHistory.getRunSteptime().equals(DateUtils.formatDateQuietly(new Date(), "yyyy-MM-dd")))) {
            historyStep = mRunStepHistory.getRunStepNum();
        } else {
            historyStep = 0 ;
        }
        return historyStep;
    }

    @Override
    public void onDestroy() {
        // Stops the sensor and the timer. No final save runs here.
        super.onDestroy();
        if (mRunSensor != null)
            mRunSensor.stop();
        if (mTime != null)
            mTime.cancel();
    }

    class TimeCount extends CountDownTimer {


        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() { // 每次结束时保存一次
            mTime.cancel();
            save();
            startTimeCount();
        }

        private synchronized void save() {
            if (isAdd) {
                Logger.e("添加了数据前:" + mRunStephistoryDao.queryAll());
                RunStepHistory runStepHistory = null;
                RunStepHistory cached = (RunStepHistory) mCache.getAsObject("STEPNUMBER");
                // Uses the cached entry's own date, so steps are filed under the day they were
                // counted. The current date is used only when the cache is empty.
                String today = (null != cached) ? cached.getRunSteptime() : DateUtils.formatNow("yyyy-MM-dd") ; //插入格式
                try {
                    List<RunStepHistory> list = mRunStephistoryDao.queryByRunSteptime(today) ;
                    if(null != list && list.size() > 0 ) {// 不为空，更新
                        // If several rows share the date, only the last one returned is updated.
                        runStepHistory = list.get(list.size() - 1);//保险起见，取list的最后一次数据
                    }
                    if (null != runStepHistory) {//更新
                        runStepHistory.setRunStepNum(stepNumber);
                        mRunStephistoryDao.update(runStepHistory);
                    } else {//插入
                        runStepHistory = new RunStepHistory(stepNumber, today);
                        mRunStephistoryDao.insert(runStepHistory);
                    }
                    // Reached only after the update or insert succeeds.
                    isAdd = false ; //防重
                    Logger.e("添加了数据:" + runStepHistory);
                    Logger.e("添加了数据后:" + mRunStephistoryDao.queryAll());
                } catch (SQLException e) {
                    Logger.e(e.getMessage());

                }

            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
}
