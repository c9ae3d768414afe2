/*
 * AppInitializer.init stores the host Application here at startup.
 */
package com.galdetix.proverb.lib;

import android.content.Context;

/**
 * 库的全局 Context，应用启动时设置
 */
public class ProverbLib {
    public static Context context;
}
