/*
 * Checks the shop's home tab inside the main screen: its top sections, the floors further down its
 * list, and the screen each entry starts, including how scan results are routed. Each test begins
 * logged out through main(). home() looks up the HomeFragment among the attached fragments every
 * time it is needed. scrollTo() moves the home ListView to a row repeatedly until a text appears,
 * since a ListView only builds views for rows it shows. Entries are tapped and then followed, so
 * each started activity is taken before the next tap.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.rc.nutrition365.account.activity.ThirdlyWebViewActivity;
import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.auxiliary.Message.MessageActivity;
import com.rc.nutrition365.goods.fragment.HomeFragment;
import com.rc.nutrition365.goods.ui.AllCategoryActivity;
import com.rc.nutrition365.goods.ui.ClassifyDetailsActivity;
import com.rc.nutrition365.goods.ui.CombinationGoodsActivity;
import com.rc.nutrition365.goods.ui.GoodsDetailsActivity;
import com.rc.nutrition365.goods.ui.GroupBuyingActivity;
import com.rc.nutrition365.goods.ui.NewGoodsNoticeActivity;
import com.rc.nutrition365.goods.ui.SupermarketActivity;
import com.rc.nutrition365.goods.ui.VIPActivity;
import com.rc.nutrition365.goods.ui.YingHuaSuanActivity;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.home.activity.SearchActivity;
import com.rc.nutrition365.home.activity.SearchResultNewActivity;
import com.rc.nutrition365.home.activity.ShareInfoActivity;

import io.github.xudaojie.qrcodelib.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The shop's home tab: its sections, and where each of its entries leads. */
@RunWith(AppTestRunner.class)
public class HomeTabTest {

    /**
     * Starting logged out keeps guess-you-like hidden and the message entry gated behind login.
     */
    private static LaunchActivity main() throws Exception {
        App.start();
        App.logOut();
        return App.launch(LaunchActivity.class, new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
    }

    /**
     * Searches the attached fragments on every call instead of keeping a view, and fails the test
     * when no HomeFragment is attached.
     */
    private static View home(LaunchActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no home fragment");
    }

    /** Scrolls the home list to a row until it shows the text; returns what the home page shows. */
    private static List<String> scrollTo(LaunchActivity main, int position, String text) {
        ListView list = (ListView) home(main).findViewById(R.id.listview);
        // The deadline is ten seconds. Rows may fill after a selection lands, so each pass sets
        // the selection again, settles, and rereads the texts.
        long end = System.currentTimeMillis() + 10000;
        List<String> shown;
        do {
            list.setSelection(position);
            App.settle();
            shown = App.texts(home(main));
        } while (!shown.contains(text) && System.currentTimeMillis() < end);
        // Once the deadline passes, the message lists every text the page showed, so a missing
        // floor fails with what was actually there.
        assertTrue("\"" + text + "\" not shown in " + shown, shown.contains(text));
        return shown;
    }

    /**
     * Generic, so callers get the followed activity with its own type, as with the must-buy and
     * floor screens below.
     */
    private static <T extends Activity> T tapAndFollow(LaunchActivity main, String text, Class<T> expected) {
        App.tap(main, text);
        return App.follow(expected);
    }

    @Test
    public void homeShowsBannerTopicFunctionsFloorsAndForAUserGuessYouLike() throws Exception {
        LaunchActivity main = main();
        List<String> top = App.await(main, "营养馆新品");
        for (String s : new String[]{"组合套餐", "拼团", "必买", "VIP会员", "更多分类", "#你的早餐吃对了吗？#"}) {
            assertTrue(s + " in " + top, top.contains(s));
        }
        // Positions are rows of the home list: row 1 holds today's recommendations and row 2 the
        // sugar-control floor.
        List<String> floor = scrollTo(main, 1, "今日推荐");
        assertTrue(floor.toString(), floor.contains("全家营养奶粉 800g") && floor.contains("¥138.00") && floor.contains("无糖燕麦片 1kg"));
        floor = scrollTo(main, 2, "控糖专区");
        assertTrue(floor.toString(), floor.contains("控糖专区") && floor.contains("血糖仪套装"));
        assertTrue("no guess-you-like before login", !floor.contains("猜你喜欢"));

        // Login goes through the cart tab's prompt. Back on the home tab, onRefresh is called
        // directly on the fragment, after which the personal rows at positions 4 and 6 appear.
        App.tap(main, "购物车");
        App.logInWithPhone("13900001301");
        App.tap(main, "首页");
        main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment)
                .forEach(f -> ((HomeFragment) f).onRefresh()); // the user pulls the page down
        App.settle();
        scrollTo(main, 4, "猜你喜欢");
        scrollTo(main, 6, "进口坚果礼盒");
    }

    @Test
    public void eachHomeEntryOpensItsScreen() throws Exception {
        LaunchActivity main = main();
        App.await(main, "营养馆新品");
        tapAndFollow(main, "组合套餐", CombinationGoodsActivity.class);
        tapAndFollow(main, "拼团", GroupBuyingActivity.class);
        YingHuaSuanActivity mustBuy = tapAndFollow(main, "必买", YingHuaSuanActivity.class);
        assertTrue(App.texts(mustBuy).contains("必买"));
        tapAndFollow(main, "VIP会员", VIPActivity.class);

        // iv_cla_1 passes category id "1" to the classify screen, while iv_cla_3 opens the whole
        // category list instead.
        home(main).findViewById(R.id.iv_cla_1).performClick();
        Intent classify = shadowOf(main).getNextStartedActivity();
        assertEquals(ClassifyDetailsActivity.class.getName(), classify.getComponent().getClassName());
        assertEquals("1", classify.getStringExtra("categoryid"));
        home(main).findViewById(R.id.iv_cla_3).performClick(); // the classify "更多" (id 0)
        App.follow(AllCategoryActivity.class);
        List<String> categories = App.await(tapAndFollow(main, "更多分类", AllCategoryActivity.class), "全部分类");
        assertTrue(categories.toString(), categories.containsAll(java.util.Arrays.asList("营养奶粉", "健康零食", "检测设备")));

        scrollTo(main, 1, "今日推荐");
        SupermarketActivity floor = tapAndFollow(main, "今日推荐", SupermarketActivity.class);
        assertTrue(App.texts(floor).contains("今日推荐"));
        GoodsDetailsActivity oats = tapAndFollow(main, "无糖燕麦片 1kg", GoodsDetailsActivity.class);
        // goodsId is read from the activity's own field, showing that the floor passed id 102 for
        // the oats.
        assertEquals("102", oats.goodsId);
        scrollTo(main, 3, "新品上架");
        tapAndFollow(main, "新品上架", NewGoodsNoticeActivity.class);

        scrollTo(main, 0, "营养馆新品");
        // The banner view takes no clicks itself, so clickable() finds the first shown descendant
        // that has a listener.
        clickable(home(main).findViewById(R.id.homefragment_banner)).performClick();
        assertEquals("http://app.example:8086/product/nutri365/html/active.html",
                App.follow(WebViewActivity.class).getIntent().getStringExtra("url"));
        App.tap(main, "#你的早餐吃对了吗？#");
        Intent topic = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareInfoActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("503", topic.getStringExtra("shareId"));
        home(main).findViewById(R.id.rl_search).performClick();
        // The search bar opens search in goods mode, read from the extra that
        // SearchResultNewActivity defines.
        assertEquals(SearchResultNewActivity.TYPE_GOODS,
                App.follow(SearchActivity.class).getIntent().getStringExtra(SearchResultNewActivity.EXTRA_SEARCH_TYPE));
    }

    @Test
    public void messagesAskForLoginFirst() throws Exception {
        LaunchActivity main = main();
        // The message control is gated on login. After logging in through the dialog, the messages
        // screen opens without a second tap.
        home(main).findViewById(R.id.iv_add).performClick();
        assertTrue(App.texts(ShadowDialog.getLatestDialog()).contains("个人登录"));
        App.logInWithPhone("13900001302");
        App.follow(MessageActivity.class);
    }

    @Test
    public void scanOpensWhatTheCodeSays() throws Exception {
        LaunchActivity main = main();
        // A link opens in the third-party web view, a number becomes the search keyword, and
        // anything else opens nothing.
        scan(main, "http://other.example/page.html");
        assertEquals("http://other.example/page.html", App.follow(ThirdlyWebViewActivity.class).getIntent().getStringExtra("url"));
        scan(main, "102");
        SearchResultNewActivity search = App.follow(SearchResultNewActivity.class);
        assertEquals("102", search.getIntent().getStringExtra("keyword"));
        scan(main, "早餐"); // neither a link nor a number: nothing opens
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** Taps the home page's scan control and types the code into the scanner, as a user does. */
    private static void scan(LaunchActivity main, String code) {
        home(main).findViewById(R.id.rl_scan).performClick();
        // The request intent is kept before the scanner is followed, because receiveResult needs
        // the intent the main screen asked with in order to route the result back.
        Intent asked = shadowOf(main).peekNextStartedActivityForResult().intent;
        CaptureActivity scanner = App.follow(CaptureActivity.class);
        // Typing into the scanner's input and confirming sets the scanner's result. The result is
        // then delivered to the main screen by hand, since Robolectric does not pass results
        // between activities on its own.
        editText(scanner.getWindow().getDecorView()).setText(code);
        App.tap(scanner, "确定");
        shadowOf(main).receiveResult(asked, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        App.settle();
    }

    /**
     * Depth-first in child order, returning the first EditText found, or null when the tree has
     * none.
     */
    private static EditText editText(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                EditText found = editText(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first like editText(), but a view counts only if it has a click listener and is shown,
     * so hidden children are skipped.
     */
    private static View clickable(View root) {
        if (root.hasOnClickListeners() && root.isShown()) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = clickable(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
