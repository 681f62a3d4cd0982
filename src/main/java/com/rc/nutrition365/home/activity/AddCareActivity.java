/*
 * Adds a care member from an authorization code and a relation name, then reloads the care list
 * and moves on to the matching screen. Two text watchers keep the add button's clickable state and
 * colour in step with whether both fields hold text. A successful add is passed to a Handler
 * message, which posts an LMEvent on the default EventBus and then queries the care users. An
 * empty list opens AddAndAccreditCareActivity; otherwise CareActivity gets the list as a JSON
 * string, and this screen finishes in both cases.
 */
package com.rc.nutrition365.home.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加成员界面
 */

public class AddCareActivity extends BaseActivity {

    /**
     * Message what-value that the add callback sends to the handler on success.
     */
    private static final int MSG_ADD_SUCCESS = 0;
    private EditText codeInput;
    private EditText relationInput;
    /**
     * Clickable state and colour are switched by the two text watchers.
     */
    private TextView addButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_care;
    }

    @Override
    protected void initViews() {
        TextView titleTextView = (TextView) findViewById(R.id.tv_title_item);
        titleTextView.setText("添加成员");

        codeInput = (EditText) findViewById(R.id.et_code_add_care_activity);
        relationInput = (EditText) findViewById(R.id.et_relation_add_care_activity);
        addButton = (TextView) findViewById(R.id.tv_add_add_care_activity);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.iv_back_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // setOnClickListener makes the view clickable, so before the first edit the button
        // responds anyway; submitAddCare's empty checks cover that case.
        findViewById(R.id.tv_add_add_care_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAddCare();
            }
        });

        // Enables the button only when this field and the relation field both hold text; the
        // length is untrimmed, so spaces alone still enable it.
        TextWatcher textWatch = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {

                if (cs.length() != 0 && relationInput.getText().length() != 0) {
                    addButton.setClickable(true);
                    addButton.setTextColor(ViewUtil.getColor(R.color.red_main));
                } else {
                    addButton.setClickable(false);

                    addButton.setTextColor(ViewUtil.getColor(R.color.publish_default));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        };

        // editText 添加监听事件
        codeInput.addTextChangedListener(textWatch);

        // Mirror of the watcher above, checking the code field as the other input.
        relationInput.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {

                if (cs.length() != 0 && codeInput.getText().length() != 0) {

                    addButton.setClickable(true);
                    addButton.setTextColor(ViewUtil.getColor(R.color.red_main));
                } else {
                    addButton.setClickable(false);
                    addButton.setTextColor(ViewUtil.getColor(R.color.publish_default));

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void afterInit() {

    }

    public void submitAddCare() {
        String code = codeInput.getText().toString().trim();
        String relation = relationInput.getText().toString().trim();
        // Empty input after trimming returns without any message.
        if ("".equals(code)) {
            return;
        }
        if ("".equals(relation)) {
            return;
        }

        ServiceEngine.getInstance().getApiShare().addCarePerson(DataManager.getUserId(), code, relation, new ResponseHandler() {

            @Override
            public void onResponse(int statusCode, String resultMsg, JSONObject content) {
                // A non-200 status is ignored silently; a code other than 1000 shows the
                // wrong-code toast, and JSON errors are only printed.
                if (statusCode == 200) {
                    LogUtils.info("添加", content.toString());
                    try {
                        if (content.getInt("code") == 1000) {
                            // Success continues through the handler instead of calling
                            // loadCareStatus directly.
                            handler.sendEmptyMessage(MSG_ADD_SUCCESS);

                        } else {
                            ToastUtils.show(AddCareActivity.this, "输入的授权码有误，请重新输入", Toast.LENGTH_SHORT);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ADD_SUCCESS:
                    // The event is posted before the list is reloaded, whatever the reload's
                    // result turns out to be.
                    EventBus.getDefault().post(new LMEvent(1000036, ""));
                    loadCareStatus();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 加载成员列表并跳转
     */
    private void loadCareStatus() {
        // On code 1000 the screen always finishes after starting the next screen; any other code
        // shows the server's message and keeps this screen open.
        ServiceEngine.getInstance().getApiShare().queryCareUsers(DataManager.getUserId(), new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String resultMsg, JSONObject content) {
                try {

                    if (statusCode == 200) {

                        if (content.getInt("code") == 1000) {
                            JSONArray data = content.getJSONArray("data");

                            Intent intent;
                            if (data.length() == 0) {
                                intent = new Intent(AddCareActivity.this, AddAndAccreditCareActivity.class);
                                startActivity(intent);

                            } else {
                                intent = new Intent(AddCareActivity.this, CareActivity.class);
                                // The array is passed as a string under "jsonResp" for
                                // CareActivity to parse.
                                intent.putExtra("jsonResp", data.toString());
                                startActivity(intent);

                            }

                            finish();

                        } else {
                            // getString throws if "message" is missing; that JSONException is
                            // caught below and only printed.
                            ToastUtils.show(ViewUtil.getContext(), content.getString("message"), Toast.LENGTH_SHORT);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
