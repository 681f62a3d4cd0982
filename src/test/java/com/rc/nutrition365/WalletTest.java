/*
 * Each wallet test starts the app, logs in with its own phone number, and sets the pay password
 * and recharges through the Wallet helpers' calls to the test server. It then opens the wallet
 * from the me tab and reads the texts shown. The distinct numbers keep each test from seeing
 * another's recharges and coupons. Screens are closed after each test.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.home.activity.BalanceDetailedActivity;
import com.rc.nutrition365.home.activity.BalanceDetailed_2Activity;
import com.rc.nutrition365.home.activity.CardCouponsActivity;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.home.activity.MyPurseActivity;
import com.rc.nutrition365.home.fragment.CardCouponsFragment;
import com.rc.nutrition365.nutrition365.activity.BalanceClassDetailedActivity;
import com.rc.nutrition365.service.ServiceEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The wallet: balances, their ledgers and the coupons, as the me tab opens them. */
@RunWith(AppTestRunner.class)
public class WalletTest {

    @After
    public void closeScreens() {
        App.closeScreens();
    }

    @Before
    public void setUp() throws Exception {
        App.start();
    }

    @Test
    public void walletShowsTheTotalWithdrawableAndOtherBalances() throws Exception {
        LaunchActivity main = App.loggedIn("13500000401");
        Wallet.setPayPassword();
        Wallet.recharge("300");
        MyPurseActivity purse = Wallet.openPurse(main);
        // The 300 recharged shows as withdrawable and the 40 beside it as not; 300 + 40 gives the
        // 340 total.
        List<String> shown = App.await(purse, "总余额 ¥340.00");
        assertTrue(shown.toString(), shown.contains("¥300.00") && shown.contains("¥40.00"));
    }

    @Test
    public void detailListsEachLedgerRowWithTheBalanceAfterIt() throws Exception {
        LaunchActivity main = App.loggedIn("13500000402");
        Wallet.setPayPassword();
        Wallet.recharge("100");
        Wallet.recharge("500");
        MyPurseActivity purse = Wallet.openPurse(main);
        App.tap(purse, "明细");
        BalanceDetailedActivity detail = App.follow(BalanceDetailedActivity.class);
        List<String> rows = App.await(detail, "+500.00");
        // The rows are the two recharges, +100 and +500, and two reward rows, +80 and +10; 100 +
        // 500 + 80 + 10 = 690, the balance after the last row.
        assertTrue(rows.toString(), rows.contains("+100.00") && rows.contains("+80.00") && rows.contains("+10.00"));
        assertTrue(rows.toString(), rows.contains("余额:    ¥690.00") && rows.contains("充值奖励"));
    }

    @Test
    public void withdrawableAndNotWithdrawableBalancesListTheirOwnRows() throws Exception {
        LaunchActivity main = App.loggedIn("13500000403");
        Wallet.setPayPassword();
        Wallet.recharge("100");
        Wallet.recharge("300");
        MyPurseActivity purse = Wallet.openPurse(main);

        // Each balance opens its own ledger: the recharges of 100 and 300 list under withdrawable
        // with no reward label, while the other lists ¥40.00 and ¥10.00 with the reward label.
        App.tap(purse, "可提现余额");
        BalanceClassDetailedActivity withdrawable = App.follow(BalanceClassDetailedActivity.class);
        List<String> can = App.await(withdrawable, "¥300.00");
        assertTrue(can.toString(), can.contains("可提现余额") && can.contains("¥100.00") && !can.contains("充值奖励"));

        App.tap(purse, "不可提现余额");
        BalanceClassDetailedActivity other = App.follow(BalanceClassDetailedActivity.class);
        List<String> dis = App.await(other, "¥40.00");
        assertTrue(dis.toString(), dis.contains("不可提现余额") && dis.contains("¥10.00") && dis.contains("充值奖励"));
    }

    @Test
    public void olderBalanceDetailScreenShowsItsList() {
        // Opened directly, with no login, and expected to list ten rows.
        BalanceDetailed_2Activity detail = App.launch(BalanceDetailed_2Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), BalanceDetailed_2Activity.class));
        ListView list = (ListView) detail.findViewById(R.id.listView).findViewById(android.R.id.list);
        // A ListView with header or footer views wraps its adapter in one whose count includes
        // them, so they are subtracted to leave the data rows.
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void receivedCouponsAreMineUnderUnusedAndNoneAreUsed() throws Exception {
        LaunchActivity main = App.loggedIn("13500000404");
        Wallet.setPayPassword();
        String user = DataManager.getUserId();
        // Two coupons, 301 and 303, are received for this user, so the wallet's coupon count reads
        // 2.
        App.call(h -> ServiceEngine.getInstance().getApiShop().receiveCoupon(user, "301", h));
        App.call(h -> ServiceEngine.getInstance().getApiShop().receiveCoupon(user, "303", h));
        MyPurseActivity purse = Wallet.openPurse(main);
        App.await(purse, "2");

        App.tap(purse, "卡券");
        CardCouponsActivity coupons = App.follow(CardCouponsActivity.class);
        // The unused tab is found by its status argument, and its texts must include the coupon
        // names and its count line.
        List<String> unused = App.await(tab(coupons, 1), "满100减20");
        assertTrue(unused.toString(), unused.contains("营养试用装礼品券") && unused.contains("可用礼品券（共1张）"));
        App.tap(coupons, "已使用");
        // The used tab shows only its empty-state text, since no coupon was spent.
        assertEquals("[您暂时还没有卡券哦]", App.texts(tab(coupons, 2)).toString());
    }

    /** The page of the coupon tab that asks for this status (1 unused, 2 used, 3 expired). */
    private static android.view.View tab(CardCouponsActivity coupons, int status) {
        // Fragments are matched by their status argument rather than by position; null entries in
        // the manager's list are skipped.
        for (android.support.v4.app.Fragment f : coupons.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getArguments().getInt(CardCouponsFragment.STATUS_KEY) == status) {
                return f.getView();
            }
        }
        // Failing with the status named makes a missing tab plain in the report.
        throw new AssertionError("no coupon tab for status " + status);
    }
}
