/*
 * Runs the feedback screen: a text box capped at 200 characters, reason check boxes that add
 * "#"-marked tags to the text, and a grid of up to three photos taken by camera or picked from the
 * gallery. The grid holds picPaths, where the string "000000" is the add-photo tile and is kept at
 * the end. Results from the picker, preview and camera go through onActivityResult into
 * selectedPaths and then updatePics, which rebuilds picPaths and the adapter. Submitting starts
 * UploadloadTask, which copies and compresses each photo off the main thread, uploads the copies,
 * and passes the returned data array to submitFeedback. A success code shows a dialog, clears the
 * form and opens LaunchActivity after two seconds.
 */
package com.rc.nutrition365.auxiliary.Setupthe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.photopicker.SelectModel;
import com.photopicker.intent.PhotoPickerIntent;
import com.photopicker.intent.PhotoPreviewIntent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.view.REditText;
import com.rc.nutrition365.account.view.RObject;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.home.fragment.FragmentFactory;
import com.rc.nutrition365.lib.utils.ImageUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.PathUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 意见编辑发表页面
 */
public class SuggestionsandfeedbackActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private LinearLayout backLayout;
    private LinearLayout menuLayout;
    private TextView menuText;
    private REditText inputBox;
    private TextView submitText;
    private LinearLayout checkboxLayout;
    private GridView picGrid;
    private TextView feedbackText;
    private TextView picLimitText;
    private TextView countText;

    private GridAdapter gridAdapter;//显示所选图片的适配器

    /**
     * Set by submitFeedback on each submit: "1" without an orderId, "2" with one.
     */
    private String feedbackType;
    /**
     * Read from the launching intent in initData; when present it hides the reason boxes and is
     * sent with the feedback.
     */
    private String orderId;

    private CheckBox autoExitCheckBox;
    private CheckBox errorCheckBox;
    private CheckBox shareBanCheckBox;
    private CheckBox commentBanCheckBox;
    private CheckBox otherCheckBox;

    /**
     * One flag per reason box, set in onCheckedChanged and read by submitFeedback to build the
     * reasons string; a box refused by the length check leaves its flag unchanged.
     */
    private boolean autoExitChecked;
    private boolean errorChecked;
    private boolean noCommentChecked;
    private boolean noShareChecked;
    private boolean otherChecked;

    /**
     * Request codes that onActivityResult uses to tell apart results from the picker, the preview
     * and the append flow; imageCaptureRequest below marks camera results.
     */
    private static final int selectPhotoRequest = 10;
    private static final int previewPhotoRequest = 20;
    private static final int appendPhotoRequest = 30;
    /**
     * Grid contents: picked paths plus the "000000" add tile at the end, dropped only when three
     * photos fill the grid. GridAdapter holds this same list object, so changes here show in the
     * grid after notifyDataSetChanged.
     */
    private ArrayList<String> picPaths = new ArrayList<String>();

    /**
     * Paths of the compressed copies, filled by compressImages on the background thread and read
     * by uploadImages on the main thread after it.
     */
    private ArrayList uploadedPaths = new ArrayList();
    //提交成功后延时跳转用的handler
    private Handler handler = new Handler();

    //统计输入字数，超过200字时删除多余的字符
    private TextWatcher countWatcher = new TextWatcher() {
        // temp is the text as beforeTextChanged saw it; afterTextChanged uses it for the counter
        // and the limit check.
        private CharSequence temp;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The cursor position is read before any deletion so the cut can be placed just before
            // it.
            selectionStart = inputBox.getSelectionStart();
            selectionEnd = inputBox.getSelectionEnd();
            countText.setText(temp.length() + "/200");
            if (temp.length() > 200) {
                Toast.makeText(SuggestionsandfeedbackActivity.this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
                // Removes the excess characters just before the cursor. setText then
                // runs the watchers again on the shortened text.
                int excess = s.length() - 200;
                // Worked example: 203 characters with the cursor at 150 gives excess 3, deleteEnd
                // 150, so characters 147 to 149 go and the cursor lands at 147. With the cursor at
                // 1, max lifts deleteEnd to 3 so the start index is 0 and never negative.
                int deleteEnd = Math.max(selectionEnd, excess);
                s.delete(deleteEnd - excess, deleteEnd);
                int tempSelection = deleteEnd - excess;
                inputBox.setText(s);
                inputBox.setSelection(tempSelection);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_suggestionsandfeedback;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(ViewUtil.getContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(ViewUtil.getContext());
    }

    @Override
    protected void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
        menuText = (TextView) findViewById(R.id.menutext);
        inputBox = (REditText) findViewById(R.id.et_Input_box);
        submitText = (TextView) findViewById(R.id.tv_submit);
        checkboxLayout = (LinearLayout) findViewById(R.id.rl_checkbox);
        picGrid = (GridView) findViewById(R.id.gridView);
        feedbackText = (TextView) findViewById(R.id.tv_feedback);
        picLimitText = (TextView) findViewById(R.id.tv_pic_limit);

        countText = (TextView) findViewById(R.id.tv_count);
        // Starts the counter at zero because the watcher only updates it once the text changes.
        countText.setText("0" + "/" + "200");

        autoExitCheckBox = (CheckBox) findViewById(R.id.cb_checkbox);
        errorCheckBox = (CheckBox) findViewById(R.id.cb_checkbox1);
        shareBanCheckBox = (CheckBox) findViewById(R.id.cb_checkbox2);
        commentBanCheckBox = (CheckBox) findViewById(R.id.cb_checkbox3);
        otherCheckBox = (CheckBox) findViewById(R.id.cb_checkbox4);

        ImageView backImg = (ImageView) findViewById(R.id.ll_back).findViewById(R.id.backtext);
        backImg.setImageResource(R.mipmap.ic_back);
        TextView headerTitleText = (TextView) findViewById(R.id.ll_title).findViewById(R.id.text);
        headerTitleText.setText(R.string.Suggestions_and_feedback);
        menuText.setText("提交");
        headerTitleText.setTextColor(getResources().getColor(R.color.color_carbon_black));
    }

    @Override
    protected void setListeners() {
        backLayout.setOnClickListener(this);
        submitText.setOnClickListener(this);
        menuLayout.setOnClickListener(this);
        // Submit starts disabled; the second watcher below enables it only while the box holds
        // text.
        menuLayout.setClickable(false);

        inputBox.addTextChangedListener(countWatcher);
        autoExitCheckBox.setOnCheckedChangeListener(this);
        errorCheckBox.setOnCheckedChangeListener(this);
        shareBanCheckBox.setOnCheckedChangeListener(this);
        commentBanCheckBox.setOnCheckedChangeListener(this);
        otherCheckBox.setOnCheckedChangeListener(this);

        // Enables submit and darkens its label when the text is non-empty, and disables and greys
        // it when the text is emptied, including after a successful submit clears the box.
        inputBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    menuLayout.setClickable(true);
                    menuText.setTextColor(Color.parseColor("#333333"));
                } else {
                    menuLayout.setClickable(false);
                    menuText.setTextColor(Color.parseColor("#999999"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns the path string, so the cast holds for every cell.
                String item = (String) parent.getItemAtPosition(position);

                // The add tile opens the camera/gallery chooser; a photo opens the preview at its
                // index with the whole list, and the preview result may replace the selection.
                if ("000000".equals(item)) {
                    showPicPickDialog();
                } else {
                    PhotoPreviewIntent intent = new PhotoPreviewIntent(SuggestionsandfeedbackActivity.this);
                    intent.setCurrentItem(position);
                    intent.setPhotoPaths(picPaths);
                    startActivityForResult(intent, previewPhotoRequest);
                }
            }
        });
    }

    @Override
    protected void initData() {

        // With no orderId the general reason boxes are shown; with one they are hidden and the
        // photo section is relabelled for product pictures.
        orderId = getIntent().getStringExtra("orderId");
        if (TextUtils.isEmpty(orderId)) {
            checkboxLayout.setVisibility(View.VISIBLE);
            otherCheckBox.setVisibility(View.VISIBLE);
        } else {
            checkboxLayout.setVisibility(View.GONE);
            otherCheckBox.setVisibility(View.GONE);
            feedbackText.setText("商品图片");
        }
        picPaths.add("000000");//"000000"为添加图片的占位项
        gridAdapter = new GridAdapter(picPaths);
        picGrid.setAdapter(gridAdapter);
    }

    @Override
    protected void afterInit() {

    }

    /**
     * Rebuilds the grid from a new selection. pics also gets the add tile appended, so an earlier
     * tile is removed first and repeated calls with selectedPaths never stack tiles. Example: [a,
     * "000000", cam] becomes [a, cam, "000000"].
     */
    private void updatePics(ArrayList<String> pics) {
        if (picPaths!=null && picPaths.size()>0) {
            // picPaths is cleared in place instead of replaced, so the adapter and close buttons
            // keep pointing at the same list.
            picPaths.clear();
        }
        if(pics.contains("000000")) {
            pics.remove("000000");
        }
        pics.add("000000");
        picPaths.addAll(pics);
        // A new adapter is built so its constructor can drop the add tile when three photos are
        // present.
        gridAdapter = new GridAdapter(picPaths);
        picGrid.setAdapter(gridAdapter);
    }

    /*图片选择框弹出*/
    public void showPicPickDialog() {
        // Bottom sheet with camera, gallery and cancel buttons; the window is filled after show()
        // and stretched to full width with a transparent background.
        AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        //设置窗口的内容页面
        window.setContentView(R.layout.item_popupwindows);
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        //获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗口宽度为充满全屏
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        //设置窗口高度为包裹内容
        lp.height =ViewGroup.LayoutParams.WRAP_CONTENT;
        //将属性设置给窗口
        window.setAttributes(lp);
        dlg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);//去掉自带的背景色

        Button takePhoneBtn = (Button) window.findViewById(R.id.item_popupwindows_camera);
        takePhoneBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openCamera();
                dlg.dismiss();
            }
        });
        Button picBtn = (Button) window.findViewById(R.id.item_popupwindows_Photo);
        picBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The gallery picker allows several picks up to three in total, may offer a camera
                // entry, and starts with the current grid paths selected; its list comes back
                // under selectPhotoRequest.
                PhotoPickerIntent mintent = new PhotoPickerIntent(SuggestionsandfeedbackActivity.this);
                mintent.setSelectModel(SelectModel.MULTI);
                mintent.setShowCamera(true);
                mintent.setMaxTotal(3);
                mintent.setSelectedPaths(picPaths);
                startActivityForResult(mintent, selectPhotoRequest);

                dlg.dismiss();
            }
        });

        Button cancelBtn = (Button) window.findViewById(R.id.item_popupwindows_nobgd);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }
    //显示提交成功的提示对话框

    public void showSubmitSuccessDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        // Not cancelable, so the dialog stays until the delayed runnable dismisses it.
        dlg.setCancelable(false);
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);//去掉自带的背景色
        window.setContentView(R.layout.show_popupwindou_text);

        // The text is cleared before the boxes are unchecked, so each onCheckedChanged passes its
        // length check with an empty box and resets its flag to false.
        inputBox.setText("");
        autoExitCheckBox.setChecked(false);
        errorCheckBox.setChecked(false);
        shareBanCheckBox.setChecked(false);
        commentBanCheckBox.setChecked(false);
        otherCheckBox.setChecked(false);

        // Copies made for this submission are dropped so a later submit does not send them again.
        // Each compression run also starts from an empty list.
        uploadedPaths.clear();

        // After the delay, fragment caches are cleared and LaunchActivity is started before the
        // dialog is dismissed.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(SuggestionsandfeedbackActivity.this, LaunchActivity.class);
                FragmentFactory.clearCaches();
                SuggestionsandfeedbackActivity.this.startActivity(intent);
                dlg.dismiss();
            }
        };
        handler.postDelayed(runnable, 2000);
    }

    /*
     * 触屏关闭键盘事件
     */

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hides the keyboard when a touch reaches the activity itself, that is, one not consumed
        // by a child view.
        if (getCurrentFocus() != null) {
            InputMethodManager imManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 提交按钮点击监听
     *
     */
    @Override
    public void onClick(View v) {
        // The ll_menu case is the submit action; ll_back closes the screen.
        switch (v.getId()) {
            case R.id.ll_back:
                this.finish();
                break;
            case R.id.ll_menu:
                UploadloadTask uploadloadTask = new UploadloadTask();
                // An Integer[] is passed so the varargs array keeps that runtime type and the
                // Integer[] casts in doInBackground and compressImages succeed.
                uploadloadTask.execute(new Integer[0]);
                break;
        }
    }

    /**
     * Each box that gets checked inserts a tag object with marker "#" and its label into the text
     * box. The margin taken off 200 is the label's length plus two, so 194 for the four-character
     * "自动退出", and a text longer than that is refused with a toast. Unchecking clears only the
     * flag.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (autoExitCheckBox == buttonView) {
            if(inputBox.getText().length()>200-6){
                Toast.makeText(this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
                return;
            }
            autoExitChecked = isChecked;
            if(isChecked){
                RObject object = new RObject();
                object.setMarker("#");
                object.setText("自动退出");
                inputBox.setObject(object);
            }
        }
        if (errorCheckBox == buttonView) {
            if(inputBox.getText().length()>200-4){
                Toast.makeText(this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
                return;
            }
            errorChecked = isChecked;
            if(isChecked){
                RObject object = new RObject();
                object.setMarker("#");
                object.setText("报错");
                inputBox.setObject(object);
            }
        }
        if (shareBanCheckBox == buttonView) {
            // This branch records the flag before the length check, so noShareChecked follows the
            // box even when the tag is refused.
            noShareChecked = isChecked;
            if(inputBox.getText().length()>200-8){
                Toast.makeText(this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
                return;
            }
            if(isChecked){
                RObject object = new RObject();
                object.setMarker("#");
                object.setText("不能发布分享");
                inputBox.setObject(object);
            }
        }
        if (commentBanCheckBox == buttonView) {
            if(inputBox.getText().length()>200-6){
                Toast.makeText(this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
                return;
            }
            noCommentChecked = isChecked;
            if(isChecked){
                RObject object = new RObject();
                object.setMarker("#");
                object.setText("不能评论");
                inputBox.setObject(object);
            }
        }
        if (otherCheckBox == buttonView) {
            if(inputBox.getText().length()>200-4){
                Toast.makeText(this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
                return;
            }
            otherChecked = isChecked;
            if(isChecked){
                RObject object = new RObject();
                object.setMarker("#");
                object.setText("其他");
                inputBox.setObject(object);
            }
        }
    }

    /**
     * Sends the feedback using picStr, the uploaded-file array or an empty one. Only a 200 status
     * with code 1000 shows the success dialog; other responses and parse errors end silently.
     */
    private void submitFeedback(JSONArray picStr) {
        String content = inputBox.getText().toString().trim();
        // "未知" stays only when no reason is checked; the first checked reason clears it and each
        // adds its label and a comma in a fixed order. Example: auto-exit and other give
        // "自动退出,其他,".
        String reasonsAll = "未知";
        if (autoExitChecked) {
            if (reasonsAll.equals("未知")) {
                reasonsAll = "";
            }
            reasonsAll += "自动退出,";
        }
        if (errorChecked) {
            if (reasonsAll.equals("未知")) {
                reasonsAll = "";
            }
            reasonsAll += "报错,";
        }
        if (noCommentChecked) {
            if (reasonsAll.equals("未知")) {
                reasonsAll = "";
            }
            reasonsAll += "不能评论,";
        }
        if (noShareChecked) {
            if (reasonsAll.equals("未知")) {
                reasonsAll = "";
            }
            reasonsAll += "不能发分享,";
        }
        if (otherChecked) {
            if (reasonsAll.equals("未知")) {
                reasonsAll = "";
            }
            reasonsAll += "其他,";
        }

        if(TextUtils.isEmpty(orderId) ){
            feedbackType = "1";//默认为意见反馈
        }else {
            feedbackType = "2";//商品
        }

        try {
            ServiceEngine.getInstance().getApiCommon().doFeedback(DataManager.getUserId(), reasonsAll, content, picStr, feedbackType, orderId,
                    new ResponseHandler() {

                        @Override
                        public void onResponse(int statusCode, String statusDescription,
                                               JSONObject response) {
                            try {
                                if (statusCode == 200 && response.getInt("code") == 1000) {
                                    showSubmitSuccessDialog();
                                }
                            } catch (Exception ex) {
                            }
                        }
                    });
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
        }
    }


    /**
     * Output file of the pending camera shot, set by openCamera and read when imageCaptureRequest
     * returns.
     */
    private File cameraFile;
    public final static int imageCaptureRequest = 1002;

    /**
     * 打开系统相机
     */
    private void openCamera() {
        // Creates a new jpg name in the image directory for each shot; with no camera app to
        // handle the intent the exception is swallowed and nothing happens.
        try {
            cameraFile = new File(PathUtils.getImageDir(), PathUtils.createFileName("jpg"));
            startActivityForResult(buildCaptureIntent(cameraFile), imageCaptureRequest);
        } catch (ActivityNotFoundException thr) {
        }
    }

    /**
     * 构建拍照的Intent，照片输出到指定文件
     */
    private Intent buildCaptureIntent(File output) {
        Intent intent;
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the photo is written to the given file, so onActivityResult takes the
        // path from cameraFile, not from the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        return intent;
    }
    /**
     * Shows picPaths as thumbnails with a close button per photo and the plus icon for the add
     * tile; it also refreshes the count label while binding views.
     */
    private class GridAdapter extends BaseAdapter {
        private ArrayList<String> paths;
        private LayoutInflater inflater;

        @Override
        public Object getItem(int position) {
            return getPath(position);
        }

        public GridAdapter(ArrayList<String> paths) {
            this.paths = paths;
            // Four entries can only be three photos plus the add tile, so the tile is dropped and
            // the grid is full. This edits the list it is given, which is picPaths itself.
            if (paths.size() == 4) {
                paths.remove(paths.size() - 1);
            }
            inflater = LayoutInflater.from(SuggestionsandfeedbackActivity.this);
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        public String getPath(int position) {
            return paths.get(position);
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
                holder.image = (ImageView) convertView.findViewById(R.id.imageView);
                holder.closeButton = (ImageView) convertView.findViewById(R.id.image_close);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The plus icon is a resource; photos load through Glide from their path with the
            // default_error image as placeholder and on failure.
            String path = paths.get(position);
            if (path.equals("000000")) {

                holder.image.setImageResource(R.mipmap.redcherry_pp_ic_plus);
            } else {
                Glide.with(ViewUtil.getContext())
                        .load(path)
                        .placeholder(R.mipmap.default_error)
                        .error(R.mipmap.default_error)
                        .centerCrop().fitCenter()
                        .into(holder.image);
            }


            // The add tile never gets a close button.
            if (picPaths.get(position).equals("000000")) {
                holder.closeButton.setVisibility(View.GONE);
            } else {
                holder.closeButton.setVisibility(View.VISIBLE);
            }
            //更新已选图片数量
            if (picPaths.contains("000000")) {
                // The label counts photos only. Example: [a, b, "000000"] shows "2/3" and [a, b,
                // c] shows "3/3".
                picLimitText.setText(picPaths.size() - 1 + "/3");
            } else {
                picLimitText.setText(picPaths.size() + "/3");
            }

            //删除图片
            holder.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the grid is full, the add tile is restored before removing, so a slot
                    // reopens. Example: [a, b, c] with index 1 removed becomes [a, c, "000000"].
                    if (picPaths.size() == 3) {
                        LogUtils.debug("Nutrition365", "*****************");
                        if (!picPaths.contains("000000")) {
                            picPaths.add("000000");
                        }
                    }

                    picPaths.remove(position);
                    // selectedPaths keeps the same photo order as picPaths, so the same index
                    // drops the same photo there and a later updatePics does not bring it back.
                    selectedPaths.remove(position);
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

    /**
     * Running selection that picker, preview and camera results update; updatePics also adds the
     * add tile to it.
     */
    ArrayList<String> selectedPaths = new ArrayList<>();

    //上传图片的任务
    class UploadloadTask extends AsyncTask {

        /**
         * Passed unchanged to ImageUtils.compressImage for every copied photo.
         */
        int minPixels = 409600;
        int maxPixels = 1881600;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs on a background thread; its return value is handed to onPostExecute on the main
            // thread.
            return compressImages((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // The String cast matches the constant that compressImages returns.
            uploadImages((String) o);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            handleProgress((Integer[]) values);
        }

        protected void handleProgress(Integer... values) {
            super.onProgressUpdate(values);
        }

        /**
         * 复制并压缩所选图片，生成待上传的文件路径
         */
        protected String compressImages(Integer... pics) {
            // Copies from an earlier run are dropped so only the current photos are uploaded.
            uploadedPaths.clear();
            for (int idx = 0; idx < picPaths.size(); idx++) {
                if (picPaths.get(idx).equals("000000")) {
                    continue;
                }

                // The photo is copied first and the copy is compressed in place, leaving the
                // picked file untouched. A failed copy is logged and that photo is skipped.
                String path = PathUtils.getImageDir() + PathUtils.createFileName("jpg");

                try {
                    PathUtils.copyFile(picPaths.get(idx), path);
                } catch (Exception ex) {
                    Logger.e(ex.getMessage());
                    continue;
                }

                // The copy is both source and destination, so it is compressed in place before its
                // path is queued.
                ImageUtils.compressImage(path, path, minPixels, maxPixels);
                uploadedPaths.add(path);
            }

            // The returned text is not used for the upload; uploadImages reads uploadedPaths
            // instead.
            return "执行完毕";
        }

        /**
         * 上传图片后提交反馈，没有图片时直接提交
         */
        protected void uploadImages(String retStr) {
            // Runs on the main thread after compression. With copies it uploads them and submits
            // only on a 200 status and code 1000, passing the server's data array; with none it
            // submits at once with an empty array.
            if (uploadedPaths.size() > 0) {
                ServiceEngine.getInstance().getApiBase().uploadFiles(uploadedPaths, new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String statusDescription, JSONObject response) {
                        try {
                            if (statusCode == 200 && response.getInt("code") == 1000) {
                                JSONArray array = response.getJSONArray("data");
                                submitFeedback(array);
                            }
                        } catch (Exception ex) {
                            LogUtils.e("Nutrition365", ex);
                        }
                    }
                });
            } else {
                submitFeedback(new JSONArray());
            }
            super.onPostExecute(retStr);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, which leaves cameraFile and the selection
        // untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case selectPhotoRequest:
                    // Picker and preview results replace the whole selection, while append and
                    // camera results add to it.
                    selectedPaths = data.getStringArrayListExtra("select_result");
                    Log.d("Nutrition365", "list: list = [" + selectedPaths.size());
                    updatePics(selectedPaths);
                    break;
                case previewPhotoRequest: {
                    ArrayList<String> listExtra = data.getStringArrayListExtra("preview_result");
                    Log.d("Nutrition365", "ListExtra: ListExtra = [" + listExtra.size());
                    selectedPaths = listExtra;
                    updatePics(listExtra);
                    break;
                }
                case appendPhotoRequest:
                    ArrayList<String> appends = new ArrayList<>();
                    appends = data.getStringArrayListExtra("select_result");
                    selectedPaths.addAll(appends);
                    Log.d("Nutrition365", "list: list = [" + selectedPaths.size());
                    updatePics(selectedPaths);
                    break;
                //选择系统拍照的图片
                case imageCaptureRequest:
                    // The shot is in the file chosen by openCamera; its path joins the selection
                    // and updatePics moves the add tile back to the end.
                    String outputPath = cameraFile.getAbsolutePath();
                    LogUtils.debug("Nutrition365", outputPath);
                    selectedPaths.add(outputPath);
                    updatePics(selectedPaths);

                    break;
            }
        }
    }

}
