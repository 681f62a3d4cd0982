/*
 * Robolectric tests walk the wallet's withdrawal screens the way a user does, then check both what
 * the screens show and what the backend holds, read back through ServiceEngine API calls and
 * server.Store (the codes sent, the files stored). Most tests share one path: readyToWithdraw
 * prepares a user and opens the purse, the withdraw tap leads to WithdrawalActivity, fillIn enters
 * the amount and code, confirming leads to InputPasswordActivity, and the pay password leads to
 * WithdrawalResultActivity. App.start before each test and App.closeScreens after it bracket the
 * app's state, and each test that logs in uses its own phone number. Typed values and timed waits
 * are followed by App.settle before anything on screen is checked.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.fragment.ALPayWithdrawalFragment;
import com.rc.nutrition365.goods.fragment.BankCardWithdrawalFragment;
import com.rc.nutrition365.goods.ui.AutonymCertificationActivity;
import com.rc.nutrition365.goods.ui.InputPasswordActivity;
import com.rc.nutrition365.goods.ui.WeChatUnBindActivity;
import com.rc.nutrition365.goods.ui.WithdrawalActivity;
import com.rc.nutrition365.goods.ui.WithdrawalExplainActivity;
import com.rc.nutrition365.goods.ui.WithdrawalResultActivity;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.home.activity.MyPurseActivity;
import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.Store;

/** Withdrawing from the wallet to WeChat: real name, pay password, code, fee and the result. */
@RunWith(AppTestRunner.class)
public class WithdrawalTest {

    /**
     * ID number the real-name check accepts; the form test shows that the same number with a
     * different last digit is refused.
     */
    static final String ID_NUMBER = "320102198805123454";

    @After
    public void closeScreens() {
        // Runs after each test, so screens one test leaves open do not carry over into the next.
        App.closeScreens();
    }

    @Before
    public void setUp() throws Exception {
        App.start();
    }

    /** A user with 100.00 to withdraw, a real name and a bound WeChat account, on the wallet. */
    private static MyPurseActivity readyToWithdraw(String phone) throws Exception {
        LaunchActivity main = App.loggedIn(phone);
        // Sets the pay password that later steps type as Wallet.PAY_PASSWORD.
        Wallet.setPayPassword();
        Wallet.recharge("100");
        // The real name and the WeChat binding are made through API calls rather than the screens,
        // so the withdrawal page finds them on its first load.
        App.call(h -> ServiceEngine.getInstance().getApiCommon().addRealnameAuth("张小安", ID_NUMBER, h));
        // the account WeChat's sign-in would hand over, bound with the call the page makes
        App.call(h -> ServiceEngine.getInstance().getApiCommon().bindThirdAccount("wx-openid-" + phone, "小安的微信", 2, h));
        MyPurseActivity purse = Wallet.openPurse(main);
        // Waiting for the balance makes sure the recharge is on screen before a test taps
        // anything; the total shows 110.00 although 100 was recharged, and later figures start
        // from that total.
        App.await(purse, "总余额 ¥110.00");
        return purse;
    }

    /**
     * Sets the field text, then settles so that work started by the change has run before the
     * caller checks the screen.
     */
    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        App.settle();
    }

    /** Types the amount, waits for the fee the page asks for a second later, then gets and types the code. */
    private static void fillIn(WithdrawalActivity page, String amount, String phone) {
        type(page, R.id.et_withdrawal_monety, amount);
        // The idle is just over the one-second delay before the fee is asked for, and the settle
        // lets the reply reach the screen.
        App.idle(1100);
        App.settle();
        App.tap(page, "获取验证码");
        // Store.captchaFor reads the code the server sent for this phone, so it only has a value
        // after the tap that asks for it.
        type(page, R.id.et_verification_code, Store.captchaFor(phone));
    }

    @Test
    public void withdrawalTakesTheAmountWithItsFeeFromTheBalance() throws Exception {
        MyPurseActivity purse = readyToWithdraw("13500000601");
        App.tap(purse, "提现");
        WithdrawalActivity page = App.follow(WithdrawalActivity.class);
        List<String> shown = App.await(page, "小安的微信");
        // The bound phone number appears masked, keeping only its first three and last four
        // digits.
        assertTrue(shown.toString(), shown.contains("张小安") && shown.contains("绑定手机: 135****0601"));

        fillIn(page, "50", "13500000601");
        // The fee and payout match 0.6% of the amount: 50 × 0.006 = 0.30, and 50 − 0.30 = 49.70
        // arrives.
        assertTrue(App.texts(page).toString(), App.texts(page).contains("服务费0.30元  实到账49.70元"));
        App.tap(page, "确认提现");
        InputPasswordActivity password = App.follow(InputPasswordActivity.class);
        // Typing the correct pay password submits the withdrawal; no further tap is made.
        type(password, R.id.et_code, Wallet.PAY_PASSWORD);

        WithdrawalResultActivity result = App.follow(WithdrawalResultActivity.class);
        List<String> rows = App.await(result, "提现申请已提交");
        assertTrue(rows.toString(), rows.contains("¥50.00") && rows.contains("¥49.70") && rows.contains("¥0.30")
                && rows.contains("小安的微信"));
        // The icon must be img_success, which checks that the request went through and not only
        // that the result screen opened.
        assertEquals(R.mipmap.img_success, shadowOf(((android.widget.ImageView) result.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
        // Both the form and the password screen close once the result screen is shown.
        assertTrue(page.isFinishing() && password.isFinishing());

        // The wallet is opened again from a fresh launch, so its figures are loaded again rather
        // than read from the earlier purse screen.
        MyPurseActivity after = Wallet.openPurse(App.launch(LaunchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)));
        // 110.00 − 50 = 60.00: the whole 50 leaves the balance, and the 0.30 fee is taken out of
        // that 50 rather than added on top.
        List<String> wallet = App.await(after, "总余额 ¥60.00");
        assertTrue(wallet.toString(), wallet.contains("¥50.00") && wallet.contains("¥10.00"));
    }

    @Test
    public void tooLargeOrTooSmallAnAmountShowsTheCodesMessages() throws Exception {
        MyPurseActivity purse = readyToWithdraw("13500000602");
        App.tap(purse, "提现");
        WithdrawalActivity page = App.follow(WithdrawalActivity.class);
        App.await(page, "小安的微信");

        // 5 is below the 10.0 minimum; the page shows that message itself once the wait has
        // passed.
        type(page, R.id.et_withdrawal_monety, "5");
        App.idle(1100);
        App.settle();
        assertTrue(App.texts(page).toString(), App.texts(page).contains("提现金额不能低于10.0元"));
        // 30000 is accepted by the field but refused on confirm, because it is above the 20000
        // (2万) cap.
        fillIn(page, "30000", "13500000602");
        App.tap(page, "确认提现");
        assertEquals("单笔最高提现金额为2万", ShadowToast.getTextOfLatestToast());

        // a new amount greys the button until the code is typed again
        type(page, R.id.et_withdrawal_monety, "200");
        App.idle(1100);
        App.settle();
        type(page, R.id.et_verification_code, Store.captchaFor("13500000602"));
        // Only 100.00 is available, so 200 exceeds the balance, yet the page still lets the user
        // go on to the password.
        assertTrue(App.texts(page).toString(), App.texts(page).contains("可提现金额：100.00元"));
        App.tap(page, "确认提现");
        InputPasswordActivity password = App.follow(InputPasswordActivity.class);
        App.answer("确定");
        type(password, R.id.et_code, Wallet.PAY_PASSWORD);
        // The password screen closes. Because no result screen is started and the usable funds
        // stay at 100.00, the 200 request is shown to have been refused.
        assertTrue(password.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("100.00", App.call(h -> ServiceEngine.getInstance().getApiCommon().myWallet(h))
                .optJSONObject("data").optString("useableFunds"));
    }

    @Test
    public void wrongPayPasswordsCountDownAndTheFifthLocksWithdrawalForTheDay() throws Exception {
        MyPurseActivity purse = readyToWithdraw("13500000603");
        App.tap(purse, "提现");
        WithdrawalActivity page = App.follow(WithdrawalActivity.class);
        App.await(page, "小安的微信");
        fillIn(page, "20", "13500000603");
        App.tap(page, "确认提现");
        InputPasswordActivity password = App.follow(InputPasswordActivity.class);
        // Attempts 000001 to 000004 are all wrong. Attempt i leaves 5 − i tries, so the toasts
        // count 4, 3, 2, 1.
        for (int i = 1; i <= 4; i++) {
            type(password, R.id.et_code, "00000" + i);
            assertEquals("支付密码错误，还可以输入" + (5 - i) + "次", ShadowToast.getTextOfLatestToast());
        }
        // After the fourth miss, the screen also warns that only one attempt remains.
        assertTrue(App.texts(password).contains("你已累计输错4次密码,还剩1次尝试机会"));
        App.answer("确定");
        // The fifth wrong password closes both the password screen and the withdrawal form.
        type(password, R.id.et_code, "000005");
        assertTrue(password.isFinishing() && page.isFinishing());

        App.answer("确定");
        // With withdrawal locked for the day, tapping withdraw again starts no screen.
        App.tap(purse, "提现");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void unverifiedUserIsLedThroughThePayPasswordToTheRealNameCheck() throws Exception {
        // Unlike readyToWithdraw, this user has no recharge, real name or WeChat binding.
        LaunchActivity main = App.loggedIn("13500000604");
        Wallet.setPayPassword();
        MyPurseActivity purse = Wallet.openPurse(main);
        App.tap(purse, "提现");
        WithdrawalActivity page = App.follow(WithdrawalActivity.class);
        App.await(page, "去实名认证");
        // The second text on the page explains that the real-name check must be done first.
        assertTrue(App.texts(page).get(1), App.texts(page).get(1).contains("提现前需要完成实名认证"));
        App.tap(page, "去实名认证");
        // The pay password is asked for before the real-name form opens, and the prompt states the
        // limit of five wrong tries a day.
        InputPasswordActivity password = App.follow(InputPasswordActivity.class);
        App.await(password, "为了您的资金安全，支付密码每日最多可输错5次");
        type(password, R.id.et_code, Wallet.PAY_PASSWORD);
        App.follow(AutonymCertificationActivity.class);
        assertTrue(password.isFinishing());
    }

    @Test
    public void boundWeChatAccountIsUnboundAndBindingAgainNeedsWeChat() throws Exception {
        MyPurseActivity purse = readyToWithdraw("13500000605");
        App.tap(purse, "提现");
        WithdrawalActivity page = App.follow(WithdrawalActivity.class);
        App.await(page, "小安的微信");
        // Tapping the bound account name opens the unbind screen.
        App.tap(page, "小安的微信");
        WeChatUnBindActivity unbind = App.follow(WeChatUnBindActivity.class);
        App.await(unbind, "小安的微信");
        // The answer is given before the unbind tap whose confirmation it answers, the same order
        // the other tests use.
        App.answer("确定");
        App.tap(unbind, "解除绑定");
        assertTrue(unbind.isFinishing());
        // Back on the form, the account row shows the prompt to authorise WeChat again, and the
        // server holds an empty account for type 2, the type readyToWithdraw bound.
        App.await(page, "请点击登录微信授权");
        assertEquals("", App.call(h -> ServiceEngine.getInstance().getApiCommon().queryWithdrawBaseInfo(2, h))
                .optJSONObject("data").optString("account"));

        // WeChat's sign-in never succeeds here
        App.answer("确定");
        App.tap(page, "请点击登录微信授权");
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertFalse(App.texts(page).contains("小安的微信"));
    }

    /** Adds one photo as a user does: the sheet's album button, a picture picked there, then its crop. */
    private static void addPhoto(AutonymCertificationActivity form, String path) {
        // The click opens a sheet that is a Dialog in this build, so ShadowDialog finds it as the
        // latest dialog.
        form.findViewById(R.id.iv_take_ptoto).performClick();
        App.settle();
        App.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册提取");
        // Choosing the album starts the picker for a result, and its intent is read back so the
        // test can answer it.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>(Collections.singletonList(path));
        // The picker returns the chosen paths under select_result. Answering it makes the form
        // start the crop screen, so this must come before the next
        // getNextStartedActivityForResult.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        Intent clip = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(path, clip.getStringExtra("path"));
        // Returning the path from the crop screen adds the photo to the form.
        shadowOf(form).receiveResult(clip, Activity.RESULT_OK, new Intent().putExtra("path", path));
        App.settle();
    }

    private static String photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // Copies an app image into the files directory. Files.copy with no options throws if the
        // target already exists, so each name can be used only once per test.
        Files.copy(new File("src/main/res/mipmap-mdpi/share_logo.png").toPath(), file.toPath());
        return file.getPath();
    }

    @Test
    public void realNameCheckWantsAChineseNameAndAValidIdAndUploadsThePhotos() throws Exception {
        App.loggedIn("13500000606");
        // The form is opened directly, without the pay password step that leads to it from the
        // withdrawal page.
        AutonymCertificationActivity form = App.launch(AutonymCertificationActivity.class, AutonymCertificationActivity.newIntent());
        addPhoto(form, photo("front.png"));
        addPhoto(form, photo("back.png"));
        // After two photos, the second picture row shows and the add-photo button is hidden.
        assertTrue(form.findViewById(R.id.rl_ids2).isShown() && !form.findViewById(R.id.iv_take_ptoto).isShown());

        type(form, R.id.et_cardNum, ID_NUMBER);
        // A name in Latin letters is refused with a toast on submit.
        type(form, R.id.et_name, "Zhang");
        App.tap(form, "提交");
        assertEquals("目前真实姓名仅支持中文验证", ShadowToast.getTextOfLatestToast());
        // a wrong check digit: the button stays grey until the name is typed after it
        type(form, R.id.et_cardNum, "320102198805123455");
        type(form, R.id.et_name, "张小安");
        App.tap(form, "提交");
        // The wrong ID is refused with a failure dialog, which is dismissed so the next dialog can
        // be read.
        List<String> failed = App.texts(ShadowDialog.getLatestDialog());
        assertEquals("[认证失败, 请输入有效的身份证件信息]", failed.toString());
        ShadowDialog.getLatestDialog().dismiss();

        // The file count is taken before the successful submit, because the photo uploads run
        // after it.
        int files = Store.fileCount();
        type(form, R.id.et_cardNum, ID_NUMBER);
        App.tap(form, "提交");
        assertEquals("[认证成功, 你现在可以进行提现操作了]", App.texts(ShadowDialog.getLatestDialog()).toString());
        // The form moves on to WithdrawalActivity by itself after a delay that the 3.1 s idle
        // covers, and then closes.
        App.idle(3100);
        App.follow(WithdrawalActivity.class);
        assertTrue(form.isFinishing());
        JSONObject info = App.call(h -> ServiceEngine.getInstance().getApiCommon().queryWithdrawBaseInfo(2, h)).optJSONObject("data");
        assertEquals("张小安", info.optString("realname"));
        // The uploads finish in the background. The loop polls for up to 10 s of wall time,
        // settling each round, until two new files arrive. The assertion after it makes a timeout
        // fail.
        long end = System.currentTimeMillis() + 10000;
        while (Store.fileCount() < files + 2 && System.currentTimeMillis() < end) {
            App.settle();
        }
        assertEquals(files + 2, Store.fileCount());
    }

    @Test
    public void alipayPageShowsTheAccountSendsTheCodeAndWorksOutTheFee() throws Exception {
        readyToWithdraw("13500000607");
        // The page is opened with createIntent(true) and its fragment replaced by the Alipay one;
        // commitNow completes the swap before the view is read.
        WithdrawalActivity page = App.launch(WithdrawalActivity.class, WithdrawalActivity.createIntent(true));
        page.getSupportFragmentManager().beginTransaction().replace(R.id.fl, ALPayWithdrawalFragment.newInstance()).commitNow();
        App.settle();
        View alipay = page.getSupportFragmentManager().findFragmentById(R.id.fl).getView();
        List<String> shown = App.await(alipay, "小安的微信");
        assertTrue(shown.toString(), shown.contains("张小安") && shown.contains("绑定手机: 135****0607"));

        ((EditText) alipay.findViewById(R.id.et_withdrawal_monety)).setText("80");
        App.idle(1100);
        App.settle();
        // The same 0.6% rate applies as on the WeChat form: 80 × 0.006 = 0.48, and 80 − 0.48 =
        // 79.52.
        assertTrue(App.texts(alipay).toString(), App.texts(alipay).contains("服务费0.48元  实到账79.52元"));
        App.tap(alipay, "获取验证码");
        // A code stored for the phone on the server shows that one was sent.
        assertNotNull(Store.captchaFor("13500000607"));
    }

    @Test
    public void bankCardPageListsCardsAndSendsAFilledFormToTheResult() throws Exception {
        // No recharge or real name is set up, and the page still lists cards and goes through.
        App.loggedIn("13500000608");
        WithdrawalActivity page = App.launch(WithdrawalActivity.class, WithdrawalActivity.createIntent(true));
        page.getSupportFragmentManager().beginTransaction().replace(R.id.fl, BankCardWithdrawalFragment.newInstance()).commitNow();
        App.settle();
        View bank = page.getSupportFragmentManager().findFragmentById(R.id.fl).getView();
        assertTrue(App.texts(bank).toString(), App.texts(bank).containsAll(Arrays.asList("银行卡0", "银行卡4")));

        bank.findViewById(R.id.iv_support_bank_card).performClick();
        App.settle();
        // The supported-banks dialog closes with 知道了.
        App.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道了");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        assertFalse(App.find(bank, "确认提现").isClickable()); // until both fields are filled
        ((EditText) bank.findViewById(R.id.et_bank_care_value)).setText("6222020200112233445");
        ((EditText) bank.findViewById(R.id.et_withdrawal_monety)).setText("30");
        // No code or pay password is asked for here: the filled form goes straight to the result
        // screen, and the form closes.
        App.tap(bank, "确认提现");
        App.follow(WithdrawalResultActivity.class);
        assertTrue(page.isFinishing());
    }

    @Test
    public void explanationScreenStatesTheWithdrawalRules() {
        // The rules screen is opened without logging in.
        WithdrawalExplainActivity rules = App.launch(WithdrawalExplainActivity.class, WithdrawalExplainActivity.createIntent());
        List<String> shown = App.texts(rules);
        // The first text is the title and the second holds the rules, including the 2万 cap that
        // the amount test enforces.
        assertEquals("提现说明", shown.get(0));
        assertTrue(shown.toString(), shown.get(1).contains("单笔最高提现金额为2万元"));
    }
}
