/*
 * Two static helpers: reading the app's own version code from PackageManager, and turning an
 * InputStream into a String, either whole or first line only. Both report problems through Logger
 * instead of throwing, apart from a null context.
 */
package com.galdetix.fasth5.g.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * app相关操作工具包
 */
public class AppUtils {

    /**
     * 获取当前包名的版本号
     */
    public static int getVersionCode(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("getVersionCode context is null");
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        // Stays 0 when the package lookup fails, so a result of 0 can mean the lookup failed.
        int versionCode = 0;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger.info("getVersionCode has exception");
        }
        return versionCode;
    }

    /**
     * 将inputStream转换为String
     */
    public static String streamToString(InputStream inputStream, boolean isSingleLine) {
        if (inputStream == null) {
            Logger.info("inputStream is null or empty");
            return null;
        }
        StringBuilder res = new StringBuilder();
        // closing the reader closes inputStream too, also when a read fails
        try (BufferedReader in = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;
            // Lines are appended without separators, so a stream holding a, newline, b becomes ab;
            // with isSingleLine only the first line is kept. Bytes are decoded with the platform
            // default charset.
            while ((line = in.readLine()) != null) {
                res.append(line);
                if (isSingleLine) {
                    break;
                }
            }
        } catch (IOException e) {
            // On a read error the text gathered so far is returned, not null.
            e.printStackTrace();
            Logger.info("inputStreamToString has exception");
        }
        return res.toString();
    }

}
