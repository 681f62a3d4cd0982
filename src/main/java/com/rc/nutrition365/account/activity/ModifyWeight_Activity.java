/*
 * Edits the weight stored in the account data held by DataManager. The stored value is loaded into
 * a decimal-input field, and each edit updates flag and the save label colour. saveWeight sends a
 * changed, non-empty value with updateUserInfo. On a 200 reply whose body code is 1000, the
 * account data takes the new value, an event is posted and the page closes. While flag is set,
 * back sends the change instead of leaving and clears flag first, so a second press always leaves.
 * A failed save shows nothing on screen.
 */
package com.rc.nutrition365.account.activity;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 修改体重
 */
public class ModifyWeight_Activity extends BaseActivity implements TextWatcher,
        OnClickListener {

    private EditText weightEdit;
    private LinearLayout globalLayout, backLayout, menuLayout;
    private TextView menuTextView, titleView, hintView;
    /**
     * 编辑文本最后一次内容
     */
    private CharSequence temp;
    /**
     * Set by onTextChanged and cleared when back sends the change. It is true while the text is non-empty and differs, ignoring
     * case, from the stored weight.
     */
    private boolean flag;
    /**
     * Text of the last save attempt that passed the empty check, null before the first. It is read
     * only to spot a repeat attempt with the same text.
     */
    private String Weight;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_weight;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ViewUtil.getPageName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ViewUtil.getPageName());
    }

    @Override
    protected void initViews() {

        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
        menuTextView = (TextView) findViewById(R.id.menutext);
        weightEdit = (EditText) findViewById(R.id.et_weight);
        globalLayout = (LinearLayout) findViewById(R.id.ll_globa);
        titleView = (TextView) findViewById(R.id.text);
        // Decimal number keypad. The text is sent as typed, with no numeric parsing or range check.
        weightEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The watcher is attached while the views are set up. Text equal to the stored weight
        // leaves flag false, so loading that value marks no change.
        weightEdit.addTextChangedListener(this);

    }

    @Override
    public void onBackPressed() {

        // With an unsaved change, back sends it instead. A further press closes the page
        // even if that request fails.
        if (flag) {
            flag = false;
            saveWeight();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void setListeners() {
        backLayout.setOnClickListener(this);
        menuLayout.setOnClickListener(this);
        globalLayout.setOnClickListener(this);
        weightEdit.requestFocus();
    }

    @Override
    protected void initData() {
        // Loads the stored weight and puts the cursor after its last character, for example after
        // the 5 of 60.5.
        String weight = DataManager.getInstance().getAccountInfo().getWeight();
        weightEdit.setText(weight);
        String str = weightEdit.getText().toString();
        weightEdit.setSelection(str.length(), str.length());
    }

    @Override
    protected void afterInit() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_back:
                onBackPressed();
                break;
            // The save button calls saveWeight even when flag is false. saveWeight itself skips
            // empty text and text equal to the stored weight.
            case R.id.ll_menu:
                saveWeight();
                break;
            case R.id.ll_globa:
                // A tap on the page background hides the soft keyboard.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            default:
                break;
        }
    }

    /**
     * Called from the response handler after the server accepts the weight. It posts LMEvent
     * 1000000 with an empty string, shows a toast and closes the page.
     */
    public synchronized void onSaveSucceeded() {

        EventBus.getDefault().post(new LMEvent(1000000, ""));

        Toast.makeText(this, "保存成功!", Toast.LENGTH_SHORT).show();
        finish();
    }

    private void saveWeight() {

        // Weight is null before the first attempt, so this toast appears only when an attempt
        // repeats the previous text. It does not stop the checks below.
        if (weightEdit.getText().toString().equals(Weight)) {
            Toast.makeText(this, "请修改体重", Toast.LENGTH_SHORT).show();

        }
        // Empty text shows a toast and sends nothing.
        if ("".equals(weightEdit.getText().toString())) {
            Toast.makeText(this, "体重不能为空", Toast.LENGTH_SHORT).show();
        } else {
            Weight = weightEdit.getText().toString();
            // The comparison ignores case, so text equal to the stored weight, such as 60.5
            // against 60.5, sends no request.
            if (!Weight.equalsIgnoreCase(DataManager.getInstance().getAccountInfo().getWeight())) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("weight", Weight);

                ServiceEngine.getInstance().getApiCommon().updateUserInfo(DataManager.getInstance().getAccountInfo().getUserId(), map,

                        new ResponseHandler() {

                            @Override
                            public void onResponse(int code, String response,
                                                   JSONObject responseJsonObject) {
                                try {
                                    if (code == 200) {
                                        // Only an HTTP 200 with body code 1000 stores the weight
                                        // locally and closes the page. Any other reply leaves the
                                        // page open with no message. An exception, such as one
                                        // from a body missing the code field, is only logged.
                                        if (responseJsonObject.getInt("code") == 1000) {
                                            DataManager.getInstance().getAccountInfo().setWeight(Weight);

                                            onSaveSucceeded();
                                        }
                                    }
                                } catch (Exception e) {
                                    LogUtils.e("Nutrition365", e);
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        temp = s;

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
        String str = weightEdit.getText().toString();

        // With a stored 60, typing 61 turns the save label red and sets flag. Going back to 60 or
        // clearing the field restores the divider colour and clears flag.
        if (!str.equalsIgnoreCase(DataManager.getInstance().getAccountInfo().getWeight())
                && !TextUtils.isEmpty(str)) {

            menuTextView.setTextColor(getResources()
                    .getColor(R.color.color_Bright_red));
            flag = true;

        } else {
            menuTextView.setTextColor(getResources().getColor(
                    R.color.head_dividing_line));
            flag = false;
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
