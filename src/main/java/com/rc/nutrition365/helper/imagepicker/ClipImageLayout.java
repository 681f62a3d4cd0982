package com.rc.nutrition365.helper.imagepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 图片裁剪: shows a picture under a square frame (the screen width less a margin at each side,
 * centred) with the outside darkened. The picture is moved with one finger and zoomed with two,
 * and always covers the frame; getClippedBitmap returns what is inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {

    /** Frame margin at the left and right, in dp. */
    private static final int HORIZONTAL_PADDING_DP = 20;
    private static final float MAX_SCALE_TIMES = 4f;

    private final ImageView imageView;
    private final Matrix imageMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private final RectF frameRect = new RectF();
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path shadePath = new Path();
    private final ScaleGestureDetector scaleDetector;
    private final int horizontalPadding;

    private Bitmap bitmap;
    /** Smallest scale at which the picture still covers the frame. */
    private float minScale;
    private float lastX;
    private float lastY;
    private int lastPointerCount;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        horizontalPadding = (int) (HORIZONTAL_PADDING_DP * getResources().getDisplayMetrics().density);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
        shadePaint.setColor(0xaa000000);
        borderPaint.setColor(0xffffffff);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                float factor = detector.getScaleFactor();
                float target = Math.max(minScale, Math.min(minScale * MAX_SCALE_TIMES, scale * factor));
                factor = target / scale;
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        if (getWidth() > 0) {
            fitToFrame();
        } else {
            requestLayout();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // the square fits the shorter side, less the margin at each side
        float size = Math.min(w, h) - 2 * horizontalPadding;
        frameRect.set((w - size) / 2f, (h - size) / 2f, (w + size) / 2f, (h + size) / 2f);
        shadePath.reset();
        shadePath.addRect(0, 0, w, h, Path.Direction.CW);
        shadePath.addRect(frameRect, Path.Direction.CCW);
        fitToFrame();
    }

    /** Scales the picture to just cover the frame and centres it on the frame. */
    private void fitToFrame() {
        if (bitmap == null || frameRect.width() <= 0) {
            return;
        }
        minScale = Math.max(frameRect.width() / bitmap.getWidth(), frameRect.height() / bitmap.getHeight());
        imageMatrix.reset();
        imageMatrix.postScale(minScale, minScale);
        imageMatrix.postTranslate(frameRect.centerX() - bitmap.getWidth() * minScale / 2f,
                frameRect.centerY() - bitmap.getHeight() * minScale / 2f);
        imageView.setImageMatrix(imageMatrix);
    }

    private float currentScale() {
        imageMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /** Moves the picture back so that no part of the frame is left uncovered. */
    private void keepFrameCovered() {
        RectF imageRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(imageRect);
        float dx = 0;
        float dy = 0;
        if (imageRect.left > frameRect.left) {
            dx = frameRect.left - imageRect.left;
        } else if (imageRect.right < frameRect.right) {
            dx = frameRect.right - imageRect.right;
        }
        if (imageRect.top > frameRect.top) {
            dy = frameRect.top - imageRect.top;
        } else if (imageRect.bottom < frameRect.bottom) {
            dy = frameRect.bottom - imageRect.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
        imageView.setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        // The drag follows the centre of all fingers; it restarts when a finger is added or lifted.
        float x = 0;
        float y = 0;
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointerCount;
        y /= pointerCount;
        if (pointerCount != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = pointerCount;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                imageMatrix.postTranslate(x - lastX, y - lastY);
                keepFrameCovered();
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.drawPath(shadePath, shadePaint);
        canvas.drawRect(frameRect, borderPaint);
    }

    /**
     * The part of the picture inside the frame, at screen resolution.
     */
    public Bitmap getClippedBitmap() {
        Bitmap full = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(full);
        imageView.draw(canvas);
        Bitmap clipped = Bitmap.createBitmap(full, (int) frameRect.left, (int) frameRect.top,
                (int) frameRect.width(), (int) frameRect.height());
        if (clipped != full) {
            full.recycle();
        }
        return clipped;
    }
}
