package com.galdetix.anticheatsdk.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.WebSettings;

import com.galdetix.anticheatsdk.AntiCheatClient;

import java.util.Locale;

final class SystemUserAgent {
    
    /**
     * Example: release "5.0", locale zh_CN, a release build with model M and build id B give
     * "Mozilla/5.0 (Linux; U; Android 5.0; zh-cn; M Build/B) AppleWebKit/533.1 (KHTML, like Gecko)
     * Version/5.0 Mobile Safari/533.1".
     */
    private static String createDefaultUserAgent() {
        StringBuilder buffer = new StringBuilder();

        // Android(API根据版本的变化而变化)系统版本号 例如： 5.0 5.1
        String version = Build.VERSION.RELEASE;
        if (!TextUtils.isEmpty(version) && version.length() > 0) {
            // An empty release string falls back to "1.0".
            buffer.append(version);
        } else {
            // default to "1.0"
            buffer.append("1.0");
        }

        buffer.append("; ");

        // zh-cn
        Locale locale = Locale.getDefault();
        if (null != locale) {
            String language = locale.getLanguage();

            if (null != language) {
                // Language and country are lower-cased with the locale itself, turning zh_CN into
                // "zh-cn".
                buffer.append(language.toLowerCase(locale));

                String country = locale.getCountry();
                if (!TextUtils.isEmpty(country)) {
                    buffer.append("-");
                    buffer.append(country.toLowerCase(locale));
                }
            }
        } else {
            buffer.append("en");
        }

        // 正式版系统时追加设备型号
        if (("REL".equals(Build.VERSION.CODENAME)) && (Build.MODEL.length() > 0)) {
            buffer.append("; ");
            buffer.append(Build.MODEL);
        }

        // U; Android 5.0; zh-cn; SCH-I959 Build/LRX21R
        if (Build.ID.length() > 0) {
            buffer.append(" Build/");
            buffer.append(Build.ID);
        }

        // Use mobile version.
        final String mobile = "Mobile ";

        // The trailing space in "Mobile " separates it from "Safari"; the builder is inserted
        // through its toString.
        return String.format(Locale.getDefault(),
                "Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 (KHTML, like Gecko) Version/5.0 %sSafari/533.1",
                buffer, mobile);
    }

    private static String formatAsUnicode(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        StringBuilder sb = new StringBuilder();
        int n = s.length();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            if (c > 31 && c < 127) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.getDefault(), "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * @return pair[versionName, versionCode]
     */
    private static Pair<String, Integer> getAppVersion(Context context) {
        // These defaults are returned when there is no context or the package lookup fails.
        String versionName = "";
        int versionCode = 0;
        if (context == null) {
            return new Pair<>(versionName, versionCode);
        }

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If the app declares no version name this can be null, which later prints as "null".
            versionName = pi.versionName;

            versionCode = pi.versionCode;
        } catch (Throwable e) {
            // ignore
        }

        return new Pair<>(versionName, versionCode);
    }

    /**
     * <br />packageName 用以标明当前使用sdk的app的包名
     * <br />appVersionName 用以标明当前使用sdk的app的版本名
     * <br />appVersionCode 用以标明当前使用sdk的app的版本号
     * <br />例子如下：Mozilla/5.0 (Linux; U; Android z.x; zh-cn; zh-cn Build/xx) AppleWebKit/533.1 (KHTML, like Gecko) Version/5.0 Mobile Safari/533.1 package/com.example.app versionName/5.0 versionCode/17
     *
     * @return string
     */
    @NonNull
    static String getUserAgent() {
        Context context = AntiCheatClient.getContext();
        if (context == null) {
            return "";
        }

        String packageName = context.getPackageName();

        // get app version.
        Pair<String, Integer> appInfo = getAppVersion(context);
        String appVersionName = appInfo.first;
        int appVersionCode = appInfo.second;

        // netName 系统的默认 User-Agent，依次取自 WebSettings、系统属性或自行拼装
        String netName = getUserAgentOfWebSettings(context);

        // Each fallback is tried only when the previous source gave null or "".
        if (TextUtils.isEmpty(netName)) {
            netName = getUserAgentOfSystemProperty();
        }

        if (TextUtils.isEmpty(netName)) {
            netName = createDefaultUserAgent();
        }

        StringBuilder newAgent = new StringBuilder();

        // append default agent.
        if (!TextUtils.isEmpty(netName) && null != packageName) {
            newAgent.append(netName);
            // Example: package p, version 1.2, code 12 adds " package/p versionName/1.2
            // versionCode/12". A null package name leaves the builder empty, so "" is returned.
            newAgent.append(String.format(Locale.getDefault(),
                    " package/%s versionName/%s versionCode/%d",
                    packageName,
                    appVersionName,
                    appVersionCode));
        }

        netName = newAgent.toString();

        // Non-ASCII characters from the model, locale or version name would otherwise be rejected
        // in an HTTP header.
        return formatAsUnicode(netName);
    }

    private static String getUserAgentOfSystemProperty() {
        String agent = null;
        try {
            agent = System.getProperty("http.agent");

            if (!TextUtils.isEmpty(agent)) {
                // The suffix makes the plain JVM agent look like a mobile browser agent.
                agent = agent + " " + "Mobile";
            }
        } catch (Exception e) {
            if (e != null)
                e.printStackTrace();
        }
        return agent;
    }

    @SuppressLint("ObsoleteSdkInt")
    private static String getUserAgentOfWebSettings(Context context) {
        // WebSettings.getDefaultUserAgent exists only from API 17, so older devices go straight to
        // the next fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                // This can throw when WebView is unavailable; the exception is logged and null is
                // returned.
                return WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                if (e != null)
                    e.printStackTrace();
            }
        }
        return null;
    }
}
