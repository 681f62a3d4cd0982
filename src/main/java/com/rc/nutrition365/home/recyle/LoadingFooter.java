package com.rc.nutrition365.home.recyle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rc.nutrition365.R;

/**
 * Footer row of a paged list: a spinner while the next page loads, a note at the end of the
 * list, or a network-error line the user can tap to retry. Normal shows nothing.
 */
public class LoadingFooter extends RelativeLayout {

    public enum State {
        /** 正常 */
        Normal,
        /** 加到最底了 */
        TheEnd,
        /** 加载中.. */
        Loading,
        /** 网络异常 */
        NetWorkError
    }


    private View loadingView;
    private ProgressBar loadingProgress;
    private TextView endView;
    private TextView networkErrorView;

    public LoadingFooter(Context context) {
        super(context);
        init(context);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.recyle_loading_footer, this);
        loadingView = findViewById(R.id.loading_view);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        endView = (TextView) findViewById(R.id.end_text);
        networkErrorView = (TextView) findViewById(R.id.network_error_text);
        // As a RecyclerView row the footer spans the list's width.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setState(State.Normal);
    }

    public void setState(State status) {
        loadingView.setVisibility(status == State.Loading ? VISIBLE : GONE);
        loadingProgress.setVisibility(status == State.Loading ? VISIBLE : GONE);
        endView.setVisibility(status == State.TheEnd ? VISIBLE : GONE);
        networkErrorView.setVisibility(status == State.NetWorkError ? VISIBLE : GONE);
        // Only the error line reacts to taps; RecyclerViewStateUtils sets its listener.
        if (status != State.NetWorkError) {
            setOnClickListener(null);
            setClickable(false);
        }
    }
}
