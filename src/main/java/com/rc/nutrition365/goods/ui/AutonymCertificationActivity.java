/*
 * Collects a user's real name, ID card number and photos of the card, then submits them for
 * real-name verification. Text watchers on the two fields keep realName and idCardNumber current
 * and switch the commit button's look and clickability. The commit handler checks the fields
 * again, then starts an AsyncTask that copies, compresses and uploads the photos, and sends the
 * name and number to the verification API, showing a success or failure dialog from the reply.
 * Photos come from the camera or gallery chosen in an action sheet, pass through the clipping
 * activity, and land in photoList, which refreshPhotoViews mirrors into two preview slots.
 * photoPath is shared between the sheet, the camera and the result handler.
 */
package com.rc.nutrition365.goods.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baoyz.actionsheet.ActionSheet;
import com.orhanobut.logger.Logger;
import com.photopicker.SelectModel;
import com.photopicker.intent.PhotoPickerIntent;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.WebViewHideTitleActivity;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.goods.bean.PhotoBean;
import com.rc.nutrition365.goods.utils.MyClickableSpan;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.imagepicker.ClipImageActivity;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.AutonymCertificationResultDialog;
import com.rc.nutrition365.helper.view.RatioImageView;
import com.rc.nutrition365.lib.utils.DataUtils;
import com.rc.nutrition365.lib.utils.IdcardValidator;
import com.rc.nutrition365.lib.utils.ImageUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.PathUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nutrition365
 * Function:实名认证提交资料
 *
 */
public class AutonymCertificationActivity extends BaseActivity implements ActionSheet.ActionSheetListener {
    /**
     * Request codes for the three activities started for a result. onActivityResult dispatches on
     * them, so they must differ from each other.
     */
    public static final int REQUEST_CLIP_IMAGE = 1000;  // 请求剪切图片的回调
    public static final int REQUEST_PICK_PHOTO = 1001;  // 请求本地图片的回调
    public static final int REQUEST_TAKE_PHOTO = 1002;  // 请求拍摄照片的回调
    /**
     * Codes passed with the runtime permission requests for the camera and for storage.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 291;
    private static final int REQUEST_STORAGE_PERMISSION = 292;
    private static final int REQUEST_THIRD_PERMISSION = 293;
    private static final int REQUEST_FOURTH_PERMISSION = 294;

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
    @InjectView(R.id.textView2)
    TextView textView2;
    @InjectView(R.id.et_name)
    EditText etName;
    @InjectView(R.id.tv_sex)
    TextView tvSex;
    @InjectView(R.id.et_cardNum)
    EditText etCardNum;
    @InjectView(R.id.iv_take_ptoto)
    ImageView ivTakePtoto;
    @InjectView(R.id.iv_id_card)
    RatioImageView ivIdCard;
    @InjectView(R.id.iv_id_card2)
    RatioImageView ivIdCard2;
    @InjectView(R.id.image_close)
    ImageView imageClose;
    @InjectView(R.id.image_close2)
    ImageView imageClose2;
    @InjectView(R.id.rl_ids)
    RelativeLayout rlIds;
    @InjectView(R.id.rl_ids2)
    RelativeLayout rlIds2;
    @InjectView(R.id.tv_commit)
    TextView tvCommit;
    @InjectView(R.id.fl_commit)
    FrameLayout flCommit;
    @InjectView(R.id.ll_all)
    LinearLayout llAll;
    @InjectView(R.id.tv_agreement)
    TextView tvAgreement;
    /**
     * Both text watchers set these to the fields' current text. They stay null until the first
     * edit, and the commit handler's emptiness checks cover that case.
     */
    private String realName;
    private String idCardNumber;
    private String draftText;
    private String draftMessage;
    private List<PhotoBean> photoList = new ArrayList<>();//要上传的图片
    /**
     * Starts as the camera's target file and is replaced by the picked file's path when the
     * gallery is used. After clipping a copy of the clipped file is stored on the new photo instead.
     */
    public String photoPath;
    /**
     * Clickable span over the second agreement string. It is created in initViews and gets its
     * click listener in setListeners, so initViews must run first.
     */
    private MyClickableSpan agreementSpan;
    /**
     * Paths of compressed copies waiting for upload. Each upload run replaces it with a new list
     * and then fills it in the background step.
     */
    private ArrayList uploadedPaths = new ArrayList();

    /**
     * Builds the launch intent from the context that ViewUtil provides, so callers need no Context
     * of their own.
     */
    public static Intent newIntent() {
        return new Intent(ViewUtil.getContext(), AutonymCertificationActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_autonym_certification;
    }

    @Override
    protected void initViews() {
        // Binds the annotated fields through the generated injector; every view access below
        // depends on this running first.
        ButterKnife.inject(this);
        tvTitleItem.setText("实名认证");
        // The first agreement string plus a space is set as plain text, and the second string is
        // then appended as a clickable span, so only that second part reacts to taps.
        tvAgreement.setText(getString(R.string.autonym_certification_agreement_1) + " ");
        tvAgreement.requestFocus();//让协议文字获得焦点
        String agreement = getString(R.string.autonym_certification_agreement_2);
        SpannableString spannableString = new SpannableString(agreement);
        agreementSpan = new MyClickableSpan(this, R.color.bg_tab_select);
        // The span covers the whole second string, from index 0 to its length; the exclusive flags
        // keep it from spreading onto text inserted at either edge.
        spannableString.setSpan(agreementSpan, 0, agreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAgreement.append(spannableString);
        // LinkMovementMethod routes touches to the clickable span; without it the span is drawn
        // but never fires.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setHighlightColor(getResources().getColor(android.R.color.transparent)); //设置点击高亮色为透明
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void setListeners() {

        // Opens the agreement page in the web activity with its title. This relies on
        // agreementSpan having been created in initViews.
        agreementSpan.setListener(new MyClickableSpan.OnClickableSpanClickListener() {
            @Override
            public void onClick() {
                AutonymCertificationActivity.this.startActivity(WebViewHideTitleActivity.newIntentWithTitle("http://portal.example:8086/product/app/document/Certification.html", null, null, "实名认证协议"));
            }
        });
        ivBackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutonymCertificationActivity.this.finish();
            }
        });
        ivTakePtoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoSheet();
            }
        });

        // This watcher requires only that both fields be non-empty. It does not run the ID
        // validator the way the card-number watcher does.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Both fields are read, not only the one that changed, so the cached values stay
                // in step whichever field was edited.
                realName = etName.getText().toString();
                idCardNumber = etCardNum.getText().toString();
                if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idCardNumber)) {
                    tvCommit.setBackgroundResource(R.drawable.login_button_bg);
                    tvCommit.setClickable(true);
                } else {
                    tvCommit.setBackgroundResource(R.drawable.bg_gray);
                    tvCommit.setClickable(false);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        etCardNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realName = etName.getText().toString();
                idCardNumber = etCardNum.getText().toString();


                // Here the number must also pass IdcardValidator, so a partly typed number keeps
                // the button gray and unclickable until it validates.
                if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idCardNumber) && IdcardValidator.isValid(idCardNumber)) {
                    tvCommit.setBackgroundResource(R.drawable.login_button_bg);
                    tvCommit.setClickable(true);
                } else {
                    tvCommit.setBackgroundResource(R.drawable.bg_gray);
                    tvCommit.setClickable(false);

                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // setOnClickListener makes the view clickable, so the button responds even before any text
        // is typed. The checks below catch the still-null fields in that case.
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {     //提交认证资料
                // Checks run in order and stop at the first failure: emptiness, a name of at least
                // two characters, a Chinese-only name, then a valid ID number. For example, the
                // name "A" stops at the length check before the Chinese check is reached. Only the
                // last check shows the failure dialog; the others show a toast.
                if (TextUtils.isEmpty(realName)) {
                    ToastUtils.show(ViewUtil.getContext(), "真实姓名不能为空", Toast.LENGTH_SHORT);
                    return;
                }
                if (TextUtils.isEmpty(idCardNumber)) {
                    ToastUtils.show(ViewUtil.getContext(), "用户证件号码不能为空", Toast.LENGTH_SHORT);
                    return;
                }
                if (realName.length() < 2) {
                    ToastUtils.show(ViewUtil.getContext(), "真实姓名不能少于2位中文", Toast.LENGTH_SHORT);
                    return;
                }
                if (!DataUtils.isChinese(realName)) {
                    ToastUtils.show(ViewUtil.getContext(), "目前真实姓名仅支持中文验证", Toast.LENGTH_SHORT);
                    return;
                }
                // Once this check passes, the photo upload is started and the verification request
                // is sent straight after, without waiting for the upload. Which dialog appears
                // depends only on the verification reply.
                if (!IdcardValidator.isValid(idCardNumber)) {
                    showAuthFailDialog("请输入有效的身份证件信息");
                    return;
                }
                // 压缩并上传身份证照片
                new UploadloadTask().execute();

                //验证身份证上的真实姓名
                ServiceEngine.getInstance().getApiCommon().addRealnameAuth(realName, idCardNumber, new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String message, JSONObject response) {
                        // A non-200 status shows the handler's message as a toast. With status 200
                        // the body's code decides: 1000 gives the success dialog, and any other
                        // value gives the failure dialog with the server's message. A body missing
                        // those keys only logs the JSONException, so the user sees nothing.
                        if (statusCode == 200) {
                            try {
                                if (response.getInt("code") == 1000) {
                                    showAuthSuccessDialog();
                                } else {
                                    showAuthFailDialog("" + response.getString("message"));
                                }
                            } catch (JSONException e) {
                                Logger.e("" + e.getMessage());
                            }
                        } else {
                            ToastUtils.show(ViewUtil.getContext(), "" + message, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {      //确认删除后移除第一张照片
                // The photo is removed only when the dialog call returns 4; any other return value
                // leaves the list untouched.
                if (DialogManager.showTwoButtonDialog(AutonymCertificationActivity.this, "确定删除身份证照片", "取消", "确定") == 4) {
                    removePhoto(0);
                }

            }
        });
        imageClose2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {      //确认删除后移除第二张照片
                // Removes index 1; when only one photo exists, the bounds check in removePhoto
                // makes this do nothing.
                if (DialogManager.showTwoButtonDialog(AutonymCertificationActivity.this, "确定删除身份证照片", "取消", "确定") == 4) {
                    removePhoto(1);
                }

            }
        });
    }

    /**
     * Positions past the end are ignored. Removing index 0 from a two-photo list shifts the second
     * photo to index 0, and the refresh then shows it in the first slot.
     */
    private void removePhoto(int position) {
        if (photoList.size() > position) {
            photoList.remove(position);
            refreshPhotoViews();
        }

    }

    /**
     * On dismissal it posts an LMEvent to EventBus, opens the withdrawal screen with true, and
     * finishes this activity so that back navigation does not return here.
     */
    private void showAuthSuccessDialog() {
        AutonymCertificationResultDialog.Builder builder = new AutonymCertificationResultDialog.Builder(this);
        // Not cancelable; it closes by itself after 3 s and then runs this listener.
        builder.setHintText("你现在可以进行提现操作了").setResultText("认证成功").setIconResId(R.mipmap.img_success).
                setCancelable(false).setDismissListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                EventBus.getDefault().post(new LMEvent(10000491, ""));
                AutonymCertificationActivity.this.startActivity(WithdrawalActivity.createIntent(true));
                AutonymCertificationActivity.this.finish();
            }
        });
        builder.build().show();
    }

    /**
     * Cancelable failure dialog whose button only dismisses it. The form is left as it was, so the
     * user can correct it and submit again.
     */
    private void showAuthFailDialog(CharSequence message) {
        AutonymCertificationResultDialog.Builder builder = new AutonymCertificationResultDialog.Builder(this);
        builder.setHintText(message).setResultText("认证失败").setIconResId(R.mipmap.img_failure).
                setCancelable(true).setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();
            }
        });
        builder.build().show();
    }

    @Override
    protected void afterInit() {

    }

    /**
     * A fresh target file name is made each time the sheet opens. The camera writes to this file
     * and the clipper later reads it, so it must be set before openCamera runs.
     */
    public void showPhotoSheet() {
        //临时文件
        photoPath = PathUtils.getImageDir() + PathUtils.createFileName("jpg");
        // The theme is set before the sheet is built, because the sheet takes its look from the
        // activity theme.
        setTheme(R.style.ActionSheetStyleiOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles("拍照", "从手机相册提取").setCancelableOnTouchOutside(true).setListener(this).show();
    }

    /**
     * Appends without a size check. What limits additions through the UI is refreshPhotoViews,
     * which hides the add button once two photos are shown.
     */
    private void addPhoto(PhotoBean bean) {
        photoList.add(bean);
        refreshPhotoViews();
    }

    /**
     * Maps the list size to the preview slots: 0 hides both slots and shows the add button; 1
     * shows the first slot and hides the second; 2 fills both and hides the add button. A slot
     * changes only when its bitmap is non-null, so a photo that failed to decode leaves its slot
     * as it was.
     */
    private void refreshPhotoViews() {
        if (photoList.size() == 0) {
            rlIds.setVisibility(View.GONE);
            rlIds2.setVisibility(View.GONE);
            ivTakePtoto.setVisibility(View.VISIBLE);
        } else {

            if (photoList.size() == 1) {
                Bitmap bitmap = photoList.get(0).getBitmap();
                if (bitmap != null) {
                    ivIdCard.setImageBitmap(bitmap);
                    rlIds.setVisibility(View.VISIBLE);
                    rlIds2.setVisibility(View.GONE);
                    ivTakePtoto.setVisibility(View.VISIBLE);
                }
            }
            // For size 2 the add button is hidden only inside the second-bitmap branch, so it
            // stays visible when that bitmap is null.
            if (photoList.size() == 2) {
                Bitmap bitmap = photoList.get(0).getBitmap();
                if (bitmap != null) {
                    ivIdCard.setImageBitmap(bitmap);
                    rlIds.setVisibility(View.VISIBLE);

                }
                Bitmap bitmap2 = photoList.get(1).getBitmap();
                if (bitmap2 != null) {
                    ivIdCard2.setImageBitmap(bitmap2);
                    rlIds2.setVisibility(View.VISIBLE);
                    ivTakePtoto.setVisibility(View.GONE);
                }
            }

        }


    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Index 0 is the first listed button, the camera, and index 1 is the gallery. When the
        // permission is missing, only the request is made here; the camera or picker opens
        // directly only when the permission is already granted.
        switch (index) {
            case 0://拍照
                if (ContextCompat.checkSelfPermission(AutonymCertificationActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {//申请相机权限
                    ActivityCompat.requestPermissions(AutonymCertificationActivity.this,
                            new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                } else {
                    openCamera();
                }
                break;
            case 1://从相册提取
                if (ContextCompat.checkSelfPermission(AutonymCertificationActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//申请存储权限
                    ActivityCompat.requestPermissions(AutonymCertificationActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
                } else {
                    openGallery();
                }

                break;
            default:
                break;
        }
    }

    /**
     * The camera app writes the image to photoPath through EXTRA_OUTPUT, so the result intent
     * carries no image and onActivityResult reads the file from photoPath instead.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri = Uri.fromFile(new File(photoPath));
        // 指定照片保存路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * Single-selection picker without its own camera tile, capped at one image; its result arrives
     * as a list under select_result.
     */
    private void openGallery() {
        PhotoPickerIntent intent = new PhotoPickerIntent(this);
        intent.setSelectModel(SelectModel.SINGLE);
        intent.setShowCamera(false);
        intent.setMaxTotal(1);
        startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results are ignored, so backing out of the camera, picker or clipper leaves
        // photoList unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_PHOTO://本地相册返回路径
                    // Only the first path is used. photoPath is overwritten with it, so the same
                    // field feeds the clipper for both sources.
                    ArrayList<String> imagePaths = data.getStringArrayListExtra("select_result");
                    if (imagePaths != null && imagePaths.size() > 0) {
                        photoPath = imagePaths.get(0);
                        clipImage(photoPath);
                    }
                    break;
                case REQUEST_TAKE_PHOTO:
                    // Relies on photoPath still holding the file name set in showPhotoSheet before
                    // the camera started.
                    clipImage(photoPath);
                    break;
                case REQUEST_CLIP_IMAGE://裁剪后图片
                    // The bean keeps the clipped bitmap for display, and a copy of the clipped
                    // file as its path, since the clipper reuses one file for every clip.
                    Bitmap bitmap = ImageUtils.decodeBitmap(data.getStringExtra("path"), 1);
                    PhotoBean bean = new PhotoBean();
                    bean.setBitmap(bitmap);
                    // The name embeds the list size before the add, so the first photo gets a
                    // clip0_ prefix and the second a clip1_ prefix, each followed by a fresh name
                    // from createFileName.
                    String clipPath = PathUtils.getImageDir() + "clip" + photoList.size() + "_" + PathUtils.createFileName("png");
                    PathUtils.copyFile(data.getStringExtra("path"), clipPath);
                    bean.setPath(clipPath);
                    addPhoto(bean);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The clipper returns the clipped file's path under the same path key, which the
     * REQUEST_CLIP_IMAGE branch reads.
     */
    private void clipImage(String path) {
        Intent intent = new Intent(this, ClipImageActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, REQUEST_CLIP_IMAGE);
    }

    /**
     * Compresses the photos off the main thread and uploads them back on it. onPreExecute resets
     * uploadedPaths, the background step fills it, and onPostExecute sends whatever was gathered.
     * The String result is a fixed marker and carries no data.
     */
    class UploadloadTask extends AsyncTask<Integer, Integer, String> {

        /**
         * 400 × 1024 = 409,600 bytes, the file-size limit handed to the compressor.
         */
        int maxFileSize = 400 * 1024;// 最大文件大小 （1K = 1024；1M = 1024K）

        /**
         * 1600 × 1176 = 1,881,600 pixels, the pixel-count limit handed to the compressor.
         */
        int maxPixels = 1600 * 1176;// 最大像素

        //执行的第一个方法，运行在主线程中
        @Override
        protected void onPreExecute() {
            uploadedPaths = new ArrayList();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Integer... params) {

            return compressPhotos(params);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onProgress(values);
        }

        @Override
        protected void onPostExecute(String result) {
            uploadImages(result);
        }

        /***
         * 压缩图片
         */
        protected String compressPhotos(Integer... params) {

            for (int i = 0; i < photoList.size(); i++) {

                if (!photoList.get(i).equals("000000")) {

                    // Each photo is first copied to a new jpg name, so compression overwrites only
                    // the copy and the clipped file kept in the bean stays intact.
                    String path = PathUtils.getImageDir() + PathUtils.createFileName("jpg");

                    try {
                        // A copy that fails or throws skips only that photo. The remaining photos
                        // are still processed, and the upload goes ahead with those that
                        // succeeded.
                        if (!PathUtils.copyFile(photoList.get(i).getPath(), path)) {//复制图片到指定路径
                            continue;
                        }
                    } catch (Exception e) {
                        Logger.e(e.getMessage());
                        continue;
                    }

                    // Source and destination are the same path, so the copy is compressed in place
                    // to fit maxFileSize and maxPixels.
                    ImageUtils.compressImage(path, path, maxFileSize, maxPixels);

                    // Paths accumulate in the field uploadedPaths, which onPreExecute resets for each run.
                    uploadedPaths.add(path);

                }

            }

            return "执行完毕";

        }

        protected void onProgress(Integer... params) {
            super.onProgressUpdate(params);
        }


        /***
         * 上传压缩后的图片到服务器
         */

        protected void uploadImages(String result) {
            // When no copy succeeded, no request is sent. Errors while reading the reply are
            // logged under the app tag, and the reply plays no part in the result dialogs, which
            // come from the verification request.
            if (uploadedPaths.size() > 0) {
                ServiceEngine.getInstance().getApiBase().uploadFiles(uploadedPaths, new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String message, JSONObject response) {
                        try {
                            if (statusCode == 200) {
                                if (response.getInt("code") == 1000) {
                                    response.getJSONArray("data");
                                }

                            }
                        } catch (Exception e) {
                            LogUtils.e("Nutrition365", e);
                        }
                    }

                });
            }

            super.onPostExecute(result);

        }
    }
}
