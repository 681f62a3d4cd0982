package com.rc.nutrition365.helper.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    /**
     * Pixels, because item offsets are pixel values.
     */
    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // every item except the first gets a left gap
        if(parent.getChildPosition(view) != 0){
            // Only the left side is set and the other sides stay as passed in. When parent.getChildPosition(view)
            // returns 0, the item gets no gap.
            outRect.left = space;
        }
    }
}
