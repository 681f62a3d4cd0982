/*
 * Lets the user crop an image whose path arrives in the "path" extra. initData reads the file's
 * stored rotation, decodes a compressed bitmap, turns it upright if needed and hands it to the
 * crop layout. Confirming grabs the clipped bitmap and overwrites one fixed PNG file. It then
 * returns RESULT_OK with that file's path. Going back closes the screen without setting a result.
 */
package com.rc.nutrition365.helper.imagepicker;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.lib.utils.FileUtils;
import com.rc.nutrition365.lib.utils.ImageUtils;
import com.rc.nutrition365.lib.utils.PathUtils;

public class ClipImageActivity extends BaseActivity implements View.OnClickListener {


    /**
     * 裁剪进度对话框
     */
    private Dialog progressDialog = null;

    /**
     * 裁剪图像保存路径
     */
    public static final String CROP_IMAGE_PATH = PathUtils.getImageDir() + "crop_image.png";

    /**
     * Crop view that shows the loaded bitmap and yields the clipped region when the user confirms.
     */
    private ClipImageLayout clipImageLayout = null;

    private LinearLayout titleBar = null;

    /**
     * 图片地址
     */
    private String imagePath = null;

    @Override
    protected int getLayoutId() {
        return R.layout.imagecrop_activity;
    }

    @Override
    protected void initViews() {
        // setListeners and initData both use titleBar, so they depend on this method having run
        // first.
        titleBar = (LinearLayout) findViewById(R.id.titlebar);
        clipImageLayout = (ClipImageLayout) findViewById(R.id.clipImageLayout);
        progressDialog = DialogManager.createProgressDialog(this, "正在裁剪...");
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
        backImage.setImageResource(R.mipmap.come_back_white);
        TextView title = (TextView) titleBar.findViewById(R.id.ll_title).findViewById(R.id.text);
        title.setTextColor(getResources().getColor(R.color.white));
        title.setText("裁剪");

        TextView menuTextView  = (TextView) titleBar.findViewById(R.id.ll_menu).findViewById(R.id.menutext);
        menuTextView.setTextColor(getResources().getColor(R.color.white));
        menuTextView.setText("确定");

        titleBar.findViewById(R.id.line).setVisibility(View.GONE);

        // The caller supplies the source file path here, as ImagePickerActivity.startCropActivity
        // does.
        String path = getIntent().getStringExtra("path");
        // The rotation stored for the file is read before decoding, so the bitmap shown can be
        // turned upright.
        int degree = ImageUtils.readPictureDegree(path);

        // 按比例压缩原始图片
        Bitmap bitmap = ImageUtils.compressBitmap(path, 960 * 960);
        // A null decode leaves nothing to crop, so the activity closes without setting a result
        // and the caller receives RESULT_CANCELED.
        if (null != bitmap) {
            // A stored rotation of 0 uses the bitmap as decoded; any other value, such as 90,
            // shows a copy rotated by that many degrees.
            if (degree == 0) {
                clipImageLayout.setImageBitmap(bitmap);
            }
            else {
                clipImageLayout.setImageBitmap(ImageUtils.rotateBitmap(bitmap, degree));
            }
        } else {
            finish();
        }

    }

    @Override
    protected void afterInit() {
        /** 过渡动画 */
        setOpenTransition(R.anim.alpha_in, R.anim.still);
        // Sets both the opening and the closing transition, so the crop screen fades in and fades
        // out.
        setCloseTransition(R.anim.still, R.anim.alpha_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back://返回
                // No result is set, so the caller sees RESULT_CANCELED.
                finish();
                break;
            case R.id.ll_menu://确定,保存
                /** 显示进度条 */
                progressDialog.show();


                // A Handler made here is tied to the main thread, so the crop runs in a later
                // message. That gives the progress dialog a chance to be drawn first, but the crop
                // and the save still run on the main thread.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = clipImageLayout.getClippedBitmap();// 获取裁剪后的图片
                        // Every crop reuses this one path. Deleting first means the file holds
                        // only the newest crop, so a caller that keeps the image must copy it
                        // before the next crop.
                        FileUtils.deleteFile(CROP_IMAGE_PATH);// 删除原裁剪图片
                        ImageUtils.saveBitmap(CROP_IMAGE_PATH, bitmap, Bitmap.CompressFormat.PNG, 100);// 创建新的裁剪图片

                        progressDialog.dismiss();// 关闭进度对话框

                        Intent intent = new Intent();
                        // The result carries only the file path; the caller reads the image from
                        // disk.
                        intent.putExtra("path", CROP_IMAGE_PATH);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                break;
        }
    }
}
