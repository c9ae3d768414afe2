/*
 * Shares one Gson instance for JSON conversion, and parsing swallows any failure.
 */
package com.galdetix.env.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * @return 解析失败时返回null
     */
    public static Object fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            LogUtils.error("JsonUtils", "fromJson error: " + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
