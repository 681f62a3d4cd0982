/*
 * Edits the account's nickname and asks before leaving with unsaved text. onTextChanged sets flag
 * when the text differs from the stored name, and it clears save. saveName sets save first. Then,
 * for non-empty changed text, it calls updateUserInfo. On a 200 reply with body code 1000, it
 * stores the name, posts an event and closes. onBackPressed reads both flags. It leaves at once
 * after a save attempt or when nothing changed, and otherwise shows a two-button dialog. A failed
 * save keeps the page open and shows no message.
 */
package com.rc.nutrition365.account.activity;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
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
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ModifyNameActivity extends BaseActivity implements TextWatcher,
        OnClickListener {

    private EditText nameEdit;
    private LinearLayout globalLayout, backLayout, menuLayout;
    private TextView menuTextView, titleView, hintView;
    private String saveName;
    /**
     * 编辑文本最后一次内容
     */
    private CharSequence temp;
    /**
     * flag starts true, so until onTextChanged runs, back asks for confirmation. save becomes true
     * on each save attempt, whether or not it succeeds, and back then closes without asking until
     * the text is edited again.
     */
    private boolean flag = true, save = false;
    /**
     * Text of the last save attempt that passed the empty check, null before the first. It is read
     * only to spot a repeat attempt with the same text.
     */
    private String name = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_name;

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
        nameEdit = (EditText) findViewById(R.id.et_name);
        globalLayout = (LinearLayout) findViewById(R.id.ll_globa);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
        menuTextView = (TextView) findViewById(R.id.menutext);
        titleView = (TextView) findViewById(R.id.text);
    }

    @Override
    protected void setListeners() {
        // The field also gets this click listener, but onClick has no case for its id, so tapping
        // the field runs nothing here.
        nameEdit.setOnClickListener(this);
        globalLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        menuLayout.setOnClickListener(this);
        nameEdit.requestFocus();
        nameEdit.addTextChangedListener(this);
    }

    @Override
    protected void initData() {
        // Loads the stored nickname and puts the cursor after its last character. If the watcher
        // is already attached, this setText runs onTextChanged, which finds the text equal to the
        // stored name, clears flag and clears save.
        String saveName = DataManager.getInstance().getAccountInfo().getUserName();
        nameEdit.setText(saveName);
        String str = nameEdit.getText().toString();
        nameEdit.setSelection(str.length(), str.length());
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
            case R.id.ll_menu:
                saveName();
                break;
            case R.id.ll_globa:
                // A tap on the page background hides the soft keyboard.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;

        }
    }

    /**
     * Called from the response handler after the server accepts the name. It posts LMEvent 1000000
     * with an empty string, shows a toast and closes the page.
     */
    public synchronized void onSaveSucceeded() {

        EventBus.getDefault().post(new LMEvent(1000000, ""));

        Toast.makeText(this, "保存成功!", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Leaves at once after a save attempt with no later edit, or when the text matches the stored name.
        // Otherwise it asks first.
        if (save || !flag) {
            finish();

        } else {


            // A two-button dialog. btn_1 dismisses it and closes the page, dropping the edit.
            // btn_2 only dismisses it, so the edit stays and save and flag keep their values.
            final Dialog dialog = DialogManager.createLayoutDialog(ModifyNameActivity.this, R.layout.dialog_msg_2button, 0, 0.0F);
            final TextView title = (TextView) dialog.findViewById(R.id.tv_title);
            title.setText("退出");
            final TextView msg = (TextView) dialog.findViewById(R.id.tv_msg);
            msg.setText("修改的资料没有保存？确定退出");
            final TextView btn1 = (TextView) dialog.findViewById(R.id.btn_1);
            dialog.show();

            btn1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });

            final TextView btn2 = (TextView) dialog.findViewById(R.id.btn_2);
            btn2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    private void saveName() {
        // Set before any check, so an empty-name toast, an unchanged name or a failed request each
        // count as an attempt. After that, back closes without the dialog until the text is edited
        // again.
        save = true;
        // name is null before the first attempt, so this toast appears only when an attempt
        // repeats the previous text. The method goes on to the checks below regardless.
        if (nameEdit.getText().toString().equals(name)) {
            Toast.makeText(this, "请修改昵称", Toast.LENGTH_SHORT).show();

        }
        if ("".equals(nameEdit.getText().toString())) {
            Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
        } else {
            name = nameEdit.getText().toString();
            // Names that differ only in case, such as amy against a stored Amy, count as
            // unchanged, so no request is sent.
            if (!name.equalsIgnoreCase(DataManager.getInstance().getAccountInfo().getUserName())) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("username", name);
                final String userId = DataManager.getInstance().getAccountInfo().getUserId();
                // Sends only the username key for the captured user id. The page stays open until
                // the handler reports success.
                ServiceEngine.getInstance().getApiCommon().updateUserInfo(userId, map,
                        new ResponseHandler() {

                            @Override
                            public void onResponse(int code, String response,
                                                   JSONObject responseJsonObject) {
                                try {
                                    if (code == 200) {
                                        // Only an HTTP 200 with body code 1000 stores the name
                                        // locally and closes the page. Any other reply leaves the
                                        // page open with no message. An exception, such as one
                                        // from a body missing the code field, is only logged.
                                        if (responseJsonObject.getInt("code") == 1000) {
                                            DataManager.getInstance().getAccountInfo().setUserName(name);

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
        // Every edit clears save, so after editing past a save attempt, back asks for confirmation
        // again.
        save = false;
        String str = nameEdit.getText().toString();
        // The branch order decides the empty case. With a stored name Amy, clearing the field
        // differs from Amy, so this branch runs: the label turns red and flag is set. The isEmpty
        // branch is reached only when the stored name is itself empty, and it ends the same way as
        // the final branch.
        if (!str.equalsIgnoreCase(DataManager.getInstance().getAccountInfo().getUserName())) {
            menuTextView.setTextColor(getResources().getColor(
                    R.color.color_Bright_red));
            flag = true;

        } else if (TextUtils.isEmpty(str)) {
            menuTextView.setTextColor(getResources().getColor(
                    R.color.head_dividing_line));
            flag = false;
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
