/*
 * Settings screen that wires its rows, a toggle and two text links to one click handler, and
 * routes taps to other screens, dialogs or a cache clear. initViews must run before setListeners
 * and initData, since both use the views it looks up. initData reads the save-flow flag from
 * DataManager into the switch and measures the cache once. The clear-cache branch of onClick then
 * reuses that measurement through cacheSizeMb and cacheSizeLabel instead of measuring again.
 */
package com.rc.nutrition365.auxiliary.Setupthe;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rc.nutrition365.R;
import com.rc.nutrition365.RedCheryEngine;
import com.rc.nutrition365.account.activity.BenefitActivity;
import com.rc.nutrition365.account.activity.LoginActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.SharedPreferencesUtil;
import com.suke.widget.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

/**
 * 设置页面
 */
public class SetuptheActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 关于我们
     */
    private LinearLayout aboutUsLayout;
    /**
     * 黑名单
     */
    private LinearLayout blacklistLayout;
    /**
     * 返回
     */
    private LinearLayout backLayout;
    /**
     * 清除缓存
     */
    private LinearLayout cleanLayout;
    /**
     * 节省数据
     */
    private SwitchButton cacheSwitch;
    /**
     * 用户反馈
     */
    private LinearLayout feedbackLayout;
    /**
     * 账号安全
     */
    private LinearLayout accountSafetyLayout;

    private TextView expertText;
    private TextView loginText;
    /**
     * Shows the cache size as a whole number followed by "M"; onClick sets it to "0M" after a
     * clear.
     */
    private TextView cacheSizeText;
    /**
     * 文件的大小
     */
    private String cacheSizeLabel;

    /**
     * Measured in initData and set to zero after a clear; cacheSizeLabel keeps the size from when
     * the page opened.
     */
    private float cacheSizeMb;

    /**
     * Pattern "0" has no decimals, so sizes are rounded to whole megabytes for display.
     */
    private DecimalFormat sizeFormat;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setupthe;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking; the matching onPause call below closes the page session.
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
        aboutUsLayout = (LinearLayout) findViewById(R.id.ll_redcherry);
        blacklistLayout = (LinearLayout) findViewById(R.id.ll_theblacklist);
        cleanLayout = (LinearLayout) findViewById(R.id.ll_clean);
        cacheSwitch = (SwitchButton) findViewById(R.id.tb_btu);
        cacheSizeText = (TextView) findViewById(R.id.iv_clean);
        loginText = (TextView) findViewById(R.id.tv_input_verfication_code);
        feedbackLayout = (LinearLayout) findViewById(R.id.ll_user_feedback);
        expertText=(TextView)findViewById(R.id.be_per);
        accountSafetyLayout = (LinearLayout)findViewById(R.id.ll_account_safety);
    }

    @Override
    protected void setListeners() {
        accountSafetyLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        blacklistLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        cleanLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        // Both branches write isChecked, so the stored save-flow flag always follows the switch
        // position.
        cacheSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    DataManager.getInstance().getSettingInfo().setSaveFlow(isChecked);
                } else {
                    DataManager.getInstance().getSettingInfo().setSaveFlow(isChecked);
                }
            }
        });
        loginText.setOnClickListener(this);
        expertText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The switch is set from the stored flag, so the page opens showing the current setting.
        boolean isSaveFlow = DataManager.getInstance().getSettingInfo().isSaveFlow();
        if (isSaveFlow) {
            cacheSwitch.setChecked(isSaveFlow);
        } else {
            cacheSwitch.setChecked(isSaveFlow);
        }
        //设置页面状态栏初始化
        ((ImageView) findViewById(R.id.ll_back).findViewById(R.id.backtext)).setImageResource(R.mipmap.ic_back);
        ((TextView) findViewById(R.id.ll_title).findViewById(R.id.text)).setText(R.string.setupthe);
        ((TextView) findViewById(R.id.ll_title).findViewById(R.id.text)).setTextColor(getResources().getColor(R.color.color_carbon_black));
        // Multiplying by 1.0f makes the divisions floating-point. For example, 2,621,440 bytes
        // gives 2.5 rather than a truncated integer.
        cacheSizeMb = RedCheryEngine.getCacheSize() * 1.0f / 1024 / 1024;
        sizeFormat = new DecimalFormat("0");
        // DecimalFormat rounds half-even by default, so 2.5 is shown as "2", and any size under
        // 0.5 MB is shown as "0".
        cacheSizeLabel = sizeFormat.format(cacheSizeMb);
        cacheSizeText.setText(cacheSizeLabel + "M");
    }

    @Override
    protected void afterInit() {
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //申请专家身份
            case R.id.be_per:
                // A missing key yields the default "", which matches neither state below, so the
                // user falls through to the application flow.
                String verifyState =(String)SharedPreferencesUtil.get(this,"verify","");
                // The account type is checked before the locally stored verify state, so an expert
                // account gets the dialog whatever that state holds.
                if (DataManager.getInstance().getAccountInfo().getAccountType().equals("expert")) {
                    DialogManager.showSuccessDialog(this, 3000, "您已经是专家身份啦");
                    break;
                }
                if (verifyState.equals("verify_submit")) {
                    DialogManager.showSuccessDialog(this, 3000,"您已经提交专家认证申请，我们正在快马加鞭审核中，请稍等");
                    break;
                }
                if (verifyState.equals("verify_success")) {
                    DialogManager.showSuccessDialog(this, 3000, "您已经是专家身份啦");
                    break;
                }
                // Marks the application in running state before opening the benefit screen.
                DataManager.getInstance().getRunningInfo().setExpertApplied(true);
                Intent bepIntent = new Intent();
                bepIntent.setClass(this, BenefitActivity.class);
                startActivity(bepIntent);
                // 打开申请页面后继续执行下方的关闭当前页面
            case R.id.ll_back:
                // Reached by the back row and by the expert-application fall-through above, so
                // both close this page.
                finish();
                break;
            case R.id.tv_input_verfication_code:
                //前往登录
                Intent intent = new Intent(SetuptheActivity.this, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_account_safety:
                //账号安全
                startActivity(new Intent(this,AccountSafetyActivity.class));
                break;
            case R.id.ll_redcherry:
                //前往关于我们页面
                startActivity(new Intent(SetuptheActivity.this, AboutusActivity.class));
                break;
            case R.id.ll_clean:
                // The clear only proceeds when the dialog returns 1; any other result leaves the
                // cache and label untouched.
                if (DialogManager.showConfirmDialog(this, "清除缓存", "确定要清空缓存数据吗？", "确认", "取消") == 1) {
                    // cacheSizeMb is set to 0 after clearing, so a second tap in the same session
                    // takes the else branch without calling clearCache again.
                    if (cacheSizeMb > 0) {
                        RedCheryEngine.clearCache();
                        cacheSizeMb = 0;
                        cacheSizeText.setText("0M");
                        // cacheSizeLabel still holds the size rounded at page open. A cache of,
                        // say, 0.3 MB is cleared but reported as "no more cache", because it was
                        // formatted as "0".
                        if ("0".equals(cacheSizeLabel)) {
                            Toast.makeText(this, "没有更多缓存", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, "清除缓存:" + cacheSizeLabel + "M", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Nothing was measured, so the label is reset and no clear is attempted.
                        cacheSizeText.setText("0M");
                        Toast.makeText(this, "没有更多缓存", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.ll_theblacklist:
                //屏蔽列表
                startActivity(new Intent(SetuptheActivity.this, TheblackListActivity.class));
                break;
            case R.id.ll_user_feedback:
                // The returned index picks the branch: 4 opens the app store page, and any other
                // value opens the feedback screen.
                int index = DialogManager.showTwoButtonDialog(this, "你的认可是攻城狮们最大的动力", "去吐槽", "点个赞");
                if (index == 4) {
                    try {
                        // A market: URI with this app's package name opens its listing in whatever
                        // store app handles the scheme. If none is installed, startActivity throws
                        // and the catch shows a toast.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent gotomarket = new Intent(Intent.ACTION_VIEW, uri);
                        // Starts the store listing as a new task rather than on this page's task.
                        gotomarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(gotomarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //用户反馈
                    Intent feedbackIntent = new Intent();
                    feedbackIntent.setClass(SetuptheActivity.this, SuggestionsandfeedbackActivity.class);
                    startActivity(feedbackIntent);
                }
                break;
            default:
                break;
            }
        }
    }
