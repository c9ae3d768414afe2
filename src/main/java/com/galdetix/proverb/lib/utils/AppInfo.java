/*
 * Reads application meta-data from the manifest, the channel being one key of it, and opens URLs
 * in WebActivity.
 */
package com.galdetix.proverb.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdetix.proverb.lib.webview.WebActivity;

/**
 * 应用信息：manifest 中的 meta-data 与渠道
 */
public class AppInfo {
    /**
     * 渠道号所在的 meta-data
     */
    public static final String CHANNEL_KEY = "UMENG_CHANNEL";

    /**
     * 读取 application 下的 meta-data，没有时返回 null
     */
    public static String getMetaData(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A missing key, or a manifest without meta-data, returns null rather than a string.
            if (metaData == null || !metaData.containsKey(key)) {
                return null;
            }
            // String.valueOf turns non-string meta-data into text, so an integer channel such as
            // 1001 comes back as "1001".
            return String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getChannel(Context context) {
        return getMetaData(context, CHANNEL_KEY);
    }

    /**
     * 在应用内带标题栏的网页页打开（调用方都传 inBrowser = false）
     */
    public static void openUrl(Context context, String url, boolean inBrowser) {
        // A null context or an empty URL opens nothing.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebActivity.class).putExtra(WebActivity.EXTRA_URL, url);
        // Starting an Activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
