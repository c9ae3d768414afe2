/*
 * Converts between dp and px using the display density, adding 0.5 before the cast truncates so
 * the result rounds. For example, 10 dp at density 2.625 gives 26.25 + 0.5, which becomes 26 px.
 */
package com.zensanor.commonlib.utils;

import android.content.Context;

/**
 * dp 与 px 换算，四舍五入取整
 */
public class DensityUtils {

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
