/*
 * A comment screen with a text box, a live character counter and a submit action in the title bar.
 * The base activity's hooks supply the layout id, bind and label the views in initViews, and wire
 * the listeners in setListeners. setListeners uses the fields bound in initViews, so binding must
 * have happened first. The bound fields are released in onDestroy, and submitting shows a short
 * toast.
 */
package com.rc.nutrition365.goods.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.account.view.REditText;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.ToastUtils;

public class CommentActivity extends BaseActivity {

    /**
     * Needs no extras; the intent is built on the context that ViewUtil returns.
     */
    public static Intent createIntent() {
        return new Intent(ViewUtil.getContext(), CommentActivity.class);
    }

    @InjectView(R.id.iv_back_item)
    ImageView ivBackItem;
    @InjectView(R.id.view)
    View view;
    @InjectView(R.id.tv_title_item)
    TextView tvTitleItem;
    @InjectView(R.id.tv_extra_item)
    TextView tvExtraItem;
    @InjectView(R.id.rl_title_root)
    RelativeLayout rlTitleRoot;
    @InjectView(R.id.et_Input_box)
    REditText etInputBox;
    @InjectView(R.id.tv_count)
    TextView tvCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    protected void initViews() {
        // Binds all seven annotated fields; every later access to them, including each listener,
        // depends on this having run.
        ButterKnife.inject(this);
        tvTitleItem.setText("评价");
        tvExtraItem.setText("提交");
        // The extra text in the title bar serves as the submit control, and its click handler is
        // set in setListeners.
        tvExtraItem.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListeners() {

        ivBackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etInputBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length over a fixed 500, so typing five characters
                // shows 5/500.
                tvCount.setText(s.length() + "/500");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tvExtraItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Delegates to submit, which shows a short toast.
                submit();
            }
        });

    }

    private void submit() {
        ToastUtils.show(ViewUtil.getContext(), "提交", Toast.LENGTH_SHORT);

    }

    @Override
    protected void afterInit() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields after the base class has finished its own teardown.
        ButterKnife.reset(this);
    }
}
