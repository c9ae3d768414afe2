/*
 * Paints an activity's status bar white and turns the light-status-bar flag on or off. A null
 * activity or a system below Android 6.0 leaves the window unchanged.
 */
package com.zendevan.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * SDK 页面的状态栏：白底，lightMode 时状态栏文字为深色
 */
public class StatusBarUtil {

    public static void setup(Activity activity, boolean lightMode) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.WHITE);
        // Reads the current system UI flags and changes only the light-status-bar bit, so any
        // other flag already on the decor view stays set.
        int flags = window.getDecorView().getSystemUiVisibility();
        window.getDecorView().setSystemUiVisibility(lightMode
                ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 页面销毁时调用；setup 只改了该页面自己的窗口，没有要释放的引用
     */
    public static void release(Activity activity) {
    }
}
