/*
 * Collects an expert qualification application (name, sex, ID number, one ID card photo, up to
 * eight certificate photos, text advantage tags and a description), then uploads the photos and
 * submits the form. initData asks the server for an existing record; when that record has a user
 * name, fillForm fills the form and sets editMode to 1. Commit checks the required fields, shows
 * the progress dialog and runs UploadTask, which copies and compresses photos off the UI thread,
 * uploads the ID card, then the certificates, and finally calls submitProfessor. selectedPhotos,
 * certPhotos and advantages are shared by the grid, the tag layout, the result handlers and the
 * upload chain. The placeholders "000000" and "0000" draw add tiles and are skipped on upload.
 */
package com.rc.nutrition365.account.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.flowlayout.FlowLayout;
import com.flowlayout.TagAdapter;
import com.flowlayout.TagFlowLayout;
import com.orhanobut.logger.Logger;
import com.photopicker.SelectModel;
import com.photopicker.intent.PhotoPickerIntent;
import com.photopicker.intent.PhotoPreviewIntent;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.bean.ProfessorBean;
import com.rc.nutrition365.auxiliary.Message.MessageActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.dialog.MyItemDialogListener;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.LinearLayoutThatDetectsSoftKeyboard;
import com.rc.nutrition365.helper.view.NoScrollGridView;
import com.rc.nutrition365.helper.view.SoftBoardListenLinearLayout;
import com.rc.nutrition365.home.utils.KeyBoardUtil;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.IdcardValidator;
import com.rc.nutrition365.lib.utils.ImageUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.PathUtils;
import com.rc.nutrition365.lib.utils.SharedPreferencesUtil;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请专家资质验证页面
 */

public class ProfessorActivity extends BaseActivity implements
        LinearLayoutThatDetectsSoftKeyboard.Listener,
        SoftBoardListenLinearLayout.OnSizeChangedListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_professor;
    }

    // request codes
    private static final int REQUEST_CAMERA_PERMISSION = 291;
    /**
     * Used when the photo grid asks for storage and camera together; the result handler checks
     * only grantResults[0], which is the storage result because storage is listed first in that
     * request.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 292;
    /**
     * Camera capture of the ID card photo; the image is read back from photoFile, not from the
     * returned Intent.
     */
    public static final int REQUEST_TAKE_PHOTO = 1002;
    /**
     * The picker result replaces certPhotos as a whole, while the preview result replaces it with
     * the list left after the user edits the preview.
     */
    private static final int REQUEST_SELECT_PHOTOS = 10;   // 相册选择
    private static final int REQUEST_PREVIEW_PHOTOS = 20;  // 预览选择
    private static final int REQUEST_ADD_PHOTOS = 30;  // 添加

    // views
    private ImageView takePhotoView;
    private ImageView idCardDeleteView;
    private NoScrollGridView photoGrid;
    private TextView sexView;
    private TextView photoLimitView;
    private TagFlowLayout advantageLayout;
    private ImageView idCardView;
    private TextView commitView;
    private TextView descLimitView;
    private EditText nameEdit;
    private EditText idCardEdit;
    private EditText introEdit;
    private RelativeLayout idCardLayout;
    private LinearLayout rootLayout;
    private LinearLayoutThatDetectsSoftKeyboard keyboardLayout;
    private LinearLayout bottomLayout;
    private LinearLayout sendLayout;
    private EditText commentEdit;

    /**
     * Holds a local camera file path or a server URL taken from an existing record, and is ""
     * after deletion; commit needs it non-empty, and uploadIdCard skips the upload when it starts
     * with "http".
     */
    private String idCardPath;
    /**
     * 0 for a new application and 1 for an update; sent as verifyType and used to choose the
     * wording of the message stored after a successful submit.
     */
    private int editMode;
    /**
     * Set when the add tag is tapped; onSoftKeyboardShown shows the tag input bar only while this
     * is true and the keyboard is up.
     */
    private boolean commentInputShown;
    private TagAdapter<String> advantageAdapter;
    /**
     * Advantage tag texts; "0000" is kept as the last entry so it draws as the add tile, and it is
     * left out of the submitted labels.
     */
    private ArrayList<String> advantages = new ArrayList<>();
    /**
     * This same list instance backs GridAdapter, so changes here show in the grid after a notify
     * or a new adapter; it holds local paths or "http" URLs plus a trailing "000000" while fewer
     * than eight photos are present.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Certificate list from the picker, the preview or the server record; showPhotos copies it
     * into selectedPhotos, and a grid deletion removes the same index from both lists.
     */
    ArrayList<String> certPhotos = new ArrayList<>();
    private GridAdapter photoAdapter;
    /**
     * Output file of the current camera shot; it is created in launchCamera and read in
     * onActivityResult, so a new shot replaces the previous one.
     */
    private File photoFile;
    /**
     * Created by the first showSubmitDialog and then reused; the error and success methods change
     * its type in place instead of opening a new dialog.
     */
    private SweetAlertDialog progressDialog;
    /**
     * Compressed local copies that are waiting to upload, rebuilt on each submit; their order
     * follows the local, non-placeholder entries of selectedPhotos, which uploadCertificates
     * depends on when it merges results.
     */
    private ArrayList uploadPaths = new ArrayList();
    /**
     * Starts each submit as idCardPath and becomes the server URL once the ID card upload
     * succeeds; submitProfessor sends it as the only idCards entry.
     */
    String uploadedIdImageUrl;
    private ProfessorBean professor;

    @Override
    protected void initViews() {
        takePhotoView = (ImageView) findViewById(R.id.iv_take_ptoto);
        idCardDeleteView = (ImageView) findViewById(R.id.image_close);
        photoGrid = (NoScrollGridView) findViewById(R.id.gv_photo);
        sexView = (TextView) findViewById(R.id.tv_sex);
        photoLimitView = (TextView) findViewById(R.id.tv_pic_limit);
        advantageLayout = (TagFlowLayout) findViewById(R.id.tg_advantage);
        idCardView = (ImageView) findViewById(R.id.iv_id_card);
        commitView = (TextView) findViewById(R.id.tv_commit);
        descLimitView = (TextView) findViewById(R.id.tv_des_limit);
        nameEdit = (EditText) findViewById(R.id.et_name);
        idCardEdit = (EditText) findViewById(R.id.et_cardNum);
        introEdit = (EditText) findViewById(R.id.et_induce);
        idCardLayout = (RelativeLayout) findViewById(R.id.rl_ids);
        rootLayout = (LinearLayout) findViewById(R.id.ll_all);
        keyboardLayout = (LinearLayoutThatDetectsSoftKeyboard) findViewById(R.id.ll_keyboard);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        sendLayout = (LinearLayout) findViewById(R.id.ll_send);
        commentEdit = (EditText) findViewById(R.id.et_comment);
        // The intent extra "edit" sets the starting mode; fillForm can later force it to 1 when
        // the server returns an existing record.
        editMode = getIntent().getIntExtra("edit", 0);
        if (editMode == 1) {
            commitView.setText("重新提交");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // handle permissions requests
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For both request codes only the first grant result is checked; on a grant the action the
        // user began is resumed.
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // granted permission, launch camera
                    launchCamera();
                } else {
                    // denied permission, show access to camera failed.
                    ToastUtils.show(this, "由于您禁用拍照权限，某些功能可能无法启用，请重新启动应用程序", Toast.LENGTH_SHORT);
                }
                break;
            case REQUEST_STORAGE_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // granted permission, launch photo picker
                    openPhotoPicker();
                } else {
                    // denied permission, show access to photo picker failed.
                    ToastUtils.show(this, "由于您禁用存储权限，某些功能可能无法启用，请重新启动应用程序", Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * Multi-select capped at 8, with the camera offered inside the picker; the current
     * selectedPhotos list is passed as the preselected paths, and the result comes back under
     * REQUEST_SELECT_PHOTOS.
     */
    private void openPhotoPicker() {
        PhotoPickerIntent intent = new PhotoPickerIntent(this);
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCamera(true);
        intent.setMaxTotal(8);
        intent.setSelectedPaths(selectedPhotos);
        startActivityForResult(intent, REQUEST_SELECT_PHOTOS);
    }

    @Override
    protected void setListeners() {

        keyboardLayout.setListener(this);
        // Returns false, so touches on the root layout are not consumed and still reach child
        // views.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        takePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 拍照时需要检查CAMERA权限，如果有则直接启动相机
                //否则向系统请求CAMERA权限，用户对系统权限弹窗作出响应后会回调
                // onRequestPermissionsResult方法
                if (ContextCompat.checkSelfPermission(ProfessorActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // no camera permission, request permission.
                    ActivityCompat.requestPermissions(
                            ProfessorActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            REQUEST_CAMERA_PERMISSION);
                } else {
                    launchCamera();
                }

            }
        });
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //当点击照片最后一个默认图片时，会打开图片选择器；否则，进入图片预览界面
                if ("000000".equals(adapterView.getItemAtPosition(position))) {
                    // The picker opens only when both permissions are held. Otherwise both are
                    // requested together.
                    if (ContextCompat.checkSelfPermission(
                            ProfessorActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(
                            ProfessorActivity.this,
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        openPhotoPicker();
                    } else {
                        // missing storage or camera permission, request permissions.
                        ActivityCompat.requestPermissions(
                                ProfessorActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_STORAGE_PERMISSION);
                    }
                } else {
                    // Any tile other than the add tile opens the preview at the tapped index over
                    // the whole list; the edited list returns under REQUEST_PREVIEW_PHOTOS.
                    PhotoPreviewIntent intent = new PhotoPreviewIntent(ProfessorActivity.this);
                    intent.setCurrentItem(position);
                    intent.setPhotoPaths(selectedPhotos);
                    startActivityForResult(intent, REQUEST_PREVIEW_PHOTOS);
                }
            }
        });
        sexView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> listSex = new ArrayList<>();
                listSex.add("男");
                listSex.add("女");
                // Only "男" is matched by value, so any other choice sets "女"; the colour change
                // shows that a real choice replaced the prompt text.
                DialogManager.showBottomListDialog(ProfessorActivity.this, listSex, "取消", true, true, new MyItemDialogListener() {
                    @Override
                    public void onItemSelected(String text, int pos) {
                        if (text.equals("男")) {
                            sexView.setText("男");
                        } else {
                            sexView.setText("女");
                        }
                        sexView.setTextColor(ViewUtil.getColor(R.color.home_original_share_font));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The send button shows the lit icon only while the tag input has text.
                if (editable.length() != 0) {
                    sendLayout.setBackgroundResource(R.mipmap.ic_send_ligth);
                } else {
                    sendLayout.setBackgroundResource(R.mipmap.ic_send_nomal);
                }
            }
        });
        sendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(commentEdit.getText().toString())) {
                    // Inserting at size() - 1 keeps "0000" last: [A, "0000"] plus B gives [A, B,
                    // "0000"]. Empty input adds nothing, but the keyboard still closes and the
                    // flag resets.
                    advantages.add(advantages.size() - 1, commentEdit.getText().toString());
                    advantageAdapter.notifyDataChanged();
                }
                KeyBoardUtil.closeKeyboard(commentEdit, ProfessorActivity.this);
                commentEdit.getText().clear();
                commentInputShown = false;
            }
        });
        advantageLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Only the trailing add tag opens the keyboard; ordinary tags do nothing on tap,
                // and returning false leaves the click unconsumed.
                if (advantages.get(position).equals("0000")) {
                    KeyBoardUtil.openKeyboard(commentEdit, ProfessorActivity.this);
                    commentInputShown = true;
                }
                return false;
            }
        });
        introEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The counter shows the current length over 200, so 35 characters show "35/200";
                // this listener does not cap the length.
                updateDescriptionCount(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Name, sex, ID number and an ID card photo are required, and IdcardValidator then
                // checks the number. Certificate photos are not checked here.
                if (TextUtils.isEmpty(idCardPath)
                        || !("男".equals(sexView.getText().toString()) || "女".equals(sexView.getText().toString()))
                        || TextUtils.isEmpty(idCardEdit.getText().toString())
                        || TextUtils.isEmpty(nameEdit.getText().toString())) {
                    DialogManager.showOneButtonDialog(
                            ProfessorActivity.this, "请确认您的输入是否完全!!!", "确定");
                } else {
                    if (!IdcardValidator.isValid(idCardEdit.getText().toString())) {
                        DialogManager.showOneButtonDialog(
                                ProfessorActivity.this, "请输入正确的身份证号!!!", "确定");
                    } else {
                        // The progress dialog is shown before execute, so it exists for
                        // showErrorDialog and showSuccessDialog later in the chain; the task gets
                        // an empty Integer array.
                        UploadTask task = new UploadTask();
                        showSubmitDialog();
                        task.execute(new Integer[0]);
                    }

                }
            }
        });
        idCardDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing changes unless the dialog call returns 4; then the path is cleared, the
                // image view is reset and the take-photo button comes back, so commit fails until
                // a new ID photo is taken.
                if (DialogManager.showTwoButtonDialog(ProfessorActivity.this, "确定删除身份证照片", "取消", "确定") == 4) {
                    idCardPath = "";
                    Glide.with(ViewUtil.getContext())
                            .load(idCardPath)
                            .placeholder(R.mipmap.default_error)
                            .error(R.mipmap.default_error)
                            .centerCrop()
                            .fitCenter()
                            .into(idCardView);
                    takePhotoView.setVisibility(View.VISIBLE);
                    idCardLayout.setVisibility(View.GONE);
                }
            }
        });
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initData() {
        // The query runs through ServiceEngine; fillForm uses advantages, advantageAdapter and
        // photoGrid, which are set up below this call.
        ServiceEngine.getInstance().getApiCommon().queryProfessorInfo(DataManager.getUserId(), new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String msg, JSONObject json) {
                try {
                    if (statusCode == 200) {
                        // Only status 200 with code 1000 fills the form; any parsing or fillForm
                        // exception goes to showErrorDialog.
                        if (json.getInt("code") == 1000) {
                            professor = GsonTools.fromJson(json.getString("data"), ProfessorBean.class);
                            if (professor != null) {

                                fillForm();
                            }
                        }
                    }
                } catch (Exception e) {
                    showErrorDialog();
                }
            }
        });
        // Seeds the grid with only the add tile, so a new form shows "0/8" and the tile that opens
        // the picker.
        selectedPhotos.add("000000");
        photoAdapter = new GridAdapter(selectedPhotos);
        photoGrid.setAdapter(photoAdapter);
        // Seeds the tag list with the add tag, which must stay last for the insert-before-last
        // logic in the send button and fillForm.
        advantages.add("0000");
        final LayoutInflater inflater = LayoutInflater.from(this);
        // Each tag view is inflated again from R.layout.tv; the "0000" entry draws the add icon
        // with no text and no delete button, and other entries show their text with a delete icon.
        advantageAdapter = new TagAdapter<String>(advantages) {
            @Override
            public View getView(FlowLayout parent, final int position, String s) {
                View v = inflater.inflate(R.layout.tv,
                        advantageLayout,
                        false);
                ImageView img = (ImageView) v.findViewById(R.id.iv_del_tag);
                TextView tex = (TextView) v.findViewById(R.id.tv_title);
                if (s.equals("0000")) {
                    tex.setText("");
                    img.setVisibility(View.GONE);
                    tex.setBackgroundResource(R.mipmap.ic_add_advantage);
                } else {
                    tex.setText(s);
                    img.setVisibility(View.VISIBLE);
                    tex.setBackgroundResource(R.drawable.textview_search_bg);
                }
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (DialogManager.showTwoButtonDialog(ProfessorActivity.this, "确定要删除便签", "取消", "确定") == 4) {
                            // Removes by the position captured when this tag view was built, then
                            // notifies the adapter to redraw the tags.
                            advantages.remove(position);
                            advantageAdapter.notifyDataChanged();
                        }
                    }
                });
                return v;
            }
        };
        advantageLayout.setAdapter(advantageAdapter);
    }

    /**
     * Does anything only when the record has a non-empty userName; it switches to update mode and
     * fills every field from the record.
     */
    private void fillForm() {
        if (!TextUtils.isEmpty(professor.userName)) {
            editMode = 1;
            nameEdit.setText(professor.userName);
            introEdit.setText(professor.userDesc);
            idCardEdit.setText(professor.idCardNum);
            // Gender mapping: empty shows the prompt text (which commit rejects), "male" shows
            // "男", and any other value shows "女".
            if (TextUtils.isEmpty(professor.userGender)) {
                sexView.setText("请选择您的性别");
            } else if (professor.userGender.equals("male")) {
                sexView.setText("男");
            } else {
                sexView.setText("女");
            }
            // Certificate URLs are collected into certPhotos, and showPhotos then copies them into
            // selectedPhotos with the add tile when there are fewer than eight.
            for (int i = 0; i < professor.certImgUrls.size(); i++) {
                certPhotos.add(professor.certImgUrls.get(i).url);
            }
            showPhotos(certPhotos);
            // Only the first ID image URL is used; with none, idCardPath keeps its current value,
            // yet the ID image area is still shown below.
            if (professor.idImgUrls.size() != 0) {
                idCardPath = professor.idImgUrls.get(0).url;
            }
            idCardLayout.setVisibility(View.VISIBLE);
            takePhotoView.setVisibility(View.GONE);
            Glide.with(ViewUtil.getContext())
                    .load(idCardPath)
                    .placeholder(R.mipmap.default_error)
                    .error(R.mipmap.default_error)
                    .centerCrop()
                    .fitCenter()
                    .into(idCardView);
            for (int i = 0; i < professor.labels.size(); i++) {
                // A "0000" label from the server is skipped so the list keeps exactly one add tag.
                if (!professor.labels.get(i).equals("0000")) {
                    // Each label is inserted before the last entry. This keeps "0000" last and
                    // the server order: labels [A, B] give [A, B, "0000"].
                    advantages.add(advantages.size() - 1, professor.labels.get(i));
                }
            }
            advantageAdapter.notifyDataChanged();

        }
    }

    @Override
    protected void afterInit() {

    }

    /**
     * Each shot gets a new file name in the image directory; if no app handles the capture Intent,
     * the exception is swallowed and nothing happens.
     */
    private void launchCamera() {
        try {
            photoFile = new File(PathUtils.getImageDir(), PathUtils.createFileName("jpg"));
            startActivityForResult(buildCameraIntent(photoFile), REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
        }
    }

    private Intent buildCameraIntent(File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to this file URI, which is why the result handler reads
        // photoFile and ignores the returned data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the current photos and ID image stay as they
        // were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_PHOTOS:
                    // 以列表形式返回选择的图片路径列表
                    certPhotos = data.getStringArrayListExtra("select_result");
                    Log.d("Nutrition365", "list: list = [" + certPhotos.size());
                    showPhotos(certPhotos);
                    break;
                case REQUEST_PREVIEW_PHOTOS:
                    //返回预览结果
                    certPhotos = data.getStringArrayListExtra("preview_result");
                    Log.d("Nutrition365", "ListExtra: ListExtra = [" + certPhotos.size());
                    showPhotos(certPhotos);
                    break;
                case REQUEST_TAKE_PHOTO:
                    // Takes the path from the file chosen in launchCamera, then swaps the
                    // take-photo button for the preview area.
                    idCardPath = photoFile.getAbsolutePath();
                    idCardLayout.setVisibility(View.VISIBLE);
                    takePhotoView.setVisibility(View.GONE);
                    Glide.with(ViewUtil.getContext())
                            .load(idCardPath)
                            .placeholder(R.mipmap.default_error)
                            .error(R.mipmap.default_error)
                            .centerCrop()
                            .fitCenter()
                            .into(idCardView);
                    LogUtils.debug("Nutrition365", idCardPath);
                    break;
                case REQUEST_ADD_PHOTOS:
                    ArrayList<String> certPhoto1 = new ArrayList<>();
                    ArrayList<String> resultList = data.getStringArrayListExtra("select_result");
                    // Appends the returned paths to the current certPhotos instead of replacing
                    // it, then redraws through showPhotos.
                    certPhotos.addAll(resultList);
                    Log.d("Nutrition365", "list: list = [" + certPhotos.size());
                    showPhotos(certPhotos);
                    break;
            }
        }
    }

    private void updateDescriptionCount(CharSequence charSequence) {
        // Only updates the counter text; for example 200 characters show "200/200".
        descLimitView.setText(charSequence.length() + "/200");
    }

    /**
     * Rebuilds selectedPhotos from photos: it clears the list, removes the add tile from photos,
     * appends one unless there are exactly 8, copies the result and sets a new adapter. For
     * example, three paths give [p1, p2, p3, "000000"]. GridAdapter.getView sets the counter again
     * from selectedPhotos.
     */
    private void showPhotos(ArrayList<String> photos) {
        if (selectedPhotos != null && selectedPhotos.size() > 0) {
            selectedPhotos.clear();
        }
        if (photos.contains("000000")) {
            photos.remove("000000");
        }
        if (photos.size() != 8) {
            photos.add("000000");
        }
        photoLimitView.setText(8 - selectedPhotos.size() - 2 + "/8");
        selectedPhotos.addAll(photos);
        photoAdapter = new GridAdapter(selectedPhotos);
        photoGrid.setAdapter(photoAdapter);
    }

    @Override
    public void onSoftKeyboardShown(boolean isShow) {
        // The tag input bar appears only when the keyboard opens because the add tag was tapped; a
        // keyboard opened by other fields leaves it hidden.
        if (isShow
                && commentInputShown) {
            bottomLayout.setVisibility(View.VISIBLE);
            sendLayout.setVisibility(View.VISIBLE);
            commentEdit.setVisibility(View.VISIBLE);
            commentEdit.requestFocus();
        } else {
            // When the keyboard closes while the bar is visible, the flag resets, so a later
            // keyboard from another field does not reopen the bar.
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                commentInputShown = false;
            }
            bottomLayout.setVisibility(View.GONE);
            sendLayout.setVisibility(View.GONE);
            commentEdit.setVisibility(View.GONE);
            System.out.println();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {}

    /**
     * Grid adapter over the shared selectedPhotos list, which the constructor receives as the same
     * instance; getView reads selectedPhotos directly for the delete icon and the counter.
     */
    private class GridAdapter extends BaseAdapter {
        private ArrayList<String> list;
        private LayoutInflater inflater;

        @Override
        public Object getItem(int i) {
            return getPhotoPath(i);
        }

        public GridAdapter(ArrayList<String> list) {
            this.list = list;
            // A list of 9 entries, which would be eight photos plus the add tile, loses its last
            // entry, so the grid shows at most 8 tiles.
            if (list.size() == 9) {
                list.remove(list.size() - 1);
            }
            inflater = LayoutInflater.from(ProfessorActivity.this);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        public String getPhotoPath(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_image, parent, false);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                holder.imageViewDel = (ImageView) convertView.findViewById(R.id.image_close);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String path = list.get(position);
            // The placeholder entry draws the add icon, and only real entries are loaded through
            // Glide.
            if (path.equals("000000")) {
                holder.imageView.setImageResource(R.mipmap.ic_add_photo);
            } else {

                Glide.with(ViewUtil.getContext())
                        .load(path)
                        .placeholder(R.mipmap.default_error)
                        .error(R.mipmap.default_error)
                        .centerCrop()
                        .fitCenter()
                        .into(holder.imageView);
            }
            if (selectedPhotos.get(position).equals("000000")) {
                holder.imageViewDel.setVisibility(View.GONE);
            } else {
                holder.imageViewDel.setVisibility(View.VISIBLE);
            }
            // The counter leaves out the add tile: [p1, p2, "000000"] shows "2/8", and eight
            // photos with no tile show "8/8".
            if (selectedPhotos.contains("000000")) {
                photoLimitView.setText(selectedPhotos.size() - 1 + "/8");
            } else {
                photoLimitView.setText(selectedPhotos.size() + "/8");
            }
            holder.imageViewDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With 8 photos and no tile, the add tile is appended before the dialog so it
                    // reappears once a photo is removed; it is appended even if the deletion is
                    // then declined.
                    if (selectedPhotos.size() == 8 && !selectedPhotos.contains("000000")) {
                        selectedPhotos.add("000000");
                    }
                    if (DialogManager.showTwoButtonDialog(ProfessorActivity.this, "确定删除资格照片", "取消", "确定") == 4) {
                        // The same index is removed from selectedPhotos and certPhotos, so the two
                        // lists stay aligned for the next showPhotos.
                        selectedPhotos.remove(position);
                        certPhotos.remove(position);
                        notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            ImageView imageViewDel;
        }
    }

    /**
     * Builds the form fields: verifyType comes from editMode, "男" maps to male and any other text
     * to female, and the description is sent as typed.
     */
    private void submitProfessor(JSONArray photos) {
        Map<String, String> user = new HashMap<>();
        user.put("verifyType", String.valueOf(editMode));
        user.put("userName", nameEdit.getText().toString());
        if (sexView.getText().toString().equals("男")) {
            user.put("userGender", "male");
        } else {
            user.put("userGender", "female");
        }
        user.put("idCardNum", idCardEdit.getText().toString());
        user.put("userDesc", introEdit.getText().toString());
        // idCards always holds one object whose url is uploadedIdImageUrl, the server URL set by
        // uploadIdCard.
        JSONArray idCards = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put("url", uploadedIdImageUrl);
            idCards.put(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Labels are sent in list order without the "0000" add tag, so [A, B, "0000"] sends [A,
        // B].
        JSONArray labels = new JSONArray();
        for (int i = 0; i < advantages.size(); i++) {
            if (!advantages.get(i).equals("0000")) {
                labels.put(advantages.get(i));
            }
        }
        // Only status 200 with code 1000 counts as success; any other status, code or exception
        // turns the progress dialog into the error state.
        ServiceEngine.getInstance().getApiCommon().submitProfessorInfo(DataManager.getUserId(), user, idCards, photos, labels, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String msg, JSONObject json) {
                try {
                    if (statusCode == 200) {
                        if (json.getInt("code") == 1000) {
                            // Records in shared preferences that a verification was submitted,
                            // before the local message is built.
                            SharedPreferencesUtil.put(ProfessorActivity.this, "verify", "verify_submit");
                            // 提交成功后，记录一条审核提示消息
                            String msgbody = "";
                            // editMode 0 uses the new-application text and 1 uses the update text.
                            if(editMode == 0){
                                msgbody = "您的专家资料申请已经提交,我们将在两个工作日内审核完成";
                            }else{
                                msgbody = "您的专家资料更新已经提交,我们将在两个工作日内审核完成";
                            }
                            if (!TextUtils.isEmpty(msgbody)) {
                                JSONObject jsonMsg = new JSONObject();
                                String dateStr = DateUtils.formatDateQuietly(new Date(), "yyyy-MM-dd HH:mm:ss");
                                try {
                                    // The message id is the current time in milliseconds, and the
                                    // time string uses the yyyy-MM-dd HH:mm:ss pattern.
                                    jsonMsg.put("msgid", System.currentTimeMillis());
                                    jsonMsg.put("msgtime", dateStr);
                                    jsonMsg.put("msgbody", msgbody);
                                    jsonMsg.put("msgtype", "verify");
                                    jsonMsg.put("msgsource", "verify_submit");
                                    // Stores the message through MessageActivity.insertIfAbsent
                                    // and then posts an LMEvent on the default EventBus with id
                                    // 1000024 and an empty string.
                                    MessageActivity.insertIfAbsent(jsonMsg);
                                    EventBus.getDefault()                     //发送一个事件
                                            .post(new LMEvent(1000024, ""));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            showSuccessDialog();
                        } else {
                            showErrorDialog();
                        }
                    } else {
                        showErrorDialog();
                    }
                } catch (Exception e) {
                    showErrorDialog();
                }

            }
        });
    }

    private void showErrorDialog() {
        // 加载资料失败时提交对话框可能尚未创建
        if (progressDialog == null) {
            return;
        }
        // Turns the reused dialog into a warning with a confirm button; its listener below
        // dismisses the dialog and leaves the activity open so the user can submit again.
        progressDialog.setTitleText("提示").setContentText("处理错误").setConfirmText("确定").changeAlertType(SweetAlertDialog.WARNING_TYPE);
        progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * The first call creates a non-cancelable progress dialog; later calls switch the reused
     * dialog back to progress type and hide the content text left by an earlier error or success.
     */
    public void showSubmitDialog() {
        if (progressDialog == null) {
            progressDialog = new SweetAlertDialog(ProfessorActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.red_main));
            progressDialog.setCancelable(false);
            progressDialog.setTitleText("提交中...");
        } else {
            progressDialog.setTitleText("提交中...").showContentText(false);
            progressDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        }
        progressDialog.show();
    }

    /**
     * Turns the progress dialog into a success message; pressing confirm finishes the activity,
     * and nothing happens if the dialog was never created.
     */
    public void showSuccessDialog() {
        if (progressDialog != null) {
            progressDialog.setTitleText("提示成功").setContentText("我们会尽快处理您的申请").setConfirmText("确定").changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    ProfessorActivity.this.finish();
                }
            });
        }
    }

    /**
     * Raw AsyncTask: compressPhotos runs in the background, then onPostExecute on the UI thread
     * starts the network chain uploadIdCard, then uploadCertificates, then submitProfessor.
     */
    class UploadTask extends AsyncTask {
        /**
         * Limits passed to ImageUtils.compressImage for every certificate copy; the pixel limit
         * works out to 1600 * 1176 = 1,881,600.
         */
        int maxBytes = 614400;
        int maxPixels = 1600 * 1176;

        @Override
        protected Object doInBackground(Object[] params) {
            // compressPhotos runs on a worker thread. Its return string is passed to uploadIdCard,
            // which does not use it. It returns null when a photo cannot be copied.
            return compressPhotos((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // A null result means a copy failed, so the chain stops with the error dialog and
            // nothing is uploaded.
            if (o == null) {
                showErrorDialog();
            } else {
                uploadIdCard((String) o);
            }
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            reportProgress((Integer[]) values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String compressPhotos(Integer... integers) {
            // 每次提交重新生成待上传列表，避免重试时混入上次的文件
            uploadPaths.clear();
            for (int i = 0; i < selectedPhotos.size(); i++) {
                if (!selectedPhotos.get(i).equals("000000") && !selectedPhotos.get(i).startsWith("http")) {
                    String pathOut = PathUtils.getImageDir() + PathUtils.createFileName("jpg");
                    try {
                        PathUtils.copyFile(selectedPhotos.get(i), pathOut);
                    } catch (Exception e) {
                        Logger.e(e.getMessage());
                        return null;
                    }


                    if (!TextUtils.isEmpty(pathOut)) {
                        ImageUtils.compressImage(pathOut, pathOut, maxBytes, maxPixels);
                        uploadPaths.add(pathOut);
                    } else {
                        ToastUtils.show(ViewUtil.getContext(), "您选择的图片为空白图片");
                    }
                }
            }

            return "执行完毕";
        }

        protected void reportProgress(Integer... progressResult) {
            //处理当前进度：
            super.onProgressUpdate(progressResult);
        }

        /**
         * When idCardPath is already an "http" URL it is used as is; otherwise the file is
         * uploaded and the url of the first element of the response's data array replaces it
         * before certificates upload.
         */
        protected void uploadIdCard(String s) {
            uploadedIdImageUrl = idCardPath;
            if (uploadedIdImageUrl.startsWith("http")) {
                uploadCertificates();
            } else {
                ServiceEngine.getInstance().getApiBase().uploadFileVrf("", idCardPath, new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String msg, JSONObject json) {
                        if (statusCode == 200) {
                            try {
                                if (json.getInt("code") == 1000) {
                                    JSONArray data = json.getJSONArray("data");
                                    JSONObject obj = data.getJSONObject(0);
                                    uploadedIdImageUrl = obj.getString("url");
                                    uploadCertificates();
                                } else {
                                    showErrorDialog();
                                }
                            } catch (Exception e) {
                                showErrorDialog();
                            }
                        } else {
                            showErrorDialog();
                        }
                    }
                });
            }
            super.onPostExecute(s);
        }

        private void uploadCertificates() {
            if (selectedPhotos.size() > 0) {
                ServiceEngine.getInstance().getApiBase().uploadFilesVrf(uploadPaths, new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String msg, JSONObject json) {
                        try {
                            if (statusCode == 200) {
                                if (json.getInt("code") == 1000) {
                                    JSONArray data = json.getJSONArray("data");
                                    JSONArray photosArr = new JSONArray();
                                    Map<String, String> map;
                                    int currentIndex = 0;
                                    for (String url : selectedPhotos) {
                                        if (url.startsWith("http")) {
                                            map = new HashMap<>();
                                            map.put("url", url);
                                            photosArr.put(new JSONObject(map));
                                        } else if (!url.equals("000000")) {
                                            if (currentIndex < data.length()) {
                                                photosArr.put(data.get(currentIndex));
                                                currentIndex++;
                                            }
                                        }
                                    }
                                    LogUtils.debug("Nutrition365", photosArr.toString());
                                    submitProfessor(photosArr);
                                } else {
                                    showErrorDialog();
                                }
                            } else {
                                showErrorDialog();
                            }
                        } catch (Exception e) {
                            LogUtils.e("Nutrition365", e);
                            showErrorDialog();
                        }
                    }
                });
            } else {
                showErrorDialog();
                JSONArray photosArr = new JSONArray();
                submitProfessor(photosArr);
            }
        }
    }
}
