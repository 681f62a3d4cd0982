/*
 * Counts steps from the accelerometer: each sample becomes its vector length, and processMagnitude
 * follows rising and falling runs to find peaks and valleys. A step is reported when the
 * peak-to-valley swing clears stepThreshold at least 150 ms after the last accepted swing, and the
 * threshold adapts from a window of recent swings. start registers for samples and stop
 * unregisters; setStepListener has to come first because each detected step calls the listener
 * directly. The nested wave classes are a separate producer and worker sharing waveQueue under its
 * monitor.
 */
package com.rc.nutrition365.home.recyle;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;

public class StepSensor implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor stepSensor;

    private String currentDate ;
    private String lastDate ;

    float[] accelValues = new float[3];
    final int windowSize = 4;
    float windowValues[] = new float[windowSize];
    int windowCount = 0;

    /**
     * detectPeak state: aboveThreshold says the latest sample rose or held, aboveCount is the
     * length of the current rising run, lastAboveCount that of the run just ended, and wasAbove
     * the previous trend.
     */
    boolean aboveThreshold = false;
    int aboveCount = 0;
    int lastAboveCount = 0;
    boolean wasAbove = false;

    float peakValue = 0;
    float valleyValue = 0;

    long lastStepTime = 0;
    long lastPeakTime = 0;

    float magnitude = 0;
    float lastMagnitude = 0;

    /**
     * Swings under 1.3 never change the threshold; stepThreshold starts at 2.0 and is then set by
     * computeThreshold.
     */
    final float MIN_STEP_AMPLITUDE = 1.3f;
    final static int MIN_STEP_INTERVAL_MS = 150;
    float stepThreshold = 2.0f;


    public StepSensor(Context context){
        super();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public void start(){
        sensorManager.unregisterListener(this);
        // Unregistering first keeps a repeated start from registering twice; the rate is a period
        // in microseconds, so one sample every 100 ms.
        sensorManager.registerListener(this, stepSensor, 100 * 1000);
    }

    public void stop(){
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        for (int i = 0; i < 3; i++){
            accelValues[i] = event.values[i];
        }
        // 合加速度
        magnitude = (float) Math.sqrt(accelValues[0] * accelValues[0] + accelValues[1]
                * accelValues[1] + accelValues[2] * accelValues[2]);
        processMagnitude(magnitude);

    }

    /**
     * The first sample, a zero lastMagnitude or a new formatted day only sets the baseline.
     * Otherwise, with threshold 2.0, a peak of 11.8 over a valley of 9.3 is a 2.5 swing: a step is
     * reported and 2.5 enters the window; a 1.5 swing reports no step but still enters the window.
     */
    public void processMagnitude(float magnitude) {

        currentDate = DateUtils.formatDateQuietly(new Date(), "yyyy-MM-dd");
        if (!currentDate.equals(lastDate) || lastMagnitude == 0){
            lastMagnitude = magnitude;
            lastDate = currentDate;
        }else {
            if (detectPeak(magnitude, lastMagnitude)){
                // lastStepTime moves on steps and on qualifying swings alike, so any peak within
                // 150 ms of either is ignored.
                lastPeakTime = lastStepTime;
                long time = System.currentTimeMillis();
                if (time - lastPeakTime >= MIN_STEP_INTERVAL_MS){
                    if (peakValue - valleyValue >= stepThreshold){
                        lastStepTime = time;
                        stepListener.onStep();
                    }
                    if (peakValue - valleyValue >= MIN_STEP_AMPLITUDE){
                        lastStepTime = time;
                        stepThreshold = updateThreshold(peakValue - valleyValue);
                    }
                }

            }

        }
        lastMagnitude = magnitude;
        lastDate = DateUtils.formatDateQuietly(new Date(), "yyyy-MM-dd");
    }

    /**
     * Reports a peak on the first falling sample after a rising run of at least two samples, or
     * after any rise ending at 20 or more; equal samples count as rising. A valley is saved on the
     * first rise after a fall. Example: 9.5, 10.2, 10.9, 10.4 rises twice, then falls, so 10.9
     * becomes peakValue.
     */
    public boolean detectPeak(float newValue, float lastValue) {
        wasAbove = aboveThreshold;
        if (newValue >= lastValue) {
            aboveThreshold = true;
            aboveCount++;
        } else {
            lastAboveCount = aboveCount;
            aboveCount = 0;
            aboveThreshold = false;
        }

        if (!aboveThreshold && wasAbove
                && (lastAboveCount >= 2 || lastValue >= 20)) {
            peakValue = lastValue;
            return true;
        } else if (!wasAbove && aboveThreshold) {
            valleyValue = lastValue;
            return false;
        }

        return false;
    }

    /**
     * The first four swings only fill the window and the current threshold is kept. Later calls
     * average the full window first, then shift it left and append the new swing, so that swing
     * affects the result one call later.
     */
    public float updateThreshold(float amplitude) {

        float value = stepThreshold;

        if (windowCount < windowSize) {
            windowValues[windowCount] = amplitude;
            windowCount++;
        } else {
            value = computeThreshold(windowValues, windowSize);

            for (int i = 1; i < windowSize; i++) {
                windowValues[i - 1] = windowValues[i];
            }

            windowValues[windowSize - 1] = amplitude;
        }
        return value;
    }

    /**
     * Tiers the mean swing: 8 and up gives 4.3, 7 to 8 gives 3.3, 4 to 7 gives 2.3, 3 to 4 gives
     * 2.0, below that 1.7. Swings 3, 4, 5 and 6 average 4.5, giving 2.3. The sum is divided by
     * windowSize, so callers pass a full window.
     */
    public float computeThreshold(float[] samples, int size) {
        float threshold;
        float average = 0;
        for (int k = 0; k < size; k++){
            average += samples[k];
        }

        average /= this.windowSize;

        if (average >= 8){
            threshold = 4.3f;
        }else if (average >= 7 && average < 8){
            threshold = 3.3f;
        }else if(average >= 4 && average < 7){
            threshold = 2.3F;
        }else if (average >= 3 && average < 4){
            threshold = 2.0f;
        }else {
            threshold = 1.7f;
        }
        return threshold;

    }


    private StepSensorLinstener stepListener;

    public void setStepListener(StepSensorLinstener stepListener) {
        this.stepListener = stepListener;
    }


    public interface StepSensorLinstener {
        /**
         * 走一步
         */
        public void onStep();

        /**
         * 总步数
         */
        public void onStep(int allStep);
    }


    /**
     * Finds turning points: when the direction flips, the previous value is emitted as TREND_UP
     * for a peak or TREND_DOWN for a trough, with the count of repeated same-direction moves
     * before it. Equal values keep the trend but still replace lastValue.
     */
    private class WaveDetection {
        public static final int TREND_UP = 1;
        public static final int TREND_DOWN = -1;
        public static final int TREND_FLAT = 0;

        private int lastTrend = TREND_FLAT;
        private float lastValue = 0;
        private long lastValueTime = 0;
        private int sameTrendCount = 0;

        public void receiveValue(float value) {
            LogUtils.info("Nutrition365", "receiveValue=" + value);
            // Zero stands for no sample yet, so the first value only sets the baseline.
            if (lastValue == 0) {
                lastValue = value;
                lastValueTime = System.currentTimeMillis();
                return;
            } else {
                if (value > lastValue) {
                    // 上升中，不记录
                    if (lastTrend == TREND_DOWN) {
                        // 上次是下降的，则上次可能是nadir
                        emitWave(TREND_DOWN, lastValueTime, lastValue,
                                sameTrendCount);
                    }

                    // 计算相同升降的次数
                    if (lastTrend == TREND_UP)
                        sameTrendCount++;
                    else
                        sameTrendCount = 0;

                    lastTrend = TREND_UP;
                } else if (value < lastValue) {
                    // 下降中，不记录
                    if (lastTrend == TREND_UP) {
                        // 上次是上升的，则上次可能是peak
                        emitWave(TREND_UP, lastValueTime, lastValue,
                                sameTrendCount);
                    }

                    // 计算相同升降的次数
                    if (lastTrend == TREND_DOWN)
                        sameTrendCount++;
                    else
                        sameTrendCount = 0;

                    lastTrend = TREND_DOWN;
                }

                lastValue = value;
                lastValueTime = System.currentTimeMillis();
            }
        }

        private void emitWave(int trend, long time, float value,
                              int sameTrendCount) {
            WaveStepInfo info = new WaveStepInfo(trend, time, value,
                    sameTrendCount);

            LogUtils.info("Nutrition365", "type=" + trend + ", time=" + time + ", value="
                    + value + ", same_direct_count=" + sameTrendCount);

            // notify wakes the StepDecection worker if it is waiting on an empty queue.
            synchronized (waveQueue) {
                waveQueue.add(info);
                waveQueue.notify();
            }
        }
    }

    private class WaveStepInfo {

        public static final int TREND_UP = 1;
        public static final int TREND_DOWN = -1;
        public static final int TREND_FLAT = 0;

        public int type;
        public long time;
        public float value;
        public int sameTrendCount;

        public WaveStepInfo() {
            this(0, 0, 0, 0);
        }

        public WaveStepInfo(int type, long time, float value,
                            int sameTrendCount) {
            this.type = type;
            this.time = time;
            this.value = value;
            this.sameTrendCount = sameTrendCount;
        }

    }

    private ArrayList<WaveStepInfo> waveQueue = new ArrayList<WaveStepInfo>();
    /**
     * Worker that moves queued turning points into waveSample and checks them in threes.
     * startWorker can run only once, since a Thread starts a single time.
     */
    private class StepDecection  implements Runnable{
        private Thread worker = new Thread(this);
        private boolean running = false;
        ArrayList<WaveStepInfo> waveSample = new ArrayList<StepSensor.WaveStepInfo>();

        public void startWorker() {
            running = true;
            worker.start();
        }

        public void stopWorker() {
            running = false;
            // The interrupt breaks a wait in run; the exception is logged, and the loop then sees
            // running is false and ends.
            worker.interrupt();
        }

        @Override
        public void run() {
            while (running) {
                try {
                    synchronized (waveQueue) {
                        if (waveQueue.size() == 0)
                            waveQueue.wait();

                        waveSample.addAll(waveQueue);
                        waveQueue.clear();
                    }

                    while (waveSample.size() >= 3) {
                        // 第一步，查找Peak
                        WaveStepInfo wave_1 = waveSample.get(0);
                        WaveStepInfo wave_2 = waveSample.get(1);
                        WaveStepInfo wave_3 = waveSample.get(2);

                        // An up-down-up or down-up-down alternation drops the first two entries,
                        // leaving the third to begin the next triple.
                        if (wave_1.type == WaveStepInfo.TREND_UP) {
                            if (wave_2.type == WaveStepInfo.TREND_DOWN && wave_3.type == WaveStepInfo.TREND_UP) {
                                waveSample.remove(0);
                                waveSample.remove(0);
                            }
                        } else if (wave_1.type == WaveStepInfo.TREND_DOWN) {
                            if (wave_2.type == WaveStepInfo.TREND_UP && wave_3.type == WaveStepInfo.TREND_DOWN) {
                                waveSample.remove(0);
                                waveSample.remove(0);
                            }
                        } else {
                            waveSample.remove(0);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e("Nutrition365", e);
                }

            }
        }

    }
}
