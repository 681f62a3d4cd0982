/*
 * Shows the expert-benefit screen. On commit it sends the user to phone binding when no phone
 * number is stored, or to the expert application screen otherwise, and finishes itself in either
 * case.
 */
package com.rc.nutrition365.account.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.base.BaseActivity;

/**
 * 专家权益
 */
public class BenefitActivity extends BaseActivity{


    @Override
    protected int getLayoutId() {
        return R.layout.activity_benefit;
    }

    @Override
    protected void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.text);
        // The title text is fixed in code.
        tvTitle.setText("成为专家");
    }

    @Override
    protected void setListeners() {

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves like the system back key.
                onBackPressed();
            }
        });
        findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values of the applied flag route the same way: a missing phone number
                // always leads to binding first, so ProfessorActivity is reached only with a phone
                // on record.
                if(!DataManager.getInstance().getRunningInfo().isExpertApplied()){
                    if(TextUtils.isEmpty(DataManager.getInstance().getAccountInfo().getPhone())){
                        Intent intent = new Intent();
                        intent.setClass(BenefitActivity.this,MobilePhoneBindingActivity.class);
                        startActivity(intent);
                        // Finishing removes this screen from the stack, so leaving the next screen
                        // does not return here.
                        finish();
                    }else {
                        Intent intent = new Intent();
                        intent.setClass(BenefitActivity.this, ProfessorActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }else{
                    if(TextUtils.isEmpty(DataManager.getInstance().getAccountInfo().getPhone())){
                        Intent intent = new Intent();
                        intent.setClass(BenefitActivity.this,MobilePhoneBindingActivity.class);
                        startActivity(intent);
                        finish();
                    }else {
                        Intent intent = new Intent();
                        intent.setClass(BenefitActivity.this, ProfessorActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void afterInit() {

    }

}
