/*
 * Draws toast views by adding them straight to the WindowManager as TYPE_TOAST windows, and shows
 * queued instances one at a time in the order show() was called. All instances share a static
 * queue, handler and running counter. show() enqueues and starts the chain if it is idle;
 * showNextToast() posts the head's add, then after its duration posts its removal and the next
 * step. removeView() pops the head, and an empty queue ends the chain. makeText calls setText
 * before setGravity because gravity is resolved only once a view exists.
 */
package com.rc.nutrition365.lib.utils.toastutils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

public class CustomToast implements IToast {

    /**
     * Built on whichever thread first loads this class, so every queued add, remove and next step
     * runs on that thread's looper.
     */
    private static Handler handler = new Handler();
    private static BlockingQueue<CustomToast> toastQueue = new LinkedBlockingDeque<>();
    /**
     * Nonzero while a showNextToast chain is scheduled. show() starts a chain only when this is 0,
     * and showNextToast() lowers it again when it finds the queue empty.
     */
    private static AtomicInteger activeCount = new AtomicInteger(0);

    private static final Runnable showNextRunnable = new Runnable() {
        @Override
        public void run() {
            showNextToast();
        }
    };

    /**
     * Held as fields so each instance posts the same add and remove objects every time.
     */
    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            addView();
        }
    };

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            removeView();
        }
    };

    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private long duration;
    private View view;

    public static IToast makeText(Context context, String text, long duration) {
        return new CustomToast(context).setText(text).setDuration(duration).setGravity(Gravity.CENTER, 0, 0);
    }

    /**
     * Sets up a wrap-content window that cannot be focused or touched, keeps the screen on and
     * uses the platform toast animation. Gravity stays BOTTOM until setGravity changes it.
     */
    public CustomToast(Context context) {
        this.context = context;
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = android.R.style.Animation_Toast;
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.setTitle("Toast");
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams.gravity = Gravity.BOTTOM;

    }

    /**
     * With a view present on API 17+, START/END gravity is turned into LEFT/RIGHT for the view's
     * layout direction; without a view it is stored unresolved. FILL_HORIZONTAL or FILL_VERTICAL
     * also sets a weight of 1 on that axis, and a later non-fill gravity does not reset that
     * weight.
     */
    @TargetApi(17)
    @Override
    public IToast setGravity(int gravity, int xOffset, int yOffset) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && view != null) {
            gravity = Gravity.getAbsoluteGravity(gravity, view.getContext().getResources().getConfiguration().getLayoutDirection());
        }
        layoutParams.gravity = gravity;
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
            layoutParams.horizontalWeight = 1.0f;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
            layoutParams.verticalWeight = 1.0f;
        }
        layoutParams.y = yOffset;
        layoutParams.x = xOffset;
        return this;
    }

    @Override
    public IToast setDuration(long duration) {
        if (duration < 0) {
            this.duration = 0;
        }
        // Toast.LENGTH_SHORT maps to 2000 ms and LENGTH_LONG to 3500 ms. Any other value is taken
        // as milliseconds, so 5000 shows for five seconds.
        if (duration == Toast.LENGTH_SHORT) {
            this.duration = 2000;
        } else if (duration == Toast.LENGTH_LONG) {
            this.duration = 3500;
        } else {
            this.duration = duration;
        }
        return this;
    }

    @Override
    public IToast setView(View view) {
        this.view = view;
        return this;
    }

    @Override
    public IToast setMargin(float horizontalMargin, float verticalMargin) {
        layoutParams.horizontalMargin = horizontalMargin;
        layoutParams.verticalMargin = verticalMargin;
        return this;
    }

    /**
     * Borrows the default view of a platform text toast and writes the text into its message
     * TextView. If that toast has no view, no view is set and addView draws nothing.
     */
    @Override
    public IToast setText(String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        View view = toast.getView();
        if (view != null) {
            TextView tv = (TextView) view.findViewById(android.R.id.message);
            tv.setText(text);
            setView(view);
        }
        return this;
    }

    /**
     * Enqueues this toast. Only a show() made while idle schedules showNextToast; later calls just
     * wait in the queue.
     */
    @Override
    public void show() {
        toastQueue.offer(this);
        if (activeCount.get() == 0) {
            activeCount.incrementAndGet();
            handler.post(showNextRunnable);
        }
    }

    @Override
    public void cancel() {
        if (activeCount.get() == 0 && toastQueue.isEmpty()) {
            return;
        }
        // Acts only when this toast is at the head, so a toast that is still waiting stays queued.
        // The head's scheduled next step is dropped and hide then next are posted in that order,
        // so removeView pops this toast before showNextToast reads the new head.
        CustomToast toast = toastQueue.peek();
        if (toast == this) {
            handler.removeCallbacks(showNextRunnable);
            handler.post(hideRunnable);
            handler.post(showNextRunnable);
        }
    }

    private void addView() {
        if (view != null) {
            // An already attached view is removed first, so it is added again with the current
            // layout params.
            if (view.getParent() != null) {
                windowManager.removeView(view);
            }
            windowManager.addView(view, layoutParams);
        }
    }

    private void removeView() {
        if (view != null) {
            // The queue advances whenever this instance is at the head. The view is then
            // cleared, so this instance draws nothing afterwards.
            if (view.getParent() != null) {
                windowManager.removeView(view);
            }
            view = null;
        }
        if (toastQueue.peek() == this) {
            toastQueue.poll();
        }
    }

    /**
     * Adds the head's view now, then schedules its removal and the next step, both delayed by the
     * same duration. The hide is posted first, so it runs first and pops the queue before the next
     * step peeks. An empty queue ends the chain by lowering activeCount.
     */
    private static void showNextToast() {
        CustomToast toast = toastQueue.peek();
        if (toast == null) {
            activeCount.decrementAndGet();
        } else {
            handler.post(toast.showRunnable);
            handler.postDelayed(toast.hideRunnable, toast.duration);
            handler.postDelayed(showNextRunnable, toast.duration);
        }
    }

}
