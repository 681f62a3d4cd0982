/*
 * Composes a health-sharing post from a title, body text and up to eight photos, then uploads the
 * photos and publishes the post. Photos come from a multi-select picker, a server recommendation
 * picker, the camera or a preview screen, and every result passes through refreshPhotoList. That
 * method keeps the marker "000000" as the last entry of photoPaths so the grid shows an add tile.
 * Publishing shows one loading dialog and runs UploadloadTask to copy and compress local images
 * off the main thread. handleUploadResult then uploads them, merges the returned entries with
 * remote URLs in grid order, and calls submitRelease.
 */
package com.rc.nutrition365.home.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.photopicker.SelectModel;
import com.photopicker.intent.PhotoPickerIntent;
import com.photopicker.intent.PhotoPreviewIntent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.RedCheryEngine;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.ImageUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.lib.utils.PathUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Back navigation is handled both by the ll_back click (onClick) and by the hardware key
 * (onKeyDown), and both ask for confirmation once anything is entered.
 */
public class ReleaseShareActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backImage;
    private TextView titleText;
    private LinearLayout backLayout;
    private TextView limitText;
    private Button releaseButton;
    public EditText titleEdit;

    private GridView gridView;
    private GridAdapter gridAdapter;
    /**
     * Holds the shown photo paths in grid order, local files or http URLs, usually followed by the
     * "000000" marker for the add tile; the same list object is the GridAdapter's items.
     */
    public ArrayList<String> photoPaths = new ArrayList<>();
    private static final int REQUEST_PICK = 10;
    private static final int REQUEST_PREVIEW = 20;
    private static final int REQUEST_SERVER_PICK = 30;
    public static final int REQUEST_CAMERA = 1002;
    /**
     * Created lazily and reused: it spins during upload and is later turned into the success
     * prompt by showReviewSuccessDialog.
     */
    private SweetAlertDialog loadingDialog;
    private TextView picLimitText;
    /**
     * Set by openCamera and read back in onActivityResult for REQUEST_CAMERA, since the capture
     * result carries no path of its own.
     */
    private File cameraFile;
    private TextView menuText;
    private TextView photoNumText;
    public EditText contentEdit;
    /**
     * Filled by UploadloadTask.doInBackground with the compressed copies and read by
     * handleUploadResult as the upload list; it is cleared at the start of each run.
     */
    private ArrayList  compressedPaths = new ArrayList();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_release_share;
    }

    @Override
    protected void initViews() {

        gridView = (GridView) findViewById(R.id.gridView);
        backImage = (ImageView) findViewById(R.id.backimage);

        backImage = (ImageView) findViewById(R.id.backimage);
        titleText = (TextView) findViewById(R.id.text);
        backImage.setImageResource(R.mipmap.ic_back);
        titleText.setText("分享健康");

        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        limitText = (TextView) findViewById(R.id.tv_limit);
        picLimitText = (TextView) findViewById(R.id.tv_pic_limit);
        titleEdit = (EditText) findViewById(R.id.et_title);
        contentEdit = (EditText) findViewById(R.id.et_content);
        releaseButton = (Button) findViewById(R.id.btn_release);
        menuText = (TextView)findViewById(R.id.menutext) ;
        menuText.setText("发布");

        photoNumText = (TextView) findViewById(R.id.tv_photo_num);

        // Expert accounts get a 2000-character body limit and a matching counter label, while
        // other accounts keep the limit from the layout; updateTextCount shows /600 for them.
        String expert =  DataManager.getInstance().getAccountInfo().getAccountType();
        if( !TextUtils.isEmpty(expert) && expert.equals("expert")){
            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
            limitText.setText("0/2000");
        }

        // Publishing is triggered by the header menu text set up in setListeners, not by this
        // button.
        releaseButton.setVisibility(View.GONE);

    }

    @Override
    protected void setListeners() {
        backLayout.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = (String) parent.getItemAtPosition(position);
                // The "000000" marker is the add tile, so tapping it opens the source chooser
                // instead of previewing a photo.
                if ("000000".equals(path)) {
                    showPickPhotoDialog();
                } else {
                    PhotoPreviewIntent intent = new PhotoPreviewIntent(ReleaseShareActivity.this);
                    intent.setCurrentItem(position);
                    intent.setPhotoPaths(photoPaths);
                    startActivityForResult(intent, REQUEST_PREVIEW);
                }
            }
        });
        contentEdit.addTextChangedListener(textWatcher);
        menuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( final View v) {
                // Publishing needs a network connection and non-empty body text; the title and
                // photos may be empty.
                if (NetUtils.isNetworkAvailable(ReleaseShareActivity.this)) {
                    if (!TextUtils.isEmpty(contentEdit.getText().toString())) {
                        RedCheryEngine.getInstance().trackEvent(ReleaseShareActivity.this,"makeshare",null);
                        UploadloadTask task = new UploadloadTask();
                        // The dialog is shown before execute so it is already up when
                        // onPostExecute or the upload callbacks dismiss or convert it.
                        showLoadingDialog();
                        // An Integer[] is passed so the cast in doInBackground succeeds on the raw
                        // AsyncTask's params array.
                        task.execute(new Integer[0]);
                    } else {
                        ToastUtils.show(ReleaseShareActivity.this,"没有输入任何内容");
                    }
                } else {
                    ToastUtils.show(ReleaseShareActivity.this,"没有网络连接");
                }
            }
        });
    }
    /**
     * Bottom sheet with four buttons: camera, server recommendations, the multi-select picker, and
     * cancel. Each button dismisses the sheet after starting its flow.
     */
    public void showPickPhotoDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        // The layout is set after show() so the custom content is not replaced when the
        // AlertDialog builds its own content on showing.
        window.setContentView(R.layout.dialog_pick_photo);
        window.setGravity(Gravity.BOTTOM);
        Display d = this.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // The width is stretched to the screen width and the background is made transparent so the
        // custom layout looks like a full-width bottom sheet.
        p.width = d.getWidth(); // 宽度设置为屏幕宽度
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        Button bt_select = (Button) window
                .findViewById(R.id.item_popupwindows_camera);
        Button bt_photo = (Button) window
                .findViewById(R.id.item_pick_system);
        // Despite its id, this button opens the server recommendation picker.
        bt_photo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                launchServerRecommendPicker();
                dialog.dismiss();
            }
        });
        bt_select.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                openCamera();
                dialog.dismiss();
            }
        });

        Button bt_photo2 = (Button) window
                .findViewById(R.id.item_popupwindows_Photo);
        bt_photo2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                PhotoPickerIntent intent = new PhotoPickerIntent(ReleaseShareActivity.this);
                intent.setSelectModel(SelectModel.MULTI);
                intent.setShowCamera(true);
                // The picker caps the selection at 8, which matches the "/8" counter and the
                // trimming in GridAdapter.
                intent.setMaxTotal(8);

                // photoPaths may still hold the "000000" marker here; refreshPhotoList strips it
                // from the returned list.
                intent.setSelectedPaths(photoPaths);
                startActivityForResult(intent, REQUEST_PICK);
                dialog.dismiss();
            }
        });

        Button bt_nobgd = (Button) window
                .findViewById(R.id.item_popupwindows_nobgd);
        bt_nobgd.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void launchServerRecommendPicker(){
        Intent pickServerRecommend = new Intent();
        pickServerRecommend.setClass(this,PhotoPickServerRecommendActivity.class);

        // Passes the current selection under "default_result", so the returned list is appended to
        // pendingPaths rather than replacing it.
        pickServerRecommend.putStringArrayListExtra("default_result",photoPaths);

        startActivityForResult(pickServerRecommend, REQUEST_SERVER_PICK);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume records an "enter_makeshare" event, in addition to the MobclickAgent session
        // calls paired in onResume and onPause.
        RedCheryEngine.getInstance().trackEvent(this,"enter_makeshare",null);
        MobclickAgent.onResume(ViewUtil.getContext());
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(ViewUtil.getContext());
    }

    @Override
    protected void initData() {
        // Starts with only the add-tile marker, so an untouched screen has photoPaths.size() == 1,
        // which the back checks treat as empty.
        photoPaths.add("000000");
        gridAdapter = new GridAdapter(photoPaths);
        gridView.setAdapter(gridAdapter);
    }

    @Override
    protected void afterInit() {

    }

    /**
     * Rebuilds photoPaths from list, removing one "000000" and appending it again at the end.
     * Because list is usually pendingPaths, that list is changed in place too. For example, [a,
     * 000000] plus server URL u becomes [a, 000000, u], then [a, u], then [a, u, 000000].
     */
    private void refreshPhotoList(ArrayList<String> list){
        if(photoPaths!=null&&photoPaths.size()>0){
            photoPaths.clear();
        }

        if (list.contains("000000")) {
            list.remove("000000");
        }
        list.add("000000");
        photoPaths.addAll(list);
        // Counts the remaining slots before the adapter trims the list: 3 photos plus the marker
        // gives size 4, so 8-(4-1)=5; 8 photos gives 0.
        photoNumText.setText("添加图片(还可以添加"+(8-(photoPaths.size()-1))+")张");
        // A new adapter is built on every refresh; its constructor drops the marker when the list
        // reaches 9 entries.
        gridAdapter = new GridAdapter(photoPaths);
        gridView.setAdapter(gridAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // The screen counts as empty when title and body are blank and photoPaths holds at
                // most the add-tile marker.
                if (TextUtils.isEmpty(contentEdit.getText()) && (TextUtils.isEmpty(titleEdit.getText())) && photoPaths.size() <= 1) {
                    finish();
                } else {
                    // The dialog helper returns a value here, and the activity finishes only when
                    // it returns 1.
                    int confirm = DialogManager.showConfirmDialog(this, "确定退出", "您有内容没有发布，确定退出?",
                            "确定", "取消");
                    if (confirm == 1) {
                        finish();
                    }
                }

                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled, so a held key does not open repeated dialogs;
        // returning true consumes the event either way.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (TextUtils.isEmpty(contentEdit.getText())&&
                    (TextUtils.isEmpty(titleEdit.getText())) &&
                    photoPaths.size() <= 1) {
                finish();
            }else {
                // Builds a two-button dialog: btn_1 dismisses it and finishes the activity, btn_2
                // only dismisses it.
                final Dialog dialog = DialogManager.createLayoutDialog(this,
                        R.layout.dialog_msg_2button, 0, 0.0F);

                TextView tvTitle = (TextView) dialog
                        .findViewById(R.id.tv_title);
                tvTitle.setText("退出");
                TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_msg);
                tvMsg.setText("您有内容没有发布，确定退出?");

                TextView button1 = (TextView) dialog.findViewById(R.id.btn_1);
                dialog.show();
                button1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ReleaseShareActivity.this.finish();

                    }
                });
                TextView button2 = (TextView) dialog.findViewById(R.id.btn_2);
                button2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 改变字符数量
     */
    private void updateTextCount(CharSequence s) {
        // The counter denominator follows the same "expert" rule as the length filter set in
        // initViews.
        String expert =  DataManager.getInstance().getAccountInfo().getAccountType();
        if( expert.equals("expert")){
            limitText.setText(s.length() + "/2000");
        }else{
            limitText.setText(s.length() + "/600");
        }
    }
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LogUtils.debug("Nutrition365", "onTextChanged" + s.toString());
            updateTextCount(s);
            // The menu text turns red when the body has text and dark gray when it is empty,
            // matching the non-empty check in its click handler.
            if (s.length() != 0) {
                menuText.setTextColor(ViewUtil.getColor(R.color.red_main));
            } else {
                menuText.setTextColor(ViewUtil.getColor(R.color.dark_gray));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Shows photoPaths as thumbnails with delete buttons, plus an add tile for the "000000"
     * marker.
     */
    private class GridAdapter extends BaseAdapter {
        private ArrayList<String> items;
        private LayoutInflater inflater;


        /**
         * items is the caller's own list, and the activity passes photoPaths, so the trim below
         * also shortens photoPaths.
         */
        public GridAdapter(ArrayList<String> items) {
            this.items = items;
            // Nine entries means eight photos plus the trailing marker, so removing the last entry
            // hides the add tile once the cap is reached.
            if (items.size() == 9) {
                items.remove(items.size() - 1);
            }
            inflater = LayoutInflater.from(ReleaseShareActivity.this);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getPhotoPath(position);
        }

        public String getPhotoPath(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_image, parent, false);
                holder.image = (ImageView) convertView.findViewById(R.id.imageView);
                holder.closeButton = (ImageView) convertView.findViewById(R.id.image_close);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The add tile shows a plus icon, and every other path, file or URL, is loaded by
            // Glide with a default_error placeholder and error image.
            String path = items.get(position);
            if (path.equals("000000")) {
                holder.image.setImageResource(R.mipmap.redcherry_pp_ic_plus);
            }else {
                Glide.with(ViewUtil.getContext())
                        .load(path)
                        .placeholder(R.mipmap.default_error)
                        .error(R.mipmap.default_error)
                        .centerCrop()
                        .fitCenter()
                        .into(holder.image);
            }

            if (photoPaths.get(position).equals("000000")) {
                holder.closeButton.setVisibility(View.GONE);
            } else {
                holder.closeButton.setVisibility(View.VISIBLE);
            }
            // With the marker present the photo count is size-1: for example [a, b, 000000] shows
            // "2/8", and a full trimmed list of 8 shows "8/8".
            if (photoPaths.contains("000000")) {
                picLimitText.setText((photoPaths.size() - 1) + "/8");
            } else {
                picLimitText.setText((photoPaths.size()) + "/8");
            }
            holder.closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A full list has no marker, so it is re-added at the end first; after the
                    // removal the add tile reappears, for example 8 photos become 7 plus the
                    // marker.
                    if( photoPaths.size()==8 && !photoPaths.contains("000000")){
                        photoPaths.add("000000");
                    }
                    photoPaths.remove(position);
                    // pendingPaths mirrors photoPaths after refreshPhotoList, so the same index is
                    // removed to keep the next refresh from restoring the deleted photo.
                    pendingPaths.remove(position);
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        class ViewHolder {
            ImageView image;
            ImageView closeButton;
        }
    }

    private void openCamera() {
        try {
            // The capture target is a new jpg in the app image directory, and onActivityResult
            // reads it back through cameraFile.
            cameraFile = new File(PathUtils.getImageDir(), PathUtils.createFileName("jpg"));
            // If no app handles the capture intent, the exception is caught and no capture starts.
            startActivityForResult(createCaptureIntent(cameraFile), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {

        }
    }
    private Intent createCaptureIntent( File out) {
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        return it;
    }
    /**
     * Holds the selection that the picker, preview and camera results build on before
     * refreshPhotoList copies it into photoPaths.
     */
    ArrayList<String> pendingPaths = new ArrayList<>();
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the current selection unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case REQUEST_PICK:
                    // The multi-select and preview results replace the whole pending list, while
                    // the server picker and camera results append to it.
                    pendingPaths = data.getStringArrayListExtra("select_result");
                    Log.d("Nutrition365", "list: list = [" + pendingPaths.size());
                    refreshPhotoList(pendingPaths);
                    break;
                case REQUEST_SERVER_PICK:
                    ArrayList<String> serverUrls = new ArrayList<>();
                    serverUrls = data.getStringArrayListExtra("select_result");
                    // Appending to a list that may end in the marker is fine, because
                    // refreshPhotoList moves the marker back to the end.
                    pendingPaths.addAll(serverUrls);
                    Log.d("Nutrition365", "list: list = [" + pendingPaths.size());
                    refreshPhotoList(pendingPaths);
                    break;
                case REQUEST_PREVIEW:
                    pendingPaths = data.getStringArrayListExtra("preview_result");
                    Log.d("Nutrition365", "ListExtra: ListExtra = [" + pendingPaths.size());
                    refreshPhotoList(pendingPaths);
                    break;
                case REQUEST_CAMERA:
                    String path = cameraFile.getAbsolutePath();
                    LogUtils.debug("Nutrition365", path);

                    pendingPaths.add(path);
                    refreshPhotoList(pendingPaths);
                    break;
            }
        }
    }

    /**
     * Posts the share with the title, the body wrapped as [{"content": body}], and the ordered
     * photo entries in urlArray. On HTTP 200 with code 1000 the loading dialog becomes the review
     * notice; on other responses it is dismissed.
     */
    private  void submitRelease(JSONArray urlArray){

            try {
                String title = titleEdit.getEditableText().toString();

                JSONArray cntxtArray = new JSONArray();
                String content = contentEdit.getText().toString();
                JSONObject contentObj = new JSONObject();
                contentObj.put("content", content);
                cntxtArray.put(contentObj);

                ServiceEngine.getInstance().getApiShare().makeShare(
                        "",
                        DataManager.getUserId(),
                        DataManager.getInstance().getAccountInfo().getAccountType(),
                        title,
                        cntxtArray,
                        urlArray,
                        new ResponseHandler() {
                            @Override
                            public void onResponse(int statusCode, String errorMsg, JSONObject responseObj) {
                                try {
                                    if (statusCode == 200) {// 成功
                                        if (responseObj.getInt("code") == 1000){// 上传分享信息成功
                                            showReviewSuccessDialog();
                                        }else{// 上传分享信息失败
                                            loadingDialog.dismiss();
                                            DialogManager.showMessageDialog(ReleaseShareActivity.this,"提示","发布失败","确定");
                                        }
                                    } else {
                                        loadingDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    LogUtils.e("Nutrition365", e);
                                }
                            }
                        });

            } catch (Exception e) {
                LogUtils.e("Nutrition365", e);
            }

    }

    /**
     * The dialog cannot be cancelled, so the user stays on the screen until the upload and publish
     * callbacks finish.
     */
    public void  showLoadingDialog(){


       if( loadingDialog == null ) {
           loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
           loadingDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.red_main));
           loadingDialog.setCancelable(false);
           loadingDialog.setTitleText("分享中...");
       }
            loadingDialog.show();

    }
    /**
     * Reuses the loading dialog as a success alert whose confirm button finishes the activity; if
     * the dialog was never created, nothing is shown.
     */
    public void  showReviewSuccessDialog(){


        if( loadingDialog != null ) {
            loadingDialog
                   .setTitleText("提示")
                   .setContentText("文章将在10分钟内审核完成，审核通过即可发布，并将获取积分")
                   .setConfirmText("确定")
                   .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

            loadingDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    ReleaseShareActivity.this.finish();
                }
            });
        }

    }

    /**
     * Runs the image copying and compression in doInBackground, then uploads and publishes from
     * onPostExecute on the main thread.
     */
    class UploadloadTask extends AsyncTask{
        /**
         * Pixel bounds passed to ImageUtils.compressImage: 640*960=614400 and 1920*980=1881600.
         */
        int minPixels = 640*960;
        int maxPixels = 1920*980;
        protected  Object  doInBackground( Object[] params) {
            String result = "执行完毕";
            Integer [] integers = (Integer[]) params ;
            compressedPaths.clear();
            for(int i = 0 ; i< photoPaths.size() ; i++){
                // Only local files are processed; the add-tile marker and http URLs of server
                // pictures are skipped.
                if(!photoPaths.get(i).equals("000000") && !photoPaths.get(i).startsWith("http")){
                    String picCompressPath = PathUtils.getImageDir() + PathUtils.createFileName("jpg");
                    try {
                        // Compression runs on a copy, so the original file is never passed to
                        // compressImage; if the copy fails or throws, that photo is skipped.
                        if (!PathUtils.copyFile(photoPaths.get(i), picCompressPath)) {
                            continue;
                        }
                    }catch(Exception ex){
                        Logger.e(ex.getMessage());
                        continue;
                    }
                    if( !TextUtils.isEmpty(picCompressPath)){
                        ImageUtils.compressImage(picCompressPath, picCompressPath, minPixels, maxPixels);
                        compressedPaths.add(picCompressPath);
                    }else{
                        ToastUtils.show(ViewUtil.getContext(),"您选择的图片为空白图片");
                    }
                }
            }
            return result;

        }

        @Override
        protected void onPostExecute(Object result) {
            handleUploadResult((String) result);
        }

        @Override
        protected void onProgressUpdate(Object[] progresses) {
            updateProgress((Integer[]) progresses);
        }

        protected void updateProgress(  Integer... progresses) {
            super.onProgressUpdate(progresses);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Uploads compressedPaths, then rebuilds the photo order for submitRelease. A failed
         * upload or a thrown exception dismisses the loading dialog without publishing.
         */
        protected  void  handleUploadResult( String result){
            if(photoPaths.size()>0) {
                ServiceEngine.getInstance().getApiBase().uploadShareFiles(compressedPaths, new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String errorMsg, JSONObject responseObj) {
                        try {
                            if (statusCode == 200) {// 成功
                                if (responseObj.getInt("code") == 1000){// 图片上传成功
                                    JSONArray dataArr = responseObj.getJSONArray("data");

                                    JSONArray urlArray = new JSONArray();
                                    int index = 0;
                                    for (String path: photoPaths){
                                        if(path.startsWith("http")){
                                            Map<String,String > netPicMap = new HashMap<>();
                                            netPicMap.put("url",path);
                                            JSONObject netObj = new JSONObject(netPicMap);
                                            urlArray.put(netObj);
                                        }else{
                                            if(!path.equals("000000")) {
                                                //避免数组越界
                                                if(index<dataArr.length()){
                                                    urlArray.put(dataArr.get(index++));
                                                }
                                            }
                                        }
                                    }

                                    submitRelease(urlArray);
                                }else{// 图片上传失败
                                    loadingDialog.dismiss();
                                }
                            } else {
                                loadingDialog.dismiss();
                            }
                        } catch (Exception e) {
                            LogUtils.e("Nutrition365", e);
                            loadingDialog.dismiss();
                        }
                    }
                });
            }else{
                // With an empty photo list, the post is published with an empty photo array and no
                // upload.
                loadingDialog.dismiss();
                submitRelease(new JSONArray());
            }

            super.onPostExecute(result);
        }
    }
}
