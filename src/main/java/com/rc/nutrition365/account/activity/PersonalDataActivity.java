/*
 * Shows and edits the signed-in user's profile: name, sex, birth date, height, weight, phone and
 * avatar, all read from the shared account info held by DataManager. Each picker sends one field
 * through updateUserInfo. On a success reply (HTTP 200 and code 1000) that field is written back
 * to the account info and an LMEvent is posted, which this activity's own onUserEvent subscriber
 * answers by redrawing through updateViews. The name is an inline EditText, and it is saved as a
 * side effect whenever another field is picked or back is pressed, if it differs from the stored
 * name. Avatar changes run through chained activity results (action sheet, camera or gallery, clip
 * screen), then an upload and a second profile update carrying the returned URL.
 */
package com.rc.nutrition365.account.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.actionsheet.ActionSheet;
import com.iospick.DataPickerDialog;
import com.iospick.DatePickerDialog;
import com.iospick.DateUtil;
import com.photopicker.SelectModel;
import com.photopicker.intent.PhotoPickerIntent;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.RedCheryEngine;
import com.rc.nutrition365.auxiliary.Setupthe.SetUpPayPwdActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.dialog.MyItemDialogListener;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.imagepicker.ClipImageActivity;
import com.rc.nutrition365.helper.imagepicker.ImagePickerActivity;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.utils.KeyBoardUtil;
import com.rc.nutrition365.lib.utils.ImageUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.PathUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class PersonalDataActivity extends BaseActivity implements View.OnClickListener, ActionSheet.ActionSheetListener {
    private ImageView profileImage;

    private RelativeLayout nameLayout;
    private RelativeLayout sexLayout;
    private RelativeLayout birthDateLayout;
    private RelativeLayout heightLayout;
    private RelativeLayout weightLayout;
    private RelativeLayout mobilePhoneLayout;
    private RelativeLayout headImageLayout;

    private LinearLayout backLayout;

    private EditText nameEdit;

    private TextView sexText;
    private TextView birthDateText;
    private TextView heightText;
    private TextView weightText;
    private TextView mobilePhoneText;
    private TextView heightUnitText;
    private TextView weightUnitText;
    private TextView mobilePhoneVerifyText;
    private TextView expertInfoText;
    private TextView idText;
    private LinearLayout bottomLayout;

    /**
     * When true, a non-OK activity result finishes this screen, and a clipped image is handed back
     * to the caller with setResult instead of being uploaded.
     */
    private boolean pickMode;

    private Dialog dateDialog;
    private Dialog dataPickerDialog;

    private Bitmap avatarBitmap;

    /**
     * Local path of the image last picked or clipped. uploadAvatar sends this file, and after the
     * profile update succeeds it is copied to the cached head image path, so it must be set before
     * uploadAvatar runs.
     */
    private String selectedImagePath = null;

    private TextView contentText;

    /**
     * Base for the derived request codes: 10 * 100 gives 1000 for clip, 1001 for select and 1002
     * for capture. These stay apart from REQUEST_PICK_IMAGE (10000).
     */
    private static final int requestCodeBase = 10;

    /**
     * Set in saveAvatarImage to the current time in milliseconds and used as the saved PNG's file
     * name, for example 1700000000000.png in the image directory.
     */
    private long sessionTimestamp;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_data;
    }

    /**
     * Rereads the shared account info on every resume, so values changed elsewhere (such as a new
     * phone number) show up here. The page start is paired with the page end in onPause for
     * analytics.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ViewUtil.getPageName());
        updateViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ViewUtil.getPageName());
    }

    @Override
    protected void initViews() {
        profileImage = (ImageView) findViewById(R.id.profile_image);

        nameLayout = (RelativeLayout) findViewById(R.id.rl_name);
        sexLayout = (RelativeLayout) findViewById(R.id.rl_sex);
        birthDateLayout = (RelativeLayout) findViewById(R.id.rl_birth_date);
        heightLayout = (RelativeLayout) findViewById(R.id.rl_height);
        weightLayout = (RelativeLayout) findViewById(R.id.rl_weight);
        mobilePhoneLayout = (RelativeLayout) findViewById(R.id.rl_mobile_phone);
        headImageLayout = (RelativeLayout) findViewById(R.id.rl_head_image);

        backLayout = (LinearLayout) findViewById(R.id.ll_back);

        heightUnitText = (TextView) findViewById(R.id.tv_centimeter);
        weightUnitText = (TextView) findViewById(R.id.tv_kilogram);
        mobilePhoneVerifyText = (TextView) findViewById(R.id.tv_verification);

        nameEdit = (EditText) findViewById(R.id.tv_name1);

        sexText = (TextView) findViewById(R.id.tv_sex1);
        birthDateText = (TextView) findViewById(R.id.tv_birth_date1);
        heightText = (TextView) findViewById(R.id.tv_height1);
        weightText = (TextView) findViewById(R.id.tv_weight1);
        mobilePhoneText = (TextView) findViewById(R.id.tv_mobile_phone1);
        expertInfoText = (TextView) findViewById(R.id.tv_look_information);
        idText = (TextView) findViewById(R.id.tv_id1);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);

        contentText = (TextView) findViewById(R.id.text);

        // The phone button label changes only when a phone number is already stored; otherwise the
        // label from the layout is kept.
        if (!TextUtils.isEmpty(DataManager.getInstance().getAccountInfo().getPhone())) {
            mobilePhoneVerifyText.setText("更换手机");
        }
    }


    @Override
    protected void setListeners() {
        // Touching the bottom area makes it focusable and gives it focus, which pulls focus out of
        // nameEdit. Returning false lets the touch go on to normal handling.
        bottomLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bottomLayout.setFocusable(true);
                bottomLayout.setFocusableInTouchMode(true);
                bottomLayout.requestFocus();
                return false;
            }
        });

        // Needed for onUserEvent to receive the profile-changed events; it is undone in onDestroy.
        EventBus.getDefault().register(this);

        profileImage.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        birthDateLayout.setOnClickListener(this);
        heightLayout.setOnClickListener(this);
        weightLayout.setOnClickListener(this);
        mobilePhoneLayout.setOnClickListener(this);
        headImageLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        // Closes the keyboard first so it does not stay over the next screen, then opens
        // ProfessorActivity with the extra "edit" set to 1.
        expertInfoText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyBoardUtil.closeKeyboard(nameEdit, PersonalDataActivity.this);
                Intent infoIntent = new Intent();
                infoIntent.putExtra("edit", 1);
                infoIntent.setClass(PersonalDataActivity.this, ProfessorActivity.class);
                startActivity(infoIntent);
            }
        });
    }

    /**
     * Saves a pending name edit only when the text differs from the stored user name. The request
     * is only fired, and the activity finishes without waiting for the reply.
     */
    @Override
    public void onBackPressed() {
        if (!nameEdit.getText().toString().equals(DataManager.getInstance().getAccountInfo().getUserName())) {
            updateUserInfo("username", nameEdit.getText().toString());
        }
        super.onBackPressed();
    }

    @Override
    protected void initData() {
        // getAccountType() must not be null. The expert info link is shown only for "expert".
        if (DataManager.getInstance().getAccountInfo().getAccountType().equals("expert")) {
            expertInfoText.setVisibility(View.VISIBLE);
        }
        updateViews();
    }

    @Override
    protected void afterInit() {
        updateViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Routes each row tap to its picker. Every picker callback saves the chosen field and then
     * also saves a changed name, because the name has no save button of its own.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.rl_birth_date:
                // The date picker always opens positioned at 1990-01-01, not at the stored birth
                // date.
                showDatePicker(DateUtil.parseDate("1990-01-01"));
                break;
            case R.id.rl_weight:
                List<String> weights = new ArrayList<String>();
                // Builds 91 weight entries, from "30kg" to "120kg". showDataPicker later strips
                // the "kg" suffix before sending.
                for (int i = 30; i < 121; i++) {
                    weights.add(i + "kg");
                }
                showDataPicker(weights);
                break;
            case R.id.rl_height:
                List<String> heights = new ArrayList<String>();
                // Builds 111 height entries, from "100cm" to "210cm". The "cm" suffix is what
                // tells showDataPicker to update height rather than weight.
                for (int i = 100; i < 211; i++) {
                    heights.add(i + "cm");
                }
                showDataPicker(heights);
                break;
            case R.id.rl_sex:
                List<String> sexOptions = new ArrayList<String>();
                sexOptions.add("男");
                sexOptions.add("女");
                DialogManager.showBottomListDialog(this, sexOptions, "取消", true, true, new MyItemDialogListener() {
                    @Override
                    public void onItemSelected(String item, int position) {
                        // "男" is sent as "male"; any other choice, which here can only be "女", is
                        // sent as "female". updateViews maps them back the same way.
                        if (item.equals("男")) {
                            updateUserInfo("sex", "male");
                        } else {
                            updateUserInfo("sex", "female");
                        }

                        if (!nameEdit.getText().toString().equals(DataManager.getInstance().getAccountInfo().getUserName())) {
                            updateUserInfo("username", nameEdit.getText().toString());
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                });
                break;
            case R.id.rl_mobile_phone:
                // Phone changes go to a separate flow that starts at its old-phone verification
                // step. The new value reaches this screen through onResume or an event.
                startActivity(SetUpPayPwdActivity.createIntent(SetUpPayPwdActivity.TYPE_UPDATE_PHONE_OLD));
                break;
            case R.id.rl_head_image:
                // With no stored head image URL the camera/gallery action sheet opens. Otherwise
                // ImagePickerActivity shows the cached head image file if it exists, or else the
                // default male icon as a drawable URI, and replies under REQUEST_PICK_IMAGE.
                if (TextUtils.isEmpty(DataManager.getInstance().getAccountInfo().getHeadImageUrl()))
                    showAvatarActionSheet();
                else {
                    Intent intent = new Intent(this, ImagePickerActivity.class);
                    if (!PathUtils.fileExists(RedCheryEngine.getHeadImagePath())) {
                        intent.putExtra("icon", "drawable://" + R.mipmap.icon_defaultmale);
                    } else {
                        intent.putExtra("path", RedCheryEngine.getHeadImagePath());
                    }
                    intent.putExtra("pickmode", true);
                    startActivityForResult(intent, REQUEST_PICK_IMAGE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * selectDateValues is read as [year, month, day], and each value is passed to the builder
     * minus one: 1990-01-01 gives 1989, 0, 0. The upper bounds come from today's date, so the
     * latest day that can be picked is today.
     */
    private void showDatePicker(final List<Integer> selectDateValues) {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(this);
        builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onDateSelected(int[] selectDate) {

                // Pads month and day to two digits: a selection of {2001, 3, 7} is sent as
                // "2001-03-07", while {2001, 11, 25} stays "2001-11-25".
                updateUserInfo("birthday", selectDate[0] + "-" + (selectDate[1] > 9 ? selectDate[1] : ("0" + selectDate[1])) + "-" + (selectDate[2] > 9 ? selectDate[2] : ("0" + selectDate[2])));

                if (!nameEdit.getText().toString().equals(DataManager.getInstance().getAccountInfo().getUserName())) {
                    updateUserInfo("username", nameEdit.getText().toString());
                }
            }
        }).setSelectYear(selectDateValues.get(0) - 1).setSelectMonth(selectDateValues.get(1) - 1).setSelectDay(selectDateValues.get(2) - 1);


        builder.setMaxYear(DateUtil.getCurrentYear());

        builder.setMaxMonth(DateUtil.parseDate(DateUtil.getCurrentDate()).get(1));
        builder.setMaxDay(DateUtil.parseDate(DateUtil.getCurrentDate()).get(2));

        dateDialog = builder.create();

        dateDialog.show();
    }


    /**
     * One picker serves both height and weight. The initial selection is index 1, the second
     * entry, so "31kg" or "101cm". The selected string itself decides which field is updated.
     */
    private void showDataPicker(final List<String> values) {
        dataPickerDialog = new DataPickerDialog.Builder(this).setData(values)
                .setSelection(1).setCancelText("取消").setOnDataSelectedListener(new DataPickerDialog.OnDataSelectedListener() {

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDataSelected(String selectedValue, int position) {
                        // "175cm" contains "cm" and is sent as height "175". Any other string is
                        // treated as weight, so "62kg" is sent as weight "62".
                        if (selectedValue.contains("cm")) {
                            updateUserInfo("height", selectedValue.replace("cm", ""));
                        } else {
                            updateUserInfo("weight", selectedValue.replace("kg", ""));
                        }

                        if (!nameEdit.getText().toString().equals(DataManager.getInstance().getAccountInfo().getUserName())) {
                            updateUserInfo("username", nameEdit.getText().toString());
                        }
                    }
                }).create();

        dataPickerDialog.show();
    }

    /**
     * The theme is set before the sheet is built so the sheet picks up the iOS7-style look. Button
     * taps come back to onOtherButtonClick: index 0 opens the camera and index 1 opens the
     * gallery.
     */
    public void showAvatarActionSheet() {
        setTheme(R.style.ActionSheetStyleiOS7);
        ActionSheet.createBuilder(PersonalDataActivity.this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "从手机相册提取")
                .setCancelableOnTouchOutside(true).setListener(PersonalDataActivity.this).show();
    }

    /**
     * Sends a one-entry map {key: value} for the current user id. Only a reply with HTTP 200 and
     * code 1000 changes local state. Then the matching account field is set for birthday, height,
     * weight, sex or username, and event 1000002 is posted for any key. Any other reply leaves
     * local values alone, so the next redraw shows the old value. Exceptions while reading the
     * reply, such as a missing "code", are logged and swallowed.
     */
    private void updateUserInfo(final String key, final String value) {
        HashMap<String, String> additionalValues = new HashMap<String, String>();
        additionalValues.put(key, value);
        ServiceEngine.getInstance().getApiCommon().updateUserInfo(DataManager.getInstance().getAccountInfo().getUserId(), additionalValues, new ResponseHandler() {

            @Override
            public void onResponse(int statusCode, String responseString, JSONObject response) {
                try {
                    if (statusCode == 200 && response.getInt("code") == 1000) {
                        if (key.equals("birthday")) {
                            DataManager.getInstance().getAccountInfo().setBirthDate(value);
                        }

                        if (key.equals("height")) {
                            DataManager.getInstance().getAccountInfo().setHeight(value);
                        }

                        if (key.equals("weight")) {
                            DataManager.getInstance().getAccountInfo().setWeight(value);
                        }
                        if (key.equals("sex")) {
                            DataManager.getInstance().getAccountInfo().setSex(value);
                        }
                        if (key.equals("username")) {
                            DataManager.getInstance().getAccountInfo().setUserName(value);
                        }
                        EventBus.getDefault().post(new LMEvent(1000002, ""));
                    }
                } catch (Exception ex) {
                    LogUtils.e("Nutrition365", ex);
                }
            }
        });
    }


    /**
     * Posts the same event type that updateUserInfo posts, so every subscriber, this activity
     * included, redraws through updateViews.
     */
    public synchronized void notifyUserChanged() {
        EventBus.getDefault().post(new LMEvent(1000002, ""));
    }

    /**
     * 上传头像
     */
    private void uploadAvatar() {
        // Runs two requests in sequence. First it uploads the file at selectedImagePath, passing
        // the current head image URL along, and reads the new URL from data[0].url. Then it sends
        // that URL as "usericon". Only after both succeed is the URL stored, the local file copied
        // to the head image cache path, and events 1000000 and 1000002 posted. Each of those makes
        // onUserEvent redraw. A failure at either step only logs, and the image already shown on
        // screen stays in place.
        ServiceEngine.getInstance().getApiBase()
                .uploadFile(DataManager.getInstance().getAccountInfo().getHeadImageUrl(), selectedImagePath,
                        new ResponseHandler() {

                            @Override
                            public void onResponse(int statusCode, String responseString, JSONObject response) {
                                try {
                                    if (statusCode == 200 && response.getInt("code") == 1000) {
                                        final String imageUrl = response.getJSONArray("data").getJSONObject(0).getString("url");
                                        if (!selectedImagePath.equalsIgnoreCase(DataManager.getInstance().getAccountInfo().getHeadImageUrl())) {
                                        }

                                        HashMap<String, String> additionalValues = new HashMap<String, String>();
                                        additionalValues.put("usericon", imageUrl);
                                        ServiceEngine.getInstance().getApiCommon()
                                                .updateUserInfo(DataManager.getInstance().getAccountInfo()
                                                        .getUserId(), additionalValues, new ResponseHandler() {

                                                    @Override
                                                    public void onResponse(int statusCode, String responseString,
                                                                           JSONObject response) {
                                                        try {
                                                            if (statusCode == 200 && response.getInt("code") == 1000) {
                                                                DataManager.getInstance().getAccountInfo().setHeadImageUrl(
                                                                        imageUrl);
                                                                PathUtils.copyFile(selectedImagePath, RedCheryEngine.getHeadImagePath());
                                                                EventBus.getDefault().post(new LMEvent(1000000, ""));
                                                                notifyUserChanged();

                                                            }
                                                        } catch (Exception ex) {
                                                            LogUtils.e(
                                                                    "Nutrition365"
                                                                    , ex);
                                                        }

                                                    }

                                                });
                                    }
                                } catch (Exception ex) {
                                    LogUtils.e("Nutrition365", ex);
                                }
                            }

                        });
    }

    /**
     * The bitmap is shown at once, before the upload finishes. The upload itself sends the file at
     * selectedImagePath, not this bitmap, so callers set that path first.
     */
    public void setAvatarBitmap(Bitmap avatarBitmap) {
        profileImage.setImageBitmap(avatarBitmap);
        uploadAvatar();
    }

    public static final int REQUEST_PICK_IMAGE = 10000;

    public static final int REQUEST_CLIP_IMAGE = requestCodeBase * 100;

    public static final int REQUEST_SELECT_PHOTO = requestCodeBase * 100 + 1;

    public static final int REQUEST_CAPTURE_PHOTO = requestCodeBase * 100 + 2;

    private static final int REQUEST_CAMERA_PERMISSION = 291;

    private static final int REQUEST_STORAGE_PERMISSION = 292;

    /**
     * Computed once when the class loads, so every capture in the process writes to this same file
     * and replaces the previous photo.
     */
    public static final String cameraImagePath = PathUtils.getImageDir() + PathUtils.createFileName("jpg");

    /**
     * A REQUEST_PICK_IMAGE result is handled in its own branch first: the returned "path" is shown
     * and uploaded. It then also reaches the switch below, where it matches the default case. A
     * non-OK result of any kind sets RESULT_CANCELED and finishes the screen only in pick mode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (resultCode == RESULT_OK
                && requestCode == REQUEST_PICK_IMAGE) {
            selectedImagePath = data.getStringExtra("path");
            Bitmap bitmap = ImageUtils.decodeBitmap(selectedImagePath, 1);
            profileImage.setImageBitmap(bitmap);
            uploadAvatar();
        }

        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            if (pickMode) {
                finish();
            }
        } else {
            switch (requestCode) {
                case REQUEST_SELECT_PHOTO:
                    // 读取相册缩放图片
                    startClipImage(data.getStringArrayListExtra("select_result").get(0));
                    break;
                case REQUEST_CAPTURE_PHOTO:
                    // 调用相机拍照
                    startClipImage(cameraImagePath);
                    break;
                case REQUEST_CLIP_IMAGE:
                    // In pick mode the clip result, with its "path" extra, is handed to whoever
                    // started this activity. Otherwise the clipped file becomes selectedImagePath,
                    // is decoded with sample size 1 and is uploaded through setAvatarBitmap.
                    if (pickMode) {
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        selectedImagePath = data.getStringExtra("path");
                        setAvatarBitmap(ImageUtils.decodeBitmap(selectedImagePath, 1));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Gives the camera a file URI for cameraImagePath, so the full-size image is saved there
     * rather than returned as a thumbnail in the result.
     */
    private void takePhoto() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
        startActivityForResult(cameraIntent, REQUEST_CAPTURE_PHOTO);
    }

    /**
     * Redraws every field from the shared account info. getSex() must not be null, since equals is
     * called on it. Sex values other than "male" and "female", including an empty one, show blank
     * text and the neutral default avatar.
     */
    public void updateViews() {
        nameEdit.setText(DataManager.getInstance().getAccountInfo().getUserName());
        idText.setText(DataManager.getUserId());
        String sex = DataManager.getInstance().getAccountInfo().getSex();
        if (sex.equals("male")) {
            sexText.setText("男");
        } else if (sex.equals("female")) {
            sexText.setText("女");
        } else {
            sexText.setText("");
        }

        // The "cm" and "kg" unit labels are hidden while the value is empty, so no bare unit
        // appears without a number.
        if (TextUtils.isEmpty(DataManager.getInstance().getAccountInfo().getHeight())) {
            heightUnitText.setVisibility(View.GONE);
        } else {
            heightUnitText.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(DataManager.getInstance().getAccountInfo().getWeight())) {
            weightUnitText.setVisibility(View.GONE);
        } else {
            weightUnitText.setVisibility(View.VISIBLE);
        }

        birthDateText.setText(DataManager.getInstance().getAccountInfo()
                .getBirthDate());
        heightText.setText(DataManager.getInstance().getAccountInfo()
                .getHeight());
        weightText.setText(DataManager.getInstance().getAccountInfo().getWeight());
        mobilePhoneText.setText(DataManager.getInstance().getAccountInfo().getPhone());

        // A stored URL is loaded through showHeadImage. Without one, the default icon is chosen by
        // sex: male, female, or the generic icon for anything else.
        if (!TextUtils.isEmpty(DataManager.getInstance().getAccountInfo().getHeadImageUrl())) {
            RedCheryEngine.getInstance().showHeadImage(profileImage, DataManager.getInstance().getAccountInfo().getHeadImageUrl());
        } else {
            if (sex.equals("male")) {
                profileImage.setImageResource(R.mipmap.icon_defaultmale);
            } else if (sex.equals("female")) {
                profileImage.setImageResource(R.mipmap.icon_defaultfemale);
            } else {
                profileImage.setImageResource(R.mipmap.ic_default);
            }
        }

        if (!TextUtils.isEmpty(DataManager.getInstance().getAccountInfo().getPhone())) {
            mobilePhoneText.setText(DataManager.getInstance().getAccountInfo().getPhone());
        }
    }

    /**
     * Uses EventBus's default delivery, so the handler runs on the posting thread. Only types
     * 1000000, 1000001 and 1000002 trigger a redraw; all others are ignored.
     */
    @Subscribe
    public void onUserEvent(LMEvent event) {
        if (event.getEventType() == 1000000
                || event.getEventType() == 1000001
                || event.getEventType() == 1000002) {
            updateViews();
        }
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    /**
     * ClipImageActivity is expected to return the clipped file under the "path" extra, which the
     * REQUEST_CLIP_IMAGE branch reads.
     */
    private void startClipImage(String path) {
        Intent intent = new Intent(this, ClipImageActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, REQUEST_CLIP_IMAGE);
    }

    /**
     * Each option first checks its runtime permission. If the permission is missing, the request
     * is made and the flow continues in onRequestPermissionsResult; if it is granted, the camera
     * or gallery opens straight away.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (index) {
            case 0:
                // 拍照
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}
                            , REQUEST_CAMERA_PERMISSION);
                } else {
                    takePhoto();
                }
                break;
            case 1:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                            , REQUEST_STORAGE_PERMISSION);
                } else {
                    pickPhotoFromGallery();
                }
                break;
            default:
                break;
        }
    }

    /**
     * grantResults can be empty when the request is interrupted, hence the length check. A denial
     * only shows a toast, and the camera or gallery is not opened.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    ToastUtils.show(this, "由于您禁用拍照权限，某些功能可能无法启用，请重新启动应用程序", Toast.LENGTH_SHORT);
                }
                break;
            }
            case REQUEST_STORAGE_PERMISSION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickPhotoFromGallery();
                } else {
                    ToastUtils.show(this, "由于您禁用存储权限，某些功能可能无法启用，请重新启动应用程序", Toast.LENGTH_SHORT);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Single-selection mode with at most one item, and no camera tile, so the "select_result" list
     * holds exactly the one path read at index 0.
     */
    private void pickPhotoFromGallery() {
        PhotoPickerIntent intent = new PhotoPickerIntent(this);
        intent.setSelectCountMode(SelectModel.SINGLE);          // 设置单选模式
        intent.setShowCamera(false);                            // 关闭拍照功能
        intent.setMaxSelectCount(1);

        startActivityForResult(intent, REQUEST_SELECT_PHOTO);
    }

    /**
     * Snapshots what profileImage currently shows through its drawing cache and writes it as a PNG
     * named after the current time. A media-scan broadcast then makes the file visible to gallery
     * apps. When the cache is null, nothing is saved and no toast is shown.
     */
    public void saveAvatarImage() {
        // 打开图像缓存
        profileImage.setDrawingCacheEnabled(true);

        // 获取缓存位图
        Bitmap b = profileImage.getDrawingCache();

        // 如果不为空，则保存
        if (b != null) {
            sessionTimestamp = System.currentTimeMillis();
            String pngPath = PathUtils.getImageDir() + sessionTimestamp + ".png";

            ImageUtils.saveBitmap(pngPath, b, Bitmap.CompressFormat.PNG, 100);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(pngPath)));
            sendBroadcast(intent);

            // 关闭当前ImageView缓存
            profileImage.setDrawingCacheEnabled(false);
            Toast.makeText(PersonalDataActivity.this, " 保存成功 ",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
