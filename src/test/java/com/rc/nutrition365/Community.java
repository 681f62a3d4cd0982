package com.rc.nutrition365;

import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.Store;

/** Other users and what they do, through the calls the app's screens make for them. */
final class Community {

    private Community() {
    }

    /** Another user, signed up with a phone code as the login dialog does; the app stays logged in as itself. */
    static String user(String phone) throws Exception {
        App.call(h -> ServiceEngine.getInstance().getApiCommon().getCaptcha(phone, h));
        return App.call(h -> ServiceEngine.getInstance().getApiCommon().doLogin("", "phone", phone,
                Store.captchaFor(phone), "android", "", "1", h)).getJSONObject("data").getString("userid");
    }

    /** Another user with a nickname, as the profile screen saves it. */
    static String named(String phone, String name) throws Exception {
        String id = user(phone);
        App.call(h -> ServiceEngine.getInstance().getApiCommon().updateUserInfo(id, Collections.singletonMap("username", name), h));
        return id;
    }

    /** A share published by a user, as the publishing screen sends it; answers its id. */
    static String share(String author, String title) throws Exception {
        App.call(h -> ServiceEngine.getInstance().getApiShare().makeShare("", author, "person", title,
                new JSONArray().put(title + "的内容"), new JSONArray(), h));
        return App.call(h -> ServiceEngine.getInstance().getApiShare().queryShareList(author, author, "", "", "", "1", "1", h))
                .getJSONArray("data").getJSONObject(0).getString("shareid");
    }

    /** Follows, as a share page's or a list's follow button does. */
    static void follow(String who, String... whom) {
        JSONArray ids = new JSONArray();
        for (String id : whom) {
            ids.put(Integer.parseInt(id));
        }
        App.call(h -> ServiceEngine.getInstance().getApiShare().doConcern(who, ids, "add", h));
    }

    /** The ids of the users whom a user follows, as the server now holds them. */
    static List<String> follows(String who) throws Exception {
        JSONArray rows = App.call(h -> ServiceEngine.getInstance().getApiShare().queryConcernList(who, "1", "24", who, h))
                .getJSONArray("data");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            ids.add(rows.getJSONObject(i).getString("userid"));
        }
        return ids;
    }
}
