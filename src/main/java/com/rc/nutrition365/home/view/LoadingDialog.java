package com.rc.nutrition365.home.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.rc.nutrition365.R;

/**
 * Small modal dialog with a spinner and "加载中...", shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_loading_dialog);
    }
}
