/*
 * Public facade for the environment switcher; most methods wrap EnvDelegate in a try/catch so
 * failures are printed and logged instead of reaching the caller. init must run before
 * openEnvSettings, which reads the stored context.
 */
package com.galdetix.env;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galdetix.env.utils.LogUtils;

public class EnvSwitcher {

    public static void init(Application application) {
        init(application, null);
    }

    /**
     * A null context is ignored; the application context is stored instead of the one given.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        init(context.getApplicationContext(), null);
    }

    /**
     * A null config leaves ConfigHolder returning its default.
     */
    public static void init(Context context, EnvSwitcherConfig config) {
        try {
            EnvDelegate.init(context, config);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("初始化异常：", Log.getStackTraceString(e));
        }
    }

    public static void setDebugMode(boolean debugMode) {
        try {
            EnvDelegate.setDebugMode(debugMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void register(String projectName, String key) {
        try {
            EnvDelegate.register(projectName, key);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("注册异常：", Log.getStackTraceString(e));
        }
    }

    /**
     * 获取key对应的环境
     *
     * @param key 用户注册key
     * @return 当前key对应的环境
     */
    public static String getProjectEnv(String key) {
        try {
            return EnvDelegate.getProjectEnv(key);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("获取项目网络环境异常：", Log.getStackTraceString(e));
        }
        // On any exception the lookup reports the online default.
        return "online";
    }

    /**
     * @return true：当前环境是线上环境
     */
    public static boolean isOnline(String environment) {
        // Null or empty counts as online, matching the default from getProjectEnv; for example,
        // "test" gives false.
        return TextUtils.isEmpty(environment) || TextUtils.equals(environment, "online");
    }

    public static void openEnvSettings() {
        try {
            EnvDelegate.openEnvSettings();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("打开设置页异常：", Log.getStackTraceString(e));
        }
    }
}
