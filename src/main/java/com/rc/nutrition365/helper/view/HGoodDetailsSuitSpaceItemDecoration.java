/*
 * Item decoration for a RecyclerView that puts a fixed gap before every item except the first. In
 * horizontal mode it also draws an add icon just to the right of each visible child, centred
 * vertically within the parent's padding.
 */
package com.rc.nutrition365.helper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rc.nutrition365.R;

public class HGoodDetailsSuitSpaceItemDecoration extends RecyclerView.ItemDecoration{
    private int spacing;
    public static final int HORIZONTAL = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL = LinearLayoutManager.VERTICAL;
    /**
     * Defaults to 0, which equals LinearLayoutManager.HORIZONTAL, so icons are drawn unless
     * setOrientation(VERTICAL) is called.
     */
    private int orientation;
    private Paint paint;
    private Context context;

    public HGoodDetailsSuitSpaceItemDecoration(int spacing,Context context)
    {
        this.spacing = spacing;
        this.context = context;
        paint = new Paint();
    }

    /**
     * Leaves context and paint null; drawAddIcons then takes its resources from the parent and
     * draws with a null paint, which Canvas.drawBitmap accepts.
     */
    public HGoodDetailsSuitSpaceItemDecoration(int spacing)
    {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        // The gap goes on the left of each item after position 0; for example, spacing 30 places
        // each later item 30 px after the previous item's right edge.
        if(parent.getChildPosition(view) != 0) {
            outRect.left = spacing;
        }
    }

    public void setOrientation(int orientation)
    {
        if(orientation != HORIZONTAL && orientation != VERTICAL)
            throw new IllegalArgumentException("invalid orientation");
        this.orientation = orientation;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        if(orientation == VERTICAL)
        {
        }
        else
        {
            drawAddIcons(c, parent);
        }
    }

    public void drawAddIcons(Canvas c, RecyclerView parent)
    {
        //vertical bounds inside the parent's padding
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        int childCount = parent.getChildCount();
        for(int index = 0; index < childCount; index++)
        {
            View child = parent.getChildAt(index);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            Bitmap addIcon = BitmapFactory.decodeResource((context != null ? context : parent.getContext()).getResources(), R.mipmap.goods_details_add);

            // The icon's left edge sits at the child's right edge plus its right margin, which
            // puts it in the gap before the next item.
            int left = child.getRight() + params.rightMargin;
            int right = left + addIcon.getHeight();

            // Centres the icon vertically; for example, top 0, bottom 200 and a 40 px icon give
            // dTop = 100 - 20 = 80.
            int dTop = (top + bottom)/2 - addIcon.getHeight()/2;

            c.drawBitmap(addIcon, left, dTop, paint);
        }
    }
}
