package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.function.Consumer;

import server.Store;

/**
 * What the app's service classes write, the server replacement gives back on the matching read.
 */
@RunWith(AppTestRunner.class)
public class ServiceRulesTest {

    private static int phones = 0;

    @Before
    public void setUp() throws Exception {
        App.start();
    }

    /** Sends one request through the app's service classes and waits for its answer. */
    private static JSONObject call(Consumer<ResponseHandler> request) {
        final JSONObject[] answer = new JSONObject[1];
        final String[] failure = new String[1];
        request.accept((code, message, json) -> {
            answer[0] = json;
            failure[0] = code + " " + message;
        });
        long end = System.currentTimeMillis() + 10000;
        while (answer[0] == null && failure[0] == null && System.currentTimeMillis() < end) {
            App.settle();
        }
        assertNotNull("no answer: " + failure[0], answer[0]);
        return answer[0];
    }

    /** A new user, logged in with a phone code as the login dialog does; the app keeps its id. */
    private static String newUser() throws Exception {
        String phone = "1370000" + String.format("%04d", ++phones + (int) (System.nanoTime() % 5000));
        call(h -> ServiceEngine.getInstance().getApiCommon().getCaptcha(phone, h));
        JSONObject login = call(h -> ServiceEngine.getInstance().getApiCommon().doLogin("", "phone", phone,
                Store.captchaFor(phone), "android", "", "1", h));
        String userId = login.getJSONObject("data").getString("userid");
        DataManager.getInstance().getAccountInfo().setUserId(userId);
        return userId;
    }

    @Test
    public void captchaChecksOnlyTheCodeThatWasSent() throws Exception {
        String phone = "13700009999";
        assertEquals(1000, call(h -> ServiceEngine.getInstance().getApiCommon().getCaptcha(phone, h)).getInt("code"));
        String code = Store.captchaFor(phone);
        assertEquals(1000, call(h -> ServiceEngine.getInstance().getApiCommon().checkCaptcha(phone, code, h)).getInt("code"));
        String wrong = code.equals("000000") ? "111111" : "000000";
        JSONObject refused = call(h -> ServiceEngine.getInstance().getApiCommon().checkCaptcha(phone, wrong, h));
        assertEquals(1016, refused.getInt("code"));
        assertEquals("验证码错误", refused.getString("message"));
    }

    @Test
    public void goodsPutInTheCartAreInTheCartList() throws Exception {
        String user = newUser();
        JSONArray milk = new JSONArray().put(new JSONObject().put("goodsId", 101).put("count", 2).put("type", "normal"));
        JSONObject added = call(h -> ServiceEngine.getInstance().getApiShop().doCart(user, "add", milk, h));
        assertEquals("2", added.getString("data"));
        JSONArray cart = call(h -> ServiceEngine.getInstance().getApiShop().getCartList(user, h)).getJSONArray("data");
        assertEquals(1, cart.length());
        assertEquals("全家营养奶粉 800g", cart.getJSONObject(0).getString("name"));
        assertEquals(2, cart.getJSONObject(0).getInt("count"));
    }

    @Test
    public void placedOrderWaitsForPaymentAndIsSentOnceThePaymentArrives() throws Exception {
        String user = newUser();
        JSONArray oats = new JSONArray().put(new JSONObject().put("goodsId", 102).put("count", 1).put("type", "normal"));
        JSONObject placed = call(h -> ServiceEngine.getInstance().getApiShop().submitOrderWithContact(user, oats, "", "", "",
                0, "0", "39.90", 0, "1", "0", "", "小安", "13700000000", "self", new JSONArray(), h));
        assertEquals(placed.toString(), 1000, placed.getInt("code"));
        JSONObject order = call(h -> ServiceEngine.getInstance().getApiShop().getOrderList(user, "", 1, 10, h))
                .getJSONArray("data").getJSONObject(0);
        assertEquals("dfk", order.getString("status"));
        String orderNo = order.getString("orderno");

        // Alipay stays unpaid here: the order still waits
        JSONObject pay = call(h -> ServiceEngine.getInstance().getApiShop().payOrder(orderNo, 1, 39.90, "无糖燕麦片", "1", "", h));
        assertTrue(pay.toString(), pay.getJSONObject("data").getString("payinfo").contains(orderNo));
        assertEquals(1, call(h -> ServiceEngine.getInstance().getApiShop().getOrderList(user, "dfk", 1, 10, h))
                .getJSONArray("data").length());

        Store.markOrderPaid(orderNo);
        assertEquals(0, call(h -> ServiceEngine.getInstance().getApiShop().getOrderList(user, "dfk", 1, 10, h))
                .getJSONArray("data").length());
        assertEquals(orderNo, call(h -> ServiceEngine.getInstance().getApiShop().getOrderList(user, "dfh", 1, 10, h))
                .getJSONArray("data").getJSONObject(0).getString("orderno"));
    }

    @Test
    public void followingMakesTheOtherUsersFanAndUnfollowingUndoesIt() throws Exception {
        String star = newUser();
        String fan = newUser();
        call(h -> ServiceEngine.getInstance().getApiShare().doConcern(fan, new JSONArray().put(star), "add", h));
        JSONArray follows = call(h -> ServiceEngine.getInstance().getApiShare().queryConcernList(fan, "1", "24", fan, h)).getJSONArray("data");
        assertEquals(1, follows.length());
        assertEquals(star, follows.getJSONObject(0).getString("userid"));
        JSONArray fans = call(h -> ServiceEngine.getInstance().getApiShare().queryFansList(star, "1", "24", star, h)).getJSONArray("data");
        assertEquals(fan, fans.getJSONObject(0).getString("userid"));

        call(h -> ServiceEngine.getInstance().getApiShare().doConcern(fan, new JSONArray().put(star), "remove", h));
        assertEquals(0, call(h -> ServiceEngine.getInstance().getApiShare().queryFansList(star, "1", "24", star, h))
                .getJSONArray("data").length());
    }

    @Test
    public void aShareAndItsCommentAreInTheirLists() throws Exception {
        String author = newUser();
        JSONObject made = call(h -> ServiceEngine.getInstance().getApiShare().makeShare("", author, "person",
                "燕麦早餐打卡", new JSONArray().put("今天的早餐：燕麦加牛奶"), new JSONArray(), h));
        assertEquals(made.toString(), 1000, made.getInt("code"));
        JSONArray mine = call(h -> ServiceEngine.getInstance().getApiShare().queryShareList(author, author, "", "", "", "1", "24", h))
                .getJSONArray("data");
        JSONObject share = mine.getJSONObject(0);
        assertEquals("燕麦早餐打卡", share.getString("sharetitle"));

        String reader = newUser();
        String shareId = share.getString("shareid");
        call(h -> ServiceEngine.getInstance().getApiShare().makeComment(reader, shareId, "看起来很健康", "share", "", h));
        JSONArray comments = call(h -> ServiceEngine.getInstance().getApiShare().queryShareCommentList(shareId, "1", "24", "share", h))
                .getJSONArray("data");
        assertEquals(1, comments.length());
        assertEquals("看起来很健康", comments.getJSONObject(0).getString("commentbody"));
    }

    @Test
    public void anUploadedPictureIsServedBackAtItsUrl() throws Exception {
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4};
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(picture);
        }
        JSONObject uploaded = call(h -> ServiceEngine.getInstance().getApiBase().uploadFile("", file.getAbsolutePath(), h));
        String url = uploaded.getJSONArray("data").getJSONObject(0).getString("url");
        try (InputStream in = new URL(url).openStream()) {
            byte[] back = new byte[picture.length];
            assertEquals(picture.length, in.read(back));
            assertEquals(new String(picture, "ISO-8859-1"), new String(back, "ISO-8859-1"));
        }
    }
}
