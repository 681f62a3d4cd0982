/*
 * Shows a user's profile header and, when the user is an expert, their credentials, and lets the
 * viewer start the become-expert flow or open that user's lists. initData reads the "userid" extra
 * and calls requestUserInfo. An HTTP 200 reply posts PROFESSOR_REQUEST_WHAT to the main-thread
 * handler, which calls requestProfessorInfo, so the expert query only starts after the user query
 * gets that reply. The expert reply fills professor, and showProfessorInfo draws the screen both
 * directly and through message 1100000, which is posted after every expert reply. userInfo and
 * professor are the shared state, and the list buttons ignore taps until userInfo is set.
 */
package com.rc.nutrition365.account.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flowlayout.FlowLayout;
import com.flowlayout.TagAdapter;
import com.flowlayout.TagFlowLayout;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.bean.ProfessorBean;
import com.rc.nutrition365.account.bean.QueryUserInfoBean;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.SharedPreferencesUtil;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 专家中心
 */
public class ProfessorInfoActivity extends BaseActivity {

    /**
     * Message code posted once the user query returns HTTP 200; handleMessage turns it into the
     * expert query.
     */
    private static final int PROFESSOR_REQUEST_WHAT = 10010;

    // 关注
    private LinearLayout focusLayout;
    // 分享
    private LinearLayout shareLayout;
    private LinearLayout collectionLayout;
    // 头像
    private ImageView profileImage;
    private ImageView sexImage;
    private ImageView levelImage;

    private TextView usernameText;
    private TextView integralText;
    private TextView fansText;
    private TextView focusText;
    private TextView collectionText;

    /**
     * 专家姓名
     */
    private TextView phoneText;
    /**
     * 专家身份证号码
     */
    private TextView cardNumText;
    /**
     * 专家身份证拍照图片
     */
    private ImageView takePhotoImage;
    /**
     * 专家证书照片
     */
    private GridView photoGrid;
    /**
     * 简介
     */
    private TextView descText;
    /**
     * 标签列表
     */
    private TagFlowLayout advantageLayout;


    /**
     * Expert details parsed from queryProfessorInfo. It stays null until that call returns code
     * 1000 with a parsable body, and showProfessorDetails draws nothing while it is null or its
     * userName is empty.
     */
    private ProfessorBean professor;
    /**
     * 成为专家
     */
    private TextView becomeExpertText;
    // 专家相关信息
    private LinearLayout infoLayout;
    /**
     * 查询的用户id
     */
    private String userId;
    /**
     * 查询的用户信息
     */
    private QueryUserInfoBean userInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_professor_info;
    }

    @Override
    protected void initViews() {
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);
        // Resets the scroll position to the top when the views are first looked up.
        scrollView.smoothScrollTo(0, 0);
        shareLayout = (LinearLayout) findViewById(R.id.rl_share);
        collectionLayout = (LinearLayout) findViewById(R.id.rl_collection);
        focusLayout = (LinearLayout) findViewById(R.id.rl_focus);
        profileImage = (ImageView) findViewById(R.id.profile_image);
        sexImage = (ImageView) findViewById(R.id.iv_sex);
        levelImage = (ImageView) findViewById(R.id.iv_level);

        usernameText = (TextView) findViewById(R.id.tv_linmao);
        integralText = (TextView) findViewById(R.id.tv_number_integral);
        fansText = (TextView) findViewById(R.id.tv_number_fans);
        focusText = (TextView) findViewById(R.id.tv_number_focus);
        collectionText = (TextView) findViewById(R.id.tv_number_collection);

        phoneText = (TextView) findViewById(R.id.tv_phone);
        cardNumText = (TextView) findViewById(R.id.tv_card_num);
        takePhotoImage = (ImageView) findViewById(R.id.iv_take_ptoto);
        photoGrid = (GridView) findViewById(R.id.gv_photo);
        advantageLayout = (TagFlowLayout) findViewById(R.id.tg_advantage);
        descText = (TextView) findViewById(R.id.tv_induce);
        infoLayout = (LinearLayout) findViewById(R.id.ll_info);
        becomeExpertText = (TextView) findViewById(R.id.tv_become_expert);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        becomeExpertText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Checks run in order. An account without a bound phone goes to
                // MobilePhoneBindingActivity. Otherwise, an expert account type, or a stored
                // "verify" preference of "verify_submit" or "verify_success", shows a 3000 ms
                // dialog and returns without navigating. Only when none of these match does
                // ProfessorActivity open.
                if (TextUtils.isEmpty(DataManager.getInstance().getAccountInfo().getPhone())) {
                    intent.setClass(ProfessorInfoActivity.this, MobilePhoneBindingActivity.class);
                } else {
                    if (DataManager.getInstance().getAccountInfo().getAccountType().equals("expert")) {
                        DialogManager.showSuccessDialog(ProfessorInfoActivity.this, 3000, "您已经是专家身份啦");
                        return;
                    }
                    // The preference defaults to an empty string, so a user who never applied
                    // matches neither value and falls through to the application screen.
                    String verify = (String) SharedPreferencesUtil.get(ProfessorInfoActivity.this, "verify", "");
                    if (verify.equals("verify_submit")) {
                        DialogManager.showSuccessDialog(ProfessorInfoActivity.this, 3000, "您已经提交专家认证申请，我们正在快马加鞭审核中，请稍等");
                        return;
                    }
                    if (verify.equals("verify_success")) {
                        DialogManager.showSuccessDialog(ProfessorInfoActivity.this, 3000, "您已经是专家身份啦");
                        return;
                    }
                    intent.setClass(ProfessorInfoActivity.this, ProfessorActivity.class);
                }
                startActivity(intent);
            }
        });
        collectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userInfo is null until requestUserInfo succeeds, so earlier taps do nothing. The
                // three list buttons differ only in currentNum: 2 here, 1 for focus and 0 for
                // share. Each passes that value to UserInfoActivity along with the username.
                if (userInfo == null) {
                    return;
                }
                Intent intent = new Intent(ProfessorInfoActivity.this, UserInfoActivity.class);
                intent.putExtra("userid", userId);
                intent.putExtra("showHead", true);
                intent.putExtra("currentNum", 2);
                intent.putExtra("name", userInfo.username);
                startActivity(intent);
            }
        });
        focusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo == null) {
                    return;
                }
                Intent intent = new Intent(ProfessorInfoActivity.this, UserInfoActivity.class);
                intent.putExtra("userid", userId);
                intent.putExtra("showHead", true);
                intent.putExtra("currentNum", 1);
                intent.putExtra("name", userInfo.username);
                startActivity(intent);
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo == null) {
                    return;
                }
                Intent intent = new Intent(ProfessorInfoActivity.this, UserInfoActivity.class);
                intent.putExtra("userid", userId);
                intent.putExtra("showHead", true);
                intent.putExtra("name", userInfo.username);
                intent.putExtra("currentNum", 0);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void afterInit() {

    }

    @Override
    protected void initData() {
        // Starts the chain: only the user query is issued here, and the expert query follows from
        // the handler.
        userId = getIntent().getStringExtra("userid");
        requestUserInfo();
    }

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the activity,
     * the main thread, and handleMessage does its view work there when the response callbacks post
     * to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PROFESSOR_REQUEST_WHAT:
                    //用户信息请求完成后，查询专家信息
                    requestProfessorInfo();
                    break;
                // Posted after every expert reply, success or not, so the user header is drawn
                // even when the expert query fails. On success the same data is drawn a second
                // time.
                case 1100000:
                    showProfessorInfo();
                    break;
            }
        }
    };

    /**
     * 查询专家信息
     */
    private void requestProfessorInfo() {
        // On HTTP 200 with code 1000, the data string is parsed into professor and drawn at once,
        // and a null parse hides the expert section. Any other status or code leaves professor
        // unchanged, and only the later handler message redraws.
        ServiceEngine.getInstance().getApiCommon().queryProfessorInfo(userId, new ResponseHandler() {

            @Override
            public void onResponse(int statusCode, String statusMessage, JSONObject response) {
                try {
                    if (statusCode == 200) {
                        if (response.getInt("code") == 1000) {
                            String dataObj = response.getString("data");
                            professor = GsonTools.fromJson(dataObj, ProfessorBean.class);
                            if (professor != null) {
                                showProfessorInfo();
                            } else {
                                infoLayout.setVisibility(View.GONE);
                            }
                        }


                    }
                } catch (Exception e) {
                    // Parsing and view errors are logged and swallowed, so the handler message
                    // below is still sent.
                    LogUtils.e("Nutrition365", e);
                }
                handler.sendEmptyMessage(1100000);
            }
        });
    }

    public void requestUserInfo() {

        // Queries the target user, with the viewer's own id as the second argument. userInfo is
        // only assigned on code 1000, but the follow-up message is sent for any HTTP 200 reply, so
        // the expert query can run while userInfo stays null. A non-200 reply stops the chain, and
        // nothing is drawn.
        ServiceEngine.getInstance().getApiCommon().queryUserInfo(userId, DataManager.getUserId(), new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String statusMessage, JSONObject response) {
                if (statusCode == 200) {
                    try {
                        if (response.getInt("code") == 1000) {
                            JSONObject dataObj = response.getJSONObject("data");
                            userInfo = GsonTools.fromJson(dataObj.toString(), QueryUserInfoBean.class);
                        }
                    } catch (Exception e) {
                        LogUtils.e("Nutrition365", e);
                    }
                    handler.sendEmptyMessage(PROFESSOR_REQUEST_WHAT);
                }

            }
        });
    }

    private void showProfessorInfo() {
        // Header first, then expert details; each checks its own bean, so either part can appear
        // without the other.
        showUserInfo();
        showProfessorDetails();
    }

    private void showProfessorDetails() {
        // 如果姓名不为空，则显示专家信息布局
        if (professor != null && !TextUtils.isEmpty(professor.userName)) {
            infoLayout.setVisibility(View.VISIBLE);
            phoneText.setText(professor.userName);
            cardNumText.setText(professor.idCardNum);
            // Only the first ID image is shown. An empty list skips loading and leaves
            // takePhotoImage as it was.
            if (professor.idImgUrls.size() != 0) {
                String imageUrl = professor.idImgUrls.get(0).url;
                if (!TextUtils.isEmpty(imageUrl)) {

                    // Glide shows default_error both while loading and on failure.
                    Glide.with(ViewUtil.getContext())
                            .load(imageUrl)
                            .placeholder(R.mipmap.default_error)
                            .error(R.mipmap.default_error)
                            .centerCrop()
                            .fitCenter()
                            .into(takePhotoImage);
                }
            }

            descText.setText(professor.userDesc);
            // Flattens the certificate entries to plain URLs for GridAdapter, which may drop the
            // last one.
            ArrayList<String> strings = new ArrayList<>();
            for (int i = 0; i < professor.certImgUrls.size(); i++) {
                strings.add(professor.certImgUrls.get(i).url);
            }
            photoGrid.setAdapter(new GridAdapter(strings));

            // Labels become tags with the delete icon hidden. The value "0000" is drawn as the
            // add-advantage image with no text; every other label is drawn as its own text on the
            // search-style background.
            TagAdapter advantageAdapter = new TagAdapter<String>(professor.labels) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    View view = getLayoutInflater().inflate(R.layout.tv, advantageLayout, false);
                    ImageView imageView = (ImageView) view.findViewById(R.id.iv_del_tag);
                    TextView title = (TextView) view.findViewById(R.id.tv_title);
                    imageView.setVisibility(View.GONE);
                    if (s.equals("0000")) {
                        title.setText("");
                        imageView.setVisibility(View.GONE);
                        title.setBackgroundResource(R.mipmap.ic_add_advantage);
                    } else {
                        title.setText(s);
                        imageView.setVisibility(View.GONE);
                        title.setBackgroundResource(R.drawable.textview_search_bg);
                    }
                    return view;
                }
            };
            advantageLayout.setAdapter(advantageAdapter);
        }
    }

    private void showUserInfo() {
        if (userInfo == null) {
            return;
        }
        ImageLoadProxy.displayImage(userInfo.usericon, profileImage);
        // The expert badge is shown for any user whose info loaded.
        levelImage.setVisibility(View.VISIBLE);
        levelImage.setImageResource(R.mipmap.iv_zhuanjia);
        usernameText.setText(userInfo.username);
        integralText.setText(userInfo.integral);
        focusText.setText(userInfo.concern);
        fansText.setText(userInfo.share);
        collectionText.setText(userInfo.fans);
        // When sex is empty, the male icon is set but the image's visibility is left as the layout
        // defines it.
        if (!TextUtils.isEmpty(userInfo.sex)) {
            sexImage.setVisibility(View.VISIBLE);
            if(userInfo.sex.equals("male")){
                sexImage.setImageResource(R.mipmap.male);
            }else{
                sexImage.setImageResource(R.mipmap.female);
            }
        } else {
            sexImage.setImageResource(R.mipmap.male);
        }

    }

    /**
     * gridview照片列表适配器
     */
    private class GridAdapter extends BaseAdapter {
        private ArrayList<String> urls;
        private LayoutInflater inflater;

        @Override
        public Object getItem(int position) {
            return getUrl(position);
        }

        /**
         * Keeps the caller's list itself and trims it in place: exactly 9 URLs become 8 by
         * removing the last, while 8 or 10 are left as they are.
         */
        public GridAdapter(ArrayList<String> urls) {
            this.urls = urls;
            if (urls.size() == 9) {
                urls.remove(urls.size() - 1);
            }
            inflater = LayoutInflater.from(ProfessorInfoActivity.this);
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        public String getUrl(int i) {
            return urls.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // View recycling: a row is inflated and its holder stored in the tag only when there
            // is no convertView. The close icon is hidden once at creation, since nothing in this
            // grid shows it.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_image, parent, false);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                holder.closeImage = (ImageView) convertView.findViewById(R.id.image_close);
                holder.closeImage.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String url = urls.get(position);
            // The value "000000" shows the add-photo icon instead of loading a URL.
            if (url.equals("000000")) {
                holder.imageView.setImageResource(R.mipmap.ic_add_photo);
            } else {
                Glide.with(ViewUtil.getContext())
                        .load(url)
                        .placeholder(R.mipmap.default_error)
                        .error(R.mipmap.default_error)
                        .centerCrop()
                        .fitCenter()
                        .into(holder.imageView);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            ImageView closeImage;
        }
    }
}
