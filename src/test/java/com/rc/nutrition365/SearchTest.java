/*
 * Drives the shop search through three screens: the search screen opened with the goods search
 * type, the two-tab results screen built by newIntent, and the older results screen, which takes
 * key and type extras. Each test starts the app with App.start and reads what a screen shows
 * through App.await or App.texts. The @After hook closes the screens a test leaves open, so the
 * next test starts from none. A search saves its word in the stored history, and a search screen
 * opened later in the same test shows it. That is why the steps of the history test must run in
 * their written order.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.rc.nutrition365.goods.ui.GoodsDetailsActivity;
import com.rc.nutrition365.home.activity.SearchActivity;
import com.rc.nutrition365.home.activity.SearchResultActivity;
import com.rc.nutrition365.home.activity.SearchResultNewActivity;
import com.rc.nutrition365.home.activity.ShareInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Searching the shop: the search screen with its history and hot words, and the results. */
@RunWith(AppTestRunner.class)
public class SearchTest {

    @After
    public void closeScreens() {
        App.closeScreens();
    }

    /** The search screen as the home page's search control opens it. */
    private static SearchActivity search() throws Exception {
        App.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra(SearchResultNewActivity.EXTRA_SEARCH_TYPE, SearchResultNewActivity.TYPE_GOODS);
        return App.launch(SearchActivity.class, intent);
    }

    @Test
    public void aSearchIsKeptInTheHistoryBesideTheHotWordsUntilCleared() throws Exception {
        SearchActivity search = search();
        // App.await waits until the hot words heading shows and returns every text then on screen.
        // Before any search, the history's clear button is not among them.
        List<String> shown = App.await(search, "热门搜索");
        assertTrue(shown.toString(), shown.contains("血糖") && shown.contains("早餐") && !shown.contains("清除搜索记录"));

        ((EditText) search.findViewById(R.id.et_search)).setText("燕麦");
        App.tap(search, "搜索");
        SearchResultNewActivity results = App.follow(SearchResultNewActivity.class);
        App.await(results, "无糖燕麦片 1kg");

        // A newly opened search screen reads the stored history again. The word searched above
        // therefore shows, and its index comes after the history heading's.
        search = search();
        shown = App.await(search, "清除搜索记录");
        assertTrue(shown.toString(), shown.indexOf("燕麦") > shown.indexOf("搜索历史"));
        App.tap(search, "燕麦"); // a word of the history searches again
        // Each tap starts a new results screen, and follow returns it so the keyword extra it was
        // given can be checked.
        assertEquals("燕麦", App.follow(SearchResultNewActivity.class).getIntent().getStringExtra("keyword"));
        App.tap(search, "早餐"); // and so does a hot word
        assertEquals("早餐", App.follow(SearchResultNewActivity.class).getIntent().getStringExtra("keyword"));

        // Clearing removes the word from the open screen at once. A screen opened afterwards shows
        // no clear button, so the history was dropped from storage and not just from the view.
        App.tap(search, "清除搜索记录");
        assertFalse(App.texts(search).contains("燕麦"));
        search = search();
        assertFalse(App.await(search, "热门搜索").contains("清除搜索记录"));
    }

    @Test
    public void anEmptySearchSaysNothingWasTyped() throws Exception {
        SearchActivity search = search();
        App.tap(search, "搜索");
        // An empty query raises a dialog in place of starting the results screen, so no started
        // activity is queued.
        assertTrue(App.texts(ShadowDialog.getLatestDialog()).contains("没有输入何任何内容"));
        assertEquals(null, shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void resultsShowGoodsAndArticlesInTwoTabs() throws Exception {
        App.start();
        SearchResultNewActivity results = App.launch(SearchResultNewActivity.class,
                SearchResultNewActivity.newIntent(SearchResultNewActivity.TYPE_ARTICLE, "血糖"));
        ViewPager pages = (ViewPager) results.findViewById(R.id.viewpager);
        // The article type opens the results on the pager's second page (index 1); the goods tab
        // tapped below is index 0.
        assertEquals(1, pages.getCurrentItem());
        App.await(results, "三分钟学会测血糖");
        // The article row is reached by a real touch through its RecyclerView, so the list's own
        // touch handling decides what the row opens.
        touchRow(results, "三分钟学会测血糖");
        Intent article = shadowOf(results).getNextStartedActivity();
        assertEquals(ShareInfoActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("504", article.getStringExtra("shareId"));

        App.tap(results, "商品");
        assertEquals(0, pages.getCurrentItem());
        App.tap(results, "血糖仪套装");
        assertEquals(GoodsDetailsActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());

        // A keyword that matches no goods shows the empty message instead of rows.
        SearchResultNewActivity none = App.launch(SearchResultNewActivity.class,
                SearchResultNewActivity.newIntent(SearchResultNewActivity.TYPE_GOODS, "火锅"));
        App.await(none, "没有找到相关商品");
    }

    /** A finger's tap on the row of a RecyclerView that shows this text. */
    private static void touchRow(android.app.Activity screen, String text) {
        // The text's view is found first, and the loop then climbs until it reaches the view whose
        // parent is a RecyclerView, which is the row itself. The loop expects the text to sit
        // inside such a list.
        android.view.View row = App.find(screen.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (android.view.View) row.getParent();
        }
        android.view.ViewGroup list = (android.view.ViewGroup) row.getParent();
        // getLeft and getTop are relative to the parent, here the list, so the point is the row's
        // centre in the list's coordinates. For example, a row at top 200 with height 100 gives y
        // = 250.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // A DOWN at 0 ms and an UP at 50 ms on the same point make a short tap with no movement,
        // which the list treats as a click.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // settle runs what the click posted, such as starting the article screen that the caller
        // then reads.
        App.settle();
    }

    @Test
    public void theOlderResultsScreenListsTheGoodsFound() throws Exception {
        App.start();
        // The older screen takes its query in the "key" extra and its kind in the "type" extra,
        // not through newIntent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
        intent.putExtra("key", "奶粉");
        intent.putExtra("type", 100);
        SearchResultActivity results = App.launch(SearchResultActivity.class, intent);
        App.await(results, "全家营养奶粉 800g");
    }
}
