package com.rc.nutrition365.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.rc.nutrition365.R;

/**
 * A round "water ball": two sine waves move sideways at different speeds over water that fills
 * the circle up to the progress set with setProgress_height (0 = empty, 1 = full).
 */
public class DynamicWave extends View {

    /** Wave crest height and how far each wave moves per frame, in dp. */
    private static final float WAVE_AMPLITUDE_DP = 4;
    private static final float FRONT_SPEED_DP = 2;
    private static final float BACK_SPEED_DP = 1.2f;

    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final Path wavePath = new Path();

    private float progressHeight;
    private float frontOffset;
    private float backOffset;
    private final float density;

    public DynamicWave(Context context) {
        this(context, null);
    }

    public DynamicWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        frontPaint.setColor(ContextCompat.getColor(context, R.color.home_views_wave_front));
        backPaint.setColor(ContextCompat.getColor(context, R.color.home_views_wave_back));
        borderPaint.setColor(ContextCompat.getColor(context, R.color.home_views_wave_front));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
    }

    /**
     * @param progress water level as a fraction of the height, 0 to 1; values outside are clamped
     */
    public void setProgress_height(float progress) {
        this.progressHeight = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float radius = Math.min(width, height) / 2f - borderPaint.getStrokeWidth();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;

        canvas.save();
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        float top = cy + radius;
        float waterLevel = top - 2 * radius * progressHeight;
        if (progressHeight > 0f) {
            drawWave(canvas, backPaint, waterLevel, backOffset, cx - radius, cx + radius, top);
            drawWave(canvas, frontPaint, waterLevel, frontOffset, cx - radius, cx + radius, top);
        }
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, borderPaint);

        // Next frame: both waves move on, at different speeds.
        frontOffset += FRONT_SPEED_DP * density;
        backOffset += BACK_SPEED_DP * density;
        if (getVisibility() == VISIBLE && getWindowToken() != null) {
            postInvalidateOnAnimation();
        }
    }

    /** Fills the area under one sine wave of one full period across the circle's width. */
    private void drawWave(Canvas canvas, Paint paint, float level, float offset, float left, float right, float bottom) {
        float period = right - left;
        float amplitude = WAVE_AMPLITUDE_DP * density;
        wavePath.reset();
        wavePath.moveTo(left, bottom);
        for (float x = left; x <= right; x += 2) {
            double angle = 2 * Math.PI * (x - left + offset) / period;
            wavePath.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
        }
        wavePath.lineTo(right, bottom);
        wavePath.close();
        canvas.drawPath(wavePath, paint);
    }
}
