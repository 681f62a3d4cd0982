/*
 * Tests the discover pages' other jobs. These are the daily sign-in that opening 大家分享 triggers,
 * with its share sheet; the discover bar's scan, search and login-guarded messages; and a share's
 * more sheet, which follows and then blocks an author. They also cover two older list fragments
 * shown on their own host, the activity list opening a web page, and a share-answer screen that
 * finishes as soon as it starts. Results are checked both on screen and by querying the server
 * through ServiceEngine's API with the logged-in user's id.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.auxiliary.Message.MessageActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.home.activity.SearchActivity;
import com.rc.nutrition365.home.activity.SearchResultNewActivity;
import com.rc.nutrition365.home.activity.WBShareActivity;
import com.rc.nutrition365.home.fragment.ChoicenessFragment;
import com.rc.nutrition365.home.fragment.DiscoverFragment;
import com.rc.nutrition365.home.fragment.FragmentFactory;
import com.rc.nutrition365.home.fragment.HomeBaseFragment;
import com.rc.nutrition365.home.fragment.ProfessorFragment;
import com.rc.nutrition365.nutrition365.activity.ActivityActivity;
import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.github.xudaojie.qrcodelib.CaptureActivity;

/** The discover pages' own jobs: the day's sign-in on 大家分享, the older list pages, the activity list, Weibo's answer screen. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h800dp")
public class DiscoverPagesTest {

    @After
    public void closeScreens() {
        App.closeScreens();
    }

    @Test
    public void everyonesSharesSignTheUserInForTheDayAndShareTheApp() throws Exception {
        // Reuses DiscoverListsTest's login and tab switch for a fresh user.
        LaunchActivity main = DiscoverListsTest.discover("13300000001");

        App.tap(main, "大家分享");
        // 大家分享 is page 3 of the discover pager, so its view comes from FragmentFactory's fragment
        // at index 3.
        App.await(FragmentFactory.getHomeFragment(3).getView(), "一周健康食谱");
        // The newest dialog at this point is the sign-in confirmation.
        Dialog signed = ShadowDialog.getLatestDialog();
        assertTrue(App.texts(signed).toString(), App.texts(signed).contains("签到成功，积分已到账"));
        String me = DataManager.getUserId();
        // Page 1 with size 24 holds all of this new user's point records, and one sign-in must
        // leave exactly one record.
        JSONArray points = App.call(h -> ServiceEngine.getInstance().getApiShare().querySourceList(me, "1", "24", h)).getJSONArray("data");
        assertEquals(points.toString(), 1, points.length());

        // The share button on the sign-in dialog closes that dialog and opens a share sheet, which
        // becomes the newest dialog.
        signed.findViewById(R.id.iv_sharewihtfriends).performClick();
        App.settle();
        assertTrue(!signed.isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(App.texts(sheet).contains("分享到"));
        // WeChat's stand-in shares nothing: the sheet closes
        sheet.findViewById(R.id.iv_WeiXin).performClick();
        App.settle();
        assertTrue(!sheet.isShowing());
    }

    @Test
    public void theDiscoverBarOpensScanArticleSearchAndMessagesAfterLogin() throws Exception {
        App.start();
        // The user is logged out so that the messages icon has to ask for a login.
        App.logOut();
        LaunchActivity main = App.launch(LaunchActivity.class, new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
        App.tap(main, "发现");
        View bar = null;
        // Every attached fragment is scanned, and the last DiscoverFragment found supplies the
        // bar; bar stays null if there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoverFragment) {
                bar = f.getView();
            }
        }
        bar.findViewById(R.id.rl_scan).performClick();
        // Scanning is started for a result, and the request code is what LaunchActivity matches
        // when the scan returns.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(LaunchActivity.REQUEST_CODE_SCAN, scan.requestCode);

        App.tap(bar, "搜索");
        // The search is started through the application context and has to carry the article
        // search type.
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(SearchResultNewActivity.TYPE_ARTICLE, search.getStringExtra(SearchResultNewActivity.EXTRA_SEARCH_TYPE));

        // messages are the user's own: the login dialog first
        bar.findViewById(R.id.iv_add).performClick();
        // The messages screen only starts once the login dialog is completed.
        App.logInWithPhone("13300000003");
        assertEquals(MessageActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSharesMoreSheetFollowsAndThenBlocksItsAuthor() throws Exception {
        LaunchActivity main = DiscoverListsTest.discover("13300000002");
        App.tap(main, "大家分享");
        View shares = FragmentFactory.getHomeFragment(3).getView();
        App.await(shares, "一周健康食谱");
        String me = DataManager.getUserId();

        // The more sheet belongs to the first share in the list, whose author is user 9001.
        shares.findViewById(R.id.iv_down).performClick();
        App.settle();
        App.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关注");
        // The user's follow list is read from the server, and its first entry must be 9001.
        assertEquals("9001", App.call(h -> ServiceEngine.getInstance().getApiShare().queryConcernList(me, "1", "24", me, h))
                .getJSONArray("data").getJSONObject(0).getString("userid"));

        // Opening the sheet again shows 取消关注 now that the author is followed.
        shares.findViewById(R.id.iv_down).performClick();
        App.settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(App.texts(sheet).toString(), App.texts(sheet).contains("取消关注"));
        // Blocking the only author removes every share, so the page shows its empty message.
        App.tap(sheet.getWindow().getDecorView(), "屏蔽");
        assertEquals("屏蔽成功", ShadowToast.getTextOfLatestToast());
        App.await(shares, "没有数据!点击刷新页面");
        assertEquals("9001", App.call(h -> ServiceEngine.getInstance().getApiShare().queryBlackList(me, "1", "24", h))
                .getJSONArray("data").getJSONObject(0).getString("userid"));
    }

    /** Shows a list page of the older home screens the way a pager does: made visible, then attached. */
    private static View show(HomeBaseFragment page) {
        // Each call builds its own host, so the two pages below never share an activity.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The hint is set before the fragment is attached, in the order the javadoc gives.
        page.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        App.settle();
        return page.getView();
    }

    @Test
    public void theChosenAndExpertPagesListTheirShares() throws Exception {
        App.start();
        List<String> chosen = App.await(show(new ChoicenessFragment()), "健康早餐十分钟");
        assertTrue(chosen.toString(), chosen.contains("一周健康食谱") && !chosen.contains("血糖偏高，早餐怎么吃"));
        // The expert page is checked by a description text, and it must leave out the breakfast
        // video.
        List<String> experts = App.await(show(new ProfessorFragment()), "营养师推荐的一周搭配。");
        assertTrue(experts.toString(), !experts.contains("健康早餐十分钟"));
    }

    @Test
    public void theActivityListOpensAnActivitysPage() throws Exception {
        App.start();
        ActivityActivity activities = App.launch(ActivityActivity.class, new Intent(RuntimeEnvironment.getApplication(), ActivityActivity.class));
        // The clock is advanced 2100 ms before the list is expected to show.
        App.idle(2100);
        App.await(activities, "营养馆新品");
        App.tapItem(activities.getWindow().getDecorView(), "营养馆新品");
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The activity's page has to open in WebViewActivity with this exact url extra.
        assertEquals("http://app.example:8086/product/nutri365/html/active.html", page.getStringExtra("url"));
    }

    @Test
    public void weibosAnswerScreenClosesAtOnce() throws Exception {
        App.start();
        WBShareActivity answer = App.launch(WBShareActivity.class, new Intent(RuntimeEnvironment.getApplication(), WBShareActivity.class));
        // The screen is already finishing right after launch, with no user action.
        assertTrue(answer.isFinishing());
    }
}
