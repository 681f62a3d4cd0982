/*
 * Lets a user write an article made of a title and a rich-text body that mixes text blocks and
 * images, and then publishes it. Images arrive from the gallery, the camera, a third-party photo
 * picker or a recommendation picker activity; onActivityResult turns each result into a Message
 * that the handler processes 50 ms later, inserting either a copied local file or a remote URL
 * into the editor. Publishing starts from an EventBus event: submitArticle checks the input,
 * uploadImages sends the local image files, and publishArticle pairs the returned URLs with the
 * editor's image blocks in order before posting the share. The progress dialog created by
 * showProgress is shared by these steps and is dismissed on each failure branch. cameraFile is
 * kept across recreation so that a camera result can still be found.
 */
package com.rc.nutrition365.home.fragment.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.orhanobut.logger.Logger;
import com.photopicker.SelectModel;
import com.photopicker.intent.PhotoPickerIntent;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.base.BaseFragment;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.RichTextEditor;
import com.rc.nutrition365.home.activity.MakeShareActivity;
import com.rc.nutrition365.home.activity.PhotoPickServerRecommendActivity;
import com.rc.nutrition365.home.view.richview.FileUtils;
import com.rc.nutrition365.lib.utils.ImageUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.PathUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class MakeArticleFragment extends BaseFragment implements View.OnClickListener, RichTextEditor.OnTextChangedListener {

    /**
     * Request codes let onActivityResult tell which picker or capture activity returned; the two
     * public ones are the gallery and camera codes.
     */
    public static final int REQUEST_GALLERY = 1001;
    public static final int REQUEST_CAMERA = 1002;
    private static final int REQUEST_PHOTO_PICKER = 10;
    private static final int MAX_TITLE_LENGTH = 20;
    private static final int REQUEST_RECOMMEND_PICK = 30;
    private FileUtils fileUtils;
    private FrameLayout contentFrame;
    private TextView hintText;
    private RichTextEditor richTextEditor;
    /**
     * Passed to both pickers as their preselected paths.
     */
    private ArrayList<String> pickedPhotos = new ArrayList<>();
    /**
     * Holds the paths of images added from the camera, the photo picker or the recommendation
     * picker; its size caps the pick dialog at 8 images.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private EditText titleEdit;
    private LinearLayout toolLayout;
    private ImageView cameraView;
    private ImageView albumView;
    /**
     * Target file for the next camera capture, set in openCamera and read back when the
     * REQUEST_CAMERA result arrives.
     */
    private File cameraFile;
    private TextView limitText;
    /**
     * Created lazily by showProgress and reused; the upload and publish callbacks dismiss it on
     * failure.
     */
    private SweetAlertDialog progressDialog;

    /**
     * Receives the delayed messages built in onActivityResult, so image insertion runs on the main
     * thread after the result has been delivered.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1100002:
                    // copy the picked image to a new file, then compress it
                    String copyPath = PathUtils.getImageDir() + PathUtils.createFileName("jpg");
                    // A failed copy is logged and the image is not inserted.
                    try {
                        // The copy goes to a fresh file in the app image directory, so the
                        // in-place compression below never rewrites the user's source file.
                        if (!PathUtils.copyFile(msg.obj.toString(), copyPath)) {
                            break;
                        }
                    } catch (Exception e) {
                        Logger.e(e.getMessage());
                        break;
                    }
                    ImageUtils.compressImage(copyPath, copyPath,
                            204800,
                            921600);

                    // Only the compressed copy is inserted, so any later upload sends the copy and
                    // not the original.
                    richTextEditor.insertImage(copyPath);
                    break;

                case 1100003:
                    String localFile = msg.obj.toString();
                    String remoteFile = msg.obj.toString();
                    ImageUtils.compressImage(localFile, remoteFile,
                            204800,
                            921600);
                    richTextEditor.insertImage(remoteFile);
                    break;

                // Recommendation picks are already remote, so their URL is inserted without
                // copying or compressing.
                case 1100004:
                    richTextEditor.insertImageUrl(msg.obj.toString());
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, so handleLMEvent
        // receives events for the whole life of the fragment.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        // If the fragment is recreated while the camera activity is in front, this restores the
        // capture target so the REQUEST_CAMERA result can still find the photo.
        if (savedInstanceState != null && savedInstanceState.getString("camera_file") != null) {
            cameraFile = new File(savedInstanceState.getString("camera_file"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("camera_file", cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_make_article;
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps an open progress dialog from outliving the fragment when it is
        // destroyed in the middle of an upload.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void handleLMEvent(LMEvent event) {
        // Event 1000029 starts publishing and event 1000031 asks before leaving; other event types
        // are ignored.
        switch (event.getEventType()) {
            case 1000029:
                submitArticle();
                break;

            case 1000031:
               confirmExit();
                break;
        }
    }

    private void confirmExit() {
        HashMap<String, Object> data = richTextEditor.getRichEditData();
        StringBuilder contentStr = (StringBuilder) data.get("text");
        List<String> imagePaths = (List<String>) data.get("imgUrls");
        // A body of only whitespace with no images counts as empty, so the activity closes without
        // asking.
        if (contentStr.toString().trim().length() == 0 && imagePaths.size() == 0) {
            getActivity().finish();
        } else {
            // The return value is used straight away, so the call is expected to give the user's
            // choice synchronously; 1 is the positive button.
            int result = DialogManager.showConfirmDialog(
                    getActivity(),
                    "确定退出",
                    "您有内容没有发布，确定退出?",
                    "确定",
                    "取消");
            if (result == 1) { // positive
                getActivity().finish();
            }
        }
    }

    private void submitArticle() {
        HashMap<String, Object> data = richTextEditor.getRichEditData();
        StringBuilder contentStr = (StringBuilder) data.get("text");
        List<String> imagePaths = (List<String>) data.get("imgUrls");
        // Publishing needs a non-empty title and either trimmed text or at least one image.
        if ((contentStr.toString().trim().length() == 0 && imagePaths.size() == 0)
                || TextUtils.isEmpty(titleEdit.getText().toString())) {
        } else {
            // The upload is started before the dialog is shown; if there are no images,
            // uploadImages calls publishArticle at once.
            uploadImages();
            showProgress();
        }
    }

    @Override
    protected void initViews() {
        titleEdit = (EditText) rootView.findViewById(R.id.et_title);
        contentFrame = (FrameLayout) rootView.findViewById(R.id.content_frame);
        hintText = (TextView) rootView.findViewById(R.id.tv_hint);
        richTextEditor = (RichTextEditor) rootView.findViewById(R.id.richTextEditor);
        toolLayout = (LinearLayout) rootView.findViewById(R.id.ll_tool);
        cameraView = (ImageView) rootView.findViewById(R.id.iv_camera);
        albumView = (ImageView) rootView.findViewById(R.id.iv_Album);
        limitText = (TextView) rootView.findViewById(R.id.tv_limit);

        contentFrame.setOnClickListener(this);
        hintText.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        albumView.setOnClickListener(this);

        // Focusing the title hides the image toolbar; leaving the title shows it again.
        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    toolLayout.setVisibility(View.GONE);
                    HashMap<String, Object> data = richTextEditor.getRichEditData();
                    StringBuilder contentStr = (StringBuilder) data.get("text");
                    List<String> imagePaths = (List<String>) data.get("imgUrls");
                    // This uses the untrimmed length, so a body that holds only spaces keeps the
                    // editor visible rather than the hint.
                    if (contentStr.length() == 0 && imagePaths.size() == 0) {
                        richTextEditor.setVisibility(View.GONE);
                        hintText.setVisibility(View.VISIBLE);
                    } else {
                        richTextEditor.setVisibility(View.VISIBLE);
                        hintText.setVisibility(View.GONE);
                    }
                }
                else {
                    toolLayout.setVisibility(View.VISIBLE);
                }
            }
        });


        String userType = DataManager.getInstance().getAccountInfo().getAccountType();
        // Expert accounts start with a "0/2000" counter; onTextChanged writes the same format for
        // every account.
        if (!TextUtils.isEmpty(userType) && userType.equals("expert")) {
            limitText.setText("0/2000");
        }


        richTextEditor.setOnTextChangedListener(this);
    }

    public void showPickDialog() {

        AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
        dlg.show();
        final Window window = dlg.getWindow();
        // The content view is set after show(), so the custom layout replaces the dialog's default
        // content.
        window.setContentView(R.layout.dialog_pick_photo);
        window.setGravity(Gravity.BOTTOM);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        // Stretching the window to the display width and anchoring it at the bottom makes the
        // dialog look like a bottom sheet.
        lp.width = display.getWidth();
        dlg.getWindow().setAttributes(lp);
        dlg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Button takePhotoBtn = (Button) window.findViewById(R.id.item_popupwindows_camera);
        View pickphotoOS = window.findViewById(R.id.item_pick_system);
        Button pickphotoApp = (Button) window.findViewById(R.id.item_popupwindows_Photo);
        Button cancelBtn = (Button) window
                .findViewById(R.id.item_popupwindows_nobgd);

        // Each option starts its activity and then dismisses the dialog; the result comes back
        // through onActivityResult.
        pickphotoOS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecommendPicker();
                dlg.dismiss();
            }
        });

        takePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                dlg.dismiss();
            }
        });

        pickphotoApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPickerIntent intent = new PhotoPickerIntent(getActivity());
                intent.setSelectModel(SelectModel.SINGLE);
                intent.setShowCamera(true);
                // Single-select mode means only the first entry of the returned list is used in
                // onActivityResult.
                intent.setMaxTotal(8);
                intent.setSelectedPaths(pickedPhotos);
                startActivityForResult(intent, REQUEST_PHOTO_PICKER);
                dlg.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener()

                                     {
                                         public void onClick(View view) {
                                             dlg.dismiss();
                                         }
                                     }

        );
    }


    @Override
    protected void loadData() {
        fileUtils = new FileUtils(getActivity());
        // Limits the title to MAX_TITLE_LENGTH (20) characters as the user types.
        titleEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_TITLE_LENGTH)});
    }

    private void openRecommendPicker() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PhotoPickServerRecommendActivity.class);
        // The current picks are passed as the default selection under the "default_result" extra.
        intent.putStringArrayListExtra("default_result", pickedPhotos);
        startActivityForResult(intent, REQUEST_RECOMMEND_PICK);
    }

    @Override
    protected void setListeners() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_hint:
            case R.id.content_frame:
                // Clearing the title focus fires its focus listener, which brings the toolbar
                // back, and then the editor takes over the hint's place and gets focus.
                titleEdit.clearFocus();
                richTextEditor.setVisibility(View.VISIBLE);
                hintText.setVisibility(View.GONE);
                richTextEditor.focusEditor();
                break;

            case R.id.iv_camera:
                // The pick dialog opens only while fewer than 8 images have been added; gallery
                // picks are not counted.
                if (imagePaths.size() < 8) {
                    showPickDialog();
                }
                break;

            case R.id.iv_Album:
                openGallery();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTextChanged(RichTextEditor editor) {
        HashMap<String, Object> data = editor.getRichEditData();
        StringBuilder contentStr = (StringBuilder) data.get("text");
        List<String> imagePaths = (List<String>) data.get("imgUrls");
        // The count uses trimmed text and ignores images; for example, the text "  hi " gives 2
        // and the counter reads "2/2000".
        int contentNum = contentStr.toString().trim().length();
        if (contentNum == 0 && imagePaths.size() == 0) {
            ((MakeShareActivity) getActivity()).shareButton.setTextColor(getResources().getColor(R.color.black));
            ((MakeShareActivity) getActivity()).shareButton.setText("发布");
        } else {
            ((MakeShareActivity) getActivity()).shareButton.setTextColor(getResources().getColor(R.color.red_main));
            ((MakeShareActivity) getActivity()).shareButton.setText("发布");
        }

        String userType = DataManager.getInstance().getAccountInfo().getAccountType();
        if (!TextUtils.isEmpty(userType) && userType.equals("expert")) {
            limitText.setText(contentNum + "/2000");
        } else {
            limitText.setText(contentNum + "/2000");
        }
    }

    public void uploadImages() {
        // Only blocks with a non-empty imagePath are uploaded, in editor order; text blocks are
        // left for publishArticle.
        List<RichTextEditor.EditData> editList = richTextEditor.buildEditData();
        ArrayList<String> uploadPaths = new ArrayList<>();

        for (int i = 0; i < editList.size(); i++) {
            RichTextEditor.EditData itemData = editList.get(i);
            if (itemData.imagePath != null && itemData.imagePath.length() > 0) {
                uploadPaths.add(itemData.imagePath);
            }
        }

        // With no images the upload step is skipped and publishArticle gets null, so it writes
        // only text blocks.
        if (uploadPaths.size() > 0) {
            ServiceEngine.getInstance().getApiBase().uploadShareFiles(
                    uploadPaths,
                    new ResponseHandler() {
                        @Override
                        public void onResponse(int statusCode, String responseString, JSONObject response) {
                            // A response with code 1000 carries the array of uploaded image
                            // entries in "data"; any other outcome only dismisses the progress
                            // dialog.
                            if (statusCode == 200) {
                                try {
                                    if (response.getInt("code") == 1000) {
                                        JSONArray urls = response.getJSONArray("data");
                                        publishArticle(urls);
                                    }
                                    else {
                                        progressDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    LogUtils.e("Nutrition365", e);
                                    progressDialog.dismiss();
                                }
                            } else {
                                progressDialog.dismiss();
                            }
                        }
                    }
            );
        } else {
            // This runs synchronously inside submitArticle, before showProgress has been called.
            publishArticle(null);
        }
    }

    private void publishArticle(JSONArray uploadedImagesArray) {
        try {
            String title = titleEdit.getEditableText().toString();
            JSONArray contentArray = new JSONArray();
            // Counts the uploaded entries used so far, so the nth image block receives the "url"
            // of the nth entry; for blocks [text a, image p1, image p2] and data
            // [{url:u1},{url:u2}] the content is [text a, img u1, img u2].
            int uploadedImagesArrayIndex = 0;
            List<RichTextEditor.EditData> editList = richTextEditor.buildEditData();
            for (int i = 0; i < editList.size(); i++) {
                JSONObject infoObj = new JSONObject();
                RichTextEditor.EditData itemData = editList.get(i);
                // An image block is written only while unused entries remain; when that check
                // fails the block goes to the text branch instead.
                if (itemData.imagePath != null && itemData.imagePath.length() > 0
                        && uploadedImagesArray != null && uploadedImagesArrayIndex < uploadedImagesArray.length()) {
                    infoObj.put("type", "img");
                    infoObj.put("content", uploadedImagesArray.getJSONObject(uploadedImagesArrayIndex ++).getString("url"));
                    contentArray.put(infoObj);
                } else if (itemData.inputStr.length() > 0) {
                    infoObj.put("type", "text");
                    infoObj.put("content", itemData.inputStr);
                    contentArray.put(infoObj);
                }
            }

            // The share is posted with type "article", the current user id and account type, the
            // title, the ordered content array and an empty second array.
            ServiceEngine.getInstance().getApiShare().makeShare(
                    "article",
                    DataManager.getUserId(),
                    DataManager.getInstance().getAccountInfo().getAccountType(),
                    title,
                    contentArray,
                    new JSONArray(),
                    new ResponseHandler() {
                        @Override
                        public void onResponse(int statusCode, String responseString, JSONObject response) {
                            if (statusCode == 200) {
                                try {
                                    // Code 1000 means published. Any other code, status or an
                                    // exception shows a toast and dismisses the dialog.
                                    if (response.getInt("code") == 1000) {
                                        onPublishSuccess();
                                    }
                                    else {
                                        ToastUtils.show(ViewUtil.getContext(), "发布失败");
                                        progressDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    LogUtils.e("Nutrition365", e);
                                    ToastUtils.show(ViewUtil.getContext(), "发布失败");
                                    progressDialog.dismiss();
                                }
                            } else {
                                ToastUtils.show(ViewUtil.getContext(), "发布失败");
                                progressDialog.dismiss();
                            }
                        }
                    }
            );
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    private void openGallery() {
        try {
            // ACTION_GET_CONTENT is tried first; if no activity handles it, ACTION_PICK on
            // external media is tried; if that fails too, nothing happens.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_GALLERY);
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, REQUEST_GALLERY);
            } catch (Exception e2) {
            }
        }

    }

    private void openCamera() {
        try {
            // Each capture gets a newly named file in the image directory, passed as EXTRA_OUTPUT
            // so the camera writes the full image there.
            cameraFile = new File(PathUtils.getImageDir(), PathUtils.createFileName("jpg"));
            startActivityForResult(createCaptureIntent(cameraFile), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
        }

    }

    private Intent createCaptureIntent(File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Activity activity = getActivity();
        // A cancelled or failed result adds nothing and sends no message.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        Message msg = Message.obtain();
        // A gallery pick is turned into a file path through fileUtils, which loadData creates; it
        // is not added to imagePaths.
        if (requestCode == REQUEST_GALLERY) {
            Uri imgUri = data.getData();
            msg.what = 1100002;
            msg.obj = fileUtils.getPathFromUri(imgUri);
        }else if(requestCode == REQUEST_CAMERA
                && resultCode == Activity.RESULT_OK){
            // Camera photos share the gallery's message code, so they too are copied and
            // compressed before insertion.
            msg.what = 1100002;
            msg.obj = cameraFile.getAbsolutePath();
            imagePaths.add(cameraFile.getAbsolutePath());
        }

        if(resultCode != Activity.RESULT_OK)
            return;

        // Picker results override msg; with an unknown request code msg.what stays 0 and the
        // handler ignores it.
        switch (requestCode) {
            case REQUEST_PHOTO_PICKER:
                ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                msg.what = 1100002;
                msg.obj = paths.get(0);
                imagePaths.add(paths.get(0));
                break;

            case REQUEST_RECOMMEND_PICK:
                ArrayList<String> resultPaths = data.getStringArrayListExtra("select_result");
                // The recommendation picker gets its own message code so its first path is
                // inserted as an image URL, not copied.
                msg.what = 1100004;
                msg.obj = resultPaths.get(0);
                imagePaths.add(resultPaths.get(0));
                break;
        }

        // The 50 ms delay holds insertion until after the result callback has returned.
        handler.sendMessageDelayed(msg, 50);
    }

    public void showProgress(){
        // Built only once; later calls show the same dialog again.
        if(progressDialog == null){
            progressDialog  = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.red_main));
            // Not cancelable, so it stays up until a publish or upload callback dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setTitleText("分享中...");
        }
        progressDialog.show();
    }

    public void onPublishSuccess(){
        if(progressDialog != null){
            // Expert accounts get a one-button notice and the activity closes only if that dialog
            // returns 1.
            if (DataManager.getInstance().getAccountInfo().getAccountType().equals("expert")) {
                progressDialog.dismiss();
                int result = DialogManager.showOneButtonDialog(
                        getActivity(),
                        "内容发布成功\n小编正在快马加鞭审核中",
                        "知道啦"
                        );
                if (result == 1) {
                    getActivity().finish();
                }
            }
            else {
                progressDialog.dismiss();
                DialogManager.showSuccessDialog(
                        getActivity(),
                        1000,
                        "发布成功");
                // Other accounts see a success dialog and the activity closes after 1000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may be detached during the delay, in which case
                        // getActivity() is null and nothing is finished.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, 1000);
            }
        }
    }
}
