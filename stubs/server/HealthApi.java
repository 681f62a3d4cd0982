/* Stands in for the app's server (not served by any registry): rest/health/health, blood sugar
   records, step records and rankings, and caring for family members (auth code, links). */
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
import static server.Rpc.obj;
import static server.Rpc.ok;
import static server.Rpc.page;
import static server.Rpc.str;

final class HealthApi {

    static void register(Map<String, Rpc.Handler> t) {
        t.put("add_blood_sugar", HealthApi::addBloodSugar);
        t.put("query_blood_sugar_his", HealthApi::queryBloodSugarHis);
        t.put("query_blood_sugar_tips", r -> ok(Store.seed("bloodTips")));
        t.put("make_run_record", HealthApi::makeRunRecord);
        t.put("query_run_his", HealthApi::queryRunHis);
        t.put("query_user_run", HealthApi::queryUserRun);
        t.put("query_run_board", HealthApi::queryRunBoard);
        t.put("make_care_authcode", HealthApi::makeCareAuthcode);
        t.put("add_care_person", HealthApi::addCarePerson);
        t.put("query_care_users", HealthApi::queryCareUsers);
        t.put("query_care_user_info", HealthApi::queryCareUserInfo);
        t.put("edit_care_user_info", HealthApi::editCareUserInfo);
        t.put("unbind_care", HealthApi::unbindCare);
    }

    // ---- blood sugar ----

    private static JsonObject addBloodSugar(Rpc.Req r) {
        if (Store.user(r.uid()) == null) {
            return CustomerApi.NO_USER;
        }
        for (JsonElement e : r.a("sugarHis")) {
            JsonObject row = copy(obj("userId", r.uid()), e.getAsJsonObject(),
                    "sugarLevel", "measurePeriod", "measureDate", "measureTime", "remark");
            row.addProperty("healthColor", healthColor(row));
            Store.sugars.add(row);
        }
        return ok();
    }

    /** The index of the tips range (of the record's measure period) the level falls in. */
    private static int healthColor(JsonObject row) {
        double level = dbl(row, "sugarLevel");
        for (JsonElement m : Store.seed("bloodTips")) {
            if (str(m.getAsJsonObject(), "type").equals(str(row, "measurePeriod"))) {
                JsonArray ranges = m.getAsJsonObject().getAsJsonArray("typeData");
                for (int i = ranges.size() - 1; i >= 0; i--) {
                    if (level >= dbl(ranges.get(i).getAsJsonObject(), "levelBottom")) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    /** Records of the userId asked for from date on, oldest first. */
    private static JsonObject queryBloodSugarHis(Rpc.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject row : Store.sugars) {
            if (intOf(row, "userId") == r.uid() && str(row, "measureDate").compareTo(r.s("date")) >= 0) {
                out.add(row);
            }
        }
        return ok(out);
    }

    // ---- steps ----

    private static JsonObject makeRunRecord(Rpc.Req r) {
        if (Store.user(r.uid()) == null) {
            return CustomerApi.NO_USER;
        }
        for (JsonElement e : r.a("runHis")) {
            JsonObject in = e.getAsJsonObject();
            String date = str(in, "runDate").length() >= 10 ? str(in, "runDate").substring(0, 10) : str(in, "runDate");
            JsonObject day = run(r.uid(), date);
            if (day == null) {
                day = obj("userId", r.uid(), "runDate", date, "runCount", 0, "runTime", "");
                Store.runs.add(day);
            }
            // the pedometer counts up during the day: keep the highest count
            if (intOf(in, "runCount") >= intOf(day, "runCount")) {
                day.addProperty("runCount", intOf(in, "runCount"));
                day.addProperty("runTime", str(in, "runTime"));
            }
        }
        return ok();
    }

    private static JsonObject run(int uid, String date) {
        for (JsonObject day : Store.runs) {
            if (intOf(day, "userId") == uid && str(day, "runDate").equals(date)) {
                return day;
            }
        }
        return null;
    }

    /** All users' step rows of a day, most steps first, each with its rank as level. */
    private static List<JsonObject> board(String date) {
        List<JsonObject> rows = list();
        for (JsonObject day : Store.runs) {
            if (str(day, "runDate").equals(date)) {
                rows.add(runRow(day));
            }
        }
        rows.sort(Comparator.comparingInt((JsonObject o) -> intOf(o, "runCount")).reversed());
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("level", i + 1);
        }
        return rows;
    }

    private static JsonObject runRow(JsonObject day) {
        JsonObject u = Store.user(intOf(day, "userId"));
        return copy(obj("nickName", str(u, "username"), "faceUrl", str(u, "usericon"), "level", 0), day,
                "userId", "runCount", "runDate", "runTime");
    }

    private static JsonObject queryRunHis(Rpc.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject day : Store.runs) {
            if (intOf(day, "userId") == r.uid() && str(day, "runDate").compareTo(r.s("date")) >= 0) {
                out.add(runRow(day));
            }
        }
        return ok(out);
    }

    private static JsonObject queryUserRun(Rpc.Req r) {
        List<JsonObject> rows = board(r.s("date"));
        JsonObject day = run(r.uid(), r.s("date"));
        int level = 0;
        for (JsonObject row : rows) {
            if (intOf(row, "userId") == r.uid()) {
                level = intOf(row, "level");
            }
        }
        return ok(obj("today", day == null ? 0 : intOf(day, "runCount"), "level", level,
                "todayTop", rows.isEmpty() ? 0 : intOf(rows.get(0), "runCount"),
                "userico", str(Store.user(r.uid()), "usericon")));
    }

    /** The ranking of a day; on page 1 the caller's own row comes first. */
    private static JsonObject queryRunBoard(Rpc.Req r) {
        List<JsonObject> rows = board(r.s("date"));
        JsonArray out = page(rows, r);
        if (Math.max(1, r.i("page")) == 1) {
            JsonObject mine = null;
            for (JsonObject row : rows) {
                if (intOf(row, "userId") == r.uid()) {
                    mine = row;
                }
            }
            JsonArray withMe = new JsonArray();
            withMe.add(mine != null ? mine : runRow(obj("userId", r.uid(), "runCount", 0,
                    "runDate", r.s("date"), "runTime", "")));
            withMe.addAll(out);
            out = withMe;
        }
        return ok(out);
    }

    // ---- care ----

    private static JsonObject makeCareAuthcode(Rpc.Req r) {
        if (Store.user(r.uid()) == null) {
            return CustomerApi.NO_USER;
        }
        String code = Store.code();
        Store.authcodes.put(code, r.uid());
        return ok(obj("authcode", code));
    }

    /** The caller takes care of the user who made the auth code. */
    private static JsonObject addCarePerson(Rpc.Req r) {
        Integer owner = Store.authcodes.get(r.s("authcode"));
        if (Store.user(r.uid()) == null || owner == null || owner == r.uid()) {
            return fail(1001, "授权码错误");
        }
        if (link(r.uid(), owner) == null) {
            Store.cares.add(obj("carer", r.uid(), "cared", owner, "careRelate", r.s("careRelate"),
                    "info", new JsonObject()));
        }
        Store.authcodes.remove(r.s("authcode"));
        return ok();
    }

    /** The link between two users, whichever side made it. */
    private static JsonObject link(int a, int b) {
        for (JsonObject c : Store.cares) {
            if ((intOf(c, "carer") == a && intOf(c, "cared") == b) || (intOf(c, "carer") == b && intOf(c, "cared") == a)) {
                return c;
            }
        }
        return null;
    }

    /** CareInfoBean of other as seen by me: their profile under my own edits of it. */
    private static JsonObject careInfo(JsonObject c, int me) {
        int other = intOf(c, "carer") == me ? intOf(c, "cared") : intOf(c, "carer");
        JsonObject u = Store.user(other);
        JsonObject o = obj("userId", other, "userico", str(u, "usericon"), "username", str(u, "username"),
                "careNick", "", "careRelate", intOf(c, "carer") == me ? str(c, "careRelate") : "",
                "relateNick", str(u, "username"), "gender", str(u, "sex"), "birth", str(u, "birthday"),
                "height", str(u, "height"), "weight", str(u, "weight"));
        JsonObject mine = c.getAsJsonObject("info").getAsJsonObject("" + me);
        if (mine != null) {
            for (Map.Entry<String, JsonElement> e : mine.entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
        }
        return o;
    }

    private static JsonObject queryCareUsers(Rpc.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : Store.cares) {
            if (intOf(c, "carer") == r.uid() || intOf(c, "cared") == r.uid()) {
                out.add(careInfo(c, r.uid()));
            }
        }
        return ok(out);
    }

    private static JsonObject queryCareUserInfo(Rpc.Req r) {
        JsonObject c = link(r.uid(), r.i("careId"));
        return c == null ? fail(1001, "未关注该用户") : ok(careInfo(c, r.uid()));
    }

    private static JsonObject editCareUserInfo(Rpc.Req r) {
        JsonObject c = link(r.uid(), r.i("careId"));
        if (c == null) {
            return fail(1001, "未关注该用户");
        }
        c.getAsJsonObject("info").add("" + r.uid(), copy(new JsonObject(), r.body, "userico", "username", "careNick",
                "gender", "birth", "height", "weight", "careRelate"));
        return ok();
    }

    private static JsonObject unbindCare(Rpc.Req r) {
        JsonObject c = link(r.uid(), r.i("careId"));
        if (c == null) {
            return fail(1001, "未关注该用户");
        }
        Store.cares.remove(c);
        return ok();
    }

    private HealthApi() {
    }
}
