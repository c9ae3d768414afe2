package com.zendevan.utils;

import android.content.Context;

/**
 * dp to pixel conversion for the user centre's views.
 */
public class DensityUtil {

    /**
     * Rounds to the nearest pixel, for example 60 dp at density 2.75 gives 165.
     */
    public static int dip2px(Context context, double dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel.
        return (int) (dpValue * scale + 0.5);
    }
}
