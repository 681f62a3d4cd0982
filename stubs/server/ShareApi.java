/* Stands in for the app's server (not served by any registry): rest/share/share, the community
   (shares, articles, news, videos, comments, agrees, collects, follows, blacklist, points records)
   and the operator's catalog pages (banners, topics, sections, video categories, pictures). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.Rpc.copy;
import static server.Rpc.fail;
import static server.Rpc.intOf;
import static server.Rpc.list;
import static server.Rpc.now;
import static server.Rpc.obj;
import static server.Rpc.ok;
import static server.Rpc.page;
import static server.Rpc.str;

final class ShareApi {

    static void register(Map<String, Rpc.Handler> t) {
        t.put("query_hot_key", r -> ok(Store.seed("hotKeys")));
        t.put("query_share_list", ShareApi::queryShareList);
        t.put("query_share_video_list", ShareApi::queryShareVideoList);
        t.put("common_search", r -> ok(page(shareRows(find(null, 0, r.s("searchkey"), "", r.i("customerid")),
                r.i("customerid")), r)));
        t.put("query_share_info", ShareApi::queryShareInfo);
        t.put("query_top_health", ShareApi::queryTopHealth);
        t.put("query_top_health_info", ShareApi::queryTopHealthInfo);
        t.put("query_relate_res", ShareApi::queryRelateRes);
        t.put("query_share_comment_list", ShareApi::queryShareCommentList);
        t.put("query_share_comment_list_2", ShareApi::queryShareCommentList);
        t.put("query_comment_list", ShareApi::queryCommentList);
        t.put("query_comment_list_2", ShareApi::queryCommentList);
        t.put("query_collect_list", ShareApi::queryCollectList);
        t.put("query_concern_list", r -> userList(r, true));
        t.put("query_fans_list", r -> userList(r, false));
        t.put("query_user_share", ShareApi::queryUserShare);
        t.put("make_share", ShareApi::makeShare);
        t.put("make_comment", ShareApi::makeComment);
        t.put("do_agree", ShareApi::doAgree);
        t.put("do_collect", r -> edges(r, Store.collects, "shareids"));
        t.put("do_concern", ShareApi::doConcern);
        t.put("do_black", r -> edges(r, Store.blacks, "blackedids"));
        t.put("query_black_list", ShareApi::queryBlackList);
        t.put("do_score", ShareApi::doScore);
        t.put("add_read_count", r -> bump(r, "read"));
        t.put("add_share_count", r -> bump(r, "shareNum"));
        t.put("query_user_ranking", ShareApi::queryUserRanking);
        t.put("query_share_ranking", ShareApi::queryShareRanking);
        t.put("query_source_list", ShareApi::querySourceList);
        t.put("query_integral_rule", r -> ok(Store.seed("integralRules")));
        t.put("remove_integral_list", ShareApi::removeIntegralList);
        t.put("query_res_priture_list", r -> ok(page(seedRows("pictures", "resid", r.s("resid")), r)));
        t.put("query_banner_list", r -> ok(seedRows("banners", "type", r.s("type"))));
        t.put("query_chosen_guess", r -> ok(page(guess(r.uid()), withSize(r, 6))));
        t.put("query_chosen_guess_more", r -> ok(page(guess(r.uid()), r)));
        t.put("query_chosen_content", ShareApi::queryChosenContent);
        t.put("query_hot_section", r -> ok(Store.seed("hotSections")));
        t.put("query_topic", r -> ok(Store.seed("topics")));
        t.put("query_section_details", ShareApi::querySectionDetails);
        t.put("query_video_category", r -> ok(seedRows("videoCategories", "type", r.s("type"))));
        t.put("query_video_cate_details", ShareApi::queryVideoCateDetails);
    }

    /** Seed rows whose key equals value ("" value: all rows). */
    static List<JsonElement> seedRows(String list, String key, String value) {
        List<JsonElement> out = list();
        for (JsonElement e : Store.seed(list)) {
            if (value.isEmpty() || value.equals(str(e.getAsJsonObject(), key))) {
                out.add(e);
            }
        }
        return out;
    }

    private static Rpc.Req withSize(Rpc.Req r, int size) {
        JsonObject b = r.body.deepCopy();
        b.addProperty("page", 1);
        b.addProperty("size", size);
        return new Rpc.Req(b);
    }

    static JsonObject share(String id) {
        for (JsonObject s : Store.shares) {
            if (str(s, "shareid").equals(id)) {
                return s;
            }
        }
        return null;
    }

    private static int commentCount(String shareid) {
        int n = 0;
        for (JsonObject c : Store.comments) {
            if (str(c, "shareid").equals(shareid)) {
                n++;
            }
        }
        return n;
    }

    /** One share in the union of the app's share shapes (ShareListItem, HandPickShare, ShareRichInfo). */
    static JsonObject shareItem(JsonObject s, int viewer) {
        String id = str(s, "shareid");
        int author = intOf(s, "userid");
        JsonObject u = Store.user(author);
        JsonObject o = copy(new JsonObject(), s, "shareid", "userid", "type", "sharetitle", "sharesubject",
                "sharetime", "shareurl", "contenturl", "image", "playurl", "duration", "source", "sharebody",
                "recommend", "resourceurl");
        copy(o, u == null ? new JsonObject() : u, "username", "usericon", "userlevel", "sex");
        o.addProperty("author", str(u, "username"));
        o.addProperty("authorId", author);
        for (String k : new String[]{"imageurls", "content", "videos", "category"}) {
            o.add(k, s.has(k) ? s.get(k) : new JsonArray());
        }
        JsonArray images = o.getAsJsonArray("imageurls");
        String first = images.size() > 0 ? str(images.get(0).getAsJsonObject(), "url") : str(s, "image");
        o.addProperty("imageurl", first);
        o.addProperty("imageUrl", first);
        o.add("recomand", new JsonArray());
        if (str(o, "shareurl").isEmpty()) {
            o.addProperty("shareurl", SHARE_PAGE);
        }
        int agree = Store.countEdges(Store.agrees, null, id);
        int collect = Store.countEdges(Store.collects, null, id);
        int comment = commentCount(id);
        o.addProperty("agree", agree);
        o.addProperty("collect", collect);
        o.addProperty("collectNum", collect);
        o.addProperty("comment", comment);
        o.addProperty("commentNum", comment);
        o.addProperty("read", intOf(s, "read"));
        o.addProperty("readNum", intOf(s, "read"));
        o.addProperty("shareNum", intOf(s, "shareNum"));
        o.addProperty("score", str(s, "score").isEmpty() ? "0" : str(s, "score"));
        o.addProperty("isconcern", Store.relation(viewer, author));
        return o;
    }

    /** The web page a share is shown on outside the app (a share link's target, not fetched by the app). */
    static final String SHARE_PAGE = "http://share.example:8086/product/nutri365/html/share.html";

    static List<JsonElement> shareRows(List<JsonObject> shares, int viewer) {
        List<JsonElement> out = list();
        for (JsonObject s : shares) {
            out.add(shareItem(s, viewer));
        }
        return out;
    }

    private static String text(JsonObject s) {
        return str(s, "sharetitle") + " " + str(s, "sharesubject") + " " + str(s, "category");
    }

    /**
     * Shares newest first: types (null = any), author (0 = any), keyword in title, text or category,
     * categoryid ("" = any); authors the viewer has blocked are left out.
     */
    static List<JsonObject> find(List<String> types, int author, String key, String categoryid, int viewer) {
        List<JsonObject> out = list();
        for (int i = Store.shares.size() - 1; i >= 0; i--) {
            JsonObject s = Store.shares.get(i);
            if ((types == null || types.contains(str(s, "type"))) && (author == 0 || intOf(s, "userid") == author)
                    && Rpc.contains(text(s), key) && !Store.blacks.contains(viewer + ">" + str(s, "userid"))
                    && (categoryid.isEmpty() || inCategory(s, categoryid))) {
                out.add(s);
            }
        }
        return out;
    }

    private static boolean inCategory(JsonObject s, String categoryid) {
        if (s.has("category")) {
            for (JsonElement c : s.getAsJsonArray("category")) {
                if (str(c.getAsJsonObject(), "categoryid").equals(categoryid)) {
                    return true;
                }
            }
        }
        return false;
    }

    static final List<String> POSTS = java.util.Arrays.asList("", "article");
    private static final List<String> VIDEOS = java.util.Collections.singletonList("video");
    private static final List<String> NEWS = java.util.Collections.singletonList("news");

    /** userlevel: "expert" or "person" filter on the author's level; another value is a share type. */
    private static List<JsonObject> byLevel(List<JsonObject> shares, String level) {
        List<JsonObject> out = list();
        for (JsonObject s : shares) {
            JsonObject u = Store.user(intOf(s, "userid"));
            boolean keep = level.isEmpty() || (("expert".equals(level) || "person".equals(level))
                    ? level.equals(str(u, "userlevel")) : level.equals(str(s, "type")));
            if (keep) {
                out.add(s);
            }
        }
        return out;
    }

    private static JsonObject queryShareList(Rpc.Req r) {
        String level = r.s("userlevel");
        if ("common".equals(level)) {
            // 最受欢迎: articles and news, most read first
            List<JsonObject> hot = find(java.util.Arrays.asList("article", "news"), r.i("userid"), r.s("searchkey"),
                    r.s("categoryid"), r.i("customerid"));
            hot.sort(Comparator.comparingInt((JsonObject o) -> intOf(o, "read")).reversed());
            return ok(page(shareRows(hot, r.i("customerid")), r));
        }
        boolean typed = !level.isEmpty() && !"expert".equals(level) && !"person".equals(level);
        List<JsonObject> found = find(typed ? null : POSTS, r.i("userid"), r.s("searchkey"), r.s("categoryid"),
                r.i("customerid"));
        return ok(page(shareRows(byLevel(found, level), r.i("customerid")), r));
    }

    private static JsonObject queryShareVideoList(Rpc.Req r) {
        // "person" is what the video screens send for every video: only "expert" narrows the list
        String level = "expert".equals(r.s("userlevel")) ? "expert" : "";
        List<JsonObject> found = find(VIDEOS, r.i("userid"), r.s("searchkey"), "", r.i("customerid"));
        return ok(page(shareRows(byLevel(found, level), r.i("customerid")), r));
    }

    private static JsonObject queryShareInfo(Rpc.Req r) {
        JsonObject s = share(r.s("shareid"));
        if (s == null) {
            return fail(1001, "内容不存在");
        }
        JsonObject o = shareItem(s, r.i("customerid"));
        // the video page recommends other videos; other pages offer to publish instead
        if ("video".equals(str(s, "type"))) {
            o.add("recomand", recommend(s));
        }
        return ok(o);
    }

    /** NewsInfo: content is a string holding [{type: label|image, text, url}]. */
    private static JsonObject newsItem(JsonObject s) {
        JsonObject o = shareItem(s, 0);
        JsonArray content = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("content")) {
            JsonObject c = e.getAsJsonObject();
            boolean img = "img".equals(str(c, "type"));
            content.add(obj("type", img ? "image" : "label", "text", img ? "" : str(c, "content"),
                    "url", img ? str(c, "content") : ""));
        }
        o.addProperty("content", content.toString());
        return o;
    }

    private static JsonObject queryTopHealth(Rpc.Req r) {
        List<JsonElement> out = list();
        for (JsonObject s : find(NEWS, 0, "", r.s("categoryid"), 0)) {
            out.add(newsItem(s));
        }
        return ok(page(out, r));
    }

    private static JsonObject queryTopHealthInfo(Rpc.Req r) {
        JsonObject s = share(r.s("shareid"));
        if (s == null) {
            return fail(1001, "内容不存在");
        }
        JsonObject o = newsItem(s);
        o.add("recomand", recommend(s));
        return ok(o);
    }

    /** Up to four other shares of the same type: {type, title, duration, thumb, shareid}. */
    private static JsonArray recommend(JsonObject s) {
        JsonArray recomand = new JsonArray();
        for (JsonObject other : find(java.util.Collections.singletonList(str(s, "type")), 0, "", "", 0)) {
            if (other != s && recomand.size() < 4) {
                recomand.add(copy(obj("thumb", str(other, "image")), other, "type", "sharetitle", "duration", "shareid"));
                recomand.get(recomand.size() - 1).getAsJsonObject().add("title", other.get("sharetitle"));
            }
        }
        return recomand;
    }

    private static JsonObject queryRelateRes(Rpc.Req r) {
        List<JsonElement> out = list();
        for (JsonObject s : find(java.util.Arrays.asList("news", "article"), 0, r.s("keyword"), "", 0)) {
            out.add(newsItem(s));
        }
        return ok(page(out, r));
    }

    // ---- comments ----

    private static JsonObject commentItem(JsonObject c) {
        JsonObject o = copy(new JsonObject(), c, "commentid", "commentbody", "commenttime", "userid", "shareid",
                "type", "rootCommentId", "beCommentId", "beCustomerId");
        JsonObject u = Store.user(intOf(c, "userid"));
        copy(o, u == null ? new JsonObject() : u, "username", "usericon", "userlevel", "sex");
        JsonObject be = Store.user(intOf(c, "beCustomerId"));
        o.addProperty("beUsername", str(be, "username"));
        o.addProperty("beUsericon", str(be, "usericon"));
        o.addProperty("beSex", str(be, "sex"));
        o.addProperty("beuserlevel", str(be, "userlevel"));
        JsonObject parent = comment(str(c, "beCommentId"));
        o.addProperty("beCommentBody", str(parent, "commentbody"));
        return o;
    }

    private static JsonObject comment(String id) {
        for (JsonObject c : Store.comments) {
            if (!id.isEmpty() && str(c, "commentid").equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject queryShareCommentList(Rpc.Req r) {
        List<JsonElement> out = list();
        for (int i = Store.comments.size() - 1; i >= 0; i--) {
            JsonObject c = Store.comments.get(i);
            if (str(c, "shareid").equals(r.s("shareid")) && str(c, "rootCommentId").isEmpty()) {
                JsonObject item = commentItem(c);
                JsonArray replies = new JsonArray();
                for (JsonObject reply : Store.comments) {
                    if (str(reply, "rootCommentId").equals(str(c, "commentid"))) {
                        replies.add(commentItem(reply));
                    }
                }
                item.add("recommand", replies);
                out.add(item);
            }
        }
        return ok(page(out, r));
    }

    private static JsonObject queryCommentList(Rpc.Req r) {
        List<JsonElement> out = list();
        for (int i = Store.comments.size() - 1; i >= 0; i--) {
            JsonObject c = Store.comments.get(i);
            if (intOf(c, "userid") == r.uid()) {
                JsonObject item = commentItem(c);
                JsonObject s = share(str(c, "shareid"));
                JsonObject shown = s == null ? new JsonObject() : shareItem(s, r.uid());
                copy(item, shown, "sharetitle", "sharesubject", "contenturl", "imageurls");
                item.addProperty("createname", str(shown, "username"));
                item.add("imageurls", shown.has("imageurls") ? shown.get("imageurls") : new JsonArray());
                out.add(item);
            }
        }
        return ok(page(out, r));
    }

    private static JsonObject makeComment(Rpc.Req r) {
        if (Store.user(r.uid()) == null) {
            return CustomerApi.NO_USER;
        }
        if (share(r.s("shareid")) == null || r.s("commentbody").trim().isEmpty()) {
            return fail(1003, "评论内容不能为空");
        }
        JsonObject parent = comment(r.s("commentid"));
        String root = parent == null ? "" : str(parent, "rootCommentId").isEmpty()
                ? str(parent, "commentid") : str(parent, "rootCommentId");
        Store.comments.add(obj("commentid", Store.id(), "shareid", r.s("shareid"), "userid", r.uid(),
                "commentbody", r.s("commentbody"), "commenttime", now(), "type", r.s("type"), "rootCommentId", root,
                "beCommentId", parent == null ? "" : str(parent, "commentid"),
                "beCustomerId", parent == null ? "" : str(parent, "userid")));
        return ok();
    }

    // ---- shares ----

    private static JsonObject makeShare(Rpc.Req r) {
        JsonObject u = Store.user(r.uid());
        if (u == null) {
            return CustomerApi.NO_USER;
        }
        JsonArray content = new JsonArray();
        StringBuilder text = new StringBuilder();
        for (JsonElement e : r.a("sharesubject")) {
            JsonObject c = e.isJsonObject() ? e.getAsJsonObject() : obj("content", e.getAsString());
            String type = str(c, "type").isEmpty() ? "text" : str(c, "type");
            content.add(obj("type", type, "content", str(c, "content")));
            if ("text".equals(type)) {
                text.append(text.length() > 0 ? "\n" : "").append(str(c, "content"));
            }
        }
        if (r.s("sharetitle").isEmpty() && text.length() == 0 && r.a("imageurls").size() == 0) {
            return fail(1003, "分享内容不能为空");
        }
        Store.shares.add(obj("shareid", Store.id(), "userid", r.uid(), "type", r.s("type"),
                "sharetitle", r.s("sharetitle"), "sharesubject", text.toString(), "content", content,
                "imageurls", r.a("imageurls"), "sharetime", now(), "read", 0, "shareNum", 0,
                "category", new JsonArray()));
        return ok();
    }

    private static JsonObject doAgree(Rpc.Req r) {
        if (Store.user(r.uid()) == null || share(r.s("shareid")) == null) {
            return fail(1003, "参数错误");
        }
        Store.agrees.add(r.uid() + ">" + r.s("shareid"));
        return ok();
    }

    /** add / remove "user>id" edges for each id of the array field. */
    private static JsonObject edges(Rpc.Req r, java.util.Set<String> set, String field) {
        if (Store.user(r.uid()) == null) {
            return CustomerApi.NO_USER;
        }
        for (JsonElement e : r.a(field)) {
            String edge = r.uid() + ">" + (e.isJsonObject() ? str(e.getAsJsonObject(), "shareid") : e.getAsString());
            if ("remove".equals(r.s("operate"))) {
                set.remove(edge);
            } else {
                set.add(edge);
            }
        }
        return ok();
    }

    private static JsonObject doConcern(Rpc.Req r) {
        int me = r.uid();
        if (Store.user(me) == null) {
            return CustomerApi.NO_USER;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : r.a("concernids")) {
            int other = Rpc.toInt(e.getAsString());
            if (other == me || Store.user(other) == null) {
                continue;
            }
            if ("remove".equals(r.s("operate"))) {
                Store.follows.remove(me + ">" + other);
            } else {
                Store.follows.add(me + ">" + other);
            }
            out.add(obj("concernid", other, "relation", Store.relation(me, other)));
        }
        return out.size() == 0 ? fail(1003, "参数错误") : ok(out);
    }

    private static JsonObject queryUserShare(Rpc.Req r) {
        String edge = r.uid() + ">" + r.s("shareid");
        return ok(obj("agree", Store.agrees.contains(edge) ? "yes" : "no",
                "collect", Store.collects.contains(edge) ? "yes" : "no",
                "relation", Store.relation(r.uid(), r.i("authorid"))));
    }

    private static JsonObject queryCollectList(Rpc.Req r) {
        List<JsonObject> found = list();
        for (JsonObject s : find(null, 0, "", "", 0)) {
            if (Store.collects.contains(r.uid() + ">" + str(s, "shareid"))) {
                found.add(s);
            }
        }
        return ok(page(shareRows(found, r.uid()), r));
    }

    /** Follows (concern) or fans of userid, as seen by customerid. */
    private static JsonObject userList(Rpc.Req r, boolean concern) {
        int whose = r.uid();
        int viewer = r.i("customerid");
        List<JsonElement> out = list();
        for (JsonObject u : Store.users.values()) {
            int other = intOf(u, "userid");
            if (Store.follows.contains(concern ? whose + ">" + other : other + ">" + whose)) {
                JsonObject row = Store.userRow(other, viewer);
                row.addProperty("publicNum", Store.shareCount(other));
                List<JsonObject> theirs = find(null, other, "", "", 0);
                row.addProperty("sharetitle", theirs.isEmpty() ? "" : str(theirs.get(0), "sharetitle"));
                row.addProperty("concernStatus", Store.relation(whose, other));
                if (other == viewer) {
                    // the viewer's own row: the lists hide its follow button
                    row.addProperty("relation", "self");
                }
                out.add(row);
            }
        }
        return ok(page(out, r));
    }

    private static JsonObject queryBlackList(Rpc.Req r) {
        List<JsonElement> out = list();
        for (JsonObject u : Store.users.values()) {
            if (Store.blacks.contains(r.uid() + ">" + str(u, "userid"))) {
                out.add(copy(obj("userid", intOf(u, "userid"), "integral", intOf(u, "integral")), u,
                        "username", "usericon", "sex"));
            }
        }
        return ok(page(out, r));
    }

    private static JsonObject doScore(Rpc.Req r) {
        JsonObject s = share(r.s("shareid"));
        if (s == null || Store.user(r.uid()) == null) {
            return fail(1003, "参数错误");
        }
        Store.scores.put(r.uid() + ">" + r.s("shareid"), r.s("score"));
        double sum = 0;
        int n = 0;
        for (Map.Entry<String, String> e : Store.scores.entrySet()) {
            if (e.getKey().endsWith(">" + r.s("shareid"))) {
                sum += Rpc.toDouble(e.getValue());
                n++;
            }
        }
        s.addProperty("score", String.format(java.util.Locale.US, "%.1f", sum / n));
        return ok();
    }

    private static JsonObject bump(Rpc.Req r, String counter) {
        JsonObject s = share(r.s("shareid"));
        if (s == null) {
            return fail(1001, "内容不存在");
        }
        s.addProperty(counter, intOf(s, counter) + 1);
        return ok();
    }

    /** Users by points (type "integral") or by number of shares (any other type). */
    private static JsonObject queryUserRanking(Rpc.Req r) {
        List<JsonObject> rows = list();
        for (JsonObject u : Store.users.values()) {
            JsonObject row = Store.userRow(intOf(u, "userid"), r.uid());
            row.addProperty("count", "integral".equals(r.s("type")) ? intOf(u, "integral") : intOf(row, "share"));
            rows.add(row);
        }
        rows.sort(Comparator.comparingInt((JsonObject o) -> intOf(o, "count")).reversed());
        List<JsonElement> out = list();
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("rank", i + 1);
            out.add(rows.get(i));
        }
        return ok(page(out, r));
    }

    /** Shares of a type ("" any) by number of agrees. */
    private static JsonObject queryShareRanking(Rpc.Req r) {
        List<JsonObject> rows = list();
        for (JsonObject s : find(r.s("type").isEmpty() ? null : java.util.Collections.singletonList(r.s("type")),
                0, "", "", 0)) {
            rows.add(shareItem(s, 0));
        }
        rows.sort(Comparator.comparingInt((JsonObject o) -> intOf(o, "agree")).reversed());
        List<JsonElement> out = list();
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("rank", i + 1);
            out.add(rows.get(i));
        }
        return ok(page(out, r));
    }

    private static JsonObject querySourceList(Rpc.Req r) {
        List<JsonElement> out = list();
        for (int i = Store.integrals.size() - 1; i >= 0; i--) {
            if (intOf(Store.integrals.get(i), "userid") == r.uid()) {
                out.add(Store.integrals.get(i));
            }
        }
        return ok(page(out, r));
    }

    private static JsonObject removeIntegralList(Rpc.Req r) {
        for (JsonElement e : r.a("integralids")) {
            Store.integrals.removeIf(row -> intOf(row, "userid") == r.uid() && str(row, "id").equals(e.getAsString()));
        }
        return ok();
    }

    // ---- chosen pages ----

    /** Articles, news and videos the user did not write, most read first. */
    private static List<JsonElement> guess(int uid) {
        List<JsonObject> rows = list();
        for (JsonObject s : find(java.util.Arrays.asList("article", "news", "video"), 0, "", "", uid)) {
            if (intOf(s, "userid") != uid) {
                rows.add(s);
            }
        }
        rows.sort(Comparator.comparingInt((JsonObject o) -> intOf(o, "read")).reversed());
        return shareRows(rows, uid);
    }

    private static JsonObject queryChosenContent(Rpc.Req r) {
        String key = r.s("keyword");
        List<JsonObject> hot = find(java.util.Arrays.asList("article", "news"), 0, key, "", 0);
        hot.sort(Comparator.comparingInt((JsonObject o) -> intOf(o, "read")).reversed());
        JsonArray out = new JsonArray();
        out.add(obj("type", "hot", "resData", first(shareRows(hot, 0), 4)));
        out.add(obj("type", "expert", "resData", first(shareRows(byLevel(find(POSTS, 0, key, "", 0), "expert"), 0), 4)));
        out.add(obj("type", "video", "resData", first(shareRows(find(VIDEOS, 0, key, "", 0), 0), 4)));
        return ok(out);
    }

    private static JsonArray first(List<JsonElement> rows, int n) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < rows.size() && i < n; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** Shares of a section (secId); type "article" gives articles and news, any other videos. */
    private static JsonObject querySectionDetails(Rpc.Req r) {
        List<String> types = "article".equals(r.s("type")) ? java.util.Arrays.asList("article", "news") : VIDEOS;
        List<JsonObject> rows = list();
        for (JsonObject s : find(types, 0, "", "", 0)) {
            if (r.s("secId").isEmpty() || str(s, "secId").equals(r.s("secId"))) {
                rows.add(s);
            }
        }
        if ("hot".equals(r.s("subType"))) {
            rows.sort(Comparator.comparingInt((JsonObject o) -> intOf(o, "read")).reversed());
        }
        return ok(page(shareRows(rows, 0), r));
    }

    private static JsonObject queryVideoCateDetails(Rpc.Req r) {
        List<JsonObject> rows = list();
        for (JsonObject s : find(VIDEOS, 0, "", "", 0)) {
            if (str(s, "videoCategoryId").equals(r.s("id"))) {
                rows.add(s);
            }
        }
        return ok(page(shareRows(rows, 0), r));
    }

    /** allsharelist (customer area, no caller): shares whose title holds title, by page and count. */
    static JsonObject allShareList(Rpc.Req r) {
        List<JsonObject> rows = list();
        for (JsonObject s : find(null, 0, "", "", 0)) {
            if (str(s, "sharetitle").contains(r.s("title"))) {
                rows.add(s);
            }
        }
        return ok(page(shareRows(rows, 0), r));
    }

    private ShareApi() {
    }
}
