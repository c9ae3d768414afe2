/*
 * Tells whether an activity is still usable; a null activity counts as not usable.
 */
package com.zensanor.commonlib.d;

import android.app.Activity;

/**
 * Activity 状态检查
 */
public class b_2 {
    /**
     * 页面可用：不为空、未在结束、未销毁
     */
    public static boolean a(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
