/*
 * Shows an image preview, taken either from a "path" extra or from an "icon" URL through Universal
 * Image Loader, and opens an action sheet menu from the title bar. In pick mode (the default), the
 * menu offers camera, album and save. Camera and album check their permission first, then start
 * capture or the photo picker, and the resulting file goes to ClipImageActivity. The crop result
 * is returned to this activity's caller. Outside pick mode the menu only saves the previewed
 * bitmap to the gallery. Permission answers come back through onRequestPermissionsResult, keyed by
 * request code, to the action that asked.
 */
package com.rc.nutrition365.helper.imagepicker;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baoyz.actionsheet.ActionSheet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.photopicker.SelectModel;
import com.photopicker.intent.PhotoPickerIntent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.lib.utils.ImageUtils;
import com.rc.nutrition365.lib.utils.PathUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

public class ImagePickerActivity extends BaseActivity implements View.OnClickListener, ActionSheet.ActionSheetListener {


    /**
     * Codes for startActivityForResult. onActivityResult switches on them to chain a capture or a
     * pick into cropping.
     */
    public static final int REQUEST_CROP = 1000;
    public static final int REQUEST_PICK = 1001;
    public static final int REQUEST_CAMERA = 1002;

    /**
     * Codes for permission requests. Each one maps in onRequestPermissionsResult back to the
     * action that asked, so a granted request resumes that action.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 291;
    private static final int PICK_PERMISSION_REQUEST = 292;
    private static final int SAVE_PERMISSION_REQUEST = 293;
    private static final int STORAGE_PERMISSION_REQUEST = 294;

    /**
     * Computed once when the class loads, so every camera capture in the process writes to the
     * same file.
     */
    public static final String TEMP_PHOTO_PATH = PathUtils.getImageDir() + PathUtils.createFileName("jpg");

    /**
     * Read in afterInit from the "pickmode" extra, defaulting to true. It decides which menu is
     * shown and whether a cancelled child activity also closes this one.
     */
    private boolean pickMode;
    /**
     * Set in afterInit and used as the saved file's name, so repeated saves during one visit
     * overwrite the same PNG.
     */
    private long startTime;

    private ImageView previewImage;
    private LinearLayout titleBar;
    /**
     * The bitmap currently in the preview; saveImage writes it. It stays null until a path decode
     * or the image loader supplies one.
     */
    private Bitmap selectedBitmap;

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.imagepicker_activity;
    }

    @Override
    protected void initViews() {
        titleBar = (LinearLayout) findViewById(R.id.titlebar);
        previewImage = (ImageView) findViewById(R.id.iv_image);
    }

    @Override
    protected void setListeners() {
        titleBar.findViewById(R.id.ll_back).setOnClickListener(this);
        titleBar.findViewById(R.id.ll_menu).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));

        ImageView backImage = (ImageView) titleBar.findViewById(R.id.ll_back).findViewById(R.id.backimage);
        backImage.setImageResource(R.mipmap.get_back);

        ImageView menuImage = (ImageView) titleBar.findViewById(R.id.ll_menu).findViewById(R.id.menuimage);
        menuImage.setImageResource(R.mipmap.more_white);

        titleBar.findViewById(R.id.line).setVisibility(View.GONE);

        // Asks for storage access up front. A denial here only shows a toast, and each storage
        // action checks the permission again before it runs.
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                STORAGE_PERMISSION_REQUEST);
        }
    }


    @Override
    protected void afterInit() {
        String path = getIntent().getStringExtra("path");

        // A local path takes priority; the "icon" extra is used only when no path is given.
        if(path != null){
            setPreviewBitmap(ImageUtils.decodeBitmap(path, 1));
        }else{
            String icon = getIntent().getStringExtra("icon");
            // Memory caching plus RGB_565, which uses two bytes per pixel, keep the loaded preview
            // small.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            ImageLoader.getInstance().displayImage(icon, previewImage, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Only a completed load sets selectedBitmap. After a failure or a cancel it
                    // stays null, and saveImage then does nothing.
                    setPreviewBitmap(bitmap);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
        pickMode = getIntent().getBooleanExtra("pickmode", true);
        startTime = System.currentTimeMillis();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back://返回
                finish();
                break;
            case R.id.ll_menu://更多
                showActionSheet();
                break;
        }
    }

    /**
     * Keeps the view and selectedBitmap in step, so what is shown is what gets saved.
     */
    public void setPreviewBitmap(Bitmap bitmap){
        selectedBitmap = bitmap;
        previewImage.setImageBitmap(bitmap);
    }

    public void saveImage(){
        if(selectedBitmap != null){
            // The file is named by startTime; for example, 12345 gives 12345.png in the image
            // directory.
            String file = PathUtils.getImageDir() + startTime + ".png";
            ImageUtils.saveBitmap(file, selectedBitmap, Bitmap.CompressFormat.PNG, 100);
            // The media scanner broadcast makes the new file visible to gallery apps.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(file)));
            sendBroadcast(intent);
            Toast.makeText(this, " 保存成功 ", Toast.LENGTH_SHORT).show();
        }
    }

    public void showActionSheet(){
        // Applies the action sheet style theme before the sheet is built.
        setTheme(R.style.ActionSheetStyleiOS7);
        // Button indexes here must match the switch in onOtherButtonClick: 0 is camera, 1 is album
        // and 2 is save.
        if(pickMode){
            ActionSheet.createBuilder(this, getSupportFragmentManager())
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles("拍照", "从手机相册提取", "保存到本地")
                    .setCancelableOnTouchOutside(true)
                    .setListener(this)
                    .show();
        }else{
            ActionSheet.createBuilder(this, getSupportFragmentManager())
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles(new String[]{"保存到本地"})
                    .setCancelableOnTouchOutside(true)
                    .setListener(this)
                    .show();
        }

    }

    private void startPhotoPicker() {
        PhotoPickerIntent intent = new PhotoPickerIntent(this);
        intent.setSelectModel(SelectModel.SINGLE);
        intent.setShowCamera(false);
        // Single selection with a maximum of one image, so onActivityResult reads only the first
        // entry it gets back.
        intent.setMaxTotal(1);
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
       // A grant resumes the action that requested it; a denial shows a toast and does nothing
       // else.
       super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode) {
            case CAMERA_PERMISSION_REQUEST:
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                } else {
                    ToastUtils.show(ImagePickerActivity.this,"由于您禁用拍照权限，某些功能可能无法启用，请重新启动应用程序",Toast.LENGTH_SHORT);
                }
                break;
            case PICK_PERMISSION_REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startPhotoPicker();
                } else {
                    ToastUtils.show(ImagePickerActivity.this,"由于您禁用存储权限，某些功能可能无法启用，请重新启动应用程序",Toast.LENGTH_SHORT);
                }
                break;
            case SAVE_PERMISSION_REQUEST:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    saveImage();
                }else{
                    ToastUtils.show(ImagePickerActivity.this,"由于您禁用存储权限，某些功能可能无法启用，请重新启动应用程序",Toast.LENGTH_SHORT);
                }
                break;
            case STORAGE_PERMISSION_REQUEST:
                if(!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)){
                    ToastUtils.show(ImagePickerActivity.this,"由于您禁用存储权限，某些功能可能无法启用，请重新启动应用程序",Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        if(pickMode){
            switch (index){
                case 0://拍照
                    int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    if(permission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA},
                                CAMERA_PERMISSION_REQUEST);
                    } else {
                        startCamera();
                    }
                    break;
                case 1://相册
                    permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if(permission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                PICK_PERMISSION_REQUEST);
                    }else{
                        startPhotoPicker();
                    }
                    break;
                case 2://保存
                    permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if(permission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                SAVE_PERMISSION_REQUEST);
                    }else{
                        saveImage();
                    }
                    break;
            }
        }else{
            // Outside pick mode the sheet has only the save entry, so any index saves.
            saveImage();
        }
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {
    }


    /**
     * Passes the image path to ClipImageActivity under "path"; its answer comes back as
     * REQUEST_CROP.
     */
    private void startCropActivity(String path) {
        Intent intent = new Intent(this, ClipImageActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, REQUEST_CROP);
    }


    //打开相册
    private void openGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, REQUEST_PICK);
            } catch (Exception e2) {
            }
        }
    }

    //打开相机
    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to TEMP_PHOTO_PATH instead of returning it in the
        // result intent. That is why the REQUEST_CAMERA branch crops this file and never reads
        // data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(TEMP_PHOTO_PATH)));
        startActivityForResult(intent, REQUEST_CAMERA);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, whether from the camera, the picker or the crop, closes this activity
        // as cancelled in pick mode. Outside pick mode the activity stays open.
        if (resultCode != RESULT_OK) {
            if(pickMode){
                setResult(RESULT_CANCELED);
                finish();
            }

        }else{
            switch (requestCode) {
                case REQUEST_CAMERA:
                    startCropActivity(TEMP_PHOTO_PATH);
                    break;
                case REQUEST_PICK:
                    // The photo picker returns its chosen paths under "select_result"; with a
                    // maximum of one, the first entry is the picked image.
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    startCropActivity(list.get(0));
                    break;
                case REQUEST_CROP:
                    // In pick mode, the crop's result intent, which holds the cropped file's
                    // "path", is passed straight back to this activity's caller.
                    if(pickMode){
                        setResult(RESULT_OK, data);
                        finish();
                    }else{
                        // Outside pick mode, the cropped file is decoded from its path and
                        // replaces the preview instead of being returned.
                        setPreviewBitmap(ImageUtils.decodeBitmap(data.getStringExtra("path"), 1));
                    }
                    break;
            }
        }

    }

}
