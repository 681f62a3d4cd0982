/*
 * Drives the remote-care screens in Robolectric against the app's service layer. Each test creates
 * a second user and seeds it through ServiceEngine calls, then walks the carer's screens with the
 * App helpers. It checks both what the screens show and what careUsers reports afterwards. A test
 * must log a carer in, either through App.start and the health page or through App.loggedIn,
 * before DataManager.getUserId names the carer. The link a code creates shows in both users'
 * lists, as the checks after adding, sharing and unbinding confirm.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.home.activity.AccreditActivity;
import com.rc.nutrition365.home.activity.AddAndAccreditCareActivity;
import com.rc.nutrition365.home.activity.AddCareActivity;
import com.rc.nutrition365.home.activity.BloodDetectionActivity;
import com.rc.nutrition365.home.activity.CareActivity;
import com.rc.nutrition365.home.activity.EditCareActivity;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.home.activity.RunDetectionActivity;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Remote care: a family member's auth code links two users; the carer sees and edits the member. */
@RunWith(AppTestRunner.class)
public class CareTest {

    /**
     * Asks the service for a fresh care code for the given user and returns data.authcode from the
     * response; the screen in the second test shows such a code as six characters.
     */
    static String authCode(String user) throws Exception {
        return App.call(h -> ServiceEngine.getInstance().getApiShare().makeCareAuthCode(user, h))
                .getJSONObject("data").getString("authcode");
    }

    /**
     * Returns the data array of the care-user query, one entry per linked user with fields such as
     * relateNick, so length() counts the links.
     */
    static JSONArray careUsers(String user) throws Exception {
        return App.call(h -> ServiceEngine.getInstance().getApiShare().queryCareUsers(user, h)).getJSONArray("data");
    }

    @Test
    public void aMemberAddedByTheirCodeShowsWithTheirBloodSugarAndSteps() throws Exception {
        App.start();
        // The member is created and seeded through the service, not the UI, so the carer later
        // finds a blood sugar reading dated today and a step record dated yesterday.
        String father = HealthHomeTest.otherUser("13900001761", "老李");
        String code = authCode(father);
        String today = DateUtils.formatNow("yyyy-MM-dd");
        // A post-meal reading of 8.4 is what makes the blood screen show the high-sugar advice
        // checked further down.
        JSONArray measured = new JSONArray().put(new JSONObject().put("sugarLevel", "8.4").put("measurePeriod", "餐后")
                .put("measureDate", today + " 07:30:00").put("measureTime", "07:30:00").put("remark", ""));
        App.call(h -> ServiceEngine.getInstance().getApiShare().addBloodSugar(father, measured, h));
        JSONArray walked = new JSONArray().put(new JSONObject().put("runCount", 5400)
                .put("runDate", DateUtils.formatDateAfterDays(-1, "yyyy-MM-dd")).put("runTime", "20:00:00"));
        App.call(h -> ServiceEngine.getInstance().getApiShare().makeRunRecord(father, walked, h));

        // The carer is a different phone number, opened on the health page so its grid entry can
        // be tapped.
        LaunchActivity main = HealthHomeTest.openHealthPage("13900001762");
        App.tapItem(main.findViewById(R.id.gv_health_list), "远程关爱");
        AddAndAccreditCareActivity care = App.follow(AddAndAccreditCareActivity.class);
        App.tap(care, "添加成员");
        AddCareActivity add = App.follow(AddCareActivity.class);
        ((EditText) add.findViewById(R.id.et_code_add_care_activity)).setText(code.equals("000001") ? "000002" : "000001");
        ((EditText) add.findViewById(R.id.et_relation_add_care_activity)).setText("爸爸");
        // The code typed first always differs from the real one: a real code of 000001 gives
        // 000002, any other gives 000001. So the wrong-code toast is certain and no link may
        // appear.
        App.tap(add, "添加");
        assertEquals("输入的授权码有误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(0, careUsers(DataManager.getUserId()).length());

        ((EditText) add.findViewById(R.id.et_code_add_care_activity)).setText(code);
        // Same form, now with the real code; success opens the member list.
        App.tap(add, "添加");
        CareActivity members = App.follow(CareActivity.class);
        // Both the add form and the add-or-accredit screen close, so back leads past them.
        assertTrue(add.isFinishing() && care.isFinishing());
        App.await(members, "老李");
        // The member's own list now holds the carer as well.
        assertEquals(1, careUsers(father).length());

        App.tap(members, "TA的血糖");
        BloodDetectionActivity blood = App.follow(BloodDetectionActivity.class);
        // The idle lets the blood screen's delayed load run before its texts are read.
        App.idle(500);
        List<String> sugar = App.await(blood, "血糖偏高，请注意饮食");
        assertTrue(sugar.toString(), sugar.contains("TA的血糖") && sugar.contains("8.4") && sugar.contains("餐后"));

        App.tap(members, "TA的步数");
        RunDetectionActivity steps = App.follow(RunDetectionActivity.class);
        // A longer idle than the blood screen's is needed before the steps screen shows its
        // record.
        App.idle(1100);
        List<String> stepsShown = App.await(steps, "老李");
        assertTrue(stepsShown.toString(), stepsShown.contains("TA的步数") && stepsShown.contains("5400") && stepsShown.contains("1"));
    }

    @Test
    public void myCodeIsShownRenewedAndSentByTextMessage() throws Exception {
        // Only a logged-in user is needed here, so the screen is launched directly rather than
        // from the health page.
        App.loggedIn("13900001763");
        AddAndAccreditCareActivity care = App.launch(AddAndAccreditCareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddAndAccreditCareActivity.class));
        App.tap(care, "查看我的授权码，让家人关爱我");
        AccreditActivity accredit = App.follow(AccreditActivity.class);
        String first = ((android.widget.TextView) accredit.findViewById(R.id.tv_code_accredit_activity)).getText().toString();
        // A code is six characters, renewing must yield a different one, and the share text must
        // carry the renewed code rather than the first.
        assertEquals(6, first.length());
        App.tap(accredit, "重新生成");
        String second = ((android.widget.TextView) accredit.findViewById(R.id.tv_code_accredit_activity)).getText().toString();
        assertNotEquals(first, second);

        App.tap(accredit, "分享授权码");
        // The share dialog offers channels; the text-message one starts an ACTION_SENDTO intent
        // with the code in sms_body.
        App.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "短信").performClick();
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains(second));

        // a family member on another phone adds me with the code I sent
        String daughter = HealthHomeTest.otherUser("13900001764", "小李");
        // 1000 is the success code the service returns; afterwards the code owner's list shows the
        // user who used it.
        assertEquals(1000, App.call(h -> ServiceEngine.getInstance().getApiShare()
                .addCarePerson(daughter, second, "妈妈", h)).getInt("code"));
        assertEquals("小李", careUsers(DataManager.getUserId()).getJSONObject(0).getString("relateNick"));
    }

    @Test
    public void aMemberIsEditedAndUnboundOnlyWhenConfirmed() throws Exception {
        App.loggedIn("13900001765");
        String me = DataManager.getUserId();
        String mother = HealthHomeTest.otherUser("13900001766", "王阿姨");
        String code = authCode(mother);
        // The link is made through the service so the test can start from the member list.
        App.call(h -> ServiceEngine.getInstance().getApiShare().addCarePerson(me, code, "妈妈", h));
        // the health page opens the care screen with the member list it got
        CareActivity members = App.launch(CareActivity.class, new Intent(RuntimeEnvironment.getApplication(), CareActivity.class)
                .putExtra("jsonResp", careUsers(me).toString()));
        App.await(members, "王阿姨");

        App.tap(members, "编辑");
        EditCareActivity edit = App.follow(EditCareActivity.class);
        App.await(edit, "妈妈");
        ((EditText) edit.findViewById(R.id.et_name1)).setText("王秀英");
        ((EditText) edit.findViewById(R.id.et_relation1)).setText("母亲");
        // the user looks at another app and comes back to the form
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(edit);
        // Pausing and then resuming mimics leaving the app; the typed name and relation must
        // survive this for the record read back below to match.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(edit);
        App.tap(edit, "性别");
        App.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女").performClick();
        App.tap(edit, "身高");
        // Accepting the height picker without moving it saves 101cm, as checked below.
        App.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // Going back saves the form: the member's record read back afterwards holds all four
        // edited fields.
        App.tap(edit, "返回");
        assertTrue(edit.isFinishing());
        JSONObject info = App.call(h -> ServiceEngine.getInstance().getApiShare().queryCareUserInfo(me, mother, h))
                .getJSONObject("data");
        assertEquals("王秀英", info.getString("username"));
        assertEquals("母亲", info.getString("careRelate"));
        assertEquals("female", info.getString("gender"));
        assertEquals("101cm", info.getString("height"));
        // Hands the edit screen's result to the list so the next 编辑 tap opens a fresh form.
        App.returnResult(members, edit);

        App.tap(members, "编辑");
        edit = App.follow(EditCareActivity.class);
        // Each answer is set before the tap that raises the confirmation: cancel leaves the link
        // in place, confirm removes it.
        App.answer("取消");
        App.tap(edit, "解除绑定");
        assertEquals(1, careUsers(me).length());
        App.answer("确认");
        App.tap(edit, "解除绑定");
        assertEquals(0, careUsers(me).length());
        // with nobody left to care for, the add page opens and the care screen closes
        assertTrue(edit.isFinishing() && members.isFinishing());
        App.follow(AddAndAccreditCareActivity.class);
    }
}
