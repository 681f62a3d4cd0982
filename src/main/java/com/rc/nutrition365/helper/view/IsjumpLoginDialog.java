/*
 * Asks the user to log in before continuing and reports the outcome through an
 * InputCodeDialog.OnNetComplete listener. Cancel dismisses the dialog and calls onFailure. Submit
 * opens a SwitchLoginDialog, and this dialog stays open until that one reports success or failure;
 * either result closes this dialog and is passed on unchanged. Views are bound and listeners set
 * in setupView, which runs from onCreate.
 */
package com.rc.nutrition365.helper.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;

public class IsjumpLoginDialog extends Dialog {
    private Context context;
    @InjectView(R.id.tv_tips)
    TextView mTvTips;
    @InjectView(R.id.tv_cancel)
    TextView mTvCancel;
    @InjectView(R.id.tv_sumit)
    TextView mTvSumit;
    private String tipText;
    InputCodeDialog.OnNetComplete listener;

    /**
     * Leaves tipText and listener null: the tip then reads "null", and cancel only dismisses.
     */
    public IsjumpLoginDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public IsjumpLoginDialog(Context context, String tipText, int themeResId, InputCodeDialog.OnNetComplete onNetComplete) {
        super(context, themeResId);
        this.context = context;
        this.listener = onNetComplete;
        this.tipText = tipText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupView();

    }

    private void setupView() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_set_pay_pwd, null);
        setContentView(view);
        ButterKnife.inject(this, view);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog is 80% of the screen width, truncated to whole pixels. setCancelable(false)
        // below leaves the buttons as the way to close it.
        layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setAttributes(layoutParams);
        setCancelable(false);
        mTvTips.setText(tipText + "");
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });


        mTvSumit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new login dialog is created on each click, so tapping submit again opens
                // another one. Its callbacks dismiss this dialog before forwarding the result to
                // listener.
                new SwitchLoginDialog(context, "个人登录", R.style.ShareDialog, true, new InputCodeDialog.OnNetComplete() {
                    @Override
                    public void onSuccess() {
                        dismiss();
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure() {
                        dismiss();
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                }).show();
            }
        });
    }
}
