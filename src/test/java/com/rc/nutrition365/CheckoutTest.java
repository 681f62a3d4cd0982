/*
 * Checks checkout on PayDetailsActivity across its options. logIn reaches a logged-in main screen
 * through the cart tab's guest dialog. addAddress and walletWithPayPassword seed server state
 * through the services, and checkout puts goods in the cart and opens the pay screen with every
 * cart line. The tests then choose delivery or pickup, addresses, warehouses, coupons, gift
 * tokens, points and balance. They pay through the popup or the pay-password dialog and read back
 * orders to see what the server stored. Screens started for a result are taken with open and
 * handed back with App.returnResult, so each selector's choice reaches the pay screen.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.bean.ShopCarBean;
import com.rc.nutrition365.goods.ui.EditConsigneeActivity;
import com.rc.nutrition365.goods.ui.OrderDetailsActivity;
import com.rc.nutrition365.goods.ui.PayCombinationGoodsDetailsActivity;
import com.rc.nutrition365.goods.ui.SelectFavorableActivity;
import com.rc.nutrition365.goods.ui.SelectGiftActivity;
import com.rc.nutrition365.goods.ui.SelectorExpressActivity;
import com.rc.nutrition365.goods.ui.SelectorWarehouseActivity;
import com.rc.nutrition365.goods.ui.PayDetailsActivity;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.MD5Util;
import com.rc.nutrition365.helper.view.InputPayPwdDialog;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.nutrition365.activity.EditAddressActivity;
import com.rc.nutrition365.service.ServiceEngine;

import com.suke.widget.SwitchButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.Store;

/** Checkout (PayDetailsActivity) from the cart: delivery, pickup, coupons, points, balance, pay. */
@RunWith(AppTestRunner.class)
public class CheckoutTest {

    @After
    public void closeScreens() {
        App.closeScreens();
    }

    /** Starts the app and logs in through the dialog the cart tab shows to a guest. */
    static LaunchActivity logIn(String phone) throws Exception {
        App.start();
        // Logging out first makes the cart tab show the guest login dialog that logInWithPhone
        // answers.
        App.logOut();
        LaunchActivity main = App.launch(LaunchActivity.class, new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
        App.tap(main, "购物车");
        App.logInWithPhone(phone);
        return main;
    }

    /** An address saved as the address screen saves it (the first one is the default). */
    static void addAddress(String name, String phone, String street) throws Exception {
        // One address in the shape the address screen sends; the region fields are fixed, so every
        // seeded address shows as 北京市-北京市-东城区 followed by its street.
        JSONArray info = new JSONArray().put(new JSONObject().put("name", name).put("phone", phone)
                .put("province", "北京市").put("city", "北京市").put("area", "东城区").put("address", street));
        // "add" with index -1 creates a new address rather than editing one; the first address a
        // user gets is the default, which checkout shows.
        App.call(h -> ServiceEngine.getInstance().getApiShop().editAddress(DataManager.getUserId(), "add", -1, info, h));
    }

    /** Puts goods in the cart as the goods page does, then opens checkout as the cart's 结算 does. */
    static PayDetailsActivity checkout(JSONArray lines) throws Exception {
        // The whole cart is read back and every line is passed as chosen. Lines left by an earlier
        // checkout in the same test are therefore included, and the points test relies on this.
        App.call(h -> ServiceEngine.getInstance().getApiShop().doCart(DataManager.getUserId(), "add", lines, h));
        JSONObject cart = App.call(h -> ServiceEngine.getInstance().getApiShop().getCartList(DataManager.getUserId(), h));
        ArrayList<ShopCarBean.DataBean> selected = new ArrayList<>(GsonTools.fromJson(cart.toString(), ShopCarBean.class).getData());
        // comeFrom 1 is what the cart's checkout sends.
        PayDetailsActivity pay = App.launch(PayDetailsActivity.class, PayDetailsActivity.createIntentFrom(selected, 1));
        // Waiting for the pay button means the screen has loaded its data.
        App.await(pay, "去支付");
        return pay;
    }

    static JSONArray goods(int goodsId, int count) throws Exception {
        return new JSONArray().put(new JSONObject().put("goodsId", goodsId).put("count", count).put("type", "normal"));
    }

    /** The user's orders of a status ("" for all) as the server lists them, newest first. */
    static JSONArray orders(String status) {
        // Page 1 with 24 per page; an empty status asks for orders of every status.
        return App.call(h -> ServiceEngine.getInstance().getApiShop().getOrderList(DataManager.getUserId(), status, 1, 24, h))
                .optJSONArray("data");
    }

    @Test
    public void expressOrderPaidByAlipayWaitsForPayment() throws Exception {
        logIn("13900001401");
        addAddress("张三", "13900001401", "东四大街1号");
        PayDetailsActivity pay = checkout(goods(101, 2));
        List<String> shown = App.await(pay, "张三");
        // One tin costs 138.00, so two cost 276.00, shipped free.
        assertTrue(shown.toString(), shown.contains("北京市-北京市-东城区-东四大街1号") && shown.contains("全家营养奶粉 800g")
                && shown.contains("实付款:  ¥276.00") && shown.contains("包邮"));

        App.tap(pay, "去支付");
        // The pay button opens a popup window rather than a dialog, so it is fetched from the
        // application's shadow.
        android.widget.PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        List<String> popup = App.texts(window.getContentView());
        assertTrue(popup.toString(), popup.contains("¥276.00") && popup.contains("支付宝支付"));
        App.tap(window.getContentView(), "确认支付");
        // The idle and the settle let the order request and its callback finish before the server
        // is read.
        App.idle(500);
        App.settle();
        // the Alipay stand-in leaves it unpaid: the order waits for payment, the cart line is gone
        JSONArray waiting = orders("dfk");
        assertEquals(1, waiting.length());
        assertEquals("276.00", waiting.getJSONObject(0).getString("amount"));
        assertEquals(0, App.call(h -> ServiceEngine.getInstance().getApiShop().getCartList(DataManager.getUserId(), h))
                .getJSONArray("data").length());
    }

    /** Money in the wallet (a recharge the provider reports paid) and a pay password, as set up elsewhere in the app. */
    static void walletWithPayPassword(String amount, String password) throws Exception {
        // A recharge order is created, then the server's Store marks it paid, so the funds become
        // usable without going through a payment.
        String orderno = App.call(h -> ServiceEngine.getInstance().getApiCommon().getRechargeInfo(amount, 1, h))
                .getJSONObject("data").getString("orderno");
        assertTrue(Store.markRechargePaid(orderno));
        // The password goes to the server as MD5Util's digest of its UTF-8 form, sent twice as new
        // and confirm with an empty old one; 1000 means it was set.
        String md5 = MD5Util.md5(password, "UTF-8");
        assertEquals(1000, App.call(h -> ServiceEngine.getInstance().getApiCommon().setPayPassword("", md5, md5, h)).getInt("code"));
        // Keeps the app's flag in step with the password just set on the server.
        DataManager.getInstance().setPasswordSet(true);
    }

    /** Types the six digits into the pay-password dialog; it sends them a second later. */
    static void typePayPassword(String digits) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if the tap opened any other dialog.
        assertTrue(dialog instanceof InputPayPwdDialog);
        ((EditText) dialog.findViewById(R.id.et_code)).setText(digits);
        // 1100 ms clears the one-second send delay, and settle lets the reply arrive.
        App.idle(1100);
        App.settle();
    }

    @Test
    public void balanceCoversTheOrderWithThePayPasswordAndTheOrderMovesOn() throws Exception {
        logIn("13900001402");
        addAddress("李四", "13900001402", "南京路2号");
        walletWithPayPassword("300", "135790");
        PayDetailsActivity pay = checkout(goods(102, 2));
        // Once the wallet holds funds, the pay screen offers them as a deduction.
        App.await(pay, "余额可抵扣¥69.80");
        ((SwitchButton) pay.findViewById(R.id.sb_balance)).toggle(false);
        // With the balance on, the deduction covers the whole amount and nothing is left to pay.
        App.settle();
        assertTrue(App.texts(pay).contains("实付款:  ¥0.00"));

        // a wrong password: the server's message, no order
        App.tap(pay, "去支付");
        typePayPassword("111111");
        // The toast carries the server's count of attempts left, and no order of any status
        // exists.
        assertEquals("支付密码错误，还可以输入4次", ShadowToast.getTextOfLatestToast());
        assertEquals(0, orders("").length());

        App.tap(pay, "去支付");
        typePayPassword("135790");
        // The right password places the order as paid and opens its details, showing the balance
        // payment and a pickup code.
        OrderDetailsActivity details = App.follow(OrderDetailsActivity.class);
        List<String> shown = App.await(details, "待配送");
        assertTrue(shown.toString(), shown.contains("余额支付") && shown.contains("-¥69.80") && shown.contains("提货二维码"));
        assertEquals(1, orders("dfh").length());
        // The wallet's usable funds are read back from the service after the deduction.
        assertEquals("270.20", App.call(h -> ServiceEngine.getInstance().getApiCommon().myWallet(h))
                .getJSONObject("data").getString("useableFunds"));
    }

    /** Opens the screen a tap started for a result (App.returnResult hands the result back). */
    static <T extends Activity> T open(Activity parent, Class<T> type) {
        // The tap started a screen for a result. Its intent is read without launching anything,
        // and the same start is then removed from the application's queue so that later
        // getNextStartedActivity checks see only newer starts. The screen is then launched by hand
        // with that intent.
        Intent intent = shadowOf(parent).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return App.launch(type, intent);
    }

    @Test
    public void pickupAtAChosenShopWithTheConsigneeTheUserTypes() throws Exception {
        logIn("13900001403");
        PayDetailsActivity pay = checkout(goods(102, 1));
        // Pickup replaces the address block with a prompt for pickup details.
        App.tap(pay, "门店自提");
        App.await(pay, "请填写提货信息");

        pay.findViewById(R.id.rl_user_info).performClick();
        EditConsigneeActivity consignee = open(pay, EditConsigneeActivity.class);
        App.tap(consignee, "保存");
        // The consignee form checks for an empty name first and then for a short phone number,
        // before it saves.
        assertEquals("收货人不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) consignee.findViewById(R.id.et_name_edit_address_activity)).setText("王五");
        ((EditText) consignee.findViewById(R.id.et_phone_edit_address_activity)).setText("1390000");
        App.tap(consignee, "保存");
        assertEquals("手机格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) consignee.findViewById(R.id.et_phone_edit_address_activity)).setText("13900001403");
        App.tap(consignee, "保存");
        // The form's result brings the name and phone back to the pay screen, separated by four
        // spaces.
        App.returnResult(pay, consignee);
        App.await(pay, "王五    13900001403");

        pay.findViewById(R.id.rl_select_shop).performClick();
        SelectorWarehouseActivity warehouse = open(pay, SelectorWarehouseActivity.class);
        App.await(warehouse, "营养365旗舰店");
        ((EditText) warehouse.findViewById(R.id.et_picker_shop_name)).setText("城北");
        // Filtering by name leaves one shop, and its first row is tapped.
        ListView shops = (ListView) warehouse.findViewById(R.id.listview);
        assertEquals(1, shops.getAdapter().getCount());
        shops.performItemClick(shops.getChildAt(0), 0, 0);
        App.returnResult(pay, warehouse);
        // The pickup point's name and street appear on the pay screen.
        assertTrue(App.texts(pay).toString(), App.texts(pay).contains("营养365自提点") && App.texts(pay).contains("学院路8号"));

        App.tap(pay, "去支付");
        App.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确认支付");
        App.idle(500);
        App.settle();
        // The pickup order stays unpaid after the popup and holds the chosen shop and the typed
        // name. One tin of oats costs 29.90, with nothing added for delivery.
        JSONObject order = orders("dfk").getJSONObject(0);
        assertEquals("营养365自提点", order.getString("shopName"));
        assertEquals("王五", order.getString("takeName"));
        assertEquals("29.90", order.getString("amount"));
    }

    @Test
    public void anotherAddressAndItsWarehouseChosenForDelivery() throws Exception {
        logIn("13900001404");
        addAddress("赵六", "13900001404", "长安街6号");
        addAddress("钱七", "13900001405", "王府井7号");
        PayDetailsActivity pay = checkout(goods(101, 1));
        // The first address is the default, so it is shown until another is chosen.
        App.await(pay, "赵六");

        pay.findViewById(R.id.rl_express_address).performClick();
        SelectorExpressActivity express = open(pay, SelectorExpressActivity.class);
        App.await(express, "收件人: 钱七");
        ListView list = (ListView) express.findViewById(R.id.listview);
        // Row 1 is the second address. The warehouse is picked from within the address chooser,
        // and 保存 sends both back to the pay screen.
        list.performItemClick(list.getChildAt(1), 1, 1);
        App.tap(express, "选择配送仓库");
        SelectorWarehouseActivity warehouse = open(express, SelectorWarehouseActivity.class);
        App.await(warehouse, "健康生活馆");
        ((EditText) warehouse.findViewById(R.id.et_picker_shop_name)).setText("健康");
        ListView shops = (ListView) warehouse.findViewById(R.id.listview);
        shops.performItemClick(shops.getChildAt(0), 0, 0);
        App.returnResult(express, warehouse);
        App.await(express, "健康生活馆");
        App.tap(express, "保存");
        App.returnResult(pay, express);

        List<String> shown = App.texts(pay);
        assertTrue(shown.toString(), shown.contains("钱七") && shown.contains("北京市-北京市-东城区-王府井7号") && shown.contains("健康生活馆"));
        App.tap(pay, "去支付");
        App.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确认支付");
        App.idle(500);
        App.settle();
        JSONObject order = orders("dfk").getJSONObject(0);
        assertEquals("健康生活馆", order.getString("shopName"));
        // The full order holds the consignee of the chosen address, not the default one.
        assertEquals("钱七", App.call(h -> ServiceEngine.getInstance().getApiShop().getOrder(order.optString("orderId"), h))
                .getJSONObject("data").getString("name"));
    }

    @Test
    public void anAddressAddedAtCheckoutGetsTheWarehouseNearestToItsRegion() throws Exception {
        logIn("13900001411");
        PayDetailsActivity pay = checkout(goods(102, 1));
        App.tap(pay, "请选择收货地址");
        SelectorExpressActivity express = open(pay, SelectorExpressActivity.class);
        App.tap(express, "新增收货地址");
        EditAddressActivity form = open(express, EditAddressActivity.class);
        // The form is filled as a user would type it, and district 2 of the Beijing list is
        // picked; the address shown later reads it as 朝阳区.
        AddressTest.type(form, R.id.et_name_edit_address_activity, "赵小明");
        AddressTest.type(form, R.id.et_phone_edit_address_activity, "13766660001");
        AddressTest.type(form, R.id.et_particular_address_edit_address_activity, "朝阳路88号");
        AddressTest.pickBeijingDistrict(form, 2);
        App.tap(form, "保存");
        App.returnResult(express, form);

        // no warehouse chosen: 保存 asks the geocoding service where the address lies, then the server for the nearest warehouse
        App.tap(express, "北京市北京市朝阳区朝阳路88号");
        App.tap(express, "保存");
        // A wall-clock loop settles for up to 15 seconds until the chooser closes, because 保存
        // waits on two replies in turn; if it never closes, returnResult and the checks below
        // cannot succeed.
        for (long end = System.currentTimeMillis() + 15000; !express.isFinishing() && System.currentTimeMillis() < end; ) {
            App.settle();
        }
        App.returnResult(pay, express);
        List<String> shown = App.texts(pay);
        // The address shows with its district, together with the warehouse the server found
        // nearest.
        assertTrue(shown.toString(), shown.contains("北京市-北京市-朝阳区-朝阳路88号") && shown.contains("营养365旗舰店"));
        App.tap(pay, "去支付");
        App.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确认支付");
        App.idle(500);
        App.settle();
        assertEquals("营养365旗舰店", orders("dfk").getJSONObject(0).getString("shopName"));
    }

    @Test
    public void withoutAnAddressTheOrderIsNotPlaced() throws Exception {
        logIn("13900001406");
        PayDetailsActivity pay = checkout(goods(102, 1));
        App.await(pay, "请选择收货地址");
        App.tap(pay, "去支付");
        App.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确认支付");
        // Confirming without an address gives a toast and places no order of any status.
        assertEquals("下订单前,请输入收货地址信息", ShadowToast.getTextOfLatestToast());
        assertEquals(0, orders("").length());

        // the balance needs a pay password first
        ((SwitchButton) pay.findViewById(R.id.sb_balance)).toggle(false);
        assertTrue(App.texts(ShadowDialog.getLatestDialog()).contains("为了您的资金安全，请先设置“余额支付密码”"));
    }

    @Test
    public void aCouponAndAGiftTokenChosenAtCheckout() throws Exception {
        logIn("13900001407");
        addAddress("孙八", "13900001407", "西单8号");
        // Three coupons are received; the chooser later splits them into usable and unusable ones
        // for this order.
        for (String coupon : new String[]{"301", "302", "303"}) {
            App.call(h -> ServiceEngine.getInstance().getApiShop().receiveCoupon(DataManager.getUserId(), coupon, h));
        }
        PayDetailsActivity pay = checkout(goods(101, 1));
        // One tin: 138.00.
        App.await(pay, "实付款:  ¥138.00");

        App.tap(pay, "优惠券");
        SelectFavorableActivity favorable = open(pay, SelectFavorableActivity.class);
        List<String> coupons = App.await(favorable, "满100减20");
        assertTrue(coupons.toString(), coupons.contains("不可用优惠券") && coupons.contains("血糖仪立减30"));
        ListView list = (ListView) favorable.findViewById(R.id.listview);
        // The first usable coupon takes 20 off over 100: 138.00 − 20 = 118.00.
        list.performItemClick(list.getChildAt(0), 0, 0);
        App.returnResult(pay, favorable);
        App.await(pay, "实付款:  ¥118.00");

        App.tap(pay, "礼品券");
        SelectGiftActivity gift = open(pay, SelectGiftActivity.class);
        // The single gift token is confirmed, which adds a free item line and a token count to the
        // pay screen.
        App.await(gift, "可用礼品券（共1张）");
        App.tap(gift, "确定");
        App.returnResult(pay, gift);
        List<String> shown = App.await(pay, "【赠品】营养试用装");
        assertTrue(shown.toString(), shown.contains("满100减20") && shown.contains("礼品券x1"));

        // gift tokens are paid with the balance password, which this user has not set
        App.tap(pay, "去支付");
        assertTrue(App.texts(ShadowDialog.getLatestDialog()).contains("礼品券使用需要余额支付密码，请设置余额支付密码"));
    }

    @Test
    public void aSetAtCheckoutOpensItsGoodsList() throws Exception {
        logIn("13900001408");
        // A set is added with combinId and type combin in place of a goodsId.
        JSONArray set = new JSONArray().put(new JSONObject().put("combinId", 201).put("count", 1).put("type", "combin"));
        PayDetailsActivity pay = checkout(set);
        List<String> shown = App.await(pay, "营养早餐套餐");
        // The set's price is the amount to pay and it counts two pieces; tapping it opens the list
        // of goods inside.
        assertTrue(shown.toString(), shown.contains("套装价： ¥168.00") && shown.contains("共2件") && shown.contains("实付款:  ¥168.00"));
        App.tap(pay, "营养早餐套餐");
        PayCombinationGoodsDetailsActivity goods = App.follow(PayCombinationGoodsDetailsActivity.class);
        List<String> list = App.await(goods, "全家营养奶粉 800g");
        assertTrue(list.toString(), list.contains("商品清单") && list.contains("无糖燕麦片 1kg") && list.contains("¥217.90"));
    }

    @Test
    public void aDeliveryTimeAndPointsAtCheckoutThePointsNotWithACoupon() throws Exception {
        logIn("13900001409");
        addAddress("陈三", "13900001409", "三里屯9号");
        // Signing in gives the points the pay screen then offers: 10 points for ¥0.10.
        App.call(h -> ServiceEngine.getInstance().getApiCommon().doSignin(DataManager.getUserId(), h));
        App.call(h -> ServiceEngine.getInstance().getApiShop().receiveCoupon(DataManager.getUserId(), "301", h));
        PayDetailsActivity pay = checkout(goods(101, 1));
        App.await(pay, "可使用10积分抵扣¥0.10");

        App.tap(pay, "选择配送时间");
        android.widget.PopupWindow times = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A delivery-time choice in the popup shows on the pay screen once it is confirmed.
        App.tap(times.getContentView(), "只工作日送货");
        App.tap(times.getContentView(), "确定");
        assertTrue(App.texts(pay).contains("时间配送:只工作日送货"));

        // with the coupon chosen (seed: points and coupons do not go together), the points are refused
        App.tap(pay, "优惠券");
        SelectFavorableActivity favorable = open(pay, SelectFavorableActivity.class);
        ListView list = (ListView) favorable.findViewById(R.id.listview);
        App.await(favorable, "满100减20");
        list.performItemClick(list.getChildAt(0), 0, 0);
        App.returnResult(pay, favorable);
        App.await(pay, "实付款:  ¥118.00");
        ((SwitchButton) pay.findViewById(R.id.sb_interal)).toggle(false);
        // While the coupon is chosen, the points switch is refused with a toast; after the idle
        // the total is still 118.00.
        assertEquals("您的积分不能和礼品券、优惠券同时使用", ShadowToast.getTextOfLatestToast());
        App.idle(1100);
        assertTrue(App.texts(pay).contains("实付款:  ¥118.00"));

        // without a coupon the points take ¥0.10 off (a second tin joins the first in the cart)
        pay = checkout(goods(101, 1));
        // The first checkout never placed an order, so its tin stays in the cart: two tins make
        // 276.00, and 10 points then leave 275.90.
        App.await(pay, "实付款:  ¥276.00");
        ((SwitchButton) pay.findViewById(R.id.sb_interal)).toggle(false);
        App.settle();
        assertTrue(App.texts(pay).toString(), App.texts(pay).contains("实付款:  ¥275.90"));
        App.tap(pay, "去支付");
        App.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确认支付");
        App.idle(500);
        App.settle();
        JSONObject order = orders("dfk").getJSONObject(0);
        assertEquals("275.90", order.getString("amount"));
        // The order stores the amount after points, together with the 10 points used.
        assertEquals(10, order.getInt("integral"));
    }

    @Test
    public void crossBorderGoodsAskForTheConsigneesIdNumber() throws Exception {
        logIn("13900001410");
        addAddress("林四", "13900001410", "国贸10号");
        PayDetailsActivity pay = checkout(goods(104, 1));
        // Goods 104 needs the consignee's ID number before it can be paid for.
        App.await(pay, "海关要求购买跨境商品需提供实名信息哦");
        App.tap(pay, "验证");
        // An empty field is refused, then a number ending in 4 is refused, and then the same
        // number ending in 3 is accepted.
        assertEquals("请输入有效的身份证件信息", ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.et_cardNum)).setText("110101199003071234");
        App.tap(pay, "验证");
        assertEquals("请输入有效的身份证件信息", ShadowToast.getTextOfLatestToast());

        ((EditText) pay.findViewById(R.id.et_cardNum)).setText("110101199003071233");
        App.tap(pay, "验证");
        App.await(pay, "已认证");
        // what the server now holds: the next checkout shows the number, masked
        PayDetailsActivity again = checkout(goods(104, 1));
        App.await(again, "已认证");
        // The stored number comes back masked, keeping the first four and the last four of its
        // eighteen characters.
        assertEquals("1101**********1233", ((EditText) again.findViewById(R.id.et_cardNum)).getText().toString());
    }
}
