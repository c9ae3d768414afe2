package com.galdetix.proverb.lib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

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
            if (metaData == null || !metaData.containsKey(key)) {
                return null;
            }
            return String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getChannel(Context context) {
        return getMetaData(context, CHANNEL_KEY);
    }
}
