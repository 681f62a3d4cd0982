/*
 * Drives the me tab's list screens against the test server. Each test logs in with its own phone
 * number, most seed users, follows, shares, collections or comments through the Community helpers
 * and the ServiceEngine API, and then open the screen and wait for the expected texts. setUp
 * leaves a logged-out LaunchActivity in main, and every test taps through it. openFromMeTab and
 * page reach the fragments inside UserInfoActivity. A row's relation is read as the text just
 * before the user's name, and actions taken in the UI are checked again on the server through the
 * API.
 */
package com.rc.nutrition365;

import static com.rc.nutrition365.Community.follow;
import static com.rc.nutrition365.Community.follows;
import static com.rc.nutrition365.Community.share;
import static com.rc.nutrition365.Community.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.rc.nutrition365.account.activity.CollectionActivity;
import com.rc.nutrition365.account.activity.MyCommentsActivity;
import com.rc.nutrition365.account.activity.MyShareActivity;
import com.rc.nutrition365.account.activity.UserInfoActivity;
import com.rc.nutrition365.account.activity.UserInformation_2Activity;
import com.rc.nutrition365.account.fragment.UserInfoCollectionFragment;
import com.rc.nutrition365.account.fragment.UserInfoFansFragment;
import com.rc.nutrition365.account.fragment.UserInfoFocusFragment;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.home.activity.ShareInfoActivity;
import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The me tab's lists: follows, fans, collections, my comments and my shares, and their rows. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class MyListsTest {

    /**
     * Main screen, launched fresh before each test; the me tab entries and the lists are reached
     * by tapping on it.
     */
    private LaunchActivity main;

    @Before
    public void setUp() throws Exception {
        // The app is started and logged out before LaunchActivity is launched, so every test
        // begins signed out and logs in through the me tab itself.
        App.start();
        App.logOut();
        main = App.launch(LaunchActivity.class, new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
    }

    /**
     * Returns the view of the first fragment of the given class held by the screen's support
     * fragment manager. Follows, fans and collections are fragments of the one UserInfoActivity,
     * so one screen serves all three lists. Throws AssertionError when no such fragment is
     * attached.
     */
    private static View page(UserInfoActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Going through 首页 and then 我的 brings up the me tab whichever tab was showing. The label tap
     * then opens UserInfoActivity, and the one-second idle and settle let the lists' requests
     * return before callers read them.
     */
    private UserInfoActivity openFromMeTab(String label) {
        App.tap(main, "首页");
        App.tap(main, "我的");
        App.tap(main, label);
        UserInfoActivity screen = App.follow(UserInfoActivity.class);
        App.idle(1000);
        App.settle();
        return screen;
    }

    @Test
    public void aNewUsersListsOpenEmptyFromTheMeTab() throws Exception {
        App.tap(main, "我的");
        App.logInWithPhone("13100000101");
        UserInfoActivity lists = openFromMeTab("关注");
        // A new user's three empty-state messages are each awaited in their own fragment view of
        // the same screen.
        App.await(page(lists, UserInfoFocusFragment.class), "暂无关注");
        App.await(page(lists, UserInfoFansFragment.class), "暂无粉丝");
        App.await(page(lists, UserInfoCollectionFragment.class), "暂无收藏");

        // 我的分享 and 我的评论 are entries on the me tab, so they are tapped on main and open activities
        // of their own with their own empty messages.
        App.tap(main, "我的分享");
        Activity shares = App.follow(MyShareActivity.class);
        App.await(shares, "您还没有分享文章哦");
        App.tap(main, "我的评论");
        Activity comments = App.follow(MyCommentsActivity.class);
        App.await(comments, "您还没有评论文章哦");
    }

    @Test
    public void myFollowsAndFansShowTheRelationAndOpenTheUsersPages() throws Exception {
        // Users without a nickname are listed as 樱桃客 followed by their id, which is the name the
        // rows are searched for below.
        String friend = user("13100000112");
        String star = user("13100000113");
        String fan = user("13100000114");
        App.tap(main, "我的");
        App.logInWithPhone("13100000111");
        String me = DataManager.getUserId();
        // me follows friend and star, and friend and fan follow me. That makes friend mutual, star
        // followed only, and fan a follower only.
        follow(me, friend, star);
        follow(friend, me);
        follow(fan, me);

        UserInfoActivity lists = openFromMeTab("关注");
        View follows = page(lists, UserInfoFocusFragment.class);
        // The relation label comes right before each name in the collected texts, so index minus
        // one reads it. For example, star shows 已关注 and friend shows 相互关注.
        List<String> shown = App.await(follows, "樱桃客" + star);
        assertEquals(shown.toString(), "相互关注", shown.get(shown.indexOf("樱桃客" + friend) - 1));
        assertEquals(shown.toString(), "已关注", shown.get(shown.indexOf("樱桃客" + star) - 1));
        View fans = page(lists, UserInfoFansFragment.class);
        shown = App.await(fans, "樱桃客" + fan);
        // A fan not followed back shows 关注, the follow button, while friend shows 相互关注 on the fans
        // tab too.
        assertEquals(shown.toString(), "关注", shown.get(shown.indexOf("樱桃客" + fan) - 1));
        assertEquals(shown.toString(), "相互关注", shown.get(shown.indexOf("樱桃客" + friend) - 1));

        // The tapped row opens the other user's page for that id; star's fan count is 1 because
        // only me follows star.
        App.tap(follows, "樱桃客" + star);
        UserInformation_2Activity page = App.follow(UserInformation_2Activity.class);
        assertEquals(star, page.getTargetUserId());
        App.idle(1000);
        App.await(page, "粉丝 1");
    }

    @Test
    public void followingAFanAndUnfollowingAFriendChangeBothUsersLists() throws Exception {
        String friend = user("13100000122");
        String fan = user("13100000123");
        App.tap(main, "我的");
        App.logInWithPhone("13100000121");
        String me = DataManager.getUserId();
        follow(me, friend);
        follow(fan, me);

        // Opened from 粉丝 this time; the same screen still holds the follows fragment used further
        // down.
        UserInfoActivity lists = openFromMeTab("粉丝");
        View fans = page(lists, UserInfoFansFragment.class);
        App.await(fans, "樱桃客" + fan);
        // fan's row is the one showing 关注, so this tap follows back and the row turns to 相互关注.
        App.tap(fans, "关注");
        App.await(fans, "相互关注");
        assertTrue(follows(me).contains(fan));
        // the fan's own lists: I am among their fans and follows now, mutually
        JSONArray theirFans = App.call(h -> ServiceEngine.getInstance().getApiShare().queryFansList(fan, "1", "24", fan, h))
                .getJSONArray("data");
        // fan has one follower, me, so index 0 is me, and the server reports relation 3 for this
        // mutual pair.
        assertEquals(me, theirFans.getJSONObject(0).getString("userid"));
        assertEquals("3", theirFans.getJSONObject(0).getString("relation"));

        // Awaiting fan's name makes sure the refreshed follows list is in before friend's label is
        // read from it.
        View follows = page(lists, UserInfoFocusFragment.class);
        App.await(follows, "樱桃客" + fan);
        List<String> shown = App.texts(follows);
        assertEquals(shown.toString(), "已关注", shown.get(shown.indexOf("樱桃客" + friend) - 1));
        // friend's row is the 已关注 one, since fan's is mutual, so this tap unfollows friend.
        // Afterwards friend has no fans left on the server.
        App.tap(follows, "已关注");
        assertFalse(follows(me).contains(friend));
        assertEquals(0, App.call(h -> ServiceEngine.getInstance().getApiShare().queryFansList(friend, "1", "24", friend, h))
                .getJSONArray("data").length());
        // The unfollowed row only leaves the list after it reloads, hence the idle and settle
        // before reading the texts again.
        App.idle(1000);
        App.settle();
        shown = App.texts(follows);
        assertFalse(shown.toString(), shown.contains("樱桃客" + friend));
    }

    @Test
    public void myCollectionsListTheCollectedSharesAndOpenThem() throws Exception {
        String author = user("13100000132");
        // share returns the new share's id, and the collection rows later pass that id on as the
        // shareId extra.
        String oats = share(author, "燕麦早餐");
        String salad = share(author, "蔬菜沙拉");
        App.tap(main, "我的");
        App.logInWithPhone("13100000131");
        String me = DataManager.getUserId();
        // collected as the share page's 收藏 does
        App.call(h -> ServiceEngine.getInstance().getApiShare().doCollect(me, new JSONArray().put(oats).put(salad), "add", "article", h));

        UserInfoActivity lists = openFromMeTab("收藏");
        View collections = page(lists, UserInfoCollectionFragment.class);
        App.await(collections, "燕麦早餐");
        App.await(collections, "蔬菜沙拉");
        // The row starts ShareInfoActivity directly, so the intent is read from the application
        // shadow with the tapped share's id.
        App.tap(collections, "蔬菜沙拉");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(salad, opened.getStringExtra("shareId"));

        // the older collections screen, which nothing opens, lists them too
        CollectionActivity older = App.launch(CollectionActivity.class, new Intent(RuntimeEnvironment.getApplication(), CollectionActivity.class));
        // The older screen fills its list after a delay, so it idles 1.5 seconds before awaiting
        // the rows.
        App.idle(1500);
        List<String> shown = App.await(older, "燕麦早餐");
        assertTrue(shown.toString(), shown.contains("蔬菜沙拉"));
        App.tap(older, "燕麦早餐");
        assertEquals(oats, App.follow(ShareInfoActivity.class).getIntent().getStringExtra("shareId"));
    }

    @Test
    public void myCommentsShowMyCommentAndReplyAndOpenTheShareAndTheAnsweredUser() throws Exception {
        // named gives the author a display name, and rows show it joined to the text, as in
        // 小安欢迎提问.
        String author = Community.named("13100000142", "小安");
        String oats = share(author, "燕麦早餐");
        String salad = share(author, "蔬菜沙拉");
        // The author's comment has an empty parent id; its commentid, read back from the share's
        // comment list, becomes the parent of my reply.
        App.call(h -> ServiceEngine.getInstance().getApiShare().makeComment(author, salad, "欢迎提问", "article", "", h));
        String theirs = App.call(h -> ServiceEngine.getInstance().getApiShare().queryShareCommentList(salad, "1", "24", "article", h))
                .getJSONArray("data").getJSONObject(0).getString("commentid");
        App.tap(main, "我的");
        App.logInWithPhone("13100000141");
        String me = DataManager.getUserId();
        // as the share page posts a comment, and a reply to the author's comment
        App.call(h -> ServiceEngine.getInstance().getApiShare().makeComment(me, oats, "看起来很健康", "article", "", h));
        // Passing theirs as the last argument makes this a reply, which the list shows as @ plus
        // the author's name before the text.
        App.call(h -> ServiceEngine.getInstance().getApiShare().makeComment(me, salad, "用什么酱？", "article", theirs, h));

        App.tap(main, "我的评论");
        MyCommentsActivity comments = App.follow(MyCommentsActivity.class);
        List<String> shown = App.await(comments, "看起来很健康");
        assertTrue(shown.toString(), shown.contains("@小安用什么酱？") && shown.contains("小安欢迎提问"));
        assertTrue(shown.toString(), shown.contains("小安燕麦早餐") && shown.contains("小安蔬菜沙拉"));

        App.tap(comments, "小安燕麦早餐");
        assertEquals(oats, App.follow(ShareInfoActivity.class).getIntent().getStringExtra("shareId"));
        // The @ name inside the reply is a ClickableSpan. Calling its onClick on the TextView
        // opens the answered user's page, as a tap on that span would.
        android.widget.TextView reply = App.find(comments.getWindow().getDecorView(), "@小安用什么酱？");
        android.text.Spanned text = (android.text.Spanned) reply.getText();
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(reply);
        assertEquals(author, App.follow(UserInformation_2Activity.class).getTargetUserId());
    }

    @Test
    public void mySharesListWhatIPublishedAndOpenIt() throws Exception {
        App.tap(main, "我的");
        App.logInWithPhone("13100000151");
        String me = DataManager.getUserId();
        // The shares list shows each share's content, here its title followed by 的内容, and that
        // text is what gets awaited and tapped.
        share(me, "我的早餐");
        String dinner = share(me, "我的晚餐");

        App.tap(main, "我的分享");
        MyShareActivity shares = App.follow(MyShareActivity.class);
        App.idle(1000);
        List<String> shown = App.await(shares, "我的晚餐的内容");
        assertTrue(shown.toString(), shown.contains("我的早餐的内容"));
        App.tap(shares, "我的晚餐的内容");
        assertEquals(dinner, App.follow(ShareInfoActivity.class).getIntent().getStringExtra("shareId"));
    }
}
