package com.rc.nutrition365.helper.utils;

import com.google.gson.Gson;

/**
 * One shared Gson for reading server replies into beans and writing beans back to JSON.
 */
public class GsonTools {

    private static final Gson GSON = new Gson();

    /**
     * Throws JsonSyntaxException when json does not fit the bean; callers catch it.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
