/* Stands in for the app's server (not served by any registry): the request wrapper, the answer
   envelope {code, message, data}, paging and the small value helpers every handler uses. */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Rpc {

    static final Gson GSON = new Gson();

    /** One server method: reads the request, answers the whole envelope. */
    interface Handler {
        JsonObject handle(Req r) throws Exception;
    }

    /** The JSON body of one call; every scalar is read loosely (numbers and strings alike). */
    static final class Req {
        final JsonObject body;

        Req(JsonObject body) {
            this.body = body;
        }

        String s(String key) {
            return str(body, key);
        }

        int i(String key) {
            return toInt(s(key));
        }

        double d(String key) {
            return toDouble(s(key));
        }

        boolean has(String key) {
            return body.has(key) && !body.get(key).isJsonNull();
        }

        /** An array field; a string holding a JSON array is accepted too; absent gives []. */
        JsonArray a(String key) {
            JsonElement e = body.get(key);
            if (e != null && e.isJsonArray()) {
                return e.getAsJsonArray();
            }
            if (e != null && e.isJsonPrimitive() && e.getAsString().trim().startsWith("[")) {
                return new JsonParser().parse(e.getAsString()).getAsJsonArray();
            }
            return new JsonArray();
        }

        /** The caller's user id: userid or userId, whatever the case. */
        int uid() {
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                if (e.getKey().equalsIgnoreCase("userid")) {
                    return toInt(str(body, e.getKey()));
                }
            }
            return 0;
        }
    }

    static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1000);
        o.addProperty("message", "成功");
        o.add("data", json(data));
        return o;
    }

    static JsonObject ok() {
        return ok(new JsonObject());
    }

    static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", new JsonObject());
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof String) {
            return new JsonPrimitive((String) v);
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) {
                a.add(json(x));
            }
            return a;
        }
        return GSON.toJsonTree(v);
    }

    /** obj("k1", v1, "k2", v2, ...) */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], json(kv[i + 1]));
        }
        return o;
    }

    /** Copies the given keys of from into to ("" for a key from lacks). */
    static JsonObject copy(JsonObject to, JsonObject from, String... keys) {
        for (String k : keys) {
            to.add(k, from.has(k) ? from.get(k) : new JsonPrimitive(""));
        }
        return to;
    }

    /** One page of rows: page (1-based) with size, pageSize or count; no size gives all rows. */
    static JsonArray page(List<? extends JsonElement> rows, Req r) {
        int page = Math.max(1, r.i("page"));
        int size = r.i(r.has("size") ? "size" : r.has("pageSize") ? "pageSize" : "count");
        JsonArray out = new JsonArray();
        int from = size > 0 ? (page - 1) * size : 0;
        int to = size > 0 ? Math.min(rows.size(), from + size) : rows.size();
        for (int i = from; i < to; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    static <T> List<T> list() {
        return new ArrayList<>();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int intOf(JsonObject o, String key) {
        return toInt(str(o, key));
    }

    static double dbl(JsonObject o, String key) {
        return toDouble(str(o, key));
    }

    static int toInt(String s) {
        return (int) toDouble(s);
    }

    static double toDouble(String s) {
        try {
            return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ms));
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    static String today() {
        return now().substring(0, 10);
    }

    static boolean contains(String text, String key) {
        return key.isEmpty() || text.contains(key);
    }

    private Rpc() {
    }
}
