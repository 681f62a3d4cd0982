/* Stands in for the app's server (not served by any registry): rest/chat/chat, messages between two
   users (a shop's customer service is a user too), read back in both directions, newest first; a
   message sent is pushed to the other party's device. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import static server.Rpc.copy;
import static server.Rpc.intOf;
import static server.Rpc.obj;
import static server.Rpc.ok;
import static server.Rpc.str;

final class ChatApi {

    static void register(Map<String, Rpc.Handler> t) {
        t.put("send_chat", ChatApi::sendChat);
        t.put("query_chat", ChatApi::queryChat);
        t.put("query_chat_history_users", ChatApi::queryChatHistoryUsers);
    }

    private static JsonObject sendChat(Rpc.Req r) throws Exception {
        if (r.s("content").isEmpty() || r.i("from") == 0 || r.i("to") == 0) {
            return Rpc.fail(1003, "参数错误");
        }
        int id = Store.id();
        long ms = System.currentTimeMillis();
        String time = Rpc.time(ms);
        Store.chats.add(obj("msgId", id, "from", r.i("from"), "to", r.i("to"), "content", r.s("content"),
                "dateTime", time, "read", false));
        // the push to the other party's device carries the text URL-encoded
        Store.push(r.i("to"), r.s("content"), obj("type", "chat", "content", obj("sendUserId", r.i("from"),
                "content", URLEncoder.encode(r.s("content"), "UTF-8"), "chatTime", ms)));
        return ok(obj("msgId", "" + id, "dateTime", time));
    }

    /**
     * The conversation of from (the other party) and to (the caller), newest first: "next" gives
     * messages after msgId (0: the latest ones), "front" those before it. The caller has now read
     * what the other party sent.
     */
    private static JsonObject queryChat(Rpc.Req r) {
        int other = r.i("from");
        int me = r.i("to");
        int msgId = r.i("msgId");
        boolean front = "front".equals(r.s("direction"));
        int size = r.i("size") > 0 ? r.i("size") : 24;
        JsonArray out = new JsonArray();
        for (int i = Store.chats.size() - 1; i >= 0 && out.size() < size; i--) {
            JsonObject m = Store.chats.get(i);
            int from = intOf(m, "from");
            int to = intOf(m, "to");
            boolean between = (from == other && to == me) || (from == me && to == other);
            boolean wanted = front ? intOf(m, "msgId") < msgId : intOf(m, "msgId") > msgId;
            if (between && wanted) {
                JsonObject sender = Store.user(from);
                out.add(copy(obj("fromUserName", str(sender, "username"), "fromUserIco", str(sender, "usericon")),
                        m, "msgId", "from", "to", "content", "dateTime"));
                if (to == me) {
                    m.addProperty("read", true);
                }
            }
        }
        return ok(out);
    }

    /** Everyone the caller has talked with, latest message first, with the unread count. */
    private static JsonObject queryChatHistoryUsers(Rpc.Req r) {
        int me = r.i("to");
        Map<Integer, JsonObject> partners = new LinkedHashMap<>();
        for (int i = Store.chats.size() - 1; i >= 0; i--) {
            JsonObject m = Store.chats.get(i);
            int from = intOf(m, "from");
            int to = intOf(m, "to");
            if (from != me && to != me) {
                continue;
            }
            int other = from == me ? to : from;
            JsonObject row = partners.get(other);
            if (row == null) {
                JsonObject u = Store.user(other);
                row = obj("from", other, "userName", str(u, "username"), "userIco", str(u, "usericon"),
                        "content", str(m, "content"), "dateTime", str(m, "dateTime"), "unRead", 0);
                partners.put(other, row);
            }
            if (to == me && !m.get("read").getAsBoolean()) {
                row.addProperty("unRead", intOf(row, "unRead") + 1);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject row : partners.values()) {
            out.add(row);
        }
        return ok(out);
    }

    private ChatApi() {
    }
}
