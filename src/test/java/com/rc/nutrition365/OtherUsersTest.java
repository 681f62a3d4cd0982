/*
 * Exercises the other-user pages reached from a share. Each test seeds named accounts and shares,
 * and sometimes follows, through the Community helpers, then logs in as another phone number.
 * authorsPage opens ShareInfoActivity for a share, clicks the author's picture and backs out of
 * the share page before the author's page is read. Follow, unfollow and block taps are checked on
 * the server through follows and the ApiShare fans and black lists. One test starts the older
 * UserInformationActivity directly, and one scrolls the shares list to check how the header folds.
 */
package com.rc.nutrition365;

import static com.rc.nutrition365.Community.follow;
import static com.rc.nutrition365.Community.follows;
import static com.rc.nutrition365.Community.named;
import static com.rc.nutrition365.Community.share;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.rc.nutrition365.account.activity.FansActivity;
import com.rc.nutrition365.account.activity.FocusActivity;
import com.rc.nutrition365.account.activity.UserInformationActivity;
import com.rc.nutrition365.account.activity.UserInformation_2Activity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.home.activity.ShareInfoActivity;
import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Another user's page, reached from their share: their shares, follows and fans; follow, block. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class OtherUsersTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts logged out and then logs in with App.loggedIn after seeding the other
        // users.
        App.start();
        App.logOut();
    }

    /** The author's page, as a reader reaches it: their share, then the author's picture. */
    private static UserInformation_2Activity authorsPage(String shareId) {
        ShareInfoActivity reading = App.launch(ShareInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareInfoActivity.class).putExtra("shareId", shareId));
        // Idle and settle let the share page load before the author's picture is clicked.
        App.idle(1000);
        App.settle();
        reading.findViewById(R.id.profile_img).performClick();
        UserInformation_2Activity page = App.follow(UserInformation_2Activity.class);
        // the reader leaves the share page, which keeps the share id in a static field until then
        reading.onBackPressed();
        // After backing out, the idle and settle let the author's page finish loading before it is
        // returned.
        App.idle(1500);
        App.settle();
        return page;
    }

    @Test
    public void aSharesAuthorsPageShowsTheirSharesFollowsAndFans() throws Exception {
        String author = named("13200000202", "小安");
        String friend = named("13200000203", "阿明");
        String fan = named("13200000204", "小红");
        String oats = share(author, "燕麦早餐");
        String salad = share(author, "蔬菜沙拉");
        // author follows friend and fan follows author, so the page reads 分享 2, 关注 1 and 粉丝 1.
        follow(author, friend);
        follow(fan, author);
        App.loggedIn("13200000201");

        UserInformation_2Activity page = authorsPage(oats);
        List<String> shown = App.await(page, "小安");
        assertTrue(shown.toString(), shown.contains("分享 2") && shown.contains("关注 1") && shown.contains("粉丝 1"));
        assertTrue(shown.toString(), shown.contains("燕麦早餐") && shown.contains("蔬菜沙拉"));
        assertTrue(shown.toString(), shown.contains("阿明") && shown.contains("小红"));

        // Share rows start ShareInfoActivity directly, read from the application shadow; user rows
        // open that user's page for their id.
        App.tap(page, "蔬菜沙拉");
        assertEquals(salad, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("shareId"));
        App.tap(page, "阿明");
        assertEquals(friend, App.follow(UserInformation_2Activity.class).getTargetUserId());
    }

    @Test
    public void followingFromTheirPageMakesMeTheirFanUntilIUnfollow() throws Exception {
        String author = named("13200000212", "小安");
        String oats = share(author, "燕麦早餐");
        App.loggedIn("13200000211");
        String me = DataManager.getUserId();

        UserInformation_2Activity page = authorsPage(oats);
        App.await(page, "小安");
        // The follow button's label turns from 关注 to 已关注 once the follow is stored, and tapping it
        // again unfollows.
        App.tap(page, "关注");
        App.await(page, "已关注");
        assertTrue(follows(me).contains(author));
        assertEquals(me, App.call(h -> ServiceEngine.getInstance().getApiShare().queryFansList(author, "1", "24", author, h))
                .getJSONArray("data").getJSONObject(0).getString("userid"));

        App.tap(page, "已关注");
        App.await(page, "关注");
        assertFalse(follows(me).contains(author));
        // their fans tab, read again, has no one
        App.idle(1000);
        // authorsPage is run again so the counts are fetched afresh rather than read from the open
        // page.
        page = authorsPage(oats);
        App.await(page, "粉丝 0");
    }

    @Test
    public void blockingAUserAsksFirstAndThenHidesTheirShares() throws Exception {
        String author = named("13200000222", "小安");
        String oats = share(author, "燕麦早餐");
        App.loggedIn("13200000221");
        String me = DataManager.getUserId();

        UserInformation_2Activity page = authorsPage(oats);
        App.await(page, "燕麦早餐");
        // The answer is set before the block tap. 取消 leaves the page open and the black list
        // empty, while 确定 blocks, shows 拉黑成功 and finishes the page.
        App.answer("取消");
        App.tap(page, "屏蔽");
        assertFalse(page.isFinishing());
        assertEquals(0, App.call(h -> ServiceEngine.getInstance().getApiShare().queryBlackList(me, "1", "24", h)).getJSONArray("data").length());

        App.answer("确定");
        App.tap(page, "屏蔽");
        assertEquals("拉黑成功", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        JSONArray blocked = App.call(h -> ServiceEngine.getInstance().getApiShare().queryBlackList(me, "1", "24", h)).getJSONArray("data");
        assertEquals(author, blocked.getJSONObject(0).getString("userid"));
        // their page again: marked blocked, and their shares no longer reach me
        page = authorsPage(oats);
        // The blocked author's page lists none of their shares and shows a disabled 已屏蔽 button.
        List<String> shown = App.await(page, "已屏蔽");
        assertFalse(shown.toString(), shown.contains("燕麦早餐"));
        assertFalse(App.find(page.getWindow().getDecorView(), "已屏蔽").isEnabled());
    }

    @Test
    public void theOlderUserPageOpensTheirFollowsAndFansAndFollowsThem() throws Exception {
        String author = named("13200000232", "小安");
        String friend = named("13200000233", "阿明");
        String fan = named("13200000234", "小红");
        share(author, "燕麦早餐");
        follow(author, friend);
        follow(fan, author);
        App.loggedIn("13200000231");
        String me = DataManager.getUserId();

        // nothing opens this older page: started as the lists start the newer one
        UserInformationActivity page = App.launch(UserInformationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInformationActivity.class)
                        .putExtra("userid", author).putExtra("username", "小安").putExtra("flag", "closs"));
        // The page fills after a delay, so it idles 1.5 seconds before awaiting the share.
        App.idle(1500);
        List<String> shown = App.await(page, "燕麦早餐");
        assertTrue(shown.toString(), shown.contains("小安") && shown.contains("TA的分享"));

        // bt_focus follows the author, and the server then lists the author among my follows.
        page.findViewById(R.id.bt_focus).performClick();
        App.settle();
        assertTrue(follows(me).contains(author));

        App.tap(page, "关注");
        FocusActivity theirFollows = App.follow(FocusActivity.class);
        // FocusActivity and FansActivity fill their rows after a delay, hence the idle of 2100 ms
        // before awaiting.
        App.idle(2100);
        App.await(theirFollows, "阿明");
        App.tap(theirFollows, "阿明");
        assertEquals(friend, App.follow(UserInformation_2Activity.class).getTargetUserId());

        App.tap(page, "粉丝");
        FansActivity theirFans = App.follow(FansActivity.class);
        App.idle(2100);
        shown = App.await(theirFans, "小红");
        // my own row there has no follow button; 小红's has
        assertEquals(shown.toString(), "关注", shown.get(shown.indexOf("小红") - 1));
        // The tap reaches the follow button in 小红's row, which turns to 已关注 once the follow is
        // stored.
        App.tap(theirFans, "关注");
        App.await(theirFans, "已关注");
        assertTrue(follows(me).contains(fan));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void scrollingTheirSharesFoldsTheHeaderUpToItsTabsUnderTheTitle() throws Exception {
        String author = named("13200000242", "小安");
        String oats = share(author, "燕麦早餐");
        share(author, "蔬菜沙拉");
        share(author, "杂粮粥");
        App.loggedIn("13200000241");

        UserInformation_2Activity page = authorsPage(oats);
        App.await(page, "杂粮粥");
        View header = page.findViewById(R.id.header);
        android.widget.ListView shares = (android.widget.ListView) page.findViewById(R.id.listview_second_scroll_fragment);
        // Scrolling by the header's full height pushes the header up until only its tabs remain
        // below the title bar rl. For example, a 600 px header with 48 px tabs and a 56 px title
        // bar stops at a translation of -496.
        shares.scrollListBy(header.getHeight());
        App.settle();
        // the header stops where its tabs meet the title bar, which now names the page
        int tabs = page.getResources().getDimensionPixelSize(R.dimen.tab_height);
        assertEquals(-(header.getHeight() - tabs - page.findViewById(R.id.rl).getHeight()), (int) header.getTranslationY());
        assertTrue(App.texts(page).contains("小安的分享"));

        // Scrolling back by the same amount returns the header to translation 0, and the title
        // loses 小安的分享 again.
        shares.scrollListBy(-header.getHeight());
        App.settle();
        assertEquals(0, (int) header.getTranslationY());
        assertFalse(App.texts(page).contains("小安的分享"));
    }
}
