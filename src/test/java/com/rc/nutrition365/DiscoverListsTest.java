/*
 * Tests the discover tab's secondary lists by driving the real screens: the hand-picked page's 更多
 * links, banner and video cards, video categories, sections and an article's category tag.
 * discover logs a new user in and switches to the tab, and page swipes the tab's pager forward to
 * a given page and returns that page's fragment view. touchRow taps a list row by sending raw
 * touch events to its RecyclerView. Tests that open a share clear the static
 * ShareInfoActivity.currentShareId at the end so the next test does not inherit it. Each test uses
 * its own phone number, so each works as a fresh user.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.rc.nutrition365.home.activity.CategoryActivity;
import com.rc.nutrition365.home.activity.CategoryVideoInfoActivity;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.home.activity.MoreNewsActivity;
import com.rc.nutrition365.home.activity.MoreRecommendActivity;
import com.rc.nutrition365.home.activity.MoreShareInfoActivity;
import com.rc.nutrition365.home.activity.MoreVideoInfoActivity;
import com.rc.nutrition365.home.activity.OptimizationActivity;
import com.rc.nutrition365.home.activity.OptimizationShareActivity;
import com.rc.nutrition365.home.activity.OptimizationVideoInfoActivity;
import com.rc.nutrition365.home.activity.ShareInfoActivity;
import com.rc.nutrition365.home.activity.ShareRichTextInfoActivity;
import com.rc.nutrition365.home.fragment.FragmentFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

/** The discover tab's lists beyond its pages: the hand-picked page's "更多" lists, video categories and sections, a tag's shares. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h800dp")
public class DiscoverListsTest {

    @After
    public void closeScreens() {
        App.closeScreens();
    }

    /** A new user logs in from the main screen (the 我的 tab asks for it) and turns to the discover tab. */
    static LaunchActivity discover(String phone) throws Exception {
        // App.loggedIn yields the main screen, and the 发现 tab is then chosen on it.
        LaunchActivity main = App.loggedIn(phone);
        App.tap(main, "发现");
        // 猜你想看 appearing serves as the sign that the hand-picked page has its data.
        App.await(main, "猜你想看");
        return main;
    }

    /** The user swipes through the discover pages to this one. */
    static View page(LaunchActivity main, int index) {
        ViewPager pages = (ViewPager) main.findViewById(R.id.view_pager);
        // Steps forward one page at a time and settles after each step, so every page in between
        // is created as a swipe would create it. The loop only moves forward: going from 0 to 1
        // takes one step, and a pager already at or past index is left alone.
        while (pages.getCurrentItem() < index) {
            pages.setCurrentItem(pages.getCurrentItem() + 1);
            App.settle();
        }
        // The view comes from the fragment cached by FragmentFactory for that index, not from the
        // pager's child views.
        return FragmentFactory.getHomeFragment(index).getView();
    }

    /** A finger taps the row that shows this text: its list sees the touch go down and up there. */
    private static void touchRow(Activity screen, String text) {
        View row = App.find(screen.getWindow().getDecorView(), text);
        View list = row;
        // The row must sit inside a RecyclerView; the loop climbs the parents until it finds that
        // list.
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        int[] at = new int[2];
        int[] origin = new int[2];
        row.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // The tap point is the row's centre relative to the list. For example, a row at window (0,
        // 300) sized 360×80 inside a list at (0, 100) gives x = 180 and y = 240.
        float x = at[0] - origin[0] + row.getWidth() / 2f;
        float y = at[1] - origin[1] + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up are sent 50 ms apart at the same point, both to the list, so the list's own
        // touch handling sees a tap on that row.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        App.settle();
    }

    @Test
    public void theHandpickedSectionsOpenTheirFullLists() throws Exception {
        // Page 0 is the hand-picked page, and its view is kept and reused for every 更多 link below.
        View handpicked = page(discover("13500000001"), 0);

        handpicked.findViewById(R.id.tv_news_more).performClick();
        MoreNewsActivity news = App.follow(MoreNewsActivity.class);
        List<String> shown = App.await(news, "更多新闻");
        assertTrue(shown.toString(), shown.contains("血糖偏高，早餐怎么吃") && shown.contains("运动与血糖：饭后散步的好处"));
        App.tap(news, "运动与血糖：饭后散步的好处");
        App.await(App.follow(ShareRichTextInfoActivity.class), "饭后半小时散步二十分钟，有助于平稳餐后血糖。");

        handpicked.findViewById(R.id.tv_top_more).performClick();
        shown = App.await(App.follow(MoreShareInfoActivity.class), "最受欢迎");
        // The popular list must rank the breakfast article above the weekly recipe.
        assertTrue(shown.toString(), shown.indexOf("血糖偏高，早餐怎么吃") < shown.indexOf("一周健康食谱"));

        handpicked.findViewById(R.id.tv_professor_more).performClick();
        shown = App.await(App.follow(MoreShareInfoActivity.class), "专家知识");
        assertTrue(shown.toString(), shown.contains("一周健康食谱"));

        handpicked.findViewById(R.id.tv_recommend_more).performClick();
        shown = App.await(App.follow(MoreRecommendActivity.class), "猜你想看");
        assertTrue(shown.toString(), shown.contains("三分钟学会测血糖") && shown.contains("运动与血糖：饭后散步的好处"));

        handpicked.findViewById(R.id.tv_video_more).performClick();
        MoreVideoInfoActivity videos = App.follow(MoreVideoInfoActivity.class);
        shown = App.await(videos, "视频推荐");
        assertTrue(shown.toString(), shown.contains("三分钟学会测血糖") && shown.contains("健康早餐十分钟"));
        App.tap(videos, "三分钟学会测血糖");
        App.await(App.follow(ShareInfoActivity.class), "血糖仪的正确用法。").getClass();
        // The static share id is cleared so that a later test does not start with this video's
        // share.
        ShareInfoActivity.currentShareId = "";
    }

    @Test
    public void theHandpickedBannerAndVideoCardsOpenTheirShares() throws Exception {
        View handpicked = page(discover("13500000005"), 0);
        ViewGroup banner = (ViewGroup) handpicked.findViewById(R.id.bb_handpick_banner);
        View picture = banner;
        // Descends through first children until it reaches a view that is not a ViewGroup, which
        // is the first picture of the banner.
        while (picture instanceof ViewGroup) {
            picture = ((ViewGroup) picture).getChildAt(0);
        }
        picture.performClick();
        ShareInfoActivity chosen = App.follow(ShareInfoActivity.class);
        App.await(chosen, "一周健康食谱");
        chosen.onBackPressed();

        // The tap is limited to the video cards' own pager inside the hand-picked page.
        App.tap(handpicked.findViewById(R.id.viewPager), "健康早餐十分钟");
        ShareInfoActivity video = App.follow(ShareInfoActivity.class);
        App.await(video, "快手营养早餐。");
        video.onBackPressed();
    }

    @Test
    public void videoCategoriesShowTheirVideos() throws Exception {
        LaunchActivity main = discover("13500000002");
        App.tap(page(main, 0), "#营养厨房");
        List<String> shown = App.await(App.follow(CategoryVideoInfoActivity.class), "健康早餐十分钟");
        // The category filter must leave out a video that belongs to another category.
        assertTrue(shown.toString(), !shown.contains("三分钟学会测血糖"));

        // The swipe moves the main pager forward to page 1, the video page, after the category
        // screen from page 0.
        View videos = page(main, 1);
        App.await(videos, "#控糖课堂");
        App.tap(videos, "#控糖课堂");
        shown = App.await(App.follow(CategoryVideoInfoActivity.class), "三分钟学会测血糖");
        assertTrue(shown.toString(), !shown.contains("健康早餐十分钟"));
    }

    @Test
    public void sectionsListTheirArticlesAndTheHottestVideos() throws Exception {
        // The sections screen opens from the hand-picked page's category icon.
        page(discover("13500000003"), 0).findViewById(R.id.iv_category).performClick();
        OptimizationActivity sections = App.follow(OptimizationActivity.class);
        App.await(sections, "饮食");
        App.tap(sections, "饮食");
        List<String> shown = App.await(App.follow(OptimizationShareActivity.class), "血糖偏高，早餐怎么吃");
        assertTrue(shown.toString(), shown.contains("一周健康食谱") && !shown.contains("运动与血糖：饭后散步的好处"));

        // 最热 is tapped on the sections screen even though the article list opened over it.
        App.tap(sections, "最热");
        shown = App.await(App.follow(OptimizationVideoInfoActivity.class), "三分钟学会测血糖");
        // Hottest first: the blood-sugar video must come before the breakfast video.
        assertTrue(shown.toString(), shown.indexOf("三分钟学会测血糖") < shown.indexOf("健康早餐十分钟"));
    }

    @Test
    public void anArticlesTagListsTheSharesOfItsCategory() throws Exception {
        LaunchActivity main = discover("13500000004");
        App.await(main, "#你的早餐吃对了吗？#");
        App.tap(main, "#你的早餐吃对了吗？#");
        ShareInfoActivity article = App.follow(ShareInfoActivity.class);
        App.await(article, "食谱");
        App.tap(article, "食谱");
        CategoryActivity category = App.follow(CategoryActivity.class);
        List<String> shown = App.await(category, "一周健康食谱");
        assertTrue(shown.toString(), shown.contains("食谱") && !shown.contains("血糖偏高，早餐怎么吃"));
        // This row is tapped through touch events on its RecyclerView, not through App.tap.
        touchRow(category, "一周健康食谱");
        App.await(App.follow(ShareInfoActivity.class), "周一：燕麦牛奶、鸡蛋、西兰花。周二：全麦面包、豆浆、番茄。");
        ShareInfoActivity.currentShareId = "";
    }
}
