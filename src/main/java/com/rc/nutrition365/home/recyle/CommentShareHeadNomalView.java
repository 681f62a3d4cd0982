/*
 * Inflates a comment-share header layout into this RelativeLayout and tells an optional listener
 * about each touch-down before the normal touch handling runs.
 */
package com.rc.nutrition365.home.recyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.rc.nutrition365.R;

public class CommentShareHeadNomalView extends RelativeLayout {

    private onDownListener downListener;

    public CommentShareHeadNomalView(Context context) {
        super(context);
        initView(context);
    }

    public CommentShareHeadNomalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommentShareHeadNomalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Called from every constructor; inflating with this as root attaches the layout's views
     * directly as children.
     */
    public void initView(Context context){
        inflate(context, R.layout.activity_comment_share_nomal_view, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                if (downListener != null){
                    downListener.onDown2();
                }
                break;
        }

        // The superclass result is returned, so the view gets the rest of the gesture only when it
        // is clickable; otherwise later move and up events go elsewhere.
        return super.onTouchEvent(event);
    }

    public void setDownListener(onDownListener downListener){
        this.downListener = downListener;
    }

    public interface onDownListener{
        void onDown2();
    }
}
