package com.zendevan.library1.util;

import com.zendevan.library1.UserCenterConfig;

import java.util.Map;
import java.util.TreeMap;

public class HttpParamsUtils {

    /**
     * Signs request parameters: the pairs sorted by name, joined as "k1=v1&k2=v2&", then
     * "key=" + UCKey appended, and the whole MD5-hashed. Null values are left out, as
     * they are never sent.
     */
    public static String buildSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            // The TreeMap copy sorts keys in String order, which is case-sensitive, so "B" comes
            // before "a". Keys must not be null.
            for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                // Values go in as they are, not URL-encoded. {b=2, a=1} builds "a=1&b=2&key=" +
                // UCKey.
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        // Null or empty params still sign "key=" + UCKey.
        sb.append("key=").append(UserCenterConfig.UCKey);
        return MD5Utils.strMD5(sb.toString());
    }
}
