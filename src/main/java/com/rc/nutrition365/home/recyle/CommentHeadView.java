package com.rc.nutrition365.home.recyle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.rc.nutrition365.R;

/**
 * List header of a news article (ShareRichTextInfoActivity): cover image, title, source and read
 * count, the rich text, the link to the original, category tags and the comment count.
 */
public class CommentHeadView extends RelativeLayout {

    public CommentHeadView(Context context) {
        super(context);
        initView(context);
    }

    public CommentHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.comment_head_view, this);
        // As a RecyclerView header it spans the list's width.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
