/*
 * Checks the bundle list and a bundle's page. bundle() starts the app signed out and opens the
 * list, then waits for it to load. It takes the row of a title by climbing from the title's view
 * to the nearest ancestor holding a 查看套餐详情 button, and follows that button to the page. Both tests
 * start from there. One checks the page's goods, price, saving and goods link; the other adds to
 * the cart through the login prompt and checks the checkout intent that buy-now starts.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.bean.ShopCarBean;
import com.rc.nutrition365.goods.ui.CombinationGoodsActivity;
import com.rc.nutrition365.goods.ui.CombinationGoodsDetailsActivity;
import com.rc.nutrition365.goods.ui.GoodsDetailsActivity;
import com.rc.nutrition365.goods.ui.PayDetailsActivity;
import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Bundles: the list of selected bundles and a bundle's page. */
@RunWith(AppTestRunner.class)
public class BundlesTest {

    @After
    public void closeScreens() {
        // Runs after each test method, so that the list and page opened by bundle() do not carry
        // over.
        App.closeScreens();
    }

    /** The bundle list, then the page of the bundle with this title, as its row opens it. */
    private static CombinationGoodsDetailsActivity bundle(String title) throws Exception {
        App.start();
        App.logOut();
        CombinationGoodsActivity list = App.launch(CombinationGoodsActivity.class, CombinationGoodsActivity.newIntent());
        List<String> shown = App.await(list, "控糖检测套餐");
        // Waits for the list to load, then checks that the other bundle and both prices show.
        assertTrue(shown.toString(), shown.contains("营养早餐套餐") && shown.contains("¥168.00") && shown.contains("¥208.00"));
        android.view.View row = App.find(list.getWindow().getDecorView(), title);
        // The title and its button are in the same row, so climbing the title's parents reaches
        // the first view that contains the button.
        while (App.find(row, "查看套餐详情") == null) {
            row = (android.view.View) row.getParent();
        }
        App.find(row, "查看套餐详情").performClick();
        CombinationGoodsDetailsActivity page = App.follow(CombinationGoodsDetailsActivity.class);
        App.await(page, "套餐价：");
        return page;
    }

    @Test
    public void aBundlePageShowsItsGoodsPriceAndSaving() throws Exception {
        CombinationGoodsDetailsActivity page = bundle("营养早餐套餐");
        List<String> shown = App.await(page, "无糖燕麦片 1kg");
        for (String s : new String[]{"营养早餐套餐", "全家营养奶粉 800g", "¥168.00", "立省¥49.90", "300积分抵¥3.00"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        App.tap(page, "全家营养奶粉 800g");
        // Tapping a goods line starts that goods' page with its id, here 101 for the milk powder.
        Intent goods = shadowOf(page).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("101", goods.getStringExtra("GOOD_ID"));
    }

    @Test
    public void aBundleGoesIntoTheCartAfterLoginAndBuyNowChecksItOut() throws Exception {
        CombinationGoodsDetailsActivity page = bundle("控糖检测套餐");
        App.tap(page, "加入购物车");
        // Signed out, adding to the cart shows the personal login dialog first; after login with
        // the phone the add goes through.
        assertTrue(App.texts(ShadowDialog.getLatestDialog()).contains("个人登录"));
        App.logInWithPhone("13900001331");
        // The cart is read from the server through the app's API: exactly one entry, the bundle
        // just added.
        JSONArray cart = App.call(h -> ServiceEngine.getInstance().getApiShop().getCartList(DataManager.getUserId(), h)).getJSONArray("data");
        assertEquals(1, cart.length());
        assertEquals("控糖检测套餐", cart.getJSONObject(0).getString("name"));
        // The red point shows the cart's count, 1 after the add.
        assertEquals("1", ((android.widget.TextView) page.findViewById(R.id.red_point)).getText().toString());

        App.tap(page, "立即购买");
        Intent checkout = shadowOf(page).getNextStartedActivity();
        assertEquals(PayDetailsActivity.class.getName(), checkout.getComponent().getClassName());
        // Buy now passes the bundle as the one chosen entry: combin id 202, type combin and count
        // 1.
        ArrayList<ShopCarBean.DataBean> chosen = checkout.getParcelableArrayListExtra("GOOD_LIST");
        assertEquals("202", chosen.get(0).getCombinId());
        assertEquals("combin", chosen.get(0).getType());
        assertEquals(1, chosen.get(0).getCount());
    }
}
