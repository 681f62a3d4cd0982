/*
 * Rounds an image view's corners. The normal ImageView output is drawn into an offscreen bitmap,
 * which is then painted through a shader onto a rounded rectangle. The bitmap and its canvas are
 * made again only when the view's size changes.
 */
package com.rc.nutrition365.helper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * 圆角图片: 图片按 ImageView 的缩放方式画好后, 四个角切成 6dp 的圆角。
 */
public class RoundImageView extends ImageView {

    private static final float CORNER_RADIUS_DP = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * 6 dp in pixels, e.g. 18 px at density 3.
     */
    private final float cornerRadius;
    /** The image as ImageView would draw it; the rounded rectangle is cut from it. */
    private Bitmap buffer;
    private Canvas bufferCanvas;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS_DP,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (getDrawable() == null || width == 0 || height == 0) {
            return;
        }
        // A new ARGB_8888 buffer takes width × height × 4 bytes, e.g. 160,000 for 200 × 200, so it
        // is kept while the size stays the same.
        if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height) {
            buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(buffer);
            paint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        // Drawn afresh every time, so animated drawables (e.g. a cross-fade) keep moving.
        buffer.eraseColor(Color.TRANSPARENT);
        // The shader reads from this buffer, so the image has to be drawn into it before
        // drawRoundRect.
        super.onDraw(bufferCanvas);
        bounds.set(0, 0, width, height);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
    }
}
