/*
 * Lets the user write a shared post with a title, body text and images, then copies and compresses
 * the local images, uploads them and publishes the post. Images come from a multi-select picker, a
 * server recommendation picker or the camera. Each result passes through onActivityResult into
 * pendingPaths and then showPhotos, which rebuilds mSelectPaths with a trailing "000000" entry
 * that the grid draws as the add tile. mSelectPaths is read by the grid adapter, the pickers and
 * the upload task alike. Submitting and leaving are started by LMEvent posts over EventBus.
 * Submission runs compressImages off the main thread, then uploadImages, then publishShare, and
 * the progress dialog shown first is closed by those later steps.
 */
package com.rc.nutrition365.home.fragment.share;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.photopicker.SelectModel;
import com.photopicker.intent.PhotoPickerIntent;
import com.photopicker.intent.PhotoPreviewIntent;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.RedCheryEngine;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.base.BaseFragment;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.activity.MakeShareActivity;
import com.rc.nutrition365.home.activity.PhotoPickServerRecommendActivity;
import com.rc.nutrition365.lib.utils.ImageUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.lib.utils.PathUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class MakeShareFragment extends BaseFragment {

    /**
     * Request codes tell onActivityResult which screen returned; REQUEST_IMAGE_CAPTURE below is
     * the fourth.
     */
    private static final int REQUEST_PICK_PHOTO = 10;
    private static final int REQUEST_PREVIEW_PHOTO = 20;
    private static final int REQUEST_SERVER_PICK = 30;
    private EditText titleEdit;
    private EditText contentEdit;
    private Button releaseButton;

    /**
     * Selected local file paths or http URLs plus the "000000" sentinel drawn as the add tile. The
     * adapter holds this same list object, so edits here appear in the grid after
     * notifyDataSetChanged or a new adapter.
     */
    private ArrayList<String> mSelectPaths = new ArrayList<>();
    private GridView mGridView;
    private GridAdapter mGridAdapter;
    private TextView tvPhotoNum;
    private TextView tvLimit;
    private TextView tvPicLimit;
    /**
     * Paths of the compressed copies made by compressImages, in the order their local sources
     * appear in mSelectPaths; this is the list sent to uploadShareFiles.
     */
    private ArrayList uploadPaths = new ArrayList();

    private SweetAlertDialog pDialog;
    public static final int REQUEST_IMAGE_CAPTURE = 1002;
    /**
     * Target file handed to the camera app. It is saved in onSaveInstanceState and restored in
     * onCreate because the fragment can be recreated while the camera is open, and the capture
     * result reads it afterwards.
     */
    private File cameraFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so LMEvents reach the fragment for its
        // whole lifetime.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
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
        return R.layout.fragment_make_share;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        mGridView = (GridView) rootView.findViewById(R.id.gridView);
        tvLimit = (TextView) rootView.findViewById(R.id.tv_limit);
        tvPicLimit = (TextView) rootView.findViewById(R.id.tv_pic_limit);
        titleEdit = (EditText) rootView.findViewById(R.id.et_title);
        contentEdit = (EditText) rootView.findViewById(R.id.et_content);
        releaseButton = (Button) rootView.findViewById(R.id.btn_release);
        tvPhotoNum = (TextView) rootView.findViewById(R.id.tv_photo_num);

        // Expert accounts get a 2000 character input filter and counter; other accounts get no
        // filter here, and updateTextCount shows their count against 600.
        String expert_type = DataManager.getInstance().getAccountInfo().getAccountType();
        if (!TextUtils.isEmpty(expert_type) && expert_type.equals("expert")) {
            //拦截最大长度
            InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(2000)};
            contentEdit.setFilters(filters);
            tvLimit.setText("0/2000");
        }

        // The button stays hidden; submission comes in through onLMEvent instead.
        releaseButton.setVisibility(View.GONE);
    }

    @Subscribe
    public void onLMEvent(LMEvent lmEvent) {
        switch (lmEvent.getEventType()) {
            // Event type 1000028 starts submission and 1000030 asks about leaving; any other type
            // is ignored.
            case 1000028: {
                submitShare();
                break;
            }
            case 1000030: {
                checkExit();
                break;
            }

        }
    }

    private void checkExit() {
        // A size of at most 1 means only the add tile is left, so with both fields empty there is
        // nothing to lose and the activity closes at once.
        if (TextUtils.isEmpty(contentEdit.getText()) && TextUtils.isEmpty(titleEdit.getText())
                && mSelectPaths.size() <= 1) {
            getActivity().finish();
            return;
        }

        // The activity finishes only when the dialog returns 1; any other value keeps the screen
        // open.
        int r = DialogManager.showConfirmDialog(getActivity(), "确定退出", "您有内容没有发布，确定退出?", "确定", "取消");
        if (r == 1) {
            getActivity().finish();
        }
    }

    private void submitShare() {

        // Checks run in order: network first, then that both title and content are non-empty. The
        // progress dialog must be shown before the task starts, because uploadImages and
        // publishShare dismiss pDialog.
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show(getActivity(), "没有网络连接");
        } else if (TextUtils.isEmpty(contentEdit.getText().toString())
                || TextUtils.isEmpty(titleEdit.getText().toString())) {
            ToastUtils.show(getActivity(), "请确定您是否已经输入文章标题跟内容");
        } else {

            RedCheryEngine.getInstance().trackEvent(getActivity(), "makeshare", null);
            showProgress();

            // The empty Integer array only satisfies the cast in doInBackground; compressImages
            // ignores it.
            new UploadloadTask().execute(new Integer[0]);
        }
    }

    @Override
    protected void loadData() {

        // Seeding the list with the sentinel makes an empty grid still show the add tile.
        mSelectPaths.add("000000");
        mGridAdapter = new GridAdapter(mSelectPaths);
        mGridView.setAdapter(mGridAdapter);
    }

    @Override
    protected void setListeners() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String file = (String) parent.getItemAtPosition(position);
                // Tapping the sentinel opens the source chooser. Any other tile opens the preview
                // at that position with the whole list, and the edited list comes back under
                // REQUEST_PREVIEW_PHOTO.
                if ("000000".equals(file)) {
                    showPickDialog();
                } else {
                    PhotoPreviewIntent intent = new PhotoPreviewIntent(getActivity());
                    intent.setCurrentItem(position);
                    intent.setPhotoPaths(mSelectPaths);
                    startActivityForResult(intent, REQUEST_PREVIEW_PHOTO);
                }
            }
        });

        contentEdit.addTextChangedListener(contentWatcher);
    }

    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LogUtils.debug("Nutrition365", "onTextChanged" + s.toString());
            // The cast requires the host activity to be MakeShareActivity; in any other host it
            // throws ClassCastException.
            updateTextCount(s);
            ((MakeShareActivity) getActivity()).updateShareButtonColor(s);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public void showPickDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // The dialog is shown before its window content is replaced, so the findViewById calls
        // below search the custom layout.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_pick_photo);
        window.setGravity(Gravity.BOTTOM);
        // 以下这两句是为了保证按钮可以水平满屏
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        Display d = getActivity().getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高

        // 设置宽度
        lp.width = d.getWidth();//宽

        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); //背景透明

        Button cameraButton = (Button) window.findViewById(R.id.item_popupwindows_camera);
        View systemPick = window.findViewById(R.id.item_pick_system);
        systemPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openServerPicker();
                dialog.dismiss();
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                dialog.dismiss();
            }
        });
        Button nobg = (Button) window.findViewById(R.id.item_popupwindows_nobgd);

        Button Photo = (Button) window.findViewById(R.id.item_popupwindows_Photo);
        Photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPickerIntent intent = new PhotoPickerIntent(getActivity());
                intent.setSelectModel(SelectModel.MULTI);
                intent.setShowCamera(true);

                // The picker caps the total at 8 and receives the current list, sentinel included,
                // as already selected.
                intent.setMaxTotal(8);
                intent.setSelectedPaths(mSelectPaths);
                startActivityForResult(intent, REQUEST_PICK_PHOTO);
                dialog.dismiss();
            }
        });

        nobg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void openServerPicker() {
        Intent picker_intent = new Intent();
        picker_intent.setClass(getActivity(), PhotoPickServerRecommendActivity.class);
        // The current selection goes to the server picker as "default_result".
        picker_intent.putStringArrayListExtra("default_result", mSelectPaths);
        startActivityForResult(picker_intent, REQUEST_SERVER_PICK);
    }

    private void openCamera() {
        try {
            // Each capture gets a new file name in the image directory. If no camera app exists,
            // the exception is swallowed and no result arrives, although cameraFile is already
            // set.
            cameraFile = new File(PathUtils.getImageDir(), PathUtils.createFileName("jpg"));
            startActivityForResult(buildCaptureIntent(cameraFile), REQUEST_IMAGE_CAPTURE);
        } catch (ActivityNotFoundException notFoundException) {

        }
    }

    private Intent buildCaptureIntent(File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(file));
        return intent;
    }

    /**
     * Selection fed to showPhotos: results from the picker and the preview replace it, while
     * server picks and camera shots append to it.
     */
    ArrayList<String> pendingPaths = new ArrayList<String>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled results are ignored; the three list cases read their extras from data without a
        // null check.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_PHOTO:
                    //取得选择后的图片路径
                    pendingPaths = data.getStringArrayListExtra("select_result");
                    android.util.Log.d("Nutrition365", "list: list = [" + pendingPaths.size());
                    showPhotos(pendingPaths);
                    break;
                case REQUEST_PREVIEW_PHOTO:
                    pendingPaths = data.getStringArrayListExtra("preview_result");

                    android.util.Log.d("Nutrition365", "ListExtra: ListExtra = [" + pendingPaths.size());
                    showPhotos(pendingPaths);
                    break;
                case REQUEST_SERVER_PICK:
                    ArrayList<String> list = new ArrayList<String>();
                    list = data.getStringArrayListExtra("select_result");
                    // Appends instead of replacing: with 2 pending paths and 3 returned,
                    // showPhotos receives 5.
                    pendingPaths.addAll(list);
                    android.util.Log.d("Nutrition365", "list: list = [" + pendingPaths.size());
                    showPhotos(pendingPaths);
                    break;
                case REQUEST_IMAGE_CAPTURE:
                    // Requires cameraFile to be set by openCamera or restored from the saved
                    // state.
                    String file = cameraFile.getAbsolutePath();
                    LogUtils.debug("Nutrition365", file);
                    pendingPaths.add(file);
                    showPhotos(pendingPaths);
                    break;
            }
        }
    }

    /**
     * Rebuilds the grid from list. The list itself is changed: its first sentinel is removed and a
     * new one is appended at the end, and the label subtracts that one entry. For example, 3
     * photos give a list of 4 and a label of 8 - 3 = 5 remaining.
     */
    private void showPhotos(ArrayList<String> list) {
        if (mSelectPaths != null && mSelectPaths.size() > 0)
            mSelectPaths.clear();
        if (list.contains("000000")) {
            list.remove("000000");
        }
        list.add("000000");
        tvPhotoNum.setText("添加图片(还可以添加" + (8 - (list.size() - 1)) + ")张");
        mSelectPaths.addAll(list);
        // A new adapter is built each time; with 8 photos plus the sentinel, 9 entries, its
        // constructor drops the trailing sentinel so the add tile disappears.
        mGridAdapter = new GridAdapter(mSelectPaths);
        mGridView.setAdapter(mGridAdapter);
    }

    private class GridAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private ArrayList<String> photoPaths;

        @Override
        public Object getItem(int position) {
            return getPhotoPath(position);
        }

        /**
         * Keeps a reference to the list, not a copy, so the removal below also shortens
         * mSelectPaths.
         */
        public GridAdapter(ArrayList<String> paths) {
            photoPaths = paths;
            if (paths.size() == 9) {
                photoPaths.remove(photoPaths.size() - 1);
            }
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return photoPaths.size();
        }

        public String getPhotoPath(int position) {
            return photoPaths.get(position);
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
                holder.closeView = (ImageView) convertView.findViewById(R.id.image_close);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // The sentinel shows the plus icon; other entries are loaded by Glide from a local
            // path or URL, with default_error shown while loading and on failure.
            String path = photoPaths.get(position);
            if (path.equals("000000")) {
                holder.imageView.setImageResource(R.mipmap.redcherry_pp_ic_plus);
            } else {
                Glide.with(ViewUtil.getContext()).load(path).placeholder(R.mipmap.default_error).error(R.mipmap.default_error).centerCrop().fitCenter().into(holder.imageView);

            }
            // The close button is hidden only on the add tile.
            if (mSelectPaths.get(position).equals("000000")) {
                holder.closeView.setVisibility(View.GONE);
            } else {
                holder.closeView.setVisibility(View.VISIBLE);
            }
            // The counter leaves out the sentinel: 3 photos plus the sentinel give "3/8", and a
            // full grid of 8 with no sentinel gives "8/8". It is rewritten on each bind.
            if (mSelectPaths.contains("000000")) {
                tvPicLimit.setText((mSelectPaths.size() - 1) + "/8");
            } else {
                tvPicLimit.setText((mSelectPaths.size()) + "/8");
            }
            holder.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the grid is full and has no sentinel, one is appended before the
                    // removal so the add tile returns. For example, 8 photos become 9 entries, and
                    // removing one leaves 7 photos plus the sentinel.
                    if (mSelectPaths.size() == 8 && !mSelectPaths.contains("000000")) {
                        mSelectPaths.add("000000");
                    }


                    mSelectPaths.remove(position);
                    // The same index is removed from pendingPaths, which showPhotos left in the
                    // same order as the list copied into mSelectPaths.
                    pendingPaths.remove(position);
                    // position is captured at bind time; notifyDataSetChanged rebinds every tile
                    // so the listeners get current positions.
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            ImageView closeView;
        }

    }


    /**
     * Sends the title, a text array holding one {"content": text} object, the user id, the account
     * type and imgArray. A reply code of 1000 leads to onPublishSuccess, any other code closes the
     * progress dialog and shows a message, and a non-200 status only closes the dialog.
     */
    private void publishShare(JSONArray imgArray) {
        try {
            String title = titleEdit.getEditableText().toString();
            JSONArray textArray = new JSONArray();
            String sharetext = contentEdit.getText().toString();
            JSONObject data1 = new JSONObject();
            data1.put("content", sharetext);
            textArray.put(data1);

            ServiceEngine.getInstance().getApiShare().makeShare("", DataManager.getUserId(), DataManager
                            .getInstance()
                            .getAccountInfo().getAccountType(), title, textArray,
                    imgArray, new ResponseHandler() {

                        @Override
                        public void onResponse(int statusCode, String response, JSONObject json) {
                            try {
                                if (statusCode == 200) {
                                    if (json.getInt("code") == 1000) {
                                        onPublishSuccess();
                                    } else {
                                        pDialog.dismiss();
                                        DialogManager.showMessageDialog(getActivity(), "提示", "发布失败", "确定");
                                    }
                                } else {
                                    pDialog.dismiss();
                                }
                            } catch (Exception e) {
                                LogUtils.e("Nutrition365", e);
                                pDialog.dismiss();
                            }
                        }
                    });
        } catch (Exception e) {
            // Errors while building the JSON or starting the request are only logged here.
            LogUtils.e("Nutrition365", e);
        }
    }

    /**
     * doInBackground does the file copying and compression off the UI thread; onPostExecute then
     * starts the upload on the UI thread.
     */
    class UploadloadTask extends AsyncTask {

        /**
         * Limits passed to compressImage: 600 * 1024 = 614400 bytes, plus a pixel-count limit.
         */
        int maxFileBytes = 600 * 1024;
        int maxPixels = 1881600;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return compressImages((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // A null result means a copy failed; otherwise the result is a fixed completion
            // string.
            uploadImages((String) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            reportProgress((Integer[]) values);
        }

        /**
         * Skips the sentinel and http entries, which are already remote. Each local file is copied
         * to a new jpg and the copy is compressed in place, so the user's own file is left as it
         * was. A failed or throwing copy returns null, and that ends the whole submission.
         */
        protected String compressImages(Integer... integers) {
            uploadPaths.clear();

            for (int i = 0; i < mSelectPaths.size(); i++) {
                if (!mSelectPaths.get(i).equals("000000")) {
                    if (!mSelectPaths.get(i).startsWith("http")) {
                        String thumbPath = PathUtils.getImageDir() + PathUtils.createFileName("jpg");
                        try {
                            if (!PathUtils.copyFile(mSelectPaths.get(i), thumbPath)) {
                                return null;
                            }
                        } catch (Exception e) {
                            Logger.e(e.getMessage());
                            return null;
                        }

                        if (!TextUtils.isEmpty(thumbPath)) {

                            ImageUtils.compressImage(thumbPath, thumbPath, maxFileBytes, maxPixels);
                            uploadPaths.add(thumbPath);
                        } else {
                            ToastUtils.show(ViewUtil.getContext(), "您选择的图片为空白图片");
                        }
                    }
                }
            }

            return "执行完毕";
        }

        protected void reportProgress(Integer... integers) {
            //每个进度条更新需要执行的代码

            super.onProgressUpdate(integers);
        }

        /**
         * Runs on the UI thread with the result of compressImages.
         */
        protected void uploadImages(String result) {
            //这里的result就是后台返回值
            if (result == null) {
                pDialog.dismiss();
                return;
            }
            // uploadPaths may be empty here when every image is an http URL; the upload is still
            // made.
            if (mSelectPaths.size() > 0) {
                ServiceEngine.getInstance().getApiBase().uploadShareFiles(uploadPaths, new
                        ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String response, JSONObject
                            json) {
                        try {
                            if (statusCode == 200) {
                                if (json.getInt("code") == 1000) {
                                    // Rebuilds the image list in grid order. http entries become
                                    // {"url": path}, and each local entry takes the next item of
                                    // the returned data array by position. For example, [local A,
                                    // http B, local C, sentinel] with data [a, c] gives [a, {url:
                                    // B}, c].
                                    JSONArray array = json.getJSONArray("data");
                                    JSONArray imgArray = new JSONArray();
                                    int index = 0;
                                    Iterator iterator = mSelectPaths.iterator
                                            ();
                                    while (iterator.hasNext()) {
                                        String imgPath = (String) iterator
                                                .next();
                                        if (imgPath.startsWith
                                                ("http")) {
                                            Map imgs = new HashMap<>();
                                            imgs.put("url", imgPath);
                                            JSONObject img = new JSONObject(imgs);
                                            imgArray.put(img);
                                        } else if (!imgPath.equals("000000")) {
                                            // If the server returns fewer items than there are
                                            // local entries, the extra local entries are left out.
                                            if (index < array.length()) {
                                                imgArray.put(array.get(index));
                                                index++;
                                            }
                                        }
                                    }
                                    publishShare(imgArray);
                                } else {
                                    pDialog.dismiss();
                                }
                            } else {
                                pDialog.dismiss();
                            }
                        } catch (Exception e) {
                            LogUtils.e("Nutrition365", e);
                            pDialog.dismiss();
                        }
                    }
                });
            } else {
                // With an empty list the dialog is closed before publishing, so the publish
                // request runs without a progress indicator.
                pDialog.dismiss();
                publishShare(new JSONArray());
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Shows the current length against 2000 for expert accounts and against 600 otherwise.
     */
    private void updateTextCount(CharSequence s) {
        if (DataManager.getInstance().getAccountInfo().getAccountType().equals("expert")) {
            tvLimit.setText(s.length() + "/2000");
        } else {
            tvLimit.setText(s.length() + "/600");

        }
    }

    public void showProgress() {
        // The dialog is built once and reused on later submissions; it cannot be cancelled, so it
        // stays up until a step dismisses it.
        if (pDialog == null) {
            pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.red_main));
            pDialog.setCancelable(false);
            pDialog.setTitleText("分享中...");
        }
        pDialog.show();
    }

    /**
     * Does nothing when pDialog was never created. Expert accounts get a one-button notice and the
     * activity closes only if it returns 1. Other accounts see a success dialog and the activity
     * closes after 1000 ms, and the null check covers a fragment that was detached in the
     * meantime.
     */
    public void onPublishSuccess() {
        if (null != pDialog) {
            if (DataManager.getInstance().getAccountInfo().getAccountType().equals("expert")) {
                pDialog.dismiss();
                int r = DialogManager.showOneButtonDialog(getActivity(), "内容发布成功\n小编正在快马加鞭审核中", "知道啦");
                if (1 == r) {
                    getActivity().finish();
                }
            } else {
                pDialog.dismiss();

                DialogManager.showSuccessDialog(getActivity(), 1000, "发布成功");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, 1000);
            }
        }
    }
}
