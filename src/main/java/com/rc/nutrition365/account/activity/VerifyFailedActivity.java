/*
 * Shows a message detail for a failed verification review, filled only from intent extras: "time"
 * goes straight to a label, and "body" is parsed as JSON into MsgBean.MsgCustomBean to show its
 * content. The dispose button opens ProfessorActivity so the user can edit and resubmit.
 */
package com.rc.nutrition365.account.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.account.bean.MsgBean;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.GsonTools;

/**
 * 认证审核失败
 */
public class VerifyFailedActivity extends BaseActivity {
    private TextView titleText;
    private TextView disposeButton;
    private TextView timeText;
    private TextView contentText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify;
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.text);
        titleText.setText("消息详情");
        disposeButton = (TextView) findViewById(R.id.tv_dispose);
        timeText = (TextView) findViewById(R.id.tv_time);
        contentText = (TextView) findViewById(R.id.tv_content);

        timeText.setText(getIntent().getStringExtra("time"));
        // If the body is not parsable JSON, or parsing throws for any other reason, the raw body
        // string is shown instead.
        try {
            MsgBean.MsgCustomBean msgCustomBean = GsonTools.fromJson(getIntent().getStringExtra("body"), MsgBean.MsgCustomBean.class);
            contentText.setText(msgCustomBean.getMsgContent());
        } catch (Exception e) {
            contentText.setText(getIntent().getStringExtra("body"));
        }
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        disposeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VerifyFailedActivity.this, ProfessorActivity.class);
                // The "edit" extra set to 1 is passed to ProfessorActivity along with the launch.
                intent.putExtra("edit", 1);
                startActivity(intent);
            }
        });
    }

    /**
     * Nothing to load, since all content comes from the intent in initViews.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void afterInit() {

    }
}
