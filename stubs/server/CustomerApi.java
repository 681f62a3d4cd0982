/* Stands in for the app's server (not served by any registry): rest/customer/customer, accounts,
   codes, passwords, messages, points and the wallet (recharge, withdrawal, funds ledger). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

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
import static server.Rpc.today;

final class CustomerApi {

    static void register(Map<String, Rpc.Handler> t) {
        t.put("get_captcha", CustomerApi::getCaptcha);
        t.put("check_captcha", r -> Store.codeMatches(r.s("phone"), r.s("captcha")) ? ok() : fail(1016, "验证码错误"));
        t.put("sendMailCode", CustomerApi::sendMailCode);
        t.put("checkMailCode", r -> Store.codeMatches(r.s("mail"), r.s("code")) ? ok() : fail(1016, "验证码错误"));
        t.put("do_login", CustomerApi::doLogin);
        t.put("enterprise_login", CustomerApi::enterpriseLogin);
        t.put("third_party_login", CustomerApi::thirdPartyLogin);
        t.put("bind_account", CustomerApi::bindAccount);
        t.put("check_phone_registered", r -> ok(Store.userBy("phone", r.s("phone")) == null ? 0 : 1));
        t.put("query_user_info", CustomerApi::queryUserInfo);
        t.put("update_user_info", CustomerApi::updateUserInfo);
        t.put("update_jg_regid", r -> set(r, "regid", r.s("regid")));
        t.put("update_user_position", CustomerApi::updatePosition);
        t.put("update_user_secure_phone", CustomerApi::updateSecurePhone);
        t.put("bind_invite_code", CustomerApi::bindInviteCode);
        t.put("query_share_code", CustomerApi::queryShareCode);
        t.put("query_contacts", CustomerApi::queryContacts);
        t.put("query_professor_info", r -> user(r) == null ? ok() : ok(user(r).get("professor")));
        t.put("submit_professor_info", CustomerApi::submitProfessorInfo);
        t.put("check_login_password", CustomerApi::checkLoginPassword);
        t.put("update_login_password", CustomerApi::updateLoginPassword);
        t.put("reset_login_password", CustomerApi::resetLoginPassword);
        t.put("set_pay_password", CustomerApi::setPayPassword);
        t.put("reset_pay_password", CustomerApi::resetPayPassword);
        t.put("verify_pay_password", CustomerApi::verifyPayPassword);
        t.put("check_pay_password", CustomerApi::checkPayPassword);
        t.put("add_realname_auth", CustomerApi::addRealnameAuth);
        t.put("check_realname", CustomerApi::checkRealname);
        t.put("query_message", CustomerApi::queryMessage);
        t.put("do_signin", r -> addIntegral(r, "sign"));
        t.put("add_integral", r -> addIntegral(r, r.s("type")));
        t.put("query_version", r -> ok(Store.seedObject("version")));
        t.put("do_feedback", CustomerApi::doFeedback);
        t.put("query_adpage", CustomerApi::queryAdpage);
        t.put("allsharelist", ShareApi::allShareList);
        t.put("my_wallet", CustomerApi::myWallet);
        t.put("my_wallet_candraw", r -> walletRows(r, "can"));
        t.put("my_wallet_disdraw", r -> walletRows(r, "dis"));
        t.put("query_funds_history", CustomerApi::queryFundsHistory);
        t.put("query_funds_info", CustomerApi::queryFundsInfo);
        t.put("query_income_list", CustomerApi::queryIncomeList);
        t.put("query_recharge_money_list", r -> ok(Store.seedObject("rechargeMoneys")));
        t.put("get_recharge_info", CustomerApi::getRechargeInfo);
        t.put("query_withdraw_base_info", CustomerApi::queryWithdrawBaseInfo);
        t.put("calculate_service_fee", r -> ok(serviceFee(r.d("amount"), r.s("type"))));
        t.put("bind_third_account", CustomerApi::bindThirdAccount);
        t.put("unbind_third_account", CustomerApi::unbindThirdAccount);
        t.put("add_withdraw", CustomerApi::addWithdraw);
        t.put("query_withdraw_info", CustomerApi::queryWithdrawInfo);
    }

    static JsonObject user(Rpc.Req r) {
        return Store.user(r.uid());
    }

    static final JsonObject NO_USER = fail(1002, "登录超时，请重新登录");

    private static JsonObject set(Rpc.Req r, String key, String value) {
        JsonObject u = user(r);
        if (u == null) {
            return NO_USER;
        }
        u.addProperty(key, value);
        return ok();
    }

    // ---- codes and sign-in ----

    private static JsonObject getCaptcha(Rpc.Req r) {
        if (r.s("phone").isEmpty()) {
            return fail(1003, "请输入手机号码");
        }
        Store.sendCode(r.s("phone"), "captcha");
        // the code goes out as a text message would (the server log), not in the answer
        return ok(obj("phone", r.s("phone"), "captcha", ""));
    }

    private static JsonObject sendMailCode(Rpc.Req r) {
        if (r.s("mail").isEmpty()) {
            return fail(1003, "请输入邮箱");
        }
        Store.sendCode(r.s("mail"), "mail code");
        return ok();
    }

    /** Answers {userid, lastdate} and stamps this login ("" lastdate = first login). */
    private static JsonObject loggedIn(JsonObject u) {
        JsonObject data = obj("userid", intOf(u, "userid"), "lastdate", str(u, "lastdate"),
                "username", str(u, "username"));
        u.addProperty("lastdate", now());
        return ok(data);
    }

    private static JsonObject doLogin(Rpc.Req r) {
        String type = r.s("logintype");
        String openid = r.s("openid");
        if (openid.isEmpty()) {
            return fail(1003, "参数错误");
        }
        JsonObject u;
        if ("phone".equals(type)) {
            if (!Store.codeMatches(openid, r.s("accesstoken"))) {
                return fail(1016, "验证码错误");
            }
            u = Store.userBy("phone", openid);
            if (u == null) {
                u = Store.newUser();
                u.addProperty("phone", openid);
            }
        } else {
            u = socialUser(type, openid);
            if (u == null) {
                u = Store.newUser();
                u.getAsJsonObject("social").addProperty(type, openid);
            }
        }
        return loggedIn(u);
    }

    private static JsonObject socialUser(String type, String openid) {
        for (JsonObject u : Store.users.values()) {
            if (openid.equals(str(u.getAsJsonObject("social"), type))) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject enterpriseLogin(Rpc.Req r) {
        String account = r.s("account");
        for (JsonObject u : Store.users.values()) {
            if (u.get("isEnterprise").getAsBoolean() && !account.isEmpty()
                    && (account.equals(str(u, "account")) || account.equalsIgnoreCase(str(u, "email")))) {
                if (!str(u, "loginPwd").equalsIgnoreCase(r.s("password"))) {
                    return fail(2032, "密码错误");
                }
                return loggedIn(u);
            }
        }
        return fail(1001, "账号不存在");
    }

    private static JsonObject thirdPartyLogin(Rpc.Req r) {
        JsonObject u = socialUser(r.s("logintype"), r.s("openid"));
        if (u == null) {
            return ok("");
        }
        return ok(obj("userid", intOf(u, "userid"), "logintype", r.s("logintype"), "openid", r.s("openid"),
                "phone", str(u, "phone")));
    }

    private static JsonObject bindAccount(Rpc.Req r) {
        String type = r.s("logintype");
        String openid = r.s("openid");
        JsonObject u = Store.userBy("phone", r.s("phone"));
        JsonObject owner = openid.isEmpty() ? null : socialUser(type, openid);
        if (u != null && !openid.isEmpty() && !str(u.getAsJsonObject("social"), type).isEmpty()
                && !openid.equals(str(u.getAsJsonObject("social"), type))) {
            return fail(1060, "该手机号已绑定其他账号，是否使用手机号登录？");
        }
        if (owner != null && u != null && owner != u) {
            return fail(1061, "该账号已绑定其他手机号，是否使用手机号登录？");
        }
        if (u == null) {
            u = owner != null ? owner : Store.newUser();
            u.addProperty("phone", r.s("phone"));
        }
        if (!openid.isEmpty() && !type.isEmpty() && !"phone".equals(type)) {
            u.getAsJsonObject("social").addProperty(type, openid);
        }
        u.addProperty("lastdate", now());
        return ok(intOf(u, "userid"));
    }

    // ---- profile ----

    static int count(List<JsonObject> rows, String userKey, int uid, String key, String value) {
        int n = 0;
        for (JsonObject o : rows) {
            if (intOf(o, userKey) == uid && (key == null || value.equals(str(o, key)))
                    && !o.has("deleted")) {
                n++;
            }
        }
        return n;
    }

    private static JsonObject queryUserInfo(Rpc.Req r) {
        int target = r.uid();
        int viewer = r.has("customerid") ? r.i("customerid") : target;
        JsonObject u = Store.user(target);
        if (u == null) {
            return fail(1001, "用户不存在");
        }
        boolean self = viewer == target;
        JsonObject d = Store.userRow(target, viewer);
        copy(d, u, "height", "weight", "birthday", "isrecommend");
        d.addProperty("Isrecommend", str(u, "isrecommend"));
        d.addProperty("phone", self ? str(u, "phone") : "");
        d.addProperty("email", self ? str(u, "email") : "");
        d.addProperty("coupons", self ? ShopApi.couponCount(target, null) : 0);
        d.addProperty("giftCount", self ? ShopApi.couponCount(target, "gift") : 0);
        d.addProperty("funds", self ? money(Store.wallet(u)) : "0.00");
        d.addProperty("waitpay", self ? count(Store.orders, "userid", target, "status", "dfk") : 0);
        d.addProperty("waitsend", self ? count(Store.orders, "userid", target, "status", "dfh") : 0);
        d.addProperty("waitgot", self ? count(Store.orders, "userid", target, "status", "dsh") : 0);
        d.addProperty("waitevaluation", self ? count(Store.orders, "userid", target, "status", "ywc") : 0);
        d.addProperty("isPasswordSet", !str(u, "payPwd").isEmpty());
        d.addProperty("isEnterprise", u.get("isEnterprise").getAsBoolean());
        d.addProperty("isRealName", !str(u, "idnum").isEmpty());
        return ok(d);
    }

    private static final String[] PROFILE = {"username", "usericon", "sex", "height", "weight", "birthday"};

    private static JsonObject updateUserInfo(Rpc.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return NO_USER;
        }
        JsonObject from = r.body;
        for (Map.Entry<String, JsonElement> e : r.body.entrySet()) {
            if (e.getValue().isJsonObject()) {
                from = e.getValue().getAsJsonObject();
            }
        }
        for (JsonObject src : new JsonObject[]{r.body, from}) {
            for (String k : PROFILE) {
                if (src.has(k) && !src.get(k).isJsonNull()) {
                    u.addProperty(k, str(src, k));
                }
            }
        }
        return ok();
    }

    private static JsonObject updatePosition(Rpc.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return NO_USER;
        }
        u.addProperty("longitude", r.s("longitude"));
        u.addProperty("latitude", r.s("latitude"));
        return ok();
    }

    private static JsonObject updateSecurePhone(Rpc.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return NO_USER;
        }
        String newPhone = r.s("newphone");
        if (!r.s("oldphone").isEmpty() && !Store.codeMatches(r.s("oldphone"), r.s("oldcaptcha"))) {
            return fail(1016, "验证码错误");
        }
        if (newPhone.isEmpty()) {
            return ok();
        }
        if (!Store.codeMatches(newPhone, r.s("newcaptcha"))) {
            return fail(1016, "验证码错误");
        }
        JsonObject other = Store.userBy("phone", newPhone);
        if (other != null && other != u) {
            return fail(1018, "该手机号已绑定其他账号");
        }
        u.addProperty("phone", newPhone);
        return ok();
    }

    // ---- invitations and professor ----

    private static JsonObject bindInviteCode(Rpc.Req r) {
        JsonObject u = user(r);
        JsonObject inviter = Store.userBy("inviteCode", r.s("code"));
        if (u == null || inviter == null || inviter == u || intOf(u, "inviter") != 0) {
            return fail(1001, "邀请码无效");
        }
        u.addProperty("inviter", intOf(inviter, "userid"));
        u.addProperty("invitedAt", now());
        return ok();
    }

    private static List<JsonObject> invitees(int uid) {
        List<JsonObject> out = list();
        for (JsonObject u : Store.users.values()) {
            if (intOf(u, "inviter") == uid) {
                out.add(u);
            }
        }
        return out;
    }

    private static JsonObject queryShareCode(Rpc.Req r) throws Exception {
        JsonObject u = user(r);
        if (u == null) {
            return NO_USER;
        }
        List<JsonObject> first = invitees(r.uid());
        int two = 0;
        int third = 0;
        for (JsonObject a : first) {
            List<JsonObject> second = invitees(intOf(a, "userid"));
            two += second.size();
            for (JsonObject b : second) {
                third += invitees(intOf(b, "userid")).size();
            }
        }
        return ok(obj("code", str(u, "inviteCode"), "qrimg", qrImage(str(u, "inviteCode")),
                "recoms", first.size() + two + third, "first", first.size(), "two", two, "third", third));
    }

    /**
     * The URL of a QR image holding an invitation code (the app's scanners bind a scanned 6-digit
     * code), drawn once and served with the uploads.
     */
    private static String qrImage(String code) throws Exception {
        String name = "qr-" + code + ".png";
        if (!Store.files.containsKey(name)) {
            BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            Store.files.put(name, png.toByteArray());
        }
        return "http://api.example:" + AppServer.PORT + "/red-api/upload/" + name;
    }

    private static JsonObject queryContacts(Rpc.Req r) {
        List<JsonObject> rows = list();
        for (JsonObject u : invitees(r.uid())) {
            rows.add(obj("phone", str(u, "phone"), "addtime", str(u, "invitedAt")));
        }
        return ok(obj("users", page(rows, r)));
    }

    private static JsonObject submitProfessorInfo(Rpc.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return NO_USER;
        }
        JsonObject p = r.has("user") && r.body.get("user").isJsonObject() ? r.body.getAsJsonObject("user") : r.body;
        JsonObject prof = copy(new JsonObject(), p, "verifyType", "userName", "userGender", "idCardNum", "userDesc");
        prof.add("idImgUrls", r.a("idcards"));
        prof.add("certImgUrls", r.a("photos"));
        prof.add("labels", r.a("labels"));
        prof.addProperty("status", "pending");
        u.add("professor", prof);
        return ok();
    }

    // ---- passwords (all MD5 hex, compared ignoring case) ----

    private static JsonObject checkLoginPassword(Rpc.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return NO_USER;
        }
        return str(u, "loginPwd").equalsIgnoreCase(r.s("password")) ? ok() : fail(1001, "密码错误");
    }

    private static JsonObject updateLoginPassword(Rpc.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return NO_USER;
        }
        if (!str(u, "loginPwd").equalsIgnoreCase(r.s("oldpassword"))) {
            return fail(1001, "原密码错误");
        }
        return newPassword(u, "loginPwd", r.s("password"), r.s("repassword"));
    }

    private static JsonObject newPassword(JsonObject u, String key, String pwd, String again) {
        if (pwd.isEmpty() || !pwd.equalsIgnoreCase(again)) {
            return fail(1003, "两次输入的密码不一致");
        }
        u.addProperty(key, pwd.toLowerCase());
        if ("payPwd".equals(key)) {
            u.addProperty("payErrNum", 0);
        }
        return ok();
    }

    private static JsonObject resetLoginPassword(Rpc.Req r) {
        JsonObject u = Store.userBy("email", r.s("mail"));
        if (!Store.codeMatches(r.s("mail"), r.s("code"))) {
            return fail(1016, "验证码错误");
        }
        if (u == null) {
            return fail(1001, "账号不存在");
        }
        return newPassword(u, "loginPwd", r.s("password"), r.s("repassword"));
    }

    private static JsonObject setPayPassword(Rpc.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return NO_USER;
        }
        if (!str(u, "payPwd").isEmpty() && !str(u, "payPwd").equalsIgnoreCase(r.s("oldpwd"))) {
            return fail(1027, "原支付密码错误");
        }
        return newPassword(u, "payPwd", r.s("pwd"), r.s("repwd"));
    }

    private static JsonObject resetPayPassword(Rpc.Req r) {
        String to = r.s("phone").isEmpty() ? r.s("mail") : r.s("phone");
        if (!Store.codeMatches(to, r.s("captcha"))) {
            return fail(1016, "验证码错误");
        }
        JsonObject u = Store.userBy(r.s("phone").isEmpty() ? "email" : "phone", to);
        if (u == null) {
            return fail(1001, "账号不存在");
        }
        return newPassword(u, "payPwd", r.s("pwd"), r.s("repwd"));
    }

    private static JsonObject verifyPayPassword(Rpc.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return NO_USER;
        }
        return payPassword(u, r.s("pwd"));
    }

    /** Today's wrong pay-password tries; the count starts again each day. */
    static int payErrors(JsonObject u) {
        return today().equals(str(u, "payErrDay")) ? intOf(u, "payErrNum") : 0;
    }

    /** Checks a pay password: 1000, 1027 (wrong, data.err_num) or 2011 (5 wrong tries today). */
    static JsonObject payPassword(JsonObject u, String pwd) {
        int errors = payErrors(u);
        if (errors >= 5) {
            JsonObject f = fail(2011, "支付密码已锁定，请明天再试");
            f.add("data", obj("err_num", errors));
            return f;
        }
        if (!str(u, "payPwd").isEmpty() && str(u, "payPwd").equalsIgnoreCase(pwd)) {
            u.addProperty("payErrNum", 0);
            return ok(obj("err_num", 0));
        }
        u.addProperty("payErrDay", today());
        u.addProperty("payErrNum", ++errors);
        JsonObject f = errors >= 5 ? fail(2011, "支付密码已锁定，请明天再试")
                : fail(1027, "支付密码错误，还可以输入" + (5 - errors) + "次");
        f.add("data", obj("err_num", errors));
        return f;
    }

    private static JsonObject checkPayPassword(Rpc.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return NO_USER;
        }
        if (!"1".equals(r.s("type"))) {
            return ok(obj("err_num", payErrors(u)));
        }
        return payPassword(u, r.s("pwd"));
    }

    private static JsonObject addRealnameAuth(Rpc.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return NO_USER;
        }
        if (r.s("realname").isEmpty() || r.s("idnum").isEmpty()) {
            return fail(1003, "请填写姓名和身份证号");
        }
        u.addProperty("realname", r.s("realname"));
        u.addProperty("idnum", r.s("idnum"));
        return ok();
    }

    private static JsonObject checkRealname(Rpc.Req r) {
        if (r.s("realname").isEmpty() || r.s("idnum").isEmpty()) {
            return fail(1003, "请填写姓名和身份证号");
        }
        Store.realnames.put(r.s("phone") + "|" + r.s("realname"), r.s("idnum"));
        return ok();
    }

    // ---- messages, points, misc ----

    private static JsonObject queryMessage(Rpc.Req r) {
        List<JsonObject> rows = list();
        for (int i = Store.messages.size() - 1; i >= 0; i--) {
            JsonObject m = Store.messages.get(i);
            if (intOf(m, "userid") == r.uid() && intOf(m, "msgid") > r.i("msgid")) {
                rows.add(m);
            }
        }
        return ok(page(rows, r));
    }

    /** A points rule from the seed tree whose action is the given one. */
    private static JsonObject rule(String action) {
        for (JsonElement e : Store.seed("integralRules")) {
            if (action.equals(str(e.getAsJsonObject(), "action"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Adds the points of a rule once more today if its daily limit allows: integral "200", else "0". */
    private static JsonObject addIntegral(Rpc.Req r, String action) {
        JsonObject u = user(r);
        JsonObject rule = rule(action);
        if (u == null) {
            return NO_USER;
        }
        if (rule == null) {
            return fail(1003, "未知积分类型");
        }
        int done = 0;
        for (JsonObject row : Store.integrals) {
            if (intOf(row, "userid") == r.uid() && action.equals(str(row, "action"))
                    && str(row, "createTime").startsWith(today())) {
                done++;
            }
        }
        int limit = intOf(rule, "limitperday");
        if (limit > 0 && done >= limit) {
            return ok(obj("integral", "0"));
        }
        Store.integral(u, intOf(rule, "integral"), str(rule, "name"), "get", action);
        return ok(obj("integral", "200"));
    }

    private static JsonObject doFeedback(Rpc.Req r) {
        Store.feedbacks.add(obj("userid", r.uid(), "type", r.s("type"), "body", r.s("body"), "style", r.s("style"),
                "orderId", r.s("orderId"), "imageurls", r.a("imageurls"), "createTime", now()));
        return ok();
    }

    private static JsonObject queryAdpage(Rpc.Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.seed("adpages")) {
            if (r.s("type").isEmpty() || r.s("type").equals(str(e.getAsJsonObject(), "type"))) {
                out.add(e);
            }
        }
        return ok(out);
    }

    // ---- wallet ----

    private static JsonObject myWallet(Rpc.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return NO_USER;
        }
        double income = 0;
        for (JsonObject f : Store.funds) {
            if (intOf(f, "userId") == r.uid() && intOf(f, "type") == 8) {
                income += dbl(f, "fee");
            }
        }
        return ok(obj("funds", money(Store.wallet(u)), "useableFunds", money(dbl(u, "useable")),
                "unableFunds", money(dbl(u, "unable")), "integral", "" + intOf(u, "integral"),
                "income", money(income), "coupons", ShopApi.couponCount(r.uid(), null),
                "giftCount", ShopApi.couponCount(r.uid(), "gift"), "reduceCount", ShopApi.couponCount(r.uid(), "reduce")));
    }

    private static List<JsonObject> ledger(int uid, String bucket, String type) {
        List<JsonObject> rows = list();
        for (int i = Store.funds.size() - 1; i >= 0; i--) {
            JsonObject f = Store.funds.get(i);
            if (intOf(f, "userId") == uid && (bucket == null || bucket.equals(str(f, "bucket")))
                    && (type.isEmpty() || type.equals(str(f, "type")))) {
                rows.add(f);
            }
        }
        return rows;
    }

    private static JsonObject walletRows(Rpc.Req r, String bucket) {
        JsonArray out = new JsonArray();
        for (JsonObject f : ledger(r.uid(), bucket, "")) {
            out.add(obj("title", str(f, "typeName"), "desc", str(f, "createTime") + " " + str(f, "mdesc"),
                    "fee", str(f, "fee")));
        }
        return ok(out);
    }

    private static JsonObject queryFundsHistory(Rpc.Req r) {
        return ok(page(ledger(r.uid(), null, r.s("type")), r));
    }

    /** The ledger row of an order number: the one of the asked type (feetype) if the order has several. */
    private static JsonObject queryFundsInfo(Rpc.Req r) {
        JsonObject found = null;
        for (JsonObject f : ledger(r.uid(), null, "")) {
            if (str(f, "orderno").equals(r.s("orderno")) && (found == null || str(f, "type").equals(r.s("feetype")))) {
                found = f;
            }
        }
        if (found == null) {
            return fail(1001, "交易记录不存在");
        }
        JsonObject d = copy(new JsonObject(), found, "phone", "createTime", "fee", "typeName", "type", "orderno");
        d.addProperty("amount", money(Math.abs(dbl(found, "fee"))));
        return ok(d);
    }

    private static JsonObject queryIncomeList(Rpc.Req r) {
        List<JsonObject> rows = list();
        double total = 0;
        for (JsonObject f : ledger(r.uid(), null, "8")) {
            rows.add(obj("fee", str(f, "fee"), "incomeTime", str(f, "createTime"), "typeName", str(f, "typeName")));
            total += dbl(f, "fee");
        }
        return ok(obj("total", money(total), "incomes", page(rows, r)));
    }

    /** Parameters a payment SDK would take; nothing here can pay them (see Store.markOrderPaid). */
    static String payinfo(String payType, String orderno, double amount, String subject) {
        if ("2".equals(payType)) {
            // The prepayid is built from the order number rather than issued by WeChat Pay's
            // unified-order call, and sign is the fixed text UNSIGNED where WeChat Pay expects a
            // signature over these fields, so the WeChat SDK cannot start a payment with them.
            return obj("appid", "YOUR_WECHAT_APP_ID", "partnerid", "1900000109", "prepayid", "wx" + orderno,
                    "package", "Sign=WXPay", "noncestr", Store.code() + Store.code(),
                    "timestamp", "" + System.currentTimeMillis() / 1000, "sign", "UNSIGNED").toString();
        }
        return "app_id=YOUR_ALIPAY_APP_ID&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                + obj("out_trade_no", orderno, "total_amount", money(amount), "subject", subject) + "&sign=UNSIGNED";
    }

    private static JsonObject getRechargeInfo(Rpc.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return NO_USER;
        }
        if (r.d("amount") <= 0) {
            return fail(1003, "请输入充值金额");
        }
        double gift = 0;
        for (JsonElement e : Store.seedObject("rechargeMoneys").getAsJsonArray("moneys")) {
            if (Math.abs(dbl(e.getAsJsonObject(), "fee") - r.d("amount")) < 0.001) {
                gift = dbl(e.getAsJsonObject(), "gift");
            }
        }
        String orderno = Store.orderNo();
        Store.recharges.add(obj("orderno", orderno, "userid", r.uid(), "amount", money(r.d("amount")),
                "gift", money(gift), "type", r.s("type"), "status", "pending", "createTime", now()));
        return ok(obj("orderno", orderno, "payinfo", payinfo(r.s("type"), orderno, r.d("amount"), "余额充值")));
    }

    private static JsonObject queryWithdrawBaseInfo(Rpc.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return NO_USER;
        }
        JsonObject acct = u.getAsJsonObject("thirdAccounts").getAsJsonObject(r.s("type"));
        JsonObject d = copy(new JsonObject(), Store.seedObject("withdraw"), "minWithdraw", "minTax", "rate");
        d.addProperty("account", str(acct, "account"));
        d.addProperty("actname", str(acct, "actname"));
        d.addProperty("amount", money(dbl(u, "useable")));
        d.addProperty("phone", str(u, "phone"));
        d.addProperty("realname", str(u, "realname"));
        return ok(d);
    }

    /** The service fee of a withdrawal: rate per cent of the amount, taken out of the amount. */
    static JsonObject serviceFee(double amount, String type) {
        JsonObject w = Store.seedObject("withdraw");
        double fee = Math.min(Math.round(amount * dbl(w, "rate")) / 100.0, amount);
        JsonArray detail = new JsonArray();
        detail.add(obj("type", "service", "name", "服务费", "fee", money(fee)));
        return obj("actual_fee", money(amount - fee), "fee", money(fee), "name", "服务费", "type", type,
                "fee_detail", detail);
    }

    private static JsonObject bindThirdAccount(Rpc.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return NO_USER;
        }
        JsonObject accounts = u.getAsJsonObject("thirdAccounts");
        if (!str(accounts.getAsJsonObject(r.s("type")), "account").isEmpty()) {
            return fail(2002, "您已绑定提现账号，请先解绑");
        }
        for (JsonObject other : Store.users.values()) {
            if (other != u && r.s("account").equals(str(other.getAsJsonObject("thirdAccounts").getAsJsonObject(r.s("type")), "account"))) {
                return fail(2002, "该账号已被其他用户绑定");
            }
        }
        accounts.add(r.s("type"), obj("account", r.s("account"), "actname", r.s("actname")));
        return ok();
    }

    private static JsonObject unbindThirdAccount(Rpc.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return NO_USER;
        }
        JsonObject accounts = u.getAsJsonObject("thirdAccounts");
        if (!r.s("account").equals(str(accounts.getAsJsonObject(r.s("type")), "account"))) {
            return fail(1001, "未绑定该账号");
        }
        accounts.remove(r.s("type"));
        return ok();
    }

    private static JsonObject addWithdraw(Rpc.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return NO_USER;
        }
        if (!Store.codeMatches(str(u, "phone"), r.s("code"))) {
            return fail(1016, "验证码错误");
        }
        JsonObject check = payPassword(u, r.s("password"));
        if (intOf(check, "code") != 1000) {
            return check;
        }
        JsonObject acct = u.getAsJsonObject("thirdAccounts").getAsJsonObject(r.s("type"));
        double amount = r.d("amount");
        if (acct == null) {
            return fail(2002, "请先绑定提现账号");
        }
        if (amount < dbl(Store.seedObject("withdraw"), "minWithdraw")) {
            return fail(2002, "提现金额不能低于" + str(Store.seedObject("withdraw"), "minWithdraw") + "元");
        }
        if (amount > dbl(u, "useable") + 0.001) {
            return fail(2002, "可提现余额不足");
        }
        String orderno = Store.orderNo();
        JsonObject fee = serviceFee(amount, r.s("type"));
        Store.withdrawals.add(obj("orderno", orderno, "userid", r.uid(), "status", 1, "type", r.i("type"),
                "account", str(acct, "account"), "actname", str(acct, "actname"), "actual_fee", str(fee, "actual_fee"),
                "service_fee", str(fee, "fee"), "fee_detail", fee.get("fee_detail"), "reason", "", "withdraw_time", now()));
        Store.fund(u, orderno, 2, "提现", -amount, "can", "提现到" + str(acct, "actname"));
        Store.notify(r.uid(), "withdrawals", orderno, "", "您的提现申请已提交，金额" + money(amount) + "元");
        return ok(obj("orderno", orderno));
    }

    private static JsonObject queryWithdrawInfo(Rpc.Req r) {
        for (JsonObject w : Store.withdrawals) {
            if (str(w, "orderno").equals(r.s("orderno")) && intOf(w, "userid") == r.uid()) {
                return ok(w);
            }
        }
        return fail(1035, "提现记录不存在");
    }

    private CustomerApi() {
    }
}
