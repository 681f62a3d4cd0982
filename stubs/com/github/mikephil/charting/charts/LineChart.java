/* Stand-in for MPAndroidChart 2.x's LineChart (not served by any registry): a View that draws its LineData (grid, axes, labels, lines, circles, values, legend) in onDraw and scrolls/zooms along x by touch. */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.OverScroller;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Line chart over x indices 0..n-1 (the data's x labels). At most visibleXRangeMaximum x units are
 * shown at once; dragging scrolls along x, pinching or double tapping zooms x when scaling is on,
 * and a tap highlights the nearest x index. Sizes given to the data sets are in dp.
 */
public class LineChart extends View {

    private static final String NO_DATA_TEXT = "No chart data available.";

    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private String description = "";

    private boolean drawBorders;
    private boolean drawGridBackground = true;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    private int borderColor = Color.BLACK;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean doubleTapToZoom = true;
    private float visibleXRangeMaximum = Float.NaN;
    private float visibleYRangeMaximumLeft = Float.NaN;
    private float visibleYRangeMaximumRight = Float.NaN;

    // viewport along x
    private float zoom = 1f;
    private float viewLeftX;
    private float visibleRange;
    private float deltaX;
    private float pxPerX;
    private final RectF content = new RectF();

    private float phaseX = 1f;
    private ValueAnimator animator;
    private int highlightX = -1;

    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final DecimalFormat valueFormat = new DecimalFormat("###,###,##0.0");

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final OverScroller scroller;
    private boolean scaling;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gridPaint.setStyle(Paint.Style.STROKE);
        axisLinePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStyle(Paint.Style.FILL);
        circlePaint.setStyle(Paint.Style.FILL);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        highlightPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStyle(Paint.Style.STROKE);
        infoPaint.setColor(Color.rgb(247, 189, 51));
        infoPaint.setTextAlign(Paint.Align.CENTER);
        infoPaint.setTextSize(dp(12));
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureListener());
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    // ---------------------------------------------------------------- settings

    public void setData(LineData data) {
        this.data = data;
        highlightX = -1;
        notifyDataSetChanged();
    }

    public LineData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Text drawn at the bottom right; empty draws nothing. */
    public void setDescription(String description) {
        this.description = description == null ? "" : description;
        invalidate();
    }

    public void setDrawBorders(boolean enabled) {
        this.drawBorders = enabled;
        invalidate();
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
        invalidate();
    }

    public void setGridBackgroundColor(int color) {
        this.gridBackgroundColor = color;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    /** Zooming along x by pinch or double tap. */
    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
        // Turning scaling off here also resets the x zoom to 1. The library's setScaleEnabled only
        // stops further zooming and keeps the current zoom.
        if (!enabled) {
            zoom = 1f;
            invalidate();
        }
    }

    /** Pinch zooms both ways at once; this chart zooms along x only, so it is kept as a setting. */
    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        this.doubleTapToZoom = enabled;
    }

    /** At most this many x units are visible at once; the rest is reached by dragging. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        this.visibleXRangeMaximum = maxXRange;
        invalidate();
    }

    /** At most this much of the axis' value range is visible at once, from the axis minimum. */
    public void setVisibleYRangeMaximum(float maxYRange, YAxis.AxisDependency axis) {
        if (axis == YAxis.AxisDependency.RIGHT) {
            visibleYRangeMaximumRight = maxYRange;
        } else {
            visibleYRangeMaximumLeft = maxYRange;
        }
        invalidate();
    }

    /** Re-reads the data after entries, x values or sets were changed. */
    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
            if (highlightX > data.getXIndexMax()) {
                highlightX = -1;
            }
        }
        invalidate();
    }

    /** Scrolls so that the left edge of the view shows x index xIndex (as far as the data allows). */
    public void moveViewToX(float xIndex) {
        scroller.forceFinished(true);
        viewLeftX = xIndex;
        invalidate();
    }

    /** Draws the lines from left to right over durationMillis. */
    public void animateX(int durationMillis) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(0, durationMillis));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        phaseX = 0f;
        animator.start();
    }

    // ---------------------------------------------------------------- geometry

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private boolean hasData() {
        return data != null && data.getXIndexMax() >= 0;
    }

    private void computeXRange() {
        deltaX = data == null ? 0f : Math.max(0, data.getXIndexMax());
        float base = Float.isNaN(visibleXRangeMaximum) ? deltaX : Math.min(Math.max(visibleXRangeMaximum, 0f), deltaX);
        float maxZoom = base > 1f ? base : 1f;
        zoom = Math.max(1f, Math.min(zoom, maxZoom));
        visibleRange = base / zoom;
        clampViewLeft();
        pxPerX = visibleRange > 0f ? content.width() / visibleRange : 0f;
    }

    private void clampViewLeft() {
        float maxLeft = Math.max(0f, deltaX - visibleRange);
        if (Float.isNaN(viewLeftX)) {
            viewLeftX = 0f;
        }
        viewLeftX = Math.max(0f, Math.min(viewLeftX, maxLeft));
    }

    private float xPx(float x) {
        return pxPerX > 0f ? content.left + (x - viewLeftX) * pxPerX : content.centerX();
    }

    private float xValueAt(float px) {
        return pxPerX > 0f ? viewLeftX + (px - content.left) / pxPerX : 0f;
    }

    private static float yPx(float value, float[] range, RectF rect) {
        return rect.bottom - (value - range[0]) / (range[1] - range[0]) * rect.height();
    }

    /** {min, max} shown on the axis. */
    private float[] axisRange(YAxis axis, float visibleMax) {
        float dataMin = data == null ? Float.NaN : data.getYMin(axis.getAxisDependency());
        float dataMax = data == null ? Float.NaN : data.getYMax(axis.getAxisDependency());
        if (Float.isNaN(dataMin) || Float.isNaN(dataMax)) {
            dataMin = 0f;
            dataMax = 0f;
        }
        float range = Math.abs(dataMax - dataMin);
        if (range == 0f) {
            range = Math.max(1f, Math.abs(dataMax));
        }
        float min;
        if (!Float.isNaN(axis.getAxisMinValue())) {
            min = axis.getAxisMinValue();
        } else if (axis.isStartAtZeroEnabled() && dataMin >= 0f) {
            min = 0f;
        } else {
            min = dataMin - range * axis.getSpaceBottom() / 100f;
        }
        float max;
        if (!Float.isNaN(axis.getAxisMaxValue())) {
            max = axis.getAxisMaxValue();
        } else if (axis.isStartAtZeroEnabled() && dataMax < 0f) {
            max = 0f;
        } else {
            max = dataMax + range * axis.getSpaceTop() / 100f;
        }
        if (max <= min) {
            max = min + 1f;
        }
        if (!Float.isNaN(visibleMax) && visibleMax > 0f && max - min > visibleMax) {
            max = min + visibleMax;
        }
        return new float[]{min, max};
    }

    /** Label values of an axis over range. */
    private static float[] axisLabels(YAxis axis, float[] range) {
        int count = axis.getLabelCount();
        float span = range[1] - range[0];
        if (axis.isForceLabelsEnabled()) {
            float[] values = new float[count + 1];
            for (int i = 0; i <= count; i++) {
                values[i] = range[0] + span * i / count;
            }
            return values;
        }
        float step = niceStep(span / count);
        float first = (float) (Math.ceil(range[0] / step) * step);
        List<Float> list = new ArrayList<Float>();
        for (float v = first; v <= range[1] + step * 0.001f && list.size() < 100; v += step) {
            list.add(Math.abs(v) < step * 1e-4f ? 0f : v);
        }
        float[] values = new float[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = list.get(i);
        }
        return values;
    }

    private static float niceStep(float raw) {
        if (raw <= 0f || Float.isNaN(raw) || Float.isInfinite(raw)) {
            return 1f;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double residual = raw / magnitude;
        double nice;
        if (residual > 5) {
            nice = 10;
        } else if (residual > 2) {
            nice = 5;
        } else if (residual > 1) {
            nice = 2;
        } else {
            nice = 1;
        }
        return (float) (nice * magnitude);
    }

    private static String formatAxisValue(float value, float[] labels) {
        float step = labels.length > 1 ? Math.abs(labels[1] - labels[0]) : 1f;
        int decimals = step >= 1f && Math.abs(step - Math.round(step)) < 1e-4f ? 0
                : Math.max(1, (int) Math.ceil(-Math.log10(step)));
        if (decimals == 0) {
            return String.valueOf(Math.round(value));
        }
        return String.format(java.util.Locale.US, "%." + decimals + "f", value);
    }

    private float textHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private float maxLabelWidth(YAxis axis, float[] labels) {
        labelPaint.setTextSize(dp(axis.getTextSize()));
        float width = 0f;
        for (float v : labels) {
            width = Math.max(width, labelPaint.measureText(formatAxisValue(v, labels)));
        }
        return width;
    }

    private boolean showsLabels(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, getHeight() / 2f, infoPaint);
            return;
        }
        float[] leftRange = axisRange(axisLeft, visibleYRangeMaximumLeft);
        float[] rightRange = axisRange(axisRight, visibleYRangeMaximumRight);
        float[] leftLabels = axisLabels(axisLeft, leftRange);
        float[] rightLabels = axisLabels(axisRight, rightRange);

        // content rectangle
        float pad = dp(10);
        float gap = dp(5);
        labelPaint.setTextSize(dp(xAxis.getTextSize()));
        float xLabelHeight = textHeight(labelPaint);
        float left = pad;
        float right = pad;
        float top = pad;
        float bottom = pad;
        if (showsLabels(axisLeft)) {
            left = Math.max(left, maxLabelWidth(axisLeft, leftLabels) + 2 * gap);
            top = Math.max(top, xLabelHeight / 2f + gap);
        }
        if (showsLabels(axisRight)) {
            right = Math.max(right, maxLabelWidth(axisRight, rightLabels) + 2 * gap);
            top = Math.max(top, xLabelHeight / 2f + gap);
        }
        if (showsLabels(xAxis)) {
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom += xLabelHeight + gap;
            } else {
                top += xLabelHeight + gap;
            }
        }
        boolean drawLegend = legend.isEnabled() && data.getDataSetCount() > 0;
        if (drawLegend) {
            labelPaint.setTextSize(dp(legend.getTextSize()));
            bottom += textHeight(labelPaint) + gap;
        }
        content.set(left, top, Math.max(left + 1, getWidth() - right), Math.max(top + 1, getHeight() - bottom));
        computeXRange();

        if (drawGridBackground) {
            backgroundPaint.setColor(gridBackgroundColor);
            canvas.drawRect(content, backgroundPaint);
        }
        if (drawBorders) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(dp(1));
            canvas.drawRect(content, borderPaint);
        }

        int skip = labelSkip();
        drawYGrid(canvas, axisLeft, leftLabels, leftRange);
        drawYGrid(canvas, axisRight, rightLabels, rightRange);
        drawXGrid(canvas, skip);

        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet set = data.getDataSetByIndex(i);
            float[] range = set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? rightRange : leftRange;
            drawDataSet(canvas, set, range);
        }
        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet set = data.getDataSetByIndex(i);
            float[] range = set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? rightRange : leftRange;
            drawHighlight(canvas, set, range);
        }

        drawAxisLines(canvas);
        drawYLabels(canvas, axisLeft, leftLabels, leftRange, true);
        drawYLabels(canvas, axisRight, rightLabels, rightRange, false);
        drawXLabels(canvas, skip, xLabelHeight, gap);
        if (drawLegend) {
            drawLegend(canvas, pad);
        }
        if (description.length() > 0) {
            labelPaint.setTextSize(dp(9));
            labelPaint.setColor(Color.BLACK);
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - pad, getHeight() - pad, labelPaint);
        }
    }

    private int labelSkip() {
        if (xAxis.getLabelsToSkip() >= 0) {
            return xAxis.getLabelsToSkip();
        }
        if (pxPerX <= 0f) {
            return 0;
        }
        labelPaint.setTextSize(dp(xAxis.getTextSize()));
        float widest = 0f;
        for (String label : data.getXVals()) {
            widest = Math.max(widest, labelPaint.measureText(label == null ? "" : label));
        }
        return Math.max(0, (int) Math.ceil(widest * 1.3f / pxPerX) - 1);
    }

    private int firstVisibleX() {
        return Math.max(0, (int) Math.floor(viewLeftX));
    }

    private int lastVisibleX() {
        return pxPerX > 0f ? (int) Math.min(deltaX, Math.ceil(viewLeftX + visibleRange)) : 0;
    }

    private void styleGrid(AxisBase axis) {
        gridPaint.setColor(axis.getGridColor());
        gridPaint.setStrokeWidth(dp(1));
        gridPaint.setPathEffect(axis.getGridDashPathEffect());
    }

    private void drawYGrid(Canvas canvas, YAxis axis, float[] labels, float[] range) {
        if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) {
            return;
        }
        styleGrid(axis);
        for (float v : labels) {
            float y = yPx(v, range, content);
            path.reset();
            path.moveTo(content.left, y);
            path.lineTo(content.right, y);
            canvas.drawPath(path, gridPaint);
        }
    }

    private void drawXGrid(Canvas canvas, int skip) {
        if (!xAxis.isEnabled() || !xAxis.isDrawGridLinesEnabled()) {
            return;
        }
        styleGrid(xAxis);
        for (int i = firstVisibleX(); i <= lastVisibleX(); i++) {
            if (i % (skip + 1) != 0) {
                continue;
            }
            float x = xPx(i);
            if (x < content.left - 0.5f || x > content.right + 0.5f) {
                continue;
            }
            path.reset();
            path.moveTo(x, content.top);
            path.lineTo(x, content.bottom);
            canvas.drawPath(path, gridPaint);
        }
    }

    private void drawAxisLines(Canvas canvas) {
        axisLinePaint.setStrokeWidth(dp(1));
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            axisLinePaint.setColor(xAxis.getAxisLineColor());
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom : content.top;
            canvas.drawLine(content.left, y, content.right, y, axisLinePaint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            axisLinePaint.setColor(axisLeft.getAxisLineColor());
            canvas.drawLine(content.left, content.top, content.left, content.bottom, axisLinePaint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            axisLinePaint.setColor(axisRight.getAxisLineColor());
            canvas.drawLine(content.right, content.top, content.right, content.bottom, axisLinePaint);
        }
    }

    private void drawYLabels(Canvas canvas, YAxis axis, float[] labels, float[] range, boolean leftSide) {
        if (!showsLabels(axis)) {
            return;
        }
        labelPaint.setTextSize(dp(axis.getTextSize()));
        labelPaint.setColor(axis.getTextColor());
        labelPaint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        float centerShift = -(fm.ascent + fm.descent) / 2f;
        float x = leftSide ? content.left - dp(5) : content.right + dp(5);
        for (float v : labels) {
            canvas.drawText(formatAxisValue(v, labels), x, yPx(v, range, content) + centerShift, labelPaint);
        }
    }

    private void drawXLabels(Canvas canvas, int skip, float labelHeight, float gap) {
        if (!showsLabels(xAxis)) {
            return;
        }
        List<String> labels = data.getXVals();
        labelPaint.setTextSize(dp(xAxis.getTextSize()));
        labelPaint.setColor(xAxis.getTextColor());
        labelPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        float baseline = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? content.bottom + gap - fm.ascent
                : content.top - gap - fm.descent;
        for (int i = firstVisibleX(); i <= lastVisibleX(); i++) {
            if (i % (skip + 1) != 0) {
                continue;
            }
            float x = xPx(i);
            if (x < content.left - 0.5f || x > content.right + 0.5f) {
                continue;
            }
            String label = i < labels.size() && labels.get(i) != null ? labels.get(i) : String.valueOf(i);
            float width = labelPaint.measureText(label);
            float start = x - width / 2f;
            if (xAxis.isAvoidFirstLastClippingEnabled()) {
                start = Math.max(0f, Math.min(start, getWidth() - width));
            }
            canvas.drawText(label, start, baseline, labelPaint);
        }
    }

    /** Indices (in added order) of the entries with x index >= 0, sorted by x index. */
    private static List<Integer> sortedIndices(final List<Entry> entries) {
        List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getXIndex() >= 0) {
                order.add(i);
            }
        }
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                int xa = entries.get(a).getXIndex();
                int xb = entries.get(b).getXIndex();
                return xa < xb ? -1 : (xa == xb ? 0 : 1);
            }
        });
        return order;
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, float[] range) {
        List<Entry> entries = set.getYVals();
        List<Integer> order = sortedIndices(entries);
        int shown = (int) Math.ceil(order.size() * Math.max(0f, Math.min(phaseX, 1f)));
        if (shown == 0) {
            return;
        }
        float[] xs = new float[shown];
        float[] ys = new float[shown];
        for (int k = 0; k < shown; k++) {
            Entry e = entries.get(order.get(k));
            xs[k] = xPx(e.getXIndex());
            ys[k] = yPx(e.getVal(), range, content);
        }

        // line and fill, clipped to the content area
        if (shown > 1) {
            path.reset();
            path.moveTo(xs[0], ys[0]);
            if (set.isDrawCubicEnabled()) {
                float intensity = set.getCubicIntensity();
                for (int k = 1; k < shown; k++) {
                    int pp = Math.max(k - 2, 0);
                    int p = k - 1;
                    int n = Math.min(k + 1, shown - 1);
                    float dx1 = (xs[k] - xs[pp]) * intensity;
                    float dy1 = (ys[k] - ys[pp]) * intensity;
                    float dx2 = (xs[n] - xs[p]) * intensity;
                    float dy2 = (ys[n] - ys[p]) * intensity;
                    path.cubicTo(xs[p] + dx1, ys[p] + dy1, xs[k] - dx2, ys[k] - dy2, xs[k], ys[k]);
                }
            } else {
                for (int k = 1; k < shown; k++) {
                    path.lineTo(xs[k], ys[k]);
                }
            }
            canvas.save();
            canvas.clipRect(content);
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                fill.lineTo(xs[shown - 1], content.bottom);
                fill.lineTo(xs[0], content.bottom);
                fill.close();
                fillPaint.setColor(set.getFillColor());
                fillPaint.setAlpha(85);
                canvas.drawPath(fill, fillPaint);
            }
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, linePaint);
            canvas.restore();
        }

        // circles and values of the visible points
        float radius = dp(set.getCircleRadius());
        valuePaint.setTextSize(dp(set.getValueTextSize()));
        valuePaint.setColor(set.getValueTextColor());
        for (int k = 0; k < shown; k++) {
            if (xs[k] < content.left - radius || xs[k] > content.right + radius) {
                continue;
            }
            if (set.isDrawCirclesEnabled()) {
                circlePaint.setColor(set.getCircleColor(order.get(k)));
                canvas.drawCircle(xs[k], ys[k], radius, circlePaint);
                if (set.isDrawCircleHoleEnabled()) {
                    circlePaint.setColor(set.getCircleHoleColor());
                    canvas.drawCircle(xs[k], ys[k], radius / 2f, circlePaint);
                }
            }
            if (set.isDrawValuesEnabled()) {
                float lift = set.isDrawCirclesEnabled() ? radius : 0f;
                canvas.drawText(valueFormat.format(entries.get(order.get(k)).getVal()), xs[k],
                        ys[k] - lift - dp(4), valuePaint);
            }
        }
    }

    private void drawHighlight(Canvas canvas, LineDataSet set, float[] range) {
        if (highlightX < 0 || !set.isDrawHighlightIndicatorsEnabled()) {
            return;
        }
        for (Entry e : set.getYVals()) {
            if (e.getXIndex() != highlightX) {
                continue;
            }
            float x = xPx(highlightX);
            if (x < content.left || x > content.right) {
                return;
            }
            float y = yPx(e.getVal(), range, content);
            highlightPaint.setColor(set.getHighLightColor());
            highlightPaint.setStrokeWidth(dp(set.getHighlightLineWidth()));
            canvas.drawLine(x, content.top, x, content.bottom, highlightPaint);
            canvas.drawLine(content.left, y, content.right, y, highlightPaint);
            return;
        }
    }

    private void drawLegend(Canvas canvas, float pad) {
        labelPaint.setTextSize(dp(legend.getTextSize()));
        labelPaint.setColor(legend.getTextColor());
        labelPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        float baseline = getHeight() - pad - fm.descent;
        float form = dp(8);
        float x = pad;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet set = data.getDataSetByIndex(i);
            float formTop = baseline + (fm.ascent + fm.descent) / 2f - form / 2f;
            fillPaint.setColor(set.getColor());
            canvas.drawRect(x, formTop, x + form, formTop + form, fillPaint);
            x += form + dp(3);
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, baseline, labelPaint);
            x += labelPaint.measureText(label) + dp(10);
        }
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !hasData()) {
            return super.onTouchEvent(event);
        }
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scaling = false;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset() && pxPerX > 0f) {
            viewLeftX = scroller.getCurrX() / pxPerX;
            clampViewLeft();
            postInvalidateOnAnimation();
        }
    }

    private void zoomAt(float factor, float focusPx) {
        if (pxPerX <= 0f) {
            return;
        }
        float focusX = xValueAt(focusPx);
        zoom *= factor;
        computeXRange();
        if (pxPerX > 0f) {
            viewLeftX = focusX - (focusPx - content.left) / pxPerX;
            clampViewLeft();
        }
        invalidate();
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!dragEnabled || scaling || pxPerX <= 0f) {
                return false;
            }
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }
            viewLeftX += distanceX / pxPerX;
            clampViewLeft();
            invalidate();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!dragEnabled || scaling || pxPerX <= 0f) {
                return false;
            }
            int maxPx = (int) (Math.max(0f, deltaX - visibleRange) * pxPerX);
            scroller.fling((int) (viewLeftX * pxPerX), 0, (int) -velocityX, 0, 0, maxPx, 0, 0);
            postInvalidateOnAnimation();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap here only toggles highlightX and redraws. This stub has no value-selected
            // listener, while the library reports the highlighted entry through
            // OnChartValueSelectedListener.
            if (pxPerX > 0f || deltaX == 0f) {
                int index = Math.round(xValueAt(e.getX()));
                if (index < 0 || index > deltaX) {
                    highlightX = -1;
                } else {
                    highlightX = index == highlightX ? -1 : index;
                }
                invalidate();
            }
            performClick();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (doubleTapToZoom && scaleEnabled) {
                // Double tap zooms x only, by 1.4 around the tap. The library zooms both x and y
                // by 1.4.
                zoomAt(1.4f, e.getX());
                return true;
            }
            return false;
        }
    }

    private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            scaling = true;
            return scaleEnabled;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            zoomAt(detector.getScaleFactor(), detector.getFocusX());
            return true;
        }
    }
}
