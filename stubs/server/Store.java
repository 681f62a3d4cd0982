/* Stands in for the app's server (not served by any registry): the in-memory store. Lists start
   empty; seed.json holds only what an operator would create (catalog, shops, banners...). Every
   read answers from here and every write changes it. Static methods marked "for tests" let a test
   read a text-message code or settle a payment that no payment provider can settle here. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static server.Rpc.dbl;
import static server.Rpc.intOf;
import static server.Rpc.money;
import static server.Rpc.now;
import static server.Rpc.obj;
import static server.Rpc.str;

public final class Store {

    static JsonObject seed = new JsonObject();

    static final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    /** phone or mail -> the last code sent to it */
    static final Map<String, String> codes = new HashMap<>();
    static final Map<String, Integer> authcodes = new HashMap<>();
    static final Map<String, byte[]> files = new HashMap<>();

    static final List<JsonObject> shares = new ArrayList<>();
    static final List<JsonObject> comments = new ArrayList<>();
    static final List<JsonObject> integrals = new ArrayList<>();
    static final List<JsonObject> sugars = new ArrayList<>();
    static final List<JsonObject> runs = new ArrayList<>();
    static final List<JsonObject> cares = new ArrayList<>();
    static final List<JsonObject> carts = new ArrayList<>();
    static final List<JsonObject> addresses = new ArrayList<>();
    static final List<JsonObject> coupons = new ArrayList<>();
    static final List<JsonObject> orders = new ArrayList<>();
    static final List<JsonObject> funds = new ArrayList<>();
    static final List<JsonObject> withdrawals = new ArrayList<>();
    static final List<JsonObject> recharges = new ArrayList<>();
    static final List<JsonObject> chats = new ArrayList<>();
    static final List<JsonObject> messages = new ArrayList<>();
    /** what was handed to the push service: regid, message, extras (JSON text) */
    static final List<JsonObject> pushes = new ArrayList<>();
    static final List<JsonObject> bookings = new ArrayList<>();
    /** hot patches an operator published (HotfixServer): the app's version code -> the patch */
    static final Map<Integer, byte[]> patches = new HashMap<>();
    static final List<JsonObject> feedbacks = new ArrayList<>();
    /** check_realname: phone|name -> id number */
    static final Map<String, String> realnames = new HashMap<>();
    static final Map<String, String> scores = new HashMap<>();
    /** "a>b" edges: agree user>share, collect user>share, follow user>user, black user>user */
    static final Set<String> agrees = new HashSet<>();
    static final Set<String> collects = new HashSet<>();
    static final Set<String> follows = new HashSet<>();
    static final Set<String> blacks = new HashSet<>();

    private static final Random RANDOM = new Random();
    private static int nextUserId = 10001;
    private static int nextId = 100001;
    private static boolean loaded;

    /** Reads seed.json once: from the class path, else stubs/server/seed.json (or -Dserver.seed). */
    static synchronized void load() throws Exception {
        if (loaded) {
            return;
        }
        InputStream in = Store.class.getResourceAsStream("/server/seed.json");
        String text;
        if (in != null) {
            try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                StringBuilder sb = new StringBuilder();
                char[] buf = new char[8192];
                for (int n; (n = r.read(buf)) > 0; ) {
                    sb.append(buf, 0, n);
                }
                text = sb.toString();
            }
        } else {
            File f = new File(System.getProperty("server.seed", "stubs/server/seed.json"));
            text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        seed = new JsonParser().parse(text).getAsJsonObject();
        for (JsonElement e : seed("users")) {
            JsonObject u = newUserObject(intOf(e.getAsJsonObject(), "userid"));
            for (Map.Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet()) {
                u.add(kv.getKey(), kv.getValue());
            }
            users.put(intOf(u, "userid"), u);
        }
        for (JsonElement e : seed("shares")) {
            shares.add(e.getAsJsonObject().deepCopy());
        }
        long nowMs = System.currentTimeMillis();
        for (JsonElement e : seed("groupBuys")) {
            JsonObject b = e.getAsJsonObject();
            b.addProperty("startTime", nowMs + (long) (dbl(b, "startInHours") * 3600000L));
            b.addProperty("endTime", nowMs + (long) (dbl(b, "endInHours") * 3600000L));
        }
        loaded = true;
    }

    static JsonArray seed(String key) {
        JsonElement e = seed.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonObject seedObject(String key) {
        JsonElement e = seed.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The seed row of list key whose field idKey equals id, or null. */
    static JsonObject seedRow(String key, String idKey, String id) {
        for (JsonElement e : seed(key)) {
            if (str(e.getAsJsonObject(), idKey).equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static int id() {
        return nextId++;
    }

    static String code() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }

    /** Sends a code the way a text message (or mail) would: to the log only. */
    static String sendCode(String to, String kind) {
        String c = code();
        codes.put(to, c);
        System.out.println(kind + " for " + to + ": " + c);
        return c;
    }

    static boolean codeMatches(String to, String code) {
        return !to.isEmpty() && !code.isEmpty() && code.equals(codes.get(to));
    }

    static String orderNo() {
        return new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + id();
    }

    // ---- users ----

    private static JsonObject newUserObject(int id) {
        return obj("userid", id, "phone", "", "email", "", "account", "", "username", "", "usericon", "",
                "sex", "", "height", "", "weight", "", "birthday", "", "userlevel", "person", "isrecommend", "0",
                "lastdate", "", "integral", 0, "loginPwd", "", "payPwd", "", "payErrDay", "", "payErrNum", 0,
                "regid", "", "inviteCode", String.valueOf(100000 + id), "inviter", 0, "invitedAt", "", "longitude", "",
                "latitude", "", "useable", 0, "unable", 0, "isEnterprise", false, "realname", "", "idnum", "",
                "thirdAccounts", new JsonObject(), "social", new JsonObject(), "professor", new JsonObject(),
                "createTime", now());
    }

    static JsonObject newUser() {
        int id = nextUserId++;
        JsonObject u = newUserObject(id);
        users.put(id, u);
        return u;
    }

    static JsonObject user(int id) {
        return users.get(id);
    }

    static JsonObject userBy(String key, String value) {
        if (value.isEmpty()) {
            return null;
        }
        for (JsonObject u : users.values()) {
            if (str(u, key).equalsIgnoreCase(value)) {
                return u;
            }
        }
        return null;
    }

    /** "1" no follow, "2" a follows b, "3" both follow each other. */
    static String relation(int a, int b) {
        if (!follows.contains(a + ">" + b)) {
            return "1";
        }
        return follows.contains(b + ">" + a) ? "3" : "2";
    }

    static int countEdges(Set<String> edges, String prefix, String suffix) {
        int n = 0;
        for (String e : edges) {
            if ((prefix == null || e.startsWith(prefix + ">")) && (suffix == null || e.endsWith(">" + suffix))) {
                n++;
            }
        }
        return n;
    }

    /** A user's shares as their share list shows them: posts and articles, not news or videos. */
    static int shareCount(int uid) {
        int n = 0;
        for (JsonObject s : shares) {
            if (intOf(s, "userid") == uid && ShareApi.POSTS.contains(str(s, "type"))) {
                n++;
            }
        }
        return n;
    }

    /** The public face of a user in lists (fans, follows, rankings, comments). */
    static JsonObject userRow(int uid, int viewer) {
        JsonObject u = user(uid);
        JsonObject row = obj("userid", uid);
        Rpc.copy(row, u == null ? new JsonObject() : u, "username", "usericon", "userlevel", "sex");
        row.addProperty("integral", u == null ? 0 : intOf(u, "integral"));
        row.addProperty("fans", countEdges(follows, null, "" + uid));
        row.addProperty("concern", countEdges(follows, "" + uid, null));
        row.addProperty("collect", countEdges(collects, "" + uid, null));
        row.addProperty("share", shareCount(uid));
        row.addProperty("relation", relation(viewer, uid));
        return row;
    }

    static double wallet(JsonObject u) {
        return dbl(u, "useable") + dbl(u, "unable");
    }

    /**
     * A funds ledger row; bucket "can" (withdrawable) or "dis" (not withdrawable). Types as the
     * app reads them: 0 wallet payment, 2 withdrawal, 3 recharge, 4 refund, 8 recharge award.
     */
    static void fund(JsonObject u, String orderno, int type, String typeName, double fee, String bucket,
                     String desc) {
        String key = "can".equals(bucket) ? "useable" : "unable";
        u.addProperty(key, money(dbl(u, key) + fee));
        funds.add(obj("userId", intOf(u, "userid"), "orderno", orderno, "type", type, "typeName", typeName,
                "fee", money(fee), "funds", money(wallet(u)), "bucket", bucket,
                "mdesc", desc, "statusName", "成功", "createTime", now(), "phone", str(u, "phone")));
    }

    static void integral(JsonObject u, int points, String source, String sourceType, String action) {
        u.addProperty("integral", intOf(u, "integral") + points);
        integrals.add(obj("id", id(), "userid", intOf(u, "userid"), "integral", Math.abs(points),
                "source", source, "sourceType", sourceType, "action", action, "createTime", now()));
    }

    /** A notification for query_message, pushed to the user's device as the message centre keeps it. */
    static void notify(int uid, String type, String srcId, String url, String content) {
        JsonObject custom = obj("type", type, "srcId", srcId, "url", url, "msgContent", content);
        JsonObject m = obj("msgid", id(), "userid", uid, "msgtime", now(), "msgbody", custom.toString(),
                "msgtype", type, "msgsource", url, "msgCustom", custom);
        messages.add(m);
        boolean bySrcId = "milk_order".equals(type) || "withdrawals".equals(type);
        push(uid, content, Rpc.copy(obj("msgsource", bySrcId ? srcId : url), m, "msgid", "msgtime", "msgbody", "msgtype"));
    }

    /** What the server hands the push service (JPush) for a user's device, if it has registered one. */
    static void push(int uid, String message, JsonObject extras) {
        JsonObject u = user(uid);
        if (u != null && !str(u, "regid").isEmpty()) {
            pushes.add(obj("regid", str(u, "regid"), "message", message, "extras", extras.toString()));
        }
    }

    /** Marks a paid order "dfh" (waiting for delivery). */
    static void settleOrder(JsonObject o) {
        o.addProperty("status", "dfh");
        o.addProperty("payTime", now());
        notify(intOf(o, "userid"), "shop", str(o, "orderId"), "http://app.example:8086/product/nutri365/html/myOrder.html",
                "订单" + str(o, "orderno") + "已支付，等待发货");
        track(o, "订单已支付，等待发货");
    }

    /** Adds a line, newest first, to an order's tracking (info.data: context, time). */
    static void track(JsonObject o, String context) {
        JsonArray lines = new JsonArray();
        lines.add(obj("context", context, "time", now()));
        lines.addAll(o.getAsJsonObject("info").getAsJsonArray("data"));
        o.getAsJsonObject("info").add("data", lines);
    }

    // ---- for tests ----

    /** For tests: the last code sent by get_captcha (phone) or sendMailCode (mail), or null. */
    public static synchronized String captchaFor(String phoneOrMail) {
        return codes.get(phoneOrMail);
    }

    /** For tests: what a user sent through do_feedback, oldest first, as JSON text. */
    public static synchronized String feedbackOf(String userid) {
        JsonArray out = new JsonArray();
        for (JsonObject f : feedbacks) {
            if (str(f, "userid").equals(userid)) {
                out.add(f);
            }
        }
        return out.toString();
    }

    /** For tests: settles an unpaid order as a payment provider would; false if none is waiting. */
    public static synchronized boolean markOrderPaid(String orderno) {
        for (JsonObject o : orders) {
            if (str(o, "orderno").equals(orderno) && "dfk".equals(str(o, "status"))) {
                o.addProperty("paytype", "1");
                settleOrder(o);
                return true;
            }
        }
        return false;
    }

    /** For tests: settles a pending recharge as a payment provider would; false if none is waiting. */
    public static synchronized boolean markRechargePaid(String orderno) {
        for (JsonObject r : recharges) {
            if (str(r, "orderno").equals(orderno) && "pending".equals(str(r, "status"))) {
                JsonObject u = user(intOf(r, "userid"));
                r.addProperty("status", "paid");
                fund(u, orderno, 3, "充值", dbl(r, "amount"), "can", "充值" + money(dbl(r, "amount")) + "元");
                if (dbl(r, "gift") > 0) {
                    fund(u, orderno, 8, "充值奖励", dbl(r, "gift"), "dis", "充值赠送");
                }
                return true;
            }
        }
        return false;
    }

    /** For tests: how many uploaded files the server holds. */
    public static synchronized int fileCount() {
        return files.size();
    }

    /** For tests: the order number of the user's latest recharge, or null if there is none. */
    public static synchronized String lastRechargeOf(String userid) {
        for (int i = recharges.size() - 1; i >= 0; i--) {
            if (str(recharges.get(i), "userid").equals(userid)) {
                return str(recharges.get(i), "orderno");
            }
        }
        return null;
    }

    /** For tests: the latest push for a device's registration id ({message, extras}), or null. */
    public static synchronized String lastPushTo(String regid) {
        for (int i = pushes.size() - 1; i >= 0; i--) {
            if (str(pushes.get(i), "regid").equals(regid)) {
                return pushes.get(i).toString();
            }
        }
        return null;
    }

    /** For tests: where a user last reported being (update_user_position), "longitude,latitude". */
    public static synchronized String positionOf(String userid) {
        JsonObject u = user(Rpc.toInt(userid));
        return u == null ? null : str(u, "longitude") + "," + str(u, "latitude");
    }

    /**
     * For tests: a booking as the shops' booking web page makes it, waiting for the shop
     * ("booking"), for the given hours from now; returns its id.
     */
    public static synchronized String book(String userid, int shopId, String item, int inHours) {
        int id = id();
        bookings.add(obj("bookingId", id, "userId", Rpc.toInt(userid), "shopId", shopId, "item", item,
                "statu", "booking", "bookingTime", Rpc.time(System.currentTimeMillis() + inHours * 3600000L)));
        return "" + id;
    }

    /**
     * For tests: an operator publishes a hot patch for the app's version code (HotfixServer offers
     * it), or withdraws it (null).
     */
    public static synchronized void publishPatch(int versionCode, byte[] patch) {
        if (patch == null) {
            patches.remove(versionCode);
        } else {
            patches.put(versionCode, patch);
        }
    }

    /**
     * For tests: an operator publishes a new app version; its package is served at the version's
     * url, as uploaded files are.
     */
    public static synchronized void publishVersion(int vercode, int verlimit, String version, String description,
                                                   byte[] apk) {
        String name = "nutrition365-" + vercode + ".apk";
        files.put(name, apk);
        seed.add("version", obj("vercode", vercode, "verlimit", verlimit, "version", version,
                "url", "http://api.example:8086/red-api/upload/" + name, "description", description));
    }

    private Store() {
    }
}
