/*
 * Loads one cared-for person's profile from the server, lets the user edit it, and saves it when
 * leaving. initData reads the "careId" extra and calls loadCareInfo, whose response parses the
 * data into careInfo and posts MSG_REFRESH; refreshView then copies careInfo into both the views
 * and the plain String fields, and clears it. Pickers and dialogs write straight into those String
 * fields, while the three text inputs are read back only in onBackPressed, just before
 * submitCareInfo sends every field. Unbinding is a separate request that can also close the
 * screen.
 */
package com.rc.nutrition365.home.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.iospick.DataPickerDialog;
import com.iospick.DatePickerDialog;
import com.iospick.DateUtil;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.dialog.MyItemDialogListener;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.bean.CareInfoBean;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：编辑关怀者档案
 *
 */
public class EditCareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 解除绑定 关怀类型
     */
    private int careType;

    //被关怀者信息
    private TextView relieveBindView;
    private EditText relationInput;
    private ImageView profileImage;
    private RelativeLayout nameLayout;
    private RelativeLayout sexLayout;
    private RelativeLayout birthLayout;
    private RelativeLayout heightLayout;

    private RelativeLayout weightLayout;
    private LinearLayout backLayout;
    private EditText nameInput;
    private TextView sexText;
    private TextView birthText;
    private TextView heightText;
    private TextView weightText;
    private EditText idInput;
    private LinearLayout bottomLayout;

    //被关怀者id
    private String careId;

    /**
     * Values of the profile being edited. refreshView fills them from the loaded bean, pickers and
     * onBackPressed overwrite them, and submitCareInfo sends them all; any field still holds null
     * if neither the load nor a picker has set it.
     */
    private String userId;
    private String userIco;
    private String username;
    private String careNick;
    private String gender;
    private String birth;
    private String height;
    private String weight;

    private String careRelate;
    //日期选择对话框
    private Dialog datePickerDialog;
    //身高体重选择对话框
    private Dialog dataPickerDialog;

    // Handler
    private static final int MSG_REFRESH = 0;
    /**
     * Posted by submitCareInfo on a 200 response, so finish is called from messageHandler rather
     * than from inside the response callback.
     */
    private static final int MSG_FINISH = 1;

    private static final String TAG = "EditCareActivity";
    /**
     * Holds a freshly loaded profile until refreshView applies it; non-null means there are server
     * values not yet shown.
     */
    private CareInfoBean careInfo;

    /**
     * Created with the no-argument constructor, so messages are delivered on the looper of the
     * thread that builds the activity; the network callbacks post here instead of touching views
     * themselves.
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH:
                    refreshView();
                    break;
                case MSG_FINISH:
                   finish();
                    break;
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_care;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(ViewUtil.getContext());
        // Also called from afterInit; it does nothing unless careInfo holds a newly loaded
        // profile.
        refreshView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(ViewUtil.getContext());
    }

    @Override
    protected void initViews() {


        //被关怀者信息
        relieveBindView = (TextView) findViewById(R.id.tv_relieve_bind);
        relationInput = (EditText) findViewById(R.id.et_relation1);
        profileImage = (ImageView) findViewById(R.id.profile_image);
        nameLayout = (RelativeLayout) findViewById(R.id.rl_name);

        sexLayout = (RelativeLayout) findViewById(R.id.rl_sex);

        birthLayout = (RelativeLayout) findViewById(R.id.rl_birth_date);
        heightLayout = (RelativeLayout) findViewById(R.id.rl_height);


        weightLayout = (RelativeLayout) findViewById(R.id.rl_weight);

        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        nameInput = (EditText) findViewById(R.id.et_name1);
        sexText = (TextView) findViewById(R.id.tv_sex1);
        birthText = (TextView) findViewById(R.id.tv_birth_date1);
        heightText = (TextView) findViewById(R.id.tv_height1);
        weightText = (TextView) findViewById(R.id.tv_weight1);
        idInput = (EditText) findViewById(R.id.tv_id1);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);

    }

    @Override
    protected void setListeners() {

        // Touching the bottom area makes it focusable and gives it focus, which pulls focus away
        // from the text inputs; returning false leaves the touch unconsumed so normal handling
        // continues.
        bottomLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bottomLayout.setFocusable(true);
                bottomLayout.setFocusableInTouchMode(true);
                bottomLayout.requestFocus();
                return false;
            }
        });
        //被关怀者信息
        relieveBindView.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        nameLayout.setOnClickListener(this);

        sexLayout.setOnClickListener(this);
        birthLayout.setOnClickListener(this);
        heightLayout.setOnClickListener(this);

        weightLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);


    }

    @Override
    public void onBackPressed() {

        // The three text inputs are not tracked while typing, so their current text is copied into
        // the fields here, right before the save request reads them.
        username = nameInput.getText().toString().trim();
        careNick = idInput.getText().toString().trim();

        careRelate = relationInput.getText().toString().trim();

        // The save request is asynchronous and super.onBackPressed runs at once without waiting; a
        // 200 response later posts MSG_FINISH.
        submitCareInfo();
        super.onBackPressed();
    }


    private void checkCareList() {
        // Asks for the current user's care list. An empty array opens AddAndAccreditCareActivity,
        // otherwise CareActivity receives the array as the "jsonResp" string extra, and in both
        // cases this screen finishes. A code other than 1000 shows the server message; a non-200
        // status or a JSON error shows nothing.
        ServiceEngine.getInstance().getApiShare().queryCareUsers(DataManager.getUserId(), new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject responseData) {
                try {
                    if (statusCode == 200) {
                        int code = responseData.getInt("code");
                        if (code == 1000) {
                            JSONArray jsonArray = responseData.getJSONArray("data");
                            if (jsonArray.length() == 0) {
                                Intent intent = new Intent(EditCareActivity.this, AddAndAccreditCareActivity.class);
                                startActivity(intent);
                            } else {
                                //查询关怀者列表界面
                                Intent intent = new Intent(EditCareActivity.this, CareActivity.class);
                                intent.putExtra("jsonResp", jsonArray.toString());
                                startActivity(intent);
                            }
                            finish();
                        } else {
                            ToastUtils.show(ViewUtil.getContext(), responseData.getString("message"), Toast.LENGTH_SHORT);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 提交绑定信息
     */
    private void submitCareInfo() {
        // Sends the owner's id, the cared-for userId and every edited field. Only status 200 is
        // handled: the fields and the response are logged, then MSG_FINISH is posted; the body's
        // "code" is not checked here.
        ServiceEngine.getInstance().getApiShare().editCareUserInfo(
                DataManager.getUserId(), userId, userIco, username, careNick,
                gender, birth, height, weight, careRelate,

                new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String message, JSONObject responseData) {


                        if (statusCode == 200) {
                            LogUtils.info(TAG, DataManager.getUserId() + "*" + userId + "*" +
                                    userIco + "*" + username + "*" + careNick + "*" +
                                    gender + "*" + birth + "*" + height + "*" +
                                    weight + "*" + careRelate);
                            LogUtils.info(TAG, responseData.toString());

                            messageHandler.sendEmptyMessage(MSG_FINISH);

                        }
                    }
                }
        );
    }

    @Override
    protected void initData() {

        // Defaults to 0 when the "number" extra is absent; only the value 1 changes what
        // unbindCare does after success.
        careType = getIntent().getIntExtra("number", 0);
        Intent intent = getIntent();
        careId = intent.getStringExtra("careId");
        // The profile arrives asynchronously, so the views stay empty until the response's
        // MSG_REFRESH is handled.
        loadCareInfo(careId);
    }

    @Override
    protected void afterInit() {
        refreshView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;


            //性别
            case R.id.rl_sex:
                // Picking the first entry stores "male", any other entry "female"; the label shown
                // and the value sent differ.
                List<String> stringList = new ArrayList<>();
                stringList.add("男");
                stringList.add("女");
                DialogManager.showBottomListDialog(EditCareActivity.this, stringList, "取消", true, true, new MyItemDialogListener() {
                    @Override
                    public void onItemSelected(String s, int position) {
                        if (s.equals("男")) {
                            gender = "male";
                            sexText.setText("男");
                        } else {
                            gender = "female";
                            sexText.setText("女");
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;

            //生日
            case R.id.rl_birth_date:
                // The picker always opens on the same fixed date, not on the birth date currently
                // loaded.
                showDatePicker(DateUtil.parseDate("1990-01-01"));
                break;

            //身高
            case R.id.rl_height:
                List<String> cmList = new ArrayList<String>();
                // Heights from 100 to 210 cm inclusive, 111 entries; the "cm" suffix is what
                // showItemPicker uses to tell a height from a weight.
                for (int i = 100; i < 211; i++) {
                    cmList.add(i + "cm");
                }
                showItemPicker(cmList);
                break;

            //体重
            case R.id.rl_weight:
                List<String> kgList = new ArrayList<String>();
                // Weights from 30 to 120 kg inclusive, 91 entries, each ending in "kg".
                for (int i = 30; i < 121; i++) {
                    kgList.add(i + "kg");
                }
                showItemPicker(kgList);
                break;

            //解除绑定
            case R.id.tv_relieve_bind:
                // The dialog result is read as an int right away; the unbind request is sent only
                // when it equals 1.
                int relieveType = DialogManager.showConfirmDialog(EditCareActivity.this, "解除绑定", "确定要解除吗？", "确认", "取消");
                if (relieveType == 1) {
                    unbindCare();
                }

                break;
        }
    }

    /**
     * 日期选择
     */
    private void showDatePicker(List<Integer> list) {
        // Expects list to hold year, month and day at indices 0, 1 and 2, as DateUtil.parseDate
        // returns them in this class; each value is reduced by one before being passed as the
        // initial selection.
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(this);
        builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int[] selectedDate) {
                // Month and day are zero-padded to two digits: month 3 becomes "03" while 12 stays
                // "12", so birth has the year-MM-dd shape sent to the server.
                birth = selectedDate[0] + "-"
                        + (selectedDate[1] > 9 ? selectedDate[1] : "0"
                        + selectedDate[1])
                        + "-"
                        + (selectedDate[2] > 9 ? selectedDate[2] : "0"
                        + selectedDate[2]);
                birthText.setText(birth);
            }

            @Override
            public void onCancel() {

            }
        }).setSelectYear(list.get(0) - 1).setSelectMonth(list.get(1) - 1)
                .setSelectDay(list.get(2) - 1);
        // Caps the selectable range at the current year, month and day.
        builder.setMaxYear(DateUtil.getCurrentYear());
        builder.setMaxMonth(DateUtil.parseDate(DateUtil.getCurrentDate()).get(1));
        builder.setMaxDay(DateUtil.parseDate(DateUtil.getCurrentDate()).get(2));
        datePickerDialog = builder.create();
        datePickerDialog.show();
    }

    /**
     * 身高体重选择
     */
    private void showItemPicker(List<String> list) {
        // Index 1 is passed as the initial selection, which is 101cm or 31kg in the lists built by
        // onClick.
        dataPickerDialog = new DataPickerDialog.Builder(this).setData(list)
                .setSelection(1).setCancelText("取消").setOnDataSelectedListener(new DataPickerDialog.OnDataSelectedListener() {
                    @Override
                    public void onDataSelected(String data, int position) {
                        // This dialog does not know which list it shows, so the "cm" suffix
                        // decides which field and label get the value; anything else is treated as
                        // a weight.
                        if (data.contains("cm")) {
                            height = data;
                            heightText.setText(data);
                        } else {
                            weight = data;
                            weightText.setText(data);
                        }

                    }

                    @Override
                    public void onCancel() {

                    }
                }).create();
        dataPickerDialog.show();
    }

    public void refreshView() {

        // onResume also calls this. The loaded values are applied once and then cleared, so a
        // later resume keeps unsaved text and picker edits.
        if (careInfo != null) {
            nameInput.setText(careInfo.getUsername());
            idInput.setText(careInfo.getCareNick());
            // Any gender other than "male", including null, shows the female label.
            if ("male".equals(careInfo.getGender())) {
                sexText.setText("男");
            } else {
                sexText.setText("女");
            }
            birthText.setText(careInfo.getBirth());
            // The stored height may or may not carry its unit; stripping then appending "cm" shows
            // both "170" and "170cm" as "170cm". A null or empty height leaves the label's
            // previous text.
            if (careInfo.getHeight() != null && !careInfo.getHeight().equals("")){
                String careHeight = careInfo.getHeight().replace("cm","");
                heightText.setText(careHeight+"cm");
            }


            // Same normalisation for weight, with "kg".
            if (careInfo.getWeight() != null && !careInfo.getWeight().equals("")){
                String careWeight = careInfo.getWeight().replace("kg","");
                weightText.setText(careWeight+"kg");
            }

            relationInput.setText(careInfo.getCareRelate());
            Glide.with(ViewUtil.getContext()).load(careInfo.getUserico()).centerCrop().placeholder(R.mipmap.message_image_default).crossFade().into(profileImage);

            // Server values become the baseline for the save request; height and weight keep their
            // server form, with or without the unit, until a picker replaces them.
            userId = careInfo.getUserId();
            userIco = careInfo.getUserico();
            username = careInfo.getUsername();
            careNick = careInfo.getCareNick();
            gender = careInfo.getGender();
            birth = careInfo.getBirth();
            height = careInfo.getHeight();
            weight = careInfo.getWeight();

            careRelate = careInfo.getCareRelate();
            careInfo = null;

        }
    }

    public void loadCareInfo(String careid) {
        // On status 200 and code 1000, the "data" object is converted to CareInfoBean and
        // MSG_REFRESH is posted so refreshView runs through messageHandler. Other codes, other
        // statuses and JSON errors leave careInfo unchanged.
        ServiceEngine.getInstance().getApiShare().queryCareUserInfo
                (DataManager.getUserId(), careid, new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String message, JSONObject responseData) {
                        if (statusCode == 200) {
                            LogUtils.info("生成", responseData.toString());
                            try {
                                int code = responseData.getInt("code");
                                if (code == 1000) {
                                    JSONObject json = responseData.getJSONObject("data");
                                    careInfo = GsonTools.fromJson(json.toString(), CareInfoBean.class);
                                    messageHandler.sendEmptyMessage(MSG_REFRESH);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 解除绑定
     */
    private void unbindCare(){
        // Unbinds careId from the current user. Only status 200 with code 1000 counts as success:
        // then, if the screen was opened with "number" 1, it opens AddAndAccreditCareActivity and
        // posts event 1000036 on the default EventBus, and in every success case it finishes.
        // Failures leave the screen open without a message.
        ServiceEngine.getInstance().getApiShare().unbindCare(careId, DataManager.getUserId(), new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject responseData) {
                try {
                    if (statusCode == 200) {

                        if (responseData.getInt("code") == 1000) {
                            LogUtils.e("解除", responseData.toString());
                            if (careType==1){
                                Intent intent = new Intent(EditCareActivity.this, AddAndAccreditCareActivity.class);
                                startActivity(intent);
                                EventBus.getDefault().post(new LMEvent(1000036, ""));
                            }

                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
