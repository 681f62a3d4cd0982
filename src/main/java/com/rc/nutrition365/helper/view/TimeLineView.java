/*
 * Draws a vertical timeline in pixels: a line joining timelineCount dots whose centres are
 * timelineRadiusDistance apart, with the first dot red and the rest grey. The setters store a size
 * and redraw the view, and those that change its size also request a new layout. onMeasure sizes
 * the view to fit the dots plus padding, and onDraw puts them down the horizontal middle of the
 * padded area.
 */
package com.rc.nutrition365.helper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 物流时间轴: 一条竖线串起 count 个圆点, 圆心间距 radiusDistance, 第一个(最新的)圆点高亮。
 * 尺寸都是像素。
 */
public class TimeLineView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint firstDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Number of dots; zero or less measures no content height and draws nothing.
     */
    private int timelineCount;
    private int timelineRadius = 8;
    private int timelineWidth = 3;
    private int timelineRadiusDistance = 60;

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.parseColor("#dddddd"));
        dotPaint.setColor(Color.parseColor("#dddddd"));
        firstDotPaint.setColor(Color.parseColor("#f86161"));
    }

    public void setTimelineCount(int timelineCount) {
        this.timelineCount = timelineCount;
        requestLayout();
        invalidate();
    }

    public void setTimelineRadius(int timelineRadius) {
        this.timelineRadius = timelineRadius;
        requestLayout();
        invalidate();
    }

    /**
     * The stroke width changes only the look of the line, not the measured size, so a redraw
     * without a new layout is enough.
     */
    public void setTimelineWidth(int timelineWidth) {
        this.timelineWidth = timelineWidth;
        invalidate();
    }

    /**
     * @param timelineRadiusDistance 相邻圆心的距离
     */
    public void setTimelineRadiusDistance(int timelineRadiusDistance) {
        this.timelineRadiusDistance = timelineRadiusDistance;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // E.g. 3 dots of radius 8 spaced 180 apart: 16 wide, 8 + 2 * 180 + 8 = 376 high.
        int wantedWidth = getPaddingLeft() + getPaddingRight() + timelineRadius * 2;
        int wantedHeight = getPaddingTop() + getPaddingBottom();
        // With no dots the content height stays zero, so an empty timeline measures to its padding
        // alone.
        if (timelineCount > 0) {
            wantedHeight += timelineRadius * 2 + (timelineCount - 1) * timelineRadiusDistance;
        }
        // resolveSize lets an EXACTLY spec override the wanted size and caps it at an AT_MOST
        // limit.
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (timelineCount <= 0) {
            return;
        }
        // Dots are centred in the width left after padding, so a view wider than 2 * radius still
        // draws them in the middle.
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float firstCenterY = getPaddingTop() + timelineRadius;
        float lastCenterY = firstCenterY + (timelineCount - 1) * timelineRadiusDistance;
        // The stroke width is applied at draw time, which is why setTimelineWidth only
        // invalidates.
        linePaint.setStrokeWidth(timelineWidth);
        canvas.drawLine(centerX, firstCenterY, centerX, lastCenterY, linePaint);
        for (int i = 0; i < timelineCount; i++) {
            // Circles are drawn after the line so they cover its ends; dot i sits at firstCenterY
            // + i * distance, e.g. radius 8, distance 60 and no padding give centres 8, 68 and
            // 128.
            canvas.drawCircle(centerX, firstCenterY + i * timelineRadiusDistance, timelineRadius,
                    i == 0 ? firstDotPaint : dotPaint);
        }
    }
}
