package com.galdetix.proverb.lib;

import android.app.Application;

/**
 * 库的全局状态：宿主 Application 与启动来源标记
 */
public class AppInitializer {
    /**
     * 宿主 Application，应用启动时设置
     */
    public static Application application;
    /**
     * 外部拉起（deep link）带来的来源标记
     */
    public static String sourceTag;
}
