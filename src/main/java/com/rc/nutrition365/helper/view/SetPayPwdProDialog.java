/*
 * Non-cancelable dialog that prompts the user to set a payment password. setupView, run from
 * onCreate, inflates and binds the layout, sizes the window and colours the quoted part of the
 * tip. Confirm opens the enterprise or personal setup screen, chosen by account type. Both buttons
 * dismiss first and then report to the optional listener from setOnNetComplete.
 */
package com.rc.nutrition365.helper.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.auxiliary.Setupthe.EnterpriseSetUpPayPwdActivity;
import com.rc.nutrition365.auxiliary.Setupthe.SetUpPayPwdActivity;
import com.rc.nutrition365.data.DataManager;

public class SetPayPwdProDialog extends Dialog {

    @InjectView(R.id.tv_tips)
    TextView mTvTips;
    @InjectView(R.id.tv_cancel)
    TextView mTvCancel;
    @InjectView(R.id.tv_sumit)
    TextView mTvSumit;
    private Context context;
    private InputCodeDialog.OnNetComplete listener;
    /**
     * Overrides the layout's tip text when non-empty; null or empty keeps the layout's text.
     */
    private String tipText;


    public SetPayPwdProDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public SetPayPwdProDialog(Context context, String tipText, int theme) {
        super(context, theme);
        this.context = context;
        this.tipText = tipText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupView();
    }

    private void setupView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_set_pay_pwd, null);
        setContentView(view);
        // Binding must follow setContentView so the three TextViews are non-null before use below.
        ButterKnife.inject(this, view);
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // A 1080-pixel-wide screen, for example, gives an 864-pixel dialog.
        p.width = (int) (width * 0.8);
        window.setAttributes(p);
        // Back press and outside taps cannot close it; only the two buttons do.
        setCancelable(false);
        String text = mTvTips.getText().toString();
        if (!TextUtils.isEmpty(tipText))
            text = tipText;
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#f96062"));
        // Colours from the first opening quote up to, not including, the last closing quote:
        // quotes at 3 and 8 colour indices 3 to 7. Without an opening quote the span starts at 0;
        // with no closing quote, or one before the start, max makes the span empty.
        int start = text.indexOf("“");
        int end = text.lastIndexOf("”");
        spannableString.setSpan(foregroundColorSpan, start == -1 ? 0 : start, Math.max(start == -1 ? 0 : start, end), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTips.setText(spannableString);
        //取消
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null)
                    listener.onFailure();
            }
        });
        //确认
        mTvSumit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Account type is read at click time; onSuccess fires only after the chosen
                // activity is started.
                if (DataManager.getInstance().getAccountInfo().isEnterprise()) {
                    //企业
                    context.startActivity(EnterpriseSetUpPayPwdActivity.newIntentForType(EnterpriseSetUpPayPwdActivity.TYPE_SET_PAY_PWD_CODE));
                } else {
                    context.startActivity(SetUpPayPwdActivity.createIntent(SetUpPayPwdActivity.TYPE_SET_PAY_PWD_VERIFY));
                }
                if (listener != null)
                    listener.onSuccess();
            }
        });
    }

    public void setOnNetComplete(InputCodeDialog.OnNetComplete listener) {
        this.listener = listener;
    }
}
