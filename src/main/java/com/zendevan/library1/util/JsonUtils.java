package com.zendevan.library1.util;

import android.text.TextUtils;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * Maps JSON keys to the fields of the same name. Empty or malformed text gives null.
     */
    public static <T> T toObj(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // No naming policy, so JSON keys must match field names exactly.
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            UcLog.e("JsonUtils", "toObj failed: " + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object obj) {
        // Uses Gson's default output, so a null object gives "null".
        return GSON.toJson(obj);
    }
}
