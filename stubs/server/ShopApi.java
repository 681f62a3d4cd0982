/* Stands in for the app's server (not served by any registry): rest/shop/shop, the goods catalog
   (seeded), cart, checkout, orders and payment, addresses, coupons, shop details. Payment by Alipay
   or WeChat answers unpaid SDK parameters; an order is paid only by the wallet (useWallet) or by a
   test's own call to Store.markOrderPaid. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.Rpc.copy;
import static server.Rpc.dbl;
import static server.Rpc.fail;
import static server.Rpc.intOf;
import static server.Rpc.list;
import static server.Rpc.money;
import static server.Rpc.now;
import static server.Rpc.obj;
import static server.Rpc.ok;
import static server.Rpc.page;
import static server.Rpc.str;

final class ShopApi {

    static void register(Map<String, Rpc.Handler> t) {
        t.put("query_category_goods_v2", ShopApi::queryCategoryGoodsV2);
        t.put("query_goods_list", ShopApi::queryGoodsList);
        t.put("query_category_goods_more", r -> ok(page(goodsRows(inCategory(r.s("categoryId"), "")), r)));
        t.put("query_category_goods_more_v2", ShopApi::queryCategoryGoodsMoreV2);
        t.put("query_classify_goods_more", ShopApi::queryClassifyGoodsMore);
        t.put("query_like_goods_list", r -> ok(page(goodsRows(inCategory(r.s("categoryId"), "")), r)));
        t.put("query_classify_list", ShopApi::queryClassifyList);
        t.put("get_goods_info", ShopApi::getGoodsInfo);
        t.put("query_relate_combin_list", ShopApi::queryRelateCombinList);
        t.put("query_combination_list", r -> ok(page(combinRows(null), r)));
        t.put("query_combination_info", ShopApi::queryCombinationInfo);
        t.put("query_groupbuy_list", ShopApi::queryGroupbuyList);
        t.put("do_cart", ShopApi::doCart);
        t.put("update_cart", ShopApi::updateCart);
        t.put("query_cart_list", ShopApi::queryCartList);
        t.put("query_cart_info", ShopApi::queryCartInfo);
        t.put("edit_order", ShopApi::editOrder);
        t.put("pay_order", ShopApi::payOrder);
        t.put("query_order_list", ShopApi::queryOrderList);
        t.put("get_order", ShopApi::getOrder);
        t.put("cancel_order", ShopApi::cancelOrder);
        t.put("query_cancel_reason", r -> ok(Store.seed("cancelReasons")));
        t.put("update_order_status", ShopApi::updateOrderStatus);
        t.put("edit_order_status", ShopApi::editOrderStatus);
        t.put("delete_order", ShopApi::deleteOrder);
        t.put("query_address_list", ShopApi::queryAddressList);
        t.put("query_address_info", ShopApi::queryAddressInfo);
        t.put("edit_address", ShopApi::editAddress);
        t.put("query_coupon_list", ShopApi::queryCouponList);
        t.put("coupon_receive_list", ShopApi::couponReceiveList);
        t.put("coupon_receive", ShopApi::couponReceive);
        t.put("waiting_gift_order", ShopApi::waitingGiftOrder);
        t.put("query_shop_details", ShopApi::queryShopDetails);
        t.put("query_shop_user_info", ShopApi::queryShopUserInfo);
    }

    // ---- catalog ----

    static JsonObject goods(String id) {
        return Store.seedRow("goods", "goodId", id);
    }

    static JsonObject combin(String id) {
        return Store.seedRow("combinations", "combinId", id);
    }

    /** The group-buy of a goods running now, or null. */
    private static JsonObject groupBuy(JsonObject g) {
        long now = System.currentTimeMillis();
        for (JsonElement e : Store.seed("groupBuys")) {
            JsonObject b = e.getAsJsonObject();
            if (str(b, "goodId").equals(str(g, "goodId")) && now >= b.get("startTime").getAsLong()
                    && now < b.get("endTime").getAsLong()) {
                return b;
            }
        }
        return null;
    }

    /** What one piece costs now: the group-buy price while one runs. */
    static double price(JsonObject g) {
        JsonObject b = groupBuy(g);
        return b != null ? dbl(b, "price") : dbl(g, "sellPrice");
    }

    /** One goods in the union of the app's goods shapes (CategoryGoodsBean, SearchGoodBean, ...). */
    static JsonObject goodsItem(JsonObject g) {
        JsonObject o = copy(new JsonObject(), g, "goodId", "subName", "title", "imgUrl", "adurl", "specifications",
                "isMilk", "maxIntegral", "sellIntegral", "stockNum");
        o.add("goodsid", g.get("goodId"));
        o.add("goodsId", g.get("goodId"));
        o.add("goodName", g.get("name"));
        o.add("name", g.get("name"));
        o.add("image", g.get("smallImg"));
        o.add("smallimg", g.get("smallImg"));
        o.add("smallImg", g.get("smallImg"));
        o.addProperty("price", money(dbl(g, "price")));
        o.addProperty("sellPrice", money(price(g)));
        o.addProperty("status", "1");
        JsonArray cats = g.getAsJsonArray("categoryIds");
        JsonObject cat = cats.size() == 0 ? null : Store.seedRow("categories", "categoryId", cats.get(0).getAsString());
        o.addProperty("categoryName", str(cat, "categoryName"));
        return o;
    }

    private static List<JsonElement> goodsRows(List<JsonObject> goods) {
        List<JsonElement> out = list();
        for (JsonObject g : goods) {
            out.add(goodsItem(g));
        }
        return out;
    }

    /** Goods of a category id (categoryIds) or of a classify id (classifyId), in seed order. */
    private static List<JsonObject> inCategory(String categoryId, String classifyId) {
        List<JsonObject> out = list();
        for (JsonElement e : Store.seed("goods")) {
            JsonObject g = e.getAsJsonObject();
            boolean cat = false;
            for (JsonElement c : g.getAsJsonArray("categoryIds")) {
                cat |= c.getAsString().equals(categoryId);
            }
            if (cat || (!classifyId.isEmpty() && str(g, "classifyId").equals(classifyId))) {
                out.add(g);
            }
        }
        return out;
    }

    private static JsonObject queryCategoryGoodsV2(Rpc.Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.seed("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("home") && c.get("home").getAsBoolean()) {
                JsonObject block = copy(new JsonObject(), c, "categoryId", "categoryName", "classifyId", "name",
                        "style", "adurl", "imgUrl");
                block.add("goods", Rpc.json(goodsRows(inCategory(str(c, "categoryId"), ""))));
                out.add(block);
            }
        }
        return ok(out);
    }

    private static JsonObject queryGoodsList(Rpc.Req r) {
        List<JsonObject> found = list();
        for (JsonElement e : Store.seed("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (Rpc.contains(str(g, "name") + " " + str(g, "subName") + " " + str(g, "title"), r.s("searchkey"))) {
                found.add(g);
            }
        }
        return ok(page(goodsRows(found), r));
    }

    /** sort "lprice": cheapest first, "gprice": dearest first, else the seed's order. */
    private static JsonObject queryCategoryGoodsMoreV2(Rpc.Req r) {
        List<JsonObject> found = inCategory(r.s("categoryId"), "");
        if ("lprice".equals(r.s("sort"))) {
            found.sort(Comparator.comparingDouble(ShopApi::price));
        } else if ("gprice".equals(r.s("sort"))) {
            found.sort(Comparator.comparingDouble(ShopApi::price).reversed());
        }
        JsonObject c = Store.seedRow("categories", "categoryId", r.s("categoryId"));
        return ok(obj("labelName", str(c, "labelName"), "imageUrl", str(c, "imageUrl"), "goods", page(goodsRows(found), r)));
    }

    private static JsonObject queryClassifyGoodsMore(Rpc.Req r) {
        JsonObject c = Store.seedRow("classifies", "classifyId", r.s("classifyId"));
        return ok(obj("classifyName", str(c, "name"), "imageUrl", str(c, "imageUrl"),
                "goods", page(goodsRows(inCategory("", r.s("classifyId"))), r)));
    }

    /** type "home": the home page's classifies (with the "more" entry, id 0); "all": every real one. */
    private static JsonObject queryClassifyList(Rpc.Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.seed("classifies")) {
            JsonObject c = e.getAsJsonObject();
            boolean home = c.has("home") && c.get("home").getAsBoolean();
            if ("home".equals(r.s("type")) ? home : intOf(c, "classifyId") != 0) {
                out.add(c);
            }
        }
        return ok(out);
    }

    /** The number of pieces in the user's cart (all lines). */
    static int cartCount(int uid) {
        int n = 0;
        for (JsonObject c : Store.carts) {
            if (intOf(c, "userid") == uid) {
                n += intOf(c, "count");
            }
        }
        return n;
    }

    private static int bought(int uid, String goodsId) {
        int n = 0;
        for (JsonObject o : Store.orders) {
            if (intOf(o, "userid") == uid && !"yqx".equals(str(o, "status"))) {
                for (JsonElement e : o.getAsJsonArray("goodList")) {
                    if (str(e.getAsJsonObject(), "goodsId").equals(goodsId)) {
                        n += intOf(e.getAsJsonObject(), "num");
                    }
                }
            }
        }
        return n;
    }

    private static JsonObject getGoodsInfo(Rpc.Req r) {
        JsonObject g = goods(r.s("goodsid"));
        if (g == null) {
            return fail(1001, "商品不存在");
        }
        JsonObject d = copy(new JsonObject(), g, "name", "title", "stockNum", "limitNum", "salesNum", "maxIntegral",
                "sellIntegral", "smallImg", "specifications", "deliveryTips", "isMilk", "sampleImgs", "abstractImgs",
                "detailsImags", "promotions");
        d.addProperty("price", money(dbl(g, "price")));
        d.addProperty("sellPrice", money(dbl(g, "sellPrice")));
        JsonObject b = null;
        for (JsonElement e : Store.seed("groupBuys")) {
            if (str(e.getAsJsonObject(), "goodId").equals(str(g, "goodId"))) {
                b = e.getAsJsonObject();
            }
        }
        d.addProperty("isGroupBuy", b != null);
        d.addProperty("groupBuyPrice", b == null ? 0 : dbl(b, "price"));
        d.addProperty("startTime", b == null ? 0 : b.get("startTime").getAsLong());
        d.addProperty("endTime", b == null ? 0 : b.get("endTime").getAsLong());
        int limit = intOf(g, "limitNum");
        String reason = intOf(g, "stockNum") <= 0 ? "商品已售罄"
                : limit > 0 && bought(r.uid(), str(g, "goodId")) >= limit ? "已达到限购数量" : "";
        d.addProperty("canbuy", reason.isEmpty());
        d.addProperty("reason", reason);
        d.addProperty("cartNum", "" + cartCount(r.uid()));
        d.add("shopforum", new JsonArray());
        JsonObject answer = ok(d);
        answer.addProperty("timestamp", System.currentTimeMillis());
        return answer;
    }

    /** A combination with its goods (each with the count in the set). */
    private static JsonObject combinItem(JsonObject c) {
        JsonObject o = copy(new JsonObject(), c, "combinId", "title", "subTitle", "maxIntegral");
        o.addProperty("price", money(dbl(c, "price")));
        o.addProperty("combiPrice", money(dbl(c, "combiPrice")));
        o.addProperty("offerPrice", money(dbl(c, "price") - dbl(c, "combiPrice")));
        JsonArray members = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("goods")) {
            JsonObject g = goods(str(e.getAsJsonObject(), "goodsId"));
            JsonObject item = goodsItem(g);
            item.addProperty("count", intOf(e.getAsJsonObject(), "count"));
            item.addProperty("num", intOf(e.getAsJsonObject(), "count"));
            members.add(item);
        }
        o.add("goods", members);
        return o;
    }

    /** Combinations, all or those holding the goods. */
    private static List<JsonElement> combinRows(String goodsId) {
        List<JsonElement> out = list();
        for (JsonElement e : Store.seed("combinations")) {
            if (goodsId == null || holds(e.getAsJsonObject().getAsJsonArray("goods"), "goodsId", goodsId)) {
                out.add(combinItem(e.getAsJsonObject()));
            }
        }
        return out;
    }

    /** Whether one of the rows has key equal to value. */
    static boolean holds(JsonArray rows, String key, String value) {
        for (JsonElement e : rows) {
            if (e.isJsonObject() ? str(e.getAsJsonObject(), key).equals(value) : e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject queryRelateCombinList(Rpc.Req r) {
        return ok(combinRows(r.s("goodsid")));
    }

    private static JsonObject queryCombinationInfo(Rpc.Req r) {
        JsonObject c = combin(r.s("combinId"));
        if (c == null) {
            return fail(1001, "套餐不存在");
        }
        JsonObject d = combinItem(c);
        d.addProperty("cartNum", "" + cartCount(r.uid()));
        return ok(d);
    }

    private static JsonObject queryGroupbuyList(Rpc.Req r) {
        List<JsonElement> out = list();
        long now = System.currentTimeMillis();
        for (JsonElement e : Store.seed("groupBuys")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("endTime").getAsLong() > now) {
                JsonObject item = goodsItem(goods(str(b, "goodId")));
                copy(item, b, "codeName", "title", "startTime", "endTime");
                item.addProperty("sellPrice", money(dbl(b, "price")));
                out.add(item);
            }
        }
        JsonObject answer = ok(page(out, r));
        answer.addProperty("timestamp", now);
        return answer;
    }

    // ---- cart ----

    private static JsonObject cartLine(int uid, String cartId) {
        for (JsonObject c : Store.carts) {
            if (intOf(c, "userid") == uid && str(c, "cartId").equals(cartId)) {
                return c;
            }
        }
        return null;
    }

    /** add merges by goods or combination; remove drops the lines named (by cartId, else by id). */
    private static JsonObject doCart(Rpc.Req r) {
        int uid = r.uid();
        if (Store.user(uid) == null) {
            return CustomerApi.NO_USER;
        }
        for (JsonElement e : r.a("goodsids")) {
            JsonObject in = e.getAsJsonObject();
            boolean isCombin = "combin".equals(str(in, "type"));
            String id = isCombin ? str(in, "combinId") : str(in, in.has("goodsId") ? "goodsId" : "goodsid");
            if ("remove".equals(r.s("operate"))) {
                Store.carts.removeIf(c -> intOf(c, "userid") == uid && (in.has("cartId") && !str(in, "cartId").isEmpty()
                        ? str(c, "cartId").equals(str(in, "cartId"))
                        : str(c, isCombin ? "combinId" : "goodsId").equals(id)));
                continue;
            }
            if ((isCombin ? combin(id) : goods(id)) == null) {
                return fail(1001, "商品不存在");
            }
            JsonObject line = null;
            for (JsonObject c : Store.carts) {
                if (intOf(c, "userid") == uid && str(c, "type").equals(isCombin ? "combin" : "normal")
                        && str(c, isCombin ? "combinId" : "goodsId").equals(id)) {
                    line = c;
                }
            }
            if (line == null) {
                line = obj("cartId", Store.id(), "userid", uid, "type", isCombin ? "combin" : "normal",
                        isCombin ? "combinId" : "goodsId", id, "count", 0);
                Store.carts.add(line);
            }
            line.addProperty("count", intOf(line, "count") + Math.max(1, intOf(in, "count")));
        }
        return ok(cartCount(uid));
    }

    /** How many of a cart line can be had: the goods' stock, or for a set what its goods allow. */
    private static int stock(JsonObject line) {
        if (!"combin".equals(str(line, "type"))) {
            return intOf(goods(str(line, "goodsId")), "stockNum");
        }
        int n = Integer.MAX_VALUE;
        for (JsonElement e : combin(str(line, "combinId")).getAsJsonArray("goods")) {
            JsonObject m = e.getAsJsonObject();
            n = Math.min(n, intOf(goods(str(m, "goodsId")), "stockNum") / Math.max(1, intOf(m, "count")));
        }
        return n;
    }

    /** Sets one line's count (at most the stock): answers returnCount and echoes tempParam. */
    private static JsonObject updateCart(Rpc.Req r) {
        JsonArray in = r.a("goodsids");
        JsonObject line = in.size() == 0 ? null : cartLine(r.uid(), str(in.get(0).getAsJsonObject(), "cartId"));
        if (line == null) {
            return fail(1001, "购物车中没有该商品");
        }
        int count = intOf(in.get(0).getAsJsonObject(), "count");
        if (count < 1) {
            return fail(1003, "数量不能少于1件");
        }
        String message = "成功";
        if (count > stock(line)) {
            count = stock(line);
            message = "库存不足";
        }
        line.addProperty("count", count);
        JsonObject answer = ok(cartCount(r.uid()));
        answer.addProperty("message", message);
        answer.addProperty("tempParam", r.s("tempParam"));
        answer.addProperty("returnCount", count);
        return answer;
    }

    private static JsonObject queryCartList(Rpc.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : Store.carts) {
            if (intOf(c, "userid") != r.uid()) {
                continue;
            }
            JsonObject item;
            if ("combin".equals(str(c, "type"))) {
                JsonObject cb = combinItem(combin(str(c, "combinId")));
                item = obj("name", str(cb, "title"), "smallimg", "", "specifications", str(cb, "subTitle"),
                        "price", str(cb, "price"), "sellPrice", str(cb, "combiPrice"), "maxIntegral",
                        intOf(cb, "maxIntegral"), "sellIntegral", 0, "goods", cb.get("goods"));
                JsonArray members = cb.getAsJsonArray("goods");
                if (members.size() > 0) {
                    item.add("smallimg", members.get(0).getAsJsonObject().get("smallimg"));
                }
            } else {
                item = goodsItem(goods(str(c, "goodsId")));
                item.add("goods", new JsonArray());
            }
            copy(item, c, "cartId", "type", "count");
            item.addProperty("stockNum", stock(c));
            item.addProperty("goodsId", intOf(c, "goodsId"));
            item.addProperty("combinId", str(c, "combinId"));
            item.addProperty("status", "1");
            item.addProperty("isgift", false);
            item.addProperty("present", "0");
            item.addProperty("tagLength", 0);
            out.add(item);
        }
        return ok(out);
    }

    // ---- checkout ----

    static int couponCount(int uid, String type) {
        int n = 0;
        for (JsonObject c : userCoupons(uid, 0)) {
            if (type == null || type.equals(str(c, "type"))) {
                n++;
            }
        }
        return n;
    }

    /** The user's coupons of a status (0 unused, 1 used, 2 expired), as CardCouponsBean rows. */
    private static List<JsonObject> userCoupons(int uid, int status) {
        List<JsonObject> out = list();
        String now = now();
        for (JsonObject c : Store.coupons) {
            int s = intOf(c, "status") == 0 && str(c, "expireTime").compareTo(now) < 0 ? 2 : intOf(c, "status");
            if (intOf(c, "userId") == uid && s == status) {
                JsonObject t = Store.seedRow("couponTemplates", "id", str(c, "templateId"));
                JsonObject row = copy(obj("id", intOf(c, "id"), "received", true, "status", s), t,
                        "name", "type", "typeName", "value", "info", "minAmount", "giftGoodsId", "goodsIds");
                row.addProperty("validityPeriod", str(c, "receiveTime").substring(0, 10) + "至"
                        + str(c, "expireTime").substring(0, 10));
                out.add(row);
            }
        }
        return out;
    }

    private static JsonObject address(int uid, String id) {
        JsonObject fallback = null;
        for (JsonObject a : Store.addresses) {
            if (intOf(a, "userid") == uid) {
                if (str(a, "addressid").equals(id)) {
                    return a;
                }
                if ("1".equals(str(a, "isDefault"))) {
                    fallback = a;
                }
            }
        }
        return fallback;
    }

    /**
     * The price of goods lines [{goodsId|combinId, type, count|num, cartId}] for a user, with the
     * chosen coupon ids, an address (or the default one) and a delivery type: CartInfoBean.data.
     */
    private static JsonObject checkout(int uid, JsonArray lines, JsonArray couponIds, String addressid, String getType) {
        JsonObject u = Store.user(uid);
        JsonArray goods = new JsonArray();
        JsonArray combins = new JsonArray();
        double amount = 0;
        int maxIntegral = 0;
        boolean clearance = false;
        for (JsonElement e : lines) {
            JsonObject in = e.getAsJsonObject();
            int num = Math.max(1, intOf(in, in.has("count") ? "count" : "num"));
            if ("combin".equals(str(in, "type"))) {
                JsonObject c = combin(str(in, "combinId"));
                if (c == null) {
                    return null;
                }
                JsonObject item = combinItem(c);
                item.addProperty("num", num);
                item.addProperty("cartId", str(in, "cartId"));
                item.addProperty("sellPrice", money(dbl(c, "combiPrice")));
                item.addProperty("price", money(dbl(c, "combiPrice")));
                item.addProperty("name", str(c, "title"));
                int pieces = 0;
                for (JsonElement m : c.getAsJsonArray("goods")) {
                    pieces += intOf(m.getAsJsonObject(), "count");
                }
                item.addProperty("totalNum", "" + pieces);
                combins.add(item);
                amount += dbl(c, "combiPrice") * num;
                maxIntegral += intOf(c, "maxIntegral") * num;
            } else {
                JsonObject g = goods(str(in, in.has("goodsId") ? "goodsId" : "goodsid"));
                if (g == null) {
                    return null;
                }
                JsonObject item = goodsItem(g);
                item.addProperty("num", num);
                item.addProperty("cartId", str(in, "cartId"));
                item.addProperty("type", "normal");
                item.addProperty("present", "0");
                item.addProperty("tagLength", 0);
                item.addProperty("isgift", false);
                goods.add(item);
                amount += price(g) * num;
                maxIntegral += intOf(g, "maxIntegral") * num;
                clearance |= g.has("isClearance") && g.get("isClearance").getAsBoolean();
            }
        }
        double goodsAmount = amount;
        JsonObject post = Store.seedObject("postage");
        double postAmount = "self".equals(getType) || goodsAmount >= dbl(post, "free") ? 0 : dbl(post, "fee");
        double offer = 0;
        JsonArray coupons = new JsonArray();
        JsonArray used = new JsonArray();
        for (JsonObject c : userCoupons(uid, 0)) {
            JsonArray only = c.get("goodsIds").isJsonArray() ? c.getAsJsonArray("goodsIds") : new JsonArray();
            boolean forTheseGoods = only.size() == 0;
            for (JsonElement g : only) {
                forTheseGoods |= holds(goods, "goodsId", g.getAsString());
            }
            boolean useable = forTheseGoods && goodsAmount >= dbl(c, "minAmount");
            boolean selected = useable && holds(couponIds, "id", str(c, "id"));
            coupons.add(obj("id", intOf(c, "id"), "type", str(c, "type"), "title", str(c, "name"),
                    "value", str(c, "value"), "useable", useable, "selected", selected, "name", str(c, "name"),
                    "typeName", str(c, "typeName"), "info", str(c, "info"), "validityPeriod", str(c, "validityPeriod")));
            if (selected) {
                used.add(intOf(c, "id"));
                if ("reduce".equals(str(c, "type"))) {
                    offer += dbl(c, "value");
                } else if (goods(str(c, "giftGoodsId")) != null) {
                    JsonObject gift = goodsItem(goods(str(c, "giftGoodsId")));
                    String name = "【赠品】" + str(gift, "name");
                    gift.addProperty("name", name);
                    gift.addProperty("num", 1);
                    gift.addProperty("sellPrice", "0.00");
                    gift.addProperty("present", "1");
                    gift.addProperty("isgift", true);
                    gift.addProperty("tagLength", 4);
                    gift.addProperty("cartId", "");
                    gift.addProperty("type", "normal");
                    goods.add(gift);
                }
            }
        }
        amount = Math.max(0, goodsAmount + postAmount - offer);
        double integralAmount = Math.min(amount, Math.min(intOf(u, "integral"), maxIntegral) / 100.0);
        double wallet = Store.wallet(u);
        JsonObject a = address(uid, addressid);
        JsonObject d = obj("goods", goods, "combins", combins, "goodsAmount", money(goodsAmount),
                "postAmount", money(postAmount), "amount", money(amount), "discountAmount", money(amount - integralAmount),
                "discountIntegralAmount", money(integralAmount), "orderAvalableWallet", money(Math.min(wallet, amount)),
                "dstorderAvalableWallet", money(Math.min(wallet, amount - integralAmount)), "coupons", coupons,
                "couponOffer", money(offer), "usedCoupons", used,
                "icpunion", intOf(Store.seed, "icpunion"), "isClearance", clearance,
                "idnum", a == null ? "" : idnum(a), "addressid", a == null ? "" : str(a, "addressid"));
        if (a != null) {
            d.addProperty("customerName", str(a, "name"));
            copy(d, a, "phone", "province", "city", "area", "address");
        }
        return d;
    }

    private static String idnum(JsonObject a) {
        String checked = Store.realnames.get(str(a, "phone") + "|" + str(a, "name"));
        return checked != null ? checked : str(a, "idnum");
    }

    private static JsonObject queryCartInfo(Rpc.Req r) {
        int uid = r.i("customerid");
        if (Store.user(uid) == null) {
            return CustomerApi.NO_USER;
        }
        JsonObject d = checkout(uid, r.a("goods"), r.a("coupons"), r.s("addressid"), r.s("getType"));
        return d == null ? fail(1001, "商品不存在") : ok(d);
    }

    /** Places an order (status dfk): takes the wallet part (pay password) and the points at once. */
    private static JsonObject editOrder(Rpc.Req r) {
        JsonObject u = Store.user(r.uid());
        if (u == null) {
            return CustomerApi.NO_USER;
        }
        JsonObject d = checkout(r.uid(), r.a("goods"), r.a("coupons"), r.s("addressid"), r.s("getType"));
        if (d == null || d.getAsJsonArray("goods").size() + d.getAsJsonArray("combins").size() == 0) {
            return fail(1001, "商品不存在");
        }
        JsonObject address = address(r.uid(), r.s("addressid"));
        if (!"self".equals(r.s("getType")) && address == null) {
            return fail(1003, "请选择收货地址");
        }
        int points = r.i("integral") > 0 ? (int) Math.round(dbl(d, "discountIntegralAmount") * 100) : 0;
        double total = dbl(d, "amount") - points / 100.0;
        double walletFee = Math.min(Math.min(r.d("useWallet"), Store.wallet(u)), total);
        if (walletFee > 0) {
            JsonObject check = CustomerApi.payPassword(u, r.s("payPwd"));
            if (intOf(check, "code") != 1000) {
                return check;
            }
        }
        for (JsonElement e : d.getAsJsonArray("goods")) {
            JsonObject line = e.getAsJsonObject();
            int limit = intOf(goods(str(line, "goodsId")), "limitNum");
            if (!"1".equals(str(line, "present")) && limit > 0 && bought(r.uid(), str(line, "goodsId")) + intOf(line, "num") > limit) {
                return fail(1001, str(line, "name") + "每人限购" + limit + "件");
            }
        }
        if (!takeStock(d, 1)) {
            return fail(1001, "库存不足");
        }
        int orderId = Store.id();
        String orderno = Store.orderNo();
        JsonObject shop = Store.seedRow("shops", "shopId", r.s("shopId"));
        JsonObject o = obj("orderId", orderId, "orderNo", orderno, "orderno", orderno, "userid", r.uid(),
                "status", "dfk", "preStatus", "", "promotionTag", 0, "orderptype", "0", "createrTime", now(),
                "goodsFee", str(d, "goodsAmount"), "postFee", str(d, "postAmount"), "couponOffer", str(d, "couponOffer"),
                "couponGift", 0, "integral", points, "walletFee", money(walletFee), "amount", money(total),
                "due", money(total - walletFee), "paytype", "", "dtbStype", "self".equals(r.s("getType")) ? "3" : "1",
                "takeName", r.s("takeName"), "takePhone", r.s("takePhone"), "shopId", r.s("shopId"),
                "shopName", str(shop, "shopName"), "shopAddress", str(shop, "address"),
                "fixedPhone", str(shop, "fixedPhone"), "goodList", d.get("goods"), "combins", d.get("combins"),
                "couponIds", d.get("usedCoupons"), "companyName", "", "courierno", "", "info", obj("data", new JsonArray()));
        o.addProperty("name", str(address, "name"));
        copy(o, address == null ? new JsonObject() : address, "phone", "province", "city", "area", "address");
        Store.orders.add(o);
        if (walletFee > 0) {
            double fromUnable = Math.min(dbl(u, "unable"), walletFee);
            if (fromUnable > 0) {
                Store.fund(u, orderno, 0, "购物消费", -fromUnable, "dis", "订单" + orderno);
            }
            if (walletFee - fromUnable > 0) {
                Store.fund(u, orderno, 0, "购物消费", -(walletFee - fromUnable), "can", "订单" + orderno);
            }
        }
        if (points > 0) {
            Store.integral(u, -points, "购物抵扣", "spend", "order");
        }
        setCoupons(o, 1);
        for (JsonElement e : r.a("goods")) {
            String cartId = str(e.getAsJsonObject(), "cartId");
            Store.carts.removeIf(c -> intOf(c, "userid") == r.uid() && !cartId.isEmpty() && str(c, "cartId").equals(cartId));
        }
        StringBuilder names = new StringBuilder();
        for (JsonElement e : o.getAsJsonArray("goodList")) {
            names.append(names.length() > 0 ? "," : "").append(str(e.getAsJsonObject(), "name"));
        }
        for (JsonElement e : o.getAsJsonArray("combins")) {
            names.append(names.length() > 0 ? "," : "").append(str(e.getAsJsonObject(), "title"));
        }
        o.addProperty("goodname", names.toString());
        return ok(obj("orderId", orderId, "orderno", orderno, "amount", str(o, "due"), "goodname", names.toString()));
    }

    /** Takes (sign 1) or gives back (sign -1) the stock of the goods and sets of an order. */
    private static boolean takeStock(JsonObject order, int sign) {
        Map<String, Integer> need = new java.util.HashMap<>();
        JsonArray goods = order.getAsJsonArray(order.has("goodList") ? "goodList" : "goods");
        for (JsonElement e : goods) {
            need.merge(str(e.getAsJsonObject(), "goodsId"), intOf(e.getAsJsonObject(), "num"), Integer::sum);
        }
        for (JsonElement e : order.getAsJsonArray("combins")) {
            for (JsonElement m : e.getAsJsonObject().getAsJsonArray("goods")) {
                need.merge(str(m.getAsJsonObject(), "goodsId"),
                        intOf(m.getAsJsonObject(), "count") * intOf(e.getAsJsonObject(), "num"), Integer::sum);
            }
        }
        for (Map.Entry<String, Integer> n : need.entrySet()) {
            if (sign > 0 && intOf(goods(n.getKey()), "stockNum") < n.getValue()) {
                return false;
            }
        }
        for (Map.Entry<String, Integer> n : need.entrySet()) {
            JsonObject g = goods(n.getKey());
            g.addProperty("stockNum", intOf(g, "stockNum") - sign * n.getValue());
            g.addProperty("salesNum", intOf(g, "salesNum") + sign * n.getValue());
        }
        return true;
    }

    private static void setCoupons(JsonObject order, int status) {
        for (JsonElement id : order.getAsJsonArray("couponIds")) {
            for (JsonObject c : Store.coupons) {
                if (str(c, "id").equals(id.getAsString())) {
                    c.addProperty("status", status);
                }
            }
        }
    }

    /** The order whose key (orderId or orderno) equals the request's orderid / orderno. */
    private static JsonObject order(Rpc.Req r, String key) {
        for (JsonObject o : Store.orders) {
            if (str(o, key).equals(r.s(key.toLowerCase())) && !o.has("deleted")) {
                return o;
            }
        }
        return null;
    }

    /** Wallet-covered orders are paid now ("byWalletSuccess"); others get unpaid SDK parameters. */
    private static JsonObject payOrder(Rpc.Req r) {
        JsonObject o = order(r, "orderno");
        if (o == null) {
            return fail(1001, "订单不存在");
        }
        if (!"dfk".equals(str(o, "status"))) {
            return fail(1001, "订单已支付或已取消");
        }
        if (dbl(o, "due") <= 0.001) {
            o.addProperty("paytype", "3");
            Store.settleOrder(o);
            return ok(obj("payinfo", "byWalletSuccess"));
        }
        o.addProperty("paytype", r.s("paytype"));
        return ok(obj("payinfo", CustomerApi.payinfo(r.s("paytype"), str(o, "orderno"), dbl(o, "due"),
                r.s("goodname").isEmpty() ? str(o, "goodname") : r.s("goodname"))));
    }

    private static JsonObject orderItem(JsonObject o) {
        JsonObject item = o.deepCopy();
        JsonArray all = new JsonArray();
        all.addAll(o.getAsJsonArray("goodList"));
        for (JsonElement c : o.getAsJsonArray("combins")) {
            all.addAll(c.getAsJsonObject().getAsJsonArray("goods"));
        }
        item.add("goodsList", o.get("goodList"));
        item.add("allGoodsList", all);
        return item;
    }

    private static JsonObject queryOrderList(Rpc.Req r) {
        List<JsonElement> out = list();
        for (int i = Store.orders.size() - 1; i >= 0; i--) {
            JsonObject o = Store.orders.get(i);
            if (intOf(o, "userid") == r.uid() && !o.has("deleted")
                    && (r.s("status").isEmpty() || r.s("status").equals(str(o, "status")))) {
                out.add(orderItem(o));
            }
        }
        return ok(page(out, r));
    }

    /** The detail page's status codes: 1 unpaid, 2 paid, 4 sent, 6 completed, 7 cancelled. */
    private static final String[] DETAIL_STATUSES = {"", "dfk", "dfh", "", "dsh", "", "ywc", "yqx"};

    private static JsonObject getOrder(Rpc.Req r) {
        JsonObject o = order(r, "orderId");
        if (o == null) {
            return fail(1001, "订单不存在");
        }
        JsonObject item = orderItem(o);
        item.addProperty("status", "" + java.util.Arrays.asList(DETAIL_STATUSES).indexOf(str(o, "status")));
        return ok(item);
    }

    /** Cancels an unpaid order: the wallet part, the points and the coupons go back. */
    private static JsonObject cancelOrder(Rpc.Req r) {
        JsonObject o = order(r, "orderId");
        if (o == null) {
            return fail(1001, "订单不存在");
        }
        if (!"dfk".equals(str(o, "status"))) {
            return fail(1001, "订单已支付，不能取消");
        }
        JsonObject u = Store.user(intOf(o, "userid"));
        o.addProperty("status", "yqx");
        o.addProperty("reason", r.s("reason"));
        takeStock(o, -1);
        for (JsonObject f : Store.funds.toArray(new JsonObject[0])) {
            if (str(f, "orderno").equals(str(o, "orderno")) && intOf(f, "type") == 0) {
                Store.fund(u, str(o, "orderno"), 4, "订单退款", -dbl(f, "fee"), str(f, "bucket"), "取消订单退回");
            }
        }
        if (intOf(o, "integral") > 0) {
            Store.integral(u, intOf(o, "integral"), "取消订单退回", "get", "refund");
        }
        setCoupons(o, 0);
        return ok();
    }

    /** The user confirms receipt: a paid order is completed. */
    private static JsonObject updateOrderStatus(Rpc.Req r) {
        JsonObject o = order(r, "orderId");
        if (o == null || intOf(o, "userid") != r.uid()) {
            return fail(1001, "订单不存在");
        }
        if (!"dfh".equals(str(o, "status")) && !"dsh".equals(str(o, "status"))) {
            return fail(1001, "订单状态不能确认收货");
        }
        o.addProperty("status", "ywc");
        Store.track(o, "您已确认收货，订单完成");
        return ok();
    }

    private static final String[] STATUSES = {"", "dfk", "dfh", "dsh", "ywc", "yqx"};

    /**
     * The shop side's status change (1 dfk, 2 dfh, 3 dsh, 4 ywc, 5 yqx) moves a paid order on only:
     * paying and cancelling go through pay_order and cancel_order.
     */
    private static JsonObject editOrderStatus(Rpc.Req r) {
        JsonObject o = order(r, "orderId");
        int s = r.i("status");
        if (o == null || !str(o, "shopId").equals(r.s("shopid")) || s < 3 || s > 4
                || java.util.Arrays.asList(STATUSES).indexOf(str(o, "status")) < 2) {
            return fail(1003, "参数错误");
        }
        o.addProperty("status", STATUSES[s]);
        if (s == 3) {
            o.addProperty("companyName", str(o, "shopName") + "配送");
            o.addProperty("courierno", str(o, "orderno"));
            Store.track(o, "商品已由" + str(o, "shopName") + "发出");
        }
        return ok();
    }

    private static JsonObject deleteOrder(Rpc.Req r) {
        JsonObject o = order(r, "orderId");
        if (o == null || intOf(o, "userid") != r.uid()) {
            return fail(1001, "订单不存在");
        }
        if (!"ywc".equals(str(o, "status")) && !"yqx".equals(str(o, "status"))) {
            return fail(1001, "订单未完成，不能删除");
        }
        o.addProperty("deleted", true);
        return ok();
    }

    // ---- addresses ----

    private static JsonObject queryAddressList(Rpc.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject a : Store.addresses) {
            if (intOf(a, "userid") == r.uid()) {
                JsonObject item = a.deepCopy();
                item.addProperty("idnum", idnum(a));
                out.add(item);
            }
        }
        return ok(out);
    }

    private static JsonObject queryAddressInfo(Rpc.Req r) {
        for (JsonObject a : Store.addresses) {
            if (intOf(a, "userid") == r.uid() && str(a, "addressid").equals(r.s("addressid"))) {
                JsonObject item = a.deepCopy();
                item.addProperty("idnum", idnum(a));
                return ok(item);
            }
        }
        return fail(1001, "地址不存在");
    }

    private static final String[] ADDRESS = {"name", "phone", "province", "city", "area", "address"};

    /** add / update / remove / updateStatus (make it the default); the first address is the default. */
    private static JsonObject editAddress(Rpc.Req r) {
        int uid = r.uid();
        if (Store.user(uid) == null) {
            return CustomerApi.NO_USER;
        }
        JsonArray info = r.a("addressInfo");
        JsonObject in = info.size() > 0 ? info.get(0).getAsJsonObject() : new JsonObject();
        String op = r.s("operate");
        if ("add".equals(op)) {
            JsonObject a = copy(obj("addressid", Store.id(), "userid", uid, "idnum", "",
                    "isDefault", address(uid, "") == null ? "1" : "0"), in, ADDRESS);
            Store.addresses.add(a);
            return ok(obj("addressid", intOf(a, "addressid")));
        }
        JsonObject a = null;
        for (JsonObject x : Store.addresses) {
            if (intOf(x, "userid") == uid && str(x, "addressid").equals(r.s("addressid"))) {
                a = x;
            }
        }
        if (a == null) {
            return fail(1001, "地址不存在");
        }
        if ("update".equals(op)) {
            for (String k : ADDRESS) {
                if (in.has(k)) {
                    a.addProperty(k, str(in, k));
                }
            }
        } else if ("remove".equals(op)) {
            Store.addresses.remove(a);
            if ("1".equals(str(a, "isDefault"))) {
                for (JsonObject x : Store.addresses) {
                    if (intOf(x, "userid") == uid) {
                        x.addProperty("isDefault", "1");
                        break;
                    }
                }
            }
        } else if ("updateStatus".equals(op)) {
            for (JsonObject x : Store.addresses) {
                if (intOf(x, "userid") == uid) {
                    x.addProperty("isDefault", x == a ? "1" : "0");
                }
            }
        } else {
            return fail(1003, "参数错误");
        }
        return ok();
    }

    // ---- coupons ----

    /** The coupon tabs ask by status 1 unused, 2 used, 3 expired. */
    private static JsonObject queryCouponList(Rpc.Req r) {
        return ok(page(userCoupons(r.uid(), r.i("status") - 1), r));
    }

    /** Templates on offer (for the goods, when one is given), each saying if the user took it. */
    private static JsonObject couponReceiveList(Rpc.Req r) {
        List<JsonElement> out = list();
        for (JsonElement e : Store.seed("couponTemplates")) {
            JsonObject t = e.getAsJsonObject();
            JsonArray only = t.has("goodsIds") ? t.getAsJsonArray("goodsIds") : new JsonArray();
            if (r.s("goodsId").isEmpty() || only.size() == 0 || holds(only, "", r.s("goodsId"))) {
                JsonObject row = copy(obj("id", intOf(t, "id")), t, "name", "type", "typeName", "value", "info");
                row.addProperty("validityPeriod", "领取后" + intOf(t, "validDays") + "天内有效");
                row.addProperty("received", received(r.uid(), str(t, "id")));
                out.add(row);
            }
        }
        return ok(page(out, r));
    }

    private static boolean received(int uid, String templateId) {
        for (JsonObject c : Store.coupons) {
            if (intOf(c, "userId") == uid && str(c, "templateId").equals(templateId)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject couponReceive(Rpc.Req r) {
        JsonObject t = Store.seedRow("couponTemplates", "id", r.s("couponId"));
        if (Store.user(r.uid()) == null) {
            return CustomerApi.NO_USER;
        }
        if (t == null) {
            return fail(1001, "优惠券不存在");
        }
        if (received(r.uid(), r.s("couponId"))) {
            return fail(1001, "您已领取过该优惠券");
        }
        long now = System.currentTimeMillis();
        Store.coupons.add(obj("id", Store.id(), "userId", r.uid(), "templateId", r.s("couponId"), "status", 0,
                "receiveTime", Rpc.time(now), "expireTime", Rpc.time(now + intOf(t, "validDays") * 86400000L)));
        JsonObject answer = ok();
        answer.addProperty("message", "领取成功");
        return answer;
    }

    /** 2030 while the user has a recharge begun in the last 30 minutes and not paid yet, else 1000. */
    private static JsonObject waitingGiftOrder(Rpc.Req r) {
        String since = Rpc.time(System.currentTimeMillis() - 30 * 60000L);
        for (JsonObject rc : Store.recharges) {
            if (intOf(rc, "userid") == r.uid() && "pending".equals(str(rc, "status"))
                    && str(rc, "createTime").compareTo(since) >= 0) {
                return fail(2030, "您有未完成的充值订单");
            }
        }
        return ok();
    }

    // ---- shops ----

    private static JsonObject queryShopDetails(Rpc.Req r) {
        JsonObject s = Store.seedRow("shops", "shopId", r.s("shopId"));
        return s == null ? fail(1001, "门店不存在") : ok(s);
    }

    private static JsonObject queryShopUserInfo(Rpc.Req r) {
        JsonObject s = Store.seedRow("shops", "shopId", r.s("shopId"));
        JsonObject u = s == null ? null : Store.user(intOf(s, "serviceUserId"));
        if (u == null) {
            return fail(1001, "该门店暂无客服");
        }
        return ok(obj("userId", intOf(u, "userid"), "nickName", str(u, "username"), "icon", str(u, "usericon")));
    }

    private ShopApi() {
    }
}
