/*
 * Same header pattern with its own layout: inflates it into this RelativeLayout, logs each
 * touch-down and forwards it to an optional listener, then lets RelativeLayout handle the event.
 */
package com.rc.nutrition365.home.recyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.rc.nutrition365.R;
import com.rc.nutrition365.lib.utils.LogUtils;

public class CommentShareHeadView extends RelativeLayout{

    private onDownListener downListener;

    public CommentShareHeadView(Context context) {
        super(context);
        initView(context);
    }

    public CommentShareHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommentShareHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Called from all three constructors, so the children exist however the view is created, in
     * code or from XML.
     */
    public void initView(Context context){
        inflate(context, R.layout.activity_comment_share_view, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                LogUtils.info("Nutrition365", "--CommentShareHeadView-onInterceptTouchEvent----");
                if (downListener != null){
                    downListener.onDown2();
                }
                break;
        }
        // The superclass result decides whether later events of the gesture arrive here; a view
        // that is not clickable returns false and stops receiving them.
        return super.onTouchEvent(ev);
    }

    public void setDownListener(onDownListener downListener){
        this.downListener = downListener;
    }

    public interface onDownListener{
        void onDown2();
    }
}
