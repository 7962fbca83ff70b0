/*
 * Serialises and parses JSON through one shared static Gson instance. All methods are static.
 */
package com.common.cklibrary.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Json 解析工具（gson）
 */
public class JsonUtils {

    private static final JsonUtils instance = new JsonUtils();
    /**
     * Created eagerly here, so init only matters if gson has been set to null.
     */
    private static Gson gson = new Gson();

    public static JsonUtils getInstance() {
        return instance;
    }

    public static void init() {
        if (gson == null) {
            gson = new Gson();
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * 解析失败时返回 null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Malformed text throws a JsonParseException subclass, which is caught here, so
            // callers must check for null rather than catch.
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
