/*
 * Runs the screen for withdrawing to a bank card. Two input fields enable or disable a submit
 * button, a list shows five sample card labels, and tapping an icon or the name opens a dialog.
 * initViews binds the fields against getView(), and setListeners uses those fields, so initViews
 * must run first. The fragment is its own TextWatcher for both inputs. Submitting opens
 * WithdrawalResultActivity and finishes the host activity.
 */
package com.rc.nutrition365.goods.fragment;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.goods.adapter.BankCardAdapter;
import com.rc.nutrition365.goods.ui.WithdrawalResultActivity;
import com.rc.nutrition365.helper.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现—银行卡
 */

public class BankCardWithdrawalFragment extends BaseFragment implements TextWatcher {
    @InjectView(R.id.tv_name)
    TextView tvName;
    @InjectView(R.id.iv_support_bank_card)
    ImageView ivSupportBankCard;
    @InjectView(R.id.et_bank_care_value)
    EditText etBankCareValue;
    @InjectView(R.id.tv_button)
    TextView tvButton;
    @InjectView(R.id.et_withdrawal_monety)
    EditText etWithdrawalMonety;
    @InjectView(R.id.listview_card)
    ListView lvCard;
    /**
     * Built once by populateCards; any later call only notifies it.
     */
    private BankCardAdapter adapter;

    public static BankCardWithdrawalFragment newInstance() {
        return new BankCardWithdrawalFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_withdrawal;
    }

    @Override
    protected void initViews() {
        ButterKnife.inject(this, getView());
    }

    @Override
    protected void loadData() {
        populateCards();
    }

    private void populateCards() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Each label is the fixed prefix followed by its index, from 0 to 4, giving five
            // distinct entries.
            list.add("银行卡" + i);
        }
        if (adapter == null) {
            adapter = new BankCardAdapter(getActivity(), list);
            lvCard.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setListeners() {
        etWithdrawalMonety.addTextChangedListener(this);
        etBankCareValue.addTextChangedListener(this);
        ivSupportBankCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built from dialog_support_bank_card on every tap, and tapping
                // outside it closes it.
                final Dialog dialog = DialogManager.createLayoutDialog(getActivity(),
                        R.layout.dialog_support_bank_card, 0, 0.0f);
                dialog.setCanceledOnTouchOutside(true);
                // The lookup runs in the dialog's own view tree, so this tv_button is the dialog's
                // button and not the fragment's tvButton, which has the same id.
                dialog.findViewById(R.id.tv_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToWithdrawalResult();
            }
        });
        // Applies the initial button state, since setting the click listener made it clickable.
        onTextChanged("", 0, 0, 0);

        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a fixed message in a one-button dialog; nothing typed into the form is
                // read.
                showMessageDialog("测试错误信息测试错误信息测试错误信息测试错误信息测试错误信息测试错误信息测试错误信息测试错误信息测试错误信息测试错误信息");
            }
        });
    }

    private void goToWithdrawalResult() {
        startActivity(WithdrawalResultActivity.newIntent(""));
        // The host activity finishes right after the result screen starts, so going back from that
        // screen does not return to this form.
        getActivity().finish();
    }

    private void showMessageDialog(String msg) {
        DialogManager.showOneButtonDialog(getActivity(), msg, "确认");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    // Enables the button only when both card number and amount are filled in
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields are read from the views rather than from s, so one watcher can serve both
        // inputs. For example, card "6222" with an empty amount leaves the button gray and not
        // clickable, and typing "1" as the amount turns it red and clickable.
        if (etBankCareValue.getText().toString().length() > 0 &&
                etWithdrawalMonety.getText().toString().length() > 0) {
            tvButton.setBackgroundResource(R.drawable.bg_red);
            // The button state is set in this method, which also runs once the listeners are set,
            // so it follows the fields from the start.
            tvButton.setClickable(true);
        } else {
            tvButton.setBackgroundResource(R.drawable.bg_gray);
            tvButton.setClickable(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
