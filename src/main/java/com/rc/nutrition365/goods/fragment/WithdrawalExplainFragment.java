/*
 * Shows a withdrawal explanation joined from three string resources, with only the middle part
 * colored, and a button that opens the password-entry screen with the "explain_type" argument.
 * loadData and setListeners use the views that initViews binds, so binding has to happen first.
 */
package com.rc.nutrition365.goods.fragment;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.ui.InputPasswordActivity;
import com.rc.nutrition365.helper.base.BaseFragment;

public class WithdrawalExplainFragment extends BaseFragment {

    @InjectView(R.id.tv_withdrawal_explain)
    TextView tvWithdrawalExplain;
    @InjectView(R.id.tv_button)
    TextView tvButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_withdrawal_explain;
    }

    @Override
    protected void initViews() {
        // getView() is the layout inflated from getLayoutId, so it has to exist before this call.
        ButterKnife.inject(this, getView());
    }

    @Override
    protected void loadData() {
        String text1=getResources().getString(R.string.withdrawal_explain1);
        String text2=getResources().getString(R.string.withdrawal_explain2);
        String text3=getResources().getString(R.string.withdrawal_explain3);
        SpannableString spannableString = new SpannableString(text2);
        // The span covers all of text2 (0 to its length). EXCLUSIVE_EXCLUSIVE stops text3,
        // appended right after it, from taking the color.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f86161")),0,text2.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // setText followed by two appends keeps the parts in order: text1, colored text2, text3.
        tvWithdrawalExplain.setText(text1);
        tvWithdrawalExplain.append(spannableString);
        tvWithdrawalExplain.append(text3);
    }

    @Override
    protected void setListeners() {
        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(InputPasswordActivity.createIntent("explain_type"));
            }
        });
    }

    public static WithdrawalExplainFragment newInstance(){
        return new WithdrawalExplainFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets both bound views back to null once the view is gone.
        ButterKnife.reset(this);
    }
}
