/*
 * Converts between dp, sp and pixels using the context's display metrics, reads the screen size
 * and status bar height, and clears views from the input method manager. Every method returns 0 or
 * does nothing for a null context. The px size readers catch exceptions and return 0, and
 * clearInputMethodViews uses reflection inside a catch-all.
 */
package com.galdetix.proverb.lib.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Screen and view's utils
 *
 */
@SuppressWarnings("ALL")
public class ScreenUtils {
    /**
     * dip2px
     */
    public static int dp2px(Context context, float dpValue) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // The added 0.5 rounds positive results to the nearest pixel: 10dp at density 2.75 is 27.5
        // + 0.5, which truncates to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px2dp
     */
    public static int px2dp(Context context, float pxValue) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds the same way: 100px at density 3 is 33.33 + 0.5, which truncates to 33.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取屏幕物理高度（px）
     */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            //noinspection ConstantConditions
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metric = new DisplayMetrics();
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                if (display != null) {
                    display.getMetrics(metric);
                }
            }
            // If the window manager or display is missing, the DisplayMetrics stays all zero, so 0
            // is returned, just as when an exception is caught.
            return metric.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取屏幕的高度（dp）
     */
    public static int getScreenHeightDp(Context context) {
        if (context == null) {
            return 0;
        }
        //noinspection ConstantConditions
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        // Unlike the px variant this has no try block; for 2400px at density 3.0 it returns 800,
        // and when wm is null 0/0f is NaN, which casts to 0.
        return (int) (dm.heightPixels / dm.density);
    }

    /**
     * 获取屏幕物理宽度（px）
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            //noinspection ConstantConditions
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metric = new DisplayMetrics();
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                if (display != null) {
                    display.getMetrics(metric);
                }
            }
            return metric.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取屏幕的宽度（dp）
     */
    public static int getScreenWidthDp(Context context) {
        if (context == null) {
            return 0;
        }
        //noinspection ConstantConditions
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        // Same calculation as getScreenHeightDp applied to the width: 1080px at density 3.0 gives
        // 360.
        return (int) (dm.widthPixels / dm.density);
    }

    /**
     * 获取statusbar的高度（px）
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int statusBarHeight = 0;
        //获取status_bar_height资源的ID
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        // A missing or non-positive value falls back to 20dp, which is 55px at density 2.75.
        if (statusBarHeight <= 0) {
            //默认20dp
            statusBarHeight = dp2px(context, 20);
        }
        return statusBarHeight;
    }

    /**
     * 通过反射将InputMethodManager的mCurRootView/mServedView/mNextServedView字段中
     * 属于当前context的View置空，遇到属于其他context的View时停止
     */
    public static void clearInputMethodViews(Context context) {
        if (context == null) {
            return;
        }
        try {
            //noinspection ConstantConditions
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }
            String[] viewNames = new String[]{
                    "mCurRootView",
                    "mServedView",
                    "mNextServedView"
            };
            int len = viewNames.length;
            Field viewField;
            Object fieldValue;
            // Order matters: the loop stops at the first view owned by another context, so later
            // fields are left alone even if they belong to this one. Null or non-View values are
            // skipped, and the loop goes on.
            for (int i = 0; i < len; i++) {
                String fieldName = viewNames[i];
                // If a field name does not exist, getDeclaredField throws, the catch ends the
                // loop, and any later fields are not checked.
                viewField = imm.getClass().getDeclaredField(fieldName);
                if (!viewField.isAccessible()) {
                    viewField.setAccessible(true);
                }
                fieldValue = viewField.get(imm);
                if (fieldValue != null && fieldValue instanceof View) {
                    // Contexts are compared by identity, so a view created with a wrapper around
                    // this context counts as belonging to another context.
                    if (((View) fieldValue).getContext() != context) {
                        break;
                    }
                    viewField.set(imm, null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static int sp2px(Context context, float sp) {
        if (context == null) {
            return 0;
        }
        // scaledDensity includes the user's font scale, so the same sp value gives more pixels
        // when a larger system font is chosen.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }
}
