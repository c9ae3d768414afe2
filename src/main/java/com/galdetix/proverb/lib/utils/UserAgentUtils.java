/*
 * Builds a User-Agent string by trying three sources in turn: the WebView default, the http.agent
 * system property with " Mobile" appended, and one assembled from build and locale fields.
 * Whichever source wins is escaped so the result holds only printable ASCII.
 */
package com.galdetix.proverb.lib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.util.Locale;

/**
 * User-Agent 帮助类
 */

public class UserAgentUtils {

    /* 获取UA的顺序：
     * 1、优先取webkit返回的UA
     * 2、如果webview返回UA不可用，取http.agent的值补充后缀
     * 3、如1，2都获取不到，走备选方案拼接UA
     */
    public static String getUserAgent(Context context) {
        String userAgent = "";
        // A null context skips the WebView source and falls through to the system property.
        if (context != null) {
            userAgent = getWebViewUserAgent(context);
        }
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = getSystemUserAgent();
        }
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = buildDefaultUserAgent();
        }
        return toUnicodeEscaped(userAgent);
    }

    @SuppressLint("ObsoleteSdkInt")
    private static String getWebViewUserAgent(Context context) {
        String ua = null;
        // WebSettings.getDefaultUserAgent exists only from API 17, so older devices return null
        // here.
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                ua = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ua;
    }


    public static String getSystemUserAgent() {
        String userAgent = null;
        try {
            userAgent = System.getProperty("http.agent");
            if (!TextUtils.isEmpty(userAgent)) {
                // The suffix is added only when the property has a value, so an empty or missing
                // property still falls through to the next source.
                userAgent += " Mobile";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userAgent;
    }

    private static String buildDefaultUserAgent() {
        StringBuilder buffer = new StringBuilder();

        String version = Build.VERSION.RELEASE;

        // For release "10", locale en_US, a release build with model "M1" and id "B1", the buffer
        // becomes "10; en-us; M1 Build/B1", which is inserted after "Android " in the template.
        if (!TextUtils.isEmpty(version) && version.length() > 0) {
            buffer.append(version);
        } else {
            buffer.append("1.0");
        }

        buffer.append("; ");

        Locale locale = Locale.getDefault();

        if (locale != null) {
            String language = locale.getLanguage();

            if (language != null) {
                buffer.append(language.toLowerCase(locale));
                String country = locale.getCountry();
                if (!TextUtils.isEmpty(country)) {
                    buffer.append("-");
                    buffer.append(country.toLowerCase(locale));
                }
            }
        } else {
            // "en" is used only when there is no default locale at all.
            buffer.append("en");
        }
        // 正式版系统才拼接机型
        if ("REL".equals(Build.VERSION.CODENAME) && Build.MODEL.length() > 0) {
            buffer.append("; ");
            buffer.append(Build.MODEL);
        }
        String id = Build.ID;
        // 拼接构建号，如 "Build/FRF91"
        if (id.length() > 0) {
            buffer.append(" Build/");
            buffer.append(id);
        }
        // The second placeholder takes "Mobile " with its trailing space, which separates it from
        // the next token in the pattern.
        return String.format(Locale.getDefault(),
                "Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 (KHTML, like Gecko) Version/5.0 %sSafari/533.1",
                buffer, "Mobile ");
    }

    // 将0x20~0x7e以外的字符转成\\uXXXX形式，使ua字符串只含可打印ASCII字符
    private static String toUnicodeEscaped(String ua) {
        if (TextUtils.isEmpty(ua)) {
            return ua;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0, length = ua.length(); i < length; i++) {
            char c = ua.charAt(i);
            if (c > 0x1f && c < 0x7f) {
                sb.append(c);
            } else {
                sb.append(
                        String.format(Locale.getDefault(), "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
