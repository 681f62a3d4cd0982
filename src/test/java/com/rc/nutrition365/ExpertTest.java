/*
 * Tests the expert application in three ways. The first fills the form from settings with a camera
 * ID photo, album certificates and typed labels, then reads the stored application back through
 * queryProfessorInfo. The second reopens a submitted application from a failed-verification
 * message for resubmission. The third binds a phone to an enterprise account before the form
 * opens. Camera and album results reach the form through Robolectric's receiveResult after real
 * JPEG files are written, so the form has image files to load.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.rc.nutrition365.account.activity.BenefitActivity;
import com.rc.nutrition365.account.activity.LoginActivity;
import com.rc.nutrition365.account.activity.MobilePhoneBindingActivity;
import com.rc.nutrition365.account.activity.ProfessorActivity;
import com.rc.nutrition365.account.activity.ProfessorInfoActivity;
import com.rc.nutrition365.account.activity.VerifyFailedActivity;
import com.rc.nutrition365.auxiliary.Setupthe.SetuptheActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import server.Store;

/** Becoming an expert: the benefits page, the application with its photos, the expert page. */
@RunWith(AppTestRunner.class)
public class ExpertTest {

    /**
     * Writes a blank 300x200 JPEG into the app's cache directory, so album results point at a
     * real, decodable file.
     */
    private static File photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /**
     * optJSONObject yields null when data is absent, so a missing application fails later, at the
     * first getString, with a NullPointerException.
     */
    private static JSONObject application(String user) {
        return App.call(h -> ServiceEngine.getInstance().getApiCommon().queryProfessorInfo(user, h)).optJSONObject("data");
    }

    @Test
    public void applicationFromSettingsIsUploadedAndShownOnTheExpertPage() throws Exception {
        LaunchActivity main = App.loggedIn("13950000001");
        String me = DataManager.getUserId();
        App.tap(main, "设置");
        App.follow(SetuptheActivity.class).findViewById(R.id.be_per).performClick();
        BenefitActivity benefit = App.follow(BenefitActivity.class);
        benefit.findViewById(R.id.tv_commit).performClick(); // 成为专家, as the page's title says too
        ProfessorActivity form = App.follow(ProfessorActivity.class);

        App.answer("确定");
        App.tap(form, "提交");
        // With every field empty, the form refuses to submit and shows a completeness dialog
        // instead of sending.
        assertTrue(App.texts(ShadowDialog.getLatestDialog()).contains("请确认您的输入是否完全!!!"));

        type(form, R.id.et_name, "李营养");
        App.tap(form, "请选择您的性别");
        App.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女").performClick();
        // This number is refused when the form is submitted; the one typed after the photo differs
        // only in its last character and is accepted.
        type(form, R.id.et_cardNum, "110105194912310021");
        // the ID card photo, taken with the camera
        form.findViewById(R.id.iv_take_ptoto).performClick();
        // The photo button starts ACTION_IMAGE_CAPTURE for a result. The test writes a 400x250
        // JPEG at the intent's EXTRA_OUTPUT path, creating missing directories first, and only
        // then returns RESULT_OK.
        Intent capture = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File idCard = new File(((android.net.Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        idCard.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(400, 250, BufferedImage.TYPE_INT_RGB), "jpg", idCard);
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, null);
        App.settle();
        App.answer("确定");
        App.tap(form, "提交");
        assertTrue(App.texts(ShadowDialog.getLatestDialog()).contains("请输入正确的身份证号!!!"));
        type(form, R.id.et_cardNum, "11010519491231002X");

        // two certificates from the album (the add tile opens the picker)
        GridView grid = (GridView) form.findViewById(R.id.gv_photo);
        // Position 0 of the empty grid is the add tile. Clicking it starts the picker for a
        // result, and the reply carries the chosen paths under select_result.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(photo("cert1.jpg").getPath(), photo("cert2.jpg").getPath()));
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        App.settle();
        assertTrue(App.texts(form).contains("2/8"));

        // two labels, typed in the bar the keyboard brings up
        for (String label : new String[]{"糖尿病饮食", "运动营养"}) {
            // The tag group is read afresh each round and its last child clicked, since its
            // children can change after each label is sent.
            ViewGroup tags = (ViewGroup) form.findViewById(R.id.tg_advantage);
            tags.getChildAt(tags.getChildCount() - 1).performClick();
            // Calling onSoftKeyboardShown(true) directly brings up the bar with et_comment and 发送,
            // because no real keyboard opens under Robolectric.
            form.onSoftKeyboardShown(true);
            type(form, R.id.et_comment, label);
            App.tap(form, "发送");
        }
        type(form, R.id.et_induce, "十年临床营养工作");
        App.tap(form, "提交");
        Dialog done = ShadowDialog.getLatestDialog();
        App.await(done.getWindow().getDecorView(), "我们会尽快处理您的申请");
        App.find(done.getWindow().getDecorView(), "确定").performClick();
        // Confirming the success dialog finishes the form.
        assertTrue(form.isFinishing());

        // The stored application stores the gender chosen as 女 as female, keeps the ID photo and
        // both certificates as uploaded http URLs, and keeps the labels in the order they were
        // typed.
        JSONObject sent = application(me);
        assertEquals("李营养", sent.getString("userName"));
        assertEquals("female", sent.getString("userGender"));
        assertEquals("11010519491231002X", sent.getString("idCardNum"));
        assertTrue(sent.getJSONArray("idImgUrls").getJSONObject(0).getString("url").startsWith("http://"));
        JSONArray certs = sent.getJSONArray("certImgUrls");
        assertEquals(2, certs.length());
        assertTrue(certs.getJSONObject(1).getString("url").startsWith("http://"));
        assertEquals("[\"糖尿病饮食\",\"运动营养\"]", sent.getJSONArray("labels").toString());

        // the expert page, as a fans or follows row opens it
        ProfessorInfoActivity page = App.launch(ProfessorInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfessorInfoActivity.class).putExtra("userid", me));
        // The page is opened with only the userid extra. Once the name appears, the ID number,
        // labels and description must appear as well.
        List<String> shown = App.await(page, "李营养");
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("11010519491231002X", "糖尿病饮食", "运动营养", "十年临床营养工作")));
        App.tap(page, "成为专家");
        // Because the application is pending, 成为专家 on this page shows a waiting notice instead of
        // opening the form.
        assertTrue(App.texts(ShadowDialog.getLatestDialog()).contains("您已经提交专家认证申请，我们正在快马加鞭审核中，请稍等"));
    }

    @Test
    public void failedVerificationReopensTheApplicationFilledForResubmission() throws Exception {
        App.loggedIn("13950000002");
        String me = DataManager.getUserId();
        java.util.Map<String, String> user = new java.util.HashMap<>();
        user.put("verifyType", "0");
        user.put("userName", "王营养");
        user.put("userGender", "male");
        user.put("idCardNum", "11010519491231002X");
        user.put("userDesc", "");
        JSONArray none = new JSONArray();
        JSONArray idCards = new JSONArray().put(new JSONObject().put("url", "http://api.example:8086/red-api/upload/id.jpg"));
        // Seeds a submitted application directly with verifyType 0, one ID photo URL and two empty
        // arrays, so the failure message has an application to reopen.
        App.call(h -> ServiceEngine.getInstance().getApiCommon().submitProfessorInfo(me, user, idCards, none, none, h));

        // The message body is JSON with type verify and the reason text. VerifyFailedActivity
        // shows it together with the time extra.
        String body = new JSONObject().put("type", "verify").put("msgContent", "证件照片不清晰，请重新上传").toString();
        VerifyFailedActivity failed = App.launch(VerifyFailedActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                VerifyFailedActivity.class).putExtra("time", "2026-12-01 10:00:00").putExtra("body", body));
        List<String> shown = App.texts(failed);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("消息详情", "2026-12-01 10:00:00", "证件照片不清晰，请重新上传")));
        App.tap(failed, "重新提交资料");
        ProfessorActivity form = App.follow(ProfessorActivity.class);
        // The form is opened with edit set to 1, and in that case it fills itself from the stored
        // application and labels its button 重新提交.
        assertEquals(1, form.getIntent().getIntExtra("edit", 0));
        App.await(form, "王营养");
        assertTrue(App.texts(form).contains("重新提交"));
        // The stored male comes back as 男 in the sex field, and the ID photo row is shown for the
        // stored photo URL.
        assertEquals("男", ((android.widget.TextView) form.findViewById(R.id.tv_sex)).getText().toString());
        assertTrue(form.findViewById(R.id.rl_ids).isShown());

        type(form, R.id.et_induce, "补充了清晰的证件照");
        App.tap(form, "重新提交");
        App.await(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我们会尽快处理您的申请");
        JSONObject sent = application(me);
        // Resubmitting turns verifyType from 0 to 1 and replaces the description, while the
        // earlier ID photo URL is kept.
        assertEquals("1", sent.getString("verifyType"));
        assertEquals("补充了清晰的证件照", sent.getString("userDesc"));
        assertEquals("http://api.example:8086/red-api/upload/id.jpg", sent.getJSONArray("idImgUrls").getJSONObject(0).getString("url"));
    }

    @Test
    public void anAccountWithoutAPhoneBindsOneBeforeApplying() throws Exception {
        App.start();
        // Logging out first makes 我的 open the login dialog, from which the account without a phone
        // logs in.
        App.logOut();
        LaunchActivity main = App.launch(LaunchActivity.class, new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
        App.tap(main, "我的");
        App.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "企业账号登录").performClick();
        Dialog enterprise = ShadowDialog.getLatestDialog();
        ((EditText) enterprise.findViewById(R.id.et_enterprise_account)).setText("enterprise@nutri365.example");
        ((EditText) enterprise.findViewById(R.id.et_pwd)).setText("123456");
        enterprise.findViewById(R.id.bt_next).performClick();
        App.await(main, "营养365企业账户");

        App.tap(main, "设置");
        // From settings this opens LoginActivity, where 申请成为专家 sends an account without a phone to
        // the binding screen first.
        App.follow(SetuptheActivity.class).findViewById(R.id.tv_input_verfication_code).performClick();
        LoginActivity login = App.follow(LoginActivity.class);
        App.tap(login, "申请成为专家");
        MobilePhoneBindingActivity bind = App.follow(MobilePhoneBindingActivity.class);
        type(bind, R.id.et_phone, "13950000003");
        App.tap(bind, "获取验证码");
        String code = Store.captchaFor("13950000003");
        // The code the server store issued is read back, and a different code is typed first so it
        // can never match: 111111 when the real code is 000000, and 000000 otherwise.
        type(bind, R.id.et_verification_code, code.equals("000000") ? "111111" : "000000");
        App.tap(bind, "我已阅读并同意");
        App.tap(bind, "下一步");
        assertEquals("验证码错误 !", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_verification_code, code);
        assertTrue(bind.findViewById(R.id.tv_input_verfication_code).isClickable());
        App.tap(bind, "下一步");
        App.follow(ProfessorActivity.class);
        // A successful bind opens the form and finishes the binding screen. The phone is then read
        // back from user 9004's stored info.
        assertTrue(bind.isFinishing());
        assertEquals("13950000003", App.call(h -> ServiceEngine.getInstance().getApiCommon().queryUserInfo("9004", "9004", h))
                .getJSONObject("data").getString("phone"));
    }
}
