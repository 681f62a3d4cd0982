/*
 * Opens each shop listing screen straight from its intent factory and checks what it shows and
 * where a tapped goods cell leads. open starts the app before launching. tapGoods taps a name,
 * takes the activity that tap started, checks that it is the goods page for the expected GOOD_ID,
 * and returns the intent so a test can check further extras. Screens that depend on a user, such
 * as guess-you-like, are launched again after App.logIn so that they load with that user.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.bean.ClassifyBean;
import com.rc.nutrition365.goods.ui.AllCategoryActivity;
import com.rc.nutrition365.goods.ui.ClassifyDetailsActivity;
import com.rc.nutrition365.goods.ui.GoodsDetailsActivity;
import com.rc.nutrition365.goods.ui.GroupBuyingActivity;
import com.rc.nutrition365.goods.ui.NewGoodsNoticeActivity;
import com.rc.nutrition365.goods.ui.SupermarketActivity;
import com.rc.nutrition365.goods.ui.VIPActivity;
import com.rc.nutrition365.goods.ui.YingHuaSuanActivity;
import com.rc.nutrition365.home.activity.SearchActivity;
import com.rc.nutrition365.nutrition365.activity.GoodsCategoryActivity;
import com.rc.nutrition365.service.ServiceEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;


/** The shop's lists: categories, classifies, floors, new goods, VIP, must-buy and group buying. */
@RunWith(AppTestRunner.class)
public class CategoriesTest {

    private static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        App.start();
        return App.launch(type, intent);
    }

    /** Taps a goods cell and checks the goods page that opens. */
    private static Intent tapGoods(Activity list, String name, String id) {
        App.tap(list, name);
        // Pops the next started activity, so each tapGoods call sees only the start its own tap
        // caused.
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(id, details.getStringExtra("GOOD_ID"));
        return details;
    }

    @Test
    public void allCategoriesShowTheGoodsOfTheClassifyChosenOnTheLeft() throws Exception {
        // Two classifies are passed in the intent. Before any tap the screen shows the first one's
        // goods, so the meter set is absent until its classify is tapped.
        ArrayList<ClassifyBean.DataBean> classifies = new ArrayList<>();
        classifies.add(new ClassifyBean.DataBean(1, "", "", "营养奶粉", ""));
        classifies.add(new ClassifyBean.DataBean(3, "", "", "检测设备", ""));
        AllCategoryActivity all = open(AllCategoryActivity.class, AllCategoryActivity.createIntent(classifies));
        List<String> shown = App.await(all, "全家营养奶粉 800g");
        assertTrue(shown.toString(), shown.contains("全部分类") && shown.contains("检测设备") && !shown.contains("血糖仪套装"));

        App.tap(all, "检测设备");
        shown = App.await(all, "血糖仪套装");
        assertFalse(shown.toString(), shown.contains("全家营养奶粉 800g"));
        tapGoods(all, "血糖仪套装", "103");
        // The search button leads to the search screen.
        App.tap(all, "搜索");
        App.follow(SearchActivity.class);
    }

    @Test
    public void classifyDetailsListTheClassifysGoodsWithPrices() throws Exception {
        // The list shows the title given in the intent, and each goods with its price.
        ClassifyDetailsActivity snacks = open(ClassifyDetailsActivity.class, ClassifyDetailsActivity.newIntent("2", "健康零食"));
        List<String> shown = App.await(snacks, "进口坚果礼盒");
        assertTrue(shown.toString(), shown.contains("健康零食") && shown.contains("无糖燕麦片 1kg") && shown.contains("¥98.00"));
        tapGoods(snacks, "进口坚果礼盒", "104");
    }

    @Test
    public void aFloorsSupermarketListsItsCategoryAndGuessYouLikeNeedsAUser() throws Exception {
        SupermarketActivity floor = open(SupermarketActivity.class, SupermarketActivity.createIntent("2", "控糖专区"));
        List<String> shown = App.await(floor, "血糖仪套装");
        assertTrue(shown.toString(), shown.contains("控糖专区") && shown.contains("无糖燕麦片 1kg") && shown.contains("¥199.00"));
        tapGoods(floor, "无糖燕麦片 1kg", "102");

        // Guess-you-like (id 999 here) shows nothing for a guest; the user's list appears only in
        // a screen launched after login.
        App.logOut();
        SupermarketActivity guess = App.launch(SupermarketActivity.class, SupermarketActivity.createIntent("999", "猜你喜欢"));
        assertFalse(App.texts(guess).contains("进口坚果礼盒"));
        App.logIn(guess, "13900001311");
        guess = App.launch(SupermarketActivity.class, SupermarketActivity.createIntent("999", "猜你喜欢"));
        App.await(guess, "进口坚果礼盒");
    }

    @Test
    public void newGoodsAndUpcomingGoodsAreTwoTabs() throws Exception {
        NewGoodsNoticeActivity news = open(NewGoodsNoticeActivity.class, NewGoodsNoticeActivity.createIntent());
        List<String> shown = App.await(news, "进口坚果礼盒");
        assertTrue(shown.toString(), shown.contains("血糖仪套装"));
        // The pager index shows which tab is up: 0 for new goods at the start, 1 after 预告 is
        // tapped.
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) news.findViewById(R.id.viewpager);
        assertEquals(0, pages.getCurrentItem());
        App.tap(news, "预告");
        assertEquals(1, pages.getCurrentItem());
        // Texts are read from the second fragment's view alone, so a match cannot come from the
        // first tab's list.
        shown = App.texts(news.getSupportFragmentManager().getFragments().get(1).getView());
        assertTrue(shown.toString(), shown.contains("全家营养奶粉 800g") && shown.contains("即将上市"));
        // The goods page started from the upcoming tab carries from_type 293.
        assertEquals(293, tapGoods(news, "全家营养奶粉 800g", "101").getIntExtra("from_type", 0));
    }

    @Test
    public void vipListsMembersGoodsWithTheUsersGiftTokensAndSortsByPrice() throws Exception {
        App.start();
        VIPActivity vip = App.launch(VIPActivity.class, VIPActivity.createIntent());
        // The login happens on the VIP screen. A token is then received through the service and
        // the screen relaunched, so the list loads with both.
        App.logIn(vip, "13900001312");
        // a gift token taken on a goods page
        App.call(h -> ServiceEngine.getInstance().getApiShop().receiveCoupon(DataManager.getUserId(), "303", h));
        vip = App.launch(VIPActivity.class, VIPActivity.createIntent());
        List<String> shown = App.await(vip, "血糖仪套装");
        assertTrue(shown.toString(), shown.contains("尊贵专享") && shown.contains("1"));
        // The default order is the same one the second 价格 tap gives.
        assertTrue(shown.toString(), shown.indexOf("全家营养奶粉 800g") < shown.indexOf("血糖仪套装"));
        App.tap(vip, "价格"); // dearest first
        shown = App.texts(vip);
        assertTrue(shown.toString(), shown.indexOf("全家营养奶粉 800g") > shown.indexOf("血糖仪套装"));
        App.tap(vip, "价格"); // cheapest first
        shown = App.texts(vip);
        assertTrue(shown.toString(), shown.indexOf("全家营养奶粉 800g") < shown.indexOf("血糖仪套装"));
        App.tap(vip, "礼品券规则");
        // The rules link opens a page whose title extra is the link text.
        assertEquals("礼品券规则", shadowOf(vip).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void mustBuyListsItsCategory() throws Exception {
        // The must-buy category holds the oats and the meter set but not the milk powder.
        YingHuaSuanActivity mustBuy = open(YingHuaSuanActivity.class, YingHuaSuanActivity.createIntent("100", "必买"));
        List<String> shown = App.await(mustBuy, "血糖仪套装");
        assertTrue(shown.toString(), shown.contains("无糖燕麦片 1kg") && !shown.contains("全家营养奶粉 800g"));
        tapGoods(mustBuy, "血糖仪套装", "103");
    }

    @Test
    public void groupBuyingCountsDownToTheEndOrToTheStart() throws Exception {
        GroupBuyingActivity group = open(GroupBuyingActivity.class, GroupBuyingActivity.createIntent());
        List<String> shown = App.await(group, "血糖仪套装");
        assertTrue(shown.toString(), shown.contains("距结束") && shown.contains("距开始") && shown.contains("¥29.90"));
        // The seconds field is read, two seconds are idled and the field must then differ, which
        // shows that the countdown ticks.
        String seconds = ((android.widget.TextView) group.findViewById(R.id.tv_second)).getText().toString();
        App.idle(2000);
        assertFalse(seconds.equals(((android.widget.TextView) group.findViewById(R.id.tv_second)).getText().toString()));
        App.tap(group, "无糖燕麦片 1kg");
        Intent details = shadowOf(group).getNextStartedActivity();
        assertEquals("102", details.getStringExtra("GOOD_ID"));
        // Group-buying cells start the goods page with from_type 291.
        assertEquals(291, details.getIntExtra("from_type", 0));
    }

    @Test
    public void goodsCategoryListsTheCategoryOnPullDown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsCategoryActivity.class);
        intent.putExtra("categoryId", "2");
        intent.putExtra("categoryIdName", "控糖专区");
        GoodsCategoryActivity category = open(GoodsCategoryActivity.class, intent);
        category.onRefresh(); // the user pulls the list down
        // The pull-down load is delayed, so the test idles past two seconds before reading the
        // list.
        App.idle(2100);
        List<String> shown = App.await(category, "血糖仪套装");
        assertTrue(shown.toString(), shown.contains("控糖专区") && shown.contains("无糖燕麦片 1kg"));
    }
}
