// Stand-in for the ad SDK's com.galdetix.ads.utils.GsonUtils: JSON to and from objects over Gson.
package com.galdetix.ads.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class GsonUtils {
    private static final GsonUtils INSTANCE = new GsonUtils();
    private final Gson gson = new Gson();

    public static GsonUtils getInstance() {
        return INSTANCE;
    }

    public String gsonString(Object object) {
        return gson.toJson(object);
    }

    public Map<String, Object> gsonToMaps(String json) {
        return gson.fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }
}
