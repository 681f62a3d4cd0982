package com.rc.nutrition365.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.rc.nutrition365.R;

/**
 * Ruler for picking a blood sugar value (0.0 to 33.0 mmol/L, one tick per 0.1, a labelled long
 * tick per 1.0). It sits inside a CustomHorizontalScrollView: scrolling the ruler under the fixed
 * pointer in the middle of the visible part picks the value, reported to the onChangedListener.
 * The ruler is padded by half the visible width at both ends, so every value can reach the
 * pointer.
 */
public class RuleView extends View {

    private static final float MIN_VALUE = 0f;
    private static final float MAX_VALUE = 33f;
    private static final float STEP = 0.1f;
    /** Ticks per labelled long tick. */
    private static final int TICKS_PER_UNIT = 10;

    private final float tickSpacing;
    private final float shortTickHeight;
    private final float longTickHeight;
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private CustomHorizontalScrollView horizontalScrollView;
    private onChangedListener listener;
    private int scrollX;
    /** Tick index at the pointer; -1 until the first scroll is reported. */
    private int currentTick = -1;

    public RuleView(Context context) {
        this(context, null);
    }

    public RuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        tickSpacing = 8 * density;
        shortTickHeight = 12 * density;
        longTickHeight = 24 * density;
        tickPaint.setColor(ContextCompat.getColor(context, R.color.home_views_rule_tick));
        tickPaint.setStrokeWidth(1 * density);
        textPaint.setColor(ContextCompat.getColor(context, R.color.home_views_rule_tick));
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        pointerPaint.setColor(ContextCompat.getColor(context, R.color.home_views_tab_selected));
        pointerPaint.setStrokeWidth(2 * density);
    }

    /** The scroll view this ruler scrolls in; its width sets the end padding and the pointer. */
    public void setHorizontalScrollView(CustomHorizontalScrollView horizontalScrollView) {
        this.horizontalScrollView = horizontalScrollView;
        requestLayout();
    }

    public void setOnChangedListener(onChangedListener listener) {
        this.listener = listener;
    }

    private int tickCount() {
        return Math.round((MAX_VALUE - MIN_VALUE) / STEP);
    }

    private int visibleWidth() {
        if (horizontalScrollView != null && horizontalScrollView.getWidth() > 0) {
            return horizontalScrollView.getWidth();
        }
        return getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (tickCount() * tickSpacing) + visibleWidth();
        int height = resolveSize((int) (longTickHeight * 2.5f), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The scroll view may be measured after the ruler; re-measure with its real width.
        if (horizontalScrollView != null && w != (int) (tickCount() * tickSpacing) + visibleWidth()) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    /**
     * Called with the scroll view's scroll position; works out the value at the pointer and
     * reports it when it changed.
     */
    public void onHorizontalScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        this.scrollX = scrollX;
        int tick = Math.max(0, Math.min(tickCount(), Math.round(scrollX / tickSpacing)));
        if (tick != currentTick) {
            currentTick = tick;
            if (listener != null) {
                listener.onChanged(MIN_VALUE + tick * STEP);
            }
        }
        invalidate();
    }

    /** Scrolls the ruler so that the given value is under the pointer. */
    public void setScaleScroll(float scale) {
        if (horizontalScrollView == null) {
            return;
        }
        float clamped = Math.max(MIN_VALUE, Math.min(MAX_VALUE, scale));
        horizontalScrollView.smoothScrollTo(Math.round((clamped - MIN_VALUE) / STEP * tickSpacing), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float startX = visibleWidth() / 2f;
        float baseline = getHeight() - getPaddingBottom();
        canvas.drawLine(0, baseline, getWidth(), baseline, tickPaint);
        for (int i = 0; i <= tickCount(); i++) {
            float x = startX + i * tickSpacing;
            boolean isLong = i % TICKS_PER_UNIT == 0;
            canvas.drawLine(x, baseline, x, baseline - (isLong ? longTickHeight : shortTickHeight), tickPaint);
            if (isLong) {
                String label = String.valueOf((int) (MIN_VALUE + i * STEP + 0.5f));
                canvas.drawText(label, x, baseline - longTickHeight - textPaint.getTextSize() / 2, textPaint);
            }
        }
        // The pointer stays in the middle of the visible part.
        float pointerX = scrollX + startX;
        canvas.drawLine(pointerX, baseline, pointerX, baseline - longTickHeight * 1.4f, pointerPaint);
    }

    public interface onChangedListener {
        /** The value now under the pointer. */
        void onChanged(float value);
    }
}
