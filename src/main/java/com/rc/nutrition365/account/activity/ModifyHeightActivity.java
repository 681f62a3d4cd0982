/*
 * Edits the height stored in the account data held by DataManager. The stored value is loaded into
 * a decimal-input field, and each edit updates flag and the colour of the save label. saveHeight
 * sends a changed, non-empty value with updateUserInfo. On a 200 reply whose body code is 1000,
 * the account data takes the new value, an event is posted and the page closes. While flag is set,
 * both back paths run onBackPressed, which saves instead of leaving. A failed save shows a message
 * and clears flag, so the next back press leaves.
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
 * 修改身高页面
 */
public class ModifyHeightActivity extends BaseActivity implements TextWatcher,
        OnClickListener {

    private EditText heightEdit;
    private LinearLayout globalLayout, backLayout, menuLayout;
    private TextView menuTextView, titleView, hintView;
    /**
     * 编辑文本最后一次内容
     */
    private CharSequence temp;
    /**
     * True while the text is non-empty and differs, ignoring case, from the stored height.
     * onTextChanged sets it, and a failed save clears it.
     */
    private boolean flag;
    /**
     * Text of the last save attempt that got past the empty check. It is null before the first
     * such attempt and is read only to spot a repeat attempt with the same text.
     */
    private String Height;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_height;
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
        heightEdit = (EditText) findViewById(R.id.et_height);
        globalLayout = (LinearLayout) findViewById(R.id.ll_globa);
        titleView = (TextView) findViewById(R.id.text);
        // Decimal number keypad. The text is sent as typed, with no numeric parsing or range check.
        heightEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        menuTextView = (TextView) findViewById(R.id.menutext);
    }

    @Override
    protected void setListeners() {
        backLayout.setOnClickListener(this);
        menuLayout.setOnClickListener(this);
        globalLayout.setOnClickListener(this);
        // The watcher added next keeps flag and the save label colour in step with every edit.
        heightEdit.requestFocus();
        heightEdit.addTextChangedListener(this);
    }

    @Override
    protected void initData() {
        // onTextChanged compares the text against this same stored value. Loading it therefore
        // leaves flag false, whether or not the watcher is already attached.
        String height = DataManager.getInstance().getAccountInfo().getHeight();
        heightEdit.setText(height);
        String str = heightEdit.getText().toString();
        // Puts the cursor after the last character, for example after the 0 of 170.
        heightEdit.setSelection(str.length(), str.length());
    }

    @Override
    protected void afterInit() {

    }

    @Override
    public void onBackPressed() {
        // With an unsaved change, back sends it instead. A failed request keeps the page open
        // and clears the flag, so the next back closes it without resending.
        if (flag) {
            saveHeight();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The on-screen back button shares onBackPressed, so it also saves instead of leaving
            // while flag is set.
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.ll_menu:
                saveHeight();
                break;
            // A tap on the page background hides the soft keyboard.
            case R.id.ll_globa:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            default:
                break;
        }
    }

    /**
     * Runs from the response handler once the server accepts the value. It posts LMEvent 1000000
     * with an empty string, shows a toast and closes the page.
     */
    public synchronized void onSaveSucceeded() {

        EventBus.getDefault().post(new LMEvent(1000000, ""));

        Toast.makeText(this, "保存成功!", Toast.LENGTH_SHORT).show();
        finish();
    }

    private void saveHeight() {

        // Height is null before the first attempt, so this toast can appear only when a later
        // attempt repeats the previous text. It does not end the method, and the checks below
        // still run.
        if (heightEdit.getText().toString().equals(Height)) {
            Toast.makeText(this, "请修改身高", Toast.LENGTH_SHORT).show();

        }
        // Empty text never reaches the server and leaves flag and Height unchanged.
        if ("".equals(heightEdit.getText().toString())) {
            Toast.makeText(this, "身高不能为空", Toast.LENGTH_SHORT).show();
        } else {
            Height = heightEdit.getText().toString();
            // The comparison ignores case. Text equal to the stored height, such as 170 against
            // 170, sends no request and gets no reply handling.
            if (!Height.equalsIgnoreCase(DataManager.getInstance().getAccountInfo().getHeight())) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("height", Height);

                // The request carries only the height key, for the account's user id. The handler
                // below alone decides success or failure.
                ServiceEngine.getInstance().getApiCommon().updateUserInfo(DataManager.getInstance().getAccountInfo().getUserId(), map,

                        new ResponseHandler() {

                            @Override
                            public void onResponse(int code, String response,
                                                   JSONObject responseJsonObject) {
                                try {
                                    // Success needs both an HTTP 200 and a body whose code field
                                    // is 1000. The stored height is updated before onSaveSucceeded
                                    // closes the page, and the return skips the failure path.
                                    if (code == 200) {
                                        if (responseJsonObject.getInt("code") == 1000) {
                                            DataManager.getInstance().getAccountInfo().setHeight(Height);

                                            onSaveSucceeded();
                                            return;
                                        }
                                    }
                                } catch (Exception e) {
                                    // An exception, such as a null body or one without an integer
                                    // code field, is logged and then falls through to the failure
                                    // path.
                                    LogUtils.e("Nutrition365", e);
                                }
                                // Any reply other than a 200 with code 1000 ends here. Clearing
                                // flag lets the next back press leave instead of sending again.
                                flag = false;
                                Toast.makeText(ModifyHeightActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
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

        String str = heightEdit.getText().toString();

        // With a stored 170, typing 171 turns the save label red and sets flag. Restoring 170 or
        // clearing the field turns the label back to the divider colour and clears flag.
        if (!str.equalsIgnoreCase(DataManager.getInstance().getAccountInfo().getHeight())
                && !TextUtils.isEmpty(str)) {

            menuTextView.setTextColor(getResources().getColor(
                    R.color.color_Bright_red));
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
