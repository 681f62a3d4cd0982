/*
 * Makes an image view's height follow its width by a fixed ratio read from layout attributes.
 * onMeasure turns the parent's width into two exact measure specs before handing them to
 * ImageView.
 */
package com.rc.nutrition365.helper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rc.nutrition365.R;

/**
 * 按固定宽高比显示的 ImageView: 宽度由布局决定, 高度 = 宽度 / ratio(布局属性 imageRatio, 宽:高)。
 * 例如 imageRatio 为 1.6 时, 宽 320 px 的图高 200 px。imageRatio 不大于 0 时和普通 ImageView 一样。
 */
public class RatioImageView extends ImageView {

    /**
     * Width-to-height ratio, read once in the constructor; it is 0 when the attribute is absent.
     */
    private final float ratio;

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        ratio = a.getFloat(R.styleable.RatioImageView_imageRatio, 0f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Rounded to the nearest pixel: width 100 with ratio 3 gives 33.33, so 33.
            int height = Math.round(width / ratio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
