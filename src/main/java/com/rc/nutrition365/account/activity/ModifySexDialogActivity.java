/*
 * Lets the user set the account's sex to male or female and saves each pick at once, with no
 * separate save step. A tap on either row or its box sets the two check boxes so exactly one is
 * checked, and then saveSex sends the value. On a 200 reply with body code 1000, the account data
 * is updated and an event is posted. The page stays open after a save, and both header buttons
 * only close it. A failed save is not shown on screen.
 */
package com.rc.nutrition365.account.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ModifySexDialogActivity extends BaseActivity implements
        OnClickListener {
    private RelativeLayout maleLayout, femaleLayout;
    private LinearLayout backLayout, menuLayout;
    private CheckBox maleCheckBox, femaleCheckBox;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_sex;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ViewUtil.getPageName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ViewUtil.getPageName());
    }

    @Override
    protected void initViews() {
        maleCheckBox = (CheckBox) findViewById(R.id.cb_button);
        femaleCheckBox = (CheckBox) findViewById(R.id.cb_button1);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
        maleLayout = (RelativeLayout) findViewById(R.id.rl_male_cb_button);
        femaleLayout = (RelativeLayout) findViewById(R.id.rl_female_cb_button);

    }

    @Override
    protected void setListeners() {
        maleCheckBox.setOnClickListener(this);
        femaleCheckBox.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        menuLayout.setOnClickListener(this);
        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Checks the box that matches the stored value. Any value other than male or female leaves
        // both boxes clear.
        String sex = DataManager.getInstance().getAccountInfo().getSex();

        if (sex.equals("male")) {
            maleCheckBox.setChecked(true);
        } else if (sex.equals("female")) {
            femaleCheckBox.setChecked(true);
        }
    }

    @Override
    protected void afterInit() {

    }

    /**
     * Posts LMEvent 1000002 with an empty string. It shows no toast and does not close the page.
     */
    public synchronized void onSaveSucceeded() {

        EventBus.getDefault().post(new LMEvent(1000002, ""));
    }

    private void selectMale() {
        saveSex("male");
    }

    private void selectFemale() {
        saveSex("female");
    }

    /**
     * Runs on every tap, including a tap on the choice that is already stored, so each tap sends
     * one request.
     */
    private void saveSex(final String sex) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sex", sex);

        ServiceEngine.getInstance().getApiCommon().updateUserInfo(DataManager.getInstance().getAccountInfo().getUserId(), map,

                new ResponseHandler() {

                    @Override
                    public void onResponse(int code, String response,
                                           JSONObject responseJsonObject) {
                        try {
                            if (code == 200) {
                                // On an HTTP 200 with body code 1000, the account data takes the
                                // new value. LMEvent 1000002 is posted here and again by
                                // onSaveSucceeded, so each success posts it twice. Any other reply
                                // does nothing, and exceptions are only logged.
                                if (responseJsonObject.getInt("code") == 1000) {
                                    DataManager.getInstance().getAccountInfo().setSex(sex);

                                    EventBus.getDefault().post(new LMEvent(1000002, ""));

                                    onSaveSucceeded();
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.e("Nutrition365", e);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            // The header menu button only closes the page, like back, because each pick was
            // already sent when it was tapped.
            case R.id.ll_menu:
                finish();
                break;
            // A CheckBox flips its own state on a click before this listener runs. Setting both
            // boxes here overrides that flip, so tapping the box that is already checked leaves it
            // checked.
            case R.id.cb_button:
            case R.id.rl_male_cb_button:
                // A tap on the row or on its box. The boxes switch before the request, so the page
                // shows the new choice even if the save fails.
                femaleCheckBox.setChecked(false);
                maleCheckBox.setChecked(true);
                selectMale();
                break;
            case R.id.cb_button1:
            case R.id.rl_female_cb_button:
                maleCheckBox.setChecked(false);
                femaleCheckBox.setChecked(true);
                selectFemale();
                break;
            default:
                break;
        }

    }

}
