package com.rc.nutrition365.home.recyle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rc.nutrition365.R;

/**
 * List header of the video page (VideoFragment): four category tiles in a row and three section
 * tiles below them, each an image with its name over it.
 */
public class VideoHeadView extends LinearLayout {

    public VideoHeadView(Context context) {
        super(context);
        initView(context);
    }

    public VideoHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.video_head_view, this);
        // As a RecyclerView header it spans the list's width.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
